/*
 * Wraps a single QuickMenu reference, stored as given and replaceable through setQuickMenu.
 */
package com.welrovel.todolist.entity;

import com.welrovel.todolist.database.entity.QuickMenu;

public class QuickMenuSet {

    private QuickMenu quickMenu;

    /**
     * The menu is not copied, so the caller and this wrapper share one object.
     */
    public QuickMenuSet(QuickMenu quickMenu) {
        this.quickMenu = quickMenu;
    }

    public QuickMenu getQuickMenu() {
        return quickMenu;
    }

    public void setQuickMenu(QuickMenu quickMenu) {
        this.quickMenu = quickMenu;
    }
}
