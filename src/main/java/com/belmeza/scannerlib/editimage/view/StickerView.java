/*
 * Custom view that keeps a set of stickers, draws them, and turns touches into sticker actions.
 * addSticker creates and initialises a StickerItem against this view and stores it under an
 * increasing id. onDraw paints items in insertion order, so later ones appear on top. On
 * ACTION_DOWN, onTouchEvent decides which button or outline was hit and records it in mode and
 * selectedItem; ACTION_MOVE then moves or scales that item, and ACTION_UP or ACTION_CANCEL resets
 * mode. Deleting and flipping happen at once on ACTION_DOWN.
 */
package com.belmeza.scannerlib.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belmeza.scannerlib.DrawableRes;

import java.util.LinkedHashMap;

/**
 * 图片贴纸
 */
public class StickerView extends View {

    /**
     * Touch states kept in mode between events.
     */
    private static int MODE_NONE = 0;
    private static int MODE_MOVE = 1;
    private static int MODE_DELETE = 2;
    private static int MODE_SCALE = 3;
    private static int MODE_FLIP = 4;

    /**
     * Insertion order keeps drawing order and hit-test order equal to the order stickers were
     * added.
     */
    private LinkedHashMap<Integer, StickerItem> stickers = new LinkedHashMap<>();
    private StickerItem selectedItem;
    /**
     * Pre-incremented, so ids start at 1 and onTouchEvent can treat -1 as no delete target.
     */
    private int idCounter = 0;
    /**
     * Previous touch position; ACTION_MOVE applies only the change since the last event.
     */
    private float lastX, lastY;
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Context context;
    private int mode;

    public StickerView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 初始化操作
        mode = MODE_NONE;
        borderPaint.setColor(Color.RED);
        borderPaint.setAlpha(100);
    }

    /**
     * center is in this view's unscaled coordinates, or null for the middle of its visible area;
     * mode selects which buttons the item shows and how it scales.
     */
    public void addSticker(
            Bitmap bm, int mode, boolean selected, Point center, boolean forceShrinkToFit) {
        StickerItem item = new StickerItem(getContext());
        item.init(bm, this, mode, selected, center, forceShrinkToFit);
        stickers.put(++idCounter, item);
        invalidate();
    }

    /**
     * Returns the live map, so adding or removing entries through it changes what is drawn and
     * hit-tested.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return stickers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int key : stickers.keySet()) {
            StickerItem item = stickers.get(key);
            item.draw(canvas); // 每个贴图都让画布绘制上去
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean processed = super.onTouchEvent(e);
        int action = e.getAction();
        float x = e.getX();
        float y = e.getY();
        int tmpId = -1;
        //判断手指触摸的是哪个点
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // 按下
                for (int key : stickers.keySet()) {
                    StickerItem item = stickers.get(key);
                    if (item.deleteTouchRect.contains(x, y)) {// 删除
                        tmpId = key;
                        mode = MODE_DELETE;
                    } else if (item.mode != 0 && item.scaleTouchRect.contains(x, y)) {// 缩放
                        selectedItem = item;
                        mode = MODE_SCALE;
                        lastX = x;
                        lastY = y;
                        processed = true;
                    } else if (item.rotateTouchRect.contains(x, y)) {// 翻转
                        selectedItem = item;
                        mode = MODE_FLIP;
                    } else if (item.outlineRect.contains(x, y)) {// 普通的移动
                        selectedItem = item;
                        mode = MODE_MOVE;
                        lastX = x;
                        lastY = y;
                        processed = true;
                    }
                }

                // A tap that hit nothing while no gesture is active clears the selection.
                if (!processed && selectedItem != null && mode == MODE_NONE) {
                    selectedItem = null;
                    invalidate();
                }

                // Removal waits until after the loop so the map is not changed while its keys are
                // iterated.
                if (tmpId > 0 && mode == MODE_DELETE) {
                    stickers.remove(tmpId);
                    mode = MODE_NONE;
                    invalidate();
                }

                // Each tap on the rotate button advances flipState 0 -> 1 -> 2 -> 3 -> 0,
                // replacing the bitmap with a resource image. Since init starts at 1, the first
                // tap loads bom_stk_flip_h. Only the step into state 3 sets mirrored, which makes
                // draw show the outline.
                if (mode == MODE_FLIP) {
                    if (selectedItem.flipState == 0) {
                        selectedItem.mirrored = false;
                        Bitmap vFlipBitmap = BitmapFactory.decodeResource(context.getResources(),
                                DrawableRes.bom_stk_flip_v);
                        selectedItem.setBitmap(vFlipBitmap);
                        selectedItem.flipState = 1;
                    } else if (selectedItem.flipState == 1) {
                        selectedItem.mirrored = false;
                        Bitmap transparentBitmap = BitmapFactory.decodeResource(context.getResources(),
                                DrawableRes.bom_stk_flip_h);
                        selectedItem.setBitmap(transparentBitmap);

                        selectedItem.flipState = 2;
                    } else if (selectedItem.flipState == 2) {
                        selectedItem.mirrored = true;
                        Bitmap mirrorBitmap = BitmapFactory.decodeResource(context.getResources(),
                                DrawableRes.bom_stk_flip_mirror);
                        selectedItem.setBitmap(mirrorBitmap);
                        selectedItem.flipState = 3;
                    } else if (selectedItem.flipState == 3) {
                        selectedItem.mirrored = false;
                        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(),
                                DrawableRes.bom_stk_origin);
                        selectedItem.setBitmap(originBitmap);
                        selectedItem.flipState = 0;
                    }
                    mode = MODE_NONE;
                    invalidate();
                }
                break;
            }

            // Returning true keeps the following move events coming to this view.
            case MotionEvent.ACTION_MOVE: {// 其实是拖拽
                if (mode == MODE_MOVE) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (null != selectedItem) {
                        selectedItem.move(dx, dy);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_SCALE) {
                    // The drag delta of the scale handle is passed on; scaleOrRotate works out the
                    // new size from it relative to the sticker centre.
                    float ndx = x - lastX;
                    float ndy = y - lastY;
                    if (null != selectedItem) {
                        selectedItem.scaleOrRotate(lastX, lastY, ndx, ndy);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mode = MODE_NONE;
                // Returns false, leaving the end of the gesture unconsumed.
                return false;
            }
        }
        return processed; // 当按下的位置 不在贴图内，则交给父控件处理
    }
}
