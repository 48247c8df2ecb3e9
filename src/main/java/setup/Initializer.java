/*
 * Supplies fixed identity and TLS settings to the fax library. Only the service address, the
 * device ids and the debug flag are read at call time. The address is read from the default shared
 * preferences on every call, so a changed preference applies to the next call. The device ids come
 * from system settings and a content provider, and each falls back to an empty string.
 */
package setup;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.raizlabs.android.dbflow.config.DatabaseConfig;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;

import app.config.FaxLibConfig;
import app.storage.StorageFile;

/**
 * The app's config. The fax service's address is a setting: the preference "pref_service_url",
 * else the system property "fax852.service.url". No pinned certificates and no client certificate
 * here: an empty key store (none to load) with an empty password.
 */
public class Initializer implements FaxLibConfig {
    /**
     * Key in the default shared preferences for the service address.
     */
    public static final String PREF_SERVICE_URL = "pref_service_url";

    private final Application application;

    public Initializer(Application application) {
        this.application = application;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public String getBaseUrl() {
        // The system property is only the default, so a stored preference wins; with neither set,
        // the result is null.
        return PreferenceManager.getDefaultSharedPreferences(application)
                .getString(PREF_SERVICE_URL, System.getProperty("fax852.service.url"));
    }

    @Override
    public InputStream getPinnedCertificates() {
        return null;
    }

    @Override
    public InputStream getKeyStore() {
        return null;
    }

    @Override
    public String getKeyStorePassword() {
        return "";
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }

    @Override
    public String getAppClient() {
        return "android";
    }

    @Override
    public String getName() {
        return "fax852";
    }

    @Override
    public String getBrand() {
        return "G";
    }

    @Override
    public String getChannel() {
        return "G";
    }

    @Override
    public String getPlatform() {
        return "G";
    }

    @Override
    public String getStoreCode() {
        return "G";
    }

    @Override
    public String getType() {
        return "G";
    }

    @Override
    public String getAndroidId() {
        // ANDROID_ID can come back null, which becomes an empty string here.
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The Google Services Framework id in hex, or "" where the framework is absent.
     */
    @Override
    public String getGsfId() {
        // Try-with-resources skips close when query returns null. Any failure, including a value
        // Long.parseLong rejects, falls through to the empty string.
        try (Cursor c = application.getContentResolver().query(Uri.parse("content://com.google.android.gsf.gservices"),
                null, null, new String[]{"android_id"}, null)) {
            if (c != null && c.moveToFirst() && c.getColumnCount() >= 2) {
                // Column 1 holds the id in decimal, e.g. "255" becomes "ff".
                return Long.toHexString(Long.parseLong(c.getString(1)));
            }
        } catch (Exception e) {
            // no framework
        }
        return "";
    }

    @Override
    public String getServerClientId() {
        return "";
    }

    @Override
    public List<StorageFile> getStorageFiles() {
        return Collections.singletonList(new StorageFile(".fax852", "user.dat"));
    }

    @Override
    public DatabaseConfig getDatabaseConfig() {
        return null;
    }

    @Override
    public boolean isRateTableEnabled() {
        return true;
    }

    @Override
    public boolean shouldUseCreditForString() {
        return true;
    }

    @Override
    public boolean isDebug() {
        // True only when the installed package carries the debuggable flag.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
