/*
 * Shows a small action menu beside a project member, with rows to change the member's permission,
 * edit their remark and remove them from the current project. showAt must run before any row is
 * tapped, because every action reads the member it stores. Each row opens a dialog through the
 * activity's fragment manager and closes the menu at once. Confirming the dialog sends an HTTP
 * request for that member, and a successful reply calls the update listener so the owner can
 * refresh. The permission and remove rows are hidden for the viewer's own entry and when the
 * current project does not allow invitations.
 */
package com.welrovel.todolist.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.dialog.CommonTipDialog;
import com.welrovel.todolist.dialog.CooperationPermissionDialog;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MemberEditPopup {

    /**
     * Kept as fields so showAt can hide or show these rows for each member; the remark row needs
     * only a click route.
     */
    @BindView(R.id.permission_layout)
    LinearLayout permissionLayout;

    @BindView(R.id.remove_layout)
    LinearLayout removeLayout;

    /**
     * Package-visible so MemberEditCallback can reach it; it may stay null, and every success path
     * checks for null before calling it.
     */
    UpdateListener updateListener;

    /**
     * Must be an AppCompatActivity, since each row handler casts it to get the fragment manager;
     * it also resolves toast and dialog strings.
     */
    Context context;
    private ViewGroup contentView;
    private PopupWindow popupWindow;

    /**
     * Set by showAt and read when a dialog is confirmed, not when the row is tapped, so the
     * request targets whichever member was shown last.
     */
    private UserInfo member;

    public MemberEditPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    /**
     * Binding runs on the inflated view before the PopupWindow wraps it, so the row fields exist
     * by the time showAt uses them. Being focusable and touchable outside, with a transparent
     * background, lets a tap outside or the back key close the menu.
     */
    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_member_edit, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.permission_layout)
    void permissionLayout() {
        // The chosen permission string is passed unchanged to updateMemberPermission.
        CooperationPermissionDialog permissionDialog = CooperationPermissionDialog.newInstance()
                .setListener(permission -> {
                    // 更新权限
                    updateMemberPermission(permission);
                });
        permissionDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_permission");
        // The dialog is shown before the menu closes; its listener still holds this object, so
        // member and updateListener stay reachable after dismissal.
        dismiss();
    }

    /**
     * Wraps the single member in a list, since projectEditUser takes a list of ids, and widens the
     * user id to long. The project id comes from the application's current project at the moment
     * of confirmation.
     */
    private void updateMemberPermission(String permission) {
        List<Long> userIds = new ArrayList<>();
        userIds.add((long) member.getUserId());
        HttpManager.getInstance().projectEditUser(MyApplication.getInstance().getCurrentProject().getProjectId(),
                userIds, permission, new MemberEditCallback(this));
    }

    @OnClick(R.id.remark_layout)
    void remarkLayout() {
        // The dialog opens preloaded with the member's current remark.
        CommonEditDialog remarkDialog = CommonEditDialog.newInstance(context.getString(R.string.edit_remark),
                        member.getRemark(), context.getString(R.string.edit_remark_hint), 1)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String editText) {
                        // TextUtils.isEmpty is true only for null or zero length, so an empty
                        // remark is refused with a toast and nothing is sent, while
                        // whitespace-only text is still sent.
                        if (TextUtils.isEmpty(editText)) {
                            ToastUtils.showShort(context.getString(R.string.remark_empty_tip));
                        } else {
                            HttpManager.getInstance().setUserRemark(member.getUserId(), editText,
                                    new MyCallback<CommonBaseJson<Boolean>>() {
                                        @Override
                                        public void onFailure(Throwable t) {
                                            ToastUtils.showShort(context.getString(R.string.http_failed_by_net));
                                        }

                                        @Override
                                        public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                                            // Same outcome rules as MemberEditCallback: no body
                                            // gives the network toast, a failed body shows the
                                            // server's message, and success notifies the listener.
                                            if (response.body() == null || !response.body().isSucceed()) {
                                                ToastUtils.showShort(response.body() == null ? context.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                                            } else {
                                                if (updateListener != null) {
                                                    updateListener.update();
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                    // Nothing has been sent yet, so cancelling needs no cleanup.
                    @Override
                    public void cancel() {

                    }
                });
        remarkDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_name");
        dismiss();
    }

    @OnClick(R.id.remove_layout)
    void removeLayout() {
        // The member's nickname is formatted into the confirmation message; the removal request
        // goes out only if the user confirms.
        CommonTipDialog removeTipDialog = CommonTipDialog.newInstance(context.getString(R.string.project_remove_user, member.getNickName()), context.getString(R.string.confirm))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 删除成员
                        List<Long> userIds = new ArrayList<>();
                        userIds.add((long) member.getUserId());
                        // The project id is read from the current project when the user confirms,
                        // not when the menu was opened.
                        HttpManager.getInstance().projectRemoveUser(MyApplication.getInstance().getCurrentProject().getProjectId(),
                                userIds, new MyCallback<CommonBaseJson<Boolean>>() {
                                    @Override
                                    public void onFailure(Throwable t) {
                                        ToastUtils.showShort(context.getString(R.string.http_failed_by_net));
                                    }

                                    @Override
                                    public void onResponse(Response<CommonBaseJson<Boolean>> response) {
                                        if (response.body() == null || !response.body().isSucceed()) {
                                            ToastUtils.showShort(response.body() == null ? context.getString(R.string.http_failed_by_net) : response.body().getErrorMessage());
                                        } else {
                                            if (updateListener != null) {
                                                updateListener.update();
                                            }
                                        }
                                    }
                                });
                    }

                    @Override
                    public void cancel() {

                    }
                });
        removeTipDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        dismiss();
    }

    /**
     * Guarded so that calling it while hidden does nothing; showAt and every row handler rely on
     * this.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Stores the member, sets row visibility, then shows the menu under the anchor. isSelf hides
     * both rows whatever the project allows; otherwise canInvitation on the current project shows
     * or hides both rows together.
     */
    public void showAt(UserInfo member, boolean isSelf, View anchor) {
        this.member = member;

        if (isSelf) {
            permissionLayout.setVisibility(View.GONE);
            removeLayout.setVisibility(View.GONE);
        } else {
            if (MyApplication.getInstance().getCurrentProject().canInvitation()) {
                permissionLayout.setVisibility(View.VISIBLE);
                removeLayout.setVisibility(View.VISIBLE);
            } else {
                permissionLayout.setVisibility(View.GONE);
                removeLayout.setVisibility(View.GONE);
            }
        }
        // showAsDropDown does nothing while the window is already showing, so dismissing first
        // lets a repeat call reopen the menu at the new anchor.
        dismiss();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Measuring with zero specs (UNSPECIFIED in both directions) gives the menu's natural
        // height before it is on screen, which the overflow check below needs.
        contentView.measure(0, 0);
        int offset;
        // offset is how far the popup would run past the screen height minus BarUtils.getNavBarHeight(). Example:
        // anchor top 1800, popup 300, anchor 100, limit 2000 gives offset 200, so it is lifted by
        // 200 more.
        if (location[1] + contentView.getMeasuredHeight() + anchor.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offset = location[1] + contentView.getMeasuredHeight() + anchor.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        } else {
            offset = 0;
        }
        // The base y offset moves the menu 20dp up over the anchor, and then it is lifted by
        // offset. For example, at density 3, 20dp is 60px, so an offset of 200 gives a y offset of
        // -260.
        popupWindow.showAsDropDown(anchor, 0, -1 * ConvertUtils.dp2px(20.0F) - offset);
    }

    /**
     * Implemented by the owner to reload member data after a permission, remark or removal change
     * succeeds.
     */
    public interface UpdateListener {
        void update();
    }

}
