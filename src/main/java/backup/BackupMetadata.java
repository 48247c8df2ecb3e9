package backup;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public final class BackupMetadata implements Parcelable {

	@SerializedName("platform")
	public String platform;

	@SerializedName("backup_time")
	public long backupTime;

	@SerializedName("checksum")
	public String checksum;

	@SerializedName("uuid")
	public String uuid;

	@SerializedName("version")
	public int version;

	@SerializedName("file_name")
	public String fileName;

	@SerializedName("file_size")
	public long fileSize;

	@SerializedName("user_name")
	public String userName;

	@SerializedName("config_file_name")
	public String configFileName;


	@SerializedName("email")
	public String email;

	/**
	 * These keys are camelCase, unlike the snake_case keys above, and the json must spell them
	 * exactly this way.
	 */
	@SerializedName("deviceName")
	public String deviceName;

	@SerializedName("fullName")
	public String fullName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the Parcel layout, with strings, two longs and an int interleaved. A
		// new field must go in at the same position in the Parcel constructor.
		dest.writeString(platform);
		dest.writeLong(backupTime);
		dest.writeString(checksum);
		dest.writeString(uuid);
		dest.writeInt(version);
		dest.writeString(fileName);
		dest.writeLong(fileSize);
		dest.writeString(userName);
		dest.writeString(configFileName);
		dest.writeString(email);
		dest.writeString(deviceName);
		dest.writeString(fullName);
	}

	public static final Parcelable.Creator<BackupMetadata> CREATOR = new Parcelable.Creator<BackupMetadata>() {
		public BackupMetadata createFromParcel(Parcel in) {
			return new BackupMetadata(in);
		}

		public BackupMetadata[] newArray(int size) {
			return new BackupMetadata[size];
		}
	};

	public BackupMetadata() {
	}

	/**
	 * Must mirror writeToParcel field by field. One mismatch shifts every later value and reads
	 * strings as numbers or the reverse.
	 */
	public BackupMetadata(Parcel in) {
		platform = in.readString();
		backupTime = in.readLong();
		checksum = in.readString();
		uuid = in.readString();
		version = in.readInt();
		fileName = in.readString();
		fileSize = in.readLong();
		userName = in.readString();
		configFileName = in.readString();
		email = in.readString();
		deviceName = in.readString();
		fullName = in.readString();
	}
}
