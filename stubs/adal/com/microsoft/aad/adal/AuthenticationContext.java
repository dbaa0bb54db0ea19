/* Stand-in for the ADAL sign-in library (com.microsoft.aad.adal), which no public registry serves: no sign-in service is rebuilt, so every token request fails. */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Token requests for one authority. No sign-in service is reachable, so each request ends in an error. */
public class AuthenticationContext {
    private final String authority;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        this.authority = authority;
    }

    /** The tokens kept from earlier sign-ins: none are ever kept here. */
    public ITokenCacheStore getCache() { return () -> { }; }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri, String loginHint,
                             AuthenticationCallback<AuthenticationResult> callback) {
        callback.onError(new AuthenticationException("no sign-in service for " + authority));
    }

    public AuthenticationResult acquireTokenSilentSync(String resource, String clientId, String userId) throws AuthenticationException {
        throw new AuthenticationException("no sign-in service for " + authority);
    }

    /** Results of the interactive sign-in activity; none is ever started here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
