/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.TableModel;
import org.litepal.tablemanager.callback.DatabaseListener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's data store: one SQLite database whose name, version and entity classes come from the
 * settings file assets/litepal.xml:
 * <pre>
 * &lt;litepal&gt;
 *     &lt;dbname value="ToDoList" /&gt;
 *     &lt;version value="330" /&gt;
 *     &lt;list&gt;
 *         &lt;mapping class="com.example.Entity" /&gt;
 *     &lt;/list&gt;
 * &lt;/litepal&gt;
 * </pre>
 * The file is the Context's database file of that name plus ".db". Each time it is opened, every
 * entity class gets its table and every new field its column; then the DatabaseListener hears of
 * a new file (onCreate) or of a file of an older version (onUpgrade). The static methods are
 * shortcuts for the queries of {@link FluentQuery}.
 */
public class LitePal {

    private static final String SETTINGS_FILE = "litepal.xml";

    private static Context context;
    private static DatabaseListener listener;
    private static Helper helper;
    private static SQLiteDatabase database;
    private static List<Class<?>> entityClasses = new ArrayList<>();

    private LitePal() {
    }

    /**
     * Reads the settings file; the database opens on the first use. Initializing again (with
     * another Context) closes the database opened before.
     */
    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        LitePal.context = appContext != null ? appContext : context;
        if (helper != null) {
            helper.close();
        }
        database = null;
        String name;
        int version;
        List<Class<?>> classes = new ArrayList<>();
        try (InputStream input = LitePal.context.getAssets().open(SETTINGS_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            name = null;
            version = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                // Only dbname, version and mapping are read; LitePal's other settings, such as
                // cases or storage, are passed over here and change nothing.
                if ("dbname".equals(parser.getName())) {
                    name = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value.trim());
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class").trim(), false,
                            LitePal.class.getClassLoader()));
                }
            }
        } catch (IOException | XmlPullParserException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read assets/" + SETTINGS_FILE, e);
        }
        if (name == null || version < 1) {
            throw new IllegalStateException("assets/" + SETTINGS_FILE + " needs a dbname and a version");
        }
        entityClasses = classes;
        helper = new Helper(LitePal.context, name.endsWith(".db") ? name : name + ".db", version);
    }

    /**
     * The listener hears of the next opening of the database; register it before initialize.
     */
    public static synchronized void registerDatabaseListener(DatabaseListener listener) {
        LitePal.listener = listener;
    }

    /**
     * @return the open database, opened (again, after a close) and brought up to date first
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        helper.created = false;
        helper.oldVersion = 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // This runs on every opening and only adds missing tables and columns. LitePal builds and
        // alters tables only when the file is created or its version rises, and then it also drops
        // the columns of removed fields.
        updateTables(db);
        database = db;
        if (listener != null) {
            if (helper.created) {
                listener.onCreate();
            } else if (helper.oldVersion > 0) {
                listener.onUpgrade(helper.oldVersion, helper.newVersion);
            }
        }
        helper.created = false;
        helper.oldVersion = 0;
        return database;
    }

    /**
     * Creates the missing tables and columns of the entity classes and of the entities they
     * link to.
     */
    private static void updateTables(SQLiteDatabase db) {
        Map<Class<?>, Set<String>> foreignKeys = new LinkedHashMap<>();
        List<Class<?>> pending = new ArrayList<>(entityClasses);
        for (int i = 0; i < pending.size(); i++) {
            Class<?> entity = pending.get(i);
            if (!foreignKeys.containsKey(entity)) {
                foreignKeys.put(entity, new LinkedHashSet<>());
            }
            TableModel model = TableModel.of(entity);
            for (Class<?> child : model.getAssociatedClasses()) {
                if (!foreignKeys.containsKey(child)) {
                    foreignKeys.put(child, new LinkedHashSet<>());
                    pending.add(child);
                }
                foreignKeys.get(child).add(model.getOwnerColumn());
            }
        }
        db.beginTransaction();
        try {
            for (Map.Entry<Class<?>, Set<String>> entry : foreignKeys.entrySet()) {
                TableModel.of(entry.getKey()).updateTable(db, entry.getValue());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    /**
     * @return the row of the lowest id, null for none
     */
    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass, boolean isEager) {
        return new FluentQuery().findFirst(modelClass, isEager);
    }

    /**
     * @return the row with this id, null for none
     */
    public static <T> T find(Class<T> modelClass, long id) {
        return new FluentQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /**
     * @return whether any row matches the condition
     */
    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return new FluentQuery().where(conditions).count(modelClass) > 0;
    }

    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery().max(modelClass, columnName, columnType);
    }

    public static <T> T min(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new FluentQuery().min(modelClass, columnName, columnType);
    }

    /**
     * Deletes the rows that match the condition (all rows without one) and their lists of plain
     * values; entities linked to them stay.
     *
     * @param conditions the condition first, then one value per ? mark
     * @return the rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return TableModel.of(modelClass).deleteWhere(getDatabase(), where, args);
    }

    /**
     * Sets the given columns of the rows that match the condition.
     *
     * @param values     column names and their new values
     * @param conditions the condition first, then one value per ? mark
     * @return the rows changed
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return getDatabase().update(TableModel.quote(TableModel.of(modelClass).getTableName()), values, where, args);
    }

    /**
     * Opens the file and notes whether it was created or upgraded; the tables and the listener
     * are dealt with once it is open, so that the listener may use the database.
     */
    private static final class Helper extends SQLiteOpenHelper {

        boolean created;
        int oldVersion;
        int newVersion;

        Helper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            created = true;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
        }
    }
}
