package timenlp;

import com.welrovel.todolist.recognize.ChineseNumberNormalizer;

/**
 * Finds a recognised expression back in the text the user wrote.
 */
public class TimeTextUtils {

    private TimeTextUtils() {
    }

    /**
     * The part of the input that reads as the expression once normalized (for the expression
     * "下午3点" in "明天下午三点开会" that is "下午三点"); the expression itself when it is not found.
     */
    public static String matchExpression(String input, String expression) {
        if (input == null || expression == null || expression.isEmpty()) {
            return expression;
        }
        ChineseNumberNormalizer normalizer = new ChineseNumberNormalizer();
        String normalized = normalizer.normalize(input);
        // The full-width colon counts as ":" on both sides, so "3：30" in the input still matches
        // "3:30".
        String target = expression.replace("：", ":");
        // Swapping one character for one keeps every position, so index is still a position in
        // normalized.
        int index = normalized.replace("：", ":").indexOf(target);
        if (index < 0) {
            return expression;
        }
        // This is asked of the normalizer that produced normalized, because it takes only
        // positions in that text.
        return normalizer.originalSubstring(index, index + target.length());
    }
}
