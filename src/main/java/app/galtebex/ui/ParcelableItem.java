/*
 * A title and subtitle pair that can be passed through a Parcel and matched by text.
 */
package app.galtebex.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * initial support for object passing;
 */
public class ParcelableItem implements Parcelable, Matchable2 {

    public String title;

    public String subtitle;

    public ParcelableItem() {
        // The fields default to empty strings, not null, so matches can lowercase both of them.
        this("", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean matches(String filterMatch) {
        // Matching is case-insensitive on both sides. For example, "VOI" matches the title
        // "Invoice" because "voi" is contained in "invoice".
        filterMatch = filterMatch.toLowerCase();
        return this.title.toLowerCase().contains(filterMatch)
                || this.subtitle.toLowerCase().contains(filterMatch);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The fields are written title first, then subtitle. createFromParcel reads them in that
        // same order, so the two must stay in step.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
    }

    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel parcel) {
            ParcelableItem item = new ParcelableItem();
            item.title = parcel.readString();
            item.subtitle = parcel.readString();
            return item;
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };

    public ParcelableItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
