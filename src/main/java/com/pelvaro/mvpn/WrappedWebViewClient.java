/*
 * Adapts a plain android.webkit.WebViewClient to the WebViewClient subclass from
 * draleVel.android.webkit. Each callback is forwarded unchanged to the wrapped client and its
 * result returned, and the adapter keeps no state of its own. The ctx_-prefixed overrides are the
 * superclass's names for URL overriding, SSL errors, client-certificate requests and HTTP-auth
 * requests, and they call the delegate's standard methods of the same meaning.
 */
package com.pelvaro.mvpn;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import draleVel.android.webkit.WebViewClient;

public class WrappedWebViewClient extends WebViewClient {

    /**
     * Receives every callback. It is never null-checked, so a null delegate throws
     * NullPointerException on the first callback.
     */
    private android.webkit.WebViewClient delegate;

    public WrappedWebViewClient(android.webkit.WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
        // The delegate's answer decides whether the WebView loads the URL itself; false lets it
        // load.
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean ctx_shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // @RequiresApi limits the request form to API 24, where the framework added this overload.
        return delegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        delegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        delegate.onLoadResource(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null result from the delegate lets the WebView fetch the resource itself, while a
        // returned response is served in its place.
        return delegate.shouldInterceptRequest(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Both error forms pass through, so the delegate sees whichever one the WebView calls.
        delegate.onReceivedError(view, request, error);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void ctx_onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is passed on unchanged, so the delegate alone chooses to proceed or cancel;
        // the wrapper adds no decision.
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void ctx_onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // The delegate must answer the request through proceed, ignore or cancel on it.
        delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void ctx_onReceivedHttpAuthRequest(WebView view,
                                              HttpAuthHandler handler,
                                              String host,
                                              String realm) {
        // Credentials for the host and realm come from the delegate through the handler.
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view,
                                       String realm,
                                       @Nullable String account,
                                       String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The delegate's return value is passed back unchanged, and false lets the system end the
        // app once the renderer is gone.
        return delegate.onRenderProcessGone(view, detail);
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view,
                                  WebResourceRequest request,
                                  int threatType,
                                  SafeBrowsingResponse callback) {
        // The callback object is handed on, so the delegate chooses how the Safe Browsing hit is
        // answered.
        delegate.onSafeBrowsingHit(view, request, threatType, callback);
    }
}
