// Stands in for the camera hardware behind android.hardware.Camera: a still picture, given by a test
// with setPicture, served as NV21 preview frames and as the JPEG a capture returns.
package devicecam;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class StillCamera {
    private static Bitmap picture;

    public static synchronized void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    /** The picture as a JPEG, as Camera.PictureCallback receives it; empty with no picture. */
    public static synchronized byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (picture != null) picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The picture scaled to width x height as an NV21 preview frame, as Camera.PreviewCallback receives it. */
    public static synchronized byte[] previewFrame(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        if (picture == null) return nv21;
        Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, true);
        int[] argb = new int[width * height];
        scaled.getPixels(argb, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
