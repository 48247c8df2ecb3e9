package backup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class BackupInfo implements Comparable, Parcelable, Serializable {
	public String   namePrefix;
	public String   timestamp;
	public String   zipFileId;
	public String   jsonFileId;

	public BackupInfo() {
		namePrefix = "";
		timestamp = "";
		zipFileId = null;
		jsonFileId = null;
	}

	@Override
	public int compareTo(Object o) {
		BackupInfo other = (BackupInfo)o;
		int compNamePrefix = namePrefix.compareTo(other.namePrefix);
		return compNamePrefix == 0 ? timestamp.compareTo(other.timestamp) : compNamePrefix;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(namePrefix);
		dest.writeString(timestamp);
		dest.writeString(zipFileId);
		dest.writeString(jsonFileId);
	}

	public static final Parcelable.Creator<BackupInfo> CREATOR = new Parcelable.Creator<BackupInfo>() {
		public BackupInfo createFromParcel(Parcel in) {
			return new BackupInfo(in);
		}
		public BackupInfo[] newArray(int size) {
			return new BackupInfo[size];
		}
	};

	/**
	 * Reads the fields in the same order writeToParcel writes them. Changing one order without the
	 * other would put values into the wrong fields.
	 */
	public BackupInfo(Parcel in) {
		namePrefix = in.readString();
		timestamp = in.readString();
		zipFileId = in.readString();
		jsonFileId = in.readString();
	}
}
