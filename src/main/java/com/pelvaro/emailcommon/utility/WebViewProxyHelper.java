package com.pelvaro.emailcommon.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.os.Bundle;

import com.pelvaro.LogHelper;

/**
 * Points the WebView's network stack at a proxy by handing the WebView's own proxy-change receiver
 * (captured by Email.captureProxyReceiver) a PROXY_CHANGE intent, as the managed layer's
 * SecureBrowseUtils does for its web views.
 */
public class WebViewProxyHelper {

    private static final String TAG = "WebViewProxyHelper";

    /**
     * Returns true when the receiver was told of host:port; false when no receiver was captured yet
     * or it failed.
     */
    public static boolean initProxy(BroadcastReceiver receiver, Context context, String host, int port) {
        if (receiver == null) {
            LogHelper.error(TAG, "Setting proxy failed: proxy change receiver is null");
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
            Bundle extras = new Bundle();
            extras.putParcelable("android.intent.extra.PROXY_INFO", ProxyInfo.buildDirectProxy(host, port));
            intent.putExtras(extras);
            notifyReceiver(receiver, context, intent, host, Integer.toString(port));
            LogHelper.info(TAG, "Proxy set to: " + host + ":" + port);
            return true;
        } catch (Exception e) {
            LogHelper.error(TAG, "Setting proxy failed: " + host + ":" + port + " " + e);
            return false;
        }
    }

    /**
     * Tells the receiver that no proxy is set.
     */
    public static void uninitProxy(BroadcastReceiver receiver, Context context) {
        if (receiver == null) {
            LogHelper.error(TAG, "Clearing proxy failed: proxy change receiver is null");
            return;
        }
        try {
            notifyReceiver(receiver, context, new Intent("android.intent.action.PROXY_CHANGE"), "", "");
            LogHelper.info(TAG, "Proxy cleared");
        } catch (Exception e) {
            LogHelper.error(TAG, "Clearing proxy failed: " + e);
        }
    }

    /**
     * The JVM proxy properties hold the same proxy only while the receiver runs, then get their
     * previous values back.
     */
    private static void notifyReceiver(BroadcastReceiver receiver, Context context, Intent intent, String host, String port) {
        String[] keys = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
        String[] values = {host, port, host, port};
        Object[] previous = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            previous[i] = System.getProperties().put(keys[i], values[i]);
        }
        try {
            receiver.onReceive(context, intent);
        } finally {
            for (int i = 0; i < keys.length; i++) {
                System.getProperties().put(keys[i], previous[i] != null ? previous[i] : "");
            }
        }
    }
}
