/*
 * Cuts recognized time spans out of a sentence and tidies what remains, usually leaving the task
 * content. Segments are sorted, merged, then skipped while the rest is copied, and regex passes
 * clean up the edges. The original text comes back when confidence is below 0.6 or nothing would
 * be left.
 */
package com.welrovel.todolist.recognize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.TimeSegment;

public class TimeRangeRemover {

    /**
     * 从原文中删除所有时间片段，并整理剩余文本
     */
    public String removeRangesAndTidy(String text, List<TimeSegment> 
                                              ranges, float pureTimeConfidence) {

        if (text == null || text.isEmpty() || ranges == null || ranges.isEmpty()) {
            return text;
        }

        // 低置信时保守保留原文
        if (pureTimeConfidence < 0.6F) {
            return text;
        }

        // 1. 按 startIndex 排序
        List<TimeSegment> sortedRanges = new ArrayList<>(ranges);
        // Sorting a copy leaves the caller's list order untouched.
        Collections.sort(sortedRanges, Comparator.comparingInt(TimeSegment::getStartIndex));

        // 2. 合并重叠或相邻的片段
        List<int[]> mergedRanges = new ArrayList<>();
        for (TimeSegment range : sortedRanges) {
            if (!range.isValid()) {
                continue;
            }
            int start = range.getStartIndex();
            int end = range.getEndIndex();
            // 如果列表不为空 且 当前片段起始 <= 上一个片段的结束（重叠或相邻）
            if (!mergedRanges.isEmpty()) {
                int[] last = mergedRanges.get(mergedRanges.size() - 1);
                // End indices are exclusive, as the append calls show, so touching spans merge
                // too: [2,5) and [5,8) become [2,8).
                if (start <= last[1]) {
                    // 合并：更新结束位置为较大的值
                    last[1] = Math.max(last[1], end);
                    continue; // 不新增片段，直接继续
                }
            }
            mergedRanges.add(new int[]{start, end});
        }

        // 3. 删除时间片段，逐段复制剩余文本
        StringBuilder result = new StringBuilder();
        int currentIndex = 0; // 当前已复制到的索引

        for (int[] range : mergedRanges) {
            int start = range[0];

            // 如果当前片段之前有未复制的内容，复制它
            if (start > currentIndex) {
                result.append(text, currentIndex, start);
            }

            currentIndex = range[1]; // 跳过整个时间片段
        }

        // 复制最后一个时间片段之后的剩余内容
        if (currentIndex < text.length()) {
            // Example: "明天下午三点，开会" with the time span cut out leaves "，开会". The
            // leading-punctuation pass then gives "开会". Runs of two or more commas collapse to one
            // full-width comma, and a leading 的 or 了 is removed.
            result.append(text, currentIndex, text.length());
        }

        // 4. 整理标点和空格
        String tidy = result.toString().trim();

        // 开头标点（全角 + 半角）
        tidy = tidy.replaceAll("^[，,、；;：:。.!！?？\\s]+", "");

        // 结尾标点（全角 + 半角）
        tidy = tidy.replaceAll("[，,、；;：:。.!！?？\\s]+$", "");

        // 连续的顿号和逗号（必须 2 个及以上才合并）
        tidy = tidy.replaceAll("[，,、]{2,}", "，");

        // 虚词残留处理
        tidy = tidy.replaceAll("^[的了]+", "").trim();

        // 如果结果为空则返回原文
        return tidy.isEmpty() ? text : tidy;
    }
}
