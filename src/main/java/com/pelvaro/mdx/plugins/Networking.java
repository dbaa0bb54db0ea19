package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.WebView;

import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.nsg.config.NsgConfig;

public abstract class Networking extends Plugin
{
    /**
     * Name under which this plugin type is identified.
     */
    public static final String PLUGIN_NAME = "Networking";

    public static final String KEY_TUNNEL_RULES_UPDATE = "TunnelRulesUpdate";

    public static final String KEY_SECURE_NSG_CFG = "_secure_NSGConfig";

    public static final String KEY_SECURE_NSG_COOKIE = "_secure_NSGCookie";

    public static final String KEY_SECURE_NSG_GATEWAY_FQDN = "_secure_NSGGatewayFQDN";

    public static final String KEY_SECURE_OAUTH_TOKEN = "_secure_OAUTHToken";

    /**
     * Sentinel for a port that has not been assigned.
     */
    public static final int INVALID_PORT = -1;

    public static final String KEY_NSG_AUTH_RESULT = "NSGAuthResult";

    /**
     * Every flag and value below is read from and written to this process-wide store, not to
     * fields of this class.
     */
    private static final ProcessStateManager stateManager = ProcessStateManager.getInstance();

    // cached connection state
    private static boolean airplaneModeOn = false;
    private static boolean wifiOn = false;
    /**
     * -1 means no connected network has been seen yet. The first connected update therefore always
     * counts as a network type change.
     */
    private static int networkType = -1;
    /**
     * Starts as the empty string, not null, so the equals() comparison in connectionStateChanged
     * can run on the first check. This holds only as long as getSSID() never stores null here.
     */
    private static String wifiSsid = "";

    /*
     * This enum is for used for ERROR codes that are related to Network Policies
     */
    public static enum NetworkError
    {
        NoError, VpnFailedRequired, VpnFailedOptional, SecureBrowseFailedRequired, SecureBrowseFailedOptional, NgsVpnNotSupported, InvalidError
    }

    /*
     * This enum is for used for ERROR codes that are related to SecureBrowse Policies
     */
    public static enum SecureBrowseError
    {
        NoError, VpnStartRequired, SecureBrowseStart, InvalidError
    }

