/*
 * Holds one sticker on the editing canvas: its bitmap, the matrix that places it, its frame, a
 * padded outline, and three corner buttons with matching touch areas. init must run first. It
 * sizes and centres the frame, builds the matrix so the bitmap fills that frame, and derives the
 * outline and buttons from the frame. move and scaleOrRotate then change the matrix and the
 * rectangles together, so what draw paints and what the owning view hit-tests stay aligned. The
 * three button bitmaps are static and shared by every instance.
 */
package com.belmeza.scannerlib.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.belmeza.scannerlib.DrawableRes;
import com.belmeza.scannerlib.MiscRes;

public class StickerItem {

    /**
     * Values for mode. A mode of 0 means neither, which hides the scale and rotate buttons and
     * uses the large outline padding.
     */
    public static final int SRC_BM = 1;
    public static final int TXT_BM = 2;
    /**
     * Area the bitmap covers on screen after the matrix is applied; the outline and buttons are
     * derived from it.
     */
    public RectF frameRect;
    public Rect bitmapBounds;
    public RectF deleteRect;// 删除的点框
    public RectF scaleRect;// 缩放的点框
    public RectF rotateRect;// 翻转的点框
    /**
     * The touch areas are copies of the button rectangles and are moved along with them; the view
     * hit-tests these.
     */
    public RectF scaleTouchRect;// 在缩放边框触摸点的边界
    public RectF deleteTouchRect;// 删除框触摸点的边界
    public RectF rotateTouchRect;// 翻转框触摸点的边界
    public Matrix matrix;
    public int mode = 0;// 模式
    public Bitmap bitmap;// 贴图
    /**
     * Read by draw: only when true is the outline painted in the primary colour, otherwise it is
     * transparent.
     */
    public boolean mirrored;
    /**
     * Position in the view's four-step flip cycle (0 to 3); init starts it at 1.
     */
    public int flipState;
    RectF outlineRect;
    private Context context;
    private Rect iconBounds; // 按钮图片的范围
    /**
     * Half the side of each button square.
     */
    private int densityOffset;
    private float rotation = 0.0f;
    private Paint outlinePaint = new Paint();// 贴图的边框
    boolean selected = false;
    /**
     * Frame size right after init; scaleOrRotate refuses any scale that would go below 15% of it.
     */
    private float initialWidth;
    private float initialHeight;
    private Paint redPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint greenPaint = new Paint();
    Path outlinePath = new Path();
    //三个按钮的图片
    private static Bitmap scaleIcon;
    private static Bitmap deleteIcon;
    private static Bitmap rotateIcon;
    private int smallPadding = 5;
    private int largePadding = 30;

    public StickerItem(Context context) {
        // All three sizes follow screen density: at 480 dpi the button half-size is 40 px, the
        // small padding 10 px and the large padding 60 px.
        densityOffset = context.getResources().getDisplayMetrics().densityDpi / 12;
        smallPadding = context.getResources().getDisplayMetrics().densityDpi / 48;
        largePadding = context.getResources().getDisplayMetrics().densityDpi / 8;
        // outline
        outlinePaint.setColor(context.getResources().getColor(MiscRes.primary));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(4);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);


