/*
 * Runs a custom text selection that can span several content blocks in a RecyclerView. A
 * long-press drag out of one YimuText, or the cross-block action-mode item, starts the selection.
 * The class then paints highlight ranges, draws two handles on the activity decor overlay, and
 * shows a floating bar for select all, cut, style, copy and delete. The selection is stored as an
 * anchor and a moving end, keyed by content object. normalizeSelection turns these into ordered
 * index and character fields that painting and editing read. Edits first pull spans from the
 * attached views, rebuild span lists over offsets that exclude zero-width spaces, and record a
 * ContentHistoryStep when the content manager has history enabled.
 */
package com.welrovel.todolist.manager.task;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.MarkdownContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.span.ContentSpan;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.popup.content.TextStylePopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Each instance is tied to one ContentManager, list and adapter. The constructor registers attach
 * listeners on the list right away, so highlights follow recycled children from the moment the
 * manager exists.
 */
public final class TextSelectionManager {

    /**
     * Item id for the cross-block entry in each text view's action mode. onPrepareActionMode looks
     * it up with findItem so the entry is added only once and removed when editing is not allowed.
     * onActionItemClicked matches on the same id.
     */
    private static final int CROSS_BLOCK_MENU_ID = 66120;
    /**
     * touchState values. SELECTING is entered by beginSelection after a long-press drag leaves its
     * text block. DRAGGING is entered by dragHandle when a handle is grabbed. Any non-idle state
     * makes handleTouchEvent and handleSpanTouch consume the events. Only DRAGGING subtracts the
     * grab offset and plays haptics in updateSelectionFromDrag.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_SELECTING = 1;
    private static final int STATE_DRAGGING = 2;

    private final ContentManager contentManager;
    private final RecyclerView recyclerView;
    private final ContentEditorAdapter adapter;

    @Nullable
    private TouchEventListener touchListener;
    private int touchState = STATE_IDLE;

    /**
     * Anchor of the selection: the content and plain-text offset that stay fixed while the other
     * end moves. The anchor may lie after the end. The ordered copies in selectionStartIndex/Char
     * and selectionEndIndex/Char are recomputed from these four fields by normalizeSelection.
     */
    @Nullable
    private TextContent selectionStartContent;
    private int selectionStartOffset;
    /**
     * Moving end of the selection. updateSelectionFromDrag sets it from hitContent and hitOffset.
     */
    @Nullable
    private TextContent selectionEndContent;
    private int selectionEndOffset;
    /**
     * Set by selectAll, selectRange and beginSelection; cleared only by clearSelection. Most
     * repaint and overlay paths return early while it is false.
     */
    private boolean selectionActive;
    /**
     * Last screen position of the dragging pointer. autoScrollStep reads it again each frame, so
     * the selection end keeps following content that scrolls under a finger that is not moving.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Stops autoScrollRunnable from being posted twice. It is cleared when the runnable runs or is
     * cancelled.
     */
    private boolean scrollScheduled;
    /**
     * Set by a long click on a non-empty text view. It lets the next move in handleSpanTouch start
     * a block selection. It is reset on down, up and cancel.
     */
    private boolean pendingSelect;
    /**
     * Ordered copies written only by normalizeSelection: start index ≤ end index, and on the same
     * index start char ≤ end char. They are valid only right after a normalizeSelection call that
     * returned true.
     */
    private int selectionStartIndex;
    private int selectionStartChar;
    private int selectionEndIndex;
    private int selectionEndChar;
    /**
     * Output of resolveTouchTarget: the text block and plain-text offset the pointer maps to.
     */
    @Nullable
    private TextContent hitContent;
    private int hitOffset;
    /**
     * Distance from the finger to the grabbed handle's mid-line point at grab time. It is
     * subtracted from later moves so the handle does not jump to the finger.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Views painted on the last pass, keyed by content. The next refresh or clearSelection uses
     * them to unpaint views that were recycled onto other items. textViewsByContent holds text
     * highlight ranges; highlightedViews holds non-text items tinted through setForeground.
     */
    private final Map<BaseContent, YimuText> textViewsByContent = new HashMap<>();
    private final Map<BaseContent, View> highlightedViews = new HashMap<>();

    /**
     * Created by the first overlay update and added to decorView's overlay. removeSelectionOverlay
     * removes it and resets both fields.
     */
    @Nullable
    private SelectionHandleDrawable selectionHandles;
    @Nullable
    private View decorView;
    private final Runnable autoScrollRunnable = this::autoScrollStep;
    /**
     * Tap-outside detection while a selection is shown. Down stores position and time; a move past
     * touch slop stops tracking; an up before the long-press timeout clears the selection.
     */
    private boolean longPressTracking;
    private float downRawX;
    private float downRawY;
    private long downEventTime;

    @Nullable
    private PopupWindow actionPopup;
    /**
     * Last position given to the action popup. dismissActionPopup resets it to MIN_VALUE, and
     * showActionPopup sets it again before the popup is shown.
     */
    private int popupX = Integer.MIN_VALUE;
    private int popupY = Integer.MIN_VALUE;
    /**
     * Measured once when the popup is created and reused by computePopupOffset for centering and
     * vertical placement.
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * The observer the pre-draw listener was added to. It is kept so removal goes to the same
     * observer; a dead observer is replaced by addLayoutObserver.
     */
    @Nullable
    private ViewTreeObserver preDrawObserver;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = this::onPreDraw;
    @Nullable
    private TextStylePopup stylePopup;

    public TextSelectionManager(@NonNull ContentManager contentManager, @NonNull RecyclerView recyclerView, @NonNull ContentEditorAdapter adapter) {
        this.contentManager = contentManager;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        registerListeners();
    }

    /**
     * 取选中范围内所有内容块，记录每块被选中的原始偏移区间。所有偏移都是「不含零宽空格」的纯文本字符偏移。
     */
    private List<SelectedRange> collectSelectedRanges() {
        List<SelectedRange> ranges = new ArrayList<>();
        // Returns an empty list when either end's content is null or no longer in the adapter.
        if (!normalizeSelection()) {
            return ranges;
        }
        List<BaseContent> contentList = adapter.getData();
        // Non-text items between the ends are skipped. Only the first and last indices use the
        // stored chars, clamped to the block's plain length. Example: start (2, 5), end (4, 3),
        // and a 10-char block 3 give ranges 2:5..len, 3:0..10 and 4:0..3. A range whose end is not
        // past its start, such as an empty block, is dropped.
        for (int i = selectionStartIndex; i <= selectionEndIndex; i++) {
            BaseContent content = contentList.get(i);
            if (!(content instanceof TextContent textContent)) {
                continue;
            }
            int length = getPlainText(textContent).length();
            int startOffset = i == selectionStartIndex ? clamp(selectionStartChar, 0, length) : 0;
            int endOffset = i == selectionEndIndex ? clamp(selectionEndChar, 0, length) : length;
            if (endOffset > startOffset) {
                ranges.add(new SelectedRange(i, textContent, startOffset, endOffset, length));
            }
        }
        return ranges;
    }

    /**
     * 切出 [startOffset, endOffset) 区间内的所有片段（按纯文本字符偏移）。
     */
    private static List<ContentSpan> sliceSpans(@NonNull TextContent content, int startOffset, int endOffset) {
        List<ContentSpan> copied = new ArrayList<>();
        if (endOffset <= startOffset) {
            return copied;
        }

        // cursor walks the clean spans, so span bounds are plain-text offsets. Example: spans "ab"
        // and "cde" sliced to [1,4) give "b" (overlap 1..2) and "cd" (overlap 2..4), each keeping
        // its span's style.
        int cursor = 0;
        for (ContentSpan span : getCleanSpans(content)) {
            String spanText = span.getContent();
            int cleanLength = spanText.length();
            int spanStart = cursor;
            int spanEnd = spanStart + cleanLength;
            cursor = spanEnd;

            int overlapStart = Math.max(startOffset, spanStart);
            int overlapEnd = Math.min(endOffset, spanEnd);
            if (overlapEnd > overlapStart) {
                ContentSpan copy = span.copy();
                copy.setContent(spanText.substring(
                        overlapStart - spanStart,
                        overlapEnd - spanStart));
                copied.add(copy);
            }

            // Once a span reaches endOffset, later spans start at or after it and cannot overlap,
            // so the loop stops.
            if (spanEnd >= endOffset) {
                break;
            }
        }
        return copied;
    }

    public void setTouchListener(@Nullable TouchEventListener listener) {
        this.touchListener = listener;
    }

    public boolean isSelecting() {
        return selectionActive;
    }

    /**
     * 取消选择，返回是否有选择需要取消。
     */
    public boolean clearSelection() {
        // Flags and the scroll callback are reset first. Then both tracked maps and every attached
        // child are unpainted; the child loop also covers views painted by refreshTextView or the
        // attach listener after tracking. Popups, the handle overlay and the pre-draw listener go
        // last. onSelectionEnd fires only if a selection was active, so repeated calls are quiet.
        boolean hadSelection = selectionActive;
        selectionActive = false;
        touchState = STATE_IDLE;
        longPressTracking = false;
        pendingSelect = false;
        cancelScheduledScroll();

        for (YimuText text : textViewsByContent.values()) {
            if (text != null) {
                text.clearHighlightRange();
            }
        }

        for (View view : highlightedViews.values()) {
            if (view != null) {
                view.setForeground(null);
            }
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view == null) {
                continue;
            }
            view.setForeground(null);
            YimuText textView = view.findViewById(R.id.text_content);
            if (textView != null) {
                textView.clearHighlightRange();
            }
        }
        textViewsByContent.clear();
        highlightedViews.clear();

        selectionStartContent = null;
        selectionEndContent = null;
        hitContent = null;
        dismissStylePopup();
        dismissActionPopup();
        removeSelectionOverlay();
        removeLayoutObserver();

