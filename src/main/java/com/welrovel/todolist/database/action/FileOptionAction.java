/*
 * Stores FileOption rows keyed by userId, fileKey and option, and lists or counts the current
 * user's rows; saveFileOption skips an entry whose triple is already stored.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.FileOption;

import java.util.List;

import org.litepal.LitePal;

public class FileOptionAction {

    public static void saveFileOption(FileOption fileOption) {
        if (findFileOption(fileOption) == null) {
            fileOption.save();
        }
    }

    public static void deleteFileOption(FileOption fileOption) {
        fileOption.delete();
    }

    public static boolean hasFileOption() {
        // True when the current user has at least one stored option.
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "").limit(1)
                .count(FileOption.class) > 0;
    }

    public static FileOption findFileOption(FileOption fileOption) {
        // Matches on the given object's userId rather than the current user's, and returns the
        // first hit or null.
        return LitePal.where("userId = ? and fileKey = ? and option = ?", fileOption.getUserId() + "",
                fileOption.getFileKey(), fileOption.getOption() + "")
                .findFirst(FileOption.class);

    }

    public static List<FileOption> getFileOptions() {
        return LitePal.where("userId = ?", MyApplication.getInstance().getCurrentUser().getUserId() + "")
                .find(FileOption.class);
    }

}
