package com.pelvaro.mdx.lib;

import android.content.Context;
import android.os.Build;

import com.pelvaro.mdx.plugins.Logging;

/**
 * The native network hooks of the micro VPN (in the libraries CtxManagedApplication.loadLibrary
 * loads): once installed, socket and DNS calls of the app can be redirected (hooking modes: 2
 * through the local MITM proxy, 4 DNS of unmanaged apps blocked). Without the native library
 * nothing is installed and the calls below change nothing.
 */
public class MDXNetwork {

    private static final int HOOKING_DNS = 4;

    private static volatile boolean netHookInstalled;

    public static boolean isNetHookInstalled() {
        return netHookInstalled;
    }

    public static boolean installAllNetworkHooks(boolean enableHooking) {
        try {
            netHookInstalled = installNetworkHooks(Build.VERSION.SDK_INT, enableHooking);
        } catch (UnsatisfiedLinkError e) {
            Logging.getPlugin().Error("MDX-Network", "Network hooks not available: " + e.getMessage());
            netHookInstalled = false;
        }
        return netHookInstalled;
    }

    public static void enableHooking(int mode, boolean enable) {
        if (netHookInstalled) {
            setHooking(mode, enable);
        }
    }

    public static void enableDNSHooking(Context context, boolean block) {
        enableHooking(HOOKING_DNS, block);
    }

    /** The local proxy the hooked connections go through, an IPv4 address as an int (2130706433 is 127.0.0.1). */
    public static void setMITMProxyServer(int address) {
        if (netHookInstalled) {
            setProxyServer(address);
        } else {
            Logging.getPlugin().Info("MDX-Network", "No network hooks: proxy server not set");
        }
    }

    /** The gateway sign-in state (an AxisModel ordinal). */
    public static void setGatewayStatus(int status) {
        if (netHookInstalled) {
            setGatewayState(status);
        }
    }

    private static native boolean installNetworkHooks(int apiVersion, boolean enableHooking);

    private static native void setHooking(int mode, boolean enable);

    private static native void setProxyServer(int address);

    private static native void setGatewayState(int status);
}
