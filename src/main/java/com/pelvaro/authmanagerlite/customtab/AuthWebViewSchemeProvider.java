package com.pelvaro.authmanagerlite.customtab;

import android.net.Uri;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.IAMLClientDependency;

import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.qualifier.QualifierKt;

/**
 * Redirect schemes of the sign-in pages: the web view's fixed scheme for DSAuth, through which the
 * page hands back its result, and the scheme of the OIDC redirect URI the host app gives for a store.
 */
public final class AuthWebViewSchemeProvider implements AmlKoinComponent {
    private static final String AUTH_WEBVIEW_SCHEME = "amlauthwebview://";
    private static final String CALLBACK_PARAMETER = "callbackUrl";

    public final String getAuthWebviewScheme() {
        return AUTH_WEBVIEW_SCHEME;
    }

    /** The callback scheme of a store: the scheme of its OIDC configuration's redirect URI. */
    public final String getCallbackUrlScheme(String storeUrl) {
        IAMLClientDependency clientDependency = (IAMLClientDependency) getKoin().getRootScope().get(
                Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), QualifierKt.named("amlClientDependencyWrapper"), null);
        return Uri.parse(clientDependency.getOidcConfiguration(storeUrl).getOauthRedirectUri()).getScheme() + "://";
    }

    /** The start page of the sign-in, told to hand its result back to the web view's scheme. */
    public final String buildWebViewUrl(String startUrl) {
        return Uri.parse(startUrl).buildUpon()
                .appendQueryParameter(CALLBACK_PARAMETER, AUTH_WEBVIEW_SCHEME)
                .build().toString();
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
