/*
 * Shows a three-option picker for a habit type and reports the chosen option to a caller-supplied
 * listener. The caller builds it with newInstance, can preset the choice with setSelectedType and
 * attach a listener, then shows it. Tapping a row only changes the local selectedType and redraws
 * the check marks. The value goes to the listener only when the confirm button is pressed. Cancel,
 * back or an outside tap closes the dialog without reporting.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;

import base.BaseDialog;

public class HabitTypeDialog extends BaseDialog {

    @BindView(R.id.check_box_auto)
    ImageView checkBoxAuto;
    @BindView(R.id.check_box_self)
    ImageView checkBoxSelf;
    @BindView(R.id.check_box_all)
    ImageView checkBoxAll;

    /**
     * The click handlers store 0 for auto, 1 for self and 2 for all. The default is 0, so auto is
     * checked when no value was preset.
     */
    private int selectedType;
    private OnTypeSelectListener typeListener;

    public static HabitTypeDialog newInstance() {
        return new HabitTypeDialog();
    }

    /**
     * Exactly one icon is checked at a time. Any value other than 0 or 2, including an
     * out-of-range preset such as 5, shows "self" as checked. The bound views must exist first, so
     * this runs only from onCreateView onward.
     */
    private void updateCheckBoxes() {
        if (selectedType == 0) {
            checkBoxAuto.setImageResource(R.mipmap.ic_check);
            checkBoxSelf.setImageResource(R.mipmap.ic_not_check);
            checkBoxAll.setImageResource(R.mipmap.ic_not_check);
        } else if (selectedType == 2) {
            checkBoxAuto.setImageResource(R.mipmap.ic_not_check);
            checkBoxSelf.setImageResource(R.mipmap.ic_not_check);
            checkBoxAll.setImageResource(R.mipmap.ic_check);
        } else {
            checkBoxAuto.setImageResource(R.mipmap.ic_not_check);
            checkBoxSelf.setImageResource(R.mipmap.ic_check);
            checkBoxAll.setImageResource(R.mipmap.ic_not_check);
        }
    }

    public HabitTypeDialog setOnTypeSelectListener(OnTypeSelectListener typeListener) {
        this.typeListener = typeListener;
        return this;
    }

    /**
     * Only stores the value. The icons change when onCreateView calls updateCheckBoxes, so the
     * value should be set before the dialog is shown.
     */
    public HabitTypeDialog setSelectedType(int selectedType) {
        this.selectedType = selectedType;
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
        View view = inflater.inflate(R.layout.dialog_habit_type, container, false);
        ButterKnife.bind(this, view);
        // Draws the preset or default selection as soon as the views are bound.
        updateCheckBoxes();
        return view;
    }

    @Override
    public void onResume() {
        // 更改对话框View的大小
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width less 30dp. For example, a 1080px screen at density 3 gives
        // 1080 - 90 = 990px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The listener is optional. Without one, confirm just closes the dialog.
        if (typeListener != null) {
            typeListener.onTypeSelected(selectedType);
        }
        dismiss();
    }

    /**
     * Row taps update the selection and icons only. Nothing is reported until confirm.
     */
    @OnClick(R.id.auto_layout)
    void autoLayout() {
        selectedType = 0;
        updateCheckBoxes();
    }

    @OnClick(R.id.self_layout)
    void selfLayout() {
        selectedType = 1;
        updateCheckBoxes();
    }

    @OnClick(R.id.all_layout)
    void allLayout() {
        selectedType = 2;
        updateCheckBoxes();
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(int type);
    }
}
