// Stand-in for DBFlow 3's ITransaction under another name (not served).
package fe;

public interface ActionCallback extends ITransaction {
}
