/*
 * Turns a view's inflation context into one that carries the Material theme overlay named by
 * materialThemeOverlay, found through attrs, defStyleAttr or defStyleRes. The overlay becomes a
 * new ContextThemeWrapper, and any android:theme or Material theme attribute in attrs is then
 * applied on top of it. Only wrapWithOverlay can be called from outside, since the constructor is
 * private.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * 主题覆盖层包装类
 */
public class ThemeOverlayWrapper {

    private static final int[] themeAttrs = {
            android.R.attr.theme,
            R.attr.theme
    };

    private static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay
    };

    private ThemeOverlayWrapper() {
    }

    @StyleRes
    private static int resolveThemeResId(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);
        int androidThemeResId = a.getResourceId(0, 0);
        int appCompatThemeResId = a.getResourceId(1, 0);
        a.recycle();
        // android:theme at index 0 wins over the Material theme attribute at index 1, and 0 means
        // neither is set. Both values are read before recycle releases the array.
        return androidThemeResId != 0 ? androidThemeResId : appCompatThemeResId;
    }

    @StyleRes
    private static int resolveOverlayResId(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayThemeResId = a.getResourceId(0, 0);
        a.recycle();
        return overlayThemeResId;
    }

    @NonNull
    public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        int overlayThemeResId = resolveOverlayResId(context, attrs, defStyleAttr, defStyleRes);
        // Skips rewrapping when the context is already an AppCompat ContextThemeWrapper built on
        // this same overlay, so repeated inflation does not stack wrappers. An overlay id of 0
        // also returns the context unchanged.
        boolean shouldWrap =
                !(context instanceof ContextThemeWrapper)
                        || ((ContextThemeWrapper) context).getThemeResId() != overlayThemeResId;
        if (overlayThemeResId == 0 || !shouldWrap) {
            return context;
        }
        Context contextThemeWrapper = new ContextThemeWrapper(context, overlayThemeResId);
        int themeResId = resolveThemeResId(context, attrs);
        if (themeResId != 0) {
            // Apply the theme set through the theme attributes on top of the wrapped theme.
            contextThemeWrapper.getTheme().applyStyle(themeResId, true);
        }
        return contextThemeWrapper;
    }
}
