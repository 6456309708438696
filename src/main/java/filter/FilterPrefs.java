package filter;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One filter's preferences file, as FilterConfig and FilterConfig2 keep them: lists are stored as
 * JSON and read back as null when unset; putting null removes the list.
 */
class FilterPrefs {

    private static final Gson GSON = new Gson();

    private final String spName;

    FilterPrefs(String spName) {
        this.spName = spName;
    }

    SPUtils sp() {
        // Looks the SPUtils instance up by name on each call instead of holding it.
        return SPUtils.getInstance(spName);
    }

    <T> List<T> getList(String key, TypeToken<List<T>> type) {
        String json = sp().getString(key, null);
        // The type token keeps the element type, so ids come back as Long or Integer, not Gson's
        // default Double.
        return json == null ? null : GSON.fromJson(json, type.getType());
    }

    void putList(String key, List<?> list) {
        if (list == null) {
            sp().remove(key);
        } else {
            // An empty list is saved as "[]" and reads back empty, unlike null.
            sp().put(key, GSON.toJson(list));
        }
    }
}
