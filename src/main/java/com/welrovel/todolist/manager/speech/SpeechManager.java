/*
 * Drives a voice overlay that turns speech into a new task. showSpeechLayout reveals the panel and
 * registers with AbsorbedRecordHelper, whose onSpeechResult callbacks fill the title;
 * parseTimeFromTitle and refreshInfo then derive and display the time, notice, repeat, project and
 * address. The user can switch to plain audio recording through resumeRecording, which writes a
 * file under a one-hour CountDownTimer that finishRecording attaches. submitTask saves the result
 * directly, editTask hands it to TaskExpandActivity, and hideSpeechLayout tears the session down.
 * The class serves a FloatBallView host with FloatingActionButtons or a FastFloatBallView host
 * with ImageViews, and a null closeSpeechFab marks the second.
 */
package com.welrovel.todolist.manager.speech;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.database.action.ConfigSettingAction;
import com.welrovel.todolist.database.action.FastConfigActions;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.database.entity.TaskGroup;
import com.welrovel.todolist.database.entity.TaskNotice;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.AddressChoiceDialog;
import com.welrovel.todolist.dialog.time.TaskTimeSetDialog;
import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.TimeInfo;
import com.welrovel.todolist.entity.content.adapter.AudioContent;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.BaseFileContent;
import com.welrovel.todolist.manager.PermissionManager;
import com.welrovel.todolist.manager.RepeatTaskManager;
import com.welrovel.todolist.manager.TaskTimeParser2;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.ViewAnimationHelper;
import com.welrovel.todolist.manager.task.TaskDefaults;
import com.welrovel.todolist.popup.ProjectGroupChoicePopup;
import com.welrovel.todolist.utils.DateUtils;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.NumberFormatUtils;
import com.welrovel.todolist.view.FastFloatBallView;
import com.welrovel.todolist.view.FloatBallView;
import com.welrovel.todolist.view.RippleBackground;

import event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import audio.AudioRecorderManager;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the recognizer callbacks, which reach this object only between showSpeechLayout
 * adding it as listener and hideSpeechLayout clearing the listener.
 */
public class SpeechManager implements AbsorbedRecordHelper.RecognizeListener {

    // 录音时长
    public static final long RECORD_DURATION = 1000L * 60 * 60;

