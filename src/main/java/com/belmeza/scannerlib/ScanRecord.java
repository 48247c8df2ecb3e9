/*
 * A serializable record for one detection result: bounds, center, area, score, two text fields, a
 * retry count and two flags.
 */
package com.belmeza.scannerlib;

import java.io.Serializable;

public class ScanRecord implements Serializable {

    public double minX;

    public double minY;

    public double maxX;

    public double maxY;

    public double centerX;

    public double centerY;

    public double area;

    public double score;

    public String label;

    public String source;

    /**
     * The retry count and both flags start at zero or false.
     */
    public int retryCount = 0;

    public boolean isValid = false;

    public boolean isLocked = false;
}
