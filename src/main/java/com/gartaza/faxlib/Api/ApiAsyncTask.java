/*
 * Base class for background HTTP calls. onPreExecute takes a partial wake lock and starts the
 * listener. doInBackground combines the shared headers with the subclass's buildRequest, runs the
 * request on the shared OkHttp client, reads the body into memory while reporting percent
 * progress, and hands the UTF-8 text to parseResponse. Known network failures become ApiResult
 * errors with readable messages, and any other exception becomes an ApiResult error as it is.
 * onPostExecute dismisses the listener, passes the result to the callback under the same lock
 * setCallback uses, and releases the wake lock.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import com.gartaza.faxlib.FaxLibManager;
import com.google.gson.Gson;

import app.fax.ChainedException;
import app.fax.UpgradeManager;
import app.fax.VpnDetector;

import app.fax2.ResourceIds;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

public abstract class ApiAsyncTask<P, T> extends AsyncTask<P, Integer, ApiResult<T>> {
    /**
     * Media types available to subclasses for their request bodies.
     */
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_PDF = MediaType.parse("application/pdf");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    final static String TAG = ApiAsyncTask.class.getSimpleName();
    final static Logger LOG = LoggerFactory.getLogger(TAG);

    /**
     * Listener that displays the progress of the task.
     */
    TaskListener progressDialog;
    /**
     * The Context.
     */
    protected Context context;
    /**
     * Acquired in onPreExecute and released in onPostExecute, so the CPU stays awake for the whole
     * request.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Written by setCallback and read in onPostExecute, both synchronized on this task; while it
     * is null the result reaches no one.
     */
    protected Callback<T> callback;
    /**
     * A single Gson instance shared by every task of every subclass.
     */
    protected static Gson requestHelper = new Gson();
    /**
     * Share of the 0 to 100 progress scale given to the steps before the body arrives; the rest,
     * 100 minus this value, tracks the bytes downloaded.
     */
    protected int baseProgress = 10;

    /**
     * Instantiates a new Api async task.
     *
     * @param context  the context
     * @param listener the listener
     */
    public ApiAsyncTask(Context context, TaskListener listener) {
        this.context = context;
        progressDialog = listener;
        progressDialog.onFinish();
    }

    /**
     * @param args the args
     * @return api result
     */
    @Override
    protected ApiResult<T> doInBackground(P... args) {
        try {
            // With the default of 10, integer division gives 3 here and 6 once the request is
            // built, then 10 after the response headers arrive.
            publishProgress(baseProgress / 3);
            Request request = buildRequest(buildHeaders(), args);
            publishProgress(baseProgress / 3 * 2);
            OkHttpClient client = ApiClient.getExisting().getHttpClient();
            Call call = client.newCall(request);

            Response httpResponse = call.execute();
            publishProgress(baseProgress);
            // Span left for the body download: 90 with the default.
            int dProgress = 100 - baseProgress;
            httpResponse.body().contentLength();
            InputStream in = null;
            try {
                in = httpResponse.body().byteStream();
                byte[] buffer = new byte[4096];
                int readCount;
                // contentLength is -1 when the server sends no length, and then both the size
                // limit and byte-based progress are skipped.
                long totalCount = httpResponse.body().contentLength();
                // A body declared larger than 1 MiB (1048576 bytes) is refused; the thrown
                // Exception falls to the generic catch and comes back as an error result.
                if (totalCount > 1024 * 1024) {
                    throw new Exception("Your return file size too larger!");
                }
                long dCount = 0;
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                while (true) {
                    readCount = in.read(buffer);
                    if (readCount == -1) {
                        break;
                    }
                    dCount += readCount;
                    out.write(buffer, 0, readCount);
                    if (totalCount > 0) {
                        // Example: after 1000 of 2000 bytes, 10 + 1000 * 90 / 2000 = 55.
                        // Multiplying before dividing stops the fraction from truncating to zero.
                        publishProgress(baseProgress + (int) (dCount * dProgress / totalCount));
                    }
                    // Cancellation is checked after each chunk, and the thrown Exception becomes
                    // an error result through the generic catch.
                    if (isCancelled()) {
                        throw new Exception("Have been cancel");
                    }
                }

                String json = out.toString("UTF-8");
                return parseResponse(json);
            } catch (IOException e) {
                // I/O errors are logged here and rethrown so the outer catches can map them to
                // readable messages.
                LOG.error(e.getMessage());
                throw e;
            } finally {
                // Closes the body stream whenever it was opened, on success, on error and on
                // cancellation.
                if (in != null) in.close();
            }
        } catch (SocketTimeoutException e) {
            // Each known network failure wraps the original exception as the cause of a
            // ChainedException. Timeouts, refused connections and unknown hosts get localized
            // text, and SSL handshake failures get a fixed English message.
            LOG.error(e.getMessage());
            return new ApiResult<>(new ChainedException(
                    UpgradeManager.getInstance().getString(ResourceIds.connectionTimeoutError),
                    e
            ));
        } catch (ConnectException e) {
            LOG.error(e.getMessage());
            return new ApiResult<>(new ChainedException(
                    UpgradeManager.getInstance().getString(ResourceIds.connectionFailedError),
                    e
            ));
        } catch (SSLHandshakeException e) {
            LOG.error(e.getMessage());
            return new ApiResult<>(new ChainedException(
                    "Your Connection is Not Secure",
                    e
            ));
        } catch (UnknownHostException e) {
            LOG.error(e.getMessage());
            return new ApiResult<>(new ChainedException(
                    UpgradeManager.getInstance().getString(ResourceIds.connectionFailedError),
                    e
            ));
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error(e.getMessage());
            return new ApiResult<>(e);
        }
    }

    /**
     * Gets headers.
     *
     * @return the headers
     */
    public Request.Builder buildHeaders() {
        Request.Builder builder = new Request.Builder();

        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String lang;
        // The exact China locale (zh_CN) maps to zh-Hans, any other Chinese locale such as zh_TW
        // maps to zh-Hant, and every other locale maps to en-US; zh_TW therefore sends the value
        // zh-Hant;q=1.0.
        if(locale.equals(Locale.CHINA)){
            lang = "zh-Hans";
        }else if(locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
            lang = "zh-Hant";
        }else{
            lang = "en-US";
        }
        builder.addHeader("Accept-Language", String.format("%s;q=1.0",lang));
        // These headers read the ApiClient, UpgradeManager and FaxLibManager singletons, so they
        // must be set up before any task runs.
        builder.addHeader("app_client", ApiClient.getExisting().config.getAppClient());
        builder.addHeader("app_client_version", UpgradeManager.getInstance().getAppVersion());
        builder.addHeader("app_language", UpgradeManager.getInstance().getString(ResourceIds.appLanguageCode));

        String androidId = FaxLibManager.getInstance().getConfig().getAndroidId();
        String gsfID = FaxLibManager.getInstance().getConfig().getGsfId();
        builder.addHeader("android_id", androidId);
        builder.addHeader("android_device", Build.MODEL);
        builder.addHeader("android_manufacturer", Build.MANUFACTURER);
        builder.addHeader("android_os_version", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("android_gsf_id", gsfID);
        // The VPN state is sent as its numeric code.
        builder.addHeader("vpn_status", String.format("%d", VpnDetector.getCachedInstance().getVpnState().getCode()));

        String referId = FaxLibManager.getInstance().getConfig().getName();
        // The app_name header is added only when the config has a name.
        if (referId != null) {
            builder.addHeader("app_name",  referId);
        }
        return builder;
    }

    /**
     * Parse response api result.
     *
     * @param json the json
     * @return the api result
     */
    abstract ApiResult<T> parseResponse(String json);

    /**
     * Build request request.
     *
     * @param headers the headers
     * @param args    the args
     * @return the request
     */
    abstract Request buildRequest(Request.Builder headers, P... args) throws Exception;


    @Override
    protected void onPostExecute(ApiResult<T> api_result) {
        // Locking on the task matches the lock in setCallback, so a callback set from another
        // thread is seen here.
        synchronized (this) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (callback != null) {
                callback.onResult(api_result);
            }
        }
        // Matches the acquire in onPreExecute.
        wakeLock.release();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Every value passed to publishProgress is a percentage, so the maximum is always 100.
        progressDialog.onProgress(progress[0], 100);
    }


    /**
     * Sets callback.
     *
     * @param callback the callback
     */
    public void setCallback(final Callback<T> callback) {
        synchronized (this) {
            this.callback = callback;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is tagged with the name of the concrete subclass.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        wakeLock.acquire();
        // The listener starts only after the wake lock is held.
        progressDialog.onStart();

    }
}
