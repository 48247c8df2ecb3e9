/*
 * Builds a lookup table from two string-array resources read in parallel, pairing the entry at
 * each index of the key array with the entry at the same index of the value array.
 */
package app.fax;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ResourceMaps {


    /**
     * Only indexes present in both arrays are paired, so extra entries in the longer array are
     * dropped; a repeated key is logged, and its later value wins.
     */
    public static HashMap<String, String> loadStringArrayMap(Context context, int arrayResKey, int arrayValue) {

        HashMap<String, String> hashMap = new HashMap<String, String>();

        String[] keys = context.getResources().getStringArray(arrayResKey);
        String[] values = context.getResources().getStringArray(arrayValue);

        for (int index = 0; index < Math.min(keys.length, values.length); index++) {

            String key = keys[index];
            String value = values[index];

            if (hashMap.containsKey(key)) {
                Log.d("debug", "loadResourcesStringArrayToHashMap warning same key exist: " + key);
            }
            hashMap.put(key, value);

        }

        return hashMap;
    }

}
