/*
 * Rewrites Chinese numerals that sit next to a time unit (or, for 两, anywhere) into Arabic digits,
 * and leaves numerals in weekday names and lunar-month dates as they are. normalize walks the
 * source once and gives each position to convertNumberAt; anything it does not consume is copied
 * through, with full-width colons turned into ASCII ones. The same pass builds an offsets table
 * from each normalized character back to its source index. mapRange and originalSubstring use that
 * table, and the source kept by the last normalize call, to turn spans found in the normalized
 * text back into source text.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites Chinese numerals that appear in time expressions as Arabic digits and keeps,
 * for every character of the result, its position in the source text.
 */
public class ChineseNumberNormalizer {

    private String source;
    private String normalized;
    /**
     * offsets[k] is the source index of normalized character k, with one extra last entry holding
     * the source length. Every digit produced from one numeral points at that numeral's first
     * source character.
     */
    private int[] offsets;

    /**
     * Returns -1 for any other character, including 十 and 廿, and callers treat that as "not a
     * single digit"; 二 and 两 both give 2.
     */
    public static int chineseDigitValue(char c) {
        switch (c) {
            case '零': return 0;
            case '一': return 1;
            case '二': case '两': return 2;
            case '三': return 3;
            case '四': return 4;
            case '五': return 5;
            case '六': return 6;
            case '七': return 7;
            case '八': return 8;
            case '九': return 9;
            default: return -1;
        }
    }

    /**
     * The bounds check lets callers probe one past the end of the string without guarding.
     */
    private boolean isDigitAt(String s, int i) {
        return i >= 0 && i < s.length() && Character.isDigit(s.charAt(i));
    }

    // Looks back up to four numeral characters for a lunar month marker.
    private boolean hasMonthBefore(String s, int idx) {
        for (int j = 1; j <= 4; j++) {
            int p = idx - j;
            if (p < 0) {
                break;
            }
            char ch = s.charAt(p);
            // Stops at the first character that is not 初, 十, 廿 or a Chinese digit, so in 正月十五 the
            // 十 finds the 月 one step back and is left alone.
            if (ch == '月') {
                return isMonthMarker(s, p);
            }
            if (ch == '初' || ch == '十' || ch == '廿' || chineseDigitValue(ch) >= 0) {
                continue;
            }
            break;
        }
        return false;
    }

    // True when the '月' at idx belongs to a lunar calendar date.
    private boolean isMonthMarker(String s, int idx) {
        if (idx < 0 || idx >= s.length() || s.charAt(idx) != '月') {
            return false;
        }
        // Checks run in this order: 正, 冬 or 腊 right before; otherwise skip back over the month
        // number (Chinese or Arabic digits) to look for 闰 or 农历; otherwise a 初 or 廿 right after.
        // For 八月十五 none of these hold, so the 月 counts as a calendar month.
        int p = idx - 1;
        if (p >= 0) {
            char prev = s.charAt(p);
            if (prev == '正' || prev == '冬' || prev == '腊') {
                return true;
            }
        }
        while (p >= 0) {
            char ch = s.charAt(p);
            if (chineseDigitValue(ch) >= 0 || ch == '十' || Character.isDigit(ch)) {
                p--;
                continue;
            }
            break;
        }
        if (p >= 0 && s.charAt(p) == '闰') {
            return true;
        }
        if (p >= 1 && s.charAt(p) == '历' && s.charAt(p - 1) == '农') {
            return true;
        }
        int after = idx + 1;
        if (after < s.length()) {
            char c = s.charAt(after);
            return c == '初' || c == '廿';
        }
        return false;
    }

    /**
     * Characters that let an adjacent numeral count as a time quantity; besides clock and calendar
     * units this includes 个, 期, 半 and 刻.
     */
    private boolean isTimeUnit(char c) {
        return c == '点' || c == '时' || c == '分' || c == '秒' || c == '月' || c == '日'
                || c == '号' || c == '年' || c == '天' || c == '周' || c == '刻'
                || c == '半' || c == '个' || c == '期';
    }

    /**
     * True when the numeral directly follows 周, 星期 or 礼拜, so 周三 keeps its 三 even though 周 is
     * itself a time unit.
     */
    private boolean isWeekdayContext(String s, int pos) {
        if (pos <= 0) {
            return false;
        }
        if (s.charAt(pos - 1) == '周') {
            return true;
        }
        if (pos >= 2 && s.startsWith("星期", pos - 2)) {
            return true;
        }
        if (pos >= 2 && s.startsWith("礼拜", pos - 2)) {
            return true;
        }
        return false;
    }

    /**
     * State is replaced on every call. Null or empty input yields "" with offsets {0}, so
     * mapRange(0, 0) still maps to [0, 0].
     */
    public String normalize(String src) {
        source = src;
        if (src == null || src.isEmpty()) {
            normalized = "";
            offsets = new int[]{0};
            return normalized;
        }
        StringBuilder sb = new StringBuilder();
        List<Integer> map = new ArrayList<>();
        int i = 0;
        while (i < src.length()) {
            int converted = convertNumberAt(src, i, sb, map);
            if (converted > 0) {
                i += converted;
                continue;
            }
            sb.append(normalizeColon(src.charAt(i)));
            map.add(i);
            i++;
        }
        // Adds the end entry so an end index equal to the normalized length maps to the source
        // end; for 十五号 the offsets become [0,0,2,3].
        map.add(src.length());
        normalized = sb.toString();
        offsets = new int[map.size()];
        for (int k = 0; k < map.size(); k++) {
            offsets[k] = map.get(k);
        }
        return normalized;
    }

