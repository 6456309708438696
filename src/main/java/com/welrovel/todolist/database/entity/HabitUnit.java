/*
 * Persists one habit measurement unit, flagged as added by the user or built in; the unit text
 * alone decides equality.
 */
package com.welrovel.todolist.database.entity;

import java.util.Objects;

public class HabitUnit extends BaseLitePal {

    /**
     * 单位
     */
    private String unit;

    /**
     * 是否是自定义
     */
    private boolean self;

    public HabitUnit(String unit, boolean self) {
        this.unit = unit;
        this.self = self;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Compares unit text only, so a custom unit and a built-in one with the same text are equal,
     * and two null units are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HabitUnit habitUnit = (HabitUnit) o;
        return Objects.equals(unit, habitUnit.unit);
    }
}
