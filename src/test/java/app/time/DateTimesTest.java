package app.time;

import static org.junit.Assert.assertEquals;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.junit.Test;

/** Conversions of DateTimes that must keep the instant they are given. */
public class DateTimesTest {

    @Test
    public void anOffsetDateTimeBecomesATimestampOfTheSameInstant() {
        // +14:00 is no system zone here, so the wall-clock fields name another instant there.
        OffsetDateTime kiritimati = OffsetDateTime.of(2024, 3, 1, 9, 30, 0, 0, ZoneOffset.ofHours(14));
        assertEquals(kiritimati.toInstant(), DateTimes.temporalToTimestamp(kiritimati).toInstant());
    }
}
