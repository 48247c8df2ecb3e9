// Stand-in for the s4 PDF engine's page sink `s4.a_2` (engine not served): `a` makes the file for a page
// (name, suffix), `b` hears the progress (pages done, page count).
package s4;

import java.io.File;

public interface a_2 {
    File a(String name, String suffix);

    void b(int done, int total);
}
