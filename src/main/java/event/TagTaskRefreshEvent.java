package event;

/**
 * Posted after the tasks of a tag have changed. It carries no data.
 */
public class TagTaskRefreshEvent {
}
