/*
 * Keeps one shared, lazily loaded list of named spoken time periods: ten built-in defaults
 * followed by any user-added ones. The list is stored as one Gson JSON string in SPUtils
 * preferences. Every reader calls ensureLoaded first, which builds the cache by laying saved
 * entries over the defaults. matchPeriodInText maps recognized text to a period,
 * buildNameAlternation turns user names into a regex fragment, and validateName checks a candidate
 * name against length, character, reserved-word and duplicate rules. setPeriods replaces the cache
 * and writes it back.
 */
package com.welrovel.todolist.recognize;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovel.todolist.entity.SpokenPeriod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 用户可编辑的自然语言时段
 */
public final class SpokenPeriodManager {

    /**
     * The whole list, built-in and custom entries alike, is saved under this single key.
     */
    private static final String PREF_KEY_PERIOD_TIMES = "spoken_period_times";
    public static final int MAX_PERIOD_COUNT = 20;
    /**
     * Both bounds apply to the trimmed name in validateName; buildNameAlternation also drops names
     * shorter than MIN_NAME_LENGTH.
     */
    public static final int MIN_NAME_LENGTH = 2;
    public static final int MAX_NAME_LENGTH = 10;

    private static final Gson GSON = new Gson();
    /**
     * validateName rejects any name that contains one of these as a substring, so "周会时间" fails on
     * "周".
     */
    private static final String[] RESERVED_WORDS = {
            "今天", "明天", "后天", "大后天",
            "昨天", "前天", "大前天",
            "今早", "今晚", "明早", "明晚", "后天一早",
            "周", "星期", "礼拜", "周末",
            "提醒", "之前", "以后"
    };
    /**
     * Matches any digit, either colon width, or one of 点时分秒, so clock-like names such as "8点段" are
     * refused.
     */
    private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[\\d:：点时分秒]");

    /**
     * Stays null until the first ensureLoaded call; setPeriods then replaces it exactly as given,
     * without merging the defaults back in.
     */
    private static List<SpokenPeriod> periods;

    private SpokenPeriodManager() {
    }

    public static List<SpokenPeriod> getPeriods() {
        ensureLoaded();
        return copyPeriods(periods);
    }

    public static void setPeriods(List<SpokenPeriod> list) {
        // Nothing is validated or merged here; the list as given becomes the cache and is
        // persisted at once.
        periods = copyPeriods(list);
        saveToPrefs();
    }

    public static SpokenPeriod findById(String id) {
        if (isBlank(id)) {
            return null;
        }
        ensureLoaded();
        // Returns the cached object itself rather than a copy, so changing it alters the cache
        // without saving.
        for (SpokenPeriod period : periods) {
            if (id.equals(period.getId())) {
                return period;
            }
        }
        return null;
    }

    /**
     * The first pass picks the longest configured name found in the text. With a custom "清晨段" (3
     * chars) and the built-in "清晨" (2 chars), the text "明天清晨段跑步" yields "清晨段". The strict > keeps
     * the earlier list entry on ties, so built-ins beat customs of equal length.
     */
    public static SpokenPeriod matchPeriodInText(String rawText) {
        if (isBlank(rawText)) {
            return null;
        }
        ensureLoaded();
        SpokenPeriod bestMatch = null;
        for (SpokenPeriod period : periods) {
            String name = period.getName();
            if (isBlank(name) || !rawText.contains(name)) {
                continue;
            }
            if (bestMatch == null || name.length() > bestMatch.getName().length()) {
                bestMatch = period;
            }
        }
        if (bestMatch != null) {
            return bestMatch;
        }
        // Keyword fallback runs only when no configured name matched, for example after a built-in
        // was renamed. It returns null if the target id is no longer in the list.
        if (rawText.contains("凌晨")) {
            return findById("dawn");
        }
        if (rawText.contains("清晨")) {
            return findById("early_dawn");
        }
        if (rawText.contains("黄昏")) {
            return findById("dusk");
        }
        if (rawText.contains("傍晚")) {
            return findById("sunset");
        }
        if (rawText.contains("上午")) {
            return findById("morning");
        }
        if (rawText.contains("中午") || rawText.contains("午间")) {
            return findById("noon");
        }
        if (rawText.contains("下午") || rawText.contains("午后")) {
            return findById("afternoon");
        }
        if (rawText.contains("深夜")) {
            return findById("late_night");
        }
        // Any text containing 早 ends here, so the 晚 branch below is reached only without 早; "早晚"
        // maps to early_morning.
        if (rawText.contains("一早")
                || rawText.contains("早上")
                || rawText.contains("早晨")
                || rawText.contains("早间")
                || rawText.contains("晨间")
                || rawText.contains("早")) {
            return findById("early_morning");
        }
        if (rawText.contains("晚上")
                || rawText.contains("晚间")
                || rawText.contains("夜里")
                || rawText.contains("夜间")
                || rawText.contains("晚")) {
            return findById("night");
        }
        return null;
    }

