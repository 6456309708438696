/*
 * Supplies the chart color groups stored through LitePal and keeps a cached copy of the group
 * picked by the calendar color setting. getColorGroups reads every group newest-first. Only when
 * the table is empty does it build five preset groups of ten colors each, save them and return
 * them. getCurrentColorGroup looks up the row whose id comes from
 * TaskConfigAction.getCalendarGroupColor once and keeps it in currentColorGroup. When no row
 * matches, it returns an unsaved fallback group instead.
 */
package com.welrovel.todolist.database.action;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ColorGroup;

import java.util.List;

import org.litepal.LitePal;

public class ColorGroupHelper {

    /**
     * Cache for getCurrentColorGroup. It stays null until a lookup finds a stored row, and setting
     * it back to null makes the next call read the group again from the configured id.
     */
    public static ColorGroup currentColorGroup;

    public static int colorGroupId;

    public static void saveColorGroup(ColorGroup colorGroup) {
        colorGroup.save();
    }

    /**
     * Only the row is removed. If this group is the one held in currentColorGroup, the cache still
     * returns it until it is reset.
     */
    public static void deleteColorGroup(ColorGroup colorGroup) {
        colorGroup.delete();
    }

    /**
     * Returns stored groups in descending id order. An empty table counts as first use: five
     * presets, each named from a string resource, are saved and appended to the query result. The
     * seeded list comes back in creation order, one to five, while later calls read the same rows
     * back through the descending query.
     */
    public static List<ColorGroup> getColorGroups() {
        List<ColorGroup> groups = LitePal.order("id desc").find(ColorGroup.class);
        // Any existing group skips seeding entirely. Deleting some presets leaves them gone while
        // at least one group remains, but deleting every group brings all five back on the next
        // call.
        if (!groups.isEmpty()) {
            return groups;
        }
        // 添加默认颜色组
        ColorGroup colorGroup1 = new ColorGroup(MyApplication.getInstance().getString(R.string.color_group_one));
        colorGroup1.addColor(ColorTemplate.rgb("#C9DABF"));
        colorGroup1.addColor(ColorTemplate.rgb("#9CA986"));
        colorGroup1.addColor(ColorTemplate.rgb("#5F6F65"));
        colorGroup1.addColor(ColorTemplate.rgb("#4C5A73"));
        colorGroup1.addColor(ColorTemplate.rgb("#A1B1CB"));
        colorGroup1.addColor(ColorTemplate.rgb("#7D91A6"));
        colorGroup1.addColor(ColorTemplate.rgb("#A390A2"));
        colorGroup1.addColor(ColorTemplate.rgb("#A98C7A"));
        colorGroup1.addColor(ColorTemplate.rgb("#B48494"));
        colorGroup1.addColor(ColorTemplate.rgb("#733E58"));
        // Each preset is saved as soon as its colors are added. If an earlier save succeeds and a
        // later step fails, the table is no longer empty, so the next call returns only the saved
        // groups and seeds nothing more.
        saveColorGroup(colorGroup1);
        groups.add(colorGroup1);

        ColorGroup colorGroup2 = new ColorGroup(MyApplication.getInstance().getString(R.string.color_group_two));
        colorGroup2.addColor(ColorTemplate.rgb("#E7C2DB"));
        colorGroup2.addColor(ColorTemplate.rgb("#CDA59D"));
        colorGroup2.addColor(ColorTemplate.rgb("#EC6C8B"));
        colorGroup2.addColor(ColorTemplate.rgb("#C37799"));
        colorGroup2.addColor(ColorTemplate.rgb("#EF8770"));
        colorGroup2.addColor(ColorTemplate.rgb("#A54B44"));
        colorGroup2.addColor(ColorTemplate.rgb("#9C593E"));
        colorGroup2.addColor(ColorTemplate.rgb("#A98C7A"));
        colorGroup2.addColor(ColorTemplate.rgb("#826859"));
        colorGroup2.addColor(ColorTemplate.rgb("#6B5449"));
        saveColorGroup(colorGroup2);
        groups.add(colorGroup2);

        ColorGroup colorGroup3 = new ColorGroup(MyApplication.getInstance().getString(R.string.color_group_three));
        colorGroup3.addColor(ColorTemplate.rgb("#9FB7B1"));
        colorGroup3.addColor(ColorTemplate.rgb("#848D70"));
        colorGroup3.addColor(ColorTemplate.rgb("#93665A"));
        colorGroup3.addColor(ColorTemplate.rgb("#A64D2D"));
        colorGroup3.addColor(ColorTemplate.rgb("#EDDA8A"));
        colorGroup3.addColor(ColorTemplate.rgb("#A9A8C2"));
        colorGroup3.addColor(ColorTemplate.rgb("#02865B"));
        colorGroup3.addColor(ColorTemplate.rgb("#994B42"));
        colorGroup3.addColor(ColorTemplate.rgb("#C49061"));
        colorGroup3.addColor(ColorTemplate.rgb("#346C9D"));
        saveColorGroup(colorGroup3);
        groups.add(colorGroup3);

        ColorGroup colorGroup4 = new ColorGroup(MyApplication.getInstance().getString(R.string.color_group_four));
        colorGroup4.addColor(ColorTemplate.rgb("#002FA7"));
        colorGroup4.addColor(ColorTemplate.rgb("#008C8C"));
        colorGroup4.addColor(ColorTemplate.rgb("#003153"));
        colorGroup4.addColor(ColorTemplate.rgb("#81D8CF"));
        colorGroup4.addColor(ColorTemplate.rgb("#B05923"));
        colorGroup4.addColor(ColorTemplate.rgb("#900021"));
        colorGroup4.addColor(ColorTemplate.rgb("#E60000"));
        colorGroup4.addColor(ColorTemplate.rgb("#FBD26A"));
        colorGroup4.addColor(ColorTemplate.rgb("#432913"));
        colorGroup4.addColor(ColorTemplate.rgb("#E85827"));
        saveColorGroup(colorGroup4);
        groups.add(colorGroup4);

        // The fifth preset holds the same ten colors, in the same order, as the fallback group
        // built in getCurrentColorGroup.
        ColorGroup colorGroup5 = new ColorGroup(MyApplication.getInstance().getString(R.string.color_group_five));
        colorGroup5.addColor(ColorTemplate.rgb("#BA5B49"));
        colorGroup5.addColor(ColorTemplate.rgb("#DC6B82"));
        colorGroup5.addColor(ColorTemplate.rgb("#FAC03D"));
        colorGroup5.addColor(ColorTemplate.rgb("#C67915"));
        colorGroup5.addColor(ColorTemplate.rgb("#B6A114"));
        colorGroup5.addColor(ColorTemplate.rgb("#9BBBAC"));
        colorGroup5.addColor(ColorTemplate.rgb("#ED7B59"));
        colorGroup5.addColor(ColorTemplate.rgb("#A86585"));
        colorGroup5.addColor(ColorTemplate.rgb("#78974B"));
        colorGroup5.addColor(ColorTemplate.rgb("#507047"));
        saveColorGroup(colorGroup5);
        groups.add(colorGroup5);

        return groups;
    }

