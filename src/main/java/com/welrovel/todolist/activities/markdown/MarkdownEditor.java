/*
 * Edits the EditText's text in place through its Editable and reads the selection fresh on every
 * call, so it keeps no state beyond the references set in the constructor. Inline actions go
 * through toggleWrap. Line actions go through insertHeading or insertLinePrefix, which both find
 * the line with lineStart. Block actions go through insertBlock or insertCodeBlock, which use
 * needsNewLineBefore so a block never starts mid-line. selectionStart and selectionEnd order and
 * clamp the two ends, so a backwards selection, or a -1 from a field without a cursor, still
 * yields 0 ≤ start ≤ end.
 */
package com.welrovel.todolist.activities.markdown;

import android.text.Editable;
import android.widget.EditText;

/**
 * Writes Markdown syntax into the editor of MarkdownEditActivity: it wraps the selected text in
 * inline marks (bold, italic, strikethrough, inline code), puts block prefixes before the current
 * line (headings, quote, lists) and inserts whole blocks (rule, link, image, table, code block) at
 * the cursor. Without a selection an inline mark is inserted empty with the cursor inside it.
 */
public class MarkdownEditor {

    private final MarkdownEditActivity activity;
    private final EditText editText;

    public MarkdownEditor(MarkdownEditActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void insertBold() {
        toggleWrap("**");
    }

    public void toggleItalic() {
        toggleWrap("*");
    }

    public void toggleStrikethrough() {
        toggleWrap("~~");
    }

    public void insertInlineCode() {
        toggleWrap("`");
    }

    /**
     * Level 1 to 4: "# " to "#### " before the current line, replacing a heading mark it has.
     */
    public void insertHeading(int level) {
        // The mark is level '#' characters and a space. For level 3 it is "### ".
        StringBuilder mark = new StringBuilder();
        for (int i = 0; i < level; i++) {
            mark.append('#');
        }
        mark.append(' ');
        Editable text = editText.getText();
        int lineStart = lineStart();
        // Scans the run of '#' at the line start, then takes one following space only if at least
        // one '#' was found. So "## Title" at level 3 becomes "### Title", and a line without a
        // mark gets the mark in front because the replaced range is empty.
        int end = lineStart;
        while (end < text.length() && text.charAt(end) == '#') {
            end++;
        }
        if (end > lineStart && end < text.length() && text.charAt(end) == ' ') {
            end++;
        }
        text.replace(lineStart, end, mark);
    }

    public void insertQuote() {
        insertLinePrefix("> ");
    }

    public void insertUnorderedList() {
        insertLinePrefix("- ");
    }

    public void insertOrderedList() {
        insertLinePrefix("1. ");
    }

    public void insertHorizontalRule() {
        insertBlock("---");
    }

    /**
     * Inserts "[text](https://)", the selected text becoming the link's text.
     */
    public void insertLink() {
        int start = selectionStart();
        int end = selectionEnd();
        String selected = editText.getText().subSequence(start, end).toString();
        // With "abc" selected at offset 10 the link is 15 characters long. An empty selection puts
        // the cursor at 11, between the brackets. Otherwise the cursor goes to 24, just before the
        // closing parenthesis.
        String link = "[" + selected + "](https://)";
        editText.getText().replace(start, end, link);
        // The cursor goes where the text is still missing, or else into the address.
        int cursor = selected.isEmpty() ? start + 1 : start + link.length() - 1;
        editText.setSelection(cursor);
    }

    public void insertImagePlaceholder() {
        int start = selectionStart();
        String image = "![](https://)";
        editText.getText().replace(start, selectionEnd(), image);
        // Any selected text is replaced, not kept. The cursor lands at length 13 minus 1, before
        // the closing parenthesis.
        editText.setSelection(start + image.length() - 1);
    }

    /**
     * A table with a header row and rows - 1 body rows of the given number of columns.
     */
    public void insertTable(int rows, int columns) {
        // Zero or negative sizes insert nothing.
        if (rows <= 0 || columns <= 0) {
            return;
        }
        StringBuilder table = new StringBuilder();
        // The separator row of " --- |" cells follows only the first row. So rows 2 and columns 2
        // give "|   |   |", "| --- | --- |" and "|   |   |".
        for (int r = 0; r < rows; r++) {
            table.append('|');
            for (int c = 0; c < columns; c++) {
                table.append("   |");
            }
            table.append('\n');
            if (r == 0) {
                table.append('|');
                for (int c = 0; c < columns; c++) {
                    table.append(" --- |");
                }
                table.append('\n');
            }
        }
        // trim drops the final newline, which insertBlock adds back.
        insertBlock(table.toString().trim());
    }

    public void insertCodeBlock() {
        int start = selectionStart();
        int end = selectionEnd();
        String selected = editText.getText().subSequence(start, end).toString();
        // The opening fence goes on a fresh line when the cursor is mid-line. The closing fence
        // always gets its own line, even when the selection already ends with a newline.
        String prefix = needsNewLineBefore(start) ? "\n```\n" : "```\n";
        String block = prefix + selected + "\n```\n";
        editText.getText().replace(start, end, block);
        // The cursor ends right after the selected text, before the newline that precedes the
        // closing fence. With nothing selected it sits on the empty line between the fences.
        editText.setSelection(start + prefix.length() + selected.length());
    }

    /**
     * Removes the mark around the selection when it is there, else wraps the selection in it.
     */
    private void toggleWrap(String mark) {
        Editable text = editText.getText();
        int start = selectionStart();
        int end = selectionEnd();
        int m = mark.length();
        // Unwrapping needs the mark directly outside the selection on both sides. For the single
        // "*", the runs of stars counted outward must also be odd. A selection inside "**x**" (run
        // 2) is therefore wrapped in italic rather than losing one star, while "***x***" (run 3)
        // is unwrapped.
        if (start >= m && end + m <= text.length()
                && text.subSequence(start - m, start).toString().equals(mark)
                && text.subSequence(end, end + m).toString().equals(mark)
                && (!mark.equals("*") || (countRun(text, start - 1, -1, '*') % 2 == 1
                        && countRun(text, end, 1, '*') % 2 == 1))) {
            // The closing mark is deleted first so that start still points at the same text.
            // Deleting the front first would shift end by m.
            text.delete(end, end + m);
            text.delete(start - m, start);
            editText.setSelection(start - m, end - m);
            return;
        }
        // Inserting at end before start keeps start valid. The selection then moves by m to cover
        // the same text. With no selection the cursor lands between the two marks.
        text.insert(end, mark);
        text.insert(start, mark);
        editText.setSelection(start + m, end + m);
    }

    /**
     * Counts consecutive c characters from position, moving by step (-1 leftward, 1 rightward). It
     * stops at either end of the text, so a position outside the text counts 0.
     */
    private static int countRun(CharSequence text, int position, int step, char c) {
        int count = 0;
        while (position >= 0 && position < text.length() && text.charAt(position) == c) {
            count++;
            position += step;
        }
        return count;
    }

    /**
     * Removes the prefix if the line already starts with it, otherwise inserts it. A different
     * prefix is not replaced, so "- " on a "> quote" line yields "- > quote".
     */
    private void insertLinePrefix(String prefix) {
        Editable text = editText.getText();
        int lineStart = lineStart();
        if (text.length() >= lineStart + prefix.length()
                && text.subSequence(lineStart, lineStart + prefix.length()).toString().equals(prefix)) {
            text.delete(lineStart, lineStart + prefix.length());
        } else {
            text.insert(lineStart, prefix);
        }
    }

    /**
     * Inserts the block on lines of its own at the cursor, the cursor ending after it.
     */
    private void insertBlock(String block) {
        int start = selectionStart();
        int end = selectionEnd();
        // At offset 0, or right after a newline, no leading newline is added. The trailing newline
        // leaves the cursor at the start of the next line.
        String prefix = needsNewLineBefore(start) ? "\n" : "";
        String insert = prefix + block + "\n";
        editText.getText().replace(start, end, insert);
        editText.setSelection(start + insert.length());
    }

    private boolean needsNewLineBefore(int position) {
        return position > 0 && editText.getText().charAt(position - 1) != '\n';
    }

    /**
     * Walks back from the selection start to just after the previous newline, or to 0.
     */
    private int lineStart() {
        Editable text = editText.getText();
        int position = selectionStart();
        while (position > 0 && text.charAt(position - 1) != '\n') {
            position--;
        }
        return position;
    }

    private int selectionStart() {
        return Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
    }

    private int selectionEnd() {
        return Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
    }
}
