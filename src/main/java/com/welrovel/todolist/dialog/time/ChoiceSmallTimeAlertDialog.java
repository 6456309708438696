/*
 * Lets the user pick a duration in minutes and seconds on two wheels and reports it in
 * milliseconds. newInstance stores the starting minute and second, and onCreate copies them into
 * fields. onCreateView fills each wheel with the strings "00" to "59" and scrolls it to the
 * starting value. confirm reads both wheels back, rejects a zero duration with a toast and passes
 * the total to the listener set by setOnMinuteSecondChosenListener. show is overridden to attach
 * the dialog through its own fragment transaction.
 */
package com.welrovel.todolist.dialog.time;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welrovel.todolist.R;
import com.zyyoona7.picker.OptionsPickerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import base.BaseDialog;
import skin.support.content.res.SkinCompatResources;

public class ChoiceSmallTimeAlertDialog extends BaseDialog {
    @BindView(R.id.second_picker)
    OptionsPickerView secondPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;

    /**
     * Lives only in this field, not in the arguments, so confirm skips the callback when it is
     * null.
     */
    private OnMinuteSecondChosenListener listener;

    /**
     * They start as the argument values. confirm overwrites them with the wheel selections before
     * it checks for zero.
     */
    private int second;
    private int minute;


    /**
     * Takes minute before second; the Bundle keys, not this order, are what onCreate relies on.
     */
    public static ChoiceSmallTimeAlertDialog newInstance(int minute, int second) {
        ChoiceSmallTimeAlertDialog choiceSmallTimeAlertDialog = new ChoiceSmallTimeAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("second", second);
        bundle.putInt("minute", minute);
        choiceSmallTimeAlertDialog.setArguments(bundle);
        return choiceSmallTimeAlertDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Constructor constructor = DialogFragment.class.getConstructor();
            Object o = constructor.newInstance();

            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(o, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(o, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is attached by adding it under tag and committing, rather than through the
        // superclass show.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    public ChoiceSmallTimeAlertDialog setOnMinuteSecondChosenListener(OnMinuteSecondChosenListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The selected items are the padded strings built in onCreateView, so parseInt turns "07"
        // into 7.
        second = Integer.parseInt((String) secondPicker.getOpt1SelectedData());
        minute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());
        // A zero duration keeps the dialog open and shows a tip; nothing reaches the listener.
        if (second == 0 && minute == 0) {
            ToastUtils.showShort(R.string.time_zero_tip);
            return;
        }
        if (listener != null) {
            // Long literals make the arithmetic run in long. For example, 2 minutes 5 seconds
            // gives 2*60000 + 5*1000 = 125000 ms. The listener runs before dismiss.
            listener.onMinuteSecondChosen(minute * 60000L + second * 1000L);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Read without a null check, so the dialog must come from newInstance.
        second = arguments.getInt("second");
        minute = arguments.getInt("minute");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_small_time_alert, container, false);
        ButterKnife.bind(this, view);
        // Entry i is i padded to two digits, so each entry's index equals its value.
        List<String> secondList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                secondList.add("0" + i);
            } else {
                secondList.add(i + "");
            }
        }
        secondPicker.setTextSize(20.0F, true);
        secondPicker.setVisibleItems(8);
        secondPicker.setData(secondList);
        secondPicker.setResetSelectedPosition(true);
        secondPicker.setTextBoundaryMargin(0);
        secondPicker.setCurved(true);
        // Cyclic, so scrolling past 59 wraps back to 00.
        secondPicker.setCyclic(true);
        secondPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        secondPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // The starting value is padded the same way to find its index, so 7 becomes "07" at index
        // 7. A value outside 0 to 59 is not in the list and gives -1.
        secondPicker.setOpt1SelectedPosition(secondList.indexOf(second < 10 ? "0" + second : second + ""));

        // Built exactly like the second list, with index again equal to value.
        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        minutePicker.setTextSize(20.0F, true);
        minutePicker.setVisibleItems(8);
        minutePicker.setData(minuteList);
        minutePicker.setResetSelectedPosition(true);
        minutePicker.setTextBoundaryMargin(0);
        minutePicker.setCurved(true);
        minutePicker.setCyclic(true);
        minutePicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        minutePicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        minutePicker.setOpt1SelectedPosition(minuteList.indexOf(minute < 10 ? "0" + minute : minute + ""));
        return view;
    }

    @Override
    public void onResume() {
        // Width is the screen width less 60dp and height wraps the content. Back or an outside
        // touch closes the dialog without calling the listener.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width minus 60dp
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnMinuteSecondChosenListener {
        /**
         * Chosen duration in milliseconds.
         */
        void onMinuteSecondChosen(long time);
    }

}
