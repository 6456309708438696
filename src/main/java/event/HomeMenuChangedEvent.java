package event;

/**
 * Posted after the bottom tabs have been reordered or hidden. It carries no data.
 */
public class HomeMenuChangedEvent {
}
