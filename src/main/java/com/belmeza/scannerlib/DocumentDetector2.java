package com.belmeza.scannerlib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Finds a document outline in camera frames and tracks it through DETECTING, FOCUSED and DETECTED.
 * Corners are ordered top-left, bottom-left, bottom-right, top-right.
 */
public class DocumentDetector2
{
    /* ================= STATES ================= */

    public enum DetectionState
    {
        DETECTING,
        FOCUSED,
        DETECTED
    }
    private Scalar initialOffset = new Scalar(0);
    private Scalar lastOffset = new Scalar(0);
    public DetectionState state;
    private Scalar highlightColor = new Scalar(25, 50, 50, 0);

    public MatOfPoint focusedQuad;
    /** The latest valid quad of a frame, or null before the first one. */
    public MatOfPoint lastRectangle;
    private Mat workingMat = new Mat();


    /**
     * Looks for a four-corner convex outline and returns an empty quad when none is found. Corners
     * are mapped back to src coordinates.
     */
    private MatOfPoint detectQuad(Mat src)
    {
        Mat working = new Mat();

        if(src.cols() <= 320 && src.rows() <= 320)
        {
            Mat denoised = CvUtility.denoise(src);

            MatOfPoint quad = findBestContour(
                    preprocess(denoised, 0), // level 0 preprocessing options
                    0, // scale factor 2^0 = 1
                    0.3f); // we set minimum relative size to 0.3f

            return quad;
        }
        // halve the image while it is larger than 320 pixels on a side
        Imgproc.pyrDown(src, working); // image has been pyramid'ed down once
        // scale counts pyrDown halvings, so findBestContour multiplies corners by 2^scale. At
        // scale 2, a corner at (100, 50) maps to (400, 200).
        int scale = 1;

        while (true)
        {
            Mat scaled = working.clone(); // clone image, use the clone in the next step

            for (int level = 0; level <= 2; level++) // try each edge-detection level in turn
            {
                CvUtility.denoise(scaled);

                Mat processed = preprocess(scaled, level);

                MatOfPoint quad = findBestContour(processed, scale, 0.3f);

                if (quad.total() == 4) {
                    return quad;
                }

            }
            if (working.cols() <= 320 && working.rows() <= 320) {
                break;
            }
            // prepare next scale down
            Imgproc.pyrDown(working, working);
            scale++;
        }

        return new MatOfPoint();

    }


    /**
     * Starts at the corner with the smallest x + y and continues down the left side, because
     * isWithinFrame relies on this order. Quads without four corners pass through unchanged.
     */
    private MatOfPoint normalizeQuad(MatOfPoint quad)
    {
        if (quad.total() != 4) {
            return quad;
        }

        Point[] q = quad.toArray();
        int startIdx = 0;
        // If every corner sums above this start value, index 0 stays the start corner.
        double minSum = 10000000;

        // start from the corner with the smallest x + y
        for (int i=0; i<4; i++) {
            double sum = q[i].x + q[i].y;
            if (sum < minSum) {
                minSum = sum;
                startIdx = i;
            }
        }

        // The neighbour lower in the image becomes point 1, the other neighbour point 3.
        if (q[(startIdx+3)%4].y < q[(startIdx+1)%4].y) {
            // keep the existing order
            return new MatOfPoint(new Point[]{
                    new Point(q[startIdx].x, q[startIdx].y),
                    new Point(q[(startIdx+1)%4].x, q[(startIdx+1)%4].y),
                    new Point(q[(startIdx+2)%4].x, q[(startIdx+2)%4].y),
                    new Point(q[(startIdx+3)%4].x, q[(startIdx+3)%4].y)
            });
        } else {
            // reverse the order: swap 1 and 3
            return new MatOfPoint(new Point[]{
                    new Point(q[startIdx].x, q[startIdx].y),
                    new Point(q[(startIdx+3)%4].x, q[(startIdx+3)%4].y),
                    new Point(q[(startIdx+2)%4].x, q[(startIdx+2)%4].y),
                    new Point(q[(startIdx+1)%4].x, q[(startIdx+1)%4].y)
            });
        }
    }

    private List<MatOfPoint> candidates = new ArrayList<>();
    Mat bufferFirst = new Mat();
    Mat bufferSecond = new Mat();
    Mat bufferThird = new Mat();
    Mat bufferFourth = new Mat();
    Mat bufferFifth = new Mat();
    private int scaleLevel = 0; // 0 = full res, 1 = 1/2 res, 2 = 1/4 res
    private int detectCounter = 0;
    private int focusCounter = 0;
    private int lostCounter = 0;

