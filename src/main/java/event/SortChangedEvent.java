package event;

/**
 * Posted after the sort of the four-quadrant view has changed. It carries no data.
 */
public class SortChangedEvent {
}
