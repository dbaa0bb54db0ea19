package com.pelvaro.workspace.helper.model;

/** Receives the discovery document of a store. */
public interface CtxStoreDiscoveryDocumentCallback {
    void onDiscoveryDocumentFetched(Result<CtxStoreDiscoveryDocument> result);
}