    /**
     * 文本中是否出现内置时段关键词
     */
    static boolean hasPeriodKeyword(String rawText) {
        if (isBlank(rawText)) {
            return false;
        }
        // Same words as the fallback chain in matchPeriodInText; 一早 needs no own check since it
        // contains 早. Custom names are not consulted.
        return rawText.contains("凌晨")
                || rawText.contains("清晨")
                || rawText.contains("黄昏")
                || rawText.contains("傍晚")
                || rawText.contains("上午")
                || rawText.contains("中午")
                || rawText.contains("午间")
                || rawText.contains("下午")
                || rawText.contains("午后")
                || rawText.contains("深夜")
                || rawText.contains("早上")
                || rawText.contains("早晨")
                || rawText.contains("早间")
                || rawText.contains("晨间")
                || rawText.contains("晚上")
                || rawText.contains("晚间")
                || rawText.contains("夜里")
                || rawText.contains("夜间")
                || rawText.contains("早")
                || rawText.contains("晚");
    }

    /**
     * Returns null when the name is acceptable, otherwise one code string. Checks run in a fixed
     * order and the first failure wins. For example, "8点跑" passes the length checks, then hits the
     * digit and returns "invalid". excludeId lets a period being renamed keep its own current
     * name.
     */
    public static String validateName(String name, String excludeId) {
        if (name == null) {
            return "empty";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "empty";
        }
        // Length counts UTF-16 chars, so each of these Chinese characters counts as one.
        if (trimmed.length() < MIN_NAME_LENGTH) {
            return "short";
        }
        if (trimmed.length() > MAX_NAME_LENGTH) {
            return "long";
        }
        if (INVALID_CHARS_PATTERN.matcher(trimmed).find()) {
            return "invalid";
        }
        for (String reserved : RESERVED_WORDS) {
            if (trimmed.contains(reserved)) {
                return "reserved";
            }
        }
        // The duplicate check compares the trimmed candidate exactly against stored names,
        // built-in ones included.
        ensureLoaded();
        for (SpokenPeriod period : periods) {
            if (excludeId != null && excludeId.equals(period.getId())) {
                continue;
            }
            if (trimmed.equals(period.getName())) {
                return "duplicate";
            }
        }
        return null;
    }

