/*
 * Keeps five on/off flags for guide tips, about notice work, task change, task options, float mode
 * and float speech, each with an is-getter and a setter.
 */
package com.welrovel.todolist.database.entity;

public class UserGuide extends BaseLitePal {

    /**
     * All five flags start false on a new object because none has an initialiser, and only the
     * setters change them.
     */
    private boolean noticeWorkTip;
    private boolean taskChangeTip;
    private boolean taskOptionTip;
    private boolean floatModeTip;
    private boolean floatSpeechTip;

    public boolean isNoticeWorkTip() {
        return noticeWorkTip;
    }

    public boolean isTaskChangeTip() {
        return taskChangeTip;
    }

    public boolean isTaskOptionTip() {
        return taskOptionTip;
    }

    public boolean isFloatModeTip() {
        return floatModeTip;
    }

    public boolean isFloatSpeechTip() {
        return floatSpeechTip;
    }

    public void setNoticeWorkTip(boolean noticeWorkTip) {
        this.noticeWorkTip = noticeWorkTip;
    }

    public void setTaskChangeTip(boolean taskChangeTip) {
        this.taskChangeTip = taskChangeTip;
    }

    public void setTaskOptionTip(boolean taskOptionTip) {
        this.taskOptionTip = taskOptionTip;
    }

    public void setFloatModeTip(boolean floatModeTip) {
        this.floatModeTip = floatModeTip;
    }

    public void setFloatSpeechTip(boolean floatSpeechTip) {
        this.floatSpeechTip = floatSpeechTip;
    }
}
