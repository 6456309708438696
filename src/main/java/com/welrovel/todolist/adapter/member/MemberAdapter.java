/*
 * Lists project collaborators. Each row shows a display name, an avatar and a permission label,
 * and every member except the current user gets an edit button that opens a popup. Each popup gets
 * whatever listener setEditListener last stored, so set the listener before members can be edited.
 * If it is not set, popups get null.
 */
package com.welrovel.todolist.adapter.member;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.UserInfo;
import com.welrovel.todolist.popup.MemberEditPopup;
import com.welrovel.todolist.utils.LanguageUtils;
import com.welrovel.todolist.view.RoundImage.RoundedImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MemberAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    /**
     * Read each time a popup is built, so changing it affects only popups opened later.
     */
    private MemberEditPopup.UpdateListener editListener;
    public MemberAdapter(List<UserInfo> data) {
        super(R.layout.item_member, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull UserInfo item) {
        // The current user, matched by id, gets the self-format name. Others show the nickname,
        // with the remark in parentheses when there is one: nickname "Ann" with remark "PM" gives
        // "Ann(PM)".
        if (item.getUserId() == MyApplication.getInstance().getCurrentUser().getUserId()) {
            holder.setText(R.id.name, getContext().getString(R.string.cooperation_self, item.getNickName()));
        } else if (TextUtils.isEmpty(item.getRemark())) {
            holder.setText(R.id.name, item.getNickName());
        } else {
            holder.setText(R.id.name, item.getNickName() + "(" + item.getRemark() + ")");
        }

        // 头像
        LanguageUtils.loadAvatar(getContext(), item.getAvatar(), (RoundedImageView) holder.findView(R.id.photo));

        // 权限
        switch (item.getPermission()) {
            case "EDIT_INVITE":
                holder.setText(R.id.permission, R.string.edit_invite_title);
                break;
            case "EDIT_ALL":
                holder.setText(R.id.permission, R.string.edit_all_title);
                break;
            case "PREVIEW":
                holder.setText(R.id.permission, R.string.preview_title);
                break;
            case "EDIT_SELF":
                holder.setText(R.id.permission, R.string.edit_self_title);
                break;
        }

        // Both branches set visibility, because a recycled row may have been hidden by an earlier
        // bind of the current user.
        if (item.getUserId() == MyApplication.getInstance().getCurrentUser().getUserId()) {
            // 自己不显示编辑
            holder.setGone(R.id.user_edit, true);
        } else {
            holder.setVisible(R.id.user_edit, true);
            holder.findView(R.id.user_edit).setOnClickListener(v -> showEditMenu(item, holder, v));
        }
    }

    /**
     * 显示编辑菜单
     * @param info 用户
     * @param holder holder
     * @param v 点击的控件
     */
    private void showEditMenu(UserInfo info, BaseViewHolder holder, View v) {
        MemberEditPopup editPopup = new MemberEditPopup(getContext());
        editPopup.setUpdateListener(editListener);
        // The false flag goes to the popup unchanged, and the popup is anchored to this row's edit
        // button.
        editPopup.showAt(info, false, holder.findView(R.id.user_edit));
    }

    public void setEditListener(MemberEditPopup.UpdateListener editListener) {
        this.editListener = editListener;
    }
}
