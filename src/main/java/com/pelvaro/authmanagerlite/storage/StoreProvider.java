/*
 * Source of the auth domain and store info. Both are offered as Rx streams and as direct reads,
 * along with a setter and a lookup keyed by store URL.
 */
package com.pelvaro.authmanagerlite.storage;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.data.model.StoreInfo;

public interface StoreProvider {

    Observable<String> observeAuthDomains();

    void setAuthDomain(String domain);

    Observable<StoreInfo> observeStoreInfo();

    String lookupAuthDomain(String storeUrl);

    // returns current store info data
    StoreInfo getStoreInfo();

}
