package backup;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class UploadJsonTask implements Callable<File> {
	public final DriveServiceHelper helper;
	public final String fileName;
	public final String content;

	public UploadJsonTask(DriveServiceHelper helper, String fileName, String content) {
		this.helper = helper;
		this.fileName = fileName;
		this.content = content;
	}

	@Override
	public File call() throws IOException {
		try {
			final String fileNameTmp = fileName;
			// Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so
			// "backup" yields "backup".
			final String ext = fileNameTmp.substring(fileNameTmp.lastIndexOf('.') + 1).toLowerCase();

			String contentMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			// Whatever the extension maps to, the MIME type ends up as application/json.
			if (contentMimeType == null || !"application/json".equalsIgnoreCase(contentMimeType)) {
				contentMimeType = "application/json";
			}
			final File metadata = new File()
					.setName(fileName)
					.setMimeType(contentMimeType)
					.setParents(Collections.singletonList("appDataFolder"));

			final ByteArrayContent mediaContent = ByteArrayContent.fromString(contentMimeType, content);

			final File gFile = helper.drive.files().create(metadata, mediaContent)
					.setFields("id")
					.execute();
			if (gFile == null) {
				throw new IOException("Null result when requesting file creation.");
			}
			return gFile;
		} catch (Exception e) {
			Log.d("bug", String.valueOf(e.getMessage()));
			DriveServiceHelper.LOG.error("uploadJsonFileToAppDataFolder failed!", e);
			// Precise rethrow lets this Exception pass while call declares only IOException, since
			// the try throws only IOException or unchecked exceptions.
			throw e;
		}
	}
}
