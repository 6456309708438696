package event;

/**
 * Closes the notice view once the notice has been handled elsewhere. It carries no data.
 */
public class DismissEvent {
}
