/*
 * The kind of day a moment falls on in the local time zone: a weekday or a weekend day.
 */
package app.core.common.enums;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;

public enum DayType {

    WEEKDAY,

    WEEKEND,

    ;

    public static DayType of(long millis) {
        DayOfWeek day = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).getDayOfWeek();
        return day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? WEEKEND : WEEKDAY;
    }
}
