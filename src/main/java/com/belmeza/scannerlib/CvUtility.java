package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import detection.DetectorProvider;
import cvtypes.ColorScalar;
import cvtypes.MatType;
import cvtypes.Point2d;
import cvtypes.Quad;
import cvtypes.ScanRegion;
import cvconvert.MatConverter;

/**
 * Static helpers for the scan pipeline. detectAndDrawLines fills houghLines and isNearLine reads
 * it, so isNearLine only sees lines from the most recent detectAndDrawLines call.
 */
public class CvUtility {
    /**
     * Replaced by each detectAndDrawLines call. Each row is read at column 0 as four doubles,
     * taken as the two end points x1, y1, x2, y2.
     */
    private static Mat houghLines = new Mat();
    /**
     * End points of the closest line matched by isNearLine, or (0,0) when none matched. The
     * getters return these same objects, so later calls change what callers hold.
     */
    private static Point nearestPointA = new Point(0,0);
    private static Point nearestPointB = new Point(0,0);

    /**
     * Unlike blurAndCorrect, this does not denoise first. If corners does not hold exactly four
     * points, the input is returned as is.
     */
    public static Mat correctPerspective(Mat mat, Point2d[] corners) {
        return warpQuad(mat, corners);
    }
    public static Mat blurAndCorrect(Mat mat, Point2d[] corners) {
        return warpQuad(denoise(mat), corners);
    }

    /**
     * Denoise, then warp, then detect text blocks on the warped image, so block coordinates match
     * the image being thresholded.
     */
    public static Mat correctAndThreshold(Mat mat, Point2d[] corners, Context context) {
        Mat m = warpQuad(denoise(mat), corners);
        List<List<Point2d>> docRects = detectTextBlocks(m, context);
        return applyHybridThreshold(m, docRects);
    }

