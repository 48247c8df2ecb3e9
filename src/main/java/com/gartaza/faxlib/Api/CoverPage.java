/*
 * Cover-page descriptor that Gson reads from JSON and that passes between Android components as a
 * Parcelable. Each of the five fields starts as an empty string, so an instance built by the
 * no-arg constructor has non-null values for equals and hashCode to call methods on.
 */
package com.gartaza.faxlib.Api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoverPage implements Parcelable {
    @SerializedName("CoverPageID") public String coverPageId = "";
    @SerializedName("Locale") public String locale = "";
    @SerializedName("PreviewUrl") public String previewUrl = "";
    @SerializedName("Version") public String version = "";
    @SerializedName("HtmlUrl") public String htmlUrl = "";

    public CoverPage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CoverPage that = (CoverPage) o;

        // Equality compares all five string fields by value, which requires each field to be
        // non-null.
        if (!coverPageId.equals(that.coverPageId)) return false;
        if (!locale.equals(that.locale)) return false;
        if (!previewUrl.equals(that.previewUrl)) return false;
        if (!htmlUrl.equals(that.htmlUrl)) return false;
        return version.equals(that.version);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals uses with the usual 31 multiplier, so equal
        // cover pages hash equally; fields a, b, c, d, e give
        // (((h(a)*31+h(b))*31+h(c))*31+h(d))*31+h(e).
        int result = coverPageId.hashCode();
        result = 31 * result + locale.hashCode();
        result = 31 * result + previewUrl.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + htmlUrl.hashCode();
        return result;
    }

    public static final Parcelable.Creator<CoverPage> CREATOR = new Parcelable.Creator<CoverPage>() {
        @Override
        public CoverPage createFromParcel(Parcel in) {
            // Fields are read back in exactly the order writeToParcel writes them: id, locale,
            // preview URL, version, HTML URL. Changing one side without the other scrambles the
            // values.
            CoverPage coverPage = new CoverPage();
            coverPage.coverPageId = in.readString();
            coverPage.locale = in.readString();
            coverPage.previewUrl = in.readString();
            coverPage.version = in.readString();
            coverPage.htmlUrl = in.readString();
            return coverPage;
        }
        @Override
        public CoverPage[] newArray(int size) {
            return new CoverPage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverPageId);
        dest.writeString(locale);
        dest.writeString(previewUrl);
        dest.writeString(version);
        dest.writeString(htmlUrl);
    }
}
