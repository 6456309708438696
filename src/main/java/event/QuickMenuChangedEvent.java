package event;

/**
 * Tells the home page that the quick menu has changed. It carries no data.
 */
public class QuickMenuChangedEvent {
}
