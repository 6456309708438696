package event;

/**
 * Asks for a new task in the given task group.
 */
public class GroupAddTaskEvent {

    private final long groupId;

    /**
     * The id of the group the new task goes into.
     */
    public GroupAddTaskEvent(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
