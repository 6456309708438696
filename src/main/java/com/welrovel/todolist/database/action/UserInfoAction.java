/*
 * Stores other users' profile rows per owning account, where myId is the logged-in user and userId
 * the person described. Saving and deleting are scoped to that pair, while findUserInfo and the
 * name and avatar readers match userId alone. The name and avatar readers keep per-process maps
 * filled on first lookup.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.User;
import com.welrovel.todolist.database.entity.UserInfo;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

/**
 * @describe：用户数据接口
 */

public class UserInfoAction {

    /**
     * Filled by getUserAvatar and never cleared here, so a later saveUserInfo or deleteUserInfo
     * does not change what is returned for an id already looked up. A null avatar is cached too,
     * and containsKey then returns that null without a query.
     */
    public static final HashMap<Integer, String> avatarCache = new HashMap<>();
    /**
     * Holds the display name chosen by getUserName; like the avatar map, it is only ever added to
     * in this class.
     */
    public static final HashMap<Integer, String> nameCache = new HashMap<>();

    public static void deleteUserInfo(int userId) {
        User user = MyApplication.getInstance().getCurrentUser();
        // Deletes only the row this account keeps about the given user; rows held by other
        // accounts stay.
        LitePal.deleteAll(UserInfo.class, "userId = ? and myId = ?", "" + userId, "" + user.getUserId());
    }

    public static String getUserAvatar(int userId) {
        if (avatarCache.containsKey(userId)) {
            return avatarCache.get(userId);
        }
        // Selects just the avatar column and takes the first row for that user id from any
        // account.
        UserInfo userInfo = LitePal.select("avatar").where("userId = ?", "" + userId).findFirst(UserInfo.class);
        if (userInfo != null) {
            avatarCache.put(userId, userInfo.getAvatar());
            return userInfo.getAvatar();
        } else {
            return null;
        }
    }

    public static UserInfo findUserInfo(int userId) {
        return LitePal.where("userId = ?", "" + userId).findFirst(UserInfo.class);
    }

    public static List<UserInfo> searchUsers(String key) {
        User user = MyApplication.getInstance().getCurrentUser();
        // The key is wrapped in % for a substring match on nickname or remark; a % or _ inside the
        // key also acts as a LIKE wildcard.
        return LitePal.where("myId = ? and (nickName like ? or remark like ?)",
                "" + user.getUserId(), "%" + key + "%", "%" + key + "%").find(UserInfo.class);
    }

    public static List<UserInfo> listUsers(boolean self) {
        if (self) {
            User user = MyApplication.getInstance().getCurrentUser();
            return LitePal.where("myId = ?", "" + user.getUserId()).find(UserInfo.class);
        } else {
            User user = MyApplication.getInstance().getCurrentUser();
            // Excludes the account's own entry, which the other branch includes.
            return LitePal.where("myId = ? and userId != ?", "" + user.getUserId(), "" + user.getUserId()).find(UserInfo.class);
        }
    }

    public static String getUserName(int userId) {
        if (nameCache.containsKey(userId)) {
            return nameCache.get(userId);
        }
        UserInfo userInfo = LitePal.select("nickName", "remark").where("userId = ?", "" + userId).findFirst(UserInfo.class);
        if (userInfo != null) {
            // A non-empty remark wins over the nickname: with an empty remark and nickname nick1,
            // "nick1" is cached and returned.
            if (!TextUtils.isEmpty(userInfo.getRemark())) {
                nameCache.put(userId, userInfo.getRemark());
            } else {
                nameCache.put(userId, userInfo.getNickName());
            }
            return nameCache.get(userId);
        } else {
            return null;
        }
    }

    public static void saveUserInfo(UserInfo userInfo) {
        User user = MyApplication.getInstance().getCurrentUser();
        // Upsert keyed on the (userId, myId) pair. An existing row's id is assigned so save
        // updates it, and its myId is carried over; otherwise myId is set to the current user.
        UserInfo exist = LitePal.where("userId = ? and myId = ?", "" + userInfo.getUserId(), "" + user.getUserId()).findFirst(UserInfo.class);
        if (exist != null) {
            userInfo.assignBaseObjId(exist.getId());
            userInfo.setMyId(exist.getMyId());
        } else {
            userInfo.setMyId(user.getUserId());
        }
        userInfo.save();
    }

    /**
     * The stored user with this id, null for none.
     */
    public static UserInfo getUserInfoById(Integer userId) {
        return findUserInfo(userId);
    }
}
