/*
 * Runs the content editor inside the quick-add panel. It binds the toolbar icons, attaches a
 * ContentEditorAdapter to the given RecyclerView and turns toolbar clicks into style changes on
 * the focused text row. Incoming content is parsed on a background thread into BaseContent rows,
 * which are then applied on the UI thread before any pasted lines are inserted. Saved JSON can be
 * restored into the adapter, and the rows can be exported as JSON along with a separate list of
 * attached files. The style icons are greyed out while no text row is selected.
 */
package com.welrovel.todolist.fast;

import callback.ContentCallback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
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
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.manager.TextStyleConfig;
import com.welrovel.todolist.popup.content.DividerStylePopup;
import com.welrovel.todolist.popup.content.LinkStylePopup;
import com.welrovel.todolist.popup.content.TextStyleListPopup;
import com.welrovel.todolist.popup.content.TextStylePopup;
import com.welrovel.todolist.popup.file.FastFileAddPopup;
import com.welrovel.todolist.utils.DelayUtils;
import com.welrovel.todolist.utils.FileTypeUtils;
import com.welrovel.todolist.view.ContentLayoutManager;
import com.welrovel.todolist.view.imageStyle.ImageStyleView;
import com.welrovel.todolist.view.lithtnote.YimuText;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 快捷添加面板中的内容编辑管理
 */
public class FastContentManager {

    /**
     * Public so callers can read the rows directly; the adapter is also given a back-reference to
     * this manager.
     */
    public ContentEditorAdapter contentAdapter;
    private Context context;
    RecyclerView recyclerView;

    private TextStylePopup textStylePopup;
    private TextStyleListPopup listStylePopup;
    /**
     * Built on the first divider click and kept for later clicks, unlike the text and list popups
     * made in the constructor.
     */
    private DividerStylePopup dividerStylePopup;

    // 是否可编辑
    private boolean editable = true;

    // 文件添加回调
    private FastFileAddPopup.ActionListener fileAddListener;

    // 工具栏图标引用
    @BindView(R.id.choice_font)
    ImageView choiceFont;
    @BindView(R.id.choice_divider)
    ImageView choiceDivider;
    @BindView(R.id.choice_list)
    ImageView choiceList;
    @BindView(R.id.choice_align)
    ImageView choiceAlign;
    @BindView(R.id.choice_link)
    ImageView choiceLink;
    @BindView(R.id.btn_file)
    ImageView btnFile;

    private ContentCallback contentCallback;

    /**
     * Toolbar views are bound first, because the selection listener and the first
     * updateToolbarTint call below use them.
     */
    public FastContentManager(Context context, View root, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        ButterKnife.bind(this, root);

        this.recyclerView.setLayoutManager(new ContentLayoutManager(context));
        // Item animations are off, together with the adapter's animation flag, so rows added or
        // replaced in bulk appear at once.
        this.recyclerView.setItemAnimator(null);

        contentAdapter = new ContentEditorAdapter(true);
        contentAdapter.setFastContentManager(this);
        this.recyclerView.setAdapter(contentAdapter);

        textStylePopup = new TextStylePopup(context);
        listStylePopup = new TextStyleListPopup(context);

        contentAdapter.setAnimationEnable(false);
        // Keeps the toolbar tint and the outside focus callback in step with the adapter's text
        // selection.
        contentAdapter.setSelectionListener(new ContentEditorAdapter.SelectionListener() {
            @Override
            public void onTextSelected(YimuText textView) {
                updateToolbarTint(textView);
                if (contentCallback != null) {
                    contentCallback.onFocusChanged(textView, true);
                }
            }

            @Override
            public void onDismiss() {
                updateToolbarTint(null);
                if (contentCallback != null) {
                    contentCallback.onFocusChanged(null, false);
                }
            }
        });

        // 初始化工具栏为无选择状态
        updateToolbarTint(null);
    }

    /**
     * Only a false value reaches the adapter; passing true updates just the local flag that the
     * toolbar handlers check.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            contentAdapter.setEditable(false);
        }
    }

    public void setFileAddListener(FastFileAddPopup.ActionListener listener) {
        this.fileAddListener = listener;
    }

    /**
     * 设置文本焦点变化回调
     */
    public void setContentCallback(ContentCallback callback) {
        this.contentCallback = callback;
    }

