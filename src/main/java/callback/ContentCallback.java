package callback;

import android.view.View;

/**
 * Told when a text block of a task's content gains or loses the input focus.
 */
public interface ContentCallback {

    /**
     * @param view     the focused block's view, null when the focus left the content
     * @param hasFocus whether a block now has the focus
     */
    void onFocusChanged(View view, boolean hasFocus);
}
