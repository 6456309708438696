/*
 * Lets the user pick a task priority. The host sets a listener through any of the four setters;
 * they all write the same field, so the last one called wins. Each level button calls choose with
 * a Task level constant, which closes the dialog and then reports the value. The width is fixed to
 * the screen width minus 60dp in onResume.
 */
package com.welrovel.todolist.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.Task;

import base.BaseDialog;

/**
 * 优先级选择弹窗：四个等级，选中后以 0（无）到 3（高）回调并关闭，与 TaskLevelPopup 的取值相同。
 */
public class LevelChoiceDialog extends BaseDialog {

    /**
     * Null means a choice only closes the dialog.
     */
    private LevelListener listener;

    public static LevelChoiceDialog newInstance() {
        return new LevelChoiceDialog();
    }

    public LevelChoiceDialog setCallback(LevelListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same as {@link #setCallback(LevelListener)}.
     */
    public LevelChoiceDialog setLevelListener(LevelListener listener) {
        return setCallback(listener);
    }

    /**
     * Same as {@link #setCallback(LevelListener)}.
     */
    public LevelChoiceDialog setOnLevelChoiceListener(LevelListener listener) {
        return setCallback(listener);
    }

    /**
     * Same as {@link #setCallback(LevelListener)}.
     */
    public LevelChoiceDialog setOnLevelSelectListener(LevelListener listener) {
        return setCallback(listener);
    }

    /**
     * The dialog closes before the listener runs; without a listener it just closes.
     */
    private void choose(int level) {
        // dismiss runs only while the dialog is showing, but the listener is still called either
        // way.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onLevelChosen(level);
        }
    }

    @OnClick(R.id.level_high)
    void levelHigh() {
        // Each button passes a Task constant, so the reported values follow Task rather than this
        // file.
        choose(Task.LEVEL_HIGH);
    }

    @OnClick(R.id.level_middle)
    void levelMiddle() {
        choose(Task.LEVEL_MIDDLE);
    }

    @OnClick(R.id.level_low)
    void levelLow() {
        choose(Task.LEVEL_LOW);
    }

    @OnClick(R.id.level_no)
    void levelNo() {
        choose(Task.LEVEL_NO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_level_choice, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width less 60dp, for example 1080px minus 180px gives 900px at density 3, and the
        // height wraps the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Implemented by the host; the value it receives is one of the Task level constants.
     */
    public interface LevelListener {
        /**
         * @param level 0 无，1 低，2 中，3 高
         */
        void onLevelChosen(int level);
    }
}
