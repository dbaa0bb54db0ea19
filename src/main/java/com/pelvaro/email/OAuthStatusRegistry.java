/*
 * Keeps one OAuthStatus per account key in a lazily created, process-wide singleton, and each
 * public method is synchronized on the class. putResolution replaces any earlier entry for that
 * account with a fresh NOT_RESOLVED status, and getResolution returns null for a key that has no
 * entry.
 */
package com.pelvaro.email;

import android.util.LongSparseArray;

public class OAuthStatusRegistry {
    private static OAuthStatusRegistry instance;
    private final LongSparseArray<OAuthStatus> resolutions = new LongSparseArray<>();

    private static synchronized OAuthStatusRegistry getInstance(){
        if(instance == null){
            instance = new OAuthStatusRegistry();
        }
        return instance;
    }

    private OAuthStatusRegistry(){ }

    public static synchronized void putResolution(long accountKey,boolean expired,OAuthStatus.ExpirationReason reason){
        getInstance().resolutions.put(accountKey, new OAuthStatus(expired, reason));
    }

    public static synchronized void removeResolution(long accountKey){
        getInstance().resolutions.remove(accountKey);
    }

    public static synchronized OAuthStatus getResolution(long accountKey){
        return getInstance().resolutions.get(accountKey);
    }
}
