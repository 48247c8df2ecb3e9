package backup;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DeleteDriveFileTask implements Callable<Void> {

	public final DriveServiceHelper helper;
	public final String fileId;

	public DeleteDriveFileTask(DriveServiceHelper helper, String fileId) {
		this.helper = helper;
		this.fileId = fileId;
	}

	@Override
	public Void call() throws IOException {
		// Blocks until Drive answers; delete yields no body, so the result is null.
		return helper.drive.files().delete(fileId).execute();
	}
}
