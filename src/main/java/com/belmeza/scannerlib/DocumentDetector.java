/*
 * Looks in an image for the largest convex outline with four corners, as a candidate document
 * boundary. detect first builds an edge map, switching to an adaptive threshold when edges are
 * sparse. It then approximates each large contour by a polygon and keeps the best quad. The quad
 * is returned in a DetectionResult even when it is judged too small, and releasing it is left to
 * the caller.
 */
package com.belmeza.scannerlib;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Size;

public class DocumentDetector {
    /**
     * Holds the chosen quad, whether it counts as found, its contour area and that area's fraction
     * of the image.
     */
    public class DetectionResult {
        private final MatOfPoint2f quad;
        private final boolean found;
        private final double area;
        private final double areaRatio;

        public DetectionResult(boolean found, MatOfPoint2f quad, double area, double areaRatio) {
            super();
            this.found = found;
            this.quad = quad;
            this.area = area;
            this.areaRatio = areaRatio;
        }

        public MatOfPoint2f getQuad() {
            return quad;
        }

        public boolean getFound() {
            return found;
        }
    }

    public DetectionResult detect(Mat mat) {
        Mat img_gray = new Mat(),edged = new Mat();
        // Product of mat.rows() and mat.cols(). Both area ratios below are divided by this.
        final double imgArea = mat.rows() * mat.cols();

        Imgproc.cvtColor(mat, img_gray, 11);
        Imgproc.equalizeHist(img_gray, img_gray);
        Imgproc.Canny(img_gray, edged, 50, 150);
        // Fewer than 30% edge pixels switches to the threshold map; for example, 50000 edge pixels
        // in a 640 by 480 image (307200 pixels) gives about 0.16.
        if (Core.countNonZero(edged) / (double)imgArea < 0.3) {
            Mat drawing = new Mat();
            Imgproc.adaptiveThreshold(img_gray, drawing, 255,
                    1, 1, 15, 15);
            Mat kernel = Imgproc.getStructuringElement(0,new Size(3, 3));
            Imgproc.morphologyEx(drawing, drawing, 3,
                    kernel);
            kernel.release();
            edged.release();
            // Reassigning edged lets the release after the contour search free the threshold map
            // too.
            edged = drawing;
        }

        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(edged, contours, hierarchy, Imgproc.RETR_LIST,
                Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        img_gray.release();
        edged.release();

        MatOfPoint2f quad = null;
        double quadArea = 0;
        for (MatOfPoint cpa : contours) {
            double area = Imgproc.contourArea(cpa);

            // skip small contours
            if (area < 1000) {
                continue;
            }

            MatOfPoint2f curve = new MatOfPoint2f();
            MatOfPoint2f cpa2f = new MatOfPoint2f(cpa.toArray());
            Imgproc.approxPolyDP(cpa2f, curve,
                    0.02 * Imgproc.arcLength(cpa2f, true), true);
            cpa2f.release();
            MatOfPoint curvePts = new MatOfPoint(curve.toArray());

            // Keeps the largest-area four-point curve that passes Imgproc.isContourConvex.
            if (4 == curve.total() && Imgproc.isContourConvex(curvePts) && area > quadArea) {
                curvePts.release();
                // The previous best is released before it is replaced; the new curve becomes quad,
                // and continue skips the releases below that would free it.
                if (quad != null) {
                    quad.release();
                }
                quadArea = area;
                quad = curve;
                continue;

            }
            curvePts.release();
            curve.release();
        }
        for (MatOfPoint c : contours) {
            c.release();
        }

        boolean found = quad != null;
        double ratio = 0;
        if (found) {
            ratio = quadArea / imgArea;
            // Quads under 30% of the image are reported as not found; for example, a quad of area
            // 200000 in an 800000 pixel image gives 0.25.
            if (ratio < 0.3) {
                return new DetectionResult(false, quad, quadArea, ratio);
            }
        }
        return new DetectionResult(found, quad, quadArea, ratio);
    }
}
