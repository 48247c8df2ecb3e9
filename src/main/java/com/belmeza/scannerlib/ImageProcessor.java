/*
 * Wraps OpenCV page operations on Android bitmaps: conversion to Mats, quad detection, perspective
 * correction, thresholding and conversion back. processPage is the path used by the loading and
 * processing tasks. It finds a quad, may swap in caller corners, warps the page, writes the source
 * and result images to cache files and stores the four corners in a ScanRecord. normalizeBitmap
 * binarizes a page for PDF output, needsCorrection inspects stored records, and the warp and crop
 * helpers apply a caller-supplied quad directly.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;

public class ImageProcessor {
    private Context context;
    public ImageProcessor(Context context) {
        this.context = context;
    }

    /**
     * Converts the bitmap to a Mat, binarizes it through CvUtility and copies it into a new
     * RGB_565 bitmap. Both intermediate Mats are released; the input bitmap is left to the caller.
     */
    public Bitmap normalizeBitmap(android.graphics.Bitmap inputBitmap) {
        Mat mat = new Mat();
        org.opencv.android.Utils.bitmapToMat(inputBitmap, mat);

        Mat bitmap = CvUtility.binarize(mat);

        Bitmap normalized = Bitmap.createBitmap(bitmap.cols(), bitmap.rows(), Bitmap.Config.RGB_565);
        org.opencv.android.Utils.matToBitmap(bitmap, normalized);
        bitmap.release();
        mat.release();
        return normalized;
    }


    public ScanRecord processPage(Bitmap inputMap, int nameIndex, MatOfPoint fourCorner, boolean isDetect, boolean isBlackAndWhite) {
        BitmapStore imageUtility = new BitmapStore(context);
        CacheManager cacheManager = new CacheManager(context);
        Mat mat = new Mat();
        org.opencv.android.Utils.bitmapToMat(inputMap, mat);

        DocumentDetector2 documentDetector = new DocumentDetector2();
        MatOfPoint quad;
        // fullFrameQuad is used in black-and-white mode or with detection off. findDocument
        // runs only when detection is on and colour mode is on.
        if(isBlackAndWhite || !isDetect){
            Log.d("abc","Get4Corner");
            quad = documentDetector.fullFrameQuad(mat);
        } else {
            Log.d("abc","DetectImage");
            quad = documentDetector.findDocument(mat);
        }

        // When the detected corners span the whole image, use the supplied corners instead
        if(fourCorner != null){
            org.opencv.core.Point[] points = quad.toArray();

            int width=mat.width();
            int height=mat.height();
            double rateX = 0.02;
            double rateY = 0.98;
            if(points[0].x<width*rateX && points[0].y<height*rateX
                    && points[1].x<width*rateX && points[1].y>height*rateY
                    && points[2].x>width*rateY && points[2].y>height*rateY
                    && points[3].x>width*rateY && points[3].y<height*rateX){
                quad = fourCorner;
            }
        }

        Mat transformed;

        org.opencv.core.Point[] points = quad.toArray();

        // Black-and-white mode only corrects perspective. Colour mode also thresholds, and further
        // down it passes the result through drawBorder with degree 10.
        if(isBlackAndWhite){
            transformed = CvUtility.correctPerspective(mat, points);
        } else {
            transformed = CvUtility.correctAndThreshold(mat, points,context);
        }

        // Both Mats are released once the warped result is copied into a bitmap, so only Android
        // bitmaps are used from here on.
        Bitmap transformed2 = Bitmap.createBitmap(transformed.cols(), transformed.rows(), Bitmap.Config.RGB_565);
        org.opencv.android.Utils.matToBitmap(transformed, transformed2);
        transformed.release();
        mat.release();
        int degree=10;
        // Names are built from nameIndex; for example, index 3 gives image3 and bwimage3.
        File sFile = cacheManager.createFile(String.format("image%d", nameIndex), ".jpg");
        File tFile = cacheManager.createFile(String.format("bwimage%d", nameIndex), ".jpg");

        imageUtility.savePngToFile(inputMap, sFile);

        if(!isBlackAndWhite) {
            transformed2 = imageUtility.drawBorder(transformed2, degree);
        }
        // In black-and-white mode the label file receives the unmodified input instead of the
        // warped bitmap. In colour mode it receives the bordered result.
        if(isBlackAndWhite) {
            imageUtility.savePngToFile(inputMap, tFile);
        }else{
            imageUtility.savePngToFile(transformed2, tFile);
        }
        ScanRecord imageClass = new ScanRecord();
        // The record keeps both file paths and the four corners in order: score/area hold point 0,
        // minX/minY point 1, maxX/maxY point 2 and centerX/centerY point 3.
        imageClass.source = sFile.getAbsolutePath();
        imageClass.label = tFile.getAbsolutePath();
        imageClass.score = points[0].x;
        imageClass.area = points[0].y;
        imageClass.minX = points[1].x;
        imageClass.minY = points[1].y;
        imageClass.maxX = points[2].x;
        imageClass.maxY = points[2].y;
        imageClass.centerX = points[3].x;
        imageClass.centerY = points[3].y;
        imageClass.retryCount=0;

        transformed2.recycle();

        return imageClass;
    }


    /**
     * Returns the input unchanged unless exactly four corners are given. Otherwise it converts the
     * android.graphics points to OpenCV points, corrects and thresholds the image, and returns a
     * new RGB_565 bitmap.
     */
    public Bitmap cropByCorners(Bitmap image, Point[] fourCorner){
        if(fourCorner.length!=4)
            return image;
        Mat original = new Mat();
        Mat grayMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(image, original);

        org.opencv.core.Point[] points = new org.opencv.core.Point[4];
        Point p;
        p = fourCorner[0];
        points[0] = new org.opencv.core.Point(p.x, p.y);
        p = fourCorner[1];
        points[1] = new org.opencv.core.Point(p.x, p.y);
        p = fourCorner[2];
        points[2] = new org.opencv.core.Point(p.x, p.y);
        p = fourCorner[3];
        points[3] = new org.opencv.core.Point(p.x, p.y);
        Mat corrected = CvUtility.correctAndThreshold(original, points, context);
        Bitmap normalized = Bitmap.createBitmap(corrected.cols(), corrected.rows(), Bitmap.Config.RGB_565);
        org.opencv.android.Utils.matToBitmap(corrected, normalized);

        return normalized;
    }

    /**
     * Returns true at the first record that meets any of three tests: it is marked valid, its
     * retryCount is not a multiple of 4 (5 gives 1 and so true; 8 gives 0), or it is locked with
     * corners other than (0,0), (0,h), (w,h), (w,0) of its decoded source. For an 800×1200 source,
     * that layout expects minY 1200, maxX 800, maxY 1200 and centerX 800. An empty list returns
     * false.
     */
    public boolean needsCorrection(ArrayList<ScanRecord> images){
        BitmapStore imageUtility = new BitmapStore(context);
        for (int i=0;i<images.size();i++){
            if (images.get(i).isValid){
                return true;
            }

            if (images.get(i).retryCount % 4 != 0){
                return true;
            }
            Bitmap image = imageUtility.decodeFileRgb565(images.get(i).source);
            if(images.get(i).isLocked &&
                    (images.get(i).score!=0 || images.get(i).area!=0 ||
                            images.get(i).minX!=0 || images.get(i).minY!=image.getHeight() ||
                            images.get(i).maxX!=image.getWidth() || images.get(i).maxY!=image.getHeight()||
                            images.get(i).centerX!=image.getWidth() || images.get(i).centerY!=0)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null unless exactly four points are given; the result is corrected for perspective
     * only, with no thresholding.
     */
    public Mat warpToMat(Bitmap inWith, org.opencv.core.Point[] points){
        if(points.length!=4)
            return null;
        Mat original = new Mat();
        Mat grayMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(inWith, original);

        Mat corrected = CvUtility.correctPerspective(original, points);
        return corrected;
    }
    /**
     * Returns the input bitmap itself when the point count is not four; otherwise it returns a new
     * ARGB_8888 bitmap from CvUtility.blurAndCorrect.
     */
    public Bitmap warpToBitmap(Bitmap inWith, org.opencv.core.Point[] points){
        if(points.length!=4){
            return inWith;
        }
        Mat original = new Mat();
        Mat grayMat = new Mat();
        org.opencv.android.Utils.bitmapToMat(inWith, original);

        Mat corrected = CvUtility.blurAndCorrect(original, points);

        Bitmap normalized = Bitmap.createBitmap(corrected.cols(), corrected.rows(), Bitmap.Config.ARGB_8888);
        org.opencv.android.Utils.matToBitmap(corrected, normalized);
        return normalized;
    }
}
