/*
 * Decodes image files and byte arrays into Bitmaps, scales them down to fit requested bounds,
 * turns them by quarter turns, frames them with a white border and writes them out as PNG. Each
 * scaled decoder first reads only the image bounds. It returns early when the image already fits;
 * otherwise it picks a power-of-two sample size and a density ratio so the decoded result lands
 * near the requested size. Loading a ScanRecord undoes the turn that applyRotation adds, using the
 * record's retryCount modulo 4. The stored Context supplies the display size and screen density.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStore {

    /**
     * Read only by loadBitmap type 1, for the default display size, and by loadScaledFile, for the
     * screen density; the constructor sets it.
     */
    private Context context = null;

    public BitmapStore( Context context){
        this.context = context;
    }

    /**
     * Returns the largest power of two that keeps half the raw size, divided by it, at or above
     * both requested sizes. Example: a 4000x3000 image with 64x64 requested has halves 2000 and
     * 1500, and the factor doubles 1, 2, 4, 8, 16 to 32; 1500/32 = 46 is below 64, so it stops at
     * 32, giving a 125x93 sample.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        Log.i("ImageUtility", "file size :" + width + " " + height);

        // When the image already fits in both directions, the factor stays 1 and no subsampling
        // happens.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Copies bmp into a new bitmap of the same size and config, then strokes a white rectangle
     * along its edges; the input bitmap is left untouched.
     */
    public Bitmap drawBorder( Bitmap bmp, int pixels)
    {
        int newWidth = bmp.getWidth();
        int newHeight = bmp.getHeight();

        Bitmap borderBitmap = Bitmap.createBitmap(newWidth, newHeight, bmp.getConfig());

        Canvas canvas = new Canvas(borderBitmap);

        Paint paint = new Paint();

        Rect   border = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF borderf = new RectF(border);

        canvas.drawBitmap(bmp, border, border, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pixels);

        // The stroke is centred on the bitmap's outer edge, so only about half of the given pixel
        // width lands inside the bitmap.
        canvas.drawRect(borderf, paint);

        return borderBitmap;
    }

    /**
     * Turns src clockwise by 90 degrees per retry, cycling through four orientations; loadBitmap
     * and loadRotatedBitmap turn the same amount the other way. With a remainder of 0, src itself
     * is returned.
     */
    public Bitmap applyRotation( ScanRecord scanRecord, Bitmap src)
    {
        Bitmap dst = src;
        int rotation = scanRecord.retryCount % 4;

        if( rotation != 0) {
            dst = rotate(src, 90*rotation);
        }

        return dst;
    }

    /**
     * Type 0 decodes the whole file at full size, type 1 fits it to the default display, and type
     * 2 fits it within 64x64; any other type returns null. All three read the path in
     * scanRecord.label.
     */
    public Bitmap loadBitmap( ScanRecord scanRecord, int type)
    {
        Bitmap bmp = null;

        if (type==0) {
            bmp = decodeFileRgb565(scanRecord.label);
        } else  if (type==1){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);

            bmp = loadScaledFile(scanRecord.label, size.x, size.y);
        } else  if (type==2){
            bmp = loadScaledFile(scanRecord.label, 64, 64);
        }

        // Negating the angle undoes applyRotation for the same retryCount. For example, retryCount
        // 5 gives 1, so the image turns -90 degrees.
        int rotation = scanRecord.retryCount % 4;

        if( rotation != 0 && bmp != null) {
            bmp = rotate(bmp, -90*rotation);
        }

        return bmp;
    }

    /**
     * Like loadBitmap type 0, but it reads scanRecord.source instead of label and applies the same
     * counter-rotation.
     */
    public Bitmap loadRotatedBitmap( ScanRecord scanRecord)
    {
        Bitmap bmp = decodeFileRgb565(scanRecord.source);

        int rotation = scanRecord.retryCount % 4;

        if( rotation != 0 && bmp != null) {
            bmp = rotate(bmp, -90*rotation);
        }

        return bmp;
    }

    /**
     * Scales only through the density ratio, with no sample size, so the full image is decoded
     * before scaling.
     */
    public Bitmap decodeScaledBytes( byte[] data, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, this pass fills outWidth and outHeight without allocating
        // pixels; the flag must be cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inJustDecodeBounds = false;

        // An image that already fits is decoded at its own size, because the density options stay
        // unset.
        if (options.outWidth <=reqWidth && options.outHeight<=reqHeight) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

        double scSize;

        double widthScale = (double)options.outWidth /(double)reqWidth;
        double heightScale = (double)options.outHeight /(double)reqHeight;
        scSize = widthScale > heightScale ? widthScale : heightScale;


        // Scale follows inTargetDensity/inDensity. Example: 4000x3000 into 1000x1000 gives ratios
        // 4 and 3, so scSize is 4 and inDensity is 41; 10/41 yields about 975x731. The +1 keeps
        // the result under the bound even after the cast to int truncates.
        if (scSize>1) {
            options.inScaled = true;
            options.inDensity = (int)(10*scSize)+1;
            options.inTargetDensity = 10;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        if (bitmap != null) Log.i("ImageUtility", "bmp size : " + bitmap.getWidth() + " " + bitmap.getHeight());

        return bitmap;
    }

    /**
     * RGB_565 stores two bytes per pixel with no alpha channel. The image is decoded at full size,
     * and a missing or unreadable file returns null after printing the stack trace.
     */
    public Bitmap decodeFileRgb565( String pathName) {
        FileInputStream fis = null;
        Bitmap bmp = null;

        try {
            fis = new FileInputStream(new File(pathName));

            FileDescriptor fd = fis.getFD();

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.RGB_565;

            options.inDither = false;
            options.inJustDecodeBounds = false;

            bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis !=null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }

    /**
     * Same as decodeFileRgb565 but with four bytes per pixel, keeping alpha; it returns null on
     * failure.
     */
    public Bitmap decodeFileArgb8888( String pathName) {
        FileInputStream fis = null;
        Bitmap bmp = null;

        try {
            fis = new FileInputStream(new File(pathName));
            FileDescriptor fd = fis.getFD();

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis !=null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bmp;
    }

    public Bitmap decodeScaledFile( String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inJustDecodeBounds = false;

        if (options.outWidth <=reqWidth && options.outHeight<=reqHeight) {
            return BitmapFactory.decodeFile(pathName, options);
        }

        // The power-of-two sample does most of the shrinking cheaply; the density ratio below
        // finishes the rest.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.i("ImageUtility", "inSampleSize = " + options.inSampleSize);

        double scSize;

        // Ratios are measured after sampling. Example: 4000x3000 into 64x64 with a sample size of
        // 32 gives 1.95 and 1.46, so inDensity is 20 and 10/20 halves the 125x93 sample to about
        // 62x46.
        double widthScale = (double)options.outWidth /(double)reqWidth/(double)options.inSampleSize;
        double heightScale = (double)options.outHeight /(double)reqHeight/(double)options.inSampleSize;
        scSize = widthScale > heightScale ? widthScale : heightScale;

        if (scSize>1) {
            options.inScaled = true;
            options.inDensity = (int)(10*scSize)+1;
            options.inTargetDensity = 10;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        if (bitmap != null) Log.i("ImageUtility", "bmp size : " + bitmap.getWidth() + " " + bitmap.getHeight());

        return bitmap;
    }

    /**
     * Works like decodeScaledFile but reads through one file descriptor for both passes and uses
     * the screen density for the ratio. It returns null on an I/O failure.
     */
    public Bitmap loadScaledFile( String pathName, int reqWidth, int reqHeight) {
        int densityDpi;
        FileInputStream fis = null;
        Bitmap bmp = null;

       try {
            fis = new FileInputStream(new File(pathName));

            FileDescriptor fd = fis.getFD();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fd, null, options);

            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            options.inJustDecodeBounds = false;

            // This early return closes the stream here, and the finally block closes it again.
            if (options.outWidth <= reqWidth && options.outHeight <= reqHeight) {
                bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);
                fis.close();
                return bmp;
            }

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            Log.i("ImageUtility", "inSampleSize = " + options.inSampleSize);

            densityDpi = context.getResources().getDisplayMetrics().densityDpi;

            double scSize;

            double widthScale = (double)options.outWidth /(double)reqWidth/(double)options.inSampleSize;
            double heightScale = (double)options.outHeight /(double)reqHeight/(double)options.inSampleSize;
            scSize = widthScale > heightScale ? widthScale : heightScale;

            if (scSize>1) {
                options.inScaled = true;
                // Without the +1 used elsewhere, truncation can leave the result a little larger
                // than requested. Example: at 480 dpi with scSize 1.953, inDensity is 937 and
                // 480/937 scales a 125-pixel-wide sample to about 64.
                options.inDensity = (int)(densityDpi*scSize);
                options.inTargetDensity = densityDpi;
            }

            bmp = BitmapFactory.decodeFileDescriptor(fd, null, options);

            if (bmp != null) Log.i("ImageUtility", "bmp size : " + bmp.getWidth() + " " + bmp.getHeight());

            return bmp;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis !=null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when opening or reading the file threw an IOException, including a missing
        // file.
        return null;
    }

    /**
     * Reads the EXIF orientation tag of the file at path and turns the bitmap clockwise to match.
     */
    public Bitmap rotateByExif(String path, Bitmap bitmap) {
        try {
            File file = new File(path);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Normal, undefined and mirrored orientations all return the input bitmap
                // unchanged.
                default:
                    return bitmap;
            }
            return rotate(bitmap, degree);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }


    /**
     * The angle is in degrees, clockwise for positive values; 0 returns the same instance. Any
     * other angle builds a new bitmap, with width and height swapped for 90 and 270.
     */
    public Bitmap rotate( Bitmap src, int orientation) {
        if (orientation==0) {
            return src;
        }

        int w = src.getWidth();
        int h = src.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(orientation);

        // The true flag filters pixels, which smooths angles that are not multiples of 90.
        return Bitmap.createBitmap(src, 0, 0, w, h, mtx, true);
    }

    /**
     * Writes image as PNG to photo. A failure to open the file is only logged, and errors on close
     * are ignored.
     */
    public void savePng(Bitmap image, File photo) {
        FileOutputStream fos = null;

        try {
          fos = new FileOutputStream(photo);
            // PNG is lossless, so the quality value of 100 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            Log.e("CameraView", "Exception in snappedStillImage", e);
        } finally {
            if ( fos != null ) {
                try {
                    fos.close();
                } catch ( Exception error ) {
                }
            }
        }
    }

    /**
     * Does exactly what savePng does, with the same logging and the same silent close.
     */
    public void savePngToFile( Bitmap image, File photo) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            Log.e("CameraView", "Exception in snappedStillImage", e);
        } finally {
            if ( fos != null ) {
                try {
                    fos.close();
                } catch ( Exception error ) {
                }
            }
        }
    }

}
