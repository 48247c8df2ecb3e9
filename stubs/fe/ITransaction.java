// Stand-in for DBFlow 3's ITransaction under the short package (not served).
package fe;

public interface ITransaction extends d_2 {
    void execute(ee.DatabaseWrapper wrapper);

    @Override
    default void a(ee.g_2 wrapper) {
        execute((ee.DatabaseWrapper) wrapper);
    }
}
