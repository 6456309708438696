package event;

/**
 * Posted after the theme background has changed, so open screens reload it. It carries no data.
 */
public class BackgroundRefreshedEvent {
}
