/*
 * Keeps at most one User row: saveUser deletes every user before saving the new one, and
 * getCurrentUser reads the first row with its associations loaded.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.OpenInfo;
import com.welrovel.todolist.database.entity.User;

import org.litepal.LitePal;

public class UserAction {

    public static void clearUsers() {
        LitePal.deleteAll(User.class);
    }

    public static User getCurrentUser() {
        return LitePal.findFirst(User.class, true);
    }

    public static void saveUser(User user) {
        // Clearing happens before the null check, so saveUser(null) leaves no user stored.
        clearUsers();
        if (user != null) {
            if (user.getOpenInfos() != null && user.getOpenInfos().size() > 0) {
                for (OpenInfo openInfo : user.getOpenInfos()) {
                    // Each OpenInfo is saved before the user, so it already has a row when the
                    // user is saved.
                    openInfo.save();
                }
            }
            user.save();
        }
    }
}
