package com.welrovel.todolist.utils.recycler;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Indent of a child task row under its parent in the task lists.
 */
public class RecyclerIndent {

    /**
     * Extra left margin of each child level, the same 25dp step as the swipe lists use.
     */
    public static final int CHILD_MARGIN = ConvertUtils.dp2px(25);

    /**
     * Not instantiable. CHILD_MARGIN is computed once, with the display density at class loading.
     */
    private RecyclerIndent() {
    }
}
