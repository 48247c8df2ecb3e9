package backup;

import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class ListDriveFilesTask implements Callable<FileList> {

	public final DriveServiceHelper helper;

	public ListDriveFilesTask(DriveServiceHelper helper) {
		this.helper = helper;
	}

	@Override
	public FileList call() throws IOException {
		// Lists only the app-data space, where the upload tasks place backups.
		return helper.drive
				.files()
				.list()
				.setSpaces("appDataFolder")
				.execute();
	}
}