    /**
     * 构造用于正则匹配用户时段的交替字符串（name 长度 >= {@link #MIN_NAME_LENGTH} 且非内置时段词）
     */
    public static String buildNameAlternation() {
        // Example: names "晨练段" and "午休" give "\Q晨练段\E|\Q午休\E". An empty string comes back when no
        // name qualifies.
        ensureLoaded();
        List<String> names = new ArrayList<>();
        for (SpokenPeriod period : periods) {
            String name = period.getName();
            if (name == null) {
                continue;
            }
            String trimmed = name.trim();
            if (trimmed.length() < MIN_NAME_LENGTH) {
                continue;
            }
            // Default names and built-in synonyms are skipped, so the alternation holds only names
            // outside the built-in vocabulary.
            if (isBuiltInName(trimmed)) {
                continue;
            }
            names.add(trimmed);
        }
        if (names.isEmpty()) {
            return "";
        }
        // 长名优先，避免「清晨」抢先匹配导致「清晨段」无法匹配
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Collections.sort is stable, so names of equal length keep their list order.
                return Integer.compare(b.length(), a.length());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append('|');
            }
            // Quoting makes regex metacharacters in user names match literally.
            builder.append(Pattern.quote(names.get(i)));
        }
        return builder.toString();
    }

    private static boolean isBuiltInName(String name) {
        for (SpokenPeriod period : defaultPeriods()) {
            if (name.equals(period.getName())) {
                return true;
            }
        }
        return "早晨".equals(name)
                || "早间".equals(name)
                || "晨间".equals(name)
                || "午间".equals(name)
                || "午后".equals(name)
                || "晚间".equals(name)
                || "夜里".equals(name)
                || "夜间".equals(name);
    }

    /**
     * Counts the entries in the given list, not the cache, skipping nulls and anything flagged
     * built-in.
     */
    public static int countCustomPeriods(List<SpokenPeriod> list) {
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (SpokenPeriod period : list) {
            if (period != null && !period.isBuiltIn()) {
                count++;
            }
        }
        return count;
    }

    private static void ensureLoaded() {
        if (periods != null) {
            return;
        }
        // Runs once per process; with nothing saved, the cache is just the defaults.
        periods = mergeWithDefaults(loadSavedPeriods());
    }

    /**
     * An entry counts as built-in if it is flagged so or its id matches a default id, and the flag
     * is then forced to match. Built-ins come out in default order, with the saved version
     * replacing the default and a blank name restored from the default. A flagged entry with an
     * unknown id is kept in savedById but never looked up, so it is dropped. With duplicate ids,
     * the later entry wins. Custom entries follow in their saved order.
     */
    private static List<SpokenPeriod> mergeWithDefaults(List<SpokenPeriod> saved) {
        List<SpokenPeriod> defaults = defaultPeriods();
        Map<String, SpokenPeriod> savedById = new LinkedHashMap<>();
        List<SpokenPeriod> custom = new ArrayList<>();
        if (saved != null) {
            for (SpokenPeriod period : saved) {
                if (period == null || isBlank(period.getId())) {
                    continue;
                }
                normalizeTime(period);
                if (period.isBuiltIn() || findInList(defaults, period.getId()) != null) {
                    period.setBuiltIn(true);
                    savedById.put(period.getId(), period);
                } else {
                    period.setBuiltIn(false);
                    custom.add(period);
                }
            }
        }
        List<SpokenPeriod> result = new ArrayList<>();
        for (SpokenPeriod defaultPeriod : defaults) {
            SpokenPeriod savedPeriod = savedById.get(defaultPeriod.getId());
            if (savedPeriod != null) {
                if (isBlank(savedPeriod.getName())) {
                    savedPeriod.setName(defaultPeriod.getName());
                }
                result.add(savedPeriod);
            } else {
                result.add(defaultPeriod);
            }
        }
        result.addAll(custom);
        return result;
    }

    private static SpokenPeriod findInList(List<SpokenPeriod> list, String id) {
        for (SpokenPeriod period : list) {
            // Called only with the defaults list, whose ids are all non-null.
            if (period.getId().equals(id)) {
                return period;
            }
        }
        return null;
    }

    /**
     * A missing value or any parse failure returns null, which mergeWithDefaults treats as no
     * saved data.
     */
    private static List<SpokenPeriod> loadSavedPeriods() {
        try {
            String json = SPUtils.getInstance().getString(PREF_KEY_PERIOD_TIMES, "");
            if (isBlank(json)) {
                return null;
            }
            Type type = new TypeToken<List<SpokenPeriod>>() {}.getType();
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveToPrefs() {
        try {
            // Serializes the current cache; a failure is swallowed, and the in-memory change still
            // stands.
            SPUtils.getInstance().put(PREF_KEY_PERIOD_TIMES, GSON.toJson(periods));
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds fresh objects on each call, so mergeWithDefaults can place them in the cache without
     * sharing them between calls.
     */
    private static List<SpokenPeriod> defaultPeriods() {
        List<SpokenPeriod> list = new ArrayList<>();
        list.add(new SpokenPeriod("dawn", "凌晨", 4, 0, true));
        list.add(new SpokenPeriod("early_dawn", "清晨", 6, 0, true));
        list.add(new SpokenPeriod("early_morning", "早上", 8, 0, true));
        list.add(new SpokenPeriod("morning", "上午", 9, 0, true));
        list.add(new SpokenPeriod("noon", "中午", 12, 0, true));
        list.add(new SpokenPeriod("afternoon", "下午", 14, 0, true));
        list.add(new SpokenPeriod("sunset", "傍晚", 17, 0, true));
        list.add(new SpokenPeriod("dusk", "黄昏", 18, 0, true));
        list.add(new SpokenPeriod("night", "晚上", 20, 0, true));
        list.add(new SpokenPeriod("late_night", "深夜", 23, 0, true));
        return list;
    }

    private static List<SpokenPeriod> copyPeriods(List<SpokenPeriod> list) {
        List<SpokenPeriod> copy = new ArrayList<>();
        if (list == null) {
            return copy;
        }
        for (SpokenPeriod period : list) {
            if (period != null) {
                copy.add(period.copy());
            }
        }
        return copy;
    }

    /**
     * An out-of-range minute becomes 0 and an out-of-range hour becomes 12, so a saved 25:70 loads
     * as 12:00.
     */
    private static void normalizeTime(SpokenPeriod period) {
        int hour = period.getHour();
        int minute = period.getMinute();
        if (minute < 0 || minute > 59) {
            minute = 0;
        }
        if (hour < 0 || hour > 23) {
            hour = 12;
        }
        period.setHour(hour);
        period.setMinute(minute);
    }

    /**
     * Only null or "" count as blank; a whitespace-only string does not.
     */
    private static boolean isBlank(String text) {
        return text == null || text.isEmpty();
    }
}
