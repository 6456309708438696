package event;

/**
 * Tells the calendar pages that their data must be loaded again. It carries no data.
 */
public class CalendarDataEvent {
}
