/*
 * Shows the signed-in account and sends every change to the server through HttpManager. Replies
 * that carry a user go to UserCallback, which stores it and redraws the screen through saveUser.
 * Replies that only say yes or no go to RefreshCallback, which asks for the user again and ends in
 * the same place. Steps that need a code or typed text use sendCode and askText from
 * BaseAccountActivity, chained so that each answer opens the next step. The avatar runs from the
 * gallery and cropper, through onActivityResult, to an upload, and only then to the server call.
 */
package com.welrovel.todolist.activities.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.GalleryActivity;
import com.welrovel.todolist.activities.setting.OpenVipActivity;
import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.OpenInfo;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.popup.UserInfoMorePopup;
import com.welrovel.todolist.utils.ImageUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * The signed-in user's account: avatar, nickname, e-mail, the linked WeChat, QQ and Weibo
 * accounts, membership, password, sign-out and (from the menu on the right) closing the
 * account. Every change goes through the app's server, and the user it sends back is stored as
 * the current user.
 */
public class UserInfoActivity extends BaseAccountActivity {

    /**
     * Marks the avatar picker's result in onActivityResult.
     */
    private static final int REQUEST_AVATAR = 11;

    @BindView(R.id.photo_image)
    RoundedImageView photoImage;
    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.email_status)
    TextView emailStatus;
    @BindView(R.id.wechat_name)
    TextView wechatName;
    @BindView(R.id.wechat_status)
    TextView wechatStatus;
    @BindView(R.id.qq_name)
    TextView qqName;
    @BindView(R.id.qq_status)
    TextView qqStatus;
    @BindView(R.id.weibo_name)
    TextView weiboName;
    @BindView(R.id.weibo_status)
    TextView weiboStatus;
    @BindView(R.id.vip_info)
    TextView vipInfo;
    @BindView(R.id.password_layout)
    RelativeLayout passwordLayout;
    @BindView(R.id.third_party_layout)
    LinearLayout thirdPartyLayout;

    /**
     * Built on the first tap of the right icon and reused afterwards.
     */
    private UserInfoMorePopup morePopup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_more;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The screen needs a signed-in user; without one it closes before any view is filled.
        if (MyApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        // Everything is read from the current user, so calling this again after the user is
        // replaced redraws the whole screen.
        User user = MyApplication.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        LanguageUtils.loadAvatar(this, user.getAvatar(), photoImage);
        nickName.setText(user.getNickName());
        if (TextUtils.isEmpty(user.getEmail())) {
            email.setText("");
            emailStatus.setText(R.string.email_not_set);
            // Without an e-mail account there is no password to change.
            passwordLayout.setVisibility(View.GONE);
        } else {
            email.setText(user.getEmail());
            emailStatus.setText(R.string.is_set);
            passwordLayout.setVisibility(View.VISIBLE);
        }
        updateOpenInfo(user, "WECHAT", wechatName, wechatStatus);
        updateOpenInfo(user, "QQ", qqName, qqStatus);
        updateOpenInfo(user, "WEIBO", weiboName, weiboStatus);
        // The linked accounts exist only in the domestic build.
        thirdPartyLayout.setVisibility(MyApplication.getInstance().isOverseas() ? View.GONE : View.VISIBLE);
        // Membership shows one of three texts: none when the user is not a member; the never-ends
        // text for a permanent member or one with an expiry of 0; otherwise the expiry date as
        // year, month and day.
        if (!VipUtils.isVip()) {
            vipInfo.setText(R.string.none);
        } else if (User.PERMANENT.equals(user.getMemberType()) || user.getMemberExpiredTime() == 0) {
            vipInfo.setText(R.string.never_end);
        } else {
            vipInfo.setText(getString(R.string.mcp_expire_at, TimeUtils.millis2String(user.getMemberExpiredTime(), "yyyy-MM-dd")));
        }
    }

    private void updateOpenInfo(User user, String type, TextView nameView, TextView statusView) {
        // Each linked service shows its account's nickname when a link of that type exists, and
        // otherwise an empty name with the not-set status.
        OpenInfo openInfo = findOpenInfo(user, type);
        if (openInfo == null) {
            nameView.setText("");
            statusView.setText(R.string.not_set);
        } else {
            nameView.setText(openInfo.getOpenNickName());
            statusView.setText(R.string.is_set);
        }
    }

    @Nullable
    private static OpenInfo findOpenInfo(User user, String type) {
        // A user with no link list is treated as having no links.
        if (user == null || user.getOpenInfos() == null) {
            return null;
        }
        // The first link whose type matches is used. The type strings are the same ones passed
        // from updateViews and openLayout.
        for (OpenInfo openInfo : user.getOpenInfos()) {
            if (type.equals(openInfo.getType())) {
                return openInfo;
            }
        }
        return null;
    }

    /**
     * Stores the user the server sent back and shows it.
     */
    private void saveUser(User user) {
        if (user == null) {
            return;
        }
        // The reply is saved first and the current user is then reloaded from the store, so the
        // in-memory user matches what was stored.
        UserAction.saveUser(user);
        MyApplication.getInstance().currentUser = UserAction.getCurrentUser();
        updateViews();
    }

    /**
     * Loads the user again from the server, for changes whose reply carries no user.
     */
    private void refreshUser() {
        // The reply is handled by UserCallback, so a refresh ends in saveUser like any other
        // change.
        HttpManager.getInstance().getUserInfo(new UserCallback());
    }

    /**
     * Changes the password: asks for the old one and then the new one.
     */
    @OnClick(R.id.password_layout)
    void passwordLayout() {
        // changePassword belongs to the base account screen.
        changePassword();
    }

    @OnClick(R.id.user_vip)
    void userVip() {
        ActivityUtils.startActivity(OpenVipActivity.class);
    }

    /**
     * The menu on the right offers closing the account; an e-mail account confirms it with a code
     * sent to the address, the others close at once.
     */
    @OnClick(R.id.right_icon)
    void rightIcon() {
        if (morePopup == null) {
            morePopup = new UserInfoMorePopup(this);
            morePopup.setListener(new UserInfoMorePopup.AccountTypeCallback() {
                @Override
                public void onEmailAccount() {
                    // An e-mail account passes no address and the USER_DESTROY scene. The close
                    // request is sent only after a code is entered, and it carries that code.
                    sendCode(null, "USER_DESTROY", code -> HttpManager.getInstance().destroyUser(code, new DestroyCallback()));
                }

                @Override
                public void onWechatAccount() {
                    // The other account types send the close request with no code.
                    HttpManager.getInstance().destroyUser(new DestroyCallback());
                }

                @Override
                public void onWeiboAccount() {
                    HttpManager.getInstance().destroyUser(new DestroyCallback());
                }

                @Override
                public void onDefaultAccount() {
                    HttpManager.getInstance().destroyUser(new DestroyCallback());
                }
            });
        }
        // The menu drops down under the tool bar's right icon.
        morePopup.showAsDropDown(findViewById(R.id.right_icon));
    }

    /**
     * Signs out on the server, then ends the session here whatever the server answered.
     */
    @OnClick(R.id.login_out)
    void loginOut() {
        CommonTipDialog.newInstanceWithCancel(getString(R.string.tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // signOut belongs to the base account screen.
                        signOut();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "login_out");
    }

    /**
     * Picks and crops an image for the avatar; onActivityResult uploads it.
     */
    @OnClick(R.id.head_layout)
    void headLayout() {
        Bundle bundle = new Bundle();
        // The gallery is asked for one image, cropped and without preview, and the permission tip
        // is passed as requestInfo.
        bundle.putBoolean("crop", true);
        bundle.putBoolean("preview", false);
        bundle.putInt("maxChoiceNum", 1);
        bundle.putString("requestInfo", getString(R.string.permission_image_tip));
        // The cropped result comes back under REQUEST_AVATAR.
        IntentUtils.startActivityForResultWithBundle(this, GalleryActivity.class, bundle, REQUEST_AVATAR);
    }

    @OnClick(R.id.nickname_layout)
    void nicknameLayout() {
        User user = MyApplication.getInstance().getCurrentUser();
        // The current nickname fills the box, or it starts empty without a user. The server
        // replies with a user, which UserCallback stores.
        askText(getString(R.string.rename), user == null ? "" : user.getNickName(), getString(R.string.rename_hint), InputType.TYPE_CLASS_TEXT,
                name -> HttpManager.getInstance().updateUserNickName(name, new UserCallback()));
    }

    /**
     * Links an e-mail account (address, code sent to it, password) or, when one is linked,
     * unlinks it with a code.
     */
    @OnClick(R.id.email_layout)
    void emailLayout() {
        User user = MyApplication.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getEmail())) {
            // Binding runs in three steps, each opened by the answer to the one before: the
            // address, then the code sent to it, then the password.
            askText(getString(R.string.email_set), "", getString(R.string.email_set_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, address -> {
                // An address that fails the check stops here, with the hint shown as the message,
                // and no code is sent.
                if (!RegexUtils.isEmail(address)) {
                    ToastUtils.showShort(R.string.email_set_hint);
                    return;
                }
                // The code is sent to the new address under the USER_BIND_EMAIL scene. The bind
                // reply is only yes or no, so RefreshCallback reloads the user to show the
                // address.
                sendCode(address, "USER_BIND_EMAIL", code -> askText(getString(R.string.email_set), "", getString(R.string.input_content_tip),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        password -> HttpManager.getInstance().bindEmail(address, password, code, new RefreshCallback())));
            });
        } else {
            // Unbinding passes no address and needs only the code. The reloaded user then has no
            // e-mail, which also hides the password row.
            sendCode(null, "USER_UNBIND_EMAIL", code -> HttpManager.getInstance().unbindEmail(code, new RefreshCallback()));
        }
    }

    @OnClick(R.id.wechat_layout)
    void wechatLayout() {
        openLayout("WECHAT");
    }

    @OnClick(R.id.qq_layout)
    void qqLayout() {
        openLayout("QQ");
    }

    @OnClick(R.id.weibo_layout)
    void weiboLayout() {
        openLayout("WEIBO");
    }

    /**
     * Unlinks a linked third-party account after a confirmation. Linking a new one needs that
     * service's sign-in, which this build does not have.
     */
    private void openLayout(String type) {
        // Only a linked account can be acted on; without a link of this type the toast is shown
        // and nothing is sent.
        OpenInfo openInfo = findOpenInfo(MyApplication.getInstance().getCurrentUser(), type);
        if (openInfo == null) {
            ToastUtils.showShort(R.string.view_mode_not_support);
            return;
        }
        CommonTipDialog.newInstanceWithCancel(getString(R.string.tip), getString(R.string.confirm), getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The unlink is sent with the service type and the linked account's open
                        // id. The reply is a user, which UserCallback stores.
                        HttpManager.getInstance().unbindOpen(type, openInfo.getOpenId(), new UserCallback());
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "unbind_" + type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null) {
            // UCrop reads the cropped image's URI from the result; without one nothing is
            // uploaded.
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                uploadAvatar(UriUtils.uri2File(resultUri));
            }
        }
    }

    /**
     * Scales the cropped image down, uploads it to the image store and sets its address as the
     * avatar.
     */
    private void uploadAvatar(File file) {
        User user = MyApplication.getInstance().getCurrentUser();
        // Nothing happens without a file or a signed-in user, because the object key needs the
        // user id.
        if (file == null || user == null) {
            return;
        }
        Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(file);
        if (bitmap == null) {
            ToastUtils.showShort(R.string.image_not_exist);
            return;
        }
        // The key is the avatar folder, then the user id directly followed by the current millis,
        // then .jpg, so every upload gets a new key.
        String objectKey = "avatar/" + user.getUserId() + System.currentTimeMillis() + ".jpg";
        // The scaled copy is kept locally under the same path as the key before it is uploaded.
        String localFilePath = AppConfig.filesDir + "/" + objectKey;
        // The image is scaled to 200 by 200 and saved as JPEG.
        com.blankj.utilcode.util.ImageUtils.save(ImageUtils.scaleToSize(bitmap, 200, 200), localFilePath, Bitmap.CompressFormat.JPEG);
        OssFileManager.getInstance().uploadFile(this, objectKey, localFilePath, new OssFileManager.TransferCallback() {
            @Override
            public void onSuccess(String key) {
                // The avatar address sent to the server is the release image host followed by the
                // uploaded key.
                HttpManager.getInstance().updateUserAvatar(HttpManager.getReleaseImageHost() + key, new UserCallback());
            }

            @Override
            public void onFailure() {
                // A failed upload only shows a toast, and no avatar change is sent to the server.
                ToastUtils.showShort(R.string.upload_failed);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Stores the user that a change sends back.
     */
    private class UserCallback extends ReplyCallback<User> {
        @Override
        protected void onSucceed(User data) {
            // saveUser ignores a null user, so an empty reply changes nothing.
            saveUser(data);
        }
    }

    /**
     * Loads the user again after a change whose reply is only a yes or no.
     */
    private class RefreshCallback extends ReplyCallback<Boolean> {
        @Override
        protected void onSucceed(Boolean data) {
            // The Boolean itself is not checked; any successful reply triggers a reload.
            refreshUser();
        }
    }
}
