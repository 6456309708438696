/*
 * Shows a duration as flip-card digits in two-digit groups for hours, minutes and seconds,
 * switching between a three-group layout and a larger two-group layout. Each constructor calls
 * initView, which inflates the layout into this view, binds the digit and group fields through
 * ButterKnife and gives the digits a default black card background. setTime is the repeated entry
 * point: it splits the adjusted millisecond value into hour, minute and second, resizes the groups
 * only when the hour group's visibility flips, and animates each digit. setBlackTheme and
 * setDarkGreyTheme restyle the same bound views and can be called at any time after construction.
 */
package com.welrovel.todolist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.asp.fliptimerviewlibrary.CountDownDigit;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.utils.DateUtils;

import skin.support.content.res.SkinCompatResources;

public class FlipCountDownView extends LinearLayout {

    /**
     * Fields are package-private rather than private because FlipCountDownView_ViewBinding assigns
     * them directly; they stay null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.digit_minute_one)
    CountDownDigit minuteOne;
    @BindView(R.id.digit_minute_two)
    CountDownDigit minuteTwo;
    @BindView(R.id.firstDigitSecond)
    CountDownDigit secondOne;
    @BindView(R.id.secondDigitSecond)
    CountDownDigit secondTwo;
    @BindView(R.id.firstDigitHours)
    CountDownDigit hourOne;
    @BindView(R.id.secondDigitHours)
    CountDownDigit hourTwo;
    @BindView(R.id.hour_layout)
    LinearLayout hourLayout;
    @BindView(R.id.minute_layout)
    LinearLayout minuteLayout;
    @BindView(R.id.second_layout)
    LinearLayout secondLayout;

    /**
     * Every constructor ends in initView, so a view built from code and one built from XML get the
     * same inflated children and default styling.
     */
    public FlipCountDownView(Context context) {
        super(context);
        initView();
    }

    public FlipCountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlipCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is what lets ButterKnife.bind(this) find them by id on the next line; any use of
        // the fields before bind would hit null.
        mInflater.inflate(R.layout.layout_flip_count_down, this);
        ButterKnife.bind(this);

