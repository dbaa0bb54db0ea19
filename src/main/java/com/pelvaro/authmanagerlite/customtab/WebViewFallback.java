package com.pelvaro.authmanagerlite.customtab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvaro.authmanagerlite.data.model.AuthMethod;

/**
 * Used when no browser serves custom tabs: the sign-in page opens in the app's own web view
 * screen (WebViewActivity), with the extras that screen reads.
 */
public final class WebViewFallback {
    private static final String WEB_VIEW_ACTIVITY = "com.pelvaro.authmanagerlite.customtab.WebViewActivity";

    public final void openUri(Context context, Uri uri, AuthMethod authType, String storeUrl) {
        Intent intent = new Intent();
        intent.setClassName(context, WEB_VIEW_ACTIVITY);
        intent.putExtra("web_view_url", uri.toString());
        intent.putExtra("auth_type", authType);
        intent.putExtra("extra_store_url", storeUrl);
        citrix.android.content.Context.startActivity(context, intent);
    }
}
