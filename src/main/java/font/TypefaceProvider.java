package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Represents a class which provides a typeface.
 */
public interface TypefaceProvider {
    /**
     * Returns the typeface.
     * @param context the app's context with which the typeface is loaded
     */
    public Typeface getTypeface(Context context);
}
