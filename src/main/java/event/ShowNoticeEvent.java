package event;

/**
 * Asks the main screen to show the task notice dialog. It carries no data.
 */
public class ShowNoticeEvent {
}
