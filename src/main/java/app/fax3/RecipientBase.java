/*
 * Holds a record with a random id, a name, a tag, two counters, a deleted flag and a creation
 * time, and can travel through an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the seven exposed fields in the same order. galteBexRelation is not written to the
 * parcel. The record can match a query by name and supply an item id taken from its id.
 */
package app.fax3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

import app.galtebex.ui.Matchable;
import app.galtebex.ui.Matchable2;
import com.google.gson.annotations.Expose;

public class RecipientBase extends ce.a_2 implements Parcelable, Matchable2, Matchable {

    /**
     * Compares against the whole name, ignoring case, so "abc" matches "ABC" but "ab" does not.
     */
    @Override
    public boolean matches(String query) {
        return name.equalsIgnoreCase(query);
    }

    @Override
    public long getItemId() {
        // The id string's hashCode is widened to long, so equal ids always give the same item id.
        return id.hashCode();
    }

    de.b_2<GalteBex> galteBexRelation;

    public void setGalteBex(GalteBex galteBex) {
        // Keeps both the GalteBex object and its id in the relation; galteBex must be non-null.
        galteBexRelation = new de.b_2<>(GalteBex.class);
        galteBexRelation.l(galteBex);
        galteBexRelation.j(SentFaxProperties.idProperty, galteBex.id);
    }

    public RecipientBase() {
        // Each new instance gets its own random UUID string, and createdOn holds the current time
        // in milliseconds since the epoch.
        id = UUID.randomUUID().toString();
        name = "";
        tag = "";
        count = 0;
        size = 0;
        deleted = false;
        createdOn = new Date().getTime();
    }

    @Expose
    public String id;

    @Expose
    public String name;

    @Expose
    public String tag;

    @Expose
    public long count;

    @Expose
    public long size;

    @Expose
    public boolean deleted;

    @Expose
    public long createdOn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.tag);
        dest.writeLong(this.count);
        dest.writeLong(this.size);
        // deleted travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.createdOn);


    }

    protected RecipientBase(Parcel in) {

        this.id = in.readString();
        this.name = in.readString();
        this.tag = in.readString();
        this.count = in.readLong();
        this.size = in.readLong();
        this.deleted = in.readByte() != 0;
        this.createdOn = in.readLong();

    }

    public static final Parcelable.Creator<RecipientBase> CREATOR = new Parcelable.Creator<RecipientBase>() {
        @Override
        public RecipientBase createFromParcel(Parcel source) {
            // Rebuilds the record through the protected Parcel constructor.
            return new RecipientBase(source);
        }

        @Override
        public RecipientBase[] newArray(int size) {
            return new RecipientBase[size];
        }
    };


}
