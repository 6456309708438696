/*
 * Backs a note editor list in which each row is a BaseContent item (text, image, audio, video,
 * other file, divider or markdown), and each row is drawn by the provider registered for its type
 * value. Items enter in two ways. loadFromJson appends a whole saved document. The insert/add
 * methods go through insertContent, which places the new item after focusedContent, records an
 * undo step in contentManager and then moves focus downward. File inserts first check the upload
 * quota and rewrite the path through toLocalPath. Multi-select state (selecting, selectedTexts)
 * feeds getPlainTextSummary. showSelectionOverlay flattens all text and markdown into one styled
 * string and maps the anchor's cursor offsets into it.
 */
package com.welrovel.todolist.adapter.content;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.google.gson.JsonSyntaxException;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.file.AudioContentProvider;
import com.welrovel.todolist.adapter.content.file.ImageContentProvider;
import com.welrovel.todolist.adapter.content.file.OtherFileContentProvider;
import com.welrovel.todolist.adapter.content.file.VideoContentProvider;
import com.welrovel.todolist.adapter.content.text.PlainTextProvider;
import com.welrovel.todolist.adapter.content.text.RichTextProvider;
import com.welrovel.todolist.database.action.FileUploadAction;
import com.welrovel.todolist.entity.ContentHistory;
import com.welrovel.todolist.entity.ContentHistoryStep;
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
import com.welrovel.todolist.entity.span.ContentSpan;
import com.welrovel.todolist.fast.FastContentManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.task.ContentManager;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.FileUtils;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;
import com.welrovel.todolist.view.lithtnote.YimuText;
import com.welrovel.todolist.view.overlay.ContentSelectionOverlay;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import divider.DividerContentProvider;

/**
 * A provider must be registered for every type value that can appear in the data, because
 * getItemType routes each row to a provider purely by BaseContent.getType.
 */
public class ContentEditorAdapter extends BaseProviderMultiAdapter<BaseContent> {

    /**
     * Becomes true in startSelection and keeps a second call from restarting the selection; this
     * class never sets it back to false.
     */
    public boolean selecting = false;

    /**
     * Items chosen in multi-select mode; startSelection resets it to the anchor item, and
     * getPlainTextSummary reads it in list order.
     */
    public List<TextContent> selectedTexts = new ArrayList<>();

    /**
     * Read by insertContent together with focusedContent; this class never assigns either, so when
     * both are null every insert is appended at the end.
     */
    public YimuText editText;

    public SpannableStringBuilder spanBuilder;

    public SelectionListener selectionListener;

    public SelectionActionListener actionListener;

    public TextLengthListener textLengthListener;

    /**
     * Owner of the undo history; when null, no history is recorded and startSelection skips
     * prepareSelection.
     */
    public ContentManager contentManager;

    public FastContentManager fastContentManager;

    public ImageStyleView imageStyleView;

    private boolean editable = true;

    /**
     * Running character total fed by loadFromJson and createTextContent through addTextLength.
     */
    public int textLength = 0;

    /**
     * The row that new content is inserted after; its index is looked up by identity-free
     * getItemPosition on every insert.
     */
    public BaseContent focusedContent;

    private boolean autoFocus = true;

    private String keyword;

    /**
     * At most one overlay is kept; it is set back to null on dismissal so a stale one is never
     * dismissed twice.
     */
    private ContentSelectionOverlay selectionOverlay;

    @Override
    protected int getItemType(@org.jetbrains.annotations.NotNull List<? extends BaseContent> list, int i) {
        return list.get(i).getType();
    }

