/*
 * Turns plain task input into stored records, and turns multi-line text into the JSON form used
 * for task content. createTask builds a Task from a TaskInfo and resolves each space-separated tag
 * and the project name to stored entities, creating them when missing. It saves the text content
 * first so that its id can be set on the task, saves the task, and then saves a time record linked
 * to the new task id. parseContentToJson and formatContent split text into lines and mark web
 * links as separate spans, while saveTaskContent stores each line as one plain span.
 */
package com.welrovel.todolist.manager;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrovel.todolist.database.action.TaskContentAction;
import com.welrovel.todolist.database.action.TaskCloudSync;
import com.welrovel.todolist.database.action.ProjectRepository;
import com.welrovel.todolist.database.action.TagActions;
import com.welrovel.todolist.database.action.TaskRepository;
import com.welrovel.todolist.database.entity.Project;
import com.welrovel.todolist.database.entity.Tag;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.database.entity.TaskContent;
import com.welrovel.todolist.entity.TaskInfo;
import com.welrovel.todolist.entity.TaskTime;
import com.welrovel.todolist.entity.content.adapter.TextContent;
import com.welrovel.todolist.entity.span.ContentSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; getInstance shares one lazily built instance, and the public constructor also
 * allows separate ones.
 */
public class TaskCreator {

    private static TaskCreator instance;

    public static TaskCreator getInstance() {
        if (instance == null) {
            instance = new TaskCreator();
        }
        return instance;
    }

    public TaskCreator() {

    }

    /**
     * Returns the id given by TaskRepository.saveOrInsertTask for the new task.
     */
    public long createTask(TaskInfo taskInfo) {
        Task task = new Task();
        task.setTitle(taskInfo.getTitle());
        task.setTaskType(taskInfo.getType());
        TaskTime taskTime = null;
        // A start time of 0 means the task has no time: no time fields are set and no time record
        // is saved. Otherwise the start is also stored as the origin time.
        if (taskInfo.getStartTime() != 0) {
            taskTime = new TaskTime();
            task.setStartTime(taskInfo.getStartTime());
            task.setEndTime(taskInfo.getEndTime());
            task.setOriginTime(taskInfo.getStartTime());
            taskTime.setStartTime(taskInfo.getStartTime());
            taskTime.setEndTime(taskInfo.getEndTime());
            taskTime.setOriginTime(taskInfo.getStartTime());
        }
        // Starts with an empty list so that addTag has a list to append to.
        task.setTagList(new ArrayList<>());
        // 处理标签
        if (!TextUtils.isEmpty(taskInfo.getTag())) {
            // Splits on single spaces, so two spaces in a row give an empty name, which is looked
            // up or created like any other name.
            String[] tags = taskInfo.getTag().split(" ");
            for (String tag : tags) {
                // Looks up the tag by name first, and creates it only when none is found.
                Tag tagEntity = TagActions.findTagByName(tag);
                if (tagEntity == null) {
                    tagEntity = TagActions.getOrCreateTag(tag);
                }
                task.addTag(tagEntity.getTagId());
            }
        }
        // 处理项目
        if (TextUtils.isEmpty(taskInfo.getProject())) {
            task.setProjectId(Project.getDefaultId());
        } else {
            Project project = ProjectRepository.findProjectByName(taskInfo.getProject());
            if (project == null) {
                // A missing project is created through createSystemProject; if the found or
                // created project is not of the normal type, the task goes to the default project
                // instead.
                project = ProjectRepository.createSystemProject(taskInfo.getProject());
            }
            if (project.getProjectType() != Project.TYPE_NORMAL) {
                task.setProjectId(Project.getDefaultId());
            } else {
                task.setProject(project);
            }
        }
        // 处理任务内容
        if (!TextUtils.isEmpty(taskInfo.getContent())) {
            // Content is saved before the task so that its id can be stored on the task.
            task.setContentId(saveTaskContent(taskInfo.getContent()));
        }
        long taskId = TaskRepository.saveOrInsertTask(task);
        // The time record needs the new task id, so it is saved only after the task.
        if (taskTime != null) {
            taskTime.setTaskId(taskId);
            TaskCloudSync.saveTaskTime(taskTime);
        }
        return taskId;
    }

