/*
 * Every accessor fetches the current user's FilterExport row afresh, and every setter loads that
 * row, changes its fields and saves it, so no state is held in memory between calls.
 */
package filter;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.filter.FilterExport;

import org.litepal.LitePal;

import java.util.List;

/**
 * The export screen's scope, filter lists and sort, kept in the current user's FilterExport row
 * (created on first read) and written on every change. Scope (also read as the filter type) 0
 * exports all tasks, 1 those given to me, 2 those matching the lists.
 */
public class ExportFilterSettings {

    private ExportFilterSettings() {
    }

    /**
     * Keyed by the signed-in user's id, so each user keeps a separate export setup.
     */
    private static FilterExport load() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        FilterExport filter = LitePal.where("userId = ?", String.valueOf(userId)).findFirst(FilterExport.class);
        // A first read saves a row with only the mode set, so later calls find this same row.
        if (filter == null) {
            filter = new FilterExport();
            filter.setUserId(userId);
            filter.setFilterMode(FilterExport.FILTER_MODE_ALL);
            filter.save();
        }
        return filter;
    }

    public static int getScope() {
        return load().getFilterMode();
    }

    public static void setScope(int scope) {
        FilterExport filter = load();
        filter.setFilterMode(scope);
        filter.save();
    }

    /**
     * Alias of the scope, so a caller asking for the filter type gets the same 0, 1 or 2.
     */
    public static int getFilterType() {
        return getScope();
    }

    public static int getSortType() {
        return load().getSortMode();
    }

    public static int getSubSortType() {
        return load().getSecondSortMode();
    }

    public static boolean isSortReverse() {
        return load().isSortReverse();
    }

    /**
     * Same flag as isSortReverse: true means the sort order is reversed.
     */
    public static boolean isSortDesc() {
        return isSortReverse();
    }

    /**
     * All three sort fields are written in one save, so the main and secondary sorts and the
     * direction always change together; getters read them back one query each.
     */
    public static void setSort(int sortType, int subSortType, boolean reverse) {
        FilterExport filter = load();
        filter.setSortMode(sortType);
        filter.setSecondSortMode(subSortType);
        filter.setSortReverse(reverse);
        filter.save();
    }

    public static List<Long> getTagIds() {
        return load().getTagList();
    }

    public static void setTagIds(List<Long> tagIds) {
        FilterExport filter = load();
        filter.setTagList(tagIds);
        filter.save();
    }

    public static List<Long> getProjectIds() {
        return load().getProjectList();
    }

    public static void setProjectIds(List<Long> projectIds) {
        FilterExport filter = load();
        filter.setProjectList(projectIds);
        filter.save();
    }

    public static List<Integer> getMemberIds() {
        return load().getMemberList();
    }

    public static void setMemberIds(List<Integer> memberIds) {
        FilterExport filter = load();
        filter.setMemberList(memberIds);
        filter.save();
    }

    public static List<Integer> getTypes() {
        return load().getTypeList();
    }

    public static void setTypes(List<Integer> types) {
        FilterExport filter = load();
        filter.setTypeList(types);
        filter.save();
    }

    /**
     * Time filters as TimeFilter JSON texts.
     */
    public static List<String> getDateFilters() {
        return load().getDateList();
    }

    public static void setDateFilters(List<String> dateFilters) {
        FilterExport filter = load();
        filter.setDateList(dateFilters);
        filter.save();
    }
}
