package com.pelvaro.mdx.networking;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.mdx.hooks.PluginHook.HookResult;

/** The web view client of a secure browse web view: it answers the secure browse proxy's sign-in request itself. */
public class SecureWebViewClient extends WebViewClient {

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        HookResult result = SecureBrowseUtils.handleProxyAuth(new Object[]{view, handler, host, realm});
        if (result.handled) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }
}
