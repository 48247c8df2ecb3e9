// Stand-in for DBFlow 3's DatabaseHolder under its short name (not served).
package com.raizlabs.android.dbflow.config;

public abstract class c_2 extends DatabaseHolder {
}
