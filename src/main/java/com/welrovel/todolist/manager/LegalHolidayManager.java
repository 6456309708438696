/*
 * Answers calendar questions for the current year from holiday data. That data names weekend days
 * that are make-up workdays (weekendList), weekdays that are legal holidays (holidayList) and
 * weekend holidays. The data is held in holidayInfo: loadHolidays reads it from the database or
 * fetches it over HTTP and saves it, while refreshHolidays always fetches and updates it. While
 * holidayInfo is null, most queries fall back to plain weekend rules or answer false. Dates are
 * compared as "yyyy-MM-dd" strings, and the class is used through a lazily created shared
 * instance.
 */
package com.welrovel.todolist.manager;

import com.blankj.utilcode.util.TimeUtils;
import com.welrovel.todolist.database.action.LegalHolidayAction;
import com.welrovel.todolist.database.entity.LegalHolidayInfo;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.LegalHoliday;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.utils.DateUtils;

import java.util.Calendar;

import retrofit2.Response;

public class LegalHolidayManager {

    /**
     * Created by the first getInstance call.
     */
    public static LegalHolidayManager instance;

    /**
     * Stays null until loadHolidays finds data; the network callbacks replace it later on a
     * response.
     */
    LegalHolidayInfo holidayInfo;

    public static LegalHolidayManager getInstance() {
        if (instance == null) {
            instance = new LegalHolidayManager();
        }
        return instance;
    }

