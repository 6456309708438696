/*
 * A rich-text editor for one text block of a note: it turns style toggles into Android character
 * spans and stores the text as runs of ContentSpan in a TextContent model. Every edit passes
 * through a TextWatcher, which does several jobs: it updates the adapter's length counter and
 * enforces a length limit, splits inserted newlines into new TextContent blocks in the adapter,
 * applies the active style modes to typed text, links pasted or long input, and records undo steps
 * through ContentManager. The style mode flags are read back from the spans at the cursor whenever
 * the selection moves. The NoteEditCallback methods toggle them, either on the selected range or,
 * with no selection, for the next typed text. A zero-width space follows each inserted link; it is
 * skipped when serializing and when mapping visible offsets. setAddContentAdapter and
 * setTextContent must be called before editing, because the watcher and the apply methods
 * dereference both.
 */
package com.welrovel.todolist.view.lithtnote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.TaskExpandActivity;
import com.welrovel.todolist.activities.habit.HabitExpandActivity;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.dialog.ModuleDialog;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
import com.welrovel.todolist.entity.TaskKey;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.span.ContentSpan;
import com.welrovel.todolist.fast.FastContentManager;
import com.welrovel.todolist.fast.FastTempActivity;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.IntentUtils;
import com.welrovel.todolist.view.NewEditText;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class YimuText extends NewEditText implements NoteEditCallback {

    private static final String TAG = "YimuText";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public YimuText(Context context) {
        super(context);
    }

    /**
     * Only the constructors that receive an AttributeSet call initAttributes, so the input filter
     * and the skin text color are installed only on those paths.
     */
    public YimuText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public YimuText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * 基础属性
     */
    private int attrColor = 0;
    private boolean attrFlag = true;

    /**
     * 读取 xml 属性，设置输入过滤器与文字颜色
     */
    private void initAttributes(AttributeSet attrs) {
        // Reads styled attributes by position in the LightNoteImp array; both values must be read
        // before recycle() returns the array to the framework.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LightNoteImp);
        attrColor = typedArray.getColor(2, 0);
        attrFlag = typedArray.getBoolean(3, true);
        typedArray.recycle();
        // setFilters replaces the whole filter array, so any filter declared in XML, such as a max
        // length, is dropped and filterInput is the only one left.
        setFilters(new InputFilter[]{this::filterInput});
        // The text color comes from the skin resource lookup, not from the attribute color read
        // above.
        setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
    }

    /**
     * 最近一次 ENTER 按键事件的时间戳(uptimeMillis)。
     * 用于拦截随后由 {@link InputConnection#commitText} 注入的 {@code "\n"}，
     * 防止重复换行。
     */
    private static long lastEnterTime = 0;

    /**
     * 硬件 ENTER 与 IME 注入的 "\n" 之间允许的最大间隔(ms)。
     * 超过该值则将 "\n" 转为 ENTER 按键事件。
     */
    private static final long ENTER_DROP_MS = 300;

    /**
     * 最近一次在行首触发删除回调的时间戳，用于过滤重复的删除事件
     */
    private static long lastDeleteTime = 0;

    /**
     * One shared movement method; onTouchEvent compares getMovementMethod() with this instance to
     * decide whether link tapping is active.
     */
    private static final LinkTouchMovement linkMovement = new LinkTouchMovement();
    /**
     * 加粗
     */
    private boolean boldMode = false;
    /**
     * 斜体
     */
    private boolean italicMode = false;
    /**
     * 下划线
     */
    private boolean underlineMode = false;
    /**
     * 删除线
     */
    private boolean strikethroughMode = false;
    /**
     * 背景
     */
    private boolean backgroundMode = false;
    /**
     * 字体颜色
     */
    private int fontColor = Color.BLACK;
    /**
     * 背景颜色
     */
    private int backgroundColor = 0xFFFFEB3B;
    /**
     * 字体大小
     */
    private int spFontSize = SizeUtils.sp2px(15);

    /**
     * Receives backspace-at-start events from both the key path and the input connection path, and
     * paste requests from the context menu.
     */
    private EditCallback deleteCallback;

    public void setDeleteCallback(EditCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    /**
     * The adapter that holds all blocks of the note. The watcher calls addTextLength, getData,
     * addData and focusLastTextDelayed on it for every change, so it must be set before the view
     * is attached.
     */
    public com.welrovel.todolist.adapter.content.ContentEditorAdapter addContentAdapter;

    public void setAddContentAdapter(com.welrovel.todolist.adapter.content.ContentEditorAdapter addContentAdapter) {
        this.addContentAdapter = addContentAdapter;
    }

    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /**
     * When false, beforeTextChanged still counts length and enforces the limit. onTextChanged and
     * afterTextChanged then return at once, so no newline splitting, style modes, auto-linking,
     * model update or history takes place.
     */
    public boolean recordHistory = true;

    /**
     * Gets first refusal on every touch in dispatchTouchEvent and is notified of each long click.
     */
    private SpanTouchCallback spanTouchCallback;

    public void setSpanTouchCallback(SpanTouchCallback spanTouchCallback) {
        this.spanTouchCallback = spanTouchCallback;
    }

    /**
     * 便签管理器
     */
    private ContentManager contentManager;

    /**
     * 快捷便签管理器
     */
    private FastContentManager fastContentManager;

    public void setFastContentManager(FastContentManager fastContentManager) {
        this.fastContentManager = fastContentManager;
    }

    /**
     * 内容
     */
    private TextContent textContent;

    /**
     * 修改前的内容
     */
    private TextContent previousContent;

    /**
     * 文字历史记录
     */
    private ContentHistoryStep contentHistoryStep;


    public void setTextContent(TextContent textContent) {
        this.textContent = textContent;
    }

    public TextContent getTextContent() {
        return textContent;
    }

    /**
     * 标记本次文本变更是否由粘贴发起
     */
    private boolean pasteInProgress;

    private SelectAllInterceptor selectAllInterceptor;

    public void setOnSelectAllInterceptor(SelectAllInterceptor interceptor) {
        this.selectAllInterceptor = interceptor;
    }

    /**
     * Returning true from onSelectAll consumes the select-all menu action; false lets the default
     * selection happen.
     */
    public interface SelectAllInterceptor {
        boolean onSelectAll();
    }

    /**
     * The paste item never pastes by itself: it raises the flag, notifies deleteCallback.onPaste
     * and consumes the action. Only the id -999 reaches the framework paste, because it is
     * forwarded as android.R.id.paste.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.selectAll && selectAllInterceptor != null) {
            if (selectAllInterceptor.onSelectAll()) {
                return true;
            }
        }
        if (id == android.R.id.paste) {
            pasteInProgress = true;
            if (deleteCallback != null) {
                deleteCallback.onPaste();
            }
            return true;
        }
        if (id == -999) {
            return super.onTextContextMenuItem(android.R.id.paste);
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The watcher is bound to the window lifetime, so text set while the view is detached
        // bypasses length counting, splitting and history.
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeTextChangedListener(textWatcher);
    }

    /**
     * The three callbacks share contentHistoryStep and previousContent, so each change must run
     * before, on and after in that order for a history entry to be recorded.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            LogUtils.d(TAG, "beforeTextChanged", "start:" + start, "after:" + after, "count:" + count, s);

            // Deleting one zero-width space removes the non-composing URLSpan that ends exactly at
            // it. Example: with a link over [0,7) and a zero-width space at 7, backspacing at
            // start=7 drops the link span, so the text reverts to plain.
            if (after == 0 && count == 1
                    && s.charAt(start) == ZERO_WIDTH_SPACE
                    && start > 0) {
                android.text.Editable ed = getEditableText();
                URLSpan[] urlSpans = ed.getSpans(start - 1, start, URLSpan.class);
                for (URLSpan span : urlSpans) {
                    if (isUserSpan(ed, span)) {
                        continue;
                    }
                    if (ed.getSpanEnd(span) == start) {
                        ed.removeSpan(span);
                        break;
                    }
                }
            }

            // Net change in length: replacing 2 characters with 5 adds 3, and deleting 4 subtracts
            // 4.
            addContentAdapter.addTextLength(after - count);

            // For VIP users the 10000 limit is checked only when text grows. For the others the
            // 1000 limit is checked on every change, deletions included.
            if (VipUtils.isVip()) {
                // Vip用户仅在新增文字时判断
                if (addContentAdapter.textLength > 10000 && after - count > 0) {
                    VipUtils.showVipTip(((AppCompatActivity) ActivityUtils.getTopActivity()),
                            getContext().getString(R.string.vip_tip_content_title),
                            getContext().getString(R.string.vip_tip_content_content));
                    // The watcher is detached so that setText(s), which reapplies the pre-change
                    // text, does not re-enter it. The counter is then rolled back by the same
                    // delta and the cursor placed at the end.
                    removeTextChangedListener(textWatcher);
                    setText(s);
                    addContentAdapter.addTextLength(count - after);
                    setSelection(s.length());
                    addTextChangedListener(textWatcher);
                    return;
                }
            } else {
                if (addContentAdapter.textLength > 1000) {
                    VipUtils.showVipTip(((AppCompatActivity) ActivityUtils.getTopActivity()),
                            getContext().getString(R.string.vip_tip_content_title),
                            getContext().getString(R.string.vip_tip_content_content));
                    removeTextChangedListener(textWatcher);
                    setText(s);
                    addContentAdapter.addTextLength(count - after);
                    setSelection(s.length());
                    addTextChangedListener(textWatcher);
                    return;
                }
            }
            // No new history step is created, but contentHistoryStep keeps its previous value; the
            // early return in onTextChanged prevents that stale step from being reused.
            if (!recordHistory) {
                return;
            }
            if (contentManager != null && contentManager.historyEnabled) {
                // The snapshot is taken only while history is enabled; otherwise previousContent
                // keeps whatever it held before.
                previousContent = textContent.copy();
            }
            contentHistoryStep = new ContentHistoryStep();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!recordHistory) {
                return;
            }
            if (contentHistoryStep == null) {
                return;
            }
            // Defaults to the whole new text; it is replaced below when the split rewrites this
            // view's text.
            String spanText = s.toString();
            // Only growth is examined for newlines, so a replacement that shortens the text is
            // never split into blocks.
            if (count > before) {
                // 新增文字
                CharSequence insertedText = s.subSequence(start, start + count);
                if (insertedText.toString().contains("\n")) {
                    // 获取当前内容位置
                    int position = addContentAdapter.getData().indexOf(textContent);
                    if (position < 0) {
                        position = textContent.getPosition();
                    }
                    if (position < 0 || position >= addContentAdapter.getData().size()) {
                        position = addContentAdapter.getData().size();
                    } else {
                        textContent.setPosition(position);
                    }

                    // String.split drops trailing empty pieces, so "a\n" yields ["a"] and no new
                    // block, while "a\nb" yields two pieces.
                    String[] lineContent = insertedText.toString().split("\n");
                    // The text after the insertion point moves into the last new block.
                    CharSequence tail = s.subSequence(start + count, s.length());
                    int offset = 0;
                    for (int index = 0; index < lineContent.length; index++) {
                        String line = lineContent[index];
                        // The separator is skipped by adding one to offset for each piece.
                        CharSequence lineSegment = insertedText.subSequence(offset, offset + line.length());
                        if (index > 0) {
                            // 新分段
                            TextContent content = new TextContent();
                            List<ContentSpan> newSpan = new ArrayList<>();
                            ContentSpan contentSpan = new ContentSpan();
                            contentSpan.setContent(index == lineContent.length - 1 ? lineSegment.toString() + tail : lineSegment.toString());
                            newSpan.add(contentSpan);
                            content.setSpanList(newSpan);
                            content.setSpanText(index == lineContent.length - 1 ? line + tail : line);

                            // The target index is clamped to the list size, so adding never throws
                            // when position was set to the end.
                            int targetPosition = position + index;
                            int size = addContentAdapter.getData().size();
                            if (targetPosition > size) {
                                targetPosition = size;
                            }
                            addContentAdapter.addData(targetPosition, content);
                            TextContent textContent1 = content.copy();
                            // Each new block is recorded as a TYPE_ADD entry holding a copy, so
                            // later edits to the live block do not change the history.
                            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_ADD, targetPosition, textContent1);
                            contentHistoryStep.addContentHistory(contentHistory);
                        } else {
                            // The first piece rewrites this view: it keeps the text before the
                            // insertion plus the first piece. When there is only one piece, the
                            // tail is kept too, so an inserted trailing newline simply disappears.
                            // The watcher is removed so this setText does not recurse.
                            removeTextChangedListener(this);
                            setText(lineContent.length == 1 ? TextUtils.concat(s.subSequence(0, line.length() + start), tail) : s.subSequence(0, line.length() + start));
                            spanText = getText().toString();
                            setSelection(line.length() + start);
                            addTextChangedListener(this);
                        }
                        offset += line.length() + 1;
                    }
                    addContentAdapter.focusLastTextDelayed();
                }
            }

            // 用户输入文字
            if (!pasteInProgress && count > before) {
                int delta = count - before;
                // For a replacement only the net growth is restyled: replacing 2 characters with 5
                // styles start..start+3.
                int editEnd = start + delta;
                trimSpansOutside(start, editEnd);
                if (boldMode) {
                    setStyleSpan(new StyleSpan(Typeface.BOLD), start, editEnd);
                }
                if (italicMode) {
                    setStyleSpan(new StyleSpan(Typeface.ITALIC), start, editEnd);
                }
                if (underlineMode) {
                    setStyleSpan(new UnderlineSpan(), start, editEnd);
                }
                if (strikethroughMode) {
                    setStyleSpan(new StrikethroughSpan(), start, editEnd);
                }
                if (backgroundMode) {
                    setStyleSpan(new BackgroundColorSpan(backgroundColor), start, editEnd);
                }
                if (fontColor != Color.BLACK) {
                    setStyleSpan(new ForegroundColorSpan(fontColor), start, editEnd);
                }
                // Compared with the literal 15, the fallback value refreshStyleState uses when no
                // size span is present.
                if (spFontSize != 15) {
                    setStyleSpan(new AbsoluteSizeSpan(spFontSize), start, editEnd);
                }
            }

            // 粘贴或较长输入时识别链接，并在每个链接后补一个零宽字符
            if ((pasteInProgress || count >= 5) && count > before && !s.toString().contains("\n")) {
                int pasteEndInS = start - before + count;
                CharSequence pasted = s.subSequence(start, pasteEndInS);
                SpannableString linkedSnippet = new SpannableString(pasted);
                if (Linkify.addLinks(linkedSnippet,
                        Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS)) {
                    URLSpan[] urls = linkedSnippet.getSpans(0, linkedSnippet.length(), URLSpan.class);
                    if (urls != null && urls.length > 0) {
                        // Each zero-width space inserted after a link shifts later links right by
                        // one. Example: local links at [0,5) and [6,10) become start..start+5,
                        // with a space at start+5, and then start+7..start+11.
                        int endShift = 0;
                        for (URLSpan u : urls) {
                            int spanStartLocal = linkedSnippet.getSpanStart(u);
                            int spanEndLocal = linkedSnippet.getSpanEnd(u);
                            int spanStartInEditable = spanStartLocal + endShift + start;
                            int spanEndInEditable = spanEndLocal + endShift + start;
                            applyUrlSpan(u.getURL(), spanStartInEditable, spanEndInEditable);
                            // This insert re-enters the watcher as a one-character change, which
                            // adds one to the adapter's length count and records its own history
                            // step.
                            getText().insert(spanEndInEditable, String.valueOf(ZERO_WIDTH_SPACE));
                            endShift++;
                        }
                    }
                }
            }
            // Cleared after every change, so one paste request affects a single onTextChanged
            // pass.
            pasteInProgress = false;

            // Keeps the model in step with the view; spanText may be the rewritten first piece
            // rather than the text as received.
            if (textContent != null) {
                textContent.setSpanText(spanText);
                textContent.setSpanList(getSpanList());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!recordHistory) {
                return;
            }
            if (contentHistoryStep == null) {
                return;
            }
            // 记录修改前的内容并更新记录
            if (contentManager != null && contentManager.historyEnabled) {
                // The first recorded change after historyReady is false only arms history and
                // records nothing, for example when initial content is loaded.
                if (!contentManager.historyReady) {
                    contentManager.historyReady = true;
                    return;
                }

                // The EDIT entry uses the block's stored position with a new copy and the earlier
                // snapshot, and the whole step, ADD entries included, is pushed as one undo unit.
                ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT, textContent.getPosition(), textContent.copy());
                contentHistory.setOldContent(previousContent);
                contentHistoryStep.addContentHistory(contentHistory);
                contentManager.addHistoryStep(contentHistoryStep);
            }
        }
    };

    /**
     * 在 [start, end) 范围内设置文字样式 Span，范围无效时忽略
     *
     * @param span  Span 样式
     * @param start Span 起始位置
     * @param end   Span 结束位置
     */
    private void setStyleSpan(Object span, int start, int end) {
        // A reversed range or one past the end is ignored, while an empty range is still set.
        // SPAN_EXCLUSIVE_EXCLUSIVE means characters typed at either edge stay outside the span,
        // which is why typed text relies on the mode flags.
        if (start > end) {
            return;
        }
        if (end > getText().length()) {
            return;
        }
        LogUtils.d(TAG, "styleValid:" + start + "   " + end + "   " + span.toString());
        getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isFormattingSpan(Object span) {
        // Search highlights and URLSpans are not formatting spans here, so trimSpansOutside leaves
        // both untouched.
        if (span instanceof SearchHighlightSpan) {
            return false;
        }
        return span instanceof StyleSpan
                || span instanceof UnderlineSpan
                || span instanceof StrikethroughSpan
                || span instanceof ForegroundColorSpan
                || span instanceof BackgroundColorSpan
                || span instanceof AbsoluteSizeSpan;
    }

    private Object copySpan(Object span) {
        // A span object can occupy only one range, so split pieces need fresh instances with the
        // same parameters. URLSpans are rebuilt through createUrlSpan to keep the custom click,
        // and any other type yields null, which drops that piece.
        if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        }
        if (span instanceof UnderlineSpan) {
            return new UnderlineSpan();
        }
        if (span instanceof StrikethroughSpan) {
            return new StrikethroughSpan();
        }
        if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        }
        if (span instanceof BackgroundColorSpan) {
            return new BackgroundColorSpan(((BackgroundColorSpan) span).getBackgroundColor());
        }
        if (span instanceof AbsoluteSizeSpan) {
            return new AbsoluteSizeSpan(((AbsoluteSizeSpan) span).getSize());
        }
        if (span instanceof URLSpan) {
            return createUrlSpan(((URLSpan) span).getURL());
        }
        return null;
    }

    private boolean isUserSpan(@Nullable Editable editable, @Nullable Object span) {
        // Spans carrying the SPAN_COMPOSING flag belong to the input method's composing region and
        // are left alone by every span-editing method.
        return editable != null && span != null && (editable.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0;
    }

    public void trimSpansOutside(int inputStart, int inputEnd) {
        if (inputStart >= inputEnd) {
            return;
        }
        android.text.Editable editable = getEditableText();
        // Each overlapping formatting span is removed, and the parts lying before inputStart and
        // after inputEnd are re-added as copies.
        for (Object span : getEditableText().getSpans(inputStart, inputEnd, CharacterStyle.class)) {
            if (isUserSpan(editable, span) || !isFormattingSpan(span)) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanStart < inputStart) {
                Object leftSpan = copySpan(span);
                if (leftSpan != null) {
                    setStyleSpan(leftSpan, spanStart, inputStart);
                }
            }
            if (spanEnd > inputEnd) {
                Object rightSpan = copySpan(span);
                if (rightSpan != null) {
                    setStyleSpan(rightSpan, inputEnd, spanEnd);
                }
            }
        }
    }

    /**
     * 设置加粗
     *
     * @param bold true为加粗，false为正常
     */
    public void applyBold(boolean bold) {
        // Whole-text toggle: all bold StyleSpans are removed first, so enabling leaves exactly one
        // bold span over [0, length). Italic StyleSpans survive because shouldSkipSpan filters by
        // style.
        if (bold) {
            removeSpansInRange(StyleSpan.class, Typeface.BOLD, 0, length());
            setStyleSpan(new StyleSpan(Typeface.BOLD), 0, length());
        } else {
            removeSpansInRange(StyleSpan.class, Typeface.BOLD, 0, length());
        }
        textContent.setSpanList(getSpanList());
    }

    /**
     * 设置斜体
     *
     * @param italic true为斜体，false为正常
     */
    public void applyItalic(boolean italic) {
        // Same pattern as applyBold, for italic StyleSpans only.
        if (italic) {
            removeSpansInRange(StyleSpan.class, Typeface.ITALIC, 0, length());
            setStyleSpan(new StyleSpan(Typeface.ITALIC), 0, length());
        } else {
            removeSpansInRange(StyleSpan.class, Typeface.ITALIC, 0, length());
        }
        textContent.setSpanList(getSpanList());
    }

    /**
     * 设置下划线
     *
     * @param underline true为下划线，false为正常
     */
    public void applyUnderline(boolean underline) {
        // For non-StyleSpan types the spanType number is only compared with 8 in
        // removeSpansInRange, so any other value behaves the same here.
        if (underline) {
            removeSpansInRange(UnderlineSpan.class, 3, 0, length());
            setStyleSpan(new UnderlineSpan(), 0, length());
        } else {
            removeSpansInRange(UnderlineSpan.class, 3, 0, length());
        }
        textContent.setSpanList(getSpanList());
    }

    /**
     * 设置删除线
     *
     * @param strikethrough true为删除线，false为正常
     */
    public void applyStrikethrough(boolean strikethrough) {
        // Whole-text toggle for strikethrough, built like applyUnderline.
        if (strikethrough) {
            removeSpansInRange(StrikethroughSpan.class, 4, 0, length());
            setStyleSpan(new StrikethroughSpan(), 0, length());
        } else {
            removeSpansInRange(StrikethroughSpan.class, 4, 0, length());
        }
        textContent.setSpanList(getSpanList());
    }

    /**
     * 设置背景
     *
     * @param background true为背景，false为正常
     */
    public void applyBackground(boolean background) {
        // Enabling uses the current backgroundColor field, so it must be set before this call to
        // take effect.
        if (background) {
            removeSpansInRange(BackgroundColorSpan.class, 6, 0, length());
            setStyleSpan(new BackgroundColorSpan(backgroundColor), 0, length());
        } else {
            removeSpansInRange(BackgroundColorSpan.class, 6, 0, length());
        }
        textContent.setSpanList(getSpanList());
    }

    /**
     * 移除文字样式
     *
     * @param type type
     */
    public <T> void removeSpansInRange(Class<T> type, int spanType, int start, int end) {
        // Example: with bold over [2,10), removing [4,6) leaves bold [2,4) and [6,10). When
        // spanType is 8, overlapping spans are removed entirely and no outside pieces are
        // re-added.
        if (start >= end) {
            return;
        }
        Editable editable = getEditableText();
        Object[] spans = editable.getSpans(start, end, type);
        for (Object span : spans) {
            if (shouldSkipSpan(editable, span, spanType)) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            editable.removeSpan(span);
            if (spanType == 8) {
                continue;
            }
            if (spanStart < start) {
                Object leftSpan = copySpan(span);
                if (leftSpan != null) {
                    setStyleSpan(leftSpan, spanStart, start);
                }
            }
            if (spanEnd > end) {
                Object rightSpan = copySpan(span);
                if (rightSpan != null) {
                    setStyleSpan(rightSpan, end, spanEnd);
                }
            }
        }
    }

    private boolean shouldSkipSpan(@NonNull Editable editable, @NonNull Object span, int spanType) {
        // A span is skipped when it is composing, a search highlight, or a StyleSpan whose style
        // differs from spanType. The exact getClass() check means StyleSpan subclasses are not
        // filtered by style.
        if (isUserSpan(editable, span)) {
            return true;
        }
        if (span instanceof SearchHighlightSpan) {
            return true;
        }
        return span.getClass() == StyleSpan.class && ((StyleSpan) span).getStyle() != spanType;
    }

    /**
     * 光标位于行首时按删除键，交给删除回调处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ENTER is only logged here before normal key handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            LogUtils.d(TAG, "[IME-ENTER] onKeyDown", event == null ? "event:null" : event.toString());
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            long now = android.os.SystemClock.uptimeMillis();
            // Any DEL within 150 ms of the last start-of-text backspace is consumed, even with the
            // cursor elsewhere, so one press delivered both through the input connection and as a
            // key event acts once.
            if (now - lastDeleteTime < 150) {
                return true;
            }
            // Only a collapsed cursor at 0 with a callback set hands the backspace to the callback
            // instead of the default deletion.
            if (getSelectionStart() == 0 && getSelectionEnd() == 0 && deleteCallback != null) {
                lastDeleteTime = now;
                deleteCallback.onBackspaceAtStart();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        LogUtils.d(TAG, "[IME-ENTER] onCreateInputConnection",
                "inputType:0x" + Integer.toHexString(outAttrs.inputType),
                "imeOptions:0x" + Integer.toHexString(outAttrs.imeOptions),
                "ic:" + ic);
        if (ic == null) {
            return null;
        }
        // The wrapper is created mutable (true) and forwards everything not overridden to the
        // original connection.
        return new InputConnectionWrapper(ic, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (event != null
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    LogUtils.d(TAG, "[IME-ENTER] sendKeyEvent", event.toString());
                    // Records the time of each ENTER key the input method sends, which opens the
                    // window for dropping a following newline commit.
                    lastEnterTime = android.os.SystemClock.uptimeMillis();
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (text != null && text.toString().contains("\n")) {
                    LogUtils.d(TAG, "[IME-ENTER] commitText contains \\n",
                            "text:" + text.toString().replace("\n", "\\n"),
                            "len:" + text.length());
                }
                // Only text equal to "\n" is intercepted; text that merely contains a newline is
                // committed unchanged. Example: an ENTER key at t=1000 followed by
                // commitText("\n") at t=1100 gives delta 100 < 300, so the newline is dropped.
                if (text != null && "\n".contentEquals(text)) {
                    long now = android.os.SystemClock.uptimeMillis();
                    long delta = now - lastEnterTime;
                    if (delta < ENTER_DROP_MS) {
                        LogUtils.d(TAG, "[IME-ENTER] drop commitText(\\n) after key ENTER",
                                "sinceKeyEnter:" + delta);
                        return true;
                    }
                    LogUtils.d(TAG, "[IME-ENTER] convert commitText(\\n) to KEYCODE_ENTER");
                    // The composing region is committed before the synthetic key pair, so the
                    // ENTER applies after the finished text.
                    finishComposingText();
                    long ts = android.os.SystemClock.uptimeMillis();
                    // The down/up pair goes through super.sendKeyEvent, bypassing the override
                    // above, so synthetic ENTERs do not update lastEnterTime.
                    super.sendKeyEvent(new KeyEvent(ts, ts, KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_ENTER, 0, 0,
                            KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                    super.sendKeyEvent(new KeyEvent(ts, android.os.SystemClock.uptimeMillis(),
                            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0,
                            KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
                    return true;
                }
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                if (text != null && text.toString().contains("\n")) {
                    LogUtils.d(TAG, "[IME-ENTER] setComposingText contains \\n",
                            "text:" + text.toString().replace("\n", "\\n"));
                }
                return super.setComposingText(text, newCursorPosition);
            }

            @Override
            public boolean performEditorAction(int actionCode) {
                LogUtils.d(TAG, "[IME-ENTER] performEditorAction", "action:" + actionCode);
                return super.performEditorAction(actionCode);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A backward-only delete with the cursor at 0 goes to the callback instead of
                // deleting text; otherwise the original connection handles it.
                if (beforeLength > 0 && afterLength == 0 && handleBackspaceAtStart()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }

            @Override
            public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
                if (beforeLength > 0 && afterLength == 0 && handleBackspaceAtStart()) {
                    return true;
                }
                return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
            }
        };
    }

    /**
     * 输入过滤：替换选区时刷新样式状态，并吞掉单独输入的换行符
     */
    private CharSequence filterInput(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
        // When a range is being replaced, the modes are refreshed from the character at dstart,
        // because refreshStyleState looks at the character before its offset.
        if (dstart != dend) {
            refreshStyleState(dstart + 1);
        }
        // Only a source that is exactly "\n" is blocked by returning an empty string. Longer text
        // containing newlines passes, since null keeps the source, and the watcher then splits it.
        if (source.toString().equals("\n")) {
            LogUtils.d(TAG, "[IME-ENTER] InputFilter swallow \\n", "dstart:" + dstart, "dend:" + dend);
            return "";
        }
        return null;
    }

    /**
     * 光标移动时刷新当前位置的样式状态
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        LogUtils.d(TAG, "onSelectionChanged", selStart, selEnd);
        // 光标
        if (selStart == selEnd && selStart > 0) {
            DelayUtils.postDelayed(() -> refreshStyleStateDelayed(selStart), 10);
        } else if (selStart == selEnd && selStart == 0 && length() > 0) {
            // 光标在行首时 样式取所在位置 +1 的位置
            refreshStyleState(selStart + 1);
        }
    }

    private void refreshStyleStateDelayed(int cursorOffset) {
        refreshStyleState(cursorOffset);
    }


    /**
     * Used by the input connection path: it requires a callback and a collapsed cursor at 0, and
     * it stamps lastDeleteTime so the matching key event is swallowed in onKeyDown.
     */
    private boolean handleBackspaceAtStart() {
        if (deleteCallback == null) {
            return false;
        }
        if (getSelectionStart() != 0 || getSelectionEnd() != 0) {
            return false;
        }
        lastDeleteTime = android.os.SystemClock.uptimeMillis();
        deleteCallback.onBackspaceAtStart();
        return true;
    }

    /**
     * 新建输入内容时，或者选中时，检测此处存在的样式
     */
    private void refreshStyleState(int cursorOffset) {
        // Each flag reflects the character before cursorOffset. Color and size fall back to
        // Color.BLACK and 15 when no span covers that character.
        boldMode = hasSpanInRange(StyleSpan.class, Typeface.BOLD, cursorOffset);
        italicMode = hasSpanInRange(StyleSpan.class, Typeface.ITALIC, cursorOffset);
        underlineMode = hasSpanInRange(UnderlineSpan.class, 3, cursorOffset);
        strikethroughMode = hasSpanInRange(StrikethroughSpan.class, 4, cursorOffset);
        backgroundMode = hasSpanInRange(BackgroundColorSpan.class, 6, cursorOffset);
        fontColor = getSpanValueAt(ForegroundColorSpan.class, cursorOffset);
        spFontSize = getSpanValueAt(AbsoluteSizeSpan.class, cursorOffset);
    }

    /**
     * 判断光标前一个字符是否带有指定样式
     *
     * @param cursorOffset 光标位置
     */

    private <T> boolean hasSpanInRange(Class<T> type, int spanInfo, int cursorOffset) {
        Editable editable = getEditableText();
        // Offsets of 0 or less, or past the end, report no style because there is no preceding
        // character to inspect.
        if (editable == null || cursorOffset <= 0 || cursorOffset > editable.length()) {
            return false;
        }
        int last = cursorOffset - 1;
        for (Object span : editable.getSpans(last, cursorOffset, type)) {
            if (shouldSkipSpan(editable, span, spanInfo)) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // The span must cover the whole character before the cursor. Example: with bold over
            // [0,3), offset 3 checks index 2 and returns true, and offset 4 returns false.
            if (last >= spanStart && cursorOffset <= spanEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取光标前一个字符的字体颜色或字体大小，没有时返回默认值
     *
     * @param cursorOffset 光标位置
     */
    private <T> int getSpanValueAt(Class<T> type, int cursorOffset) {
        // The first non-composing span covering the character before the cursor wins. The -1
        // passed as spanType only affects StyleSpans, which are never queried here.
        Editable editable = getEditableText();
        if (editable != null && cursorOffset > 0 && cursorOffset <= editable.length()) {
            int last = cursorOffset - 1;
            for (Object span : editable.getSpans(last, cursorOffset, type)) {
                if (shouldSkipSpan(editable, span, -1)) {
                    continue;
                }
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if (last >= spanStart && cursorOffset <= spanEnd) {
                    if (span.getClass() == ForegroundColorSpan.class) {
                        return ((ForegroundColorSpan) span).getForegroundColor();
                    }
                    if (span.getClass() == AbsoluteSizeSpan.class) {
                        return ((AbsoluteSizeSpan) span).getSize();
                    }
                }
            }
        }
        // The defaults mirror the "none" values used when typing: black for color, the literal 15
        // for size.
        if (type == ForegroundColorSpan.class) {
            return Color.BLACK;
        }
        return 15;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The search/range highlight is painted after the text, so it lies on top of the glyphs.
        super.onDraw(canvas);
        if (highlightStart >= 0) {
            drawHighlight(canvas);
        }
    }

    /**
     * The selection captured at the last ACTION_DOWN, compared against the current one by
     * hasSelectionChanged.
     */
    private int selectionStartBefore = -1;
    private int selectionEndBefore = -1;
    /**
     * The highlight range is in visible offsets, which exclude zero-width spaces, and -1 means no
     * highlight. The paint and paths are reused so onDraw does not allocate.
     */
    private int highlightStart = -1;
    private int highlightEnd = -1;
    private boolean highlightAtEnd = false;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path selectionPath = new Path();
    private final Path caretPath = new Path();

    public boolean hasSelectionChanged() {
        return selectionStartBefore != getSelectionStart() || selectionEndBefore != getSelectionEnd();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The snapshot is taken before the callback sees the event, so it is recorded even when
        // the callback consumes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selectionStartBefore = getSelectionStart();
            selectionEndBefore = getSelectionEnd();
        }
        if (spanTouchCallback != null && spanTouchCallback.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performLongClick() {
        // The callback is notified and the default long-click handling still runs, so text
        // selection behaves as usual.
        if (spanTouchCallback != null) {
            spanTouchCallback.onLongClick(this);
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        // Same as the no-argument variant, for long clicks with a position.
        if (spanTouchCallback != null) {
            spanTouchCallback.onLongClick(this);
        }
        return super.performLongClick(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release over an empty field showing that specific hint, the hint text is measured to
        // find the keyword's horizontal extent. A tap between those x positions opens the module
        // chooser instead of editing.
        if (event.getAction() == MotionEvent.ACTION_UP && TextUtils.isEmpty(getText())
                && !TextUtils.isEmpty(getHint())
                && getContext().getString(R.string.input_desc_or_choice_module_tip).equals(getHint().toString())) {
            String hintText = getHint().toString();
            String keyword = getContext().getString(R.string.choice_module_keyword);
            int keywordIndex = TextUtils.isEmpty(keyword) ? -1 : hintText.indexOf(keyword);
            float modeLeft = -1;
            float modeRight = -1;
            if (keywordIndex >= 0) {
                int keywordEnd = keywordIndex + keyword.length();
                // Widths are measured from the hint's first character and compared directly with
                // event.getX().
                modeLeft = getPaint().measureText(hintText, 0, keywordIndex);
                modeRight = getPaint().measureText(hintText, 0, keywordEnd);
            }
            if (keywordIndex >= 0 && event.getX() > modeLeft && event.getX() < modeRight) {
                ModuleDialog.newInstance().setFastMode(ActivityUtils.getTopActivity() instanceof FastTempActivity)
                        .setCallback(this::addModuleContent).show(((AppCompatActivity) ActivityUtils.getTopActivity()).getSupportFragmentManager(), "module_choice");
                return false;
            }
        }
        // Link handling stays active only when the touch hits a clickable span. Otherwise the
        // movement method is removed for this event so normal cursor placement applies, and the
        // finally block restores it even if super throws.
        boolean canLinkClick = getMovementMethod() == linkMovement && hasClickableSpanAt(event);
        boolean restoreMovement = getMovementMethod() == linkMovement && !canLinkClick;
        if (restoreMovement) {
            setMovementMethod(null);
        }
        try {
            return super.onTouchEvent(event);
        } finally {
            if (restoreMovement) {
                setMovementMethod(linkMovement);
            }
        }
    }

    /**
     * Runs the same hit test LinkTouchMovement uses, so the two always agree on whether a link is
     * under the finger.
     */
    private boolean hasClickableSpanAt(MotionEvent event) {
        CharSequence text = getText();
        if (!(text instanceof Spannable)) {
            return false;
        }
        return LinkTouchMovement.findClickableSpan(this, (Spannable) text, event) != null;
    }

    /**
     * 判断屏幕坐标是否落在文字所在行的范围内
     *
     * @param rawX 屏幕横坐标
     * @param rawY 屏幕纵坐标
     * @return 是否触摸到文字
     */
    public boolean isTouchOnText(float rawX, float rawY) {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Converts screen coordinates into layout coordinates by removing the view origin and
        // padding and adding the scroll.
        float x = rawX - location[0] - getTotalPaddingLeft() + getScrollX();
        float y = rawY - location[1] - getTotalPaddingTop() + getScrollY();
        int lineCount = layout.getLineCount();
        if (lineCount <= 0 || y < 0 || y > layout.getLineBottom(lineCount - 1)) {
            return false;
        }
        int line = layout.getLineForVertical((int) y);
        // A line with no characters counts as a miss even if the touch is inside the text height.
        if (layout.getLineEnd(line) - layout.getLineStart(line) <= 0) {
            return false;
        }
        // Allows 8 dp of tolerance beyond each end of the line's drawn extent.
        float touchSlop = SizeUtils.dp2px(8.0F);
        return x >= layout.getLineLeft(line) - touchSlop && x <= layout.getLineRight(line) + touchSlop;
    }

    @Override
    public void onIndentChanged(int textSize) {
        spFontSize = textSize;
        // Values up to 22 are treated as level sizes and converted with SizeUtils.sp2px; larger values
        // are used as they are.
        if ((textSize <= 22)) {
            // Example: 18 becomes sp2px(18), while 40 is used as 40 px. With a selection, the new
            // size span is added on top of any existing size spans; without one, only spFontSize
            // changes, which affects the next typed text.
            spFontSize = SizeUtils.sp2px(textSize);
        }
        if (getSelectionEnd() > getSelectionStart()) {
            setStyleSpan(new AbsoluteSizeSpan(spFontSize), getSelectionStart(), getSelectionEnd());
            textContent.setSpanList(getSpanList());
        }
    }

    /**
     * Buckets a pixel size into a level: 0 maps to 15, under 13 sp to 11, under 16 sp to 15, under
     * 20 sp to 18, and anything else to 22. Example: 48 px at a scale of 3 is 16 sp, which gives
     * 18.
     */
    private int toFontSizeLevel(int value) {
        if (value == 0) {
            return 15;
        }
        int sp = SizeUtils.px2sp(value);
        if (sp < 13) {
            return 11;
        }
        if (sp < 16) {
            return 15;
        }
        if (sp < 20) {
            return 18;
        }
        return 22;
    }

    @Override
    public void onRedo() {
        // With a selection, background is toggled on it: it is removed only if one background span
        // already covers the whole range, and otherwise added in the current backgroundColor.
        // Without a selection, only the typing mode flips.
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(BackgroundColorSpan.class, 6, getSelectionStart(), getSelectionEnd())) {
                setStyleSpan(new BackgroundColorSpan(backgroundColor), getSelectionStart(), getSelectionEnd());
            } else {
                removeSpansInRange(BackgroundColorSpan.class, 6, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        } else {
            backgroundMode = !backgroundMode;
        }
    }

    @Override
    public void onUndo() {
        // Toggles bold the same way: on the selection if there is one, otherwise as the typing
        // mode.
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(StyleSpan.class, Typeface.BOLD, getSelectionStart(), getSelectionEnd())) {
                setStyleSpan(new StyleSpan(Typeface.BOLD), getSelectionStart(), getSelectionEnd());
            } else {
               removeSpansInRange(StyleSpan.class, Typeface.BOLD, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        } else {
            boldMode = !boldMode;
        }
    }

    @Override
    public void onSave() {
        // Toggles underline on the selection, or as the typing mode when nothing is selected.
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(UnderlineSpan.class, 3, getSelectionStart(), getSelectionEnd())) {
                setStyleSpan(new UnderlineSpan(), getSelectionStart(), getSelectionEnd());
            } else {
                removeSpansInRange(UnderlineSpan.class, 3, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        } else {
            underlineMode = !underlineMode;
        }
    }

    @Override
    public void onDismiss() {
        // Toggles italic on the selection, or as the typing mode when nothing is selected.
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(StyleSpan.class, Typeface.ITALIC, getSelectionStart(), getSelectionEnd())) {
                setStyleSpan(new StyleSpan(Typeface.ITALIC), getSelectionStart(), getSelectionEnd());
            } else {
                removeSpansInRange(StyleSpan.class, Typeface.ITALIC, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        } else {
            italicMode = !italicMode;
        }
    }

    @Override
    public void onClear() {
        // Toggles strikethrough on the selection, or as the typing mode when nothing is selected.
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(StrikethroughSpan.class, 4, getSelectionStart(), getSelectionEnd())) {
                setStyleSpan(new StrikethroughSpan(), getSelectionStart(), getSelectionEnd());
            } else {
                removeSpansInRange(StrikethroughSpan.class, 4, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        } else {
            strikethroughMode = !strikethroughMode;
        }
    }

    @Override
    public void onStyleSelected(int fontColor) {
        // The chosen color becomes the typing color even without a selection. With a selection,
        // choosing the color that already covers it clears the color; any other choice replaces
        // the existing color spans.
        this.fontColor = fontColor;
        if (getSelectionEnd() > getSelectionStart()) {
            if (!isSpanApplied(ForegroundColorSpan.class, 5, getSelectionStart(), getSelectionEnd())
                    || getSpanValueInRange(ForegroundColorSpan.class, getSelectionStart(), getSelectionEnd()) != this.fontColor) {
                removeSpansInRange(ForegroundColorSpan.class, 5, getSelectionStart(), getSelectionEnd());
                setStyleSpan(new ForegroundColorSpan(this.fontColor), getSelectionStart(), getSelectionEnd());
            } else {
                removeSpansInRange(ForegroundColorSpan.class, 5, getSelectionStart(), getSelectionEnd());
            }
            textContent.setSpanList(getSpanList());
        }
    }

    /**
     * 判断 [start, end) 范围是否完整带有指定样式；start == end 时判断光标前后字符是否属于同一样式
     *
     * @param spanInfo 样式类型
     */

    public <T> boolean isSpanApplied(Class<T> type, int spanInfo, int start, int end) {
        if (start > end) {
            return false;
        }
        Editable editable = getEditableText();
        // A collapsed range counts as styled only when one span covers the characters on both
        // sides of the offset.
        if (start == end) {
            return findSpanAcrossOffset(editable, start, type, spanInfo) != null;
        } else if (start == end && start - 1 >= 0 && start + 1 <= getEditableText().length()) {
            Object[] head = editable.getSpans(start - 1, start, type);
            Object[] tail = editable.getSpans(start, start + 1, type);
            return head.length > 0 && tail.length > 0;
        }
        // A range is styled only if a single span covers it. Example: bold [0,3) and [3,6)
        // together cover [1,5), but the result is false.
        for (Object span : editable.getSpans(start, end, type)) {
            if (span.getClass() == StyleSpan.class && ((StyleSpan) span).getStyle() != spanInfo) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (start >= spanStart && end <= spanEnd) {
                return true;
            }
        }
        return false;
    }

    private <T> T findSpanAcrossOffset(Editable editable, int offset, Class<T> type, int spanInfo) {
        // A character must exist on both sides of the offset; the result is a single span instance
        // present on both.
        if (editable == null || offset - 1 < 0 || offset + 1 > editable.length()) {
            return null;
        }
        Object[] head = editable.getSpans(offset - 1, offset, type);
        Object[] tail = editable.getSpans(offset, offset + 1, type);
        for (Object headSpan : head) {
            if (shouldSkipSpan(editable, headSpan, spanInfo)) {
                continue;
            }
            for (Object tailSpan : tail) {
                if (headSpan == tailSpan && !shouldSkipSpan(editable, headSpan, spanInfo)) {
                    return (T) headSpan;
                }
            }
        }
        return null;
    }

    /**
     * These setters only last until the next refreshStyleState, which overwrites every flag from
     * the spans at the cursor.
     */
    public void setBoldMode(boolean boldMode) {
        this.boldMode = boldMode;
    }

    public void setItalicMode(boolean italicMode) {
        this.italicMode = italicMode;
    }

    public void setUnderlineMode(boolean underlineMode) {
        this.underlineMode = underlineMode;
    }

    public void setStrikethroughMode(boolean strikethroughMode) {
        this.strikethroughMode = strikethroughMode;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    /**
     * =====================================================
     * 获取方法
     * =====================================================
     */

    /**
     * 获取字体样式的选中状态
     *
     * @return 选中的样式列表
     */
    public List<Integer> getFontCheckStyle() {
        // The codes are appended in a fixed order: the Typeface bold and italic constants, then 4
        // for strikethrough, 3 for underline and 5 for background.
        List<Integer> checkedList = new ArrayList<>();
        if (boldMode) {
            checkedList.add(Typeface.BOLD);
        }
        if (italicMode) {
            checkedList.add(Typeface.ITALIC);
        }
        if (strikethroughMode) {
            checkedList.add(4);
        }
        if (underlineMode) {
            checkedList.add(3);
        }
        if (backgroundMode) {
            checkedList.add(5);
        }
        return checkedList;
    }

    /**
     * 获取字体颜色
     *
     * @return 字体颜色
     */
    public int getFontColor() {
        return fontColor;
    }

    /**
     * 获取背景颜色
     *
     * @return 背景颜色
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 获取字体大小
     *
     * @return 字体大小
     */
    public int getSpFontSize() {
        return spFontSize;
    }

    /**
     * 获取内容片段列表
     *
     * @return 内容片段列表
     */
    public List<ContentSpan> getSpanList() {
        // The text is walked character by character, skipping zero-width spaces. A new run starts
        // whenever the style key differs from the previous kept character's. Example: "ab" bold
        // then "c" plain gives two runs, "ab" and "c". Same-style text on both sides of a
        // zero-width space merges into one run.
        List<ContentSpan> spanList = new ArrayList<>();
        String lastStyleKey = null;
        ContentSpan lastSpan = null;
        for (int i = 0; i < getText().length(); i++) {
            char currentChar = getText().charAt(i);
            if (currentChar == ZERO_WIDTH_SPACE) {
                continue;
            }

            CharacterStyle[] styles = getEditableText().getSpans(i, i + 1, CharacterStyle.class);
            ContentSpan contentSpan = new ContentSpan();
            // Composing spans and search highlights are ignored, so neither is ever saved into the
            // model.
            for (CharacterStyle style : styles) {
                if (isUserSpan(getEditableText(), style)) {
                    continue;
                }
                if (style instanceof SearchHighlightSpan) {
                    continue;
                }
                if (style instanceof StyleSpan) {
                    int type = ((StyleSpan) style).getStyle();
                    if (type == Typeface.BOLD) {
                        contentSpan.setBold(true);
                    } else if (type == Typeface.ITALIC) {
                        contentSpan.setItalic(true);
                    }
                } else if (style instanceof StrikethroughSpan) {
                    contentSpan.setStrikethrough(true);
                } else if (style instanceof UnderlineSpan) {
                    contentSpan.setUnderlined(true);
                } else if (style instanceof ForegroundColorSpan) {
                    contentSpan.setColor(((ForegroundColorSpan) style).getForegroundColor());
                } else if (style instanceof BackgroundColorSpan) {
                    contentSpan.setBackground(true);
                    contentSpan.setBackgroundColor(((BackgroundColorSpan) style).getBackgroundColor());
                } else if (style instanceof AbsoluteSizeSpan) {
                    // Sizes are saved as levels, not pixels, so reloading them through setSpanList
                    // is independent of screen density.
                    contentSpan.setFontSize(toFontSizeLevel(((AbsoluteSizeSpan) style).getSize()));
                } else if (style instanceof URLSpan) {
                    contentSpan.setUrlAddress(((URLSpan) style).getURL());
                }
            }
            String currentStyleKey = describeSpanStyle(contentSpan);
            if (!TextUtils.equals(currentStyleKey, lastStyleKey)) {
                // The first character of each run starts a copy that collects that run's
                // characters; the probe object itself is not stored.
                lastSpan = contentSpan.copy();
                spanList.add(lastSpan);
            }
            if (lastSpan != null) {
                lastSpan.addChar(currentChar);
            }
            lastStyleKey = currentStyleKey;
        }
        return spanList;
    }

    private String describeSpanStyle(ContentSpan span) {
        // Every saved attribute, the URL included, is part of the key, so adjacent links with
        // different addresses stay separate runs.
        return span.isBold() + "|"
                + span.isItalic() + "|"
                + span.isUnderlined() + "|"
                + span.isStrikethrough() + "|"
                + span.isBackground() + "|"
                + span.getColor() + "|"
                + span.getBackgroundColor() + "|"
                + span.getFontSize() + "|"
                + (TextUtils.isEmpty(span.getUrlAddress()) ? "" : span.getUrlAddress());
    }

    /**
     * 根据内容片段列表设置内容
     *
     * @param spanList 内容片段列表
     */
    public void setSpanList(List<ContentSpan> spanList) {
        // The text is rebuilt from the runs, with zero-width spaces stripped from the stored
        // content. Each attribute becomes an exclusive span over its run. A color or size of 0
        // adds no span.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spanList != null && spanList.size() > 0) {
            for (ContentSpan contentSpan : spanList) {
                int start = builder.length();
                String segment = contentSpan.getContent() != null ? contentSpan.getContent() : "";
                segment = segment.replace(String.valueOf(ZERO_WIDTH_SPACE), "");
                builder.append(segment);
                int end = builder.length();
                if (contentSpan.isBold()) {
                    builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.isItalic()) {
                    builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.isStrikethrough()) {
                    builder.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.isUnderlined()) {
                    builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.isBackground()) {
                    builder.setSpan(new BackgroundColorSpan(contentSpan.getBackgroundColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.getColor() != 0) {
                    builder.setSpan(new ForegroundColorSpan(contentSpan.getColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (contentSpan.getFontSize() != 0) {
                    int fontSize = contentSpan.getFontSize();
                    // A size above 22 is treated as pixels and bucketed first. Example: 48 is
                    // bucketed to a level, which is then converted with sp2px.
                    if (fontSize > 22) {
                        fontSize = toFontSizeLevel(fontSize);
                    }
                    builder.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(fontSize)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(contentSpan.getUrlAddress())) {
                    builder.setSpan(createUrlSpan(contentSpan.getUrlAddress()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Any run with a URL switches the view to link tapping. Zero-width spaces are
                    // not re-inserted after restored links.
                    setMovementMethod(linkMovement);
                }
            }
        }
        // When the view is attached, setText passes through the watcher, so the length counter
        // and, unless recordHistory is false, history and auto-linking see the whole content as
        // one insertion.
        setText(builder);
    }

    public void applyUrlSpan(String url, int start, int end) {
        String finalUrl = url;
        int finalStart = start;
        // For email links the start is moved back to just after the last char matched by
        // RegexUtils.isZh, so the address excludes preceding text.
        if (url.startsWith("mailto:")) {
            // For mail links the loop scans backward from end-1 while above start. At the first
            // character RegexUtils.isZh matches, the address and the span start just after it.
            // Example: a match at index 5 starts both at 6. With no match, i stops at start.
            int i;
            for (i = end - 1; i > 0 && i > start && i < getText().length(); i--) {
                if (RegexUtils.isZh(Character.toString(getText().charAt(i)))) {
                    i++;
                    finalUrl = "mailto:" + getText().subSequence(i, end);
                    break;
                }
            }
            finalStart = i;
        }
        setStyleSpan(createUrlSpan(finalUrl), finalStart, end);
        // The movement method is switched so the new link can be tapped, and the model is
        // re-synced; textContent must be set.
        setMovementMethod(linkMovement);
        textContent.setSpanList(getSpanList());
    }

    /**
     * The offsets are visible offsets. An identical call returns early, so repeated updates do not
     * cause redraws.
     */
    public void setHighlightRange(int start, int end, boolean atEnd, int color) {
        if (start == highlightStart && end == highlightEnd && atEnd == highlightAtEnd && highlightPaint.getColor() == color) {
            return;
        }
        highlightStart = start;
        highlightEnd = end;
        highlightAtEnd = atEnd;
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(color);
        invalidate();
    }

    /**
     * Does nothing when no highlight is shown, which avoids needless invalidation.
     */
    public void clearHighlightRange() {
        if (highlightStart < 0) {
            return;
        }
        highlightStart = -1;
        highlightEnd = -1;
        highlightAtEnd = false;
        invalidate();
    }

    private void drawHighlight(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int visibleLength = layout.getText().length();
        // Visible offsets are mapped to raw ones and clamped to the laid-out text, so a stale
        // range cannot index past the end.
        int rawStart = Math.max(0, Math.min(visibleToRawOffset(highlightStart), visibleLength));
        int rawEnd = Math.max(rawStart, Math.min(visibleToRawOffset(highlightEnd), visibleLength));
        selectionPath.reset();
        if (rawEnd > rawStart) {
            layout.getSelectionPath(rawStart, rawEnd, selectionPath);
            if (selectionPath.isEmpty()) {
                // When the layout gives an empty selection path, per-line rectangles are built
                // instead.
                addRangeRects(layout, rawStart, rawEnd, selectionPath);
            }
        }
        // A 6 dp block is drawn after the last character when the range reaches the end and atEnd
        // is set, so a match at the end stays visible.
        if (highlightAtEnd && rawEnd == visibleLength) {
            int line = layout.getLineForOffset(visibleLength);
            float x = layout.getPrimaryHorizontal(visibleLength);
            float caretWidth = SizeUtils.dp2px(6);
            caretPath.reset();
            caretPath.addRect(x, layout.getLineTop(line), x + caretWidth, layout.getLineBottom(line), Path.Direction.CW);
            selectionPath.op(caretPath, Path.Op.UNION);
        }
        if (selectionPath.isEmpty()) {
            return;
        }
        canvas.save();
        // Layout coordinates exclude padding, hence the translation before drawing.
        canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
        canvas.drawPath(selectionPath, highlightPaint);
        canvas.restore();
    }

    /**
     * Unlike the default movement method, a link fires only when the touch falls on the link's own
     * drawn extent. ACTION_DOWN selects the link's range, ACTION_UP clicks it and clears the
     * selection, and any miss clears the selection and returns false.
     */
    private static class LinkTouchMovement extends LinkMovementMethod {
        private static ClickableSpan findClickableSpan(@NonNull TextView view, @NonNull Spannable buffer, @NonNull MotionEvent event) {
            Layout layout = view.getLayout();
            if (layout == null || buffer.length() == 0) {
                return null;
            }
            int xOffset = (int) event.getX();
            int yOffset = (int) event.getY();
            xOffset -= view.getTotalPaddingLeft();
            yOffset -= view.getTotalPaddingTop();
            xOffset += view.getScrollX();
            yOffset += view.getScrollY();
            // Touches outside the laid-out area never match.
            if (xOffset < 0 || yOffset < 0 || xOffset > layout.getWidth() || yOffset > layout.getHeight()) {
                return null;
            }
            int line = layout.getLineForVertical(yOffset);
            if (yOffset < layout.getLineTop(line) || yOffset > layout.getLineBottom(line)) {
                return null;
            }
            // The nearest character offset is widened to its neighbours by findClickableSpanNear,
            // and the hit is then confirmed against the span's real horizontal extent on that
            // line.
            int offset = layout.getOffsetForHorizontal(line, xOffset);
            ClickableSpan span = findClickableSpanNear(buffer, offset);
            if (span != null && isSpanTouched(layout, buffer, span, line, xOffset, yOffset)) {
                return span;
            }
            return null;
        }

        private static ClickableSpan getClickableSpanAt(Spannable buffer, int offset) {
            if (offset < 0 || offset > buffer.length()) {
                return null;
            }
            // A zero-length query also returns spans that merely touch the offset; the first one
            // found is used.
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans == null || spans.length == 0) {
                return null;
            }
            return spans[0];
        }

        private static ClickableSpan findClickableSpanNear(Spannable buffer, int offset) {
            // The offset is tried first, then offset-1, then offset+1.
            ClickableSpan span = getClickableSpanAt(buffer, offset);
            if (span != null) {
                return span;
            }
            if (offset > 0) {
                span = getClickableSpanAt(buffer, offset - 1);
                if (span != null) {
                    return span;
                }
            }
            if (offset < buffer.length()) {
                return getClickableSpanAt(buffer, offset + 1);
            }
            return null;
        }

        private static boolean isSpanTouched(Layout layout, Spannable buffer, ClickableSpan span, int line, int xOffset, int yOffset) {
            int spanStart = buffer.getSpanStart(span);
            int spanEnd = buffer.getSpanEnd(span);
            if (spanStart < 0 || spanEnd <= spanStart) {
                return false;
            }
            // Finds the portion of the span on the touched line: from spanStart on its first line,
            // to spanEnd on its last line, and the full visible line in between.
            int startLine = layout.getLineForOffset(spanStart);
            int endLine = layout.getLineForOffset(spanEnd - 1);
            if (line < startLine || line > endLine) {
                return false;
            }
            int lineStart = line == startLine ? spanStart : layout.getLineStart(line);
            int lineEnd = line == endLine ? spanEnd : layout.getLineVisibleEnd(line);
            if (lineEnd < lineStart) {
                return false;
            }
            float startX = layout.getPrimaryHorizontal(lineStart);
            float endX = layout.getPrimaryHorizontal(lineEnd);
            // Taking the min and max keeps the check valid for right-to-left text, where the end x
            // can be left of the start.
            float minX = Math.min(startX, endX);
            float maxX = Math.max(startX, endX);
            return xOffset >= minX && xOffset <= maxX && yOffset >= layout.getLineTop(line) && yOffset <= layout.getLineBottom(line);
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                ClickableSpan characterStyle = findClickableSpan(widget, buffer, event);
                if (characterStyle == null) {
                    Selection.removeSelection(buffer);
                    return false;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(characterStyle), buffer.getSpanEnd(characterStyle));
                } else {
                    characterStyle.onClick(widget);
                    Selection.removeSelection(buffer);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Counts the characters before rawOffset that are not zero-width spaces. Example: in "ab",
     * space, "c", raw 4 maps to visible 3.
     */
    public int rawToVisibleOffset(int rawOffset) {
        CharSequence text = getText();
        if (text == null || rawOffset <= 0) {
            return 0;
        }
        int limit = Math.min(rawOffset, text.length());
        int visible = 0;
        for (int i = 0; i < limit; i++) {
            if (text.charAt(i) != ZERO_WIDTH_SPACE) {
                visible++;
            }
        }
        return visible;
    }

    /**
     * Returns the raw index of the visibleOffset-th visible character. Example: in "ab", space,
     * "c", visible 2 maps to raw 3. Offsets past the end return the text length, and 0 always
     * returns 0.
     */
    public int visibleToRawOffset(int visibleOffset) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || visibleOffset <= 0) {
            return 0;
        }
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ZERO_WIDTH_SPACE) {
                if (visible == visibleOffset) {
                    return i;
                }
                visible++;
            }
        }
        return text.length();
    }

    /**
     * One rectangle per line: the first line starts at start's x, middle lines span the whole
     * line, and the last line ends at end's x. Zero-width rectangles are skipped.
     */
    private static void addRangeRects(@NonNull Layout layout, int start, int end, @NonNull Path path) {
        int startLine = layout.getLineForOffset(start);
        int endLine = layout.getLineForOffset(end);
        CharSequence text = layout.getText();
        for (int line = startLine; line <= endLine; line++) {
            int rangeStart = line == startLine ? start : layout.getLineStart(line);
            float left = line == startLine ? layout.getPrimaryHorizontal(rangeStart) : layout.getLineLeft(line);
            float right;
            if (line == endLine) {
                // A range that ends exactly at the start of a soft-wrapped line adds no rectangle
                // on that next line.
                if (line > startLine && end == layout.getLineStart(line) && end > 0 && text.charAt(end - 1) != '\n') {
                    continue;
                }
                right = layout.getPrimaryHorizontal(end);
            } else {
                right = layout.getLineRight(line);
            }
            float minX = Math.min(left, right);
            float maxX = Math.max(left, right);
            if (maxX > minX) {
                path.addRect(minX, layout.getLineTop(line), maxX, layout.getLineBottom(line), Path.Direction.CW);
            }
        }
    }

    public int countVisibleChars() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != ZERO_WIDTH_SPACE) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getOffsetForPosition(float x, float y) {
        // On any line but the last, a tap past the midpoint between the last character's left edge
        // and the line's right edge returns the line end, unless that character is whitespace.
        // Example: left 100, right 120, tap at 111 gives lineEnd.
        int offset = super.getOffsetForPosition(x, y);
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout == null || text == null || offset < 0) {
            return offset;
        }
        int line = layout.getLineForVertical(Math.max(0, (int) (y - getTotalPaddingTop() + getScrollY())));
        if (line >= layout.getLineCount() - 1) {
            return offset;
        }
        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        if (lineEnd <= lineStart || lineEnd > text.length()) {
            return offset;
        }
        char lastChar = text.charAt(lineEnd - 1);
        if (lastChar == '\n' || Character.isWhitespace(lastChar)) {
            return offset;
        }
        float xOffset = x - getTotalPaddingLeft() + getScrollX();
        float lastCharLeft = layout.getPrimaryHorizontal(lineEnd - 1);
        float lineRight = layout.getLineRight(line);
        if (lineRight <= lastCharLeft || xOffset < (lastCharLeft + lineRight) / 2f) {
            return offset;
        }
        return lineEnd;
    }

    /**
     * Placed after each auto-detected or inserted link. It is stripped from the model and excluded
     * from visible offsets and counts.
     */
    public static final char ZERO_WIDTH_SPACE = '\u200B';

    public interface EditCallback {
        void onBackspaceAtStart();

        void onPaste();
    }

    public interface SpanTouchCallback {
        boolean onTouch(YimuText view, MotionEvent event);

        void onLongClick(YimuText view);
    }

    @Override
    public void onLinkInserted(String text, String url) {
        insertLink(text, url);
    }

    public void insertLink(String text, String url) {
            // Inserts at the selection end, or at 0 when there is no selection. The inserted text
            // passes through the watcher and filter like typing does.
            int start = getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        // 加入文字
      getText().insert(start, text);
    // 插入 URL Span
      int end = start + text.length();
      applyUrlSpan(url, start, end);
    // 结束位置插入zero-width space
      if (end > getText().length()) {
                end = getText().length();
            }
      // A zero-width space follows the link, and the cursor is placed after it, so typing
      // continues outside the link.
      getText().insert(end, String.valueOf(ZERO_WIDTH_SPACE));
      end++;
    // 移动光标到文字紧后面
      setSelection(end);
    }

    private URLSpan createUrlSpan(String url) {
        // The click is routed to setUrlSpanClick instead of URLSpan's default intent; the url is
        // captured at creation time.
        return new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                setUrlSpanClick(url);
            }
        };
    }

    private void setUrlSpanClick(String url) {
        if (url.startsWith("task://")) {
            TaskKey taskKey = new Gson().fromJson(url.replace("task://", ""), TaskKey.class);
            Task task = TaskRepository.getTaskById(taskKey.getTaskId());
            if (task != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("taskId", task.getTaskId());
                if (task.getTaskType() == Task.TYPE_HABIT) {
                    // 习惯任务
                    IntentUtils.startActivityWithBundle(ActivityUtils.getTopActivity(), HabitExpandActivity.class, bundle);
                } else {
                    IntentUtils.startActivityWithBundle(ActivityUtils.getTopActivity(), TaskExpandActivity.class, bundle);
                }
            } else {
                ToastUtils.showShort("任务不存在");
            }
        } else {
            try {
                String targetUrl = url;
                if (!targetUrl.startsWith("http://") && !targetUrl.startsWith("https://")) {
                    if (targetUrl.startsWith("tel:") || RegexUtils.isMobileSimple(targetUrl)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + targetUrl.replace("tel:", "")));
                        ((AppCompatActivity) ActivityUtils.getTopActivity()).startActivity(intent);
                    } else if (targetUrl.startsWith("mailto:") || RegexUtils.isEmail(targetUrl)) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{targetUrl.replace("mailto:", "")});
                        try {
                            ((AppCompatActivity) ActivityUtils.getTopActivity()).startActivity(intent);
                        } catch (ActivityNotFoundException exception) {
                            ToastUtils.showShort(R.string.can_not_find_email);
                        }
                    } else {
                        targetUrl = "http://" + targetUrl;
                    }
                }
                if (targetUrl.startsWith("http")) {
                    Uri webpage = Uri.parse(targetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    ActivityUtils.getTopActivity().startActivity(intent);
                }
            } catch (ActivityNotFoundException exception) {
                ToastUtils.showShort("无效的链接");
            }
        }
    }

    /**
     * 添加模板内容
     * @param module 模板
     */
    private void addModuleContent(TaskModule module) {
        if (contentManager != null) {
            // The template's content goes to the note manager if one is set, otherwise to the
            // quick-note manager, and otherwise a toast reports failure.
            contentManager.restoreContents(module.getContent(), true);
        } else if (fastContentManager != null){
            fastContentManager.restoreContents(module.getContent(), true);
        } else {
            ToastUtils.showShort("add failed");
        }
    }

    /**
     * Returns a color or pixel size, with defaults of black or 15. A collapsed range reads the
     * span shared across the offset. A non-empty range uses the first non-composing span covering
     * all of it, so two partial spans give the default.
     */
    public <T> int getSpanValueInRange(Class<T> type, int start, int end) {
        if (start > end) {
            if (type == ForegroundColorSpan.class) {
                return Color.BLACK;
            }
            return 15;
        }
        Editable editable = getEditableText();
        if (start == end) {
            Object span = findSpanAcrossOffset(editable, start, type, -1);
            if (span != null) {
                if (span.getClass() == ForegroundColorSpan.class) {
                    return ((ForegroundColorSpan) span).getForegroundColor();
                }
                if (span.getClass() == AbsoluteSizeSpan.class) {
                    return ((AbsoluteSizeSpan) span).getSize();
                }
            }
            if (type == ForegroundColorSpan.class) {
                return Color.BLACK;
            }
            return 15;
        }
        if (start == end && start - 1 >= 0 && start + 1 <= getEditableText().length()) {
            Object[] head = editable.getSpans(start - 1, start, type);
            Object[] tail = editable.getSpans(start, start + 1, type);
            if (head.length > 0 && tail.length > 0) {
                if (head[0].getClass() == ForegroundColorSpan.class) {
                    return ((ForegroundColorSpan) head[0]).getForegroundColor();
                }
                if (head[0].getClass() == AbsoluteSizeSpan.class) {
                    return ((AbsoluteSizeSpan) head[0]).getSize();
                }
            }
            if (type == ForegroundColorSpan.class) {
                return Color.BLACK;
            }
            return 15;
        }

        for (Object span : editable.getSpans(start, end, type)) {
            if (isUserSpan(editable, span)) {
                continue;
            }
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (start >= spanStart && end <= spanEnd) {
                if (span.getClass() == ForegroundColorSpan.class) {
                    return ((ForegroundColorSpan) span).getForegroundColor();
                }
                if (span.getClass() == AbsoluteSizeSpan.class) {
                    return ((AbsoluteSizeSpan) span).getSize();
                }
            }
        }
        if (type == ForegroundColorSpan.class) {
            return Color.BLACK;
        }
        return 15;
    }

    /**
     * 搜索关键字高亮
     * @param keyword 关键字
     * @return 是否存在关键字
     */
    public boolean highlightSearch(String keyword) {
        // Matching is case-insensitive by lowercasing both strings. Matches do not overlap: "aaa"
        // with "aa" marks only [0,2). Old highlights are always cleared first.
        clearSearchHighlights();
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        Editable editable = getEditableText();
        if (editable == null || editable.length() == 0) {
            return false;
        }
        String text = editable.toString().toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        boolean isExist = false;
        int index = text.indexOf(lowerKeyword);
        while (index >= 0) {
            editable.setSpan(new SearchHighlightSpan(),
                    index, index + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            isExist = true;
            index = text.indexOf(lowerKeyword, index + lowerKeyword.length());
        }
        return isExist;
    }

    /**
     * 清除搜索标记
     */
    public void clearSearchHighlights() {
        // Removes only highlight spans, leaving formatting and links intact.
        Editable editable = getEditableText();
        if (editable == null) {
            return;
        }
        SearchHighlightSpan[] spans = editable.getSpans(0, editable.length(), SearchHighlightSpan.class);
        for (SearchHighlightSpan span : spans) {
            editable.removeSpan(span);
        }
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色 ARGB
     */
    public void applyBackgroundColor(int color) {
        // The color is kept for later typing and toggles. A selection gets a new span layered over
        // any existing background spans without removing them.
        backgroundColor = color;
        if (getSelectionEnd() > getSelectionStart()) {
            setStyleSpan(new BackgroundColorSpan(color), getSelectionStart(), getSelectionEnd());
            textContent.setSpanList(getSpanList());
        }

    }

    public void applyForegroundColor(int color) {
        // Whole-text color: existing foreground spans are removed and one span over [0, length) is
        // set.
        removeSpansInRange(ForegroundColorSpan.class, 5, 0, length());
        setStyleSpan(new ForegroundColorSpan(color), 0, length());
        textContent.setSpanList(getSpanList());
    }

    public void applyFontSizeSp(int sizeSp) {
        // Whole-text size: existing size spans are removed and one span in sp-converted pixels is
        // set.
        removeSpansInRange(AbsoluteSizeSpan.class, 7, 0, length());
        setStyleSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(sizeSp)), 0, length());
        textContent.setSpanList(getSpanList());
    }
}
