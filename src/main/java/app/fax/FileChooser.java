/*
 * Starts a system content picker and turns the URIs the user picks into local Files.
 * startFileChooser launches an ACTION_GET_CONTENT chooser and sets awaitingResult, which blocks
 * further launches until handleActivityResult sees the matching request code. That method collects
 * the URIs from the ClipData or the intent data and hands them, with the caller's callback and a
 * progress HUD, to a FileListTask. The static helpers map a URI to a File. getFileFromUri tries a
 * direct file-system path for each known document provider. When no readable path is found, it
 * falls back to copyUriToCache, which streams the content into a new UUID-named folder under the
 * import directory in the cache.
 */
package app.fax;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import app.fax2.FileListTask;
import app.fax2.ResourceIds;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.ProgressHud;
import androidx.core.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class FileChooser {
	public enum FileType {
		IMAGE, PDF, ALL_FILES, CSV
	}

	static final Logger logger = LoggerFactory.getLogger("MagicFileChooser");
	/**
	 * Request code passed to startActivityForResult; handleActivityResult ignores results that
	 * carry any other code.
	 */
	int requestCode;
	private Activity activity;
	// set while the chooser activity is open and its result has not arrived yet
	private boolean awaitingResult = false;
	static String TAG = FileChooser.class.getSimpleName();

	public FileChooser(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	Callback<List<File>> callback = null;

	/**
	 * Creates a new UUID-named folder under getImportDirectory and writes the stream into fileName
	 * inside it. A fresh UUID per call keeps two imports with the same name apart, and mkdirs also
	 * creates the import directory on first use. Returns null if the folder cannot be made, the
	 * name is rejected or any read or write fails.
	 */
	public static File copyStreamToCache(Context context, InputStream stream, String fileName) {
		String fileId = UUID.randomUUID().toString();
		FileOutputStream out = null;
		File file = new File(getImportDirectory(context), fileId);
		boolean success = file.mkdirs();
		if (!success) {
			logger.error("Cannot create uuid folder " + file.getAbsolutePath());
			return null;
		}
		File folder = file;
		file = new File(file, fileName);
		try {
			// Rejects names that resolve outside the new folder. For example, "../x" canonicalises
			// to import_files/x, which lacks the "import_files/<uuid>/" prefix. The trailing
			// separator stops a sibling folder whose name begins with the UUID from passing.
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
				logger.error("Invalid file name " + fileName);
				return null;
			}
			out = new FileOutputStream(file);
			// Copies in 1 KB chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return file;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {

			// The caller's stream is closed here too, whatever the outcome, so callers must not
			// read from it afterwards. Every failure path falls through to return null.
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Returns the absolute File for path. It returns null for a null path or on an exception. With
	 * onlyReadable, it first tries to make the file readable and returns null if it still can't be
	 * read; callers take that null as the cue to copy the content instead. Without onlyReadable,
	 * the file need not exist.
	 */
	public static File getFileIfReadable(String path, boolean onlyReadable) {
		File file = null;
		if (path != null) {
			try {
				file = new File(path);
				if (onlyReadable) {
					file.setReadable(true);
					if (file.canRead() == false)
						return null;
				}
				return file.getAbsoluteFile();
			} catch (Exception ex) {
				logger.error(ex.getMessage());
			}
		}
		return null;
	}

	/**
	 * Returns the suffix from the last dot, with the dot included: "scan.v2.pdf" gives ".pdf", a
	 * name with no dot gives "" and null gives null.
	 */
	public static String getFileExtension(String name) {
		if (name == null)
			return null;
		int index = name.lastIndexOf(".");
		if (index >= 0) {
			return name.substring(index);
		}
		return "";
	}

	/**
	 * Document URIs are dispatched by provider authority, and other URIs by scheme. Each branch
	 * prefers a direct path to the file and copies the content into the cache when that path is
	 * missing or unreadable. Returns null when every attempt fails or the scheme is neither
	 * content nor file.
	 */
	@SuppressLint("NewApi")
	public static File getFileFromUri(Context context, Uri uri, boolean onlyReadable) {

		Logger logger1 = logger;
		if (uri == null) {
			logger1.error(String.format("uri is null"));
			return null;
		}
		// Used only in the media branch to skip the DATA-path lookup from API 29.
		int api = Build.VERSION.SDK_INT;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			logger1.debug("isDocumentUri");

			String authority = uri.getAuthority();
			String id;
			// External-storage document ids have the form "volume:relative/path". For example,
			// "primary:Download/a.pdf" maps to <external storage dir>/Download/a.pdf.
			if ("com.android.externalstorage.documents".equals(authority)) {

				logger1.debug("externalstorage");
				id = DocumentsContract.getDocumentId(uri);
				String[] split = id.split(":");
				String type = split[0];
				if ("primary".equals(type)) {
					logger1.debug("externalstorage primary");
					try {
						String fullPath = Environment.getExternalStorageDirectory() + "/" + split[1];
						File file = getFileIfReadable(fullPath, onlyReadable);
						return file != null ? file : copyUriToCache(context, uri);
					} catch (Exception e) {
						logger1.error(String.format("get externalstorage path file error : %s ", context.getExternalFilesDir(null) + "/" + split[1]));
						// Unlike the other branches, this one rethrows after logging, so a failure
						// here reaches the caller.
						throw e;
					}
				} else {
					logger1.debug("externalstorage others type : " + type);
					String storageDefinition;
					logger1.debug("method 1");
					// For non-primary volumes, the root comes from environment variables:
					// EXTERNAL_STORAGE when primary storage is removable, otherwise
					// SECONDARY_STORAGE, then EXTERNAL_SDCARD_STORAGE.
					if (Environment.isExternalStorageRemovable()) {
						storageDefinition = System.getenv("EXTERNAL_STORAGE");
					} else {
						storageDefinition = System.getenv("SECONDARY_STORAGE");
						if (storageDefinition == null || storageDefinition.length() == 0) {
							logger1.debug("SECONDARY_STORAGE is null try EXTERNAL_SDCARD_STORAGE");
							storageDefinition = System.getenv("EXTERNAL_SDCARD_STORAGE");
						}
					}
					logger1.debug(storageDefinition);
					if (storageDefinition != null && storageDefinition.length() > 0) {
						String path =
								storageDefinition + "/" + split[1];
						logger1.debug("path: " + path);
						File file =
								getFileIfReadable(path, onlyReadable);
						if (file != null) {
							return file;
						}
					}
					logger1.debug("method 1 failed");

					logger1.debug("method 2");
					// The second attempt copies the content itself, which needs no path.
					File file = copyUriToCache(context, uri);
					if (file != null) {
						logger1.debug("simpleOpenUriAsFile ok");
						return file;
					}
					logger1.debug("method 2 failed");

					logger1.debug("method 3");
					String path;
					// The third attempt guesses a card mount point; /storage/sdcard1 wins over
					// /storage/extSdCard when both exist.
					path = !new File("/storage/extSdCard/").exists() ? null : "/storage/extSdCard";
					path = new File("/storage/sdcard1/").exists() ? "/storage/sdcard1" : path;
					path = path + "/" + split[1];

					logger1.debug("path: " + path);
					file = getFileIfReadable(path, onlyReadable);
					if (file != null) {
						logger1.debug("sd card method ok");
						return file;
					}
					// All three attempts failed, so control reaches the final return null.
					logger1.debug("method 3 failed");
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				// Download ids come as "raw:<absolute path>", as "msf:<number>" or as a plain
				// number, and each form gets its own branch below.
				logger1.debug("downloads");
				id = DocumentsContract.getDocumentId(uri);
				logger1.info("docId : {}", id);
				// A raw id holds the file path itself after the prefix; if that path is
				// unreadable, the content is copied instead.
				if (id.startsWith("raw:")) {
					id = id.replaceFirst("raw:", "");
					logger1.info("rawPath : {}", id);
					File file = getFileIfReadable(id, onlyReadable);
					if (file == null) {
						logger1.info("access rawPath : {} failed. file is null", id);

						file = copyUriToCache(context, uri);
						if (file == null)
							logger1.info("access rawPath rawSimpleOpenUriAsFile : {} failed. file is null", uri.toString());
					}
					return file;
				}
				// An msf id has no public-downloads row to query, so the content is copied
				// straight away.
				if (id.startsWith("msf:")) {
					logger1.debug("msf : android 10: open uri as file");
					File file = copyUriToCache(context, uri);
					return file;
				}
				// A plain numeric id is appended to the public downloads URI, and its DATA column
				// is read. Any other non-numeric id makes Long.parseLong throw
				// NumberFormatException, which propagates to the caller.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
				String downloadPath = getDataPath(context, contentUri);
				if (downloadPath == null) {
					logger1.error(String.format("downloadUri: %s return null", contentUri));
					logger1.debug("try simple open uri as file");
					return copyUriToCache(context, uri);
				} else
					return getFileIfReadable(downloadPath, onlyReadable);
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media ids have the form "type:number", and the type selects the MediaStore
				// collection.
				logger1.debug("media");
				id = DocumentsContract.getDocumentId(uri);
				String[] split = id.split(":");
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if ("document".equals(type)) {
					String scheme = uri.getScheme();
					if ("content".equals(scheme)) {
						logger1.debug("content uri");
						return copyUriToCache(context, uri);
					} else if ("file".equals(scheme)) {
						return getFileIfReadable(uri.getPath(), onlyReadable);
					} else
						logger1.trace("unknown scheme: {}", scheme);
				}
				// The number becomes the row id in the chosen collection; for example, "image:42"
				// gives the external images URI with /42 appended.
				contentUri = ContentUris.withAppendedId(contentUri, Long.parseLong(split[1]));

				// From API 29, the row's content is copied into the cache instead of reading its
				// DATA path.
				if (api >= 29) {
					File file = copyUriToCache(context, contentUri);
					return file;
				}
				String mediaPath = getDataPath(context, contentUri);
				File file = getFileIfReadable(mediaPath, onlyReadable);
				return file;
			} else {
				// Any other provider is always copied, with no path lookup.
				return copyUriToCache(context, uri);
			}
		} else {
			String scheme = uri.getScheme();
			if ("content".equals(scheme)) {
				logger1.debug("content uri");
				return copyUriToCache(context, uri);
			} else if ("file".equals(scheme)) {
				return getFileIfReadable(uri.getPath(), onlyReadable);
			}
			logger1.trace("unknown scheme: {}", scheme);
		}
		return null;

	}

	/**
	 * For content URIs, reads DISPLAY_NAME from the first row the resolver returns. When there is
	 * no such name, or the scheme differs, it uses the last path segment, so "/files/scan.pdf"
	 * gives "scan.pdf". This name becomes the file name in copyStreamToCache.
	 */
	public static String getDisplayName(Context context, Uri uri) {
		String result = null, scheme = uri.getScheme();
		if (scheme.equals("content")) {
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if (index >= 0)
						result = cursor.getString(index);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (result == null) {
			result = uri.getPath();
			int cut = result.lastIndexOf('/');
			if (cut != -1) {
				result = result.substring(cut + 1);

			}
		}
		return result;
	}

	/**
	 * Every copy made by copyStreamToCache lives in a UUID subfolder of this cache directory.
	 */
	public static File getImportDirectory(Context context) {
		return new File(context.getCacheDir(), "import_files");
	}

	/**
	 * Reads the MediaColumns.DATA path from the first row. Returns null when there is no cursor,
	 * no row or an exception, which is logged. The cursor is closed in every case.
	 */
	public static String getDataPath(Context context, Uri uri) {
		String filePath = null;
		String[] filePathColumn = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			cursor = context
					.getContentResolver()
					.query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
					filePath = cursor.getString(columnIndex);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filePath;
	}

	/**
	 * Opens the content, names it by its display name and copies it through copyStreamToCache. The
	 * logged MIME type and extension are diagnostic only. Any failure is logged and gives null.
	 */
	static File copyUriToCache(Context context, Uri uri) {
		InputStream stream = null;
		try {
			stream = context.getContentResolver().openInputStream(uri);
			String fileName = getDisplayName(context, uri);
			logger.debug("filename: " + fileName);
			logger.debug("type: " + context.getContentResolver().getType(uri));
			logger.debug("extension: " + getFileExtension(fileName));

			return copyStreamToCache(context, stream, fileName);
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only for this request code with RESULT_OK and at least one URI. A matching code
	 * always clears awaitingResult, even on cancel, so a new chooser can be opened. Multi-select
	 * results arrive in ClipData; data.getData() is the fallback when ClipData is null or empty.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data, FileType fileType, Callback<List<Pair<File, String>>> callback) {
		if (this.requestCode == requestCode) {
			awaitingResult = false;

			if (resultCode == Activity.RESULT_OK) {
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					int count = clipData.getItemCount();
					logger.info("clipData count: {}", count);
					if (count > 0) {
						List<Uri> fileUris = new ArrayList<>();
						for (int i = 0; i < count; i++) {
							Uri uri = clipData.getItemAt(i).getUri();
							fileUris.add(uri);
						}

						// getInstance returns null until UpgradeManager.getOrCreateInstance has
						// run, so the singleton must exist before a result arrives.
						ProgressHud progressHud = new ProgressHud(activity, UpgradeManager.getInstance().getString(ResourceIds.progressMessage));
						FileListTask task = new FileListTask(activity, progressHud, fileType);
						// The callback goes to the task; this method never invokes it itself.
						task.setCallback(callback);
						task.execute(fileUris);
						return true;
					}
				}
				Uri uri = data.getData();
				if (uri != null) {
					logger.info("single uri: {}", uri.toString());

					ProgressHud progressHud = new ProgressHud(activity, UpgradeManager.getInstance().getString(ResourceIds.progressMessage));
					FileListTask task = new FileListTask(activity, progressHud, fileType);
					task.setCallback(callback);
					List<Uri> fileUris = new ArrayList<>();
					fileUris.add(uri);
					task.execute(fileUris);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same as startFileChooser with isPickPicture false.
	 */
	public boolean openFileChooser(String mime, String title, boolean multiSelect) {
		return startFileChooser(mime, title, multiSelect, false);
	}

	/**
	 * Returns false without launching for a null MIME type, or while an earlier chooser still
	 * awaits its result. Otherwise it marks awaitingResult and opens a GET_CONTENT chooser limited
	 * to openable content of the given MIME type, passing the multi-select flag as
	 * EXTRA_ALLOW_MULTIPLE.
	 */
	public boolean startFileChooser(String mime, String title, boolean multiSelect, boolean isPickPicture) {
		if (mime == null || awaitingResult) {
			return false;
		} else {
			activity.getPackageManager();
			awaitingResult = true;
		}
		Intent intent2;

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType(mime);
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		intent2 = Intent.createChooser(intent, title);
		try {
			activity.startActivityForResult(intent2, requestCode);
			return true;

		} catch (ActivityNotFoundException e) {
			// No compatible file manager was found.
			Toast.makeText(activity, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
			logger.error(e.getMessage());
			// The flag is cleared so that a later call can try again.
			awaitingResult = false;
			return false;
		}

	}
}
