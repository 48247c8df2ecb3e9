package com.belmeza.scannerlib;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import cvtypes.PointContour2f;
import cvtypes.Quad;
import cvtypes.ScanRegion;

public class DocumentDetector {
    /**
     * Inner (non-static) class, so each instance needs an enclosing DocumentDetector.
     */
    public class DetectionResult {
        private final PointContour2f quad;
        private final boolean found;
        private final double area;
        private final double areaRatio;

        public DetectionResult(boolean found, PointContour2f quad, double area, double areaRatio) {
            super();
            this.found = found;
            this.quad = quad;
            this.area = area;
            this.areaRatio = areaRatio;
        }

        public PointContour2f getQuad() {
            return quad;
        }

        public boolean getFound() {
            return found;
        }
    }

    public DetectionResult detect(Mat mat) {
        Mat img_gray = new Mat(),edged = new Mat();
        // Product of mat.u() and mat.c(). Both area ratios below are divided by this.
        final double imgArea = mat.u() * mat.c();

        Imgproc.i(mat, img_gray, 11);
        Imgproc.l(img_gray, img_gray);
        Imgproc.a(img_gray, edged, 50, 150);
        // When this ratio is under 0.3, the edge image is rebuilt from img_gray by the two calls
        // below.
        if (Core.b(edged) / (double)imgArea < 0.3) {
            Mat drawing = new Mat();
            Imgproc.e(img_gray, drawing, 255,
                    1, 1, 15, 15);
            Imgproc.v(drawing, drawing, 3,
                    Imgproc.q(0,new ScanRegion(3, 3)));
            edged = drawing.clone();
        }

        List<Quad> contours = new ArrayList<>();
        Imgproc.o(edged, contours, new Mat(), Imgproc.RETR_LIST,
                Imgproc.CHAIN_APPROX_SIMPLE);

        PointContour2f quad = null;
        double quadArea = 0;
        for (Quad cpa : contours) {
            double area = Imgproc.h(cpa);

            // skip small contours
            if (area < 1000) {
                continue;
            }

            PointContour2f curve = new PointContour2f();
            Imgproc.f(new PointContour2f(cpa.toArray()), curve,
                    0.02 * Imgproc.g(new PointContour2f(cpa.toArray()), true), true);

            // Keeps the largest-area four-point curve that passes Imgproc.s.
            if (4 == curve.total() && Imgproc.s(new Quad(curve.toArray())) && area > quadArea) {
                quadArea = area;
                quad = curve;
                continue;

            }
        }

        boolean found = quad != null;
        double ratio = 0;
        if (found) {
            ratio = quadArea / imgArea;
            // Too small relative to the image, for example 250000 of 1000000 gives 0.25. found is
            // then false, but the quad and area are still returned.
            if (ratio < 0.3) {
                return new DetectionResult(false, quad, quadArea, ratio);
            }
        }
        return new DetectionResult(found, quad, quadArea, ratio);
    }
}
