/*
 * Starts the MITM secure-browse worker service from a background task and lets other threads wait
 * until the worker reports back. doInBackground calls checkAndStart, which works out whether the
 * cookie should be marked expired and passes that to configureAndBind. configureAndBind builds
 * SecureBrowseArgs either from the MDX provider bundle or from cached Networking state and the NSG
 * config, then adds exclusion lists from policy and packs the arguments with a half key into an
 * init message. It sends that message to an already bound service or calls bindService, then
 * blocks on the shared static ConditionVariable. SecureBrowseHandler handles the worker's reply
 * (what 0 for success, 1 for failure), updates Networking state, opens the condition and unbinds.
 */
package com.pelvaro.mdx.networking;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.pelvaro.MAM.Android.AuthSSO.MITM.SecureBrowseArgs;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelPolicy;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxProviderHelper;
import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.nsg.config.NsgConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SecureBrowseTask extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by every instance and by the static wait methods; it starts closed. It is closed
     * before each start attempt and by resetWait, and the handler opens it on both success and
     * failure, so waiters are released whatever the outcome.
     */
    private static ConditionVariable secureBrowseReady = new ConditionVariable();

    private Context context = null;

    private Networking.OnAsyncTaskComplete completeListener = null;

    /**
     * When true, configureAndBind sends the init message straight to serviceMessenger instead of
     * binding again.
     */
    boolean serviceBound = false;

    /**
     * The same connection object is handed to the handler so that it can unbind once a reply
     * arrives.
     */
    private ServiceConnection connection = new MITMWorkerConnection(this);
    Messenger serviceMessenger;
    /**
     * Created once in the constructor and filled in by configureAndBind just before it is sent or
     * handed to the binding.
     */
    Message message;
    private Handler handler;

    public SecureBrowseTask(Context context, Networking.OnAsyncTaskComplete completeListener) {
        this.context = context;
        this.completeListener = completeListener;
        
    	// Worked cases: MPVN_ACCESS_USE_PREVIOUS_SETTINGS takes the EnableVPNModeSwitch policy
    	// (default false), MVPN_TUNNELED_FULLVPN_AND_WEBSSO forces true, and any other type leaves
    	// the proxy off.
    	PolicyParser.MvpnNetworkAccessType type = PolicyManager.getPolicyParser().getMvpnNetworkAccessModeValueFromPolicy();

    	boolean useMitmProxy = false;
        if (type == PolicyParser.MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS) {
        	useMitmProxy = PolicyManager.getBooleanPolicy("EnableVPNModeSwitch", false);
        } else if (type == PolicyParser.MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO) {
        	useMitmProxy = true;
        }

        // The Handler superclass binds to the Looper of the thread running this constructor, so
        // replies are handled there and not on the background thread that blocks in
        // configureAndBind.
        handler = new SecureBrowseHandler(context, useMitmProxy, completeListener, connection);

        message = new Message();
    }

    /**
     * block(1) waits at most one millisecond, so an already opened condition returns at once.
     * Otherwise the call returns without waiting if waiting is disabled, on the main thread, or on
     * threads named GAThread or starting with Crashlytics. Any other thread blocks with no
     * timeout.
     */
    public static void waitForSecureBrowse() {
        if (secureBrowseReady.block(1))
            return; // Immediately return if already opened
        if (HookSettings.secureBrowseWaitDisabled)
            return;
        String name = Thread.currentThread().getName();
        if (Looper.getMainLooper() == Looper.myLooper()) {
        	// Returning because we can't block on the Main Thread
        	Logging.getPlugin().Detail("MDX-SecureBrowse", "MITM: Thread '" + name + "' - cannot wait for SecureBrowse, MainUI Thread");
        } else if ("GAThread".equals(name) || (name != null && name.startsWith("Crashlytics"))) {
        	Log.w("MDX-SecureBrowse", "MITM: Thread '" + name + "' not waiting for SecureBrowse");
        } else {
        	// If Networking already reports a started session, the caller is not blocked even when
        	// the condition is closed, for example after resetWait.
        	if (!Networking.getSecureBrowseStarted()) {
            	Logging.getPlugin().Debug("MDX-SecureBrowse", "MITM: Thread '" + name + "' blocked until SecureBrowse starts");
            	secureBrowseReady.block();
            	Logging.getPlugin().Debug("MDX-SecureBrowse", "MITM: Thread '" + name + "' unblocked");
        	}
        }
    }

    /**
     * Later waitForSecureBrowse calls block again until the handler's next reply opens the
     * condition.
     */
    public static void resetWait() {
        Logging.getPlugin().Info("MDX-SecureBrowse", "Resetting wait for SecureBrowse");
        secureBrowseReady.close();
    }

    @Override
    protected void onCancelled() {

        // Both cancellation callbacks route to onPostExecute, so the listener is notified on
        // cancellation as well as on normal completion.
        onPostExecute(null);
    }

    @Override
    public void onPostExecute(Void v) {
        if (completeListener != null)
            completeListener.onAsyncTaskComplete();
    }

    private void configureAndBind(boolean removeCookie) {

        Intent intent = new Intent(context, CtxMITMWorker.class);

        Bundle translatedUrlBundle = null;
        SecureBrowseArgs sbArgs = null;
        // Managed path: the arguments come from the provider, and their cookie and gateway URL are
        // copied into Networking only when parsing produced arguments.
        if (Agent.isManagedByXM()) {
            Logging.getPlugin().Info("MDX-SecureBrowse",
                    "isManagedByXM is: " + Agent.isManagedByXM() + ". Getting translatedUrlBundle from MDX provider.");
            translatedUrlBundle = MdxProviderHelper.getTranslatedUrl(context, "/AGServices/rewriteMode", false, true);
            if (translatedUrlBundle != null) {
                sbArgs = SecureBrowseArgs.fromBundle(translatedUrlBundle);
                if (sbArgs != null) {
                    Networking.putNSGCookie(sbArgs.cookie);
                    Networking.putGatewayFQDN(sbArgs.url);
                }
            }
        } else {
            Logging.getPlugin().Info("MDX-SecureBrowse",
                    "isManagedByXM is: " + Agent.isManagedByXM() + ". Starting with a new translatedUrlBundle.");
            // Unmanaged path: the bundle stays empty, so the ExcludeDomains, ExcludeIPs and
            // pinned-key lookups below find nothing and those lists stay null.
            translatedUrlBundle = new Bundle();
            sbArgs = SecureBrowseArgs.fromBundle(translatedUrlBundle);

            if (sbArgs != null) {
                sbArgs.cookie = Networking.getNSGCookie();
                sbArgs.url = Networking.getGatewayFQDN();

                NsgConfig nsgConfig = Networking.getNSGConfig();

                if (nsgConfig != null) {
                    sbArgs.nsIntranetIpList = nsgConfig.getIntranetIpList();
                    sbArgs.nsSuffixList = nsgConfig.getDomainSuffixes();
                    // Exclude mode is checked first, so a config that is both exclude mode and
                    // wildcard gives REVERSE; wildcard alone gives OFF and anything else gives ON.
                    if (nsgConfig.isExcludeMode())
                        sbArgs.splitTunnelModel = SplitTunnelPolicy.TunnelMode.REVERSE;
                    else if (nsgConfig.isWildcardAccess())
                        sbArgs.splitTunnelModel = SplitTunnelPolicy.TunnelMode.OFF;
                    else
                        sbArgs.splitTunnelModel = SplitTunnelPolicy.TunnelMode.ON;
                }
            }

        }

        if (translatedUrlBundle != null && sbArgs != null) {
            // SplitTunnelReverseExclusionList is read only when MvpnExcludeDomains returns null.
            // Example: " a.com, b.com" becomes ["a.com", "b.com"] after trimEntries, which also
            // copies the fixed-size Arrays.asList result into an ArrayList.
            String[] reverseExclusions = PolicyManager.getPolicyValues("MvpnExcludeDomains", ",");

            if (reverseExclusions != null)
                sbArgs.xmsReverseExcludedDomainList = Arrays.asList(reverseExclusions);
            else {
                reverseExclusions = PolicyManager.getPolicyValues("SplitTunnelReverseExclusionList", ",");
                if (reverseExclusions != null)
                    sbArgs.xmsReverseExcludedDomainList = Arrays.asList(reverseExclusions);
            }
            sbArgs.xmsReverseExcludedDomainList = trimEntries(sbArgs.xmsReverseExcludedDomainList);
            
            String backgroundList = PolicyManager.getStringPolicy("BackgroundServices");
            if (backgroundList != null && !backgroundList.isEmpty()) {
                // Comma separated list of hosts, can include port, which is stripped off.
                sbArgs.xmsSecureMailBackgroundServices = parseHostList(backgroundList);
            }
            
            sbArgs.tunnelExcludeDomainList = translatedUrlBundle.getStringArrayList("ExcludeDomains");
            sbArgs.tunnelExcludeDomainList = trimEntries(sbArgs.tunnelExcludeDomainList);
            
            sbArgs.tunnelExcludeIpList = translatedUrlBundle.getStringArrayList("ExcludeIPs");
            sbArgs.tunnelExcludeIpList = trimEntries(sbArgs.tunnelExcludeIpList);
            sbArgs.debugEnabled = true;
            sbArgs.trustAllCerts = false;
            // Closed before anything is sent so that the block below waits for this attempt's
            // reply rather than passing on an earlier open.
            secureBrowseReady.close();

            // The capability suffix is added only when a user agent exists and a CertificateLabel
            // policy is set.
            if (!TextUtils.isEmpty(sbArgs.userAgent) && !TextUtils.isEmpty(PolicyManager.getStringPolicy("CertificateLabel"))) {
                sbArgs.userAgent += " CitrixPKOp-capable";
            }
            // An empty cookie alone leaves cookieExpired false; it becomes true only when
            // removeCookie was requested. In both cases the global expired flag is cleared.
            if (removeCookie || TextUtils.isEmpty(sbArgs.cookie)) {
                sbArgs.cookieExpired = removeCookie;
                Networking.setCookieExpired(false);
            }
            // Any value other than -1 redirects the intent to CtxMITMService and builds the header
            // map. Example: numPinnedKeys 2 reads PINNED_KEY0 with PINNED_HOST0 and PINNED_KEY1
            // with PINNED_HOST1; a value of 0 leaves the map empty.
            if (sbArgs.numPinnedKeys != -1) {
                intent.setClassName(context.getPackageName()
                        , CtxMITMService.class.getCanonicalName());
                sbArgs.extraHeaders = new HashMap<String, ArrayList<String>>();
                for (int i = 0; i < sbArgs.numPinnedKeys; i++) {
                    sbArgs.extraHeaders.put(
                            translatedUrlBundle.getString("PINNED_KEY" + Integer.toString(i)),
                            translatedUrlBundle.getStringArrayList("PINNED_HOST" + Integer.toString(i)));
                }
            }
            SecureBrowseUtils.setSecureBrowseArgs(sbArgs);

            Messenger messenger = new Messenger(handler);
            // The MDX class loader is set on the bundle so that the SecureBrowseArgs parcelable
            // can be unmarshalled with classes from that loader.
            final Bundle bundle = new Bundle(MdxClassLoaders.getMdxClassLoader());
            bundle.putParcelable("sbArgs", sbArgs);
            bundle.putByteArray("sbHalfKey", Management.getPlugin().getHalfKey());
            // What 1 is the init request, and replyTo routes the worker's answer to
            // SecureBrowseHandler.
            message.what = 1;
            message.replyTo = messenger;
            message.setData(bundle);
            if (!serviceBound) {
                Logging.getPlugin().Debug10("MDX-SecureBrowse", "Binding to MITM worker service.");
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } else {
                sendInitMessage(serviceMessenger, message);
            }
            // Blocks this background thread with no timeout until the handler opens the condition.
            // The logon error code is then removed even after a failure reply, because the failure
            // path records a different code.
            secureBrowseReady.block();
            ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);
        } else {

            // No arguments could be built. After a restart with a known process start time the
            // error code is simply added. Otherwise the code is added and the provider is queried
            // only the first time, and the cursor is closed without reading any rows.
            long procStartTime = CtxProxyAppHelper.getProcessStartTime();
            if (procStartTime > 0 && ProcessStateManager.isProcessRestarted()) {
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);
            } else {
                if (!ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE)) {
                    ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);
                    // query the managed app info provider
                    ContentResolver contentResolver = context.getContentResolver();
                    String uri = context.getPackageName() + ".com.pelvaro.managedApp.info";
                    uri += "/NETWORKACCESS/SB";
                    uri = "content://" + uri;
                    Cursor cursor = contentResolver.query(Uri.parse(uri), null, null, null, null);
                    if (cursor != null)
                        cursor.close();
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (!isCancelled()) {
            checkAndStart(false);
        }
        return null;
    }

    @Override
    protected void onCancelled(Void v) {
        onPostExecute(null);
    }

    /**
     * Synchronized, so concurrent calls on one instance run configureAndBind one at a time. Cases
     * for removeCookie: expired with no tunnel-rule update gives true; a pending rule update keeps
     * the cookie even if it has expired.
     */
    private synchronized void checkAndStart(boolean forceStart) {

        boolean removeCookie = Networking.getCookieExpired() && !Networking.tunnelRulesUpdateNeeded();

        configureAndBind(removeCookie);
    }

    /**
     * A RemoteException, or a NullPointerException such as one from a null messenger, becomes a
     * what 1 message posted to this task's own handler. The failure path then runs and opens the
     * condition, so configureAndBind's block still returns.
     */
    final void sendInitMessage(Messenger msgr, Message msg) {
        Message replyMsg = null;
        Messenger replyMsgr = new Messenger(handler);
        try {
            msgr.send(msg);
            Logging.getPlugin().Info("MDX-SecureBrowse", "Init message sent to MITM worker.");
        } catch (RemoteException e) {
            replyMsg = Message.obtain(null, 1);
            Logging.getPlugin().Error("MDX-SecureBrowse", "Could not send init message to MITM worker." + e.getMessage());
        } catch (NullPointerException npe) {
            replyMsg = Message.obtain(null, 1);
            Logging.getPlugin().Error("MDX-SecureBrowse", "Could not send init message to MITM worker." + npe.getMessage());
        } finally {
            if (replyMsg != null) {
                try {
                    replyMsgr.send(replyMsg);
                } catch (RemoteException e) {
                    Logging.getPlugin().Error("MDX-SecureBrowse", "Could not send MITM_INITFAIL message to SBHandler." + e.getMessage());
                }
            }
        }
    }

    /**
     * A null list stays null; otherwise a new list of trimmed entries is returned.
     */
    private List<String> trimEntries(List<String> entries) {
        List<String> newEntries = null;
        if (entries != null) {
            newEntries = new ArrayList<String>();
            for (String entry : entries) {
                newEntries.add(entry.trim());
            }
        } else
            newEntries = entries;
        return newEntries;
    }
    
    /**
     * Example: "mail.example.com:443, host2" gives ["mail.example.com", "host2"]. An item that
     * fails URI parsing is logged and dropped, so the result may be shorter than the input and is
     * never null.
     */
    private List<String> parseHostList(String csvList) {
        List<String> parsedItems = new ArrayList<String>();
        if (csvList != null) {
            String[] items = csvList.split(",");
            for(String hostItem : items) {
                String hostname = hostItem.trim();
                try {                    
                    if (hostname.contains(":")) {
                        // Ignore the port
                        String[] parts = hostname.split(":");
                        // "host:" splits to a single part because Java drops trailing empty
                        // strings, so the colon stays and the item then fails URI parsing.
                        if (parts.length > 1)
                            hostname = parts[0];
                    }
                    // Test if it's a URI as well
                    new URI(hostname);
                    parsedItems.add(hostname);
                } catch (URISyntaxException use) {
                    Log.w("MDX-SecureBrowse", "Config error - non-network path in URL list: " + hostname);
                }
            }            
        }                    
        return parsedItems;
    }

    /**
     * A static nested class, so it holds no reference to the task and gets everything it needs
     * through its constructor.
     */
    static class SecureBrowseHandler extends Handler {

        private Context context;
        private Networking.OnAsyncTaskComplete completeListener;
        private ServiceConnection connection;
        private boolean useMitmProxy;

        SecureBrowseHandler(Context context, boolean useMitmProxy,
                            Networking.OnAsyncTaskComplete completeListener, ServiceConnection connection) {
            this.context = context;
            this.useMitmProxy = useMitmProxy;
            this.completeListener = completeListener;
            this.connection = connection;
        }

        @Override
        public void handleMessage(Message msg) {
            // 1: MITM init failed
            removeMessages(1);
            switch (msg.what) {
                case 0: // MITM init complete
                    Logging.getPlugin().Detail("MDX-SecureBrowse", "SecureBrowse started");
                    Networking.getPlugin().setNetworkAccess(true);

                    // Port, ID and loopback port are read from the MITM content provider before
                    // being published through Networking.
                    int port = CtxMITMContentProvider.getProxyPort(context);
                    String ID = CtxMITMContentProvider.getProxyId(context);
                    int loopbackPort = CtxMITMContentProvider.getProxyLoopbackPort(context);

                    Networking.setSecureBrowseStarted(true);
                    Networking.setSecureBrowseStarting(false);
                    Networking.setSecureBrowsePort(port);
                    Networking.setSecureBrowseLoopbackPort(loopbackPort);
                    Networking.setSecureBrowseID(ID);
                    Networking.setTunnelRulesUpdateNeeded(false);

                    ActivationStateManager.removeErrorCodes(new int[]{Networking.ERROR_CODE_VPN_START_REQUIRED, Networking.ERROR_CODE_SECUREBROWSE_START});

                    // Only set when the constructor's policy check chose the MITM proxy.
                    if (useMitmProxy) {
                    	// 127.0.0.1
                    	MDXNetwork.setMITMProxyServer(2130706433);
                    }

                    SecureBrowseUtils.setProxyForWebView((WebView) null);
                    SecureBrowseUtils.reloadWebViews(ID);
                    // Opened after the Networking state is published, so released waiters see the
                    // new port and ID. This also releases the block in configureAndBind.
                    secureBrowseReady.open();
                    SecureBrowseUtils.releaseCookieWait();
                    if (context != null) {
                        if (connection != null) {
                            try {
                                // unbindService throws IllegalArgumentException when the
                                // connection is not bound; that case is only logged.
                                context.unbindService(connection);
                            } catch (IllegalArgumentException e) {
                                Logging.getPlugin().Debug10("MDX-SecureBrowse", "Service is not registered, nothing to unbind.");
                            }
                        }
                    }
                    break;
                // The port is reset to -1 and the ID to an empty string, and the condition is
                // still opened so that blocked threads are not left waiting.
                case 1: // MITM init failed
                    Logging.getPlugin().Warning("MDX-SecureBrowse", "SecureBrowse failed to start");
                    ActivationStateManager.addErrorCode(Networking.ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL);
                    Management.getPlugin().setNetworkAccess(false);
                    Networking.setSecureBrowseStarted(false);
                    Networking.setSecureBrowseStarting(false);
                    Networking.setSecureBrowsePort(-1);
                    Networking.setSecureBrowseLoopbackPort(-1);
                    Networking.setSecureBrowseID("");
                    secureBrowseReady.open();
                    if (context != null) {
                        if (connection != null) {
                            try {
                                context.unbindService(connection);
                            } catch (IllegalArgumentException e) {
                                Logging.getPlugin().Debug10("MDX-SecureBrowse", "Service is not registered, nothing to unbind.");
                            }
                        }
                    }
                    break;
                default:
                    Logging.getPlugin().Detail("MDX-SecureBrowse", "Got unknown message = " + msg.what);
                    // Unlike the two reply cases, which reach the listener through onPostExecute
                    // once the task returns, unknown messages notify the listener directly from
                    // the handler.
                    if (completeListener != null)
                        completeListener.onAsyncTaskComplete();
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
