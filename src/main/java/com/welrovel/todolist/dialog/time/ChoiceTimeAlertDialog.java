/*
 * Lets the user pick a duration in hours and minutes on two wheels and reports it in milliseconds.
 * newInstance stores the starting hour and minute, and onCreate copies them into fields.
 * onCreateView fills an hour wheel with "00" to "23" and a minute wheel with "00" to "59", then
 * scrolls both to the starting values. confirm reads them back, rejects zero with a toast and
 * passes the total to the listener given to setOnHourMinuteChosenListener. show is overridden to
 * attach the dialog with its own fragment transaction.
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

public class ChoiceTimeAlertDialog extends BaseDialog {
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;

    /**
     * Kept only in this field and not in the arguments, so confirm checks it for null.
     */
    private OnHourMinuteChosenListener listener;

    /**
     * Hold the starting values from the arguments until confirm replaces them with the wheel
     * selections.
     */
    private int hour;
    private int minute;


    public static ChoiceTimeAlertDialog newInstance(int hour, int minute) {
        ChoiceTimeAlertDialog choiceTimeAlertDialog = new ChoiceTimeAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        choiceTimeAlertDialog.setArguments(bundle);
        return choiceTimeAlertDialog;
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
        // Attaches the dialog by adding it under tag and committing, rather than through the
        // superclass show.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

    public ChoiceTimeAlertDialog setOnHourMinuteChosenListener(OnHourMinuteChosenListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The wheels hold zero-padded strings, so parseInt turns "09" into 9.
        hour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        minute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());
        // Zero hours and zero minutes keep the dialog open with a tip, and the listener is not
        // called.
        if (hour == 0 && minute == 0) {
            ToastUtils.showShort(R.string.time_zero_tip);
            return;
        }
        if (listener != null) {
            // Hours are converted to minutes and then to ms in long arithmetic. For example, 1 h
            // 30 min gives (60 + 30) * 60000 = 5400000 ms. The listener runs before dismiss.
            listener.onHourMinuteChosen((hour * 60L + minute) * 60000L);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Read without a null check, so the dialog must be created through newInstance.
        hour = arguments.getInt("hour");
        minute = arguments.getInt("minute");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_time_alert, container, false);
        ButterKnife.bind(this, view);
        // Entry i is i padded to two digits, so an hour's index in the list equals the hour.
        List<String> hourList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        hourPicker.setTextSize(20.0F, true);
        hourPicker.setVisibleItems(8);
        hourPicker.setData(hourList);
        hourPicker.setResetSelectedPosition(true);
        hourPicker.setTextBoundaryMargin(0);
        hourPicker.setCurved(true);
        // Cyclic, so scrolling past 23 wraps to 00.
        hourPicker.setCyclic(true);
        hourPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        hourPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // Pads the starting hour the same way to find its index, so 5 becomes "05" at index 5. An
        // hour outside 0 to 23 gives -1.
        hourPicker.setOpt1SelectedPosition(hourList.indexOf(hour < 10 ? "0" + hour : hour + ""));

        // Same construction for minutes, covering 0 to 59.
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
        // A starting minute outside 0 to 59 is not found and yields -1.
        minutePicker.setOpt1SelectedPosition(minuteList.indexOf(minute < 10 ? "0" + minute : minute + ""));
        return view;
    }

    @Override
    public void onResume() {
        // Width is the screen width less 60dp and height wraps the content. Back or an outside
        // touch closes the dialog without a callback.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Screen width minus 60dp
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface OnHourMinuteChosenListener {
        /**
         * Chosen duration in milliseconds.
         */
        void onHourMinuteChosen(long time);
    }

}
