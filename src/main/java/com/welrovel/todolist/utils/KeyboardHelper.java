package com.welrovel.todolist.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Shows and hides the soft keyboard for a screen or a field. Hiding keeps the field's focus
 * unless the "release" variant is used, so {@link #restoreKeyboard(Activity)} can bring the
 * keyboard back to that field after a dialog has closed.
 */
public class KeyboardHelper {

    private KeyboardHelper() {
    }

    /**
     * Hides the keyboard; the focused field keeps its focus.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            // Focus is left as it is, which restoreKeyboard() relies on.
            KeyboardUtils.hideSoftInput(activity);
        }
    }

    public static void hideKeyboardKeepFocus(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Hides the keyboard and takes the focus away from the focused field.
     */
    public static void hideKeyboardAndRelease(Activity activity) {
        if (activity == null) {
            return;
        }
        // Focus is read before hiding, so the view that had it is the one released.
        View focused = activity.getCurrentFocus();
        KeyboardUtils.hideSoftInput(activity);
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * Shows the keyboard for the screen's focused field.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            KeyboardUtils.showSoftInput(focused);
        } else {
            // With no focused field, the activity variant is used.
            KeyboardUtils.showSoftInput(activity);
        }
    }

    /**
     * Shows the keyboard again after a dialog, on the field that still has the focus.
     */
    public static void restoreKeyboard(Activity activity) {
        showKeyboard(activity);
    }

    /**
     * Focuses the field, puts the cursor at its end and shows the keyboard for it.
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The field is made focusable first so requestFocus() can succeed even if the layout
        // turned focus off.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (editText.getText() != null) {
            // The cursor goes to the end so typing continues the existing text.
            editText.setSelection(editText.getText().length());
        }
        KeyboardUtils.showSoftInput(editText);
    }

    public static void showKeyboardForInput(Activity activity, EditText editText) {
        showKeyboard(editText);
    }
}
