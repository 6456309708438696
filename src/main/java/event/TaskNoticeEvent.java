package event;

/**
 * Posted when a task notice is due. It carries no data.
 */
public class TaskNoticeEvent {
}