    // Error codes
    public static final int ERROR_CODE_VPN_FAILED_REQUIRED =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.NetworkPolicies,
                    NetworkError.VpnFailedRequired);

    public static final int ERROR_CODE_VPN_FAILED_OPTIONAL =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.NetworkPolicies,
                    NetworkError.VpnFailedOptional);

    public static final int ERROR_CODE_SECUREBROWSE_FAILED_REQUIRED =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.NetworkPolicies,
                    NetworkError.SecureBrowseFailedRequired);

    public static final int ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.NetworkPolicies,
                    NetworkError.SecureBrowseFailedOptional);

    public static final int ERROR_CODE_NGS_VPN_NOT_SUPPORTED =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.NetworkPolicies,
                    NetworkError.NgsVpnNotSupported);

    public static final int ERROR_CODE_SECUREBROWSE_START =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.SecureBrowsePolicies,
                    SecureBrowseError.SecureBrowseStart);

    public static final int ERROR_CODE_VPN_START_REQUIRED =
            ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.SecureBrowsePolicies,
                    SecureBrowseError.VpnStartRequired);

    /**
     * Lists only the four network-policy failure codes. The NGS-not-supported code and the two
     * secure browse policy codes are not included.
     */
    public static int[] getErrorCodes()
    {
        return new int[] { ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL,
                ERROR_CODE_SECUREBROWSE_FAILED_REQUIRED, ERROR_CODE_VPN_FAILED_OPTIONAL,
                ERROR_CODE_VPN_FAILED_REQUIRED };
    }

    /**
     * Clears the tunnel-failed acknowledgement so the failure can be reported again once the
     * user's situation may have changed.
     */
    public static void resetAckFlags(Context context)
    {
        // On the internal network the acknowledgement is always cleared and network access is
        // re-enabled. Outside it, the acknowledgement is cleared only when the connection state
        // has changed since the last check.
        if (Management.VALUE_NETWORK_INSIDE.equals(Management.getNetworkLocation()))
        {
            setTunnelFailedAck(false);

            Logging.getPlugin().Info("MDX-MITM-Plugin",
                    "Enabling network access while on internal network");
            Networking.getPlugin().setNetworkAccess(true);

        } else
        {
            // This call also refreshes the cached state, so two calls in a row without a network
            // change return true at most once.
            if (connectionStateChanged(context))
            {
                setTunnelFailedAck(false);
            }
        }
    }

    /*
     * Refreshes the cached connection state and reports whether connectivity may have been regained
     * (airplane mode off, wifi on, another network type or another SSID).
     */
    private static boolean connectionStateChanged(Context context)
    {
        boolean old_airplaneModeOn = airplaneModeOn;
        boolean old_wifiOn = wifiOn;
        int old_networkType = networkType;
        String old_wifiSsid = wifiSsid;
        // The old values must be captured before this call, because it overwrites the static
        // fields in place.
        updateConnectionState(context);
        // Only transitions toward connectivity count: airplane mode turning off, wifi turning on,
        // a different network type, or a different SSID. Turning airplane mode on or wifi off
        // alone returns false, so the tunnel-failed acknowledgement is not cleared when the device
        // just loses connectivity.
        return (old_airplaneModeOn && !airplaneModeOn) || (!old_wifiOn && wifiOn)
                || (old_networkType != networkType) || (!old_wifiSsid.equals(wifiSsid));
    }

    /**
     * Reads the current airplane mode, wifi switch, active network type and SSID into the static
     * cache. The wifi service is taken from the application context.
     */
    public static void updateConnectionState(Context context)
    {
        airplaneModeOn =
                Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        wifiOn =
                Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_ON, 0) != 0;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, or it is not CONNECTED, networkType and wifiSsid keep
        // their previous values. A disconnect therefore is not seen as a network type change until
        // a later connection is made.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED)
        {
            networkType = networkInfo.getType();
            if (networkType == android.net.ConnectivityManager.TYPE_WIFI)
            {
                WifiManager wifiManager =
                        (WifiManager) context.getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (wifiInfo != null)
                {
                    // The SSID is only refreshed while connected over wifi. On other network types
                    // the last wifi SSID stays cached, so switching from wifi to mobile and back
                    // to the same SSID shows no SSID change.
                    wifiSsid = wifiInfo.getSSID();
                }
            }
        }
    }

    /**
     * Fallback that stays in place until setPlugin installs a replacement, and that
     * uninstallPlugin restores.
     */
    private static Networking defaultPlugin = new DefaultNetworking();

    private static Networking plugin = defaultPlugin;

    /**
     * @return The current Networking Plugin
     */
    public synchronized static Networking getPlugin()
    {
        return plugin;
    }

    /**
     * @param plugin
     *            The new Networking Plugin
     * @return true iff the plugin has been updated.
     */
    public synchronized static boolean setPlugin(Networking plugin)
    {
        boolean result = false;
        if (null != plugin)
        {
            Networking.plugin = plugin;
            plugin.enabled = true;
            result = true;
        }
        return result;
    }

    /**
     * This assigns the static field without the class lock that getPlugin and setPlugin hold. It
     * resets the plugin for the whole process, whichever instance it is called on.
     */
    @Override
    public void uninstallPlugin()
    {
        plugin = defaultPlugin;
    }

    public static boolean getSecureBrowseStarted()
    {
        return stateManager.getBoolean("securebrowseStarted");
    }

    public static void setSecureBrowseStarted(boolean secureBrowseStarted)
    {
        stateManager.setBoolean("securebrowseStarted", secureBrowseStarted);
    }

	public static boolean getSecureBrowseStarting()
    {
        return stateManager.getBoolean("secureBrowseStarting");
    }

    public static void setSecureBrowseStarting(boolean secureBrowseStarting)
    {
        stateManager.setBoolean("secureBrowseStarting", secureBrowseStarting);
    }

    public static boolean getMVPNStarted()
    {
        return stateManager.getBoolean("MVPNStarted");
    }

    public static void setMVPNStarted(boolean mVPNStarted)
    {
        stateManager.setBoolean("MVPNStarted", mVPNStarted);
    }

    public static void setNetworkingBlocked(boolean networkingBlocked)
    {
        stateManager.setBoolean("networkingBlocked", networkingBlocked);
    }

    public static boolean getNetworkingBlocked()
    {
        return stateManager.getBoolean("networkingBlocked");
    }
    
    public static boolean getCookieExpired()
    {
        return stateManager.getBoolean("cookieExpired");
    }
    
    public static void setCookieExpired(boolean cookieExpired)
    {
        stateManager.setBoolean("cookieExpired", cookieExpired);
    }


    public static NsgConfig getNSGConfig()
    {
        // Returns whatever Parcelable is stored under this key, cast to NsgConfig. Any other type
        // stored under the same key will fail here with a ClassCastException.
        return (NsgConfig) ProcessStateManager.getParcelable(KEY_SECURE_NSG_CFG);
    }

    public static void putNSGConfig(NsgConfig config)
    {
        ProcessStateManager.setParcelable(KEY_SECURE_NSG_CFG, config);
    }

    public static String getGatewayFQDN()
    {
        return ProcessStateManager.getInstance().getString(KEY_SECURE_NSG_GATEWAY_FQDN);
    }

    /**
     * Null or empty values are ignored, so an earlier FQDN is kept rather than cleared.
     */
    public static void putGatewayFQDN(String gatewayFQDN)
    {
        if (!TextUtils.isEmpty(gatewayFQDN))
        {
            ProcessStateManager.getInstance().setString(
                    KEY_SECURE_NSG_GATEWAY_FQDN, gatewayFQDN);
        }
    }

    public static String getNSGCookie()
    {
        return ProcessStateManager.getInstance().getString(KEY_SECURE_NSG_COOKIE);
    }

    /**
     * Unlike the gateway FQDN and AG address setters, this stores null or empty values as well, so
     * it can be used to clear the cookie.
     */
    public static void putNSGCookie(String cookie)
    {
        ProcessStateManager.getInstance().setString(
                        KEY_SECURE_NSG_COOKIE, cookie);
    }
    
    public static String getAGAddress()
    {
        return ProcessStateManager.getInstance().getString("_secure_agAddress");
    }

    /**
     * Null or empty addresses are ignored and do not overwrite a stored one.
     */
    public static void putAGAddress(String agAddress)
    {
        if (!TextUtils.isEmpty(agAddress))
            ProcessStateManager.getInstance().setString("_secure_agAddress", agAddress);
    }


    public static int getSecureBrowsePort()
    {
        return stateManager.getInt("secureBrowsePort");
    }

    public static void setSecureBrowsePort(int secureBrowsePort)
    {
        stateManager.setInt("secureBrowsePort", secureBrowsePort);
    }

    public static int getSecureBrowseLoopbackPort()
    {
        return stateManager.getInt("secureBrowseLoopbackPort");
    }

    public static void setSecureBrowseLoopbackPort(int secureBrowseLoopbackPort)
    {
        stateManager.setInt("secureBrowseLoopbackPort", secureBrowseLoopbackPort);

    }

    public static String getSecureBrowseID()
    {
        return stateManager.getString("secureBrowseId");
    }

    public static void setSecureBrowseID(String secureBrowseId)
    {
        stateManager.setString("secureBrowseId", secureBrowseId);
    }

    public static String getSecureBrowseUserAgent()
    {
        return stateManager.getString("userAgent");
    }

    public static void setSecureBrowseUserAgent(String userAgent)
    {
        stateManager.setString("userAgent", userAgent);
    }

    public static boolean getVpnRequired()
    {
        return stateManager.getBoolean("vpnStartRequired");
    }

    public static void setVpnRequired(boolean vpnRequired)
    {
        stateManager.setBoolean("vpnStartRequired", vpnRequired);
    }

    public static boolean getVpnStart()
    {
        return stateManager.getBoolean("vpnStart");
    }

    public static void setVpnStart(boolean vpnstart)
    {
        stateManager.setBoolean("vpnStart", vpnstart);
    }

    public static void setTunnelRulesUpdateNeeded(boolean needed)
    {
        ProcessStateManager.getInstance().setBoolean(KEY_TUNNEL_RULES_UPDATE, needed);
    }

    public static boolean tunnelRulesUpdateNeeded()
    {
        return ProcessStateManager.getInstance().getBoolean(KEY_TUNNEL_RULES_UPDATE);
    }

    public static boolean getTunnelFailedAck()
    {
        return stateManager.getBoolean("networkTunnelFailedAck");
    }

    public static void setTunnelFailedAck(boolean setting)
    {
        stateManager.setBoolean("networkTunnelFailedAck", setting);
    }

    public abstract boolean setUserAgent(String userAgent, String Ppid);

    /**
     * The system has established a VPN tunnel.
     *
     * @param context
     */
    public abstract void vpnEstablished(Context context);

    /**
     * Called when the VPN tunnel has reported an error.
     *
     * @param context
     * @param error
     */
    public abstract void vpnError(Context context, String error);

    /**
     * Called when the VPN tunnel is about to be restarted.
     * 
     * @param context
     */
    public abstract void vpnRestarting(Context context);

    /**
     * Called when the VPN tunnel has been restarted.
     * 
     * @param context
     */
    public abstract void vpnRestarted(Context context);

    /**
     * Tells the {@link WebView} to prompt the client for a Client Certificate.
     * 
     * @param webview
     *            - The WebView that is initiating the callback
     * @param request
     *            - An android.webkit.ClientCertRequest
     */
    public abstract void onReceivedClientCertRequest(WebView webview, ClientCertRequest request);
    
    /**
     * Tells the {@link WebView} to prompt the client for a Client Certificate.
     * 
     * @param webview
     *            - The WebView that is initiating the callback
     * @param handler
     *            - a handler for the client certificate request
     * @param host
     */
    public abstract void onReceivedClientCertRequest(WebView webview, Object handler, String host);
    
    /**
     * Initializes the plugin.
     *
     */
    public abstract void initialize(Context context);

    /**
     * Called when the AG client certificate has been revoked.
     *
     */
    public abstract void agCertRevoked(Context context);

    /**
     * Called when the session cookie has expired.
     *
     */
    public abstract void cookieExpired(Context context, boolean cookieRequired);

    /**
     * @return the task that starts secure browse
     */
    public abstract AsyncTask<?, ?, ?> getSecureBrowseAsyncTask(Context context, OnAsyncTaskComplete onCompleteListener);

    /**
     * @return the STA ticket, acquired in the background
     */
    public abstract String getStaTicketBackground(Context context);

    /**
     * Acquires the STA ticket from the foreground.
     */
    public abstract boolean getStaTicketForeground(Activity activity, int mRequestCode);

    /**
     * Interface definition for a callback to be invoked when
     * an async task has completed.
     */
    public interface OnAsyncTaskComplete
    {
        /**
         * Called when the async task has completed.
         */
        void onAsyncTaskComplete();
    }

    /**
     * @param onCompleteHandler
     *            invoked when the NSG authentication has completed
     * @return the task that performs the NSG authentication
     */
    public abstract AsyncTask<?, ?, ?> getNSGAuthAsyncTask(Context context, OnAsyncTaskComplete onCompleteHandler);

    /**
     * Cancels the task returned by {@link #getNSGAuthAsyncTask(Context, OnAsyncTaskComplete)}.
     *
     */
    public abstract void cancelNSGAuthAsyncTask();

    /**
     * Acquires the client certificate from the foreground.
     *
     * @param activity
     *            the activity that needs the certificate
     */
    public abstract boolean getClientCertForeground(Activity activity, int mRequestCode);

    /**
     * Enables or disables network access for this process.
     *
     * @param enabled
     */
    public abstract void setNetworkAccess(boolean enabled);

    /**
     * Called to change the Network hooks state
     */
    public abstract boolean updateHooksFromState(Context context);

    public abstract boolean installNetworkHooks(boolean install);

    public abstract void startVpnSilently(Context context);

    /**
     * Whether DNS requests from unmanaged apps are blocked in full VPN mode; false by default.
     */
    public boolean getBlockDNSFromUnmanagedAppsInFullVPN()
    {
        return false;
    }

    /**
     * Whether Secure Browse is enabled for a particular URL
     *
     * @param url
     */
    public abstract boolean isSecureBrowseEnabled(Context context, String url);

    public abstract void checkSecureBrowse(Context applicationContext);

    /**
     * @return if plugin has the client certificate needed for the secure browse
     */
    public abstract boolean isAppCertAvailable(Context context);

    /**
     * @return a bundle containing the modified URL
     */
    public abstract Bundle getTranslatedUrl(Context context);

    /**
     * Clear cached certificates for access gateway/adc
     * 
     * @param applicationContext
     * @param ag
     * @param adc
     */
    public abstract boolean clearCertCache(Context applicationContext, boolean ag, boolean adc);
    
    public abstract void waitForSecureBrowse(Throwable t);
    
    /**
     * Launches the ShareFile connector from the foreground.
     */
    public abstract boolean getShareFileConnectorForeground(Activity activity, int requestCode);
}
