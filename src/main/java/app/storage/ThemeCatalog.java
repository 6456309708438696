/*
 * Builds five fixed theme lists when the class is first loaded, taking display names from string
 * resources. It groups them, in order, in themeGroups and keeps an empty, growable customThemes
 * list beside them. isSeasonalOrDarkTheme compares the key held by ThemeManager against five of
 * the keys defined here, so renaming one of those keys in a list needs the same change in that
 * method.
 */
package app.storage;

import theme.ThemeManager;

import com.welrovel.todolist.MyApplication;
import com.welrovel.todolist.R;
import com.welrovel.todolist.database.entity.ThemeChild;
import com.welrovel.todolist.entity.ThemeParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主题目录数据和当前主题类型判断
 */
public class ThemeCatalog {

    /**
     * Starts empty and, unlike the other lists, is a growable ArrayList. It is public and is not
     * part of themeGroups, so entries added to it appear in no group.
     */
    public static final List<ThemeChild> customThemes = new ArrayList<>();

    /**
     * Every list below is built during class initialization by calling getString on
     * MyApplication.getInstance(), so that instance must be ready before any member of this class
     * is first touched. Arrays.asList gives fixed-size lists: set works, but add or remove throws
     * UnsupportedOperationException.
     */
    private static final List<ThemeChild> seasonThemes = Arrays.asList(
            new ThemeChild("bg_main_spring", MyApplication.getInstance().getString(R.string.theme_spring_name), "spring", -284494, true),
            new ThemeChild("bg_main_summer", MyApplication.getInstance().getString(R.string.theme_summer_name), "summer", -12139563, true),
            new ThemeChild("bg_main_autumn", MyApplication.getInstance().getString(R.string.theme_autumn_name), "autumn", -1264319, true),
            new ThemeChild("bg_main_winter", MyApplication.getInstance().getString(R.string.theme_winter_name), "winter", -10052685, true)
    );

    /**
     * These entries and the seasonThemes entries use the five-argument constructor, which takes an
     * extra leading name string; the remaining lists use the four-argument form. The "darkDefault"
     * entry carries the same int as the pure color "default" entry.
     */
    private static final List<ThemeChild> darkThemes = Arrays.asList(
            new ThemeChild("ic_my_bg_night", MyApplication.getInstance().getString(R.string.theme_dark_name), "darkDefault", -11035399, false),
            new ThemeChild("bg_main_night", MyApplication.getInstance().getString(R.string.theme_firefly_name), "darkFirefly", -15627144, true)
    );

    private static final List<ThemeChild> pureColorThemes = Arrays.asList(
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_blue), "default", -11035399, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_green), "green", -12014701, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_red), "red", -1029538, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_yellow), "yellow", -213734, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_orange), "orange", -825288, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_purple), "purple", -7517253, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_black), "black", -16777216, false),
            new ThemeChild(MyApplication.getInstance().getString(R.string.theme_grey), "grey", -4342080, false)
    );

    /**
     * All twelve entries share one display string and differ only in key and int value, so only
     * the key tells them apart; the same holds for dunhuangThemes.
     */
    private static final List<ThemeChild> morandiThemes = Arrays.asList(
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiOne", -8415314, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiTwo", -6707776, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiThree", -4470052, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiFour", -3753325, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiFive", -3290966, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiSix", -1449512, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiSeven", -2636071, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiEight", -1913136, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiNine", -1976613, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiTen", -5851230, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiEleven", -4211032, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.morandi), "morandiTwelve", -2828849, true)
    );

    private static final List<ThemeChild> dunhuangThemes = Arrays.asList(
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangOne", -7129046, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangTwo", -3524551, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangThree", -3511240, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangFour", -8795995, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangFive", -8682437, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangSix", -8876950, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangSeven", -12875911, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangEight", -6456696, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangNine", -5598860, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangTen", -3231069, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangEleven", -6644069, true),
            new ThemeChild(MyApplication.getInstance().getString(R.string.dunhuang), "dunhuangTwelve", -13475189, true)
    );

    /**
     * Groups appear in this order: dark, season, pure color, Morandi, Dunhuang. Each group is
     * built by passing one of the lists above straight to ThemeParent along with three booleans
     * that differ from group to group.
     */
    public static final List<ThemeParent> themeGroups = Arrays.asList(
            new ThemeParent(MyApplication.getInstance().getString(R.string.theme_dark), true, true, false, darkThemes),
            new ThemeParent(MyApplication.getInstance().getString(R.string.theme_season), true, true, true, seasonThemes),
            new ThemeParent(MyApplication.getInstance().getString(R.string.theme_pure_color), false, true, false, pureColorThemes),
            new ThemeParent(MyApplication.getInstance().getString(R.string.theme_morandi), false, false, true, morandiThemes),
            new ThemeParent(MyApplication.getInstance().getString(R.string.theme_dunhuang), false, false, true, dunhuangThemes)
    );

    /**
     * 判断当前是否为季节主题或萤火夜间主题
     */
    public static boolean isSeasonalOrDarkTheme() {
        // Returns true only for the keys "spring", "summer", "autumn", "winter" and "darkFirefly";
        // "darkDefault" and every pure color, Morandi and Dunhuang key give false. getCurrentTheme
        // is fetched again for each comparison, and short-circuiting stops at the first match, so
        // "autumn" costs three calls. equals is called on the returned value, so it must not be
        // null.
        return ThemeManager.getInstance().getCurrentTheme().equals("spring") || ThemeManager.getInstance().getCurrentTheme().equals("summer") || ThemeManager.getInstance().getCurrentTheme().equals("autumn") || ThemeManager.getInstance().getCurrentTheme().equals("winter") || ThemeManager.getInstance().getCurrentTheme().equals("darkFirefly");
    }
}
