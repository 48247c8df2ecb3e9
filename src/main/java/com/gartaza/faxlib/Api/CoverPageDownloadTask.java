/*
 * Downloads a batch of files one at a time. For each NamedFile, its name is fetched as a URL and
 * the body is written over its file. doInBackground replaces the base flow: it calls downloadPage
 * for each page and reports progress by page count instead of bytes, returning true only when
 * every page downloaded. A non-success HTTP status counts as one failed page and the loop goes on,
 * but any thrown exception, including a cancel during a download, ends the batch with an error
 * result.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;

import app.fax.UpgradeManager;

import app.fax2.ResourceIds;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class CoverPageDownloadTask extends ApiAsyncTask<NamedFile, Boolean> {
    /**
     * Instantiates a new cover page download task.
     *
     * @param context  the context
     * @param listener the listener
     */
    public CoverPageDownloadTask(Context context, TaskListener listener) {
        super(context, listener);
    }

    @Override
    ApiResult<Boolean> parseResponse(String json) {
        return new ApiResult<Boolean>(true);
    }

    @Override
    protected ApiResult<Boolean> doInBackground(NamedFile... pages) {
        try {
            // Counts successful pages and compares them with the batch size at the end, so an
            // empty batch yields true.
            int coverPageCount = 0;
            for (int i = 0; i < pages.length; i++ ) {
                LOG.debug(String.format("downloading cover page : %d %s, %s", i, pages[i].name, pages[i].file));
                boolean downloaded = downloadPage(pages[i]);
                LOG.debug(String.format("download cover page : %d - %b", i, downloaded));
                if (downloaded) {
                    coverPageCount++;
                }
                // Progress is computed before page i is counted, so four pages report 0, 25, 50
                // and 75.
                publishProgress((int)(( (float)i / pages.length)*100));
                // A cancel between pages stops the loop, and the count then falls short of the
                // batch size unless the last page was already done.
                if (isCancelled()) {
                    break;
                }
            }
            if (coverPageCount == pages.length) {
                return new ApiResult<>(true);
            } else {
                return new ApiResult<>(false);
            }
        } catch (SocketTimeoutException e) {
            // Timeouts and refused connections become plain Exceptions that carry only the
            // localized message.
            LOG.error(e.getMessage());
            return new ApiResult<>(new Exception(
                    UpgradeManager.getInstance().getString(ResourceIds.connectionTimeoutError)
            ));
        } catch (ConnectException e){
            LOG.error(e.getMessage());
            return new ApiResult<>(new Exception(
                    UpgradeManager.getInstance().getString(ResourceIds.connectionFailedError)
            ));
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error(e.getMessage());
            return new ApiResult<>(e);
        }
    }

    /**
     * Downloads a single cover page into its file.
     */
    boolean downloadPage(NamedFile page) throws Exception {
        try {
            File file = page.file;
            final Request request = buildRequest(buildHeaders(),page);
            OkHttpClient client = ApiClient.getExisting().getHttpClient();
            Call call = client.newCall(request);
            Response httpResponse = call.execute();
            // A failed status closes the body and returns false without opening the file.
            if (!httpResponse.isSuccessful()) {
                LOG.error(String.format("cover page request failed : %d", httpResponse.code()));
                httpResponse.body().close();
                return false;
            }
            httpResponse.body().contentLength();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = httpResponse.body().byteStream();
                byte [] buffer = new byte[4096];
                int readCount;
                httpResponse.body().contentLength();
                // append is false, so an existing file is overwritten from the start.
                out = new FileOutputStream(file, false);
                do {
                    readCount = in.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    out.write(buffer, 0, readCount);
                    // A cancel during the copy aborts with an exception and keeps whatever bytes
                    // were already written.
                    if (isCancelled()) {
                        throw new Exception("Have been cancel");
                    }
                } while (true);
            } catch (IOException e) {
                LOG.error(e.getMessage());
                throw e;
            } finally {
                // Both streams are closed on every exit path, including cancel and I/O errors.
                if (in != null) in.close();
                if (out != null) out.close();
            }

            return true;
        } catch (SocketTimeoutException e) {
            LOG.error(e.getMessage());
            throw e;
        } catch (ConnectException e){
            LOG.error(e.getMessage());
            throw e;
        } catch (Exception e) {
            LOG.error(e.getMessage());
            throw e;
        }
    }

    @Override
    Request buildRequest(Request.Builder headers, NamedFile... args) {
        // Only the first file is used, and its name is the URL; the headers builder passed in is
        // not applied to the request.
        NamedFile page = args[0];

        return new Request.Builder()
                .url(page.name)
                .build();
    }
}
