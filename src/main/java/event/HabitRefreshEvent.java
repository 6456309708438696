package event;

/**
 * Posted after habits have changed, so the habit list reloads. It carries no data.
 */
public class HabitRefreshEvent {
}
