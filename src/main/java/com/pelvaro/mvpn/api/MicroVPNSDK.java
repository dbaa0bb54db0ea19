package com.pelvaro.mvpn.api;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.mvpn.WrappedWebViewClient;
import com.pelvaro.mvpn.exception.ClientConfigurationException;
import com.pelvaro.mvpn.exception.NetworkTunnelNotStartedException;
import com.pelvaro.mvpn.f.EventData;
import com.pelvaro.mvpn.f.StartTunnelHandler;
import com.pelvaro.mvpn.helper.ProcessInfoHelper;
import com.pelvaro.mvpn.helper.TunnelStateHelper;
import com.pelvaro.mvpn.mitm2.ClientCertUtil;
import com.pelvaro.mvpn.mitm2.FallbackTrustManager;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.TunnelState;
import com.pelvaro.sdk.config.api.ConfigAPI;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The tunnel's public API as the apps call it. The tunnel's state is the one TunnelStateHelper
 * keeps; start results go back to the caller's Messenger through StartTunnelHandler.
 */
public final class MicroVPNSDK {
    private MicroVPNSDK() {
    }

    public static boolean isSDKMode(Context context) {
        return TunnelStateHelper.isTunnelStartRequired(context);
    }

    public static boolean isWebSSOEnabled(Context context) {
        Policies policies = ConfigAPI.getInstance().getPolicies(context);
        return policies != null && PolicyHelper.getMvpnNetworkAccess(policies)
                == PolicyHelper.MamSdkMvpnNetworkAccess.MvpnNetworkAccessTunneledWebSSO;
    }

    public static boolean isNetworkTunnelRunning(Context context) {
        return TunnelStateHelper.isTunnelRunning(context);
    }

    public static void startTunnel(Activity activity, Messenger replyTo) {
        startTunnel((Context) activity, replyTo);
    }

    /**
     * Sends the start result to replyTo. This build holds no tunnel gateway, so a start that
     * passes the mode checks ends as START_TUNNEL_FAILED.
     */
    public static void startTunnel(Context context, Messenger replyTo) {
        ResponseStatusCode code;
        if (!isSDKMode(context)) {
            code = ResponseStatusCode.FOUND_LEGACY_MODE;
        } else if (!isWebSSOEnabled(context)) {
            code = ResponseStatusCode.FOUND_NON_WEBSSO_MODE;
        } else if (isNetworkTunnelRunning(context)) {
            code = ResponseStatusCode.TUNNEL_ALREADY_RUNNING;
        } else {
            code = ResponseStatusCode.START_TUNNEL_FAILED;
        }
        TunnelStateHelper.registerProcess(ProcessInfoHelper.getCurrentProcessName(context), replyTo);
        TunnelState state = TunnelStateHelper.getTunnelState(context);
        if (state == null) {
            // Nothing stored yet: the handler stores a state whose proxy is not listening.
            state = TunnelState.builder().mitmSocketListening(false).build();
        }
        StartTunnelHandler.getInstance().handleStartTunnel(new EventData(context, state, code));
    }

    /** A connection through the running tunnel's local proxy. */
    public static URLConnection createURLConnection(Context context, URL url)
            throws ClientConfigurationException, NetworkTunnelNotStartedException, IOException {
        if (!isSDKMode(context)) {
            throw new ClientConfigurationException("The app is not in SDK mode");
        }
        TunnelState state = TunnelStateHelper.getTunnelState(context);
        if (state == null || !state.isMitmSocketListening()) {
            throw new NetworkTunnelNotStartedException("The network tunnel is not running");
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(InetAddress.getLoopbackAddress(), state.getProxyPort()));
        return url.openConnection(proxy);
    }

    public static void enableWebViewObjectForNetworkTunnel(Context context, WebView webView)
            throws NetworkTunnelNotStartedException {
        enableWebViewObjectForNetworkTunnel(context, webView, new WebViewClient());
    }

    public static void enableWebViewObjectForNetworkTunnel(Context context, WebView webView, WebViewClient client)
            throws NetworkTunnelNotStartedException {
        if (!isNetworkTunnelRunning(context)) {
            throw new NetworkTunnelNotStartedException("The network tunnel is not running");
        }
        webView.setWebViewClient(new WrappedWebViewClient(client));
    }

    /** The key managers wrapped so that the tunnel's client certificates answer the handshakes that ask for them. */
    public static KeyManager[] getClientCertEnabledKeyManagers(Context context, KeyManager[] keyManagers) {
        return ClientCertUtil.wrapKeyManagers(context, keyManagers);
    }

    /** The system's trust managers behind the tunnel's fallback manager; null when none can be had. */
    public static TrustManager[] getTunnelTrustManagers(Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return new TrustManager[] { new FallbackTrustManager(factory.getTrustManagers(), null) };
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            return null;
        }
    }
}
