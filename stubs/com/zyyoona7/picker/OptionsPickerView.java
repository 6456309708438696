/*
 * Replacement for WheelPicker (com.zyyoona7.picker), which is not served: written from the app's
 * own calls. An options picker of one wheel.
 */
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zyyoona7.wheel.WheelView;

import java.util.List;

/**
 * A picker that shows one list of options on a {@link WheelView}. The app only ever fills the
 * first wheel, so the listener hears of it alone (the second and third places answer -1 and
 * null).
 *
 * @param <T> the option type
 */
public class OptionsPickerView<T> extends LinearLayout {

    /**
     * Hears of the options the user turned the wheels to.
     */
    public interface OnOptionsSelectedListener<T> {
        void onOptionsSelected(int opt1Pos, T opt1Data, int opt2Pos, T opt2Data, int opt3Pos, T opt3Data);
    }

    private final WheelView<T> optionsWv1;
    private OnOptionsSelectedListener<T> onOptionsSelectedListener;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionsPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        optionsWv1 = new WheelView<>(context);
        addView(optionsWv1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        optionsWv1.setOnItemSelectedListener(this::onWheelSelected);
    }

    private void onWheelSelected(WheelView<T> wheelView, T data, int position) {
        if (onOptionsSelectedListener != null) {
            onOptionsSelectedListener.onOptionsSelected(position, data, -1, null, -1, null);
        }
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        onOptionsSelectedListener = listener;
    }

    /** Fills the wheel with the options. */
    public void setData(List<T> data) {
        optionsWv1.setData(data);
    }

    /** The selected option, or null while there is none. */
    public T getOpt1SelectedData() {
        return optionsWv1.getSelectedItemData();
    }

    public void setOpt1SelectedPosition(int position) {
        optionsWv1.setSelectedItemPosition(position);
    }

    public void setVisibleItems(int visibleItems) {
        optionsWv1.setVisibleItems(visibleItems);
    }

    public void setCyclic(boolean cyclic) {
        optionsWv1.setCyclic(cyclic);
    }

    public void setCurved(boolean curved) {
        optionsWv1.setCurved(curved);
    }

    public void setResetSelectedPosition(boolean resetSelectedPosition) {
        optionsWv1.setResetSelectedPosition(resetSelectedPosition);
    }

    public void setNormalItemTextColor(int color) {
        optionsWv1.setNormalItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        optionsWv1.setSelectedItemTextColor(color);
    }

    /** Text size, in dp when isDp is true, else in pixels. */
    public void setTextSize(float size, boolean isDp) {
        optionsWv1.setTextSize(size, isDp);
    }

    public void setTextBoundaryMargin(float margin) {
        optionsWv1.setTextBoundaryMargin(margin);
    }
}
