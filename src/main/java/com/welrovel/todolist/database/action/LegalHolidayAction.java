package com.welrovel.todolist.database.action;

import com.welrovel.todolist.database.entity.LegalHolidayInfo;

import org.litepal.LitePal;

/**
 * Legal holidays and shifted working days, one LegalHolidayInfo row per year.
 */
public class LegalHolidayAction {

    /**
     * The holidays of the year, null when they were never fetched.
     */
    public static LegalHolidayInfo getHolidayInfo(int year) {
        // The year is bound as text, because LitePal's where arguments are strings.
        return LitePal.where("year = ?", year + "").findFirst(LegalHolidayInfo.class);
    }

    /**
     * The holidays of the latest year stored, null for none.
     */
    public static LegalHolidayInfo getLatestHolidayInfo() {
        return LitePal.order("year desc").findFirst(LegalHolidayInfo.class);
    }

    /**
     * Stores the year's holidays, replacing a row of the same year.
     */
    public static void saveHolidayInfo(LegalHolidayInfo holidayInfo) {
        LegalHolidayInfo exist = getHolidayInfo(holidayInfo.getYear());
        if (exist != null) {
            // Taking the stored row's id makes save() update that row instead of inserting a
            // second one, so each year keeps one row.
            holidayInfo.assignBaseObjId(exist.getId());
        }
        holidayInfo.save();
    }

    /**
     * Behaves like saveHolidayInfo, so it inserts when the year is new.
     */
    public static void updateHolidayInfo(LegalHolidayInfo holidayInfo) {
        saveHolidayInfo(holidayInfo);
    }

    /**
     * Deletes every stored year, so the holidays are fetched again.
     */
    public static void clear() {
        LitePal.deleteAll(LegalHolidayInfo.class);
    }
}
