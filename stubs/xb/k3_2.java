// Stand-in for iText 5's PdfReader under its short name `xb.k3_2`: OpenPDF's PdfReader, with `j()` close.
// Opening a file that needs a password without the right one throws an IOException.
package xb;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class k3_2 extends PdfReader {
    public k3_2(String filename) throws IOException {
        super(filename);
    }

    public k3_2(String filename, byte[] password) throws IOException {
        super(filename, password);
    }

    public void j() {
        close();
    }
}
