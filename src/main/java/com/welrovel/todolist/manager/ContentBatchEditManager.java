/*
 * Drives the batch-formatting toolbar shown while text blocks of a content editor are selected.
 * The constructor binds a top bar and a bottom bar with ButterKnife, and their clicks go to
 * handlers that read the adapter's shared selectedTexts list. Each handler changes every selected
 * TextContent or its ContentSpans, records before and after copies in one ContentHistoryStep
 * handed to the ContentManager, and then refreshes the adapter. Copy and cut turn the selection
 * into a SpannableStringBuilder and put a plain summary on the clipboard; delete and cut also
 * remove items from the adapter's data. setContentAdapter and setContentManager must run before
 * any handler, showEditor or hideEditor, because those methods use both without null checks (cut
 * excepted for the manager).
 */
package com.welrovel.todolist.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.ColorAdapter;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.span.ContentSpan;
import com.welrovel.todolist.fragment.HomeAddInputFragment;
import com.welrovel.todolist.manager.task.ContentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Whole-list refreshes through notifyDataSetChanged are used where items are added or removed
 * (select all, delete, cut), so the lint warning about that call is suppressed for the class.
 */
@SuppressLint("NotifyDataSetChanged")
public class ContentBatchEditManager {

    // 背景颜色
    @BindView(R.id.background_color)
    ImageView backgroundColor;

    // 底部编辑区域
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;

    /**
     * Grid of text colours, nine per row, filled from TextStyleConfig.textColors; a tap goes to
     * onColorClick.
     */
    @BindView(R.id.color_list)
    RecyclerView colorList;

    // 加粗
    @BindView(R.id.format_bold)
    ImageView formatBold;

    // 不规则列表
    @BindView(R.id.format_bullet)
    ImageView formatBullet;

    // 复选列表
    @BindView(R.id.format_check)
    ImageView formatCheck;

    // 斜体
    @BindView(R.id.format_italic)
    ImageView formatItalic;

    // 有序列表
    @BindView(R.id.format_number)
    ImageView formatNumber;

    // 引用
    @BindView(R.id.format_quote)
    ImageView formatQuote;

    // 删除线
    @BindView(R.id.format_strikethrough)
    ImageView formatStrikethrough;

    // 下划线
    @BindView(R.id.format_underline)
    ImageView formatUnderline;

    // 顶部区域
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;

    /**
     * Grid of highlight colours, nine per row, filled from TextStyleConfig.highlightColors; a tap
     * goes to onBackgroundColorClick.
     */
    @BindView(R.id.background_color_list)
    RecyclerView backgroundColorList;

    /**
     * Adapter behind colorList; no colour is preselected, and each tap marks the chosen one.
     */
    private ColorAdapter colorAdapter;

    /**
     * Adapter behind backgroundColorList; the constructor preselects the first highlight colour.
     */
    private ColorAdapter backgroundColorAdapter;

    /**
     * Besides resource lookups, showEditor casts this to Activity to hide the keyboard, so it must
     * be an Activity context.
     */
    private Context context;

    /**
     * Source of the selection (selectedTexts), the item data and the selecting flag; every handler
     * reads it, so it must be set before the bars are used.
     */
    private ContentEditorAdapter contentAdapter;

    // 加粗
    private boolean boldFormat;

    // 斜体
    private boolean italicFormat;

    // 删除线
    private boolean strikethroughFormat;

    // 下划线
    private boolean underlineFormat;

    // 背景色
    private boolean backgroundFormat;

    // 复选列表
    private boolean checkFormat;

    // 有序列表
    private boolean numberFormat;

    // 引用
    private boolean quoteFormat;

    // 不规则列表
    private boolean bulletFormat;

    /**
     * Receives one history step per batch action; only contentShear tolerates it being null.
     */
    private ContentManager contentManager;

