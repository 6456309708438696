/*
 * Holds how a reminder reaches the user: an in-app flag, the noticeWechat flag, an email address
 * and a continue-reminding flag. appNotice starts true, the other flags start false, and the
 * address starts null. The constructors differ in which of these fields they overwrite.
 */
package com.welrovel.todolist.entity;

public class NoticeInfo {

    private boolean appNotice = true;           // 应用内提醒，默认开启
    private boolean noticeWechat;               // 是否通过微信提醒
    private String emailAddress;                // 邮箱提醒地址
    private boolean continueNotice;             // 持续提醒

    /**
     * All defaults stay: in-app on, noticeWechat and continueNotice off, no email address.
     */
    public NoticeInfo() {
    }

    /**
     * continueNotice is not passed, so it stays false.
     */
    public NoticeInfo(boolean appNotice, boolean noticeWechat, String emailAddress) {
        this.noticeWechat = noticeWechat;
        this.appNotice = appNotice;
        this.emailAddress = emailAddress;
    }

    /**
     * appNotice is not a parameter, so it keeps its true default, and continueNotice stays false.
     */
    public NoticeInfo(boolean noticeWechat, String emailAddress) {
        this.noticeWechat = noticeWechat;
        this.emailAddress = emailAddress;
    }

    /**
     * Sets all four fields, so the true default of appNotice is overwritten too.
     */
    public NoticeInfo(boolean appNotice, boolean noticeWechat, String emailAddress, boolean continueNotice) {
        this.noticeWechat = noticeWechat;
        this.appNotice = appNotice;
        this.emailAddress = emailAddress;
        this.continueNotice = continueNotice;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean isAppNotice() {
        return appNotice;
    }

    public boolean isContinueNotice() {
        return continueNotice;
    }

    public boolean isNoticeWechat() {
        return noticeWechat;
    }

    public void setAppNotice(boolean appNotice) {
        this.appNotice = appNotice;
    }

    public void setContinueNotice(boolean continueNotice) {
        this.continueNotice = continueNotice;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setNoticeWechat(boolean noticeWechat) {
        this.noticeWechat = noticeWechat;
    }
}
