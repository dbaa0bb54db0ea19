package com.pelvaro.mvpn.api;

import android.app.Activity;
import android.content.Context;
import android.os.Messenger;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.mvpn.WrappedWebViewClient;
import com.pelvaro.mvpn.exception.ClientConfigurationException;
import com.pelvaro.mvpn.exception.NetworkTunnelNotStartedException;
import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mvpn.event.EventType;
import com.pelvaro.mvpn.f.EventData;
import com.pelvaro.mvpn.f.EventDispatcher;
import com.pelvaro.mvpn.helper.ProcessInfoHelper;
import com.pelvaro.mvpn.helper.SdkHolder;
import com.pelvaro.mvpn.helper.TunnelSdkProvider;
import com.pelvaro.mvpn.helper.TunnelStartValidator;
import com.pelvaro.mvpn.helper.TunnelStateHelper;
import com.pelvaro.mvpn.mitm2.ClientCertUtil;
import com.pelvaro.mvpn.mitm2.FallbackTrustManager;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.appcore.model.PolicyHelper;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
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
 * keeps; start results go back to the caller's Messenger through the START_TUNNEL event.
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
     * Starts the tunnel the SDK provider's configuration describes. The start validator's rules
     * come first (a refusal goes to replyTo with its status code); then the in-app proxy is
     * started with the configuration's gateway and session, and the result, with the proxy's port
     * in the stored state, goes to replyTo through StartTunnelHandler.
     */
    public static void startTunnel(Context context, Messenger replyTo) {
        TunnelSdkProvider sdkProvider = SdkHolder.getInstance(context);
        TunnelConfiguration config = sdkProvider.getTunnelConfiguration();
        if (config == null) {
            TunnelStartValidator.notifyTunnelStart(context, replyTo, ResponseStatusCode.FOUND_NON_MANAGED_APP);
            return;
        }
        if (!TunnelStartValidator.validateTunnelStart(context, config, replyTo, sdkProvider)) {
            return;
        }
        TunnelStateHelper.registerProcess(ProcessInfoHelper.getCurrentProcessName(context), replyTo);
        boolean listening = Helper.startMitm(context, "127.0.0.1", config) && Helper.getProxyPort() > 0;
        TunnelState state = TunnelState.builder().mitmSocketListening(listening)
                .proxyPort(listening ? Helper.getProxyPort() : 0).build();
        EventDispatcher.dispatchEvent(EventType.START_TUNNEL, new EventData(context, state,
                listening ? ResponseStatusCode.START_TUNNEL_SUCCESS : ResponseStatusCode.START_TUNNEL_FAILED));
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
