/*
 * A WebView that delays page loads until its tunnel is ready. Every constructor calls initTunnel,
 * which starts a TunnelInitializer when MvpnTunnelState reports a tunnel available. Each load
 * method stores its request as a LoaderHelper and calls processPendingLoad. That method runs the
 * request through the tunnel when the state is TUNNELLED, runs it directly when canProceed is
 * true, and otherwise leaves it for the tunnel callbacks to retry. setWebViewClient wraps the
 * client when a tunnel is available, and enableTunnel hands that wrapped client to
 * MvpnTunnelState.
 */
package com.pelvaro.mvpn;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import draleVel.android.webkit.WebView;

import com.pelvaro.LogHelper;

import java.util.Map;

public class TunnelledWebView extends WebView implements TunnelInitializer.TunnelListener {

    private TunnelInitializer tunnelInitializer;
    private Context context;
    /**
     * Latches the result of enableWebViewTunnel. Once true it is not called again, and while false
     * every tunnelled load retries it.
     */
    private boolean tunnelEnabled;
    /**
     * Holds only the latest request, so a new load replaces one still waiting. It is not cleared
     * after loading, so a later tunnel callback replays the same request when processPendingLoad's
     * conditions hold.
     */
    private LoaderHelper loaderHelper;
    /**
     * Set only when a tunnel was available at setWebViewClient. Otherwise it stays null and
     * enableTunnel receives null.
     */
    private WebViewClient webViewClient;

    public TunnelledWebView(Context context) {
        super(context);
        initTunnel(context);
    }

