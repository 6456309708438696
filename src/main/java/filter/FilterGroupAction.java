package filter;

import com.welrovel.todolist.database.entity.filter.FilterGroup;

import org.litepal.LitePal;

import java.util.List;

/**
 * Reads and writes the saved filter rule groups, listed in their position order.
 */
public class FilterGroupAction {

    private FilterGroupAction() {
    }

    public static List<FilterGroup> getFilterGroups() {
        // Ascending position, so groups come back in their saved order.
        return LitePal.order("position asc").find(FilterGroup.class);
    }

    public static List<FilterGroup> getAllGroups() {
        return getFilterGroups();
    }

    /**
     * Inserts a new group or updates a stored one.
     */
    public static void save(FilterGroup group) {
        group.save();
    }

    /**
     * Matches the groupId column, not the LitePal row id. Every matching row is removed, and none
     * matching is not an error.
     */
    public static void deleteById(long groupId) {
        LitePal.deleteAll(FilterGroup.class, "groupId = ?", String.valueOf(groupId));
    }
}
