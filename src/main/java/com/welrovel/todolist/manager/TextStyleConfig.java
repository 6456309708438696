/*
 * Holds the integer codes, text sizes and colour and style lists used by the rich-text formatting
 * options. Style codes 1–6, alignment and indent codes 20–24 and the sentinels −1 and −2 sit in
 * separate ranges, so a value's kind is clear from the number alone. The TextStyle lists pair a
 * code with a label and an icon name. Labels are read through MyApplication.getInstance() when the
 * class is first loaded, so they stay in the language that was current at that moment.
 */
package com.welrovel.todolist.manager;

import android.graphics.Color;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.entity.TextStyle;

import java.util.Arrays;
import java.util.List;

/**
 * The lists below come from Arrays.asList, so their sizes are fixed. textColors and
 * highlightColors are not final and can be reassigned. LIST_STYLES and ALIGN_STYLES are the same
 * list objects as listStyles and alignStyles, not copies.
 */
public class TextStyleConfig {

    /**
     * Negative sentinels lie outside every real code range, and STYLE_UNSET stays distinct from
     * STYLE_NONE.
     */
    public static final int STYLE_NONE = -1;
    public static final int STYLE_UNSET = -2;
    // 普通
    public static final int STYLE_NORMAL = 1;
    // 待办
    public static final int STYLE_CHECK = 2;
    // 序号
    public static final int STYLE_NUMBER = 3;
    // 列表
    public static final int STYLE_BULLET = 4;
    // 引用
    public static final int STYLE_QUOTE = 5;
    // 标题
    public static final int STYLE_HEADING = 6;
    
    // 左对齐、居中、右对齐
    public static final int ALIGN_LEFT = 20;
    /**
     * Alignment and indent codes share the 20–24 range, apart from the style codes 1–6.
     */
    public static final int ALIGN_CENTER = 21;
    public static final int ALIGN_RIGHT = 22;

    // 左缩进、右缩进
    public static final int INDENT_LEFT = 23;
    public static final int INDENT_RIGHT = 24;

    // 常用字体颜色
    public static List<Integer> textColors = Arrays.asList(
            // 黑灰白
            Color.BLACK, Color.GRAY, Color.LTGRAY,
            0xFF8B864E,
            0xFFC76114,
            0xFF9933FA,
            Color.RED, 0xFFFF6347, 0xFFFFC0CB, 0xFF228B22, Color.GREEN, 0xFF40E0D0,
            Color.BLUE,
            0xFF5E8AC6,
            0xFF3FBCEF,
            0xFFFF9912,
            0xFFFFD700,
            Color.YELLOW
    );

    // 高亮颜色
    public static List<Integer> highlightColors = Arrays.asList(
            // 淡黄
            0xFFFFEB3B,
            // 淡灰
            Color.LTGRAY,
            // 淡红
            0xFFFE8B8B,
            // 绿色
            Color.GREEN,
            // 淡蓝
            0xFF80DAFE,
            // 橙色
            0xFFFDB75A
    );

    // 列表类型
    public final static List<TextStyle> listStyles = Arrays.asList(
            new TextStyle(STYLE_CHECK, MyApplication.getInstance().getString(R.string.project), "ic_format_check"),
            new TextStyle(STYLE_NUMBER, MyApplication.getInstance().getString(R.string.serial_number), "ic_format_number"),
            new TextStyle(STYLE_BULLET, MyApplication.getInstance().getString(R.string.list), "ic_format_bullet"),
            new TextStyle(STYLE_QUOTE, MyApplication.getInstance().getString(R.string.quote), "ic_format_quote")
    );

    // 对齐类型
    public final static List<TextStyle> alignStyles = Arrays.asList(
            new TextStyle(ALIGN_LEFT, MyApplication.getInstance().getString(R.string.align_left), "ic_align_left"),
            new TextStyle(ALIGN_CENTER, MyApplication.getInstance().getString(R.string.align_center), "ic_align_center"),
            new TextStyle(ALIGN_RIGHT, MyApplication.getInstance().getString(R.string.align_right), "ic_align_right"),
            new TextStyle(INDENT_LEFT, MyApplication.getInstance().getString(R.string.indent_left), "ic_indent_left"),
            new TextStyle(INDENT_RIGHT, MyApplication.getInstance().getString(R.string.indent_right), "ic_indent_right")
    );

    public static final int TEXT_SIZE_SMALL = 11;
    public static final int TEXT_SIZE_NORMAL = 15;
    public static final int TEXT_SIZE_LARGE = 18;
    /**
     * Has the same value, 11, as TEXT_SIZE_SMALL.
     */
    public static final int STYLE_TEXT_SIZE = 11;
    public static final int TEXT_SIZE_HUGE = 22;

    /**
     * 列表类型，同 {@link #listStyles}
     */
    public final static List<TextStyle> LIST_STYLES = listStyles;

    /**
     * 对齐类型，同 {@link #alignStyles}
     */
    public final static List<TextStyle> ALIGN_STYLES = alignStyles;
}
