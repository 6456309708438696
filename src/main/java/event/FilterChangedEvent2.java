package event;

/**
 * Posted after the search filter has changed. It carries no data.
 */
public class FilterChangedEvent2 {
}
