package model;

/**
 * The place of one recognised time expression in a text: [startIndex, endIndex).
 */
public class TimeSegment {

    private final int startIndex;
    private final int endIndex;

    public TimeSegment(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * True for a non-empty segment that starts inside the text.
     */
    public boolean isValid() {
        // The end is exclusive, so (3, 5) covers two characters. The end is not checked against
        // any text length here.
        return startIndex >= 0 && endIndex > startIndex;
    }
}
