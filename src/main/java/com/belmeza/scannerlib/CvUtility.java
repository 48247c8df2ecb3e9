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

import detector.DetectorProvider;
import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.utils.Converters;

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
    public static Mat correctPerspective(Mat mat, org.opencv.core.Point[] corners) {
        return warpQuad(mat, corners);
    }
    public static Mat blurAndCorrect(Mat mat, org.opencv.core.Point[] corners) {
        return warpQuad(denoise(mat), corners);
    }

    /**
     * Denoise, then warp, then detect text blocks on the warped image, so block coordinates match
     * the image being thresholded.
     */
    public static Mat correctAndThreshold(Mat mat, org.opencv.core.Point[] corners, Context context) {
        Mat m = warpQuad(denoise(mat), corners);
        List<List<org.opencv.core.Point>> docRects = detectTextBlocks(m, context);
        return applyHybridThreshold(m, docRects);
    }

    /**
     * Images whose type differs from CvType.CV_8UC1 go through denoise before thresholding.
     */
    public static Mat binarize(Mat mat) {
        if(mat.type() != CvType.CV_8UC1)
            return thresholdBinary(denoise(mat));
        else
            return thresholdBinary(mat);
    }
    private static List<List<org.opencv.core.Point>> detectTextBlocks(Mat mat, Context context) {
        Mat temp = new Mat();
        Imgproc.threshold(mat, temp, 128, 255, Imgproc.THRESH_OTSU);
        // ARGB_8888 is used because Utils.matToBitmap fills only ARGB_8888 or RGB_565 bitmaps.
        Bitmap img = Bitmap.createBitmap(temp.cols(), temp.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(temp, img);
        List<List<Point>> icr = DetectorProvider.getInstance().scan(img, context);
        // A null detector result becomes an empty list, never null.
        return  toDocPoints(icr);
    }

    /**
     * Draws onto the input Mat and returns that same object. Also replaces houghLines.
     */
    public static Mat detectAndDrawLines(Mat mat) {
        Mat destination = new Mat();
        Mat detected_edges = new Mat();
        Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(5, 5),
                new org.opencv.core.Point(1, 1));
        // One twentieth of the sum of mat.u() and mat.c(). For example, 1080 and 1920 give 150.
        float line_minimum = (mat.rows() + mat.cols()) / 20;
        Mat gray = denoise(mat);
        Imgproc.GaussianBlur(gray, gray, new Size(7, 7), 1.5, 1.5);
        final double threshold = Imgproc.threshold(gray, gray, 128, 255, Imgproc.THRESH_OTSU);
        // Both bounds come from the value returned above. For example, 120 gives 40 and 120.
        Imgproc.Canny(gray, gray, threshold / 3, threshold, 3, false);
        Imgproc.dilate(gray, gray, element);

        Imgproc.HoughLinesP(gray, houghLines, 1, Math.PI / 180, 100, line_minimum,
                3);
        Log.i("CVUtility", "Col : " + houghLines.cols() + " Row : " + houghLines.rows());
        for (int i = 0; i < houghLines.rows(); i++) {
            double[] val = houghLines.get(i, 0);

            Imgproc.line(mat, new org.opencv.core.Point(val[0], val[1]), new org.opencv.core.Point(
                    val[2], val[3]), new Scalar(0, 0, 255), 3, 16, 0); // CV_AA

        }
        return mat;
    }

    // Checks whether the point lies on one of the detected lines and keeps
    // the end points of the closest such line.
    public static boolean isNearLine(Point pt) {
        double min_l = 5;
        for (int i = 0; i < houghLines.rows(); i++) {
            double[] val = houghLines.get(i, 0);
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
    public static Mat applyHybridThreshold(Mat denoised, List<List<org.opencv.core.Point>> rects) {
        Log.d("abc", "HybridThreshold");
        Mat hybrid, roi;
        hybrid = new Mat();

        // Apply adaptive mean threshold on whole image
        hybrid = adaptiveThreshold(denoised);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Apply a binary threshold and mask it with the identified text blocks
        if (rects != null && rects.size() != 0) {
            roi = new Mat();
            Imgproc.threshold(denoised, roi, 128, 255, Imgproc.THRESH_BINARY);

            // The mask takes its size from denoised so that it matches the images it masks.
            Mat mask = Mat.zeros(denoised.rows(), denoised.cols(), CvType.CV_8UC1);
            for (int i = 0; i < rects.size(); i++) {
                MatOfPoint poly = new MatOfPoint();
                poly.fromList(rects.get(i));
                // Each text block polygon is drawn into the mask with value 255.
                Imgproc.fillConvexPoly(mask, poly, new Scalar(255));
            }

            roi.copyTo(hybrid, mask);
            roi.copyTo(new Mat(roi.size(), CvType.CV_8UC1, new Scalar(0)), mask);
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
        Imgproc.adaptiveThreshold(mat, m, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                Imgproc.THRESH_BINARY, 21, (double) 11);
        return m;
    }


    /***
     * Converts an array of List<List<Point>> to List<List<org.opencv.core.Point>>
     *
     * @param p
     *            Original List<List<Point>>.
     * @return The converted List<List<org.opencv.core.Point>>.
     */
    public static List<List<org.opencv.core.Point>> toDocPoints(List<List<Point>> p) {
        // Never returns null. A null input gives an empty list, and the order of blocks and points
        // is kept.
        List<List<org.opencv.core.Point>> pts = new ArrayList<List<org.opencv.core.Point>>();
        if (p != null) {
            for (List<Point> l : p) {
                List<org.opencv.core.Point> pt = new ArrayList<org.opencv.core.Point>();
                for (Point poi : l) {
                    pt.add(new org.opencv.core.Point((double) poi.x, (double) poi.y));
                }
                pts.add(pt);
            }
        }
        return pts;
    }

    public static Mat denoise(Mat mat) {
        // Always returns a new Mat.
        Mat img_blurred = new Mat();
        Imgproc.cvtColor(mat, img_blurred, 11, 1);
        return img_blurred;
    }

    public static Mat warpQuad(Mat image, org.opencv.core.Point[] quad) {
        // Returns the input object itself, not a copy, when quad does not have four points.
        if(quad.length!=4) {
            return image;
        }
        Mat mat = new Mat();
        // Callers pass the corners as top-left, bottom-left, bottom-right, top-right (ImageProcessor),
        // so tr1 holds the bottom-left corner and bl1 the top-right one.
        org.opencv.core.Point tl1 = quad[0];
        org.opencv.core.Point tr1 = quad[1];
        org.opencv.core.Point br1 = quad[2];
        org.opencv.core.Point bl1 = quad[3];
        List<org.opencv.core.Point> listDestMat = new ArrayList<org.opencv.core.Point>();
        listDestMat.add(tl1);
        listDestMat.add(tr1);
        listDestMat.add(br1);
        listDestMat.add(bl1);
        // listDestMat holds the input corners and is passed first to Imgproc.getPerspectiveTransform. listSourceMat
        // holds the output rectangle.
        Mat tempSrcMat = Converters.vector_Point2f_to_Mat(listDestMat);
        double widthA = Math.sqrt(Math.pow(tl1.x - bl1.x, 2) + Math.pow(tl1.y - bl1.y, 2));
        double widthB = Math.sqrt(Math.pow(tr1.x - br1.x, 2) + Math.pow(tr1.y - br1.y, 2));
        // maxWidth is the longer of the tl-bl and tr-br edges. maxHeight is the longer of the
        // tl-tr and bl-br edges.
        double maxWidth = Math.max(widthA, widthB);
        double heightA = Math.sqrt(Math.pow(tl1.x - tr1.x, 2) + Math.pow(tl1.y - tr1.y, 2));
        double heightB = Math.sqrt(Math.pow(bl1.x - br1.x, 2) + Math.pow(bl1.y - br1.y, 2));
        double maxHeight = Math.max(heightA, heightB);
        List<org.opencv.core.Point> listSourceMat = new ArrayList<org.opencv.core.Point>();
        // tl maps to (0,0), tr to (0,h-1), br to (w-1,h-1) and bl to (w-1,0). Corners
        // (0,0),(0,200),(100,200),(100,0) give w=100, h=200, and targets
        // (0,0),(0,199),(99,199),(99,0).
        listSourceMat.add(new org.opencv.core.Point(0, 0));
        listSourceMat.add(new org.opencv.core.Point(0, maxHeight-1));
        listSourceMat.add(new org.opencv.core.Point(maxWidth-1, maxHeight-1));
        listSourceMat.add(new org.opencv.core.Point(maxWidth-1, 0));
        Mat tempDestMat = Converters.vector_Point2f_to_Mat(listSourceMat);

        Imgproc.warpPerspective(image, mat, Imgproc.getPerspectiveTransform(tempSrcMat, tempDestMat), new Size(maxWidth,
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
        Imgproc.threshold(mat, m, 127, 255, Imgproc.THRESH_BINARY);
        return m;
    }
}
