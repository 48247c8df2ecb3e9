package com.gartaza.faxlib.googledrivebackup;

import java.util.Comparator;

import backup.BackupInfoPair;
import backup.BackupMetadata;

/**
 * Orders backups by their backup time, oldest first, so the last one is the most recent.
 */
public final class BackupItemComparator implements Comparator<BackupInfoPair> {
    @Override
    public int compare(BackupInfoPair a, BackupInfoPair b) {
        return Long.compare(((BackupMetadata) a.second).backupTime, ((BackupMetadata) b.second).backupTime);
    }
}
