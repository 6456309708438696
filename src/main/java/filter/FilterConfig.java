package filter;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The statistics (replay) screen's task filter, kept in the "filter_replay" preferences; lists are
 * stored as JSON and read back as null when unset. The select mode (also read as the filter type)
 * is 0 for all tasks, 2 for tasks matching the lists.
 */
public class FilterConfig {

    private static final String SP_NAME = "filter_replay";
    private static final Gson GSON = new Gson();

    private FilterConfig() {
    }

    private static SPUtils sp() {
        return SPUtils.getInstance(SP_NAME);
    }

    private static <T> List<T> getList(String key, TypeToken<List<T>> type) {
        String json = sp().getString(key, null);
        return json == null ? null : GSON.fromJson(json, type.getType());
    }

    private static void putList(String key, List<?> list) {
        if (list == null) {
            sp().remove(key);
        } else {
            sp().put(key, GSON.toJson(list));
        }
    }

    public static int getSelectMode() {
        return sp().getInt("selectMode", 0);
    }

    public static void setSelectMode(int selectMode) {
        sp().put("selectMode", selectMode);
    }

    public static int getFilterType() {
        return getSelectMode();
    }

    public static List<Long> getTagIds() {
        return getList("tagIds", new TypeToken<List<Long>>() { });
    }

    public static void setTagIds(List<Long> tagIds) {
        putList("tagIds", tagIds);
    }

    public static List<Long> getProjectIds() {
        return getList("projectIds", new TypeToken<List<Long>>() { });
    }

    public static void setProjectIds(List<Long> projectIds) {
        putList("projectIds", projectIds);
    }

    public static List<Integer> getMemberIds() {
        return getList("memberIds", new TypeToken<List<Integer>>() { });
    }

    public static void setMemberIds(List<Integer> memberIds) {
        putList("memberIds", memberIds);
    }

    public static List<Integer> getExecutorIds() {
        return getMemberIds();
    }

    public static List<Integer> getLevels() {
        return getList("levels", new TypeToken<List<Integer>>() { });
    }

    public static void setLevels(List<Integer> levels) {
        putList("levels", levels);
    }
}