    /**
     * Exactly one text provider is registered, rich or plain, so both kinds are never present at
     * once.
     */
    public ContentEditorAdapter(boolean useRichText) {
        // 根据参数选择是否使用 RichTextProvider
        if (useRichText) {
            addItemProvider(new RichTextProvider());
        } else {
            addItemProvider(new PlainTextProvider());
        }
        ImageContentProvider imageContentProvider = new ImageContentProvider();
        // Lets the adapter track the image style view that is currently open; addImages sends new
        // images into that view instead of creating a new row.
        imageContentProvider.setContentListener(new ImageStyleListener() {
            @Override
            public void onStyleViewToggled(boolean enabled, ImageStyleView view) {
                if (enabled) {
                    imageStyleView = view;
                } else {
                    imageStyleView = null;
                }
            }

            @Override
            public void onImageRemoved(ImageStyleView view, int position) {
                // The reference is cleared before the row is removed, so a later addImages cannot
                // target the view of a deleted image.
                imageStyleView = null;
                removeAt(position);
            }
        });
        addItemProvider(imageContentProvider);
        addItemProvider(new AudioContentProvider());
        addItemProvider(new VideoContentProvider());
        addItemProvider(new OtherFileContentProvider());
        addItemProvider(new DividerContentProvider());
        addItemProvider(new MarkdownContentProvider());
    }

    public interface SelectionListener {

        void onTextSelected(YimuText textView);

        void onDismiss();
    }

    /**
     * 多选模式下的选区变化通知
     */
    public interface SelectionActionListener {
        void onSelectionStarted();

        void onSelectionChanged();

        void onSelectionCleared();
    }

    public interface TextLengthListener {

        void onTextLengthChanged();
    }

    public interface ImageStyleListener {

        void onStyleViewToggled(boolean show, ImageStyleView imageStyleView);

        void onImageRemoved(ImageStyleView imageStyleView, int position);
    }

    /**
     * Immutable result of buildSelectionRange, whose clamping guarantees 0 <= start <= end <= text
     * length.
     */
    public static class SelectionRange {

        private final SpannableStringBuilder text;
        private final int start;
        private final int end;

        public SelectionRange(SpannableStringBuilder text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public SpannableStringBuilder getText() {
            return text;
        }
    }

    public void setFastContentManager(FastContentManager fastContentManager) {
        this.fastContentManager = fastContentManager;
    }

    public FastContentManager getFastContentManager() {
        return fastContentManager;
    }

    public YimuText getEditText() {
        return editText;
    }

    /**
     * The 100 ms delay lets the list lay out first; if the last text row has no bound view yet,
     * nothing happens. The cursor is placed after the last character.
     */
    public void focusLastTextDelayed() {
        DelayUtils.postDelayed(() -> {
            YimuText textView = findLastTextView();
            if (textView != null) {
                textView.setFocusableInTouchMode(true);
                textView.setFocusable(true);
                textView.requestFocus();
                textView.setSelection(textView.getText().length());
            }
        }, 100);
    }

