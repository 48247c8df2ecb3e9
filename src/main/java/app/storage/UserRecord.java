package app.storage;

public class UserRecord {

    @za.c_2("data")
    public String data;

    @za.c_2("hash")
    public String hash;

    @za.c_2("android_id_hash")
    public String androidIdHash;
}
