package event;

/**
 * Posted after the review (replay) filter has changed. It carries no data.
 */
public class FilterChangedEvent {
}
