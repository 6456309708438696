package event;

/**
 * Posted after projects have been added, changed, moved or removed. It carries no data.
 */
public class ProjectChangedEvent {
}
