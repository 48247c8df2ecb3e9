/*
 * Finds QR code and PDF417 symbols in an Android Bitmap with the ZBar scanner and returns the
 * location points of each one. scan turns the bitmap into a one-byte-per-pixel Y800 image and sets
 * up a new ImageScanner for each call. It then scans, copies each symbol's points out, and
 * releases both ZBar objects. typeName only serves the logging inside scan.
 */
package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.yanzhenjie.zbar.Config;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.SymbolSet;

import java.util.ArrayList;
import java.util.List;

import app.detector.BarcodeDetector;

public class BarcodeScanner implements BarcodeDetector {

    /**
     * Maps a ZBar Symbol type constant to its name for log output; any constant without a case
     * here returns "UNKNOW".
     */
    public static String typeName(int type)
    {
        switch(type)
        {
            case Symbol.NONE:
                return "NONE";
            case Symbol.PARTIAL:
                return "PARTIAL";
            case Symbol.EAN8:
                return "EAN8";
            case Symbol.UPCE:
                return "UPCE";
            case Symbol.UPCA:
                return "UPCA";
            case Symbol.EAN13:
                return "EAN13";
            case Symbol.ISBN13:
                return "ISBN13";
            case Symbol.I25:
                return "I25";
            case Symbol.DATABAR:
                return "DATABAR";
            case Symbol.DATABAR_EXP:
                return "DATABAR_EXP";
            case Symbol.CODABAR:
                return "CODABAR";
            case Symbol.CODE39:
                return "CODE39";
            case Symbol.PDF417:
                return "PDF417";
            case Symbol.QRCODE:
                return "QRCODE";
            case Symbol.CODE93:
                return "CODE93";
            case Symbol.ISBN10:
                return "ISBN10";
            case Symbol.CODE128:
                return "CODE128";

            default:
                return "UNKNOW";
        }
    }


    @Override
    public List<List<Point>> scan(Bitmap src, Context context) {

        List<List<Point>> foundBarcodeList = new ArrayList<List<Point>>();

        int width = src.getWidth();
        int height = src.getHeight();
        Image zbrImage = new Image(width, height, "Y800");

        int pixelCount = width * height;

        int[] ip = new int[pixelCount];

        // getPixels fills ip row by row with packed ARGB ints; passing width as the stride keeps
        // the rows back to back, matching the Y800 layout.
        src.getPixels(ip, 0, width, 0, 0, width, height);

        byte[] bimg = new byte[pixelCount];

        // The byte cast keeps only the lowest 8 bits, which hold the blue channel, so the grey
        // level is blue alone: pixel 0xFF336699 becomes byte 0x99.
        for (int c = 0; c < bimg.length; c++)
        {
            bimg[c] = (byte)ip[c];
        }

        zbrImage.setData(bimg);

        ImageScanner mImageScanner = new ImageScanner();
        // Symbology 0 applies the setting to all symbologies; a density of 3 makes ZBar scan every
        // third pixel row and column instead of every one.
        mImageScanner.setConfig(0, Config.X_DENSITY, 3);
        mImageScanner.setConfig(0, Config.Y_DENSITY, 3);

        // Disable every symbology, then enable only QR code and PDF417
        mImageScanner.setConfig(0, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.I25, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.CODABAR, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.CODE128, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.CODE39, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.CODE93, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.DATABAR, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.DATABAR_EXP, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.EAN13, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.EAN8, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.ISBN10, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.ISBN13, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.UPCA, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.UPCE, Config.ENABLE, 0);
        mImageScanner.setConfig(Symbol.PARTIAL, Config.ENABLE, 0);

        mImageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        mImageScanner.setConfig(Symbol.PDF417, Config.ENABLE, 1);

        // A result of 0 means no symbol was found, which leaves the returned list empty.
        int result = mImageScanner.scanImage(zbrImage);

        if (result != 0) {
            Log.d("zbr", "found qrcode!");

            SymbolSet syms = mImageScanner.getResults();

            Log.d("zbr", String.format("%d", syms.size()));

            for (Symbol sym : syms) {

                Log.i("zbr", String.format("barcode type: %s", typeName(sym.getType())));
                Log.i("zbr", sym.getData());

                // A symbol whose getPoints is null is skipped, so the returned list can be shorter
                // than syms.size().
                List<Point> locations = sym.getPoints();

                if (locations != null){
                    List<Point> foundBarcode = new ArrayList<Point>();

                    for (Point p: locations) {
                        Log.i("zbr", p.toString());
                        // Each point is copied, so the returned lists hold no objects taken from
                        // the symbol set released below.
                        foundBarcode.add(new Point(p.x, p.y));
                    }

                    foundBarcodeList.add(foundBarcode);
                }
            }
        }

        // Both objects are released only after the results are read, because the SymbolSet was
        // obtained from this scanner.
        mImageScanner.destroy();
        zbrImage.destroy();

        return foundBarcodeList;
    }
}
