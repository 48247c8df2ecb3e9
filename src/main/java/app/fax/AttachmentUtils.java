/*
 * Manages the files behind a job's attachments in the app's private storage: copies of imported
 * documents named by attachment id, per-attachment folders of numbered JPEG page images, PNG
 * thumbnails and a per-job cover page. Imports go through storeAndDigest, which copies the source
 * and records its byte count and MD5 tag. For PDFs, PdfEngine then supplies the page count and can
 * strip a password before the attachment is appended to the job's list. Thumbnail and cover sizes
 * come from a quarter of the screen size. The name checks choose between PDF, image and CSV
 * handling from a MIME type and an extension.
 */
package app.fax;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.text.InputType;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import androidx.core.content.FileProvider;

import app.fax2.ResourceIds;
import app.fax3.GalteBex;
import app.fax3.RecipientBase;
import fileio.FileCopier;
import com.belmeza.scannerlib.FileUtils;
import pdf.PdfEngine;
import app.viewer.PdfPageInfo;
import app.viewer.PdfResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AttachmentUtils {
    static final String logTag = "a";
    static final Logger logger = LoggerFactory.getLogger("AttachmentUtils");


    /**
     * Returns the paths of the page images 0.jpg, 1.jpg, and so on under
     * files/attachment_images/<job id>/<attachment id>, in index order, stopping at the first
     * missing index. With 0.jpg, 1.jpg and 3.jpg present, only the first two are returned. A
     * missing folder gives an empty list, and an exception gives whatever was collected so far,
     * never null.
     */
    public static ArrayList<String> listAttachmentImages(Context context, String galteBexId, String galteBexAttachmentId) {

        ArrayList<String> result = new ArrayList<>();

        try {
            String filesPath = context.getFilesDir().getAbsolutePath();
            String folderName = filesPath +  File.separator + "attachment_images" + File.separator + galteBexId + File.separator + galteBexAttachmentId;

            File attachmentFolder = new File(folderName);


            if (!attachmentFolder.exists()) {
                return result;
            }

            // replaceAttachmentImages writes the images numbered from 0 with no gaps, so the first
            // absent index marks the end.
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                String fileName = String.valueOf(i) + ".jpg";
                File file = new File(attachmentFolder, fileName);
                if (!file.exists()) {
                    break;
                }
                result.add(file.getPath());
            }

            return result;

        } catch (Exception ex) {


            Log.d("abc", ex.getMessage());
            return result;

        }

    }

    /**
     * Removes one attachment's image folder with its contents. Returns true whenever no exception
     * is thrown, even if deleteRecursively could not remove every file, and false only when an
     * exception escapes.
     */
    public static boolean deleteAttachmentFolder(Context context, String galteBexId, String galteBexAttachmentId) {

        ArrayList<String> result = new ArrayList<>();

        try {
            String filesPath = context.getFilesDir().getAbsolutePath();
            String folderName = filesPath +  File.separator + "attachment_images" + File.separator + galteBexId + File.separator + galteBexAttachmentId;

            File attachmentFolder = new File(folderName);


            if (attachmentFolder.exists()) {
               deleteRecursively(attachmentFolder);
            }

            return true;

        } catch (Exception ex) {


            Log.d("abc", ex.getMessage());
            return false;

        }

    }

    /**
     * Removes the whole attachment_images/<job id> tree, which covers every attachment image
     * folder of one job; the result follows the same rule as deleteAttachmentFolder.
     */
    public static boolean deleteFolder(Context context, String galteBexId) {

        ArrayList<String> result = new ArrayList<>();

        try {
            String filesPath = context.getFilesDir().getAbsolutePath();
            String folderName = filesPath +  File.separator + "attachment_images" + File.separator + galteBexId;

            File attachmentFolder = new File(folderName);


            if (attachmentFolder.exists()) {
                deleteRecursively(attachmentFolder);
            }

            return true;

        } catch (Exception ex) {


            Log.d("abc", ex.getMessage());
            return false;

        }

    }

    /**
     * Deletes the job's cover PNG if present; a failed delete is not reported.
     */
    public static void deleteCoverPage(Context context, GalteBex job) {
        File coverPageFile = getCoverPageFile(context, job);
        if (coverPageFile.exists()) {
            try {
                coverPageFile.delete();
            } catch (Exception ex) {
                // ignore error
            }
        }
    }


    /**
     * Makes the attachment's image folder hold exactly the given images. It creates the folder if
     * needed, deletes its current direct children, then copies imagePaths[i] to i.jpg, so the
     * order of the list becomes the page order that listAttachmentImages reads back. Returns false
     * on any exception; the images copied up to that point remain, and the old ones are already
     * gone.
     */
    public static boolean replaceAttachmentImages(Context context, String galteBexId, String galteBexAttachmentId, List<String> imagePaths) {

        try {
            String filesPath = context.getFilesDir().getAbsolutePath();
            String folderName = filesPath +  File.separator + "attachment_images" + File.separator + galteBexId + File.separator + galteBexAttachmentId;

            File attachmentFolder = new File(folderName);

            if (!attachmentFolder.exists()) {
                attachmentFolder.mkdirs();
            }

            // Clearing first matters when the new list is shorter: with 5 old pages and 3 new
            // ones, a leftover 3.jpg would otherwise be listed as a fourth page.
            for (File child : attachmentFolder.listFiles()) {
                child.delete();
            }

            for (int i = 0; i < imagePaths.size(); i++) {
                String fileName = String.valueOf(i) + ".jpg";
                File newFile = new File(attachmentFolder, fileName);
                String sourcePath = imagePaths.get(i);
                String destinationPath = newFile.getPath();
                FileUtils.copyFile(sourcePath, destinationPath);
            }

            return true;

        } catch (Exception ex) {


            Log.d("abc", ex.getMessage());
            return false;

        }

    }

    /**
     * Opens a stored attachment in another app. PDFs go straight to the PdfEngine viewer on the
     * internal copy. Other files are first copied under their display name into the external
     * cache, so the MIME type comes from that name's extension, and are then shared through the
     * FileProvider. If no app handles the type, an alert is shown instead.
     */
    public static void openAttachment(Activity activity, RecipientBase attachment, int requestCode) {

        File sourceFile = getAttachmentFile(activity, attachment);
        boolean isPdf = isPdfFile(attachment.name);
        if (isPdf) {

            Intent intent = PdfEngine.getInstance().createViewerIntent(activity, sourceFile.getAbsolutePath(), attachment.name);
            activity.startActivity(intent);
            return;
        }

        File cacheDir = activity.getExternalCacheDir();
        File destinationFile = new File(cacheDir, attachment.name);
        // The display name comes from the imported file and could contain path parts such as
        // "../"; the copy is refused unless it resolves inside the cache directory.
        if (!isWithinDirectory(cacheDir, destinationFile)) {
            Log.d("abc", "attachment name outside cache directory: " + attachment.name);
            return;
        }
        AttachmentUtils.copyFile(sourceFile, destinationFile);

        String path = destinationFile.getAbsolutePath();
        String mimeType = MimeTypes.getMimeType(path);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file URI given to another app throws from Android 7 on, so the copy goes out through
        // the app's FileProvider with a read grant.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", destinationFile), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // resolveActivity returns null when no installed activity accepts this URI and MIME type,
        // a case in which starting the intent would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("No App found to handle the file!")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }


    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     * The separator is appended to the base so that a sibling such as /cache2/x does not pass for
     * /cache. For example, base /data/cache with name "../x" resolves to /data/x, which fails. A
     * null directory falls back to the current directory, and an IOException counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file) {
        try {
            String base = (directory != null ? directory : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Imports a file as a new attachment of the job. A fresh random id names the stored copy, and
     * storeAndDigest fills in count and tag. size becomes the PDF page count, 1 for an image, or
     * stays 0 for other files. Returns null if the copy cannot be made; otherwise the attachment
     * is appended to the job's attachment list and returned.
     */
    public static RecipientBase addAttachment(Context context, GalteBex galteBex, File sourcePath) {

        RecipientBase attachment = new RecipientBase();
        attachment.id = UUID.randomUUID().toString();
        attachment.setGalteBex(galteBex);
        attachment.name = sourcePath.getName();

        File dest = AttachmentUtils.storeAndDigest(context, sourcePath, attachment);
        if (dest == null) {
            return null;
        }

        final boolean isPdf = isPdfFile(sourcePath.getName());
        if (isPdf) {

            // A true result from probeFile is taken to mean the PDF needs a password.
            boolean isPasswordProtected = PdfEngine.getInstance().probeFile(dest.getAbsolutePath());

            if (isPasswordProtected) {

                logger.debug("isPasswordProtected pdf asking password");
                final File storedFile = dest;

                // show() does not block, so this method goes on and returns while the dialog is
                // open, and the page count below is read from the stored file as it is at that
                // moment. The confirm handler later replaces the stored file with an exported copy
                // when the entered password validates; otherwise it only closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                final EditText editText = new EditText(context);
                editText.setHint(ResourceIds.passwordHint);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                alertDialog.setView(editText);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle(UpgradeManager.getInstance().getFormattedString(ResourceIds.passwordDialogTitle, sourcePath.getName()));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(ResourceIds.confirmText),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String password = editText.getText().toString();
                                boolean passwordFine = PdfEngine.getInstance().validatePdf(storedFile.getAbsolutePath(), password);
                                if (passwordFine) {
                                    logger.debug("Tried to use password to open pdf successfully!");
                                    try {
                                        // The export goes to a temporary cache file first because
                                        // the stored file is the export's own source; the temp
                                        // file is deleted whether or not the export and copy
                                        // succeed.
                                        File tempFile = File.createTempFile(UUID.randomUUID().toString(), ".pdf", context.getCacheDir());
                                        try {
                                            PdfEngine.getInstance().exportPdf(storedFile.getAbsolutePath(), password, tempFile);
                                            AttachmentUtils.copyFile(tempFile, storedFile);
                                        } finally {
                                            tempFile.delete();
                                        }
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                dialog.dismiss();
                            }
                        });

                alertDialog.show();

            }

            // An empty password is passed here; a non-positive count leaves size at the 0 set by
            // storeAndDigest.
            int pdfPageCount = PdfEngine.getInstance().getPageCount(dest.getAbsolutePath(), "");


            if (pdfPageCount > 0) {
                attachment.size = pdfPageCount;
            }

        } else if (isImageFile(sourcePath.getName())) {
            attachment.size = 1L;
        }


        attachment.setGalteBex(galteBex);
        galteBex.getAttachments().add(attachment);


        return attachment;
    }

    /**
     * The stored copy lives directly in the files directory as <id>.<extension of the display
     * name>, so id and name must be set before this is called; addAttachment assigns both before
     * storing.
     */
    public static File getAttachmentFile(Context context, RecipientBase attachment) {
        File attachmentFile = new File(context.getFilesDir(), getAttachmentFileName(attachment));
        return attachmentFile;
    }

    /**
     * With id "u1" and name "scan.PDF" this gives "u1.PDF". A name with no dot yields the whole
     * name as the extension, so "notes" gives "u1.notes".
     */
    public static String getAttachmentFileName(RecipientBase attachment) {
        String ext = getFileExtension(attachment.name);
        return attachment.id + "." + ext;
    }

    /**
     * Thumbnails sit beside the stored copies as <id>.png and are written by saveThumbnailFile.
     */
    public static File getThumbnailFile(Context context, RecipientBase attachment) {
        File thumbnailFile = new File(context.getFilesDir(), getThumbnailFileName(attachment));
        return thumbnailFile;
    }

    public static String getThumbnailFileName(RecipientBase attachment) {
        return attachment.id + ".png";
    }

    /**
     * Re-imports a changed source into an existing attachment. Because the id is kept, its stored
     * copy is overwritten, and count, tag and size are recomputed. The result of storeAndDigest is
     * ignored, and the page count is read from the source file rather than from the stored copy.
     */
    public static void refreshAttachment(Context context, RecipientBase attachment, File sourcePath) {
        storeAndDigest(context, sourcePath, attachment);

        final boolean isPdf = isPdfFile(sourcePath.getName());
        if (isPdf) {

            int pdfPageCount = PdfEngine.getInstance().getPageCount(sourcePath.getAbsolutePath(), "");

            if (pdfPageCount > 0) {
                attachment.size = pdfPageCount;
            }

        } else if (isImageFile(sourcePath.getName())) {
            attachment.size = 1L;
        }
    }

    /**
     * Copies source over dst in 1 KB chunks, creating or truncating dst. Returns false if opening,
     * reading or writing throws; errors while closing are only printed, so true can still be
     * returned in that case.
     */
    public static boolean copyFile(File source, File dst) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Copies the source to the attachment's stored file while feeding every chunk to an MD5 digest
     * in the same pass, so the source is read only once. On success, tag holds the hex digest,
     * count the number of bytes read, and size is reset to 0 for the caller to set; the stored
     * file is returned. Any exception, including a missing source, gives null before any
     * attachment field is set.
     */
    private static File storeAndDigest(Context context, File sourcePath, RecipientBase attachment) {
        File attachmentFile = getAttachmentFile(context, attachment);

        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(attachmentFile);

            long nRead = 0L;
            byte[] buf = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                md.update(buf, 0, len);
                nRead += len;
            }

            long nWritten = out.getChannel().size();

            byte[] myHash = md.digest();
            String hash = HexUtils.toHex(myHash);
            attachment.count = nWritten;
            attachment.tag = hash;
            attachment.count = nRead;
            attachment.size = 0;

        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return attachmentFile;
    }

    /**
     * Outcome codes returned alongside the error by addPdfAttachment.
     */
    public enum ImportResult {
        OK,
        INVALID_PASSWORD,
        INVALID_PDF,
        PDF_PROCESS_ERROR,
        INVALID_PDF_SIZE,
    }

    /**
     * Imports a PDF and leaves it unlocked. It checks that the display name is a PDF, stores and
     * digests the copy, then validates the password (empty for an unprotected file). For a
     * non-empty accepted password, it overwrites the stored copy with an exported version. The
     * first page is then read, giving the page count for size and a bitmap for the thumbnail. Each
     * failing step returns its error with an ImportResult code and does not add the attachment to
     * the job.
     */
    public static ApiResult<RecipientBase, ImportResult> addPdfAttachment(Activity activity, GalteBex galteBex, File picturePath, String displayedFileName, String password) {
        logger.debug("adding attachment...");


        if (!isPdfFile(displayedFileName)) {
            return new ApiResult<>(new Exception("Invalid PDF file!"), ImportResult.INVALID_PDF);
        }

        final RecipientBase attachment = new RecipientBase();
        attachment.id = UUID.randomUUID().toString();
        attachment.setGalteBex(galteBex);
        attachment.name = displayedFileName;
        logger.debug("attachment name: " + attachment.name);

        final File faxFile = AttachmentUtils.storeAndDigest(activity, picturePath, attachment);
        if (faxFile == null) {
            return new ApiResult<>(new Exception("Cannot store the PDF file!"), ImportResult.PDF_PROCESS_ERROR);
        }
        logger.debug("attachment doc path: " + faxFile.getAbsolutePath());


        logger.debug("valid pdf file");
        Log.d("abc", "valid pdf file");

        String filePath = faxFile.getAbsolutePath();

        boolean passwordFine = PdfEngine.getInstance().validatePdf(filePath, password);
        if (passwordFine) {

            // Only a non-empty password needs removing; getFirstPageInfo below passes an empty
            // password, so by then the stored copy must be unlocked or never locked.
            if (!password.isEmpty()) {
                try {
                    File cacheDir = activity.getCacheDir();
                    UUID uuid = UUID.randomUUID();
                    File tempFile = File.createTempFile(uuid.toString(), ".pdf", cacheDir);
                    try {
                        PdfEngine.getInstance().exportPdf(filePath, password, tempFile);
                        FileCopier.copyFile(tempFile, faxFile);
                    } finally {
                        tempFile.delete();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return new ApiResult<>(new Exception("Cannot remove PDF password!"), ImportResult.PDF_PROCESS_ERROR);
                }
            }


        } else {
            return new ApiResult<>(new Exception("Invalid PDF password"), ImportResult.INVALID_PASSWORD);
        }


        PdfResult<PdfPageInfo> result = PdfEngine.getInstance().getFirstPageInfo(filePath, "");

        if (result.isSuccess()) {

            int pdfPageCount = result.getPageInfo().getPageCount();
            logger.debug("attachment page count: " + String.valueOf(pdfPageCount));
            // Zero pages counts as a processing error even when the page info was read.
            if (pdfPageCount > 0) {
                attachment.size = pdfPageCount;

                PdfPageInfo pageInfo = result.getPageInfo();
                Bitmap bitmap = pageInfo.getBitmap();
                if (bitmap != null) {
                    createThumbnail(activity, attachment, bitmap);
                }

            } else {
                return new ApiResult<>(new Exception("PDF_PROCESS_ERROR"), ImportResult.PDF_PROCESS_ERROR);
            }

        } else {
            return new ApiResult<>(new Exception("cannot process the PDF"), ImportResult.PDF_PROCESS_ERROR);
        }

        attachment.setGalteBex(galteBex);
        galteBex.getAttachments().add(attachment);

        logger.debug("add the attachment");
        return new ApiResult<>(attachment);
    }


    /**
     * Deletes depth first, children before their directory, since a non-empty directory cannot be
     * deleted. Stops and returns false at the first child that fails; for a missing path,
     * file.delete returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (String child : file.list()) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }


    /**
     * A job's cover page is stored as <job id>_coverpage.png in the files directory.
     */
    public static String getCoverPageFileName(GalteBex galteBex) {
        return galteBex.id + "_" + "coverpage.png";
    }

    public static File getCoverPageFile(Context context, GalteBex galteBex) {
        File attachmentFile = new File(context.getFilesDir(), getCoverPageFileName(galteBex));
        return attachmentFile;
    }

    /**
     * Sizes the thumbnail box at a quarter of the screen: a 1080x1920 portrait screen gives
     * 270x480. In landscape, a 1920x1080 screen gives 480x270, which is swapped to 270x480, so the
     * box keeps a portrait shape in both orientations.
     */
    public static Bitmap createThumbnail(Activity activity, RecipientBase attachment, Bitmap bitmap) {
        Rect screenRect = getScreenRect(activity);
        int width = screenRect.width() / 4;
        int height = screenRect.height() / 4;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (width > height) {
                int temp = width;
                width = height;
                height = temp;
            }
        }
        return saveThumbnailFile(activity, attachment, width, height, bitmap);
    }

    /**
     * Writes the bitmap as PNG to the attachment's thumbnail file, overwriting it, and returns the
     * bitmap that was written. A bitmap larger than the box on either side is replaced by
     * ThumbnailUtils.extractThumbnail, which scales and centre-crops to exactly width by height. A
     * smaller one is saved at its own size. A null bitmap writes nothing and returns null.
     */
    public static Bitmap saveThumbnailFile(Context context, RecipientBase attachment, int width, int height, Bitmap bitmap) {


        File thumbFile = getThumbnailFile(context, attachment);

        Bitmap ThumbImage = bitmap;

        if (ThumbImage != null && (ThumbImage.getWidth() > width || ThumbImage.getHeight() > height)) {
            ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }

        if (ThumbImage != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(thumbFile.getAbsolutePath(), false);
                // PNG is lossless, so the quality argument of 100 has no effect.
                ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Log.e(logTag, ex.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }

        return ThumbImage;
    }


    /**
     * Builds the job's cover image from a picture file using a quarter-screen box. Unlike
     * createThumbnail, there is no orientation swap, so in landscape the box is wider than it is
     * tall.
     */
    public static Bitmap loadCoverPage(Activity activity, GalteBex galteBex, File coverPath) {
        Rect screenRect = getScreenRect(activity);
        int width = screenRect.width() / 4;
        int height = screenRect.height() / 4;
        return createCoverFromFile(activity, galteBex, width, height, coverPath.getAbsolutePath());
    }

    /**
     * Same scaling and PNG writing as saveThumbnailFile, but the target is the job's cover page
     * file.
     */
    public static Bitmap saveCoverPage(Context context, GalteBex galteBex, int width, int height, Bitmap bitmap) {


        File coverFile = getCoverPageFile(context, galteBex);

        Bitmap ThumbImage = bitmap;

        if (ThumbImage != null && (ThumbImage.getWidth() > width || ThumbImage.getHeight() > height)) {
            ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }

        if (ThumbImage != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(coverFile.getAbsolutePath(), false);
                ThumbImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Log.e(logTag, ex.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }

        return ThumbImage;
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, in which case
     * nothing is saved and null is returned.
     */
    public static Bitmap createCoverFromFile(Context context, GalteBex galteBex, int width, int height, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        return saveCoverPage(context, galteBex, width, height, bitmap);
    }

    /**
     * Returns the text after the last dot. A name without a dot is returned whole, because
     * lastIndexOf gives -1 and the start index becomes 0; a null name throws.
     */
    public static String getFileExtension(String displayname) {
        String ext = displayname.substring(displayname.lastIndexOf(".") + 1,
                displayname.length());
        return ext;
    }

    /**
     * getSize reports the size for the current rotation, so width and height swap when the device
     * turns, which createThumbnail relies on.
     */
    public static Rect getScreenRect(Activity activity) {

        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return new Rect(0, 0, point.x, point.y);
    }

    /**
     * Both the MIME type and the extension are derived from the display name, so isCsvMime can
     * fall back to the extension when the type is generic.
     */
    public static boolean isCsvFile(String displayedFileName) {

        String mimeType = MimeTypes.getMimeType(displayedFileName);

        String extension = FileChooser.getFileExtension(displayedFileName);

        return isCsvMime(mimeType, extension);
    }

    public static boolean isImageFile(String displayedFileName) {
        String mimeType = MimeTypes.getMimeType(displayedFileName);
        return isImageMime(mimeType);
    }

    /**
     * Matches the three CSV types case-insensitively. When the given type is
     * application/octet-stream and the extension carries its leading dot, the type is looked up
     * again through MimeTypeMap from the extension without the dot. That lookup may return null,
     * and a null type matches nothing and gives false.
     */
    public static boolean isCsvMime(String mimeType, String extension) {

        final String[] mimeTypes = new String[] {
                "text/csv",
                "text/comma-separated-values",
                "application/csv"
        };

        if ("application/octet-stream".equalsIgnoreCase(mimeType) && extension != null && extension.startsWith(".")) {
            extension = extension.substring(1);
            String mimeTypeTemp = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            logger.info("mimeTypeFromExtension: {}", mimeTypeTemp);
            mimeType = mimeTypeTemp;
        }

        for (int i = 0; i < mimeTypes.length; i++) {
            if (mimeTypes[i].equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;

    }

    /**
     * The prefix test is case-sensitive, so "IMAGE/png" does not count as an image here; null
     * gives false.
     */
    public static boolean isImageMime(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isPdfMime(String mimeType) {
        return mimeType != null && mimeType.equalsIgnoreCase("application/pdf");
    }

    /**
     * Accepts application/pdf directly. For the generic application/octet-stream, it asks
     * MimeTypeMap about the dotted extension, so ".pdf" is looked up as "pdf". Any other type, or
     * an extension without a leading dot, gives false.
     */
    public static boolean isPdfByMimeOrExtension(String mimeType, String extension) {
        if ("application/pdf".equalsIgnoreCase(mimeType)) {
            return true;
        } else if ("application/octet-stream".equalsIgnoreCase(mimeType) && extension != null && extension.startsWith(".")) {
            extension = extension.substring(1);
            String mimeTypeTemp = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            logger.info("mimeTypeFromExtension: {}", mimeTypeTemp);
            return "application/pdf".equalsIgnoreCase(mimeTypeTemp);
        } else {
            return false;
        }
    }

    /**
     * Decides from the name alone. A name with a dot after its first character is cut to its last
     * extension, so "my.scan.pdf" becomes ".pdf", before the MIME type and extension are derived
     * from it. A name with no dot, or whose only dot is its first character, is passed as it
     * stands; a null name throws.
     */
    public static boolean isPdfFile(String displayedFileName) {

        int index = displayedFileName.lastIndexOf(".");
        if (index > 0) {
            displayedFileName = displayedFileName.substring(index);
        }

        String mimeType = MimeTypes.getMimeType(displayedFileName);

        String extension = FileChooser.getFileExtension(displayedFileName);

        return isPdfByMimeOrExtension(mimeType, extension);

    }
}
