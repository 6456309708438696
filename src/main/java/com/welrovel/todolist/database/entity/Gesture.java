/*
 * Keeps a user's gesture password as an ordered list of ints, together with a flag saying whether
 * it is in use.
 */
package com.welrovel.todolist.database.entity;

import java.util.List;

/**
 * 手势密码
 */
public class Gesture extends BaseLitePal {

    /**
     * 手势密码
     */
    private List<Integer> password;

    /**
     * 是否启用
     */
    private boolean useGesture;

    /**
     * 用户id
     */
    private int userId;

    /**
     * Unlike the list getters in FourQuadrants, this returns the stored list as is, so it is null
     * until set.
     */
    public List<Integer> getPassword() {
        return password;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isUseGesture() {
        return useGesture;
    }

    public void setPassword(List<Integer> password) {
        this.password = password;
    }

    public void setUseGesture(boolean useGesture) {
        this.useGesture = useGesture;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
