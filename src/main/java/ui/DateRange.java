/*
 * An immutable pair of zoned start and end times; AppUtils.getTimeRange fills it with the start of
 * today and now.
 */
package ui;

import java.time.ZonedDateTime;

public class DateRange {

    private final ZonedDateTime start;
    private final ZonedDateTime end;

    public DateRange(ZonedDateTime start, ZonedDateTime end) {
        this.start = start;
        this.end = end;
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public ZonedDateTime getEnd() {
        return end;
    }
}
