package filter;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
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

    private static final String SP_NAME = "filter_search";
    private static final Gson GSON = new Gson();

    private FilterConfig2() {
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

    public static int getFilterScope() {
        return sp().getInt("filterScope", 0);
    }

    public static void setFilterScope(int filterScope) {
        sp().put("filterScope", filterScope);
    }

    public static List<Long> getTagFilters() {
        return getList("tagFilters", new TypeToken<List<Long>>() { });
    }

    public static void setTagFilters(List<Long> tagFilters) {
        putList("tagFilters", tagFilters);
    }

    public static List<Long> getProjectFilters() {
        return getList("projectFilters", new TypeToken<List<Long>>() { });
    }

    public static void setProjectFilters(List<Long> projectFilters) {
        putList("projectFilters", projectFilters);
    }

    public static List<Integer> getMemberFilters() {
        return getList("memberFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setMemberFilters(List<Integer> memberFilters) {
        putList("memberFilters", memberFilters);
    }

    public static List<Integer> getTypeFilters() {
        return getList("typeFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setTypeFilters(List<Integer> typeFilters) {
        putList("typeFilters", typeFilters);
    }

    public static List<Integer> getLevelFilters() {
        return getList("levelFilters", new TypeToken<List<Integer>>() { });
    }

    public static void setLevelFilters(List<Integer> levelFilters) {
        putList("levelFilters", levelFilters);
    }

    /**
     * Time filters as TimeFilter JSON texts.
     */
    public static List<String> getDateFilters() {
        return getList("dateFilters", new TypeToken<List<String>>() { });
    }

    public static void setDateFilters(List<String> dateFilters) {
        putList("dateFilters", dateFilters);
    }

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

    public static List<String> getTimeFilters() {
        return getDateFilters();
    }
}
