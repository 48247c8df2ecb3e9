/*
 * Builds TLS contexts for a client that presents a key from a PKCS#12 store. Both factory methods
 * load that store and turn it into key managers with the same password. They return the SSLContext
 * paired with an X509TrustManager for callers that need both. The default variant relies on
 * platform trust. The pinned variant reads one X.509 certificate into an in-memory trust store and
 * wraps it in CustomCertTrustManager, which tries the platform CAs first. A shared instance is
 * created on first use.
 */
package com.gartaza.faxlib.Api;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextFactory {

    private static SslContextFactory instance;

    private SslContextFactory(){}

    /**
     * Creates the instance on the first call and returns the same object afterwards; it has no
     * instance fields.
     */
    public static SslContextFactory getInstance() {
        if (instance == null) {
            instance = new SslContextFactory();
        }
        return instance;
    }

    /**
     * Reads the first certificate from the stream and stores it as the only trusted entry in a
     * new, empty key store of the platform default type. The entry is aliased by the certificate's
     * subject name, and the stream is left open for the caller to close.
     */
    private KeyStore createTrustStore(InputStream inputStream) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate ca = (X509Certificate) cf.generateCertificate(inputStream);
        String alias = ca.getSubjectX500Principal().getName();

        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null) initialises an empty store; setting an entry on an unloaded store throws
        // KeyStoreException.
        trustStore.load(null);
        trustStore.setCertificateEntry(alias, ca);
        return trustStore;
    }

    /**
     * Loads the PKCS#12 store with the given password, which must be non-null. The stream is
     * closed even when loading fails, and a close error is ignored so that the load result or load
     * exception wins.
     */
    private KeyStore loadPkcs12KeyStore(InputStream p12Stream, String keyStorePassword) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(p12Stream, keyStorePassword.toCharArray());
        } finally {
            if (p12Stream != null) {
                try {
                    p12Stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return keyStore;
    }

    public Pair<SSLContext, X509TrustManager> createDefaultSslContext(InputStream p12Stream, String keyStorePassword) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = loadPkcs12KeyStore(p12Stream, keyStorePassword);

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
        // The key password is taken to equal the store password; a key protected by a different
        // password fails with UnrecoverableKeyException.
        keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Requires the platform default to be exactly one X509TrustManager; anything else throws
        // IllegalStateException listing what was found.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

        SSLContext sslContext = SSLContext.getInstance("TLS");

        // Null trust managers make the context use the provider's default trust, and a null random
        // source selects the default SecureRandom. The trust manager built above is only returned
        // alongside the context.
        sslContext.init(keyManagers, null, null);
        return new Pair<SSLContext, X509TrustManager>(sslContext, trustManager);
    }

    /**
     * Uses the same key setup as the default variant, but trust comes from the single certificate
     * in certFileStream. CustomCertTrustManager checks against that certificate only after the
     * platform CAs reject a chain.
     */
    public Pair<SSLContext, X509TrustManager> createPinnedSslContext(InputStream p12Stream, String keyStorePassword, InputStream certFileStream) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = loadPkcs12KeyStore(p12Stream, keyStorePassword);

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
        keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
        KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

        KeyStore trustStore = createTrustStore(certFileStream);

        X509TrustManager trustManager = new CustomCertTrustManager(trustStore);

        TrustManager[] trustManagers = new TrustManager[] { trustManager };

        SSLContext sslContext = SSLContext.getInstance("TLS");

        // The same CustomCertTrustManager instance is installed in the context and returned in the
        // pair.
        sslContext.init(keyManagers, trustManagers, null);

        return new Pair<SSLContext, X509TrustManager>(sslContext, trustManager);
    }
}
