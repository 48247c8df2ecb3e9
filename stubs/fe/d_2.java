// Stand-in for DBFlow 3's ITransaction under its short name (not served): a = execute.
package fe;

public interface d_2 {
    void a(ee.g_2 wrapper);
}
