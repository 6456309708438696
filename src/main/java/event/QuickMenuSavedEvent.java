package event;

/**
 * Posted after the quick menu has been saved. It carries no data.
 */
public class QuickMenuSavedEvent {
}
