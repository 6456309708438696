package com.welrovel.todolist;

import com.welrovel.todolist.database.action.UserAction;
import com.welrovel.todolist.database.entity.User;

/**
 * Signs a user in the way the login screen does after the server's answer: the user is stored,
 * then MyApplication loads it and makes sure of the system projects.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * A user without membership ("NORMAL"), as the server answers for a free account.
     */
    public static User asFreeUser(int userId) {
        return as(userId, "NORMAL");
    }

    /**
     * A member for life ("PERMANENT"), as the server answers for one who has paid.
     */
    public static User asMember(int userId) {
        return as(userId, "PERMANENT");
    }

    private static User as(int userId, String memberType) {
        User user = new User();
        user.setUserId(userId);
        user.setNickName("Tester");
        user.setMemberType(memberType);
        // initUser loads the stored user, so saving comes first; the result is the app's current
        // user after loading.
        UserAction.saveUser(user);
        MyApplication.getInstance().initUser();
        return MyApplication.getInstance().getCurrentUser();
    }
}
