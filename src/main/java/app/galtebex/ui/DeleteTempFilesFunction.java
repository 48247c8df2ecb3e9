/*
 * Background step of the scan-edit chain started by ScanResultHandler. It first calls
 * replaceAttachmentImages for the edited attachment with the file names from the editor's reply,
 * then deletes the temporary files ScanResultHandler collected. Deletion errors are logged one
 * file at a time, so one failure does not stop the rest. The returned string only signals
 * completion to DismissProgressConsumer, which ignores it.
 */
package app.galtebex.ui;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.fax.AttachmentUtils;
import app.fax2.IntentArguments;

class DeleteTempFilesFunction implements io.reactivex.functions.Function<Integer, String> {
    final ScanResultHandler scanHandler;
    final IntentArguments arguments;
    final ArrayList tempFiles;

    DeleteTempFilesFunction(ScanResultHandler scanHandler, IntentArguments arguments, ArrayList tempFiles) {
        this.scanHandler = scanHandler;
        this.arguments = arguments;
        this.tempFiles = tempFiles;
    }

    @Override
    public String apply(Integer integer) {
        // Runs before any deletion; the job and attachment ids come from the menu listener behind
        // scanHandler.
        AttachmentUtils.replaceAttachmentImages(
                this.scanHandler.menuListener.popup.documentRenderer.adapter.context,
                this.scanHandler.menuListener.popup.documentRenderer.adapter.jobData.id,
                this.scanHandler.menuListener.attachment.id,
                this.arguments.getFileNames()
        );
        try {
            Iterator iterator = this.tempFiles.iterator();

            while(iterator.hasNext()) {
                // Each element is cast to File because the list is raw, and only files that exist
                // are deleted.
                File file = (File)iterator.next();

                try {
                    if(file.exists()) {
                        Log.d(CreateGalteBexAdapter.TAG, String.format("delete temp file: %s", new Object[]{file.getAbsoluteFile()}));
                        file.delete();
                    }
                } catch (Exception e) {
                    CreateGalteBexAdapter.LOG.error(e.getMessage());
                }
            }
        } catch (Exception e) {
            CreateGalteBexAdapter.LOG.error(e.getMessage());
        }

        return "aaa";
    }
}
