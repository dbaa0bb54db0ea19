/*
 * Application object whose onMAMCreate sets up the management SDK, the VPN tunnel, policies, crash
 * reporting, TLS and proxy settings, analytics and mail services in a fixed order, then checks for
 * accounts in the background. Static fields hold process-wide state that static helpers read
 * later, such as the app context, the captured WebView proxy receiver and flags from
 * AccountPreferences. So onMAMCreate must run before getAppContext, initWebViewProxy or
 * uninitWebViewProxy are used. hasAccounts feeds setComponentsEnabled, which switches the compose
 * activity, mail service and attachment components on or off together. The registerReceiver and
 * startActivity overrides act on registrations and launches made through this object: proxy-change
 * receivers are remembered and intents are checked before the superclass handles them.
 */
package com.pelvaro.email;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import citrix.android.app.Application;
import citrix.android.content.ContentResolver;

import com.pelvaro.Bootstrap;
import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics2.AnalyticsReporter.TrackerType;
import com.pelvaro.analytics2.CrashlyticsUtil;
import com.pelvaro.rating.events.RatingHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.model.AccountTypeManager;
import com.pelvaro.email.activity.MessageCompose;
import com.pelvaro.email.activity.SendAutomaticMessageActivity;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.email.service.AttachmentDownloadJobService;
import com.pelvaro.email.service.MailService;
import com.pelvaro.email.service.ServiceStateHelper;
import com.pelvaro.emailcommon.CommonInitializer;
import com.pelvaro.emailcommon.http.HttpClientFactory;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.StaTicketRecord;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.StartupUtils;
import com.pelvaro.emailcommon.utility.WebViewProxyHelper;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.loopback.LoopBackListener;
import com.pelvaro.exchange.service.ContactSubFoldersSyncJobService;
import com.pelvaro.fcm.CtxJobScheduler;
import com.pelvaro.fcm.FCMMsgService;
import com.pelvaro.fcm.FCMUtils;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mail.utils.AppLogger;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.media.proxy.ProxyConfig;
import com.pelvaro.mvpn.MvpnInitializer;
import com.pelvaro.mvpn.MvpnTunnelState;
import com.pelvaro.mvpn.TunnelInitializer;
import com.pelvaro.http.ssl.Log2;
import com.pelvaro.http.ssl.SslSessionManager;
import com.pelvaro.rating.RatingTriggerManager;
import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.model.MdxWorx;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.worx.sdk.CtxLog;
import com.pelvaro.worx.sdk.MDXApplication;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.intune.mam.client.app.MAMApplication;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.log.LogCatHandler;
import com.microsoft.intune.mam.log.MAMLogHandlerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;

/**
 * Application class. Performs app-wide initialization and tracks app-wide state.
 */
public class Email extends MAMApplication implements TunnelInitializer.TunnelListener {

    public static boolean sendAccountsCheck = false;

    public static boolean debugEnabled = false;
    public static boolean contactsEnabled = false;
    public static boolean proxyEnabled = false;
    public static String versionName = "";
    public static String packageName;

    public static String exchangePackageName = "com.pelvaro.exchange";
    public static boolean featureEnabled = false;
    private static boolean accountChanged = false;
    private static String decodeErrorMessage;
    private static Thread mainThread;
    /**
     * Set first in onMAMCreate, so getAppContext returns null and the WebView proxy helpers get a
     * null context until then.
     */
    private static Context appContext;
    /**
     * Read through isStarted; while it is false, checkAccountsAsync runs the account check.
     */
    private static boolean started;
    /**
     * Holds the last receiver that captureProxyReceiver recognized as a WebView proxy-change
     * receiver. It is passed to WebViewProxyHelper when the proxy is set or cleared, and it is
     * null until such a receiver is registered.
     */
    private static BroadcastReceiver proxyReceiver;
    private static String oidcRedirectUri = "ctxsmoidc://oidc-longlivedtoken/login";
    /**
     * Created once by initMamSdk; its null check turns repeated calls into no-ops.
     */
    private static MamSdk mamSdk;
    /**
     * Obtained in onMAMCreate before registerMemoryCallbacks and setCrashlyticsCustomKey, whose
     * lifecycle callbacks and background task write custom keys through it.
     */
    private FirebaseCrashlytics crashlytics;
    /**
     * Passed to SslSessionManager.configure only when the app is neither wrapped nor managed.
     */
    String tunnelConfig = ";10;STA_ID_PLACEHOLDER;SECRET_PLACEHOLDER#mail.example:443";

