// Stand-in for iText 5's PdfStamper under its short name `xb.s3_2`: OpenPDF's PdfStamper, with `a()` close.
// The copy is written without the reader's encryption.
package xb;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.OutputStream;

import rb.l_2;

public class s3_2 extends PdfStamper {
    public s3_2(k3_2 reader, OutputStream out) throws IOException {
        super(reader, out);
    }

    public void a() throws l_2, IOException {
        try {
            close();
        } catch (DocumentException e) {
            throw new l_2(e);
        }
    }
}
