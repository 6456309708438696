package filter;

import com.welrovel.todolist.database.entity.filter.FilterHome;

import org.litepal.LitePal;

/**
 * Reads and writes the home list's filter of each project (one FilterHome row per project).
 */
public class FilterHomeAction {

    private FilterHomeAction() {
    }

    /**
     * The project's saved filter, null when it has none.
     */
    public static FilterHome findByProjectId(long projectId) {
        // With several rows for one project, only the first found is returned.
        return LitePal.where("projectId = ?", String.valueOf(projectId)).findFirst(FilterHome.class);
    }

    public static FilterHome getFilterHome(long projectId) {
        return findByProjectId(projectId);
    }

    /**
     * LitePal save inserts an unsaved row and updates a stored one.
     */
    public static void saveFilterHome(FilterHome filterHome) {
        filterHome.save();
    }
}
