// Stand-in for ZBar's ImageScanner (com.yanzhenjie.zbar, not served), on ZXing: finds the enabled QR and PDF417
// codes in a Y800 image and gives each one's four corners (top-left, bottom-left, bottom-right, top-right).
// Other symbologies and the scan densities are accepted and not used.
package com.yanzhenjie.zbar;

import android.graphics.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.detector.MultiDetector;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.decoder.Decoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageScanner {
    private final Set<Integer> enabled = new HashSet<>(Arrays.asList(Symbol.QRCODE, Symbol.PDF417));
    private List<Symbol> results = new ArrayList<>();

    public void setConfig(int symbol, int config, int value) {
        // Every setting but ENABLE is accepted and dropped, whereas ZBar applies X_DENSITY and
        // Y_DENSITY to its scan.
        if (config != Config.ENABLE) {
            return;
        }
        if (symbol == 0) {
            if (value == 0) {
                enabled.clear();
            } else {
                // Enabling symbol 0 turns on only QR and PDF417, while in ZBar it turns on every
                // symbology.
                enabled.addAll(Arrays.asList(Symbol.QRCODE, Symbol.PDF417));
            }
        } else if (value == 0) {
            enabled.remove(symbol);
        } else {
            enabled.add(symbol);
        }
    }

    /** Returns the number of codes found. */
    public int scanImage(Image image) {
        results = new ArrayList<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                image.data, image.width, image.height, 0, 0, image.width, image.height, false)));
        if (enabled.contains(Symbol.QRCODE)) {
            scanQr(bitmap);
        }
        if (enabled.contains(Symbol.PDF417)) {
            scanPdf417(bitmap);
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    public void destroy() {
        results = new ArrayList<>();
    }

    private void scanQr(BinaryBitmap bitmap) {
        try {
            for (DetectorResult found : new MultiDetector(bitmap.getBlackMatrix()).detectMulti(null)) {
                String text;
                try {
                    text = new Decoder().decode(found.getBits()).getText();
                } catch (ReaderException e) {
                    continue;
                }
                // The points are the finder pattern centres (bottom-left, top-left, top-right), 3.5 modules in
                // from the corners; the side between them is (dimension - 7) modules long.
                BitMatrix bits = found.getBits();
                ResultPoint[] p = found.getPoints();
                float n = bits.getWidth() - 7;
                float ux = (p[2].getX() - p[1].getX()) / n, uy = (p[2].getY() - p[1].getY()) / n;
                float vx = (p[0].getX() - p[1].getX()) / n, vy = (p[0].getY() - p[1].getY()) / n;
                List<Point> corners = new ArrayList<>();
                corners.add(point(p[1].getX() - 3.5f * (ux + vx), p[1].getY() - 3.5f * (uy + vy)));
                corners.add(point(p[0].getX() - 3.5f * ux + 3.5f * vx, p[0].getY() - 3.5f * uy + 3.5f * vy));
                corners.add(point(p[1].getX() + (n + 3.5f) * (ux + vx), p[1].getY() + (n + 3.5f) * (uy + vy)));
                corners.add(point(p[2].getX() + 3.5f * ux - 3.5f * vx, p[2].getY() + 3.5f * uy - 3.5f * vy));
                results.add(new Symbol(Symbol.QRCODE, text, corners));
            }
        } catch (ReaderException e) {
            // no QR code
        }
    }

    private void scanPdf417(BinaryBitmap bitmap) {
        try {
            for (Result result : new PDF417Reader().decodeMultiple(bitmap)) {
                // ZXing's first four points: top-left, bottom-left, top-right, bottom-right.
                ResultPoint[] p = result.getResultPoints();
                List<Point> corners = new ArrayList<>();
                for (int i : new int[]{0, 1, 3, 2}) {
                    if (p[i] != null) {
                        corners.add(point(p[i].getX(), p[i].getY()));
                    }
                }
                results.add(new Symbol(Symbol.PDF417, result.getText(), corners));
            }
        } catch (ReaderException e) {
            // no PDF417 code
        }
    }

    private static Point point(float x, float y) {
        return new Point(Math.round(x), Math.round(y));
    }
}
