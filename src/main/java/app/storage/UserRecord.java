/*
 * Gson shape of a stored token record: the encoded token under data, its Sha1Hasher.sha1Hex digest
 * under hash, and the Android ID digest under android_id_hash.
 */
package app.storage;

import com.google.gson.annotations.SerializedName;

public class UserRecord {

    @SerializedName("data")
    public String data;

    @SerializedName("hash")
    public String hash;

    @SerializedName("android_id_hash")
    public String androidIdHash;
}
