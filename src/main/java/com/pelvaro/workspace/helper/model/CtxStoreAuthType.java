package com.pelvaro.workspace.helper.model;

/** How a store signs users in: CIPDSAUTH when the store names its sign-in service, else UNDEFINED. */
public enum CtxStoreAuthType {
    CIPDSAUTH,
    UNDEFINED
}
