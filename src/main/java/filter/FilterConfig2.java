package filter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The search screen's task filter, kept in the "filter_search" preferences; lists are stored as
 * JSON and read back as null when unset. SearchFilterDialog writes it through the "...Filters"
 * names and SearchManager reads it through the older names (filter type = scope, executor ids =
 * members, task types = types, time filters = date filters). The scope is 0 for all tasks, 1 for
 * tasks I take part in, 2 for tasks matching the lists.
 */
public class FilterConfig2 {

    /**
     * File name and keys are read by two sets of getters below, so renaming one changes what both
     * see.
     */
    private static final FilterPrefs PREFS = new FilterPrefs("filter_search");

    private FilterConfig2() {
    }

    public static int getFilterScope() {
        // 0 (all tasks) when nothing was saved.
        return PREFS.sp().getInt("filterScope", 0);
    }

    public static void setFilterScope(int filterScope) {
        PREFS.sp().put("filterScope", filterScope);
    }

    /**
     * Null, not empty, when never set or last set to null. An empty list that was saved reads back
     * empty.
     */
    public static List<Long> getTagFilters() {
        return PREFS.getList("tagFilters", new TypeToken<List<Long>>() { });
    }

    public static void setTagFilters(List<Long> tagFilters) {
        PREFS.putList("tagFilters", tagFilters);
    }

    public static List<Long> getProjectFilters() {
        return PREFS.getList("projectFilters", new TypeToken<List<Long>>() { });
    }

    public static void setProjectFilters(List<Long> projectFilters) {
        PREFS.putList("projectFilters", projectFilters);
    }

    public static List<Integer> getMemberFilters() {
        return PREFS.getList("memberFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setMemberFilters(List<Integer> memberFilters) {
        PREFS.putList("memberFilters", memberFilters);
    }

    public static List<Integer> getTypeFilters() {
        return PREFS.getList("typeFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setTypeFilters(List<Integer> typeFilters) {
        PREFS.putList("typeFilters", typeFilters);
    }

    public static List<Integer> getLevelFilters() {
        return PREFS.getList("levelFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setLevelFilters(List<Integer> levelFilters) {
        PREFS.putList("levelFilters", levelFilters);
    }

    /**
     * Time filters as TimeFilter JSON texts.
     */
    public static List<String> getDateFilters() {
        return PREFS.getList("dateFilters", new TypeToken<List<String>>() { });
    }

    public static void setDateFilters(List<String> dateFilters) {
        PREFS.putList("dateFilters", dateFilters);
    }

    /**
     * From here on the getters are aliases over the keys above and add no keys of their own.
     * getFilterType is the scope, getExecutorIds the members, getTaskTypes the types.
     */
    public static int getFilterType() {
        return getFilterScope();
    }

    public static List<Long> getTagIds() {
        return getTagFilters();
    }

    public static List<Long> getProjectIds() {
        return getProjectFilters();
    }

    public static List<Integer> getExecutorIds() {
        return getMemberFilters();
    }

    public static List<Integer> getTaskTypes() {
        return getTypeFilters();
    }

    public static List<Integer> getLevels() {
        return getLevelFilters();
    }

    /**
     * Same TimeFilter JSON texts as getDateFilters.
     */
    public static List<String> getTimeFilters() {
        return getDateFilters();
    }
}
