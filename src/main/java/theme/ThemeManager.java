package theme;

import com.blankj.utilcode.util.SPUtils;

/**
 * Name of the skin theme in use ("default", "darkDefault", the season themes "spring" ..
 * "winter", "darkFirefly", ...), kept in the "theme" preferences so it survives a restart.
 */
public class ThemeManager {

    private static final String DEFAULT_THEME = "default";

    private static final String SP_NAME = "theme";
    private static final String KEY_CURRENT = "currentTheme";

    private static ThemeManager instance;

    private String currentTheme;

    private ThemeManager() {
        // Read once, when the singleton is built. Later writes to the file that bypass
        // setCurrentTheme are not seen.
        currentTheme = SPUtils.getInstance(SP_NAME).getString(KEY_CURRENT, DEFAULT_THEME);
    }

    /**
     * Synchronized so two threads cannot build two instances.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public String getCurrentTheme() {
        return currentTheme;
    }

    public String getTheme() {
        return currentTheme;
    }

    public void setCurrentTheme(String theme) {
        // Null falls back to "default", so the theme is never null after a set and isDarkTheme
        // cannot throw.
        currentTheme = theme == null ? DEFAULT_THEME : theme;
        SPUtils.getInstance(SP_NAME).put(KEY_CURRENT, currentTheme);
    }

    /**
     * True for the dark themes, whose names start with "dark".
     */
    public boolean isDarkTheme() {
        // A case-sensitive prefix test: "darkDefault" and "darkFirefly" count as dark.
        return currentTheme.startsWith("dark");
    }
}
