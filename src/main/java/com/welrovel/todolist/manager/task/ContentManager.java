/*
 * Drives a block editor built on a RecyclerView whose rows are text, image, audio, video, file,
 * divider and markdown items held by ContentEditorAdapter. Content comes in through loadData,
 * which parses on a background thread and hands the finished list to finishLoad on the main
 * thread, or through loadJson. It goes out as Gson JSON through getSaveData, toJsonArray and
 * toFileJson. Toolbar clicks open style popups that change the focused TextContent and record
 * before and after copies into a capped history list, which undo and redo walk with historyCursor.
 * Editing is gated by editable, locked and dataReady, and each task's lock state is stored through
 * TaskLockAction.
 */
package com.welrovel.todolist.manager.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.markdown.MarkdownEditActivity;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.database.action.TaskLockAction;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
import com.welrovel.todolist.entity.FileInfo;
import com.welrovel.todolist.entity.TextStyle;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.ImageInfo;
import com.welrovel.todolist.entity.content.adapter.AudioContent;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.DividerContent;
import com.welrovel.todolist.entity.content.adapter.FileContent;
import com.welrovel.todolist.entity.content.adapter.ImageContent;
import com.welrovel.todolist.entity.content.adapter.MarkdownContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.content.adapter.VideoContent;
import com.welrovel.todolist.manager.ContentBatchEditManager;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.popup.content.DividerStylePopup;
import com.welrovel.todolist.popup.content.LinkStylePopup;
import com.welrovel.todolist.popup.content.TextStylePopup;
import com.welrovel.todolist.popup.content.TextStyleListPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.utils.recycler.ContentDragCallback;
import com.welrovel.todolist.utils.KeyboardHelper;
import com.welrovel.todolist.utils.FileTypeUtils;
import com.welrovel.todolist.view.ContentLayoutManager;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 内容编辑管理器
 */
@SuppressLint("NonConstantResourceId")
public class ContentManager {
    /**
     * Bound by ButterKnife.bind in the constructor along with the toolbar icons below. These are
     * required bindings, so the root view's layout must contain every one of them or binding
     * throws.
     */
    @BindView(R.id.content)
    RecyclerView content;

    @BindView(R.id.choice_align)
    ImageView choiceAlign;

    @BindView(R.id.choice_divider)
    ImageView choiceDivider;

    @BindView(R.id.choice_font)
    ImageView choiceFont;

    @BindView(R.id.choice_link)
    ImageView choiceLink;

    @BindView(R.id.choice_list)
    ImageView choiceList;

    @BindView(R.id.mark_down)
    ImageView markDown;

    /**
     * Used for popups, skin colour lookups and the OSS sync. markDown casts it to
     * AppCompatActivity, so that button needs an activity context.
     */
    private Context context;

    /**
     * Searched by id for the optional menu, the history and lock buttons, the child task views and
     * the batch edit layout.
     */
    private View rootView;

    // 数据尚未加载完成时返回的标记
    public static final String INIT_DATA = "yimu_data_init";

    // 历史操作
    public List<ContentHistoryStep> historySteps = new ArrayList<>();

    /**
     * Count of history steps currently applied: undo moves it down, redo moves it up, and steps at
     * or after it are the ones redo can replay. With 4 steps after two undos the cursor is 2, so
     * redo replays index 2.
     */
    public int historyCursor = 0;

    /**
     * True from loadData until finishLoad or ensureContentPresent runs on the main thread; isBusy
     * reports it.
     */
    public boolean loading = false;

    /**
     * Cleared by applyHistory only while it writes a stored TextContent back into a row, and set
     * again right after the rebind.
     */
    public boolean historyEnabled = true;

    /**
     * When false the constructor installs drag reordering and the two selection helpers, and the
     * style toolbar clicks return early. setEditable passes the change to the adapter only when
     * switching to false.
     */
    private boolean editable = true;

    // 内容数据是否已准备完成
    private boolean dataReady = true;

    /**
     * While true, canEdit is false and taps on the container do nothing. updateLock loads it from
     * storage and toggleLock flips it.
     */
    private boolean locked = false;

    /**
     * Task whose lock is stored. It stays 0 until updateLock is called, and toggleLock writes
     * nothing to TaskLockAction while it is 0.
     */
    private long lockTaskId;

    // 列表与对齐样式弹窗
    private TextStyleListPopup textStylePopup;

    // 文字样式弹窗
    private TextStylePopup makeStylePopup;

    // 分割线样式弹窗
    private DividerStylePopup dividerPopup;

    /**
     * Looked up with findViewById rather than bound, so it is null when the layout lacks it. The
     * code that shows or hides the history buttons checks undoButton and then uses redoButton and
     * lockButton too, so the three are expected to appear together.
     */
    NestedScrollView addMenuLayout;

    ImageView undoButton;

    ImageView redoButton;

    ImageView lockButton;

    /**
     * Owns the row list; nearly every change here goes through it, and it calls back into this
     * manager through setContentManager.
     */
    public ContentEditorAdapter adapter;

    /**
     * Both helpers are created only for a non-editable manager. In editable mode they stay null,
     * every use checks for that, and isSelecting and handleTouch then return false.
     */
    private TextSelectionManager textSelectionManager;
    private DragSelectHelper dragSelectHelper;

    /**
     * Null until initBatchEdit runs; completeBatchEdit does nothing before that.
     */
    private ContentBatchEditManager batchEditManager;

    /**
     * Uptime in milliseconds of the last touch end reported through onTouchEnd; contentTotalLayout
     * compares taps against it.
     */
    private long lastTouchTime;

