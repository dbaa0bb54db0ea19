/*
 * Holds process-wide proxy settings in static fields. isConfigured is true only when enabled is
 * set, a host was stored and the port is nonzero.
 */
package com.pelvaro.exchange.loopback;

import android.text.TextUtils;

import java.util.Locale;

public class ProxyConfig {
    private static String  host    = null;
    private static int     port    = 0;
    private static boolean enabled = false;

    public static void setHost(String newHost){
        // A null or empty host is ignored and the previous value kept; any other host is
        // lowercased with Locale.ROOT.
        if (!TextUtils.isEmpty(newHost)) {
            //lowercase supplied hostname
            host = newHost.toLowerCase(Locale.ROOT);
        }
    }

    public static void setPort(int newPort){
        port = newPort;
    }
    public static void setEnabled(boolean newEnabled){
        enabled = newEnabled;
    }

    public static String getHost(){
        return host;
    }

    public static int getPort(){
        return port;
    }

    public static boolean isConfigured(){
        return enabled && host != null && port != 0;
    }
}
