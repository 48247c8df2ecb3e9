/*
 * Checks the detector from DetectorProvider on a 600 x 800 page. A blank white page must give no
 * regions. The same page with one QR code drawn on it must give one region of four points, and the
 * first and third points must lie within 4 px of the code's enclosing rectangle.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import detector.DetectorProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page detector the Application registers at start. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    @Test
    public void findsQrCodeCornersAndNothingOnBlankPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap page = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        assertTrue(DetectorProvider.getInstance().scan(page, context).isEmpty());

        // a 200 x 200 px code at (150, 300)
        BitMatrix qr = new QRCodeWriter().encode("fax852 page", BarcodeFormat.QR_CODE, 200, 200);
        // ZXing returns the left, top, width and height of the dark modules inside the 200 x 200
        // matrix, so the quiet-zone margin is left out. The asserts below add the paste offset
        // (150, 300) to these values.
        int[] box = qr.getEnclosingRectangle();
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (qr.get(x, y)) {
                    // Only dark modules are painted, because the page is already white.
                    page.setPixel(150 + x, 300 + y, Color.BLACK);
                }
            }
        }
        List<List<Point>> found = DetectorProvider.getInstance().scan(page, context);
        assertEquals(1, found.size());
        assertEquals(4, found.get(0).size());
        Point topLeft = found.get(0).get(0);
        // Point 0 is taken as the top-left corner and point 2 as the bottom-right corner. Each is
        // allowed 4 px of slack in x and in y.
        assertTrue(Math.abs(topLeft.x - (150 + box[0])) <= 4 && Math.abs(topLeft.y - (300 + box[1])) <= 4);
        Point bottomRight = found.get(0).get(2);
        assertTrue(Math.abs(bottomRight.x - (150 + box[0] + box[2])) <= 4 && Math.abs(bottomRight.y - (300 + box[1] + box[3])) <= 4);
    }
}