    public TunnelledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTunnel(context);
    }

    public TunnelledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTunnel(context);
    }

    public TunnelledWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTunnel(context);
    }

    @Deprecated
    public TunnelledWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initTunnel(context);
    }

    /**
     * Runs from every constructor, after the superclass constructor, to set the context and
     * tunnelInitializer fields that the load path reads.
     */
    private void initTunnel(Context context) {
        this.context = context;
        this.tunnelInitializer = new TunnelInitializer(context, this);
        boolean canTunnel = MvpnTunnelState.isTunnelAvailable(this.context);
        if (canTunnel) {
            LogHelper.debug("MVPN-SecureApps", "TunnelledWebView.init(), Tunnel started");
            tunnelInitializer.startTunnel();
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        boolean canTunnel = MvpnTunnelState.isTunnelAvailable(context);
        if (canTunnel) {
            LogHelper.debug("MVPN-SecureApps", "TunnelledWebView.setWebViewClient(), Setting TunnelledWebViewClient");
            // A null client is replaced by a plain WebViewClient, so the wrapper always has a
            // delegate.
            this.webViewClient = new WrappedWebViewClient(client != null ? client : new WebViewClient());
            super.setWebViewClient(this.webViewClient);
        } else {
            // Without a tunnel the client is passed through unwrapped, and webViewClient keeps its
            // previous value.
            super.setWebViewClient(client);
        }
    }

    @Override
    public void loadUrl(String url) {
        LogHelper.debug("MVPN-SecureApps", "TunnelledWebView.loadUrl(), creating LoaderHelper_Type1");
        loaderHelper = new UrlLoader(url);
        processPendingLoad();
    }

    private void processPendingLoad() {
        if (loaderHelper == null) {
            LogHelper.debug("MVPN-SecureApps", "TunnelledWebView.load(), Not loading, mLoaderHelper is null");
            return;
        }

        boolean canTunnel = MvpnTunnelState.isTunnelAvailable(context);
        boolean canProceed = tunnelInitializer.canProceed();

        LogHelper.debug("MVPN-SecureApps", "TunnelledWebView.load(), canTunnel : " + canTunnel
                + ", canProceed : " + canProceed);
        // Tunnel available and TUNNELLED means enable the tunnel and then load. Otherwise
        // canProceed true means load directly. If neither holds, the request waits until
        // onTunnelEstablished or onTunnelFailed calls this method again.
        if (canTunnel && tunnelInitializer.getState() == TunnelInitializer.TunnelState.TUNNELLED) {
            enableTunnel(this, webViewClient);
            performLoad();
        } else if (canProceed) {
            performLoad();
        }
    }

    @VisibleForTesting
    void enableTunnel(android.webkit.WebView webView, WebViewClient client) {
        // Guards against enabling the tunnel twice on the same WebView.
        if (tunnelEnabled) {
            LogHelper.debug("MVPN-SecureApps", "TunnelWebView.enableWebViewTunnelIfRequired(), Tunnelling is already enabled for the WebView");
        } else {
            LogHelper.debug("MVPN-SecureApps", "TunnelWebView.enableWebViewTunnelIfRequired(), Enabling WebView for tunnelling");
            tunnelEnabled = MvpnTunnelState.enableWebViewTunnel(context, webView, client);
        }
    }

    private void performLoad() {
        // Calls the superclass load methods, because the overrides in this class would store the
        // request again and recurse back into processPendingLoad.
        if (loaderHelper instanceof UrlLoader) {
            UrlLoader loader = (UrlLoader) loaderHelper;
            super.loadUrl(loader.url);
        } else if (loaderHelper instanceof DataLoader) {
            DataLoader loader = (DataLoader) loaderHelper;
            super.loadData(loader.data, loader.mimeType, loader.encoding);
        } else if (loaderHelper instanceof BaseUrlDataLoader) {
            BaseUrlDataLoader loader = (BaseUrlDataLoader) loaderHelper;
            super.loadDataWithBaseURL(loader.baseUrl, loader.data, loader.mimeType, loader.encoding, loader.historyUrl);
        } else if (loaderHelper instanceof UrlWithHeadersLoader) {
            UrlWithHeadersLoader loader = (UrlWithHeadersLoader)loaderHelper;
            super.loadUrl(loader.url, loader.headers);
        }
    }

    @Override
    public void loadData(String data, @Nullable String mimeType, @Nullable String encoding) {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView.loadData(), creating LoaderHelper_Type2");
        loaderHelper = new DataLoader(data, mimeType, encoding);
        processPendingLoad();
    }

    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView.loadDataWithBaseURL(), creating LoaderHelper_Type3");
        loaderHelper = new BaseUrlDataLoader(baseUrl, data, mimeType, encoding, historyUrl);
        processPendingLoad();
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView.loadUrl(), creating LoaderHelper_Type4");
        loaderHelper = new UrlWithHeadersLoader(url, additionalHttpHeaders);
        processPendingLoad();
    }

    @Override
    public void onTunnelEstablished() {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView : Tunnel is successfully established");
        processPendingLoad();
    }

    @Override
    public void onTunnelFailed() {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView : Tunnel couldn't be established");
        processPendingLoad();
    }

    @Override
    public void onSessionExpired() {
        LogHelper.debug("MVPN-SecureApps", "TunnelWebView : Session expired while establishing tunnel");
        TunnelSessionListener listener = TunnelListenerHolder.getCallback();
        if (listener != null) {
            listener.onSessionExpired(tunnelInitializer, context);
        }
    }

    /**
     * Test hooks that replace collaborators set by initTunnel.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    void setContext(Context context) {
        this.context = context;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    void setTunnelInitializer(TunnelInitializer tunnelInitializer) {
        this.tunnelInitializer = tunnelInitializer;
    }

    /**
     * Marker type only. performLoad picks the superclass call by checking the concrete loader
     * class.
     */
    private interface LoaderHelper {
    }

    private static class UrlLoader implements LoaderHelper {
        final String url;

        UrlLoader(String url) {
            this.url = url;
        }
    }

    private static class DataLoader implements LoaderHelper {
        final String data;
        final String mimeType;
        final String encoding;

        DataLoader(String data, @Nullable String mimeType, @Nullable String encoding) {
            this.data = data;
            this.mimeType = mimeType;
            this.encoding = encoding;
        }
    }

    private static class BaseUrlDataLoader implements LoaderHelper {
        final String baseUrl;
        final String data;
        final String mimeType;
        final String encoding;
        final String historyUrl;

        BaseUrlDataLoader(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
            this.baseUrl = baseUrl;
            this.data = data;
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.historyUrl = historyUrl;
        }
    }

    private static class UrlWithHeadersLoader implements LoaderHelper {
        final String url;
        final Map<String, String> headers;

        /**
         * The headers map is stored as given and read later when the load actually runs.
         */
        UrlWithHeadersLoader(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }
    }
}
