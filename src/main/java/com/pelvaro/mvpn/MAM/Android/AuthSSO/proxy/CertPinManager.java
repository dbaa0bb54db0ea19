package com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy;

import android.util.Base64;

import com.pelvaro.mvpn.cert.Logger2;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class used for server certificate pinning
 */
public class CertPinManager {

    private static Logger2 log = Logger2.getInstance();

    private HashMap<String, ArrayList<String>> pinnedHosts;

    private static CertPinManager instance;

    private Object lock = new Object();

    private boolean pinningRequired = true;


    private CertPinManager() {
        pinnedHosts = new HashMap<>();
    }

    /**
     * Singleton instance getter.
     */
    public static synchronized CertPinManager getInstance() {
        if (instance == null) {
            instance = new CertPinManager();
        }
        return instance;
    }

    /**
     * Common conversion for HashMap
     *
     * @param hostName
     */
    private String normalizeHost(String hostName) {
        return hostName.toLowerCase();
    }

    /**
     * Validate pinned keys.
     *
     * @param hostName
     * @param serverPublicKey
     * @throws CertificateException
     */
    private void pinPublicKey(String hostName, byte[] serverPublicKey) throws CertificateException {
        hostName = normalizeHost(hostName);
        String keyHash = Base64.encodeToString(serverPublicKey, Base64.DEFAULT);
        // Reads and the wildcard add go under the same lock as the updates
        synchronized (lock) {
            verifyPinnedHost(keyHash, hostName);
        }
    }

    /*
     * Method which verifies of pinned keys with server certificates are same
     *
     */
    private boolean verifyPinnedHost(String hostKeyhash, String realHost)
            throws CertificateException {
        ArrayList<String> pinnedHostNames = pinnedHosts.get(hostKeyhash);
        if (pinnedHostNames == null) {
            log.error("MVPN-MITM-CertPinMgr",
                    String.format("No pinned certificate found for %s", realHost));
            throw new CertificateException();
        }

        for (String pinnedHost : pinnedHostNames) {
            if (pinnedHost.equals(realHost)) {
                log.info("MVPN-MITM-CertPinMgr", "Found the cert matching with hostname : " +
                        realHost);
                return true;
            }
        }
        for (String pinnedHost : pinnedHostNames) {
            if (pinnedHost.charAt(0) == '*') {
                String domain = pinnedHost.substring(pinnedHost.indexOf('.') + 1);
                if (realHost.endsWith(domain.toLowerCase())) {
                    pinnedHostNames.add(realHost);
                    pinnedHosts.put(hostKeyhash, pinnedHostNames);
                    log.info("MVPN-MITM-CertPinMgr",
                            "Pinned cert found for domain contains CN : " + pinnedHost +
                                    "for hostname :" + realHost);
                    return true;
                }
            }
        }
        log.info("MVPN-MITM-CertPinMgr", "did not get any pinned cert for : " + realHost);
        throw new CertificateException();
    }

    /**
     * Main method for checking server certificate
     * <p>
     * Checks the host is already stored in hashmap.
     * If not throws certificate exception.
     * If valid, adds this host to map so no need to check again
     *
     * @param host
     * @param certChain
     */
    public void checkServerCertificate(String host, Certificate[] certChain)
            throws CertificateException {
        if (pinningRequired) {
            byte[] publicKeyBytes = certChain[0].getPublicKey().getEncoded();
            if (publicKeyBytes == null) {
                log.error("MVPN-MITM-CertPinMgr", "Failed to get encoded public key.");
                throw new CertificateException();
            }
            pinPublicKey(host, publicKeyBytes);
            log.info("MVPN-MITM-CertPinMgr", "Successfully validated server public key.");
        }
    }

    /**
     * Set pinned keys and whether the server must be checked against them
     *
     * @param pinnedKeys
     * @param required
     */
    public void setPinnedKeys(HashMap<String, ArrayList<String>> pinnedKeys, boolean required) {
        log.info("MVPN-MITM-CertPinMgr",
                "Pinned certificate check " + (!required ? "NOT" : "") + " required.");
        pinningRequired = required;

        // Clear and put under one lock, so a check never sees the map empty in between
        synchronized (lock) {
            if (pinnedHosts != null) {
                clearPinnedKeys();
            }

            if (pinnedKeys != null && pinnedHosts != null) {
                log.info("MVPN-MITM-CertPinMgr", "Adding pinned public keys.");
                for (String host : pinnedKeys.keySet()) {
                    for (String publicKeyHash : pinnedKeys.get(host)) {
                        log.verbose("MVPN-MITM-CertPinMgr",
                                "Pinned key: " + host + " --> " + publicKeyHash);
                    }
                }
                pinnedHosts.putAll(pinnedKeys);
            }
        }
    }

    /**
     * Method which clears of stored pinned hostnames
     */
    public void clearPinnedKeys() {
        // Make sure that pinnedHosts is not put with new values while clearing it
        synchronized (lock) {
            pinnedHosts.clear();
        }
    }
}
