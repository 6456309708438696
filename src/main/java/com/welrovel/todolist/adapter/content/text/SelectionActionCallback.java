/*
 * Supplies the text-selection action mode for one editor row. It adds a select-full-text item to
 * the system toolbar and, instead of keeping the native toolbar, closes it and hands the selected
 * range to the adapter's selection overlay after a 50 ms delay. The handled array is a one-element
 * flag passed in by the caller, so the caller and the delayed lambdas all see the same value. Both
 * paths hide the soft keyboard and finish the mode before the delayed call runs.
 */
package com.welrovel.todolist.adapter.content.text;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.blankj.utilcode.util.KeyboardUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.lithtnote.YimuText;

class SelectionActionCallback implements ActionMode.Callback {

    final TextContentProvider provider;
    /**
     * Single-slot flag that the delayed lambdas can change and the caller can see; index 0 stays
     * true from an automatic hand-off until applySelectionOnce runs.
     */
    final boolean[] handled;
    final YimuText editor;
    final TextContent content;

    SelectionActionCallback(TextContentProvider provider, boolean[] handled,
                            YimuText editText, TextContent content) {
        this.provider = provider;
        this.handled = handled;
        this.editor = editText;
        this.content = content;
    }

    private void applySelection(TextContent content, int start, int end) {
        ContentEditorAdapter adapter = (ContentEditorAdapter) provider.getAdapter();
        adapter.showSelectionOverlay(content, start, end);
    }

    /**
     * Clears the flag before showing the overlay, so a later selection on this editor can trigger
     * the automatic hand-off again.
     */
    private void applySelectionOnce(boolean[] handled, TextContent content, int start, int end) {
        handled[0] = false;
        ContentEditorAdapter adapter = (ContentEditorAdapter) provider.getAdapter();
        adapter.showSelectionOverlay(content, start, end);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // 66112: "select full text" menu item id
        if (menu.findItem(66112) == null) {
            menu.add(Menu.NONE, 66112, 0, provider.context.getString(R.string.select_full_text))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        // Automatic path, taken only when no hand-off is pending and the provider says the native
        // toolbar should not be kept. Start is clamped to 0 and end is raised to at least start,
        // so a reversed or empty range leaves nothing to do; for example, start 5 and end 2 gives
        // 5..5 and no overlay.
        if (!handled[0] && provider.shouldHandleSelection(editor)) {
            int safeStart = Math.max(0, editor.getSelectionStart());
            int safeEnd = Math.max(safeStart, editor.getSelectionEnd());
            if (safeEnd > safeStart) {
                // Set before finishing the mode, so further onPrepareActionMode calls do not
                // schedule a second overlay.
                handled[0] = true;
                KeyboardUtils.hideSoftInput(editor);
                mode.finish();
                DelayUtils.runDelayed(() -> applySelectionOnce(handled, content, safeStart, safeEnd), 50);
            }
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Manual path for the added item. It uses the same clamping, but the range may be empty
        // here and the handled flag is left untouched.
        if (item.getItemId() == 66112) {
            KeyboardUtils.hideSoftInput(editor);
            int start = Math.max(0, editor.getSelectionStart());
            int end = Math.max(start, editor.getSelectionEnd());
            mode.finish();
            DelayUtils.runDelayed(() -> applySelection(content, start, end), 50);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (!handled[0]) {
            handled[0] = false;
        }
    }
}
