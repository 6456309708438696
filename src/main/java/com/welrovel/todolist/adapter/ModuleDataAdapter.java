/*
 * Shows each task module as a list row with its name, a plain-text preview of its content and a
 * more button that opens a module popup anchored on that button. The preview comes from
 * contentToText, which parses the module content with Gson as a JSON array of content entries. It
 * turns each entry into one line: checkbox, bullet or numbered text, plain text, or a localized
 * placeholder for images, videos, files and dividers. The moreBtnVisible flag is read on every
 * bind, so changing it through its setter only affects rows bound afterwards.
 */
package com.welrovel.todolist.adapter;

import android.text.TextUtils;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.TaskModule;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;
import com.welrovel.todolist.popup.ModulePopup;

import java.util.List;

public class ModuleDataAdapter extends BaseQuickAdapter<TaskModule, BaseViewHolder> {

    // 为 true 时隐藏更多按钮
    public boolean moreBtnVisible = false;

    /**
     * One Gson instance is reused for every preview parse in this adapter.
     */
    private Gson gson = new Gson();

    public ModuleDataAdapter(List<TaskModule> data) {
        super(R.layout.item_module_data, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull TaskModule taskModule) {
        baseViewHolder.setText(R.id.name, taskModule.getName());
        // The preview is capped at the first 10 content entries.
        baseViewHolder.setText(R.id.content, contentToText(taskModule.getContent(), 10));

        // 绑定更多视图
        if (moreBtnVisible) {
            // The button is only hidden or shown here, and its click listener is attached in both
            // cases.
            baseViewHolder.setGone(R.id.more_btn, true);
        } else {
            baseViewHolder.setVisible(R.id.more_btn, true);
        }
        // The listener is replaced on every bind, so a recycled row always opens the popup for the
        // module it currently shows.
        baseViewHolder.findView(R.id.more_btn).setOnClickListener(v -> {
            showModulePopup(taskModule, baseViewHolder, v);
        });
    }

    /**
     * 文本内容
     */
    public String contentToText(String content, int limit) {
        // Every early exit returns this empty builder, so unparsable or non-array content yields
        // an empty string rather than null.
        StringBuilder builder = new StringBuilder();
        // Content that fails the JSON array check is never handed to Gson.
        if (!ContentArray.isJsonArray(content)) {
            return builder.toString();
        }
        ContentArray[] contentArrays;
        try {
            contentArrays = gson.fromJson(content, ContentArray[].class);
        } catch (JsonSyntaxException e) {
            return builder.toString();
        }
        // A null or empty array falls through to the empty result.
        if (contentArrays != null && contentArrays.length > 0) {
            int i = 0;
            int index = 0;
            for (ContentArray contentArray : contentArrays) {
                // The numbering counter restarts whenever an entry is not a numbered line, so
                // entries of text types 3, 3, 1, 3 print as 1., 2., the plain line, then 1. again.
                if (contentArray.getTextType() != 3) {
                    index = 0;
                }
                if (contentArray.getType() == BaseContent.TYPE_TEXT) {
                    if (contentArray.getTextType() == 2) {
                        builder.append("▢ ");
                        builder.append(contentArray.getSpanText());
                        builder.append("\n");
                    } else if (contentArray.getTextType() == 4) {
                        builder.append("● ");
                        builder.append(contentArray.getSpanText());
                        builder.append("\n");
                    } else if (contentArray.getTextType() == 3) {
                        // Numbered lines have no space after the period, so the first one reads
                        // like 1.Buy milk.
                        index += 1;
                        builder.append(index);
                        builder.append(".");
                        builder.append(contentArray.getSpanText());
                        builder.append("\n");
                    } else {
                        // Plain text lines with empty span text are skipped but still count toward
                        // the limit.
                        if (!TextUtils.isEmpty(contentArray.getSpanText())) {
                            builder.append(contentArray.getSpanText());
                            builder.append("\n");
                        }
                    }
                } else if (contentArray.getType() == BaseContent.TYPE_IMAGE) {
                    // Non-text entries are replaced by a localized placeholder string from the
                    // resources, one per line.
                    builder.append(getContext().getString(R.string.share_image_text));
                    builder.append("\n");
                } else if (contentArray.getType() == BaseContent.TYPE_VIDEO) {
                    builder.append(getContext().getString(R.string.share_video_text));
                    builder.append("\n");
                } else if (contentArray.getType() == BaseContent.TYPE_OTHER_FILE) {
                    builder.append(getContext().getString(R.string.share_file_text));
                    builder.append("\n");
                } else if (contentArray.getType() == BaseContent.TYPE_DIVIDER) {
                    builder.append(getContext().getString(R.string.share_divider_text));
                    builder.append("\n");
                }
                // i counts every entry, including skipped and unknown types. With limit = 10 the
                // loop stops after the 10th entry, and limit <= 1 stops after the first.
                if (i >= limit - 1)
                    break;
                i++;
            }
        }
        // The result keeps a trailing newline after the last appended line.
        return builder.toString();
    }

    /**
     * 显示模块弹窗
     */
    private void showModulePopup(TaskModule module, BaseViewHolder baseViewHolder, View view) {
        // A new popup is created on each click and is anchored on the row's more button, looked up
        // again from the holder.
        ModulePopup modulePopup = new ModulePopup(getContext());
        modulePopup.showAt(module, baseViewHolder.findView(R.id.more_btn));
    }

    /**
     * Only stores the flag; rows already on screen keep their state until they are bound again.
     */
    public void setMoreBtnVisible(boolean moreBtnVisible) {
        this.moreBtnVisible = moreBtnVisible;
    }
}
