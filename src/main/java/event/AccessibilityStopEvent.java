package event;

/**
 * Asks the fast-entry accessibility service to stop. It carries no data.
 */
public class AccessibilityStopEvent {
}
