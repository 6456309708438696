package event;

/**
 * Tells the four-quadrant view that its tasks have changed. It carries no data.
 */
public class DataChangeEvent {
}
