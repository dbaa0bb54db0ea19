package com.pelvaro.mdx.networking;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.MAM.Android.AuthSSO.MITM.ClientCertSocketFactory;
import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmConstants;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.lib.TunnelWhitelistResolver;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.PAC;
import com.pelvaro.mdx.plugins.PAC.ProxyServerType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public class SecureBrowseUtils 
{
	private static final String[] localHosts = { "127.0.0.1", "localhost" };
	private static ConditionVariable cookieReady = new ConditionVariable();

	// list of webviews which use our client which depends on the 'secure browsing' port
	// we will reload the page if we see the proxy port change
	private static ArrayList<WeakReference<WebView>> webViews = new ArrayList<WeakReference<WebView>>();

	private static TrustManager[] trustManagers = MitmConstants.getTrustManagers();
	private static final HostnameVerifier hostnameVerifier = new MitmHostnameVerifier();
	private static BroadcastReceiver proxyChangeReceiver = null; //should be set by Browser's ProxyReceiver

	private static SocketFactory socketFactory = null;
	private static Proxy proxy = null; //common proxy for all okhttp clients

	public static void setSecureBrowseArgs(SecureBrowseArgs args)
	{
		ProcessStateManager.setParcelable("_secure_secureBrowseArgs", args);
	}

	private static boolean isVpnModeSwitchEnabled()
	{
		return PolicyManager.getBooleanPolicy("EnableVPNModeSwitch", false) || PolicyManager.isSecureBrowseEnabled();
	}

	@TargetApi(24)
	public static void disableActionModeMenu(WebSettings wbSettings)
	{
		wbSettings.setDisabledActionModeMenuItems(WebSettings.MENU_ITEM_PROCESS_TEXT);
	}
	/**
	 * Retrieve the port on which the Speedscript/MITM proxy is listening
	 * 
	 * @param hsc - context we have at this moment
	 * @return the port, or -1 if none is set
	 */
	public static int getSecureBrowsePort(Context hsc)
	{
		int port = Networking.getSecureBrowsePort();
		
		// Zero and negative ports from Networking are both reported as -1, which is the single "no
		// proxy" value callers compare against.
		return port > 0 ? port : -1;
	}
	

	static Object lock = new Object();

	// saves WebView in a list, and is a no-op if SecureBrowse has already
	// started
	private static void registerWebView(WebView webview)
	{
		if (webview == null) {
			return;
		}
		// we now want to register the webview so if we change the port we can update
		// ONLY IF this method is called on the main thread. If we do not require that
		// then the semantics of the following method calls on other threads gets
		// too complex
		if (Looper.getMainLooper() != Looper.myLooper()) {
			return;

		}
		// Once SecureBrowse has started, WebViews are not tracked, because they already pick up
		// the current port.
		if (!Networking.getSecureBrowseStarted()) {
			synchronized (webViews) {
				Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Adding WebView to list = "+webview.getClass().getCanonicalName());
				webViews.add(new WeakReference<WebView>(webview));
			}
		} else {
			Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Found WebView with SecureBrowse already started = "+webview.getClass().getCanonicalName());
		}
	}

	static Method waitMethod = null;

	private static Method findWaitMethod() {

		if (waitMethod == null) {
			synchronized (lock) {

				try {
					// The lookup goes through reflection and is cached after the first success. On
					// failure it stays null and is retried on the next call.
					waitMethod = Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication").getDeclaredMethod("waitForSecureBrowse", Throwable.class); 
				} catch (Exception e) {

					Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to find waitForSecureBrowse method", e);
				}
			}
		}
		return waitMethod;
	}

	// wait for SecureBrowse to be set up
	private static void waitForSecureBrowsePolicies() {
		try
		{
			Object waitMethodObj;
			if ((waitMethodObj = findWaitMethod()) != null) {
				((Method)waitMethodObj).invoke(null, new Throwable());
			}
		}catch(Exception e)
		{
			Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to wait for SecureBrowsePolicies", e);
		}
	}

	private static void setOkHttpSocketFactory(Object httpClient) {
		// The TLS factory is built once and shared by every okhttp client. If building it fails,
		// the field stays null and the next call tries again.
		if (socketFactory == null) {
			try {
				final SSLContext context = SSLContext.getInstance("TLSv1.2");
				context.init(null, trustManagers, null);
				socketFactory = context.getSocketFactory();
			} catch (Exception e) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to create SocketFactory", e);
			}
		}

		// okhttp version 3.x
		boolean version4 = true;
		try {
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Setting SocketFactory on okhttp client");
			// okhttp 3.x keeps the TLS factory in "sslSocketFactory". 4.x names it
			// "sslSocketFactoryOrNull", so a missing field here means 4.x.
			setPrivateField(httpClient, "sslSocketFactory", socketFactory);
			version4 = false;
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Finished setting okhttp version3 SocketFactory on okhttp client v3");
		} catch (NoSuchFieldException e) {
			// In case of okhttp version 4.x, handle reflection exception as it fires
			// 'java.lang.NoSuchFieldException'
		}
		catch (Exception e) {
			Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to set okhttp version3 SocketFactory: " + e);
			version4 = false;
		}

		//okhttp version 4.x
		if (version4) {
			try {
				setPrivateField(httpClient, "sslSocketFactoryOrNull", socketFactory);
				Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Finished setting SocketFactory on okhttp client v4");
			} catch (Exception e) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to set okhttp version4 SocketFactory: " + e);
			}
		}
	}
	public static String getSecureBrowseId(Context hsc) 
	{
		return Networking.getSecureBrowseID();
	}

	public static WebViewClient setupWebViewClient(WebView wv, WebViewClient wvc) 
	{
		Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "setupWebViewClient");

		WebSettings wbSettings = wv.getSettings();
		String userAgentString = wbSettings.getUserAgentString();

		String szpolicyBrowserId = getSecureBrowseId((Context) HookSettings.appContext);
		if (!TextUtils.isEmpty(szpolicyBrowserId)) {
			// only append the user agent string to the current value if it hasn't already been done
			if (!userAgentString.contains(szpolicyBrowserId)) {
				String userAgentStringNew = userAgentString + szpolicyBrowserId;
				wbSettings.setUserAgentString(userAgentStringNew);
			}
		}

		// mark the webview as patched and create our client if none was given
		wv.setTag("CTX_DIRTY");
		if (wvc == null) {
			wvc = new SecureWebViewClient();
		}
		wvc = passThroughClient(wvc);

		return wvc;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setProxy(WebView wv, String host, int port) 
	{
		Logging.getPlugin().Info("MDX-SecureBrowseUtils", "Setting proxy: " + host + ":" + port);
		// proxyChangeReceiver is set only by registerProxyReceiver. Until a WebView proxy receiver
		// has registered, no proxy can be pushed.
		if (proxyChangeReceiver != null)
		{
			Object previousHTTPHost = null;
			Object previousHTTPPort = null;
			Object previousHTTPSHost = null;
			Object previousHTTPSPort = null;
			try {

				ProxyInfo pi = ProxyInfo.buildDirectProxy(host, port);
				Bundle b = new Bundle();
				b.putParcelable("android.intent.extra.PROXY_INFO", pi);

				Intent i = new Intent("android.intent.action.PROXY_CHANGE");
				i.putExtras(b);

				// The JVM proxy properties point at host:port only while the receiver runs, so it
				// reads the same proxy as the Intent. They are put back right after. A property
				// that had no value before becomes "" rather than being removed.
				previousHTTPHost = System.getProperties().put("http.proxyHost", host);
				previousHTTPPort = System.getProperties().put("http.proxyPort", Integer.toString(port));
				previousHTTPSHost = System.getProperties().put("https.proxyHost", host);
				previousHTTPSPort = System.getProperties().put("https.proxyPort", Integer.toString(port));
				// This calls the stored WebView receiver directly with a synthetic PROXY_CHANGE
				// intent, so only that receiver sees the change and no system broadcast is sent.
				proxyChangeReceiver.onReceive((Context) HookSettings.appContext, i);

				System.getProperties().put("http.proxyHost", previousHTTPHost != null ? previousHTTPHost : "");
				System.getProperties().put("http.proxyPort", previousHTTPPort != null ? previousHTTPPort : "");
				System.getProperties().put("https.proxyHost", previousHTTPSHost != null ? previousHTTPSHost : "");
				System.getProperties().put("https.proxyPort", previousHTTPSPort != null ? previousHTTPSPort : "");

				if (wv != null)
				{
					WebSettings wbSettings = wv.getSettings();
					String userAgentString = wbSettings.getUserAgentString();
					String szpolicyBrowserId = getSecureBrowseId((Context) HookSettings.appContext);
					if (!TextUtils.isEmpty(szpolicyBrowserId)) {
						// only append the user agent string to the current value if it hasn't already been done
						if (!userAgentString.contains(szpolicyBrowserId)) {
							String userAgentStringNew = userAgentString + szpolicyBrowserId;
							wbSettings.setUserAgentString(userAgentStringNew);
						}
					}

				}

				Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Proxy set to: " + host + ":" + port + " for receiver: " + proxyChangeReceiver);
			}
			catch (Exception ex) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Setting proxy failed: " + host + ":" + port, ex);
			}
		}
		else 
		{
			Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Setting proxy failed: proxy change receiver is null");
		}
	}

	private static void setOkHttpHostnameVerifier(Object httpClient)
	{
		try {
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Setting hostnameVerifier on okhttp client");
			setPrivateField(httpClient, "hostnameVerifier", hostnameVerifier);
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Finished setting hostnameVerifier on okhttp client");
		} catch (Exception e) {
			Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to set okhttp hostname verifier: "+ e);
		}
	}

	public static void configureHttpClient(Object httpClientObject, Object requestObject){
		HttpClient httpClient = (HttpClient) httpClientObject;
		waitForSecureBrowsePolicies();
		registerHttpsScheme(httpClient);
	}

	public static void configureHttpClientAlt(Object httpClientObject, Object requestObject) {
		HttpClient httpClient = (HttpClient) httpClientObject;
		waitForSecureBrowsePolicies();
		registerHttpsScheme(httpClient);
	}

	public static void setupOkHttpClient(Object httpClientObject) {
		if (PolicyManager.isSecureBrowseEnabled()) {
			waitForSecureBrowsePolicies();

			final Context hsc = (Context) HookSettings.appContext;
			int port = getSecureBrowsePort(hsc);
			if (port != -1) {
				setOkHttpHostnameVerifier(httpClientObject);

				setOkHttpProxy(httpClientObject, port);

				setOkHttpSocketFactory(httpClientObject);
			} else {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "MITM proxy isn't ready for okhttp.");
			}
		}
	}

	public static void setProxyForWebView(WebView wv)
	{
		Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Setting proxy for Webview method.");
		if (PolicyManager.isSecureBrowseEnabled()) {

			if (wv != null)
			{
				// add this to our list
				registerWebView(wv);
			}
			waitForSecureBrowsePolicies();
			// The securebrowseStarted key indicates that EITHER SPEEDBROWSE or MITM started
			if (HookSettings.getInstance().getBoolean("securebrowseStarted")) {
				int port = getSecureBrowsePort((Context) HookSettings.appContext);
				if (port != -1) {
					Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Using SpeedBrowse/MITM proxy on local port " + port);
					setProxy(wv, "127.0.0.1", port);
				}
				else {
					//it's unlikely
					Logging.getPlugin().Critical("MDX-SecureBrowseUtils", "SecureBrowsePolicies/MITM started but port is "+port);
				}
			}
		}
		else {

			// start the PAC server with the configured PAC file URL
			ProxyServerType type = PAC.getPlugin().startPAC((Context) HookSettings.appContext, getPacUrl());
			// decide here to set proxy using the value from the file
			if (PAC.getPlugin().getPort() != -1)
			{
				// A PAC result that is neither dynamic nor static sets no proxy, even with a valid
				// port.
				if (type == ProxyServerType.DYNAMIC_PROXY_SERVER) 
				{

					Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Using proxy server of type: " + ProxyServerType.DYNAMIC_PROXY_SERVER + " on port: " +PAC.getPlugin().getPort());
					setProxy(wv, "127.0.0.1", PAC.getPlugin().getPort());
				}
				else if (type == ProxyServerType.STATIC_PROXY_SERVER) 
				{

					Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Using proxy server of type: " + ProxyServerType.STATIC_PROXY_SERVER+ " host: " + PAC.getPlugin().getHost() +" on port:"+PAC.getPlugin().getPort());
					setProxy(wv, PAC.getPlugin().getHost(), PAC.getPlugin().getPort());
				}


			} else
			{
				Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Proxy server will not be used, port for proxy server was invalid or not set: " + PAC.getPlugin().getPort());
			}
		}
	}

	/**
	 * Adds a user agent string to set on any okhttp pre-request
	 * @return the request object
	 */
	public static Object setUserAgentOnOkHttpRequest(Object requestObject) {
		Object returnObj = requestObject;
		if (PolicyManager.isSecureBrowseEnabled()) {
			if (getSecureBrowsePort((Context) HookSettings.appContext) == -1) {
				return requestObject;
			}
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Setting user agent on okhttp request.");
			try {
				Method removeHeaderMethod = requestObject.getClass().getDeclaredMethod("removeHeader", new Class[]{String.class});
				// getDeclaredMethod finds only methods declared on the request's own class, not
				// inherited ones.
				Method addHeaderMethod = requestObject.getClass().getDeclaredMethod("addHeader", new Class[]{String.class, String.class});

				//removeHeader then addHeader to avoid multiple or null User-Agent string with okhttp
				removeHeaderMethod.invoke(requestObject, new Object[]{"User-Agent"});
				addHeaderMethod.invoke(requestObject, new Object[]{"User-Agent", System.getProperty("http.agent")});
			}catch (InvocationTargetException e) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "InvocationTargetException: ",e);
			} catch (NoSuchMethodException e) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "NoSuchMethodException while hooking Request in okhttp",e);
			} catch (IllegalAccessException e) {
				Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Illegal Access while hooking Request in okhttp", e);
			}
		}

		return returnObj;
	}

	// Returns the PAC file URL policy, or null when the VPN mode switch or secure browse is enabled
	public static String getPacUrl(){
		// When the VPN switch or secure browse is on, no PAC URL is used, so setProxyForWebView
		// never starts PAC in that case.
		if (isVpnModeSwitchEnabled()){
			return null;
		}else{
			return PolicyManager.getStringPolicy("PACFileURL");
		}
	}

	public static void setProxyIfNeeded(WebView wv, String url){
		if(SecureBrowseUtils.isNotLocalhost(url)){
			SecureBrowseUtils.setProxyForWebView(wv);
		}else{
			Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Setting Proxy is not required for localhost connection.");
		}	
	}

	/**
	 * This method ensures that a proxy is set on all of our URL connections that use our MITM (when secure browsing)
	 */
	public static URLConnection openMitmConnection(URL url) throws IOException {
		URLConnection openConnection;

		String gatewayUrl = Networking.getAGAddress();
		SecureBrowseArgs args = (SecureBrowseArgs)ProcessStateManager.getParcelable("_secure_secureBrowseArgs");

		if(TextUtils.isEmpty(gatewayUrl))
		{
			gatewayUrl = Networking.getGatewayFQDN();
		}
		
		String gatewayHost = null;
		if (!TextUtils.isEmpty(gatewayUrl)) {
			gatewayHost = URI.create(gatewayUrl).getHost();
		}

		String urlScheme = url.getProtocol();

		// gatewayHost stays null when neither address is set, and equals(null) is false, so no
		// gateway bypass happens then.
		if (url.getHost().equals(gatewayHost)) {
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Bypassing MITM for gateway host, URL = "+url.toString());
			return url.openConnection();
		}

		if (url.getHost().equals(IntuneUtils.authorityHost)) {
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Bypassing MITM for Intune authority host, URL = "+url.toString());
			return url.openConnection();

		}

		if (!"http".equalsIgnoreCase(urlScheme) && !"https".equalsIgnoreCase(urlScheme)) {
			// unable to proxy other schemes, just allow them to connect directly
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Bypassing MITM for non-http schema (" + urlScheme + "), " +
					"URL = " + url.toString());
			return url.openConnection();
		}

		// Bypass checks run in this order: gateway, Intune authority, non-http scheme, split
		// tunnel, whitelist. The first match connects directly with no proxy.
		if (args != null) {
			SplitTunnelPolicy splitTunnel = args.splitTunnel;
			if ( splitTunnel != null && !splitTunnel.shouldTunnel(url.getHost())) {
				Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Bypassing MITM for split tunnel host, URL = "+url.toString());
				return url.openConnection();
			}
		}

		// whitelist should be just checking the hostname anyways
		if (TunnelWhitelistResolver.getWhitelistDomains().contains(url.getHost())) {
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Bypassing MITM for whitelisted domain, URL = " + url.toString());
			return url.openConnection();
		}

		// do a policy check here and wait if it is blocked
		if (NetworkUtils.isBlockedUriString(url.toString())) {
			waitForSecureBrowsePolicies();
		}

		//use SpeedBrowse port and create new http URL connection
		int port = getSecureBrowsePort((Context) HookSettings.appContext);
		// When no port is available the connection still goes on without a proxy, but it keeps the
		// TLS and User-Agent changes below.
		Proxy p = Proxy.NO_PROXY;
		if (port != -1) {
			InetSocketAddress proxyAddress = new InetSocketAddress("127.0.0.1", port);
			p = new Proxy(Proxy.Type.HTTP, proxyAddress);
		}

		Logging.getPlugin().Info("MDX-SecureBrowseUtils", "[URLopenConnection] port:"+port);

		openConnection = url.openConnection(p);

		// Any failure while applying TLS or the User-Agent, including a null browser id, throws
		// away the proxied connection and returns a plain url.openConnection().
		try
		{
			if (openConnection instanceof HttpsURLConnection) {
				final SSLContext context = SSLContext.getInstance("TLSv1.2");
				context.init(null, trustManagers, null);
				((HttpsURLConnection)openConnection).setSSLSocketFactory(context.getSocketFactory());
				((HttpsURLConnection)openConnection).setHostnameVerifier(hostnameVerifier);
			}

			//append the secure browse ID to the user agent string
			String strUserAgent = openConnection.getRequestProperty("User-Agent");
			if (TextUtils.isEmpty(strUserAgent)) {
				strUserAgent = System.getProperty("http.agent");
			}
			String strRequiredAppend = getSecureBrowseId((Context) HookSettings.appContext);

			if (!strUserAgent.contains(strRequiredAppend)) {
				openConnection.setRequestProperty("User-Agent", strUserAgent + strRequiredAppend);
			}

			Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "[URLopenConnection] opening Connection to " + url.getHost());
		}
		catch (Exception e)
		{
			Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Exception in setting URLConnection", e);
			// if you couldn't set the connections then just proceed with an unproxied url connection
			openConnection = url.openConnection();
		}
		return openConnection;
	}

	public static URLConnection retryOnCookieExpiry(URLConnection openConnection) {

		boolean shouldRetry = false;
		//only check for cookie expiration if openConnection is of type HttpURLConnection
		if (openConnection instanceof HttpURLConnection) {
			HttpURLConnection httpConn = (HttpURLConnection)openConnection;
			//since there are bound to be multiple paths where we should fix the cookie issue
			//we centralize that logic here, the check for the return to login page and the call to
			//set up over a new url object.
			boolean guardRunToLoginPage = false;
			try {
				switch (httpConn.getResponseCode()) {
				case HttpURLConnection.HTTP_FORBIDDEN:
					String sessionExpired = openConnection.getHeaderField("X-Citrix-Session-Expired");
					// A 403 is retried only when X-Citrix-Session-Expired parses as true. A
					// missing header or any other value means no retry.
					shouldRetry = (sessionExpired != null && Boolean.parseBoolean(sessionExpired));
					break;	
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "401: Possible PK Processing needed");
					break;		   	 
				case HttpURLConnection.HTTP_MOVED_TEMP://check response to see if it is going to the login page
					String cookie = httpConn.getHeaderField("set-cookie");
					if (cookie != null) {
						// The Set-Cookie value is split on ';', so an NSC_AAAC entry is found only
						// at the start of a segment. Segments after the first keep their leading
						// space, so only the first segment can match.
						String[] flds = cookie.split(";");
						int limit = flds.length;
						for (int ii = 0; ii < limit; ++ii) {
							String aFld = flds[ii];
							if (aFld.startsWith("NSC_AAAC")) {
								Logging.getPlugin().Info("MDX-SecureBrowseUtils", "Got SET_COOKIE for NSC_AAAC = "+aFld);
								guardRunToLoginPage = true;
							}
						}
						// a reset of the NSC_AAAC cookie means the session has expired
						shouldRetry = guardRunToLoginPage;
					}
					//test for location fields
					if ("/vpn/index.html".equalsIgnoreCase(httpConn.getHeaderField("Location"))) {
						shouldRetry = true;
					}
					break;
				default:
				}
			}catch (IOException e) {
				Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Problem getting response code for : " + openConnection.getURL()+": "+e.getClass()+": "+e.getLocalizedMessage());
				//trap 'lying' SSLExceptions here - sometimes we lie to the http connections
				if (e instanceof SSLException) {
					Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "SSL exception caught!");
				} else {
					// A non-SSL IOException returns null, so callers must handle a null
					// connection. An SSLException falls through with shouldRetry still false.
					return null;
				}
			}
			if (shouldRetry) {
				//report the expired cookie unless it has already changed or a login is in progress
				if (com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams.getInstance().getCookie().equals(openConnection.getRequestProperty("Cookie")) && !com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams.getInstance().isLoginInProgress()) {
					Logging.getPlugin().Info("MDX-SecureBrowseUtils", "Invoking cookie expired");
					cookieReady.close();
					com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams.getInstance().setLoginInProgress(true);
					Networking.getPlugin().cookieExpired((Context) HookSettings.appContext, true);
				}
				//on the main thread we cannot wait, so return the original connection
				if (Looper.getMainLooper() == Looper.myLooper()) {
					Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "MainUI Thread - cannot wait for SecureBrowse");
					return openConnection;
				}
				//wait on the condition
				Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Cookie expired, waiting for a valid cookie ... Thread="+Thread.currentThread().getName());
				try {
					cookieReady.block();
				} catch (Exception e) {
					Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Exception thrown waiting for cookie = "+e.getMessage());
				}
				//we are woken up, retry the call on a new connection to the same url
				Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "SecureBrowse restarted, proceeding with new cookie.  Thread="+Thread.currentThread().getName());
				try {
					URL url = openConnection.getURL();
					URLConnection urlConnection = url.openConnection();
					urlConnection = setupConnectionHeaders(urlConnection);
					// Recurses with the new connection, so a cookie that expires again causes
					// another wait and retry. There is no limit on the number of rounds.
					return retryOnCookieExpiry(urlConnection);
				} catch (IOException e) {
					Logging.getPlugin().Critical("MDX-SecureBrowseUtils", "Could not get URL from connection, unable to retry, caller will get original response code: "
							+ e.getLocalizedMessage());
				}

			}
		}
		return openConnection;
	}

	private static void registerHttpsScheme(HttpClient httpClient){
		//re-register all of the currently registered schemes

		final List schemeNames = ((List) httpClient.getConnectionManager().getSchemeRegistry().getSchemeNames());
		if (schemeNames != null) {
			for (String current : ((List<String>) schemeNames)) {
				final Scheme scheme = httpClient.getConnectionManager().getSchemeRegistry().getScheme(current);
				if (scheme != null) {
					httpClient.getConnectionManager().getSchemeRegistry().register(scheme);
				}
			}
		}

		// Port 443 is the default for https URLs with no explicit port.
		final Scheme httpScheme = new Scheme("https", new MitmSslSocketFactory(), 443); //override https handling to our wrapper
		httpClient.getConnectionManager().getSchemeRegistry().register(httpScheme);

		final int port = getSecureBrowsePort((Context) HookSettings.appContext);
		final String szpolicyBrowserId = getSecureBrowseId((Context) HookSettings.appContext);
		// Without a port, https still uses MitmSslSocketFactory, but no proxy is set and the
		// User-Agent is left unchanged.
		if (port != -1) {
			//http proxy set
			final HttpHost proxy = new HttpHost("127.0.0.1", port);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

			//localize browser i.d.
			final String szOriginalUserAgent = (String) httpClient.getParams().getParameter(HttpProtocolParams.USER_AGENT);
			if (!TextUtils.isEmpty(szpolicyBrowserId)) {
				//only append IF the userAgent string does NOT already contain our policy based browser id string
				if (TextUtils.isEmpty(szOriginalUserAgent) || !szOriginalUserAgent.contains(szpolicyBrowserId)) {
					final String userAgentStrEnsured = (szOriginalUserAgent == null ? "" : szOriginalUserAgent) + szpolicyBrowserId;
					httpClient.getParams().setParameter(HttpProtocolParams.USER_AGENT, userAgentStrEnsured);
				}
			}
		}

	}

	/**
	 * call this method if you get a change in the proxy port
	 * it will reload the existing web-page so that new connections get created
	 * with the new port.  This method is no-op if there are no registered WebViews
	 *
	 * @param szpolicyBrowserId the secure browse ID to append to the user agent
	 */
	public static void reloadWebViews(String szpolicyBrowserId) 
	{
		Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Issuing reload to existing webviews");
		synchronized (webViews) {
			for (WeakReference<WebView> aWV : webViews) {
				WebView wv = aWV.get();
				if (wv == null) {
					continue;
				}
				// make sure the user agent string is present on the webview settings before issuing a reload
				String userAgentString = wv.getSettings().getUserAgentString();
				if (userAgentString != null) {
					// if we do not contain our required string patch it with our own user agent string
					if (!userAgentString.contains(szpolicyBrowserId)) {
						Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Setting UserAgent String to '"+userAgentString+"' on webview = "+wv.getClass().getCanonicalName());
						String newUserAgentString = userAgentString + szpolicyBrowserId;
						wv.getSettings().setUserAgentString(newUserAgentString);

					}
				}
				Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Issuing reload to webview = "+wv.getClass().getCanonicalName());
				wv.reload();
			}
			// The list is emptied after one pass, so each WebView gets at most one reload per
			// registration.
			webViews.clear();
		}
	}

	public static URLConnection setupConnectionHeaders(URLConnection connection){
		try {
			((HttpURLConnection) connection).setInstanceFollowRedirects(false);
			String currentGatewayHost = connection.getURL().getHost();
			connection.setRequestProperty("Host", currentGatewayHost);

			//localize the cookie we expect to work, so change side effects not an issue
			String currentCookie = com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams.getInstance().getCookie();
			connection.addRequestProperty("Cookie", currentCookie);
			//added in the headers we need
			connection.addRequestProperty("X-Citrix-Gateway", currentGatewayHost);
			connection.setRequestProperty("Connection", "Keep-Alive");

			if (connection instanceof HttpsURLConnection) {
				final SocketFactory sf = ClientCertSocketFactory.getSocketFactory((Context) HookSettings.appContext);
				((HttpsURLConnection) connection).setSSLSocketFactory((SSLSocketFactory) sf);
			}
		} catch (IllegalStateException e) {
			return null;
		}
		return connection;
	}

	/**
	 * orders all requests waiting on a cookie expiration to proceed, waiters are on the caller of retryOnCookieExpiry()
	 */
	public static void releaseCookieWait() {
		cookieReady.open();
	}

	public static HookResult sslContextInit (Object socketFactoryObject, Object keyManagersObject){
		HookResult result = new HookResult();

		// handled is true when secure browse is off or no port exists. The key managers are still
		// computed and returned either way.
		result.handled = (!PolicyManager.isSecureBrowseEnabled() || Networking.getSecureBrowsePort() == -1);
		KeyManager[] keyManagers = null;

		try
		{
			keyManagers = ClientCertificateUtil.getKeyManagers((KeyManager[])keyManagersObject);
		}
		catch (Exception ee) 
		{
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "KeyManager is null in SecureBrowseUtils.sslContextInit()");
		}
		result.value = keyManagers;

		return result;
	}

	public static void setupWebView(WebView wv){

		if(PolicyManager.isSecureBrowseEnabled()){

			// Registering Webview for the secure browse port switch for proxy setting
			registerWebView(wv);

			try
			{
				// make sure we only PATCH this webview once
				if (wv.getTag() == null || !((String)wv.getTag()).contains("CTX_DIRTY"))
				{
					WebViewClient wvc = setupWebViewClient(wv, null);
					wv.setWebViewClient(wvc);
				}
			}
			catch (ClassCastException wve)
			{
				Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Webview client not set because the application has set the tag to a non-string. Caught exception", wve);
			}
			catch(Exception wve)
			{
				Logging.getPlugin().Warning("MDX-SecureBrowseUtils", "Webview client setup failed", wve);
			}
		}
	}



	public static SchemeRegistry ensureHttpsScheme(Object schemeObject) {
		SchemeRegistry registry = (SchemeRegistry)schemeObject;
		if (PolicyManager.isSecureBrowseEnabled()){
			// An existing https scheme is kept, and only a missing one is added.
			if(registry.get("https") == null ){
				Scheme httpsScheme = new Scheme("https", new MitmSslSocketFactory(), 443);
				registry.register(httpsScheme);
			}
		}
		return registry;
	}

	public static WebViewClient applyWebViewSettings(WebView view, WebViewClient webViewClient){
		WebSettings webSettings = view.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			// The CutAndCopy policy is assumed to be non-null here.
			String cutAndCopyRestrictions = PolicyManager.getStringPolicy("CutAndCopy");
			//restrict the action mode menu unless cut and copy is unrestricted
			if (!cutAndCopyRestrictions.equalsIgnoreCase("Unrestricted"))
			{
				disableActionModeMenu(webSettings);
			}
		}

		if (PolicyManager.isSecureBrowseEnabled()) {
			if (webViewClient == null){
				webViewClient = new SecureWebViewClient();
			}
			webViewClient = passThroughClient(webViewClient);
		}else{
			// When secure browse is off, the caller gets null rather than the client it passed in.
			webViewClient = null;
		}
		return webViewClient;
	}

	public static boolean isNotLocalhost(String url){
		if(url != null){
			String host = null;
			try {
				host = URI.create(url).getHost();
			} catch (IllegalArgumentException e) {
				host = null;
			}
			for (String current : localHosts) {
				//when connecting to localhost, don't use proxies
				if(host != null ? current.equalsIgnoreCase(host) : url.contains(current)){
					Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Trying to set proxy for localhost.");
					return false;
				}
			}
		}	
		return true;
	}

	public static HookResult userAgentHeaderOverride(String headerName, String headerValue){
		// handled becomes false only when a browser id has to be appended. value then holds the
		// new header.
		HookResult result = new HookResult(true, null);
		if (PolicyManager.isSecureBrowseEnabled()) {

			if ("User-Agent".equalsIgnoreCase(headerName)) {
				String szpolicyBrowserId = getSecureBrowseId((Context) HookSettings.appContext);
				if (!TextUtils.isEmpty(szpolicyBrowserId)) {
					// only append the user agent string to the current value if it hasn't already been done
					if (!headerValue.contains(szpolicyBrowserId)) {
						String userAgentString = headerValue + szpolicyBrowserId;
						result.handled = false;
						result.value = userAgentString;
					}
				}
			}
		}
		return result;
	}

	public static KeyManager[] getKeyManagers(Object socketFactoryObject, Object keyManagersObject)
	{
		KeyManager[] keyManagers = null;
		try
		{
			keyManagers = ClientCertificateUtil.getKeyManagers((KeyManager[])keyManagersObject);
		} 
		catch (Exception ee){}
		return keyManagers;
	}


	public static URLConnection wrapUrlConnection(URL url) {
		URLConnection conn = null;
		if (PolicyManager.isSecureBrowseEnabled()) { 
			try {
				conn = SecureBrowseUtils.openMitmConnection(url);
				Logging.getPlugin().Detail("MDX-SecureBrowseUtils", " wrapURL object = "+ (conn == null ? "null" : conn.getClass().getCanonicalName()));

			} catch (IOException e) {
				// The checked IOException is rethrown unchecked. When secure browse is off, null
				// is returned and no connection is opened.
				throw new RuntimeException(e);
			}
		}
		return conn;
	}

	public static HttpClient addHttpsScheme(Object defaultHttpClientObject) {
		DefaultHttpClient httpClient = (DefaultHttpClient)defaultHttpClientObject;
		if (PolicyManager.isSecureBrowseEnabled()) { 
			final Scheme httpsScheme = new Scheme("https", new MitmSslSocketFactory(), 443);//override HttpClient's https handling to our wrapper 
			httpClient.getConnectionManager().getSchemeRegistry().register(httpsScheme);
		}
		return (HttpClient) httpClient;
	}

	private static void setOkHttpProxy(Object httpClient, int port) 
	{
		// The proxy is reused for every later client while the port stays the same, and is
		// rebuilt when the port changes.
		if (proxy == null || ((InetSocketAddress) proxy.address()).getPort() != port) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
		}

		try {
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Setting proxy on okhttp client");
			setPrivateField(httpClient, "proxy", proxy);
			Logging.getPlugin().Debug("MDX-SecureBrowseUtils", "Finished setting proxy on okhttp client");
		} catch (Exception e) {
			Logging.getPlugin().Error("MDX-SecureBrowseUtils", "Failed to set okhttp proxy: "+ e);
		}
	}

	/**
	 * Writes a field that may be private and final. It sets the field accessible, then clears
	 * FINAL in the runtime's "accessFlags" so the write is accepted. A NoSuchFieldException for
	 * fieldName reaches the caller, and setOkHttpSocketFactory relies on that to tell okhttp
	 * generations apart.
	 */
	private static void setPrivateField(Object obj, String fieldName, Object fieldVal) 
			throws NoSuchFieldException, IllegalAccessException 
	{
		Field field = obj.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);

		// "accessFlags" is the runtime's internal modifier field on Field. If it is absent, this
		// throws and the target field is left unchanged.
		Field modifiers = Field.class.getDeclaredField("accessFlags");
		modifiers.setAccessible(true);
		modifiers.setInt(field, field.getModifiers() & ~Modifier.FINAL);
		field.set(obj, fieldVal);

		// Make them private again.

		field.setAccessible(false);
		modifiers.setAccessible(false);
	}

	public static Object registerProxyReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		HookResult result = new HookResult();
		result.handled = true;

		if (receiver != null)
		{
			boolean isRegisteringProxyReceiver = false;
			// Both the platform-bundled and the standalone Chromium proxy receiver class names are
			// accepted.
			if (      "com.android.org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(receiver.getClass().getCanonicalName()) 
					|| "org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(receiver.getClass().getCanonicalName()))
			{
				isRegisteringProxyReceiver = true;
			}
			else if (filter != null && filter.hasAction("android.intent.action.PROXY_CHANGE")) 
			{
				// This part can be reached during crosswalk testing
				Field previouslyProxied = null;
				Field[] declaredFields = receiver.getClass().getDeclaredFields();
				if (declaredFields != null) 
				{
					for (Field field: declaredFields) 
					{
						String fieldClassName = field.getType().getName();
						if (fieldClassName.equals("org.chromium.net.ProxyChangeListener")) 
						{
							previouslyProxied = field;
							break;
						}
					}
				}
				if (previouslyProxied != null)
				{		
					result.handled = false;
					result.value = null;
				}
			}

			if (isRegisteringProxyReceiver)
			{
				Logging.getPlugin().Detail("MDX-SecureBrowseUtils", "Chrome receiver="+receiver.getClass().getCanonicalName());
				// In case of crosswalk apps, using our product policy to get PAC url set by ProxyChangeListener
				String pacUrl = HookSettings.getInstance().getString("PACFileURL");
				if (!TextUtils.isEmpty(pacUrl)){
					PAC.getPlugin().startPAC((Context) HookSettings.appContext, pacUrl);
				}

				// The receiver is kept only when there is a proxy to push, from secure browse or a
				// PAC URL.
				if (PolicyManager.isSecureBrowseEnabled() || !TextUtils.isEmpty(getPacUrl())) 
				{
					proxyChangeReceiver = receiver;

					// keep SecureBrowse enabled for chrome while the proxy is set in our code
					result.handled = false;
					result.value = null;
				}
			}
		}
		return result;
	}

	public static Object applyHostnameVerifier (HttpsURLConnection hsc)
	{
		HookResult result = new HookResult();
		result.handled = true;

		if (PolicyManager.isSecureBrowseEnabled())
		{
			String userAgentDefault = hsc.getRequestProperty("User-Agent");
			String szpolicyBrowserId = getSecureBrowseId((Context) HookSettings.appContext);
			// The verifier is swapped only on connections whose User-Agent already carries the
			// browser id.
			if (!TextUtils.isEmpty(userAgentDefault) && !TextUtils.isEmpty(szpolicyBrowserId) && userAgentDefault.contains(szpolicyBrowserId))
			{
				hsc.setHostnameVerifier(hostnameVerifier);
				result.handled = false;
				result.value = null;
			}
		}
		return result;
	}

	//Handling Proxy Authentication
	public static HookResult handleProxyAuth (Object[] argsArray)
	{
		HookResult result = new HookResult(true, null);

		// argsArray is expected to hold the HttpAuthHandler at index 1, the host at 2 and the
		// realm at 3.
		String host = (String) argsArray[2];
		String realm = (String) argsArray[3];
		boolean isWebSSORealm = Helper.isMitmAuthChallenge(host, realm);

		if(isWebSSORealm){

			HttpAuthHandler handler = (HttpAuthHandler) argsArray[1];
			if (handler != null) {

				String token = Helper.getAgentToken();
				Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Handle Proxy Authentication Request with proxy id:" + 
						(TextUtils.isEmpty (token) ? "null" : "..."));

				// The same proxy id is sent as both user name and password.
				handler.proceed(token, token);

				result.handled = false;
			}
		}
		else{
			Logging.getPlugin().Debug10("MDX-SecureBrowseUtils", "Proxy Authentication is not needed for Non-WebSSO realm:" + 
					(TextUtils.isEmpty (realm) ? "null" : "..."));
		}
		return result;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static WebViewClient passThroughClient (WebViewClient webViewClient){
		return webViewClient;
	}

}
