package com.welrovel.todolist.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Number text without needless decimals (habit amounts, prices, storage sizes), search-keyword
 * highlighting, and the helpers that locate a recognised expression in a title and cut such
 * expressions out of it. Several names are synonyms that callers of different ages use.
 */
public class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    // ------------------------------------------------------------------ numbers

    /**
     * The number with at most two decimals and no trailing zeros: 3.0 gives "3", 2.50 gives
     * "2.5".
     */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            // "NaN" and "Infinity" are returned as they are, because BigDecimal.valueOf would
            // throw on them.
            return String.valueOf(value);
        }
        // valueOf goes through Double.toString, so 2.675 rounds to 2.68 rather than 2.67. HALF_UP
        // rounds halves away from zero: 1.005 gives 1.01 and -1.005 gives -1.01.
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100.00 into 1E+2, with scale -2. toBigInteger prints that as
        // "100" instead.
        return decimal.scale() <= 0 ? decimal.toBigInteger().toString() : decimal.toPlainString();
    }

    public static String format(float value) {
        // Float.toString gives the shortest decimal for the float, so 0.1f is formatted as 0.1 and
        // not as 0.10000000149011612.
        return format(Double.parseDouble(Float.toString(value)));
    }

    public static String formatNumber(float value) {
        return format(value);
    }

    public static String formatNumber(double value) {
        return format(value);
    }

    public static String formatDecimal(double value) {
        return format(value);
    }

    public static String formatAmount(float value) {
        return format(value);
    }

    public static String formatCount(float value) {
        return format(value);
    }

    public static String formatCompactNumber(float value) {
        return format(value);
    }

    /**
     * Large amounts shortened with k / w (万 in Chinese): 12500 gives "1.25w" or "12.5k".
     */
    public static String formatNumberShort(float value) {
        // Chinese shortens from 10000 and other languages from 1000; abs keeps negatives working.
        // 12500 gives "1.25w" or "12.5k", -12500 gives "-1.25w", and 9999 in Chinese stays "9999".
        if (Math.abs(value) >= 10000 && LanguageUtils.isChinese()) {
            return format(value / 10000d) + "w";
        } else if (Math.abs(value) >= 1000 && !LanguageUtils.isChinese()) {
            return format(value / 1000d) + "k";
        }
        return format(value);
    }

    /**
     * An amount in cents as yuan with the currency sign.
     */
    public static String formatMoney(int cents) {
        // 1999 gives "¥19.99", 150 gives "¥1.5" and 1000 gives "¥10", whatever the locale.
        return "¥" + format(cents / 100d);
    }

    /**
     * A storage size in MB, as GB from 1024 MB on.
     */
    public static String formatStorageSize(int megabytes) {
        // 1536 gives "1.5GB", 1100 gives "1.07GB" (from 1.0742…) and 1000 gives "1000MB".
        if (megabytes >= 1024) {
            return format(megabytes / 1024d) + "GB";
        }
        return megabytes + "MB";
    }

    public static boolean isChinese() {
        return LanguageUtils.isChinese();
    }

    /**
     * True for a text that is a (possibly signed, possibly decimal) number.
     */
    public static boolean isNumber(String text) {
        // Surrounding spaces are allowed. ".5", "5.", exponents and thousands separators are not.
        return !TextUtils.isEmpty(text) && text.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    // ------------------------------------------------------------------ keyword highlighting

    /**
     * The text with every occurrence of the keyword (ignoring case) in the primary colour.
     */
    public static CharSequence highlight(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        int color = ContextCompat.getColor(MyApplication.getInstance(), R.color.colorPrimary);
        // Matching is done on lowercased copies, while spans are placed on the original text using
        // the keyword's length.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKey = keyword.toLowerCase(Locale.ROOT);
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts after the previous match, so matches never overlap: "aa" in
            // "aaa" colours only the first two letters.
            index = lowerText.indexOf(lowerKey, index + keyword.length());
        }
        return spannable;
    }

    public static CharSequence highlightKeyword(String text, String keyword) {
        return highlight(text, keyword);
    }

    // ------------------------------------------------------------------ recognised expressions

    /**
     * Index of the expression in the text, -1 when it is absent or empty.
     */
    public static int findStart(String text, String expression) {
        if (text == null || TextUtils.isEmpty(expression)) {
            return -1;
        }
        // Only the first occurrence is found.
        return text.indexOf(expression);
    }

    /**
     * End index (exclusive) of the expression found at start, -1 when start is -1.
     */
    public static int findEnd(String text, String expression, int start) {
        if (start < 0 || text == null || TextUtils.isEmpty(expression)) {
            return -1;
        }
        // The end is clamped to the text length: start 5 with a 4-character expression in a
        // 7-character text gives 7.
        return Math.min(text.length(), start + expression.length());
    }

    public static int findStartIndex(String text, String expression) {
        return findStart(text, expression);
    }

    public static int findEndIndex(String text, String expression, int start) {
        return findEnd(text, expression, start);
    }

    /**
     * The title with the given [start, end) ranges (date, reminder and repeat expressions) cut
     * out and the rest trimmed. Ranges that are empty or do not fit the title are ignored, and
     * a title that would become empty is kept as it was.
     */
    public static String buildTitleSpans(String title, int[]... ranges) {
        if (title == null) {
            return null;
        }
        List<int[]> valid = new ArrayList<>();
        for (int[] range : ranges) {
            // Invalid ranges are skipped rather than throwing. Overlapping ranges are fine,
            // because a character inside any range is dropped.
            if (range != null && range.length >= 2 && range[0] >= 0 && range[0] < range[1]
                    && range[1] <= title.length()) {
                valid.add(range);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < title.length(); i++) {
            boolean removed = false;
            for (int[] range : valid) {
                if (i >= range[0] && i < range[1]) {
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                builder.append(title.charAt(i));
            }
        }
        // Only the ends are trimmed; inner spaces stay. "Call mom tomorrow 9am" with [9,17) and
        // [18,21) gives "Call mom". Cutting [5,8) alone leaves "Call  tomorrow 9am", with two
        // spaces.
        String result = builder.toString().trim();
        // When every character has been cut, the original title is returned rather than an empty
        // one.
        return result.isEmpty() ? title : result;
    }

    public static String buildTitle(String title, int[]... ranges) {
        return buildTitleSpans(title, ranges);
    }
}
