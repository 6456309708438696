package com.welrovel.todolist.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tells file kinds apart by their extension (image, audio, video, Office documents) and pasted
 * lines by their form (a markdown block, a bare link, a quote).
 */
public class FileTypeUtils {

    /**
     * The entries are lowercase because extension() lowercases before the lookup, so "PHOTO.JPG"
     * counts as an image.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "m4a", "amr", "ogg", "flac", "opus");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm", "flv", "wmv");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "csv");
    private static final List<String> WORD = Arrays.asList("doc", "docx");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx");

    private static final Pattern LINK = Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE);
    /**
     * This is anchored only at the start and used with find(), so only the beginning of the
     * trimmed line must fit. A table row is the exception: it must start with "|" and end with
     * "|". Bold text counts only when the line opens with it.
     */
    private static final Pattern MARKDOWN = Pattern.compile("^(#{1,6}\\s|[-*+]\\s|\\d+\\.\\s|```|- \\[[ xX]\\]\\s|\\|.*\\|\\s*$|(\\*\\*|__).+(\\*\\*|__))");

    private FileTypeUtils() {
    }

    private static String extension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // Only a dot after the last slash counts. "a.b/file" gives "", "x.tar.gz" gives "gz",
        // "name." gives "" and ".png" gives "png".
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static boolean isImage(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isAudio(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEO.contains(extension(path));
    }

    public static boolean isExcel(String path) {
        return EXCEL.contains(extension(path));
    }

    public static boolean isWord(String path) {
        return WORD.contains(extension(path));
    }

    public static boolean isPpt(String path) {
        return PPT.contains(extension(path));
    }

    /**
     * MIME type of the file by its extension, "*&#47;*" when unknown.
     */
    public static String getMimeType(File file) {
        // getName() drops the directories. An empty or unknown extension makes MimeTypeMap return
        // null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * True for a line that starts a markdown block (heading, list item, task item, code fence,
     * table row) or carries bold text.
     */
    public static boolean isMarkdown(String line) {
        // Trimming lets indented lines count.
        return line != null && MARKDOWN.matcher(line.trim()).find();
    }

    /**
     * True for a line that is nothing but a web link.
     */
    public static boolean isLink(String line) {
        // The whole trimmed line must match, and \S+ rules out any space inside the link.
        return line != null && LINK.matcher(line.trim()).matches();
    }

    /**
     * True for a markdown quote line ("&gt; text").
     */
    public static boolean isQuote(String line) {
        return line != null && line.trim().startsWith(">");
    }
}
