package event;

/**
 * Posted after a task module has been added, changed or removed. It carries no data.
 */
public class ModuleChangedEvent {
}
