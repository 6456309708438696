/*
 * Carries the inputs that task-entry code passes along together: the task time slots, the text
 * field being edited, the tag adapter and the quick-content manager, plus results filled in later.
 * The constructor sets those four, while the recognize helper and recognized title stay null until
 * their setters are called, so readers must check them for null. References are kept as given, not
 * copied, so the array returned by getTaskTime is the same array passed in and element changes are
 * seen by every holder.
 */
package com.welrovel.todolist.entity;

import android.widget.EditText;

import com.welrovel.todolist.adapter.tag.TagAdapter;
import com.welrovel.todolist.fast.FastContentManager;
import com.welrovel.todolist.manager.task.RecognizeHelper;

public class TaskParams {

    private TaskTime[] taskTime;

    private FastContentManager fastContentManager;

    private EditText editText;

    private RecognizeHelper recognizeHelper;

    private TagAdapter tagAdapter;

    /**
     * Starts true, and only setAutoTime changes it; no code here reads it to adjust any other
     * field.
     */
    private boolean autoTime = true;

    /**
     * 识别标题
     */
    private String recognizedTitle;

    public TaskParams(TaskTime[] taskTime, FastContentManager fastContentManager, TagAdapter tagAdapter, EditText editText) {
        this.taskTime = taskTime;
        this.fastContentManager = fastContentManager;
        this.tagAdapter = tagAdapter;
        this.editText = editText;
    }

    public EditText getEditText() {
        return editText;
    }

    public FastContentManager getFastContentManager() {
        return fastContentManager;
    }

    public RecognizeHelper getRecognizeHelper() {
        return recognizeHelper;
    }

    public String getRecognizedTitle() {
        return recognizedTitle;
    }

    public TagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public TaskTime[] getTaskTime() {
        return taskTime;
    }

    public boolean isAutoTime() {
        return autoTime;
    }

    public void setAutoTime(boolean autoTime) {
        this.autoTime = autoTime;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setFastContentManager(FastContentManager fastContentManager) {
        this.fastContentManager = fastContentManager;
    }

    public void setRecognizeHelper(RecognizeHelper recognizeHelper) {
        this.recognizeHelper = recognizeHelper;
    }

    public void setRecognizedTitle(String recognizedTitle) {
        this.recognizedTitle = recognizedTitle;
    }

    public void setTagAdapter(TagAdapter tagAdapter) {
        this.tagAdapter = tagAdapter;
    }

    public void setTaskTime(TaskTime[] taskTime) {
        this.taskTime = taskTime;
    }
}
