/*
 * Shows a dialog for choosing how a project's progress is set: not set, automatic, or manual with
 * a seek bar. The builder-style setters store the callback, starting mode and progress, and they
 * are read when onCreateView binds the views, seeds the seek bar and calls updateViews to mark the
 * chosen mode. The three mode rows and the seek bar change the shared mode and progress fields.
 * Confirm hands both fields to the callback before closing, while cancel only notifies it and
 * closes.
 */
package com.welrovel.todolist.dialog.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Project;

import skin.support.content.res.SkinCompatResources;

/**
 * 项目进度
 */
public class ProjectProgressDialog extends BaseDialog {

    /**
     * Receives the outcome; when no callback is set, both buttons just close the dialog.
     */
    public interface ProgressCallback {
        void onConfirm(int mode, float progress);

        void cancel();
    }

    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.progress_layout)
    RelativeLayout progressLayout;
    @BindView(R.id.progress_text)
    TextView progressText;
    @BindView(R.id.not_set_check_box)
    ImageView notSetCheckBox;
    @BindView(R.id.auto_set_check_box)
    ImageView autoSetCheckBox;
    @BindView(R.id.self_set_check_box)
    ImageView selfSetCheckBox;

    private ProgressCallback callback;
    /**
     * Holds one of the Project.PROGRESS_MODE_* values; it stays at Java's default 0 until setMode
     * or a row click sets it.
     */
    private int mode;
    /**
     * Percent shown on the seek bar; it can carry a fraction from setProgress until the user
     * drags, because the listener then overwrites it with a whole number.
     */
    private float progress;

    public static ProjectProgressDialog newInstance() {
        return new ProjectProgressDialog();

    }

    public ProjectProgressDialog setCallback(ProgressCallback callback) {
        this.callback = callback;
        return this;
    }

    public ProjectProgressDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ProjectProgressDialog setProgress(float progress) {
        // Negative input is clamped: setProgress(-5) stores 0, while 42.7 is kept as is and
        // truncated only for display.
        this.progress = progress < 0 ? 0 : progress;
        return this;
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
        View view = inflater.inflate(R.layout.dialog_project_progress, container, false);
        ButterKnife.bind(this, view);
        // Tints the bar from the skin-support resources so it follows the current skin's primary
        // color.
        seekBar.setProgressTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
        // This runs before the listener is attached, so it does not touch the field: with 42.7
        // stored, the bar shows 42, and a confirm without dragging still reports 42.7.
        seekBar.setProgress((int) progress, false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Every change rewrites the field as a whole percent and keeps the label in step
                // with the bar.
                progress = i;
                progressText.setText(i + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Must follow ButterKnife.bind, since updateViews uses the bound views.
        updateViews();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is the screen width minus a 30 margin on the window, converted by ConvertUtils.dp2px, so the
        // dialog never spans edge to edge.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.not_set_layout)
    void notSetLayout() {
        // Each mode row only changes the mode and redraws; nothing reaches the callback until
        // confirm.
        mode = Project.PROGRESS_MODE_NOT_SET;
        updateViews();
    }

    @OnClick(R.id.auto_set_layout)
    void autoSetLayout() {
        mode = Project.PROGRESS_MODE_AUTO_SET;
        updateViews();
    }

    @OnClick(R.id.self_set_layout)
    void selfSetLayout() {
        mode = Project.PROGRESS_MODE_SELF_SET;
        updateViews();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (callback != null) {
            // The current progress is passed even when the mode is not the manual one, so the
            // receiver decides whether progress matters.
            callback.onConfirm(mode, progress);
        }
        dismissIfShowing();
    }

    private void updateViews() {
        // All three marks are reset to unchecked first, so at most one is checked after the
        // switch; a mode that matches none of the constants leaves all three unchecked and the
        // progress row's visibility unchanged.
        progressText.setText((int) progress + "%");
        notSetCheckBox.setImageResource(R.mipmap.ic_not_check);
        autoSetCheckBox.setImageResource(R.mipmap.ic_not_check);
        selfSetCheckBox.setImageResource(R.mipmap.ic_not_check);
        switch (mode) {
            case Project.PROGRESS_MODE_NOT_SET:
                notSetCheckBox.setImageResource(R.mipmap.ic_check);
                // The progress row is shown only in the manual mode.
                progressLayout.setVisibility(View.GONE);
                break;
            case Project.PROGRESS_MODE_AUTO_SET:
                autoSetCheckBox.setImageResource(R.mipmap.ic_check);
                progressLayout.setVisibility(View.GONE);
                break;
            case Project.PROGRESS_MODE_SELF_SET:
                selfSetCheckBox.setImageResource(R.mipmap.ic_check);
                progressLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dismissIfShowing() {
        // Guards dismiss() so a second click that arrives after the dialog has closed does nothing.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

}
