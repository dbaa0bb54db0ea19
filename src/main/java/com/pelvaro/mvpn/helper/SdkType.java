/*
 * Identifies which SDK backs a provider; WorkspaceSdkProvider reports WORKSPACESDK.
 */
package com.pelvaro.mvpn.helper;

public enum SdkType {
    MAMSDK,
    WORKSPACESDK,
}
