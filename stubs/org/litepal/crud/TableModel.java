/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The table of one entity class, and the reading and writing of its objects.
 * <ul>
 * <li>The table is the class's simple name in lower case, with an "id" column (integer primary
 * key, autoincrement) behind the base object id and a column per persisted field: every field of
 * the class and its superclasses below LitePalSupport that is not static, not
 * {@code @Column(ignore = true)} and of a plain type (the primitives and their boxes, String,
 * Date as milliseconds). The column is the field's name in lower case; SQLite matches the
 * camel-case names of the app's conditions against it.</li>
 * <li>A collection of plain values (List&lt;Long&gt; tagList in Task) lives in the table
 * "task_taglist", with the value in column "taglist" and the owner's id in "task_id".</li>
 * <li>A list of entities (List&lt;AbsorbedInfo&gt; in Absorbed) is linked through the column
 * "absorbed_id" of the entities' table.</li>
 * </ul>
 */
public final class TableModel {

    /**
     * Ids per "in (...)" list when the values of many rows are read at once.
     */
    private static final int CHUNK = 500;

    private static final Map<Class<?>, TableModel> MODELS = new HashMap<>();

    private final Class<?> modelClass;
    private final String tableName;
    private final List<Field> columns = new ArrayList<>();
    private final Map<String, Field> columnsByName = new HashMap<>();
    private final List<Field> genericFields = new ArrayList<>();
    private final List<Field> associationFields = new ArrayList<>();
    private final Constructor<?> constructor;

