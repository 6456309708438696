package event;

/**
 * Posted after local data has changed so that a cloud sync is run. It carries no data.
 */
public class SyncRefreshEvent {
}
