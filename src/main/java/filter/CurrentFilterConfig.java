/*
 * Each call looks up the current user's row anew, so nothing is cached and a value read always
 * reflects the last save. Every setter does the same read, change one field, save cycle on that
 * single row, and the list-named getters at the end simply forward to the main getters.
 */
package filter;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.filter.FilterFourQuadrants;

import org.litepal.LitePal;

import java.util.List;

/**
 * The four-quadrant view's task filter, kept in the current user's FilterFourQuadrants row (created on first read) and written on every
 * change. The check type is the filter mode: 0 all tasks, 1 those given to me, 2 those matching
 * the lists. The group id names the active FilterGroup (0 for none). The FourQuadrantsManager reads it through the
 * list-named synonyms.
 */
public class CurrentFilterConfig {

    private CurrentFilterConfig() {
    }

    /**
     * Returns the row for whoever is signed in at the time of the call, so switching users
     * switches filters with no extra step; it dereferences the current user without a check, so a
     * user must be set first.
     */
    private static FilterFourQuadrants load() {
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        FilterFourQuadrants filter = LitePal.where("userId = ?", String.valueOf(userId)).findFirst(FilterFourQuadrants.class);
        // The new row is saved at once so that the next call finds it instead of creating a second
        // one for the same user.
        if (filter == null) {
            filter = new FilterFourQuadrants();
            filter.setUserId(userId);
            filter.setFilterMode(FilterFourQuadrants.FILTER_MODE_ALL);
            filter.save();
        }
        return filter;
    }

    public static int getCheckType() {
        return load().getFilterMode();
    }

    /**
     * The mode is stored as given, with no check that it is 0, 1 or 2.
     */
    public static void setCheckType(int checkType) {
        FilterFourQuadrants filter = load();
        filter.setFilterMode(checkType);
        filter.save();
    }

    public static long getGroupId() {
        return load().getActiveFilterGroupId();
    }

    /**
     * A group id of 0 means no active group; the id is not checked against the stored FilterGroup
     * rows.
     */
    public static void setGroupId(long groupId) {
        FilterFourQuadrants filter = load();
        filter.setActiveFilterGroupId(groupId);
        filter.save();
    }

    public static List<Long> getProjectIds() {
        return load().getProjectList();
    }

    /**
     * Setting several fields means several separate load and save rounds, one per setter, rather
     * than one combined write.
     */
    public static void setProjectIds(List<Long> projectIds) {
        FilterFourQuadrants filter = load();
        filter.setProjectList(projectIds);
        filter.save();
    }

    public static List<Long> getTagIds() {
        return load().getTagList();
    }

    public static void setTagIds(List<Long> tagIds) {
        FilterFourQuadrants filter = load();
        filter.setTagList(tagIds);
        filter.save();
    }

    public static List<Integer> getMemberIds() {
        return load().getMemberList();
    }

    public static void setMemberIds(List<Integer> memberIds) {
        FilterFourQuadrants filter = load();
        filter.setMemberList(memberIds);
        filter.save();
    }

    public static List<Integer> getTypes() {
        return load().getTypeList();
    }

    public static void setTypes(List<Integer> types) {
        FilterFourQuadrants filter = load();
        filter.setTypeList(types);
        filter.save();
    }

    public static List<Integer> getLevels() {
        return load().getLevelList();
    }

    public static void setLevels(List<Integer> levels) {
        FilterFourQuadrants filter = load();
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
        FilterFourQuadrants filter = load();
        filter.setDateList(dateFilters);
        filter.save();
    }

    /**
     * Each alias calls its named getter and so queries the row again, just as the direct getters
     * do.
     */
    public static int getFilterMode() {
        return getCheckType();
    }

    public static List<Long> getTagList() {
        return getTagIds();
    }

    public static List<Long> getProjectList() {
        return getProjectIds();
    }

    public static List<Integer> getMemberList() {
        return getMemberIds();
    }

    public static List<Integer> getTypeList() {
        return getTypes();
    }

    public static List<Integer> getLevelList() {
        return getLevels();
    }

    public static List<String> getDateList() {
        return getDateFilters();
    }
}
