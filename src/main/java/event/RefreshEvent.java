package event;

/**
 * Posted after tasks have changed, so the task lists reload. A single refresh redraws one row of
 * the fast task list (and, for a new task, the count of its group) instead of reloading the list;
 * a changed filter makes the list clear its cache before it reloads.
 */
public class RefreshEvent {

    private boolean singleRefresh;
    private int position;
    private boolean addTask;
    private boolean filterChanged;

    /**
     * All flags false: a full reload that keeps the cache.
     */
    public RefreshEvent() {
    }

    /**
     * True redraws the one row given by setPosition instead of reloading the list.
     */
    public RefreshEvent(boolean singleRefresh) {
        this.singleRefresh = singleRefresh;
    }

    public boolean isSingleRefresh() {
        return singleRefresh;
    }

    /**
     * The row to redraw in a single refresh; 0 when none was given.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Read only for a single refresh; unset it stays 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True when the refreshed row holds a newly added task, so its group count goes up by one.
     */
    public boolean isAddCount() {
        return addTask;
    }

    /**
     * Used with a single refresh, so the new task's group count goes up by one.
     */
    public void setAddTask(boolean addTask) {
        this.addTask = addTask;
    }

    public void setFilterChanged(boolean filterChanged) {
        this.filterChanged = filterChanged;
    }

    /**
     * True after the filter has changed: the cached task lists no longer apply.
     */
    public boolean isClearCache() {
        return filterChanged;
    }
}
