/*
 * Replacement for MarkdownIt (com.github.imcloudfloating.markdown), which is not served: written
 * from the app's own calls. The markdown to HTML converter of MarkdownIt.
 */
package com.github.imcloudfloating.markdown;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns markdown into an HTML page: headings, paragraphs, emphasis (bold, italic,
 * strikethrough), inline code and fenced code blocks, links and images, block quotes, bullet,
 * numbered and task lists (nested by indentation), tables and rules. Raw HTML in the markdown
 * is shown as text.
 */
final class MarkdownHtml {

    private static final Pattern FENCE = Pattern.compile("^\\s{0,3}(```|~~~).*$");
    private static final Pattern HEADING = Pattern.compile("^\\s{0,3}(#{1,6})(?:\\s+(.*?))?\\s*#*\\s*$");
    private static final Pattern RULE = Pattern.compile("^\\s{0,3}([-*_])(\\s*\\1){2,}\\s*$");
    private static final Pattern QUOTE = Pattern.compile("^\\s{0,3}>\\s?(.*)$");
    private static final Pattern ITEM = Pattern.compile("^(\\s*)([-*+]|(\\d{1,9})[.)])\\s+(.*)$");
    private static final Pattern TASK = Pattern.compile("^\\[([ xX])]\\s+(.*)$");
    private static final Pattern TABLE_RULE =
            Pattern.compile("^\\s*\\|?\\s*:?-+:?\\s*(\\|\\s*:?-+:?\\s*)*\\|?\\s*$");
    private static final Pattern CODE_SPAN = Pattern.compile("(`+)(.+?)\\1");
    private static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)]\\(\\s*(\\S+?)(?:\\s+&quot;.*?&quot;)?\\s*\\)");
    private static final Pattern LINK = Pattern.compile("\\[([^\\]]+)]\\(\\s*(\\S+?)(?:\\s+&quot;.*?&quot;)?\\s*\\)");
    private static final Pattern AUTO_LINK = Pattern.compile("&lt;((?:https?|mailto):[^\\s&]+)&gt;");
    private static final Pattern STASHED = Pattern.compile("\u0001(\\d+)\u0002");

    private MarkdownHtml() {
    }

    /**
     * The whole page: the converted markdown with light or dark colours on a transparent
     * background.
     */
    static String page(String markdown, boolean dark) {
        String text = dark ? "#E6E6E6" : "#222222";
        String muted = dark ? "#A0A0A0" : "#666666";
        String link = dark ? "#6EA8FE" : "#1A73E8";
        String code = dark ? "rgba(255,255,255,0.10)" : "rgba(0,0,0,0.06)";
        String line = dark ? "rgba(255,255,255,0.20)" : "rgba(0,0,0,0.15)";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                + "body{margin:0;padding:8px;background:transparent;color:" + text + ";"
                + "font-family:sans-serif;font-size:16px;line-height:1.6;word-wrap:break-word}"
                + "a{color:" + link + "}img{max-width:100%}"
                + "code{background:" + code + ";border-radius:3px;padding:1px 4px;font-family:monospace}"
                + "pre{background:" + code + ";border-radius:4px;padding:8px;overflow-x:auto}"
                + "pre code{background:none;padding:0}"
                + "blockquote{margin:0;padding:0 12px;border-left:4px solid " + line + ";color:" + muted + "}"
                + "table{border-collapse:collapse}th,td{border:1px solid " + line + ";padding:4px 8px}"
                + "hr{border:none;border-top:1px solid " + line + "}"
                + "li.task{list-style:none}li.task input{margin:0 6px 0 -20px}"
                + "</style></head><body>" + toHtml(markdown) + "</body></html>";
    }

    /**
     * The HTML of the markdown's blocks.
     */
    static String toHtml(String markdown) {
        String[] lines = markdown.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        StringBuilder html = new StringBuilder();
        List<String> paragraph = new ArrayList<>();
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            Matcher matcher;
            if (line.trim().isEmpty()) {
                flushParagraph(paragraph, html);
                i++;
            } else if ((matcher = FENCE.matcher(line)).matches()) {
                flushParagraph(paragraph, html);
                String fence = matcher.group(1);
                StringBuilder code = new StringBuilder();
                i++;
                while (i < lines.length && !lines[i].trim().startsWith(fence)) {
                    code.append(escape(lines[i])).append('\n');
                    i++;
                }
                html.append("<pre><code>").append(code).append("</code></pre>\n");
                i++;
            } else if ((matcher = HEADING.matcher(line)).matches()) {
                flushParagraph(paragraph, html);
                int level = matcher.group(1).length();
                String title = matcher.group(2) == null ? "" : matcher.group(2);
                html.append("<h").append(level).append('>').append(inline(title))
                        .append("</h").append(level).append(">\n");
                i++;
            } else if (RULE.matcher(line).matches()) {
                flushParagraph(paragraph, html);
                html.append("<hr>\n");
                i++;
            } else if (QUOTE.matcher(line).matches()) {
                flushParagraph(paragraph, html);
                StringBuilder quoted = new StringBuilder();
                while (i < lines.length && (matcher = QUOTE.matcher(lines[i])).matches()) {
                    quoted.append(matcher.group(1)).append('\n');
                    i++;
                }
                html.append("<blockquote>\n").append(toHtml(quoted.toString())).append("</blockquote>\n");
            } else if (line.contains("|") && i + 1 < lines.length && TABLE_RULE.matcher(lines[i + 1]).matches()) {
                flushParagraph(paragraph, html);
                i = table(lines, i, html);
            } else if (ITEM.matcher(line).matches()) {
                flushParagraph(paragraph, html);
                i = list(lines, i, html);
            } else {
                paragraph.add(line);
                i++;
            }
        }
        flushParagraph(paragraph, html);
        return html.toString();
    }

    private static void flushParagraph(List<String> paragraph, StringBuilder html) {
        if (!paragraph.isEmpty()) {
            html.append("<p>").append(inline(String.join("\n", paragraph).trim())).append("</p>\n");
            paragraph.clear();
        }
    }

    /**
     * Writes the table that starts at the header line and returns the index after it.
     */
    private static int table(String[] lines, int start, StringBuilder html) {
        html.append("<table>\n<thead><tr>");
        for (String cell : cells(lines[start])) {
            html.append("<th>").append(inline(cell)).append("</th>");
        }
        html.append("</tr></thead>\n<tbody>\n");
        int i = start + 2;
        while (i < lines.length && lines[i].contains("|") && !lines[i].trim().isEmpty()) {
            html.append("<tr>");
            for (String cell : cells(lines[i])) {
                html.append("<td>").append(inline(cell)).append("</td>");
            }
            html.append("</tr>\n");
            i++;
        }
        html.append("</tbody>\n</table>\n");
        return i;
    }

    private static List<String> cells(String row) {
        String trimmed = row.trim();
        if (trimmed.startsWith("|")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("|")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        List<String> cells = new ArrayList<>();
        for (String cell : trimmed.split("\\|", -1)) {
            cells.add(cell.trim());
        }
        return cells;
    }

    /**
     * Writes the list (with the lists nested in it) that starts at the given line and returns
     * the index after it. A deeper indentation opens a nested list; other lines continue the
     * item above; the list ends at a blank line not followed by an item or an indented line,
     * or at another block.
     */
    private static int list(String[] lines, int start, StringBuilder html) {
        List<int[]> open = new ArrayList<>(); // per open list: indentation, 1 if numbered
        int i = start;
        while (i < lines.length) {
            String line = lines[i];
            Matcher item = ITEM.matcher(line);
            if (line.trim().isEmpty()) {
                int next = i + 1;
                while (next < lines.length && lines[next].trim().isEmpty()) {
                    next++;
                }
                if (next < lines.length && (ITEM.matcher(lines[next]).matches()
                        || lines[next].startsWith("  ") || lines[next].startsWith("\t"))) {
                    i = next;
                    continue;
                }
                break;
            }
            if (!item.matches() || RULE.matcher(line).matches()) {
                if (FENCE.matcher(line).matches() || HEADING.matcher(line).matches()
                        || QUOTE.matcher(line).matches() || RULE.matcher(line).matches()) {
                    break;
                }
                html.append('\n').append(inline(line.trim()));
                i++;
                continue;
            }
            int indent = item.group(1).replace("\t", "    ").length();
            int numbered = item.group(3) != null ? 1 : 0;
            while (!open.isEmpty() && open.get(open.size() - 1)[0] > indent) {
                closeList(open, html);
            }
            int[] top = open.isEmpty() ? null : open.get(open.size() - 1);
            if (top != null && top[0] == indent && top[1] != numbered) {
                closeList(open, html);
                top = open.isEmpty() ? null : open.get(open.size() - 1);
            }
            if (top == null || indent > top[0]) {
                if (numbered == 1) {
                    int first = Integer.parseInt(item.group(3));
                    html.append(first == 1 ? "<ol>\n" : "<ol start=\"" + first + "\">\n");
                } else {
                    html.append("<ul>\n");
                }
                open.add(new int[]{indent, numbered});
            } else {
                html.append("</li>\n");
            }
            String content = item.group(4);
            Matcher task = TASK.matcher(content);
            if (task.matches()) {
                boolean done = !" ".equals(task.group(1));
                html.append("<li class=\"task\"><input type=\"checkbox\" disabled")
                        .append(done ? " checked" : "").append('>').append(inline(task.group(2)));
            } else {
                html.append("<li>").append(inline(content));
            }
            i++;
        }
        while (!open.isEmpty()) {
            closeList(open, html);
        }
        return i;
    }

    private static void closeList(List<int[]> open, StringBuilder html) {
        int[] list = open.remove(open.size() - 1);
        html.append("</li>\n").append(list[1] == 1 ? "</ol>\n" : "</ul>\n");
    }

    /**
     * The HTML of a line's inline markdown. Code spans, links and images are set aside first,
     * so that the emphasis marks inside urls and code stay as they are.
     */
    static String inline(String text) {
        List<String> stash = new ArrayList<>();
        StringBuilder out = new StringBuilder();
        Matcher matcher = CODE_SPAN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            out.append(escape(text.substring(last, matcher.start())));
            out.append(stash(stash, "<code>" + escape(matcher.group(2).trim()) + "</code>"));
            last = matcher.end();
        }
        out.append(escape(text.substring(last)));
        String html = out.toString();

        html = replace(IMAGE, html, m -> stash(stash, "<img src=\"" + m.group(2) + "\" alt=\"" + m.group(1) + "\">"));
        html = replace(LINK, html, m -> stash(stash, "<a href=\"" + m.group(2) + "\">" + emphasis(m.group(1)) + "</a>"));
        html = replace(AUTO_LINK, html, m -> stash(stash, "<a href=\"" + m.group(1) + "\">" + m.group(1) + "</a>"));
        html = emphasis(html);
        html = html.replaceAll("(?: {2,}|\\\\)\n", "<br>\n");
        // Set-aside parts may hold others (a link's text with code), so restore until none is left.
        while (STASHED.matcher(html).find()) {
            html = replace(STASHED, html, m -> stash.get(Integer.parseInt(m.group(1))));
        }
        return html;
    }

    private static String emphasis(String html) {
        html = html.replaceAll("\\*\\*(?=\\S)(.+?)(?<=\\S)\\*\\*", "<strong>$1</strong>");
        html = html.replaceAll("(?<![\\w])__(?=\\S)(.+?)(?<=\\S)__(?![\\w])", "<strong>$1</strong>");
        html = html.replaceAll("\\*(?=\\S)(.+?)(?<=\\S)\\*", "<em>$1</em>");
        html = html.replaceAll("(?<![\\w])_(?=\\S)(.+?)(?<=\\S)_(?![\\w])", "<em>$1</em>");
        return html.replaceAll("~~(?=\\S)(.+?)(?<=\\S)~~", "<del>$1</del>");
    }

    private static String stash(List<String> stash, String html) {
        stash.add(html);
        return "\u0001" + (stash.size() - 1) + "\u0002";
    }

    private static String replace(Pattern pattern, String text, Function<Matcher, String> replacement) {
        Matcher matcher = pattern.matcher(text);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            out.append(text, last, matcher.start()).append(replacement.apply(matcher));
            last = matcher.end();
        }
        return out.append(text.substring(last)).toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
