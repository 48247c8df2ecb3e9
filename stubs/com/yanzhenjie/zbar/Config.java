// Stand-in for ZBar's Config (com.yanzhenjie.zbar, not served): the setting names ImageScanner.setConfig takes.
package com.yanzhenjie.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
