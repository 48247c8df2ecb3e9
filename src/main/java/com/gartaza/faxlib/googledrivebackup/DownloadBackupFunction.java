package com.gartaza.faxlib.googledrivebackup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.fax.ZipUtil;
import backup.BackupInfoPair;
import backup.BackupMetadata;
import io.reactivex.functions.Function;
import util.ChecksumUtil;

/**
 * Downloads a backup's zip from Drive by its file id into cache/restore, checks it against the
 * checksum of its metadata and unzips it there. Returns the folder holding databases/ and files/.
 */
public final class DownloadBackupFunction implements Function<String, File> {
    public final BackupSettingsActivity.GoogleDriveSettingsFragment fragment;
    public final BackupInfoPair item;

    public DownloadBackupFunction(BackupSettingsActivity.GoogleDriveSettingsFragment fragment, BackupInfoPair item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public File apply(String zipFileId) throws IOException {
        BackupMetadata metadata = (BackupMetadata) item.second;
        File restoreDir = new File(fragment.getActivity().getCacheDir(), "restore");
        restoreDir.mkdirs();
        File zip = new File(restoreDir, metadata.fileName);
        try (InputStream in = fragment.driveHelper.drive.files().get(zipFileId).executeMediaAsInputStream();
             OutputStream out = new FileOutputStream(zip)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
        if (!ChecksumUtil.checksum(zip).equals(metadata.checksum)) {
            throw new IOException("The downloaded backup does not match its checksum");
        }
        return ZipUtil.unzipToSubfolder(zip.getAbsolutePath(), restoreDir.getAbsolutePath());
    }
}
