package event;

/**
 * Posted after tasks shown on the map have changed. It carries no data.
 */
public class TaskRefreshEvent {
}
