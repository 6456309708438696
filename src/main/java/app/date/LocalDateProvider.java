package app.date;

import java.time.LocalDate;

/**
 * A value that stands for a calendar date.
 */
public interface LocalDateProvider {

    /**
     * The date this value stands for, with no time of day or zone.
     */
    LocalDate getLocalDate();
}
