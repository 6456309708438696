/*
 * Every control writes straight to NoticeConfigActions when it changes. updateTexts then re-reads
 * the stored values to refresh all labels, so the screen keeps no copy of a setting except the
 * three daily slots in dailyInfoList. onCreate runs loadDailyInfo before updateTexts because the
 * daily labels read that list. Choice rows go through choose, which maps the confirmed label back
 * to an index, applies it and refreshes. Changes to the daily slots or the daily, WeChat and
 * e-mail switches go through saveDailyNotice, which stores the slots as JSON, restarts the
 * scheduler check and, when a user is signed in, sends them to the server.
 */
package com.welrovel.todolist.activities.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseToolBarActivity;
import com.welrovel.todolist.adapter.SpokenPeriodAdapter;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.database.entity.ConfigSettingNotice;
import com.welrovel.todolist.dialog.CommonChoiceDialog;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.NoticeDailyDialog;
import com.welrovel.todolist.dialog.SpokenPeriodDialog;
import com.welrovel.todolist.entity.SpokenPeriod;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.NoticeDailyInfo;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.NoticeScheduler;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.recognize.SpokenPeriodManager;
import com.welrovel.todolist.utils.CalendarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

/**
 * Reminder and sound settings: vibration, sound, repeating reminders and their length, the
 * reminder window, the default advance, reminder sound, completion sound and sound channel, the
 * system calendar, the keep-alive service, the e-mail address, the daily summary notices (up to
 * three, delivered in the app, by WeChat or by e-mail, the last two for members, kept on the
 * server too) and the spoken times of day used by voice input.
 */
public class NoticeAndVoiceActivity extends BaseToolBarActivity {

    /**
     * The advance choices in the unit TaskTimeSetDialog reads: 60 an hour, 3600 a day.
     */
    private static final int[] ADVANCES = {0, 5, 10, 30, 60, 3600};
    /**
     * The reminder lengths on offer, in minutes.
     */
    private static final int[] NOTICE_MINUTES = {1, 2, 5, 10};
    /**
     * Asset paths stored as the sound values. voiceFileName maps the two reminder paths back to
     * their display names, and COMPLETE_VOICE is the only non-empty completion sound this screen
     * stores.
     */
    private static final String VOICE_ONE = "voice/notice_one.mp3";
    private static final String VOICE_TWO = "voice/notice_two.mp3";
    private static final String COMPLETE_VOICE = "voice/complete_one.wav";

    @BindView(R.id.switch_notice_vibrate)
    SwitchButton switchNoticeVibrate;
    @BindView(R.id.switch_other_voice)
    SwitchButton switchOtherVoice;
    @BindView(R.id.switch_notice_continued)
    SwitchButton switchNoticeContinued;
    @BindView(R.id.switch_notice_wechat)
    SwitchButton switchNoticeWechat;
    @BindView(R.id.switch_notice_email)
    SwitchButton switchNoticeEmail;
    @BindView(R.id.switch_notice_service)
    SwitchButton switchNoticeService;
    @BindView(R.id.switch_notice_calendar)
    SwitchButton switchNoticeCalendar;
    @BindView(R.id.email_address)
    TextView emailAddress;
    @BindView(R.id.complete_voice)
    TextView completeVoice;
    @BindView(R.id.notice_voice)
    TextView noticeVoice;
    @BindView(R.id.notice_volume)
    TextView noticeVolume;
    /**
     * updateTexts sets this to the same advance label as noticeDefaultInfo.
     */
    @BindView(R.id.text_temp)
    TextView textTemp;
    @BindView(R.id.notice_dialog_info)
    TextView noticeDialogInfo;
    @BindView(R.id.notice_time_layout)
    RelativeLayout noticeTimeLayout;
    @BindView(R.id.notice_time)
    TextView noticeTime;
    @BindView(R.id.notice_wechat_layout)
    RelativeLayout noticeWechatLayout;
    @BindView(R.id.notice_work_layout)
    RelativeLayout noticeWorkLayout;
    @BindView(R.id.notice_service_layout)
    RelativeLayout noticeServiceLayout;
    @BindView(R.id.notice_default_info)
    TextView noticeDefaultInfo;
    @BindView(R.id.switch_notice_daily)
    SwitchButton switchNoticeDaily;
    @BindView(R.id.notice_daily_one_info)
    TextView noticeDailyOneInfo;
    @BindView(R.id.notice_daily_one_time)
    TextView noticeDailyOneTime;
    @BindView(R.id.notice_daily_two_info)
    TextView noticeDailyTwoInfo;
    @BindView(R.id.notice_daily_two_time)
    TextView noticeDailyTwoTime;
    @BindView(R.id.notice_daily_three_info)
    TextView noticeDailyThreeInfo;
    @BindView(R.id.notice_daily_three_time)
    TextView noticeDailyThreeTime;

