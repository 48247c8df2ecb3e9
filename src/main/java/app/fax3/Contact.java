/*
 * Holds an address-book entry with an id, creation date, name, fax number and favourite flag, and
 * moves it through Android parcels. The CREATOR reads the fields in the exact order writeToParcel
 * writes them, so the two lists must change together.
 */
package app.fax3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.galtebex.ui.Matchable2;
import com.google.gson.annotations.Expose;

public class Contact extends ce.a_2 implements Parcelable, Matchable2 {
    @Expose
    public long itemId = 0L;
    @Expose
    public Date createDate = new Date();
    @Expose
    public String name = "";
    @Expose
    public String fax = "";
    @Expose
    public Boolean favourite = false;

    /**
     * Reads itemId, name, fax, a favourite byte and createDate in that order; any byte other than
     * 1 becomes false.
     */
    public static final Creator<Contact> CREATOR =
            new Creator<Contact>() {
                public Contact createFromParcel(Parcel in) {
                    Contact item = new Contact();
                    item.itemId = in.readLong();
                    item.name = in.readString();
                    item.fax = in.readString();
                    item.favourite = in.readByte() == 1;
                    item.createDate = (Date) in.readSerializable();
                    return item;
                }

                public Contact[] newArray(int size) {
                    return new Contact[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Case-insensitive substring test on name or fax; an empty filter matches every entry, because
     * every string contains the empty string.
     */
    @Override
    public boolean matches(String filterString) {
        String lowerCaseString = filterString.toLowerCase();
        return (name.toLowerCase().contains(lowerCaseString)
                || fax.toLowerCase().contains(lowerCaseString));
    }

    /**
     * favourite must be non-null here because the conditional unboxes it; true is written as byte
     * 1 and false as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        a();
        dest.writeLong(itemId);
        dest.writeString(name);
        dest.writeString(fax);
        dest.writeByte((byte) (favourite ? 1 : 0));
        dest.writeSerializable(createDate);
    }
}
