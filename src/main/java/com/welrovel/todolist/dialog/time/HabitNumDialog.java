/*
 * Lets the user adjust working copies of a habit's numbers through small child dialogs, then
 * returns them as a fresh HabitInfo. setHabitInfo must run before the view is created, because it
 * fills the working fields and refreshViews reads the habit. setRepeatMode decides whether the
 * day-count row is shown and whether the once count is capped by the day count. Each row click
 * opens a child dialog whose callback rewrites one working field and its label. Only confirmBtn
 * hands the values back; cancel, back and outside taps discard them.
 */
package com.welrovel.todolist.dialog.time;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.HabitInfo;
import com.welrovel.todolist.database.entity.HabitUnit;
import com.welrovel.todolist.database.entity.TaskRepeat;
import com.welrovel.todolist.dialog.CommonEditDialog;
import com.welrovel.todolist.utils.NumberFormatUtils;

import base.BaseDialog;

/**
 * Dialog that edits a habit's daily target count, per-check-in amount, unit and habit type, and
 * hands a new HabitInfo back on confirm. The habit and the working values are kept in the saved
 * state, so a recreated dialog shows them again.
 */
public class HabitNumDialog extends BaseDialog {

    @BindView(R.id.num_unit_info)
    TextView numUnitInfo;
    @BindView(R.id.once_num_info)
    TextView onceNumInfo;
    @BindView(R.id.habit_type_info)
    TextView habitTypeInfo;
    @BindView(R.id.once_num_layout)
    RelativeLayout onceNumLayout;
    @BindView(R.id.day_num_layout)
    RelativeLayout dayNumLayout;
    @BindView(R.id.day_num_info)
    TextView dayNumInfo;

    private static final String KEY_DAY_NUM = "day_num";
    private static final String KEY_ONCE_NUM = "once_num";
    private static final String KEY_HABIT_UNIT = "habit_unit";
    private static final String KEY_HABIT_TYPE = "habit_type";
    private static final String KEY_REPEAT_MODE = "repeat_mode";
    private static final String KEY_HABIT_INFO = "habit_info";

    /**
     * Working day target, edited through manyTimeInfoLayout. It is also the upper bound for
     * onceNum, unless repeatMode is TaskRepeat.MODE_HABIT_NONE.
     */
    private float dayNum;
    /**
     * Working amount per check-in, always shown with the unit text appended.
     */
    private float onceNum;
    private String habitUnit;
    /**
     * Working habit type. It can differ from habitInfo's own type once the type dialog has
     * returned.
     */
    private int habitType;
    /**
     * A TaskRepeat mode. It stays 0 unless setRepeatMode is called or the state is restored.
     */
    private int repeatMode;
    /**
     * The habit passed in by the caller. It is read for type names and the first render, and is
     * never written back.
     */
    private HabitInfo habitInfo;
    private HabitInfoCallback habitInfoListener;

    public static HabitNumDialog newInstance() {
        return new HabitNumDialog();
    }

    private void closeDialog() {
        dismiss();
    }

