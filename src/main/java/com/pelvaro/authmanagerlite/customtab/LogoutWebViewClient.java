package com.pelvaro.authmanagerlite.customtab;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The logout page's web view client: once the page has finished loading, logout is done and the listener is told. */
public final class LogoutWebViewClient extends WebViewClient {
    private final LogoutListener listener;

    public LogoutWebViewClient(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.finishLogout();
    }
}
