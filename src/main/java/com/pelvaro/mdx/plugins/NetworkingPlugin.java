/*
 * Connects the app to a gateway session cookie and to VPN state. When the cookie expires,
 * cookieExpired either locks the app or starts a gateway login task built by getNSGAuthAsyncTask.
 * That task reports to onComplete, which stores the cookie, config and gateway host and schedules
 * a forced-timeout alarm whose receiver calls cookieExpired again. The VPN callbacks switch
 * network access and DNS hooking, and DNS hooking only runs after installNetworkHooks has set
 * networkHooksInstalled. initialize copies a user-accepted keystore into ProcessStateManager,
 * where getUserAcceptedTrustManagers later reads it back to build the login task's trust managers.
 */
package com.pelvaro.mdx.plugins;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.ClientCertKeyManager;
import com.pelvaro.MAM.Android.AuthSSO.certsupport.FallbackTrustManager;
import com.pelvaro.MAM.Android.AuthSSO.MITM.MitmConstants;
import com.pelvaro.MAM.Android.AuthSSO.pki.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxProviderHelper;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.ManagedApp.AppStateContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.agent.IntuneAgent;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.AdalUtils;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.lib.TunnelWhitelistResolver;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.networking.ClientCertificateUtil;
import com.pelvaro.mdx.networking.CtxMITMContentProvider;
import com.pelvaro.mdx.networking.NetworkHookHandler;
import com.pelvaro.mdx.networking.SecureBrowseInvocationHandler;
import com.pelvaro.mdx.networking.SecureBrowseTask;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.IntunePolicyHandler;
import com.pelvaro.mdx.policy.NetworkPolicies;
import com.pelvaro.mdx.policy.SecureBrowsePolicy;
import com.pelvaro.nsg.GatewayConnectionHandler;
import com.pelvaro.nsg.auth.AuthParams;
import com.pelvaro.nsg.auth.AuthResult2;
import com.pelvaro.nsg.auth.NsgLoginTask;
import com.pelvaro.nsg.config.NsgConfig;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@MDXPluginAnnotation(name="Networking")
public class NetworkingPlugin extends Networking implements NsgLoginTask.LoginCallback {

	// Intent constants
	public static final String ACTION_FORCED_TIME_OUT = "com.pelvaro.MAM.intent.action.ForcedTimeOut";
	/**
	 * The three extras below are set to true on the online discovery intent by the matching
	 * foreground getter, one extra per request.
	 */
	public static final String INTENT_EXTRA_GET_STA_TICKET = "GetSTATicket";
	public static final String INTENT_EXTRA_GET_SHAREFILE_CONNECTOR = "GetShareFileConnector";
	public static final String INTENT_EXTRA_GET_SF_CLIENT_CERTIFICATES = "GetSFClientCertificate";
	/**
	 * Path handed to MdxProviderHelper by getTranslatedUrl.
	 */
	public static final String REWRITE_SERVICE = "/AGServices/rewriteMode";

	/**
	 * Created and registered with ErrorCodeMapper in installPlugin, so it is null before
	 * installPlugin runs, as is networkPolicies.
	 */
	public static SecureBrowsePolicy secureBrowsePolicies;
	/**
	 * find() matches anywhere in the string, so setUserAgent rejects any agent holding a quote,
	 * double quote, angle bracket or ampersand; for example "App<1>" is refused.
	 */
	private static Pattern unsafeCharPattern = Pattern.compile("['\"<>&]");
	public static NetworkPolicies networkPolicies;

	/**
	 * Each getNSGAuthAsyncTask call replaces this, so cancelNSGAuthAsyncTask reaches only the
	 * latest task; the field is not cleared after cancelling.
	 */
	private AsyncTask<?, ?, ?> nsgAuthTask;
	/**
	 * Set from installNetworkHooks; updateHooksFromState, vpnEstablished and vpnRestarted enable
	 * DNS hooking only while this is true.
	 */
	private boolean networkHooksInstalled;
	/**
	 * Cached after the first successful reflective lookup; while it stays null, each
	 * isHostnameTunneled call tries the lookup again.
	 */
	private static Method willHostnameTunnelMethod;
	
