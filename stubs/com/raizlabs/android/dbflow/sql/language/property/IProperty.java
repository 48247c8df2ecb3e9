// Stand-in for DBFlow 3's IProperty (not served): a = getCursorKey, the backquoted column (or expression).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    String a();
}