    /**
     * 如果适配器为空，插入一行初始 TextContent
     */
    public void ensureInitialContent() {
        // Gives an empty editor one blank text row to type into; a non-empty adapter is left as it
        // is.
        if (contentAdapter.getItemCount() == 0) {
            TextContent initial = new TextContent();
            contentAdapter.addData(initial);
        }
    }

    /**
     * 解析内容并插入文本
     *
     * @param content  内容（JSON 或普通文本）
     * @param lines    按行拆分的文本
     * @param scrollToBottom 完成后是否对最后的文本框调用键盘处理
     */
    public void insertParsedText(String content, String[] lines, boolean scrollToBottom, View view) {
        // Parsing runs off the UI thread; the adapter is changed only in the later UI-thread step.
        DelayUtils.runInBackground(() -> parseContents(content, lines, scrollToBottom, view));
    }

    private void parseContents(String content, String[] lines, boolean scrollToBottom, View view) {
        // 解析内容
        List<BaseContent> contentList = new ArrayList<>();

        // A null result means the content is not a JSON content array, so it is treated as one
        // block of plain text.
        ContentArray[] contentArray = ContentArray.parse(content);
        // 为空，认为是普通文本格式
        if (contentArray == null) {
            contentArray = new ContentArray[]{};
            // Empty or whitespace-only text adds no row; for example "  " leaves the list empty.
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                TextContent textContent = new TextContent();
                textContent.setSpanText(content);
                contentList.add(textContent);
                // The adapter keeps a running text length, and each parsed text row adds its own
                // length to it.
                contentAdapter.addTextLength(content.length());
            }
        }

