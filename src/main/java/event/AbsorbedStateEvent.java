package event;

/**
 * Posted when the focus timer starts or stops.
 */
public class AbsorbedStateEvent {

    /**
     * Fixed when posted; subscribers cannot change it.
     */
    private final boolean running;

    public AbsorbedStateEvent(boolean running) {
        this.running = running;
    }

    /**
     * True while the focus timer runs.
     */
    public boolean isRunning() {
        return running;
    }
}
