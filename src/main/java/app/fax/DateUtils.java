package app.fax;

import java.util.Calendar;

/** Date rules of the log files: a dated log zip is recent while it is less than a week old. */
public final class DateUtils {
    static final int RECENT_DAYS = 7;

    private DateUtils() {
    }

    public static boolean isRecent(Calendar time) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.DAY_OF_YEAR, -RECENT_DAYS);
        return time.after(limit);
    }
}