    private char normalizeColon(char c) {
        return c == '：' ? ':' : c;
    }

    // Returns the number of source characters consumed, or 0 when nothing was converted.
    private int convertNumberAt(String s, int pos, StringBuilder sb, List<Integer> map) {
        char ch = s.charAt(pos);
        // A numeral directly after an Arabic digit in the source is never converted, so a mixed
        // form like 3十 stays as written.
        if (pos > 0 && Character.isDigit(s.charAt(pos - 1))) {
            return 0;
        }
        int v = chineseDigitValue(ch);

        // 十 alone is 10, and 十 followed by a digit is 10 plus that digit: 十五号 yields 15 and
        // consumes two characters.
        if (ch == '十') {
            if (hasMonthBefore(s, pos)) {
                return 0;
            }
            int n = 10;
            int consumed = 1;
            if (pos + 1 < s.length() && chineseDigitValue(s.charAt(pos + 1)) >= 0) {
                n = 10 + chineseDigitValue(s.charAt(pos + 1));
                consumed = 2;
            }
            int after = pos + consumed;
            if (after < s.length() && s.charAt(after) == '月' && isMonthMarker(s, after)) {
                return 0;
            }
            // Converts only with a time unit right after, or a time unit or 第 right before;
            // otherwise the numeral stays text. In 八月十五 the 十 passes because 月 precedes it.
            boolean ok = after < s.length() && isTimeUnit(s.charAt(after));
            if (!ok && pos > 0) {
                char prev = s.charAt(pos - 1);
                ok = isTimeUnit(prev) || prev == '第';
            }
            if (!ok) {
                return 0;
            }
            if (isDigitAt(s, after)) {
                return 0;
            }
            // Every output digit maps back to pos, so the whole converted number shares the source
            // start of the numeral.
            for (char d : String.valueOf(n).toCharArray()) {
                sb.append(d);
                map.add(pos);
            }
            return consumed;
        }

        // Tens form: a digit, then 十, then an optional units digit. 二十三点 yields 23, consumes three
        // characters and maps both digits to index 0.
        if (v >= 1 && v <= 9 && pos + 1 < s.length() && s.charAt(pos + 1) == '十') {
            if (hasMonthBefore(s, pos)) {
                return 0;
            }
            int n = v * 10;
            int consumed = 2;
            if (pos + 2 < s.length() && chineseDigitValue(s.charAt(pos + 2)) >= 0) {
                n += chineseDigitValue(s.charAt(pos + 2));
                consumed = 3;
            }
            int after = pos + consumed;
            boolean ok = after < s.length() && isTimeUnit(s.charAt(after));
            if (!ok && pos > 0) {
                char prev = s.charAt(pos - 1);
                ok = isTimeUnit(prev) || prev == '第';
            }
            if (!ok) {
                return 0;
            }
            if (isDigitAt(s, after)) {
                return 0;
            }
            for (char d : String.valueOf(n).toCharArray()) {
                sb.append(d);
                map.add(pos);
            }
            return consumed;
        }

        // Single digit, including 零 and 两. It needs a time unit or 小时 after it, a time unit before
        // it, or a 点零/时零 before it, as in 三点零五 → 3点05. 两 is converted with no context at all, so
        // 买两瓶 becomes 买2瓶.
        if (v >= 0) {
            if (hasMonthBefore(s, pos)) {
                return 0;
            }
            boolean ok = pos + 1 < s.length() && isTimeUnit(s.charAt(pos + 1));
            if (!ok && pos + 2 < s.length() && s.charAt(pos + 1) == '小' && s.charAt(pos + 2) == '时') {
                ok = true;
            }
            if (!ok && pos > 0 && isTimeUnit(s.charAt(pos - 1))) {
                ok = true;
            }
            if (!ok && pos >= 2 && s.charAt(pos - 1) == '零'
                    && (s.charAt(pos - 2) == '点' || s.charAt(pos - 2) == '时')) {
                ok = true;
            }
            if (!ok && ch == '两') {
                ok = true;
            }
            if (ok) {
                // The weekday, lunar-month and trailing-digit vetoes apply only after a match was
                // accepted, which is how 周三 survives despite its time-unit neighbour.
                if (isWeekdayContext(s, pos)) {
                    return 0;
                }
                if (pos + 1 < s.length() && s.charAt(pos + 1) == '月' && isMonthMarker(s, pos + 1)) {
                    return 0;
                }
                if (isDigitAt(s, pos + 1)) {
                    return 0;
                }
                sb.append((char) ('0' + v));
                map.add(pos);
                return 1;
            }
        }

        return 0;
    }

    public String getSource() {
        return source;
    }

    public String getNormalized() {
        return normalized;
    }

    /**
     * Relies on the source kept by the last normalize call, so normalize must have run first.
     */
    public String originalSubstring(int normStart, int normEnd) {
        int[] r = mapRange(normStart, normEnd);
        return source.substring(r[0], r[1]);
    }

    /**
     * Maps a half-open normalized span to source indexes. Any index at or past offsets.length maps
     * to the source length, and before any normalize call the indexes come back unchanged. For
     * 十五号, span [0,2) maps to [0,2), which covers 十五.
     */
    public int[] mapRange(int ns, int ne) {
        if (offsets == null) {
            return new int[]{ns, ne};
        }
        int s = ns < offsets.length ? offsets[ns] : source.length();
        int e = ne < offsets.length ? offsets[ne] : source.length();
        return new int[]{s, e};
    }

}
