package app.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

/** Finds barcodes on a page image: one list of corner points per code found. */
public interface BarcodeDetector {
	List<List<Point>> scan(Bitmap src, Context context);
}
