/*
 * Builds one shared OkHttp client from FaxLibManager's config, with fixed timeouts, a TLS setup
 * chosen by whether pinned certificates are configured, and HTTP/1.1 only. getInstance creates the
 * singleton under the class lock, and getExisting returns it without creating it. getInstance must
 * therefore run first, or the API tasks that call getExisting().getBaseUrl() get null. A TLS setup
 * failure does not stop construction; it is stored and rethrown when getHttpClient is called.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.util.Pair;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.gartaza.faxlib.FaxLibManager;
import app.fax2.PackageCipher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import settings.AppConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Api Client.
 */
public class ApiClient {
    static final Logger LOG = LoggerFactory.getLogger(ApiClient.class);

    static final String TAG = ApiClient.class.getSimpleName();
    private static ApiClient instance = null;

    OkHttpClient httpClient;
    /**
     * Holds the exception from the TLS setup, if any; once set, getHttpClient refuses to hand out
     * the client.
     */
    private Exception tlsError;
    AppConfig config;
    Context context;

    public ApiClient(Context context) {
        this.context = context;

        // Connecting must finish within 20 s, while reads and writes may each stall for up to 300
        // s before failing.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS);

        config = FaxLibManager.getInstance().getConfig();

        try {
            // A non-null pinned-certificate list selects the pinned context; otherwise the default
            // context is built from the same keystore and the same transformed password.
            if (config.getPinnedCertificates() != null) {
                javax.net.ssl.SSLContext sslContext;
                javax.net.ssl.X509TrustManager x509TrustManager;

                Pair<javax.net.ssl.SSLContext, javax.net.ssl.X509TrustManager> sslPair =
                        SslContextFactory.getInstance().createPinnedSslContext(config.getKeyStore(),
                                PackageCipher.encryptForPackage(context, config.getKeyStorePassword()),
                                config.getPinnedCertificates());

                sslContext = sslPair.first;
                x509TrustManager = sslPair.second;

                httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
            } else {
                javax.net.ssl.SSLContext sslContext;
                javax.net.ssl.X509TrustManager x509TrustManager;

                Pair<javax.net.ssl.SSLContext, javax.net.ssl.X509TrustManager> sslPair =
                        SslContextFactory.getInstance().createDefaultSslContext(config.getKeyStore(),
                                PackageCipher.encryptForPackage(context, config.getKeyStorePassword()));

                sslContext = sslPair.first;
                x509TrustManager = sslPair.second;
                httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager);
            }

        } catch (Exception e) {
            LOG.error(e.getMessage());
            tlsError = e;
        }

        // A hostname verifier from the config replaces OkHttp's default, and setting one is logged
        // as a warning.
        if (config.getHostnameVerifier() != null) {
            httpClientBuilder.hostnameVerifier(config.getHostnameVerifier());
            LOG.warn("should not set hostname verifier....");
        }

        httpClientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        httpClient = httpClientBuilder.build();
    }

    /**
     * Get the initialized instance.
     */
    public static ApiClient getExisting() {
        // Returns null until getInstance has run once; the lock makes an instance created on
        // another thread visible here.
        synchronized (ApiClient.class) {
            return instance;
        }
    }

    /**
     * Static Api Client initializer which returns the instance.
     * Subsequent calls return the same instance and ignore the context.
     *
     * @param context Context.
     * @return Initialized instance.
     */
    public static ApiClient getInstance(Context context) {
        // The null check and the creation share the class lock, so concurrent first calls
        // construct only one client.
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient(context);
            }

            return instance;
        }
    }

    /**
     * Get HTTP client.
     */
    public OkHttpClient getHttpClient() {
        // The stored TLS error surfaces here rather than in the constructor, to whoever asks for
        // the client.
        if (tlsError != null) {
            throw new IllegalStateException("Unable to set up the TLS context", tlsError);
        }
        return httpClient;
    }

    /**
     * Get BaseUrl.
     */
    public String getBaseUrl() {
        return config.getBaseUrl();
    }

}
