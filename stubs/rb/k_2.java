// Stand-in for iText 5's Document under its short name `rb.k_2`: OpenPDF's Document, with `m()` page size,
// `p/r/u/k` left/right/top/bottom margin, `b()` open and `e` add.
package rb;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;

public class k_2 extends Document {
    public k_2(k0_2 pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }

    public k0_2 m() {
        return (k0_2) getPageSize();
    }

    public float p() {
        return leftMargin();
    }

    public float r() {
        return rightMargin();
    }

    public float u() {
        return topMargin();
    }

    public float k() {
        return bottomMargin();
    }

    public void b() {
        open();
    }

    public boolean e(s_2 image) throws l_2 {
        try {
            return add(image.image);
        } catch (DocumentException e) {
            throw new l_2(e);
        }
    }
}