    private TableModel(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.tableName = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                if (sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                    columnsByName.put(columnName(field), field);
                } else if (Collection.class.isAssignableFrom(field.getType())) {
                    Class<?> element = elementType(field);
                    if (element == null) {
                        continue;
                    }
                    if (sqlType(element) != null) {
                        field.setAccessible(true);
                        genericFields.add(field);
                    } else if (LitePalSupport.class.isAssignableFrom(element)) {
                        field.setAccessible(true);
                        associationFields.add(field);
                    }
                }
            }
        }
        this.constructor = pickConstructor(modelClass);
    }

    /**
     * @return the model of this entity class
     */
    public static TableModel of(Class<?> modelClass) {
        synchronized (MODELS) {
            TableModel model = MODELS.get(modelClass);
            if (model == null) {
                model = new TableModel(modelClass);
                MODELS.put(modelClass, model);
            }
            return model;
        }
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * @return the column that holds the id of an object of this class in the tables of the
     * things it owns
     */
    public String getOwnerColumn() {
        return tableName + "_id";
    }

    /**
     * @return the entity classes whose rows this class links to through a list
     */
    public List<Class<?>> getAssociatedClasses() {
        List<Class<?>> classes = new ArrayList<>();
        for (Field field : associationFields) {
            classes.add(elementType(field));
        }
        return classes;
    }

    // ---------------------------------------------------------------------------------------
    // Tables

    /**
     * Creates the table, its index and its tables of plain values where they are missing, and
     * adds the columns that fields gained since the table was made.
     *
     * @param foreignKeys the owner columns that classes linking to this one need
     */
    public void updateTable(SQLiteDatabase db, Collection<String> foreignKeys) {
        Set<String> existing = existingColumns(db, tableName);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quote(tableName))
                    .append(" (id integer primary key autoincrement");
            for (Field field : columns) {
                sql.append(", ").append(columnDefinition(field));
            }
            for (String key : foreignKeys) {
                sql.append(", ").append(quote(key)).append(" integer");
            }
            db.execSQL(sql.append(')').toString());
        } else {
            // An existing table only gains the columns it lacks. In this stub, a column whose
            // field was removed stays in the table, and a column whose field changed type keeps
            // its old type. LitePal's upgrade drops the columns of removed fields.
            for (Field field : columns) {
                if (!existing.contains(columnName(field))) {
                    db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + columnDefinition(field));
                }
            }
            for (String key : foreignKeys) {
                if (!existing.contains(key.toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(key) + " integer");
                }
            }
        }
        for (Field field : columns) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS " + quote(tableName + "_" + columnName(field) + "_index")
                        + " ON " + quote(tableName) + " (" + quote(columnName(field)) + ")");
            }
        }
        for (Field field : genericFields) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(genericTable(field)) + " ("
                    + quote(columnName(field)) + " " + sqlType(elementType(field)) + ", "
                    + quote(getOwnerColumn()) + " integer)");
        }
    }

    private static Set<String> existingColumns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        return names;
    }

    private static String columnDefinition(Field field) {
        String definition = quote(columnName(field)) + " " + sqlType(field.getType());
        Column column = field.getAnnotation(Column.class);
        if (column != null && !column.defaultValue().isEmpty()) {
            String value = column.defaultValue();
            definition += " DEFAULT " + (value.matches("-?\\d+(\\.\\d+)?") ? value
                    : "'" + value.replace("'", "''") + "'");
        }
        return definition;
    }

    // ---------------------------------------------------------------------------------------
    // Writing

    /**
     * Inserts or updates the object's row, rewrites its lists of plain values and links the
     * saved entities of its lists of entities to it, all in one transaction.
     */
    void save(SQLiteDatabase db, LitePalSupport object) {
        long id = object.getBaseObjId();
        db.beginTransaction();
        try {
            if (id > 0) {
                if (updateRow(db, object, id) == 0) {
                    insertRow(db, object, id);
                }
            } else {
                id = insertRow(db, object, 0);
            }
            saveGenerics(db, object, id);
            linkAssociations(db, object, id);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        object.setBaseObjId(id);
    }

    private long insertRow(SQLiteDatabase db, LitePalSupport object, long id) {
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (id > 0) {
            names.add("id");
            values.add(id);
        }
        for (Field field : columns) {
            Object value = get(field, object);
            // A null field leaves the column to its DEFAULT.
            if (value != null) {
                names.add(quote(columnName(field)));
                values.add(value);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(tableName));
        if (names.isEmpty()) {
            sql.append(" (id) VALUES (NULL)");
        } else {
            sql.append(" (").append(String.join(", ", names)).append(") VALUES (");
            for (int i = 0; i < names.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(')');
        }
        try (SQLiteStatement statement = db.compileStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                bind(statement, i + 1, values.get(i));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new SQLiteException("insert into " + tableName + " failed");
            }
            return rowId;
        }
    }

    private int updateRow(SQLiteDatabase db, LitePalSupport object, long id) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
        if (columns.isEmpty()) {
            sql.append("id = id");
        }
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(columnName(columns.get(i)))).append(" = ?");
        }
        sql.append(" WHERE id = ?");
        try (SQLiteStatement statement = db.compileStatement(sql.toString())) {
            int index = 1;
            for (Field field : columns) {
                bind(statement, index++, get(field, object));
            }
            statement.bindLong(index, id);
            return statement.executeUpdateDelete();
        }
    }

    private void saveGenerics(SQLiteDatabase db, LitePalSupport object, long id) {
        for (Field field : genericFields) {
            String table = quote(genericTable(field));
            db.execSQL("DELETE FROM " + table + " WHERE " + quote(getOwnerColumn()) + " = ?", new Object[]{id});
            Collection<?> values = (Collection<?>) get(field, object);
            if (values == null || values.isEmpty()) {
                continue;
            }
            String sql = "INSERT INTO " + table + " (" + quote(columnName(field)) + ", "
                    + quote(getOwnerColumn()) + ") VALUES (?, ?)";
            try (SQLiteStatement statement = db.compileStatement(sql)) {
                for (Object value : values) {
                    statement.clearBindings();
                    bind(statement, 1, value);
                    statement.bindLong(2, id);
                    statement.executeInsert();
                }
            }
        }
    }

    private void linkAssociations(SQLiteDatabase db, LitePalSupport object, long id) {
        for (Field field : associationFields) {
            Collection<?> children = (Collection<?>) get(field, object);
            if (children == null) {
                continue;
            }
            for (Object child : children) {
                if (child instanceof LitePalSupport && ((LitePalSupport) child).isSaved()) {
                    TableModel childModel = of(child.getClass());
                    db.execSQL("UPDATE " + quote(childModel.tableName) + " SET " + quote(getOwnerColumn())
                                    + " = ? WHERE id = ?",
                            new Object[]{id, ((LitePalSupport) child).getBaseObjId()});
                }
            }
        }
    }

    /**
     * Deletes the object's row with its lists of plain values and the entities linked to it.
     *
     * @return the rows deleted from this class's table
     */
    int delete(SQLiteDatabase db, LitePalSupport object) {
        String[] args = {String.valueOf(object.getBaseObjId())};
        db.beginTransaction();
        try {
            for (Field field : associationFields) {
                TableModel child = of(elementType(field));
                child.deleteWhere(db, quote(getOwnerColumn()) + " = ?", args);
            }
            int rows = deleteWhere(db, "id = ?", args);
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows that match the condition, with their lists of plain values.
     *
     * @param where the condition, null for all rows
     * @param args  the values of its ? marks
     * @return the rows deleted
     */
    public int deleteWhere(SQLiteDatabase db, String where, String[] args) {
        db.beginTransaction();
        try {
            for (Field field : genericFields) {
                String sql = "DELETE FROM " + quote(genericTable(field));
                if (where != null) {
                    sql += " WHERE " + quote(getOwnerColumn()) + " IN (SELECT id FROM " + quote(tableName)
                            + " WHERE " + where + ")";
                }
                db.execSQL(sql, where != null ? args : new Object[0]);
            }
            int rows = db.delete(quote(tableName), where, args);
            db.setTransactionSuccessful();
            return rows;
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Reading

    /**
     * Runs the query and turns its rows into objects. Columns that no field has are skipped, a
     * NULL column leaves the field as the constructor set it.
     *
     * @param selected the columns the query selects, null for all: lists of plain values are
     *                 read only when selected
     * @param eager    whether the lists of entities are read too
     */
    public <T> List<T> query(SQLiteDatabase db, String sql, String[] args, String[] selected, boolean eager) {
        List<T> objects = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                objects.add(readRow(cursor));
            }
        }
        if (objects.isEmpty()) {
            return objects;
        }
        for (Field field : genericFields) {
            if (isSelected(selected, columnName(field))) {
                readGenerics(db, objects, field);
            }
        }
        if (eager) {
            for (Field field : associationFields) {
                readAssociations(db, objects, field);
            }
        }
        return objects;
    }

    @SuppressWarnings("unchecked")
    private <T> T readRow(Cursor cursor) {
        Object object = newInstance();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
            if ("id".equals(name)) {
                ((LitePalSupport) object).setBaseObjId(cursor.getLong(i));
                continue;
            }
            Field field = columnsByName.get(name);
            if (field != null && !cursor.isNull(i)) {
                set(field, object, read(cursor, i, field.getType()));
            }
        }
        return (T) object;
    }

    private void readGenerics(SQLiteDatabase db, List<?> objects, Field field) {
        Map<Long, Collection<Object>> values = new LinkedHashMap<>();
        Class<?> element = elementType(field);
        String prefix = "SELECT " + quote(getOwnerColumn()) + ", " + quote(columnName(field)) + " FROM "
                + quote(genericTable(field)) + " WHERE " + quote(getOwnerColumn()) + " IN (";
        for (String[] ids : idChunks(objects)) {
            try (Cursor cursor = db.rawQuery(prefix + marks(ids.length) + ") ORDER BY rowid", ids)) {
                while (cursor.moveToNext()) {
                    Collection<Object> collection = values.get(cursor.getLong(0));
                    if (collection == null) {
                        collection = newCollection(field.getType());
                        values.put(cursor.getLong(0), collection);
                    }
                    collection.add(cursor.isNull(1) ? null : read(cursor, 1, element));
                }
            }
        }
        for (Object object : objects) {
            Collection<Object> collection = values.get(((LitePalSupport) object).getBaseObjId());
            if (collection != null) {
                set(field, object, collection);
            }
        }
    }

    private void readAssociations(SQLiteDatabase db, List<?> objects, Field field) {
        TableModel child = of(elementType(field));
        Map<Long, Collection<Object>> values = new HashMap<>();
        for (Object object : objects) {
            values.put(((LitePalSupport) object).getBaseObjId(), newCollection(field.getType()));
        }
        String prefix = "SELECT * FROM " + quote(child.tableName) + " WHERE " + quote(getOwnerColumn()) + " IN (";
        for (String[] ids : idChunks(objects)) {
            String sql = prefix + marks(ids.length) + ") ORDER BY id";
            List<Object> children = new ArrayList<>();
            List<Long> owners = new ArrayList<>();
            try (Cursor cursor = db.rawQuery(sql, ids)) {
                int ownerIndex = cursor.getColumnIndexOrThrow(getOwnerColumn());
                while (cursor.moveToNext()) {
                    children.add(child.readRow(cursor));
                    owners.add(cursor.getLong(ownerIndex));
                }
            }
            for (Field generic : child.genericFields) {
                if (!children.isEmpty()) {
                    child.readGenerics(db, children, generic);
                }
            }
            for (int i = 0; i < children.size(); i++) {
                values.get(owners.get(i)).add(children.get(i));
            }
        }
        for (Object object : objects) {
            set(field, object, values.get(((LitePalSupport) object).getBaseObjId()));
        }
    }

    private static List<String[]> idChunks(List<?> objects) {
        List<String[]> chunks = new ArrayList<>();
        for (int start = 0; start < objects.size(); start += CHUNK) {
            int end = Math.min(objects.size(), start + CHUNK);
            String[] ids = new String[end - start];
            for (int i = start; i < end; i++) {
                ids[i - start] = String.valueOf(((LitePalSupport) objects.get(i)).getBaseObjId());
            }
            chunks.add(ids);
        }
        return chunks;
    }

    private static String marks(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        return marks.toString();
    }

    private static boolean isSelected(String[] selected, String column) {
        if (selected == null) {
            return true;
        }
        for (String name : selected) {
            if (name != null && name.trim().equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }

    private Object newInstance() {
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = zero(types[i]);
        }
        try {
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }

    /**
     * The constructor with the fewest parameters: entities without a no-argument constructor
     * get zeros and nulls, which their plain field-setting constructors take.
     */
    private static Constructor<?> pickConstructor(Class<?> modelClass) {
        Constructor<?> best = null;
        for (Constructor<?> candidate : modelClass.getDeclaredConstructors()) {
            if (!candidate.isSynthetic()
                    && (best == null || candidate.getParameterCount() < best.getParameterCount())) {
                best = candidate;
            }
        }
        if (best == null) {
            throw new IllegalStateException(modelClass.getName() + " has no constructor");
        }
        best.setAccessible(true);
        return best;
    }

    // ---------------------------------------------------------------------------------------
    // Values

    /**
     * @return the SQLite type of a field type, null when it is no plain type
     */
    static String sqlType(Class<?> type) {
        // A char, Character or byte[] field gets no SQLite type here, so the constructor keeps no
        // column for it and it is never stored or read. LitePal itself stores char fields as text
        // and byte arrays as blobs.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class) {
            return "text";
        }
        return null;
    }

    /**
     * Reads a column as a value of the given type (a primitive type gives its box).
     */
    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    /**
     * @return the zero of a type (its box for a primitive type), null for other types
     */
    public static Object zero(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return false;
        } else if (type == int.class || type == Integer.class) {
            return 0;
        } else if (type == long.class || type == Long.class) {
            return 0L;
        } else if (type == float.class || type == Float.class) {
            return 0F;
        } else if (type == double.class || type == Double.class) {
            return 0D;
        } else if (type == short.class || type == Short.class) {
            return (short) 0;
        } else if (type == byte.class || type == Byte.class) {
            return (byte) 0;
        } else if (type == char.class) {
            return '\0';
        }
        return null;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            statement.bindLong(index, ((Date) value).getTime());
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Collection<Object> newCollection(Class<?> type) {
        if (type.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>();
        }
        if (type.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<>();
        }
        throw new IllegalStateException("unsupported collection type " + type.getName());
    }

    private static Class<?> elementType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (arguments.length == 1 && arguments[0] instanceof Class) {
                return (Class<?>) arguments[0];
            }
        }
        return null;
    }

    private String genericTable(Field field) {
        return tableName + "_" + columnName(field);
    }

    private static String columnName(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    /**
     * Quotes a table or column name, so that names such as "group" are no keywords.
     */
    public static String quote(String name) {
        return "\"" + name + "\"";
    }
}
