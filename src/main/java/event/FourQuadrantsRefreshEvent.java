package event;

/**
 * Posted after a task shown in the four-quadrant view has changed. It carries no data.
 */
public class FourQuadrantsRefreshEvent {
}
