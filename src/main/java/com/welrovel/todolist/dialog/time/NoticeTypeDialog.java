/*
 * Lets the user choose which reminder channels are on (app, WeChat and email) and whether
 * reminders continue, then hands the choice to a listener. Callers seed the state through the
 * chained setters before the view exists. Toggle taps flip a flag and repaint the rows from the
 * fields. The WeChat and email toggles require VipUtils.isVip(), and email also needs an address,
 * which can come from setEmail, the edit dialog, or a fallback lookup in refreshViews. confirmBtn
 * reports the flags, with the address standing in for the email flag, and then dismisses the
 * dialog.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;
import com.welrovel.todolist.database.action.NoticeConfigActions;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.manager.VipUtils;

import base.BaseDialog;

public class NoticeTypeDialog extends BaseDialog {

    @BindView(R.id.app_tick)
    ImageView appTick;
    @BindView(R.id.wechat_tick)
    ImageView wechatTick;
    @BindView(R.id.email_tick)
    ImageView emailTick;
    @BindView(R.id.email_info)
    TextView emailInfo;
    @BindView(R.id.notice_continued_text)
    TextView noticeContinuedText;
    @BindView(R.id.notice_continued_icon)
    ImageView noticeContinuedIcon;
    @BindView(R.id.change_email_text)
    TextView changeEmailText;
    @BindView(R.id.app_notice_layout)
    RelativeLayout appNoticeLayout;
    @BindView(R.id.notice_wechat_layout)
    RelativeLayout noticeWechatLayout;
    @BindView(R.id.notice_email_layout)
    RelativeLayout noticeEmailLayout;

    /**
     * The four flags and email are working copies. The setters seed them before showing, taps
     * change them, and confirmBtn reports them.
     */
    private boolean appNoticeEnabled;
    private boolean wechatEnabled;
    private boolean emailEnabled;
    /**
     * When this is empty, refreshViews may fill it from stored config or from the current user.
     */
    private String email;
    private boolean continuedEnabled;
    private OnNoticeTypeConfirmListener listener;

    public static NoticeTypeDialog newInstance() {
        return new NoticeTypeDialog();
    }

    private void dismissDialog() {
        dismiss();
    }

    public interface OnNoticeTypeConfirmListener {
        void onConfirm(boolean appNoticeEnabled, boolean wechatEnabled, String email, boolean continuedEnabled);
    }

    @OnClick(R.id.app_notice_layout)
    void appNoticeLayout() {
        // The app toggle has no precondition, unlike the WeChat and email toggles.
        appNoticeEnabled = !appNoticeEnabled;
        refreshViews();
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
    }

    @OnClick(R.id.change_email_text)
    void changeEmail() {
        // The new address is checked for emptiness and then by RegexUtils.isEmail; only a value that passes
        // both replaces email.
        CommonEditDialog.newInstance(getString(R.string.email_set), email, getString(R.string.email_set_hint), 1)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort(R.string.email_set_hint);
                            return;
                        }
                        if (!RegexUtils.isEmail(content)) {
                            ToastUtils.showShort(R.string.current_email_set_tip);
                            return;
                        }
                        // A new address does not turn email on; emailEnabled keeps its value.
                        email = content;
                        refreshViews();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "edit_name");

    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (listener != null) {
            // The warning only informs: the listener is still called with the chosen values. It
            // appears only when a listener is set.
            if ((wechatEnabled || emailEnabled) && !ConfigSettingCloudAction.isRemoteSync()) {
                ToastUtils.showShort("未开启云备份，微信和邮件提醒将失效");
            }
            // The address is passed only when emailEnabled is true, otherwise an empty string, so
            // the listener gets no separate email flag.
            listener.onConfirm(appNoticeEnabled, wechatEnabled, emailEnabled ? email : "", continuedEnabled);
        }
        dismissDialog();
    }

    @OnClick(R.id.notice_continued)
    void noticeContinued() {
        continuedEnabled = !continuedEnabled;
        updateContinuedView();
    }

    @OnClick(R.id.notice_email_layout)
    void noticeEmailLayout() {
        // A tap from a non-VIP user shows the VIP tip and leaves the state unchanged. A VIP tap
        // still needs an address before email can be turned on.
        if (VipUtils.isVip()) {
            // A null or empty address blocks enabling. The address may already have been filled by
            // the fallback in refreshViews.
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showShort(R.string.email_set_tip);
                return;
            }
            emailEnabled = !emailEnabled;
            refreshViews();
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), getString(R.string.notice_type_email), getString(R.string.vip_email_notice_content));
        }
    }

    @OnClick(R.id.notice_wechat_layout)
    void noticeWechatLayout() {
        // The VIP check works as it does for email, but no address is needed.
        if (VipUtils.isVip()) {
            wechatEnabled = !wechatEnabled;
            refreshViews();
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(), getString(R.string.wechat_notice), getString(R.string.vip_wechat_notice_content));
        }
    }

    private void updateContinuedView() {
        if (continuedEnabled) {
            noticeContinuedIcon.setVisibility(View.VISIBLE);
            noticeContinuedText.setText(R.string.notice_continued);
        } else {
            noticeContinuedIcon.setVisibility(View.INVISIBLE);
            noticeContinuedText.setText(R.string.close_notice_continued);
        }
    }

    private void refreshViews() {
        // Each channel gets the dark background and its tick when on, and the light background
        // with no tick when off.
        if (appNoticeEnabled) {
            appNoticeLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
            appTick.setVisibility(View.VISIBLE);
        } else {
            appNoticeLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
            appTick.setVisibility(View.GONE);
        }
        if (wechatEnabled) {
            noticeWechatLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
            wechatTick.setVisibility(View.VISIBLE);
        } else {
            noticeWechatLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
            wechatTick.setVisibility(View.GONE);
        }
        if (emailEnabled) {
            noticeEmailLayout.setBackgroundResource(R.drawable.shape_bg_primary_light_dark);
            emailTick.setVisibility(View.VISIBLE);
        } else {
            noticeEmailLayout.setBackgroundResource(R.drawable.shape_bg_primary_light);
            emailTick.setVisibility(View.GONE);
        }

        // Fallback order when no address is held: NoticeConfigActions.getEmailAddress(), then the
        // current user's email. The first non-empty one is stored in email, but emailEnabled is
        // not changed.
        if (TextUtils.isEmpty(email)) {
            if (!TextUtils.isEmpty(NoticeConfigActions.getEmailAddress())) {
                email = NoticeConfigActions.getEmailAddress();
            } else if (!TextUtils.isEmpty(MyApplication.getInstance().getCurrentUser().getEmail())) {
                email = MyApplication.getInstance().getCurrentUser().getEmail();
            }
        }
        if (!TextUtils.isEmpty(email)) {
            emailInfo.setText(email);
            changeEmailText.setText(R.string.click_to_switch);
        } else {
            emailInfo.setText(R.string.email_not_set);
            changeEmailText.setText(R.string.click_to_set);
        }

        updateContinuedView();

        // The WeChat row is hidden, but wechatEnabled is still reported in confirmBtn. Nothing
        // here makes the row visible again.
        if (MyApplication.getInstance().isWechatHidden()) {
            noticeWechatLayout.setVisibility(View.GONE);
        }
    }

    public NoticeTypeDialog setAppNoticeEnabled(boolean appNoticeEnabled) {
        this.appNoticeEnabled = appNoticeEnabled;
        return this;
    }

    public NoticeTypeDialog setListener(OnNoticeTypeConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public NoticeTypeDialog setContinuedEnabled(boolean continuedEnabled) {
        this.continuedEnabled = continuedEnabled;
        return this;
    }

    /**
     * emailEnabled follows the argument: a non-empty address turns email on, and a null or empty
     * one turns it off.
     */
    public NoticeTypeDialog setEmail(String email) {
        this.email = email;
        this.emailEnabled = !TextUtils.isEmpty(email);
        return this;
    }

    public NoticeTypeDialog setWechatEnabled(boolean wechatEnabled) {
        this.wechatEnabled = wechatEnabled;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_notice_type, container, false);
        ButterKnife.bind(this, inflate);
        // refreshViews runs after binding, so the first display reflects the values passed to the
        // setters.
        refreshViews();
        return inflate;
    }


    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the value from ScreenUtils.getScreenWidth() less ConvertUtils.dp2px(60f). Unlike NoticeSelfDialog, this one
        // closes on back or an outside tap without calling the listener.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
