package event;

/**
 * Posted after the theme has changed. It carries no data.
 */
public class ThemeChangedEvent {
}