    /**
     * Binding must come first because the following lines use content and the toolbar icons. The
     * adapter gets the same editable flag so rows and manager agree on the mode. The history and
     * lock buttons are wired to undo, redo and toggleLock.
     */
    public ContentManager(Context context, View rootView, boolean editable) {
        this.context = context;
        this.rootView = rootView;
        this.editable = editable;
        ButterKnife.bind(this, rootView);
        addMenuLayout = this.rootView.findViewById(R.id.add_menu_layout);
        undoButton = this.rootView.findViewById(R.id.action_undo);
        redoButton = this.rootView.findViewById(R.id.action_redo);
        lockButton = this.rootView.findViewById(R.id.action_lock);
        if (undoButton != null) {
            undoButton.setOnClickListener(this::onUndoClick);
        }
        if (redoButton != null) {
            redoButton.setOnClickListener(this::onRedoClick);
        }
        if (redoButton != null) {
            lockButton.setOnClickListener(this::onLockClick);
        }
        content.setLayoutManager(new ContentLayoutManager(context));
        // With no item animator, notifyItemChanged and the range notifications rebind rows in
        // place without change animations.
        content.setItemAnimator(null);
        adapter = new ContentEditorAdapter(editable);
        adapter.setContentManager(this);
        content.setAdapter(adapter);
        // Drag reordering and both selection helpers are set up only for read-only content; the
        // drag callback is given the RecyclerView so it can follow touches.
        if (!editable) {
            ContentDragCallback callback = new ContentDragCallback(adapter);
            callback.attachTouchTracker(content);
            new ItemTouchHelper(callback).attachToRecyclerView(content);

            textSelectionManager = new TextSelectionManager(this, content, adapter);
            dragSelectHelper = new DragSelectHelper(content, adapter);
        }
        makeStylePopup = new TextStylePopup(context);
        textStylePopup = new TextStyleListPopup(context);
        adapter.setAnimationEnable(false);
        // When a text view is selected, the add menu and the history buttons are shown, focus is
        // taken from the child task content and list views, and the toolbar turns active. On
        // dismiss the toolbar goes back to grey.
        adapter.setSelectionListener(new ContentEditorAdapter.SelectionListener() {
            @Override
            public void onTextSelected(YimuText yimuText) {
                if (addMenuLayout != null && addMenuLayout.getVisibility() == View.GONE) {
                    addMenuLayout.setVisibility(View.VISIBLE);
                }
                if (undoButton != null) {
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                }
                clearChildFocus();
                updateToolbarTint(yimuText);
            }

            @Override
            public void onDismiss() {
                updateToolbarTint(null);
            }
        });

        // Starts with the grey, inactive toolbar until a text view is selected.
        updateToolbarTint(null);
    }

    /**
     * Either view may be missing from the layout. Focus is cleared only from a view that currently
     * holds it.
     */
    private void clearChildFocus() {
        View taskContent = rootView.findViewById(R.id.child_task_content);
        if (taskContent != null && taskContent.hasFocus()) {
            taskContent.clearFocus();
        }
        View taskList = rootView.findViewById(R.id.child_task_list);
        if (taskList != null && taskList.hasFocus()) {
            taskList.clearFocus();
        }
    }

    /**
     * 清除文字选中状态
     * @return 是否有选中状态可清除
     */
    public boolean clearTextSelection() {
        // False when there is no selection manager, as in editable mode.
        return textSelectionManager != null && textSelectionManager.clearSelection();
    }

    /**
     * Reverses an insertion, either by undoing an add or by redoing a delete. For a text row,
     * focus first moves to the view above while the row is still bound. The removed characters are
     * then taken off the adapter's running text length; removing "hello" calls addTextLength(-5).
     * Rows of other types are just removed.
     */
    private void restoreAfterRemove(ContentHistory history) {
        if (history.getBaseContent() instanceof TextContent) {
            YimuText text = (YimuText) adapter.getViewByPosition(history.getPosition(), R.id.text_content);
            if (text != null) {
                View nextFocus = text.focusSearch(View.FOCUS_UP);
                if (nextFocus != null) {
                    nextFocus.requestFocus(View.FOCUS_UP);
                }
            }
            // 减掉被删除文本的字符长度
            if (!TextUtils.isEmpty(((TextContent) history.getBaseContent()).getSpanText())) {
                adapter.addTextLength(((TextContent) history.getBaseContent()).getSpanText().length() * -1);
            }
        }
        // Removal comes last so the focus search and the length change still see the row.
        adapter.removeAt(history.getPosition());
    }

    /**
     * Appends an empty TextContent when the last row is not text, so the list ends with a text
     * row. An empty list is left as it is.
     */
    private void ensureTrailingText() {
        int n = adapter.getItemCount();
        if (n == 0) {
            return;
        }
        BaseContent last = adapter.getItem(n - 1);
        if (!(last instanceof TextContent)) {
            adapter.addData(new TextContent());
        }
    }

    /**
     * Builds a one-entry EDIT step at the row's own position. The new state is stored as a copy so
     * later typing in the live item cannot change the history. oldContent must already be a copy
     * taken before the change, which every caller here does.
     */
    private void recordTextChange(TextContent oldContent, TextContent newContent) {
        ContentHistoryStep step = new ContentHistoryStep();
        ContentHistory history = new ContentHistory(ContentHistory.TYPE_EDIT, newContent.getPosition(), newContent.copy());
        history.setOldContent(oldContent);
        step.addContentHistory(history);
        addHistory(step);
    }

