package event;

/**
 * Ends the edit mode of the fast task list. It carries no data.
 */
public class FinishEditEvent {
}
