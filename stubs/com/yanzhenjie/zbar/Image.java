// Stand-in for ZBar's Image (com.yanzhenjie.zbar, not served): a width x height picture, "Y800" = one grey byte
// per pixel.
package com.yanzhenjie.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
    }
}
