/*
 * Keeps one process-wide pair of client certificates, one for the app and one for the AG user, and
 * replaces them by asking the tunnel SDK provider for a certificate bundle. The refresh and clear
 * calls go through revokeAppCert or revokeAgCert, which empty the slot and call fetchCert.
 * fetchCert builds a ClientCertificate from the bundle and retries once when it is invalid or
 * fails to build. A revoke that names an id other than the one held returns the held certificate
 * instead of fetching. Methods that touch the slots are synchronized on the single instance, and
 * fetchCert re-enters that lock when it recurses.
 */
package com.pelvaro.mvpn.cert;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.mvpn.helper.SdkHolder;
import com.pelvaro.mvpn.helper.TunnelSdkProvider;

public class ClientCertManager
{
    private static Logger2 logger = Logger2.getInstance();
    private static ClientCertManager instance = null;

    /**
     * Current app certificate; it is null before the first fetch or after a fetch that failed.
     */
    private ClientCertificate appCert;
    /**
     * Current AG user certificate, the only slot whose certificates fetchCert marks in use.
     */
    private ClientCertificate agCert;
    /**
     * Context from the first getInstance call, used for every SDK request and certificate build.
     */
    private Context context;

    /**
     * Gets a singleton instance of ClientCertManager.
     *
     * @param context
     *            the android Context
     * @return the existing or newly create singleton instance of
     *         ClientCertManager.
     */
    public static synchronized ClientCertManager getInstance(Context context) {
        // The context is kept only from the first call; later calls return the existing instance
        // and ignore their argument.
        if (instance == null)
            instance = new ClientCertManager(context);
        return instance;
    }

    private ClientCertManager(Context context) {
        this.context = context;
    }

    /**
     * A null certificate gives a null id.
     */
    private static String certIdOf(ClientCertificate certificate) {
        return certificate != null ? certificate.getCertId() : null;
    }

    /**
     * count is the number of attempts already made: callers pass 0 and each retry adds one, so at
     * most two attempts run and a call with count 2 returns null without contacting the provider.
     * A null bundle also gives null and is not retried.
     */
    private synchronized ClientCertificate fetchCert(String certId, boolean isAgUserCert, int count) {
        ClientCertificate certificate = null;

        // This means fetches are tried twice. if cert import fails.
        if (count < 2) {
            final TunnelSdkProvider tunnelSdkProvider = SdkHolder.getInstance(context);
            Bundle bundle = null;
            // With an id, the account-specific request is tried first and the plain request is the
            // fallback when it yields no bundle.
            if (!TextUtils.isEmpty(certId)) {
                bundle = tunnelSdkProvider.createAccountBundle(context, isAgUserCert, certId);
                if (bundle == null) {
                    logger.info("MVPN-MITM-ClientCert", String.format("Revoke failed on cert id = %s, will attempt to get current cert", certId != null ? certId : "null"));
                    bundle = tunnelSdkProvider.createBundle(context, isAgUserCert);
                }
            } else {
                bundle = tunnelSdkProvider.createBundle(context, isAgUserCert);
            }

            if (bundle != null) {
                try {
                    certificate = new ClientCertificate(bundle, context);
                    // Example: the first certificate has an expired chain entry; the retry at
                    // count 1 passes that certificate's id, and if the second certificate is also
                    // invalid the call at count 2 yields null.
                    if (!certificate.isValid()) {
                        logger.error("MVPN-MITM-ClientCert", String.format("Certificate id = %s is not valid", currentAgCertId()));
                        certificate = fetchCert(certificate.getCertId(), isAgUserCert, count+1);
                    }
                } catch (Exception exp) {
                    // Let's try again
                    logger.errorWithThrowable("MVPN-MITM-ClientCert", "fetchCert exception caught! ", exp);
                    // The retry reuses the caller's id because the failed build produced no
                    // certificate whose id could be passed on.
                    certificate = fetchCert(certId, isAgUserCert, count + 1);
                }
            }
        }

        // currentAgCertId reads this flag to decide which id to log.
        if ((certificate != null) && isAgUserCert) {
            certificate.markInUse();
        }

        return certificate;
    }

    /**
     * An empty id forces a fresh fetch; a non-empty id is honoured only when it matches the held
     * certificate, so a second revoke naming the old id after a replacement returns the new
     * certificate instead of fetching again. The slot is nulled before fetching, so a failed fetch
     * leaves it null and null is returned.
     */
    private synchronized ClientCertificate revokeAppCert(String revokeCertId) {
        ClientCertificate certificate = null;
        if (TextUtils.isEmpty(revokeCertId)) {
            logger.debug("MVPN-MITM-ClientCert", "Fetching new App cert");
            appCert = null;
            final ClientCertificate newFetchedCert = fetchCert(null, false, 0);
            if (newFetchedCert != null) {
                appCert = newFetchedCert;
            }

            certificate = newFetchedCert;
        } else {
            logger.debug("MVPN-MITM-ClientCert", "Revoking App cert");
            if ((appCert != null) && (revokeCertId.equals(appCert.getCertId()))) {
                logger.debug("MVPN-MITM-ClientCert", "Fetching new App cert");
                appCert = null;
                final ClientCertificate newFetchedCert = fetchCert(revokeCertId, false, 0);
                if (newFetchedCert != null) {
                    appCert = newFetchedCert;
                }

                certificate = newFetchedCert;
            } else {
                logger.debug("MVPN-MITM-ClientCert", "Revoking of app cert cancelled. Was trying to revoke an already revoked certificate");
                certificate = appCert;
            }
        }

        return certificate;
    }

