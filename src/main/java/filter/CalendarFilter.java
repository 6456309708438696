package filter;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.database.entity.filter.FilterCalendar;

import org.litepal.LitePal;

import java.util.List;

/**
 * The calendar's task filter, kept in the current user's FilterCalendar row (created on first
 * read). Filter type 0 shows all tasks, 1 those given to me, 2 those matching the lists.
 */
public class CalendarFilter {

    private CalendarFilter() {
    }

    private static FilterCalendar load() {
        // Keyed by the current user, so after a user switch another row is read or created.
        int userId = MyApplication.getInstance().getCurrentUser().getUserId();
        FilterCalendar filter = LitePal.where("userId = ?", String.valueOf(userId)).findFirst(FilterCalendar.class);
        // The first read creates and saves a row that shows all tasks, so the getters never meet a
        // missing row.
        if (filter == null) {
            filter = new FilterCalendar();
            filter.setUserId(userId);
            filter.setFilterMode(FilterCalendar.FILTER_MODE_ALL);
            filter.save();
        }
        return filter;
    }

    /**
     * Each getter reads the row from the database again; nothing is cached.
     */
    public static int getFilterType() {
        return load().getFilterMode();
    }

    public static List<Long> getTagIds() {
        return load().getTagList();
    }

    public static List<Long> getProjectIds() {
        return load().getProjectList();
    }

    public static List<Integer> getExecutorIds() {
        return load().getMemberList();
    }

    public static List<Integer> getTaskTypes() {
        return load().getTypeList();
    }

    public static List<Integer> getLevels() {
        return load().getLevelList();
    }
}
