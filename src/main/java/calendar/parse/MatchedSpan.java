/*
 * Immutable record of one matched fragment of a title. It holds the fragment's start and end
 * positions, its text, the kind of match, and whether it may be cut from the title. overlaps
 * compares two records by position alone.
 */
package calendar.parse;

public class MatchedSpan {
    private final int start;
    private final int end;
    private final String text;
    private final SpanType type;
    private final boolean removableFromTitle;

    public MatchedSpan(int start, int end, String text, SpanType type) {
        // Spans built with this constructor are removable from the title by default.
        this(start, end, text, type, true);
    }

    public MatchedSpan(int start, int end, String text, SpanType type, boolean removableFromTitle) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.type = type;
        this.removableFromTitle = removableFromTitle;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public SpanType getType() {
        return type;
    }

    public boolean isRemovableFromTitle() {
        return removableFromTitle;
    }

    public boolean overlaps(MatchedSpan other) {
        // The test treats end as exclusive. Spans 0-3 and 3-5 do not overlap, because 3 < 3 fails,
        // while spans 0-4 and 3-5 do.
        return start < other.end && other.start < end;
    }

    @Override
    public String toString() {
        return "MatchedSpan{" +
                "start=" + start +
                ", end=" + end +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", removableFromTitle=" + removableFromTitle +
                '}';
    }

    public enum SpanType {
        TIME,
        REMINDER,
        REPEAT,
        LUNAR,
        FESTIVAL
    }
}