    /**
     * Same rules as revokeAppCert applied to the AG slot: an empty id forces a fresh fetch, a
     * matching id fetches a replacement, and a stale id returns the held certificate.
     */
    public synchronized ClientCertificate revokeAgCert(String revokeCertId) {
        ClientCertificate certificate = null;

        if (!TextUtils.isEmpty(revokeCertId)) {
            logger.debug("MVPN-MITM-ClientCert", "Revoking AG cert");
            if ((agCert != null) && (revokeCertId.equals(agCert.getCertId()))) {
                logger.debug("MVPN-MITM-ClientCert", "Fetching new AG cert");
                agCert = null;
                final ClientCertificate newFetchedCert = fetchCert(revokeCertId, true, 0);
                if (newFetchedCert != null) {
                    agCert = newFetchedCert;
                    logger.debug("MVPN-MITM-ClientCert", String.format("New cert id = %s", currentAgCertId()));
                }
                certificate = newFetchedCert;
            } else {
                logger.debug("MVPN-MITM-ClientCert", "Revoking of AG cert cancelled. Was trying to revoke an already revoked certificate");
                certificate = agCert;
            }
        } else {
            logger.debug("MVPN-MITM-ClientCert", "Fetching new AG cert");
            agCert = null;
            final ClientCertificate newFetchedCert = fetchCert(null, true, 0);
            if (newFetchedCert != null) {
                agCert = newFetchedCert;
                logger.debug("MVPN-MITM-ClientCert", String.format("New cert id = %s", currentAgCertId()));
            }
            certificate = newFetchedCert;
        }

        return certificate;
    }

    /**
     * Loggable AG id: the held AG id when it is marked in use, otherwise whatever
     * describeCurrentCert gives.
     */
    private String currentAgCertId() {
        if ((agCert != null) && agCert.isInUse()) {
            return agCert.getCertId();
        } else {
            return describeCurrentCert();
        }
    }

    /**
     * Returns the AG id only when both slots are filled and their ids match ignoring case;
     * otherwise the text "<blank>".
     */
    private String describeCurrentCert() {
        boolean isAgCert = false;

        if (agCert != null && appCert != null) {
            isAgCert = agCert.getCertId().equalsIgnoreCase(appCert.getCertId());
        }

        return isAgCert && agCert != null ? agCert.getCertId() : "<blank>";
    }

    public synchronized ClientCertificate getAppCert() {
        return appCert;
    }

    /**
     * isRetry forces a fresh fetch without an id; otherwise the held id is revoked, which always
     * matches and so fetches a replacement, and an empty slot falls back to a fresh fetch.
     */
    public synchronized ClientCertificate refreshAppCert(boolean isRetry) {
        return isRetry ? revokeAppCert(null) : appCert != null ? revokeAppCert(appCert.getCertId()) : revokeAppCert(null);
    }

    /**
     * Returns false without fetching when the chosen slot is empty. With clearSslTable the held id
     * is revoked and success means a certificate came back with a different id; without it a fresh
     * fetch is forced and counts as success whatever it returns.
     */
    public synchronized boolean clearCert(Context context, boolean isAgUserCert, boolean clearSslTable) {
        boolean isCertCleared = false;

        // clear the ssl client certificate maps only if the current version
        // is in the range of (14, 18) both inclusive
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The lookup table reset happens whether or not a certificate is held.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {
            SslCertLookupReset.clearLookupTable();
        }
        ClientCertificate currentCert = isAgUserCert ? getAgCert() : getAppCert();
        logger.debug("MVPN-MITM-ClientCert", (isAgUserCert ? "AG Cert being cleared : " + currentAgCertId() : "App Cert being cleared : " + describeCurrentCert()));
        if (currentCert != null) {
            final String certId = clearSslTable ? certIdOf(currentCert) : null;

            ClientCertificate newCert = isAgUserCert ? revokeAgCert(certId) : revokeAppCert(certId);

            // if we are asked to clear cert irrespective of cert Id, then we consider cert clearing operation to be successfully done
            if (!TextUtils.isEmpty(certId)) {
                if ((newCert != null)) {
                    // Example: held id "A"; a replacement with id "a" counts as not cleared, one
                    // with id "B" counts as cleared, and a null replacement leaves the result
                    // false.
                    isCertCleared = !certId.equalsIgnoreCase(newCert.getCertId());
                }
            } else {
                isCertCleared = true;
            }
        }
        return isCertCleared;
    }

    public synchronized ClientCertificate getAgCert() {
        return agCert;
    }

    public synchronized ClientCertificate refreshAgCert(boolean isRetry) {
        return isRetry ? revokeAgCert(null) : agCert != null ? revokeAgCert(agCert.getCertId()) : revokeAgCert(null);
    }
}
