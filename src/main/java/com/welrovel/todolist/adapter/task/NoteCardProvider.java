/*
 * Renders a task as a note card: the title coloured by level, the last update time, an optional
 * project or calendar name, an address, tags in a wrapping flex layout, and read-only rich content
 * loaded from stored JSON. Each bind looks up the address, tags and content by id. It also builds
 * new adapters for the tag and content lists, so nothing from a recycled card carries over into
 * those lists.
 */
package com.welrovel.todolist.adapter.task;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.content.ContentEditorAdapter;
import com.welrovel.todolist.adapter.tag.TagHomeAdapter;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskAddressSync;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskAddress;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.view.MaxHeightRecyclerView;

public class NoteCardProvider extends TaskProvider {

    private Gson gson = new Gson();

    @Override
    public int getItemViewType() {
        // The key the multi-type adapter uses to route items to this provider.
        return 10;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_card_note;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull Object data) {
        // Items routed here must be Task instances.
        Task task = (Task) data;
        // 任务标题
        if (TextUtils.isEmpty(task.getTitle())) {
            // Unlike the habit card, an empty title hides the title view rather than showing a
            // placeholder.
            holder.setGone(R.id.task_title, true);
        } else {
            holder.setVisible(R.id.task_title, true);
            holder.setText(R.id.task_title, task.getTitle());
        }

        // Only the four named levels set a title colour here, and completion does not grey the
        // title.
        switch (task.getLevel()) {
            case Task.LEVEL_HIGH:
                holder.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelHigh));
                break;
            case Task.LEVEL_MIDDLE:
                holder.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelMiddle));
                break;
            case Task.LEVEL_LOW:
                holder.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.levelLow));
                break;
            case Task.LEVEL_NO:
                holder.setTextColor(R.id.task_title, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
                break;
        }

        // 更新时间
        holder.setText(R.id.time_info, com.blankj.utilcode.util.TimeUtils.millis2String(task.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));

        // 项目信息
        if (((getAdapter() instanceof TaskListAdapter && ((TaskListAdapter) getAdapter()).editMode)
                || (getAdapter() instanceof TaskListAdapter3 && ((TaskListAdapter3) getAdapter()).showProject))
                && task.getMarginLeft() == 0) {
            // 添加项目信息（日历）
            if (task.isLocalCalendar()) {
                // This branch runs only for top-level tasks (marginLeft 0), shown in an editMode
                // TaskListAdapter or a TaskListAdapter3 with showProject on. Local calendar
                // entries show their calendar name, hidden when empty.
                if (TextUtils.isEmpty(task.getCalendarName())) {
                    holder.setGone(R.id.project_name, true);
                } else {
                    holder.setVisible(R.id.project_name, true);
                    holder.setText(R.id.project_name, task.getCalendarName());
                }
            } else {
                // 添加项目信息
                String projectName = ProjectRepository.getProjectName(task.getProjectId());
                // A project id with no name found hides the label rather than showing an empty
                // one.
                if (TextUtils.isEmpty(projectName)) {
                    holder.setGone(R.id.project_name, true);
                } else {
                    holder.setVisible(R.id.project_name, true);
                    holder.setText(R.id.project_name, projectName);
                }
            }
        } else {
            // Child rows and other adapters never show the project label.
            holder.setGone(R.id.project_name, true);
        }


        // 地点
        if (task.getAddressId() == 0) {
            // An address id of 0 means no address; an id whose record is not found also hides the
            // row.
            holder.setGone(R.id.address_layout, true);
        } else {
            TaskAddress address = TaskAddressSync.findAddressById(task.getAddressId());
            if (address != null) {
                holder.setVisible(R.id.address_layout, true);
                holder.setText(R.id.address, address.getPoiAddress());
            } else {
                holder.setGone(R.id.address_layout, true);
            }
        }

        // 标签
        if (task.getTagList() == null || task.getTagList().isEmpty()) {
            // A null or empty tag list hides the list. Otherwise a new FlexboxLayoutManager is
            // made with direction ROW (0) and wrap WRAP (1), so tags flow onto extra lines.
            holder.setGone(R.id.tag_list, true);
        } else {
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagList = holder.findView(R.id.tag_list);
            FlexboxLayoutManager manager = new FlexboxLayoutManager(getContext(), 0, 1);
            tagList.setLayoutManager(manager);
            // The tag adapter gets the tags resolved from the task's ids along with the task's
            // completion flag.
            tagList.setAdapter(new TagHomeAdapter(TagActions.getTagsByIds(task.getTagList()), task.isComplete()));
        }

        // 任务内容
        MaxHeightRecyclerView taskContent = holder.findView(R.id.content_list);
        // The content list gets a fresh layout manager and a fresh non-editable
        // ContentEditorAdapter on every bind.
        taskContent.setLayoutManager(new LinearLayoutManager(getContext()));
        taskContent.setHasFixedSize(true);
        ContentEditorAdapter adapter = new ContentEditorAdapter(true);
        taskContent.setAdapter(adapter);
        adapter.setEditable(false);
        // A content id of 0, a missing content record or empty JSON all leave the new adapter
        // empty, so a recycled card shows no stale content.
        if (task.getContentId() != 0) {
            TaskContent taskContentEntity = TaskContentAction.findTaskContentById(task.getContentId());
            if (taskContentEntity != null) {
                String contentJson = taskContentEntity.getContent();
                if (!TextUtils.isEmpty(contentJson)) {
                    adapter.loadFromJson(contentJson);
                }
            }
        }

    }

}
