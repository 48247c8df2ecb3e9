/*
 * Names a file by directory and file name and resolves it under the external storage root. For
 * example, directory "d" and name "f" give root + "/d/f".
 */
package app.storage;

import android.os.Environment;

import java.io.File;

public class StorageFile {
    public String fileName;
    public String directory;

    public StorageFile(String dir, String f) {
        this.fileName = f;
        this.directory = dir;
    }

    public File toFile() {

        return new File(Environment.getExternalStorageDirectory() + "/" + this.getRelativePath());
    }

    public String getRelativePath() {

        return String.format("%s/%s", directory, fileName);
    }
}
