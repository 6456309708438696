/*
 * Counts uploads per user and per day in FileUpload rows, and allows further uploads based on that
 * count. addUploadNum and getUploadNum both key on the current user and today's date formatted as
 * yyyy-MM-dd, so each new day starts a new row and reads as zero until written.
 */
package com.welrovel.todolist.database.action;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.FileUpload;
import com.welrovel.todolist.manager.VipUtils;

import org.litepal.LitePal;

public class FileUploadAction {

    public static void addUploadNum(int addNum) {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        String dayInfo = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        FileUpload fileUpload = LitePal.where("userId = ? and dayInfo = ?",
                userId + "", dayInfo)
                .findFirst(FileUpload.class);
        if (fileUpload == null) {
            fileUpload = new FileUpload();
            fileUpload.setDayInfo(dayInfo);
            fileUpload.setUserId(userId);
        }
        // For a new row, getNum() is read from a fresh FileUpload, so the sum starts from that
        // entity's initial num; a negative addNum lowers the count.
        fileUpload.setNum(fileUpload.getNum() + addNum);
        fileUpload.save();
    }

    public static boolean canUpload() {
        int uploadNum = getUploadNum();
        // For example, a VIP with 198 uploads today may upload once more but not at 199, while a
        // non-VIP may upload only while today's count is 0.
        return (VipUtils.isVip() && uploadNum < 199) || (!VipUtils.isVip() && uploadNum < 1);
    }

    public static int getUploadNum() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        String dayInfo = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        FileUpload fileUpload = LitePal.where("userId = ? and dayInfo = ?",
                userId + "", dayInfo)
                .findFirst(FileUpload.class);
        if (fileUpload == null) {
            // No row for today means nothing has been counted yet.
            return 0;
        }
        return fileUpload.getNum();
    }

}
