// Stand-in for iText 5's PdfWriter under its short name `xb.b4_2`: `k0` getInstance, on OpenPDF's PdfWriter.
package xb;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

import rb.k_2;
import rb.l_2;

public final class b4_2 {
    public static PdfWriter k0(k_2 document, OutputStream out) throws l_2 {
        try {
            return PdfWriter.getInstance(document, out);
        } catch (DocumentException e) {
            throw new l_2(e);
        }
    }
}
