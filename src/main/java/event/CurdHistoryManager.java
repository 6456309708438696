package event;

/**
 * Posted by NoticeScheduler when it schedules the next reminder while the resident NoticeService
 * is already running, so that the service refreshes its notification. It carries nothing.
 */
public class CurdHistoryManager {
}
