/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.TableModel;

import java.util.Arrays;
import java.util.List;

/**
 * One query, built by chaining: select(columns), where(condition, values of its ? marks),
 * order(clause), limit(n), then read with find, findFirst, count, sum, max or min. The condition
 * and the order are SQL over the lower-case column names; the values are bound as parameters.
 */
public class FluentQuery {

    private String[] columns;
    private String condition;
    private String[] arguments;
    private String orderBy;
    private int limit = -1;

    FluentQuery() {
    }

    /**
     * Reads only these columns (and the id).
     */
    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /**
     * @param conditions the condition first, then one value per ? mark
     */
    public FluentQuery where(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            condition = null;
            arguments = null;
        } else {
            condition = conditions[0];
            arguments = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    /**
     * @param column an ORDER BY clause, such as "startTime asc, positionWeight desc"
     */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /**
     * @param isEager whether the entities in the objects' lists of entities are read too
     */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return query(modelClass, orderBy, limit, isEager);
    }

    public <T> T findFirst(Class<T> modelClass) {
        return findFirst(modelClass, false);
    }

    /**
     * @return the first row in the order given, or of the lowest id without one; null for none
     */
    public <T> T findFirst(Class<T> modelClass, boolean isEager) {
        List<T> list = query(modelClass, orderBy != null ? orderBy : "id", 1, isEager);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return the number of rows that match the condition
     */
    public int count(Class<?> modelClass) {
        Number count = aggregate(modelClass, "count(*)", Integer.class);
        return count.intValue();
    }

    /**
     * @param column     a column or an expression over columns, such as "endtime-starttime"
     * @param columnType the type of the result (int.class gives an Integer)
     * @return the sum over the matching rows, 0 for none
     */
    public <T> T sum(Class<?> modelClass, String column, Class<T> columnType) {
        return aggregate(modelClass, "sum(" + column + ")", columnType);
    }

    /**
     * @return the largest value over the matching rows, 0 for none
     */
    public <T> T max(Class<?> modelClass, String column, Class<T> columnType) {
        return aggregate(modelClass, "max(" + column + ")", columnType);
    }

    /**
     * @return the smallest value over the matching rows, 0 for none
     */
    public <T> T min(Class<?> modelClass, String column, Class<T> columnType) {
        return aggregate(modelClass, "min(" + column + ")", columnType);
    }

    private <T> List<T> query(Class<T> modelClass, String order, int rows, boolean isEager) {
        TableModel model = TableModel.of(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append("id");
            for (String column : columns) {
                if (!"id".equalsIgnoreCase(column.trim())) {
                    sql.append(", ").append(column);
                }
            }
        }
        sql.append(" FROM ").append(TableModel.quote(model.getTableName()));
        appendWhere(sql);
        if (order != null && !order.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(order);
        }
        if (rows >= 0) {
            sql.append(" LIMIT ").append(rows);
        }
        return model.query(LitePal.getDatabase(), sql.toString(), arguments, columns, isEager);
    }

    @SuppressWarnings("unchecked")
    private <T> T aggregate(Class<?> modelClass, String expression, Class<T> type) {
        TableModel model = TableModel.of(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ").append(expression).append(" FROM ")
                .append(TableModel.quote(model.getTableName()));
        appendWhere(sql);
        try (Cursor cursor = LitePal.getDatabase().rawQuery(sql.toString(), arguments)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return (T) TableModel.read(cursor, 0, type);
            }
        }
        return (T) TableModel.zero(type);
    }

    private void appendWhere(StringBuilder sql) {
        if (condition != null && !condition.trim().isEmpty()) {
            sql.append(" WHERE ").append(condition);
        }
    }
}
