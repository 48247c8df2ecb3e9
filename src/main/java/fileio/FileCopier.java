package fileio;

import java.io.File;
import java.io.IOException;

import com.belmeza.scannerlib.FileUtils;

/**
 * Moves files; a rename that fails (other file system) falls back to copy and delete.
 */
public class FileCopier {
    public static void moveFile(File source, File target) throws IOException {
        if (source.renameTo(target)) return;
        FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath());
        if (!source.delete()) throw new IOException("cannot delete " + source);
    }

    public static void copyFile(File source, File target) throws IOException {
        FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath());
    }
}
