/*
 * Replacement for LitePal (org.litepal), which is not served: written from the app's own calls,
 * on Android's SQLiteDatabase.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Settings of the column behind one field of an entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * True keeps the field out of the table: it is neither stored nor read back.
     */
    boolean ignore() default false;

    /**
     * True puts an index on the column.
     */
    boolean index() default false;

    /**
     * The column's DEFAULT value, which rows that existed before the column was added get too.
     * Empty for none.
     */
    String defaultValue() default "";
}