    /**
     * Heap limits in megabytes from ActivityManager, filled by registerMemoryCallbacks and sent as
     * crash-report keys on each activity creation. They stay 0 when crash reporting is off,
     * because the callbacks are never registered.
     */
    int memoryClass = 0;
    int largeMemoryClass = 0;

    /**
     * Runs hasAccounts on a background task, so the account query and the component switching it
     * triggers stay off the caller's thread. The boolean result is discarded, and the check is
     * skipped once isStarted reports true.
     */
    public static void checkAccountsAsync(final Context context) {
        BackgroundTask.execute(() -> {
            if (!Email.isStarted()) {
                Email.hasAccounts(context);
            }
        });
    }

    /**
     * Returns true if at least one account is configured.  Returns false if not (or if the database
     * can't be read, etc.)
     */
    public static boolean hasAccounts(Context context) {
        boolean hasAccounts = false;
        Cursor c = null;
        try {
            // The query only needs row ids; a null cursor and a cursor with zero rows both count
            // as no accounts.
            c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI, Account.ID_PROJECTION,
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                hasAccounts = true;
            }
            // Reached only when the query did not throw; on SQLiteException the components keep
            // their current state and false is returned.
            setComponentsEnabled(context, hasAccounts);
        } catch (final SQLiteException e) {
            LogHelper.error("Secure Mail", "Unexpected error" + e.getLocalizedMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return hasAccounts;
    }

    /**
     * Enables or disables the compose activity, the mail and attachment download services and the
     * automatic message activity depending on whether any account exists.
     */
    private static void setComponentsEnabled(Context context, boolean hasAccounts) {
        final PackageManager pm = citrix.android.content.Context.getPackageManager(context);

        // With no accounts, the mail service is started while it is still enabled, before the
        // lines below disable it. Only an explicit ENABLED state matches, so a component still in
        // its default state, as on a first run, is not started.
        if (!hasAccounts) {
            boolean isServiceEnabled = citrix.android.content.pm.PackageManager.getComponentEnabledSetting(pm,
                    new ComponentName(context, MailService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            if (isServiceEnabled) {
                MailService.start(context);
            }
        }
        // The four components are switched as one set; DONT_KILL_APP keeps the running process
        // alive while their state changes.
        citrix.android.content.pm.PackageManager.setComponentEnabledSetting(pm, new ComponentName(context, MessageCompose.class),
                hasAccounts ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        citrix.android.content.pm.PackageManager.setComponentEnabledSetting(pm, new ComponentName(context, MailService.class),
                hasAccounts ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        citrix.android.content.pm.PackageManager.setComponentEnabledSetting(pm, new ComponentName(context, AttachmentDownloadJobService.class),
                hasAccounts ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        citrix.android.content.pm.PackageManager.setComponentEnabledSetting(pm,
                new ComponentName(context, SendAutomaticMessageActivity.class),
                hasAccounts ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // With accounts, the service was enabled just above, so this check reads the state that
        // was just written before starting it.
        if (hasAccounts) {
            boolean isServiceEnabled = citrix.android.content.pm.PackageManager.getComponentEnabledSetting(pm,
                    new ComponentName(context, MailService.class)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            if (isServiceEnabled) {
                MailService.start(context);
            }
        }
        // Service state tracking and notifications follow the same flag as the components.
        ServiceStateHelper.setEnabled(context, hasAccounts);
        NotificationController.getInstance(context).setEnabled(hasAccounts);
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * Whether the ActiveSync service (ExchangeService) is replaced by the no-op binder service.
     * Never here: the setup's settings check binds it before the first account exists, and a
     * service started with no account syncs nothing.
     */
    public static boolean isExchangeServiceDisabled() {
        return false;
    }

    /**
     * Synchronized and guarded by the null check, so the SDK is initialized and given its OIDC
     * redirect URI once per process even when several threads call this. The redirect is
     * configured on the instance obtained after initialization.
     */
    public static synchronized void initMamSdk(Context context) {
        if (mamSdk == null) {
            MamSdk.initialize(context, null);
            mamSdk = MamSdk.getInstance(context, null);
            MamSdk.OidcConfig oidcConfig = MamSdk.OidcConfig.builder().redirectURI(oidcRedirectUri).build();
            mamSdk.setOidcConfiguration(context, oidcConfig);
        }
    }

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        // Stored before anything else, because initMamSdk, ProxyConfig, the FCM state change, the
        // startup utilities and later static callers read this field.
        appContext = this;

        initMamSdk(appContext);

        crashlytics = FirebaseCrashlytics.getInstance();
        MvpnInitializer.initialize(appContext);
        // The tunnel is started only when one is available. Its outcome comes back to this object
        // through the TunnelListener callbacks at the end of the class, which only log.
        if (MvpnTunnelState.isTunnelAvailable(appContext)) {
            LogHelper.debug("MVPN-SecureMail", "Email: Starting tunnel");
            TunnelInitializer tunnelManager = new TunnelInitializer(appContext, this);
            tunnelManager.startTunnel();
        }
        LogHelper.verbose("Secure Mail", "!@ Email onCreate start...");
        // The policies read the shared-device state (contact export), so it is set up first.
        SharedDeviceManager.initialize(appContext);
        // Policies are loaded before the wrapped check below and before the policy queries that
        // follow.
        EmailPolicyManager.loadPolicies(this);
        LaunchDarklyService.init(this, false);
        Bootstrap.start(this);
        // Feature-flag listeners are registered only when isUsGovtCustomer is false.
        if (!EmailPolicyManager.isUsGovtCustomer()) {
            FeatureFlagListeners.registerFeatureListeners();
        }

        MAMComponents.get(MAMLogHandlerWrapper.class).addHandler(new LogCatHandler(), false);

        // Either check marks the app as wrapped. This flag then selects the TLS setup, analytics,
        // policy-change messaging and proxy branches below.
        final boolean wrappedApp = MDXProvider.isThisAppWrapped(this) || MdxWorx.isManaged();

        UserActionTracker.initialize(this);
        if (CommonUtils.isCrashReportingEnabled()) {
            // A crash in the previous run is stored as a rating-trigger time, keyed by the hashed
            // user name.
            if (crashlytics.didCrashOnPreviousExecution()) {
                long currentTimestamp = System.currentTimeMillis();
                RatingTriggerManager.getInstance().saveCrashTime(currentTimestamp, appContext, SharedDeviceManager.getInstance().hashUserName());
            }
            // Memory callbacks are registered only when crash reporting is on, since they write
            // crash-report keys.
            registerMemoryCallbacks();
            CrashlyticsUtil.addDeviceCustomKeys(this);
            LogHelper.debug("Secure Mail", "Crashlytics started");
        }
        CtxJobScheduler.getInstance();
        CtxJobScheduler.init();
        RatingHelper.checkAppUpdated(appContext);

        String tlsVersion;

        // Example: an unwrapped app gets "TLS" and goes through SslSessionManager.configure with
        // the built-in gateway and tunnel configuration. A wrapped app takes its version from
        // policy and skips that configure call.
        if (wrappedApp) {
            tlsVersion = EmailPolicyManager.getTlsVersion();
        } else {
            tlsVersion = "TLS";
        }

        if (!wrappedApp) {
            SslSessionManager.configure("gateway.example", 443, tunnelConfig, true, null, tlsVersion, HttpClientFactory.create());
        }

        // Managed state and installer package are written both to the log and as log attributes.
        final String isManaged = Boolean.toString(MDXApplication.isManaged(this));
        final String installer = citrix.android.content.pm.PackageManager.getInstallerPackageName(Application.getPackageManager(this), Application.getPackageName(this));
        LogHelper.info("Secure Mail", "Is App Managed = " + isManaged);
        LogHelper.info("Secure Mail", "Installer package = " + installer);
        CtxLog.setAttribute("Installer package", installer);
        CtxLog.setAttribute("Is App Managed", isManaged);
        setCrashlyticsCustomKey();
        // If the PRNG fixes throw SecurityException, the failure is logged and startup goes on
        // without them.
        try {
            PrngFixes.apply();
        } catch (SecurityException e) {
            LogHelper.error("PRNGFixes", "Failure");
        }

        // Installs a process-wide in-memory cookie store for java.net connections.
        CookieHandler.setDefault(new CookieManager());
        // The security provider update is requested asynchronously, and only when policy asks for
        // exactly "TLSv1". Both listener outcomes just log, so startup does not wait on it.
        if ("TLSv1".equals(EmailPolicyManager.getTlsVersion())) {
            ProviderInstaller.installIfNeededAsync(Application.getApplicationContext(this), new ProviderInstaller.ProviderInstallListener() {
                                @Override
                                public void onProviderInstalled() {
                                    LogHelper.debug("Secure Mail", "Device Security Provider is successfully installed");
                                }

                                @Override
                                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                                    LogHelper.error("Secure Mail", "Error in Installing Device Security Provider");
                                }
                            }
            );
        }

        LogHelper.info("Secure Mail", "Build Automation, MDX_VERSION : Release_21.3.0-+, IS_PRODUCTION_BUILD : true, NWSTACK_VERSION : Release_21.5.0-+, WORXMEDIA_VERSION : Release_21.5.0-+, JLDAP_VERSION : Release_21.5.0-+, VERSION_CODE : 26990434, APP_INTRO_VERSION : Release_21.5.0-+, GLIDEIMAGESELECTOR_VERSION : Release_21.5.0-+, SECUREAPPSCOMMON_VERSION : Release_21.5.0-+");

        final AccountPreferences accountPreferences = AccountPreferences.getInstance(this);

        boolean isGAEnabled = EmailPolicyManager.isGoogleAnalyticsEnabled();
        if (wrappedApp && isGAEnabled) {
            LogHelper.info("Secure Mail", "Initializing Google Analytics");
            AnalyticsReporter.getTracker(this, TrackerType.APP_TRACKER);

            // If the analytics detail differs from the stored value, compared ignoring case,
            // pending analytics sync is reset.
            if (!EmailPolicyManager.getAnalyticsDetail().equalsIgnoreCase(accountPreferences.getStoredAnalyticsDetail())) {
                AnalyticsReporter.resetPendingSync(this);
            }
        } else {
            LogHelper.info("Secure Mail", "Not enabling Google Analytics, WrappedApp : " + wrappedApp + ", GoogleAnalytics Enabled : " + isGAEnabled);
        }

        // Only wrapped apps register for policy-change messages.
        if (wrappedApp) {
            EmailPolicyManager.registerPolicyChangeMessenger(appContext);
        }

        // If the package lookup throws, versionName becomes a single space and packageName stays
        // unset, because its assignment comes after the failing call.
        try {
            versionName = citrix.android.content.pm.PackageManager.getPackageInfo(Application.getPackageManager(this), Application.getPackageName(this), 0).versionName;
            packageName = Application.getPackageName(this);
        } catch (Exception E) {
            versionName = " ";
        }

        mainThread = Thread.currentThread();

        sendAccountsCheck = accountPreferences.isSendAccountsCheck();
        sendAccountsCheck = false;
        featureEnabled = accountPreferences.isFeatureEnabled();
        setManagedFlag(accountPreferences.isManagedFlag());
        CommonInitializer.init(this);

        // Example: after an update the stored code differs from the current code, so the new code
        // is saved and both the stored and the in-memory FCM registration times are cleared. On
        // later launches the codes match and nothing is reset.
        int storedVersionCode = accountPreferences.getStoredVersionCode();
        if (storedVersionCode != 26990434) {
            LogHelper.info("Secure Mail", "Upgrade : VersionCode is changing from " + storedVersionCode + " to 26990434");
            accountPreferences.setVersionCode(26990434);
            accountPreferences.setLastFcmRegistrationTime(0L);
            FCMUtils.resetLastFCMRegistrationTime();
        }

        // The debug proxy host and port come from preferences. A port that is not a number makes
        // Integer.parseInt throw NumberFormatException out of onMAMCreate.
        if (accountPreferences.isFiddlerProxyEnabled()) {
            com.pelvaro.exchange.loopback.ProxyConfiguration.setHost(accountPreferences.getFiddlerAddress());
            com.pelvaro.exchange.loopback.ProxyConfiguration.setPort(Integer.parseInt(accountPreferences.getFiddlerPort()));
            com.pelvaro.exchange.loopback.ProxyConfiguration.setEnabled(true);
        }

        // For wrapped apps this block overrides the debug proxy above. Tunneled access points the
        // proxy at the policy's background-services host and port; otherwise the proxy is turned
        // off. Unwrapped apps keep whatever the debug proxy set.
        if (wrappedApp) {
            if (EmailPolicyManager.isTunneledNetworkAccess()) {
                LogHelper.debug(EmailPolicyManager.logTag, "App enabling proxy");
                // The ticket is restored on a background task, so it may only be applied after the
                // host, port and enabled flag below are already set.
                BackgroundTask.execute(() -> com.pelvaro.exchange.loopback.ProxyConfiguration.setStaTicket(
                        StaTicketRecord.restoreStaTicket(appContext).getSTATicket()));

                String proxyHost = EmailPolicyManager.getBackgroundServicesHost();
                int proxyPort = EmailPolicyManager.getBackgroundServicesPort();
                com.pelvaro.exchange.loopback.ProxyConfiguration.setHost(proxyHost);
                com.pelvaro.exchange.loopback.ProxyConfiguration.setPort(proxyPort);
                com.pelvaro.exchange.loopback.ProxyConfiguration.setEnabled(true);
            } else {
                com.pelvaro.exchange.loopback.ProxyConfiguration.setEnabled(false);
            }
        }

        SyncManager.getInstance(this);
        AttachmentController.getInstance(this).initialize();
        // applyFeatureFlags hands the preference bits to the AttachmentController instance
        // initialized just above.
        applyFeatureFlags(this);
        decodeErrorMessage = Application.getString(this, R.string.message_decode_error);
        // The account check runs in the background and switches mail components once the accounts
        // table has been read.
        checkAccountsAsync(this);

        // Attachment handling and file-provider information are plugged into the media proxy
        // singleton.
        ProxyConfig proxyConfig = ProxyConfig.getInstance(getAppContext());
        proxyConfig.setListener(new AttachmentHandler());
        proxyConfig.setProvider(new EmailFileProviderInfo());

        org.apache.b.a.f_2.a(loggedClass -> new AppLogger(loggedClass));

        // Init BaseSettingsFragment Default Values
        BaseSettingsFragment.initDefaultValues(this);

        if (LogHelper.isLoggable("ContactsPerf", Log.DEBUG)) {
            LogHelper.debug("ContactsPerf", "ContactsApplication.onCreate start");
        }
        // This local shadows the static appContext for the rest of the method; it is the
        // application context returned by the wrapper call.
        final Context appContext = Application.getApplicationContext(this);
        AccountTypeManager.getInstance(appContext);

        // When that log tag is enabled, StrictMode logs every violation it detects on the calling
        // thread, which here is the main thread.
        if (LogHelper.isLoggable("ContactsStrictMode", Log.DEBUG)) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        }

        if (LogHelper.isLoggable("ContactsPerf", Log.DEBUG)) {
            LogHelper.debug("ContactsPerf", "Application.onCreate finish");
        }

        // These analytics sends run only under the same wrapped-and-enabled condition as the
        // tracker set up earlier.
        if (wrappedApp && isGAEnabled) {
            logInputMethods(appContext);
            applyNameDisplayOrder(appContext);
            applySortOrder(appContext);
        }

        BackgroundTask.execute(() -> AttachmentController.getInstance(appContext).refresh());

        // The FCM state depends on whether FCM is enabled. The static context is named explicitly
        // because the local variable shadows it.
        FCMMsgService.changeStateAsync(Email.appContext, FCMUtils.isFCMEnabled() ? 4 : 2);
        StartupUtils.start(Email.appContext);
        // The pending flag is cleared right after scheduling, so the sub-folder sync job is
        // scheduled only once until the flag is set again.
        if (accountPreferences.isContactSubFolderSyncPending() && FeatureFlags.isContactSubfolders()) {
            LogHelper.info("Secure Mail", "scheduling ContactSubFolderSyncJobService");
            ContactSubFoldersSyncJobService.scheduleSyncJob(this);
            accountPreferences.setContactSubFolderSyncPending(false);
        }
        LogHelper.verbose("Secure Mail", "!@ Email onCreate finish...");
    }

    /**
     * Reads the device's normal and large heap limits, in megabytes, once. It then registers
     * lifecycle callbacks that run for every activity of the app for the rest of the process.
     */
    private void registerMemoryCallbacks() {
        ActivityManager mgr = (ActivityManager) Application.getSystemService(this, ACTIVITY_SERVICE);
        memoryClass = mgr.getMemoryClass();
        largeMemoryClass = mgr.getLargeMemoryClass();

        Application.registerActivityLifecycleCallbacks(this, new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Heap limits are sent again on each activity creation. Memory figures use integer
                // division by 1024*1024, so a total of 52,428,800 bytes is reported as 50 MB.
                crashlytics.setCustomKey("Normal Heap per app", memoryClass);
                crashlytics.setCustomKey("Large Heap per app", largeMemoryClass);

                String message = activity.getClass().getSimpleName() + " activity created" +
                        ". Total memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) +
                        " MB, Free memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) +
                        "MB";
                UserActionTracker.trackAppEvent(message);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every activity start calls restartExchangeIfNeeded with the static app context.
                ExchangeController.restartExchangeIfNeeded(Email.getAppContext());
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String message = activity.getClass().getSimpleName() + " activity destroyed" +
                        ". Total memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) +
                        " MB, Free memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) +
                        "MB";

                UserActionTracker.trackAppEvent(message);
            }
        });

    }

    /**
     * Joins the labels of the enabled input methods, each followed by a newline; two keyboards
     * labelled A and B give "A\nB\n". With none enabled the string stays empty and no event is
     * sent.
     */
    private void logInputMethods(Context context) {
        final InputMethodManager imm = (InputMethodManager) Application.getSystemService(this, Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> ims = imm.getEnabledInputMethodList();
        String inputMethods = "";
        for (InputMethodInfo input : ims) {
            inputMethods = inputMethods + input.loadLabel(Application.getPackageManager(this)) + "\n";
        }

        if (!TextUtils.isEmpty(inputMethods)) {
            AnalyticsReporter.sendEvent("GSBaseInfoColectionCategory",
                    "gaLibraryActiveInputModesGSCollectionEvent", inputMethods, -1, context);
        }
    }

    /**
     * Reads the asset on a background task, off the calling thread; nothing happens when crash
     * reporting is off.
     */
    private void setCrashlyticsCustomKey() {
        if (CommonUtils.isCrashReportingEnabled()) {
            BackgroundTask.execute(() -> crashlytics.setCustomKey("CL", readClientIdFile()));
        }
    }

    /**
     * Returns the first line of the cl.txt asset, or the built-in default when the asset cannot be
     * opened or read. An empty file yields null, because readLine returns null at end of stream.
     */
    private String readClientIdFile() {

        String clientId = "123456";
        AssetManager am = Application.getResources(this).getAssets();
        final String fileName = "cl.txt";
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = am.open(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            clientId = reader.readLine();


        } catch (IOException e) {
            LogHelper.error("Secure Mail", LogHelper.formatStackTrace(e));
        } finally {
            // The reader is closed before the stream it wraps. A failure while closing is logged,
            // and the value already read is still returned.
            try {
                if (reader != null) {
                    reader.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogHelper.error("Secure Mail", LogHelper.formatStackTrace(e));
            }
        }
        return clientId;
    }

    /**
     * Packs four preference booleans into bits 1, 2, 4 and 8 for AttachmentController. For
     * example, send-accounts-check and managed on with the others off gives 1 | 8 = 9. HTTP
     * logging is also switched from preferences here.
     */
    public static void applyFeatureFlags(Context context) {
        AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
        int flags = 0;
        flags |= accountPreferences.isSendAccountsCheck() ? 1 : 0;
        flags |= accountPreferences.isContactsEnabled() ? 2 : 0;
        flags |= accountPreferences.isAgProxyEnabled() ? 4 : 0;
        flags |= accountPreferences.isManagedFlag() ? 8 : 0;
        AttachmentController.getInstance(context).setFlags(flags);
        Log2.setEnabled(accountPreferences.isHttpLoggingEnabled());
    }

    public static void logMessage(String message) {
        LogHelper.debug("Email", message);
    }

    /**
     * The setter and getter are both static synchronized, so they share the class lock and a
     * reader sees the latest value written.
     */
    public synchronized static void setAccountChanged(boolean accChanged) {
        LogHelper.info("Secure Mail", "Account changed notified : " + accChanged);
        accountChanged = accChanged;
    }

    public synchronized static boolean isAccountChanged() {
        return accountChanged;
    }

    public static void setManagedFlag(boolean managedFlag) {
        CommonUtils.setManaged(managedFlag);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Resets attachment, preference, policy and feature-flag service state once the app is
     * reported as managed.
     */
    public void onTransitionToManaged(Context context) {
        LogHelper.info("Secure Mail", "App is now getting managed");
        AttachmentController.getInstance(context).onManaged();
        AccountPreferences.getInstance(context).resetManagedState();
        EmailPolicyManager.invalidatePolicies();
        LaunchDarklyService.reset();
    }

    /**
     * Only stored display orders 1 and 2 are reported, as first-name-first and last-name-first;
     * any other value sends nothing.
     */
    private static void applyNameDisplayOrder(Context context) {
        AccountPreferences contactSortPrefs = AccountPreferences.getInstance(context);
        int nameDisplayOrder = contactSortPrefs.getDisplaySortOrder();
        if (nameDisplayOrder == 1) {
            AnalyticsReporter.sendCustomDimension(context, 18, "First name first");
        } else if (nameDisplayOrder == 2) {
            AnalyticsReporter.sendCustomDimension(context, 18, "Last name first");
        }
    }

    /**
     * Sort orders 1 and 2 send the matching localized label; any other value sends nothing.
     */
    private static void applySortOrder(Context context) {
        AccountPreferences contactSortPrefs = AccountPreferences.getInstance(context);
        int sortOrder = contactSortPrefs.getSortOrder();
        if (sortOrder == 1) {
            AnalyticsReporter.sendCustomDimension(context, 17, citrix.android.content.Context.getResources(context).getString(R.string.sortorder_first_last));
        } else if (sortOrder == 2) {
            AnalyticsReporter.sendCustomDimension(context, 17, citrix.android.content.Context.getResources(context).getString(R.string.sortorder_last_first));
        }
    }

    /**
     * Each registerReceiver overload passes the receiver to captureProxyReceiver before
     * delegating, so a proxy-change receiver is remembered whichever overload registers it.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        captureProxyReceiver(receiver, filter);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        captureProxyReceiver(receiver, filter);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        captureProxyReceiver(receiver, filter);
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        captureProxyReceiver(receiver, filter);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    /**
     * A receiver counts as a WebView proxy receiver if its own class declares a field of the
     * ProxyChangeListener type or its class name is one of the two listed names. Only fields
     * declared directly on that class are inspected, not inherited ones. Each match replaces the
     * receiver stored before.
     */
    public static void captureProxyReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null && filter.hasAction("android.intent.action.PROXY_CHANGE")) {
            boolean isProxyListener = false;

            Field[] fields = receiver.getClass().getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (field.getType().getName().equals("org.chromium.net.ProxyChangeListener")) {
                        isProxyListener = true;
                        break;
                    }
                }
            }
            if (isProxyListener ||
                    "com.android.org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(receiver.getClass().getName()) ||
                    "org.chromium.net.ProxyChangeListener$ProxyReceiver".equals(receiver.getClass().getName())) {
                Email.proxyReceiver = receiver;
            }
        }
    }

    public static boolean initWebViewProxy() {
        boolean result = false;

        LoopBackListener loopBackListener = LoopBackListener.getInstance();
        if (loopBackListener != null) {
            LogHelper.info("Secure Mail", "Initializing WebView proxy");

            String host = "127.0.0.1";
            int port = loopBackListener.getLocalPort();

            result = WebViewProxyHelper.initProxy(proxyReceiver, appContext, host, port);
        }

        return result;
    }

    /**
     * Clears the WebView proxy with the same stored receiver and static context that
     * initWebViewProxy uses.
     */
    public static void uninitWebViewProxy() {
        LogHelper.info("Secure Mail", "Uninitializing WebView proxy");
        WebViewProxyHelper.uninitProxy(proxyReceiver, appContext);
    }

    /**
     * Each intent goes through CommonUtils.checkIntent before the launch is handed to the
     * superclass.
     */
    @Override
    public void startActivity(Intent intent) {
        CommonUtils.checkIntent(this, intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        CommonUtils.checkIntent(this, intent);
        super.startActivity(intent, options);
    }

    /**
     * For a batch, each intent is checked in turn before the whole array is passed on.
     */
    @Override
    public void startActivities(Intent[] intents) {
        for (Intent intent : intents) {
            CommonUtils.checkIntent(this, intent);
        }

        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (Intent intent : intents) {
            CommonUtils.checkIntent(this, intent);
        }

        super.startActivities(intents, options);
    }

    @Override
    public void onTunnelEstablished() {
        LogHelper.debug("MVPN-SecureMail", "Email: Tunnel is successfully established");
    }

    @Override
    public void onTunnelFailed() {
        LogHelper.debug("MVPN-SecureMail", "Email: Tunnel couldn't be established");
    }

    @Override
    public void onSessionExpired() {
        LogHelper.debug("MVPN-SecureMail", "Email: Session expired while establishing tunnel");
    }

    public byte[] getADALSecretKey() {

        return null;

    }
}
