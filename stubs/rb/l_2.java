// Stand-in for iText 5's DocumentException under its short name `rb.l_2`: OpenPDF's DocumentException.
package rb;

import com.lowagie.text.DocumentException;

public class l_2 extends DocumentException {
    public l_2(Exception cause) {
        super(cause);
    }
}
