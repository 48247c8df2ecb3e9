/*
 * Wraps Calendar arithmetic, fixed-pattern timestamps and Android DateUtils formatting in static
 * helpers for Date values. Each add method copies the Date into a fresh Calendar from getCalendar,
 * which uses the default time zone. It shifts one field and returns a new Date, leaving the
 * argument untouched. The display methods pass epoch milliseconds to DateUtils. formatDateRange
 * and formatDateTimeWithFlags go through formatDateRangeWithFlags so that a time zone id can be
 * applied. formatRelativeDate picks its flags by comparing the date with the current moment.
 */
package app.fax;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateUtil {

    /**
     * Fourteen digits, from year down to second, with no separators; PdfSaveWebViewClient and
     * TempPdfWebViewClient use it as a file-name suffix.
     */
    static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static String formatTimestamp(Date date) {
        return timestampFormat.format(date);
    }

    public static Date addMilliseconds(Date date, int milliseconds) {
        Calendar cal = getCalendar(date);
        cal.add(Calendar.MILLISECOND, milliseconds);
        return cal.getTime();
    }

    public static Date addMinutes(Date date, int minutes) {
        Calendar cal = getCalendar(date);
        cal.add(Calendar.MINUTE, minutes);
        return cal.getTime();
    }

    public static Date addSeconds(Date date, int seconds) {
        Calendar cal = getCalendar(date);
        cal.add(Calendar.SECOND, seconds);
        return cal.getTime();
    }

    public static Date fromEpochSeconds(long epochSeconds) {
        // The multiplication is done in long arithmetic, so second counts far beyond the int range
        // convert without overflow.
        return new Date(epochSeconds*1000);
    }

    public static String formatDateRange(Context context, Date date, String timeZoneId) {
        int DATE_FORMAT_DAY = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        return formatDateRangeWithFlags(context, date, DATE_FORMAT_DAY, timeZoneId);
    }

    public static String formatDateRangeWithFlags(Context context, Date date, int flag, String timeZoneId) {
        // A new 50-char buffer on each call keeps each result separate, because DateUtils appends
        // its output to the formatter it is given.
        Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        // Start and end are the same instant, so the range collapses to a single date or time in
        // the given zone.
        return DateUtils.formatDateRange(context, formatter, date.getTime(), date.getTime(), flag, timeZoneId).toString();
    }

    public static String formatDateTime(Context context, Date date) {

        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String formatDateTimeWithFlags(Context context, Date date, String timeZoneId) {

        return formatDateRangeWithFlags(context, date, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL, timeZoneId);

    }

    public static String formatRelativeDate(Context context, Date date) {

        Date now = new Date();

        // Today shows only the time, yesterday and this week show the date without the year, and
        // anything else adds the year; DateCompare decides what counts as this week.
        if (DateCompare.isToday(date, now)) {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
        } else if (DateCompare.isYesterday(date, now)) {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        } else if (DateCompare.isThisWeek(date, now)) {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
        } else {
            return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
    }

    public static Date fromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal.getTime();
    }
}
