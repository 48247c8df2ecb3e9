// Stand-in for iText 5's Image under its short name `rb.s_2`: holds an OpenPDF Image, with `w0`
// getInstance(bytes), `d1` scaleToFit and `h1` setAlignment.
package rb;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;

import java.io.IOException;

public class s_2 {
    final Image image;

    private s_2(Image image) {
        this.image = image;
    }

    public static s_2 w0(byte[] data) throws l_2, IOException {
        try {
            return new s_2(Image.getInstance(data));
        } catch (DocumentException e) {
            throw new l_2(e);
        }
    }

    public void d1(float fitWidth, float fitHeight) {
        image.scaleToFit(fitWidth, fitHeight);
    }

    public void h1(int alignment) {
        image.setAlignment(alignment);
    }
}