        if (hadSelection) {
            contentManager.onSelectionEnd();
        }
        return hadSelection;
    }

    /**
     * Entry point from the text view's own select-all. It returns false, leaving the view to
     * handle it, when editing is not allowed, when there is no text block, or when the document is
     * a single item that is the only text block.
     */
    public boolean selectAllInText(@Nullable YimuText textView) {
        List<BaseContent> contentList = adapter.getData();
        int firstText = findTextIndex(-1, 1);
        int lastText = findTextIndex(contentList.size(), -1);
        if (!canEdit() || firstText < 0 || (firstText == lastText && contentList.size() <= 1)) {
            return false;
        }
        syncAllSpansFromText();
        // The native selection collapses to its start and focus is dropped, so the view's own
        // selection UI and keyboard go away before the block selection takes over. setSelection
        // errors are ignored.
        if (textView != null) {
            try {
                textView.setSelection(Math.max(0, textView.getSelectionStart()));
            } catch (Exception ignored) {
            }
            textView.clearFocus();
        }
        KeyboardUtils.hideSoftInput(recyclerView);
        // Any older block selection is reset first, so selectAll starts from empty maps and
        // freshly built popups.
        clearSelection();
        selectAll();
        return selectionActive;
    }

    public void selectAll() {
        syncAllSpansFromText();
        List<BaseContent> contentList = adapter.getData();
        int firstTextIndex = findTextIndex(-1, 1);
        int lastTextIndex = findTextIndex(contentList.size(), -1);
        if (firstTextIndex < 0 || lastTextIndex < 0) {
            return;
        }

        // Selects from offset 0 of the first text block to the end of the last. Non-text blocks in
        // between are tinted by highlightView, because the start and end indices differ whenever
        // more than one item is covered.
        TextContent firstContent = (TextContent) contentList.get(firstTextIndex);
        TextContent lastContent = (TextContent) contentList.get(lastTextIndex);
        selectionStartContent = firstContent;
        selectionStartOffset = 0;
        selectionEndContent = lastContent;
        selectionEndOffset = getContentLength(lastContent, lastTextIndex);
        selectionActive = true;
        addLayoutObserver();
        refreshHighlights();
        updateSelectionOverlay();
        showActionPopup();
        contentManager.onSelectionStart();
    }

    /**
     * Converts the native raw range to visible offsets, clamped to the visible char count. An
     * empty range widens to the whole block, and an empty block falls back to selectAllInText.
     * Example: raw 3..3 in a 10-char block becomes 0..10.
     */
    public boolean selectRange(@NonNull TextContent content, @NonNull YimuText textView, int startOffset, int endOffset) {
        if (!canEdit()) {
            return false;
        }

        int contentLength = textView.countVisibleChars();
        int storageStart = textView.rawToVisibleOffset(Math.max(0, startOffset));
        int storageEnd = textView.rawToVisibleOffset(Math.max(startOffset, endOffset));
        startOffset = clamp(storageStart, 0, contentLength);
        endOffset = clamp(storageEnd, startOffset, contentLength);
        if (endOffset <= startOffset) {
            if (contentLength <= 0) {
                selectAllInText(textView);
                return selectionActive;
            }
            startOffset = 0;
            endOffset = contentLength;
        }
        // Spans are copied from the view into the content before clearSelection, so slicing and
        // styling later work on what the view shows.
        syncSpansFromText(textView, content);
        clearSelection();

        selectionStartContent = content;
        selectionStartOffset = startOffset;
        selectionEndContent = content;
        selectionEndOffset = endOffset;
        selectionActive = true;
        // The range is static, so touches are not treated as a drag; handles become draggable
        // through handleTouchEvent.
        touchState = STATE_IDLE;
        try {
            textView.setSelection(clamp(textView.visibleToRawOffset(startOffset), 0, textView.length()));
        } catch (Exception ignored) {
        }
        textView.clearFocus();
        KeyboardUtils.hideSoftInput(recyclerView);
        addLayoutObserver();
        refreshHighlights();
        updateSelectionOverlay();
        showActionPopup();
        contentManager.onSelectionStart();
        return true;
    }

    private void refreshHighlights() {
        // If an end's content has left the adapter, the whole selection is dropped instead of
        // painted.
        if (!normalizeSelection()) {
            clearSelection();
            return;
        }

        int color = getSelectionColor();
        // The old maps are copied and cleared before painting, so only views painted in this pass
        // are tracked. Only attached children are visited; views bound later are painted by the
        // attach listener or refreshTextView.
        Map<BaseContent, YimuText> previousTextViews = new HashMap<>(textViewsByContent);
        Map<BaseContent, View> previousFallbackViews = new HashMap<>(highlightedViews);
        textViewsByContent.clear();
        highlightedViews.clear();

        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            int position = recyclerView.getChildAdapterPosition(childView);
            if (position < 0 || position >= adapter.getItemCount()) {
                continue;
            }
            BaseContent content = adapter.getItem(position);
            if (position >= selectionStartIndex && position <= selectionEndIndex) {
                highlightView(position, content, childView, color);
            } else {
                clearContentView(content, childView);
            }
        }

        // Any view from the previous pass that no longer maps to the same content, because it was
        // recycled, scrolled away or is now outside the range, loses its highlight or tint here.
        for (Map.Entry<BaseContent, YimuText> entry : previousTextViews.entrySet()) {
            if (textViewsByContent.get(entry.getKey()) != entry.getValue() && entry.getValue() != null) {
                entry.getValue().clearHighlightRange();
            }
        }
        for (Map.Entry<BaseContent, View> entry : previousFallbackViews.entrySet()) {
            if (highlightedViews.get(entry.getKey()) != entry.getValue() && entry.getValue() != null) {
                entry.getValue().setForeground(null);
            }
        }
    }

    /**
     * Text blocks get a highlight range in their YimuText. The boolean passed is true for each
     * block before the end block. Non-text blocks are tinted only when the selection covers more
     * than one item. A new ColorDrawable is made only if this view is not already tinted for this
     * content, which avoids reallocating on every pre-draw refresh.
     */
    private void highlightView(int index, @NonNull BaseContent content, @NonNull View itemView, int color) {
        if (content instanceof TextContent) {
            itemView.setForeground(null);
            YimuText textView = itemView.findViewById(R.id.text_content);
            if (textView != null) {
                int contentLength = textView.countVisibleChars();
                int start = index == selectionStartIndex ? clamp(selectionStartChar, 0, contentLength) : 0;
                int end = index == selectionEndIndex ? clamp(selectionEndChar, 0, contentLength) : contentLength;
                end = Math.max(start, end);
                textView.setHighlightRange(start, end, index < selectionEndIndex, color);
                textViewsByContent.put(content, textView);
            }
            return;
        }

        if (selectionStartIndex == selectionEndIndex) {
            itemView.setForeground(null);
            return;
        }
        if (highlightedViews.get(content) != itemView || itemView.getForeground() == null) {
            itemView.setForeground(new ColorDrawable(color));
        }
        highlightedViews.put(content, itemView);
    }

    private void clearContentView(@NonNull BaseContent content, @NonNull View itemView) {
        itemView.setForeground(null);
        highlightedViews.remove(content);
        YimuText textView = itemView.findViewById(R.id.text_content);
        if (textView != null) {
            textView.clearHighlightRange();
        }
        textViewsByContent.remove(content);
    }

    /**
     * 绑定 TextContent 对应的 YimuText 视图：注册选区高亮、全选拦截、长按选区等行为。
     */
    public void bindTextView(@NonNull TextContent content, @NonNull YimuText textView) {
        textView.setOnSelectAllInterceptor(() -> interceptSelectAll(textView));
        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // The cross-block entry is offered only when editing is allowed and the adapter
                // has more than one item.
                boolean allow = canEdit() && adapter.getItemCount() > 1;
                MenuItem existingItem = menu.findItem(CROSS_BLOCK_MENU_ID);
                if (allow) {
                    if (existingItem == null) {
                        menu.add(0, CROSS_BLOCK_MENU_ID, 1,
                                textView.getContext().getString(R.string.cross_block_select))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    }
                } else if (existingItem != null) {
                    menu.removeItem(CROSS_BLOCK_MENU_ID);
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == CROSS_BLOCK_MENU_ID) {
                    // Native selection ends can be in either order, so they are sorted before
                    // being passed as raw offsets. The action mode is finished first so its
                    // toolbar closes before the block selection appears.
                    int start = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                    int end = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
                    mode.finish();
                    selectRange(content, textView, start, end);
                    return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        textView.setSpanTouchCallback(new YimuText.SpanTouchCallback() {
            @Override
            public boolean onTouch(YimuText touchedTextView, MotionEvent event) {
                return handleSpanTouch(content, touchedTextView, event);
            }

            @Override
            public void onLongClick(YimuText touchedTextView) {
                // A long click drops any block selection. pendingSelect lets the next drag in this
                // view start a block selection.
                clearSelection();
                if (canEdit() && touchedTextView.countVisibleChars() > 0) {
                    pendingSelect = true;
                }
            }
        });
        // The current highlight is applied as soon as the view is bound, so a recycled view shows
        // the right range.
        refreshTextView(content, textView);
    }

    /**
     * 当某项内容（如 TextContent）的视图需要重新刷新高亮时调用。
     */
    public void refreshTextView(@NonNull TextContent content, @NonNull YimuText textView) {
        // Same range rule as highlightView, for a single view that is being bound. Positions
        // outside the range are unpainted and untracked.
        if (!selectionActive || !normalizeSelection()) {
            textView.clearHighlightRange();
            return;
        }
        int position = adapter.getData().indexOf(content);
        if (position < selectionStartIndex || position > selectionEndIndex) {
            textView.clearHighlightRange();
            textViewsByContent.remove(content);
            return;
        }
        int contentLength = textView.countVisibleChars();
        int start = position == selectionStartIndex ? clamp(selectionStartChar, 0, contentLength) : 0;
        int end = position == selectionEndIndex ? clamp(selectionEndChar, 0, contentLength) : contentLength;
        end = Math.max(start, end);
        textView.setHighlightRange(start, end, position < selectionEndIndex, getSelectionColor());
        textViewsByContent.put(content, textView);
    }

    private void dismissStylePopup() {
        if (stylePopup != null && stylePopup.isShowing()) {
            stylePopup.dismiss();
        }
    }

    private void showStylePopup(@NonNull View anchor) {
        syncAllSpansFromText();
        List<SelectedRange> ranges = collectSelectedRanges();
        if (ranges.isEmpty()) {
            ToastUtils.showShort(R.string.no_text_content_to_select);
            return;
        }
        if (stylePopup == null) {
            stylePopup = new TextStylePopup(recyclerView.getContext());
        }

        // Each flag stays true only if every sliced span in every range has that style. The popup
        // receives style numbers 1 to 5, in the order toggleStyle and applyStyleToSpan use.
        boolean allBold = true, allItalic = true, allUnderline = true, allStrike = true, allBackground = true;
        ContentSpan sample = null;
        for (SelectedRange range : ranges) {
            for (ContentSpan span : sliceSpans(range.content, range.startOffset, range.endOffset)) {
                if (sample == null) {
                    sample = span;
                }
                if (!span.isBold()) {
                    allBold = false;
                }
                if (!span.isItalic()) {
                    allItalic = false;
                }
                if (!span.isUnderlined()) {
                    allUnderline = false;
                }
                if (!span.isStrikethrough()) {
                    allStrike = false;
                }
                if (!span.isBackground()) {
                    allBackground = false;
                }
            }
        }

        List<Integer> selectedStyles = new ArrayList<>();
        if (allBold) {
            selectedStyles.add(1);
        }
        if (allItalic) {
            selectedStyles.add(2);
        }
        if (allUnderline) {
            selectedStyles.add(3);
        }
        if (allStrike) {
            selectedStyles.add(4);
        }
        if (allBackground) {
            selectedStyles.add(5);
        }

        // 取第一处样式的颜色作为初始选中值；没有则取默认黑色
        int color = sample != null && sample.getColor() != 0 ? sample.getColor() : Color.BLACK;
        // Falls back to 15 when the first span has no positive font size. Values above 22 are
        // passed through ConvertUtils.px2sp before use, and ConvertUtils.sp2px is applied when the popup is handed the
        // value.
        int fontSize = sample != null && sample.getFontSize() > 0 ? sample.getFontSize() : 15;
        if (fontSize > 22) {
            fontSize = ConvertUtils.px2sp(fontSize);
        }
        // The starting background color is the first span's color only if that span has its
        // background on. Otherwise it is the first configured highlight color.
        int background = sample != null && sample.isBackground() ? sample.getBackgroundColor() : TextStyleConfig.highlightColors.get(0);

        // The listener is set again on each show. Every callback edits the current selection
        // through applyToSelection or toggleStyle.
        stylePopup.setListener(new TextStylePopup.TextStyleListener() {
            @Override
            public void onFormatToggled(int type) {
                toggleStyle(type);
            }

            @Override
            public void onTextColorChanged(int newColor) {
                applyToSelection(span -> setColorSpan(newColor, span));
            }

            @Override
            public void onFontSizeChanged(int newFontSizeSp) {
                applyToSelection(span -> setFontSizeSpan(newFontSizeSp, span));
            }

            @Override
            public void onBackgroundColorChanged(int newColor) {
                applyToSelection(span -> setBackgroundSpan(newColor, span));
            }
        });

        stylePopup.setStyle(selectedStyles, color, ConvertUtils.sp2px(fontSize), background);
        stylePopup.showAtLocation(recyclerView, anchor);
    }

    /**
     * 对选区中每个 TextContent 块的选中区间应用一项样式。
     *
     * @param mutator 应用到每个命中段落上 span 的方法(例如设颜色、字号、背景等)
     */
    private void applyToSelection(@NonNull SpanConsumer mutator) {
        syncAllSpansFromText();
        List<SelectedRange> ranges = collectSelectedRanges();
        if (ranges.isEmpty()) {
            return;
        }

        ContentHistoryStep step = new ContentHistoryStep();
        for (SelectedRange range : ranges) {
            TextContent textContent = range.content;
            // Each block is split into prefix, target and suffix slices over plain offsets, and
            // only the target is changed. The parts are joined and merged again, so the text stays
            // the same and only the styling differs. Example: "hello" with 1..3 made bold becomes
            // "h", bold "el", "lo".
            TextContent oldContent = textContent.copy();

            List<ContentSpan> prefix = sliceSpans(textContent, 0, range.startOffset);
            List<ContentSpan> target = sliceSpans(textContent, range.startOffset, range.endOffset);
            List<ContentSpan> suffix = sliceSpans(textContent, range.endOffset, range.contentLength);
            for (ContentSpan span : target) {
                mutator.accept(span);
            }

            List<ContentSpan> merged = new ArrayList<>(prefix.size() + target.size() + suffix.size());
            merged.addAll(prefix);
            merged.addAll(target);
            merged.addAll(suffix);
            merged = mergeSpans(merged);
            textContent.setSpanList(merged);
            textContent.setSpanText(joinSpanText(merged));
            // The position is set to the block's current adapter index so the history entries
            // point at it.
            textContent.setPosition(range.itemIndex);

            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT, range.itemIndex, textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);

            YimuText textView = findTextViewAt(range.itemIndex);
            if (textView != null) {
                // The view gets the new spans with recordHistory off and then back on. If the
                // adapter has a search keyword, it is highlighted again over the new spans.
                textView.recordHistory = false;
                textView.setSpanList(textContent.getSpanList());
                String keywords = adapter.getKeyword();
                if (!TextUtils.isEmpty(keywords)) {
                    textView.highlightSearch(keywords);
                }
                textView.recordHistory = true;
            }
        }

        // A step is recorded only when history is enabled and at least one block changed.
        if (contentManager.historyEnabled && step.getContentHistoryList() != null && !step.getContentHistoryList().isEmpty()) {
            contentManager.addHistoryStep(step);
        }
        // Highlights and handles are recomputed, because offsets stay the same but widths can
        // change with font size.
        refreshHighlights();
        updateSelectionOverlay();
    }

    private interface SpanConsumer {
        void accept(ContentSpan span);
    }

    /**
     * 对选区中所有被覆盖的 span 切换样式：
     * - 若选区内所有位置都已应用该样式 -> 取消
     * - 否则 -> 全部应用
     */
    private void toggleStyle(int type) {
        syncAllSpansFromText();
        List<SelectedRange> ranges = collectSelectedRanges();
        if (ranges.isEmpty()) {
            return;
        }

        // 任一处没应用该样式 -> 视为未全选中 -> 走"应用"路径
        boolean allApplied = true;
        // Example: toggling bold over bold "ab" plus plain "c" finds "c" not bold, so all three
        // become bold. A second toggle finds every span bold and removes bold from all of them.
        outer:
        for (SelectedRange range : ranges) {
            for (ContentSpan span : sliceSpans(range.content, range.startOffset, range.endOffset)) {
                if ((type == 1 && !span.isBold())
                        || (type == 2 && !span.isItalic())
                        || (type == 3 && !span.isUnderlined())
                        || (type == 4 && !span.isStrikethrough())
                        || (type == 5 && !span.isBackground())) {
                    allApplied = false;
                    break outer;
                }
            }
        }

        boolean targetState = !allApplied;  // 全部已应用 -> 取消；否则 -> 应用
        applyToSelection(span -> applyStyleToSpan(type, targetState, span));
    }

    /**
     * Type numbers: 1 bold, 2 italic, 3 underline, 4 strikethrough, 5 background. Other values
     * change nothing. Turning the background on with no color stored picks the first configured
     * highlight color; turning it off keeps the stored color.
     */
    private static void applyStyleToSpan(int type, boolean state, ContentSpan span) {
        if (type == 1) span.setBold(state);
        else if (type == 2) span.setItalic(state);
        else if (type == 3) span.setUnderlined(state);
        else if (type == 4) span.setStrikethrough(state);
        else if (type == 5) {
            span.setBackground(state);
            if (state && span.getBackgroundColor() == 0) {
                span.setBackgroundColor(TextStyleConfig.highlightColors.get(0));
            }
        }
    }

    /**
     * 当 YimuText 内部的全选被触发时调用。
     * 返回 true 表示接管了这次选中。
     */
    private boolean interceptSelectAll(YimuText textView) {
        return selectAllInText(textView);
    }

    private void onCopyClicked(View view) {
        copySelectedText();
    }

    private void onCutClicked(View view) {
        cutSelectedText();
    }

    private void onDeleteClicked(View view) {
        deleteSelectedText();
    }

    private void onSelectAllClicked(View view) {
        selectAll();
    }

    /**
     * Two spans merge in mergeSpans only if every flag, color, size and link matches. The
     * background color counts only when the background is on, so a stored but hidden color does
     * not block a merge. A null link and an empty link give the same key.
     */
    private static String styleKey(@NonNull ContentSpan span) {
        return span.isBold() + "|" + span.isItalic() + "|" + span.isUnderlined() + "|"
                + span.isStrikethrough() + "|" + span.isBackground() + "|" + span.getColor() + "|"
                + (span.isBackground() ? span.getBackgroundColor() : 0) + "|"
                + span.getFontSize() + "|" + (TextUtils.isEmpty(span.getUrlAddress()) ? "" : span.getUrlAddress());
    }

    /**
     * Concatenates span contents with zero-width spaces removed. Null and empty spans add nothing,
     * and a null or empty list gives "".
     */
    private static String joinSpanText(@Nullable List<ContentSpan> spans) {
        if (spans == null || spans.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ContentSpan span : spans) {
            if (span != null && !TextUtils.isEmpty(span.getContent())) {
                builder.append(removeZeroWidthSpaces(span.getContent()));
            }
        }
        return builder.toString();
    }

    // ==================== 拖拽选择 ====================

    public boolean handleTouchEvent(@NonNull MotionEvent event) {
        // While a drag or selection is running, every event is consumed. A move updates the end
        // and starts or stops auto-scroll; up or cancel finishes the drag. A new down finishes the
        // old drag and then falls through to normal down handling.
        int maskedAction = event.getActionMasked();
        if (touchState != STATE_IDLE) {
            switch (maskedAction) {
                case MotionEvent.ACTION_MOVE:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    updateSelectionFromDrag();
                    int dragSpeed = computeAutoScrollSpeed(lastRawY);
                    if (dragSpeed != 0) {
                        scheduleAutoScroll();
                    } else {
                        cancelScheduledScroll();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishDrag();
                    return true;
                case MotionEvent.ACTION_DOWN:
                    // 结束上一次拖拽后继续按普通按下处理
                    finishDrag();
                    break;
                default:
                    return true;
            }
        }

        // With no active selection it returns false, so the list handles the touch normally.
        if (!selectionActive) {
            return false;
        }

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN: {
                // A down near a handle starts a handle drag and is consumed. Otherwise tap
                // tracking begins and false is returned, so the tap still reaches the list.
                int handle = hitTestHandle(event.getRawX(), event.getRawY());
                if (handle != 0) {
                    dragHandle(handle > 0, event.getRawX(), event.getRawY());
                    return true;
                }
                longPressTracking = true;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downEventTime = event.getEventTime();
                return false;
            }
            case MotionEvent.ACTION_UP:
                // A quick tap clears the selection: an up before the long-press timeout, with no
                // move past slop. The event is still not consumed.
                if (longPressTracking
                        && event.getEventTime() - downEventTime < ViewConfiguration.getLongPressTimeout()) {
                    clearSelection();
                }
                longPressTracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressTracking) {
                    int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downRawX) > touchSlop
                            || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                        longPressTracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                longPressTracking = false;
                break;
        }
        return false;
    }

    /**
     * Returns 1 when the end handle is nearer, -1 for the start handle, and 0 when both are
     * farther than the radius plus 14dp. Distances are measured in decor coordinates to each
     * knob's circle center. The start circle is drawn left of its anchor and the end circle right
     * of it, both one radius below. A hidden handle counts as infinitely far, and a tie goes to
     * the end.
     */
    private int hitTestHandle(float rawX, float rawY) {
        if (selectionHandles == null) {
            return 0;
        }
        float threshold = selectionHandles.radius + ConvertUtils.dp2px(14.0F);
        float decorX = rawX - selectionHandles.origin[0];
        float decorY = rawY - selectionHandles.origin[1];

        float startDistance = Float.MAX_VALUE;
        if (selectionHandles.startVisible) {
            startDistance = (float) Math.hypot(
                    decorX - (selectionHandles.startHandleX - selectionHandles.radius),
                    decorY - (selectionHandles.startHandleY + selectionHandles.radius));
        }
        float endDistance = Float.MAX_VALUE;
        if (selectionHandles.endVisible) {
            endDistance = (float) Math.hypot(
                    decorX - (selectionHandles.endHandleX + selectionHandles.radius),
                    decorY - (selectionHandles.endHandleY + selectionHandles.radius));
        }

        if (Math.min(startDistance, endDistance) > threshold) {
            return 0;
        }
        return endDistance <= startDistance ? 1 : -1;
    }

    /**
     * The anchor becomes the handle that is not moving. With startHandle true (end handle hit),
     * the anchor is the ordered start and the end moves. Otherwise the ends swap, so the old start
     * becomes the moving end. dragOffset is measured to the hit handle's line middle (line bottom
     * minus half its height), so later targets land mid-line.
     */
    private void dragHandle(boolean startHandle, float rawX, float rawY) {
        if (!normalizeSelection() || selectionHandles == null) {
            return;
        }

        List<BaseContent> contentList = adapter.getData();
        TextContent startContent = (TextContent) contentList.get(selectionStartIndex);
        TextContent endContent = (TextContent) contentList.get(selectionEndIndex);
        if (startHandle) {
            selectionStartContent = startContent;
            selectionStartOffset = selectionStartChar;
            selectionEndContent = endContent;
            selectionEndOffset = selectionEndChar;
            dragOffsetX = rawX - (selectionHandles.endHandleX + selectionHandles.origin[0]);
            dragOffsetY = rawY - (selectionHandles.endHandleY + selectionHandles.origin[1]
                    - selectionHandles.endHandleHeight / 2f);
        } else {
            selectionStartContent = endContent;
            selectionStartOffset = selectionEndChar;
            selectionEndContent = startContent;
            selectionEndOffset = selectionStartChar;
            dragOffsetX = rawX - (selectionHandles.startHandleX + selectionHandles.origin[0]);
            dragOffsetY = rawY - (selectionHandles.startHandleY + selectionHandles.origin[1]
                    - selectionHandles.startHandleHeight / 2f);
        }

        touchState = STATE_DRAGGING;
        lastRawX = rawX;
        lastRawY = rawY;
        // Popups are hidden for the drag and the list is kept from intercepting, so it does not
        // scroll or steal the gesture. finishDrag shows the action popup again.
        dismissStylePopup();
        dismissActionPopup();
        requestDisallowIntercept();
        performHaptic();
    }

    /**
     * Moves the end only when the resolved target differs, which avoids repaints and haptic ticks
     * for moves within one character.
     */
    private void updateSelectionFromDrag() {
        if (!selectionActive) {
            return;
        }

        float targetX = lastRawX;
        float targetY = lastRawY;
        if (touchState == STATE_DRAGGING) {
            targetX -= dragOffsetX;
            targetY -= dragOffsetY;
        }

        // If the anchor content was removed from the adapter, the selection is dropped.
        int anchorIndex = selectionStartContent == null
                ? -1
                : adapter.getData().indexOf(selectionStartContent);
        if (anchorIndex < 0) {
            clearSelection();
            return;
        }
        if (!resolveTouchTarget(targetX, targetY, anchorIndex)) {
            return;
        }
        if (hitContent == selectionEndContent && hitOffset == selectionEndOffset) {
            return;
        }

        selectionEndContent = hitContent;
        selectionEndOffset = hitOffset;
        refreshHighlights();
        updateSelectionOverlay();
        if (touchState == STATE_DRAGGING) {
            performHaptic();
        }
    }

    /**
     * 触摸点（rawX, rawY）落向哪里：
     * - 在文本块上：取该段落里最近的字符偏移。
     * - 在非文本块上：取锚点 anchorIndex 方向上最近文本块的首/末位置。
     * - 找不到任何文本块时返回 false。
     */
    private boolean resolveTouchTarget(float rawX, float rawY, int anchorIndex) {
        List<BaseContent> contentList = adapter.getData();
        int itemIndex = findItemAtY(rawY);
        if (itemIndex < 0 || itemIndex >= contentList.size()) {
            return false;
        }

        BaseContent content = contentList.get(itemIndex);
        if (content instanceof TextContent) {
            YimuText textView = findTextViewAt(itemIndex);
            if (textView != null && textView.getLayout() != null) {
                hitContent = (TextContent) content;
                hitOffset = offsetAtPoint(textView, rawX, rawY);
                return true;
            }
        }

        // When the pointer is on a non-text item, or on a text item with no layout yet: past the
        // anchor, the target is offset 0 of the next text block below; at or before the anchor, it
        // is the end of the nearest text block above. If there is none that way, the other
        // direction is used with the opposite end.
        boolean backward = itemIndex > anchorIndex;
        int sideIndex = findTextIndex(itemIndex, backward ? 1 : -1);
        if (sideIndex < 0) {
            sideIndex = findTextIndex(itemIndex, backward ? -1 : 1);
            backward = !backward;
        }
        if (sideIndex < 0) {
            return false;
        }

        hitContent = (TextContent) contentList.get(sideIndex);
        hitOffset = backward ? 0 : getContentLength(hitContent, sideIndex);
        return true;
    }

    /**
     * 找到 fromIndex 之外第一个 TextContent 块（direction = ±1）。找不到返回 -1。
     */
    private int findTextIndex(int fromIndex, int direction) {
        // The search starts one step past fromIndex. So -1 with direction 1 finds the first text
        // block, and size() with -1 finds the last.
        List<BaseContent> contentList = adapter.getData();
        int index = fromIndex + direction;
        while (index >= 0 && index < contentList.size()) {
            if (contentList.get(index) instanceof TextContent) {
                return index;
            }
            index += direction;
        }
        return -1;
    }

    /**
     * Returns the adapter position of the visible child that contains rawY. If none does, it
     * returns the child with the lowest bottom still above rawY; if the pointer is above every
     * child, it returns the topmost one. Example: children at 100–200 (position 4) and 200–300
     * (position 5) give 5 for rawY 350 and 4 for rawY 50.
     */
    private int findItemAtY(float rawY) {
        if (recyclerView.getChildCount() == 0) {
            return -1;
        }

        int[] location = new int[2];
        int bestIndex = -1;
        int bestKnownTop = Integer.MAX_VALUE;
        int belowIndex = -1;
        int bestBottom = Integer.MIN_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null || child.getVisibility() != View.VISIBLE || child.getHeight() <= 0) {
                continue;
            }
            int position = recyclerView.getChildAdapterPosition(child);
            if (position < 0 || position >= adapter.getItemCount()) {
                continue;
            }
            child.getLocationOnScreen(location);
            int top = location[1];
            int bottom = top + child.getHeight();
            if (top < bestKnownTop) {
                bestKnownTop = top;
                bestIndex = position;
            }
            if (rawY >= top && rawY < bottom) {
                return position;
            }
            if (rawY >= bottom && bottom >= bestBottom) {
                bestBottom = bottom;
                belowIndex = position;
            }
        }
        return belowIndex >= 0 ? belowIndex : bestIndex;
    }

    // ==================== 自动滚动（接近屏幕边缘时拖动选区滚动） ====================

    private void finishDrag() {
        // Ending with the same content and offset at both ends means nothing is selected, so the
        // selection is cleared. Otherwise the handles are refreshed and the action popup shown
        // again.
        touchState = STATE_IDLE;
        cancelScheduledScroll();
        if (!selectionActive) {
            return;
        }
        if (selectionEndContent == selectionStartContent && selectionStartOffset == selectionEndOffset) {
            clearSelection();
            return;
        }
        updateSelectionOverlay();
        showActionPopup();
    }

    /**
     * Runs once per animation frame while the pointer is near an edge. It posts itself again only
     * if something scrolled, so reaching the end of the content stops the loop. The selection is
     * updated after each scroll because the content moved under the pointer.
     */
    private void autoScrollStep() {
        scrollScheduled = false;
        if (touchState == STATE_IDLE) {
            return;
        }
        int speed = computeAutoScrollSpeed(lastRawY);
        if (speed == 0) {
            return;
        }
        boolean scrolled = scrollVerticallyBy(speed);
        updateSelectionFromDrag();
        if (scrolled) {
            scheduleAutoScroll();
        }
    }

    private int computeAutoScrollSpeed(float rawY) {
        int[] bounds = getVisibleBounds();
        int top = bounds[0];
        int bottom = bounds[1];
        int height = bottom - top;
        if (height <= 0) {
            return 0;
        }
        // The edge zone is a third of the visible height, clamped to 24–68dp. Speed grows linearly
        // with depth into the zone up to 18dp per frame, never below 4dp, and is negative near the
        // top. Example at 2.5 px/dp with 1000px visible: edge 170, max 45, min 10; a finger 85px
        // above the bottom gives ratio 0.5 and speed 23.
        int edge = Math.min(ConvertUtils.dp2px(68.0F), Math.max(ConvertUtils.dp2px(24.0F), height / 3));
        int maxSpeed = ConvertUtils.dp2px(18.0F);
        int minSpeed = ConvertUtils.dp2px(4.0F);
        if (rawY < top + edge) {
            float ratio = Math.min(1f, (top + edge - rawY) / edge);
            return -Math.max(minSpeed, Math.round(maxSpeed * ratio));
        }
        if (rawY > bottom - edge) {
            float ratio = Math.min(1f, (rawY - (bottom - edge)) / edge);
            return Math.max(minSpeed, Math.round(maxSpeed * ratio));
        }
        return 0;
    }

    /**
     * The list is tried first. It counts as scrolled if its offset changed or it can still scroll
     * that way. Failing that, the nearest ScrollView or NestedScrollView ancestor is tried, and it
     * counts only if its scrollY changed. A dy of 0 is treated as upward.
     */
    private boolean scrollVerticallyBy(int dy) {
        int direction = dy > 0 ? 1 : -1;
        if (recyclerView.canScrollVertically(direction)) {
            int oldOffset = recyclerView.computeVerticalScrollOffset();
            recyclerView.scrollBy(0, dy);
            int newOffset = recyclerView.computeVerticalScrollOffset();
            if (newOffset != oldOffset || recyclerView.canScrollVertically(direction)) {
                return true;
            }
        }
        View scrollParent = findScrollParent();
        if (scrollParent != null && scrollParent.canScrollVertically(direction)) {
            int oldScrollY = scrollParent.getScrollY();
            scrollParent.scrollBy(0, dy);
            return scrollParent.getScrollY() != oldScrollY;
        }
        return false;
    }

    private void scheduleAutoScroll() {
        if (scrollScheduled) {
            return;
        }
        scrollScheduled = true;
        recyclerView.postOnAnimation(autoScrollRunnable);
    }

    private void cancelScheduledScroll() {
        scrollScheduled = false;
        recyclerView.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Consumes the event only while a drag is already running or once a block selection starts. On
     * a move, a selection begins when a long press is pending, or when the native selection is
     * non-empty and has changed. In both cases the native selection must be non-empty, and the
     * pointer must be over another item or more than 16dp above or below the view.
     */
    private boolean handleSpanTouch(@NonNull TextContent content, @NonNull YimuText textView, @NonNull MotionEvent event) {
        if (!canEdit()) {
            return false;
        }
        if (touchState != STATE_IDLE) {
            return true;
        }

        int maskedAction = event.getActionMasked();
        if (maskedAction == MotionEvent.ACTION_DOWN) {
            pendingSelect = false;
            return false;
        }
        if (maskedAction != MotionEvent.ACTION_MOVE) {
            if (maskedAction == MotionEvent.ACTION_UP || maskedAction == MotionEvent.ACTION_CANCEL) {
                pendingSelect = false;
            }
            return false;
        }

        boolean hasTextSelection = textView.getSelectionStart() != textView.getSelectionEnd();
        if (pendingSelect || (hasTextSelection && textView.hasSelectionChanged())) {
            // Interception is disabled before the out-of-text check, so the list cannot take the
            // gesture while the finger is still inside the block.
            requestDisallowIntercept();
            if (!isDraggingOutOfText(content, textView, event)) {
                return false;
            }
            if (beginSelection(content, textView, event)) {
                pendingSelect = false;
                return true;
            }
        }
        return false;
    }

    private boolean beginSelection(@NonNull TextContent content, @NonNull YimuText textView, @NonNull MotionEvent event) {
        if (!canEdit()) {
            return false;
        }
        int textStart = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
        int textEnd = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());
        if (textStart < 0) {
            return false;
        }

        int start = textView.rawToVisibleOffset(textStart);
        int end = textView.rawToVisibleOffset(textEnd);
        // Pointer below the view's middle: the native start is the anchor and the end follows the
        // finger. Above it: the native end is the anchor. Either way the anchor is the end the
        // finger is moving away from.
        boolean fromLowerEdge = event.getY() > textView.getHeight() / 2f;
        syncSpansFromText(textView, content);
        clearSelection();

        selectionStartContent = content;
        selectionStartOffset = fromLowerEdge ? start : end;
        selectionEndContent = content;
        selectionEndOffset = fromLowerEdge ? end : start;
        selectionActive = true;
        touchState = STATE_SELECTING;
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        try {
            textView.setSelection(clamp(textView.visibleToRawOffset(selectionStartOffset), 0, textView.length()));
        } catch (Exception ignored) {
        }
        textView.clearFocus();
        KeyboardUtils.hideSoftInput(recyclerView);

        requestDisallowIntercept();
        addLayoutObserver();
        // The end is moved to the finger's target at once, and the native selection is collapsed
        // to the anchor so only the block highlight remains.
        updateSelectionFromDrag();
        contentManager.onSelectionStart();
        // On the next loop pass, if a drag is still running, a cancel is sent to the touch
        // listener.
        recyclerView.post(this::cancelTouchIfSelecting);
        return true;
    }

    private boolean isDraggingOutOfText(@NonNull TextContent content, @NonNull YimuText textView, @NonNull MotionEvent event) {
        if (textView.getSelectionStart() == textView.getSelectionEnd()) {
            return false;
        }
        int currentIndex = adapter.getData().indexOf(content);
        if (currentIndex < 0) {
            return false;
        }
        int hoveredIndex = findItemAtY(event.getRawY());
        if (hoveredIndex >= 0 && hoveredIndex != currentIndex) {
            return true;
        }
        int threshold = ConvertUtils.dp2px(16.0F);
        float localY = event.getY();
        return localY < -threshold || localY > textView.getHeight() + threshold;
    }

    private void cancelTouchIfSelecting() {
        if (touchState != STATE_IDLE) {
            dispatchCancelEvent();
        }
    }

    private void dispatchCancelEvent() {
        long now = SystemClock.uptimeMillis();
        // A synthetic ACTION_CANCEL at (0, 0) is recycled as soon as the listener returns, so the
        // listener must not keep it.
        MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        if (touchListener != null) {
            touchListener.onTouchEvent(cancelEvent);
        }
        cancelEvent.recycle();
    }

    private void requestDisallowIntercept() {
        recyclerView.requestDisallowInterceptTouchEvent(true);
    }

    private void performHaptic() {
        // TEXT_HANDLE_MOVE exists from API 27 (O_MR1); older versions use CLOCK_TICK.
        recyclerView.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                ? HapticFeedbackConstants.TEXT_HANDLE_MOVE
                : HapticFeedbackConstants.CLOCK_TICK);
    }

    /**
     * Does nothing while the stored observer is alive, so repeated selection starts add one
     * listener. A dead observer is replaced by the list's current one.
     */
    private void addLayoutObserver() {
        if (preDrawObserver != null && preDrawObserver.isAlive()) {
            return;
        }
        preDrawObserver = recyclerView.getViewTreeObserver();
        preDrawObserver.addOnPreDrawListener(preDrawListener);
    }

    private void removeLayoutObserver() {
        if (preDrawObserver != null && preDrawObserver.isAlive()) {
            preDrawObserver.removeOnPreDrawListener(preDrawListener);
        }
        preDrawObserver = null;
    }

    /**
     * Refreshes handles and popup position on every frame, so they follow scrolling and layout
     * changes. Returning true lets the frame draw.
     */
    private boolean onPreDraw() {
        updateSelectionOverlay();
        return true;
    }

    private void updateSelectionOverlay() {
        // The handles live on the activity decor view's overlay, so they can reach outside the
        // list's bounds. The drawable's bounds cover the whole decor.
        if (!selectionActive || !normalizeSelection()) {
            return;
        }
        Activity activity = findActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        View activityDecor = activity.getWindow().getDecorView();
        if (selectionHandles == null) {
            selectionHandles = new SelectionHandleDrawable(recyclerView.getContext());
            decorView = activityDecor;
            activityDecor.getOverlay().add(selectionHandles);
        }

        selectionHandles.setBounds(0, 0, activityDecor.getWidth(), activityDecor.getHeight());
        int[] decorOrigin = new int[2];
        activityDecor.getLocationOnScreen(decorOrigin);
        float[] startPoint = new float[3];
        float[] endPoint = new float[3];
        boolean startVisible = updateHandleAnchor(selectionStartIndex, selectionStartChar, false, startPoint);
        boolean endVisible = updateHandleAnchor(selectionEndIndex, selectionEndChar, true, endPoint);
        // Anchors are computed in screen coordinates and converted to decor coordinates by
        // updateHandles. The drawable is invalidated only when a visibility or a visible position
        // changed.
        if (selectionHandles.updateHandles(startVisible, startPoint, endVisible, endPoint, decorOrigin)) {
            selectionHandles.invalidateSelf();
        }

        // A shown popup is moved only when its computed position changes, because this runs on
        // every pre-draw.
        if (actionPopup != null && actionPopup.isShowing()) {
            int[] popupOffset = computePopupOffset();
            if (popupOffset[0] != popupX || popupOffset[1] != popupY) {
                popupX = popupOffset[0];
                popupY = popupOffset[1];
                actionPopup.update(popupX, popupY, -1, -1);
            }
        }
    }

    /**
     * Writes the screen x, the line-bottom y and the line height into outAnchor. Returns whether
     * that line overlaps the visible bounds. It returns false when the item has no YimuText, is
     * detached, or has no layout yet.
     */
    private boolean updateHandleAnchor(int position, int selectionOffset, boolean endHandle, float[] outAnchor) {
        // 取到该 content 对应的 YimuText 视图；不在文本块上时无法定位手柄。
        YimuText textView = findTextViewAt(position);
        if (textView == null || !textView.isAttachedToWindow()) {
            return false;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        CharSequence text = layout.getText();
        int textLength = text.length();
        int storageOffset = clamp(textView.visibleToRawOffset(selectionOffset), 0, textLength);
        int line = layout.getLineForOffset(storageOffset);
        float horizontal;
        if (endHandle
                && storageOffset > 0
                && line > 0
                && storageOffset == layout.getLineStart(line)
                && text.charAt(storageOffset - 1) != '\n') {
            line--;
            horizontal = layout.getLineRight(line);
        } else {
            horizontal = layout.getPrimaryHorizontal(storageOffset);
        }
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        outAnchor[0] = location[0] + textView.getTotalPaddingLeft() - textView.getScrollX() + horizontal;
        outAnchor[1] = location[1] + textView.getTotalPaddingTop() - textView.getScrollY() + layout.getLineBottom(line);
        outAnchor[2] = layout.getLineBottom(line) - layout.getLineTop(line);
        int[] bounds = getVisibleBounds();
        return outAnchor[1] >= bounds[0] && outAnchor[1] - outAnchor[2] <= bounds[1];
    }

    private void removeSelectionOverlay() {
        if (selectionHandles != null && decorView != null) {
            decorView.getOverlay().remove(selectionHandles);
        }
        selectionHandles = null;
        decorView = null;
    }

    /**
     * Screen top and bottom of the list, narrowed to its nearest scroll ancestor, because a list
     * inside a scroll view can be taller than what is shown. The bottom is never returned above
     * the top.
     */
    private int[] getVisibleBounds() {
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);
        int top = location[1];
        int bottom = top + recyclerView.getHeight();
        View scrollParent = findScrollParent();
        if (scrollParent != null && scrollParent.getHeight() > 0) {
            scrollParent.getLocationOnScreen(location);
            top = Math.max(top, location[1]);
            bottom = Math.min(bottom, location[1] + scrollParent.getHeight());
        }
        if (bottom < top) {
            bottom = top;
        }
        return new int[]{top, bottom};
    }

    /**
     * Walks up the parents and returns the first NestedScrollView or ScrollView, or null if there
     * is none.
     */
    @Nullable
    private View findScrollParent() {
        ViewParent parent = recyclerView.getParent();
        while (parent instanceof View view) {
            if (view instanceof NestedScrollView || view instanceof ScrollView) {
                return view;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * The popup is centered on the start handle, else the end handle, else the screen center, and
     * clamped 10dp from both screen edges. Vertically it prefers just above the start line (line
     * top minus popup height minus 8dp) when that is at least 36dp down. Otherwise it goes 8dp
     * below the end knob if that point is at or above the visible bottom. The fallback is 8dp
     * below the visible top, at least 36dp.
     */
    private int[] computePopupOffset() {
        int width = popupWidth;
        int height = popupHeight;
        int screenWidth = recyclerView.getResources().getDisplayMetrics().widthPixels;
        int[] visibleBounds = getVisibleBounds();
        int visibleTop = visibleBounds[0];
        int visibleBottom = visibleBounds[1];
        int margin = ConvertUtils.dp2px(10.0F);
        int gap = ConvertUtils.dp2px(8.0F);
        float anchorX = screenWidth / 2f;
        int y = Math.max(ConvertUtils.dp2px(36.0F), visibleTop + gap);

        if (selectionHandles != null && selectionHandles.startVisible) {
            anchorX = selectionHandles.startHandleX + selectionHandles.origin[0];
            int aboveStart = Math.round(selectionHandles.startHandleY + selectionHandles.origin[1]
                    - selectionHandles.startHandleHeight) - height - gap;
            if (aboveStart >= Math.max(ConvertUtils.dp2px(36.0F), visibleTop - height)) {
                y = aboveStart;
            } else if (selectionHandles.endVisible) {
                int belowEnd = Math.round(selectionHandles.endHandleY + selectionHandles.origin[1]
                        + selectionHandles.radius * 2f) + gap;
                if (belowEnd + height <= visibleBottom + height) {
                    y = belowEnd;
                }
            }
        } else if (selectionHandles != null && selectionHandles.endVisible) {
            anchorX = selectionHandles.endHandleX + selectionHandles.origin[0];
            int belowEnd = Math.round(selectionHandles.endHandleY + selectionHandles.origin[1]
                    + selectionHandles.radius * 2f) + gap;
            if (belowEnd + height <= visibleBottom + height) {
                y = belowEnd;
            }
        }

        // Example at 2.5 px/dp on a 1080px screen with a 400px popup: an anchor at x 100 gives
        // -100, which is clamped to the 25px margin.
        int x = Math.round(anchorX - width / 2f);
        x = Math.max(margin, Math.min(x, screenWidth - width - margin));
        return new int[]{x, y};
    }

    private void showActionPopup() {
        Context context = recyclerView.getContext();
        // The popup is created and measured with unspecified specs once. Later calls reuse the
        // size and only reposition.
        if (actionPopup == null) {
            actionPopup = createActionPopup(context);
            View popupContent = actionPopup.getContentView();
            popupContent.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            popupWidth = popupContent.getMeasuredWidth();
            popupHeight = popupContent.getMeasuredHeight();
        }

        int[] offset = computePopupOffset();
        popupX = offset[0];
        popupY = offset[1];

        if (actionPopup.isShowing()) {
            actionPopup.update(popupX, popupY, -1, -1);
            return;
        }
        // Nothing is shown while the list has no window token. Show errors are ignored, and the
        // next call tries again.
        if (recyclerView.getWindowToken() == null) {
            return;
        }
        try {
            actionPopup.showAtLocation(recyclerView, Gravity.NO_GRAVITY, popupX, popupY);
        } catch (Exception ignored) {
        }
    }

    /**
     * The popup is discarded, not just hidden, so the next show builds and measures a new one.
     */
    private void dismissActionPopup() {
        if (actionPopup != null) {
            try {
                actionPopup.dismiss();
            } catch (Exception ignored) {
            }
        }
        actionPopup = null;
        popupX = Integer.MIN_VALUE;
        popupY = Integer.MIN_VALUE;
    }

    /**
     * The order of the bar is select all, cut, style, copy, delete; only delete uses the
     * emphasized color. The window is created non-focusable and needs no input method.
     */
    private PopupWindow createActionPopup(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int popupPadding = ConvertUtils.dp2px(4.0F);
        layout.setPadding(popupPadding, popupPadding, popupPadding, popupPadding);

        layout.addView(createMenuItem(context, context.getString(R.string.choice_all), false, this::onSelectAllClicked));
        layout.addView(createMenuItem(context, context.getString(R.string.shear), false, this::onCutClicked));
        layout.addView(createMenuItem(context, context.getString(R.string.span_style), false, this::showStylePopup));
        layout.addView(createMenuItem(context, context.getString(R.string.copy), false, this::onCopyClicked));
        layout.addView(createMenuItem(context, context.getString(R.string.delete), true, this::onDeleteClicked));

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(ConvertUtils.dp2px(12.0F));
        background.setColor(SkinCompatResources.getColor(context, R.color.backgroundWhite));
        background.setStroke(Math.max(1, ConvertUtils.dp2px(0.8F)), SkinCompatResources.getColor(context, R.color.blackAlpha8));

        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setElevation(ConvertUtils.dp2px(10.0F));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        return popupWindow;
    }

    private static View createMenuItem(Context context, String text, boolean emphasize, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14); // sp
        textView.setTextColor(SkinCompatResources.getColor(context, emphasize ? R.color.levelHigh : R.color.black));
        textView.setGravity(Gravity.CENTER);
        int horizontalPadding = ConvertUtils.dp2px(13.0F);
        int verticalPadding = ConvertUtils.dp2px(9.0F);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setBackgroundResource(R.drawable.selectable_item_circle);
        textView.setOnClickListener(listener);
        return textView;
    }

    // ==================== 复制 / 剪切 / 删除 ====================

    private void copySelectedText() {
        // An empty selection shows a toast and keeps the selection. A successful copy clears it.
        String selectedText = getSelectedText();
        if (TextUtils.isEmpty(selectedText)) {
            ToastUtils.showShort(R.string.no_text_content_to_select);
            return;
        }
        if (!copyToClipboard(selectedText)) {
            return;
        }
        clearSelection();
        ToastUtils.showShort(R.string.copy_to_clipboard_tip);
    }

    /**
     * Text is copied only if the selection has some. The deletion and the toast happen even when
     * nothing was copied; a clipboard failure stops both.
     */
    private void cutSelectedText() {
        String selectedText = getSelectedText();
        if (!TextUtils.isEmpty(selectedText) && !copyToClipboard(selectedText)) {
            return;
        }
        deleteSelectedText();
        ToastUtils.showShort(R.string.cut_to_clipboard_tip);
    }

    /**
     * Joins each text block's slice and each whole MarkdownContent's text with newlines. Other
     * item types are skipped with no separator. Offsets are over plain text, so zero-width spaces
     * never reach the result. Example: "hello" from offset 2 and "world" up to offset 3 give
     * "llo\nwor".
     */
    private String getSelectedText() {
        syncAllSpansFromText();
        if (!normalizeSelection()) {
            return "";
        }
        List<BaseContent> contentList = adapter.getData();
        StringBuilder builder = new StringBuilder();
        boolean firstLine = true;
        for (int i = selectionStartIndex; i <= selectionEndIndex; i++) {
            BaseContent content = contentList.get(i);
            String text;
            if (content instanceof TextContent textContent) {
                String fullText = getPlainText(textContent);
                int length = fullText.length();
                int startRaw = i == selectionStartIndex ? selectionStartChar : 0;
                int endRaw = i == selectionEndIndex ? selectionEndChar : length;
                int s = clamp(startRaw, 0, length);
                int e = clamp(endRaw, s, length);
                text = fullText.substring(s, e);
            } else if (content instanceof MarkdownContent markdownContent) {
                text = markdownContent.getMarkdownText();
                text = text == null ? "" : removeZeroWidthSpaces(text);
            } else {
                continue;
            }
            if (!firstLine) {
                builder.append('\n');
            }
            builder.append(text);
            firstLine = false;
        }
        return builder.toString();
    }

    private static String getPlainText(@NonNull TextContent content) {
        return joinSpanText(getCleanSpans(content));
    }

    /**
     * Returns copies of the content's spans with zero-width spaces removed and empty spans
     * dropped. When the content has no span list, its spanText becomes one unstyled span. The
     * content itself is not modified.
     */
    private static List<ContentSpan> getCleanSpans(@NonNull TextContent content) {
        List<ContentSpan> spans = content.getSpanList();
        List<ContentSpan> clean = new ArrayList<>();
        if (spans == null || spans.isEmpty()) {
            String fallback = removeZeroWidthSpaces(content.getSpanText());
            if (!fallback.isEmpty()) {
                ContentSpan span = new ContentSpan();
                span.setContent(fallback);
                clean.add(span);
            }
            return clean;
        }
        for (ContentSpan span : spans) {
            if (span == null) {
                continue;
            }
            String text = removeZeroWidthSpaces(span.getContent());
            if (text.isEmpty()) {
                continue;
            }
            ContentSpan copy = span.copy();
            copy.setContent(text);
            clean.add(copy);
        }
        return clean;
    }

    /**
     * Returns the input unchanged when it has no U+200B. A builder is allocated only at the first
     * such character, with the prefix before it copied in. Null or empty input gives "".
     */
    private static String removeZeroWidthSpaces(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = null;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u200b') {
                if (builder == null) {
                    builder = new StringBuilder(text.length());
                    builder.append(text, 0, i);
                }
                continue;
            }
            if (builder != null) {
                builder.append(c);
            }
        }
        return builder == null ? text : builder.toString();
    }

    /**
     * Returns false only when the clipboard service is unavailable. Otherwise the adapter's
     * selectedTexts is cleared before the clip is written.
     */
    private boolean copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) recyclerView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }
        adapter.selectedTexts.clear();
        clipboardManager.setPrimaryClip(ClipData.newPlainText("todo_desc", text));
        return true;
    }

    private void deleteSelectedText() {
        syncAllSpansFromText();
        if (!normalizeSelection()) {
            clearSelection();
            return;
        }

        // The ordered bounds are copied before clearSelection, which nulls the selection contents
        // that normalizeSelection depends on.
        int startContentIndex = selectionStartIndex;
        int endContentIndex = selectionEndIndex;
        int startContentOffset = selectionStartChar;
        int endContentOffset = selectionEndChar;

        clearSelection();
        replaceSelectedRange(startContentIndex, startContentOffset, endContentIndex, endContentOffset);
    }

    /**
     * Keeps the start block's text before the start offset and the end block's text after the end
     * offset. The merged result is stored in the start block, and every item after it up to the
     * end is removed, text or not. Both ends must be text blocks, or nothing changes. Example:
     * "hello" from 2 and "world" to 3 leave "held".
     */
    private void replaceSelectedRange(int startContentIndex, int startContentOffset, int endContentIndex, int endContentOffset) {
        List<BaseContent> contentList = adapter.getData();
        if (startContentIndex < 0 || endContentIndex >= contentList.size() || startContentIndex > endContentIndex) {
            return;
        }
        if (!(contentList.get(startContentIndex) instanceof TextContent) || !(contentList.get(endContentIndex) instanceof TextContent)) {
            return;
        }

        TextContent startContent = (TextContent) contentList.get(startContentIndex);
        TextContent endContent = (TextContent) contentList.get(endContentIndex);
        // Sums the stored spanText length of every text block in the range, including all of the
        // start block. diffLength below is therefore the net change in spanText length across the
        // document.
        int removedLength = 0;
        for (int i = startContentIndex; i <= endContentIndex; i++) {
            BaseContent content = contentList.get(i);
            if (content instanceof TextContent) {
                String spanText = ((TextContent) content).getSpanText();
                if (!TextUtils.isEmpty(spanText)) {
                    removedLength += spanText.length();
                }
            }
        }
        TextContent oldStartContent = startContent.copy();
        int startContentLength = getPlainText(startContent).length();
        int startOffset = clamp(startContentOffset, 0, startContentLength);

        List<ContentSpan> replacement = new ArrayList<>(sliceSpans(startContent, 0, startOffset));
        if (startContentIndex == endContentIndex) {
            int endOffset = clamp(endContentOffset, startOffset, startContentLength);
            replacement.addAll(sliceSpans(startContent, endOffset, startContentLength));
        } else {
            int endContentLength = getPlainText(endContent).length();
            int endOffset = clamp(endContentOffset, 0, endContentLength);
            replacement.addAll(sliceSpans(endContent, endOffset, endContentLength));
        }
        replacement = mergeSpans(replacement);
        String newText = joinSpanText(replacement);
        startContent.setSpanList(replacement);
        startContent.setSpanText(newText);
        startContent.setPosition(startContentIndex);

        ContentHistoryStep contentHistoryStep = new ContentHistoryStep();
        ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT, startContentIndex, startContent.copy());
        contentHistory.setOldContent(oldStartContent);
        contentHistoryStep.addContentHistory(contentHistory);
        // Items are removed from the end backwards so lower indices stay valid. Each removal is
        // recorded as a delete at its index, and text blocks are copied first.
        for (int i = endContentIndex; i > startContentIndex; i--) {
            BaseContent contentBeforeRemove = contentList.get(i);
            // 复制一份
            if (contentBeforeRemove instanceof TextContent) {
                contentBeforeRemove = ((TextContent) contentBeforeRemove).copy();
            }
            contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_DELETE, i, contentBeforeRemove));
            adapter.removeAt(i);
        }
        adapter.notifyItemChanged(startContentIndex);
        // If the list now ends with a non-text item, an empty TextContent is appended and recorded
        // as an add in the same step.
        if (contentList.isEmpty() || !(contentList.get(contentList.size() - 1) instanceof TextContent)) {
            TextContent emptyContent = new TextContent();
            int position = contentList.size();
            adapter.addData(emptyContent);
            contentHistoryStep.addContentHistory(new ContentHistory(ContentHistory.TYPE_ADD, position, emptyContent.copy()));
        }
        int diffLength = newText.length() - removedLength;
        if (diffLength != 0) {
            adapter.addTextLength(diffLength);
        }

        // Items are rebound from the one before the start block to the end of the list, since
        // positions after the start have shifted.
        int rangeStart = Math.max(0, startContentIndex - 1);
        int rangeCount = adapter.getItemCount() - rangeStart;
        if (rangeCount > 0) {
            adapter.notifyItemRangeChanged(rangeStart, rangeCount);
        }

        if (contentManager.historyEnabled) {
            contentManager.addHistoryStep(contentHistoryStep);
        }

        // The caret is placed 20ms later, after the rebind notifications above. placeCaret does
        // nothing if the view is not found by then.
        DelayUtils.runDelayed(() -> placeCaret(startContentIndex, startOffset), 20L);
    }

    /**
     * Tries the holder at the adapter position first, then the adapter's getViewByPosition.
     * Returns null if neither gives a view.
     */
    @Nullable
    private YimuText findTextViewAt(int position) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null && viewHolder.itemView != null) {
            return viewHolder.itemView.findViewById(R.id.text_content);
        }
        View view = adapter.getViewByPosition(position, R.id.text_content);
        return view instanceof YimuText ? (YimuText) view : null;
    }

    // ==================== 字符偏移与样式工具 ====================

    /**
     * 把屏幕坐标 (rawX, rawY) 转成 YimuText 内部的（纯文本）字符偏移。
     */
    private static int offsetAtPoint(@NonNull YimuText textView, float rawX, float rawY) {
        // Screen coordinates become layout coordinates by subtracting the view's screen position
        // and total padding and adding its scroll. The y is clamped into the layout height, so
        // points above or below snap to the first or last line. The storage offset is then mapped
        // to a visible offset.
        Layout layout = textView.getLayout();
        if (layout == null) {
            return 0;
        }
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        float localX = rawX - location[0] - textView.getTotalPaddingLeft() + textView.getScrollX();
        int localY = (int) (rawY - location[1] - textView.getTotalPaddingTop() + textView.getScrollY());
        int line = layout.getLineForVertical(clamp(localY, 0, Math.max(0, layout.getHeight() - 1)));
        int storageOffset = layout.getOffsetForHorizontal(line, localX);
        return textView.rawToVisibleOffset(clamp(storageOffset, 0, textView.length()));
    }

    /**
     * 取内容块的纯文本长度：视图存在时取视图的可见字符数，否则按内容计算。
     */
    private int getContentLength(TextContent content, int index) {
        YimuText textView = findTextViewAt(index);
        if (textView != null) {
            return textView.countVisibleChars();
        }
        return getPlainText(content).length();
    }

    /**
     * When min exceeds max, min wins: clamp(5, 3, 2) returns 3.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private int getSelectionColor() {
        return SkinCompatResources.getColor(recyclerView.getContext(), R.color.colorPrimaryAlpha30);
    }

    private boolean canEdit() {
        return contentManager.canEdit() && !adapter.selecting && adapter.isEditable();
    }

    /**
     * 校对跨块选区的起止顺序：startIndex 必须 ≤ endIndex，且同段时 startChar ≤ endChar。
     */
    private boolean normalizeSelection() {
        // Returns false when either content is null or no longer in the adapter; the ordered
        // fields are then left unchanged. Example: anchor (5, 2) with end (3, 7) gives start (3,
        // 7) and end (5, 2).
        if (selectionStartContent == null || selectionEndContent == null) {
            return false;
        }
        List<BaseContent> contentList = adapter.getData();
        int anchorIndex = contentList.indexOf(selectionStartContent);
        int activeIndex = contentList.indexOf(selectionEndContent);
        if (anchorIndex < 0 || activeIndex < 0) {
            return false;
        }
        if (anchorIndex < activeIndex || (anchorIndex == activeIndex && selectionStartOffset <= selectionEndOffset)) {
            selectionStartIndex = anchorIndex;
            selectionStartChar = selectionStartOffset;
            selectionEndIndex = activeIndex;
            selectionEndChar = selectionEndOffset;
        } else {
            selectionStartIndex = activeIndex;
            selectionStartChar = selectionEndOffset;
            selectionEndIndex = anchorIndex;
            selectionEndChar = selectionStartOffset;
        }
        return true;
    }

    /**
     * 把 YimuText 视图内部最新的样式和文本同步到 TextContent 里。
     */
    public void syncAllSpansFromText() {
        // Only attached children are synced. Contents whose views are off screen keep their last
        // stored spans.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            int position = recyclerView.getChildAdapterPosition(childView);
            if (position < 0 || position >= adapter.getItemCount()) {
                continue;
            }
            BaseContent content = adapter.getItem(position);
            if (content instanceof TextContent) {
                YimuText textView = childView.findViewById(R.id.text_content);
                if (textView != null) {
                    syncSpansFromText(textView, (TextContent) content);
                }
            }
        }
    }

    /**
     * The content takes the view's span list as returned, plus a spanText rebuilt from it without
     * zero-width spaces.
     */
    private static void syncSpansFromText(@NonNull YimuText textView, @NonNull TextContent content) {
        List<ContentSpan> spans = textView.getSpanList();
        content.setSpanList(spans);
        content.setSpanText(joinSpanText(spans));
    }

    /**
     * 合并相邻且样式相同的片段，跳过空片段。
     */
    private static List<ContentSpan> mergeSpans(@NonNull List<ContentSpan> spans) {
        // Each run of equal styleKey values becomes a copy of the run's first span, with the run's
        // text joined. The input spans are not changed. Example: bold "a", bold "b", plain "c"
        // give bold "ab" and plain "c".
        List<ContentSpan> result = new ArrayList<>();
        ContentSpan current = null;
        String currentStyleKey = null;
        for (ContentSpan span : spans) {
            if (span == null || TextUtils.isEmpty(span.getContent())) {
                continue;
            }
            String key = styleKey(span);
            if (current == null || !key.equals(currentStyleKey)) {
                current = span.copy();
                result.add(current);
                currentStyleKey = key;
            } else {
                current.setContent(current.getContent() + span.getContent());
            }
        }
        return result;
    }

    private static void setFontSizeSpan(int fontSize, ContentSpan span) {
        span.setFontSize(fontSize);
    }

    private static void setBackgroundSpan(int backgroundColor, ContentSpan span) {
        span.setBackground(true);
        span.setBackgroundColor(backgroundColor);
    }

    private static void setColorSpan(int color, ContentSpan span) {
        span.setColor(color);
    }

    private void placeCaret(int itemPosition, int contentOffset) {
        YimuText textView = findTextViewAt(itemPosition);
        if (textView == null) {
            return;
        }
        // Focus is requested before the caret is set, and the offset is converted back to a raw
        // offset clamped to the view's length.
        textView.requestFocus();
        textView.setSelection(clamp(textView.visibleToRawOffset(contentOffset), 0, textView.length()));
    }

    @Nullable
    private Activity findActivity() {
        Context context = recyclerView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity activity) {
                return activity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Receives the synthetic ACTION_CANCEL sent when a block selection takes over a gesture.
     */
    public interface TouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * 子视图挂载/解绑时同步高亮；列表自身脱离窗口时取消选择。
     */
    private void registerListeners() {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                // A detached child loses its highlight and tint, so a recycled view does not carry
                // an old selection into another item.
                YimuText textView = child.findViewById(R.id.text_content);
                if (textView != null) {
                    textView.clearHighlightRange();
                }
                child.setForeground(null);
            }

            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // A newly attached child is painted, or unpainted, from the current ordered
                // selection, the same way refreshHighlights does.
                if (!selectionActive || !normalizeSelection()) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(child);
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                BaseContent content = adapter.getItem(position);
                if (position >= selectionStartIndex && position <= selectionEndIndex) {
                    highlightView(position, content, child, getSelectionColor());
                } else {
                    clearContentView(content, child);
                }
            }
        });
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                // When the list leaves its window the selection is dropped, removing the overlay,
                // popups and pre-draw listener.
                clearSelection();
            }
        });
    }

    /**
     * 跨内容区间。所有偏移都是「不含零宽空格」的纯文本字符偏移。
     */
    private static final class SelectedRange {
        final int itemIndex;
        final TextContent content;
        final int startOffset;
        final int endOffset;
        /**
         * contentLength is the block's plain length when collected; applyToSelection uses it as
         * the end of the suffix slice.
         */
        final int contentLength;

        SelectedRange(int itemIndex, TextContent content, int startOffset, int endOffset, int contentLength) {
            this.itemIndex = itemIndex;
            this.content = content;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.contentLength = contentLength;
        }
    }

    /**
     * Draws both handles in decor coordinates. Each is a circle of the given radius hanging below
     * its anchor, with one quadrant filled square so a sharp corner touches the anchor. The start
     * knob's corner is at its top right and the end knob's at its top left.
     */
    private static final class SelectionHandleDrawable extends Drawable {

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF();
        /**
         * Decor view's screen position at the last update. Hit testing and popup placement add it
         * back to get screen coordinates.
         */
        final int[] origin = new int[2];
        final float radius;
        float startHandleX;
        float startHandleY;
        float startHandleHeight;
        float endHandleX;
        float endHandleY;
        float endHandleHeight;
        boolean startVisible;
        boolean endVisible;

        SelectionHandleDrawable(Context context) {
            radius = ConvertUtils.dp2px(11.0F);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }

        /**
         * Stores positions relative to the decor origin; a hidden handle keeps its last
         * coordinates. Returns whether a visibility or a visible position changed, which decides
         * if the overlay is invalidated.
         */
        boolean updateHandles(boolean nextStartVisible, float[] startAnchor, boolean nextEndVisible, float[] endAnchor, int[] decorOrigin) {
            float nextStartX = startAnchor[0] - decorOrigin[0];
            float nextStartY = startAnchor[1] - decorOrigin[1];
            float nextEndX = endAnchor[0] - decorOrigin[0];
            float nextEndY = endAnchor[1] - decorOrigin[1];
            boolean changed = nextStartVisible != startVisible
                    || nextEndVisible != endVisible
                    || (nextStartVisible && (nextStartX != startHandleX || nextStartY != startHandleY))
                    || (nextEndVisible && (nextEndX != endHandleX || nextEndY != endHandleY));

            origin[0] = decorOrigin[0];
            origin[1] = decorOrigin[1];
            startVisible = nextStartVisible;
            endVisible = nextEndVisible;
            if (startVisible) {
                startHandleX = nextStartX;
                startHandleY = nextStartY;
                startHandleHeight = startAnchor[2];
            }
            if (endVisible) {
                endHandleX = nextEndX;
                endHandleY = nextEndY;
                endHandleHeight = endAnchor[2];
            }
            return changed;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (startVisible) {
                rect.set(
                        startHandleX - radius * 2f,
                        startHandleY,
                        startHandleX,
                        startHandleY + radius * 2f);
                canvas.drawOval(rect, paint);
                canvas.drawRect(
                        startHandleX - radius,
                        startHandleY,
                        startHandleX,
                        startHandleY + radius,
                        paint);
            }
            if (endVisible) {
                rect.set(
                        endHandleX,
                        endHandleY,
                        endHandleX + radius * 2f,
                        endHandleY + radius * 2f);
                canvas.drawOval(rect, paint);
                canvas.drawRect(
                        endHandleX,
                        endHandleY,
                        endHandleX + radius,
                        endHandleY + radius,
                        paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reports translucent because only the knobs are painted over a transparent full-decor
            // bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * 同 {@link #handleTouchEvent(MotionEvent)}
     */
    public boolean handleTouch(@NonNull MotionEvent event) {
        return handleTouchEvent(event);
    }

    /**
     * 绑定文本项的选区行为，同 {@link #bindTextView(TextContent, YimuText)}
     */
    public void bind(@NonNull TextContent content, @NonNull YimuText textView) {
        bindTextView(content, textView);
    }
}
