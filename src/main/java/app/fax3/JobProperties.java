/*
 * Declares shared static property constants, each built for Favourite.class with a column name
 * (id, createDate, name and order), plus an empty anonymous a_2 instance.
 */
package app.fax3;

import java.util.Date;

import vd.a_2;
import yd.Property;
import yd.e_2;

public final class JobProperties {

    public static final a_2 wildcard = new a_2(){

    };
    public static final e_2 idProperty = new e_2(Favourite.class, "id");

    public static final Property<Date> createDateProperty = new Property<Date>(Favourite.class, "createDate");

    public static final Property<String> nameProperty = new Property<String>(Favourite.class, "name");

    public static final e_2 orderProperty = new e_2(Favourite.class, "order");
}
