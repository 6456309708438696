/*
 * Lets the user pick one of four cooperation permission levels. Each row sends a fixed string,
 * "EDIT_INVITE", "EDIT_ALL", "EDIT_SELF" or "PREVIEW", to the optional PermissionListener and then
 * closes the dialog. No arguments are used: the layout is inflated and bound in onCreateView, and
 * the window is resized on every onResume.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

/**
 * 协作权限选择弹窗
 */
public class CooperationPermissionDialog extends DialogFragment {

    /**
     * Held only in this field, so set it through setListener before showing; after the fragment is
     * recreated it is null and taps only dismiss.
     */
    private PermissionListener listener;

    public static CooperationPermissionDialog newInstance() {
        return new CooperationPermissionDialog();
    }

    public CooperationPermissionDialog setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each click handler reports first and then dismisses without an isShowing check, unlike the
     * tip dialog.
     */
    @OnClick(R.id.edit_invite_layout)
    void editInviteLayout() {
        if (listener != null) {
            listener.onPermissionSelected("EDIT_INVITE");
        }
        dismiss();
    }

    @OnClick(R.id.edit_all_layout)
    void editAllLayout() {
        if (listener != null) {
            listener.onPermissionSelected("EDIT_ALL");
        }
        dismiss();
    }

    @OnClick(R.id.edit_self_layout)
    void editSelfLayout() {
        if (listener != null) {
            listener.onPermissionSelected("EDIT_SELF");
        }
        dismiss();
    }

    @OnClick(R.id.preview_layout)
    void previewLayout() {
        if (listener != null) {
            listener.onPermissionSelected("PREVIEW");
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_cooperation_permission, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The total margin here is 30 dp: on a 1080 px screen at density 3 the width is 1080 − 90
        // = 990 px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Within this class, permission is always one of the four string constants passed by the click
     * handlers above.
     */
    public interface PermissionListener {
        void onPermissionSelected(String permission);
    }
}
