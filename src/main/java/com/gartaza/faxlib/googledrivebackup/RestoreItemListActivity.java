package com.gartaza.faxlib.googledrivebackup;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fax2.LayoutIds2;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeCallback;
import com.mikepenz.materialize.holder.StringHolder;

import java.util.ArrayList;
import java.util.Collections;

import app.fax.DateUtil;
import app.fax.DialogUtils;
import backup.BackupInfo;
import backup.BackupInfoPair;
import backup.BackupItem;
import backup.BackupMetadata;
import backup.DeleteDriveFileTask;
import backup.DriveServiceHelper;
import base.BaseActivity;

/**
 * The backups ("data": BackupInfoPair list), newest first. Tapping one asks to restore it and hands
 * it back as "restore_item"; swiping one away deletes its zip and json from Drive. The result
 * always tells whether the list was changed ("modify").
 */
public class RestoreItemListActivity extends BaseActivity implements SimpleSwipeCallback.ItemSwipeCallback {
    public final FastItemAdapter<BackupItem> adapter = new FastItemAdapter<>();
    public boolean modified = false;
    public DriveServiceHelper driveHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.driveRestoreTitle);
        setContentView(LayoutIds2.driveRestoreList);
        RecyclerView list = findViewById(ViewIds.driveRestoreList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.withOnClickListener(new ItemClickHandler(this));
        new ItemTouchHelper(new SimpleSwipeCallback(this, new ColorDrawable(0xFFD32F2F))).attachToRecyclerView(list);

        ArrayList<BackupInfoPair> backups = getIntent().getParcelableArrayListExtra("data");
        Collections.sort(backups, Collections.reverseOrder(new BackupItemComparator()));
        for (BackupInfoPair backup : backups) {
            BackupMetadata metadata = (BackupMetadata) backup.second;
            BackupItem item = new BackupItem();
            item.backupInfo = (BackupInfo) backup.first;
            item.metadata = metadata;
            item.titleLabel = new StringHolder(DateUtil.formatDateTime(this, DateUtil.fromMillis(metadata.backupTime)));
            item.subtitleLabel = new StringHolder(metadata.userName);
            item.detailLabel = new StringHolder(metadata.deviceName);
            item.extraLabel = new StringHolder(Formatter.formatShortFileSize(this, metadata.fileSize));
            adapter.add(item.withIsSwipeable(true));
        }

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(account.getAccount());
            driveHelper = new DriveServiceHelper(new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                    .setApplicationName("Drive API Migration")
                    .setRootUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_drive_url", Drive.DEFAULT_ROOT_URL))
                    .build());
        }
    }

    /** Deletes the swiped backup's zip and json from Drive, one after the other. */
    @Override
    public void itemSwiped(int position, int direction) {
        BackupItem item = adapter.getAdapterItem(position);
        adapter.remove(position);
        modified = true;
        if (driveHelper != null) {
            Tasks.call(driveHelper.executor, new DeleteDriveFileTask(driveHelper, item.backupInfo.zipFileId));
            Tasks.call(driveHelper.executor, new DeleteDriveFileTask(driveHelper, item.backupInfo.jsonFileId));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("modify", modified));
        super.onBackPressed();
    }

    /** A tap on a backup asks whether to restore it; yes hands it back (RestoreItemClickListener). */
    public static final class ItemClickHandler implements OnClickListener<BackupItem> {
        public final RestoreItemListActivity activity;

        public ItemClickHandler(RestoreItemListActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onClick(View v, IAdapter<BackupItem> adapter, BackupItem item, int position) {
            DialogUtils.showTwoButtonAlert(activity, "", activity.getString(ResourceIds.driveRestoreConfirm),
                    new RestoreItemClickListener(this, item), new NoOpClickListener());
            return true;
        }
    }
}