    /**
     * Images whose type differs from MatType.GRAY_8U go through denoise before thresholding.
     */
    public static Mat binarize(Mat mat) {
        if(mat.z() != MatType.GRAY_8U)
            return thresholdBinary(denoise(mat));
        else
            return thresholdBinary(mat);
    }
    private static List<List<Point2d>> detectTextBlocks(Mat mat, Context context) {
        Mat temp = new Mat();
        Imgproc.x(mat, temp, 128, 255, Imgproc.THRESH_OTSU);
        // ARGB_8888 is used because Utils.matToBitmap fills only ARGB_8888 or RGB_565 bitmaps.
        Bitmap img = Bitmap.createBitmap(temp.c(), temp.u(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(temp, img);
        List<List<Point>> icr = DetectorProvider.getInstance().getDetector().detect(img, context);
        // A null detector result becomes an empty list, never null.
        return  toDocPoints(icr);
    }

    /**
     * Draws onto the input Mat and returns that same object. Also replaces houghLines.
     */
    public static Mat detectAndDrawLines(Mat mat) {
        Mat destination = new Mat();
        Mat detected_edges = new Mat();
        Mat element = Imgproc.r(Imgproc.MORPH_RECT, new ScanRegion(5, 5),
                new Point2d(1, 1));
        // One twentieth of the sum of mat.u() and mat.c(). For example, 1080 and 1920 give 150.
        float line_minimum = (mat.u() + mat.c()) / 20;
        Mat gray = denoise(mat);
        Imgproc.c(gray, gray, new ScanRegion(7, 7), 1.5, 1.5);
        final double threshold = Imgproc.x(gray, gray, 128, 255, Imgproc.THRESH_OTSU);
        // Both bounds come from the value returned above. For example, 120 gives 40 and 120.
        Imgproc.b(gray, gray, threshold / 3, threshold, 3, false);
        Imgproc.k(gray, gray, element);

        Imgproc.d(gray, houghLines, 1, Math.PI / 180, 100, line_minimum,
                3);
        Log.i("CVUtility", "Col : " + houghLines.c() + " Row : " + houghLines.u());
        for (int i = 0; i < houghLines.u(); i++) {
            double[] val = houghLines.l(i, 0);

            Imgproc.u(mat, new Point2d(val[0], val[1]), new Point2d(
                    val[2], val[3]), new ColorScalar(0, 0, 255), 3, 16, 0); // CV_AA

        }
        return mat;
    }

    // Checks whether the point lies on one of the detected lines and keeps
    // the end points of the closest such line.
    public static boolean isNearLine(Point pt) {
        double min_l = 5;
        for (int i = 0; i < houghLines.u(); i++) {
            double[] val = houghLines.l(i, 0);
            // Segment length minus the distances from pt to both ends. This is 0 when pt lies on
            // the segment and negative otherwise. For segment (0,0)-(10,0), point (5,3) gives 10 -
            // 5.83 - 5.83 = -1.66, which is within 5.
            double dist = Math.sqrt(Math.pow((val[2] - val[0]), 2) + Math.pow((val[3] - val[1]), 2))
                    - Math.sqrt(Math.pow((val[0] - pt.x), 2) + Math.pow((val[1] - pt.y), 2))
                    - Math.sqrt(Math.pow((val[2] - pt.x), 2) + Math.pow((val[3] - pt.y), 2));
            // Strict comparison, so on a tie the first line found is kept. End points are
            // truncated to int.
            if(Math.abs(dist) < min_l) {
                min_l = Math.abs(dist);
                nearestPointA.x = (int) val[0];
                nearestPointA.y = (int) val[1];
                nearestPointB.x = (int) val[2];
                nearestPointB.y = (int) val[3];
            }
        }

        // min_l drops below 5 only when some line matched. On no match the points are reset, so
        // the getters never keep a previous call's line.
        if(min_l < 5) {
            return true;
        } else {
            nearestPointA.x = 0;
            nearestPointA.y = 0;
            nearestPointB.x = 0;
            nearestPointB.y = 0;
            return false;
        }
    }

    public static Point getNearestPointA() {
        return nearestPointA;
    }

    public static Point getNearestPointB() {
        return nearestPointB;
    }

    /**
     * Runs line detection so that houghLines is current for isNearLine.
     */
    public static void processBitmap(Bitmap bitmap) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        mat = detectAndDrawLines(mat);
    }

    /**
     * Applies an adaptive mean threshold with a block size of 21 on the
     * image. If text blocks are given, a binary threshold of the image is
     * also computed and masked with them.
     *
     * @param denoised
     *            Grayscale / denoised image.
     * @param rects
     *            List of identified text blocks.
     * @return The image with the adaptive threshold applied.
     */
    public static Mat applyHybridThreshold(Mat denoised, List<List<Point2d>> rects) {
        Log.d("abc", "HybridThreshold");
        Mat hybrid, roi;
        hybrid = new Mat();

        // Apply adaptive mean threshold on whole image
        hybrid = adaptiveThreshold(denoised);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Apply a binary threshold and mask it with the identified text blocks
        if (rects != null && rects.size() != 0) {
            roi = new Mat();
            Imgproc.x(denoised, roi, 128, 255, Imgproc.THRESH_BINARY);

            // The mask takes its size from denoised so that it matches the images it masks.
            Mat mask = Mat.B(denoised.u(), denoised.c(), MatType.GRAY_8U);
            for (int i = 0; i < rects.size(); i++) {
                Quad poly = new Quad();
                poly.fromList(rects.get(i));
                // Each text block polygon is drawn into the mask with value 255.
                Imgproc.m(mask, poly, new ColorScalar(255));
            }

            roi.e(hybrid, mask);
            roi.e(new Mat(roi.w(), MatType.GRAY_8U, new ColorScalar(0)), mask);
        }

        return hybrid;
    }

    /**
     * Applies an adaptive mean threshold on the given grayscale image.
     * The adaptive threshold block size is set to 21.
     *
     * @param mat
     *            Grayscale / denoised image.
     * @return The image with adaptive mean threshold applied.
     */
    public static Mat adaptiveThreshold(Mat mat) {
        Mat m = new Mat();
        Imgproc.e(mat, m, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                Imgproc.THRESH_BINARY, 21, (double) 11);
        return m;
    }


    /***
     * Converts an array of List<List<Point>> to List<List<Point2d>>
     *
     * @param p
     *            Original List<List<Point>>.
     * @return The converted List<List<Point2d>>.
     */
    public static List<List<Point2d>> toDocPoints(List<List<Point>> p) {
        // Never returns null. A null input gives an empty list, and the order of blocks and points
        // is kept.
        List<List<Point2d>> pts = new ArrayList<List<Point2d>>();
        if (p != null) {
            for (List<Point> l : p) {
                List<Point2d> pt = new ArrayList<Point2d>();
                for (Point poi : l) {
                    pt.add(new Point2d((double) poi.x, (double) poi.y));
                }
                pts.add(pt);
            }
        }
        return pts;
    }

    public static Mat denoise(Mat mat) {
        // Always returns a new Mat.
        Mat img_blurred = new Mat();
        Imgproc.j(mat, img_blurred, 11, 1);
        return img_blurred;
    }

    public static Mat warpQuad(Mat image, Point2d[] quad) {
        // Returns the input object itself, not a copy, when quad does not have four points.
        if(quad.length!=4) {
            return image;
        }
        Mat mat = new Mat();
        // Corners are taken in the order top-left, top-right, bottom-right, bottom-left.
        Point2d tl1 = quad[0];
        Point2d tr1 = quad[1];
        Point2d br1 = quad[2];
        Point2d bl1 = quad[3];
        List<Point2d> listDestMat = new ArrayList<Point2d>();
        listDestMat.add(tl1);
        listDestMat.add(tr1);
        listDestMat.add(br1);
        listDestMat.add(bl1);
        // listDestMat holds the input corners and is passed first to Imgproc.p. listSourceMat
        // holds the output rectangle.
        Mat tempSrcMat = MatConverter.fromPointList(listDestMat);
        double widthA = Math.sqrt(Math.pow(tl1.x - bl1.x, 2) + Math.pow(tl1.y - bl1.y, 2));
        double widthB = Math.sqrt(Math.pow(tr1.x - br1.x, 2) + Math.pow(tr1.y - br1.y, 2));
        // maxWidth is the shorter of the tl-bl and tr-br edges. maxHeight is the longer of the
        // tl-tr and bl-br edges.
        double maxWidth = Math.min(widthA, widthB);
        double heightA = Math.sqrt(Math.pow(tl1.x - tr1.x, 2) + Math.pow(tl1.y - tr1.y, 2));
        double heightB = Math.sqrt(Math.pow(bl1.x - br1.x, 2) + Math.pow(bl1.y - br1.y, 2));
        double maxHeight = Math.max(heightA, heightB);
        List<Point2d> listSourceMat = new ArrayList<Point2d>();
        // tl maps to (0,0), tr to (0,h-1), br to (w-1,h-1) and bl to (w-1,0). Corners
        // (0,0),(100,0),(100,200),(0,200) give w=200, h=100, and targets
        // (0,0),(0,99),(199,99),(199,0).
        listSourceMat.add(new Point2d(0, 0));
        listSourceMat.add(new Point2d(0, maxHeight-1));
        listSourceMat.add(new Point2d(maxWidth-1, maxHeight-1));
        listSourceMat.add(new Point2d(maxWidth-1, 0));
        Mat tempDestMat = MatConverter.fromPointList(listSourceMat);

        Imgproc.y(image, mat, Imgproc.p(tempSrcMat, tempDestMat), new ScanRegion(maxWidth,
                maxHeight));
        return mat;
    }

    /**
     * Applies a binary threshold on the given image.
     *
     * @param mat
     *            Image to apply filter on.
     * @return Image with the binary threshold applied.
     */
    public static Mat thresholdBinary(Mat mat) {
        Mat m = new Mat();
        // Cut value 127, output value 255.
        Imgproc.x(mat, m, 127, 255, Imgproc.THRESH_BINARY);
        return m;
    }
}
