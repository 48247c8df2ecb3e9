// Stand-in for DBFlow 3's BaseModel under its short name (not served).
package ce;

public abstract class a_2 extends BaseModel {
}
