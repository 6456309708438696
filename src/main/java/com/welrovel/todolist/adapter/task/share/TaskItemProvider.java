/*
 * Binds one task row of the shared task list, using helpers inherited from TaskProvider. convert
 * finds the task's parent for this position first, then sets the indent and title. Next it shows
 * or hides four optional sections: tags, date, content and address. Each one needs its
 * ShareConfigAction switch and the task's data to be present. After that come the child count,
 * type icon and priority tint, then grey or normal colours depending on completion. Last, it
 * changes the title and padding layout based on whether any optional section ended up visible. One
 * Gson instance is shared by every bind for parsing content JSON.
 */
package com.welrovel.todolist.adapter.task.share;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.adapter.task.TaskProvider;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.TaskConfigAction;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.ShareConfigAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.content.ContentArray;
import com.welrovel.todolist.entity.content.adapter.BaseContent;

import skin.support.content.res.SkinCompatResources;

public class TaskItemProvider extends TaskProvider {
    /**
     * This single Gson is reused by every convert call to read the task content JSON, both for
     * getFirstText and for the full-content parse.
     */
    private Gson gson = new Gson();

    @Override
    public int getItemViewType() {
        // View type 2 matches TaskListAdapter.TYPE_TASK, which getItemType returns only for tasks
        // that isTaskVisible reports as visible.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share_task;
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Object o) {
        // TaskListAdapter sends only Task items with view type 2 here, so this cast holds for
        // every item this provider receives.
        Task task = (Task) o;
        // Must run before bindIndent and the bind calls, which depend on the parent lookup for
        // this position.
        findParentTask(holder.getLayoutPosition(), task);
        bindIndent(holder, task);
        holder.setText(R.id.task_title, task.getTitle());
        // Tags show only when sharing allows them and the task holds at least one tag id. A new
        // wrapping row FlexboxLayoutManager and a new TagHomeAdapter are built on each bind. The
        // adapter gets the tags resolved from those ids plus the task's completion flag.
        if (ShareConfigAction.isShowTag() && task.getTagList() != null && task.getTagList().size() > 0) {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagListR = holder.findView(R.id.tag_list);
            tagListR.setLayoutManager(new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
            TagHomeAdapter tagHomeAdapter = new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete());
            tagListR.setAdapter(tagHomeAdapter);
        } else {
            holder.setGone(R.id.tag_list, true);
        }
        // The date section needs the share date switch plus either a start time or a positive
        // complete time with complete-time display turned on. For example, a start time of 0 with
        // a complete time but the display switch off hides the date, time, notice and repeat
        // views.
        if (ShareConfigAction.isShowDate() && (task.getStartTime() != 0 || (TaskConfigAction.isShowCompleteTime() && task.getCompleteTime() > 0))) {
            TaskTime taskTime = TaskCloudSync.buildTaskTimeFlags(task);
            holder.setVisible(R.id.date_layout, true);
            bindTimeInfo(taskTime, holder, task);
        } else {
            holder.setGone(R.id.date_layout, true);
            holder.setGone(R.id.time_layout, true);
            holder.setGone(R.id.ic_task_notice, true);
            holder.setGone(R.id.ic_task_repeat, true);
        }
        // Both file icons start hidden on each bind. The content branch below may then show
        // exactly one of them: the icon beside the text, or the one used when there is no text.
        holder.setGone(R.id.ic_task_file_content, true);
        holder.setGone(R.id.ic_task_file_no_content, true);
        if (ShareConfigAction.isShowContent() && task.getContentId() != 0) {
            TaskContent taskContent = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContent != null) {
                holder.setVisible(R.id.content_layout, true);
                StringBuilder content = new StringBuilder();
                // Short mode takes only the first text via getFirstText. Full mode joins the span
                // text of each non-empty text entry, ending each with a newline. For example, the
                // entries text "a", a non-text entry, and text "b" give "a\nb\n".
                if (!ShareConfigAction.isShowFullContent()) {
                    // 短文本
                    String text = taskContent.getFirstText(gson);
                    if (!TextUtils.isEmpty(text)) {
                        content.append(text);
                    }
                } else {
                    // 全部展示文本
                    ContentArray[] contentArray = gson.fromJson(taskContent.getContent(), ContentArray[].class);
                    if (contentArray != null && contentArray.length > 0) {
                        for (ContentArray array : contentArray) {
                            if (array.getType() == BaseContent.TYPE_TEXT
                                    && !TextUtils.isEmpty(array.getSpanText()))  {
                                content.append(array.getSpanText()).append("\n");
                            }
                        }
                    }
                }
                // With text, the content is shown and the file icon sits beside it when the file
                // list is non-empty. Without text, the content layout is hidden, and files alone
                // show the standalone icon. They also set date_layout visible, even if the date
                // check above hid it.
                if (!TextUtils.isEmpty(content)) {
                    holder.setText(R.id.content, content);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_content, true);
                    }
                } else {
                    holder.setGone(R.id.content_layout, true);
                    if (!TextUtils.isEmpty(taskContent.getFileList())) {
                        holder.setVisible(R.id.ic_task_file_no_content, true);
                        holder.setVisible(R.id.date_layout, true);
                    }
                }
            } else {
                holder.setGone(R.id.content_layout, true);
            }
        } else {
            holder.setGone(R.id.content_layout, true);
        }
        // The address row needs the share address switch, a non-zero address id and a stored
        // address record; otherwise it is hidden.
        if (ShareConfigAction.isShowAddress() && task.getAddressId() != 0) {
            TaskAddress taskAddress = TaskAddressSync.findAddressById(task.getAddressId());
            if (taskAddress != null) {
                holder.setVisible(R.id.address_layout, true);
                holder.setText(R.id.address, taskAddress.getPoiAddress());
            } else {
                holder.setGone(R.id.address_layout, true);
            }
        } else {
            holder.setGone(R.id.address_layout, true);
        }
        // These TaskProvider helpers run after the optional sections and before the colours, which
        // may then change the title colour through bindTitleColor.
        bindChildCount(holder, task);
        bindTypeIcon(holder, task);
        bindPriorityTint(holder, task);
        // A task that is complete, or whose parent is complete, greys its text, checkbox and every
        // icon. Otherwise the title colour comes from bindTitleColor, content and address use
        // darkGrey, and the icons use grey.
        if (task.isComplete() || task.isParentComplete()) {
            holder.setTextColor(R.id.task_title, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.time_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.delay_info, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.completeGrey));
            CheckBox checkBox = holder.findView(R.id.check_box);
            checkBox.setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView icTaskNotice = holder.findView(R.id.ic_task_notice);
            icTaskNotice.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView icTaskRepeat = holder.findView(R.id.ic_task_repeat);
            icTaskRepeat.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView icTaskFileContent = holder.findView(R.id.ic_task_file_content);
            icTaskFileContent.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView icTaskFileNoContent = holder.findView(R.id.ic_task_file_no_content);
            icTaskFileNoContent.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
            ImageView icTaskAddress = holder.findView(R.id.ic_task_address);
            icTaskAddress.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.completeGrey)));
        } else {
            bindTitleColor(holder, task);
            holder.setTextColor(R.id.content, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            holder.setTextColor(R.id.address, SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            ImageView icTaskNotice = holder.findView(R.id.ic_task_notice);
            icTaskNotice.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView icTaskRepeat = holder.findView(R.id.ic_task_repeat);
            icTaskRepeat.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView icTaskFileContent = holder.findView(R.id.ic_task_file_content);
            icTaskFileContent.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView icTaskFileNoContent = holder.findView(R.id.ic_task_file_no_content);
            icTaskFileNoContent.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
            ImageView icTaskAddress = holder.findView(R.id.ic_task_address);
            icTaskAddress.setImageTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.grey)));
        }
        // This check must come after every section above, because it reads the visibility each one
        // just set. With no optional section visible, the title is placed before project_name and
        // more_layout gets 20dp top padding instead of 10dp.
        if (holder.findView(R.id.content_layout).getVisibility() != View.VISIBLE
                && holder.findView(R.id.date_layout).getVisibility() != View.VISIBLE
                && holder.findView(R.id.tag_list).getVisibility() != View.VISIBLE
                && holder.findView(R.id.address_layout).getVisibility() != View.VISIBLE) {
            // The existing params are changed in place and then set again so the view is laid out
            // with the new rule.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.findView(R.id.title_layout).getLayoutParams();
            layoutParams.addRule(RelativeLayout.START_OF, R.id.project_name);
            holder.findView(R.id.title_layout).setLayoutParams(layoutParams);
            int padding = ConvertUtils.dp2px(10);
            holder.findView(R.id.more_layout).setPadding(padding, ConvertUtils.dp2px(20), padding, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.findView(R.id.title_layout).getLayoutParams();
            // The START_OF rule is removed because a recycled holder may still carry it from a
            // bind where every optional section was hidden.
            layoutParams.removeRule(RelativeLayout.START_OF);
            holder.findView(R.id.title_layout).setLayoutParams(layoutParams);
            int padding = ConvertUtils.dp2px(10);
            holder.findView(R.id.more_layout).setPadding(padding, padding, padding, 0);
        }
    }

}
