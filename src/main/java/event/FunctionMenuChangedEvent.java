package event;

/**
 * Posted after the function menu has been reordered or changed. It carries no data.
 */
public class FunctionMenuChangedEvent {
}
