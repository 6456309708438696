/*
 * Manages the quick-action menu rows: seeding a default set of eleven, reading either the selected
 * ones or all of them, and mapping a type code back to its title. Titles come from string
 * resources through the application instance when the rows are built. Both readers seed the
 * defaults only when the table is empty, while the two insert helpers add single rows without
 * looking at what is already stored.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.QuickMenu;

import java.util.List;

import org.litepal.LitePal;

public class QuickMenuAction {

    /**
     * Adds the same row that seeding creates for type 10; no check is made for an existing one, so
     * calling it on a table that already holds it leaves two.
     */
    public static void insertDelayMenu() {
        QuickMenu delayMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.delay),
                "ic_quick_delay", "ic_touch_delay", false, 0, 10);
        delayMenu.save();
    }

    /**
     * Counterpart for type 11, also without a check for an existing row.
     */
    public static void insertGiveUpMenu() {
        QuickMenu giveUpMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.give_up),
                "ic_give_up", "ic_touch_give_up", false, 0, 11);
        giveUpMenu.save();
    }

    /**
     * Seeds the defaults when nothing is selected and the table is empty. When menus exist but
     * none is chosen, the empty selection is returned.
     */
    public static List<QuickMenu> getSelectedQuickMenus() {
        // The first query only decides whether seeding is needed; the second is required because
        // seeding changes the table. Results are ordered by position, largest first.
        List<QuickMenu> menus = LitePal.where("choice = 1").order("position desc").find(QuickMenu.class);
        if (menus.size() == 0 && LitePal.count(QuickMenu.class) == 0) {
            initDefaultQuickMenus();
        }
        return LitePal.where("choice = 1").order("position desc").find(QuickMenu.class);
    }

    /**
     * Maps codes 1 to 11, the last argument passed to each QuickMenu in initDefaultQuickMenus,
     * back to the same string resources; any other code, such as 0 or 12, yields null.
     */
    public static String getQuickMenuTitle(int type) {
        if (type == 1) {
            return MyApplication.getInstance().getString(R.string.date);
        }
        if (type == 2) {
            return MyApplication.getInstance().getString(R.string.absorbed);
        }
        if (type == 3) {
            return MyApplication.getInstance().getString(R.string.set_top);
        }
        if (type == 4) {
            return MyApplication.getInstance().getString(R.string.level);
        }
        if (type == 5) {
            return MyApplication.getInstance().getString(R.string.delete);
        }
        if (type == 6) {
            return MyApplication.getInstance().getString(R.string.tag);
        }
        if (type == 7) {
            return MyApplication.getInstance().getString(R.string.address);
        }
        if (type == 8) {
            return MyApplication.getInstance().getString(R.string.project);
        }
        if (type == 9) {
            return MyApplication.getInstance().getString(R.string.copy);
        }
        if (type == 10) {
            return MyApplication.getInstance().getString(R.string.delay);
        }
        if (type == 11) {
            return MyApplication.getInstance().getString(R.string.give_up);
        }
        return null;
    }

    public static List<QuickMenu> getAllQuickMenus() {
        // Seeds when the table is empty and then reads again, so the first call on an empty table
        // returns the eleven defaults.
        List<QuickMenu> menus = LitePal.findAll(QuickMenu.class);
        if (menus.size() == 0) {
            initDefaultQuickMenus();
        }
        return LitePal.findAll(QuickMenu.class);
    }

    /**
     * Saves eleven rows in the order of their codes, 1 to 11. The first five are built with true
     * and the numbers 5 down to 1, the other six with false and 0. A call on a seeded table adds a
     * second full set; the readers call it only when the table is empty.
     */
    public static void initDefaultQuickMenus() {
        // 日期
        QuickMenu dateMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.date),
                "ic_quick_menu_date", "ic_touch_date", true, 5, 1);
        dateMenu.save();

        // 专注
        QuickMenu absorbedMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.absorbed),
                "ic_absorbed_mode_one", "ic_touch_absorbed", true, 4, 2);
        absorbedMenu.save();

        // 置顶
        QuickMenu setTopMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.set_top),
                "ic_task_top", "ic_touch_top", true, 3, 3);
        setTopMenu.save();

        // 优先级
        QuickMenu levelMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.level),
                "ic_import_no", "ic_touch_attribute", true, 2, 4);
        levelMenu.save();

        // 删除
        QuickMenu deleteMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.delete),
                "ic_recycle_bin_delete", "ic_touch_delete", true, 1, 5);
        deleteMenu.save();

        // 标签
        QuickMenu tagMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.tag),
                "ic_add_tag", "ic_touch_tag", false, 0, 6);
        tagMenu.save();

        // 地点
        QuickMenu addressMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.address),
                "ic_task_address", "ic_touch_address", false, 0, 7);
        addressMenu.save();

        // 项目
        QuickMenu moveMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.project),
                "ic_batch_edit_project", "ic_touch_project", false, 0, 8);
        moveMenu.save();

        // 复制
        QuickMenu copyMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.copy),
                "ic_quick_menu_copy", "ic_touch_copy", false, 0, 9);
        copyMenu.save();

        // 推迟
        QuickMenu delayMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.delay),
                "ic_quick_delay", "ic_touch_delay", false, 0, 10);
        delayMenu.save();

        // 放弃
        QuickMenu giveUpMenu = new QuickMenu(MyApplication.getInstance().getString(R.string.give_up),
                "ic_give_up", "ic_touch_give_up", false, 0, 11);
        giveUpMenu.save();

    }

    public static void saveQuickMenu(QuickMenu quickMenu) {
        // Saves the object as given; LitePal inserts it when new and updates it when already
        // stored.
        quickMenu.save();
    }

    /**
     * The menus chosen for the quick menu, highest position first.
     */
    public static List<QuickMenu> getQuickMenuList() {
        return getSelectedQuickMenus();
    }

    /**
     * Upgrade step that adds the delay menu to an existing menu set.
     */
    public static void updateMenus() {
        insertDelayMenu();
    }

    /**
     * Upgrade step that adds the give-up menu to an existing menu set.
     */
    public static void addHistoryMenu() {
        insertGiveUpMenu();
    }
}