        // The icons are decoded only by the first instance; later instances reuse them because the
        // fields are static.
        if (deleteIcon == null) {
            //设置删除按钮
            deleteIcon = BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes.bom_stk_trans_shape); // 删除的锚点
        }
        if (scaleIcon == null) {
            //设置缩放按钮
            scaleIcon = BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes.bom_stk_crop);
        }
        if (rotateIcon == null) {
            //设置翻转按钮
            rotateIcon = BitmapFactory.decodeResource(context.getResources(),
                    DrawableRes.bom_stk_flip);
        }
    }

    /**
     * Grows or shrinks the rectangle by the given factors while keeping its centre fixed, moving
     * each edge by half the size change. For example, width 100 with factorX 1.2 gives dx 10, so
     * left and right each move out by 10, for a width of 120.
     */
    private static void scaleRectAroundCenter(RectF inRect, float factorX, float factorY) {
        float centerX = inRect.width();
        float centerY = inRect.height();
        float dx = (centerX * factorX - centerX) / 2;
        float dy = (centerY * factorY - centerY) / 2;
        inRect.left -= dx;
        inRect.top -= dy;
        inRect.right += dx;
        inRect.bottom += dy;
    }

    /**
     * Pads outlineRect on every side: by the small padding for stickers with a nonzero mode, and
     * by the large padding otherwise. It adds to the current value, so outlineRect must be reset
     * to frameRect before each call or the padding accumulates.
     */
    private void updateOutline() {
        if (mode != 0) {
            // 可缩放的贴图使用较小的外边距
            outlineRect.left -= smallPadding;
            outlineRect.right += smallPadding;
            outlineRect.top -= smallPadding;
            outlineRect.bottom += smallPadding;
            return;
        }
        outlineRect.left -= largePadding;
        outlineRect.right += largePadding;
        outlineRect.top -= largePadding;
        outlineRect.bottom += largePadding;
    }

    /**
     * Paints the bitmap through the matrix and, when selected, the outline and the buttons for the
     * mode: delete always, scale for any nonzero mode, and rotate only for TXT_BM. It reads
     * context and outlineRect, which only init assigns, so init must have run first.
     */
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }

        if (selected) {
            canvas.save();

            if (mirrored) {
                outlinePaint.setColor(context.getResources().getColor(MiscRes.primary));
            } else {
                outlinePaint.setColor(Color.TRANSPARENT);
            }

            canvas.drawRoundRect(outlineRect, 10, 10, outlinePaint);

            canvas.drawBitmap(deleteIcon, iconBounds, deleteRect, null);
            if (mode != 0) {
                canvas.drawBitmap(scaleIcon, iconBounds, scaleRect, null);
                if (mode == TXT_BM) {
                    canvas.drawBitmap(rotateIcon, iconBounds, rotateRect, null);
                }
            }
            canvas.restore();
        }

    }

    /**
     * Sets up the sticker from scratch and must come before move, scaleOrRotate and draw. center
     * is in the container's unscaled coordinates. forceShrinkToFit caps the width at a seventh of
     * the container width.
     */
    public void init(Bitmap bitmap, View container, int mode, boolean selected, Point center,
                     boolean forceShrinkToFit) {
        this.context = container.getContext();
        this.bitmap = bitmap;
        this.mode = mode;
        this.flipState = 1;
        this.mirrored = false;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Text bitmaps are laid out at a quarter of their pixel size, so 800 x 400 gives a 200 x
        // 100 frame.
        if (mode == TXT_BM) {
            w >>= 2;
            h >>= 2;
        }
        bitmapBounds = new Rect(0, 0, w, h);

        int tmpsrcw = w;
        if (forceShrinkToFit) {
            tmpsrcw = Math.min(tmpsrcw, container.getWidth() / 7);
        }
        // Height follows the width so the aspect ratio holds. With w 400, h 300 and a 1400-wide
        // container, the width is capped at 200 and the height becomes 150 (integer division).
        int tmpsrch = h * tmpsrcw / w;

        // 考虑parent容器可能缩放
        float parentScale = container.getScaleX();

        // Without a centre, the middle of the visible part of the container is used, divided by
        // its scaleX to undo the container's own scaling.
        if (center == null) {
            Rect rc = new Rect();
            container.getLocalVisibleRect(rc);
            center = new Point((int) (rc.centerX() / parentScale), (int) (rc.centerY() / parentScale));
        }

        // 初始贴图放在中央
        int tmpsrcx = center.x - (tmpsrcw >> 1);
        int tmpsrcy = center.y - (tmpsrch >> 1);

        frameRect = new RectF(tmpsrcx, tmpsrcy, tmpsrcx + tmpsrcw, tmpsrcy + tmpsrch);

        //设置转换矩阵  贴纸的变换矩阵
        matrix = new Matrix();
        matrix.postTranslate(frameRect.left, frameRect.top); // 贴图的初始位置
        // The scale uses the full bitmap size, not w and h, so the bitmap fills the frame: an
        // 800-wide text bitmap in a 200-wide frame gets factor 0.25. Scaling about the frame's
        // top-left corner keeps the translation just applied in place.
        matrix.postScale(tmpsrcw / (float) bitmap.getWidth(),
                tmpsrch / (float) bitmap.getHeight(),
                frameRect.left,
                frameRect.top);

        initialWidth = frameRect.width();
        initialHeight = frameRect.height();
        this.selected = selected;
        //设置边框
        outlineRect = new RectF(frameRect);
        updateOutline();
        // Source rectangle for drawing all three icons, taken from the delete icon's size.
        iconBounds = new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());

        //设置删除按钮
        deleteRect = new RectF(
                outlineRect.left - densityOffset,
                outlineRect.top - densityOffset,// 超出边框左上角一个 原点
                outlineRect.left + densityOffset,
                outlineRect.top + densityOffset);// 长度为两个原点宽带

        // Each button is a square of side twice densityOffset, centred on a corner of the outline:
        // delete on the top-left, scale on the bottom-right, rotate on the top-right.
        scaleRect = new RectF(
                outlineRect.right - densityOffset,
                outlineRect.bottom - densityOffset,
                outlineRect.right + densityOffset,
                outlineRect.bottom + densityOffset);
        rotateRect = new RectF(
                outlineRect.right - densityOffset,
                outlineRect.top - densityOffset,
                outlineRect.right + densityOffset,
                outlineRect.top + densityOffset);

        // The touch areas start as separate copies, so they can be offset alongside the buttons
        // without sharing an object.
        scaleTouchRect = new RectF(scaleRect);
        deleteTouchRect = new RectF(deleteRect);
        rotateTouchRect = new RectF(rotateRect);
    }

    /**
     * Replaces only the bitmap; the matrix and all rectangles keep their current values.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Applies the same translation to the matrix and every rectangle, so drawing and hit-testing
     * stay in step.
     */
    public void move(float tranX, float tranY) {
        //平移操作
        matrix.postTranslate(tranX, tranY);
        frameRect.offset(tranX, tranY);
        outlineRect.offset(tranX, tranY);
        deleteRect.offset(tranX, tranY);
        scaleRect.offset(tranX, tranY);
        rotateRect.offset(tranX, tranY);
        scaleTouchRect.offset(tranX, tranY);
        deleteTouchRect.offset(tranX, tranY);
        rotateTouchRect.offset(tranX, tranY);
    }

    //缩放贴图
    public void scaleOrRotate(float x, float y, float dx, float dy) {
        // Does nothing for mode 0.
        if (mode != 0) {
            float cx = frameRect.centerX();
            float cy = frameRect.centerY();

            float xa = scaleTouchRect.centerX();
            float ya = scaleTouchRect.centerY();

            //bx,by是缩放按钮中点相对贴纸中点的偏移
            float bx = xa - cx;// translate
            float by = ya - cy;

            //cx2,cy2是拖动后的位置相对贴纸中点的偏移
            float cx2 = dx + xa - cx;
            float cy2 = dy + ya - cy;

            //用以实现图片缩放
            float sx = 1.0f;
            float sy = 1.0f;

            //b len是缩放按钮中点到贴纸中点的距离
            float blen = (float) Math.sqrt(bx * bx + by * by);
            //c len是拖动后的终点到贴纸中点的距离
            float clen = (float) Math.sqrt(cx2 * cx2 + cy2 * cy2);
            // SRC_BM scales uniformly by the ratio of distances from the centre; TXT_BM scales
            // each axis by the ratio of offsets. For example, a handle offset of (60, 80) and a
            // drag of (30, 40) give a new offset of (90, 120). blen 100 and clen 150 give 1.5, and
            // per axis 90/60 and 120/80 also give 1.5.
            if (mode == SRC_BM) {
                sx = sy = clen / blen;
            } else if (mode == TXT_BM) {
                sx = Math.abs(cx2 / bx);
                sy = Math.abs(cy2 / by);
            }

            float newWidth = frameRect.width() * sx;
            float newHeight = frameRect.height() * sy;

            // A drag that would bring either side below 15% of its size at init is ignored
            // entirely, leaving the sticker unchanged; with an initial width of 200 the floor is
            // 30.
            if (newWidth / initialWidth < 0.15f ||
                    newHeight / initialHeight < 0.15f) {
                return;
            }

            float px = frameRect.centerX();
            float py = frameRect.centerY();

            // Scaling the matrix and the frame about the same centre keeps the painted bitmap
            // inside frameRect.
            matrix.postScale(sx, sy, px, py);

            scaleRectAroundCenter(frameRect, sx, sy);

            // The outline is rebuilt from the frame before padding. Then every button and touch
            // area is moved, not resized, to its corner of the new outline.
            outlineRect.set(frameRect);
            updateOutline();

            scaleRect.offsetTo(outlineRect.right - densityOffset, outlineRect.bottom - densityOffset);
            deleteRect.offsetTo(outlineRect.left - densityOffset, outlineRect.top - densityOffset);
            rotateRect.offsetTo(outlineRect.right - densityOffset, outlineRect.top - densityOffset);
            scaleTouchRect.offsetTo(outlineRect.right - densityOffset, outlineRect.bottom - densityOffset);
            deleteTouchRect.offsetTo(outlineRect.left - densityOffset, outlineRect.top - densityOffset);
            rotateTouchRect.offsetTo(outlineRect.right - densityOffset, outlineRect.top - densityOffset);


            // Cosine of the angle between the handle offset before and after the drag: the dot
            // product over the product of the lengths.
            float rotation = (bx * cx2 + by * cy2) / (blen * clen);

            // Rounding can push this just outside [-1, 1], where acos returns NaN.
            if (rotation > 1.0 || rotation < -1.0) {
                return;
            }

            double angle2 = Math.toDegrees(Math.acos(rotation));// 求的就是旋转角度
        }
    }
}
