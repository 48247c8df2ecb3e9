/*
 * Validates a server's certificate chain in two steps. First it tries the platform's default
 * trusted CAs. If that check throws, it reorders the received certificates from leaf to root by
 * matching subject and issuer names. It then runs PKIX path validation against the trusted entries
 * of a supplied key store, with revocation checking turned off. Any failure in that second step
 * surfaces as the first step's exception.
 */
package com.gartaza.faxlib.Api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomCertTrustManager implements X509TrustManager {
    private final KeyStore keyStore;
    private final X509TrustManager defaultTrustManager;

    /**
     * Keeps the key store for the fallback check and builds the default trust manager;
     * initialising the factory with a null key store selects the system CA set.
     */
    public CustomCertTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
         this.keyStore = keyStore;

        TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
        tmf.init((KeyStore) null);

        // Takes the first trust manager the factory returns and casts it, so a first entry that is
        // not an X509TrustManager throws ClassCastException here.
        defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Client certificates are not checked
    }

    /**
     * Returns the first certificate whose issuer is absent from the list or is itself, i.e. the
     * topmost certificate present; null only if every certificate has a different issuer in the
     * list. Example: for [leaf, inter] with the root not sent, leaf's issuer is inter, but inter's
     * issuer is missing, so inter is returned.
     */
    private X509Certificate findRootCertificate(List<X509Certificate> certificates) {
        for (X509Certificate ca : certificates) {
            X509Certificate caIssuer = findIssuerCertificate(ca, certificates);

            if (caIssuer == null || caIssuer.equals(ca)) {
                return ca;
            }

        }

        return null;
    }

    /**
     * Returns the first other certificate whose issuer name equals the given certificate's subject
     * name, i.e. the one it signed by name; null when none matches.
     */
    private X509Certificate findChildCertificate(X509Certificate acs, List<X509Certificate> certificates) {
        for (X509Certificate ca : certificates) {
            Principal issuer = acs.getSubjectDN();
            Principal subject = ca.getIssuerDN();

            if (subject.equals(issuer) && !ca.equals(acs)) {
                return ca;
            }
        }

        // If no matching certificate was found, return null
        return null;
    }

    /**
     * Returns the first certificate whose subject name equals the given certificate's issuer name;
     * a self-signed certificate can match itself.
     */
    private X509Certificate findIssuerCertificate(X509Certificate cert, List<X509Certificate> cas) {
        for (X509Certificate ca : cas) {
            Principal issuer = cert.getIssuerDN();
            Principal subject = ca.getSubjectDN();

            if (subject.equals(issuer)) {
                return ca;
            }
        }

        return null;
    }

    /**
     * Fills the array from the end: the root goes in the last slot, and each child found by name
     * goes one slot earlier, giving leaf-first order as CertPath expects. Example: received [root,
     * leaf, inter] puts root at 2, inter at 1 and leaf at 0, then stops when leaf has no child.
     */
    private X509Certificate[] buildCertificateChain(X509Certificate[] certificates) {
        X509Certificate[] sequence = new X509Certificate[certificates.length];
        List<X509Certificate> certificateList = Arrays.asList(certificates);

        int i = certificates.length - 1;
        X509Certificate current = findRootCertificate(certificateList);
        sequence[i] = current;

        // The child lookup runs before the i > 0 test, and that test keeps the index from going
        // below zero if name matching finds more children than there are slots.
        while (null != (current = findChildCertificate(current, certificateList)) && i > 0) {
            sequence[--i] = current;
        }
        return sequence;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Check if the certificate chain is trusted against the default CA certificates
        try {
            // When this passes the method returns normally; the key store path runs only after
            // this check throws.
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // If the default check fails, try to validate against the supplied key store
            try {
                // The fallback validates a reordered copy of the chain, because PKIX needs each
                // certificate followed by its issuer.
                X509Certificate[] sl = buildCertificateChain(chain);

                CertPathValidator validator = CertPathValidator.getInstance("PKIX");

                // Create the CertPath (certificate chain) from the provided chain
                CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                CertPath certPath = certFactory.generateCertPath(Arrays.asList(sl));

                // Every trusted certificate entry in the supplied key store becomes a PKIX trust
                // anchor for this validation.
                PKIXParameters params = new PKIXParameters(keyStore);
                params.setRevocationEnabled(false); // Disable revocation check

                validator.validate(certPath, params);

            } catch (Exception ex) {
                // Any failure in the fallback, whether building, ordering or validating the path,
                // rethrows the original exception from the default check, so callers see that
                // error rather than the PKIX one.
                throw e;
            }
        }

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
