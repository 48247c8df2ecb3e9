/*
 * Keeps a ScannerLib subfolder under the app's cache directory and another under its files
 * directory, creating each one the first time it is asked for. Temporary and named files go in the
 * cache subfolder, and lookups by name resolve in the files subfolder. clearCache empties the
 * cache subfolder but keeps the folder itself. cleanAndMigrate deletes old image and PDF files
 * from the top of the files directory and moves the signature file into the files subfolder.
 */
package com.belmeza.scannerlib;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import fileio.FileCopier;

public class CacheManager {
    private Context context;

    public CacheManager(Context context) {
        this.context = context;
    }

    public static void cleanFiles(File dir) {

    }

    public void clearCache() {
        File folder= getCacheFolder();
        if (folder.exists()) {
            deleteChildren(folder);
        }

    }

    /**
     * Returns null instead of throwing when the file cannot be created, so callers must check the
     * result.
     */
    File createTempFile(String prefix, String suffix) {
        try {
            return File.createTempFile(prefix, suffix, getCacheFolder());

        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * A file named name + suffix in the cache folder; an earlier file of that name is replaced.
     */
    File createFile(String name, String suffix) {
        return new File(getCacheFolder(), name + suffix);
    }

    void deleteChildren(File folder) {
        if (folder.isDirectory()) {
            for (File child : folder.listFiles()) {
                deleteRecursively(child);
            }
        }

    }

    /**
     * Works depth-first, deleting children before their parent, because File.delete does not
     * remove a directory that still has entries.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Creates the folder only when it is missing, so repeated calls return the same path.
     */
    File getCacheFolder() {
        File cacheFolder = this.context.getCacheDir();
        File folder = new File(cacheFolder, "ScannerLib");
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    File getFilesFolder() {
        File filesFolder = this.context.getFilesDir();
        File folder = new File(filesFolder, "ScannerLib");
        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder;
    }

    File getFile(String name) {
        File folder = getFilesFolder();
        return new File(folder, name);
    }

    public void cleanAndMigrate() {
        cleanFiles(this.context.getFilesDir());

        // Remove old files
        File filesFolder = this.context.getFilesDir();

        for (File child : filesFolder.listFiles()) {
            // String.matches needs the whole name to fit, so image12.jpg and bwimage3.jpg are
            // deleted while image.jpg and image12.jpg.bak are kept.
            if (child.getName().matches("image\\d+\\.jpg") || child.getName().matches("bwimage\\d+\\.jpg") ||
            child.getName().equals("pdfImage.pdf")) {
                child.delete();
            }
        }

        // Move signature
        File oldSignature = new File(this.context.getFilesDir(), SignatureActivity.SIGNATURE_FILE);
        File newSignature = getFile(SignatureActivity.SIGNATURE_FILE);
        // The move runs only when the old file is present, and an IOException is printed rather
        // than rethrown.
        if (oldSignature.exists()) {
            try {
                FileCopier.moveFile(oldSignature, newSignature);
                Log.d("abc",String.format(" move %s to %s", oldSignature.getAbsolutePath(),newSignature.getAbsolutePath()));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
