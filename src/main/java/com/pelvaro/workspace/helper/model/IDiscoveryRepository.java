package com.pelvaro.workspace.helper.model;

import io.reactivex.Observable;

/** Store discovery: the discovery document of a store address and the store's sign-in header. */
public interface IDiscoveryRepository {
    Observable<DiscoveryDocumentResult> getUrl(DiscoveryDocumentParams discoveryDocumentParams);

    Observable<String> getUrlHeader(String url);
}
