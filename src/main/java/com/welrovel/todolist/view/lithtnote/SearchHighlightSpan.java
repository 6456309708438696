/*
 * Background-colour span that marks search matches, using a fixed translucent highlight by default
 * or any colour the caller passes.
 */
package com.welrovel.todolist.view.lithtnote;

import android.text.style.BackgroundColorSpan;

/**
 * 搜索高亮样式
 */
public class SearchHighlightSpan extends BackgroundColorSpan {

    public static final int HIGHLIGHT_COLOR = 0x66FFEB3B; // 半透明黄色

    public SearchHighlightSpan() {
        super(HIGHLIGHT_COLOR);
    }

    public SearchHighlightSpan(int color) {
        super(color);
    }
}
