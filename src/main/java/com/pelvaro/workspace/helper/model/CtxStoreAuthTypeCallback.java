package com.pelvaro.workspace.helper.model;

/** Receives the sign-in type of a store. */
public interface CtxStoreAuthTypeCallback {
    void onAuthTypeFetched(Result<CtxStoreAuthType> result);
}