	@Override
	public void agCertRevoked(Context context){
		Logging.getPlugin().Detail("MDX-NetworkPlugin","AG cert revoked");
		// Taking the application context keeps the background thread from holding on to a
		// shorter-lived caller context such as an activity.
		final Context revocationContext=context.getApplicationContext();

		// The revocation work runs on its own thread, so agCertRevoked returns without waiting for
		// it.
		Thread certRevokedThread = new Thread(new CertRevokedRunnable(this, revocationContext));
		certRevokedThread.start();

	}

	@Override
	public void cancelNSGAuthAsyncTask() {
		if (nsgAuthTask != null) {
			nsgAuthTask.cancel(true);
		}
	}

	@Override
	public void checkSecureBrowse(Context context) {
		boolean secureBrowseStarted=Networking.getSecureBrowseStarted();
		if(secureBrowseStarted){
			// A closed socket clears the started flag and resets the SecureBrowseTask wait, so
			// later code treats secure browse as stopped; an open socket changes nothing.
			if(CtxMITMContentProvider.isSocketClosed(context)){
				Logging.getPlugin().Info("MDX-NetworkPlugin", "SecureBrowse socket is no longer listening");
				Networking.setSecureBrowseStarted(false);
				SecureBrowseTask.resetWait();
			}
			else{
				Logging.getPlugin().Info("MDX-NetworkPlugin", "SecureBrowse socket is still listening");
			}
		}
	}

	@Override
	public boolean clearCertCache(Context context, boolean clearAgCert,boolean clearAppCert){
		// Returns false when no ClientCert instance exists; otherwise returns whatever clearCert
		// reports.
		ClientCert certCache=ClientCert.getInstance(context);
		if(certCache!=null){
			return certCache.clearCert(context, clearAgCert, clearAppCert);
		}
		return false;

	}

