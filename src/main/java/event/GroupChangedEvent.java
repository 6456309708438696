package event;

/**
 * Tells the home page to open the add sheet in the given task group.
 */
public class GroupChangedEvent {

    private final long groupId;

    /**
     * The id of the group the add sheet opens in.
     */
    public GroupChangedEvent(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }
}
