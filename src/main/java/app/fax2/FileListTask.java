/*
 * Runs in the background to turn a list of content URIs into local files, each paired with a
 * display name, filtered by the requested file type. onPreExecute takes a partial wake lock and
 * starts the progress listener. doInBackground walks the URIs and reports percentage progress, and
 * onPostExecute dismisses the listener, hands the result to the callback and releases the wake
 * lock. Errors come back inside the ApiResult instead of being thrown. The callback is written and
 * read under the task's own lock.
 */
package app.fax2;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.TaskListener;

import app.fax.AttachmentUtils;
import app.fax.FileChooser;
import app.fax.MimeTypeUtils;
import androidx.core.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListTask extends AsyncTask<List<Uri>, Integer, ApiResult<List<Pair<File, String>>>> {
	static final Logger LOG = LoggerFactory.getLogger("GetFileListFromUriListTask");
	protected Context context;
	protected Callback<List<Pair<File, String>>> callback;
	/**
	 * Acquired in onPreExecute and released in onPostExecute, keeping the CPU awake while files
	 * are copied.
	 */
	private PowerManager.WakeLock wakeLock;
	FileChooser.FileType fileType;
	TaskListener progressDialog;

	public FileListTask(Context context, TaskListener progressDialog, FileChooser.FileType fileType) {
		this.context = context;
		this.fileType = fileType;
		this.progressDialog = progressDialog;
		progressDialog.onFinish();
	}

	@Override
	protected ApiResult<List<Pair<File, String>>> doInBackground(List<Uri>... lists) {
		try {
			// Only the first list passed to execute is used; calling execute with no list yields
			// an error result.
			if(lists.length == 0) {
				return new ApiResult<>(new Exception("not parameter"));
			}
			List<Pair<File, String>> fileList = new ArrayList<>();
			List<Uri> uriList = lists[0];
			LOG.info("uri count : {}", uriList.size());
			for(int uriIndex = 0;uriIndex < uriList.size(); uriIndex++) {
				// Progress is the share of URIs begun so far: with 4 URIs the updates are 0, 25,
				// 50, 75, then 100 after the loop.
				publishProgress(uriIndex * 100 / uriList.size());
				Uri uri = uriList.get(uriIndex);
				LOG.debug(uri.toString());
				String contentType = MimeTypeUtils.getMimeType(this.context, uri);
				String selectedFileName = FileChooser.getDisplayName(this.context, uri);
				String fileExtension = FileChooser.getFileExtension(selectedFileName);
				LOG.debug("mine type: " + contentType);
				LOG.info("filename: {}", selectedFileName);
				LOG.info("extesnion: {}", fileExtension);

				// If the MIME type cannot be determined, the type filter is skipped and the URI
				// goes straight to conversion.
				if (contentType != null) {

					LOG.info("uri type: {}", contentType);
					switch (this.fileType) {
					case IMAGE:
						if (!AttachmentUtils.isImageMime(contentType)) {
							LOG.debug("not image type");
							// continue applies to the for loop, so this URI is dropped entirely,
							// not just the switch exited.
							continue;

						}
						break;
					case PDF:
						if (!AttachmentUtils.isPdfByMimeOrExtension(contentType, fileExtension)) {
							LOG.debug("not pdf type");
							continue;
						}
						// A PDF without a pdf ending gets one appended, so report becomes
						// report.pdf; a name ending in pdf in any case is kept.
						if (!selectedFileName.toLowerCase().endsWith("pdf")) {
							selectedFileName += ".pdf";
							LOG.debug("new filename: " + selectedFileName);
						}
						break;
					default:
						break;
					}
				}
				// Files that do not exist after conversion are logged and left out, so the result
				// can hold fewer entries than the input.
				File file = FileChooser.getFileFromUri(this.context, uri, true);
				LOG.info("file path: {}",file.getAbsolutePath());
				if (file.exists()) {
					LOG.info("add file: {}", file.getAbsolutePath());
					fileList.add(new Pair<>(file, selectedFileName));
				} else {
					LOG.error("cannot get file from uri : " + uri.toString());
					LOG.trace("file url: {}",file.getAbsolutePath());
				}
			}
			publishProgress((100));
			return new ApiResult<>(fileList);
		} catch (Exception ex) {
			LOG.error(ex.getMessage());
			return new ApiResult<>(ex);
		}

	}

	@Override
	protected void onPostExecute(ApiResult<List<Pair<File, String>>> result) {
		this.progressDialog.dismiss();
		// Uses the same lock as setCallback, so a callback set from another thread is seen here.
		synchronized (this) {
			Log.d("abc", "onPostExecute start");
			Log.d("abc", String.format("isuithread: %b", Thread.currentThread() == Looper.getMainLooper().getThread()));
			if (this.callback != null) {
				this.callback.onResult(result);
				Log.d("abc", "after this.delegate.onResult");
			}

		}
		this.wakeLock.release();
		Log.d("abc", "onPostExecute end");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Only the first value is forwarded, with 100 as the maximum.
		progressDialog.onProgress(values[0], 100);
	}

	public void setCallback(Callback<List<Pair<File, String>>> callback) {
		synchronized (this) {
			this.callback = callback;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		wakeLock.acquire();
		progressDialog.onStart();
	}
}
