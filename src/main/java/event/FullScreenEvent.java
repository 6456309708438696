package event;

/**
 * Posted when the statistics page enters or leaves full screen.
 */
public class FullScreenEvent {

    private final boolean fullScreen;

    /**
     * True on entering full screen, false on leaving it.
     */
    public FullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
