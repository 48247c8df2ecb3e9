// Stand-in for iText 5's Rectangle under its short name `rb.k0_2` (iText is not used): OpenPDF's Rectangle,
// with `I()` width and `y()` height.
package rb;

import com.lowagie.text.Rectangle;

public class k0_2 extends Rectangle {
    public k0_2(float width, float height) {
        super(width, height);
    }

    public float I() {
        return getWidth();
    }

    public float y() {
        return getHeight();
    }
}
