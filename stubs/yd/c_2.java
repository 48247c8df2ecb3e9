// Stand-in for DBFlow 3's IProperty under its short name (not served).
package yd;

public interface c_2 extends com.raizlabs.android.dbflow.sql.language.property.IProperty {
}
