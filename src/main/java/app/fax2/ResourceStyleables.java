/*
 * The IconPreference attribute array and the index of its android:icon entry, for reading a
 * TypedArray.
 */
package app.fax2;

import com.gartaza.fax852.R;

/**
 * Attributes of IconPreference.
 */
public final class ResourceStyleables {
    public static final int[] iconPreference = R.styleable.IconPreference;
    public static final int iconPreferenceIcon = R.styleable.IconPreference_android_icon;
}
