/*
 * Saves HomeMenu rows and loads the menus belonging to one parent screen, ordered by position with
 * the highest first.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.activities.MainActivity;
import com.welrovel.todolist.database.entity.HomeMenu;

import java.util.List;

import org.litepal.LitePal;

public class HomeMenuAction {

    public static void saveHomeMenu(HomeMenu homeMenu) {
        homeMenu.save();
    }

    public static List<HomeMenu> getHomeMenus(String parentName) {
        // Menus saved without a parentClazz are treated as belonging to MainActivity, so only that
        // parent also picks up rows with a null parent.
        if (MainActivity.class.getSimpleName().equals(parentName)) {
            return LitePal.where("parentClazz = ? or parentClazz is null", parentName).order("position desc").find(HomeMenu.class);
        }
        return LitePal.where("parentClazz = ?", parentName).order("position desc").find(HomeMenu.class);
    }
}
