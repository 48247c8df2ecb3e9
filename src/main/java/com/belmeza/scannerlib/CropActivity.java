/*
 * Lets the user adjust a four-corner crop outline over a bitmap, then crops, borders and saves the
 * result. Corner coordinates from a ScanRecord are mapped into the displayed bitmap's frame
 * (initPoints) and scaled to on-screen pixels once the ImageView has an image matrix
 * (computeScale, scaleCornerPoints). They are shown as eight draggable handle views whose
 * RelativeLayout margins hold the live state. Corner handles move directly, while an edge handle
 * drags its two neighbouring corners along side lines and can snap to a line reported by
 * CvUtility, which processes the bitmap on a background thread. On confirm, the screen points are
 * converted back to bitmap pixels and written into the record's stored frame before cropping.
 */
package com.belmeza.scannerlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Acts as its own click, touch and layout-change listener, so every button and handle routes
 * through onClick and onTouch, which dispatch on view id or view identity.
 */
public class CropActivity extends Activity implements android.view.View.OnClickListener, View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * Corner centres in screen pixels relative to the displayed image's top-left, paired by
	 * placeHandle and syncHandlePoints as 0 topLeftHandle, 1 topRightHandle, 2 bottomRightHandle,
	 * 3 bottomLeftHandle. syncHandlePoints replaces these Point objects, so a kept reference to an
	 * old entry goes stale.
	 */
	Point[] screenPoints = {new Point(0, 0), new Point(0, 0), new Point(0, 0), new Point(0, 0)};
	/**
	 * The same four corners in bitmap pixels; the entries are null until initPoints creates them,
	 * after which updateActualPoints updates them in place.
	 */
	Point[] imagePoints = new Point[4];

	/**
	 * Read from the ImageView's matrix; every screen/bitmap conversion in this class multiplies or
	 * divides both axes by scaleX.
	 */
	private float scaleX, scaleY;
	/**
	 * Position of the displayed image's top-left inside the handles' parent, assuming the image is
	 * centred in the ImageView; added to screen points to get margins.
	 */
	private int offsetX, offsetY;
	/**
	 * Size of the image on screen; bounds drags, sets the reset rectangle and sizes the loupe
	 * bitmap.
	 */
	private int scaledWidth, scaledHeight;
	private int imageWidth, imageHeight;
	private Bitmap sourceBitmap;
	private ImageView imageView;

	/**
	 * Params of the handle under the finger, captured on ACTION_DOWN; moveHandle mutates this
	 * object and clampHandlePoint falls back to its margins.
	 */
	private RelativeLayout.LayoutParams draggedParams;
	/**
	 * Finger position minus the pressed handle's margins, so the handle keeps its grab point
	 * instead of jumping its corner to the finger.
	 */
	private float touchOffsetX;
	private float touchOffsetY;
	/**
	 * Slopes of the two side lines that neighbour corners slide along during an edge drag; null
	 * until an edge handle is first pressed, after which they keep their last values.
	 */
	Float lineSlopeA;
	Float lineSlopeB;
	/**
	 * True while an edge drag is held on a detected line; later moves that are still near the line
	 * are ignored until the finger leaves it.
	 */
	private boolean isSnapping = false;


	private Button cancelButton;
	private Button confirmButton;
	private ImageButton resetButton;

	private ImageView topLeftHandle;
	private ImageView topRightHandle;
	private ImageView bottomRightHandle;
	private ImageView bottomLeftHandle;
	private ImageView leftEdgeHandle;
	private ImageView topEdgeHandle;
	private ImageView rightEdgeHandle;
	private ImageView bottomEdgeHandle;

	private LoupeView loupe;

	private CropView cropView;
	private ScanRecord imageInfo;
	private int imageIndex;

	private static final String TAG = "CropActivity";

	/**
	 * Runs once when the class loads; the call's boolean result only chooses which message is
	 * logged, and loading continues either way.
	 */
	static
	{
		if (!org.opencv.android.b_2.a()) {
			Log.i(TAG, "OpenCV init fail");
		} else {
			Log.i(TAG, "OpenCV init success");
		}
	}

	private void updateLineSlopes(View handle) {
		if (handle == topEdgeHandle || handle == bottomEdgeHandle) {
			lineSlopeA = (float) (screenPoints[3].y - screenPoints[0].y) / (float) (screenPoints[3].x - screenPoints[0].x);
			lineSlopeB = (float) (screenPoints[2].y - screenPoints[1].y) / (float) (screenPoints[2].x - screenPoints[1].x);
		} else if (handle == rightEdgeHandle || handle == leftEdgeHandle) {
			lineSlopeA = (float) (screenPoints[0].x - screenPoints[1].x) / (float) (screenPoints[0].y - screenPoints[1].y);
			lineSlopeB = (float) (screenPoints[3].x - screenPoints[2].x) / (float) (screenPoints[3].y - screenPoints[2].y);
		}
	}

	/**
	 * Turns a handle's margins into its centre relative to the image, the inverse of placeHandle.
	 * Example: leftMargin 100, width 60 and offsetX 40 give x = 100 − 40 + 30 = 90.
	 */
	private Point getHandleCenter(View v) {
		int x, y;
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
		x = p.leftMargin - offsetX + p.width / 2;
		y = p.topMargin - offsetY + p.height / 2;
		return new Point(x, y);
	}

	/**
	 * Moves the two corners next to a dragged edge handle. touchPoint is the edge handle's
	 * proposed margin pair, which is turned into an image-relative centre and into bitmap pixels
	 * for the line test. Each corner then either follows its side line at the touch position or,
	 * near a detected line, moves to where its side line crosses that line. It relies on the
	 * slopes set by the preceding ACTION_DOWN.
	 */
	private void moveHandleWithNeighbors(View handle, Point touchPoint) {
		int affStart, affStop;
		boolean isVertical = true;
		View handleA, handleB;
		Point imgTouchPt, newPtA, newPtB;
		RelativeLayout.LayoutParams pA, pB;

		// The defaults serve the top edge: corners 0 and 1 move along the lines through
		// screenPoints[3] and screenPoints[2], the same point pairs updateLineSlopes used.
		handleA = topLeftHandle;
		handleB = topRightHandle;
		affStart = 3;
		affStop = 2;

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) handle.getLayoutParams();
		Point newPt = new Point(touchPoint.x - offsetX + p.width / 2, touchPoint.y - offsetY + p.height / 2);
		// The test is done in bitmap pixels, the scale of the bitmap given to
		// CvUtility.processBitmap. Example: a centre x of 300 at scaleX 0.5 becomes 600.
		imgTouchPt = new Point((int)(newPt.x / scaleX), (int)(newPt.y / scaleY));

		if (handle == topEdgeHandle) {
			// pass for default value
		} else if (handle == rightEdgeHandle) {
			handleA = topRightHandle;
			handleB = bottomRightHandle;
			affStart = 0;
			affStop = 3;
			isVertical = false;
		} else if (handle == bottomEdgeHandle) {
			handleA = bottomLeftHandle;
			handleB = bottomRightHandle;
			affStart = 0;
			affStop = 1;
			isVertical = true;
		} else if (handle == leftEdgeHandle) {
			handleA = topLeftHandle;
			handleB = bottomLeftHandle;
			affStart = 1;
			affStop = 2;
			isVertical = false;
		}

		// Off the line, snapping ends and each corner is projected onto its side line at the edge
		// handle's coordinate.
		if (!CvUtility.isNearLine(imgTouchPt)) {
			isSnapping = false;
			newPtA = projectOntoLine(isVertical, lineSlopeA, screenPoints[affStart], newPt);
			newPtB = projectOntoLine(isVertical, lineSlopeB, screenPoints[affStop], newPt);
		} else {
			// Already snapped: return without moving, so the corners stay on the line while the
			// finger wanders near it.
			if (isSnapping) return;
			isSnapping = true;

			// The nearest points are in bitmap pixels and are scaled to screen pixels before the
			// intersection.
			Point nearA = CvUtility.getNearestPointA();
			Point nearB = CvUtility.getNearestPointB();
			nearA = new Point((int)(nearA.x * scaleX), (int)(nearA.y * scaleY));
			nearB = new Point((int)(nearB.x * scaleX), (int)(nearB.y * scaleY));

			newPtA = intersectLine(isVertical, lineSlopeA, screenPoints[affStart], nearA, nearB);
			newPtB = intersectLine(isVertical, lineSlopeB, screenPoints[affStop], nearA, nearB);
		}

		//handle A
		pA = (RelativeLayout.LayoutParams) handleA.getLayoutParams();
		// Converts the centre back to margins and passes it through clampHandlePoint; the result
		// is applied even when clamping falls back to draggedParams.
		newPt = clampHandlePoint(handleA, new Point( newPtA.x + offsetX - pA.width / 2, newPtA.y + offsetY - pA.height / 2));
		pA.leftMargin = newPt.x;
		pA.topMargin = newPt.y;
		handleA.setLayoutParams(pA);

		//handle B
		pB = (RelativeLayout.LayoutParams) handleB.getLayoutParams();
		newPt = clampHandlePoint(handleB, new Point(newPtB.x + offsetX - pB.width / 2, newPtB.y + offsetY - pB.height / 2));
		pB.leftMargin = newPt.x;
		pB.topMargin = newPt.y;
		handleB.setLayoutParams(pB);
	}

	// Keeps a corner handle from crossing its neighbouring corners
	private Point clampHandlePoint(View target, Point point) {
		int newX = point.x;
		int newY = point.y;
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) topLeftHandle.getLayoutParams();
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) topRightHandle.getLayoutParams();
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) bottomRightHandle.getLayoutParams();
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) bottomLeftHandle.getLayoutParams();

		if (target == topLeftHandle) {
			if (newX > params4.leftMargin - params4.width) {
				newX = params4.leftMargin - params4.width;
			}
			if (newY > params2.topMargin - params2.height) {
				newY = params2.topMargin - params2.height;
			}
			if (newY > params4.topMargin && newX > params2.leftMargin) {
				int slopeDiff1 = (newY - params4.topMargin) / (params4.leftMargin - newX);
				int slopeDiff2 = (params2.topMargin - newY) / (newX - params2.leftMargin);
				if (slopeDiff1 > slopeDiff2) {
					return new Point(draggedParams.leftMargin, draggedParams.topMargin);
				}
			}
		} else if (target == topRightHandle) {
			if (newX > params3.leftMargin - params3.width) {
				newX = params3.leftMargin - params3.width;
			}
			if (newY < params1.topMargin + params1.height) {
				newY = params1.topMargin + params1.height;
			}
			if (newY < params3.topMargin && newX > params1.leftMargin) {
				int slopeDiff1 = (params3.topMargin - newY) / (params3.leftMargin - newX);
				int slopeDiff2 = (newY - params1.topMargin) / (newX - params1.leftMargin);
				if (slopeDiff1 > slopeDiff2) {
					return new Point(draggedParams.leftMargin, draggedParams.topMargin);
				}
			}
		} else if (target == bottomRightHandle) {
			if (newX < params2.leftMargin + params2.width) {
				newX = params2.leftMargin + params2.width;
			}
			if (newY < params4.topMargin + params4.height) {
				newY = params4.topMargin + params4.height;
			}
			if (newY < params2.topMargin && newX < params4.leftMargin) {
				int slopeDiff1 = (params2.topMargin - newY) / (newX - params2.leftMargin);
				int slopeDiff2 = (newY - params4.topMargin) / (params4.leftMargin - newX);
				if (slopeDiff1 > slopeDiff2) {
					return new Point(draggedParams.leftMargin, draggedParams.topMargin);
				}
			}
		} else if (target == bottomLeftHandle) {
			if (newX < params1.leftMargin + params1.width) {
				newX = params1.leftMargin + params1.width;
			}
			if (newY > params3.topMargin - params3.height) {
				newY = params3.topMargin - params3.height;
			}
			if (newY > params1.topMargin && newX < params3.leftMargin) {
				int slopeDiff1 = (newY - params1.topMargin) / (newX - params1.leftMargin);
				int slopeDiff2 = (params3.topMargin - newY) / (params3.leftMargin - newX);
				if (slopeDiff2 < slopeDiff1) {
					return new Point(draggedParams.leftMargin, draggedParams.topMargin);
				}
			}
		}
		return new Point(newX, newY);
	}

	/**
	 * Finds where the line through basePt with the given slope meets the line through pt1 and pt2.
	 * In vertical mode the first line is y = slope·(x − bx) + by and the second uses m = dx/dy,
	 * giving x = (slope·bx − by − x1/m + y1)/(slope − 1/m). Horizontal mode swaps the axes. If pt1
	 * and pt2 share a y (an x in horizontal mode), a copy of basePt is returned.
	 */
	private Point intersectLine(boolean verticalMode, float slope, Point basePt, Point pt1, Point pt2) {
		Point intersectPt = new Point(basePt.x, basePt.y);

		if (verticalMode) {
			if (Math.abs(pt1.y - pt2.y) < 1) return intersectPt;

			float pt12LineSlope = (float) (pt2.x - pt1.x) / (float) (pt2.y - pt1.y);
			// A pt1–pt2 line with no x change has m = 0, so x is taken from pt1 rather than
			// dividing by m.
			if (Math.abs(pt2.x - pt1.x) < 1) {
				intersectPt.x = pt1.x;
			} else {
				intersectPt.x = (int) ((basePt.x * slope - basePt.y - pt1.x / pt12LineSlope + pt1.y) / (slope - 1 / pt12LineSlope));
			}
			intersectPt.y = (int) (slope * intersectPt.x - slope * basePt.x + basePt.y);

		} else {
			if (Math.abs(pt1.x - pt2.x) < 1) return intersectPt;

			float pt12LineSlope = (float) (pt2.y - pt1.y) / (float) (pt2.x - pt1.x);
			if (Math.abs(pt2.y - pt1.y) < 1) {
				intersectPt.y = pt1.y;
			} else {
				intersectPt.y = (int) ((basePt.y * slope - basePt.x - pt1.y / pt12LineSlope + pt1.x) / (slope - 1 / pt12LineSlope));
			}
			intersectPt.x = (int) (slope * intersectPt.y - slope * basePt.y + basePt.x);
		}
		return intersectPt;
	}

	/**
	 * Keeps newPt's x in vertical mode (its y otherwise) and computes the other coordinate on the
	 * line through basePt. Example: slope 2, basePt (100,50) and newPt.x 110 give y = 2·10 + 50 =
	 * 70.
	 */
	private Point projectOntoLine(boolean verticalMode, float slope, Point basePt, Point newPt) {
		Point pt = new Point(newPt.x, newPt.y);
		if (verticalMode) {
			pt.y = (int) (slope * (pt.x - basePt.x) + basePt.y);
		} else {
			pt.x = (int) (slope * (pt.y - basePt.y) + basePt.x);
		}
		return pt;
	}

	/**
	 * Inverse of getHandleCenter. Any index outside 0–3 keeps the defaults and places
	 * topLeftHandle from screenPoints[0].
	 */
	private void placeHandle(int which){
		ImageView handle = topLeftHandle;
		Point point = screenPoints[0];
		RelativeLayout.LayoutParams layoutParams;

		if (which == 0) {
			handle = topLeftHandle;
			point = screenPoints[0];
		} else if (which == 1) {
			handle = topRightHandle;
			point = screenPoints[1];
		} else if (which == 2) {
			handle = bottomRightHandle;
			point = screenPoints[2];
		} else if (which == 3) {
			handle = bottomLeftHandle;
			point = screenPoints[3];
		}
		layoutParams = (RelativeLayout.LayoutParams) handle.getLayoutParams();
		layoutParams.leftMargin = point.x + offsetX - layoutParams.width / 2;
		layoutParams.topMargin = point.y + offsetY - layoutParams.height / 2;
		handle.setLayoutParams(layoutParams);
	}

	private void placeAllHandles() {
		placeHandle(0);
		placeHandle(1);
		placeHandle(2);
		placeHandle(3);
		// Refreshes the outline so it matches the new corner margins.
		updateCropView();
	}

	/**
	 * Centres an edge handle on the midpoint of two corners' margins, with 4 top, 5 right, 6
	 * bottom and 7 left. Example: margins (100,40) and (300,60) give (200,50); integer division
	 * truncates odd sums.
	 */
	private void placeEdgeHandle(int which) {
		RelativeLayout.LayoutParams p1, p2;
		RelativeLayout.LayoutParams target;

		target = null;
		if (which == 7) {
			p1 = (RelativeLayout.LayoutParams) topLeftHandle.getLayoutParams();
			p2 = (RelativeLayout.LayoutParams) bottomLeftHandle.getLayoutParams();
			target = (RelativeLayout.LayoutParams) leftEdgeHandle.getLayoutParams();
		} else if (which == 6) {
			p1 = (RelativeLayout.LayoutParams) bottomRightHandle.getLayoutParams();
			p2 = (RelativeLayout.LayoutParams) bottomLeftHandle.getLayoutParams();
			target = (RelativeLayout.LayoutParams) bottomEdgeHandle.getLayoutParams();
		} else if (which == 5) {
			p1 = (RelativeLayout.LayoutParams) bottomRightHandle.getLayoutParams();
			p2 = (RelativeLayout.LayoutParams) topRightHandle.getLayoutParams();
			target = (RelativeLayout.LayoutParams) rightEdgeHandle.getLayoutParams();
		} else if (which == 4) {
			p1 = (RelativeLayout.LayoutParams) topRightHandle.getLayoutParams();
			p2 = (RelativeLayout.LayoutParams) topLeftHandle.getLayoutParams();
			target = (RelativeLayout.LayoutParams) topEdgeHandle.getLayoutParams();
		} else {
			return;
		}
		target.leftMargin = (p1.leftMargin + p2.leftMargin) / 2;
		target.topMargin = (p1.topMargin + p2.topMargin) / 2;
	}

	private void placeEdgeHandles() {
		placeEdgeHandle(4);
		placeEdgeHandle(5);
		placeEdgeHandle(6);
		placeEdgeHandle(7);
	}

	/**
	 * Inverse of initPoints: takes imagePoints from the displayed bitmap's frame back into the
	 * record's stored frame, chosen by retryCount % 4, with the corner order shifting by one slot
	 * per step. Example with remainder 1 and imageHeight 1000: imagePoints[0] = (50, 900) gives
	 * centerX = 1000 − 900 = 100 and centerY = 50, the values initPoints started from.
	 */
	private void writeBackImageInfo() {
		if (imageInfo.retryCount % 4 == 0) {
			imageInfo.score = imagePoints[0].x;
			imageInfo.area = imagePoints[0].y;
			imageInfo.minX = imagePoints[1].x;
			imageInfo.minY = imagePoints[1].y;
			imageInfo.maxX = imagePoints[2].x;
			imageInfo.maxY = imagePoints[2].y;
			imageInfo.centerX = imagePoints[3].x;
			imageInfo.centerY = imagePoints[3].y;
		} else if (imageInfo.retryCount % 4 == 1) {
			imageInfo.score = imageHeight - imagePoints[1].y;
			imageInfo.area = imagePoints[1].x;
			imageInfo.minX = imageHeight - imagePoints[2].y;
			imageInfo.minY = imagePoints[2].x;
			imageInfo.maxX = imageHeight - imagePoints[3].y;
			imageInfo.maxY = imagePoints[3].x;
			imageInfo.centerX = imageHeight - imagePoints[0].y;
			imageInfo.centerY = imagePoints[0].x;
		} else if (imageInfo.retryCount % 4 == 2) {
			imageInfo.score = imageWidth - imagePoints[2].x;
			imageInfo.area = imageHeight - imagePoints[2].y;
			imageInfo.minX = imageWidth - imagePoints[3].x;
			imageInfo.minY = imageHeight - imagePoints[3].y;
			imageInfo.maxX = imageWidth - imagePoints[0].x;
			imageInfo.maxY = imageHeight - imagePoints[0].y;
			imageInfo.centerX = imageWidth - imagePoints[1].x;
			imageInfo.centerY = imageHeight - imagePoints[1].y;
		} else if (imageInfo.retryCount % 4 == 3) {
			imageInfo.score = imagePoints[3].y;
			imageInfo.area = imageWidth - imagePoints[3].x;
			imageInfo.minX = imagePoints[0].y;
			imageInfo.minY = imageWidth - imagePoints[0].x;
			imageInfo.maxX = imagePoints[1].y;
			imageInfo.maxY = imageWidth - imagePoints[1].x;
			imageInfo.centerX = imagePoints[2].y;
			imageInfo.centerY = imageWidth - imagePoints[2].x;
		}
	}


	/**
	 * The image matrix is valid only after layout, which is why this runs from the pre-draw and
	 * layout-change listeners. Example: imageWidth 2000 at scaleX 0.5 gives scaledWidth 1000; in a
	 * 1080-wide view with leftMargin 0, offsetX = (1080 − 1000)/2 = 40.
	 */
	private void computeScale() {
		// Before a drawable exists this returns early and the previous scale and offsets stay.
		if (imageView == null || imageView.getDrawable() == null) return;

		float f[] = new float[9];
		imageView.getImageMatrix().getValues(f);

		scaleX = f[Matrix.MSCALE_X];
		scaleY = f[Matrix.MSCALE_Y];

		scaledWidth = Math.round(imageWidth * scaleX);
		scaledHeight = Math.round(imageHeight * scaleY);

		int w1 = imageView.getWidth();
		int h1 = imageView.getHeight();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
		offsetX = p.leftMargin + (w1 - scaledWidth) / 2;
		offsetY = p.topMargin + (h1 - scaledHeight) / 2;
	}


	/**
	 * Converts bitmap pixels to screen pixels, then repositions every handle. Example: (600, 400)
	 * at scaleX 0.5 becomes (300, 200).
	 */
	private void scaleCornerPoints() {
		screenPoints[0].x = Math.round(imagePoints[0].x * scaleX);
		screenPoints[0].y = Math.round(imagePoints[0].y * scaleX);
		screenPoints[1].x = Math.round(imagePoints[1].x * scaleX);
		screenPoints[1].y = Math.round(imagePoints[1].y * scaleX);
		screenPoints[2].x = Math.round(imagePoints[2].x * scaleX);
		screenPoints[2].y = Math.round(imagePoints[2].y * scaleX);
		screenPoints[3].x = Math.round(imagePoints[3].x * scaleX);
		screenPoints[3].y = Math.round(imagePoints[3].y * scaleX);

		placeAllHandles();
		placeEdgeHandles();
	}

	/**
	 * Converts the record's stored coordinates into the frame of the displayed bitmap using
	 * imageWidth and imageHeight, so it must run after those are set. The field pairs score/area,
	 * minX/minY, maxX/maxY and centerX/centerY are read as four corners. With remainder 1, a
	 * stored (x, y) becomes (y, imageHeight − x): centerX 100 and centerY 50 with height 1000 give
	 * imagePoints[0] = (50, 900).
	 */
	private void initPoints() {
		if (imageInfo.retryCount % 4 == 0) {
			imagePoints[0] = new Point((int)imageInfo.score, (int)imageInfo.area);
			imagePoints[1] = new Point((int)imageInfo.minX, (int)imageInfo.minY);
			imagePoints[2] = new Point((int)imageInfo.maxX, (int)imageInfo.maxY);
			imagePoints[3] = new Point((int)imageInfo.centerX, (int)imageInfo.centerY);
		} else if (imageInfo.retryCount % 4 == 1) {
			imagePoints[0] = new Point((int)imageInfo.centerY, (int)(imageHeight - imageInfo.centerX));
			imagePoints[1] = new Point((int)imageInfo.area, (int)(imageHeight - imageInfo.score));
			imagePoints[2] = new Point((int)imageInfo.minY, (int)(imageHeight - imageInfo.minX));
			imagePoints[3] = new Point((int)imageInfo.maxY, (int)(imageHeight - imageInfo.maxX));
		} else  if (imageInfo.retryCount % 4 == 2) {
			imagePoints[0] = new Point((int)(imageWidth - imageInfo.maxX), (int)(imageHeight - imageInfo.maxY));
			imagePoints[1] = new Point((int)(imageWidth - imageInfo.centerX), (int)(imageHeight - imageInfo.centerY));
			imagePoints[2] = new Point((int)(imageWidth - imageInfo.score), (int)(imageHeight - imageInfo.area));
			imagePoints[3] = new Point((int)(imageWidth - imageInfo.minX), (int)(imageHeight - imageInfo.minY));
		} else if (imageInfo.retryCount % 4 == 3) {
			imagePoints[0] = new Point((int)(imageWidth - imageInfo.minY), (int)imageInfo.minX);
			imagePoints[1] = new Point((int)(imageWidth - imageInfo.maxY), (int)imageInfo.maxX);
			imagePoints[2] = new Point((int)(imageWidth - imageInfo.centerY), (int)imageInfo.centerX);
			imagePoints[3] = new Point((int)(imageWidth - imageInfo.area), (int)imageInfo.score);
		}

		Log.i(TAG, String.format("initPoints: %s, %s, %s, %s",
				imagePoints[0].toString(),
				imagePoints[1].toString(),
				imagePoints[2].toString(),
				imagePoints[3].toString())
				);

	}

	/**
	 * The loupe gets a copy scaled to the on-screen size, so screenPoints index it directly. The
	 * local sourceBitmap shadows the field.
	 */
	private void updateLoupeImage() {
		BitmapDrawable d = (BitmapDrawable) imageView.getDrawable();
		Bitmap sourceBitmap = d.getBitmap();
		Bitmap resized = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
		loupe.setBitmap(resized);
	}

	/**
	 * Inverse of scaleCornerPoints, e.g. 301 / 0.5 rounds to 602; rounding in each direction can
	 * shift a point by a pixel per round trip.
	 */
	private void  updateActualPoints() {
		Log.i(TAG, "updateActualPoints");
		imagePoints[0].x = Math.round(screenPoints[0].x / scaleX);
		imagePoints[0].y = Math.round(screenPoints[0].y / scaleX);
		imagePoints[1].x = Math.round(screenPoints[1].x / scaleX);
		imagePoints[1].y = Math.round(screenPoints[1].y / scaleX);
		imagePoints[2].x = Math.round(screenPoints[2].x / scaleX);
		imagePoints[2].y = Math.round(screenPoints[2].y / scaleX);
		imagePoints[3].x = Math.round(screenPoints[3].x / scaleX);
		imagePoints[3].y = Math.round(screenPoints[3].y / scaleX);
	}

	/**
	 * Margin plus half size gives parent coordinates, unlike screenPoints, which have the image
	 * offset subtracted.
	 */
	private void updateCropView() {
		RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) topLeftHandle.getLayoutParams();
		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) topRightHandle.getLayoutParams();
		RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) bottomRightHandle.getLayoutParams();
		RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) bottomLeftHandle.getLayoutParams();

		Point[] points = new Point[4];
		points[0] = new Point((int) (p1.leftMargin + p1.width * 0.5), (int) (p1.topMargin + p1.height * 0.5));
		points[1] = new Point((int) (p2.leftMargin + p2.width * 0.5), (int) (p2.topMargin + p2.height * 0.5));
		points[2] = new Point((int) (p3.leftMargin + p3.width * 0.5), (int) (p3.topMargin + p3.height * 0.5));
		points[3] = new Point((int) (p4.leftMargin + p4.width * 0.5), (int) (p4.topMargin + p4.height * 0.5));
		cropView.setPoints(points);
	}

	/**
	 * Only corner handles have a branch; any other view would show the loupe at (0,0). moveHandle
	 * calls this only for corners.
	 */
	private void updateLoupeAt(View v, MotionEvent event) {
		float pointX = 0;
		float pointY = 0;

		if (v == topLeftHandle) {
			pointX = screenPoints[0].x;
			pointY = screenPoints[0].y;
		} else if (v == topRightHandle) {
			pointX = screenPoints[1].x;
			pointY = screenPoints[1].y;
		} else if (v == bottomRightHandle) {
			pointX = screenPoints[2].x;
			pointY = screenPoints[2].y;
		}
		if (v == bottomLeftHandle) {
			pointX = screenPoints[3].x;
			pointY = screenPoints[3].y;
		}
		loupe.showLoupe(true, pointX, pointY);
	}

	/**
	 * Must follow any margin change before screenPoints are read, because slopes, conversions and
	 * the loupe all use them.
	 */
	private void syncHandlePoints() {
		screenPoints[0] = getHandleCenter(topLeftHandle);
		screenPoints[1] = getHandleCenter(topRightHandle);
		screenPoints[2] = getHandleCenter(bottomRightHandle);
		screenPoints[3] = getHandleCenter(bottomLeftHandle);
	}

	/**
	 * Margins follow the finger minus the grab offset and are clamped so the handle centre stays
	 * inside the on-screen image. Example: offsetX 40, width 60 and scaledWidth 1000 limit
	 * leftMargin to 10..1010.
	 */
	private void moveHandle(View v, MotionEvent event) {
		int targetLeft = (int) (event.getRawX() - touchOffsetX);
		int targetTop = (int) (event.getRawY() - touchOffsetY);
		if (targetLeft < offsetX - draggedParams.width / 2) {
			targetLeft = offsetX - draggedParams.width / 2;
		} else if (targetLeft > offsetX - draggedParams.width / 2 + scaledWidth){
			targetLeft = offsetX - draggedParams.width / 2 + scaledWidth;
		}
		if (targetTop < offsetY - draggedParams.height / 2) {
			targetTop = offsetY - draggedParams.height / 2;
		} else if (targetTop > offsetY - draggedParams.height / 2 + scaledHeight){
			targetTop = offsetY - draggedParams.height / 2 + scaledHeight;
		}
		// Corners are clamped against their neighbours and show the loupe. For an edge, the
		// neighbours move first, using screenPoints from before this move; the edge's own margins
		// are not clamped against the corners.
		if (v == topLeftHandle || v == topRightHandle || v == bottomRightHandle || v == bottomLeftHandle) {
			Point newPt = clampHandlePoint(v, new Point(targetLeft, targetTop));
			draggedParams.leftMargin = newPt.x;
			draggedParams.topMargin = newPt.y;
			v.setLayoutParams(draggedParams);
			syncHandlePoints();
			updateCropView();
			updateLoupeAt(v, event);
		} else {
			moveHandleWithNeighbors(v, new Point(targetLeft, targetTop));
			draggedParams.leftMargin = targetLeft;
			draggedParams.topMargin = targetTop;
			v.setLayoutParams(draggedParams);
			syncHandlePoints();
			updateCropView();
		}
		// Re-centres every edge handle, including the one being dragged, so an edge handle ends
		// each move between its two corners.
		placeEdgeHandles();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.cancelButton) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		} else if (id == ViewIds.resetButton) {
			screenPoints[0].x = 0;
			screenPoints[0].y = 0;
			screenPoints[1].x = 0;
			screenPoints[1].y = scaledHeight;
			screenPoints[2].x = scaledWidth;
			screenPoints[2].y = scaledHeight;
			screenPoints[3].x = scaledWidth;
			screenPoints[3].y = 0;
			placeAllHandles();
			placeEdgeHandles();
		} else if (id == ViewIds.confirmButton) {
			// Order matters: screen points go to bitmap pixels and then into the stored frame. The
			// crop below reads the record's fields, so it uses stored-frame coordinates on the
			// bitmap decoded from imageInfo.source.
			imageInfo.isLocked = true;
			updateActualPoints();
			writeBackImageInfo();

			BitmapStore iu = new BitmapStore(getApplicationContext());
			Bitmap sourceBitmap = iu.decodeFileRgb565(imageInfo.source);

			ImageProcessor ip = new ImageProcessor(getApplicationContext());
			Bitmap croppedBitmap = ip.cropByCorners(sourceBitmap, new Point[] {
					new Point((int)imageInfo.score, (int)imageInfo.area),
					new Point((int)imageInfo.minX, (int)imageInfo.minY),
					new Point((int)imageInfo.maxX, (int)imageInfo.maxY),
					new Point((int)imageInfo.centerX, (int)imageInfo.centerY)});
			// Adds a 10-pixel border argument and writes the PNG to the path held in label, all on
			// the UI thread before finishing.
			croppedBitmap = iu.drawBorder(croppedBitmap, 10);
			iu.savePng(croppedBitmap, new File(imageInfo.label));

			Intent returnIntent = new Intent();
			Bundle b = new Bundle();
			// The updated record goes back under the same "imageclass" key it arrived with.
			b.putSerializable("imageclass",imageInfo);
			returnIntent.putExtras(b);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Point realSize = new Point();
		this.getWindowManager().getDefaultDisplay().getRealSize(realSize);
		// A height/width ratio below 1.4 picks the 4:3 layout: 2048×1536 gives 1.33, while
		// 1920×1080 gives 1.78 and the normal layout.
		float ratio = (float) realSize.y / (float) realSize.x;
		if (ratio < 1.4f) {
			setContentView(LayoutResources.fourThreeLayout);
			Log.i(TAG, "4:3 mode");
		} else {
			setContentView(LayoutResources.normalLayout);
			Log.i(TAG, "Normal mode");
		}

		// Extraction failures are only printed, and imageInfo then stays null.
		try {
			Bundle b = getIntent().getExtras();
			imageInfo = (ScanRecord) b.getSerializable("imageclass");
			imageIndex = getIntent().getIntExtra("index", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		cropView = (CropView) findViewById(ViewIds.cropView);
		loupe = (LoupeView) findViewById(ViewIds.loupe);
		imageView = (ImageView)findViewById(ViewIds.imageView);
		imageView.addOnLayoutChangeListener(this);
		BitmapStore iu = new BitmapStore(getApplicationContext());
		sourceBitmap = iu.loadRotatedBitmap(imageInfo);
		imageWidth = sourceBitmap.getWidth();
		imageHeight = sourceBitmap.getHeight();
		Log.i(TAG, "Image height : " + imageHeight + " width : " + imageWidth);

		// Edge processing runs off the UI thread so onCreate returns promptly; nothing waits for
		// it before drags query CvUtility.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(TAG, "b4 GetEdgedLines");
					CvUtility.processBitmap(sourceBitmap);
					Log.d(TAG, "after GetEdgedLines");
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}).start();


		imageView.setImageBitmap(sourceBitmap);

		// Fires once before the first draw, when the image matrix is set. It returns false to
		// cancel that drawing pass after moving the handles and removes itself, so later updates
		// come from onLayoutChange.
		imageView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						computeScale();
						scaleCornerPoints();
						updateLoupeImage();
						imageView.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}
				});

		// Runs before the pre-draw listener can fire, since that happens on a later traversal, so
		// imagePoints and the handle views found below are ready for scaleCornerPoints.
		initPoints();

		cancelButton = (Button) findViewById(ViewIds.cancelButton);
		confirmButton = (Button) findViewById(ViewIds.confirmButton);
		resetButton = (ImageButton) findViewById(ViewIds.resetButton);

		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		topLeftHandle = (ImageView) findViewById(ViewIds.topLeftHandle);
		topRightHandle = (ImageView) findViewById(ViewIds.topRightHandle);
		bottomRightHandle = (ImageView) findViewById(ViewIds.bottomRightHandle);
		bottomLeftHandle = (ImageView) findViewById(ViewIds.bottomLeftHandle);
		leftEdgeHandle = (ImageView) findViewById(ViewIds.leftEdgeHandle);
		topEdgeHandle = (ImageView) findViewById(ViewIds.topEdgeHandle);
		rightEdgeHandle = (ImageView) findViewById(ViewIds.rightEdgeHandle);
		bottomEdgeHandle = (ImageView) findViewById(ViewIds.bottomEdgeHandle);

		topLeftHandle.setOnTouchListener(this);
		topRightHandle.setOnTouchListener(this);
		bottomRightHandle.setOnTouchListener(this);
		bottomLeftHandle.setOnTouchListener(this);
		leftEdgeHandle.setOnTouchListener(this);
		topEdgeHandle.setOnTouchListener(this);
		rightEdgeHandle.setOnTouchListener(this);
		bottomEdgeHandle.setOnTouchListener(this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Repeats the scale and placement steps on every ImageView layout change, so the handles
		// follow a new scale or offset.
		Log.d(TAG, "onLayoutChange: ");
		computeScale();
		scaleCornerPoints();
		updateLoupeImage();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the current positions as bitmap pixels in imagePoints; scaleCornerPoints rebuilds
		// screenPoints from them on the next layout.
		updateActualPoints();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true below consumes every event, so the pressed view keeps receiving MOVE and
		// UP.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				loupe.showLoupe(false, 0, 0);
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Captured once per press and used by moveHandle and clampHandlePoint until the
				// next press.
				draggedParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				touchOffsetX = event.getRawX() - draggedParams.leftMargin;
				touchOffsetY = event.getRawY() - draggedParams.topMargin;
				updateLineSlopes(v);
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				moveHandle(v, event);
				break;
			}
		}
		return true;
	}
}