    /**
     * Rebinds only text rows and leaves media rows untouched, for example after a text style
     * setting changes.
     */
    public void refreshTextItems() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == BaseContent.TYPE_TEXT) {
                notifyItemChanged(i);
            }
        }
    }

    public int countTextItems() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == BaseContent.TYPE_TEXT) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stops at the last TextContent it finds, so if that row's view is not bound the result is
     * null, even when earlier text rows are visible.
     */
    public YimuText findLastTextView() {
        int count = getItemCount();
        for (int i = count - 1; i >= 0; i--) {
            BaseContent content = getItem(i);
            if (content instanceof TextContent) {
                return (YimuText) getViewByPosition(i, R.id.text_content);
            }
        }
        return null;
    }

    /**
     * Same lookup as findLastTextView but forward from position; only the first following text row
     * is tried.
     */
    public YimuText findNextTextView(int position) {
        for (int i = position + 1; i < getItemCount(); i++) {
            BaseContent content = getItem(i);
            if (content instanceof TextContent) {
                return (YimuText) getViewByPosition(i, R.id.text_content);
            }
        }
        return null;
    }

    /**
     * Counts the item at index as 1, plus the consecutive numbered text items after it. Non-text
     * items are skipped without ending the run, and the first non-numbered text item stops it.
     * Example: index 2, item 3 numbered, item 4 an image, item 5 numbered, item 6 plain text gives
     * 3.
     */
    public int countNumberedAfter(int index) {
        int num = 1;
        for (int i = index + 1; i < getItemCount(); i++) {
            BaseContent next = getItem(i);
            if (next instanceof TextContent) {
                if (((TextContent) next).getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                    num++;
                } else {
                    break;
                }
            }
        }
        return num;
    }

    public YimuText findPreviousTextView(int position) {
        for (int i = position - 1; i >= 0; i--) {
            BaseContent content = getItem(i);
            if (content instanceof TextContent) {
                return (YimuText) getViewByPosition(i, R.id.text_content);
            }
        }
        return null;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * The quota check comes first. If toLocalPath fails, nothing is inserted and the upload count
     * is not raised; on success the stored path is relative to the upload directory.
     */
    public void insertAudio(String audioPath) {
        if (FileUploadAction.canUpload()) {
            audioPath = toLocalPath(audioPath);
            if (audioPath != null) {
                insertContent(new AudioContent(audioPath), false);
                FileUploadAction.addUploadNum(1);
            }
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                    getContext().getString(R.string.vip_tip_file_title),
                    getContext().getString(R.string.vip_tip_file_content));
        }
    }

    /**
     * Only input that ContentArray recognizes as a JSON array is read. A parse error or a null
     * result returns silently and leaves the existing rows as they are. Rows are appended with
     * addData, not through insertContent, so no history step is recorded and focus does not move.
     * Entries with an unknown type are skipped.
     */
    public void loadFromJson(String contentHtml) {
        // 检查是否是 JSON 文本
        if (ContentArray.isJsonArray(contentHtml)) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            ContentArray[] contentArrays = null;
            try {
                contentArrays = gson.fromJson(contentHtml, ContentArray[].class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (contentArrays == null) {
                return;
            }
            for (ContentArray contentArray : contentArrays) {
                if (contentArray.getType() == BaseContent.TYPE_TEXT) {
                    TextContent textContent = new TextContent();
                    textContent.setSpanText(contentArray.getSpanText());
                    textContent.setSpanList(contentArray.getSpanList());
                    textContent.setTextType(contentArray.getTextType());
                    textContent.setQuote(contentArray.isQuote());
                    textContent.setCheck(contentArray.isCheck());
                    textContent.setAlign(contentArray.getAlign());
                    textContent.setIndent(contentArray.getIndent());
                    // Adds the raw spanText length, so any zero-width characters in it are counted
                    // too; empty or null text adds nothing.
                    if (!TextUtils.isEmpty(textContent.getSpanText())) {
                        addTextLength(textContent.getSpanText().length());
                    }
                    addData(textContent);
                } else if (contentArray.getType() == BaseContent.TYPE_IMAGE) {
                    addData(new ImageContent(contentArray.getImageInfoList()));
                } else if (contentArray.getType() == BaseContent.TYPE_AUDIO) {
                    addData(new AudioContent(contentArray.getLocalPath(), contentArray.getRemotePath()));
                } else if (contentArray.getType() == BaseContent.TYPE_VIDEO) {
                    addData(new VideoContent(contentArray.getLocalPath(), contentArray.getRemotePath()));
                } else if (contentArray.getType() == BaseContent.TYPE_OTHER_FILE) {
                    addData(new FileContent(contentArray.getLocalPath(), contentArray.getRemotePath()));
                } else if (contentArray.getType() == BaseContent.TYPE_DIVIDER) {
                    addData(new DividerContent(contentArray.getDividerType(), contentArray.getDividerColor()));
                } else if (contentArray.getType() == BaseContent.TYPE_MARKDOWN) {
                    addData(new MarkdownContent(contentArray.getMarkdownText()));
                }
            }
        }
    }

    /**
     * Every change is reported to textLengthListener, even when addLength is 0.
     */
    public void addTextLength(int addLength) {
        this.textLength += addLength;
        if (textLengthListener != null) {
            textLengthListener.onTextLengthChanged();
        }
    }

    /**
     * Same flow as insertAudio, but the row is a FileContent.
     */
    public void insertFile(String audioPath) {
        if (FileUploadAction.canUpload()) {
            audioPath = toLocalPath(audioPath);
            if (audioPath != null) {
                insertContent(new FileContent(audioPath), false);
                FileUploadAction.addUploadNum(1);
            }
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                    getContext().getString(R.string.vip_tip_file_title),
                    getContext().getString(R.string.vip_tip_file_content));
        }
    }

    /**
     * Unlike insertAudio, this always appends at the end with addData. It adds no trailing empty
     * text row and records no history.
     */
    public void appendAudio(String audioPath) {
        if (FileUploadAction.canUpload()) {
            audioPath = toLocalPath(audioPath);
            if (audioPath != null) {
                addData(new AudioContent(audioPath));
                FileUploadAction.addUploadNum(1);
            }
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                    getContext().getString(R.string.vip_tip_file_title),
                    getContext().getString(R.string.vip_tip_file_content));
        }
    }

    public void addImage(String imagePath) {
        addImages(new String[]{imagePath});
    }

    /**
     * Paths that toLocalPath rejects come back null or empty and are dropped from the list. The
     * upload count still grows by the number of paths given.
     */
    public void addImages(String[] imagePaths) {
        if (FileUploadAction.canUpload()) {
            List<ImageInfo> imageInfoList = new ArrayList<>();
            for (String imagePath : imagePaths) {
                imagePath = toLocalPath(imagePath);
                if (!TextUtils.isEmpty(imagePath)) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setLocalPath(imagePath);
                    imageInfoList.add(imageInfo);
                }

            }
            // Without an open style view, the images become one new ImageContent row; otherwise
            // they are added to the open view.
            if (imageStyleView == null) {
                insertContent(new ImageContent(imageInfoList), false);
            } else {
                imageStyleView.loadImages(imageInfoList, true);
            }
            FileUploadAction.addUploadNum(imagePaths.length);
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                    getContext().getString(R.string.vip_tip_file_title),
                    getContext().getString(R.string.vip_tip_file_content));
        }
    }

    /**
     * 将文本插入为单独的一行
     */
    public void insertText(String text) {
        // The row gets a single span with font size 15 and no URL.
        insertContent(createTextContent(text, null), false);
    }

    /**
     * 将链接插入为单独的一行，整行为一个链接
     */
    public void insertLink(String link) {
        // The trimmed string is both the visible text and the link address, and no font size is
        // set on the link span.
        insertContent(createTextContent(link.trim(), link.trim()), false);
    }

    /**
     * 将引用（"> 文本"）插入为一行引用文本，去掉开头的引用符号
     */
    public void insertQuote(String quote) {
        // Example: "  > hello " trims to "> hello", then loses the marker and is trimmed again to
        // "hello".
        String text = quote.trim();
        if (text.startsWith(">")) {
            text = text.substring(1).trim();
        }
        TextContent textContent = createTextContent(text, null);
        textContent.setQuote(true);
        insertContent(textContent, false);
    }

    /**
     * 将多行文本依次插入，每行一个文本条目
     */
    public void insertLines(String[] lines) {
        // Each line becomes its own text row through insertText, so each one also adds to
        // textLength.
        for (String line : lines) {
            insertText(line);
        }
    }

    /**
     * 一行只有一个片段的文本条目：普通文本字号 15，链接片段带链接地址
     */
    private TextContent createTextContent(String text, String url) {
        TextContent textContent = new TextContent();
        textContent.setSpanText(text);
        ContentSpan contentSpan = new ContentSpan();
        contentSpan.setContent(text);
        if (url == null) {
            contentSpan.setFontSize(15);
        } else {
            contentSpan.setUrlAddress(url);
        }
        List<ContentSpan> spanList = new ArrayList<>();
        spanList.add(contentSpan);
        textContent.setSpanList(spanList);
        addTextLength(text.length());
        return textContent;
    }

    /**
     * needTextFocus is true, so an empty text row always follows the divider and gives the cursor
     * a place to go.
     */
    public void addDivider(int dividerType, int dividerColor) {
        DividerContent dividerContent = new DividerContent(dividerType, dividerColor);
        insertContent(dividerContent, true);
    }

    /**
     * Like addDivider, this always adds an empty text row after the markdown row.
     */
    public void addMarkdown(String markdownText) {
        MarkdownContent markdownContent = new MarkdownContent();
        markdownContent.setMarkdownText(markdownText);
        insertContent(markdownContent, true);
    }

    /**
     * Without a focused item, a trailing empty text row is removed first, then the item and a
     * fresh empty text row are appended; no history is kept on this path. With focus, the item
     * goes directly after the focused row. An empty text row follows it when needTextFocus is set
     * or no text row comes after.
     */
    private void insertContent(BaseContent baseContent, boolean needTextFocus) {
        if (editText == null || focusedContent == null) {
            if (getItemCount() > 0) {
                BaseContent lastContent = getItem(getItemCount() - 1);
                if (lastContent instanceof TextContent
                        && TextUtils.isEmpty(((TextContent) lastContent).getSpanText())) {
                    removeAt(getItemCount() - 1);
                }
            }

            addData(baseContent);
            addData(new TextContent());
            return;
        }
        int position = getItemPosition(focusedContent);
        // Captured before the insert: an empty focused row is later replaced by the new content.
        boolean isEmpty = TextUtils.isEmpty(editText.getText());
        List<BaseContent> insertList = new ArrayList<>();
        insertList.add(baseContent);
        if (needTextFocus || isLastTextAfter(position)) {
            insertList.add(new TextContent());
        }
        // Inserting at position + 1 leaves the focused row at position, which the delayed removal
        // below depends on.
        addData(position + 1, insertList);
        // History is recorded before the delayed removal, so the delete entry can still read the
        // focused row at position.
        recordHistory(position + 1, insertList, isEmpty);
        // After 10 ms, focus moves down to the next focusable view. If the focused text was empty,
        // its row is then dropped. Example: an empty row at 3 plus an image gives image at 4 and
        // text at 5, then row 3 is removed.
        DelayUtils.postDelayed(() -> {
            View nextEditText = editText.focusSearch(View.FOCUS_DOWN);
            if (nextEditText != null) {
                nextEditText.requestFocus(View.FOCUS_DOWN);
            }
            if (isEmpty) {
                getData().remove(position);
                notifyItemRemoved(position);
            }
        }, 10);
    }

    /**
     * 记录历史操作
     *
     * @param position 开始插入的位置
     * @param insertList 插入的元素
     * @param needRemove 当前操作是否需要移除一个元素
     */
    private void recordHistory(int position, List<BaseContent> insertList, boolean needRemove) {
        // Once 100 steps are held, the oldest is removed before a new one is added; this trimming
        // happens even while history is disabled.
        if (contentManager != null) {
            if (contentManager.historyList.size() >= 100) {
                contentManager.historyList.remove(0);
            }
            if (contentManager.historyEnabled) {
                // One step holds a TYPE_ADD entry for each inserted item at consecutive positions,
                // plus an optional TYPE_DELETE for the empty focused row. Example: position 3 with
                // two items gives ADD at 3, ADD at 4 and DELETE at 2.
                ContentHistoryStep step = new ContentHistoryStep();
                int offset = 0;
                for (BaseContent baseContent : insertList) {
                    ContentHistory contentHistory = new ContentHistory();
                    contentHistory.setType(ContentHistory.TYPE_ADD);
                    contentHistory.setPosition(position + offset);
                    contentHistory.setBaseContent(baseContent);
                    step.addContentHistory(contentHistory);
                    offset++;
                }
                if (needRemove) {
                    ContentHistory contentHistory = new ContentHistory();
                    contentHistory.setType(ContentHistory.TYPE_DELETE);
                    contentHistory.setPosition(position - 1);
                    contentHistory.setBaseContent(getData().get(position - 1));
                    step.addContentHistory(contentHistory);
                }
                contentManager.addHistoryStep(step);
            }
        }
    }

    /**
     * A path already inside AppConfig.uploadDir only loses that prefix. Any other file is moved
     * with FileUtils.moveToDocumentsDir, and the result must land in the upload directory. If it
     * does not, a toast is shown and null is returned.
     */
    private String toLocalPath(String audioPath) {
        LogUtils.d("initBeforeAddFile", audioPath);
        String uploadDir = AppConfig.uploadDir;
        if (audioPath.startsWith(uploadDir)) {
            audioPath = audioPath.replace(uploadDir, "");
        } else {
            audioPath = FileUtils.moveToDocumentsDir(audioPath);
            if (audioPath.startsWith(uploadDir)) {
                audioPath = audioPath.replace(uploadDir, "");
            } else {
                ToastUtils.showShort(R.string.backup_failed);
                return null;
            }
        }
        return audioPath;
    }

    /**
     * Same flow as insertAudio, but the row is a VideoContent.
     */
    public void insertVideo(String audioPath) {
        if (FileUploadAction.canUpload()) {
            audioPath = toLocalPath(audioPath);
            if (audioPath != null) {
                insertContent(new VideoContent(audioPath), false);
                FileUploadAction.addUploadNum(1);
            }
        } else {
            VipUtils.showVipTip((AppCompatActivity) ActivityUtils.getTopActivity(),
                    getContext().getString(R.string.vip_tip_file_title),
                    getContext().getString(R.string.vip_tip_file_content));
        }
    }

    /**
     * True when no TextContent follows position, including when position is the last row.
     */
    public boolean isLastTextAfter(int position) {
        int count = getItemCount();
        for (int i = position + 1; i < count; i++) {
            BaseContent baseContent = getItem(i);
            if (baseContent instanceof TextContent) {
                return false;
            }
        }
        return true;
    }

    public void dismissOverlay() {
        if (selectionOverlay != null) {
            selectionOverlay.dismiss();
            selectionOverlay = null;
        }
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    /**
     * Returns "" when nothing is selected. Rows with no spans are skipped entirely, prefix
     * included. Every emitted row ends with a newline. Example: a numbered row with number 2 and
     * spans "buy" and "milk" gives "2.buymilk\n".
     */
    public String getPlainTextSummary() {
        if (selectedTexts == null || selectedTexts.size() <= 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (TextContent textContent : selectedTexts) {
            if (textContent.getSpanList() == null || textContent.getSpanList().size() <= 0) {
                continue;
            }
            if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                stringBuilder.append(textContent.getNumber()).append(".");
            } else if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
                stringBuilder.append("●");
            } else if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
                if (textContent.isCheck()) {
                    stringBuilder.append("[√]");
                } else {
                    stringBuilder.append("[ ]");
                }
            }
            for (ContentSpan contentSpan : textContent.getSpanList()) {
                if (TextUtils.isEmpty(contentSpan.getContent())) {
                    continue;
                }
                stringBuilder.append(contentSpan.getContent());
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Shows a toast and returns when the flattened text is empty. The overlay is only built when
     * the top activity is an AppCompatActivity and the adapter is attached to a RecyclerView.
     */
    public void showSelectionOverlay(TextContent anchorContent, int startOffset, int endOffset) {
        SelectionRange range = buildSelectionRange(anchorContent, startOffset, endOffset);
        if (range == null || TextUtils.isEmpty(range.getText())) {
            ToastUtils.showShort(R.string.no_text_content_to_select);
            return;
        }
        if (ActivityUtils.getTopActivity() instanceof AppCompatActivity && getRecyclerView() != null) {
            // Any earlier overlay is closed first, keeping a single one on screen.
            dismissOverlay();
            RecyclerView recyclerView = getRecyclerView();
            selectionOverlay = new ContentSelectionOverlay(
                    (AppCompatActivity) ActivityUtils.getTopActivity(), recyclerView, range);
            selectionOverlay.setDismissListener(this::clearOverlay);
            // If show reports failure, the reference is dropped so dismissOverlay does not act on
            // an overlay that never appeared.
            if (!selectionOverlay.show()) {
                selectionOverlay = null;
            }
        }
    }

    public void setActionListener(SelectionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 开始选区
     */
    @SuppressLint("NotifyDataSetChanged")
    public void startSelection(TextContent textContent) {
        if (!selecting) {
            if (contentManager != null) {
                contentManager.prepareSelection();
            }
            selecting = true;
            // 开始选取 保存被选中的文本
            selectedTexts.clear();
            selectedTexts.add(textContent);
            notifyDataSetChanged();
            if (actionListener != null) {
                actionListener.onSelectionStarted();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        // All rows are rebound so each provider picks up the new editable flag.
        this.editable = editable;
        notifyDataSetChanged();
    }

    private void clearOverlay() {
        selectionOverlay = null;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setContentManager(ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    public ContentManager getContentManager() {
        return contentManager;
    }

    public void setTextLengthListener(TextLengthListener textLengthListener) {
        this.textLengthListener = textLengthListener;
    }

    /**
     * Builds one line per text row (prefix plus styled spans) and one per non-empty markdown row.
     * Numbering counts runs of consecutive numbered text rows, and any other row, including media,
     * resets it. The anchor's offsets are converted to visible-character counts and shifted by
     * where its content starts. Example: numbered "a" then anchor numbered "b" with offsets 0..1
     * gives "1. a\n2. b" and range 8..9.
     */
    private SelectionRange buildSelectionRange(TextContent anchorContent, int startOffset, int endOffset) {
        // If the anchor is not in the list, the index is -1, no row matches, and the range falls
        // back to 0..0.
        int anchorIndex = getData().indexOf(anchorContent);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int targetStart = -1;
        int targetEnd = -1;
        int number = 0;
        boolean lastNumber = false;

        for (int i = 0; i < getItemCount(); i++) {
            BaseContent baseContent = getItem(i);
            if (baseContent instanceof TextContent) {
                TextContent textContent = (TextContent) baseContent;
                if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                    if (lastNumber) {
                        number += 1;
                    } else {
                        number = 1;
                        lastNumber = true;
                    }
                } else {
                    number = 0;
                    lastNumber = false;
                }
                String prefix = buildPrefix(textContent, number);
                appendNewlineIfNeeded(builder);
                builder.append(prefix);
                int contentStart = builder.length();
                appendTextContent(builder, textContent);
                if (i == anchorIndex) {
                    // Offsets are measured against spanText when it is set, while the appended
                    // text prefers the span list. The clamping below keeps a mismatch inside
                    // bounds.
                    String plainText = getPlainText(textContent);
                    targetStart = contentStart + countVisibleChars(plainText, startOffset);
                    targetEnd = contentStart + countVisibleChars(plainText, endOffset);
                }
            } else {
                lastNumber = false;
                number = 0;
                if (baseContent instanceof MarkdownContent) {
                    String markdownText = stripZeroWidth(((MarkdownContent) baseContent).getMarkdownText());
                    if (!TextUtils.isEmpty(markdownText)) {
                        appendNewlineIfNeeded(builder);
                        builder.append(markdownText);
                    }
                }
            }
        }

        // Removes newlines that content itself left at the end. Offsets past the new end are then
        // clamped below.
        trimTrailingNewlines(builder);
        if (builder.length() == 0) {
            return null;
        }
        // A missing target start becomes 0, and a missing end collapses onto the start, giving an
        // empty selection.
        if (targetStart < 0) {
            targetStart = 0;
        }
        if (targetEnd < 0) {
            targetEnd = targetStart;
        }
        int safeStart = Math.max(0, Math.min(targetStart, builder.length()));
        int safeEnd = Math.max(0, Math.min(targetEnd, builder.length()));
        if (safeEnd < safeStart) {
            safeEnd = safeStart;
        }
        return new SelectionRange(builder, safeStart, safeEnd);
    }

    /**
     * No separator is added before the first line or after content already ending in a newline. So
     * an empty row collapses: "a", an empty row, then "b" gives "a\nb".
     */
    private void appendNewlineIfNeeded(SpannableStringBuilder builder) {
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n') {
            builder.append('\n');
        }
    }

    private void trimTrailingNewlines(SpannableStringBuilder builder) {
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
    }

    /**
     * Four spaces per indent level, then "> " for a quote, then the list marker. Example: indent
     * 1, quoted, checked check row gives "    > [x] ".
     */
    private String buildPrefix(TextContent textContent, int number) {
        StringBuilder prefix = new StringBuilder();
        for (int i = 0; i < textContent.getIndent(); i++) {
            prefix.append("    ");
        }
        if (textContent.isQuote()) {
            prefix.append("> ");
        }
        if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
            prefix.append(textContent.isCheck() ? "[x] " : "[ ] ");
        } else if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
            prefix.append(number).append(". ");
        } else if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
            prefix.append("• ");
        }
        return prefix.toString();
    }

    /**
     * Styled spans are used when present; otherwise the plain spanText is appended with zero-width
     * spaces removed.
     */
    private void appendTextContent(SpannableStringBuilder builder, TextContent textContent) {
        List<ContentSpan> spanList = textContent.getSpanList();
        if (spanList != null && spanList.size() > 0) {
            for (ContentSpan contentSpan : spanList) {
                appendSpan(builder, contentSpan);
            }
        } else {
            String text = stripZeroWidth(textContent.getSpanText());
            builder.append(text);
        }
    }

    /**
     * Each style is its own span over exactly the appended range. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text appended later from inheriting it. Empty span content adds nothing.
     */
    private void appendSpan(SpannableStringBuilder builder, ContentSpan contentSpan) {
        String text = stripZeroWidth(contentSpan.getContent());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (contentSpan.isBold()) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (contentSpan.isItalic()) {
            builder.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (contentSpan.isStrikethrough()) {
            builder.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A link is always underlined, and it takes the primary color only when the span has no
        // explicit color.
        if (contentSpan.isUnderlined() || !TextUtils.isEmpty(contentSpan.getUrlAddress())) {
            builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (contentSpan.isBackground()) {
            builder.setSpan(new BackgroundColorSpan(contentSpan.getBackgroundColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (contentSpan.getColor() != 0) {
            builder.setSpan(new ForegroundColorSpan(contentSpan.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(contentSpan.getUrlAddress())) {
            builder.setSpan(new ForegroundColorSpan(
                    androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A size of 0 means no size is set. Sizes above 22 go through scaleFontSize first and are
        // then converted from sp to pixels.
        if (contentSpan.getFontSize() != 0) {
            int fontSize = contentSpan.getFontSize();
            if (fontSize > 22) {
                fontSize = scaleFontSize(fontSize);
            }
            builder.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(fontSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns spanText when it is non-empty; otherwise the span contents are joined, and "" is
     * returned when there are no spans.
     */
    private String getPlainText(TextContent textContent) {
        if (!TextUtils.isEmpty(textContent.getSpanText())) {
            return textContent.getSpanText();
        }
        if (textContent.getSpanList() == null || textContent.getSpanList().size() <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (ContentSpan contentSpan : textContent.getSpanList()) {
            if (!TextUtils.isEmpty(contentSpan.getContent())) {
                builder.append(contentSpan.getContent());
            }
        }
        return builder.toString();
    }

    private int countVisibleChars(String text, int index) {
        if (TextUtils.isEmpty(text) || index <= 0) {
            return 0;
        }
        int limit = Math.min(index, text.length());
        int count = 0;
        for (int i = 0; i < limit; i++) {
            if (text.charAt(i) != '\u200B') {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Null or empty input returns "", so callers always get a non-null string.
     */
    private String stripZeroWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);
            if (item == '\u200B') {
                continue;
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * The value is read as pixels, converted to sp, and snapped to 11, 15, 18 or 22. Example: at a
     * font scale of 3, 48 becomes 16 sp, which falls in the 16 to 19 band and returns 18.
     */
    private int scaleFontSize(int rawSize) {
        int dpSize = ConvertUtils.px2sp(rawSize);
        if (dpSize < 13) {
            return 11;
        } else if (dpSize < 16) {
            return 15;
        } else if (dpSize < 20) {
            return 18;
        }
        return 22;
    }
}
