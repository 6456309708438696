package event;

/**
 * A touch on the screen, in screen coordinates.
 */
public class TouchEvent {

    private final float x;
    private final float y;

    /**
     * Screen coordinates, not relative to any view.
     */
    public TouchEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
