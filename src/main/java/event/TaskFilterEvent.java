package event;

/**
 * Posted after the filter of the task views has changed. It carries no data.
 */
public class TaskFilterEvent {
}
