package com.pelvaro.authmanagerlite.customtab;

import android.net.Uri;

/**
 * Redirect schemes of the sign-in pages: the web view's fixed scheme for DSAuth, through which the
 * page hands back its result, and the per-store callback scheme of the OIDC redirect.
 */
public final class AuthWebViewSchemeProvider {
    private static final String AUTH_WEBVIEW_SCHEME = "amlauthwebview://";
    private static final String CALLBACK_PARAMETER = "callbackUrl";

    public final String getAuthWebviewScheme() {
        return AUTH_WEBVIEW_SCHEME;
    }

    /** The callback scheme of a store: the fixed prefix followed by the store's host. */
    public final String getCallbackUrlScheme(String storeUrl) {
        String host = Uri.parse(storeUrl).getHost();
        return "amlcallback-" + (host != null ? host.toLowerCase() : "") + "://";
    }

    /** The start page of the sign-in, told to hand its result back to the web view's scheme. */
    public final String buildWebViewUrl(String startUrl) {
        return Uri.parse(startUrl).buildUpon()
                .appendQueryParameter(CALLBACK_PARAMETER, AUTH_WEBVIEW_SCHEME)
                .build().toString();
    }
}
