// Stand-in for DBFlow 3's Method (not served): an SQL function in the select list. i = count.
package com.raizlabs.android.dbflow.sql.language;

public class Method implements yd.c_2, yd.IProperty {
    private final String expression;

    protected Method(String expression) {
        this.expression = expression;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    public static Method i() {
        return count();
    }

    @Override
    public String a() {
        return expression;
    }
}
