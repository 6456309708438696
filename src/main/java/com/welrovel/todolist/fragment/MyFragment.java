/*
 * Shows the profile tab: the user's name, avatar, membership state, days since registration, a
 * themed background, an optional promotion entry and links to other screens. onResume fills the
 * header once, while every onStart refreshes user details and the background and fetches the
 * promotion list. The list is cached as JSON in SharedPreferences, and both showActivityEntry and
 * the entry's click handler read that cache, so what is shown and what a tap opens stay in step.
 */
package com.welrovel.todolist.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import theme.ThemeManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.ActivityListActivity;
import com.welrovel.todolist.activities.ActivityWebViewActivity;
import com.welrovel.todolist.activities.FastTaskActivity;
import com.welrovel.todolist.activities.WebViewActivity;
import com.welrovel.todolist.activities.data.DataManagerActivity;
import com.welrovel.todolist.activities.login.GoogleEmailSettingActivity;
import com.welrovel.todolist.activities.login.LoginActivity;
import com.welrovel.todolist.activities.login.UserInfoActivity;
import com.welrovel.todolist.activities.project.ProjectManagerActivity;
import com.welrovel.todolist.activities.setting.AboutUsActivity;
import com.welrovel.todolist.activities.setting.NoticeAndVoiceActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.activities.setting.SettingActivity;
import com.welrovel.todolist.activities.setting.WidgetSettingActivity;
import com.welrovel.todolist.activities.tag.TagManagerActivity;
import com.welrovel.todolist.activities.theme.ThemeActivity;
import com.welrovel.todolist.database.action.ThemeBackgroundHelper;
import com.welrovel.todolist.database.action.ThemeSettingHelper;
import com.welrovel.todolist.database.entity.ThemeBackground;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.FeedbackDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.ActivityInfo;
import com.welrovel.todolist.http.httpUtils.ActivityBaseJson;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends Fragment {

    /**
     * Preference key for the cached promotion JSON; an empty string means no promotions, which
     * hides the entry.
     */
    private static final String KEY_ACTIVITY_LIST_JSON = "activity_list_json";

    @BindView(R.id.content_layout)
    public LinearLayout contentLayout;
    @BindView(R.id.nick_name)
    public TextView nickName;
    @BindView(R.id.record_day_num)
    public TextView recordDayNum;
    @BindView(R.id.photo_image)
    public RoundedImageView photoImage;
    @BindView(R.id.photo_vip_icon)
    public ImageView photoVipIcon;
    @BindView(R.id.open_vip_layout)
    public LinearLayout openVipLayout;
    @BindView(R.id.my_bg)
    public LinearLayout myBg;
    @BindView(R.id.data_layout)
    public LinearLayout dataLayout;
    @BindView(R.id.user_guide)
    public RelativeLayout userGuide;
    @BindView(R.id.filing_number)
    public TextView filingNumber;
    @BindView(R.id.activity_entry)
    public RelativeLayout activityEntry;
    @BindView(R.id.activity_entry_name)
    public TextView activityEntryName;

    /**
     * Makes showRecordDays run only on this instance's first resume; later resumes leave the
     * header as it was.
     */
    private boolean firstResume = true;

    public MyFragment() {

    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields and attaches the @OnClick handlers, so no
        // field is usable before this returns.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            showRecordDays();
        }
    }

    /**
     * 展示使用时间
     */
    private void showRecordDays() {
        // 内容区域偏移状态栏高度
        contentLayout.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight(),
                0, SizeUtils.dp2px(50));
        // The padding above falls back to 24dp when the status bar height reads 0. With no
        // signed-in user, login opens and the host finishes, but the visibility step below still
        // runs.
        User user = MyApplication.getInstance().getCurrentUser();
        if (user == null) {
            ActivityUtils.startActivity(getActivity(), LoginActivity.class);
            getActivity().finish();
        } else {
            // Defaults to 1, so a register time of 0 still shows day 1.
            int registerDays = 1;
            if (user.getRegisterTime() != 0) {
                // 注册时间转换为天数
                registerDays = (int) Math.ceil((System.currentTimeMillis() - user.getRegisterTime()) / (24 * 60 * 60 * 1000d));
                // Elapsed days are rounded up: registering 36 hours ago gives ceil(1.5) = 2. A
                // register time in the future gives 0 or less, which is clamped to 1.
                if (registerDays <= 0) {
                    registerDays = 1;
                }
            }
            recordDayNum.setText(getString(R.string.record_day_num, registerDays));
            // Letter spacing is in ems: Chinese text gets half an em, other languages none.
            if (LanguageUtils.isChinese()) {
                recordDayNum.setLetterSpacing(0.5f);
            } else {
                recordDayNum.setLetterSpacing(0.0f);
            }
        }
        // 隐藏网站备案信息
        if (MyApplication.getInstance().isOverseasVersion()) {
            // Overseas builds hide both the filing number and the user guide. Otherwise only the
            // filing number is forced visible, and the guide keeps its layout visibility.
            filingNumber.setVisibility(View.GONE);
            userGuide.setVisibility(View.GONE);
        } else {
            filingNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 刷新用户信息
        refreshUserInfo();
        loadActivityInfo();
    }

    private void loadActivityInfo() {
        // The request is asynchronous; its callbacks update the cache and the entry later.
        HttpManager.getInstance().getActivityInfo(new Callback<ActivityBaseJson<List<ActivityInfo>>>() {
            @Override
            public void onResponse(Call<ActivityBaseJson<List<ActivityInfo>>> call, Response<ActivityBaseJson<List<ActivityInfo>>> response) {
                // A missing body or a nonzero code returns early, leaving both the cache and the
                // entry as they were.
                if (response.body() == null || response.body().getCode() != 0) {
                    return;
                }
                List<ActivityInfo> activityInfoList = response.body().getResult();
                // An empty or null result writes the empty string, so showActivityEntry hides the
                // entry.
                if (activityInfoList != null && !activityInfoList.isEmpty()) {
                    String activityListJson = new Gson().toJson(activityInfoList);
                    SPUtils.getInstance().put(KEY_ACTIVITY_LIST_JSON, activityListJson);
                } else {
                    SPUtils.getInstance().put(KEY_ACTIVITY_LIST_JSON, "");
                }
                showActivityEntry();
            }

            @Override
            public void onFailure(Call<ActivityBaseJson<List<ActivityInfo>>> call, Throwable t) {
                // On failure the entry is rebuilt from the last successful response still in the
                // cache.
                showActivityEntry();
            }
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        User user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            // Only member type NORMAL shows the upgrade panel and hides the badge; any other
            // value, including null, does the reverse. The constant is the receiver, so a null
            // type is not dereferenced.
            if ("NORMAL".equals(user.getMemberType())) {
                openVipLayout.setVisibility(View.VISIBLE);
                photoVipIcon.setVisibility(View.GONE);
            } else {
                openVipLayout.setVisibility(View.GONE);
                photoVipIcon.setVisibility(View.VISIBLE);
            }
            nickName.setText(user.getNickName());
            LanguageUtils.loadAvatar(getContext(), user.getAvatar(), photoImage);
        }
        // 恢复个人中心背景
        updateBackgroundByTheme();
    }

    private void updateBackgroundByTheme() {
        // The seasonal themes and darkFirefly each have their own background and are checked
        // before night mode, so they apply whatever the night setting. Only other themes choose
        // between the night and day defaults.
        if (ThemeManager.getInstance().getTheme().equals("spring")) {
            applyBackgroundDelayed("bg_main_spring");
        } else if (ThemeManager.getInstance().getTheme().equals("summer")) {
            applyBackgroundDelayed("bg_main_summer");
        } else if (ThemeManager.getInstance().getTheme().equals("autumn")) {
            applyBackgroundDelayed("bg_main_autumn");
        } else if (ThemeManager.getInstance().getTheme().equals("winter")) {
            applyBackgroundDelayed("bg_main_winter");
        } else if (ThemeManager.getInstance().getTheme().equals("darkFirefly")) {
            applyBackgroundDelayed("bg_main_night");
        } else if (MyApplication.getInstance().isNightMode()) {
            applyBackgroundDelayed("ic_my_bg_night");
        } else {
            applyBackgroundDelayed("ic_my_bg");
        }
    }

    private void showActivityEntry() {
        String activityListJson = SPUtils.getInstance().getString(KEY_ACTIVITY_LIST_JSON, "");
        if (TextUtils.isEmpty(activityListJson)) {
            activityEntry.setVisibility(View.GONE);
            return;
        }
        // Parsed from the cache rather than from a response, which is what lets onFailure use it.
        List<ActivityInfo> activityInfoList = new Gson().fromJson(
                activityListJson,
                new TypeToken<List<ActivityInfo>>() {}.getType()
        );
        if (activityInfoList == null || activityInfoList.isEmpty()) {
            activityEntry.setVisibility(View.GONE);
            return;
        }
        // A single promotion shows the entry only when it is useful, labelled with its name. Two
        // or more always show it with a fixed label, whatever each item's usefulness.
        if (activityInfoList.size() == 1) {
            ActivityInfo activityInfo = activityInfoList.get(0);
            if (activityInfo.isUseful()) {
                activityEntry.setVisibility(View.VISIBLE);
                activityEntryName.setText(activityInfo.getName());
            } else {
                activityEntry.setVisibility(View.GONE);
            }
        } else {
            activityEntry.setVisibility(View.VISIBLE);
            activityEntryName.setText("更多活动");
        }
    }

    private void applyBackground(String drawableName) {
        // This runs half a second after it is scheduled, so the fragment may have detached or its
        // activity closed in between; either case skips the work.
        if (getContext() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        // The image is found by name through ImageUtils.getMipmapId, decoded, then rounded with a
        // 15dp corner radius.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ImageUtils.getMipmapId(getActivity(), drawableName));
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(SizeUtils.dp2px(15));
        // 当前主题背景
        long id = ThemeSettingHelper.getLastBackground();
        ThemeBackground themeBackground;
        // An id of 0 means no background is saved, so no content alpha applies.
        if (id != 0) {
            themeBackground = ThemeBackgroundHelper.findBackgroundById(id);
        } else {
            themeBackground = null;
        }
        Drawable vipBackground = openVipLayout.getBackground();
        // 內容透明度
        if (themeBackground != null) {
            // Content alpha is a percentage scaled to 0–255 with integer math: 60 gives 60 × 255 /
            // 100 = 153. Both the background and the upgrade panel take it.
            roundedBitmapDrawable.setAlpha(themeBackground.getContentAlpha() * 255 / 100);
            vipBackground.setAlpha(themeBackground.getContentAlpha() * 255 / 100);
        } else {
            // Without a saved background the upgrade panel is made fully opaque, and the rounded
            // background keeps its default alpha.
            vipBackground.setAlpha(255);
        }
        openVipLayout.setBackground(vipBackground);
        myBg.setBackground(roundedBitmapDrawable);
    }

    private void applyBackgroundDelayed(String drawableName) {
        // Waits 500 ms through DelayUtils; this gap is why applyBackground rechecks that the
        // fragment is attached.
        DelayUtils.runDelayed(() -> applyBackground(drawableName), 500);
    }

    @OnClick(R.id.project_manager)
    void projectManager() {
        ActivityUtils.startActivity(ProjectManagerActivity.class);
    }

    @OnClick(R.id.tag_manager)
    void tagManager() {
        ActivityUtils.startActivity(TagManagerActivity.class);
    }

    @OnClick(R.id.data_manager)
    void dataManager() {
        ActivityUtils.startActivity(DataManagerActivity.class);
    }

    @OnClick(R.id.photo_image)
    void photoImage() {
        // Accounts signed in with Google email get their own settings screen; all others open the
        // general user info screen.
        if (MyApplication.getInstance().isGoogleEmailLogin()) {
            ActivityUtils.startActivity(GoogleEmailSettingActivity.class);
        } else {
            ActivityUtils.startActivity(UserInfoActivity.class);
        }
    }

    @OnClick(R.id.theme_manager)
    void themeManager() {
        ActivityUtils.startActivity(
                ThemeActivity.class);
    }

    @OnClick(R.id.notice_and_voice)
    void noticeAndVoice() {
        ActivityUtils.startActivity(NoticeAndVoiceActivity.class);
    }

    @OnClick(R.id.more_setting)
    void moreSetting() {
        ActivityUtils.startActivity(SettingActivity.class);
    }

    @OnClick(R.id.widget_setting)
    void widgetSetting() {
        ActivityUtils.startActivity(WidgetSettingActivity.class);
    }

    @OnClick(R.id.about_us)
    void aboutUs() {
        ActivityUtils.startActivity(AboutUsActivity.class);
    }

    @OnClick(R.id.evaluate)
    void evaluate() {
        LanguageUtils.goToEvaluate(getActivity());
    }

    @OnClick(R.id.open_vip)
    void openVip() {
        ActivityUtils.startActivity(OpenVipActivity.class);
    }

    @OnClick(R.id.activity_entry)
    void activityEntryClick() {
        // Reads the same cached JSON as showActivityEntry, so a tap opens what the entry currently
        // shows. A hidden entry receives no taps.
        String activityListJson = SPUtils.getInstance().getString(KEY_ACTIVITY_LIST_JSON, "");
        if (TextUtils.isEmpty(activityListJson)) {
            return;
        }
        List<ActivityInfo> activityInfoList = new Gson().fromJson(
                activityListJson,
                new TypeToken<List<ActivityInfo>>() {}.getType()
        );
        if (activityInfoList == null || activityInfoList.isEmpty()) {
            return;
        }
        // One promotion opens directly in a web view with its url and name. Several open a list
        // screen that receives the raw JSON under activityListJson.
        if (activityInfoList.size() == 1) {
            ActivityInfo activityInfo = activityInfoList.get(0);
            Bundle bundle = new Bundle();
            bundle.putString("url", activityInfo.getUrl());
            bundle.putString("name", activityInfo.getName());
            IntentUtils.startActivityWithBundle(getActivity(), ActivityWebViewActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("activityListJson", activityListJson);
            IntentUtils.startActivityWithBundle(getActivity(), ActivityListActivity.class, bundle);
        }
    }

    @OnClick(R.id.user_guide)
    void userGuide() {
        Bundle bundle = new Bundle();
        // Opens the fixed guide page in the in-app web view, titled from a string resource.
        bundle.putString("url", "https://guide.example/index.html");
        bundle.putString("title", getString(R.string.user_guide_title));
        IntentUtils.startActivityWithBundle(getActivity(), WebViewActivity.class, bundle);
    }

    @OnClick(R.id.fast_task)
    void fastTask() {
        ActivityUtils.startActivity(FastTaskActivity.class);
    }

    @OnClick(R.id.feed_back)
    void feedBack() {
        // Needs an attached FragmentActivity; the dialog is shown under the tag feedback.
        FeedbackDialog.newInstance().show(getActivity().getSupportFragmentManager(), "feedback");
    }

    @OnClick(R.id.filing_number)
    void filingNumber() {
        // Copies the fixed registration text and confirms with a toast before opening the lookup
        // page.
        ClipboardUtils.copyText("\u6d59ICP\u59072022020351\u53f7-2A");
        ToastUtils.showShort(R.string.copy_filing_number_tip);
        Uri toolsUrl = Uri.parse("https://beian.miit.gov.cn");
        Intent intentMainToTools = new Intent(Intent.ACTION_VIEW, toolsUrl);
        // Started from ActivityUtils' top activity with ACTION_VIEW, so any app that handles the
        // address can open it.
        ActivityUtils.getTopActivity().startActivity(intentMainToTools);
    }
}
