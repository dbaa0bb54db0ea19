/*
 * Wraps MicroVPNSDK calls with checks and error mapping for main-thread detection, tunnelled URL
 * connections, WebView tunnelling and tunnel availability. SDK failures become an IOException for
 * connections and a false return for WebViews, each logged first.
 */
package com.pelvaro.mvpn

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelvaro.LogHelper
import com.pelvaro.mvpn.api.MicroVPNSDK
import com.pelvaro.mvpn.exception.ClientConfigurationException
import com.pelvaro.mvpn.exception.MvpnException
import com.pelvaro.mvpn.exception.NetworkTunnelNotStartedException
import java.io.IOException
import java.net.URL
import java.net.URLConnection

internal object MvpnTunnelState {
    @JvmStatic
    fun isMainThread(): Boolean {
        // Compares thread ids, so this is true only on the main looper's thread;
        // TunnelInitializer.connectTunnel relies on it.
        return Looper.getMainLooper().thread.id == Thread.currentThread().id
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createTunnelConnection(context: Context, url: URL): URLConnection {
        return try {
            MicroVPNSDK.createURLConnection(context, url)
        } catch (e: ClientConfigurationException) {
            LogHelper.error("MVPN-SecureApps", "ClientConfigurationException occurred while creating TunnelUrlConnection, $e")
            // Callers of the URLConnection API then handle only IO errors; the original exception
            // is logged, not chained.
            throw IOException("ClientConfigurationException occurred")
        } catch (e: NetworkTunnelNotStartedException) {
            LogHelper.error("MVPN-SecureApps", "NetworkTunnelNotStartedException occurred while creating TunnelUrlConnection, $e")
            throw IOException("NetworkTunnelNotStartedException occurred")
        }
    }

    @JvmStatic
    fun enableWebViewTunnel(context: Context, webView: WebView, webViewClient: WebViewClient?): Boolean {
        try {
            if (webViewClient != null) {
                MicroVPNSDK.enableWebViewObjectForNetworkTunnel(context, webView, webViewClient)
            } else {
                MicroVPNSDK.enableWebViewObjectForNetworkTunnel(context, webView)
            }
            return true
        } catch (e: NetworkTunnelNotStartedException) {
            LogHelper.error("MVPN-SecureApps", "NetworkTunnelNotStartedException occurred while enabling WebView tunnelling, ${e.message}")
        } catch (e: MvpnException) {
            LogHelper.error("MVPN-SecureApps", "MvpnException occurred while enabling WebView tunnelling, ${e.message}")
        }
        // Reached only after one of the two caught exceptions; any other exception still
        // propagates.
        return false
    }

    /**
     * Both conditions must hold; ClientCertKeyManagers uses this to decide whether to swap key
     * managers.
     */
    @JvmStatic
    fun isTunnelAvailable(context: Context) =
        MicroVPNSDK.isWebSSOEnabled(context) && MicroVPNSDK.isSDKMode(context)

}
