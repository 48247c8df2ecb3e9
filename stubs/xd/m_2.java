// Stand-in for a DBFlow 3 function under a short name (not served): the code calls d(property) only beside a count
// and drops the result; taken as MAX of the column.
package xd;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class m_2 extends com.raizlabs.android.dbflow.sql.language.Method {
    private m_2(String expression) {
        super(expression);
    }

    public static m_2 d(IProperty property) {
        return new m_2("MAX(" + property.a() + ")");
    }
}