    /**
     * 获取下一个休息日（非调休的周末或法定节假日）
     * @param time  基准时间
     * @return  下一个休息日
     */
    public long nextRestDay(long time) {
        // Checks the day after time and recurses one day per call. Example: from a Friday,
        // Saturday is returned unless it is a make-up workday, in which case Sunday is checked
        // next. A weekday is returned only when it is in holidayList, so without data the next
        // Saturday or Sunday is the result.
        long nextDay = DateUtils.getNextDay(time, 1);
        int week = DateUtils.getDayOfWeekValue(nextDay);
        String date = TimeUtils.millis2String(nextDay, "yyyy-MM-dd");
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            if (holidayInfo != null && holidayInfo.getWeekendList().contains(date)) {
                // 周末调休上班，递归获取下一天
                return nextRestDay(nextDay);
            } else {
                // 周末休息
                return nextDay;
            }
        } else {
            if (holidayInfo != null && holidayInfo.getHolidayList().contains(date)) {
                // 工作日，但是法定节假日
                return nextDay;
            } else {
                // 普通工作日，递归获取下一天
                return nextRestDay(nextDay);
            }
        }

    }

    /**
     * 获取下一个工作日（非节假日的工作日或调休上班的周末）
     */
    public long nextWorkday(long time) {
        // Like nextRestDay, this searches forward from the day after time. It returns the first
        // weekday that is not a holiday, or a weekend that is a make-up workday.
        long nextDay = DateUtils.getNextDay(time, 1);
        int week = DateUtils.getDayOfWeekValue(nextDay);
        String date = TimeUtils.millis2String(nextDay, "yyyy-MM-dd");
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            if (holidayInfo != null && holidayInfo.getWeekendList().contains(date)) {
                // 周末调休上班
                return nextDay;
            } else {
                // 周末休息，递归获取下一天
                return nextWorkday(nextDay);
            }
        } else {
            // Without data, this simply returns the next Monday to Friday.
            if (holidayInfo != null && holidayInfo.getHolidayList().contains(date)) {
                // 工作日，但是法定节假日，递归获取下一天
                return nextWorkday(nextDay);
            } else {
                // 普通工作日
                return nextDay;
            }
        }
    }

    /**
     * 按 amount 步进日期，可跳过非调休的周末和工作日中的法定节假日
     */
    public long shiftDate(long time, int amount, boolean isWorkday, boolean isHoliday) {
        // Starts at time itself, not the next day. It steps by DateUtils.shiftDate(time, amount)
        // past weekend days that are not make-up workdays, then past weekday holidays.
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);

        // This loop runs even when holidayInfo is null, and then it passes over every weekend day.
        if (isWorkday) {
            // 周末
            while (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
                if (holidayInfo != null && holidayInfo.getWeekendList().contains(date)) {
                    // 周末调休上班
                    break;
                }
                time = DateUtils.shiftDate(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }

        // Weekday holidays are skipped only when data is loaded.
        if (isHoliday && holidayInfo != null) {
            // 工作日中的法定节假日
            while (week != Calendar.SATURDAY && week != Calendar.SUNDAY
                    && holidayInfo.getHolidayList().contains(date)) {
                time = DateUtils.shiftDate(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }
        return time;
    }

    /**
     * Same rules as shiftDate, but each step moves amount days through DateUtils.addDays; the sign
     * of amount sets the direction.
     */
    public long shiftDateBack(long time, int amount, boolean isWorkday, boolean isHoliday) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);

        if (isWorkday) {
            // 周末
            while (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
                if (holidayInfo != null && holidayInfo.getWeekendList().contains(date)) {
                    // 周末调休上班
                    break;
                }
                time = DateUtils.addDays(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }

        if (isHoliday && holidayInfo != null) {
            // 工作日中的法定节假日
            while (week != Calendar.SATURDAY && week != Calendar.SUNDAY
                    && holidayInfo.getHolidayList().contains(date)) {
                time = DateUtils.addDays(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }
        return time;
    }

    /**
     * Same rules as shiftDate, but each step uses DateUtils.shiftDateInUnits.
     */
    public long shiftDateInUnits(long time, int amount ,boolean isWorkday, boolean isHoliday) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);

        if (isWorkday) {
            // 周末
            while (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
                if (holidayInfo != null && holidayInfo.getWeekendList().contains(date)) {
                    // 周末调休上班
                    break;
                }
                time = DateUtils.shiftDateInUnits(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }

        if (isHoliday && holidayInfo != null) {
            // 工作日中的法定节假日
            while (week != Calendar.SATURDAY && week != Calendar.SUNDAY
                    && holidayInfo.getHolidayList().contains(date)) {
                time = DateUtils.shiftDateInUnits(time, amount);
                week = DateUtils.getDayOfWeekValue(time);
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
            }
        }
        return time;
    }

    /**
     * Steps back one day at a time while the day is a weekend or listed in holidayList.
     * weekendList is not checked, so make-up weekend workdays are passed over too. Example: a
     * Sunday goes to Saturday, then to Friday if Friday is not a holiday. Without data, time is
     * returned unchanged.
     */
    public long rewindToWorkday(long time) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        if (holidayInfo == null) {
            return time;
        }
        int week = DateUtils.getDayOfWeekValue(time);
        while (week == Calendar.SATURDAY || week == Calendar.SUNDAY || holidayInfo.getHolidayList().contains(date)) {
            time = DateUtils.addDays(time, -1);
            week = DateUtils.getDayOfWeekValue(time);
            date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        }
        return time;
    }

    public void loadHolidays() {
        // Only the current year's data is loaded.
        int year = DateUtils.getYearOf(System.currentTimeMillis());
        holidayInfo = LegalHolidayAction.getHolidayInfo(year);
        if (holidayInfo == null) {
            // The fetch is asynchronous, so holidayInfo stays null until a successful response. An
            // unsuccessful body or a failure leaves it null.
            HttpManager.getInstance().getLegalHoliday(year, new MyCallback<CommonBaseJson<LegalHoliday>>() {
                @Override
                public void onResponse(Response<CommonBaseJson<LegalHoliday>> response) {
                    if (response.body() == null || !response.body().isSucceed()) {
                        return;
                    }
                    LegalHolidayInfo holidayInfo = new LegalHolidayInfo();
                    holidayInfo.setHolidayList(response.body().getData().getWorkdayHolidays());
                    holidayInfo.setWeekendList(response.body().getData().getWeekendWorkdays());
                    holidayInfo.setWeekendHolidays(response.body().getData().getWeekendHolidays());
                    holidayInfo.setYear(year);
                    LegalHolidayAction.saveHolidayInfo(holidayInfo);
                    // The field is set from the latest stored record, not from the local object
                    // just built.
                    LegalHolidayManager.this.holidayInfo = LegalHolidayAction.getLatestHolidayInfo();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } else {
            // Even when this year's record exists, the field is reassigned from
            // getLatestHolidayInfo.
            holidayInfo = LegalHolidayAction.getLatestHolidayInfo();
        }
    }

    /**
     * Without data this returns false, even on weekends. With data, a weekend day counts unless it
     * is a make-up workday, and a weekday counts only if it is in holidayList.
     */
    public boolean isHoliday(long time) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);
        if (holidayInfo == null) {
            return false;
        }
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return !holidayInfo.getWeekendList().contains(date);
        } else {
            return holidayInfo.getHolidayList().contains(date);
        }
    }

    public boolean isWeekendWorkday(long time) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        if (holidayInfo == null) {
            return false;
        }
        return holidayInfo.getWeekendList().contains(date);
    }

    /**
     * Without data, true on Saturday and Sunday. With data, true only for weekend days that are
     * not make-up workdays, so weekday holidays return false.
     */
    public boolean isRestDay(long time) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);
        if (holidayInfo == null) {
            return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
        }
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return !holidayInfo.getWeekendList().contains(date);
        } else {
            return false;
        }
    }

    /**
     * Weekend days are checked against weekendHolidays and weekdays against holidayList; without
     * data the answer is false.
     */
    public boolean isWeekendHoliday(long time) {
        String date = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int week = DateUtils.getDayOfWeekValue(time);
        if (holidayInfo == null) {
            return false;
        }
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return holidayInfo.getWeekendHolidays().contains(date);
        } else {
            return holidayInfo.getHolidayList().contains(date);
        }
    }

    /**
     * Always fetches, and stores the result with updateHolidayInfo instead of saveHolidayInfo. An
     * unsuccessful response or a failure leaves the current data in place.
     */
    public void refreshHolidays() {
        int year = DateUtils.getYearOf(System.currentTimeMillis());
        HttpManager.getInstance().getLegalHoliday(year, new MyCallback<CommonBaseJson<LegalHoliday>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<LegalHoliday>> response) {
                if (response.body() == null || !response.body().isSucceed()) {
                    return;
                }
                LegalHolidayInfo holidayInfo = new LegalHolidayInfo();
                holidayInfo.setHolidayList(response.body().getData().getWorkdayHolidays());
                holidayInfo.setWeekendList(response.body().getData().getWeekendWorkdays());
                holidayInfo.setWeekendHolidays(response.body().getData().getWeekendHolidays());
                holidayInfo.setYear(year);
                LegalHolidayAction.updateHolidayInfo(holidayInfo);
                LegalHolidayManager.this.holidayInfo = LegalHolidayAction.getLatestHolidayInfo();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * 清除内存中的节假日数据，下次 {@link #loadHolidays()} 时重新读取
     */
    public void clearCache() {
        // Until data is loaded again, every query uses the no-data fallbacks.
        holidayInfo = null;
    }

    /**
     * 重新获取本年节假日数据，同 {@link #refreshHolidays()}
     */
    public void reloadHolidays() {
        refreshHolidays();
    }
}
