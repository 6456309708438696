package filter;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.filter.FilterMap;

import org.litepal.LitePal;

import java.util.List;

/**
 * The map view's task filter (FilterSqlBuilder), kept in the current user's FilterMap row (created on first read) and written on every
 * change. The check type is the filter mode: 0 all tasks, 1 those given to me, 2 those matching
 * the lists. The group id names the active FilterGroup (0 for none). FilterSqlBuilder reads it through the older
 * names (filter type, executor ids, task types, time filters).
 */
public class FilterSettings {

    private FilterSettings() {
    }

    /**
     * Looks the row up again on every call, so a change of signed-in user takes effect at once.
     * The first read for a user saves a new row in FILTER_MODE_ALL, so callers always get a row
     * back.
     */
    private static FilterMap load() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        FilterMap filter = LitePal.where("userId = ?", String.valueOf(userId)).findFirst(FilterMap.class);
        if (filter == null) {
            filter = new FilterMap();
            filter.setUserId(userId);
            filter.setFilterMode(FilterMap.FILTER_MODE_ALL);
            filter.save();
        }
        return filter;
    }

    public static int getCheckType() {
        return load().getFilterMode();
    }

    /**
     * Every setter reloads the row, changes one field and saves at once. Nothing is cached between
     * calls.
     */
    public static void setCheckType(int checkType) {
        FilterMap filter = load();
        filter.setFilterMode(checkType);
        filter.save();
    }

    public static long getGroupId() {
        return load().getActiveFilterGroupId();
    }

    /**
     * Stored alone: the filter mode and the lists are left as they are.
     */
    public static void setGroupId(long groupId) {
        FilterMap filter = load();
        filter.setActiveFilterGroupId(groupId);
        filter.save();
    }

    /**
     * The list getters return whatever the row holds; this class fills in no default list.
     */
    public static List<Long> getProjectIds() {
        return load().getProjectList();
    }

    public static void setProjectIds(List<Long> projectIds) {
        FilterMap filter = load();
        filter.setProjectList(projectIds);
        filter.save();
    }

    public static List<Long> getTagIds() {
        return load().getTagList();
    }

    public static void setTagIds(List<Long> tagIds) {
        FilterMap filter = load();
        filter.setTagList(tagIds);
        filter.save();
    }

    public static List<Integer> getMemberIds() {
        return load().getMemberList();
    }

    public static void setMemberIds(List<Integer> memberIds) {
        FilterMap filter = load();
        filter.setMemberList(memberIds);
        filter.save();
    }

    public static List<Integer> getTypes() {
        return load().getTypeList();
    }

    public static void setTypes(List<Integer> types) {
        FilterMap filter = load();
        filter.setTypeList(types);
        filter.save();
    }

    public static List<Integer> getLevels() {
        return load().getLevelList();
    }

    public static void setLevels(List<Integer> levels) {
        FilterMap filter = load();
        filter.setLevelList(levels);
        filter.save();
    }

    /**
     * Time filters as TimeFilter JSON texts.
     */
    public static List<String> getDateFilters() {
        return load().getDateList();
    }

    public static void setDateFilters(List<String> dateFilters) {
        FilterMap filter = load();
        filter.setDateList(dateFilters);
        filter.save();
    }

    /**
     * The aliases below read the same fields as the getters above. Changing either name's field
     * changes what FilterSqlBuilder sees.
     */
    public static int getFilterType() {
        return getCheckType();
    }

    public static List<Integer> getExecutorIds() {
        return getMemberIds();
    }

    /**
     * Task types are the type list.
     */
    public static List<Integer> getTaskTypes() {
        return getTypes();
    }

    /**
     * TimeFilter JSON texts, as in getDateFilters.
     */
    public static List<String> getTimeFilters() {
        return getDateFilters();
    }
}
