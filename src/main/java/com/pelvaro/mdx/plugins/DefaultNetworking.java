/*
 * Networking implementation in which every method does nothing: void callbacks return at once,
 * boolean queries answer false and object factories return null, whatever the arguments. Nothing
 * is stored, so the Context, Activity, listener and request-code arguments go unused and no later
 * callback follows from any call. A null task, ticket or bundle from here therefore means the
 * service is absent.
 */
package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.nsg.config.NsgConfig;

/**
 * The networking in place until the networking plugin installs: no tunnel, no secure browse,
 * no certificates; every request is answered as unavailable.
 */
final class DefaultNetworking extends Networking {
    @Override
    public void uninstallPlugin() {
    }

    @Override
    public boolean setUserAgent(String userAgent, String Ppid) {
        return false;
    }

    @Override
    public void vpnEstablished(Context context) {

    }

    @Override
    public void vpnError(Context context, String error) {

    }

    @Override
    public void vpnRestarting(Context context) {

    }

    @Override
    public void vpnRestarted(Context context) {

    }

    @Override
    public void onReceivedClientCertRequest(WebView webview, ClientCertRequest request) {

    }

    @Override
    public void onReceivedClientCertRequest(WebView webview, Object handler, String host) {

    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void agCertRevoked(Context context) {

    }

    @Override
    public void cookieExpired(Context context, boolean cookieRequired) {

    }

    /**
     * The listener is neither called nor kept, so code waiting on onAsyncTaskComplete gets no call
     * and has to act on the null task itself.
     */
    @Override
    public AsyncTask<?, ?, ?> getSecureBrowseAsyncTask(Context context, OnAsyncTaskComplete onCompleteListener) {
        return null;
    }

    @Override
    public String getStaTicketBackground(Context context) {
        return null;
    }

    /**
     * Returns false without starting any activity, so no result for mRequestCode ever comes back.
     */
    @Override
    public boolean getStaTicketForeground(Activity activity, int mRequestCode) {
        return false;
    }

    @Override
    public AsyncTask<?, ?, ?> getNSGAuthAsyncTask(Context context, OnAsyncTaskComplete onCompleteHandler) {
        return null;
    }

    @Override
    public void cancelNSGAuthAsyncTask() {

    }

    @Override
    public boolean getClientCertForeground(Activity activity, int mRequestCode) {
        return false;
    }

    @Override
    public void setNetworkAccess(boolean enabled) {

    }

    @Override
    public boolean updateHooksFromState(Context context) {
        return false;
    }

    /**
     * Returns false for both install and uninstall requests; there are no hooks to add or remove.
     */
    @Override
    public boolean installNetworkHooks(boolean install) {
        return false;
    }

    @Override
    public void startVpnSilently(Context context) {

    }

    /**
     * Returns false for any url, including null, so no address is routed through secure browse.
     */
    @Override
    public boolean isSecureBrowseEnabled(Context context, String url) {
        return false;
    }

    @Override
    public void checkSecureBrowse(Context applicationContext) {

    }

    @Override
    public boolean isAppCertAvailable(Context context) {
        return false;
    }

    @Override
    public Bundle getTranslatedUrl(Context context) {
        return null;
    }

    /**
     * Both the ag and adc flags are ignored and nothing is cleared; CertRevokedRunnable logs this
     * result, so with this class it reports "cleared = false".
     */
    @Override
    public boolean clearCertCache(Context applicationContext, boolean ag, boolean adc) {
        return false;
    }

    @Override
    public void waitForSecureBrowse(Throwable t) {

    }

    @Override
    public boolean getShareFileConnectorForeground(Activity activity, int requestCode) {
        return false;
    }
}
