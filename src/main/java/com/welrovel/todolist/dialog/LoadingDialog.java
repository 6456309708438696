package com.welrovel.todolist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrovel.todolist.R;

/**
 * 加载弹窗：长耗时操作期间显示转圈与提示文字，不可取消，操作结束后由 dismissDelayed 关闭。
 * A plain Dialog rather than a DialogFragment, so it can be shown from popups and utilities that
 * hold only a Context; that context must be an Activity.
 */
public class LoadingDialog extends Dialog {

    /**
     * Keeps the dialog up a moment after the work ends, so a quick operation does not just flash
     * it.
     */
    private static final long DISMISS_DELAY_MILLIS = 300L;

    /**
     * Bound to the main looper, so the delayed dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so removeCallbacks in show and dismissDelayed finds the pending dismiss.
     */
    private final Runnable dismissTask = this::dismissIfShowing;

    private TextView messageView;

    private String message;

    private boolean initialized = false;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    /**
     * Inflates the content once; later calls do nothing. show() calls it too, so callers may skip
     * it.
     */
    public LoadingDialog init() {
        if (!initialized) {
            initialized = true;
            setContentView(R.layout.dialog_loading);
            messageView = findViewById(R.id.message);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            applyMessage();
        }
        return this;
    }

    /**
     * May be called before or after init and while showing; an empty message keeps the layout's
     * default text.
     */
    public LoadingDialog setMessage(String message) {
        this.message = message;
        applyMessage();
        return this;
    }

    private void applyMessage() {
        // Only a non-empty message is applied. Setting an empty one later leaves the previous text
        // on screen.
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels a pending delayed dismiss, so a dialog reused for a second operation stays up.
     */
    @Override
    public void show() {
        init();
        handler.removeCallbacks(dismissTask);
        // The dialog is not shown while its activity is finishing or destroyed, because showing a
        // window then fails. Showing twice is also skipped.
        if (!isShowing() && isHostAlive()) {
            super.show();
        }
    }

    /**
     * Closes the dialog after a short delay; safe to call when it is not showing or when the
     * activity has gone in the meantime.
     */
    public void dismissDelayed() {
        // Removing first means repeated calls restart the 300 ms wait instead of queueing several
        // dismisses.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DISMISS_DELAY_MILLIS);
    }

    private void dismissIfShowing() {
        if (isShowing() && isHostAlive()) {
            dismiss();
        }
    }

    private boolean isHostAlive() {
        Context context = getContext();
        // Unwraps wrapper contexts until an Activity is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context that never resolves to an Activity counts as alive.
        return !(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed());
    }
}
