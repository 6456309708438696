package timenlp;

import com.welrovel.todolist.recognize.ChineseNumberNormalizer;

/**
 * Prepares text for time recognition: Chinese numerals become Arabic digits (see
 * {@link ChineseNumberNormalizer}), so "提前一小时" reads "提前1小时".
 */
public class TextNormalizer {

    private TextNormalizer() {
    }

    /**
     * This adds no step before or after the normalizer, so null input and which numerals change
     * are decided there.
     */
    public static String normalize(String text) {
        return new ChineseNumberNormalizer().normalize(text);
    }
}
