package event;

/**
 * Posted on every tick of the focus timer with the time it shows.
 */
public class AbsorbedTickEvent {

    private final long remainingTime;

    /**
     * Each tick posts a new event; the value never changes afterwards.
     */
    public AbsorbedTickEvent(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * The time the timer shows, in milliseconds.
     */
    public long getRemainingTime() {
        return remainingTime;
    }
}
