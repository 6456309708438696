/*
 * Thin static wrappers over LitePal that create, delete and list HabitUnit rows; each new unit is
 * built with the flag true and saved at once.
 */
package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.HabitUnit;

import java.util.List;

import org.litepal.LitePal;

public class HabitUnitAction {
    public static void addHabitUnit(String unitName) {
        HabitUnit habitUnit = new HabitUnit(unitName, true);
        habitUnit.save();
    }

    public static void deleteHabitUnit(HabitUnit habitUnit) {
        habitUnit.delete();
    }

    public static List<HabitUnit> getAllHabitUnits() {
        return LitePal.findAll(HabitUnit.class);
    }
}
