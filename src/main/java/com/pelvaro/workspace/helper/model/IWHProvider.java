package com.pelvaro.workspace.helper.model;

/** Store discovery and store sign-in type lookups, by store address. */
public interface IWHProvider {
    void doStoreDiscoveryForStoreURL(String url, CtxStoreDiscoveryDocumentCallback ctxStoreDiscoveryCallback);

    void authenticationTypeForStoreAsync(String url, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback);

    Result.Success<CtxStoreAuthType> authenticationTypeForStoreSync(String url);
}
