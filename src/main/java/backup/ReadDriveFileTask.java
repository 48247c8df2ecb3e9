package backup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

public final class ReadDriveFileTask implements Callable<String> {

	public final DriveServiceHelper helper;
	public final String fileId;

	public ReadDriveFileTask(DriveServiceHelper helper, String fileId) {
		this.helper = helper;
		this.fileId = fileId;
	}

	@Override
	public String call() throws IOException {
		try (InputStream inputStream = helper.drive.files().get(fileId).executeMediaAsInputStream();
			 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			StringBuilder stringBuilder = new StringBuilder();

			String line;
			// readLine drops line terminators, so the lines are joined with no separator. The
			// reader decodes with the default charset.
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}

			return stringBuilder.toString();
		}
	}
}
