package app.fax;

import android.util.Log;

import app.fax3.Contact;
import app.fax3.MessageColumns;

public class FaxCountReader {

    /**
     * Any exception is logged and gives 0, so an empty table and a failed query look the same.
     */
    public static long getTotalCount() {
        try {
            yd.c_2[] properties = {xd.i_2.i()};
            long totalCount = new xd.n_2(properties).a(Contact.class).a();
            xd.m_2.d(MessageColumns.idProperty);
            return totalCount;
        } catch (Exception ex) {
            Log.e("fax852", ex.getMessage());
        }
        return 0;
    }

    /**
     * Counts only rows whose read property is false; errors also give 0.
     */
    public static long getUnreadCount() {
            try {
                yd.c_2[] properties = {xd.i_2.i()};
                long unreadCount = new xd.n_2(properties).a(Contact.class)
                        .l(MessageColumns.readProperty.c(Boolean.FALSE))
                        .a();
                return unreadCount;
            } catch (Exception ex) {
                Log.e("fax852", ex.getMessage());
            }
        return 0;
    }
}
