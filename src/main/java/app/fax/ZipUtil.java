/*
 * Builds and extracts zip archives using java.util.zip streams and 4 KB buffers. addFileToZip
 * writes one file as one entry into a ZipOutputStream that the caller opens and closes.
 * addDirectoryToZip walks a directory tree and calls it for each regular file. unzipFile extracts
 * every entry below a target folder after checking that each resolved path stays inside it.
 * unzipToSubfolder first derives a folder named after the archive, and zipFiles writes a flat
 * archive of the given files.
 */
package app.fax;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Returns false without writing anything for a directory. Otherwise it adds an entry named
     * zipPath, or the bare file name when zipPath is null or empty, and copies the bytes. The
     * entry is left open; the next putNextEntry or the stream's close finishes it.
     */
    public static boolean addFileToZip(ZipOutputStream zipOutputStream, File file, String zipPath) throws IOException {
        if (file.isDirectory()) {
            return false;
        }

        byte[] buffer = new byte[4096];
        int bytesRead;
        FileInputStream fileInput = new FileInputStream(file);
        try {
            if (zipPath == null || zipPath.equals("")) {
                ZipEntry entry = new ZipEntry(file.getName());
                zipOutputStream.putNextEntry(entry);
            } else {
                ZipEntry entry = new ZipEntry(zipPath);
                zipOutputStream.putNextEntry(entry);
            }
            while ((bytesRead = fileInput.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            fileInput.close();
        }

        return true;
    }

    // Recursively adds the contents of a directory below the given path inside the zip.
    public static void addDirectoryToZip(ZipOutputStream zipOutputStream,
                                         File file, String zipPath) throws IOException {

        // file must be a listable directory, because listFiles returns null otherwise. Entries are
        // named zipPath/child, so zipPath docs and child a.txt give docs/a.txt; empty directories
        // add no entry.
        File[] files = file.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                addFileToZip(zipOutputStream, f, zipPath + "/" + f.getName());
            } else {
                addDirectoryToZip(zipOutputStream, f, zipPath + "/" + f.getName());
            }
        }
    }

    public static File unzipFile(String zipFile, String location) throws java.io.IOException {
        final int BUFFER = 4096;
        // The trailing slash matters because entry names are appended to location by plain
        // concatenation below.
        if (!location.endsWith("/")) {
            location += "/";
        }
        File unzipDirectory = new File(location);
        if (!unzipDirectory.isDirectory()) {
            unzipDirectory.mkdirs();
        }
        String canonicalPath = unzipDirectory.getCanonicalPath();

        ZipInputStream in = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile),
                        BUFFER));
        try {
            ZipEntry entry;

            while ((entry = in.getNextEntry()) != null) {

                String path = location + entry.getName();
                File unzipFile = new File(path);

                String entryCanonicalPath = unzipFile.getCanonicalPath();
                // An entry named ../x under /data/out/ resolves to /data/x, which neither equals
                // nor starts with /data/out/. Extraction then stops with a SecurityException, and
                // files already written stay on disk.
                if (!entryCanonicalPath.equals(canonicalPath)
                        && !entryCanonicalPath.startsWith(canonicalPath + File.separator)) {
                    throw new SecurityException("Zip Path Traversal Vulnerability");
                }
                // Directory entries only create folders; for file entries the missing parents are
                // created first, because archives need not list their directories.
                if (entry.isDirectory()) {
                    if (!unzipFile.isDirectory()) {
                        unzipFile.mkdirs();
                    }
                    continue;
                } else {

                    // check for and create parent directories if they don't exist
                    File parentDir = unzipFile.getParentFile();
                    if ( null != parentDir ) {
                        if ( !parentDir.isDirectory() ) {
                            parentDir.mkdirs();
                        }
                    }


                    // unzip the file
                    FileOutputStream out = new FileOutputStream(unzipFile, false);
                    // The file stream is opened with append false, so an existing file of the same
                    // name is overwritten.
                    BufferedOutputStream fout = new BufferedOutputStream(out,
                            BUFFER);
                    try {
                        int c;
                        byte[] buffer = new byte[BUFFER];

                        // Reads on the ZipInputStream return -1 at the end of the current entry,
                        // not at the end of the archive.
                        while ((c = in.read(buffer, 0, BUFFER)) != -1) {
                            fout.write(buffer, 0, c);
                        }

                        in.closeEntry();
                    }
                    finally {
                        fout.flush();
                        fout.close();
                    }

                }
            }
        } finally {
            in.close();
        }

        return unzipDirectory;
    }

    /**
     * Unzips into a subfolder named from the zip's file name via Files.getNameWithoutExtension, with \ / : * ? " < > |
     * removed, e.g. "a:b" becomes "ab".
     */
    public static File unzipToSubfolder(String zipFile, String location) throws java.io.IOException {
        File fileLocation = new File(location);

        File fileZip = new File(zipFile);
        String filenameNoExt = com.google.common.io.Files.getNameWithoutExtension(fileZip.getName());
        filenameNoExt = filenameNoExt.replaceAll("[\\\\/:*?\"<>|]", "" );

        // The subfolder sits directly under location; for /x/report.v2.zip the name is report.v2,
        // because only the last extension is removed.
        File unzipDirectory = new File(fileLocation, filenameNoExt);
        if (!unzipDirectory.isDirectory()) {
            unzipDirectory.mkdirs();
        }

        return unzipFile(zipFile, unzipDirectory.getAbsolutePath());
    }

    public static void zipFiles(File[] srcFiles, String zipFileName) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                new FileOutputStream(zipFileName)));
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Each file becomes a top-level entry under its bare name, so two sources with the
            // same name make putNextEntry throw a ZipException. Each element must be a readable
            // regular file.
            for (int issrcF = 0; issrcF < srcFiles.length; issrcF++) {
                File srcF = srcFiles[issrcF];
                FileInputStream in = new FileInputStream(srcF);
                BufferedInputStream bin = new BufferedInputStream(in, 4096);
                String fileName = srcF.getName();
                try {
                    ZipEntry entry = new ZipEntry(fileName);
                    out.putNextEntry(entry);
                    while ((bytesRead = bin.read(buffer, 0, 4096)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                } finally {
                    bin.close();
                }
            }
        } finally {
            out.close();
        }

    }
}
