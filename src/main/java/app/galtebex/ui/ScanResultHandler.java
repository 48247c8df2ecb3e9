/*
 * Opens the PDF editor for a PDF attachment and applies what the editor returns. getIntent builds
 * the editor intent with page size, file path, flags and any stored page images, or returns null
 * when the attachment cannot be edited. onResult reads the reply through IntentArguments and
 * passes its files to FileBatchSender. It then deletes or refreshes the attachment according to
 * the reply's action. Temporary files from the reply are removed either at the end of onResult or,
 * after a refresh, by a background chain that first replaces the stored page images.
 */
package app.galtebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartaza.faxlib.GalteBexUtils;
import com.kaopiz.kprogresshud.f_2;
import com.belmeza.scannerlib.PdfActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fax.AppGlobals;
import app.fax.AttachmentUtils;
import app.fax.FileBatchSender;
import app.fax2.ActivityResultHandler;
import app.fax2.FaxSettings;
import app.fax2.IntentArguments;
import app.fax2.PaperSizes;
import pdf.PdfEngine;

class ScanResultHandler implements ActivityResultHandler {
    /**
     * All access to the context, job and attachment goes through this listener's
     * popup.documentRenderer.adapter and attachment fields.
     */
    final AttachmentMenuItemListener menuListener;

