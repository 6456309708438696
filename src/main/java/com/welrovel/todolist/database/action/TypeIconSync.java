/*
 * Loads icon lists from local storage first and then from the server, passing each list to the
 * caller's TypeIconCallback. loadTypeIcons works on icons with no type and loadCalendarIcons on
 * those typed "calendar". Both call back at once with any local rows, then call back again and
 * store the list through saveTypeIcons when a successful response has a different count from the
 * local one. The callback can therefore run zero, one or two times, the later run coming from the
 * HTTP response.
 */
package com.welrovel.todolist.database.action;

import android.text.TextUtils;

import com.welrovel.todolist.database.entity.TypeIcon;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class TypeIconSync {

    public static void saveTypeIcons(List<TypeIcon> networkTypeIcons, String type) {
        if (networkTypeIcons != null) {
            // Every stored icon of every type is deleted before the new list is written, so the
            // table ends up holding only this list.
            LitePal.deleteAll(TypeIcon.class);
            for (TypeIcon networkTypeIcon : networkTypeIcons) {
                TypeIcon typeIcon = LitePal.where("url = ?", networkTypeIcon.getUrl()).findFirst(TypeIcon.class);
                if (typeIcon == null) {
                    if (!TextUtils.isEmpty(type)) {
                        // With a non-empty type each new icon is tagged with it; a null type
                        // leaves the icon's type as received.
                        networkTypeIcon.setType(type);
                    }
                    networkTypeIcon.save();
                } else {
                    if (!TextUtils.isEmpty(typeIcon.getType()) && !typeIcon.getType().endsWith(type)) {
                        typeIcon.setType(type);
                        typeIcon.save();
                    }
                }
            }
        }
    }

    public static void loadTypeIcons(TypeIconCallback callback) {
        // Only untyped rows count as the general list, which keeps calendar icons out of it.
        List<TypeIcon> typeIcons = LitePal.where("type is null").find(TypeIcon.class);
        if (typeIcons != null && typeIcons.size() > 0) {
            callback.onIconsLoaded(typeIcons);
        } else {
            // With no local rows the callback is not run yet, and the count compared below is 0.
            typeIcons = new ArrayList<>();
        }
        List<TypeIcon> localList = typeIcons;
        HttpManager.getInstance().getIconList(new MyCallback<CommonBaseJson<List<TypeIcon>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<TypeIcon>>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    List<TypeIcon> networkTypeIcons = response.body().getData();
                    // Icons are refreshed only when the counts differ: 12 local and 12 from the
                    // server means no callback and no save, while 12 against 14 calls back with
                    // the 14 and stores them.
                    if (networkTypeIcons.size() != localList.size()) {
                        callback.onIconsLoaded(networkTypeIcons);
                        // 保存至本地
                        saveTypeIcons(networkTypeIcons, null);
                    }
                }
            }

            // A failed request leaves the local result, if there was one, as the only callback.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    public static void loadCalendarIcons(TypeIconCallback callback) {
        List<TypeIcon> typeIcons = LitePal.where("type = ?", "calendar").find(TypeIcon.class);
        if (typeIcons != null && typeIcons.size() > 0) {
            callback.onIconsLoaded(typeIcons);
        } else {
            typeIcons = new ArrayList<>();
        }
        List<TypeIcon> localList = typeIcons;
        HttpManager.getInstance().getCalendarIconList(new MyCallback<CommonBaseJson<List<TypeIcon>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<TypeIcon>>> response) {
                if (response.body() != null && response.body().isSucceed()) {
                    List<TypeIcon> networkTypeIcons = response.body().getData();
                    if (networkTypeIcons.size() != localList.size()) {
                        callback.onIconsLoaded(networkTypeIcons);
                        // 保存至本地
                        saveTypeIcons(networkTypeIcons, "calendar");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }
    public interface TypeIconCallback {
        void onIconsLoaded(List<TypeIcon> typeIcons);
    }
}
