/*
 * Converts between time units, the java.time types, Date, Timestamp and epoch milliseconds through
 * static methods that mostly delegate to one another. Unit conversion runs on two paths: long
 * results through TimeUnit.convert, and decimal results through convertUnitsDecimalScaled, which
 * the Text methods then render as plain strings. Whenever a value without a zone or date becomes a
 * point in time, the JVM default zone supplies the zone, and for times alone LocalDate.now()
 * supplies the date. Every TemporalAccessor overload first normalises its input through
 * temporalToZonedDateTime, so the rules there apply to all of them.
 */
package app.time;

import app.zone.ZoneConverter;
import app.date.LocalDateProvider;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Static conversions between time units, java.time types, Date and Timestamp.
 */
public class DateTimes {

    /**
     * The private constructor means the class cannot be instantiated; every member is static.
     */
    private DateTimes() { }

    /**
     * The value is stripped, then printed without exponent. For example, 90 minutes to hours at
     * scale 2 gives 1.50, which prints as "1.5". A whole number such as 10.0 strips to 1E+1, and
     * toPlainString turns that back into "10".
     */
    public static String convertUnitsText(long amount, TimeUnit from, TimeUnit to, int scale, RoundingMode roundingMode){ return convertUnitsDecimalScaled(amount, from, to, scale, roundingMode).stripTrailingZeros().toPlainString(); }
    public static String millisToDaysText(long amount){ return millisToDaysDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String minutesToDaysText(long amount){ return minutesToDaysDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String secondsToDaysText(long amount){ return secondsToDaysDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String hoursToDaysText(long amount){ return hoursToDaysDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String millisToHoursText(long amount){ return millisToHoursDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String minutesToHoursText(long amount){ return minutesToHoursDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String secondsToHoursText(long amount){ return secondsToHoursDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String millisToMinutesText(long amount){ return millisToMinutesDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String secondsToMinutesText(long amount){ return secondsToMinutesDecimal(amount).stripTrailingZeros().toPlainString(); }
    public static String millisToSecondsText(long amount){ return millisToSecondsDecimal(amount).stripTrailingZeros().toPlainString(); }
    /**
     * The three-place scale is kept, so trailing zeros stay: 1500 ms gives "1.500" and 2000 ms
     * gives "2.000".
     */
    public static String millisToSecondsPlainText(long amount){ return millisToSecondsDecimalThreePlaces(amount).toPlainString(); }
    /**
     * This is the stripped form of the line above: 1500 ms gives "1.5" and 2000 ms gives "2".
     */
    public static String millisToSecondsStrippedText(long amount){ return millisToSecondsDecimalThreePlaces(amount).stripTrailingZeros().toPlainString(); }
    /**
     * Both units are expressed in nanoseconds and the ratio is taken in BigDecimal, so multiplying
     * by a day's nanoseconds cannot overflow. The divisor is at least 1, which is NANOSECONDS.
     * Example: 36 hours to days is 36 × 3.6e12 / 8.64e13 = 1.5. A non-terminating quotient is cut
     * to the given scale by roundingMode.
     */
    public static BigDecimal convertUnitsDecimalScaled(long amount, TimeUnit from, TimeUnit to, int scale, RoundingMode roundingMode){ return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(from.toNanos(1))).divide(BigDecimal.valueOf(to.toNanos(1)), scale, roundingMode); }
    public static BigDecimal millisToDaysDecimal(long millis){ return convertUnitsDecimal(millis, TimeUnit.MILLISECONDS, TimeUnit.DAYS); }
    public static BigDecimal minutesToDaysDecimal(long minutes){ return convertUnitsDecimal(minutes, TimeUnit.MINUTES, TimeUnit.DAYS); }
    public static BigDecimal secondsToDaysDecimal(long seconds){ return convertUnitsDecimal(seconds, TimeUnit.SECONDS, TimeUnit.DAYS); }
    public static BigDecimal hoursToDaysDecimal(long hours){ return convertUnitsDecimal(hours, TimeUnit.HOURS, TimeUnit.DAYS); }
    public static BigDecimal millisToHoursDecimal(long millis){ return convertUnitsDecimal(millis, TimeUnit.MILLISECONDS, TimeUnit.HOURS); }
    public static BigDecimal minutesToHoursDecimal(long minutes){ return convertUnitsDecimal(minutes, TimeUnit.MINUTES, TimeUnit.HOURS); }
    public static BigDecimal secondsToHoursDecimal(long seconds){ return convertUnitsDecimal(seconds, TimeUnit.SECONDS, TimeUnit.HOURS); }
    public static BigDecimal millisToMinutesDecimal(long millis){ return convertUnitsDecimal(millis, TimeUnit.MILLISECONDS, TimeUnit.MINUTES); }
    public static BigDecimal secondsToMinutesDecimal(long seconds){ return convertUnitsDecimal(seconds, TimeUnit.SECONDS, TimeUnit.MINUTES); }
    public static BigDecimal millisToSecondsDecimal(long millis){ return convertUnitsDecimal(millis, TimeUnit.MILLISECONDS, TimeUnit.SECONDS); }
    /**
     * RoundingMode.DOWN truncates toward zero beyond the third place, which is exact for
     * milliseconds: 1234 ms gives 1.234 and -1 ms gives -0.001.
     */
    public static BigDecimal millisToSecondsDecimalThreePlaces(long millis){ return convertUnitsDecimalScaled(millis, TimeUnit.MILLISECONDS, TimeUnit.SECONDS, 3, RoundingMode.DOWN); }
    /**
     * The default is scale 1 with truncation toward zero, so small amounts can vanish. For
     * example, 1 ms to days gives 0.0, 1234 ms to seconds gives 1.2, and -90 minutes to hours
     * gives -1.5.
     */
    public static BigDecimal convertUnitsDecimal(long amount, TimeUnit from, TimeUnit to){ return convertUnitsDecimalScaled(amount, from, to, 1, RoundingMode.DOWN); }
    public static Instant temporalToInstant(TemporalAccessor temporal){ return zonedDateTimeToInstant(temporalToZonedDateTime(temporal)); }
    public static Instant dateToInstant(Date date){ Objects.requireNonNull(date, "date"); return date.toInstant(); }
    /**
     * The system zone decides the instant. In a daylight-saving gap, atZone shifts the local time
     * forward by the gap length. In an overlap, it takes the earlier offset.
     */
    public static Instant localDateTimeToInstant(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return localDateTime.atZone(ZoneId.systemDefault()).toInstant(); }
    /**
     * The instant is midnight at the start of the date in the system zone. Null is rejected inside
     * localDateToLocalDateTime.
     */
    public static Instant localDateToInstant(LocalDate localDate){ return localDateToLocalDateTime(localDate).atZone(ZoneId.systemDefault()).toInstant(); }
    /**
     * The result depends on the current date, so the same LocalTime yields different instants on
     * different days.
     */
    public static Instant localTimeToInstant(LocalTime localTime){ return localTimeToLocalDateTime(localTime).atZone(ZoneId.systemDefault()).toInstant(); }
    public static Instant timestampToInstant(Timestamp timestamp){ Objects.requireNonNull(timestamp, "timestamp"); return timestamp.toInstant(); }
    public static Instant millisToInstant(long millis){ return Instant.ofEpochMilli(millis); }
    public static Instant zonedDateTimeToInstant(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return zonedDateTime.toInstant(); }
    public static Date temporalToDate(TemporalAccessor temporal){ return zonedDateTimeToDate(temporalToZonedDateTime(temporal)); }
    /**
     * Unlike its neighbours, this method has no explicit null check and relies on Date.from for
     * invalid input.
     */
    public static Date instantToDate(Instant instant){ return Date.from(instant); }
    public static Date localDateTimeToDate(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant()); }
    public static Date localDateToDate(LocalDate localDate){ Objects.requireNonNull(localDate, "localDate"); return Date.from(localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant()); }
    /**
     * The time is attached to today's date in the default clock's zone. A call just before
     * midnight and one just after give instants about a day apart.
     */
    public static Date localTimeToDate(LocalTime localTime){ Objects.requireNonNull(localTime, "localTime"); return Date.from(LocalDate.now().atTime(localTime).atZone(ZoneId.systemDefault()).toInstant()); }
    public static Date millisToDate(long millis){ return new Date(millis); }
    public static Date zonedDateTimeToDate(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return Date.from(zonedDateTime.toInstant()); }
    public static LocalDate temporalToLocalDate(TemporalAccessor temporal){ return zonedDateTimeToLocalDate(temporalToZonedDateTime(temporal)); }
    public static LocalDate dateToLocalDate(Date date){ return dateToLocalDateTime(date).toLocalDate(); }
    public static LocalDate instantToLocalDate(Instant instant){ return instantToLocalDateTime(instant).toLocalDate(); }
    public static LocalDate localDateTimeToLocalDate(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return localDateTime.toLocalDate(); }
    public static LocalDate millisToLocalDate(long millis){ return millisToLocalDateTime(millis).toLocalDate(); }
    public static LocalDate zonedDateTimeToLocalDate(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return zonedDateTime.toLocalDate(); }
    public static LocalDateTime temporalToLocalDateTime(TemporalAccessor temporal){ return zonedDateTimeToLocalDateTime(temporalToZonedDateTime(temporal)); }
    /**
     * The conversion reads getTime rather than toInstant, so any Date subclass works, including
     * java.sql.Date, whose toInstant throws.
     */
    public static LocalDateTime dateToLocalDateTime(Date date){ Objects.requireNonNull(date, "date"); return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime(); }
    public static LocalDateTime instantToLocalDateTime(Instant instant){ return LocalDateTime.ofInstant(instant, ZoneId.systemDefault()); }
    public static LocalDateTime localDateToLocalDateTime(LocalDate localDate){ Objects.requireNonNull(localDate, "localDate"); return localDate.atStartOfDay(); }
    /**
     * The date part is always today, taken from the system clock at the moment of the call.
     */
    public static LocalDateTime localTimeToLocalDateTime(LocalTime localTime){ Objects.requireNonNull(localTime, "localTime"); return LocalDate.now().atTime(localTime); }
    public static LocalDateTime millisToLocalDateTime(long millis){ return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()); }
    public static LocalDateTime zonedDateTimeToLocalDateTime(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return zonedDateTime.toLocalDateTime(); }
    public static LocalTime temporalToLocalTime(TemporalAccessor temporal){ return zonedDateTimeToLocalTime(temporalToZonedDateTime(temporal)); }
    public static LocalTime dateToLocalTime(Date date){ return dateToLocalDateTime(date).toLocalTime(); }
    public static LocalTime instantToLocalTime(Instant instant){ return instantToLocalDateTime(instant).toLocalTime(); }
    public static LocalTime localDateTimeToLocalTime(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return localDateTime.toLocalTime(); }
    public static LocalTime millisToLocalTime(long millis){ return millisToLocalDateTime(millis).toLocalTime(); }
    public static LocalTime zonedDateTimeToLocalTime(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return zonedDateTime.toLocalTime(); }
    /**
     * Multiplying by 1000000L widens to long before the product is formed, so large millisOfDay
     * values do not overflow int. The value must lie between 0 and 86_399_999, or ofNanoOfDay
     * throws. For example, 3_600_000 gives 01:00.
     */
    public static LocalTime millisOfDayToLocalTime(int millisOfDay){ return LocalTime.ofNanoOfDay(millisOfDay * 1000000L); }
    /**
     * Integer division drops sub-millisecond nanoseconds, so 00:00:00.0015 gives 1. The largest
     * result, 86_399_999, fits in an int.
     */
    public static int localTimeToMillisOfDay(LocalTime localTime){ Objects.requireNonNull(localTime, "localTime"); return (int) (localTime.toNanoOfDay() / 1000000L); }
    public static YearMonth temporalToYearMonth(TemporalAccessor temporal){ return zonedDateTimeToYearMonth(temporalToZonedDateTime(temporal)); }
    /**
     * The year and month come from the local date of the instant in the system zone, so an instant
     * near a month boundary can fall in different months depending on the JVM zone.
     */
    public static YearMonth dateToYearMonth(Date date){ LocalDate localDate = dateToLocalDate(date); return YearMonth.of(localDate.getYear(), localDate.getMonthValue()); }
    public static YearMonth instantToYearMonth(Instant instant){ LocalDate localDate = instantToLocalDate(instant); return YearMonth.of(localDate.getYear(), localDate.getMonthValue()); }
    public static YearMonth localDateTimeToYearMonth(LocalDateTime localDateTime){ LocalDate localDate = localDateTimeToLocalDate(localDateTime); return YearMonth.of(localDate.getYear(), localDate.getMonthValue()); }
    public static YearMonth localDateToYearMonth(LocalDate localDate){ Objects.requireNonNull(localDate, "localDate"); return YearMonth.of(localDate.getYear(), localDate.getMonthValue()); }
    public static YearMonth zonedDateTimeToYearMonth(ZonedDateTime zonedDateTime){ LocalDate localDate = zonedDateTimeToLocalDate(zonedDateTime); return YearMonth.of(localDate.getYear(), localDate.getMonthValue()); }
    /**
     * The start of the month is always day 1, which exists in every month.
     */
    public static LocalDate yearMonthStartToLocalDate(YearMonth yearMonth){ return yearMonthDayToLocalDate(yearMonth, 1); }
    /**
     * atEndOfMonth accounts for month length and leap years, for example giving day 29 for a
     * leap-year February.
     */
    public static LocalDate yearMonthEndToLocalDate(YearMonth yearMonth){ Objects.requireNonNull(yearMonth, "yearMonth"); return yearMonth.atEndOfMonth(); }
    /**
     * atDay throws DateTimeException for a day the month lacks, for example 30 in February.
     */
    public static LocalDate yearMonthDayToLocalDate(YearMonth yearMonth, int dayOfMonth){ Objects.requireNonNull(yearMonth, "yearMonth"); return yearMonth.atDay(dayOfMonth); }
    public static Date yearMonthStartToDate(YearMonth yearMonth){ return yearMonthDayToDate(yearMonth, 1); }
    /**
     * The Date marks 00:00 at the start of the last day in the system zone, not the last moment of
     * the month.
     */
    public static Date yearMonthEndToDate(YearMonth yearMonth){ Objects.requireNonNull(yearMonth, "yearMonth"); return localDateToDate(yearMonth.atEndOfMonth()); }
    /**
     * The Date is midnight of the chosen day in the system zone. An invalid day fails in atDay
     * before any conversion.
     */
    public static Date yearMonthDayToDate(YearMonth yearMonth, int dayOfMonth){ Objects.requireNonNull(yearMonth, "yearMonth"); return localDateToDate(yearMonth.atDay(dayOfMonth)); }
    public static Timestamp temporalToTimestamp(TemporalAccessor temporal){ return zonedDateTimeToTimestamp(temporalToZonedDateTime(temporal)); }
    /**
     * Only the millisecond value is copied, so the Timestamp has no precision finer than the Date
     * had.
     */
    public static Timestamp dateToTimestamp(Date date){ Objects.requireNonNull(date, "date"); return new Timestamp(date.getTime()); }
    /**
     * Timestamp.valueOf reads the local fields in the JVM default zone and keeps the nanoseconds.
     */
    public static Timestamp localDateTimeToTimestamp(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return Timestamp.valueOf(localDateTime); }
    public static Timestamp millisToTimestamp(long millis){ return new Timestamp(millis); }
    /**
     * Keeps the instant of the input, in whatever zone it is given, with its nanoseconds.
     */
    public static Timestamp zonedDateTimeToTimestamp(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return Timestamp.from(zonedDateTime.toInstant()); }
    /**
     * The checks run in a fixed order, and each match returns at once. A ZonedDateTime is returned
     * unchanged, with its own zone. An OffsetDateTime keeps its fixed offset as the zone. Types
     * without a zone are placed in the system zone: LocalDate and YearMonth at midnight of their
     * first day, and LocalTime and OffsetTime on today's date. Any other accessor falls through to
     * ZonedDateTime.from, which throws DateTimeException when the accessor lacks the date, time or
     * zone fields it needs.
     */
    public static ZonedDateTime temporalToZonedDateTime(TemporalAccessor temporal){ Objects.requireNonNull(temporal, "temporal"); if(temporal instanceof Instant){ return instantToZonedDateTime((Instant)temporal); } if(temporal instanceof LocalDate){ return localDateToZonedDateTime((LocalDate)temporal); } if(temporal instanceof LocalDateTime){ return localDateTimeToZonedDateTime((LocalDateTime)temporal); } if(temporal instanceof LocalTime){ return localTimeToZonedDateTime((LocalTime)temporal); } if(temporal instanceof ZonedDateTime){ return (ZonedDateTime)temporal; } if(temporal instanceof YearMonth){ return localDateToZonedDateTime(yearMonthStartToLocalDate((YearMonth)temporal)); } if(temporal instanceof OffsetDateTime){ return ((OffsetDateTime)temporal).toZonedDateTime(); } if(temporal instanceof OffsetTime){ return ((OffsetTime)temporal).atDate(LocalDate.now()).toZonedDateTime(); } if(temporal instanceof LocalDateProvider){ return localDateToZonedDateTime(((LocalDateProvider)temporal).getLocalDate()); } return ZonedDateTime.from(temporal); }
    /**
     * The millisecond value is read via getTime, as in dateToLocalDateTime, so java.sql.Date
     * inputs are handled the same way.
     */
    public static ZonedDateTime dateToZonedDateTime(Date date){ Objects.requireNonNull(date, "date"); return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()); }
    /**
     * Same instant as instant.atZone(systemDefault()); attaching the zone directly to the instant
     * does not shift it.
     */
    public static ZonedDateTime instantToZonedDateTime(Instant instant){ return instant.atZone(ZoneId.systemDefault()); }
    public static ZonedDateTime localDateTimeToZonedDateTime(LocalDateTime localDateTime){ Objects.requireNonNull(localDateTime, "localDateTime"); return localDateTime.atZone(ZoneId.systemDefault()); }
    /**
     * atStartOfDay is called before the zone is attached. If the zone has a gap at midnight,
     * atZone moves the time forward, so the result's hour is not always 0.
     */
    public static ZonedDateTime localDateToZonedDateTime(LocalDate localDate){ Objects.requireNonNull(localDate, "localDate"); return localDate.atStartOfDay().atZone(ZoneId.systemDefault()); }
    public static ZonedDateTime localTimeToZonedDateTime(LocalTime localTime){ Objects.requireNonNull(localTime, "localTime"); return LocalDate.now().atTime(localTime).atZone(ZoneId.systemDefault()); }
    /**
     * The instant is placed directly in the system zone, so the result keeps the instant of
     * the given epoch millis.
     */
    public static ZonedDateTime millisToZonedDateTime(long millis){ return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()); }
    /**
     * The string must be a valid zone id such as "UTC" or "+02:00"; ZoneId.of throws
     * DateTimeException otherwise. A null date fails in dateToZonedDateTimeIn.
     */
    public static ZonedDateTime dateToZoneId(Date date, String zoneId){ Objects.requireNonNull(zoneId, "zoneId"); return dateToZonedDateTimeIn(date, ZoneId.of(zoneId)); }
    /**
     * The local fields are kept, and the named zone is attached to them without any shift. The
     * instant therefore differs from that of localDateTimeToZonedDateTime whenever the named zone
     * differs from the system zone.
     */
    public static ZonedDateTime localDateTimeToZoneId(LocalDateTime localDateTime, String zoneId){ Objects.requireNonNull(localDateTime, "localDateTime"); Objects.requireNonNull(zoneId, "zoneId"); return localDateTime.atZone(ZoneId.of(zoneId)); }
    /**
     * The instant is preserved and only the zone used to view it changes. The null-check message
     * for the zone reads "zone", not the parameter name.
     */
    public static ZonedDateTime dateToZonedDateTimeIn(Date date, ZoneId zoneId){ Objects.requireNonNull(date, "date"); Objects.requireNonNull(zoneId, "zone"); return Instant.ofEpochMilli(date.getTime()).atZone(zoneId); }
    /**
     * This method differs from localDateTimeToZoneId: the local value is first fixed to an instant
     * in the system zone, and that zoned value is then passed with the target id to
     * ZoneConverter.convertToZone.
     */
    public static ZonedDateTime localDateTimeToTargetZone(LocalDateTime localDateTime, String targetZoneId){ Objects.requireNonNull(localDateTime, "localDateTime"); Objects.requireNonNull(targetZoneId, "targetZoneId"); return ZoneConverter.convertToZone(localDateTime.atZone(ZoneId.systemDefault()), targetZoneId); }
    /**
     * Types without a zone are read in the system zone, as in temporalToZonedDateTime. For
     * example, a LocalDate yields the millis of its midnight there.
     */
    public static long temporalToEpochMillis(TemporalAccessor temporal){ return zonedDateTimeToEpochMillis(temporalToZonedDateTime(temporal)); }
    public static long dateToEpochMillis(Date date){ Objects.requireNonNull(date, "date"); return date.getTime(); }
    public static long instantToEpochMillis(Instant instant){ Objects.requireNonNull(instant, "instant"); return instant.toEpochMilli(); }
    public static long localDateTimeToEpochMillis(LocalDateTime localDateTime){ return localDateTimeToInstant(localDateTime).toEpochMilli(); }
    public static long localDateToEpochMillis(LocalDate localDate){ return localDateToInstant(localDate).toEpochMilli(); }
    /**
     * Like localTimeToInstant, the result depends on today's date at the time of the call.
     */
    public static long localTimeToEpochMillis(LocalTime localTime){ return localTimeToInstant(localTime).toEpochMilli(); }
    public static long timestampToEpochMillis(Timestamp timestamp){ Objects.requireNonNull(timestamp, "timestamp"); return timestamp.getTime(); }
    public static long zonedDateTimeToEpochMillis(ZonedDateTime zonedDateTime){ Objects.requireNonNull(zonedDateTime, "zonedDateTime"); return zonedDateTime.toInstant().toEpochMilli(); }
    /**
     * TimeUnit.convert truncates toward zero and saturates at Long.MAX_VALUE or Long.MIN_VALUE
     * instead of overflowing. For example, 1999 ms gives 1 second, and -1999 ms gives -1.
     */
    public static long convertUnits(long amount, TimeUnit from, TimeUnit to){ return to.convert(amount, from); }
    /**
     * Any remainder is dropped, so 86_399_999 ms gives 0 days.
     */
    public static long millisToDays(long millis){ return convertUnits(millis, TimeUnit.MILLISECONDS, TimeUnit.DAYS); }
    public static long millisToHours(long millis){ return convertUnits(millis, TimeUnit.MILLISECONDS, TimeUnit.HOURS); }
    public static long millisToMinutes(long millis){ return convertUnits(millis, TimeUnit.MILLISECONDS, TimeUnit.MINUTES); }
    public static long millisToSeconds(long millis){ return convertUnits(millis, TimeUnit.MILLISECONDS, TimeUnit.SECONDS); }
    public static long secondsToMillis(long seconds){ return convertUnits(seconds, TimeUnit.SECONDS, TimeUnit.MILLISECONDS); }
    public static long secondsToMinutes(long seconds){ return convertUnits(seconds, TimeUnit.SECONDS, TimeUnit.MINUTES); }
    public static long secondsToHours(long seconds){ return convertUnits(seconds, TimeUnit.SECONDS, TimeUnit.HOURS); }
    public static long secondsToDays(long seconds){ return convertUnits(seconds, TimeUnit.SECONDS, TimeUnit.DAYS); }
    public static long minutesToMillis(long minutes){ return convertUnits(minutes, TimeUnit.MINUTES, TimeUnit.MILLISECONDS); }
    public static long minutesToSeconds(long minutes){ return convertUnits(minutes, TimeUnit.MINUTES, TimeUnit.SECONDS); }
    public static long minutesToHours(long minutes){ return convertUnits(minutes, TimeUnit.MINUTES, TimeUnit.HOURS); }
    public static long minutesToDays(long minutes){ return convertUnits(minutes, TimeUnit.MINUTES, TimeUnit.DAYS); }
    public static long hoursToMillis(long hours){ return convertUnits(hours, TimeUnit.HOURS, TimeUnit.MILLISECONDS); }
    public static long hoursToSeconds(long hours){ return convertUnits(hours, TimeUnit.HOURS, TimeUnit.SECONDS); }
    public static long hoursToMinutes(long hours){ return convertUnits(hours, TimeUnit.HOURS, TimeUnit.MINUTES); }
    public static long hoursToDays(long hours){ return convertUnits(hours, TimeUnit.HOURS, TimeUnit.DAYS); }
    /**
     * Conversion to a finer unit can saturate. Days beyond about 106 million days overflow
     * milliseconds, and the result is then clamped to Long.MAX_VALUE.
     */
    public static long daysToMillis(long days){ return convertUnits(days, TimeUnit.DAYS, TimeUnit.MILLISECONDS); }
    public static long daysToSeconds(long days){ return convertUnits(days, TimeUnit.DAYS, TimeUnit.SECONDS); }
    public static long daysToMinutes(long days){ return convertUnits(days, TimeUnit.DAYS, TimeUnit.MINUTES); }
    public static long daysToHours(long days){ return convertUnits(days, TimeUnit.DAYS, TimeUnit.HOURS); }

}
