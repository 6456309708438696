package event;

/**
 * Posted after tags have been added, renamed, reordered or removed. It carries no data.
 */
public class TagUpdateEvent {
}
