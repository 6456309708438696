package event;

/**
 * Posted from the four-quadrant popup after its settings have changed. It carries no data.
 */
public class QuadrantsRefreshEvent {
}
