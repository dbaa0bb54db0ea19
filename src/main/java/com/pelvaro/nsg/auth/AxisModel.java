package com.pelvaro.nsg.auth;

/** The app's sign-in state at the gateway (NSG), as the network hooks are told it. */
public enum AxisModel {
    UNAUTHENTICATED,
    AUTHENTICATED
}
