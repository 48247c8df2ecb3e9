// Stand-in for DBFlow 3's IProperty under the short package (not served).
package yd;

public interface IProperty extends com.raizlabs.android.dbflow.sql.language.property.IProperty {
}
