package com.pelvaro.workspace.helper.model;

import io.reactivex.Observable;

/** Where store discovery reads from (the network). */
public interface IDiscoveryDataSource {
    Observable<DiscoveryDocumentResult> getUrl(DiscoveryDocumentParams discoveryDocumentParams);

    Observable<String> getUrlHeader(String url);
}
