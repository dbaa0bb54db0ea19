/*
 * Pins server TLS public keys to host names. A process-wide singleton holds a map from
 * Base64-encoded public key to the host names allowed to present it. setPinnedKeys fills the map
 * and checkServerCertificate consults it. A check takes the leaf certificate's key, encodes it,
 * lowercases the host and looks the pair up under the shared lock object, throwing
 * CertificateException on a mismatch. When pinning is switched off the check returns without
 * reading the chain, and successful wildcard matches add the concrete host to the matched list.
 */
package com.pelvaro.MAM.Android.AuthSSO.proxy;

import android.util.Base64;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CertPinManager
{
    private static MdxLogger logger;
    /**
     * Keys are the Base64.DEFAULT text of a public key's encoded bytes, which is line-wrapped and
     * ends in a newline, so stored keys must match that form exactly; values are host names or "*"
     * patterns allowed for that key.
     */
    private HashMap<String, ArrayList<String>> pinnedKeys;
    /**
     * Starts true, so until setPinnedKeys runs every check needs a map entry, and with the empty
     * map every check throws.
     */
    private boolean pinningRequired;
    private Object lock;
    private static CertPinManager instance;
    
    private CertPinManager() {
        this.lock = new Object();
        this.pinningRequired = true;
        this.pinnedKeys = new HashMap<String, ArrayList<String>>();
    }
    
    /**
     * Creates the singleton lazily; locking on the class object keeps two first callers from
     * creating separate instances.
     */
    public static CertPinManager getInstance() {
        synchronized (CertPinManager.class) {
            if (CertPinManager.instance == null) {
                CertPinManager.instance = new CertPinManager();
            }
            return CertPinManager.instance;
        }
    }
    
    /**
     * Empties the current pins, then puts every key-to-hosts entry from the argument; a null
     * argument leaves the map empty. The required flag is stored before the lock is taken.
     * HashMap.putAll stores the caller's ArrayList objects themselves, so later wildcard additions
     * change those lists.
     */
    public void setPinnedKeys(final HashMap<String, ArrayList<String>> pinnedKeysByKey, final boolean required) {
        CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Pinned certificate check " + (required ? "" : "NOT") + " required.");
        this.pinningRequired = required;
        synchronized (this.lock) {
            if (this.pinnedKeys != null) {
                this.clearPinnedKeys();
            }
            if (pinnedKeysByKey != null && this.pinnedKeys != null) {
                CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Adding pinned public keys.");
                for (final String publicKey : pinnedKeysByKey.keySet()) {
                    final Iterator<String> hostIterator = pinnedKeysByKey.get(publicKey).iterator();
                    while (hostIterator.hasNext()) {
                        CertPinManager.logger.trace("MDX-MITM-CertPinMgr", "Pinned key: " + publicKey + " --> " + hostIterator.next());
                    }
                }
                this.pinnedKeys.putAll(pinnedKeysByKey);
            }
        }
    }
    
    /**
     * Only chain[0], the leaf, is checked. Success is signalled by returning, and failure by
     * CertificateException from verifyPublicKey or when the key has no encoding.
     */
    public void checkServerCertificate(final String host, final Certificate[] chain) throws CertificateException {
        if (this.pinningRequired) {
            final byte[] encoded = chain[0].getPublicKey().getEncoded();
            if (encoded != null) {
                this.verifyPublicKey(host, encoded);
                CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Successfully validated server public key.");
            }
            else {
                CertPinManager.logger.error("MDX-MITM-CertPinMgr", "Failed to get encoded public key.");
                throw new CertificateException();
            }
        }
    }
    
    // Looks up the host names pinned for a public key; a "*." entry matches any host ending in its domain
    private boolean matchPinnedKey(final String publicKey, final String hostname) throws CertificateException {
        synchronized (this.lock) {
            final ArrayList<String> list = this.pinnedKeys.get(publicKey);
            if (list == null) {
                CertPinManager.logger.error("MDX-MITM-CertPinMgr", String.format("No pinned certificate found for %s", hostname));
                throw new CertificateException();
            }
            // Exact names are tried first; the host arrives lowercased, so only lowercase entries
            // can match in this loop.
            for (final String pinnedHost : list) {
                if (pinnedHost.equals(hostname)) {
                    CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Found the cert matching with hostname : " + hostname);
                    return true;
                }
            }
            // A pattern starting with '*' keeps its text after the first '.', lowercased, as a
            // suffix: "*.example.com" yields "example.com", so host "a.example.com" matches.
            for (final String pinnedPattern : list) {
                if (pinnedPattern.charAt(0) == '*' && hostname.endsWith(pinnedPattern.substring(pinnedPattern.indexOf(46) + 1).toLowerCase())) {
                    // Recording the matched host lets the next lookup for it succeed in the exact
                    // loop; the put stores the same list already in the map.
                    list.add(hostname);
                    this.pinnedKeys.put(publicKey, list);
                    CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Pinned cert found for domain contains CN : " + pinnedPattern + "for hostname :" + hostname);
                    return true;
                }
            }
            // The method never returns false, because every miss ends in CertificateException.
            CertPinManager.logger.info("MDX-MITM-CertPinMgr", "did not get any pinned cert for : " + hostname);
            throw new CertificateException();
        }
    }
    
    /**
     * Encoding with Base64.DEFAULT gives the lookup key the same form as the map's keys; the
     * boolean result is ignored because a miss throws.
     */
    private void verifyPublicKey(final String host, final byte[] encodedKey) throws CertificateException {
        this.matchPinnedKey(Base64.encodeToString(encodedKey, Base64.DEFAULT), this.toLowerCaseHost(host));
    }
    
    private String toLowerCaseHost(final String host) {
        return host.toLowerCase();
    }
    
    public void clearPinnedKeys() {
        synchronized (this.lock) {
            this.pinnedKeys.clear();
        }
    }
    
    static {
        // The logger is set at class load, before any instance can use it.
        CertPinManager.logger = MdxLogger.getInstance();
        CertPinManager.instance = null;
    }
}
