/*
 * Callback pair that reports either the saved OIDC parameters or an error message.
 */
package com.pelvaro.authmanagerlite.tokenrepository;

import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;

public interface TokenCallback {
    void onSaved(OIDCDbDataParams oidcParams);
    void onError(String errorMessage);
}
