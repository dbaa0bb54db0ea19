/*
 * Forwards common parameters and events to an analytics API whose class is looked up by name on
 * every call and whose methods are invoked reflectively with a null receiver. Lookup and
 * invocation failures are caught and dropped, so those calls simply return.
 */
package com.pelvaro.mvpn.helper;

import android.os.Bundle;

import com.pelvaro.mvpn.f.EventData;

import java.lang.reflect.Method;

public class AnalyticsReporter {

    /**
     * Throws when the class or method is absent; both callers catch and discard the exception.
     */
    private static Method getAnalyticsMethod(String method, Class<?>... types)
            throws Exception {

        Class<?> clz = Class.forName("com.pelvaro.sdk.analytics.api.AnalyticsAPI");

        return clz.getDeclaredMethod(method, types);
    }


    public static void sendCommonParams(Bundle params) {
        try {
            Method m = getAnalyticsMethod("setCommonParams", Bundle.class);
            m.setAccessible(true);
            m.invoke(null, params);
        } catch (Exception e) {
        }
    }


    /**
     * The status code and state are read before sendEvent's try block, so a null in either throws
     * to the caller. The two flags are sent as the strings "true" or "false".
     */
    public static void reportTunnelState(EventData data) {
        Bundle params = new Bundle();
        params.putString("TunnelResponse", data.getStatusCode().name());
        params.putString("TunnelRunning",Boolean.toString(data.getState().isMitmSocketListening()));
        params.putString("SessionExpired", Boolean.toString(data.getState().isNsgCookieExpired()));
        sendEvent("MAM", "TunnelStateChange", params);
    }


    public static void sendEvent(String category, String action, Bundle params) {
        try {
            Method m = getAnalyticsMethod("logEvent", String.class,
                    String.class, Bundle.class);
            m.setAccessible(true);
            m.invoke(null, category, action, params);
        } catch (Exception e) {
        }
    }


}
