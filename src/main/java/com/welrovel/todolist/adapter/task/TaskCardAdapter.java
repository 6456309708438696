/*
 * Binds one Task to the note card layout as one item provider in a multi-type list, next to
 * providers such as TaskListAdapter4. convert fills the title, content preview, word count, tags,
 * project name, time and address from the Task and from repository lookups. It then passes click
 * and selection wiring to the inherited bindDetailClick and bindSelectCheck. Each optional view is
 * shown or hidden on every bind, because holders are recycled and would otherwise keep the
 * previous task's state.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.utils.DateUtils;
import skin.support.content.res.SkinCompatResources;

/**
 * 笔记卡片 item 适配器
 */
public class TaskCardAdapter extends BaseTaskProvider {

    /**
     * One instance is reused on every bind to parse the stored content through TaskContent's text
     * helpers.
     */
    private Gson gson = new Gson();

    @Override
    public int getItemViewType() {
        // View-type key for this provider. It must stay distinct from the other providers' keys,
        // such as the 3 used by TaskListAdapter4, or items would be bound with the wrong layout.
        return 12;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_note;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, @NonNull Object data) {
        Task task = (Task) data;

        // An empty or null title falls back to the localized no_title string, so the card never
        // shows a blank header.
        if (TextUtils.isEmpty(task.getTitle())) {
            holder.setText(R.id.card_title, getContext().getString(R.string.no_title));
        } else {
            holder.setText(R.id.card_title, task.getTitle());
        }

        // The card reads as finished when either the task or its parent is complete. The else
        // branch must reset the color to black, because a recycled holder keeps the last color it
        // was given.
        if (task.isComplete() || task.isParentComplete()) {
            holder.setTextColor(R.id.card_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
        } else {
            holder.setTextColor(R.id.card_title, SkinCompatResources.getColor(getContext(), R.color.black));
        }

        // A content id of 0 means no content is attached. That case and a failed lookup both hide
        // the preview and the word count.
        if (task.getContentId() != (long) 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                // The preview text comes from getLineText with a limit argument of 5. An empty
                // result hides the view rather than leaving a blank block.
                String content = taskContent.getLineText(gson, 5);
                if (!TextUtils.isEmpty(content)) {
                    holder.setVisible(R.id.card_note_content, true);
                    holder.setText(R.id.card_note_content, content);
                } else {
                    holder.setGone(R.id.card_note_content, true);
                }
                String wordCountContent = taskContent.getFirstText(gson);
                if (!TextUtils.isEmpty(wordCountContent)) {
                    holder.setVisible(R.id.card_word_count, true);
                    // The number is the character length of the first text block, not a count of
                    // words. A first text of "buy milk" shows 8 followed by the word_count label.
                    holder.setText(R.id.card_word_count, wordCountContent.length() + " " + getContext().getString(R.string.word_count));
                } else {
                    holder.setGone(R.id.card_word_count, true);
                }
            } else {
                holder.setGone(R.id.card_note_content, true);
                holder.setGone(R.id.card_word_count, true);
            }
        } else {
            holder.setGone(R.id.card_note_content, true);
            holder.setGone(R.id.card_word_count, true);
        }

        if (task.getTagList() != null && task.getTagList().size() > 0) {
            holder.setVisible(R.id.card_tag_list, true);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.card_tag_list);
            // A fresh wrapping FlexboxLayoutManager and TagHomeAdapter are created on every bind,
            // so the chips flow onto new rows. The tag adapter also receives the task's complete
            // flag.
            recyclerView.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            TagHomeAdapter adapter = new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete());
            recyclerView.setAdapter(adapter);
        } else {
            holder.setGone(R.id.card_tag_list, true);
        }

        // The project name appears only when the host is a TaskListAdapter in edit mode. Any other
        // host, or an empty name, hides the label.
        if (getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode) {
            String projectName = ProjectRepository.getProjectName(task.getProjectId());
            if (!TextUtils.isEmpty(projectName)) {
                holder.setVisible(R.id.card_project_name, true);
                holder.setText(R.id.card_project_name, projectName);
            } else {
                holder.setGone(R.id.card_project_name, true);
            }
        } else {
            holder.setGone(R.id.card_project_name, true);
        }

        // Update time takes priority over start time, and a value of 0 or less counts as unset. A
        // task with neither hides the time row.
        if (task.getUpdateTime() > 0) {
            holder.setVisible(R.id.card_time_info, true);
            holder.setText(R.id.card_time_info, DateUtils.formatDateWithTime(getContext(), task.getUpdateTime(), false, false));
        } else if (task.getStartTime() > 0) {
            holder.setVisible(R.id.card_time_info, true);
            holder.setText(R.id.card_time_info, DateUtils.formatDateWithTime(getContext(), task.getStartTime(), false, false));
        } else {
            holder.setGone(R.id.card_time_info, true);
        }

        // An address id of 0 means no address. That case and a failed lookup hide the whole
        // address layout, not just the text.
        if (task.getAddressId() != (long) 0) {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                holder.setVisible(R.id.card_address_layout, true);
                holder.setText(R.id.card_address, taskAddress.getPoiAddress());
            } else {
                holder.setGone(R.id.card_address_layout, true);
            }
        } else {
            holder.setGone(R.id.card_address_layout, true);
        }

        // Click and selection wiring run last, after every view is set, and both attach to
        // card_root.
        bindDetailClick(holder, task, R.id.card_root);
        bindSelectCheck(holder, task, R.id.card_edit_check, R.id.card_root);
    }
}
