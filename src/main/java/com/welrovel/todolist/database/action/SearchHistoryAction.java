/*
 * Stores and lists search terms per current user and per type code. Each public method first
 * resolves the user through getCurrentUser, which returns null when there is no application
 * instance or no user. In that case the method does nothing, or returns an empty list, instead of
 * touching the table.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.SearchHistory;
import com.welrovel.todolist.database.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * @describe：搜索历史
 */
public class SearchHistoryAction {

    public static void saveSearchHistory(SearchHistory searchHistory) {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // A key already stored for this user and type is not saved again, so repeating a search
        // adds no row; a new entry is tagged with the user's id before saving.
        SearchHistory exist = LitePal.where("searchKey = ? and userId = ? and type = ?",
                searchHistory.getSearchKey(), "" + user.getUserId(), "" + searchHistory.getType()).findFirst(SearchHistory.class);
        if (exist == null) {
            searchHistory.setUserId(user.getUserId());
            searchHistory.save();
        }
    }

    public static void deleteSearchHistory(int type) {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        // Removes only the current user's entries of this type; other types and other users keep
        // theirs.
        LitePal.deleteAll(SearchHistory.class, "userId = ? and type = ?", "" + user.getUserId(), "" + type);
    }

    private static User getCurrentUser() {
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return null;
        }
        return app.getCurrentUser();
    }

    public static List<SearchHistory> getSearchHistories(int type) {
        User user = getCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }
        // Newest first, by descending row id: searches stored with ids 4, 5 and 9 come back as 9,
        // 5, 4.
        return LitePal.where("userId = ? and type = ?", "" + user.getUserId(), "" + type).order("id desc").find(SearchHistory.class);
    }

    public static void addSearchHistory(SearchHistory searchHistory) {
        saveSearchHistory(searchHistory);
    }

    public static void clearSearchHistory(int type) {
        deleteSearchHistory(type);
    }

    public static List<SearchHistory> getSearchHistoryList(int type) {
        return getSearchHistories(type);
    }
}