    public ContentBatchEditManager(Context context, RelativeLayout topLayout) {
        this.context = context;
        // ButterKnife looks up every @BindView id under the passed layout, so that view must
        // contain both the top and the bottom bar, not just top_layout.
        ButterKnife.bind(this, topLayout);
        colorList.setLayoutManager(new GridLayoutManager(context, 9));
        colorAdapter = new ColorAdapter(TextStyleConfig.textColors);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this::onColorClick);
        backgroundColorList.setLayoutManager(new GridLayoutManager(context, 9));
        backgroundColorAdapter = new ColorAdapter(TextStyleConfig.highlightColors);
        backgroundColorList.setAdapter(backgroundColorAdapter);
        // Only the highlight grid starts with a selection, matching applyBackgroundColor's later
        // use of whichever colour is tapped.
        backgroundColorAdapter.setSelectedColor(TextStyleConfig.highlightColors.get(0));
        backgroundColorAdapter.setOnItemClickListener(this::onBackgroundColorClick);
        // 重设顶部区域
        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) this.topLayout.getLayoutParams();
        int statusBarHeight = BarUtils.getStatusBarHeight();
        // A margin of 24 (converted by ConvertUtils.dp2px) is used when the status bar height reads as 0, so
        // the top bar never sits under the status bar.
        topLayoutParams.setMargins(0, statusBarHeight == 0 ? ConvertUtils.dp2px(24) : statusBarHeight, 0, 0);
        // The bar is 50 dp tall after conversion, placed below the status bar by the margin set
        // above.
        topLayoutParams.height = ConvertUtils.dp2px(50);
        // The top area takes half the width returned by ScreenUtils.getScreenWidth().
        topLayoutParams.width = ScreenUtils.getScreenWidth() / 2;
        this.topLayout.setLayoutParams(topLayoutParams);
        // Gives the bottom bar the same bottom inset handling as the add-input fragment, with an
        // extra offset of 0.
        HomeAddInputFragment.applyBottomInset(bottomLayout, 0);
    }

    /**
     * Sets or clears the highlight flag on every span of one block; the colour already stored on
     * each span is kept.
     */
    private void applyBackground(TextContent textContent, boolean backgroundFormat) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setBackground(backgroundFormat);
        }
    }

    /**
     * Picking a highlight colour also turns highlighting on, so a block shows the colour even if
     * it had none before.
     */
    private void applyBackgroundColor(TextContent textContent, int color) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setBackground(true);
            contentSpan.setBackgroundColor(color);
        }
    }

    /**
     * Each of these helpers writes one attribute to every span of the block, so a block ends up
     * uniform for that attribute whatever mix it had.
     */
    private void applyBold(TextContent textContent, boolean boldFormat) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setBold(boldFormat);
        }
    }

    /**
     * A colour of 0 written here is later treated by buildSpannedText as no colour.
     */
    private void applyColor(TextContent textContent, int color) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setColor(color);
        }
    }

    /**
     * Values passed in are the presets 11, 15, 18 and 22; 0 would mean no size in
     * buildSpannedText.
     */
    private void applyFontSize(TextContent textContent, int fontSize) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setFontSize(fontSize);
        }
    }

    private void applyItalic(TextContent textContent, boolean italicFormat) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setItalic(italicFormat);
        }
    }

    private void applyStrikethrough(TextContent textContent, boolean strikethroughFormat) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setStrikethrough(strikethroughFormat);
        }
    }

    private void applyUnderline(TextContent textContent, boolean underlineFormat) {
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            contentSpan.setUnderlined(underlineFormat);
        }
    }

    /**
     * Concatenates the block's spans in order and tracks each one's range from the builder length
     * before and after appending. For spans "ab" (bold) and "cd" (italic), bold covers 0 to 2 and
     * italic covers 2 to 4. EXCLUSIVE_EXCLUSIVE keeps a style from spreading to text typed at its
     * edges.
     */
    private SpannableStringBuilder buildSpannedText(TextContent textContent) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (ContentSpan span : textContent.getSpanList()) {
            int start = builder.length();
            builder.append(span.getContent());
            int end = builder.length();
            if (span.isBold()) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.isItalic()) {
                builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.isStrikethrough()) {
                builder.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.isUnderlined()) {
                builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (span.isBackground()) {
                builder.setSpan(new BackgroundColorSpan(span.getBackgroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // 0 is the unset marker for colour, so a span whose stored colour is exactly 0 gets no
            // ForegroundColorSpan.
            if (span.getColor() != 0) {
                builder.setSpan(new ForegroundColorSpan(span.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Likewise 0 means no explicit size; the span then keeps the view's default size.
            if (span.getFontSize() != 0) {
                int fontSize = span.getFontSize();
                // Sizes of 22 or below go through ConvertUtils.sp2px before use and larger ones are used as
                // they are. For example, the preset values 11, 15, 18 and 22 all take the first
                // path.
                if (fontSize <= 22) {
                    fontSize = ConvertUtils.sp2px(fontSize);
                }
                builder.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Orders by position descending: positions 2, 7, 4 sort to 7, 4, 2. Deleting by index in that
     * order keeps the indices of items not yet removed valid.
     */
    private static int comparePosition(TextContent left, TextContent right) {
        return right.getPosition() - left.getPosition();
    }

    /**
     * Same descending order as comparePosition, used for the copied list in contentShear.
     */
    private static int comparePositionCopy(TextContent left, TextContent right) {
        return right.getPosition() - left.getPosition();
    }

    private void onColorClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter data are the colour ints from TextStyleConfig, so the item is unboxed
        // straight to an int.
        int color = (int) adapter.getData().get(position);
        // The tapped colour is marked even when nothing is selected, before the early return
        // below.
        colorAdapter.setSelectedColor(color);
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        // Each block's pre-edit copy is taken before applyColor and its post-edit copy after, so
        // the history entry holds both states at the block's recorded position; all blocks share
        // one step.
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyColor(textContent, color);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    /**
     * Same flow as onColorClick, but it also refreshes the tints because setting a highlight
     * colour turns the highlight flag on.
     */
    private void onBackgroundColorClick(BaseQuickAdapter adapter, View view, int position) {
        int color = (int) adapter.getData().get(position);
        backgroundColorAdapter.setSelectedColor(color);
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyBackgroundColor(textContent, color);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        // The highlight icon must light up now that every selected span has highlighting.
        refreshFormatTints();
    }

    /**
     * Returns true when the content is no longer in the list, which removeIf uses to drop it;
     * otherwise it stores the current index as the position and keeps it. For a list [A, B, C]
     * with B selected, B's position becomes 1.
     */
    private static boolean updatePositionInList(List list, TextContent content) {
        int index = list.indexOf(content);
        if (index < 0) {
            return true;
        }
        content.setPosition(index);
        return false;
    }

    /**
     * Run before copy, delete and cut so that every remaining selection carries its current index.
     * Those handlers remove items by that index, and a stale position would remove the wrong item.
     */
    private void clearMissingSelection() {
        List<BaseContent> textContentList = contentAdapter.getData();
        contentAdapter.selectedTexts.removeIf(content -> updatePositionInList(textContentList, content));
    }

    // 居中
    @OnClick(R.id.align_center)
    void alignCenter() {
        // Alignment is set to the same value on every selected block, with each change recorded as
        // an edit in one step; alignLeft and alignRight follow the same pattern.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            textContent.setAlign(TextContent.ALIGN_CENTER);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 居左
    @OnClick(R.id.align_left)
    void alignLeft() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            textContent.setAlign(TextContent.ALIGN_LEFT);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 居右
    @OnClick(R.id.align_right)
    void alignRight() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            textContent.setAlign(TextContent.ALIGN_RIGHT);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 背景色
    @OnClick(R.id.background_color)
    void backgroundColor() {
        // Flips highlighting based on backgroundFormat from the last refreshFormatTints. If any
        // selected span lacked highlighting the flag is false, so every span gets highlighted;
        // only when all had it are they all cleared.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyBackground(textContent, !backgroundFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 全选
    @OnClick(R.id.choice_all)
    void choiceAll() {
        // Selecting all when fewer than all text items are selected, and clearing otherwise: with
        // 3 text blocks and 1 selected, all 3 become selected; with 3 of 3 selected, the selection
        // empties.
        if (contentAdapter.selectedTexts.size() < contentAdapter.countTextItems()) {
            // 选中全部文本
            contentAdapter.selectedTexts.clear();
            List<BaseContent> contentList = contentAdapter.getData();
            for (int i = 0; i < contentList.size(); i++) {
                BaseContent content = contentList.get(i);
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    // Positions are stamped with the index in the full data list, including
                    // non-text items, since delete and cut remove by that index.
                    textContent.setPosition(i);
                    contentAdapter.selectedTexts.add(textContent);
                }
            }
            contentAdapter.notifyDataSetChanged();
        } else {
            // 取消选中
            contentAdapter.selectedTexts.clear();
            contentAdapter.notifyDataSetChanged();
        }
    }

    // 完成
    @OnClick(R.id.complete)
    public void complete() {
        // Hides the bars and clears the selection first, then leaves selection mode and redraws
        // the text items.
        hideEditor(true);
        contentAdapter.selecting = false;
        contentAdapter.refreshTextItems();
    }

    // 复制
    @OnClick(R.id.content_copy)
    void contentCopy() {
        // Sorting here uses TextContent's own natural ordering. Only the first block of that order
        // goes into spanBuilder, and the clipboard receives the adapter's plain-text summary.
        clearMissingSelection();
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() > 0) {
            // 排序
            Collections.sort(textContentList);
            // 将选中的内容复制到剪贴板
            contentAdapter.spanBuilder = buildSpannedText(textContentList.get(0));
            ClipboardUtils.copyText(contentAdapter.getPlainTextSummary());
        }
        // Selection mode ends whether or not anything was copied, and the toast is shown in both
        // cases; hideEditor(false) leaves selectedTexts in place.
        contentAdapter.selecting = false;
        contentAdapter.refreshTextItems();
        hideEditor(false);
        ToastUtils.showShort(R.string.copy_to_clipboard_tip);
    }

    // 删除
    @OnClick(R.id.content_delete)
    void contentDelete() {
        clearMissingSelection();
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // Descending position order makes each index-based removal below leave the lower indices
        // untouched.
        textContentList.sort((textContent, t1) -> comparePosition(textContent, t1));
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_DELETE,
                    textContent.getPosition(), textContent.copy());
            step.addContentHistory(contentHistory);
            // The adapter's running text length drops by each removed block's span text length;
            // blocks with empty text change nothing.
            if (!TextUtils.isEmpty(textContent.getSpanText())) {
                contentAdapter.addTextLength(textContent.getSpanText().length() * -1);
            }
            // 移除内容
            if (textContent.getPosition() < 0 || textContent.getPosition() >= contentAdapter.getData().size()) {
                contentAdapter.getData().remove(textContent);
            } else {
                contentAdapter.getData().remove(textContent.getPosition());
            }
        }
        contentAdapter.selecting = false;
        // 删除后，如果没有内容或末尾不是文本，添加一个空白文本
        if (contentAdapter.getData().isEmpty() || !(contentAdapter.getData().get(contentAdapter.getData().size() - 1) instanceof TextContent)) {
            TextContent textContent = new TextContent();
            int addIndex = contentAdapter.getData().size();
            contentAdapter.getData().add(textContent);

            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_ADD,
                    addIndex, textContent.copy());
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.notifyDataSetChanged();
        hideEditor(true);
    }

    // 剪切
    @OnClick(R.id.content_shear)
    void contentShear() {
        // Same clipboard handling as contentCopy, followed by the same removal as contentDelete.
        // The removal works on a separate copy of the selection, sorted by descending position, so
        // selectedTexts keeps the order used for the clipboard.
        clearMissingSelection();
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() > 0) {
            // 排序
            Collections.sort(textContentList);
            // 将选中的内容复制到剪贴板
            contentAdapter.spanBuilder = buildSpannedText(textContentList.get(0));
            ClipboardUtils.copyText(contentAdapter.getPlainTextSummary());
            List<TextContent> newContentList = new ArrayList<>(textContentList);
            newContentList.sort((textContent, t1) -> comparePositionCopy(textContent, t1));
            ContentHistoryStep step = new ContentHistoryStep();
            for (TextContent newContent : newContentList) {
                // 记录历史
                ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_DELETE, newContent.getPosition(), newContent.copy());
                step.addContentHistory(contentHistory);
                // 更新文本长度
                if (!TextUtils.isEmpty(newContent.getSpanText())) {
                    contentAdapter.addTextLength(newContent.getSpanText().length() * -1);
                }
                if (newContent.getPosition() < 0 || newContent.getPosition() >= contentAdapter.getData().size()) {
                    contentAdapter.getData().remove(newContent);
                } else {
                    contentAdapter.getData().remove(newContent.getPosition());
                }
            }
            // 删除后，如果没有内容或末尾不是文本，添加一个空白文本
            if (contentAdapter.getData().isEmpty() || !(contentAdapter.getData().get(contentAdapter.getData().size() - 1) instanceof TextContent)) {
                TextContent textContent = new TextContent();
                int addIndex = contentAdapter.getData().size();
                contentAdapter.getData().add(textContent);

                ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_ADD,
                        addIndex, textContent.copy());
                step.addContentHistory(contentHistory);
            }
            // Unlike the other handlers, this one skips recording when no ContentManager was set
            // instead of failing.
            if (contentManager != null) {
                contentManager.addHistoryStep(step);
            }
            ToastUtils.showShort(R.string.cut_to_clipboard_tip);
        }
        // These run even when nothing was selected, so cut always ends selection mode and redraws
        // the full list.
        contentAdapter.selecting = false;
        contentAdapter.notifyDataSetChanged();
        hideEditor(false);
    }

    // 大字体
    @OnClick(R.id.font_big)
    void fontBig() {
        // Writes size 18 to every span of every selected block; the other size buttons differ only
        // in the value (22, 15, 11).
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyFontSize(textContent, 18);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 特大字体
    @OnClick(R.id.font_big_big)
    void fontBigBig() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyFontSize(textContent, 22);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 普通字体
    @OnClick(R.id.font_normal)
    void fontNormal() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyFontSize(textContent, 15);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 小字体
    @OnClick(R.id.font_small)
    void fontSmall() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyFontSize(textContent, 11);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    // 加粗
    @OnClick(R.id.format_bold)
    void formatBold() {
        // Bold toggles from the cached boldFormat. With one fully bold block and one plain block
        // selected, the flag is false, so both become bold; a second click then clears bold on
        // both.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyBold(textContent, !boldFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 不规则列表
    @OnClick(R.id.format_bullet)
    void formatBullet() {
        // If every selected block is already a bullet list they all become plain text; otherwise
        // they all become bullet lists, replacing any check or numbered type.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            if (bulletFormat) {
                textContent.setTextType(TextContent.TYPE_NONE);
            } else {
                textContent.setTextType(TextContent.TYPE_TEXT_BULLET);
            }
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 复选列表
    @OnClick(R.id.format_check)
    void formatCheck() {
        // Same rule for check lists: plain only when every selected block is already a check list.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            if (checkFormat) {
                textContent.setTextType(TextContent.TYPE_NONE);
            } else {
                textContent.setTextType(TextContent.TYPE_TEXT_CHECK);
            }
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 斜体
    @OnClick(R.id.format_italic)
    void formatItalic() {
        // Italic toggles like bold, from the cached italicFormat.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyItalic(textContent, !italicFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 有序列表
    @OnClick(R.id.format_number)
    void formatNumber() {
        // Numbered list toggles the same way as the other list types, from the cached
        // numberFormat.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            if (numberFormat) {
                textContent.setTextType(TextContent.TYPE_NONE);
            } else {
                textContent.setTextType(TextContent.TYPE_TEXT_NUMBER);
            }
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 引用
    @OnClick(R.id.format_quote)
    void formatQuote() {
        // Quote is a flag on the block, not on its spans. It is cleared only when every selected
        // block is quoted and set on all of them otherwise.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            textContent.setQuote(!quoteFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 删除线
    @OnClick(R.id.format_strikethrough)
    void formatStrikethrough() {
        // Strikethrough toggles like bold, from the cached strikethroughFormat.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyStrikethrough(textContent, !strikethroughFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 下划线
    @OnClick(R.id.format_underline)
    void formatUnderline() {
        // Underline toggles like bold, from the cached underlineFormat.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        // 保留历史
        ContentHistoryStep step = new ContentHistoryStep();
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            applyUnderline(textContent, !underlineFormat);
            // 记录历史
            ContentHistory contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
        refreshFormatTints();
    }

    // 左缩进
    @OnClick(R.id.indent_left)
    void indentLeft() {
        // Blocks already at indent 0 are skipped, so the indent never goes negative. If every
        // block is at 0, no step is recorded, so the history does not get an empty entry.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        ContentHistory contentHistory;
        for (TextContent textContent : textContentList) {
            if (textContent.getIndent() > 0) {
                TextContent oldContent = textContent.copy();
                textContent.setIndent(textContent.getIndent() - 1);
                contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                        textContent.getPosition(), textContent.copy());
                contentHistory.setOldContent(oldContent);
                step.addContentHistory(contentHistory);
            }
        }
        if (step.getContentHistoryList() != null && step.getContentHistoryList().size() > 0) {
            contentManager.addHistoryStep(step);
        }
        contentAdapter.refreshTextItems();
    }

    // 右缩进
    @OnClick(R.id.indent_right)
    void indentRight() {
        // There is no upper limit: each click adds 1 to every selected block and records the
        // change.
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        ContentHistoryStep step = new ContentHistoryStep();
        ContentHistory contentHistory;
        for (TextContent textContent : textContentList) {
            TextContent oldContent = textContent.copy();
            textContent.setIndent(textContent.getIndent() + 1);
            contentHistory = new ContentHistory(ContentHistory.TYPE_EDIT,
                    textContent.getPosition(), textContent.copy());
            contentHistory.setOldContent(oldContent);
            step.addContentHistory(contentHistory);
        }
        contentManager.addHistoryStep(step);
        contentAdapter.refreshTextItems();
    }

    public void showEditor() {
        // The bottom padding equals the bar's current height so the last items can scroll clear of
        // the bar. If the bar has not been laid out yet, that height may be 0.
        contentAdapter.getRecyclerView().setPadding(0, ConvertUtils.dp2px(10), 0, bottomLayout.getHeight());
        // This cast fails unless the context given to the constructor is an Activity.
        KeyboardUtils.hideSoftInput((Activity) context);
        ViewAnimationHelper.getInstance(context).showBottomView(bottomLayout);
        topLayout.setVisibility(View.VISIBLE);
        // Tints are computed on show so the icons match the current selection.
        refreshFormatTints();
    }

    public void hideEditor(boolean clearSelected) {
        // Restores the 10 dp bottom padding used while the bar is hidden.
        contentAdapter.getRecyclerView().setPadding(0, ConvertUtils.dp2px(10), 0, ConvertUtils.dp2px(10));
        ViewAnimationHelper.getInstance(context).slideBottomOutAndShow(null, bottomLayout);
        topLayout.setVisibility(View.GONE);
        // Copy and cut pass false, which keeps selectedTexts; complete and delete pass true.
        if (clearSelected) {
            contentAdapter.selectedTexts.clear();
        }
    }

    /**
     * With nothing selected the method returns at once, so flags and icon tints keep the values of
     * the previous call. Each flag starts true and turns false when any selected span or block
     * lacks that attribute. A block with no span list leaves the span flags untouched.
     */
    public void refreshFormatTints() {
        List<TextContent> textContentList = contentAdapter.selectedTexts;
        if (textContentList.size() <= 0) {
            return;
        }
        boldFormat = true;
        italicFormat = true;
        strikethroughFormat = true;
        underlineFormat = true;
        backgroundFormat = true;
        checkFormat = true;
        numberFormat = true;
        quoteFormat = true;
        bulletFormat = true;
        for (TextContent textContent : textContentList) {
            if (textContent.getSpanList() != null) {
                for (ContentSpan contentSpan : textContent.getSpanList()) {
                    if (!contentSpan.isBold()) {
                        boldFormat = false;
                    }
                    if (!contentSpan.isUnderlined()) {
                        underlineFormat = false;
                    }
                    if (!contentSpan.isBackground()) {
                        backgroundFormat = false;
                    }
                    if (!contentSpan.isStrikethrough()) {
                        strikethroughFormat = false;
                    }
                    if (!contentSpan.isItalic()) {
                        italicFormat = false;
                    }
                }
            }
            // Each list flag survives only if every block has that type. Selecting one check block
            // and one numbered block clears number (from the check block), check (from the
            // numbered block) and bullet (from both).
            if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
                numberFormat = false;
                bulletFormat = false;
            } else if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                checkFormat = false;
                bulletFormat = false;
            } else if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
                numberFormat = false;
                checkFormat = false;
            } else {
                checkFormat = false;
                bulletFormat = false;
                numberFormat = false;
            }
            if (!textContent.isQuote()) {
                quoteFormat = false;
            }
        }
        // Colours are resolved through the skin library's SkinCompatResources: colorPrimary marks
        // an attribute that every selected item has, black marks a partial or absent one.
        if (boldFormat) {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatBold.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (italicFormat) {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatItalic.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (strikethroughFormat) {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatStrikethrough.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (underlineFormat) {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatUnderline.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (backgroundFormat) {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            backgroundColor.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (numberFormat) {
            formatNumber.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatNumber.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (checkFormat) {
            formatCheck.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatCheck.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (bulletFormat) {
            formatBullet.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatBullet.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
        if (quoteFormat) {
            formatQuote.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
        } else {
            formatQuote.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.black));
        }
    }

    /**
     * Must be called before any handler or showEditor or hideEditor, all of which dereference the
     * adapter.
     */
    public void setContentAdapter(ContentEditorAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }

    /**
     * Every handler except contentShear needs this set before it records history.
     */
    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    /**
     * 同 {@link #setContentAdapter(ContentEditorAdapter)}
     */
    public void setAdapter(ContentEditorAdapter contentAdapter) {
        setContentAdapter(contentAdapter);
    }

    /**
     * 显示批量编辑栏，同 {@link #showEditor()}
     */
    public void show() {
        showEditor();
    }

    /**
     * 隐藏批量编辑栏，同 {@link #hideEditor(boolean)}
     */
    public void hide(boolean clearSelected) {
        hideEditor(clearSelected);
    }
}