    /**
     * The three daily notice slots; a slot never set has no time.
     */
    private List<NoticeDailyInfo> dailyInfoList = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_and_voice;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.notice);
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        loadDailyInfo();
        initSwitches();
        updateTexts();
    }

    /**
     * The switches show the stored values before their listeners are attached, so showing them
     * writes nothing.
     */
    private void initSwitches() {
        switchNoticeVibrate.setChecked(NoticeConfigActions.isOpenNoticeVibrate());
        switchOtherVoice.setChecked(NoticeConfigActions.isOpenVoice());
        switchNoticeContinued.setChecked(NoticeConfigActions.isOpenNoticeContinued());
        switchNoticeWechat.setChecked(NoticeConfigActions.isNoticeWechat());
        switchNoticeEmail.setChecked(NoticeConfigActions.isNoticeEmail());
        switchNoticeService.setChecked(NoticeConfigActions.isServiceEnabled());
        switchNoticeCalendar.setChecked(NoticeConfigActions.isNoticeCalendar());
        switchNoticeDaily.setChecked(NoticeConfigActions.isNoticeDaily());
        // Only the WeChat row's visibility depends on the application flag; its switch is still
        // set and listened to either way.
        noticeWechatLayout.setVisibility(MyApplication.getInstance().isWechatHidden() ? View.GONE : View.VISIBLE);
        switchNoticeVibrate.setOnCheckedChangeListener((buttonView, isChecked) -> NoticeConfigActions.setOpenNoticeVibrate(isChecked));
        switchOtherVoice.setOnCheckedChangeListener((buttonView, isChecked) -> NoticeConfigActions.setOpenVoice(isChecked));
        // Turning repeating reminders on or off also shows or hides the length row, hence the
        // updateTexts call.
        switchNoticeContinued.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NoticeConfigActions.setOpenNoticeContinued(isChecked);
            updateTexts();
        });
        switchNoticeService.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new value is stored before NoticeScheduler's check is started again.
            NoticeConfigActions.setShowService(isChecked);
            NoticeScheduler.getInstance().startCheckNotice();
        });
        switchNoticeCalendar.setOnCheckedChangeListener(this::onCalendarChanged);
        switchNoticeDaily.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The daily flag is sent to the server together with the slot list, like the other
            // daily settings.
            NoticeConfigActions.setNoticeDaily(isChecked);
            saveDailyNotice();
        });
        switchNoticeWechat.setOnCheckedChangeListener(this::onWechatChanged);
        switchNoticeEmail.setOnCheckedChangeListener(this::onEmailChanged);
        updateSwitchThumbColor(switchNoticeVibrate);
        updateSwitchThumbColor(switchOtherVoice);
        updateSwitchThumbColor(switchNoticeContinued);
        updateSwitchThumbColor(switchNoticeWechat);
        updateSwitchThumbColor(switchNoticeEmail);
        updateSwitchThumbColor(switchNoticeService);
        updateSwitchThumbColor(switchNoticeCalendar);
        updateSwitchThumbColor(switchNoticeDaily);
    }

    /**
     * The system calendar is written only with the calendar permission: the switch turns on once
     * it is granted. Turned off, the app's events leave the calendar if it can still be reached.
     */
    private void onCalendarChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Pushed back off without firing this listener. The setting is stored only inside the
            // grant callback, so without a grant both the switch and the stored value stay off.
            switchNoticeCalendar.setCheckedNoEvent(false);
            PermissionManager.getInstance().requestCalendarPermission(this, () -> {
                switchNoticeCalendar.setCheckedNoEvent(true);
                NoticeConfigActions.setNoticeCalendar(true);
                // Calendar events are rebuilt only after the flag is stored as true.
                CalendarHelper.rebuildCalendarEventsAsync(this);
            });
            return;
        }
        NoticeConfigActions.setNoticeCalendar(false);
        // The stored flag goes off either way; events are deleted only while the permission is
        // still held.
        if (PermissionManager.getInstance().hasCalendarPermission()) {
            CalendarHelper.deleteAllCalendarEvents(this);
        }
    }

    /**
     * WeChat delivery of the daily notices is a member feature.
     */
    private void onWechatChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !VipUtils.isVip()) {
            // setCheckedNoEvent reverts the switch without re-entering this listener, so nothing
            // is stored and nothing is sent.
            switchNoticeWechat.setCheckedNoEvent(false);
            VipUtils.showVipTip(this, getString(R.string.wechat_notice), getString(R.string.vip_wechat_notice_content));
            return;
        }
        NoticeConfigActions.setNoticeWechat(isChecked);
        saveDailyNotice();
    }

    /**
     * E-mail delivery is a member feature and needs an address.
     */
    private void onEmailChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !VipUtils.isVip()) {
            switchNoticeEmail.setCheckedNoEvent(false);
            VipUtils.showVipTip(this, getString(R.string.notice_type_email), getString(R.string.vip_email_notice_content));
            return;
        }
        // Checked only after the member test, so a non-member without an address sees the member
        // tip. Turning the switch off is never blocked, because both checks need isChecked.
        if (isChecked && TextUtils.isEmpty(NoticeConfigActions.getEmailAddress())) {
            switchNoticeEmail.setCheckedNoEvent(false);
            ToastUtils.showShort(R.string.email_set_tip);
            return;
        }
        NoticeConfigActions.setNoticeEmail(isChecked);
        saveDailyNotice();
    }

    private void updateTexts() {
        String email = NoticeConfigActions.getEmailAddress();
        emailAddress.setText(TextUtils.isEmpty(email) ? getString(R.string.email_not_set) : email);
        completeVoice.setText(completeVoiceName(NoticeConfigActions.getCompleteVoice()));
        String voiceName = NoticeConfigActions.getNoticeVoiceName();
        // A stored display name takes precedence; without one the name is derived from the sound
        // path.
        noticeVoice.setText(TextUtils.isEmpty(voiceName) ? voiceFileName(NoticeConfigActions.getNoticeVoice()) : voiceName);
        noticeVolume.setText(volumeNames().get(volumeIndex(NoticeConfigActions.getNoticeVolume())));
        noticeDialogInfo.setText(dialogSetNames().get(dialogSetIndex(NoticeConfigActions.getNoticeDialogSet())));
        // Stored in milliseconds and shown in whole minutes: 120000 shows as 2 followed by the
        // minute string.
        noticeTime.setText((NoticeConfigActions.getNoticeTime() / 60000) + getString(R.string.minute));
        noticeTimeLayout.setVisibility(NoticeConfigActions.isOpenNoticeContinued() ? View.VISIBLE : View.GONE);
        noticeDefaultInfo.setText(advanceName(NoticeConfigActions.getNoticeAdvance()));
        textTemp.setText(advanceName(NoticeConfigActions.getNoticeAdvance()));
        updateDailyTexts();
    }

    private String voiceFileName(String voice) {
        if (VOICE_ONE.equals(voice)) {
            return getString(R.string.notice_one_name);
        } else if (VOICE_TWO.equals(voice)) {
            return getString(R.string.notice_two_name);
        } else if (TextUtils.isEmpty(voice)) {
            return getString(R.string.no_voice);
        }
        // Any other path shows the part after its last slash, e.g. "a/b/c.mp3" gives "c.mp3". A
        // path without a slash is shown whole, since lastIndexOf returns -1.
        return voice.substring(voice.lastIndexOf('/') + 1);
    }

    private String completeVoiceName(String voice) {
        // Any non-empty value shows the first sound's name.
        return TextUtils.isEmpty(voice) ? getString(R.string.no_voice) : getString(R.string.notice_one_name);
    }

    private String advanceName(int advance) {
        // Thresholds are tested from the largest: 7200 gives 2 days, 120 gives 2 hours and 30
        // gives 30 minutes. Integer division drops remainders, so 90 reads as 1 hour.
        if (advance <= 0) {
            return getString(R.string.timely_reminder);
        } else if (advance >= 3600) {
            return getString(R.string.day_in_advance, String.valueOf(advance / 3600));
        } else if (advance >= 60) {
            return getString(R.string.hour_in_advance, String.valueOf(advance / 60));
        }
        return getString(R.string.minutes_in_advance, String.valueOf(advance));
    }

    /**
     * The sound channels of AlarmSoundManager, levels 2 to 5 (ringtone, media, alarm and
     * notification streams); 0 (unset) plays like the alarm.
     */
    private List<String> volumeNames() {
        List<String> names = new ArrayList<>();
        names.add("Ringtone");
        names.add("Media");
        names.add("Alarm");
        names.add("Notification");
        return names;
    }

    /**
     * Maps the stored level to a list position: 2 to 0, 3 to 1, 5 to 3, and 4, 0 or any other
     * value to the "Alarm" entry at 2. noticeVolumeLayout stores index + 2, the inverse for levels
     * 2 to 5.
     */
    private int volumeIndex(int volume) {
        switch (volume) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 5:
                return 3;
            default:
                return 2;
        }
    }

    private List<String> dialogSetNames() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.default_str));
        names.add(getString(R.string.whole));
        names.add(getString(R.string.none));
        return names;
    }

    /**
     * Unknown values, including the normal setting, show as the default entry.
     */
    private int dialogSetIndex(int dialogSet) {
        if (dialogSet == ConfigSettingNotice.NOTICE_DIALOG_ALL) {
            return 1;
        } else if (dialogSet == ConfigSettingNotice.NOTICE_DIALOG_CLOSE) {
            return 2;
        }
        return 0;
    }

    /**
     * Opens a single choice list and hands the index of the confirmed item to the consumer.
     */
    private void choose(List<String> items, String current, IndexConsumer consumer) {
        CommonChoiceDialog.newInstance().setSingleData(items, current).setListener(new CommonChoiceDialog.OnChoiceListener() {
            @Override
            public void onSingleConfirm(String data, boolean confirmClick) {
                // The confirmed label is found by equality, so a label missing from the list does
                // nothing, and duplicate labels would resolve to the first one.
                if (confirmClick && items.indexOf(data) >= 0) {
                    consumer.accept(items.indexOf(data));
                    // Every accepted choice is followed by a full refresh, so each consumer only
                    // has to store its value.
                    updateTexts();
                }
            }

            @Override
            public void onMultiConfirm(List<String> data, boolean confirmClick) {

            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "choice");
    }

    /**
     * Receives the index of the chosen item.
     */
    private interface IndexConsumer {
        void accept(int index);
    }

    /**
     * How long a repeating reminder keeps sounding.
     */
    @OnClick(R.id.notice_time_layout)
    void noticeTimeLayout() {
        List<String> items = new ArrayList<>();
        for (int minutes : NOTICE_MINUTES) {
            items.add(minutes + getString(R.string.minute));
        }
        // Minutes become milliseconds as a long: choosing 5 stores 300000.
        choose(items, noticeTime.getText().toString(), index -> NoticeConfigActions.setNoticeTime(NOTICE_MINUTES[index] * 60000L));
    }

    @OnClick(R.id.notice_work_layout)
    void noticeWorkLayout() {
        ActivityUtils.startActivity(NoticeWorkActivity.class);
    }

    @OnClick(R.id.notice_daily_one)
    void noticeDailyOne() {
        editDailyInfo(0);
    }

    @OnClick(R.id.notice_daily_two)
    void noticeDailyTwo() {
        editDailyInfo(1);
    }

    @OnClick(R.id.notice_daily_three)
    void noticeDailyThree() {
        editDailyInfo(2);
    }

    @OnClick(R.id.notice_default_set)
    void noticeDefaultSet() {
        List<String> items = new ArrayList<>();
        for (int advance : ADVANCES) {
            items.add(advanceName(advance));
        }
        // The current value is matched by its label, which is built with the same advanceName as
        // the items.
        choose(items, advanceName(NoticeConfigActions.getNoticeAdvance()), index -> NoticeConfigActions.setNoticeAdvance(ADVANCES[index]));
    }

    @OnClick(R.id.email_notice_layout)
    void emailNoticeLayout() {
        CommonEditDialog.newInstance(getString(R.string.email_set), NoticeConfigActions.getEmailAddress(), getString(R.string.email_set_hint),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS).setListener(new CommonEditDialog.OnEditListener() {
            @Override
            public void onConfirm(String data) {
                // Null input counts as empty and is rejected, reusing the hint text as the error.
                // The stored address is trimmed, and the e-mail switch is left as it is.
                if (!RegexUtils.isEmail(data == null ? "" : data.trim())) {
                    ToastUtils.showShort(R.string.email_set_hint);
                    return;
                }
                NoticeConfigActions.setEmailAddress(data.trim());
                ToastUtils.showShort(R.string.email_set_success);
                updateTexts();
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "email_set");
    }

    /**
     * Whether a reminder also opens a window: as usual, always, or never.
     */
    @OnClick(R.id.notice_dialog_set)
    void noticeDialogSet() {
        List<String> items = dialogSetNames();
        // Index 1 maps to ALL, 2 to CLOSE and anything else to NORMAL, the inverse of
        // dialogSetIndex.
        choose(items, noticeDialogInfo.getText().toString(), index -> NoticeConfigActions.setNoticeDialogSet(
                index == 1 ? ConfigSettingNotice.NOTICE_DIALOG_ALL
                        : index == 2 ? ConfigSettingNotice.NOTICE_DIALOG_CLOSE : ConfigSettingNotice.NOTICE_DIALOG_NORMAL));
    }

    @OnClick(R.id.notice_volume_layout)
    void noticeVolumeLayout() {
        List<String> items = volumeNames();
        choose(items, noticeVolume.getText().toString(), index -> NoticeConfigActions.setNoticeVolume(index + 2));
    }

    @OnClick(R.id.complete_voice_layout)
    void completeVoiceLayout() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.no_voice));
        items.add(getString(R.string.notice_one_name));
        choose(items, completeVoice.getText().toString(), index -> NoticeConfigActions.setCompleteVoice(index == 0 ? "" : COMPLETE_VOICE));
    }

    @OnClick(R.id.notice_voice_layout)
    void noticeVoiceLayout() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.no_voice));
        items.add(getString(R.string.notice_one_name));
        items.add(getString(R.string.notice_two_name));
        choose(items, noticeVoice.getText().toString(), index -> {
            // Both the path and the chosen label are stored, and updateTexts shows the label in
            // preference to the path.
            NoticeConfigActions.setVoice(index == 0 ? "" : index == 1 ? VOICE_ONE : VOICE_TWO);
            NoticeConfigActions.setNoticeVoiceName(items.get(index));
        });
    }

    /**
     * Lists the spoken times of day ("morning" ...) that voice input turns into clock times; a
     * tap edits one, the last row adds one.
     */
    @OnClick(R.id.spoken_period_layout)
    void spokenPeriodLayout() {
        // This list is edited in place by editPeriod and written back whole with setPeriods.
        List<SpokenPeriod> periods = SpokenPeriodManager.getPeriods();
        BottomSheetDialog dialog = new BottomSheetDialog(this, MyApplication.getInstance().isNightMode()
                ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpokenPeriodAdapter adapter = new SpokenPeriodAdapter(periods);
        TextView addView = new TextView(this);
        addView.setText(R.string.spoken_period_add_title);
        int padding = ConvertUtils.dp2px(16);
        addView.setPadding(padding, padding, padding, padding);
        addView.setOnClickListener(v -> {
            // The sheet closes first. At MAX_PERIOD_COUNT only a toast appears; otherwise the new
            // period gets a fresh random id, so onSave appends it rather than replacing a row.
            dialog.dismiss();
            if (periods.size() >= SpokenPeriodManager.MAX_PERIOD_COUNT) {
                ToastUtils.showShort(R.string.max_choice_num_tip);
                return;
            }
            editPeriod(periods, new SpokenPeriod(UUID.randomUUID().toString(), "", 8, 0, false), true);
        });
        adapter.addFooterView(addView);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            dialog.dismiss();
            // The dialog gets copy() of the row, and onSave puts the saved period back by its id.
            editPeriod(periods, periods.get(position).copy(), false);
        });
        recyclerView.setAdapter(adapter);
        dialog.setContentView(recyclerView);
        dialog.show();
    }

    private void editPeriod(List<SpokenPeriod> periods, SpokenPeriod period, boolean adding) {
        SpokenPeriodDialog.newInstance().setPeriod(period, adding).setListener(new SpokenPeriodDialog.SpokenPeriodListener() {
            @Override
            public void onSave(SpokenPeriod saved) {
                // Matching by id decides between replacing and appending.
                int index = indexOf(periods, saved.getId());
                if (index >= 0) {
                    periods.set(index, saved);
                } else {
                    periods.add(saved);
                }
                SpokenPeriodManager.setPeriods(periods);
            }

            @Override
            public void onDelete(SpokenPeriod deleted) {
                int index = indexOf(periods, deleted.getId());
                // An id not in the list changes nothing and writes nothing, e.g. a period deleted
                // before it was ever saved.
                if (index >= 0) {
                    periods.remove(index);
                    SpokenPeriodManager.setPeriods(periods);
                }
            }
        }).show(getSupportFragmentManager(), "spoken_period");
    }

    private static int indexOf(List<SpokenPeriod> periods, String id) {
        for (int i = 0; i < periods.size(); i++) {
            if (periods.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // ==================== 每日通知 ====================

    private void loadDailyInfo() {
        List<NoticeDailyInfo> stored = null;
        // Missing, short or null stored entries are padded with new NoticeDailyInfo("", i + 1), so
        // the list always holds exactly three slots. One stored slot yields that slot plus fresh
        // ones for positions 2 and 3.
        if (!TextUtils.isEmpty(NoticeConfigActions.getNoticeDailyInfo())) {
            stored = new Gson().fromJson(NoticeConfigActions.getNoticeDailyInfo(), new TypeToken<List<NoticeDailyInfo>>() {
            }.getType());
        }
        dailyInfoList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            dailyInfoList.add(stored != null && i < stored.size() && stored.get(i) != null ? stored.get(i) : new NoticeDailyInfo("", i + 1));
        }
    }

    private void updateDailyTexts() {
        TextView[] infos = {noticeDailyOneInfo, noticeDailyTwoInfo, noticeDailyThreeInfo};
        TextView[] times = {noticeDailyOneTime, noticeDailyTwoTime, noticeDailyThreeTime};
        for (int i = 0; i < 3; i++) {
            NoticeDailyInfo info = dailyInfoList.get(i);
            infos[i].setText(info.getTypeInfo());
            // A slot with an empty time shows the not-set label.
            times[i].setText(TextUtils.isEmpty(info.getTime()) ? getString(R.string.not_set) : info.getTime());
        }
    }

    private void editDailyInfo(int index) {
        NoticeDailyDialog.newInstance().setNoticeInfo(dailyInfoList.get(index)).setListener(new NoticeDailyDialog.NoticeDailyListener() {
            @Override
            public void onConfirm(NoticeDailyInfo noticeDailyInfo) {
                // A confirmed result replaces the slot and is saved at once; cancel stores nothing
                // and only redraws the labels.
                dailyInfoList.set(index, noticeDailyInfo);
                updateDailyTexts();
                saveDailyNotice();
            }

            @Override
            public void onCancel(NoticeDailyInfo noticeDailyInfo) {
                updateDailyTexts();
            }
        }).show(getSupportFragmentManager(), "notice_daily");
    }

    /**
     * Keeps the daily notice settings here (the scheduler reads them) and on the server, which
     * delivers the WeChat and e-mail ones.
     */
    private void saveDailyNotice() {
        // Local storage and the scheduler restart happen even when no user is signed in; only the
        // server call needs a user.
        NoticeConfigActions.setNoticeDailyInfo(new Gson().toJson(dailyInfoList));
        NoticeScheduler.getInstance().startCheckNotice();
        if (MyApplication.getInstance().getCurrentUser() == null) {
            return;
        }
        // Sends the three flags and the full slot list every time, not just what changed.
        HttpManager.getInstance().updateDailyNotice(NoticeConfigActions.isNoticeDaily(), NoticeConfigActions.isNoticeWechat(),
                NoticeConfigActions.isNoticeEmail(), new Gson().toJsonTree(dailyInfoList).getAsJsonArray(),
                new MyCallback<CommonBaseJson<Boolean>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                        // A null body is reported as a network failure, and a body reporting
                        // failure shows its own message. Local settings stay saved in both cases.
                        if (response.body() == null || !response.body().isSucceed()) {
                            ToastUtils.showShort(response.body() == null ? getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ToastUtils.showShort(R.string.http_failed_by_net);
                    }
                });
    }
}
