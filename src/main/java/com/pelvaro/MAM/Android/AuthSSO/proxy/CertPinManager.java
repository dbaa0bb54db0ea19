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
    private HashMap<String, ArrayList<String>> pinnedKeys;
    private boolean pinningRequired;
    private Object lock;
    private static CertPinManager instance;
    
    private CertPinManager() {
        this.lock = new Object();
        this.pinningRequired = true;
        this.pinnedKeys = new HashMap<String, ArrayList<String>>();
    }
    
    public static CertPinManager getInstance() {
        synchronized (CertPinManager.class) {
            if (CertPinManager.instance == null) {
                CertPinManager.instance = new CertPinManager();
            }
            return CertPinManager.instance;
        }
    }
    
    public void setPinnedKeys(final HashMap<String, ArrayList<String>> hashMap, final boolean b) {
        CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Pinned certificate check " + (b ? "" : "NOT") + " required.");
        this.pinningRequired = b;
        synchronized (this.lock) {
            if (this.pinnedKeys != null) {
                this.clearPinnedKeys();
            }
            if (hashMap != null && this.pinnedKeys != null) {
                CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Adding pinned public keys.");
                for (final String s : hashMap.keySet()) {
                    final Iterator<String> iterator2 = hashMap.get(s).iterator();
                    while (iterator2.hasNext()) {
                        CertPinManager.logger.trace("MDX-MITM-CertPinMgr", "Pinned key: " + s + " --> " + iterator2.next());
                    }
                }
                this.pinnedKeys.putAll(hashMap);
            }
        }
    }
    
    public void checkServerCertificate(final String s, final Certificate[] array) throws CertificateException {
        if (this.pinningRequired) {
            final byte[] encoded = array[0].getPublicKey().getEncoded();
            if (encoded != null) {
                this.verifyPublicKey(s, encoded);
                CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Successfully validated server public key.");
            }
            else {
                CertPinManager.logger.error("MDX-MITM-CertPinMgr", "Failed to get encoded public key.");
                throw new CertificateException();
            }
        }
    }
    
    // Looks up the host names pinned for a public key; a "*." entry matches any host ending in its domain
    private boolean matchPinnedKey(final String s, final String s2) throws CertificateException {
        synchronized (this.lock) {
            final ArrayList<String> list = this.pinnedKeys.get(s);
            if (list == null) {
                CertPinManager.logger.error("MDX-MITM-CertPinMgr", String.format("No pinned certificate found for %s", s2));
                throw new CertificateException();
            }
            for (final String s3 : list) {
                if (s3.equals(s2)) {
                    CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Found the cert matching with hostname : " + s2);
                    return true;
                }
            }
            for (final String s4 : list) {
                if (s4.charAt(0) == '*' && s2.endsWith(s4.substring(s4.indexOf(46) + 1).toLowerCase())) {
                    list.add(s2);
                    this.pinnedKeys.put(s, list);
                    CertPinManager.logger.info("MDX-MITM-CertPinMgr", "Pinned cert found for domain contains CN : " + s4 + "for hostname :" + s2);
                    return true;
                }
            }
            CertPinManager.logger.info("MDX-MITM-CertPinMgr", "did not get any pinned cert for : " + s2);
            throw new CertificateException();
        }
    }
    
    private void verifyPublicKey(final String s, final byte[] array) throws CertificateException {
        this.matchPinnedKey(Base64.encodeToString(array, 0), this.toLowerCaseHost(s));
    }
    
    private String toLowerCaseHost(final String s) {
        return s.toLowerCase();
    }
    
    public void clearPinnedKeys() {
        synchronized (this.lock) {
            this.pinnedKeys.clear();
        }
    }
    
    static {
        CertPinManager.logger = MdxLogger.getInstance();
        CertPinManager.instance = null;
    }
}
