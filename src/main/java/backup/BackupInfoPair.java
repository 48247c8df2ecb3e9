package backup;

import android.os.Parcel;
import android.os.Parcelable;

public final class BackupInfoPair extends androidx.core.util.Pair<BackupInfo, BackupMetadata> implements Parcelable {

	public BackupInfoPair(BackupInfo backupInfo, BackupMetadata backupMetadata) {
		super(backupInfo, backupMetadata);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(first, flags);
		dest.writeParcelable(second, flags);
	}

	public static final Parcelable.Creator<BackupInfoPair> CREATOR = new Parcelable.Creator<BackupInfoPair>() {
		public BackupInfoPair createFromParcel(Parcel in) {
			return new BackupInfoPair(in);
		}

		public BackupInfoPair[] newArray(int size) {
			return new BackupInfoPair[size];
		}
	};

	/**
	 * Reads first and then second, matching writeToParcel. Each half is loaded with its own
	 * class's loader, and a half written as null comes back as null.
	 */
	public BackupInfoPair(Parcel in) {
		super((BackupInfo) in.readParcelable(BackupInfo.class.getClassLoader()),
				(BackupMetadata) in.readParcelable(BackupMetadata.class.getClassLoader()));
	}
}
