// Stand-in for DBFlow 3's Transaction under its short name (not served): a = execute; e_2 its success callback,
// d_2 its error callback.
package fe;

public abstract class g_2 {
    public interface e_2 {
        void a(g_2 transaction);
    }

    public interface d_2 {
        void a(g_2 transaction, Throwable error);
    }

    public abstract void a();
}
