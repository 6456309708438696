/*
 * Records a file action for a user: fileKey names the file and option holds OPTION_ADD or
 * OPTION_DELETE as passed by the caller, with nothing checking it.
 */
package com.welrovel.todolist.database.entity;

import com.welrovel.todolist.MyApplication;

public class FileOption extends BaseLitePal {

    /**
     * 添加文件
     */
    public final static String OPTION_ADD = "option_add";

    /**
     * 删除文件
     */
    public final static String OPTION_DELETE = "option_delete";

    /**
     * 所属用户
     */
    public int userId = MyApplication.getInstance().getCurrentUser() == null
            ? 0 : MyApplication.getInstance().getCurrentUser().getUserId();
    /**
     * 文件key
     */
    private String fileKey;

    /**
     * 操作
     */
    public String option;

    /**
     * userId has already been filled from the current user by its field initializer before this
     * body runs; it is 0 when getCurrentUser returns null, and setUserId can replace it.
     */
    public FileOption(String fileKey, String option) {
        this.fileKey = fileKey;
        this.option = option;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getOption() {
        return option;
    }

    public int getUserId() {
        return userId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
