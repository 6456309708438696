package event;

/**
 * Tells the calendar week page that the quick menu has changed. It carries no data.
 */
public class QuickMenuEvent {
}
