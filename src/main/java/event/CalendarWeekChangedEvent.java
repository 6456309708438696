package event;

/**
 * Posted after the first day of the week has changed, so the calendar pages rebuild their weeks. It carries no data.
 */
public class CalendarWeekChangedEvent {
}
