/*
 * Lets the user pick a habit unit from a list of built-in units followed by units stored through
 * HabitUnitAction. They can also add a custom unit through a text-input dialog. The adapter
 * reports row taps back through updateSelectedUnit, which keeps the current pick in selectedUnit.
 * Confirm hands that pick to the optional listener. Adding a unit persists it and rebuilds the
 * whole list, so the adapter always shows built-ins first and stored units after them.
 */
package com.welrovel.todolist.dialog.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.habit.HabitUnitAdapter;
import com.welrovel.todolist.database.action.HabitUnitAction;
import com.welrovel.todolist.database.entity.HabitUnit;
import com.welrovel.todolist.dialog.CommonEditDialog;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class HabitUnitChoiceDialog extends BaseDialog {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    private HabitUnitAdapter unitAdapter;
    /**
     * Replaced with a new list on every loadUnits call, so the built-in entries are never
     * duplicated across reloads.
     */
    private List<HabitUnit> units;
    private HabitUnit selectedUnit;

    private HabitUnitChoiceDialog.OnUnitSelectListener unitListener;

    private void dismissDialog() {
        dismiss();
    }

    public static HabitUnitChoiceDialog newInstance() {
        return new HabitUnitChoiceDialog();
    }

    /**
     * Builds the seven built-in units, each flagged false, from string resources, then appends
     * every stored unit. getString needs the fragment to be attached, so this runs only from
     * onCreateView or later callbacks.
     */
    private void loadUnits() {
        units = new ArrayList<>();
        units.add(new HabitUnit(getString(R.string.times), false));
        units.add(new HabitUnit(getString(R.string.cup), false));
        units.add(new HabitUnit(getString(R.string.individual), false));
        units.add(new HabitUnit(getString(R.string.rice), false));
        units.add(new HabitUnit(getString(R.string.page), false));
        units.add(new HabitUnit(getString(R.string.ml), false));
        units.add(new HabitUnit(getString(R.string.minute), false));
        units.addAll(HabitUnitAction.getAllHabitUnits());

        unitAdapter.setNewInstance(units);
    }

    /**
     * Adapter callback. It records the tapped unit; it doesn't redraw anything itself.
     */
    private void updateSelectedUnit(HabitUnit unit) {
        selectedUnit = unit;
    }

    public HabitUnitChoiceDialog setOnUnitSelectListener(HabitUnitChoiceDialog.OnUnitSelectListener unitListener) {
        this.unitListener = unitListener;
        return this;
    }

    /**
     * A null argument is ignored, keeping any earlier selection. The value reaches the adapter
     * only in onCreateView, so set it before showing.
     */
    public HabitUnitChoiceDialog setSelectedUnit(HabitUnit selectedUnit) {
        if (selectedUnit != null) {
            this.selectedUnit = selectedUnit;
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_unit, container, false);
        ButterKnife.bind(this, view);

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        unitAdapter = new HabitUnitAdapter(new ArrayList<>());
        // The preset selection is handed to the adapter before any data arrives, so the matching
        // row can be drawn as selected.
        unitAdapter.setSelectedUnit(selectedUnit);
        unitAdapter.setOnUnitSelectedListener(this::updateSelectedUnit);
        unitAdapter.setNewInstance(units);
        dataList.setAdapter(unitAdapter);

        // Fills the adapter with the real list after it is attached to the RecyclerView.
        loadUnits();
        return view;
    }

    @Override
    public void onResume() {
        // 更改对话框View的大小
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The margin is wider than in the type dialog: screen width less 60dp. For example, 1080px
        // at density 3 gives 1080 - 180 = 900px.
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @SuppressLint("NotifyDataSetChanged")
    @OnClick(R.id.unit_self)
    void unitSelf() {
        // Shown through the child fragment manager, so the edit dialog is tied to this dialog's
        // lifetime.
        CommonEditDialog.newInstance(getString(R.string.unit_self_title), "", getString(R.string.unit_self_content), InputType.TYPE_CLASS_TEXT)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty input only shows a tip. Nothing is stored.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort(R.string.input_unit_tip);
                            return;
                        }
                        // An entry already in the list is not stored again. Whether it counts as a
                        // match is decided by HabitUnit's equals.
                        if (unitAdapter.getData().contains(new HabitUnit(content, true))) {
                            return;
                        }
                        // The unit is saved first, so the reload that follows picks it up and
                        // appends it after the built-ins. It is not selected automatically.
                        HabitUnitAction.addHabitUnit(content);
                        loadUnits();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager(), "unit_self");
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        // Passes whatever selectedUnit holds. This can be null if the user never tapped a row and
        // no unit was preset.
        if (unitListener != null) {
            unitListener.onUnitSelected(selectedUnit);
        }
        dismiss();
    }

    public interface OnUnitSelectListener {
        void onUnitSelected(HabitUnit unit);
    }
}
