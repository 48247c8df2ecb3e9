/*
 * A group member with an id, creation date, name, fax number and an optional link to a Favourite,
 * which GroupMemberStatements and GroupMemberAdapter map to the GroupMember table. Parcels carry
 * id, name, fax and createDate in one fixed order. Equality and hashing both use id, fax and name,
 * so members with the same three values are equal even when their dates differ.
 */
package app.fax3;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import app.galtebex.ui.Matchable;
import app.galtebex.ui.Matchable2;
import com.google.gson.annotations.Expose;

public class GroupMember extends ce.a_2 implements Parcelable, Matchable2, Matchable {
  @Expose
  long itemId = 0L;
  @Expose
  public Date createDate = new Date();
  @Expose
  public String name = "";
  @Expose
  public String fax = "";
  de.b_2<Favourite> favourite;

  public static final Parcelable.Creator<GroupMember> CREATOR =
          new Parcelable.Creator<GroupMember>() {
            public GroupMember createFromParcel(Parcel in) {
              GroupMember item = new GroupMember();
              item.itemId = in.readLong();
              item.name = in.readString();
              item.fax = in.readString();
              item.createDate = (Date) in.readSerializable();
              return item;
            }

            public GroupMember[] newArray(int size) {
              return new GroupMember[size];
            }
          };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o != null && o instanceof GroupMember) {
      GroupMember theOther = (GroupMember) o;
      if (theOther == this) {
        return true;
      }

      if ((itemId == theOther.itemId) && fax.equals(theOther.fax) && name.equals(theOther.name)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Folds the 64-bit id into an int before mixing in fax and name; for itemId 0x100000005 the fold
   * gives 5 ^ 1 = 4. A null fax or name adds 0.
   */
  @Override
  public int hashCode() {
    int result = (int) (itemId ^ (itemId >>> 32));
    result = 31 * result + (fax == null ? 0 : fax.hashCode());
    result = 31 * result + (name == null ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean matches(String filterString) {
    String lowerCaseString = filterString.toLowerCase();
    return (name.toLowerCase().contains(lowerCaseString)
            || fax.toLowerCase().contains(lowerCaseString));
  }

  @Override
  public long getItemId() {
    return itemId;
  }

  /**
   * Each call replaces any earlier container with a new one. The argument must be non-null because
   * its itemId is read.
   */
  public void setFavourite(Favourite favourite) {
    this.favourite = new de.b_2<>(Favourite.class);
    this.favourite.l(favourite);
    this.favourite.j(SentFaxProperties.idProperty, favourite.itemId);
  }

  public long getId() {
    return itemId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    a();
    dest.writeLong(itemId);
    dest.writeString(name);
    dest.writeString(fax);
    dest.writeSerializable(createDate);
  }
}