        // When nothing was parsed, the UI step is skipped entirely: the adapter keeps its current
        // rows, the pasted lines are not inserted and no keyboard is shown.
        if (contentArray.length > 0 || !contentList.isEmpty()) {
            for (ContentArray array : contentArray) {
                // Each stored type maps to one content class; a type that matches none of the
                // branches is dropped.
                if (array.getType() == BaseContent.TYPE_TEXT) {
                    TextContent textContent = new TextContent();
                    textContent.setSpanText(array.getSpanText());
                    textContent.setSpanList(array.getSpanList());
                    textContent.setTextType(array.getTextType());
                    textContent.setQuote(array.isQuote());
                    textContent.setCheck(array.isCheck());
                    textContent.setAlign(array.getAlign());
                    textContent.setIndent(array.getIndent());
                    contentList.add(textContent);
                    if (!TextUtils.isEmpty(textContent.getSpanText())) {
                        contentAdapter.addTextLength(textContent.getSpanText().length());
                    }
                } else if (array.getType() == BaseContent.TYPE_IMAGE) {
                    ImageContent imageContent = new ImageContent(array.getImageInfoList());
                    contentList.add(imageContent);
                } else if (array.getType() == BaseContent.TYPE_AUDIO){
                    AudioContent audioContent = new AudioContent(array.getLocalPath(), array.getRemotePath());
                    contentList.add(audioContent);
                } else if (array.getType() == BaseContent.TYPE_VIDEO) {
                    VideoContent videoContent = new VideoContent(array.getLocalPath(), array.getRemotePath());
                    contentList.add(videoContent);
                } else if (array.getType() == BaseContent.TYPE_OTHER_FILE) {
                    FileContent fileContent = new FileContent(array.getLocalPath(), array.getRemotePath());
                    contentList.add(fileContent);
                } else if (array.getType() == BaseContent.TYPE_DIVIDER) {
                    DividerContent dividerContent = new DividerContent(array.getDividerType(), array.getDividerColor());
                    contentList.add(dividerContent);
                } else if (array.getType() == BaseContent.TYPE_MARKDOWN) {
                    MarkdownContent markdownContent = new MarkdownContent(array.getMarkdownText());
                    contentList.add(markdownContent);
                }
            }
            // Hands the finished list to the UI thread, where the adapter may be changed.
            DelayUtils.runOnUiThread(() -> {
                applyParsedContents(contentList, lines, scrollToBottom, view);
            });
        }
    }

    /**
     * Replaces all adapter rows with the parsed list, then adds the pasted lines after them.
     */
    private void applyParsedContents(List<BaseContent> contentList, String[] lines, boolean scrollToBottom, View view) {
        // 先设置解析到的内容
        contentAdapter.setNewInstance(contentList);

        // More than one line is inserted as separate lines; a single line is tested as markdown,
        // link, quote and then plain text, and the first match decides.
        if (lines != null && lines.length > 1) {
            insertMultiLines(lines);
        } else if (lines != null && lines.length == 1) {
            String sourceString = lines[0];
            if (FileTypeUtils.isMarkdown(sourceString)) {
                insertMarkdownLine(sourceString);
            } else if (FileTypeUtils.isLink(sourceString)) {
                insertLinkLine(sourceString);
            } else if (FileTypeUtils.isQuote(sourceString)) {
                insertQuoteLine(sourceString);
            } else {
                insertPlainLine(sourceString);
            }
        }

        if (scrollToBottom) {
            // Waits 100 ms so the new rows are laid out before a text view is looked up.
            DelayUtils.runDelayed(() -> {
                hideKeyboard(view);
            }, 100);
        }
    }

    /**
     * Shows the soft keyboard on the last text row when there is more than one row or that row has
     * text, and otherwise on the given view.
     */
    private void hideKeyboard(View view) {
        AppCompatEditText lastTextView = contentAdapter.findLastTextView();
        if (lastTextView != null && (contentAdapter.getItemCount() > 1 || !TextUtils.isEmpty(lastTextView.getText()))) {
            KeyboardUtils.showSoftInput(lastTextView);
        } else {
            KeyboardUtils.showSoftInput(view);
        }
    }

    /**
     * Drops a blank text row at the end so restored rows follow the real content instead of an
     * empty line.
     */
    private void removeEmptyTrailingText() {
        int size = contentAdapter.getItemCount();
        if (size == 0) {
            return;
        }
        BaseContent last = contentAdapter.getItem(size - 1);
        if (last instanceof TextContent) {
            if (TextUtils.isEmpty(((TextContent) last).getSpanText())) {
                contentAdapter.removeAt(size - 1);
            }
        }
    }

    /**
     * Adds a blank text row after a non-text last row so there is always a place to type at the
     * end; an empty adapter is left empty.
     */
    private void ensureTrailingText() {
        int size = contentAdapter.getItemCount();
        if (size == 0) {
            return;
        }
        boolean hasTrailingText = contentAdapter.getItem(size - 1) instanceof TextContent;
        if (!hasTrailingText) {
            contentAdapter.addData(new TextContent());
        }
    }

    /**
     * A null text greys the five style icons, and a selected text removes their tint; the file
     * button is not touched.
     */
    private void updateToolbarTint(YimuText activeText) {
        if (activeText != null) {
            choiceFont.setImageTintList(null);
            choiceDivider.setImageTintList(null);
            choiceList.setImageTintList(null);
            choiceAlign.setImageTintList(null);
            choiceLink.setImageTintList(null);
        } else {
            choiceFont.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceDivider.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceList.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceAlign.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
            choiceLink.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.completeGrey));
        }
    }

    /**
     * Shows the keyboard on the last text view the adapter finds; nothing happens when none is
     * found.
     */
    private void hideTextKeyboard() {
        YimuText textView = contentAdapter.findLastTextView();
        if (textView != null) {
            KeyboardUtils.showSoftInput(textView);
        }
    }

    /**
     * 将文本内容插入为单独的行
     */
    public void insertLinkLine(String sourceString) {
        contentAdapter.insertLink(sourceString);
    }

    /**
     * 将文本内容插入为单独的行
     */
    public void insertPlainLine(String sourceString) {
        contentAdapter.insertText(sourceString);
    }

    /**
     * 将markdown内容插入为新行
     */
    public void insertMarkdownLine(String sourceString) {
        contentAdapter.addMarkdown(sourceString);
    }

    /**
     * 将多行文本内容插入
     */
    public void insertMultiLines(String[] lines) {
        contentAdapter.insertLines(lines);
    }

    /**
     * 将引用文本内容插入
     */
    public void insertQuoteLine(String sourceString) {
        contentAdapter.insertQuote(sourceString);
    }

    /**
     * 从 JSON 字符串恢复内容
     */
    public void restoreContents(String json, boolean scrollToBottom) {
        // Anything that is not a JSON array is ignored, and the current rows stay.
        if (!ContentArray.isJsonArray(json)) {
            return;
        }
        // Posted to the UI thread, so callers on any thread can use it.
        DelayUtils.runOnUiThread(() -> {
            replaceContentsJson(json, scrollToBottom);
        });
    }

    /**
     * 清空内容
     */
    public void clearContents() {
        // Passing null to setNewInstance clears the list.
        contentAdapter.setNewInstance(null);
    }

    /**
     * 刷新包含指定本地图片的内容项
     */
    public void removeImage(String localPath) {
        // Redraws each image row that holds the given local path and, when that image has a remote
        // path, compresses and uploads it again. The break ends the search within one row only;
        // later rows are still checked.
        List<BaseContent> contents = contentAdapter.getData();
        for (BaseContent content : contents) {
            if (content instanceof ImageContent) {
                List<ImageInfo> imageInfoList = ((ImageContent) content).getImageInfoList();
                for (ImageInfo info : imageInfoList) {
                    if (localPath.equals(info.getLocalPath())) {
                        contentAdapter.notifyItemChanged(contentAdapter.getItemPosition(content));
                        if (!TextUtils.isEmpty(info.getRemotePath())) {
                            OssFileManager.getInstance().compressAndUpload(context, info.getLocalPath(), info.getRemotePath());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 导出为 JSON 字符串
     */
    public String exportContentsJson() {
        // An empty editor gives null rather than an empty JSON array.
        if (contentAdapter.getData().size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(contentAdapter.getData());
        } else {
            return null;
        }
    }

    /**
     * 导出附件文件列表 JSON
     */
    public String exportFileInfosJson() {
        // Collects one FileInfo per audio, video or file row plus the image infos of each image
        // row; text, divider and markdown rows add nothing.
        if (contentAdapter.getData().size() > 0) {
            Gson gson = new Gson();
            List<FileInfo> fileInfos = new ArrayList<>();
            for (int index = 0; index < contentAdapter.getData().size(); index++) {
                BaseContent baseContent = contentAdapter.getItem(index);
                if (baseContent instanceof ImageContent) {
                    // Image file info comes from the bound view; image rows that are not bound at
                    // the moment give it from their own image list.
                    ImageStyleView imageStyleView = (ImageStyleView) contentAdapter.getViewByPosition(index, R.id.image_content);
                    if (imageStyleView != null) {
                        fileInfos.addAll(imageStyleView.getFileInfo());
                    } else {
                        fileInfos.addAll(((ImageContent) baseContent).getFileInfoList());
                    }
                } else if (baseContent instanceof AudioContent) {
                    FileInfo info = new FileInfo();
                    info.setLocalPath(((AudioContent) baseContent).getLocalPathNoParent());
                    info.setRemotePath(((AudioContent) baseContent).getRemotePath());
                    fileInfos.add(info);
                } else if (baseContent instanceof VideoContent) {
                    FileInfo info = new FileInfo();
                    info.setLocalPath(((VideoContent) baseContent).getLocalPathNoParent());
                    info.setRemotePath(((VideoContent) baseContent).getRemotePath());
                    fileInfos.add(info);
                } else if (baseContent instanceof FileContent) {
                    FileInfo info = new FileInfo();
                    info.setLocalPath(((FileContent) baseContent).getLocalPathNoParent());
                    info.setRemotePath(((FileContent) baseContent).getRemotePath());
                    fileInfos.add(info);
                }
            }
            // Returns null when no row carries a file, the same as for an empty editor.
            if (fileInfos.size() > 0) {
                return gson.toJson(fileInfos);
            }
        }
        return null;
    }

    // ---- 工具栏事件处理 ----

    @OnClick(R.id.choice_font)
    void choiceFont() {
        // Every style button checks the editable flag first; the file button does not.
        if (!editable) return;

        // Nothing happens when the adapter has no edit text in focus.
        YimuText editText = contentAdapter.getEditText();
        if (editText != null) {
            // A fresh listener is set on each click so the callbacks act on the text that is in
            // focus at that moment.
            textStylePopup.setListener(new TextStylePopup.TextStyleListener() {
                @Override
                public void onFormatToggled(int styleType) {
                    // Maps the popup codes 1 to 5 onto the edit text's methods; any other code is
                    // ignored.
                    switch (styleType) {
                        case 1:
                            editText.onUndo();
                            break;
                        case 2:
                            editText.onDismiss();
                            break;
                        case 3:
                            editText.onSave();
                            break;
                        case 4:
                            editText.onClear();
                            break;
                        case 5:
                            editText.onRedo();
                            break;
                    }
                }

                @Override
                public void onFontSizeChanged(int fontSize) {
                    editText.onIndentChanged(fontSize);
                }

                @Override
                public void onTextColorChanged(int color) {
                    editText.onStyleSelected(color);
                }

                @Override
                public void onBackgroundColorChanged(int color) {
                    editText.applyBackgroundColor(color);
                }
            });
            List<Integer> fontCheckStyle = editText.getFontCheckStyle();
            // Loads the text's present style into the popup before showing it, so it opens with
            // those values selected.
            textStylePopup.setStyle(fontCheckStyle, editText.getFontColor(), editText.getSpFontSize(), editText.getBackgroundColor());
            textStylePopup.showBelow(choiceFont);
        }
    }

    @OnClick(R.id.choice_divider)
    void choiceDivider() {
        if (!editable) return;

        // Dividers are inserted through the adapter, so this button works without a focused text
        // row.
        if (dividerStylePopup == null) {
            dividerStylePopup = new DividerStylePopup(context);
            dividerStylePopup.setListener(new DividerStylePopup.DividerStyleListener() {
                @Override
                public void onSolidStyle(int color) {
                    contentAdapter.addDivider(DividerContent.TYPE_SOLID, color);
                }

                @Override
                public void onDottedStyle(int color) {
                    contentAdapter.addDivider(DividerContent.TYPE_DOTTED, color);
                }

                @Override
                public void onPointStyle(int color) {
                    contentAdapter.addDivider(DividerContent.TYPE_POINT, color);
                }
            });
        }
        dividerStylePopup.showAbove(choiceDivider);
    }

    @OnClick(R.id.choice_list)
    void choiceList() {
        if (!editable) return;

        if (contentAdapter.getEditText() != null) {
            // The row and its position are taken at click time, and the chosen style is applied to
            // that row even if focus moves while the popup is open.
            BaseContent content = contentAdapter.focusedContent;
            int position = contentAdapter.getItemPosition(content);
            listStylePopup.setItemListener((style, selectAll) -> applyTextTypeStyle(content, position, style, selectAll));

            int type = ((TextContent) content).getTextType();
            ArrayList<TextStyle> selectStyles = new ArrayList<>();
            // Marks the row's present text type as the selected entry in the popup.
            selectStyles.add(new TextStyle(type));
            listStylePopup.setData(selectStyles);
            listStylePopup.show(choiceList, TextStyleConfig.listStyles);
        }
    }

    @OnClick(R.id.choice_align)
    void choiceAlign() {
        if (!editable) return;

        if (contentAdapter.getEditText() != null) {
            BaseContent content = contentAdapter.focusedContent;
            int position = contentAdapter.getItemPosition(content);
            // Reuses the list popup in single-select mode, filled with the align entries.
            listStylePopup.setItemListener((style, selectAll) -> applyAlignOrIndent(content, position, style, selectAll));
            listStylePopup.setMultiSelect(false);
            listStylePopup.show(choiceList, TextStyleConfig.alignStyles);
        }
    }

    @OnClick(R.id.choice_link)
    void choiceLink() {
        if (!editable) return;

        YimuText editText = contentAdapter.getEditText();
        if (editText != null) {
            // A new link popup is made on each click.
            LinkStylePopup linkStylePopup = new LinkStylePopup(context);
            linkStylePopup.setListener(new LinkStylePopup.LinkStyleListener() {
                @Override
                public void onLinkSelected(String url, String title) {
                    editText.onLinkInserted(url, title);
                }

                @Override
                public void onTimeSelected(String time) {
                    // A chosen time is appended as plain text at the end of the edit text.
                    editText.append(time);
                }
            });
            linkStylePopup.showBelowRefreshed(choiceLink);
        }
    }

    @OnClick(R.id.btn_file)
    void btnFile() {
        // Passes on the listener given to setFileAddListener; if none was set, the popup gets
        // null.
        FastFileAddPopup addPopup = new FastFileAddPopup(context);
        addPopup.setListener(fileAddListener);
        addPopup.show(btnFile);
    }

    /**
     * Removing the blank last row before loading makes the new rows follow the content, and a
     * blank row is added back after if the last loaded row is not text.
     */
    private void replaceContentsJson(String json, boolean scrollToBottom) {
        removeEmptyTrailingText();
        contentAdapter.loadFromJson(json);
        ensureTrailingText();
        if (scrollToBottom) {
            // A 50 ms delay lets the loaded rows bind before the last text view is looked up.
            DelayUtils.runDelayed(() -> {
                hideTextKeyboard();
            }, 50);
        }
    }

    private void applyAlignOrIndent(BaseContent content, int position, TextStyle style, boolean selectAll) {
        // Codes 20 to 22 set left, center and right alignment, 23 adds one indent step and 24
        // removes one; only text rows change, and each change redraws just that row.
        switch (style.getType()) {
            case 20:
                if (content instanceof TextContent) {
                    ((TextContent) content).setAlign(TextContent.ALIGN_LEFT);
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 21:
                if (content instanceof TextContent) {
                    ((TextContent) content).setAlign(TextContent.ALIGN_CENTER);
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 22:
                if (content instanceof TextContent) {
                    ((TextContent) content).setAlign(TextContent.ALIGN_RIGHT);
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 23:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    textContent.setIndent(textContent.getIndent() + 1);
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 24:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    // Indent never goes below zero: at 0, code 24 does nothing and nothing is
                    // redrawn.
                    if (textContent.getIndent() > 0) {
                        textContent.setIndent(textContent.getIndent() - 1);
                        contentAdapter.notifyItemChanged(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void applyTextTypeStyle(BaseContent content, int position, TextStyle style, boolean selectAll) {
        // Codes 2 to 4 toggle the row between check, numbered or bullet and plain, and code 5
        // toggles quote. For example, a bullet row given code 4 becomes TYPE_NONE, while given
        // code 2 it becomes a check row.
        switch (style.getType()) {
            case 2:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_CHECK) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_CHECK);
                    }
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 3:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_NUMBER) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_NUMBER);
                    }
                    // Numbering of later rows depends on this row, so the redraw covers afterCount
                    // rows starting here, as counted by the adapter.
                    int afterCount = contentAdapter.countNumberedAfter(position);
                    contentAdapter.notifyItemRangeChanged(position, afterCount);
                }
                break;
            case 4:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    if (textContent.getTextType() == TextContent.TYPE_TEXT_BULLET) {
                        textContent.setTextType(TextContent.TYPE_NONE);
                    } else {
                        textContent.setTextType(TextContent.TYPE_TEXT_BULLET);
                    }
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            case 5:
                if (content instanceof TextContent) {
                    TextContent textContent = (TextContent) content;
                    textContent.setQuote(!textContent.isQuote());
                    contentAdapter.notifyItemChanged(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the rows from the end and returns the first text row whose view is bound, skipping
     * unbound ones; it returns null if there is none.
     */
    public YimuText findLastTextView() {
        if (contentAdapter.getItemCount() > 0) {
            for (int index = contentAdapter.getItemCount() - 1; index >= 0; index--) {
                BaseContent content = contentAdapter.getItem(index);
                if (content instanceof TextContent) {
                    YimuText editText = (YimuText) contentAdapter.getViewByPosition(index, R.id.text_content);
                    if (editText != null) {
                        return editText;
                    }
                }
            }
        }
        return null;
    }
}
