package settings;

import android.content.Context;

import com.raizlabs.android.dbflow.config.DatabaseConfig;

import java.io.InputStream;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import app.storage.StorageFile;

/**
 * What the app is configured with: the fax service's address and TLS material, the app's
 * identity as sent to the service, and the device ids. app.config.FaxLibConfig is the same thing.
 */
public interface AppConfig {
    Context getContext();

    /** The fax service's address, without a trailing slash. */
    String getBaseUrl();

    /** Pinned server certificate, or null for the default trust. */
    InputStream getPinnedCertificates();

    /** PKCS12 client key store, or null. */
    InputStream getKeyStore();

    String getKeyStorePassword();

    HostnameVerifier getHostnameVerifier();

    String getAppClient();

    String getName();

    String getBrand();

    String getChannel();

    String getPlatform();

    String getStoreCode();

    String getType();

    String getAndroidId();

    String getGsfId();

    String getServerClientId();

    /** Files on shared storage that keep the user id across installs. */
    List<StorageFile> getStorageFiles();

    /** Optional; null keeps the database defaults. */
    DatabaseConfig getDatabaseConfig();

    boolean isRateTableEnabled();

    boolean shouldUseCreditForString();

    boolean isDebug();
}
