/*
 * Converts between a Bundle and a string-keyed map of Parcelable values, in either direction.
 */
package app.fax;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BundleUtils {
    /**
     * The bundle's class loader is set to the loader of clazz first, so that the stored
     * parcelables can be unmarshalled. Every key is then read and cast to clazz, so a value of
     * another type throws ClassCastException and a null value stays null.
     */
    public static <T extends Parcelable> Map<String,T> getParcelableMap(Bundle bundle, Class<T> clazz) {
        bundle.setClassLoader(clazz.getClassLoader());
        Set<String> keys = bundle.keySet();

        Map<String,T> map = new HashMap<>();
        for (String key: keys) {
            T parcelable = bundle.getParcelable(key);
            map.put(key, clazz.cast(parcelable));
        }
        return map;
    }

    public static Bundle toBundle(Map<String,? extends Parcelable> map) {
        Bundle bundle = new Bundle();
        for (String key : map.keySet()) {
            bundle.putParcelable(key, map.get(key));
        }
        return bundle;
    }
}
