/*
 * Holds daily notice settings: three on/off switches (notice, wechat, email) and a list of
 * NoticeDailyInfo entries, each giving a time and a type.
 */
package com.welrovel.todolist.http.entity;

import com.google.gson.Gson;

import java.util.List;

public class NoticeDaily {

    private boolean email;
    private boolean notice;
    private List<NoticeDailyInfo> noticeDailyInfoList;
    private boolean wechat;

    public List<NoticeDailyInfo> getNoticeDailyInfoList() {
        return noticeDailyInfoList;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isNotice() {
        return notice;
    }

    public boolean isWechat() {
        return wechat;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public void setNoticeDailyInfoList(List<NoticeDailyInfo> noticeDailyInfoList) {
        this.noticeDailyInfoList = noticeDailyInfoList;
    }

    public void setWechat(boolean wechat) {
        this.wechat = wechat;
    }

    /**
     * Renders the list as JSON through a fresh Gson instance on each call, and a null list prints
     * as null. The switches print in the order notice, wechat, email rather than in field order.
     */
    @Override
    public String toString() {

        return "NoticeDaily{" +
                "notice=" + notice +
                ", wechat=" + wechat +
                ", email=" + email +
                ", noticeDailyInfoList=" + new Gson().toJson(noticeDailyInfoList) +
                '}';
    }
}