    @BindView(R.id.address_info)
    TextView addressInfo;
    @BindView(R.id.analysis_info)
    LinearLayout analysisInfo;
    @BindView(R.id.cancel_tip)
    TextView cancelTip;
    @BindView(R.id.date_close)
    ImageView dateClose;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.notice_info)
    TextView noticeInfo;
    @BindView(R.id.notice_layout)
    LinearLayout noticeLayout;
    @BindView(R.id.project_info)
    TextView projectInfo;
    @BindView(R.id.record_file_list)
    RecyclerView recordFileList;
    @BindView(R.id.record_time)
    TextView recordTime;
    @BindView(R.id.speech_anim)
    SpinKitView speechAnim;
    @BindView(R.id.speech_layout)
    RelativeLayout speechLayout;
    @BindView(R.id.speech_msg)
    TextView speechMsg;
    @BindView(R.id.speech_record)
    ImageView speechRecord;
    @BindView(R.id.speech_record_tip)
    TextView speechRecordTip;
    @BindView(R.id.record_anim)
    RippleBackground recordAnim;                  // 呼吸波纹动画

    @BindView(R.id.speech_status)
    TextView speechStatus;
    @BindView(R.id.speech_stop)
    ImageView speechStop;
    @BindView(R.id.task_repeat_info)
    TextView taskRepeatInfo;
    @BindView(R.id.task_repeat_layout)
    LinearLayout taskRepeatLayout;
    @BindView(R.id.task_title)
    EditText taskTitle;


    /**
     * 语音输入背景时间表达式开始位置
     */
    private int expressionStart;
    /**
     * 语音输入背景时间表达式结束位置
     */
    private int expressionEnd;

    /**
     * 提醒背景开始位置
     */
    private int noticeStart;
    /**
     * 提醒背景结束位置
     */
    private int noticeEnd;

    /**
     * 重复背景开始位置
     */
    private int repeatStart;
    /**
     * 重复背景结束位置
     */
    private int repeatEnd;

    /**
     * 悬浮按钮
     */
    FloatBallView floatBall;

    /**
     * 快速新建任务悬浮按钮
     */
    FastFloatBallView fastFloatBall;

    private AppCompatActivity activity;

    /**
     * Time, notices and repeat of the task being built; null means no date, which updateTimeInfo
     * shows as the grey set-date prompt and submitTask leaves off the task. hideSpeechLayout and
     * dateClose reset it to null.
     */
    private TaskTime taskTime;

    /**
     * Latest recognized text, replaced by each partial result until the final one is handled;
     * showRecognizeSuccess and resumeRecording copy it into the title, and hideSpeechLayout clears
     * it.
     */
    private String speechText;

    /**
     * Resource currently on the host add button: wave while listening, tick after success or a
     * finished recording, wrong after failure, add once hidden.
     */
    public int iconRes;

    /**
     * Target project; refreshInfo fills in the default project when it is null, and
     * updateProjectInfo swaps date, all and preview-only projects for the default. Nothing in this
     * class resets it on hide, so the choice carries into the next session.
     */
    public Project project;

    /**
     * Optional group within the project; setProjectAndGroup stores null for a group whose current
     * group id is 0.
     */
    private TaskGroup taskGroup;

    /**
     * Address picked in AddressChoiceDialog; null shows the set-address prompt.
     */
    private TaskAddress taskAddress;

    /**
     * File path created by startRecording for the current recording; finishRecording adds it to
     * the attachment list.
     */
    public String audioPath;

    /**
     * Created only in finishRecording, so it is null in a session without recording; editTask and
     * submitTask check it for null and empty it with setNewData(null) once its data is used.
     */
    private ContentEditorAdapter recordFileAdapter;

    /**
     * Set once the final recognition result has been handled, so later callbacks with isLast never
     * rerun success or failure handling; showSpeechLayout clears it.
     */
    private boolean resultReceived = false;
    /**
     * True while the cancel hint is active or after setCancelled(true); onSpeechResult drops every
     * result while it is set.
     */
    private boolean cancelled = false;

    /**
     * Non-null while an audio file is being recorded: startRecording creates it, and
     * finishRecording and hideSpeechLayout cancel and null it. stopAndHide and stopRecording test
     * it to tell recording from speech input.
     */
    private CountDownTimer recordTimer;

    // FAB引用
    FloatingActionButton closeSpeechFab;
    /**
     * Set only by the FloatBallView constructor; a null value here selects the ImageView branch
     * wherever the buttons are shown, hidden or laid out.
     */
    FloatingActionButton editTaskFab;

    // 传统ImageView引用（用于快速新建任务）
    ImageView closeSpeechImage;
    /**
     * Set only by the FastFloatBallView constructor, from the same two view ids as the buttons
     * above.
     */
    ImageView editTaskImage;

    /**
     * Binds the panel's views, tints the loading animation with the skin's primary color and
     * underlines the five info labels. The close and edit buttons are read as
     * FloatingActionButtons, which leaves the ImageView fields null and sends every button branch
     * down the FloatBallView path. CutPasteId is suppressed because the other constructor reads
     * the same ids into differently typed fields.
     */
    @SuppressLint("CutPasteId")
    public SpeechManager(AppCompatActivity activity, RelativeLayout speechLayout, FloatBallView floatBall) {
        this.activity = activity;
        // Binding must come first: every @BindView field used below is null until ButterKnife
        // fills it from speechLayout.
        ButterKnife.bind(this, speechLayout);
        this.floatBall = floatBall;
        speechAnim.setColor(SkinCompatResources.getColor(activity, R.color.colorPrimary));
        // setFlags replaces the whole flag set of the paint, so anti-aliasing is switched back on
        // right after the underline flag is set.
        projectInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        projectInfo.getPaint().setAntiAlias(true);
        dateInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dateInfo.getPaint().setAntiAlias(true);
        noticeInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noticeInfo.getPaint().setAntiAlias(true);
        taskRepeatInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        taskRepeatInfo.getPaint().setAntiAlias(true);
        addressInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addressInfo.getPaint().setAntiAlias(true);

        // 初始化FAB引用
        closeSpeechFab = speechLayout.findViewById(R.id.close_speech_btn);
        editTaskFab = speechLayout.findViewById(R.id.edit_task_btn);
    }

    /**
     * Same setup for the FastFloatBallView host, except that the close and edit buttons are stored
     * as ImageViews, so closeSpeechFab stays null and the ImageView branches are taken.
     */
    @SuppressLint("CutPasteId")
    public SpeechManager(AppCompatActivity activity, RelativeLayout speechLayout, FastFloatBallView fastFloatBall) {
        this.activity = activity;
        ButterKnife.bind(this, speechLayout);
        this.fastFloatBall = fastFloatBall;
        speechAnim.setColor(SkinCompatResources.getColor(activity, R.color.colorPrimary));
        projectInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        projectInfo.getPaint().setAntiAlias(true);
        dateInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dateInfo.getPaint().setAntiAlias(true);
        noticeInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noticeInfo.getPaint().setAntiAlias(true);
        taskRepeatInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        taskRepeatInfo.getPaint().setAntiAlias(true);
        addressInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        addressInfo.getPaint().setAntiAlias(true);

        // 初始化ImageView引用
        closeSpeechImage = speechLayout.findViewById(R.id.close_speech_btn);
        editTaskImage = speechLayout.findViewById(R.id.edit_task_btn);
    }

    /**
     * Refreshes address, project and time labels together. The default project is filled in before
     * updateProjectInfo because that method dereferences project without a null check.
     */
    @SuppressLint("SetTextI18n")
    private void refreshInfo() {
        updateAddressInfo();
        if (project == null) {
            project = MyApplication.getInstance().getDefaultProject();
        }
        updateProjectInfo();
        updateTimeInfo();
    }

    /**
     * 解析标题时间
     */
    private void parseTimeFromTitle() {
        // 重复
        long titleOriginTime = 0L;
        // Notice and repeat ranges are cleared before parsing so ranges from an earlier title
        // don't survive into this one; the expression range is set further down.
        noticeStart = 0;
        noticeEnd = 0;
        repeatStart = 0;
        repeatEnd = 0;
        TimeInfo titleTimeInfo = new TimeInfo();
        String taskTitleString = taskTitle.getText().toString();
        // Repeat phrases are parsed first, on the full title, so their start and end indexes refer
        // to the displayed text and serve directly as span positions.
        TaskTimeParser2.getInstance().parseRepeat(titleTimeInfo, taskTitleString);
        if (titleTimeInfo.getTaskRepeat() != null) {
            // The repeat phrase is cut out of the copy given to the time parser so it is not read
            // again as a date; with a 20-character title and a repeat phrase at indexes 3 to 7,
            // the parser sees 16 characters while the span still covers 3 to 7 of the shown title.
            taskTitleString = taskTitleString.substring(0, titleTimeInfo.getStartRepeatIndex())
                    + taskTitleString.substring(titleTimeInfo.getEndRepeatIndex());
            if (taskTime == null) {
                taskTime = new TaskTime();
            }
            taskTime.setTaskRepeat(titleTimeInfo.getTaskRepeat());
            // 查找下次重复时间
            taskTime.setStartTime(RepeatTaskManager.getInstance().getUpcomingRepeatTime(titleTimeInfo.getTaskRepeat()));
            // The next occurrence becomes the origin for parseTimeInfoWithRepeat, and its nonzero
            // value is what selects that parser below.
            titleOriginTime = taskTime.getStartTime();

            repeatStart = titleTimeInfo.getStartRepeatIndex();
            repeatEnd = titleTimeInfo.getEndRepeatIndex();
            Editable editable = taskTitle.getEditableText();
            // Spans go onto the live Editable of the title, so they appear at once; updateTimeInfo
            // removes them when the repeat is cleared.
            editable.setSpan(new BackgroundColorSpan(SkinCompatResources.getColor(activity, R.color.colorPaintBackgroundThree)), repeatStart, repeatEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TimeInfo timeInfo;
        // Without a repeat the origin stays 0 and the plain parser reads the whole title.
        if (titleOriginTime == 0L) {
            timeInfo = TaskTimeParser2.getInstance().parseTimeInfo(taskTitleString);
        } else {
            timeInfo = TaskTimeParser2.getInstance().parseTimeInfoWithRepeat(taskTitleString, titleOriginTime);
        }
        if (timeInfo != null) {
            if (taskTime == null) {
                taskTime = new TaskTime();
            }
            taskTime.setStartTime(timeInfo.getStartTime());
            taskTime.setEndTime(timeInfo.getEndTime());
            // A notice time of 0 produces one default notice when the start carries a clock time,
            // or when the phrase asked for an on-time reminder on a date-only (midnight) start. A
            // midnight start without that request falls through to the empty list below.
            if (timeInfo.getNoticeTime() == 0L && (!DateUtils.isMidnightTime(timeInfo.getStartTime()) || timeInfo.isOnTimeNotice())) {
                List<TaskNotice> noticeList = new ArrayList<>();
                // Reached for a midnight start only when isOnTimeNotice is true: that notice is
                // fixed at the start instant and labelled with the formatted date, while a
                // clock-time start gets an advance-mode notice labelled as a timely reminder.
                if (DateUtils.isMidnightTime(timeInfo.getStartTime())) {
                    noticeList.add(new TaskNotice(TaskNotice.MODE_FIXED, timeInfo.getStartTime(),
                            DateUtils.formatDateWithOptionalTime(timeInfo.getStartTime())));
                } else {
                    noticeList.add(new TaskNotice(TaskNotice.MODE_ADVANCE, timeInfo.getStartTime(), MyApplication.getInstance().getString(R.string.timely_reminder)));
                }
                taskTime.setTaskNotices(noticeList);

                // 查找提醒内容
                String noticeMsg = timeInfo.getOriginNoticeMsg();
                if (noticeMsg != null && !noticeMsg.isEmpty()) {
                    // Notice positions are searched in the displayed title, not in the stripped
                    // copy, so they line up with the Editable; a span is added only when the found
                    // end lies after the start.
                    noticeStart = NumberFormatUtils.findStartIndex(taskTitle.getText().toString(), noticeMsg);
                    noticeEnd = NumberFormatUtils.findEndIndex(taskTitle.getText().toString(), noticeMsg, noticeStart);
                    if (noticeEnd > noticeStart) {
                        Editable editable = taskTitle.getEditableText();
                        editable.setSpan(new BackgroundColorSpan(SkinCompatResources.getColor(activity, R.color.colorPaintBackgroundTwo)), noticeStart, noticeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (timeInfo.getNoticeTime() > 0L) {
                List<TaskNotice> noticeList = new ArrayList<>();
                // A positive notice time comes with day, hour and minute offsets, stored on the
                // notice through setData, and its message is filled into the advance_info string.
                TaskNotice taskNotice = new TaskNotice(TaskNotice.MODE_ADVANCE, timeInfo.getNoticeTime(), MyApplication.getInstance().getString(R.string.advance_info, timeInfo.getNoticeMsg()));
                taskNotice.setData(timeInfo.getNoticeDay(), timeInfo.getNoticeHour(), timeInfo.getNoticeMinute());

                noticeList.add(taskNotice);
                taskTime.setTaskNotices(noticeList);

                noticeStart = NumberFormatUtils.findStartIndex(taskTitle.getText().toString(), timeInfo.getOriginNoticeMsg());
                noticeEnd = NumberFormatUtils.findEndIndex(taskTitle.getText().toString(), timeInfo.getOriginNoticeMsg(), noticeStart);
                if (noticeEnd > noticeStart) {
                    Editable editable = taskTitle.getEditableText();
                    editable.setSpan(new BackgroundColorSpan(SkinCompatResources.getColor(activity, R.color.colorPaintBackgroundTwo)), noticeStart, noticeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Any other notice time, zero with a midnight start and no on-time request or
                // below zero, leaves an empty list, which updateTimeInfo treats as no notice.
                taskTime.setTaskNotices(new ArrayList<>());
            }
            // With only a start time the highlight covers just the start expression; a start of
            // -1, a reversed range or an index past the text length is rejected, since setSpan
            // throws on an out-of-range span.
            if (timeInfo.getStartTime() != 0L && timeInfo.getEndTime() == 0) {
                int start = NumberFormatUtils.findStartIndex(taskTitle.getText().toString(), timeInfo.getStartExpression());
                int end = NumberFormatUtils.findEndIndex(taskTitle.getText().toString(), timeInfo.getStartExpression(), start);
                if (start != -1 && start < end && start < taskTitle.getEditableText().length()
                        && end <= taskTitle.getEditableText().length()) {
                    Editable editable = taskTitle.getEditableText();
                    editable.setSpan(new BackgroundColorSpan(SkinCompatResources.getColor(activity, R.color.colorPaintBackground)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    expressionStart = start;
                    expressionEnd = end;
                } else {
                    expressionStart = 0;
                    expressionEnd = 0;
                }
            } else if (timeInfo.getEndTime() != 0L) {
                // With an end time the range runs from the start of the start expression to the
                // end of the end expression, so the text joining them is highlighted too; the end
                // expression is located separately and its own start feeds findEndIndex.
                int start = NumberFormatUtils.findStartIndex(taskTitle.getText().toString(), timeInfo.getStartExpression());
                int startEnd = NumberFormatUtils.findStartIndex(taskTitle.getText().toString(), timeInfo.getEndExpression());
                int end = NumberFormatUtils.findEndIndex(taskTitle.getText().toString(), timeInfo.getEndExpression(), startEnd);
                if (start != -1 && start < end && start < taskTitle.getEditableText().length()
                        && end <= taskTitle.getEditableText().length()) {
                    Editable editable = taskTitle.getEditableText();
                    editable.setSpan(new BackgroundColorSpan(SkinCompatResources.getColor(activity, R.color.colorPaintBackground)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    expressionStart = start;
                    expressionEnd = end;
                } else {
                    expressionStart = 0;
                    expressionEnd = 0;
                }
            }
        } else {
            // No parsed time means no part of the title counts as a date expression, so buildTitle
            // later receives the range 0 to 0.
            expressionStart = 0;
            expressionEnd = 0;
        }
    }

    /**
     * Ends audio recording and moves the panel to its review state: stops recorder and timer,
     * restores the add button with the tick icon, shows edit and close, parses the title and lists
     * the recorded file. Called from the timer's onFinish, the stop button, stopRecording and
     * stopAndHide; recordTimer must be non-null when it runs.
     */
    private void finishRecording() {
        AudioRecorderManager.getInstance().stop();

        recordTimer.cancel();
        // Clearing the timer marks the recording as over, so stopAndHide, stopRecording and
        // hideSpeechLayout don't stop it a second time.
        recordTimer = null;
        recordAnim.stopRipple();
        recordAnim.setVisibility(View.GONE);
        speechStatus.setText(R.string.record_success);
        iconRes = R.mipmap.ic_tick;
        if (floatBall != null) {
            // The add button hidden by resumeRecording is shown again here.
            floatBall.getAddBtn().show();
            floatBall.getAddBtn().setImageResource(iconRes);
        } else if (fastFloatBall != null) {
            fastFloatBall.showAddBtn();
            fastFloatBall.getAddBtn().setImageResource(iconRes);
        }

        if (closeSpeechFab != null) {
            // FloatBallView 模式
            editTaskFab.show();
            closeSpeechFab.show();
        } else {
            // FastFloatBallView 模式
            editTaskImage.setVisibility(View.VISIBLE);
            closeSpeechImage.setVisibility(View.VISIBLE);
        }

        analysisInfo.setVisibility(View.VISIBLE);
        // Parsing precedes refreshInfo because updateTimeInfo displays the taskTime and highlight
        // ranges that parsing sets.
        parseTimeFromTitle();
        refreshInfo();
        recordFileList.setVisibility(View.VISIBLE);
        recordFileList.setLayoutManager(new LinearLayoutManager(activity));
        // A new adapter is built for each finished recording, so the list holds only this
        // recording's audio file.
        recordFileAdapter = new ContentEditorAdapter(false);
        recordFileList.setAdapter(recordFileAdapter);
        recordFileAdapter.appendAudio(audioPath);
    }

    /**
     * 设置地址信息
     */
    private void updateAddressInfo() {
        // Shows the address name in the primary color, or the POI address when the name is empty;
        // with no address the label turns grey and shows the set-address prompt.
        if (taskAddress != null) {
            addressInfo.setTextColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary));
            if (TextUtils.isEmpty(taskAddress.getName())) {
                addressInfo.setText(taskAddress.getPoiAddress());
            } else {
                addressInfo.setText(taskAddress.getName());
            }
        } else {
            addressInfo.setTextColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.grey));
            addressInfo.setText(R.string.set_address);
        }
    }

    /**
     * Places the close and edit buttons and the record button with its tip according to the float
     * ball side stored in settings, read from ConfigSettingAction for the FloatBallView host and
     * from FastConfigActions for the fast host.
     */
    private void layoutButtons() {
        RelativeLayout.LayoutParams closeSpeechParams;
        RelativeLayout.LayoutParams editTaskParams;

        if (closeSpeechFab != null) {
            // FloatBallView 模式
            closeSpeechParams = (RelativeLayout.LayoutParams) closeSpeechFab.getLayoutParams();
            editTaskParams = (RelativeLayout.LayoutParams) editTaskFab.getLayoutParams();
        } else {
            // FastFloatBallView 模式
            closeSpeechParams = (RelativeLayout.LayoutParams) closeSpeechImage.getLayoutParams();
            editTaskParams = (RelativeLayout.LayoutParams) editTaskImage.getLayoutParams();
        }

        RelativeLayout.LayoutParams speechRecordParams = (RelativeLayout.LayoutParams) speechRecord.getLayoutParams();
        RelativeLayout.LayoutParams speechRecordTipParams = (RelativeLayout.LayoutParams) speechRecordTip.getLayoutParams();

        // All three horizontal rules are removed from every view first, since RelativeLayout keeps
        // earlier rules and a stale right-align would clash with a new left-align when the saved
        // side changes between sessions.
        closeSpeechParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeSpeechParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        closeSpeechParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editTaskParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editTaskParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        editTaskParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        speechRecordParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speechRecordParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        speechRecordParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        speechRecordTipParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speechRecordTipParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        speechRecordTipParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        int position;
        if (closeSpeechFab != null) {
            position = ConfigSettingAction.getFloatBallPosition();
        } else {
            position = FastConfigActions.getFloatBallPosition();
        }

        // Position 0 puts the buttons right and centres the record button, 1 centres the buttons
        // and moves the record button and tip right, 2 mirrors 0 on the left. Any other value adds
        // no horizontal rule, leaving the views at the parent's left edge by default.
        switch (position) {
            case 0:
                // 右侧布局
                closeSpeechParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                editTaskParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                speechRecordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                speechRecordTipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 1:
                // 居中布局
                closeSpeechParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                editTaskParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                speechRecordParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                speechRecordTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                // 左侧布局
                closeSpeechParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                editTaskParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                speechRecordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                speechRecordTipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }

        // The params are set back on each view so it requests a new layout; editing the params
        // object alone doesn't trigger one.
        if (closeSpeechFab != null) {
            closeSpeechFab.setLayoutParams(closeSpeechParams);
            editTaskFab.setLayoutParams(editTaskParams);
        } else {
            closeSpeechImage.setLayoutParams(closeSpeechParams);
            editTaskImage.setLayoutParams(editTaskParams);
        }

        speechRecord.setLayoutParams(speechRecordParams);
        speechRecordTip.setLayoutParams(speechRecordTipParams);
    }

    /**
     * 设置项目折叠文本
     */
    private void updateProjectInfo() {
        // Date-type projects and the date and all ids are replaced by the active default project
        // before display; if that lookup returns null, the label is left as it was.
        if (this.project.getProjectType() == Project.TYPE_DATE ||
                this.project.getProjectId() == Project.getDateId() ||
                this.project.getProjectId() == Project.getAllId()) {
            this.project = ProjectRepository.findActiveProjectById(Project.getDefaultId());
        }
        if (this.project != null) {
            if (taskGroup == null) {
                projectInfo.setText(this.project.getName());
            } else {
                // With a group the label joins both names, so a project named Work with a group
                // named Today shows Work-Today.
                projectInfo.setText(this.project.getName() + "-" + taskGroup.getName());
            }
            // A preview-only project is swapped for the default one and its group dropped,
            // overwriting the text just set.
            if (this.project.onlyPreview()) {
                this.project = ProjectRepository.findActiveProjectById(Project.getDefaultId());
                taskGroup = null;
                projectInfo.setText(project.getName());
            }
        }
    }

    /**
     * 设置时间折叠文本
     */
    private void updateTimeInfo() {
        // With no time, the notice and repeat rows and the clear button are hidden and every
        // background span is stripped from the title, so no part of it stays marked as a date.
        if (taskTime == null) {
            noticeLayout.setVisibility(View.GONE);
            taskRepeatLayout.setVisibility(View.GONE);
            dateClose.setVisibility(View.GONE);
            dateInfo.setTextColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.grey));
            dateInfo.setText(R.string.set_date);
            Editable editable = taskTitle.getEditableText();
            BackgroundColorSpan[] spans = editable.getSpans(0,
                    taskTitle.getEditableText().length(),
                    BackgroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                for (BackgroundColorSpan span : spans) {
                    editable.removeSpan(span);
                }
            }
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            dateClose.setVisibility(View.VISIBLE);
            dateInfo.setTextColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary));
            // With no end time only the start is shown.
            if (taskTime.getEndTime() == 0L) {
                dateInfo.setText(DateUtils.formatDateWithTime(MyApplication.getInstance(), taskTime.getStartTime(), false, true));
            } else {
                // Start and end count as one day when the end minus 1 ms falls on the start's
                // date, so an end at midnight belongs to the day before; 14:00 to the following
                // 00:00 shows the start then ~23:59, since a midnight end is also displayed 1 ms
                // earlier.
                if (TimeUtils.millis2String(taskTime.getStartTime(), "yyyy/MM/dd")
                        .equals(TimeUtils.millis2String(taskTime.getEndTime() - 1, "yyyy/MM/dd"))) {
                    dateInfo.setText(DateUtils.formatDateWithTime(MyApplication.getInstance(), taskTime.getStartTime(), false, true) +
                            "~" + DateUtils.formatTimeHhMm(
                            DateUtils.isMidnightTime(taskTime.getEndTime()) ?
                                    taskTime.getEndTime() - 1 : taskTime.getEndTime()));
                } else {
                    // Spans covering different days show a full date on both sides of the ~.
                    dateInfo.setText(DateUtils.formatDateWithTime(MyApplication.getInstance(), taskTime.getStartTime(), false, false)
                            + "~" + DateUtils.formatDateWithTime(MyApplication.getInstance(), taskTime.getEndTime(), true, false));
                }
            }

            // 提醒设置
            if (taskTime.getTaskNotices() == null || taskTime.getTaskNotices().size() <= 0) {
                // An empty notice list removes the background spans that intersect the notice
                // range, then resets that range so buildTitle receives 0 to 0 for it.
                if (noticeStart >= 0 && noticeEnd > 0) {
                    Editable editable = taskTitle.getEditableText();
                    BackgroundColorSpan[] spans = editable.getSpans(noticeStart,
                            noticeEnd,
                            BackgroundColorSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (BackgroundColorSpan span : spans) {
                            editable.removeSpan(span);
                        }
                    }
                }
                noticeStart = 0;
                noticeEnd = 0;
                noticeLayout.setVisibility(View.GONE);
            } else {
                noticeLayout.setVisibility(View.VISIBLE);
                // Notice messages are joined with a full-width comma, so two notices read as
                // first，second.
                StringBuilder notices = new StringBuilder();
                for (int i = 0; i < taskTime.getTaskNotices().size(); i++) {
                    TaskNotice taskNotice = taskTime.getTaskNotices().get(i);
                    notices.append(taskNotice.getMsg());
                    if (i < taskTime.getTaskNotices().size() - 1) {
                        notices.append("，");
                    }
                }
                noticeInfo.setText(notices.toString());
            }

            // 重复设置
            if (taskTime.getTaskRepeat() == null) {
                // The same clean-up for a cleared repeat: spans intersecting the repeat range are
                // removed and the range reset.
                if (repeatStart >= 0 && repeatEnd > 0) {
                    Editable editable = taskTitle.getEditableText();
                    BackgroundColorSpan[] spans = editable.getSpans(repeatStart,
                            repeatEnd,
                            BackgroundColorSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (BackgroundColorSpan span : spans) {
                            editable.removeSpan(span);
                        }
                    }
                }
                repeatStart = 0;
                repeatEnd = 0;
                taskRepeatLayout.setVisibility(View.GONE);
            } else {
                taskRepeatLayout.setVisibility(View.VISIBLE);
                StringBuilder repeatMsg = new StringBuilder();
                repeatMsg.append(taskTime.getTaskRepeat().getMsg());
                // The end mode appends either the repeat count followed by the times string or the
                // end date as yyyy.MM.dd followed by the end string; any other end mode shows only
                // the repeat message.
                if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_NUM) {
                    repeatMsg.append("，");
                    repeatMsg.append(taskTime.getTaskRepeat().getRepeatEndTimes());
                    repeatMsg.append(MyApplication.getInstance().getString(R.string.times));
                } else if (taskTime.getTaskRepeat().getEndMode() == TaskRepeat.END_MODE_DATE) {
                    repeatMsg.append("，");
                    repeatMsg.append(TimeUtils.millis2String(taskTime.getTaskRepeat().getRepeatEndDate(), "yyyy.MM.dd"));
                    repeatMsg.append(MyApplication.getInstance().getString(R.string.end));
                }
                taskRepeatInfo.setText(repeatMsg.toString());
            }
        }
    }

    /**
     * Callback target of AddressChoiceDialog; refreshes only the address label.
     */
    private void setAddress(TaskAddress taskAddress) {
        this.taskAddress = taskAddress;
        updateAddressInfo();
    }

    /**
     * Stores the popup's choice; a group whose current group id is 0 is stored as null, so the
     * label shows only the project name unless updateProjectInfo replaces the project.
     */
    private void setProjectAndGroup(Project project, TaskGroup taskGroup) {
        this.project = project;
        if (taskGroup == null || taskGroup.getCurrentGroupId() == 0L) {
            this.taskGroup = null;
        } else {
            this.taskGroup = taskGroup;
        }
        updateProjectInfo();
    }

    /**
     * Shows the failure text with the wrong icon, hides the result controls and closes the panel
     * after 2000 ms; closing earlier through hideSpeechLayout cancels that delay via
     * DelayUtils.cancel.
     */
    private void showRecognizeFailed() {
        speechStatus.setText(R.string.recognize_failed);
        speechAnim.setVisibility(View.GONE);
        cancelTip.setVisibility(View.GONE);
        speechMsg.setVisibility(View.INVISIBLE);
        analysisInfo.setVisibility(View.GONE);
        if (closeSpeechFab != null) {
            editTaskFab.hide();
            closeSpeechFab.hide();
        } else {
            editTaskImage.setVisibility(View.GONE);
            closeSpeechImage.setVisibility(View.GONE);
        }
        iconRes = R.mipmap.ic_wrong;
        if (floatBall != null) {
            floatBall.getAddBtn().setImageResource(iconRes);
        } else if (fastFloatBall != null) {
            fastFloatBall.getAddBtn().setImageResource(iconRes);
        }
        DelayUtils.postDelayed(this::hideSpeechLayout, 2000);
    }

    /**
     * Puts the recognized text into the editable title and hides the listening widgets, then
     * parses the title so its time phrases are highlighted and shown before the user saves or
     * edits.
     */
    private void showRecognizeSuccess() {
        speechStatus.setText(R.string.recognize_success);
        speechRecord.setVisibility(View.GONE);
        speechRecordTip.setVisibility(View.GONE);
        speechAnim.setVisibility(View.GONE);
        cancelTip.setVisibility(View.GONE);
        speechMsg.setVisibility(View.INVISIBLE);
        taskTitle.setVisibility(View.VISIBLE);
        // setText installs new text, so spans from an earlier parse are gone before
        // parseTimeFromTitle adds fresh ones.
        taskTitle.setText(speechText);
        analysisInfo.setVisibility(View.VISIBLE);
        parseTimeFromTitle();
        refreshInfo();
        iconRes = R.mipmap.ic_tick;
        if (floatBall != null) {
            floatBall.getAddBtn().setImageResource(iconRes);
        } else if (fastFloatBall != null) {
            fastFloatBall.getAddBtn().setImageResource(iconRes);
        }
    }

    /**
     * Starts writing a new audio file and a timer that updates the elapsed label every second; the
     * timer's presence is what other methods test to know a recording is running.
     */
    public void startRecording() {
        audioPath = FileUtils.createRecordFilePath();
        AudioRecorderManager.getInstance().start(audioPath);

        recordTimer = new CountDownTimer(RECORD_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the total minus what remains; the time-zone offset is subtracted
                // because millis2String formats an instant in local time, so after 65 s, with
                // 3,535,000 ms remaining, the label shows 00:01:05.
                long duration = RECORD_DURATION - millisUntilFinished - DateUtils.getTimeZoneOffsetMillis();
                recordTime.setText(TimeUtils.millis2String(duration, "HH:mm:ss"));
            }

            @Override
            public void onFinish() {
                finishRecording();
            }
        };
        recordTimer.start();
    }

    /**
     * Opens the panel in its listening state and registers for recognition callbacks; without the
     * record-audio permission it only requests the microphone permission and shows nothing.
     */
    public void showSpeechLayout() {
        if (PermissionManager.getInstance().hasRecordAudioPermission()) {
            // Buttons are placed before the panel becomes visible, so it never appears with the
            // previous side's layout.
            layoutButtons();

            // 先显示布局
            speechLayout.setVisibility(View.VISIBLE);

            // 播放出现动画（揭示动画）
            if (floatBall != null) {
                // The reveal starts at the host button's position: the transformation layout for
                // FloatBallView, the add button for FastFloatBallView.
                ViewAnimationHelper.getInstance(activity).fadeWithReveal(speechLayout,
                        0.5F,
                        floatBall.transformationLayout.getX(),
                        floatBall.transformationLayout.getY(),
                        true,
                        null);
            } else if (fastFloatBall != null) {
                ViewAnimationHelper.getInstance(activity).fadeWithReveal(speechLayout,
                        0.5F,
                        fastFloatBall.addBtn.getX(),
                        fastFloatBall.addBtn.getY(),
                        true,
                        null);
            }

            cancelTip.setVisibility(View.VISIBLE);
            speechAnim.setVisibility(View.VISIBLE);
            speechRecord.setVisibility(View.VISIBLE);
            speechRecordTip.setVisibility(View.VISIBLE);
            speechMsg.setVisibility(View.INVISIBLE);
            // Clearing the title also drops highlight spans left from the previous session.
            taskTitle.setText("");
            taskTitle.setVisibility(View.GONE);
            analysisInfo.setVisibility(View.GONE);
            recordFileList.setVisibility(View.GONE);
            recordAnim.setVisibility(View.GONE);

            speechStatus.setText(R.string.speech_tip);
            cancelTip.setText(R.string.speech_cancel_tip);
            cancelTip.setTextColor(SkinCompatResources.getColor(activity, R.color.darkGrey));
            iconRes = R.mipmap.ic_wave;
            if (floatBall != null) {
                floatBall.getAddBtn().setImageDrawable(ContextCompat.getDrawable(activity, iconRes));
            } else if (fastFloatBall != null) {
                fastFloatBall.getAddBtn().setImageDrawable(ContextCompat.getDrawable(activity, iconRes));
            }
            // 开始语音识别
            resultReceived = false;
            // Both flags are reset before the listener is added, so results of the new session are
            // accepted; the listener stays registered until hideSpeechLayout clears it.
            cancelled = false;
            AbsorbedRecordHelper.getInstance(activity).addListener(this);
        } else {
            PermissionManager.getInstance().requestMicrophonePermission(activity);
        }
    }

    /**
     * Turns the session into an audio recording: calls startRecording on the recognition helper,
     * swaps the listening widgets for the ripple, keeps any recognized text in the title, hides
     * the host add button and starts the file recorder and timer through startRecording.
     */
    public void resumeRecording() {
        AbsorbedRecordHelper.getInstance(activity).startRecording();
        speechRecord.setVisibility(View.GONE);
        speechStatus.setText(R.string.is_record_tip);
        cancelTip.setVisibility(View.GONE);
        speechMsg.setVisibility(View.INVISIBLE);
        speechAnim.setVisibility(View.GONE);
        speechRecordTip.setVisibility(View.GONE);
        recordAnim.setVisibility(View.VISIBLE);
        recordAnim.startRipple();
        taskTitle.setVisibility(View.VISIBLE);
        taskTitle.setText(speechText);
        if (floatBall != null) {
            floatBall.getAddBtn().hide();
        } else if (fastFloatBall != null) {
            fastFloatBall.hideAddBtn();
        }
        startRecording();
    }

    /**
     * Stores the flag and stops the helper's recording either way; with true the panel closes at
     * once, with false it stays open for the result callbacks.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        AbsorbedRecordHelper.getInstance(activity).stopRecording();
        if (cancelled) {
            hideSpeechLayout();
        }
    }

    /**
     * Switches the status line to the speaking hint once the recognizer reports speech.
     */
    @Override
    public void onSpeechStart() {
        speechStatus.setText(R.string.is_speech_tip);
    }

    /**
     * Receives partial and final recognition results. Until a final result has been handled, each
     * one replaces the live text; the first final result shows the edit and close buttons, then
     * picks failure for empty text or success if the panel is still visible.
     */
    @Override
    public void onSpeechResult(String text, boolean isLast) {
        LogUtils.d("last:" + isLast + "  " + text);

        // Results after a cancel are dropped, the final one included, so a cancelled session
        // reaches neither success nor failure.
        if (cancelled) {
            return;
        }

        if (!resultReceived) {
            // 更新实时显示的文字
            speechMsg.setVisibility(View.VISIBLE);
            speechMsg.setText(text);
            speechText = text;
        }

        // 只处理最终结果且只处理一次
        if (isLast && !resultReceived) {
            // Set before the UI work, so a repeated final callback never reaches the success or
            // failure path a second time.
            resultReceived = true;
            speechStatus.setText(R.string.identifying_tip);
            if (closeSpeechFab != null) {
                editTaskFab.show();
                closeSpeechFab.show();
            } else {
                editTaskImage.setVisibility(View.VISIBLE);
                closeSpeechImage.setVisibility(View.VISIBLE);
            }

            // 检查识别结果
            if (TextUtils.isEmpty(speechText)) {
                // Empty final text, null included, hides again the buttons just shown and
                // schedules the panel to close.
                showRecognizeFailed();
            } else if (speechLayout.getVisibility() == View.VISIBLE) {
                // Success is shown only if the panel is still visible, so a result arriving after
                // it closed leaves it closed.
                showRecognizeSuccess();
            }
        }
    }

    /**
     * Left empty: an idle state changes nothing on the panel.
     */
    @Override
    public void onSpeechIdle() {

    }

    /**
     * Opens the address picker; the chosen address goes through setAddress.
     */
    @OnClick(R.id.address_info)
    void addressInfo() {
        AddressChoiceDialog.newInstance()
                .setListener(address -> setAddress(address))
                .show(activity.getSupportFragmentManager(), "choiceProject");
    }

    /**
     * Closes the panel without saving a task.
     */
    @OnClick(R.id.close_speech_btn)
    void closeSpeech() {
        hideSpeechLayout();
    }

    /**
     * Drops the time and every highlight range, so updateTimeInfo takes its no-time branch and
     * strips all spans from the title, and buildTitle later receives empty ranges.
     */
    @OnClick(R.id.date_close)
    void dateClose() {
        taskTime = null;
        expressionStart = expressionEnd = noticeStart = noticeEnd = repeatStart = repeatEnd = 0;
        updateTimeInfo();
    }

    /**
     * Opens the time dialog with the current taskTime, hiding the keyboard meanwhile and restoring
     * it on either outcome. A time picked there replaces taskTime while the highlight ranges from
     * parsing stay, and the start expression passed back is not used.
     */
    @OnClick(R.id.date_info)
    void dateInfo() {
        KeyboardHelper.hideKeyboard(activity);
        TaskTimeSetDialog.newInstance()
                .setTaskTime(taskTime)
                .setCallback(new TaskTimeSetDialog.TimeSetCallback() {
                    @Override
                    public void onResult(TaskTime newTaskTime, String startExpression) {
                        taskTime = newTaskTime;
                        updateTimeInfo();
                        KeyboardHelper.restoreKeyboard(activity);
                    }

                    @Override
                    public void cancel() {
                        KeyboardHelper.restoreKeyboard(activity);
                    }
                })
                .show(activity.getSupportFragmentManager(), "choiceTime");
    }

    /**
     * Hands the draft to TaskExpandActivity instead of saving it: the task, any attachment JSON
     * under content and a TaskTime travel in the bundle, and the panel closes 1000 ms later.
     */
    @OnClick(R.id.edit_task_btn)
    void editTask() {
        Task task = new Task();
        String taskTitleString = taskTitle.getText().toString();
        // With the filter-date setting on, the title comes from NumberFormatUtils.buildTitle with
        // the text and the three highlight ranges; otherwise the text is used as typed.
        if (ConfigSettingAction.isFilterDate()) {
            task.setTitle(NumberFormatUtils.buildTitle(taskTitleString,
                    new int[]{expressionStart, expressionEnd},
                    new int[]{noticeStart, noticeEnd},
                    new int[]{repeatStart, repeatEnd}));
        } else {
            task.setTitle(taskTitleString);
        }
        task.setProject(project);
        if (taskAddress != null) {
            task.setAddressId(taskAddress.getAddressId());
        }
        if (taskGroup != null) {
            task.setGroupId(taskGroup.getGroupId());
        }

        // 应用默认值设置
        TaskDefaults.applyDefaults(task);

        Bundle bundle = new Bundle();
        bundle.putParcelable(Task.class.getSimpleName(), task);
        // The attachment list is serialized with Gson and then emptied, so a later editTask or
        // submitTask finds no data and doesn't pass the same audio again.
        if (recordFileAdapter != null && recordFileAdapter.getData().size() > 0) {
            bundle.putString("content", new Gson().toJson(recordFileAdapter.getData()));
            recordFileAdapter.setNewData(null);
        }
        // A parsed or chosen time wins; otherwise a TaskTime from TaskDefaults is added only when
        // applyDefaults left the task with a nonzero start time.
        if (taskTime != null) {
            bundle.putParcelable(TaskTime.class.getSimpleName(), taskTime);
        } else if (task.getStartTime() != 0) {
            // 如果有默认开始时间，创建TaskTime
            TaskTime defaultTaskTime = TaskDefaults.createDefaultTime();
            bundle.putParcelable(TaskTime.class.getSimpleName(), defaultTaskTime);
        }
        bundle.putBoolean("showKeyBoard", true);
        IntentUtils.startActivityWithBundle(activity, TaskExpandActivity.class, bundle);
        // Closing waits 1000 ms; an earlier hideSpeechLayout cancels that pending call through
        // DelayUtils.cancel.
        DelayUtils.postDelayed(this::hideSpeechLayout, 1000L);
    }

    /**
     * Saves the task directly. The project limit check comes first and, when it fails, shows the
     * VIP tip and returns with the panel still open; project must be non-null here.
     */
    public void submitTask() {
        if (!TaskRepository.isProjectWithinLimit(project.getProjectId())) {
            VipUtils.showVipTip(activity, activity.getString(R.string.vip_tip_task_title), activity.getString(R.string.vip_tip_task_content));
            return;
        }
        // 新建任务
        Task task = new Task();
        String taskTitleString = taskTitle.getText().toString();
        if (ConfigSettingAction.isFilterDate()) {
            task.setTitle(NumberFormatUtils.buildTitle(taskTitleString,
                    new int[]{expressionStart, expressionEnd},
                    new int[]{noticeStart, noticeEnd},
                    new int[]{repeatStart, repeatEnd}));
        } else {
            task.setTitle(taskTitleString);
        }
        task.setProject(project);
        if (taskGroup != null) {
            task.setGroupId(taskGroup.getGroupId());
        }
        if (taskAddress != null) {
            task.setAddressId(taskAddress.getAddressId());
        }
        // Time fields are copied onto the task, the start also saved as origin time and the notice
        // channel flags taken from taskTime.
        if (taskTime != null) {
            task.setStartTime(taskTime.getStartTime());
            task.setEndTime(taskTime.getEndTime());
            task.setOriginTime(taskTime.getStartTime());
            task.setNoticeInfo(taskTime.isAppNotice(), taskTime.isNoticeWechat(), taskTime.getEmailAddress(), taskTime.isContinueNotice());
        }
        // Attachments go into a TaskContent saved first so its id can be set on the task; the file
        // list is built before the adapter is emptied, because getAudioContentJson reads the same
        // data.
        if (recordFileAdapter != null && recordFileAdapter.getData().size() > 0) {
            String content = new Gson().toJson(recordFileAdapter.getData());
            TaskContent taskContent = new TaskContent();
            taskContent.setContent(content);
            taskContent.setFileList(getAudioContentJson());
            task.setContentId(TaskContentAction.saveTaskContent(taskContent));
            recordFileAdapter.setNewData(null);
        }

        // 应用默认值设置
        TaskDefaults.applyDefaults(task);

        // The id returned by saving is set on the TaskTime before TaskCloudSync uploads it; a
        // RefreshEvent is then posted on the default EventBus and the panel closes.
        long taskId = TaskRepository.saveOrInsertTask(task);
        if (taskTime != null) {
            taskTime.setTaskId(taskId);
            TaskCloudSync.uploadTaskTime(taskTime);
        }
        EventBus.getDefault().post(new RefreshEvent());
        hideSpeechLayout();
    }

    /**
     * Ends a running recording first so its file is stopped and listed, then closes the panel.
     */
    public void stopAndHide() {
        // 如果正在录音，停止录音
        if (recordTimer != null) {
            finishRecording();
        }
        hideSpeechLayout();
    }

    /**
     * Switches the record tip to the move hint and mirrors the cancel position: true sets
     * cancelled and shows the cancel text in red, false clears it and restores the grey hint.
     * Because cancelled gates onSpeechResult, results arriving while it is true are discarded.
     */
    public void setCancelHint(boolean showCancelHint) {
        speechRecordTip.setText(R.string.move_record_tip);
        if (showCancelHint) {
            cancelled = true;
            cancelTip.setText(R.string.cancel_speech_tip);
            cancelTip.setTextColor(SkinCompatResources.getColor(activity, R.color.red));
        } else {
            cancelled = false;
            cancelTip.setText(R.string.cancel_input_tip);
            cancelTip.setTextColor(SkinCompatResources.getColor(activity, R.color.darkGrey));
        }
    }

    /**
     * Empties the notice list; taskTime must be non-null, which holds while the notice row is
     * visible, since updateTimeInfo shows that row only in its non-null branch.
     */
    @OnClick(R.id.notice_close)
    void noticeClose() {
        taskTime.setTaskNotices(new ArrayList<>());
        updateTimeInfo();
    }

    /**
     * Tears the session down: clears the recognition listener and pending delays, stops any
     * recording, runs the reveal in reverse toward the host button, hides the action buttons and
     * resets text, icon and time. Project, group, address and attachment list are not reset here.
     */
    public void hideSpeechLayout() {
        // The listener is cleared first, so recognition callbacks arriving during the animation
        // don't change the closing panel.
        AbsorbedRecordHelper.getInstance(activity).setListener(null);

        // 取消延时任务
        DelayUtils.cancel();

        // 如果正在录音，停止录音和计时
        if (recordTimer != null) {
            // Unlike finishRecording, this stops recording without listing the file or changing
            // the status text.
            AudioRecorderManager.getInstance().stop();
            recordTimer.cancel();
            recordTimer = null;
            recordAnim.stopRipple();
        }

        // 反向播放出现动画
        if (!activity.isDestroyed()) {
            // When the activity is already destroyed the animation is skipped, and with it the end
            // callback that sets the panel to GONE.
            if (floatBall != null) {
                ViewAnimationHelper.getInstance(activity).fadeWithReveal(speechLayout,
                        0.5F,
                        floatBall.transformationLayout.getX(),
                        floatBall.transformationLayout.getY(),
                        false,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Visibility changes only when the animation ends, so
                                // isSpeechVisible still returns true while the panel closes.
                                speechLayout.setVisibility(View.GONE);
                                floatBall.getAddBtn().show();

                            }
                        });
            } else if (fastFloatBall != null) {
                ViewAnimationHelper.getInstance(activity).fadeWithReveal(speechLayout,
                        0.5F,
                        fastFloatBall.addBtn.getX(),
                        fastFloatBall.addBtn.getY(),
                        false,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                speechLayout.setVisibility(View.GONE);
                                fastFloatBall.showAddBtn();
                            }
                        });
            }
        }

        if (closeSpeechFab != null) {
            editTaskFab.hide();
            closeSpeechFab.hide();
        } else {
            editTaskImage.setVisibility(View.GONE);
            closeSpeechImage.setVisibility(View.GONE);
        }
        speechText = null;

        iconRes = R.mipmap.ic_add;
        if (floatBall != null) {
            floatBall.getAddBtn().setImageResource(iconRes);
        } else if (fastFloatBall != null) {
            fastFloatBall.getAddBtn().setImageResource(iconRes);
        }
        // Clearing the time means the next parse starts from a fresh TaskTime.
        taskTime = null;
    }

    /**
     * Builds a Gson JSON list holding the local path without parent and the remote path of each
     * audio item in the attachment list, or returns null when there is none; recordFileAdapter
     * must be non-null.
     */
    public String getAudioContentJson() {
        if (recordFileAdapter.getData().size() > 0) {
            Gson gson = new Gson();
            List<FileInfo> audioFiles = new ArrayList<>();
            for (int i = 0; i < recordFileAdapter.getData().size(); i++) {
                BaseContent baseContent = recordFileAdapter.getItem(i);
                if (baseContent instanceof AudioContent) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setLocalPath(((BaseFileContent) baseContent).getLocalPathNoParent());
                    fileInfo.setRemotePath(((BaseFileContent) baseContent).getRemotePath());
                    audioFiles.add(fileInfo);
                }
            }
            if (audioFiles.size() > 0) {
                return gson.toJson(audioFiles);
            }
        }
        return null;
    }

    @OnClick(R.id.project_info)
    void projectInfo() {
        ProjectGroupChoicePopup projectGroupChoicePopup = new ProjectGroupChoicePopup(activity, project);
        // The popup offers only groups while the soft keyboard is hidden and the full project
        // choice while it is shown.
        projectGroupChoicePopup.setGroupOnly(!KeyboardUtils.isSoftInputVisible(activity));
        projectGroupChoicePopup.setListener((project, taskGroup1) -> setProjectAndGroup(project, taskGroup1));
        projectGroupChoicePopup.showBelowRight(projectInfo);
    }

    /**
     * Removes the repeat; updateTimeInfo then strips its highlight and resets the repeat range.
     * taskTime must be non-null here.
     */
    @OnClick(R.id.repeat_close)
    void repeatClose() {
        taskTime.setTaskRepeat(null);
        updateTimeInfo();
    }

    /**
     * Stop button during recording; finishRecording needs the timer still set.
     */
    @OnClick(R.id.speech_stop)
    void speechStop() {
        finishRecording();
    }

    /**
     * True from showSpeechLayout until the hide animation ends, not only until hiding starts.
     */
    public boolean isSpeechVisible() {
        return speechLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the record tip text that setCancelHint replaces with the move hint.
     */
    public void showRecordTip() {
        speechRecordTip.setText(R.string.record_tip);
    }

    /**
     * 松手结束：正在录音时结束录音，否则停止收音，识别结果随后由 onSpeechResult 送达
     */
    public void stopRecording() {
        if (recordTimer != null) {
            finishRecording();
        } else {
            AbsorbedRecordHelper.getInstance(activity).stopRecording();
        }
    }

    /**
     * 同 {@link #stopRecording()}
     */
    public void stopRecord() {
        stopRecording();
    }

    /**
     * 同 {@link #stopRecording()}
     */
    public void finishSpeech() {
        stopRecording();
    }

    /**
     * 取消语音输入，同 {@link #setCancelled(boolean)} 传 true
     */
    public void cancelRecord() {
        setCancelled(true);
    }

    /**
     * 同 {@link #setCancelHint(boolean)}
     */
    public void setCancelState(boolean cancel) {
        setCancelHint(cancel);
    }

    /**
     * 显示识别成功（可提交）或识别失败的状态
     */
    public void handleResult(boolean success) {
        // Calls the success or failure view directly, without the resultReceived, cancelled and
        // visibility checks that onSpeechResult applies.
        if (success) {
            showRecognizeSuccess();
        } else {
            showRecognizeFailed();
        }
    }

    /**
     * 提交识别出的任务，同 {@link #submitTask()}
     */
    public void confirm() {
        submitTask();
    }

    /**
     * 放弃识别结果并关闭，同 {@link #hideSpeechLayout()}
     */
    public void discard() {
        hideSpeechLayout();
    }
}
