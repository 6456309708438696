package event;

/**
 * Posted after calendar content (tasks, colours, focus records) has changed, so the calendar pages redraw. It carries no data.
 */
public class CalendarUpdateEvent {
}
