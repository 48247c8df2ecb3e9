/*
 * Declares the static column properties for the Contact table: id, createDate, subject, message
 * and read. Both Message adapters use them as ContentValues keys and to build the id clause.
 */
package app.fax3;

import java.util.Date;

import vd.a_2;
import yd.e_2;
import yd.f_2;

public final class MessageColumns {
    public static final a_2 nullConverter = new a_2(){};
    public static final e_2 idProperty = new e_2(Contact.class, "id");
    public static final f_2<Date> createDateProperty = new f_2<>(Contact.class, "createDate");
    public static final f_2<String> subjectProperty = new f_2<>(Contact.class, "subject");
    public static final f_2<String> messageProperty = new f_2<>(Contact.class, "message");
    public static final f_2<Boolean> readProperty = new f_2<>(Contact.class, "read");
}
