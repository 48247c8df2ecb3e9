/*
 * Screen that builds a fax job draft. It loads or creates the job, lets the user add documents
 * (camera scan, images, PDFs, shared files) and recipients (contacts, CSV import, intent extras),
 * and keeps the page count and credit total on screen. onCreate picks the job source (a draft id,
 * a resend of a sent job, or a new draft from preferences), then runs setupRecipientList before
 * reloadGalteBexData; applyLoadedData then builds the rate table that updateTotalCredits and
 * recipient checks need. Image results pass through imageTaskCallback to the image editor and come
 * back as request 1003, while PDF results go through pdfTaskCallback into addPdfAttachments.
 * Background work runs on RxJava schedulers and reports back on the main thread, and back
 * navigation asks whether to save or discard the draft and sets the activity result to match.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CoverPageLoader;
import com.gartaza.faxlib.Api.CoverPageQueryResult;
import com.gartaza.faxlib.Api.PrefixRule;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.Quota;
import com.gartaza.faxlib.activities.ImportCSVActivity;
import com.gartaza.faxlib.activities.SplashScreenActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.belmeza.scannerlib.CameraActivity;
import com.belmeza.scannerlib.ImagesActivity;
import com.belmeza.scannerlib.PdfActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import app.fax.ApiResult;
import app.fax.AttachmentUtils;
import app.fax.ChainedException;
import app.fax.CountryCodeLookup;
import app.fax.DecimalUtil;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.FileBatchSender;
import app.fax.FileChooser;
import util.FileDigest;
import app.fax.FileSizeFormatter;
import app.fax.LogCleaner;
import app.fax.PriceCreditUtil;
import app.fax.StatusHelper;
import app.fax.UpgradeManager;

import app.fax2.ActivityResultHandler;
import app.fax2.ContactListener;
import app.fax2.ContactPickerDialog;
import app.fax2.DrawableIds;
import app.fax2.FaxDatabase;
import app.fax2.FaxSendRequest;
import app.fax2.FaxSettings;
import app.fax2.FileListTask;
import app.fax2.IntentArguments;
import app.fax2.LayoutIds;
import app.fax2.LayoutIds2;
import app.fax2.PaperSizes;
import app.fax2.PickerHost;
import app.fax2.ProgressHudFactory;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.Account;
import app.fax3.GalteBex;
import app.fax3.SentFaxProperties;
import app.fax3.MessageBase;
import app.fax3.RecipientBase;

import app.galtebex.ui.CreateGalteBexAdapter;
import app.galtebex.ui.IconArrayAdapter;
import app.galtebex.ui.ParcelableItem;

import app.receiver.ActionBroadcastReceiver;
import app.receiver.IntentHandler;
import app.receiver.NamedIntentHandler;

import permission.BasePermissionRequest;
import permission.PermissionManager;

import scanner.BillingFactory;
import scanner.PurchaseFlow;
import scanner.ScanCallback;

import pdf.PdfEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.gson.Gson;

public class CreateGalteBexActivity extends AppCompatActivity implements PickerHost {
    /**
     * Package-visible so FullLoadCallback and CancelClickListener log under the same name as the
     * activity.
     */
    static final Logger logger = LoggerFactory.getLogger("CreateGalteBexActivity");


    /**
     * The job being edited. It is set in onCreate and replaced by reloadGalteBexById and by
     * request 1010. updateTotalCredits, checkAttachmentSize and the batch pipelines read it
     * without a null check, so it must be set before the list or any of those pipelines run.
     */
    GalteBex galteBex;
    /**
     * Created by setupRecipientList. setGalteBex, applyLoadedData, onBackPressed and the result
     * handlers call it directly, so it has to exist before any of them run.
     */
    CreateGalteBexAdapter galteBexAdapter;
    /**
     * Set only for a brand-new draft that is not a resend. After the first successful load it
     * opens the add-document dialog, unless a share intent already supplied files.
     */
    boolean autoShowAddDialog;
    /**
     * The last request passed to applyLoadedData. openImportCsv reads its document, so it stays
     * null until the first load succeeds.
     */
    FaxSendRequest quoteData;
    /**
     * Null until the first load. While it is null, updateTotalCredits returns without computing
     * anything. addRecipientsFromList and the contact picker use it to check numbers.
     */
    CountryCodeLookup rateTable;
    /**
     * Loaded once in onCreate. It supplies the defaults for a new draft (attachment-only flag,
     * cover page, sender) and the page size for the camera.
     */
    FaxSettings userPrefs;
    /**
     * True only when onCreate created the job itself. A cancelled first load then deletes that job
     * instead of keeping it.
     */
    boolean isNewDraft = false;
    /**
     * Numbers scanned documents in their names. onCreate resets it to 1, and each accepted scan in
     * request 1003 uses it and then increments it.
     */
    int documentCount;
    DatabaseDefinition database = FlowManager.d(FaxDatabase.class);


    /**
     * Obtained from BillingFactory in onCreate. When it is non-null, the camera option calls its
     * startScan instead of opening CameraActivity.
     */
    PurchaseFlow scanHelper = null;
    /**
     * Holds the result of handleShareIntent after the first load. When true, the automatic
     * add-document dialog is not shown, because the shared files are already being added.
     */
    boolean hasShareIntentContent;

    /**
     * Holds the subscriptions of the load, quota refresh and batch-add pipelines, and is also
     * handed to the adapter. onDestroy disposes it, which cancels any still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared by the photo picker, share intents and the image FileChooser. On success it sends the
     * resulting files to ImagesActivity.
     */
    Callback<List<Pair<File, String>>> imageTaskCallback = new Callback<List<Pair<File, String>>>() {
        @Override
        public void onResult(com.gartaza.faxlib.Api.ApiResult<List<Pair<File, String>>> result) {
            logger.info("image asyn task result: {}", result.isSuccess());

            if (result.isSuccess()) {
                List<String> fileNames = new ArrayList<String>();
                // Only the File half of each pair is used; the paths are passed as a String array
                // extra.
                for (Pair<File, String> t : result.getResult()) {
                    fileNames.add(t.first.getAbsolutePath());
                }

                if (fileNames.size() > 0) {
                    String [] names = fileNames.toArray(new String[fileNames.size()]);

                    // The editor's result comes back as request 1003, where onActivityResult turns
                    // the produced PDF into an attachment.
                    Intent startIntent = new Intent(CreateGalteBexActivity.this, ImagesActivity.class);
                    startIntent.putExtra("images", names);
                    startIntent.putExtra("isBlackAndWhite", false);
                    startActivityForResult(startIntent, 1003);
                } else {
                    Toast.makeText(CreateGalteBexActivity.this, ResourceIds.noImagesFound, Toast.LENGTH_LONG).show();
                }
            } else {
                // A failed image task is only logged; unlike the PDF callback, it shows the user
                // no dialog.
                if (result.getError() != null) {
                    logger.error(result.getError().getMessage());
                }
            }
        }
    };

    GridLayout recipientGrid;
    TextView freeCreditsText;
    TextView creditsText;
    TextView planTypeText;
    TextView totalCreditsText;
    ImageButton quickActionButton;

    ListView itemListView;
    FloatingActionButton addFab;
    FileChooser imagePicker;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. The contract allows at most 100 selected items per launch.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> photoPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.PickMultipleVisualMedia(100),
            uris -> {
                // An empty list means the user picked nothing, so no task is started.
                if (!uris.isEmpty()) {
                    for (Uri uri : uris) {
                        Log.d("PhotoPicker", "Selected URI: " + uri);
                    }
                    // Each selected URI goes through FileListTask as an image, and the result
                    // follows the same imageTaskCallback path as shared images.
                    ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
                    FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.IMAGE);
                    task.setCallback(imageTaskCallback);
                    task.execute(uris);
                } else {
                    Log.d("PhotoPicker", "No media selected");
                }
            }
    );

    /**
     * Used by shares, viewed PDFs and the PDF FileChooser. On success the files go to
     * addPdfAttachments, which rejects any that are not PDFs.
     */
    Callback<List<Pair<File, String>>> pdfTaskCallback = new Callback<List<Pair<File, String>>>() {
        @Override
        public void onResult(com.gartaza.faxlib.Api.ApiResult<List<Pair<File, String>>> result) {
            logger.info("pdf asyn task result: {}", result.isSuccess());
            if (result.isSuccess()) {
                List<Pair<File, String>> fileNames = result.getResult();

                addPdfAttachments(fileNames);
            } else {
                if (result.getError() != null) {
                    logger.error(result.getError().getMessage());
                    // When the task reports an error, its message is both logged and shown in a
                    // dialog.
                    DialogUtils.showTextMessage(CreateGalteBexActivity.this, result.getError().getMessage());
                }
            }
        }
    };
    FileChooser pdfPicker;
    /**
     * Tag for the android.util.Log calls that run beside the slf4j logger.
     */
    private final String logTag = "CreFa";

    /**
     * Handles the refresh-quota broadcast. It needs no extras, so parseExtras always returns null
     * and process ignores its argument.
     */
    NamedIntentHandler<Void> refreshQuotaReceiver =
            new NamedIntentHandler<Void>("com.gartaza.extrafax.refresh_quota") {

                @Override
                protected Void parseExtras(Bundle data) {
                    return null;
                }

                @Override
                public boolean process(Context context, Void unused) {
                    logger.debug("BROADCAST_REFRESH_QUOTA");
                    // Fetches the quota for the current user's email. saveCredits runs on the io
                    // scheduler and the labels update on the main thread. onError is empty, so a
                    // failed fetch leaves the labels at their old values.
                    Disposable d = CoverPageLoader.getUserQuota(
                            context,
                            FaxUserUtils.getCurrentUser().getEmail())
                            .observeOn(Schedulers.io())
                            .map(new Function<Quota, Quota>() {
                                @Override
                                public Quota apply(Quota quota) {
                                    FaxUserUtils.saveCredits(quota);
                                    return quota;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<Quota>() {
                                @Override
                                public void onNext(Quota value) {
                                    String freeString = DecimalUtil.formatDecimal(value.freeCredits);
                                    String creditsString = DecimalUtil.formatDecimal(value.paidCredits);
                                    creditsText.setText(creditsString);
                                    freeCreditsText.setText(freeString);
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Kept in disposables so onDestroy cancels a fetch that is still in flight.
                    disposables.add(d);
                    return true;

                }
            };

    /**
     * Handles the update-quota broadcast, which carries a Quota parcelable under the "quota" key.
     */
    NamedIntentHandler<Quota> updateQuotaReceiver =
            new NamedIntentHandler<Quota>("com.gartaza.extrafax.update_quota") {

                @Override
                protected Quota parseExtras(Bundle data) {
                    // Returns null when the bundle is missing or lacks the key; process then
                    // leaves the display as it is.
                    if (data != null) {
                        if (data.containsKey("quota")) {
                            return (Quota) data.getParcelable("quota");
                        }
                    }
                    return null;
                }

                @Override
                public boolean process(Context context, Quota quota) {
                    logger.debug("updateQuotaBroadcastHandler");
                    // nonExpiredCredits is shown as the paid credits, and freeCreditsPeriod
                    // selects the plan label, where "M" means monthly.
                    if (quota != null)
                        updateCreditDisplay(quota.freeCredits,
                                quota.nonExpiredCredits,
                                quota.freeCreditsPeriod);
                    return true;
                }
            };

    /**
     * Keyed by each handler's action name. The two names must differ, because
     * ImmutableMap.Builder.build rejects duplicate keys.
     */
    Map<String, IntentHandler> receivers = ImmutableMap.<String, IntentHandler>builder()
            .put(refreshQuotaReceiver.getName(), refreshQuotaReceiver)
            .put(updateQuotaReceiver.getName(), updateQuotaReceiver)
            .build();
    /**
     * Registered in onCreate after the job is set up, and unregistered in onDestroy.
     */
    ActionBroadcastReceiver receiverRegistry = new ActionBroadcastReceiver(receivers);
    /**
     * Created in onCreate. The add-document dialog sends its permission requests through it, and
     * onRequestPermissionsResult lets it handle its own results first.
     */
    PermissionManager permissionHelper;
    /**
     * Request code for InAppActivity; result 1009 refreshes the credit labels from the stored
     * account.
     */
    final int inAppRequestCode = 1009;


    /**
     * Copies a sent job's attachments, recipients and texts into the galteBex field, which
     * onCreate has already set, then builds the list and loads data. onCreate skips its own list
     * setup exactly when this lookup finds the job.
     */
    private void copyGalteBexForResend(String jobId, boolean onlyFailedRecipients) {
        // When no job has this id, nothing happens here, and onCreate, seeing the same lookup
        // fail, runs the normal setup instead.
        GalteBex sourceGalteBex = (GalteBex) new xd.n_2().a(GalteBex.class).l(SentFaxProperties.idProperty.c(jobId)).g();
        if (sourceGalteBex != null) {

            // Started before the copy and dismissed in the final consumer on the main thread.
            final ProgressHud progressHud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processing));
            progressHud.onStart();

            // The copy step and the save step run on new threads; only the final consumer switches
            // back to the main thread to touch views.
            Observable.just(sourceGalteBex).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                    .map(new Function<GalteBex, GalteBex>() {
                        @Override
                        public GalteBex apply(GalteBex sourceJob) {
                            // Each source attachment is cloned with a fresh UUID. The clone's
                            // files therefore live at new paths, and the source job's files are
                            // left in place.
                            for (final RecipientBase attachment : sourceJob.getAttachments()) {
                                RecipientBase newAttachment = new RecipientBase();
                                newAttachment.id = UUID.randomUUID().toString();
                                newAttachment.name = attachment.name;
                                newAttachment.size = attachment.size;
                                newAttachment.tag = attachment.tag;
                                newAttachment.deleted = attachment.deleted;
                                newAttachment.count = attachment.count;
                                newAttachment.setGalteBex(galteBex);
                                // The old paths come from the source attachment and the new paths
                                // from the clone, since AttachmentUtils derives the file locations
                                // from the attachment it is given.
                                File oldAttachmentFile = AttachmentUtils.getAttachmentFile(CreateGalteBexActivity.this.getBaseContext(), attachment);
                                File newAttachmentFile = AttachmentUtils.getAttachmentFile(CreateGalteBexActivity.this.getBaseContext(), newAttachment);
                                File oldThumbnailFile = AttachmentUtils.getThumbnailFile(CreateGalteBexActivity.this.getBaseContext(), attachment);
                                File newThumbnailFile = AttachmentUtils.getThumbnailFile(CreateGalteBexActivity.this.getBaseContext(), newAttachment);
                                // The file is copied only when the source exists and the target
                                // does not; otherwise an error is logged but the clone is still
                                // added.
                                if (oldAttachmentFile.exists() && !newAttachmentFile.exists()) {
                                    if (!AttachmentUtils.copyFile(oldAttachmentFile, newAttachmentFile)) {
                                        logger.error("Cannot copy attachment file!");
                                    } else {
                                        // Back-fills a missing byte count. For example, a
                                        // 204800-byte file whose count is 0 sets the source's
                                        // count to 204800, stores the source record, and gives the
                                        // clone the same value.
                                        if (attachment.count == 0) {
                                            attachment.count = oldAttachmentFile.length();
                                            UpgradeManager.database.d(new fe.d_2() {
                                                @Override
                                                public void a(ee.g_2 wrapper) {
                                                    attachment.p(wrapper);
                                                }
                                            });

                                            newAttachment.count = attachment.count;
                                        }
                                    }
                                } else {
                                    logger.error("oldAttachmentFile not exists or newAttachmentFile not exists");
                                }
                                // The thumbnail copy is optional; a failed copy is only logged.
                                if (oldThumbnailFile.exists() && !newThumbnailFile.exists()) {
                                    if (!AttachmentUtils.copyFile(oldThumbnailFile, newThumbnailFile)) {
                                        logger.error("Cannot copy thumbnail file!");
                                    }
                                }

                                // The clone is added even when its file copy failed.
                                galteBex.getAttachments().add(newAttachment);
                            }

                            // The attachment-only flag and the cover page id are always copied.
                            // The subject, message and sender are copied only when the job is not
                            // attachment-only.
                            galteBex.faxAttachmentOnly = sourceJob.faxAttachmentOnly;
                            galteBex.coverPageId = sourceJob.coverPageId;

                            if (!sourceJob.faxAttachmentOnly) {
                                galteBex.subject = sourceJob.subject;
                                galteBex.message = sourceJob.message;
                                galteBex.from = sourceJob.from;
                            }

                            // Each copied recipient keeps only its number and name and gets a new
                            // uuid. With onlyFailedRecipients, recipients StatusHelper reports as
                            // sent are skipped; for example, 3 recipients with 2 sent yield 1
                            // copy.
                            for (final MessageBase recipient : sourceJob.getRecipients()) {
                                if (onlyFailedRecipients && StatusHelper.isSent(recipient)) {
                                    continue;
                                }

                                MessageBase newRecipient = new MessageBase();
                                newRecipient.uuid = UUID.randomUUID().toString();
                                newRecipient.subject = recipient.subject;
                                newRecipient.message = recipient.message;
                                newRecipient.setGalteBex(galteBex);
                                galteBex.getRecipients().add(newRecipient);
                            }

                            return galteBex;

                        }
                    }).map(new Function<GalteBex, GalteBex>() {
                @Override
                public GalteBex apply(GalteBex faxj) {
                    // The save step runs after the copy step on the worker thread, so the stored
                    // job already holds the copied attachments and recipients.
                    logger.debug("create fax job begin save");
                    final GalteBex newJob = faxj;
                    database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 wrapper) {
                            newJob.p(wrapper);
                        }
                    });
                    logger.debug("create fax job after save");
                    return faxj;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GalteBex>() {
                @Override
                public void accept(GalteBex faxj) {
                    // From here the flow matches onCreate's normal path: build the list, load
                    // data, apply it, then handle any share intent. The difference is that
                    // cancelling only finishes the activity, and the draft is kept.
                    progressHud.dismiss();
                    setupRecipientList();

                    reloadGalteBexData(false, new ResultCallback<FaxSendRequest>() {
                        @Override
                        public void onResult(FaxSendRequest data) {
                            applyLoadedData(data);
                            hasShareIntentContent = handleShareIntent(getIntent());

                            if (autoShowAddDialog && !hasShareIntentContent) {
                                showAddDocumentDialog();
                            }
                        }

                        @Override
                        public void onCancel() {
                            CreateGalteBexActivity.this.finish();
                        }
                    });
                }
            });

        }
    }

    /**
     * Wraps the single EXTRA_STREAM URI of an ACTION_SEND image share into a one-element list for
     * FileListTask. A missing extra does nothing.
     */
    private void handleSingleImageStream(Intent intent) {
        final Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (data != null) {
            final ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
            FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.IMAGE);

            task.setCallback(imageTaskCallback);

            List<Uri> files = new ArrayList<Uri>();
            files.add(data);
            task.execute(files);
        }
    }

    /**
     * Handles ACTION_SEND_MULTIPLE image shares: the EXTRA_STREAM list goes to FileListTask as-is,
     * and a null list does nothing.
     */
    private void handleMultipleImageStreams(Intent intent) {
        final List<Uri> data = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (data != null) {
            final ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
            FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.IMAGE);
            task.setCallback(imageTaskCallback);
            task.execute(data);
        }
    }

    private void handleMultiplePdfStreams(Intent intent) {
        final List<Uri> data = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (data != null) {
            final ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
            FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.PDF);
            task.setCallback(pdfTaskCallback);
            task.execute(data);
        }
    }

    /**
     * The single-share PDF counterpart of handleSingleImageStream.
     */
    private void handleSinglePdfStream(Intent intent) {
        final Uri data = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (data != null) {
            final ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
            FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.PDF);

            task.setCallback(pdfTaskCallback);

            List<Uri> files = new ArrayList<Uri>();
            files.add(data);
            task.execute(files);
        }
    }

    /**
     * ACTION_VIEW carries the document in getData rather than in EXTRA_STREAM, so this reads the
     * URI from there.
     */
    private void handleViewedPdf(Intent intent) {
        final Uri data = intent.getData();
        if (data != null) {
            final ProgressHud hud = new ProgressHud(CreateGalteBexActivity.this, UpgradeManager.getInstance().getString(ResourceIds.processingFiles));
            FileListTask task = new FileListTask(CreateGalteBexActivity.this, hud, FileChooser.FileType.PDF);

            task.setCallback(pdfTaskCallback);

            List<Uri> files = new ArrayList<Uri>();
            files.add(data);
            task.execute(files);
        }
    }

    /**
     * Decides whether the system photo picker is available or the storage-permission file chooser
     * must be used instead.
     */
    private boolean isPhotoPickerAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 to 32, the picker needs extension level 2 or higher of the R SDK
            // extension.
            return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2;
        } else {
            return false; // Photo Picker is not available on older versions
        }
    }


    /**
     * Swaps the job and rebinds the adapter, so setupRecipientList must already have run.
     */
    private void setGalteBex(GalteBex jobData) {
        logger.debug("reloadGalteBex");
        galteBex = jobData;
        galteBexAdapter.setJobData(galteBex);
    }

    /**
     * Applies a loaded request: it refreshes the credit labels from the stored account, the rate
     * table, the default cover page and the adapter, then recomputes the totals.
     */
    private void applyLoadedData(FaxSendRequest data) {
        quoteData = data;
        updateCreditControl(FaxUserUtils.getCurrentUser());
        // The first load creates the rate table. Later loads refill the same instance, so anything
        // that already holds it, such as an open contact picker, sees the new rates.
        if (rateTable == null) {
            rateTable = new CountryCodeLookup(data.getDocument());
        } else {
            rateTable.loadAccount(data.getDocument());
        }

        CoverPageQueryResult cpRst = data.getConnection();
        // A job with no cover page, whether null or empty, takes the first one offered. For
        // example, if the offered pages are "A" and "B", the job gets "A". With no pages offered,
        // it keeps its empty value.
        if (galteBex.coverPageId == null || galteBex.coverPageId.isEmpty()) {
            if (cpRst.coverPages != null && cpRst.coverPages.size() > 0) {
                galteBex.coverPageId = cpRst.coverPages.get(0).coverPageId;
            }
        }

        galteBexAdapter.setSettings(rateTable);
        galteBexAdapter.setCoverPages(cpRst);

        // The adapter's observer already calls updateTotalCredits on this change, and the direct
        // call that follows computes the total again.
        galteBexAdapter.notifyDataSetChanged();
        updateTotalCredits();
    }


    /**
     * PickerHost requires it; the activity passes itself as the host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Imports PDF files as attachments in order: type check, password unlock, duplicate check,
     * then add. A progress dialog runs alongside. It is synchronized on the activity, so two
     * batches cannot start this setup at once.
     */
    synchronized void addPdfAttachments(final List<Pair<File, String>> fileNames) {
        // Progress percentages flow from the worker pipeline to the dialog through this subject.
        final PublishSubject<Integer> progressSubject = PublishSubject.create();

        final ProgressDialog dialog = new ProgressDialog(CreateGalteBexActivity.this);
        dialog.setTitle(ResourceIds.processing);
        dialog.setMessage("");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);

        // Subscribed before the work pipeline starts, because a PublishSubject does not replay
        // values emitted before a subscriber attaches. The dialog appears at the first value.
        progressSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        disposables.add(s);
                    }

                    @Override
                    public void onNext(Integer i) {
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        dialog.setProgress(i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    // The size check runs whenever the subject completes. The main observer
                    // completes it in both onError and onComplete, so the check follows a failed
                    // batch too.
                    @Override
                    public void onComplete() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        checkAttachmentSize();
                    }
                });

        // ai counts the files handled so far, and percentage is the share of the bar each file
        // takes. With 4 files, percentage is 25.0 and the dialog shows 0, 25, 50 and 75. With an
        // empty list, 0 times infinity gives NaN, which casts to 0.
        final AtomicInteger ai = new AtomicInteger();
        double percentage = 100.0 / fileNames.size();
        getCacheDir();
        Observable.just(fileNames).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMapIterable(new Function<List<Pair<File, String>>, Iterable<Pair<File, String>>>() {
                    @Override
                    public Iterable<Pair<File, String>> apply(List<Pair<File, String>> f) {
                        // Emits the starting value once, before the list is split into single
                        // files.
                        progressSubject.onNext((int) (ai.get() * percentage));
                        return f;
                    }
                }).map(new Function<Pair<File, String>, Pair<Pair<File, String>, Boolean>>() {
            @Override
            public Pair<Pair<File, String>, Boolean> apply(Pair<File, String> file) throws Exception {
                StringBuilder passwordBuilder = new StringBuilder();
                File pdfFile = file.first;
                String fileType = file.second;
                // A non-PDF type throws. Any exception ends the whole stream, so the files after
                // it in the batch are not added.
                if (!AttachmentUtils.isPdfFile(fileType)) {
                    throw new ChainedException("Invalid PDF File!");
                }

                boolean ispwd = PdfEngine.getInstance().probeFile(file.first.getAbsolutePath());
                logger.info("pdf isPasswordProtected: {}", ispwd);
                // Unlock loop: each pass tries the current password. An empty builder on the first
                // pass means no password, and a wrong one leads to a prompt. It repeats while the
                // user keeps entering text.
                if (ispwd) {
                    do {
                        try {
                            // When the empty password opens the file, the original file is used
                            // unchanged.
                            if (PdfEngine.getInstance().validatePdf(file.first.getAbsolutePath(), passwordBuilder.toString())) {
                                logger.debug("opened the file");
                                if (passwordBuilder.length() == 0) {
                                    return new Pair<>(file, Boolean.TRUE);
                                }
                                // store an unprotected copy of the document in the cache directory
                                File cacheDir = CreateGalteBexActivity.this.getCacheDir();
                                File unlockedFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf", cacheDir);
                                if (!PdfEngine.getInstance().exportPdf(pdfFile.getAbsolutePath(), passwordBuilder.toString(), unlockedFile)) {
                                    throw new ChainedException("remove attachment password error!");
                                }
                                // The unlocked temporary copy replaces the file but keeps the
                                // original type string. Its name is a random UUID, so it cannot
                                // clash with other temporary copies.
                                return new Pair<>(new Pair<>(unlockedFile, (String) file.second), Boolean.TRUE);
                            }
                        } catch (Exception ex) {
                            logger.error(ex.getMessage());
                        }

                        // Starts with zero permits, so acquire below blocks this worker thread
                        // until a dialog button releases it from the main thread.
                        final Semaphore semaphore = new Semaphore(0);
                        final String title = CreateGalteBexActivity.this.getString(ResourceIds.enterPassword);
                        final String message = UpgradeManager.getInstance().getFormattedString(ResourceIds.passwordPrompt, fileType);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog shows the previous attempt as its default text, and
                                // the validator keeps an empty entry from being confirmed.
                                DialogUtils.showPasswordInputDialog(CreateGalteBexActivity.this,
                                        fileType,
                                        message,
                                        title,
                                        passwordBuilder.toString(),
                                        new DialogUtils.InputValidator() {
                                            @Override
                                            public boolean isValid(String input) {
                                                return !input.isEmpty();
                                            }
                                        },
                                        new DialogUtils.DialogActionListener() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog, String newText) {
                                                // Confirm replaces the password with the new text,
                                                // so the next pass tries it.
                                                passwordBuilder.setLength(0);
                                                passwordBuilder.append(newText);
                                                semaphore.release();

                                            }

                                            @Override
                                            public boolean shouldDismiss() {
                                                return true;
                                            }

                                            @Override
                                            public void onCancel(AlertDialog dialog) {
                                                // Cancel empties the builder, which makes the while
                                                // condition false and ends the loop.
                                                passwordBuilder.setLength(0);
                                                semaphore.release();
                                            }
                                        }
                                );
                            }
                        });

                        try {
                            // Blocks the worker, never the main thread, because the dialog was
                            // posted with runOnUiThread. An interrupt breaks out of the loop.
                            semaphore.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    } while (passwordBuilder.length() != 0);
                }

                // A file counts as a duplicate when an existing attachment's tag equals its digest
                // and its count equals its byte length. For example, a 51200-byte file whose
                // digest matches an attachment with count 51200 is rejected.
                final String newHash = FileDigest.computeDigest(file.first);
                final long newSize = file.first.length();
                if (Collections2.filter(galteBex.getAttachments(), new com.google.common.base.Predicate<RecipientBase>() {
                    @Override
                    public boolean apply(RecipientBase attchment) {
                        return attchment.tag.equals(newHash) && attchment.count == newSize;
                    }
                }).size() > 0) {
                    logger.error("same attachment already exists");
                    // Throwing here ends the batch, and onError shows this message.
                    throw new ChainedException(CreateGalteBexActivity.this.getString(ResourceIds.attachmentAlreadyExists));
                } else {
                    return new Pair<>(file, Boolean.TRUE);
                }
            }
        }).skipWhile(
                new Predicate<Pair<Pair<File, String>, Boolean>>() {
                    @Override
                    public boolean test(Pair<Pair<File, String>, Boolean> v) {
                        if (!v.second) {
                            ai.incrementAndGet();
                            return true;
                        }
                        return false;
                    }
                }).map(new Function<Pair<Pair<File, String>, Boolean>, Pair<File, String>>() {
            @Override
            public Pair<File, String> apply(Pair<Pair<File, String>, Boolean> file) {
                return file.first;
            }
        }).map(new Function<Pair<File, String>, RecipientBase>() {
            @Override
            public RecipientBase apply(Pair<File, String> file) throws Exception {
                // getAndIncrement reports before each add, so the first file shows 0 and the
                // second shows one percentage step.
                progressSubject.onNext((int) (ai.getAndIncrement() * percentage));

                ApiResult<RecipientBase, AttachmentUtils.ImportResult> result
                        = AttachmentUtils.addPdfAttachment(getActivity(), galteBex, file.first, file.second, "");

                // A failed add rethrows the reported error, or a generic ChainedException when
                // none is given, and either one ends the batch.
                if (result.isSuccess()) {
                    return result.getValue();
                } else {
                    if (result.getError() != null) {
                        throw result.getError();
                    } else {
                        throw new ChainedException("Cannot add the attachment");
                    }
                }
            }
        }).timeout(5L, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RecipientBase>() {
            @Override
            public void onSubscribe(Disposable s) {
                disposables.add(s);
            }

            @Override
            public void onNext(final RecipientBase attachment) {
                // Each attachment goes through UpgradeManager.database on the main thread. The
                // notify that follows makes the adapter's observer recompute the totals.
                UpgradeManager.database.d(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 wrapper) {
                        attachment.p(wrapper);
                    }
                });

                galteBexAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Completing the subject closes the progress dialog and triggers the size check,
                // even after an error.
                progressSubject.onComplete();
                String errorMessage = e.getMessage();
                if (e instanceof TimeoutException) {
                    errorMessage = "Process time out";
                }
                DialogUtils.showTextMessage(CreateGalteBexActivity.this, errorMessage);
            }

            @Override
            public void onComplete() {
                progressSubject.onComplete();
            }
        });
    }

    /**
     * Warns once the attachments total more than 31457280 bytes. It sums count, which holds each
     * file's byte length; for example, three attachments of 12582912 bytes total 37748736 and
     * trigger the alert, which shows both sizes formatted.
     */
    void checkAttachmentSize() {
        long totalSize = 0;
        for (RecipientBase att : galteBex.getAttachments()) {
            totalSize += att.count;
        }

        // 30 MB
        if (totalSize > 31457280L) {
            String warryMessage = UpgradeManager.getInstance().getFormattedString(ResourceIds.attachmentSizeExceeded,
                    FileSizeFormatter.formatFileSize(totalSize),
                    FileSizeFormatter.formatFileSize(31457280L));
            DialogUtils.showAlert(this, "", warryMessage);
        }
    }

    /**
     * Routes an incoming share or view intent to the matching handler by action and MIME type. It
     * returns true when a handler was chosen, even if the handler then finds no URI.
     */
    boolean handleShareIntent(Intent intent) {
        String type = intent.getType();
        String action = intent.getAction();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Single file share
            if (AttachmentUtils.isPdfMime(type)) {
                // Handle single PDF
                handleSinglePdfStream(intent);
                return true;
            } else if (AttachmentUtils.isImageMime(type)) {
                // Handle single image
                handleSingleImageStream(intent);
                return true;
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Multiple files share
            if (AttachmentUtils.isPdfMime(type)) {
                // Handle multiple PDFs
                handleMultiplePdfStreams(intent);
                return true;
            } else if (AttachmentUtils.isImageMime(type)) {
                // Handle multiple image files
                handleMultipleImageStreams(intent);
                return true;
            } else if ("*/*".equalsIgnoreCase(type)) {
                handleMultiplePdfStreams(intent);
                return true;
            }
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if (AttachmentUtils.isPdfMime(type)) {
                handleViewedPdf(intent);
                return true;
            } else if ("*/*".equalsIgnoreCase(type)) {
                handleViewedPdf(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Binds the credit views. Every later credit update writes to these fields, so this must run
     * before updateCreditControl.
     */
    void bindViews(Activity activity) {
        totalCreditsText = (TextView) activity.findViewById(ViewIds.totalCredits);
        recipientGrid = (GridLayout) activity.findViewById(ViewIds.creditsLayout);
        freeCreditsText = (TextView) activity.findViewById(ViewIds.freeCredits);
        planTypeText = (TextView) activity.findViewById(ViewIds.planType);
        creditsText = (TextView) activity.findViewById(ViewIds.credits);

        quickActionButton = (ImageButton) activity.findViewById(ViewIds.actionButton);
        // Tapping the credits area opens the in-app purchase screen.
        recipientGrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openInAppPurchase();
            }
        });

        // For three configured app names, the plan label and the free-credit label are hidden.
        if("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())
                || "snapfax".equals(FaxLibManager.getInstance().getConfig().getName())
                || "fax886".equals(FaxLibManager.getInstance().getConfig().getName())){
            planTypeText.setVisibility(View.GONE);
            freeCreditsText.setVisibility(View.GONE);
        }

        // For the first of those names, the whole credits layout is also made invisible, keeping
        // its space, and its child views are removed.
        if("extrafax".equals(FaxLibManager.getInstance().getConfig().getName())){
            recipientGrid.setVisibility(View.INVISIBLE);
            recipientGrid.removeAllViewsInLayout();
        }
    }

    /**
     * Creates a new adapter over the current galteBex each time it is called; the resend path
     * calls it again after copying. The observer keeps the page count and credit total in step
     * with every data change.
     */
    void setupRecipientList() {
        galteBexAdapter = new CreateGalteBexAdapter(this,
                galteBex,
                null,
                disposables);
        galteBexAdapter.setSettings(rateTable);

        galteBexAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateTotalCredits();
            }

            @Override
            public void onInvalidated() {
                updateTotalCredits();
                super.onInvalidated();
            }

        });

        itemListView.setAdapter(galteBexAdapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemViewType = galteBexAdapter.getItemViewType(position);

                // The view type is used as an index into RowType.values(), so the adapter must
                // return each row type's ordinal.
                CreateGalteBexAdapter.RowType enumType = CreateGalteBexAdapter.RowType.values()[itemViewType];
                switch (enumType) {
                    case ADD_RECIPIENT:
                        showAddRecipientDialog();
                        break;
                    case Add_DOCUMENT:
                        showAddDocumentDialog();
                        break;
                    case Import_CSV:
                        openImportCsv();
                        break;
                    // A document row opens only a .pdf file, in viewer mode. The attachment's
                    // deleted flag is passed as isBlackAndWhite, and the result comes back as
                    // request 1003.
                    case Document: {
                        RecipientBase attachment = (RecipientBase) CreateGalteBexActivity.this.galteBexAdapter.getItem(position);
                        File attachmentFile = AttachmentUtils.getAttachmentFile(getBaseContext(), attachment);

                        String fileName = attachmentFile.getAbsolutePath();
                        if (AttachmentUtils.isPdfFile(fileName)) {
                            Intent startIntent = new Intent(CreateGalteBexActivity.this, PdfActivity.class);
                            startIntent.putExtra("pdf", attachmentFile.getAbsolutePath());
                            startIntent.putExtra("isDetect", false);
                            startIntent.putExtra("isExtStorage", false);
                            startIntent.putExtra("isUseAsViewer", true);
                            startIntent.putExtra("isBlackAndWhite", attachment.deleted);
                            startActivityForResult(startIntent, 1003);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Adds recipients in one batch. Duplicates are skipped, numbers the rate table rejects are
     * counted as unpaid but still added, all new records are saved together, and a summary is
     * shown at the end. It is synchronized on the activity.
     */
    synchronized void addRecipientsFromList(final ArrayList<ParcelableItem> numbers) {
        final PublishSubject<Integer> progressSubject = PublishSubject.create();

        final ProgressDialog progressDialog = new ProgressDialog(CreateGalteBexActivity.this);
        progressDialog.setTitle(ResourceIds.processing);
        progressDialog.setMessage("");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        progressSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        disposables.add(s);
                    }

                    @Override
                    public void onNext(Integer i) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        progressDialog.setProgress(i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });

        new AtomicInteger();
        numbers.size();
        // Atomic because the worker thread increments them and the main thread reads them in
        // onComplete.
        final AtomicInteger duplicateCount = new AtomicInteger(0);
        final AtomicInteger addCount = new AtomicInteger(0);
        final AtomicInteger unpaidCount = new AtomicInteger(0);

        Observable.just(numbers).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMap(new Function<ArrayList<ParcelableItem>, ObservableSource<ArrayList<MessageBase>>>() {
                    @Override
                    public ObservableSource<ArrayList<MessageBase>> apply(final ArrayList<ParcelableItem> integers) {
                        return Observable.create(new ObservableOnSubscribe<ArrayList<MessageBase>>() {
                            @Override
                            public void subscribe(ObservableEmitter<ArrayList<MessageBase>> e) {
                                // Progress steps through 10 at the start, 50 after de-duplication
                                // and 90 after the merge; the dialog closes when the subject
                                // completes.
                                progressSubject.onNext(10);

                                HashSet<String> existsRecipients = new HashSet<String>();
                                ArrayList<MessageBase> added = new ArrayList<MessageBase>();

                                // Key format is the trimmed number, a semicolon and the trimmed
                                // name, taken from message and subject, which is where a recipient
                                // stores them.
                                for (MessageBase po : galteBex.getRecipients()) {
                                    String key = String.format("%s;%s", po.message.trim(), po.subject.trim());
                                    existsRecipients.add(key);
                                }

                                // Incoming items are also added to the set, so repeats inside the
                                // batch count as duplicates. For example, with "555;Bob" already
                                // present and an input of "555;Bob", "777;Ann", "777;Ann", there
                                // are 2 duplicates and 1 addition.
                                for (ParcelableItem po : integers) {
                                    String key = String.format("%s;%s", po.title.trim(), po.subtitle.trim());

                                    if (existsRecipients.contains(key)) {
                                        duplicateCount.incrementAndGet();
                                        continue;
                                    }
                                    existsRecipients.add(key);

                                    MessageBase recipient = new MessageBase();
                                    recipient.message = po.title;
                                    recipient.subject = po.subtitle;
                                    recipient.setGalteBex(galteBex);
                                    // A number the rate table cannot parse is still added; it only
                                    // moves from addCount to unpaidCount in the summary.
                                    if (!rateTable.parseNumber(po.title.trim()).isValid()) {
                                        unpaidCount.incrementAndGet();
                                    } else {
                                        addCount.incrementAndGet();
                                    }
                                    added.add(recipient);
                                }

                                progressSubject.onNext(50);

                                // All new recipients are saved in one batch. On error none reach
                                // galteBex.
                                fe.c_2 transaction = fe.c_2.b(FlowManager.g(MessageBase.class))
                                        .c(added)
                                        .d();
                                // On success the emitter delivers the whole list. On failure it
                                // signals the error; the onComplete after that has no effect,
                                // because an RxJava emitter ignores signals once it has
                                // terminated.
                                database.c(transaction).d(new fe.g_2.e_2() {
                                    @Override
                                    public void a(fe.g_2 t) {
                                        e.onNext(added);
                                        e.onComplete();
                                    }
                                }).c(new fe.g_2.d_2() {
                                    @Override
                                    public void a(fe.g_2 transaction, Throwable error) {
                                        e.onError(error);
                                        e.onComplete();
                                    }
                                }).b().a();
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<MessageBase>>() {
                    @Override
                    public void onSubscribe(Disposable s) {
                        disposables.add(s);
                    }

                    @Override
                    public void onNext(ArrayList<MessageBase> pos) {
                        // The records join the in-memory list only after the batch save succeeded,
                        // and this runs on the main thread.
                        galteBex.getRecipients().addAll(pos);

                        progressSubject.onNext(90);
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressSubject.onComplete();
                        String errorMessage = e.getMessage();
                        if (e instanceof TimeoutException) {
                            errorMessage = "Process time out";
                        }
                        DialogUtils.showTextMessage(CreateGalteBexActivity.this, errorMessage);
                    }

                    @Override
                    public void onComplete() {
                        // Recomputes the totals, refreshes the list and closes the progress
                        // dialog, then shows the counts summary unless StatusHelper returns an
                        // empty string.
                        updateTotalCredits();
                        galteBexAdapter.notifyDataSetChanged();

                        progressSubject.onComplete();

                        String summary = StatusHelper.summarizeCounts(addCount.get(), duplicateCount.get(), unpaidCount.get());
                        if (!summary.isEmpty()) {
                            DialogUtils.showAlert(CreateGalteBexActivity.this, "", summary);
                        }
                    }
                });
    }


    /**
     * Looks up a stored job by its id; callers compare the result with null.
     */
    GalteBex loadGalteBex(String jobId) {
        return (GalteBex) new xd.n_2().a(GalteBex.class).l(SentFaxProperties.idProperty.c(jobId)).g();
    }

    /**
     * Loads the request data, with force passed through to fetchData, while the KProgressHUD is
     * shown for the lifetime of the subscription. FullLoadCallback keeps force and the callback,
     * so Retry can repeat exactly this call.
     */
    void reloadGalteBexData(boolean force, final ResultCallback<FaxSendRequest> callback) {
        logger.debug("reloadData");

        Observable fetchObservable = UpgradeManager.getInstance().fetchData(this, force);

        final KProgressHUD hud = ProgressHudFactory.createHud(this);
        // doOnSubscribe and doFinally bracket the request with the HUD calls. The resulting
        // disposable is kept so onDestroy can cancel the load.
        Disposable observer =
                (Disposable) fetchObservable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .doOnSubscribe(new Consumer<Disposable>() {

                            @Override
                            public void accept(Disposable disposable) {
                                hud.r();
                            }
                        })
                        .doFinally(new Action() {

                            @Override
                            public void run() {
                                hud.j();
                            }

                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new FullLoadCallback(this, callback, force));


        disposables.add(observer);
        logger.debug("endofline reload data");
    }

    /**
     * Public entry that reloads the job from storage; the adapter must already exist.
     */
    public void reloadGalteBexById(String jobId) {
        logger.debug("reloadGalteBexById");
        setGalteBex(loadGalteBex(jobId));
    }

    void showAddDocumentDialog() {
        // The dialog row index equals the position in the addDocumentOptions array. The icon array
        // and the switch cases below follow the same order: camera, image, PDF.
        String[] types = getResources().getStringArray(LayoutIds.addDocumentOptions);

        Integer [] ids = new Integer[] {
                DrawableIds.camera,
                DrawableIds.image,
                DrawableIds.pdf
        };

        IconArrayAdapter adapter = new IconArrayAdapter(this, types, ids);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(ResourceIds.addDocument))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The camera needs the CAMERA permission first.
                            case 0: // camera
                                String[] permissions = {
                                        android.Manifest.permission.CAMERA
                                };
                                permissionHelper.requestPermissions(new BasePermissionRequest(
                                        CreateGalteBexActivity.this, permissions) {
                                    @Override
                                    public void onGranted() {
                                        // When scanHelper exists, scanning goes through it with an
                                        // empty ScanCallback, and this activity handles no result
                                        // for it.
                                        if(scanHelper != null){
                                            scanHelper.startScan(new ScanCallback() {
                                            });
                                        }
                                        else {
                                            Intent intent = new Intent(CreateGalteBexActivity.this, CameraActivity.class);

                                            // The page size from preferences sets the capture
                                            // dimensions. The result returns as request 1003, the
                                            // same as the image editor.
                                            rb.k0_2 pageSize = PaperSizes.fromName(userPrefs.getPageSize());
                                            intent.putExtra("pageWidth", pageSize.I());
                                            intent.putExtra("pageHeight", pageSize.y());

                                            startActivityForResult(intent, 1003);
                                        }
                                    }
                                });
                                break;
                            case 1: // Multiple Image File
                                // Uses the system photo picker when available. Otherwise the image
                                // FileChooser runs after the storage permission, and its result is
                                // routed in onActivityResult.
                                if (isPhotoPickerAvailable()) {
                                    photoPickerLauncher.launch(new PickVisualMediaRequest.Builder()
                                            .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                            .build()
                                    );
                                } else {
                                    // Fallback for older versions
                                    String[] permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                            ? new String[]{}
                                            : new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
                                    // The fallback path asks for the listed permissions and opens
                                    // the image chooser only once they are granted.
                                    permissionHelper.requestPermissions(new BasePermissionRequest(
                                            CreateGalteBexActivity.this, permission) {
                                        @Override
                                        public void onGranted() {
                                            imagePicker.openFileChooser("image/*", UpgradeManager.getInstance().getString(ResourceIds.selectImageFiles), true);
                                        }
                                    });
                                }

                                break;
                            // The PDF chooser accepts every MIME type; the file type is checked
                            // later in addPdfAttachments.
                            case 2:
                                String[] s = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    s = new String[]{};
                                } else {
                                    s = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
                                }
                                permissionHelper.requestPermissions(new BasePermissionRequest(
                                        CreateGalteBexActivity.this, s) {
                                    @Override
                                    public void onGranted() {
                                        logger.debug("going to show file chooser for pdf files");
                                        pdfPicker.openFileChooser("*/*", UpgradeManager.getInstance().getString(ResourceIds.selectPdfFile), false);

                                    }
                                });
                                break;
                        }
                    }
                });


        builder.show();
    }

    /**
     * Opens the contact picker with the rate table. A multi-select goes through the batch path; a
     * single contact is added here directly.
     */
    void showAddRecipientDialog() {
        final ContactPickerDialog cpd = new ContactPickerDialog(this, rateTable);
        cpd.setListener(new ContactListener() {

            @Override
            public void onItemsSelected(ArrayList<ParcelableItem> numbers) {
                addRecipientsFromList(numbers);
            }

            @Override
            public void onContactSelected(String selectedNumber, String displayName) {
                // Store contact data
                final MessageBase recipient = new MessageBase();
                recipient.message = selectedNumber;
                recipient.subject = displayName;
                recipient.setGalteBex(galteBex);

                // The duplicate test uses the list's contains, so it depends on how MessageBase
                // defines equality.
                if (galteBex.getRecipients().contains(recipient)) {
                    DialogUtils.showAlert(CreateGalteBexActivity.this, "",
                            CreateGalteBexActivity.this.getString(ResourceIds.recipientAlreadyExists));
                    return;
                }

                // The recipient joins the in-memory list before it is stored; then the totals and
                // the list refresh.
                galteBex.getRecipients().add(recipient);
                UpgradeManager.database.d(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 wrapper) {
                        recipient.p(wrapper);
                    }
                });
                updateTotalCredits();
                galteBexAdapter.notifyDataSetChanged();
            }
        });
        cpd.show();
    }

    /**
     * Requires quoteData, which is set only after the first successful load. The import screen
     * gets the price data, and its result returns as request 1002.
     */
    void openImportCsv() {

        Intent intent = new Intent(this, ImportCSVActivity.class);
        intent.putExtra("PriceQueryResult", quoteData.getDocument());
        startActivityForResult(intent, 1002);
    }

    /**
     * The result returns as request 1009, which refreshes the credit labels from the stored
     * account.
     */
    void openInAppPurchase() {
        Intent intent = new Intent(this, InAppActivity.class);
        startActivityForResult(intent, inAppRequestCode);
    }



    void saveGalteBex(final GalteBex job) {
        database.d(new fe.d_2() {
            @Override
            public void a(ee.g_2 wrapper) {
                job.p(wrapper);
            }
        });
    }

    /**
     * Formats both amounts and picks the plan label. "M" in either case selects monthly; anything
     * else, including null, since equalsIgnoreCase returns false for null, selects standard.
     */
    void updateCreditDisplay(BigDecimal freeCredits, BigDecimal credits, String creditsType) {
        String freeCString;
        String creditsString;

        freeCString = DecimalUtil.formatDecimal(freeCredits);
        creditsString = DecimalUtil.formatDecimal(credits);
        if ("M".equalsIgnoreCase(creditsType)) {
            planTypeText.setText(UpgradeManager.getInstance().getString(ResourceIds.monthlyPlan));
        } else {
            planTypeText.setText(UpgradeManager.getInstance().getString(ResourceIds.standardPlan));
        }
        creditsText.setText(creditsString);
        freeCreditsText.setText(freeCString);
    }

    /**
     * Results are routed in order: the two FileChoosers first, then any handler registered through
     * registerPicker, and only after that the fixed request codes below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker.handleActivityResult(
                requestCode,
                resultCode,
                data,
                FileChooser.FileType.IMAGE,
                imageTaskCallback)) {
            return;
        } else if (pdfPicker.handleActivityResult(
                requestCode,
                resultCode,
                data,
                FileChooser.FileType.PDF,
                pdfTaskCallback)) {
            return;
        }

        // Synchronized with registerPicker. The handler is removed after it runs, so it handles
        // exactly one result.
        synchronized (this) {
            ActivityResultHandler handler = this.pendingResults.get(requestCode);
            if (handler != null) {
                handler.onResult(resultCode, data);
                this.pendingResults.remove(requestCode);
                return;
            }
        }


        switch (requestCode) {
            case 1002: // import csv
            {
                // The import screen writes the numbers to a JSON file and passes its path. The
                // file is deleted in finally whether or not parsing worked, and a parse failure
                // leaves the list empty.
                if (android.app.Activity.RESULT_OK == resultCode) {
                    ArrayList<ParcelableItem> numbers = new ArrayList<ParcelableItem>();
                    final String csvNumbersFile = data.getStringExtra("numbers_csv_path");
                    File fileName = new File(csvNumbersFile);
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(csvNumbersFile), "UTF-8"))) {
                        Gson converter = new Gson();
                        Type listType = new TypeToken<ArrayList<ParcelableItem>>() {
                        }.getType();
                        numbers = converter.fromJson(reader, listType);
                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    } finally {
                        if (fileName.exists()) {
                            fileName.delete();
                        }
                    }
                    // Runs even with an empty list, which produces a summary of zero counts.
                    addRecipientsFromList(numbers);
                }
                break;
            }

            case 1003: { // scanned, picked or viewed document
                // -1 is Activity.RESULT_OK.
                if (-1 == resultCode) {

                    ArrayList<File> tempFiles = new ArrayList<File>();
                    try {
                        IntentArguments arguments = new IntentArguments(getBaseContext(), data.getExtras());

                        // The extras give the produced PDF and the page images used to make it;
                        // both are registered as temporary files for the cleanup in finally.
                        File pdfFile = arguments.getPdfFile();
                        if (pdfFile != null) {
                            logger.info("pdf file: {}", pdfFile.getAbsolutePath());
                            List<File> savedImages = arguments.getFiles();
                            tempFiles.addAll(savedImages);

                            if (pdfFile.exists()) {
                                logger.debug("pdf file exists");
                                tempFiles.add(pdfFile);
                                RecipientBase attachment =
                                        AttachmentUtils.addAttachment(
                                                getBaseContext(),
                                                galteBex,
                                                pdfFile);

                                // Tagged with the job id, an underscore and the attachment id; for
                                // example, job "j1" and attachment "a9" give "j1_a9".
                                FileBatchSender.sendFiles(savedImages,
                                        pdfFile,
                                        this,
                                        String.format("%s_%s", galteBex.id, attachment.id));

                                // The name comes from the resource format with the current
                                // counter, which is then incremented, so the first scan uses 1 and
                                // the next uses 2.
                                attachment.name = String.format(getBaseContext().getResources().getString(ResourceIds.documentNameFormat), documentCount++);
                                // This flag is what a document row later passes to PdfActivity as
                                // isBlackAndWhite.
                                attachment.deleted = true;
                                attachment.setGalteBex(galteBex);

                                UpgradeManager.database.d(new fe.d_2() {
                                    @Override
                                    public void a(ee.g_2 wrapper) {
                                        attachment.p(wrapper);
                                    }
                                });
                                // A thumbnail is rendered only when the PDF has at least one page;
                                // it uses page 0 and an empty password.
                                if (PdfEngine.getInstance().getPageCount(pdfFile.getAbsolutePath(), "") > 0) {
                                    AttachmentUtils.createThumbnail(this, attachment,
                                            PdfEngine.getInstance().renderThumbnail(pdfFile.getAbsolutePath(), "", 0));
                                }

                                galteBexAdapter.notifyDataSetChanged();
                                checkAttachmentSize();

                            } else {
                                logger.error("pdf file not exists!");
                            }
                        } else {
                            logger.error("cannot get the pdf file");
                        }

                    } catch (Exception e) {
                        logger.error(e.getMessage());
                    } finally {
                        // Cleanup runs after the attachment and thumbnail have been made from
                        // these files, whatever the outcome. Each deletion failure is logged
                        // separately, and the import directory's contents are also cleared.
                        try{
                            for (File temp : tempFiles) {
                                try {
                                    if (temp.exists()) {
                                        Log.d(logTag, String.format("delete temp file: %s", temp.getAbsoluteFile()));
                                        logger.debug(String.format("delete temp file: %s", temp.getAbsoluteFile()));

                                        temp.delete();
                                    }
                                } catch (Exception e) {
                                    logger.error(e.getMessage());
                                }
                            }

                            try {
                                File tempDir = FileChooser.getImportDirectory(this);

                                LogCleaner.deleteContents(tempDir);
                            }
                            catch (Exception ex){
                                logger.error(ex.getMessage());
                            }
                        }
                        catch (Exception ex){
                            logger.error(ex.getMessage());
                        }
                    }
                }
                break;
            }
            // Returning from in-app purchase refreshes the credit labels when an account is
            // stored.
            case 1009: {
                Account account = FaxUserUtils.getCurrentUser();
                if (account != null) {
                    updateCreditControl(account);
                }
                break;
            }
            // Re-reads the current job from storage by its id and rebinds the adapter to the fresh
            // object.
            case 1010: {
                logger.debug("ORDER_ATTACHMENT_REQUEST_CODE on activity");

                galteBex = loadGalteBex(galteBex.id);
                galteBexAdapter.setJobData(galteBex);
                break;
            }
        }
    }


    /**
     * The first back press in send mode only leaves send mode. Otherwise the user chooses to save,
     * discard or stay.
     */
    @Override
    public void onBackPressed() {
        if (galteBexAdapter.isSendMode()) {
            galteBexAdapter.setSendMode(false);
            galteBexAdapter.notifyDataSetChanged();

            invalidateOptionsMenu();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(ResourceIds.saveDraftPrompt);
            builder.setPositiveButton(ResourceIds.save, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final KProgressHUD hud = KProgressHUD.create(CreateGalteBexActivity.this,
                            KProgressHUD.Style.SPIN_INDETERMINATE);
                    hud.r();
                    // Save runs on a new thread, because the first subscribeOn wins. Once it
                    // finishes, the activity sets RESULT_OK and goes back.
                    Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).map(new Function<Integer, String>() {
                        public String apply(Integer f) {
                            database.d(new fe.d_2() {
                                @Override
                                public void a(ee.g_2 wrapper) {
                                    galteBex.p(wrapper);
                                }
                            });


                            FaxSendRequest rawQuoteData = UpgradeManager.getInstance().getCachedData();
                            // The payment dialog is offered only when cached request data with
                            // cover pages exists.
                            if (rawQuoteData != null && rawQuoteData.getConnection() != null &&
                                    rawQuoteData.getConnection().coverPages != null) {
                                GalteBexUtils.showPaymentDialog(CreateGalteBexActivity.this,
                                        galteBex, rawQuoteData.getConnection().coverPages);
                            }
                            return "";
                        }

                    }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        public void accept(String f) {
                            hud.j();

                            setResult(RESULT_OK);
                            // Calls the superclass directly so the save dialog is not shown again.
                            CreateGalteBexActivity.super.onBackPressed();
                        }
                    });
                }
            });
            builder.setNegativeButton(ResourceIds.discard, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Discard removes the job's files and its stored record, then returns
                    // RESULT_CANCELED.
                    GalteBexUtils.deleteJobFiles(getBaseContext(), galteBex);
                    UpgradeManager.database.d(new fe.d_2() {
                        @Override
                        public void a(ee.g_2 wrapper) {
                            galteBex.j(wrapper);
                        }
                    });
                    dialog.dismiss();
                    logger.debug("RESULT_CANCELED 1");
                    setResult(RESULT_CANCELED);
                    CreateGalteBexActivity.super.onBackPressed();
                }
            });

            // The neutral button only closes the dialog and leaves the draft open.
            builder.setNeutralButton(ResourceIds.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });


            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Builds the screen. Order matters: views are bound, the account is checked, the job is chosen
     * or created, and extra recipients are added; then the receivers and permissions are set up,
     * and the list and load run last unless the resend path handles them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanHelper = BillingFactory.getInstance().getProvider().create(this);
        setContentView(LayoutIds2.activityCreateGalteBex);

        bindViews(this);

        addFab = (FloatingActionButton) findViewById(ViewIds.sendButton);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the current job. A retry only refreshes the list, while dismissing the
                // send prompt opens the purchase screen.
                GalteBexUtils.sendGalteBex(CreateGalteBexActivity.this, galteBex, new GalteBexUtils.GalteBexCallback() {
                    @Override
                    public void onRetry() {
                        galteBexAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDismiss() {
                        openInAppPurchase();
                    }
                });
            }
        });

        documentCount = 1;

        // Each chooser handles its own request code, 1002 for images and 1004 for PDFs, and gets
        // the first look at every result.
        imagePicker = new FileChooser(this, 1002);
        pdfPicker = new FileChooser(this, 1004);

        itemListView = (ListView) findViewById(ViewIds.itemList);
        itemListView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        // Must exist before any picker calls registerPicker or any result arrives.
        this.pendingResults = new SparseArray<ActivityResultHandler>();

        Intent intent = getIntent();
        userPrefs = FaxSettings.load(PreferenceManager.getDefaultSharedPreferences(this));

        rateTable = null;
        final Account taccount = FaxUserUtils.getCurrentUser();
        // Without an account the method returns early, leaving galteBex, receivers and the list
        // unset.
        if (taccount == null) {
            DialogUtils.showAlertWithAction(this, "",
                    "Your account is not ready yet! Click OK to initialize your account. Please add the file later!",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent startIntent = new Intent(CreateGalteBexActivity.this, SplashScreenActivity.class);
                            CreateGalteBexActivity.this.startActivity(startIntent);
                            finish();
                        }
                    });
            return;
        } else {
            updateCreditControl(taccount);
        }

        // A draft id loads that job; it is neither new nor flagged for the automatic add dialog.
        if (intent.hasExtra("draft_faxjobid")) {
            String galteBexId = (String) intent.getStringExtra("draft_faxjobid");
            galteBex = loadGalteBex(galteBexId);
        } else {
            // A new draft takes the attachment-only flag, cover page and sender from preferences.
            galteBex = new GalteBex();
            isNewDraft = true;
            galteBex.faxAttachmentOnly = userPrefs.isAttachmentOnly();
            // With no cover page in preferences, applyLoadedData later picks the first one
            // offered.
            if (!userPrefs.getCoverPageId().isEmpty()) {
                galteBex.coverPageId = userPrefs.getCoverPageId();
                logger.debug(String.format("set cover page id: %s from %s", galteBex.coverPageId, "preferences"));
            }

            // An empty sender preference falls back to the account name.
            if (userPrefs.getFrom().isEmpty()) {
                galteBex.from = taccount.getAccountName();
                logger.debug(String.format("set from: %s from %s", galteBex.from, "user full name"));
            } else {
                galteBex.from = userPrefs.getFrom();
                logger.debug(String.format("set from: %s from %s", galteBex.from, "preferences"));
            }

            galteBex.status = "Draft";
            // The new draft is saved at once, before recipients from the extras below are linked
            // to it.
            saveGalteBex(galteBex);
        }


        // Numbers passed in the intent are added unless the list already contains an equal
        // recipient, and each one is stored as it is added.
        if (intent.hasExtra("EXTRA_ARRAY_FAX_NUMBERS")) {
            ArrayList<ParcelableItem> items = intent.getParcelableArrayListExtra("EXTRA_ARRAY_FAX_NUMBERS");
            for (ParcelableItem po : items) {
                final MessageBase recipient = new MessageBase();
                recipient.message = po.title;
                recipient.subject = po.subtitle;
                recipient.setGalteBex(galteBex);
                if (galteBex.getRecipients().contains(recipient)) {
                    continue;
                }

                galteBex.getRecipients().add(recipient);
                UpgradeManager.database.d(new fe.d_2() {
                    @Override
                    public void a(ee.g_2 wrapper) {
                        recipient.p(wrapper);
                    }
                });
            }
        }

        boolean hasViewInitializer = false;
        if (intent.hasExtra("fax_job_id")) {
            try {
                boolean onlyFailedRecipients = intent.getBooleanExtra("onlyFailedRecipients", false);
                String galteBexId = intent.getStringExtra("fax_job_id");

                // Resend defers list setup and data loading to copyGalteBexForResend when the job
                // exists.
                copyGalteBexForResend(galteBexId, onlyFailedRecipients);
                // Mirrors the lookup inside copyGalteBexForResend. When the job is missing or an
                // exception occurs, this stays false, and the normal setup below runs.
                hasViewInitializer = loadGalteBex(galteBexId) != null;
            } catch (Exception ex) {
                Log.e(logTag, ex.getMessage());
                logger.error(ex.getMessage());
            }

        } else {
            // Only a brand-new draft opens the add-document dialog automatically.
            if (!intent.hasExtra("draft_faxjobid")) {
                autoShowAddDialog = true;
            }
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // Registered only on this path; the early return for a missing account skips it.
        receiverRegistry.register(this);

        permissionHelper = new PermissionManager(this);

        // The normal path builds the list and loads data here. On success the share intent is
        // handled, and the add dialog may open.
        if (!hasViewInitializer) {
            setupRecipientList();
            reloadGalteBexData(false, new ResultCallback<FaxSendRequest>() {
                @Override
                public void onResult(FaxSendRequest data) {
                    applyLoadedData(data);
                    hasShareIntentContent = handleShareIntent(getIntent());
                    if (autoShowAddDialog && !hasShareIntentContent) {
                        showAddDocumentDialog();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the first load deletes the job only when this visit created it;
                    // an existing draft is kept.
                    if (isNewDraft) {
                        GalteBexUtils.deleteJobFiles(getBaseContext(), galteBex);
                        UpgradeManager.database.d(new fe.d_2() {
                            @Override
                            public void a(ee.g_2 wrapper) {
                                galteBex.j(wrapper);
                            }
                        });
                    }
                    logger.error("RESULT_CANCELED 2");
                    setResult(RESULT_CANCELED);
                    // Goes back through the superclass, so no save prompt appears.
                    CreateGalteBexActivity.super.onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and disposing share one try, so a failure in either is logged rather than
        // thrown.
        super.onDestroy();
        try {
            receiverRegistry.unregister(this);
            disposables.dispose();
        }catch (Exception ex){
            logger.error("unregisterreciver error");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Files shared while the screen is open are added the same way; the boolean result is not
        // needed here.
        super.onNewIntent(intent);

        // Handle shared files
        this.handleShareIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button shows the same save/discard prompt as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] keys, int[] values) {
        // PermissionManager handles the results of its own requests first; anything else goes to
        // the superclass.
        if (permissionHelper.onRequestPermissionsResult(requestCode, keys, values)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, keys, values);
    }

    /**
     * Converts the account's credit strings to BigDecimal, where null or empty means zero; for
     * example, "12.50" shows as 12.50. The account's getAuthToken value is passed as the plan
     * type.
     */
    void updateCreditControl(Account taccount) {
        if (taccount != null) {
            logger.debug(String.format("User Credits: %s", taccount.getCreditsDisplay()));
            logger.debug(String.format("User Free Credits: %s", taccount.getBalance()));

            BigDecimal credits = BigDecimal.ZERO;
            BigDecimal freeCredits = BigDecimal.ZERO;

            if (taccount.getCreditsDisplay() != null && !taccount.getCreditsDisplay().isEmpty()) {
                credits = new BigDecimal(taccount.getCreditsDisplay());
            }

            if (taccount.getBalance() != null && !taccount.getBalance().isEmpty()) {
                freeCredits = new BigDecimal(taccount.getBalance());
            }

            logger.debug(String.format("D: Credits: %s", credits.toString()));
            logger.debug(String.format("D: Free Credits: %s", freeCredits.toString()));

            updateCreditDisplay(freeCredits, credits, taccount.getAuthToken());
        } else {
            logger.error("updateCreditControl efaxuser is null");
        }
    }

    /**
     * Sets the job's page count and shows the credit cost of sending it to every recipient. Until
     * the rate table exists it does nothing.
     */
    void updateTotalCredits() {
        if (rateTable == null) {
            return;
        }

        int docCount = 0;
        for (RecipientBase attachment : galteBex.getAttachments()) {
            // Each attachment's size is added as its page count, and the running sum is cast to
            // int.
            docCount = (int) (docCount + attachment.size);
        }

        // the cover page counts as one more page
        if (!galteBex.faxAttachmentOnly) {
            docCount = docCount + 1;
        }
        // The page count is written into the job, and the stored record is updated with it.
        galteBex.pages = docCount;

        UpgradeManager.database.d(new fe.d_2() {
            @Override
            public void a(ee.g_2 wrapper) {
                galteBex.q(wrapper);
            }
        });
        logger.debug("total pages: " + String.valueOf(docCount));

        // Cost is each recipient's rate times the page count. For example, attachments of 3 and 2
        // pages plus the cover page give 6 pages; with rates 0.5 and 1, the total is 3 + 6 = 9.
        BigDecimal totalCredits = BigDecimal.ZERO;
        for (MessageBase recipient : galteBex.getRecipients()) {
            PrefixRule rule = PriceCreditUtil.fetchQueryResult(recipient.message, rateTable);
            // A recipient without a matching rate adds nothing to the total.
            if (rule != null) {
                BigDecimal cost = rule.getPrice();
                BigDecimal subtotalCredits = cost.multiply(BigDecimal.valueOf(docCount));
                totalCredits = totalCredits.add(subtotalCredits);
            } else {
                logger.debug("cannot find credit entry");
            }
        }
        String totalCreditsString = DecimalUtil.formatDecimal(totalCredits);

        logger.debug("totalCreditsString: " + totalCreditsString);
        totalCreditsText.setText(totalCreditsString);
    }

    /**
     * Maps request codes to the picker handlers started by registerPicker; onActivityResult
     * consumes each entry once.
     */
    SparseArray<ActivityResultHandler> pendingResults;

    /**
     * Starts a picker's intent for result and remembers its handler. A handler without an intent
     * returns -1 and starts nothing.
     */
    @Override
    public synchronized int registerPicker(ActivityResultHandler handler) {
        if (handler.getIntent() == null) {
            logger.error("intent is null");
            return -1;
        }
        // the number of pending pickers serves as request code
        int pickerId = this.pendingResults.size();
        Intent i = handler.getIntent();
        // For example, with no handler pending the new one gets code 0, and with one pending it
        // gets code 1.
        this.pendingResults.append(pickerId, handler);
        startActivityForResult(i, pickerId);
        return pickerId;
    }
}
