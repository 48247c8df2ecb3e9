package app.fax;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day comparisons of a date with "now", in the default time zone.
 */
public class DateCompare {

    public static boolean isToday(Date date, Date now) {
        return sameDay(date, now, 0);
    }

    public static boolean isYesterday(Date date, Date now) {
        return sameDay(date, now, -1);
    }

    /**
     * The same week of the same week-based year, as the default locale counts weeks.
     */
    public static boolean isThisWeek(Date date, Date now) {
        Calendar a = DateUtil.getCalendar(date);
        Calendar b = DateUtil.getCalendar(now);
        return weekYear(a) == weekYear(b) && a.get(Calendar.WEEK_OF_YEAR) == b.get(Calendar.WEEK_OF_YEAR);
    }

    private static int weekYear(Calendar c) {
        return c.isWeekDateSupported() ? c.getWeekYear() : c.get(Calendar.YEAR);
    }

    static boolean sameDay(Date date, Date now, int dayOffset) {
        Calendar a = DateUtil.getCalendar(date);
        Calendar b = DateUtil.getCalendar(now);
        b.add(Calendar.DAY_OF_YEAR, dayOffset);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
