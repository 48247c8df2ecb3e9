// Stand-in for DBFlow 3's BaseModel under the short package (not served).
package ce;

public abstract class BaseModel extends com.raizlabs.android.dbflow.structure.BaseModel {
}