    /**
     * 解析字符串为任务内容的 JSON
     */
    public String parseContentToJson(Context context, String content) {
        // Each line becomes one TextContent. An EditText with web-URL auto-linking finds the links
        // in the line and splits it into plain spans of size 15 and link spans that carry the URL.
        // Example: a line with one link in the middle gives three spans: the text before it, the
        // link text with its URL, and the text after it.
        String[] contentList = content.split("\n");
        List<TextContent> textContentList = new ArrayList<>();
        for (String s : contentList) {
            TextContent textContent = new TextContent();
            textContent.setSpanText(s);
            List<ContentSpan> spanList = new ArrayList<>();
            // A new view is built for every line, so the context passed in must be able to create
            // views.
            TextView textView = new EditText(context);
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setText(s);
            URLSpan[] spans = textView.getEditableText().getSpans(0, textView.length(), URLSpan.class);
            // With no links, the whole line becomes one plain span.
            if (spans == null || spans.length <= 0) {
                ContentSpan contentSpan = new ContentSpan();
                contentSpan.setContent(s);
                contentSpan.setFontSize(15);
                spanList.add(contentSpan);
            } else {
                // Tracks where the previous link ended. The text before each link becomes a plain
                // span, even when that text is empty; link spans get no font size.
                int startPosition = 0;
                // 遍历所有超链接url
                for (URLSpan span : spans) {
                    // 起始位置
                    int start = textView.getEditableText().getSpanStart(span);
                    // 结束位置
                    int end = textView.getEditableText().getSpanEnd(span);
                    ContentSpan contentSpan = new ContentSpan();
                    // When a link starts the line, this plain span is empty.
                    contentSpan.setContent(s.substring(startPosition, start));
                    contentSpan.setFontSize(15);
                    spanList.add(contentSpan);
                    ContentSpan taskContentSpan = new ContentSpan();
                    taskContentSpan.setContent(s.substring(start, end));
                    taskContentSpan.setUrlAddress(span.getURL());
                    spanList.add(taskContentSpan);
                    startPosition = end;
                }
                // Text after the last link is added only when some remains.
                if (startPosition < textView.getEditableText().length()) {
                    ContentSpan contentSpan = new ContentSpan();
                    contentSpan.setContent(s.substring(startPosition, textView.getEditableText().length()));
                    contentSpan.setFontSize(15);
                    spanList.add(contentSpan);
                }
            }
            textContent.setSpanList(spanList);
            textContentList.add(textContent);
        }
        Gson gson = new Gson();
        return gson.toJson(textContentList);
    }

    /**
     * Stores each line as one plain span of size 15 without looking for links, and returns the id
     * from TaskContentAction.saveTaskContent.
     */
    public long saveTaskContent(String content) {
        // split drops trailing empty strings, so newlines at the end of the text add no lines;
        // parseContentToJson splits the same way.
        String[] contentList = content.split("\n");
        List<TextContent> textContentList = new ArrayList<>();
        for (String s : contentList) {
            TextContent textContent = new TextContent();
            textContent.setSpanText(s);
            ContentSpan contentSpan = new ContentSpan();
            contentSpan.setContent(s);
            contentSpan.setFontSize(15);
            List<ContentSpan> spanList = new ArrayList<>();
            spanList.add(contentSpan);
            textContent.setSpanList(spanList);
            textContentList.add(textContent);
        }
        Gson gson = new Gson();
        TaskContent taskContent = new TaskContent();
        taskContent.setContent(gson.toJson(textContentList));
        return TaskContentAction.saveTaskContent(taskContent);
    }

    /**
     * 将分享来的文本转为内容 JSON，同 {@link #parseContentToJson(Context, String)}
     */
    public String formatContent(Context context, String content) {
        return parseContentToJson(context, content);
    }
}
