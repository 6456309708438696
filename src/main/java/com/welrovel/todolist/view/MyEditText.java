/*
 * An edit text that forwards each text change to one optional listener, after the superclass has
 * handled it.
 */
package com.welrovel.todolist.view;

import android.content.Context;
import android.util.AttributeSet;

public class MyEditText extends NewEditText {

    /**
     * Holds only one listener: setting a new one replaces the old one, and null turns forwarding
     * off.
     */
    private OnTextChangedListener textWatcher;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The superclass runs first, so the listener sees the state after the change. The null
        // check also covers changes made before setTextWatcher is called, including any during
        // construction.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (textWatcher != null) {
            textWatcher.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    public void setTextWatcher(OnTextChangedListener textWatcher) {
        this.textWatcher = textWatcher;
    }

    // 用来监听文本变化的回调接口
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