    public DocumentDetector2()
    {
        resetToDetecting();
    }

    /**
     * FOCUSED counts every frame. Twelve consecutive invalid frames drop back to DETECTING, and 15
     * frames reach DETECTED. The DETECTED check runs last, so it wins when both limits are hit on
     * the same frame.
     */
    private void updateState(
            Mat frame,
            MatOfPoint quad
            )
    {
        int w = frame.cols();
        int h = frame.rows();

        // a quad that nearly fills the whole frame does not count as a document
        boolean valid = quad.total() == 4 && !isWithinFrame(quad, w, h);

        // Handle state transitions
        if (state == DetectionState.DETECTING) {
            if (valid) {
                state = DetectionState.FOCUSED;
                this.focusCounter = 0;
                this.lostCounter = 0;
                // updateState writes focusedQuad only here, when entering FOCUSED.
                this.focusedQuad = quad;
                this.lastRectangle = quad;
            }
        } else if (state == DetectionState.FOCUSED) {
            this.focusCounter++;
            if (valid) {
                quad.toArray();
                this.focusedQuad.toArray();
                this.lastRectangle = quad;
                lostCounter = 0;
            } else {
                // Document temporarily lost
                lostCounter++;

                if (lostCounter >= 12) {
                    state = DetectionState.DETECTING;
                    Log.d("abcd","reset to detecting");
                }
            }
            if (focusCounter >= 15) {
                state = DetectionState.DETECTED;
            }
        }
    }

    // True when every corner lies within 5% of its matching frame corner.
    private boolean isWithinFrame(MatOfPoint quad, int w, int h)
    {
        Point[] q = quad.toArray();
        double minX = 0;
        double minY = 0;
        double maxX = w;
        double maxY = h;

        // Example: a 640x480 frame gives margins of 32 and 24 pixels.
        double xMargin = maxX / 20.0; // 5% edge margin
        double yMargin = maxY / 20.0;

        return !(q[0].x - minX > xMargin) &&  // top-left corner
                !(q[0].y - minY > yMargin) &&
                !(q[1].x - minX > xMargin) &&  // bottom-left corner
                !(maxY - q[1].y > yMargin) &&
                !(maxX - q[2].x > xMargin) &&  // bottom-right corner
                !(maxY - q[2].y > yMargin) &&
                !(maxX - q[3].x > xMargin) &&  // top-right corner
                !(q[3].y - minY > yMargin);
    }


    /**
     * Falls back to the whole frame, the same as fullFrameQuad, so the result always has four
     * corners.
     */
    public MatOfPoint findDocument(Mat src)
    {
        MatOfPoint quad = detectQuad(src);
        quad = normalizeQuad(quad);

        if(quad.total() == 4)
        {
            return quad;
        }


        // if 4 not found, return a frame sized rect
        Point[] pts = new Point[4];
        pts[0] = new Point(0, 0);
        pts[1] = new Point(0, src.rows());
        pts[2] = new Point(src.cols(), src.rows());
        pts[3] = new Point(src.cols(), 0);

        MatOfPoint boundingRect = new MatOfPoint(pts);
        return boundingRect;
    }

    /**
     * scale picks the edge-detection level, not the size. The frame is always cut to a quarter,
     * hence the 2^2 corner multiplier. Example: 1280x720 becomes 320x180, so a quad needs more
     * than 28800 px of area.
     */
    public MatOfPoint detectAtScale(Mat frame, int scale)
    {
        // work on a quarter-size copy of the frame
        Mat pyramid = new Mat();
        Imgproc.pyrDown(frame, pyramid);
        Imgproc.pyrDown(pyramid, pyramid);

        if(scale == 0) // only denoise at the first level
        pyramid = CvUtility.denoise(pyramid);

        Mat working = preprocess(pyramid, scale);
        return findBestContour(working, 2, 0.50f);

    }

    public void processFrame(Mat frame)
    {
        long time1 = System.currentTimeMillis(); // current time in millis

        // detectCounter runs 1 to 8: odd counts skip, 2 and 6 use level 0, 4 uses level 1, and 8
        // uses level 2 and restarts the cycle. In the other states every frame is processed at the
        // last level.
        if (state == DetectionState.DETECTING) {
            this.detectCounter++;

            // Only detect every other frame
            if (detectCounter % 2 != 0) {
                return;
            }

            // Cycle through edge-detection levels
            if (detectCounter == 8) {
                this.scaleLevel = 2;
                this.detectCounter = 0;

            } else if (detectCounter == 4){
                this.scaleLevel = 1;
            }
            else{
                this.scaleLevel = 0;
            }
        }

            // Find the best quad at this level
            final MatOfPoint quad = detectAtScale(frame, this.scaleLevel);

            updateState(frame, normalizeQuad(quad));


        long time2 = System.currentTimeMillis();
        long diff = time2 - time1;

        Log.d("abc", String.format("time diff: %d", diff));
    }

