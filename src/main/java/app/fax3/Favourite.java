/*
 * Represents a named favourite that owns a list of GroupMember rows, stored by FavouriteAdapter
 * and searchable by text. A new instance takes the current time as both its creation date and its
 * sort order. Members are neither stored nor parceled with the favourite: getEntries queries them
 * by this favourite's id on first use and caches the list until FavouriteAdapter clears it.
 * Parceling carries only the four scalar fields, in the same order on write and read.
 */
package app.fax3;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

import app.galtebex.ui.ListItem;
import app.galtebex.ui.Matchable;
import com.google.gson.annotations.Expose;

public class Favourite extends BaseModel implements Parcelable, Matchable, ListItem {
    /**
     * Reads fields in exactly the order writeToParcel writes them: itemId, name, order,
     * createDate. entries stays null, so the members of a restored favourite are queried again on
     * first access.
     */
    public static final Creator<Favourite> CREATOR = new Creator<Favourite>() {
        @Override
        public Favourite createFromParcel(Parcel parcel) {
            Favourite favourite = new Favourite();
            favourite.itemId = parcel.readLong();
            favourite.name = parcel.readString();
            favourite.order = parcel.readLong();
            // readSerializable returns Object; the cast relies on writeToParcel having put a Date,
            // or null, in this slot.
            favourite.createDate = (Date) parcel.readSerializable();
            return favourite;
        }

        @Override
        public Favourite[] newArray(int size) {
            return new Favourite[size];
        }
    };
    @Expose
    long itemId;
    @Expose
    public Date createDate;
    @Expose
    public String name;
    @Expose
    public long order;

    /**
     * Null means not loaded; getEntries fills it, and FavouriteAdapter's u override sets it back
     * to null.
     */
    @Expose
    List<GroupMember> entries;

    public Favourite() {
        itemId = 0L;
        createDate = new Date();
        name = "";
        // order defaults to the creation time in milliseconds, so later favourites sort after
        // earlier ones unless order is set by hand; one made 5 s after another gets an order 5000
        // larger.
        order = createDate.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matches(String key) {
        // The key is lowercased once and passed lowercased to each member. An empty key is
        // contained in every name and matches at once.
        key = key.toLowerCase();
        if (name.toLowerCase().contains(key)) return true;
        else {
            // Only reached when the name misses; the first call to getEntries here may run a
            // database query.
            for (GroupMember member : getEntries()) {
                if (member.matches(key)) return true;
            }
        }
        return false;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    // Loads the entries of this favourite on first use and caches them.
    public List<GroupMember> getEntries() {
        // A non-null result, even an empty list, is kept, so a favourite with no members is
        // queried only once.
        if (entries == null) {
            entries = new Select().from(GroupMember.class).where(GroupMemberProperties.favouriteIdProperty.d(itemId)).orderBy(OrderBy.fromProperty(GroupMemberProperties.createDateProperty).a()).queryList();
        }
        return entries;
    }

    public long getId() {
        return itemId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        a();
        parcel.writeLong(itemId);
        parcel.writeString(name);
        parcel.writeLong(order);
        parcel.writeSerializable(createDate);
    }
}
