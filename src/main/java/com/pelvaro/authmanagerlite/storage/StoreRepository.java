package com.pelvaro.authmanagerlite.storage;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.model.StoreInfo;

/**
 * Tracks registered stores by URL and exposes their ids and info as streams.
 */
public interface  StoreRepository {

    public Observable<String> observeStoreIds();

    public void setStoreId(String storeUrl);

    String getStoreName(String storeUrl);

    /**
     * Tells whether a store URL has been registered.
     */
    boolean isStoreRegistered(String storeUrl);

    // returns current store info data
    StoreInfo getStoreInfo();

    Observable<StoreInfo> observeStoreInfo();

    /** Forgets the store's tokens (signing out of that store). */
    void clearStore(String storeUrl);
}
