/*
 * A skinnable EditText whose three constructors each turn off the locale-preferred minimum line
 * height, but only on API level 35 (VANILLA_ICE_CREAM) and above.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatEditText;

public class NewEditText extends SkinCompatEditText {

    public NewEditText(Context context) {
        super(context);
        applyLineHeightFix();
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLineHeightFix();
    }

    public NewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLineHeightFix();
    }

    void applyLineHeightFix() {
        // The check keeps the call off older platforms, where the method is not available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setLocalePreferredLineHeightForMinimumUsed(false);
        }
    }
}