    // 刷新视图
    private void refreshViews() {
        // The first render formats both numbers with NumberFormatUtils. The rows below are only
        // ever hidden here, so their starting visibility comes from the freshly inflated layout.
        dayNumInfo.setText(NumberFormatUtils.format(dayNum));
        onceNumInfo.setText(NumberFormatUtils.format(onceNum) + habitUnit);
        numUnitInfo.setText(habitUnit);
        // The type label and the once-row visibility come from habitInfo's own type, not from the
        // working habitType field.
        habitTypeInfo.setText(habitInfo.getHabitTypeName(habitInfo.getHabitType()));
        if (habitInfo.getHabitType() != HabitInfo.HABIT_TYPE_AUTO) {
            // 类型不为0时隐藏单次数量
            onceNumLayout.setVisibility(View.GONE);
        }
        // With MODE_HABIT_NONE the day-target row is hidden, and the once-count editor then skips
        // its cap against dayNum.
        if (repeatMode == TaskRepeat.MODE_HABIT_NONE) {
            dayNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 习惯类型切换
     *
     * @param habitType 类型
     */
    private void onHabitTypeChanged(int habitType) {
        // Keeps the row in step with the chosen type: type 0 shows the once row and any other type
        // hides it, so switching back to 0 shows it again.
        this.habitType = habitType;
        habitTypeInfo.setText(habitInfo.getHabitTypeName(habitType));
        // 只有类型为0时显示单次数量
        if (habitType != 0) {
            onceNumLayout.setVisibility(View.GONE);
        } else {
            onceNumLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换单位
     *
     * @param unit 单位
     */
    private void onUnitChanged(HabitUnit unit) {
        // Replaces the unit text and relabels both views that show the unit; onceNum itself is
        // unchanged.
        this.habitUnit = unit.getUnit();
        numUnitInfo.setText(habitUnit);
        onceNumInfo.setText(onceNum + habitUnit);
    }

    /**
     * 设置习惯信息监听
     *
     * @param habitInfoListener 信息监听器
     * @return HabitNumDialog
     */
    public HabitNumDialog setOnHabitInfoListener(HabitInfoCallback habitInfoListener) {
        this.habitInfoListener = habitInfoListener;
        return this;
    }

    /**
     * In this class it is only compared with TaskRepeat.MODE_HABIT_NONE, to hide the day row and
     * to skip the once-count cap.
     */
    public HabitNumDialog setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    /**
     * Copies the four editable values out of the habit, so later edits change only the working
     * fields until confirm. The argument must be non-null.
     */
    public HabitNumDialog setHabitInfo(HabitInfo habitInfo) {
        this.habitInfo = habitInfo;
        dayNum = habitInfo.getHabitDayNum();
        onceNum = habitInfo.getHabitOnceNum();
        habitUnit = habitInfo.getHabitUnit();
        habitType = habitInfo.getHabitType();
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        closeDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (habitInfoListener != null) {
            // Builds a new HabitInfo that holds only the four working values, so no other field of
            // the passed-in habit is carried over.
            HabitInfo habitInfo = new HabitInfo();
            habitInfo.setHabitDayNum(dayNum);
            habitInfo.setHabitOnceNum(onceNum);
            habitInfo.setHabitUnit(habitUnit);
            habitInfo.setHabitType(habitType);
            habitInfoListener.onHabitInfoConfirmed(habitInfo);
        }
        // Dismissed whether or not a listener is set.
        dismiss();
    }

    @OnClick(R.id.habit_type_layout)
    void habitTypeLayout() {
        // Opens the type picker with the working type preselected; the result goes through
        // onHabitTypeChanged.
        HabitTypeDialog.newInstance()
                .setSelectedType(habitType)
                .setOnTypeSelectListener(type -> onHabitTypeChanged(type))
                .show(getChildFragmentManager(), "habit_type");
    }

    @OnClick(R.id.many_time_info_layout)
    void manyTimeInfoLayout() {
        // Opens a numeric edit dialog for the day target, using an input type that allows only
        // digits and a decimal point.
        CommonEditDialog.newInstance(getString(R.string.habit_time_info_title),
                        "",
                        getString(R.string.habit_time_info_content), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty input leaves dayNum as it was.
                        if (!TextUtils.isEmpty(content)) {
                            // The input type allows only digits and a decimal point, so text that
                            // is still not a number, such as a lone point, is ignored.
                            float num;
                            try {
                                num = Float.parseFloat(content);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Zero, including input such as "0.0", shows a tip and keeps the old
                            // value. Any other parsed number, for example "3.5", becomes the new
                            // day target.
                            if (num == 0) {
                                ToastUtils.showShort(R.string.num_more_zero_tip);
                            } else {
                                dayNum = num;
                                dayNumInfo.setText(dayNum + "");
                            }
                        }
                    }
                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "many_time_info");

    }

    @OnClick(R.id.num_unit_layout)
    void numUnitLayout() {
        // Passes the current unit text, wrapped in a HabitUnit, as the preselected unit; the
        // choice comes back through onUnitChanged.
        HabitUnitChoiceDialog.newInstance()
                .setSelectedUnit(new HabitUnit(habitUnit,true))
                .setOnUnitSelectListener(unit -> onUnitChanged(unit))
                .show(getChildFragmentManager(), "num_unit");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null Bundle means the dialog was recreated. The working values and habitInfo then
        // come back from onSaveInstanceState, so refreshViews can run without setHabitInfo being
        // called again.
        if (savedInstanceState != null) {
            dayNum = savedInstanceState.getFloat(KEY_DAY_NUM);
            onceNum = savedInstanceState.getFloat(KEY_ONCE_NUM);
            habitUnit = savedInstanceState.getString(KEY_HABIT_UNIT);
            habitType = savedInstanceState.getInt(KEY_HABIT_TYPE);
            repeatMode = savedInstanceState.getInt(KEY_REPEAT_MODE);
            // The habit travels as JSON text through Gson, so the restored object is a new
            // instance, not the caller's.
            habitInfo = new Gson().fromJson(savedInstanceState.getString(KEY_HABIT_INFO), HabitInfo.class);
        }
        // 设置Dialog样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every working field plus repeatMode and the habit, matching the keys read back in
        // onCreate.
        outState.putFloat(KEY_DAY_NUM, dayNum);
        outState.putFloat(KEY_ONCE_NUM, onceNum);
        outState.putString(KEY_HABIT_UNIT, habitUnit);
        outState.putInt(KEY_HABIT_TYPE, habitType);
        outState.putInt(KEY_REPEAT_MODE, repeatMode);
        outState.putString(KEY_HABIT_INFO, new Gson().toJson(habitInfo));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_habit_num, container, false);
        // 初始化控件
        ButterKnife.bind(this, view);
        // refreshViews needs the views bound first, and habitInfo set either by setHabitInfo or by
        // the restore in onCreate.
        refreshViews();
        return view;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width less 60 dp, and the height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // 设置点击外部取消
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.once_num_layout)
    void onceNumLayout() {
        // Opens a numeric edit dialog for the per-check-in amount, with the same digit and
        // decimal-point input type.
        CommonEditDialog.newInstance(getString(R.string.habit_once_num_title),
                        "",
                        getString(R.string.habit_once_num_content), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setListener(new CommonEditDialog.OnEditListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            float num;
                            try {
                                num = Float.parseFloat(content);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Zero is refused with a tip, and onceNum keeps its old value.
                            if (num == 0) {
                                ToastUtils.showShort(R.string.num_more_zero_tip);
                            } else {
                                // When a repeat is set, the amount may not exceed the day target.
                                // With dayNum 5, entering 8 shows a tip and keeps the old value,
                                // while 2.5 is stored and shown as 2.5 followed by the unit.
                                if (repeatMode != TaskRepeat.MODE_HABIT_NONE && num > dayNum) {
                                    ToastUtils.showShort(R.string.once_num_big_tip);
                                } else {
                                    onceNum = num;
                                    onceNumInfo.setText(onceNum + habitUnit);
                                }
                            }
                        }
                    }
                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "many_time_info");
    }

    /**
     * Called once from confirmBtn, with the newly built HabitInfo.
     */
    public interface HabitInfoCallback {
        void onHabitInfoConfirmed(HabitInfo habitInfo);
    }
}
