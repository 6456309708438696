/*
 * Asks whether files should upload automatically. Cancel closes the dialog without telling the
 * listener. Confirm opens a nested confirmation dialog as a child fragment. Accepting it turns on
 * automatic upload in the cloud config setting and reports true. Declining it reports false. In
 * both cases this outer dialog then closes. The caller gets the answer through the optional
 * UploadChoiceListener set with setListener().
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.action.ConfigSettingCloudAction;

/**
 * 自动上传文件的提示弹窗
 */
public class FileUploadTipDialog extends DialogFragment {

    @BindView(R.id.content)
    TextView content;

    /**
     * Optional; null means the choice is saved (for accept) but nobody is notified.
     */
    private UploadChoiceListener listener;

    public static FileUploadTipDialog newInstance() {
        return new FileUploadTipDialog();
    }

    public interface UploadChoiceListener {
        /**
         * 自动上传用户选择
         * @param isUpload true 用户开启自动上传
         */
        void onUploadChoice(boolean isUpload);
    }

    public FileUploadTipDialog setListener(UploadChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Closes the dialog without calling the listener, so callers must not rely on receiving a
     * false here.
     */
    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // A CommonTipDialog built with open and cancel button labels decides the outcome; this
        // dialog stays open until the user answers it.
        CommonTipDialog.newInstanceWithCancel(getString(R.string.file_upload_open_tip), getString(R.string.open),
                getString(R.string.cancel))
                .setListener(new CommonTipDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 开启自动上传
                        ConfigSettingCloudAction.setUploadAuto(true);
                        if (listener != null) {
                            listener.onUploadChoice(true);
                        }
                        // Both answers end with this outer dialog's dismiss(). The inner one is opened
                        // through getChildFragmentManager().
                        FileUploadTipDialog.this.dismiss();
                    }

                    @Override
                    public void cancel() {
                        // Declining reports false but does not change the stored setting.
                        if (listener != null) {
                            listener.onUploadChoice(false);
                        }
                        FileUploadTipDialog.this.dismiss();
                    }
                }).show(getChildFragmentManager(), "open");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_upload_tip, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width minus a 40dp margin, with the height wrapping the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back and an outside tap close the dialog the same way cancel does, without notifying the
        // listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

}
