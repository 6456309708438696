package filter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The statistics (replay) screen's task filter, kept in the "filter_replay" preferences; lists are
 * stored as JSON and read back as null when unset. The select mode (also read as the filter type)
 * is 0 for all tasks, 2 for tasks matching the lists.
 */
public class FilterConfig {

    /**
     * The preferences file name. Changing it leaves the saved replay filter behind, and every
     * getter falls back to its default.
     */
    private static final FilterPrefs PREFS = new FilterPrefs("filter_replay");

    private FilterConfig() {
    }

    public static int getSelectMode() {
        // 0 (all tasks) when nothing was saved.
        return PREFS.sp().getInt("selectMode", 0);
    }

    public static void setSelectMode(int selectMode) {
        PREFS.sp().put("selectMode", selectMode);
    }

    public static int getFilterType() {
        return getSelectMode();
    }

    public static List<Long> getTagIds() {
        // Null, not empty, when never set or last set to null.
        return PREFS.getList("tagIds", new TypeToken<List<Long>>() { });
    }

    public static void setTagIds(List<Long> tagIds) {
        PREFS.putList("tagIds", tagIds);
    }

    public static List<Long> getProjectIds() {
        return PREFS.getList("projectIds", new TypeToken<List<Long>>() { });
    }

    public static void setProjectIds(List<Long> projectIds) {
        PREFS.putList("projectIds", projectIds);
    }

    public static List<Integer> getMemberIds() {
        return PREFS.getList("memberIds", new TypeToken<List<Integer>>() { });
    }

    public static void setMemberIds(List<Integer> memberIds) {
        PREFS.putList("memberIds", memberIds);
    }

    /**
     * Executors share the memberIds key; there is no separate executor list.
     */
    public static List<Integer> getExecutorIds() {
        return getMemberIds();
    }

    public static List<Integer> getLevels() {
        return PREFS.getList("levels", new TypeToken<List<Integer>>() { });
    }

    public static void setLevels(List<Integer> levels) {
        PREFS.putList("levels", levels);
    }
}