	@Override
	public void cookieExpired(Context context, boolean bLock) {
		Logging.getPlugin().Detail("MDX-NetworkPlugin","Cookie expired");
		// Only start login if not already in progress

		if (!Networking.getCookieExpired()) {
			// These steps run only on the first expiry. Setting the expired flag just below turns
			// later calls into the "already in progress" branch until onComplete clears the flag.
			if (PolicyManager.isSecureBrowseEnabled()) {
				SecureBrowseTask.resetWait();
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);
			}
			// Flag cookie as expired immediately to prevent any other threads from trying to log in.
			Networking.setCookieExpired(true);
			// also clear the cookies
			Networking.putNSGCookie("");
			Networking.setTunnelFailedAck(false);

			// Outcomes: lock the app when lockOnBackground and bLock are both set; otherwise start
			// a background login if the app is managed by Intune; otherwise only the flags and
			// cookie change. The forced-timeout receiver passes bLock as true.
			if (HookSettings.lockOnBackground && bLock) {
				// if VPN is down in background, lock the app
				Management.getPlugin().lockApp(context);

			}
			else if (Agent.isManagedByIntune()) {
				Logging.getPlugin().Detail("MDX-NetworkPlugin","App in background");
				// With an NSG token the login runs on AsyncTask.SERIAL_EXECUTOR, so it queues
				// behind other serial tasks. An IllegalStateException from starting it is recorded
				// as nsgCookieRequiredError. Without a token, both the token and cookie error
				// codes are recorded.
				if (IntuneAgent.hasNSGAuthToken()){
					try {
						((AsyncTask) getNSGAuthAsyncTask(context, new IntunePolicyHandler.NsgAuthCompleteListener())).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Object[]) null);
					}
					catch (IllegalStateException ise){
						ActivationStateManager.addErrorCode(IntunePolicyHandler.nsgCookieRequiredError);
						Logging.getPlugin().Error("MDX-NetworkPlugin", ise.getMessage());
					}
				}
				else {
					ActivationStateManager.addErrorCode(IntunePolicyHandler.authTokenRequiredError);
					ActivationStateManager.addErrorCode(IntunePolicyHandler.nsgCookieRequiredError);
				}
			}
		}
		else {
			Logging.getPlugin().Detail("MDX-NetworkPlugin","Login already in progress");
		}
	}

	@Override
	public boolean getBlockDNSFromUnmanagedAppsInFullVPN() {
		// Reads the same HookSettings flag that setDnsBlockFromUnmanagedApps writes;
		// updateFromBundle compares the incoming policy against this value.
		return HookSettings.getInstance().getFlag("BlockDnsFromUnmanagedAppInFullVpn");
	}

	@Override
	public boolean getClientCertForeground(Activity callingActivity, int requestCode) {
		// Returns true as soon as the activity is started; the certificate comes back through the
		// caller's onActivityResult under requestCode. The ShareFile and STA ticket getters follow
		// the same pattern.
		Intent shareIntent = MDXDiscovery.getOnlineIntent();
		shareIntent.putExtra(INTENT_EXTRA_GET_SF_CLIENT_CERTIFICATES, true);
		callingActivity.startActivityForResult(shareIntent, requestCode);
		return true;
	}

	@Override
	public AsyncTask<?, ?, ?> getNSGAuthAsyncTask(Context context, Networking.OnAsyncTaskComplete listener) { 
		// The OAuth token is added only when Intune's ADAL info has an access token, and the
		// session key only when a cookie is stored. The listener rides in extra so onComplete can
		// call it.
		AuthParams nsgAuthArgs = AuthParams.create();
		String cookies = Networking.getNSGCookie();
		AdalUtils.AdalInfo adalInfo = IntuneAgent.getNSGAdalInfo();

		if (adalInfo != null && adalInfo.accessToken != null) {		
			nsgAuthArgs.oauthToken = adalInfo.accessToken.getBytes();
		}
			
		if (cookies != null) {
			nsgAuthArgs.sessionKey = cookies.getBytes();
		}
			nsgAuthArgs.gateway = Networking.getGatewayFQDN();
			nsgAuthArgs.extra = listener;
			// This can be null when no keystore was saved and the app is not managed by Intune.
			nsgAuthArgs.trustManagers = getUserAcceptedTrustManagers();
		// persistent is true only when Agent.agentID equals 2.
		if (Agent.agentID == 2)
			nsgAuthArgs.persistent = true;
		else
			nsgAuthArgs.persistent = false;
		
		Logging.getPlugin().Info("MDX-NetworkPlugin", "NSGAuthArgs = " + nsgAuthArgs);
		// The task is returned unstarted and the caller must execute it. This plugin is passed as
		// the callback, so onComplete receives the result.
		nsgAuthTask =  new NsgLoginTask(context, nsgAuthArgs, this);
		return nsgAuthTask;
	}

	@Override
	public AsyncTask<?, ?, ?> getSecureBrowseAsyncTask(Context context, Networking.OnAsyncTaskComplete onAsyncTaskComplete) {
		// Returns a new, unstarted task on every call.
		return new SecureBrowseTask(context, onAsyncTaskComplete);
	}

	@Override
	public boolean getShareFileConnectorForeground(Activity callingActivity, int requestCode) {
		Intent shareIntent = MDXDiscovery.getOnlineIntent();
		shareIntent.putExtra(INTENT_EXTRA_GET_SHAREFILE_CONNECTOR, true);
		callingActivity.startActivityForResult(shareIntent, requestCode);
		return true;
	}

	@Override
	public String getStaTicketBackground(Context context) {
		return Management.getPlugin().getStaTicket(context);
	}

	@Override
	public boolean getStaTicketForeground(Activity callingActivity, int requestCode) {

			Intent shareIntent = MDXDiscovery.getOnlineIntent();
			shareIntent.putExtra(INTENT_EXTRA_GET_STA_TICKET, true);
			callingActivity.startActivityForResult(shareIntent, requestCode);
			return true;
	}

	// Looks up the translated address of the rewrite service URL.
	@Override
	public Bundle getTranslatedUrl(Context context)
	{
		final String AGS = REWRITE_SERVICE;
		return MdxProviderHelper.getTranslatedUrl(context, AGS, false, true);
	}

	@Override
	public void initialize(Context context)
	{
		// A null bundle leaves any previously saved keystore and password in ProcessStateManager
		// untouched.
		Bundle ks = MAMProviderClient.getUserAcceptedKeystore(context);
		if (ks != null)
		{
			saveUserAcceptedKeystore(ks);
		}
	}

	@Override
	public boolean installNetworkHooks(boolean bHooking)
	{
		// Stores the install result so later DNS hooking calls proceed only after a successful
		// install.
		networkHooksInstalled = MDXNetwork.installAllNetworkHooks(bHooking);
		return networkHooksInstalled;
	}

	@Override
	public void installPlugin(Context context)
	{
		// The base install runs first. The handler class names are then stored in HookSettings
		// under keys with the _secure_ prefix.
		super.installPlugin(context);

		HookSettings.getInstance().setString("_secure_invocationHandlerSecureBrowse", SecureBrowseInvocationHandler.class.getCanonicalName());
		HookSettings.getInstance().setString("_secure_invocationHandlerNetwork", NetworkHookHandler.class.getCanonicalName());

		// Each install creates new policy objects and re-registers them, replacing the static
		// references.
		secureBrowsePolicies = new SecureBrowsePolicy();
		networkPolicies = new NetworkPolicies();
		ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.SecureBrowsePolicies, secureBrowsePolicies);
		ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.NetworkPolicies, networkPolicies);
		
		GatewayConnectionHandler.initializeWhitelistDomainResolver(context);
	}

	@Override
	public boolean isAppCertAvailable(Context context)
	{
		return ClientCertKeyManager.isCertificatePresent(context, false);
	}

	@Override
	public boolean isSecureBrowseEnabled(Context context,String host)
	{
		// With secure browse hooked, the answer comes from the SDK through reflection; otherwise
		// from Helper.isHostPinned.
		if(HookSettings.secureBrowseHooked){
			return isHostnameTunneled(context, host);
		}
		return Helper.isHostPinned(host);
	}
	
	// Calls the SDK's Helper.willHostnameTunnel through reflection, since the SDK may not be present.
	private static boolean isHostnameTunneled(Context context, String host){
		if(willHostnameTunnelMethod==null){
			try {
				final Class helperClass=Class.forName("com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper");
				willHostnameTunnelMethod=helperClass.getMethod("willHostnameTunnel", Context.class,String.class);
			} catch (ClassNotFoundException e) {
				Logging.getPlugin().Error("MDX-NetworkPlugin", "failed to find Helper class from SDK.");
			} catch (NoSuchMethodException e) {
				Logging.getPlugin().Error("MDX-NetworkPlugin", "failed to find willHostnameTunnel method from SDK.");
			}
		}
		if(willHostnameTunnelMethod!=null){
			try {
				// The method is static, so it is invoked with a null receiver. Any invoke failure
				// is logged and yields false, as does a failed lookup, so every host then reports
				// as not tunneled.
				return (Boolean) willHostnameTunnelMethod.invoke(null,context,host);
			} catch (IllegalAccessException e) {
				Logging.getPlugin().Error("MDX-NetworkPlugin", "have no permission to invoke willHostnameTunnel method from SDK.");
			} catch (InvocationTargetException e) {
				Logging.getPlugin().Error("MDX-NetworkPlugin", "failed to invoke willHostnameTunnel method from SDK.");
			}
			return false;
		}
		return false;
	}

	@Override
	public void onComplete(Context context, AuthParams args, AuthResult2 result) {
		Logging.getPlugin().Info("MDX-NetworkPlugin", "NSGAuthTask onComplete = " + result);
		// A null result returns at once: no state is saved and the listener is not called.
		if (result!= null) {
			// The status name is kept in ProcessStateManager under "NSGAuthResult" for both
			// success and failure.
			ProcessStateManager.getInstance().setString("NSGAuthResult", result.status.name());
			if (result.status == AuthResult2.AuthStatus.SUCCESS) {
				if (result.cookie != null) {
					boolean freshCookie = false;
					if (PolicyManager.isSecureBrowseEnabled()){
						// Example: stored cookie "A", result cookie "B" with secure browse enabled
						// gives freshCookie true, so the logon error code is added. If secure
						// browse is disabled, freshCookie stays false.
						freshCookie = !result.cookie.equals(Networking.getNSGCookie());
						if (freshCookie)
							ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);	
					}
					Networking.putNSGCookie(result.cookie);
					// The cookie stays flagged as expired only when PolicyManager.isSecureBrowseEnabled() is set and
					// the gateway returned a cookie different from the stored one. In every other
					// case the expired flag is cleared here.
					Networking.setCookieExpired(freshCookie);
				}
				NsgConfig config = result.config;
				if (config != null){
					Networking.putNSGConfig(config);
					// The config mode is passed as a minute count, and the alarm uses
					// HookSettings.appContext rather than the context given to onComplete.
					scheduleForcedTimeout(result.config.getMode(), HookSettings.appContext);
				}
				// last thing to do on success.
				if (result.gatewayHost != null)
				{
					// Runs after the cookie and config are stored, so they are saved before the
					// gateway address changes.
					Logging.getPlugin().Warning("MDX-NetworkPlugin", "NSGAuthLib changing gateway URL to " + result.gatewayHost);
					Networking.putGatewayFQDN(result.gatewayHost);
				}
			}
			else
			{
				// Any non-success status empties the cookie but leaves the expired flag as it was.
				Networking.putNSGCookie(""); // clear any previous cookie
			}
			// Global state is saved on success and on failure before the listener from args.extra
			// runs.
			AppStateContentProvider.saveGlobalState(context);
			
			if (args.extra != null)
				((Networking.OnAsyncTaskComplete) args.extra).onAsyncTaskComplete();
			
		}
	}

    /**
     * doNotUse is a minute count. Above zero, it sets an RTC_WAKEUP alarm; for example 30 gives
     * 1,800,000 ms from now. Zero or less cancels a pending alarm. Exceptions are logged rather
     * than thrown, so onComplete carries on.
     */
    private void scheduleForcedTimeout(int doNotUse, Context appContext) {
        try {
            AlarmManager alarmManager = (AlarmManager) appContext
                    .getSystemService(Context.ALARM_SERVICE);
            if (doNotUse> 0) {
                Logging.getPlugin().Debug("MDX-NetworkPlugin", "NSG forced timeout value: " + doNotUse + " minutes.");
                long timeMillis = TimeUnit.MINUTES.toMillis(doNotUse);
                // AlarmManager.set is inexact from API 19, so the broadcast may arrive somewhat
                // after the computed time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + timeMillis), ForcedTimeOutBroadcastReceiver.getTargetIntent(appContext));
            }
            else{
            	alarmManager.cancel(ForcedTimeOutBroadcastReceiver.getTargetIntent(appContext));
            }
        }
        catch (Exception e) {
            Logging.getPlugin().Error("MDX-NetworkPlugin", e.getMessage(), e);
        }
    }

	@Override
	@TargetApi(21)
	public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){

		String host = request.getHost();
		// This is the API 21 WebView path: the key and chain for the request's host come from
		// ClientCertificateUtil.
		request.proceed(ClientCertificateUtil.getPrivateKey(host), ClientCertificateUtil.getCertificates(host));
	}
	
	@Override
	public void setNetworkAccess(boolean state)
	{
		// The Management plugin is told first; the blocked flag is then the inverse, so passing
		// false marks networking blocked.
		Management.getPlugin().setNetworkAccess(state);

		Networking.setNetworkingBlocked(!state);
	}

	@Override
	public boolean setUserAgent(String oldUserAgent, String newUserAgent){
		// A null or unsafe agent returns false and keeps the existing proxyCredentials. An
		// accepted one is stored as the pair (old, new).
		if ((newUserAgent != null) && !unsafeCharPattern.matcher(newUserAgent).find())
		{
			// An old agent that is null or empty is logged as an empty string.
			Logging.getPlugin().Detail("MDX-NetworkPlugin", "Setting replacement User Agent, orig: " + (TextUtils.isEmpty(oldUserAgent) ? "" : oldUserAgent) + " new: " + newUserAgent);
			Helper.proxyCredentials = new Pair<String, String>(oldUserAgent, newUserAgent);
			return true;
		}
		else
		{
			Logging.getPlugin().Error("MDX-NetworkPlugin", "Attempting to set null or illegal User Agent");
		}
    	return false;
	}

	@Override
	public void startVpnSilently(Context context)
	{
		// Runs on MdxSerialTaskExecutor, so the setup queues behind earlier tasks on that
		// executor.
		new AccountSetupFragment(this, context).executeOnExecutor(MdxSerialTaskExecutor.getInstance(), (Object[])null);
	}
	
	@Override
	public void updateFromBundle(Context context, Bundle policies) {
		// Missing keys read as false for the booleans and null for ADDRESS.
		boolean blockUnmanagedDns = policies.getBoolean("BlockDnsFromUnmanagedAppInFullVpn");
		Networking.setVpnRequired(policies.getBoolean("VpnRequired"));

		Networking.putAGAddress(policies.getString("ADDRESS"));
		
		String backgroundServices = PolicyManager.getStringPolicy("BackgroundServices");
		new ClientProperties();
		// BackgroundServices comes from PolicyManager, not from the bundle. The whitelist is
		// updated only when the value is non-empty and secure browse is enabled, and rescheduled
		// only when updateWhitelist reports a change.
		if(!TextUtils.isEmpty(backgroundServices)&&PolicyManager.isSecureBrowseEnabled()){
			Logging.getPlugin().Debug10("MDX-NetworkPlugin", "Adding BackgroundServices to tunnel whitelist = " + backgroundServices);
			if(TunnelWhitelistResolver.updateWhitelist(backgroundServices)){
				TunnelWhitelistResolver.schedule(context, false);
			}
		}
		
		// Hooks are refreshed only on a change; for example a stored false with a policy of true
		// writes the flag and re-enables DNS hooking with true.
		if (blockUnmanagedDns != getBlockDNSFromUnmanagedAppsInFullVPN()){
			setDnsBlockFromUnmanagedApps(context, blockUnmanagedDns);
			updateHooksFromState(context);
		}
	}

	@Override
	public boolean updateHooksFromState(Context context) {
		// Returns true whether or not the hooks are installed.
		if (networkHooksInstalled)
			MDXNetwork.enableDNSHooking(context, HookSettings.getInstance().getFlag("BlockDnsFromUnmanagedAppInFullVpn"));
		return true;
	}

	@Override
	public void vpnError(Context context, String errCode) {
		Logging.getPlugin().Detail("MDX-NetworkPlugin", "VPN state changed = " + errCode);
		// The whole call is ignored while secure browse is starting. The cookie is cleared only
		// when it has started and errCode is VpnTimeout or VpnBadCookies; locking depends only on
		// lockOnBackground.
		if (!Networking.getSecureBrowseStarting()) {
			//(re)set cookie(s) expired need to log in
			if ((Networking.getSecureBrowseStarted()) && (("VpnTimeout".equals(errCode)) || ("VpnBadCookies".equals(errCode)))){
				Networking.setCookieExpired(true);
				Networking.putNSGCookie("");
			}
			if (HookSettings.lockOnBackground){
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_REFRESH_POLICIES);
				Logging.getPlugin().Detail("MDX-NetworkPlugin", "VPN state changed, launching app locked to restart VPN");
				Management.getPlugin().lockApp(context);
			}
			else
				Logging.getPlugin().Detail("MDX-NetworkPlugin", "App in background");
		}
	}

	@Override
	public void vpnEstablished(Context context) {
		Logging.getPlugin().Detail("MDX-NetworkPlugin", "VPN Established");

		// The DNS server value is only logged.
		int dnsServer = Management.getPlugin().getVpnDnsServer(context);
		Logging.getPlugin().Debug("MDX-NetworkPlugin", "VPN Dns server found : " + dnsServer);
		// DNS hooking is refreshed only when the hooks are installed and the app is managed by XM.
		if (networkHooksInstalled && Agent.isManagedByXM())
			MDXNetwork.enableDNSHooking(context, getBlockDNSFromUnmanagedAppsInFullVPN());
	}

	@Override
	public void vpnRestarted(Context context) {
		// This reopens access that vpnRestarting closed while secure browse was required.
		if (Networking.getNetworkingBlocked()) {
			Logging.getPlugin().Detail("MDX-NetworkPlugin", "Enabling network access after VPN restarted");
			Networking.getPlugin().setNetworkAccess(true);
		}
		
		if (networkHooksInstalled && Agent.isManagedByXM())
			MDXNetwork.enableDNSHooking(context, getBlockDNSFromUnmanagedAppsInFullVPN());
	}
	
	@Override
	public void vpnRestarting(Context context)
	{
		// Fail closed for networking
		if (PolicyManager.isSecureBrowseRequired()) {
			// vpnRestarted restores access once the VPN is back.
			setNetworkAccess(false);
			Logging.getPlugin().Detail("MDX-NetworkPlugin", "Disabling network access while VPN restarts.");
		}
	}

	@Override
	public void waitForSecureBrowse(Throwable e) {
		// Returns without waiting when the app is unmanaged or secure browse is disabled.
		if (!Management.isManaged())
			return;
		if (! PolicyManager.isSecureBrowseEnabled())
			return;
		SecureBrowseTask.waitForSecureBrowse();
	}

	@Override
	public void onReceivedClientCertRequest(WebView view, Object request,String host){
		// host must contain a colon; the text before the first one is used, so "intranet:443"
		// gives "intranet".
		String hostname = host.substring(0, host.indexOf(":"));
		try{
			// getDeclaredMethod finds only a proceed method declared on the request's own class,
			// not an inherited one. Lookup or invoke failures are logged at Critical and the
			// request is not proceeded.
			request.getClass().getDeclaredMethod("proceed", PrivateKey.class,X509Certificate[].class).invoke(request, ClientCertificateUtil.getPrivateKey(hostname), ClientCertificateUtil.getCertificates(hostname));
		} catch (NoSuchMethodException e) {
			Logging.getPlugin().Critical("MDX-NetworkPlugin", "Failed to find method 'proceed' in " + request.getClass().getCanonicalName());
		} catch (IllegalAccessException e) {
			Logging.getPlugin().Critical("MDX-NetworkPlugin", "IllegalAccessException invoking 'proceed' in " + request.getClass().getCanonicalName());
		} catch (InvocationTargetException e) {
			Logging.getPlugin().Critical("MDX-NetworkPlugin", "InvocationTargetException invoking 'proceed' in " + request.getClass().getCanonicalName());
		}

	}
	private static void setDnsBlockFromUnmanagedApps(Context context, boolean value) {
		// Writes the flag that getBlockDNSFromUnmanagedAppsInFullVPN and updateHooksFromState
		// read.
		HookSettings.getInstance().setFlag("BlockDnsFromUnmanagedAppInFullVpn", value);

		Logging.getPlugin().Info("MDX-NetworkPlugin", value ? "Blocking DNS from un-managed apps in full VPN." : "Allowing DNS from un-managed apps in full VPN.");
	}


	/**
	 * Receives the alarm that scheduleForcedTimeout sets.
	 */
	public static class ForcedTimeOutBroadcastReceiver extends BroadcastReceiver {

		public static PendingIntent getTargetIntent(Context context) {
			Intent intent = new Intent(context, ForcedTimeOutBroadcastReceiver.class);
			intent.setAction(ACTION_FORCED_TIME_OUT);
			// Request code 0 and a fixed action make every call describe the same pending intent.
			// FLAG_CANCEL_CURRENT replaces any earlier one, so a new schedule supersedes the old.
			return PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. Calling cookieExpired with bLock true locks the app when
			// lockOnBackground is set and the cookie is not already flagged expired.
			if (null != intent && ACTION_FORCED_TIME_OUT.equals(intent.getAction())) {
				Logging.getPlugin().Debug("MDX-NetworkPlugin", "NSG has forced timeout. Locking the app to refresh the cookie.");
				ActivationStateManager.addErrorCode(IntunePolicyHandler.nsgCookieRequiredError);
				Networking.getPlugin().cookieExpired(context, true);
			}
		}
	}
	
	/**
	 * Builds one FallbackTrustManager from the saved PKCS12 bytes and password; any failure logs a
	 * warning and returns null. Without saved data, Intune-managed apps get MitmConstants'
	 * managers and other apps get null.
	 */
	public static TrustManager[] getUserAcceptedTrustManagers(){
		final ProcessStateManager psm=ProcessStateManager.getInstance();
		final byte[] keystoreFile=psm.getByteArray("_secure_USER_ACCEPTED_CERTS_KEY_STORE");
		final char[] keyStorePassword=psm.getCharArray("_secure_USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD");
		TrustManager[] mgrs = null;
		if(keystoreFile!=null&&keyStorePassword!=null){
			try {
				ByteArrayInputStream bais=new ByteArrayInputStream(keystoreFile);
				// The builder yields an empty PKCS12 store, which the next line fills from the
				// saved bytes using the same password.
				KeyStore localTrustStore=KeyStore.Builder.newInstance("PKCS12", null, new KeyStore.PasswordProtection(keyStorePassword)).getKeyStore();
				localTrustStore.load(bais,keyStorePassword);
				TrustManagerFactory localTrustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				localTrustManagerFactory.init(localTrustStore);
				mgrs = new X509TrustManager[1];
				mgrs[0] = new FallbackTrustManager(localTrustManagerFactory.getTrustManagers(),null);
			} catch (Exception e) {
				Logging.getPlugin().Warning("MDX-NetworkPlugin", "Failed to obtain User Accepted Keystore from data storage");
			}
		}else{
			if(Agent.isManagedByIntune())
				mgrs=MitmConstants.getTrustManagers();
		}
		return mgrs;
	}
	
	/**
	 * Copies the bundle values under keys with the _secure_ prefix that
	 * getUserAcceptedTrustManagers reads; a bundle missing these keys passes null values on.
	 */
	public static void saveUserAcceptedKeystore(Bundle bundle){
		final ProcessStateManager psm=ProcessStateManager.getInstance();
		psm.setByteArray("_secure_USER_ACCEPTED_CERTS_KEY_STORE", bundle.getByteArray("USER_ACCEPTED_CERTS_KEY_STORE"));
		psm.setCharArray("_secure_USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD", bundle.getCharArray("USER_ACCEPTED_CERTS_KEY_STORE_PASSWORD"));
	}


}
