/*
 * Shows the text of a selection in a floating panel over the activity content, inside an edit
 * field whose soft keyboard is suppressed, so the user can adjust the selection with the system
 * handles and action mode. show() inflates and attaches the overlay, then after layout positions
 * the panel over the RecyclerView and restores the original selection range. Tapping outside,
 * Close, Copy all, or the end of the action mode each lead into dismiss(), which detaches the
 * views once, clears references and runs the optional listener.
 */
package com.welrovel.todolist.view.overlay;

import android.text.SpannableStringBuilder;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;

import java.lang.reflect.Method;

public class ContentSelectionOverlay {

    private final AppCompatActivity activity;
    private final RecyclerView recyclerView;
    /**
     * Source text with start and end offsets; the offsets are clamped to the text length before
     * use.
     */
    private final ContentEditorAdapter.SelectionRange selectionInfo;
    private final ViewGroup rootView;

    private FrameLayout overlayView;
    private View panelView;
    private AppCompatEditText contentEditText;

    /**
     * Set once by dismiss(); it stops a second removal when the ending action mode calls back into
     * dismiss().
     */
    private boolean dismissed;
    private Runnable dismissListener;

    public ContentSelectionOverlay(AppCompatActivity activity,
                                   RecyclerView recyclerView,
                                   ContentEditorAdapter.SelectionRange selectionInfo) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectionInfo = selectionInfo;
        this.rootView = activity.findViewById(android.R.id.content);
    }

    /**
     * Returns false and attaches nothing when the content root or the selection is missing;
     * otherwise the overlay is added and positioning waits for the next layout pass through post.
     */
    public boolean show() {
        if (rootView == null || selectionInfo == null) {
            return false;
        }
        overlayView = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.layout_content_selection_overlay, rootView, false);
        panelView = overlayView.findViewById(R.id.selection_panel);

        contentEditText = overlayView.findViewById(R.id.selection_content);

        setupEditor(
                overlayView.findViewById(R.id.copy_all_btn),
                overlayView.findViewById(R.id.close_btn)
        );

        rootView.addView(overlayView);
        overlayView.post(this::onLayoutReady);
        return true;
    }

    private void setupEditor(TextView copyAllButton, TextView closeButton) {
        overlayView.setOnClickListener(this::onOutsideClick);
        panelView.setOnClickListener(ContentSelectionOverlay::onPanelClick);

        copyAllButton.setOnClickListener(this::onCopyAllClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Focus must not raise the keyboard because the field is only for selecting; long-click
        // stays enabled as the fallback way to start selection.
        contentEditText.setShowSoftInputOnFocus(false);
        contentEditText.setTextIsSelectable(true);
        contentEditText.setLongClickable(true);
        contentEditText.setCursorVisible(true);
        // Returning true keeps the system selection menu shown, and returning false from item
        // clicks leaves the menu items to the TextView's own handling.
        contentEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // When the action mode ends, for example because the selection was cleared, the
                // whole overlay closes.
                if (!dismissed) {
                    dismiss();
                }
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder(selectionInfo.getText());
        contentEditText.setText(builder);
    }

    /**
     * Looks up a TextView method by name through reflection, then an async variant that takes a
     * boolean; any failure falls through, and false tells the caller to fall back to a long click.
     */
    private boolean startSelectionMode() {
        try {
            Method method = TextView.class.getDeclaredMethod("startSelectionActionMode");
            method.setAccessible(true);
            method.invoke(contentEditText);
            return true;
        } catch (Exception ignored) {
            // ignore
        }
        try {
            Method method = TextView.class.getDeclaredMethod("startSelectionActionModeAsync", boolean.class);
            method.setAccessible(true);
            method.invoke(contentEditText, false);
            return true;
        } catch (Exception ignored) {
            // ignore
        }
        return false;
    }

    private void onOutsideClick(View view) {
        dismiss();
    }

    /**
     * 拦截面板上的点击，避免传到外层而关闭浮层
     */
    private static void onPanelClick(View view) {
        // 消耗触摸事件
    }


    private void onCopyAllClick(View view) {
        if (contentEditText != null) {
            ClipboardUtils.copyText(contentEditText.getText());
            ToastUtils.showShort(R.string.copy_to_clipboard_tip);
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Runs after the first layout so the root and the RecyclerView report real sizes and screen
     * positions.
     */
    private void onLayoutReady() {
        positionPanel();
        focusAndSelect();
    }

    private void positionPanel() {
        if (overlayView == null || panelView == null) {
            return;
        }
        int margin = ConvertUtils.dp2px(12);
        int extraSpacing = ConvertUtils.dp2px(8);
        int minHeight = ConvertUtils.dp2px(220);

        int[] rootLocation = new int[2];
        int[] recyclerLocation = new int[2];
        rootView.getLocationOnScreen(rootLocation);
        recyclerView.getLocationOnScreen(recyclerLocation);

        // Screen positions are turned into root-relative ones, because the panel is placed by
        // margins inside the root.
        int relativeLeft = recyclerLocation[0] - rootLocation[0];
        int relativeTop = recyclerLocation[1] - rootLocation[1];
        int recyclerWidth = recyclerView.getWidth();
        int availableWidth = Math.max(rootView.getWidth() - margin * 2, 0);
        int panelWidth;
        int left;
        // The panel takes the RecyclerView width when that fits within the root minus 12dp on each
        // side, and is then clamped to stay inside those margins; otherwise it fills the available
        // width.
        if (recyclerWidth > 0 && recyclerWidth <= availableWidth) {
            panelWidth = recyclerWidth;
            left = Math.max(margin, Math.min(relativeLeft, rootView.getWidth() - margin - panelWidth));
        } else {
            panelWidth = availableWidth;
            left = margin;
        }

        int availableHeightBelow = Math.max(rootView.getHeight() - relativeTop - margin, 0);
        int desiredHeight = Math.max(minHeight, recyclerView.getHeight());
        int top;
        int availableHeight;
        // Worked example: with root height 800dp, list top 700dp and a 12dp margin, 88dp is free
        // below; that is under the 220dp minimum, so the panel moves to the top, 8dp down.
        if (availableHeightBelow >= minHeight) {
            top = Math.max(extraSpacing, relativeTop);
            availableHeight = availableHeightBelow;
        } else {
            top = extraSpacing;
            availableHeight = Math.max(rootView.getHeight() - top - margin, 0);
        }
        int panelHeight = Math.min(desiredHeight, availableHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panelView.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.width = panelWidth;
        // The 220dp floor takes precedence over the free space computed above.
        params.height = Math.max(minHeight, panelHeight);
        panelView.setLayoutParams(params);
    }

    private void focusAndSelect() {
        if (contentEditText == null) {
            return;
        }
        contentEditText.requestFocus();
        KeyboardUtils.hideSoftInput(contentEditText);
        // Offsets are clamped into 0..length and end is kept at or after start, so a stale or
        // reversed range still gives a valid, possibly empty, selection.
        int start = Math.max(0, Math.min(selectionInfo.getStart(), contentEditText.length()));
        int end = Math.max(start, Math.min(selectionInfo.getEnd(), contentEditText.length()));
        contentEditText.setSelection(start, end);
        if (!startSelectionMode()) {
            contentEditText.performLongClick();
        }
    }

    /**
     * Repeat calls, or calls made before show(), return at once.
     */
    public void dismiss() {
        if (overlayView == null || dismissed) {
            return;
        }
        dismissed = true;
        KeyboardUtils.hideSoftInput(contentEditText);
        rootView.removeView(overlayView);
        overlayView = null;
        panelView = null;
        contentEditText = null;
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    /**
     * Runs once, at the end of the first dismiss() that actually removes the overlay.
     */
    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }
}
