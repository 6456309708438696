package com.welrovel.todolist.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.Task;
import com.welrovel.todolist.entity.CommonGroup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the rows of a list share (tasks and group headers, in display order) to the share screen
 * through a JSON file in the app's cache, so the intent carries only the file's path.
 */
public class ShareCacheUtils {

    private static final String TYPE_TASK = "task";
    private static final String TYPE_GROUP = "group";

    private ShareCacheUtils() {
    }

    /**
     * Writes the rows to a new cache file and returns its path, null when writing failed. Rows
     * other than tasks and group headers are left out.
     */
    public static String saveItems(List<Object> items) {
        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        if (items != null) {
            for (Object item : items) {
                // The type tag is stored because the Gson tree of an object carries no class name,
                // and loadItems needs it to choose Task or CommonGroup.
                JsonObject entry = new JsonObject();
                if (item instanceof Task) {
                    entry.addProperty("type", TYPE_TASK);
                } else if (item instanceof CommonGroup) {
                    entry.addProperty("type", TYPE_GROUP);
                } else {
                    continue;
                }
                entry.add("data", gson.toJsonTree(item));
                array.add(entry);
            }
        }
        File dir = new File(MyApplication.getInstance().getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Each save writes a new file, which stays until clearCache is given its path.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".json");
        try {
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the rows back; an empty list when the file is missing or unreadable.
     */
    public static List<Object> loadItems(String path) {
        List<Object> items = new ArrayList<>();
        // A null, empty or already deleted path gives an empty list rather than an error.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return items;
        }
        Gson gson = new Gson();
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                // Entries with an unknown type are skipped. An entry without a type, or a file
                // that is not a JSON array of objects, throws and empties the whole list, so the
                // caller gets all rows or none.
                String type = entry.get("type").getAsString();
                if (TYPE_TASK.equals(type)) {
                    items.add(gson.fromJson(entry.get("data"), Task.class));
                } else if (TYPE_GROUP.equals(type)) {
                    items.add(gson.fromJson(entry.get("data"), CommonGroup.class));
                }
            }
        } catch (IOException | RuntimeException e) {
            items.clear();
        }
        return items;
    }

    /**
     * The group headers among the rows, in their order.
     */
    public static List<CommonGroup> buildGroups(List<Object> items) {
        List<CommonGroup> groups = new ArrayList<>();
        // items must not be null.
        for (Object item : items) {
            if (item instanceof CommonGroup) {
                groups.add((CommonGroup) item);
            }
        }
        return groups;
    }

    /**
     * Deletes the cache file.
     */
    public static void clearCache(String path) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }
}
