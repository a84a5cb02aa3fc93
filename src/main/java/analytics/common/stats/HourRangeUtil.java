package analytics.common.stats;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class HourRangeUtil {

    /**
     * Every day from fromDay to toDay inclusive, in order; days are yyyyMMdd numbers, such as
     * 20240229.
     */
    public static List<Long> hours(long fromDay, long toDay) {
        List<Long> days = new ArrayList<>();
        for (LocalDate day = parse(fromDay), last = parse(toDay); !day.isAfter(last); day = day.plusDays(1)) {
            days.add(Long.parseLong(day.format(DateTimeFormatter.BASIC_ISO_DATE)));
        }
        return days;
    }

    private static LocalDate parse(long day) {
        return LocalDate.parse(String.valueOf(day), DateTimeFormatter.BASIC_ISO_DATE);
    }
}
