package keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a layout's window for the soft keyboard: on each global layout it measures the visible
 * part of the window and reports to the callback whenever the keyboard appears, disappears or
 * changes height. The keyboard counts as shown when it covers more than 15% of the root view.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Receives the keyboard state.
     */
    public interface OnKeyboardChangedListener {
        /**
         * @param visible        whether the keyboard is shown
         * @param keyboardHeight height the keyboard covers, in pixels (0 when hidden)
         * @param visibleHeight  height of the window part left visible
         * @param visibleBottom  bottom of the visible part, in screen coordinates (the top of the
         *                       keyboard while it is shown)
         */
        void onKeyboardChanged(boolean visible, int keyboardHeight, int visibleHeight, int visibleBottom);
    }

    private final View view;
    private final OnKeyboardChangedListener listener;
    private final Rect frame = new Rect();
    private boolean lastVisible;
    /**
     * -1 so the first layout always reports, even with the keyboard hidden (height 0 differs from
     * -1).
     */
    private int lastKeyboardHeight = -1;

    public KeyboardLayoutListener(View view, OnKeyboardChangedListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View root = view.getRootView();
        root.getWindowVisibleDisplayFrame(frame);
        int rootHeight = root.getHeight();
        // Root height minus the visible bottom, clamped so it is never negative.
        int keyboardHeight = Math.max(0, rootHeight - frame.bottom);
        // On a 2000 px root, more than 300 px must be covered before the keyboard counts as shown.
        boolean visible = keyboardHeight > rootHeight * 0.15f;
        if (!visible) {
            // Hidden is always reported as height 0, so small inset changes while hidden fire
            // nothing.
            keyboardHeight = 0;
        }
        // Global layout fires often; the callback only hears about real changes in state or
        // height.
        if (visible == lastVisible && keyboardHeight == lastKeyboardHeight) {
            return;
        }
        lastVisible = visible;
        lastKeyboardHeight = keyboardHeight;
        if (listener != null) {
            // frame is reused on every layout, so its values are only good during this call.
            listener.onKeyboardChanged(visible, keyboardHeight, frame.height(), frame.bottom);
        }
    }
}
