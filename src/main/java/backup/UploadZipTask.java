package backup;

import android.webkit.MimeTypeMap;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class UploadZipTask implements Callable<File> {

	public final DriveServiceHelper helper;
	public final String fileName;
	public final java.io.File file;

	public UploadZipTask(DriveServiceHelper helper, java.io.File file, String fileName) {
		this.helper = helper;
		this.file = file;
		this.fileName = fileName;
	}

	@Override
	public File call() throws IOException {
		// The extension comes from the local file's name, not from fileName. For example,
		// "data.ZIP" gives "zip".
		final String extension = file.getName();
		final String ext = extension.substring(extension.lastIndexOf('.') + 1).toLowerCase();
		String contentMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// On every path the MIME type ends up as application/zip.
		if (contentMimeType == null || !"application/zip".equalsIgnoreCase(contentMimeType)) {
			contentMimeType = "application/zip";
		}
		final File metadata = new File()
				.setName(fileName)
				.setMimeType(contentMimeType)
				.setParents(Collections.singletonList("appDataFolder"));

		final FileContent mediaContent = new FileContent(contentMimeType, file);


		final File googleFile = helper.drive.files().create(metadata, mediaContent)
				.setFields("id")
				.execute();

		if (googleFile == null) {
			throw new IOException("Null result when requesting file creation.");
		}
		return googleFile;
	}
}
