/*
 * Derives colours from an ARGB int and paints tag chips with them. The alpha helpers keep the RGB
 * bits and replace only the top byte, while mixColor and darkenColor compute new opaque RGB
 * channels. The chip methods combine the two: text in the full colour and, through tintBackground,
 * a rounded background in the same colour at 10% alpha. Most other public methods only forward to
 * withAlpha, withAlphaRatio or mixColor.
 */
package com.welrovel.todolist.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovel.todolist.R;

import skin.support.content.res.SkinCompatResources;

/**
 * Colour arithmetic for task and tag colours: alpha changes, lightening toward white (an opaque
 * tint), darkening, and the tag chip style (coloured text on a faint background of the same
 * colour). Several names are synonyms from callers of different ages.
 */
public class ColorUtils {

    /**
     * Alpha of a tag chip's background.
     */
    private static final float TAG_BACKGROUND_RATIO = 0.1f;

    private ColorUtils() {
    }

    // ------------------------------------------------------------------ alpha

    /**
     * The colour with its alpha replaced (0..255).
     */
    public static int withAlpha(int color, int alpha) {
        // Alpha is clamped first, so 300 gives 255 and -5 gives 0; 0x80FF0000 with 64 becomes
        // 0x40FF0000.
        return (color & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    public static int setColorAlpha(int color, int alpha) {
        return withAlpha(color, alpha);
    }

    /**
     * The colour with its alpha replaced by a ratio (0..1) of full opacity.
     */
    public static int withAlphaRatio(int color, float ratio) {
        // Ratio 0.1 gives round(25.5) = 26; a ratio outside 0..1 ends up clamped by withAlpha.
        return withAlpha(color, Math.round(255 * ratio));
    }

    public static int applyAlpha(int color, float ratio) {
        return withAlphaRatio(color, ratio);
    }

    public static int fadeColor(int color, float ratio) {
        return withAlphaRatio(color, ratio);
    }

    // ------------------------------------------------------------------ mixing

    /**
     * The opaque colour seen when the colour is laid over white at the given ratio (0..1): 1
     * keeps the colour, 0 gives white.
     */
    public static int mixColor(int color, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        // Each channel is a weighted average with 255: red 200 at ratio 0.5 gives round(100 +
        // 127.5) = 228. The input alpha is ignored and the result is opaque.
        int red = Math.round(Color.red(color) * r + 255 * (1 - r));
        int green = Math.round(Color.green(color) * r + 255 * (1 - r));
        int blue = Math.round(Color.blue(color) * r + 255 * (1 - r));
        return Color.rgb(red, green, blue);
    }

    public static int lightenColor(int color, float ratio) {
        return mixColor(color, ratio);
    }

    /**
     * The colour at the given ratio of full opacity, like {@link #withAlphaRatio(int, float)}: the
     * calendar widgets paint a task's bar with it and write the title on the bar in the same colour
     * at a higher alpha.
     */
    public static int getLightColor(int color, float ratio) {
        return withAlphaRatio(color, ratio);
    }

    public static int lighten(int color, float ratio) {
        return withAlphaRatio(color, ratio);
    }

    public static int blend(int color, float ratio) {
        return withAlphaRatio(color, ratio);
    }

    /**
     * An opaque darker shade: each channel loses amount/255 of its value (0 keeps the colour,
     * 255 gives black).
     */
    public static int darkenColor(int color, int amount) {
        // Amount 51 keeps 0.8 of each channel, so red 200 becomes 160; the input alpha is dropped.
        float keep = 1f - Math.max(0, Math.min(255, amount)) / 255f;
        return Color.rgb(Math.round(Color.red(color) * keep), Math.round(Color.green(color) * keep),
                Math.round(Color.blue(color) * keep));
    }

    // ------------------------------------------------------------------ tag chips

    private static void tintBackground(View view, int color) {
        // A GradientDrawable is mutated before recolouring, so drawables sharing its state
        // elsewhere keep their colour; any other background, null included, is replaced by a new
        // rectangle with a 4dp corner radius.
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 4);
            drawable.setColor(color);
            view.setBackground(drawable);
        }
    }

    /**
     * Tag text in the tag's colour on a faint background of the same colour.
     */
    public static void applyTagColor(TextView textView, int color) {
        textView.setTextColor(color);
        // The background gets 10% alpha, 26 out of 255.
        tintBackground(textView, withAlphaRatio(color, TAG_BACKGROUND_RATIO));
    }

    /**
     * Like {@link #applyTagColor(TextView, int)}, with the background on the enclosing layout.
     */
    public static void applyTagStyle(TextView textView, LinearLayout layout, int color) {
        textView.setTextColor(color);
        tintBackground(layout, withAlphaRatio(color, TAG_BACKGROUND_RATIO));
    }

    /**
     * Tag chip in the current theme's primary colour.
     */
    public static void applyThemeTagColor(Context context, TextView textView) {
        // colorPrimary is read once from the active skin at call time.
        applyTagColor(textView, SkinCompatResources.getColor(context, R.color.colorPrimary));
    }
}