    /**
     * Returns the cached group if there is one, otherwise the row whose id equals the calendar
     * group color setting. When that lookup finds nothing, a new fallback group is built on every
     * call, and because the cache stays null the database is queried again next time.
     */
    public static ColorGroup getCurrentColorGroup() {
        if (currentColorGroup == null) {
            currentColorGroup = LitePal.find(ColorGroup.class, TaskConfigAction.getCalendarGroupColor());
            if (currentColorGroup == null) {
                // 默认颜色组不缓存
                ColorGroup defaultGroup = new ColorGroup("东方色彩");
                defaultGroup.addColor(ColorTemplate.rgb("#BA5B49"));
                defaultGroup.addColor(ColorTemplate.rgb("#DC6B82"));
                defaultGroup.addColor(ColorTemplate.rgb("#FAC03D"));
                defaultGroup.addColor(ColorTemplate.rgb("#C67915"));
                defaultGroup.addColor(ColorTemplate.rgb("#B6A114"));
                defaultGroup.addColor(ColorTemplate.rgb("#9BBBAC"));
                defaultGroup.addColor(ColorTemplate.rgb("#ED7B59"));
                defaultGroup.addColor(ColorTemplate.rgb("#A86585"));
                defaultGroup.addColor(ColorTemplate.rgb("#78974B"));
                defaultGroup.addColor(ColorTemplate.rgb("#507047"));
                return defaultGroup;
            }
        }
        return currentColorGroup;
    }
}