    @Override
    @SuppressWarnings("deprecation")
    public void onResult(int resultCode, Intent data) {
        // dismissDialog decides who deletes the temp files: false lets the finally block delete
        // them, true leaves them to the background chain.
        boolean dismissDialog = true;
        // A cancelled result, or one with no extras, changes nothing and deletes nothing.
        if(resultCode != Activity.RESULT_CANCELED) {
            if (data.getExtras() != null) {
                final ArrayList<File> unnecessaryThumbnails = new ArrayList<File>();
                dismissDialog = false;
                try {
                    IntentArguments arguments =
                            new IntentArguments(
                                    menuListener.popup.documentRenderer.adapter.context,
                                    data.getExtras());
                    File src = arguments.getPdfFile();
                    List<File> dst = arguments.getFiles();
                    String action = arguments.getAction();
                    unnecessaryThumbnails.addAll(dst);
                    // Runs for every reply that is not cancelled and has extras, before the action
                    // is checked. The batch is named from the job id and the attachment id, so job
                    // 12 and attachment 5 give "12_5".
                    FileBatchSender.sendFiles(
                            dst,
                            src,
                            menuListener.popup.documentRenderer.adapter.context,
                            menuListener.popup.documentRenderer.adapter.jobData.id + "_" + menuListener.attachment.id);
                    // Only RESULT_OK applies the action. Any other code that is not cancelled
                    // stops after the batch send, and the finally block removes the temp files.
                    if (resultCode == Activity.RESULT_OK) {
                        // DELETED removes the stored file, its folder, the database row through
                        // ItemSyncCallback and the list entry, and then redraws.
                        if (action.equals("DELETED")) {
                            GalteBexUtils.deleteFile(menuListener.popup.documentRenderer.adapter.context, menuListener.attachment);
                            AttachmentUtils.deleteAttachmentFolder(menuListener.popup.documentRenderer.adapter.context, menuListener.popup.documentRenderer.adapter.jobData.id, menuListener.attachment.id);
                            AppGlobals.database.d(new ItemSyncCallback(this));
                            menuListener.popup.documentRenderer.adapter.jobData.getAttachments().remove(menuListener.attachment);
                            menuListener.popup.documentRenderer.adapter.notifyDataSetChanged();
                        } else if (action.equals("CHANGED")) {
                            // CHANGED with no file only logs the error. With a file that does not
                            // exist nothing is applied, and the temp files are deleted in finally.
                            if (src != null) {
                                if (src.exists()) {
                                    // Refreshes the attachment from the edited PDF, then sets its
                                    // deleted flag through MarkChangedCallback.
                                    AttachmentUtils.refreshAttachment(menuListener.popup.documentRenderer.adapter.context, menuListener.attachment, src);
                                    AppGlobals.database.d(new MarkChangedCallback(this));

                                    // save thumbnail
                                    if (PdfEngine.getInstance().getPageCount(src.getAbsolutePath(), "") > 0) {
                                        Bitmap bitmap = PdfEngine.getInstance().renderThumbnail(src.getAbsolutePath(), "", 0);
                                        AttachmentUtils.createThumbnail(menuListener.activity, menuListener.attachment, bitmap);
                                    }
                                    menuListener.popup.documentRenderer.adapter.notifyDataSetChanged();
                                    // From here on the temp files belong to the background chain,
                                    // which runs replaceAttachmentImages and then deletes them, so
                                    // the finally block skips them.
                                    dismissDialog = true;
                                    f_2 spinner = f_2.i(menuListener.popup.documentRenderer.adapter.context, f_2.d_2.SPIN_INDETERMINATE);
                                    spinner.r();
                                    final f_2 finalSpinner = spinner;
                                    // The map step runs on a new thread through
                                    // observeOn(Schedulers.newThread()). DismissProgressConsumer
                                    // then runs on the main thread through the last observeOn.
                                    Observable.just(1).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                                            .map(new DeleteTempFilesFunction(this, arguments, unnecessaryThumbnails))
                                            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DismissProgressConsumer(this, finalSpinner));
                                }
                            } else {
                                CreateGalteBexAdapter.LOG.error("cannot get the pdf file PDF_CHANGED");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is logged. If it came before the refresh path set the flag,
                    // the finally block still deletes the temp files collected so far.
                    CreateGalteBexAdapter.LOG.error(e.getMessage());
                } finally {
                    if(!dismissDialog) {
                        try {
                            for (File i : unnecessaryThumbnails) {
                                try {
                                    if(i.exists()) {
                                        Log.d(CreateGalteBexAdapter.TAG, String.format("delete temp file: %s", i.getAbsoluteFile()));
                                        i.delete();
                                    }
                                } catch (Exception ex) {
                                    CreateGalteBexAdapter.LOG.error(ex.getMessage());
                                }
                            }
                        } catch (Exception ex) {
                            CreateGalteBexAdapter.LOG.error(ex.getMessage());
                        }
                    }
                }
            }
        }

    }

    ScanResultHandler(AttachmentMenuItemListener listener) {
        this.menuListener = listener;
    }

    /**
     * Builds an editor intent only for a PDF attachment whose stored file exists and whose name is a
     * PDF file name; otherwise it returns null.
     */
    @Override
    public Intent getIntent() {
        File file = AttachmentUtils.getAttachmentFile(menuListener.popup.documentRenderer.adapter.context, menuListener.attachment);
        if(file.exists()) {
            if (AttachmentUtils.isPdfFile(menuListener.attachment.name)) {
                Intent intent = new Intent(menuListener.popup.documentRenderer.adapter.context, PdfActivity.class);

                // The page size name comes from FaxSettings loaded from the default shared
                // preferences and is mapped by PaperSizes.fromName. Its I() and y() values go in
                // as pageWidth and pageHeight.
                rb.k0_2 pageSize = PaperSizes.fromName(
                        FaxSettings.load(
                                PreferenceManager.getDefaultSharedPreferences(
                                        menuListener.popup.documentRenderer.adapter.context)).getPageSize());
                intent.putExtra("pageWidth", pageSize.I());
                intent.putExtra("pageHeight", pageSize.y());

                intent.putExtra("pdf", file.getAbsolutePath());
                intent.putExtra("isDetect", false);
                intent.putExtra("isExtStorage", true);
                // isBlackAndWhite carries the attachment's deleted flag, which MarkChangedCallback
                // sets after a CHANGED edit.
                intent.putExtra("isBlackAndWhite", menuListener.attachment.deleted);
                ArrayList<String> attachments = AttachmentUtils.listAttachmentImages(
                        menuListener.popup.documentRenderer.adapter.context,
                        menuListener.popup.documentRenderer.adapter.jobData.id,
                        menuListener.attachment.id);
                // The images extra is left out when the lookup returns null or an empty list.
                if(attachments != null && attachments.size() > 0) {
                    intent.putStringArrayListExtra("images", attachments);
                }
                return intent;
            } else {
                CreateGalteBexAdapter.LOG.error("not pdf file !!!!");
            }
        } else {
            CreateGalteBexAdapter.LOG.error("attachment not exist!");
        }
        return null;
    }
}