    /**
     * Blends a 30% green fill over the quad into frame in place. A quad without four corners
     * leaves frame untouched.
     */
    public void outlineQuad(Mat frame, MatOfPoint quad)
    {
        if(quad.total() == 4)
        {
            Mat overlay = new Mat();

            frame.copyTo(overlay);

            Point[] original = quad.toArray();

            List<MatOfPoint> result = new ArrayList<>();
            Point[] rPoint = new Point[4];

            rPoint[0] = original[0];
            rPoint[1] = original[1];
            rPoint[2] = original[2];
            rPoint[3] = original[3];

            result.add(new MatOfPoint(rPoint));

            // fill the quad on the overlay
            Imgproc.fillPoly(overlay, result, new Scalar(0, 255, 0));

            // blend overlay into image
            // (src1, alpha, src2, beta, gamma, dst)
            Core.addWeighted(overlay, 0.3, frame, 0.7, 0.0, frame);
        }
    }

     /**
      * Lower Canny thresholds at higher levels pick up fainter edges, and level 2 also uses the L2
      * gradient. Each pair keeps a 1:3 ratio.
      */
     Mat preprocess(Mat matImage, int level)
    {
        Mat matResult = new Mat();

        if(level == 0)
        Imgproc.Canny(matImage, matResult, 50, 150, 3, false);
        else if (level == 1)
        Imgproc.Canny(matImage, matResult, 15, 45, 3, false);
        else if(level == 2)
        Imgproc.Canny(matImage, matResult, 8, 24, 3, true);

        // Dilation joins broken edge segments so a document border can close into one contour.
        Imgproc.dilate(matResult, matResult, new Mat());

        return matResult;
    }

     MatOfPoint findBestContour(Mat matImage, int scale, float minFraction)
    {

        MatOfPoint resultQuad = new MatOfPoint();

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();

        // Double.MIN_VALUE is the smallest positive double, so cropLens is the real area floor.
        double topContourArea = Double.MIN_VALUE;

        // smallest contour area accepted
        double cropLens = matImage.cols() * matImage.rows() * minFraction;

        // RETR_TREE also returns nested contours, so an inner border competes with the outer one.
        Imgproc.findContours(matImage, contours, new Mat(), Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);

        MatOfPoint2f approx = new MatOfPoint2f();
        MatOfPoint2f contour2f1;

        // loop through collection of contours found
        for (int i = 0; i < contours.size(); i++)
        {
            contour2f1 = new MatOfPoint2f(contours.get(i).toArray());

            // The tolerance is 1% of the perimeter: an 800 px outline allows 8 px of deviation.
            double curve = Imgproc.arcLength(contour2f1, true);
            // approximates a polygonal curve with specified precision, writes result to approx
            Imgproc.approxPolyDP(contour2f1, approx, 0.01 * curve, true);

            MatOfPoint quad = new MatOfPoint(approx.toArray());

            // check if the approximated contour has exactly four points and is convex
            if (quad.total() == 4 && Imgproc.isContourConvex(quad))
            {
                // Area is taken from the raw contour, not from the four-point approximation.
                double ar = Imgproc.contourArea(contours.get(i)); // current contour area

                // keep the largest contour above the minimum area
                if (ar > cropLens && ar > topContourArea) {
                    topContourArea = ar;
                    resultQuad = quad;
                }
            }
        } // end for loop

        // adjust document coordinates to base coordinate system
        Core.multiply(resultQuad, new Scalar(Math.pow(2, scale), Math.pow(2, scale)), resultQuad);

        return resultQuad;
    }

    public MatOfPoint fullFrameQuad(Mat src)
    {
        Point[] pts = new Point[4];
        pts[0] = new Point(0, 0);
        pts[1] = new Point(0, src.rows());
        pts[2] = new Point(src.cols(), src.rows());
        pts[3] = new Point(src.cols(), 0);
        return new MatOfPoint(pts);
    }

    /**
     * lostCounter and focusedQuad keep their previous values.
     */
    public void beginFocus()
    {
        focusCounter = 0;
        state = DetectionState.FOCUSED;
    }

    /**
     * Counters are left as they are, so the detect cycle resumes where it stopped.
     */
    public void resetToDetecting()
    {
        state = DetectionState.DETECTING;
    }
}