    // 根据是否有选中的文本切换工具栏图标颜色及撤销/重做/锁定按钮的显示
    private void updateToolbarTint(YimuText text) {
        // A non-null text means a text view is being edited: every format icon turns black, and
        // the history buttons replace the lock button with their tints refreshed.
        if (text != null) {
            choiceFont.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            choiceDivider.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            choiceList.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            choiceAlign.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            choiceLink.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            markDown.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            if (undoButton != null) {
                undoButton.setVisibility(View.VISIBLE);
                redoButton.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.GONE);
                updateHistoryButtons();
            }
        } else {
            choiceFont.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceDivider.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceList.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceAlign.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceLink.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            markDown.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            if (undoButton != null) {
                // With no active text view, undo and redo stay visible only during a read-only
                // text selection; otherwise the lock button takes their place.
                if (isSelecting()) {
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                    lockButton.setVisibility(View.GONE);
                    updateHistoryButtons();
                } else {
                    undoButton.setVisibility(View.GONE);
                    redoButton.setVisibility(View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * All three must hold: editable mode, not locked, and loading finished. Between loadData and
     * the end of parsing it returns false.
     */
    public boolean canEdit() {
        return editable && !locked && dataReady;
    }

    /**
     * Tap on the area around the rows. Read-only or locked content ignores it.
     */
    @OnClick(R.id.content_total_layout)
    void contentTotalLayout() {
        LogUtils.d("sssss", editable, locked, adapter.selecting);
        if (!editable || locked) {
            return;
        }
        // A tap while text is selected only ends the selection and does not open the keyboard.
        if (isSelecting()) {
            clearTextSelection();
            return;
        }
        // A tap within 180 ms of onTouchEnd counts as part of the gesture that just ended. A touch
        // end at 1000 ms followed by a tap at 1120 ms clears the selection instead of showing the
        // keyboard.
        if (SystemClock.uptimeMillis() - lastTouchTime < 180) {
            clearTextSelection();
            return;
        }
        // In multi-select mode the tap does nothing; otherwise the keyboard opens on the last
        // bound text view.
        if (!adapter.selecting) {
            YimuText textItem = adapter.findLastTextView();
            if (textItem != null) {
                KeyboardHelper.showKeyboard(textItem);
            }
        }
    }

    /**
     * Input that ContentArray does not accept as a JSON array is ignored. The adapter work is
     * posted to the main thread. An empty last text row is dropped before loading, and a text row
     * is added again afterwards if the last row is not text. With focus set, the keyboard opens on
     * the last text view 50 ms later, giving the new rows time to bind.
     */
    public void loadJson(String json, boolean focus) {
        if (!ContentArray.isJsonArray(json)) {
            return;
        }
        DelayUtils.runOnMain(() -> {
            removeEmptyTrailing();
            adapter.loadFromJson(json);
            ensureTrailingText();
            if (focus) {
                DelayUtils.runOnMainDelayed(this::focusCurrentText, 50);
            }
        });
    }

    public void addMarkdown(String markdown) {
        adapter.addMarkdown(markdown);
    }

    /**
     * Removes the row at position only when it is markdown; positions at or past the end are
     * ignored.
     */
    public void onMarkdownClick(int position) {
        if (position < adapter.getItemCount()) {
            BaseContent content1 = adapter.getItem(position);
            if (content1 instanceof MarkdownContent) {
                adapter.remove(content1);
            }
        }
    }

    /**
     * Replaces the markdown text in place and rebinds that row. Rows of other types and
     * out-of-range positions are left alone.
     */
    public void updateMarkdown(int position, String markdown) {
        if (position < adapter.getItemCount()) {
            BaseContent content1 = adapter.getItem(position);
            if (content1 instanceof MarkdownContent) {
                ((MarkdownContent) content1).setMarkdownText(markdown);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * path must not be null. In each image row, the first image whose local path matches causes
     * that row to rebind and, when the image has a remote path, a sync through OssFileManager. The
     * break ends only the search within one row, so every image row is checked.
     */
    public void removeImage(String path) {
        for (BaseContent content1 : adapter.getData()) {
            if (content1 instanceof ImageContent) {
                for (ImageInfo image : ((ImageContent) content1).getImageInfoList()) {
                    if (path.equals(image.getLocalPath())) {
                        adapter.notifyItemChanged(adapter.getItemPosition(content1));
                        if (!TextUtils.isEmpty(image.getRemotePath())) {
                            OssFileManager.getInstance().syncFile(context, image.getLocalPath(), image.getRemotePath());
                        }
                        break;
                    }
                }
            }
        }
    }

    public void completeBatchEdit() {
        if (batchEditManager != null) {
            batchEditManager.complete();
        }
    }

    /**
     * Needs a RelativeLayout with id batch_edit_layout in the root view. Starting multi-select
     * clears any text selection and shows the batch bar. Clearing it cancels drag selection and
     * hides the bar. Every change to the selection refreshes the bar's format tints.
     */
    public void initBatchEdit() {
        batchEditManager = new ContentBatchEditManager(context, (RelativeLayout) rootView.findViewById(R.id.batch_edit_layout));
        batchEditManager.setAdapter(adapter);
        batchEditManager.setContentManager(this);

        adapter.setActionListener(new ContentEditorAdapter.SelectionActionListener() {
            @Override
            public void onSelectionStarted() {
                clearTextSelection();
                batchEditManager.show();
            }

            @Override
            public void onSelectionCleared() {
                if (dragSelectHelper != null) {
                    dragSelectHelper.cancel();
                }
                batchEditManager.hide(true);
            }

            @Override
            public void onSelectionChanged() {
                batchEditManager.refreshFormatTints();
            }
        });
    }

    /**
     * Does nothing in read-only mode or when no text view is active. Each click makes a fresh
     * popup. Both results go to the text view captured at open time: a link through
     * onLinkInserted, and the time string appended to the end of its text.
     */
    @OnClick(R.id.choice_link)
    void choiceLink() {
        if (!editable) {
            return;
        }
        YimuText edit = adapter.getEditText();
        if (edit != null) {
            LinkStylePopup stylePopup = new LinkStylePopup(context);
            stylePopup.setListener(new LinkStylePopup.LinkStyleListener() {
                @Override
                public void onLinkSelected(String title, String link) {
                    edit.onLinkInserted(title, link);
                }

                @Override
                public void onTimeSelected(String string) {
                    edit.append(string);
                }
            });
            stylePopup.showBelow(choiceLink);
        }
    }

    @OnClick(R.id.mark_down)
    void markDown() {
        // Opens the markdown editor with request code 14, so the result arrives in the host
        // activity's onActivityResult under that code. A context that is not an AppCompatActivity
        // fails the cast.
        IntentUtils.startActivityForResult((AppCompatActivity) context, MarkdownEditActivity.class, 14);
    }

    /**
     * One popup is reused, but its listener is set again on every open so it writes to the text
     * view active now. It is first filled with that view's current styles, font colour, size and
     * background colour.
     */
    @OnClick(R.id.choice_font)
    void choiceFont() {
        if (!editable) {
            return;
        }
        YimuText edit = adapter.getEditText();
        if (edit != null) {
            makeStylePopup.setListener(new TextStylePopup.TextStyleListener() {
                @Override
                public void onFontSizeChanged(int keyboardHeight) {
                    edit.onIndentChanged(keyboardHeight);
                }

                @Override
                public void onFormatToggled(int type) {
                    // Format codes 1 to 5 map to the matching calls on the captured text view; any
                    // other code is ignored.
                    switch (type) {
                        case 1:
                            edit.onUndo();
                            break;
                        case 2:
                            edit.onDismiss();
                            break;
                        case 3:
                            edit.onSave();
                            break;
                        case 4:
                            edit.onClear();
                            break;
                        case 5:
                            edit.onRedo();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTextColorChanged(int styleType) {
                    edit.onStyleSelected(styleType);
                }

                @Override
                public void onBackgroundColorChanged(int align) {
                    edit.applyBackgroundColor(align);
                }
            });
            List<Integer> fontStyle = edit.getFontCheckStyle();
            makeStylePopup.setStyle(fontStyle, edit.getFontColor(), edit.getSpFontSize(), edit.getBackgroundColor());
            makeStylePopup.showBelow(choiceFont);
        }
    }

    /**
     * Whenever a text view is active, focusedContent must be a TextContent because of the cast
     * below. The position is captured now, so the choice applies to that row even if focus moves.
     * Only the row's current text type is shown as checked.
     */
    @OnClick(R.id.choice_list)
    void choiceList() {
        if (!editable) {
            return;
        }
        if (adapter.getEditText() != null) {
            BaseContent selectedTextContent = adapter.focusedContent;
            int position = adapter.getItemPosition(selectedTextContent);
            textStylePopup.setItemListener((styleItem, checked) -> applyListStyle(selectedTextContent, position, styleItem, checked));
            TextContent textContent = (TextContent) selectedTextContent;
            int style = textContent.getTextType();
            List<TextStyle> styleItemList = new ArrayList<>();
            styleItemList.add(new TextStyle(style));
            textStylePopup.setData(styleItemList);
            textStylePopup.show(choiceList, TextStyleConfig.LIST_STYLES);
        }
    }

    /**
     * Single-select popup. Like choiceList, it targets the row that was focused when it opened,
     * together with that row's position.
     */
    @OnClick(R.id.choice_align)
    void choiceAlign() {
        if (!editable) {
            return;
        }
        if (adapter.getEditText() != null) {
            BaseContent selectedTextContent = adapter.focusedContent;
            int position = adapter.getItemPosition(selectedTextContent);
            textStylePopup.setItemListener((styleItem, checked) -> applyAlignment(selectedTextContent, position, styleItem, checked));
            textStylePopup.setMultiSelect(false);
            textStylePopup.show(choiceList, TextStyleConfig.ALIGN_STYLES);
        }
    }

    /**
     * The popup is created on the first click and reused. Each style adds a divider of that type
     * in the chosen colour through the adapter.
     */
    @OnClick(R.id.choice_divider)
    void choiceDivider() {
        if (!editable) {
            return;
        }
        if (dividerPopup == null) {
            dividerPopup = new DividerStylePopup(context);
            dividerPopup.setListener(new DividerStylePopup.DividerStyleListener() {
                @Override
                public void onPointStyle(int dividerColor) {
                    adapter.addDivider(DividerContent.TYPE_POINT, dividerColor);
                }

                @Override
                public void onSolidStyle(int dividerColor) {
                    adapter.addDivider(DividerContent.TYPE_SOLID, dividerColor);
                }

                @Override
                public void onDottedStyle(int dividerColor) {
                    adapter.addDivider(DividerContent.TYPE_DOTTED, dividerColor);
                }
            });
        }
        dividerPopup.showAbove(choiceDivider);
    }

    /**
     * Codes 2 to 5 toggle checklist, numbered, bullet and quote. Picking the type a row already
     * has resets it to TYPE_NONE, so a numbered row given code 3 becomes plain. Each change
     * rebinds the row and records the old and new state as one undo step. Non-text rows and other
     * codes do nothing.
     */
    private void applyListStyle(BaseContent selectedTextContent, int position, TextStyle styleItem, boolean checked) {
        switch (styleItem.getType()) {
            case 2:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_CHECK);
                    }
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 3:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_NUMBER);
                    }
                    // A numbered row rebinds the range that starts at its position, with the
                    // length countNumberedAfter returns, so the rows it counts are redrawn along
                    // with it.
                    int orderPosition = adapter.countNumberedAfter(position);
                    adapter.notifyItemRangeChanged(position, orderPosition);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 4:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_BULLET);
                    }
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 5:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    textContent.setQuote(!textContent.isQuote());
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Codes 20, 21 and 22 set left, centre or right alignment and record a step even when the
     * alignment is unchanged. Code 23 raises the indent with no upper limit. Code 24 lowers it
     * only above 0, so the indent never goes negative, and a press at 0 records nothing.
     */
    private void applyAlignment(BaseContent selectedTextContent, int position, TextStyle styleItem, boolean checked) {
        switch (styleItem.getType()) {
            case 20:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    textContent.setAlign(TextContent.ALIGN_LEFT);
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 21:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    textContent.setAlign(TextContent.ALIGN_CENTER);
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 22:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    textContent.setAlign(TextContent.ALIGN_RIGHT);
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 23:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    TextContent oldContent = textContent.copy();
                    textContent.setIndent(textContent.getIndent() + 1);
                    adapter.notifyItemChanged(position);
                    recordTextChange(oldContent, textContent);
                }
                break;
            case 24:
                if (selectedTextContent instanceof TextContent) {
                    TextContent textContent = (TextContent) selectedTextContent;
                    if (textContent.getIndent() > 0) {
                        TextContent oldContent = textContent.copy();
                        textContent.setIndent(textContent.getIndent() - 1);
                        adapter.notifyItemChanged(position);
                        recordTextChange(oldContent, textContent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans from the last row backwards. Text rows whose view is not bound, such as rows scrolled
     * off screen, are skipped. Returns null when the list is empty or no text row is bound.
     */
    public YimuText findLastText() {
        if (adapter.getItemCount() > 0) {
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                BaseContent content1 = adapter.getItem(i);
                if (content1 instanceof TextContent) {
                    YimuText textItem = (YimuText) adapter.getViewByPosition(i, R.id.text_content);
                    if (textItem != null) {
                        return textItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns INIT_DATA while a load is unfinished, so callers can tell it apart from real
     * content. Returns null for an empty list, and otherwise Gson JSON of every row.
     */
    public String getSaveData() {
        if (!dataReady) {
            return INIT_DATA;
        }
        if (!adapter.getData().isEmpty()) {
            Gson gson = new Gson();
            return gson.toJson(adapter.getData());
        }
        return null;
    }

    /**
     * Ends any text selection before hiding the menu; a missing menu view is skipped.
     */
    public void hideAddMenu() {
        clearTextSelection();
        if (addMenuLayout != null) {
            addMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same serialisation as getSaveData but without the loading check, so it returns whatever rows
     * exist, even during a load.
     */
    public String toJsonArray() {
        if (!adapter.getData().isEmpty()) {
            Gson gson = new Gson();
            return gson.toJson(adapter.getData());
        }
        return null;
    }

    /**
     * Image paths come from the bound image views; images whose rows are not currently bound are
     * taken from their own image lists. Returns null when there are no attachments.
     */
    public String toFileJson() {
        // The bound ImageStyleView is preferred for an image row; otherwise the row's own file
        // list is used.
        if (!adapter.getData().isEmpty()) {
            Gson gson = new Gson();
            List<FileInfo> fileInfos = new ArrayList<>();
            for (int i = 0; i < adapter.getData().size(); i++) {
                BaseContent baseContent = adapter.getItem(i);
                if (baseContent instanceof ImageContent) {
                    ImageStyleView styleView = (ImageStyleView) adapter.getViewByPosition(i, R.id.image_content);
                    if (styleView != null) {
                        fileInfos.addAll(styleView.getFileInfo());
                    } else {
                        fileInfos.addAll(((ImageContent) baseContent).getFileInfoList());
                    }
                } else if (baseContent instanceof AudioContent) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setLocalPath(((AudioContent) baseContent).getLocalPathNoParent());
                    fileInfo.setRemotePath(((AudioContent) baseContent).getRemotePath());
                    fileInfos.add(fileInfo);
                } else if (baseContent instanceof VideoContent) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setLocalPath(((VideoContent) baseContent).getLocalPathNoParent());
                    fileInfo.setRemotePath(((VideoContent) baseContent).getRemotePath());
                    fileInfos.add(fileInfo);
                } else if (baseContent instanceof FileContent) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setLocalPath(((FileContent) baseContent).getLocalPathNoParent());
                    fileInfo.setRemotePath(((FileContent) baseContent).getRemotePath());
                    fileInfos.add(fileInfo);
                }
            }
            // Returns null when rows exist but none of them carries files.
            if (!fileInfos.isEmpty()) {
                return gson.toJson(fileInfos);
            }
        }
        return null;
    }

    /**
     * Forwarded to whichever helpers exist; in editable mode neither exists, so the listener is
     * not kept.
     */
    public void setTouchListener(TextSelectionManager.TouchEventListener touchListener) {
        if (textSelectionManager != null) {
            textSelectionManager.setTouchListener(touchListener);
        }
        if (dragSelectHelper != null) {
            dragSelectHelper.setTouchListener(touchListener);
        }
    }

    public TextSelectionManager getTextSelectionManager() {
        return textSelectionManager;
    }

    /**
     * Reads the stored lock state for taskId and keeps the id so toggleLock can store later
     * changes. Sets the lock icon and the adapter's editability to match.
     */
    public void updateLock(long taskId) {
        lockTaskId = taskId;
        locked = TaskLockAction.isLocked(taskId);
        if (locked) {
            lockButton.setImageResource(R.mipmap.ic_lock);
            adapter.setEditable(false);
        } else {
            lockButton.setImageResource(R.mipmap.ic_unlock);
            adapter.setEditable(true);
        }
    }

    public boolean isSelecting() {
        return textSelectionManager != null && textSelectionManager.isSelecting();
    }

    /**
     * 处理编辑容器的触摸事件，转发给文字选中管理器
     * @param event 触摸事件
     * @return 事件是否被选中管理器消费
     */
    public boolean handleTouch(MotionEvent event) {
        // The selection manager sees the event first; drag selection gets it only when the first
        // handler does not consume it.
        if (textSelectionManager != null && textSelectionManager.handleTouch(event)) {
            return true;
        }
        return dragSelectHelper != null && dragSelectHelper.handleTouch(event);
    }

    /**
     * Adds one empty text row when the list is empty, so there is always something to type into.
     */
    public void ensureContent() {
        if (adapter.getItemCount() == 0) {
            TextContent content1 = new TextContent();
            adapter.addData(content1);
        }
    }

    /**
     * The flags are set before the background work starts, so getSaveData returns INIT_DATA and
     * canEdit returns false until the main thread finishes the load.
     */
    public void loadData(String data, String[] imageArray, String markdown, boolean autoFocus, View hideTarget) {
        loading = true;
        dataReady = false;
        DelayUtils.runInBackground(() -> parseAndLoad(data, imageArray, markdown, autoFocus, hideTarget));
    }

    public void addImage(String filePath) {
        adapter.addImage(filePath);
    }

    public void addImages(String[] imageArray) {
        adapter.addImages(imageArray);
    }

    /**
     * Add and delete mirror each other: undoing an add or redoing a delete removes the row, and
     * the other two cases insert the stored content again. EDIT writes the stored new state (redo)
     * or old state (undo) into the live row.
     */
    public void applyHistory(ContentHistory history, boolean redo) {
        switch (history.getType()) {
            case ContentHistory.TYPE_ADD:
                if (redo) {
                    reapplyHistory(history);
                } else {
                    restoreAfterRemove(history);
                }
                break;
            case ContentHistory.TYPE_DELETE:
                if (redo) {
                    restoreAfterRemove(history);
                } else {
                    reapplyHistory(history);
                }
                break;
            case ContentHistory.TYPE_EDIT:
                // Skips an edit whose position is now past the end, or whose stored or current row
                // is not text, instead of throwing.
                if (history.getPosition() >= adapter.getItemCount()) {
                    break;
                }
                BaseContent content = adapter.getItem(history.getPosition());
                if (!(history.getBaseContent() instanceof TextContent) || !(content instanceof TextContent)) {
                    break;
                }
                // Stops the change listeners from recording this programmatic edit as a new
                // history step, until the edit is applied below.
                historyEnabled = false;
                TextContent textContent = (TextContent) content;
                int textLength = 0;
                String text = textContent.getSpanText();
                if (!TextUtils.isEmpty(text)) {
                    textLength = text.length();
                }
                TextContent changeContent;
                if (redo) {
                    changeContent = (TextContent) history.getBaseContent();
                } else {
                    changeContent = (TextContent) history.getOldContent();
                }
                if (changeContent != null) {
                    // The live row receives the stored state through copy, and the change in text
                    // length is passed to the adapter. Undoing "hello!" (6 characters) back to
                    // "hello" (5) calls addTextLength(-1).
                    textContent.copy(changeContent);
                    String newText = textContent.getSpanText();
                    int newTextLength = 0;
                    if (!TextUtils.isEmpty(newText)) {
                        newTextLength = newText.length();
                    }
                    if (newTextLength != textLength) {
                        // 改变 adapter 的文字长度
                        adapter.addTextLength(newTextLength - textLength);
                    }
                }
                // The row is rebound even when no state was stored; only then is recording turned
                // back on.
                adapter.notifyItemChanged(history.getPosition());
                historyEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Switching to read-only ends any text selection and makes the adapter non-editable.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            clearTextSelection();
            adapter.setEditable(false);
        }
    }

    public void addAudio(String filePath) {
        adapter.insertAudio(filePath);
    }

    public void addVideo(String filePath) {
        adapter.insertVideo(filePath);
    }

    public void addFile(String filePath) {
        adapter.insertFile(filePath);
    }

    public void setKeyword(String key) {
        if (adapter != null) {
            adapter.setKeyword(key);
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        if (adapter != null) {
            adapter.setAutoFocus(autoFocus);
        }
    }

    /**
     * Keeps at most 100 steps by dropping the oldest one. Any steps waiting to be redone are
     * dropped first, and the cursor is moved to the end.
     */
    public void addHistory(ContentHistoryStep step) {
        // Drops the steps that redo could still replay. With 5 steps and the cursor at 3 after two
        // undos, indices 4 and 3 are removed, the new step becomes index 3, and the cursor ends at
        // 4.
        while (historyCursor >= 0 && historySteps.size() > historyCursor) {
            historySteps.remove(historySteps.size() - 1);
        }
        // At 100 steps the oldest is removed before appending, so the size stays 100 and the
        // cursor becomes 100.
        if (historySteps.size() >= 100) {
            historySteps.remove(0);
        }
        historySteps.add(step);
        historyCursor = historySteps.size();
        updateHistoryButtons();
        LogUtils.d("History", "addHistory:" + step.toString());
    }

    /**
     * Case-insensitive match using the default-locale toLowerCase. Returns the index of the first
     * text or markdown row containing the keyword; other row types never match. Returns -1 for an
     * empty keyword or no match.
     */
    private int findKeywordPosition(String keyword) {
        if (TextUtils.isEmpty(keyword) || adapter == null) {
            return -1;
        }
        String key = keyword.toLowerCase();
        List<BaseContent> contentList = adapter.getData();
        for (int i = 0; i < contentList.size(); i++) {
            BaseContent baseContent = contentList.get(i);
            if (baseContent instanceof TextContent) {
                String text = ((TextContent) baseContent).getSpanText();
                if (!TextUtils.isEmpty(text) && text.toLowerCase().contains(key)) {
                    return i;
                }
            } else if (baseContent instanceof MarkdownContent) {
                String markdownText = ((MarkdownContent) baseContent).getMarkdownText();
                if (!TextUtils.isEmpty(markdownText) && markdownText.toLowerCase().contains(key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Undo is greyed at cursor 0 and redo when the cursor equals the list size. With 3 steps and
     * the cursor at 3, undo is black and redo is grey.
     */
    private void updateHistoryButtons() {
        if (undoButton != null) {
            if (historySteps.isEmpty() || historyCursor == 0) {
                undoButton.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.grey));
            } else {
                undoButton.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            }
            if (historySteps.isEmpty() || historyCursor == historySteps.size()) {
                redoButton.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.grey));
            } else {
                redoButton.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
            }
        }
    }

    private void onUndoClick(View view) {
        undo();
    }

    private void onRedoClick(View view) {
        redo();
    }

    private void onLockClick(View view) {
        toggleLock();
    }

    /**
     * With a LinearLayoutManager, offset 0 puts the row at the top of the list. Other managers
     * fall back to scrollToPosition, which only brings the row into view.
     */
    private void scrollToPosition(int index) {
        RecyclerView.LayoutManager layoutManager = content.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
        } else {
            content.scrollToPosition(index);
        }
    }

    /**
     * The stored time lets contentTotalLayout ignore a tap that is really the end of this touch.
     */
    void onTouchEnd() {
        lastTouchTime = SystemClock.uptimeMillis();
        refreshToolbar();
    }

    /**
     * Uses the adapter's active text view, or null when there is none, to pick the active or grey
     * toolbar.
     */
    void refreshToolbar() {
        updateToolbarTint(adapter != null ? adapter.getEditText() : null);
    }

    /**
     * Ends both the text selection and any drag selection in progress.
     */
    public void cancelSelection() {
        clearTextSelection();
        if (dragSelectHelper != null) {
            dragSelectHelper.cancel();
        }
    }

    /**
     * Clears the selection first, then flips the lock, updates the icon and the adapter's
     * editability, and shows a toast. The new state is stored only when updateLock has set a
     * non-zero task id.
     */
    void toggleLock() {
        clearTextSelection();
        locked = !locked;
        if (locked) {
            lockButton.setImageResource(R.mipmap.ic_lock);
            // 加锁时关闭可编辑状态
            adapter.setEditable(false);
            ToastUtils.showShort(R.string.content_lock_tip);
        } else {
            lockButton.setImageResource(R.mipmap.ic_unlock);
            ToastUtils.showShort(R.string.content_unlock_tip);
            // 解锁后开启可编辑状态
            adapter.setEditable(true);
        }
        if (lockTaskId != 0) {
            if (locked) {
                TaskLockAction.lock(lockTaskId);
            } else {
                TaskLockAction.unlock(lockTaskId);
            }
        }
    }

    /**
     * The cursor is first clamped down to the list size. With steps present and the cursor above
     * 0, it moves back one and replays that step's entries in reverse, so the last change is
     * undone first. A cursor of 2 replays index 1.
     */
    void undo() {
        clearTextSelection();
        if (historyCursor > historySteps.size()) {
            historyCursor = historySteps.size();
        }
        LogUtils.d("History", "actionUndo historyCursor:" + historyCursor);
        if (!(historySteps.size() <= 0 || historyCursor <= 0)) {
            historyCursor --;
            ContentHistoryStep step = historySteps.get(historyCursor);
            LogUtils.d("History", "actionUndo:" + step.toString());
            for (int i = step.getContentHistoryList().size() - 1; i >= 0; i--) {
                ContentHistory history = step.getContentHistoryList().get(i);
                applyHistory(history, false);
            }
        }
        updateHistoryButtons();
    }

    /**
     * Replays the step at the cursor in recorded order, then advances the cursor. Nothing happens
     * when the cursor already equals the list size.
     */
    void redo() {
        clearTextSelection();
        if (historyCursor < 0) {
            historyCursor = 0;
        }
        LogUtils.d("History", "actionRedo historyCursor:" + historyCursor);
        if (!(historySteps.size() <= 0 || historyCursor < 0 || historyCursor > historySteps.size() - 1)) {
            ContentHistoryStep step = historySteps.get(historyCursor);
            LogUtils.d("History", "actionRedo:" + step.toString());
            for (int i = 0; i <= step.getContentHistoryList().size() - 1; i++) {
                ContentHistory history = step.getContentHistoryList().get(i);
                applyHistory(history, true);
            }
            historyCursor ++;
        }
        updateHistoryButtons();
    }

    /**
     * The scroll is posted to the RecyclerView's message queue, so it runs after work already
     * queued there, such as a pending layout.
     */
    public void scrollToKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || adapter == null || content == null) {
            return;
        }
        int position = findKeywordPosition(keyword);
        if (position < 0) {
            return;
        }
        content.post(() -> scrollToPosition(position));
    }

    /**
     * A position past the current count appends instead of inserting: with 3 rows and position 5
     * the content lands at index 3. Text length is then added back, and focus moves 10 ms later,
     * once the row can be bound.
     */
    private void reapplyHistory(ContentHistory history) {
        if (history.getPosition() > adapter.getItemCount()) {
            adapter.addData(history.getBaseContent());
        } else {
            adapter.addData(history.getPosition(), history.getBaseContent());
        }
        if (history.getBaseContent() instanceof TextContent && !TextUtils.isEmpty(((TextContent) history.getBaseContent()).getSpanText())) {
            // 加上被添加文本的字符长度
            adapter.addTextLength(((TextContent) history.getBaseContent()).getSpanText().length());
        }
        DelayUtils.runOnMainDelayed(() -> focusPreviousText(history), 10);
    }

    /**
     * Takes the text view just above the reinserted row and moves focus down from it. Nothing
     * happens for non-text rows or when that view is not bound.
     */
    private void focusPreviousText(ContentHistory history) {
        if (history.getBaseContent() instanceof TextContent) {
            YimuText text = (YimuText) adapter.getViewByPosition(history.getPosition() - 1, R.id.text_content);
            if (text != null) {
                View nextFocus = text.focusSearch(View.FOCUS_DOWN);
                if (nextFocus != null) {
                    nextFocus.requestFocus(View.FOCUS_DOWN);
                }
            }
        }
    }

    /**
     * Removes the last row only when it is text with null or empty span text; whitespace counts as
     * content and is kept.
     */
    private void removeEmptyTrailing() {
        int n = adapter.getItemCount();
        if (n == 0) {
            return;
        }
        BaseContent last = adapter.getItem(n - 1);
        if (last instanceof TextContent && TextUtils.isEmpty(((TextContent) last).getSpanText())) {
            adapter.removeAt(n - 1);
        }
    }

    /**
     * Opens the keyboard on the last text view, if one is bound.
     */
    private void focusCurrentText() {
        YimuText edit = adapter.findLastTextView();
        if (edit != null) {
            KeyboardHelper.showKeyboard(edit);
        }
    }

    /**
     * Runs on a background thread (started by loadData) and only builds a plain list; every
     * adapter mutation except addTextLength is posted back to the main thread. Data that
     * ContentArray cannot parse is kept as one text block, unless it is null, empty or whitespace
     * only; then, with no files or markdown to add, the editor falls back to a single empty text
     * item.
     */
    private void parseAndLoad(String data, String[] imageArray, String markdown, boolean autoFocus, View hideTarget) {
        List<BaseContent> contentList = new ArrayList<>();
        ContentArray[] array = ContentArray.parse(data);
        // ContentArray.parse gives null for input it cannot read. Then "buy milk" becomes one text
        // row and adds 8 to the text length, while null, empty or whitespace-only data adds
        // nothing.
        if (array == null) {
            array = new ContentArray[0];
            // 数据非Json格式时当作普通文本处理
            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(data.trim())) {
                TextContent content1 = new TextContent();
                content1.setSpanText(data);
                contentList.add(content1);
                adapter.addTextLength(data.length());
            }
        }
        // Goes to ensureContentPresent only when there are no parsed items, no plain-text row, no
        // attachment array and no markdown.
        if (array.length > 0 || !contentList.isEmpty() || imageArray != null || !TextUtils.isEmpty(markdown)) {
            for (ContentArray content : array) {
                // Each parsed item becomes the matching row type. Every text field is copied
                // across, and non-empty text adds its length. Items of any other type are dropped.
                if (content.getType() == BaseContent.TYPE_TEXT) {
                    TextContent text = new TextContent();
                    text.setSpanText(content.getSpanText());
                    text.setSpanList(content.getSpanList());
                    text.setTextType(content.getTextType());
                    text.setQuote(content.isQuote());
                    text.setCheck(content.isCheck());
                    text.setAlign(content.getAlign());
                    text.setIndent(content.getIndent());
                    text.setLanguage(content.getLanguage());
                    contentList.add(text);
                    if (!TextUtils.isEmpty(text.getSpanText())) {
                        adapter.addTextLength(text.getSpanText().length());
                    }
                } else if (content.getType() == BaseContent.TYPE_IMAGE) {
                    contentList.add(new ImageContent(content.getImageInfoList()));
                } else if (content.getType() == BaseContent.TYPE_AUDIO) {
                    contentList.add(new AudioContent(content.getLocalPath(), content.getRemotePath()));
                } else if (content.getType() == BaseContent.TYPE_VIDEO) {
                    contentList.add(new VideoContent(content.getLocalPath(), content.getRemotePath()));
                } else if (content.getType() == BaseContent.TYPE_OTHER_FILE) {
                    contentList.add(new FileContent(content.getLocalPath(), content.getRemotePath()));
                } else if (content.getType() == BaseContent.TYPE_DIVIDER) {
                    contentList.add(new DividerContent(content.getDividerType(), content.getDividerColor()));
                } else if (content.getType() == BaseContent.TYPE_MARKDOWN) {
                    contentList.add(new MarkdownContent(content.getMarkdownText()));
                }
            }
            DelayUtils.runOnMain(() -> finishLoad(contentList, imageArray, markdown, autoFocus, hideTarget));
        } else {
            DelayUtils.runOnMain(this::ensureContentPresent);
        }
    }

    private void finishLoad(List<BaseContent> contentList, String[] imageArray, String markdown, boolean autoFocus, View hideTarget) {
        // Replaces the whole row list with the parsed rows before any attachments are added.
        adapter.setNewInstance(contentList);
        // Two or more paths are all added as images. A single path is routed by file type, and
        // anything not recognised as image, audio or video becomes a file row.
        if (imageArray != null && imageArray.length > 1) {
            addImages(imageArray);
        } else if (imageArray != null && imageArray.length == 1) {
            String image = imageArray[0];
            if (FileTypeUtils.isImage(image)) {
                addImage(image);
            } else if (FileTypeUtils.isAudio(image)) {
                addAudio(image);
            } else if (FileTypeUtils.isVideo(image)) {
                addVideo(image);
            } else {
                addFile(image);
            }
        }
        if (!TextUtils.isEmpty(markdown)) {
            addMarkdown(markdown);
        }
        // Adds a trailing empty text row when the last row's type is not text, so typing can
        // continue after an attachment or markdown.
        if (adapter.getItemCount() > 0 && adapter.getData().get(adapter.getItemCount() - 1).getType() != BaseContent.TYPE_TEXT) {
            TextContent textContent = new TextContent();
            adapter.addData(textContent);
        }
        // The flags are cleared only after every row is in place. With autoFocus, the keyboard
        // step runs 100 ms later.
        dataReady = true;
        loading = false;
        if (autoFocus) {
            DelayUtils.runOnMainDelayed(() -> hideKeyboard(hideTarget), 100);
        }
    }

    /**
     * Fallback for a load with nothing to show: one empty text row, then loading is marked
     * finished.
     */
    private void ensureContentPresent() {
        ensureContent();
        dataReady = true;
        loading = false;
    }

    private void hideKeyboard(View hideTarget) {
        AppCompatEditText editText = adapter.findLastTextView();
        // The soft keyboard goes to the last text view when there is more than one row or that
        // view already has text; otherwise it goes to hideTarget.
        if (editText != null && (adapter.getItemCount() > 1 || !TextUtils.isEmpty(editText.getText()))) {
            KeyboardUtils.showSoftInput(editText);
        } else {
            KeyboardUtils.showSoftInput(hideTarget);
        }
    }

    /**
     * 记录一步编辑历史，同 {@link #addHistory(ContentHistoryStep)}
     */
    public void addHistoryStep(ContentHistoryStep step) {
        addHistory(step);
    }

    /**
     * 清空内容与编辑历史，用于开始编辑一个新任务
     */
    public void clearContent() {
        // The selection ends before its rows disappear, and both history and cursor start again at
        // zero. dataReady is set, so getSaveData on the empty list returns null rather than
        // INIT_DATA. The undo and redo tints are refreshed to grey.
        clearTextSelection();
        historySteps.clear();
        historyCursor = 0;
        dataReady = true;
        adapter.setNewInstance(null);
        updateHistoryButtons();
    }

    /**
     * 保存后复位：清空内容与编辑历史并收起编辑菜单
     */
    public void reset() {
        // The menu is hidden before the content is cleared; both steps end any text selection.
        hideAddMenu();
        clearContent();
    }

    /**
     * 存为模板的内容，同 {@link #toJsonArray()}
     */
    public String getContentInfo() {
        return toJsonArray();
    }

    /**
     * 附件列表的 JSON 文本，没有附件时为 null；同 {@link #toFileJson()}
     */
    public String getFileList() {
        return toFileJson();
    }

    /**
     * 文字选中管理器，只读内容才有；同 {@link #getTextSelectionManager()}
     */
    public TextSelectionManager getSelectionHelper() {
        return textSelectionManager;
    }

    /**
     * 加载中或正在选中文字时不允许拖动排序
     */
    public boolean isBusy() {
        return loading || isSelecting();
    }

    /**
     * 文字选中开始：刷新工具栏（显示撤销/重做）
     */
    public void onSelectionStart() {
        refreshToolbar();
    }

    /**
     * 文字选中结束：记录时间，避免松手同时弹出键盘，并刷新工具栏
     */
    public void onSelectionEnd() {
        onTouchEnd();
    }

    /**
     * 多选开始前取消文字选中与拖拽选择
     */
    public void prepareSelection() {
        cancelSelection();
    }

    /**
     * 以 JSON 数组替换内容，同 {@link #loadJson(String, boolean)}
     */
    public void restoreContents(String json, boolean focus) {
        loadJson(json, focus);
    }

    /**
     * 加载内容，同 {@link #loadData(String, String[], String, boolean, View)}
     */
    public void setContent(String data, String[] imageArray, String markdown, boolean autoFocus, View hideTarget) {
        loadData(data, imageArray, markdown, autoFocus, hideTarget);
    }

    /**
     * 编辑历史，与 {@link #historySteps} 为同一个列表
     */
    public List<ContentHistoryStep> historyList = historySteps;

    /**
     * 开启记录后的第一次文字变化只作准备、不记录，加载文字不会成为一步撤销
     */
    public boolean historyReady = false;
}
