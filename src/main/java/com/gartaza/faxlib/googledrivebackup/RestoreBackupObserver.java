package com.gartaza.faxlib.googledrivebackup;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import app.fax.DialogUtils;
import app.fax.UpgradeManager;
import app.fax2.ResourceIds;
import backup.BackupInfoPair;
import backup.BackupMetadata;
import backup.FileUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Restores a downloaded backup: the database rows and the files directory are replaced by the
 * backup's, then the server is asked to restore the backed-up user's account into this one
 * (restoreBackup: current user uid, the backup's user uid). Failures show the restore error.
 */
public final class RestoreBackupObserver implements Observer<File> {
    static final String DATABASE_NAME = "FAX852db.db";

    public final BackupSettingsActivity.GoogleDriveSettingsFragment fragment;
    public final BackupInfoPair item;
    /** The current user's uid (the account email), sent as user_uid. */
    public final String password;

    public RestoreBackupObserver(BackupSettingsActivity.GoogleDriveSettingsFragment fragment, BackupInfoPair item, String password) {
        this.fragment = fragment;
        this.item = item;
        this.password = password;
    }

    @Override
    public void onSubscribe(Disposable d) {
        fragment.disposables.add(d);
        fragment.showProgress();
    }

    @Override
    public void onNext(File backupDir) {
        Activity activity = fragment.getActivity();
        try {
            restoreDatabase(activity.getDatabasePath(DATABASE_NAME), new File(new File(backupDir, "databases"), DATABASE_NAME));
            File files = new File(backupDir, "files");
            if (files.isDirectory()) {
                FileUtils.copyRecursively(files, activity.getFilesDir());
            }
        } catch (Exception e) {
            onError(e);
            return;
        }
        fragment.dismissProgress();
        fragment.restoreBackup(password, ((BackupMetadata) item.second).uuid);
    }

    /**
     * The rows of every table of the backup but the account (EFaxUser: this install's user, into which
     * the server restores the backed-up one) replace those of the open database, through one
     * connection and one transaction, so the database file stays the one the app has open.
     */
    static void restoreDatabase(File database, File backup) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("ATTACH DATABASE ? AS backup", new Object[]{backup.getAbsolutePath()});
            java.util.List<String> tables = new java.util.ArrayList<>();
            try (android.database.Cursor c = db.rawQuery("SELECT name FROM backup.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata' AND name != 'EFaxUser'", null)) {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            }
            db.beginTransaction();
            try {
                for (String table : tables) {
                    db.execSQL("DELETE FROM main.\"" + table + "\"");
                    db.execSQL("INSERT INTO main.\"" + table + "\" SELECT * FROM backup.\"" + table + "\"");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.execSQL("DETACH DATABASE backup");
        } finally {
            db.close();
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.dismissProgress();
        DialogUtils.showAlert(fragment.getActivity(), "", UpgradeManager.getInstance().getString(ResourceIds.restoreFailedMessage));
    }

    @Override
    public void onComplete() {
    }
}
