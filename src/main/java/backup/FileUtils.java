/*
 * Deletes or copies a file tree by recursion. Deletion handles each child before its directory,
 * while copying creates the directory first. Copies stream each file in 1 KB chunks. Any child
 * name whose canonical path falls outside src or dest raises a SecurityException.
 */
package backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * This class defines methods to copy and delete files or directories.
 */
public final class FileUtils {

	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					deleteRecursively(child);
				}
			}
			// Children are removed first because File.delete only removes an empty directory.
			file.delete();
		}
	}

	public static void copyRecursively(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
			}
			final String[] files = src.list();
			for (int i = 0; i < src.listFiles().length; ++i) {
				// Destination path, must stay inside dest
				File desctPath = new File(dest, files[i]);
				// A name that resolves outside dest, for example through "..", is rejected here
				// before anything is copied into it.
				if (!desctPath.getCanonicalPath().startsWith(dest.getCanonicalPath())) {
					throw new SecurityException("Zip Path Traversal Vulnerability");
				}
				// Source path, must stay inside src
				File sourcePath = new File(src, files[i]);
				if (!sourcePath.getCanonicalPath().startsWith(src.getCanonicalPath())) {
					throw new SecurityException("Zip Path Traversal Vulnerability");
				}
				copyRecursively(sourcePath, desctPath);
			}
		} else {
			final InputStream in = new FileInputStream(src);
			try {
				final OutputStream out = new FileOutputStream(dest);
				try {
					final byte[] buffer = new byte[1024];
					int length;
					// read returns -1 at end of stream, and each write copies only the bytes
					// actually read.
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}
}
