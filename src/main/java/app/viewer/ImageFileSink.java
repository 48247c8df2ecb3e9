package app.viewer;

import java.io.File;

/** Where rendered pages go: makes one file per page and hears the progress. */
public interface ImageFileSink {
	File createFile(String name, String suffix);

	void onProgress(int done, int total);
}
