package app.zone;

import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Moves a date-time into another time zone.
 */
public class ZoneConverter {

    private ZoneConverter() {
    }

    /**
     * The same instant seen in the zone with the given id ("Asia/Shanghai", "UTC", "+08:00").
     */
    public static ZonedDateTime convertToZone(ZonedDateTime dateTime, String zoneId) {
        // ZoneId.of throws for an unknown or malformed id; the instant itself never changes.
        return dateTime.withZoneSameInstant(ZoneId.of(zoneId));
    }
}
