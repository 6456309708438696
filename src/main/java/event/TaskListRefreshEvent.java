package event;

/**
 * Posted after the tasks of a project list have changed. It carries no data.
 */
public class TaskListRefreshEvent {
}