        // Default card background for both halves of all six digits, the same drawable
        // setBlackTheme uses; the group containers keep whatever the layout file gives them until
        // a theme method runs.
        minuteOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        secondOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        hourOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        // Only the minute and second digits get the 100dp text size here, which is the size the
        // two-group layout in setTime uses; the hour digits keep their layout-file size until
        // setTime first switches layouts.
        minuteOne.setTextSize(ConvertUtils.dp2px(100.0F));
        minuteTwo.setTextSize(ConvertUtils.dp2px(100.0F));
        secondOne.setTextSize(ConvertUtils.dp2px(100.0F));
        secondTwo.setTextSize(ConvertUtils.dp2px(100.0F));
    }

    /**
     * The view's layout params are cast to LinearLayout.LayoutParams, so the view must sit
     * directly inside a LinearLayout or this throws ClassCastException. Width and height are both
     * passed through ConvertUtils.dp2px before being applied.
     */
    private void setViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.width = ConvertUtils.dp2px(width);
        layoutParams.height = ConvertUtils.dp2px(height);
        // The changed params are set back so the view requests a new layout pass; editing the
        // fields alone would not resize it on screen.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Recolors the three group containers, the top and bottom halves of every digit and each
     * digit's line color in black, all through SkinCompatResources rather than plain Resources so
     * the loaded skin can override them.
     */
    public void setBlackTheme() {
        hourLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        minuteOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        minuteTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        secondOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        secondTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        hourOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));
        hourTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_black_10));

        minuteOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
        minuteTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
        secondOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
        secondTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
        hourOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
        hourTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    /**
     * Covers the same views as setBlackTheme, using the dark grey shape for every background and
     * black90NoAlpha for the line color.
     */
    public void setDarkGreyTheme() {
        hourLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        minuteLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        secondLayout.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));

        minuteOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        minuteOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        minuteTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        minuteTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));

        secondOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        secondOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        secondTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        secondTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));

        hourOne.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        hourOne.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        hourTwo.setTopBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));
        hourTwo.setBottomBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_dark_grey_10));

        minuteOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
        minuteTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
        secondOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
        secondTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
        hourOne.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
        hourTwo.setLineColor(SkinCompatResources.getColor(getContext(), R.color.black90NoAlpha));
    }

    public void setTime(long time) {
        // The zone offset is removed before any field is read, so hour, minute and second all come
        // from the same adjusted value.
        time = time - DateUtils.getTimeZoneOffsetMillis();
        int hour = DateUtils.getHourOfDay(time);
        int minute = DateUtils.getMinuteOf(time);
        int second = DateUtils.getSecondOf(time);
        // Any hour above zero needs the three-group layout; zero hours hides the hour group and
        // enlarges the other two.
        if (hour > 0) {
            // Sizing runs only when visibility changes, not on every call, so a call where the
            // group is already visible just updates digits. Three groups use 120dp boxes, 50x80dp
            // digits and 60dp text.
            if (hourLayout.getVisibility() != View.VISIBLE) {
                hourLayout.setVisibility(View.VISIBLE);
                setViewSize(hourLayout, 120, 120);
                setViewSize(minuteLayout, 120, 120);
                setViewSize(secondLayout, 120, 120);
                setViewSize(hourOne, 50, 80);
                setViewSize(hourTwo, 50, 80);
                setViewSize(minuteOne, 50, 80);
                setViewSize(minuteTwo, 50, 80);
                setViewSize(secondOne, 50, 80);
                setViewSize(secondTwo, 50, 80);
                hourOne.setTextSize(ConvertUtils.dp2px(60.0F));
                hourTwo.setTextSize(ConvertUtils.dp2px(60.0F));
                minuteOne.setTextSize(ConvertUtils.dp2px(60.0F));
                minuteTwo.setTextSize(ConvertUtils.dp2px(60.0F));
                secondOne.setTextSize(ConvertUtils.dp2px(60.0F));
                secondTwo.setTextSize(ConvertUtils.dp2px(60.0F));
            }
            // Two digits come from zero-padding below ten and otherwise from the first two
            // characters, e.g. hour 7 gives "0","7" and hour 14 gives "1","4"; the split assumes
            // values from 0 to 99.
            if (hour < 10) {
                hourOne.animateTextChange("0");
                hourTwo.animateTextChange("" + hour);
            } else {
                hourOne.animateTextChange("" + String.valueOf(hour).charAt(0));
                hourTwo.animateTextChange("" + String.valueOf(hour).charAt(1));
            }
        } else {
            // Switching back to two groups uses 180dp boxes, 80x160dp digits and 100dp text. The
            // hidden hour group is resized as well, though it is set to 120dp again before it next
            // shows.
            if (hourLayout.getVisibility() == View.VISIBLE) {
                hourLayout.setVisibility(View.GONE);
                setViewSize(hourLayout, 180, 180);
                setViewSize(minuteLayout, 180, 180);
                setViewSize(secondLayout, 180, 180);
                setViewSize(hourOne, 80, 160);
                setViewSize(hourTwo, 80, 160);
                setViewSize(minuteOne, 80, 160);
                setViewSize(minuteTwo, 80, 160);
                setViewSize(secondOne, 80, 160);
                setViewSize(secondTwo, 80, 160);
                hourOne.setTextSize(ConvertUtils.dp2px(100.0F));
                hourTwo.setTextSize(ConvertUtils.dp2px(100.0F));
                minuteOne.setTextSize(ConvertUtils.dp2px(100.0F));
                minuteTwo.setTextSize(ConvertUtils.dp2px(100.0F));
                secondOne.setTextSize(ConvertUtils.dp2px(100.0F));
                secondTwo.setTextSize(ConvertUtils.dp2px(100.0F));
            }
            // The hidden hour digits are set to 00, so when the hour group reappears its first
            // value animates from 00.
            hourOne.animateTextChange("0");
            hourTwo.animateTextChange("0");
        }
        // Minutes and seconds follow the same padding rule as hours; e.g. minute 5 gives "0","5"
        // and second 42 gives "4","2".
        if (minute < 10) {
            minuteOne.animateTextChange("0");
            minuteTwo.animateTextChange("" + minute);
        } else {
            minuteOne.animateTextChange("" + String.valueOf(minute).charAt(0));
            minuteTwo.animateTextChange("" + String.valueOf(minute).charAt(1));
        }
        if (second < 10) {
            secondOne.animateTextChange("0");
            secondTwo.animateTextChange("" + second);
        } else {
            secondOne.animateTextChange("" + String.valueOf(second).charAt(0));
            secondTwo.animateTextChange("" + String.valueOf(second).charAt(1));
        }
    }
}
