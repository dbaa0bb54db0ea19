/*
 * Stands in for a managed app's real Application: it loads the app's own Application class by
 * reflection, sets up management plugins, encryption and network hooks around it, and forwards
 * lifecycle calls to it while timing each stage in launchTimes. mdxAttachBaseContext is expected
 * to run first, since it sets processStartTime, the workspace and enterprise flags and process
 * state that applicationAttachBaseContext reads. applicationAttachBaseContext then builds the real
 * app and takes the XM or Intune attach path, and onCreate starts the remaining plugins, runs the
 * real onCreate and logs a launch summary. All state is static, so these calls share one set of
 * hook flags and one loaded class per process.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.AndroidEnterpriseUtils;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.lib.LoggerUtils;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.Containment;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.MdxXamarin;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.PAC;
import com.pelvaro.mdx.plugins.PluginManager;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, so every caller in the process shares one realAppClass, one launchTimes
 * map and one set of hook flags; nothing is held per instance.
 */
@KeepPublicClassPublicMembers
public class CtxProxyAppHelper
{
    public static final String TAG = "MDX-Application";

    /**
     * Set by newRealApplication and used as the lookup root for every reflective forward below;
     * while it is null, findMethod returns null at once, so the forwards log or skip instead of
     * calling anything.
     */
    private static Class<?> realAppClass = null;

    /**
     * Parameter-type array for the no-argument lifecycle methods forwarded through
     * CtxProxyApp.invokeMethod.
     */
    private static final Class<?>[] emptyClasses = new Class[0];

    /**
     * Wall-clock milliseconds taken in mdxAttachBaseContext; both the MDX.attachBaseContext and
     * Total.attachBaseContext timings are measured from it.
     */
    private static long processStartTime = 0;

    private static long createStartTime = 0;

    /**
     * Maps a stage name to its duration in milliseconds; a later put with the same key replaces
     * the earlier value, e.g. MDX.onCreate() written by initPlugins is replaced in onCreate when
     * auto-migration is off.
     */
    protected static HashMap<String, Long> launchTimes = new HashMap<String, Long>();

    /**
     * Taken from hasOnlyStandardDirs in mdxAttachBaseContext and only reported in the onCreate
     * summary.
     */
    public static boolean isDataWiped = false;

    private static Object lock = new Object();

    /**
     * This flag and the two below start true and are only ever cleared by the code here, so once
     * one is false it stays false for the rest of the process.
     */
    private static boolean vfsShimEnabled = true;

    private static boolean encryptionHooksEnabled = true;

    private static boolean networkHooksEnabled = true;

    private static boolean  agentIdRestored         = false;

    /**
     * Reset to true at the start of each applicationAttachBaseContext and cleared when network or
     * encryption hooks fail to install; it decides whether the installing marker is deleted and
     * whether encryption hooks are enabled.
     */
    private static boolean encryptionEnabled = true;

    /**
     * True only when the CWA check and isCloudDPCIsOwner both pass in mdxAttachBaseContext; it
     * forces the XM attach path and lets shouldUseSdkMode consider SDK mode.
     */
    private static  boolean workspaceMode = false;

    private static  boolean androidEnterpriseMode = false;

    /**
     * Guards completeApplicationInitialization; it stays false until a call finds or sets the
     * wrapper's base context, so failed calls can be retried.
     */
    private static Boolean contextInitialized = false;

    /**
     * Once true, copyField does nothing further and keeps returning true.
     */
    private static boolean loadedApkCopied = false;

    /**
     * Written only below Android 11 by applyEncryptionPolicies, so on newer versions it keeps its
     * false default.
     */
    private static boolean privateEncryptionDisabledByPolicy = false;

    /**
     * Builds the real Application, records the agent, and runs one attach path. A marker file in
     * the files directory tracks hook installation: createNewFile returns false when the file
     * survived an earlier launch, and then installing is true and passed to the hook installers as
     * encInstalling. The marker is deleted only when encryptionEnabled is still true afterwards.
     */
    public static Application applicationAttachBaseContext(Context context) {
        Application newApp = null;
        ContextWrapper wrapper = new ContextWrapper(context);

        // The real app receives a ContextWrapper around the given context, and the same wrapper is
        // later passed to the real attachBaseContext.
        newApp = newRealApplication(wrapper);
        HookSettings.realApplication = newApp;

        agentIdRestored = Agent.restoreAgentID(context);

        // Only agent ids 0 and 1 are tried here, and the log is written only when setAgent with id
        // 1 returns true.
        if ((Agent.agentID == 0 || Agent.agentID == 1)
                && Agent.setAgent(context, 1, false))
        {
            Logging.getPlugin().Info(TAG, "XM is managing " + context.getPackageName());
        }

        boolean       installing     = false;
        File          appFilesDir    = context.getFilesDir();
        // Runs before the installing test below, so flag files are cleared on the first launch
        // that lacks the marker.
        ensureMarkerFile(context, appFilesDir);
        File          testFile = new File(appFilesDir, "com.pelvaro.mdx.hooks.installing");

        encryptionEnabled = true;
        try
        {
            // createNewFile returns false when the file already exists, which is the case read as
            // an interrupted or failed earlier install.
            if (!testFile.createNewFile()) {
                installing = true;
            }
        }
        catch (IOException e)
        {
            // On an IOException installing stays false, and the delete below may still run.
            Logging.getPlugin().Warning(TAG, "Failed to create test file = " + testFile.getAbsolutePath());
        }

        String manager;

        // Agent id 1, no Intune SDK found, or workspace mode each select the XM path; e.g. agent
        // id 2 with the Intune SDK present and workspaceMode false takes the Intune path.
        if (Agent.agentID == 1 || !IntuneUtils.bIntuneFound || workspaceMode )
        {
            attachXmBaseContext(newApp, wrapper, context, installing);
            manager = "XM";
        }
        else
        {
            attachIntuneBaseContext(newApp, wrapper, context, installing);
            manager = "Intune";
        }

        // Left in place after a hook failure, so the next launch sees installing as true.
        if(encryptionEnabled)
            testFile.delete();

        long start = processStartTime;
        // Measured from processStartTime, so it covers mdxAttachBaseContext as well as this
        // method.
        launchTimes.put("Total.attachBaseContext(" + manager + ")", System.currentTimeMillis() - start);
        return newApp;
    }

    /**
     * Order matters here: the policy parser may be rewritten before edpInitialize and
     * applyEncryptionPolicies read it, applyEncryptionPolicies settles the hook flags before any
     * hook is installed, and the real attachBaseContext runs last. In SDK mode the method returns
     * before any hook install, before Management init and without calling the real
     * attachBaseContext.
     */
    private static void attachXmBaseContext(Application newApp, ContextWrapper wrapper, Context baseContext, boolean encInstalling)
    {
        Logging.getPlugin().Info(TAG, "abcXM");
        Bundle appInfo = Agent.getInstance().getBundle();
        byte[] policies    = Agent.getInstance().getPolicies();
        // Overrides set on this parser reach the calls that take policyParser; PolicyManager is
        // later initialized from the raw policies array instead.
        PolicyParser policyParser = new PolicyParser(policies);

        Networking.getPlugin().initialize(baseContext);

        // On Android Enterprise or Android 11 and above, when EDPEncryptionRespEnum holds the
        // value compared here, responsibility is switched to Platform with a fixed
        // compliance-criteria string.
        if (androidEnterpriseMode || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ) {
            String encryptionResponsibility = policyParser.getString("EDPEncryptionRespEnum");
            if("XenMobile".equals(encryptionResponsibility)) {
                Logging.getPlugin().Debug(TAG, "Forcing EDPEncryptionRespEnum/EDPAppComplianceCriteria policies to Platform/Default");
                policyParser.setPolicyValue("EDPEncryptionRespEnum", "Platform");
                policyParser.setPolicyValue("EDPAppComplianceCriteria", "Android SDK 24;DebuggerAccess;RootedDevices;DeviceLock;DeviceEncrypted");
            }
            // Android 30 and onwards no encryption and if data, wipe.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ) {
                // The wipe runs before edpInitialize, and a fresh empty PolicyParser is stored
                // right after it; an empty list leaves the data untouched.
                List<File> encFiles = Encryption.getPlugin().edpGetEncryptedFilesList(baseContext,policyParser,true);
                if(!encFiles.isEmpty()) {
                    Logging.getPlugin().Warning(TAG, "Wiping data as encrypted files exist on unsupported OS SDK-" + Build.VERSION.SDK_INT);
                    ProcessStateManager.wipeAppData(baseContext);
                    ProcessStateManager.storePolicies(baseContext, new PolicyParser());
                }
            }
        }

        Logging.getPlugin().Debug10(TAG, "Initializing Features Plugin");
        Features.getPlugin().initialize(baseContext);
        Map<String, String> featureFlags = Features.getPlugin().getFeatureFlags(baseContext);
        // The same override as above, driven by a feature flag instead of the OS version, and also
        // applied when the policy is missing entirely (null).
        if ((featureFlags != null) && ("ENABLED".equals(featureFlags.get("xm-data-protection-encryption-responsibility-eol-android")))) {
            String encRespPolicy = policyParser.getString("EDPEncryptionRespEnum");
            if (null == encRespPolicy || "XenMobile".equals(encRespPolicy)) {
                Logging.getPlugin().Debug(TAG, "Forcing EDPEncryptionRespEnum/EDPAppComplianceCriteria policies to Platform/Default");
                policyParser.setPolicyValue("EDPEncryptionRespEnum", "Platform");
                policyParser.setPolicyValue("EDPAppComplianceCriteria", "Android SDK 24;DebuggerAccess;RootedDevices;DeviceLock;DeviceEncrypted");
            }
        }

        Logging.getPlugin().Debug10(TAG, "Initializing EDP");
        // Must come before the edpGetIsCurrentlyActive checks below and in shouldUseSdkMode, which
        // read the state it sets up.
        Encryption.getPlugin().edpInitialize(baseContext, policyParser);

        // If EDP is currently Active, disable the VFS Shim and encryption hooks
        if (Encryption.getPlugin().edpGetIsCurrentlyActive(baseContext))
        {
            Logging.getPlugin().Debug(TAG, "EDP is Active - disabling VFS Shim and encryption hooks");
            vfsShimEnabled = false;
            encryptionHooksEnabled = false;
        }

        // Can only clear vfsShimEnabled, encryptionHooksEnabled and networkHooksEnabled further;
        // it reads the rewritten responsibility value.
        applyEncryptionPolicies(baseContext, policyParser, policies);

        if(shouldUseSdkMode(policyParser, baseContext))
        {
            Logging.getPlugin().Debug10(TAG, "Initializing PolicyManager");
            // In SDK mode policies are loaded and the plugin manager switched, then the method
            // returns and the flag file records the mode for later launches.
            PolicyManager.getInstance().initialize(baseContext, policies);
            HookSettings.hookPolicies = PolicyManager.getHookPolicies();

            PluginManager.switchToExplicitSDK();

            ProcessStateManager.createSdkModeFlag(baseContext);
            return;
        }

        // A flag file left by an earlier SDK-mode launch, while this launch is not in SDK mode,
        // raises an error code that onCreate later reports.
        if(ProcessStateManager.hasSdkModeFlag(baseContext))
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_UNSUPPORTED_POLICY_CHANGE_SDK_MODE);


        if(networkHooksEnabled) {
            // A failed install clears encryptionEnabled, which later skips enableHooks, makes
            // setIsEncryptionEnabled false and keeps the installing marker on disk.
            if (!Networking.getPlugin().installNetworkHooks(encInstalling)) {
                Logging.getPlugin().Critical(TAG, "Failed to install Network hooks");
                encryptionEnabled = false;
            } else {
                Logging.getPlugin().Info(TAG, "Network hooks installed in pass-thru mode");
            }
        }

        if (vfsShimEnabled)
        {
            Logging.getPlugin().Debug10(TAG, "Installing SQLITE VFS Shim");
            Encryption.getPlugin().enableVFSShim(baseContext);
        }
        else
            Logging.getPlugin().Debug10(TAG, "Not installing SQLITE VFS Shim");

        if (MdxXamarin.getPlugin().loadXamarinHooks(baseContext)) {
            Logging.getPlugin().Debug10(TAG, "Loaded Xamarin hooks");
        } else {
            Logging.getPlugin().Debug10(TAG, "Xamarin hooks were not loaded.");
        }
        if (encryptionHooksEnabled)
        {
            Logging.getPlugin().Debug10(TAG, "Installing Encryption hooks");
            // Hooks are installed here but enabled only further down, after an Intune SDK older
            // than version 5 has had its attachBaseContext invoked.
            if(!Encryption.getPlugin().installHooks(baseContext, policyParser, encInstalling))
            { 
                encryptionEnabled = false;              
                Logging.getPlugin().Critical(TAG, "Failed to install Encryption hooks");
            }
            else
                Logging.getPlugin().Info(TAG, "Encryption hooks installed in pass-thru mode");

            if(IntuneUtils.bIntuneFound) {
                IntuneUtils.MAMSDKVersion version = IntuneUtils.getMAMSDKVersion();

                Logging.getPlugin().Debug10(TAG, "Detected Intune SDK version = " + version);
                // E.g. major version 4 is invoked by hand; version 5 or a null version is left
                // alone.
                if (version != null && version.major < 5) {
                    Logging.getPlugin().Debug10(TAG, "Invoking Intune SDK attachBaseContext");
                    IntuneUtils.invokeAttachBaseContext(newApp, baseContext);
                }
            }

            // encryptionEnabled can already be false here from the network hook failure above, in
            // which case hooks stay installed but not enabled.
            if(encryptionEnabled)
            {
                Logging.getPlugin().Debug10(TAG, "Enabling Encryption hooks");
                Encryption.getPlugin().enableHooks(baseContext);
                Logging.getPlugin().Info(TAG, "Encryption hooks enabled");

                // Runs only after enableHooks has succeeded.
                ContextHookEnabler contextEnabler = new ContextHookEnabler(baseContext);
                contextEnabler.enable();            
            }
        }
        else
        {
            Logging.getPlugin().Debug10(TAG, "Not installing Encryption Hooks");            
        }
        Logging.getPlugin().Debug10(TAG, "Initializing EncryptionState");
        // Runs whether or not hooks were installed, followed by PolicyManager with the unmodified
        // raw policies.
        Encryption.getPlugin().restoreEncryptionPolicies(baseContext);
        Logging.getPlugin().Debug10(TAG, "Initializing PolicyManager");
        PolicyManager.getInstance().initialize(baseContext, policies);
        HookSettings.hookPolicies = PolicyManager.getHookPolicies();

        // With the encryption hooks left out (Android 11 and above, EDP, disabled by the app) no file is encrypted.
        Encryption.setIsEncryptionEnabled(encryptionEnabled && encryptionHooksEnabled);

        Logging.getPlugin().Debug10(TAG, "Initializing Management Plugin");
        Management.getPlugin().initialize(baseContext);

        // appInfo may be null here; the plugin receives it as is.
        if(encryptionHooksEnabled){
            Logging.getPlugin().Debug10(TAG, "Initializing Encryption Plugin");
            Encryption.getPlugin().initialize(baseContext, appInfo);
        }

        // The bundle is applied whenever present, but the managed preferences are written only
        // when policies are present too.
        if (appInfo != null)
        {
            ProcessStateManager.updatePluginFromBundle(baseContext, appInfo, "XM: Initial state");
            if(policies != null)
            {
                // The array alternates keys and values, giving four key/value pairs.
                AppPreferences.putValues(baseContext, new Object[]{
                        "KeyIsManaged", true,
                        "KeyNetworkLogonRequired", false,
                        "Transitioning", false,
                        "0", false
                });
            }
        }

        // With auto-migration enabled the real attachBaseContext is never called here, and
        // onCreate likewise skips the real onCreate.
        if(!Encryption.getPlugin().edpIsAutoMigrationEnabled())
        {
            Logging.getPlugin().Debug10(TAG, "Invoking Application's attachBaseContext");
            long startTime = System.currentTimeMillis();
            invokeAttachBaseContext(newApp, wrapper);
            long endTime = System.currentTimeMillis();
            launchTimes.put("XM Application.attachBaseContext()",  endTime - startTime);
        }
    }

    /**
     * Returns true only when SDK_APP mode or workspace mode is set, the MAM SDK is present and EDP
     * is currently active; e.g. workspace mode with the SDK present but EDP inactive logs a
     * warning and returns false.
     */
    private static boolean shouldUseSdkMode(PolicyParser policyParser, Context baseContext)
    {
        PolicyParser.ManagementMode mode              = policyParser.getManagementModeValueFromPolicy();

        boolean edp_currently_active = Encryption.getPlugin().edpGetIsCurrentlyActive(baseContext);
        if (PolicyParser.ManagementMode.SDK_APP.equals(mode) || workspaceMode) {
            if(MamSdkChecker.isMamSdkPresent(baseContext)) {
                if (edp_currently_active)
                    return true;
                else
                    Logging.getPlugin().Warning(TAG, "Ignoring SDK mode, EDP has not migrated data");
            } else {
                Logging.getPlugin().Warning(TAG, "Ignoring SDK mode, MAMSDK is not present");
            }
        }

        return false;
    }

    /**
     * Unlike the XM path, the real attachBaseContext runs before network hooks and before
     * PolicyManager is initialized, and no encryption hooks are installed. Network hooks are not
     * gated by networkHooksEnabled here. The VPN is started silently when either the tunnel VPN or
     * the VPN policy is on.
     */
    private static void attachIntuneBaseContext(Application newApp, ContextWrapper wrapper, Context baseContext, boolean encInstalling) {
        Logging.getPlugin().Info(TAG, "abcIntune");

        // Disable VFSShim on Android 30 and above
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
            vfsShimEnabled = false;

        //Install the VFS Shim if required (not when Intune is the agent)
        if((Agent.agentID != 2) && vfsShimEnabled) {
            // Reached only below Android 11, when the agent id is not 2 and no earlier code
            // cleared the flag.
            Logging.getPlugin().Info(TAG, "Installing SQLITE VFS Shim");
            Encryption.getPlugin().enableVFSShim(baseContext);
        }

        //Try to load Xamarin hooks if they exist, but it is not an error if we can't.
        if (MdxXamarin.getPlugin().loadXamarinHooks(baseContext)) {
            Logging.getPlugin().Debug10(TAG, "Loaded Xamarin hooks");
        } else {
            Logging.getPlugin().Debug10(TAG, "Xamarin hooks were not loaded.");
        }

        if(IntuneUtils.bIntuneFound) {
            IntuneUtils.MAMSDKVersion version = IntuneUtils.getMAMSDKVersion();
            //Manually invoke attachBaseContext for pre 5.x Intune SDK
            if (version != null && version.major < 5) {
                // Older Intune SDKs get their attachBaseContext before the app's own, matching the
                // XM path.
                IntuneUtils.invokeAttachBaseContext(newApp, baseContext);
            }
        }

        long before = System.currentTimeMillis();
        invokeAttachBaseContext(newApp, wrapper);

        long after = System.currentTimeMillis();
        launchTimes.put("Intune Application.attachBaseContext()", after - before);

        if(!Networking.getPlugin().installNetworkHooks(encInstalling))
        {
            Logging.getPlugin().Critical(TAG, "Failed to install Network hooks");
            // Here a failure only clears encryptionEnabled, which keeps the installing marker; no
            // encryption hooks depend on it in this path.
            encryptionEnabled = false;
        }
        else
            Logging.getPlugin().Info(TAG, "Network hooks installed in pass-thru mode");

        // setAgent with id 2 is tried only when the signature check passes; otherwise the agent id
        // is left as it was.
        if (IntuneUtils.checkSignatures(baseContext)) {
            if (Agent.setAgent(baseContext, 2, false)) {
                Logging.getPlugin().Info(TAG, "Intune is managing " + baseContext.getPackageName());

                // The shim step above has already run, so clearing the flag here affects only
                // later reads of it.
                vfsShimEnabled = false;

            }
            else
                Logging.getPlugin().Warning(TAG, "Neither XM nor Intune is managing " + baseContext.getPackageName());
        }

        Management.getPlugin().initialize(baseContext);
        Bundle appInfo = Agent.getInstance().getBundle();
        byte[] policies    = Agent.getInstance().getPolicies();
        // Policies are read from Agent after setAgent, so they reflect the agent chosen above.
        PolicyManager.getInstance().initialize(baseContext, policies);
        HookSettings.hookPolicies = PolicyManager.getHookPolicies();

        if (appInfo != null)
        {
            ProcessStateManager.updatePluginFromBundle(baseContext, appInfo, "Intune: Initial state");
            if(Agent.getInstance().getPolicies() != null)
            {
                AppPreferences.putValues(baseContext, new Object[]{
                        "KeyIsManaged", true,
                        "KeyNetworkLogonRequired", false,
                        "Transitioning", false,
                        "0", false
                });
            }
        }
        // Start Intune Vpn
        if(PolicyManager.isTunnelVpnEnabled() || PolicyManager.isVpnEnabled())
            Networking.getPlugin().startVpnSilently(baseContext);

    }

    /**
     * Plugins start in a fixed order: crash reporting first, then PAC, Analytics and Containment.
     */
    private static void initPlugins(Context appContext)
    {
        ManagedAppUtils.initCrashlytics(appContext);

        PAC.getPlugin().initialize(appContext);

        Analytics.getPlugin().initialize(appContext);

        Containment.getPlugin().initialize(appContext);

        long currentTime = System.currentTimeMillis();
        launchTimes.put("MDX.onCreate()",  currentTime - createStartTime);
    }

    /**
     * Runs the remaining plugins, then the real onCreate unless auto-migration is enabled, then
     * logs one summary of identity, management state and all collected timings and reports pending
     * error codes.
     */
    public static void onCreate(Application app, Context appContext)
    {
        //Initialize plugins
        long currentTime = System.currentTimeMillis();

        // Plugins start before the real onCreate so they are ready when the app's own code runs.
        initPlugins(appContext);

        if(!Encryption.getPlugin().edpIsAutoMigrationEnabled())
        {
            long appCreateStart = System.currentTimeMillis();
            launchTimes.put("MDX.onCreate()",  appCreateStart - currentTime);
            CtxProxyApp.invokeMethod(realAppClass, app, "onCreate", emptyClasses, null, true);
            launchTimes.put("Application.onCreate()",  System.currentTimeMillis() - appCreateStart);
        }

        long timestamp = 0;
        try
        {
            // A null or non-numeric wrapTimestamp throws NumberFormatException and leaves
            // timestamp at 0.
            timestamp = Long.valueOf(HookSettings.wrapTimestamp);

        }
        catch(NumberFormatException e)
        {
            // do nothing - wrap timestamp may not be available
        }

        // The whole summary is built in one string so it reaches the log as a single entry.
        StringBuilder sb = new StringBuilder();
        sb.append("\nMDX Application = "); sb.append(HookSettings.applicationName); sb.append('\n');
        sb.append("MDX Application Version = "); sb.append(HookSettings.appVersionName); sb.append(" ("); sb.append(HookSettings.appVersionCode); sb.append(")\n");
        sb.append("MDX Package = "); sb.append(HookSettings.packageName); sb.append('\n');
        sb.append("MDX Process = "); sb.append(android.os.Process.myPid()); sb.append('\n');
        sb.append("MDX Process Name = "); sb.append(HookSettings.processName); sb.append('\n');
        sb.append("MDX App Pkg ID = "); sb.append(HookSettings.appPackageId); sb.append('\n');
        sb.append("MDX Application Type = "); sb.append(HookSettings.applicationType); sb.append('\n');
        sb.append("MDX Tools Version = "); sb.append(HookSettings.toolsVersion); sb.append('\n');
        sb.append("MDX Workspace Mode = "); sb.append(workspaceMode); sb.append('\n');
        sb.append("MDX AndroidEnterprise Mode = "); sb.append(androidEnterpriseMode); sb.append('\n');
        sb.append("MDX Tools Product Version = "); sb.append(HookSettings.toolsProductVersion); sb.append('\n');
        sb.append("MDX Tools Change List = "); sb.append(HookSettings.toolsChangelist); sb.append('\n');
        sb.append("MDX Tools SDK Version = "); sb.append(HookSettings.toolsSdkVersion); sb.append('\n');
        sb.append("MDX Wrap DateTime = "); sb.append(HookSettings.wrapDateTime); sb.append('\n');
        sb.append("MDX Wrapped Timestamp = "); sb.append(HookSettings.wrapTimestamp); sb.append(" = ");
        sb.append(LoggerUtils.epochToLocalTime(new Date(), timestamp)); sb.append('\n');
        sb.append("MDX Signatures match = "); sb.append(ManagedAppUtils.isPackageAllowed(appContext, HookSettings.packageName)); sb.append('\n');
        sb.append("MDX Build = "); sb.append("Release"); sb.append('\n');
        sb.append("MDX Wiped = "); sb.append(isDataWiped); sb.append('\n');
        sb.append("MDX Managed by = "); sb.append(Agent.getInstance().getName()); sb.append('\n');
        sb.append("MDX Management State = "); sb.append(Management.getManagementState().name()); sb.append('\n');
        sb.append("MDX Management Agent discovered = "); sb.append(Agent.getInstance().isAgentPresent()); sb.append('\n');
        sb.append("MDX Management Agent version = "); sb.append(Agent.getInstance().getVersion()); sb.append('\n');
        sb.append("MDX Initial AppInfo = "); sb.append(Agent.getInstance().getBundle() == null ? "not available\n" : "available\n");
        sb.append("MDX Initial Policies = "); sb.append(Agent.getInstance().getPolicies() == null ? "not available\n" : "available\n");
        sb.append("MDX EDP Migration status = "); sb.append(Encryption.getPlugin().edpGetMigrationStatus()); sb.append('\n');
        sb.append("MDX Launch times:\n");

        // Stored before sorting so this call's own total is included in the listing.
        launchTimes.put("Total.onCreate()",  System.currentTimeMillis() - currentTime);
        List<String> sortedTimes = new ArrayList<>(launchTimes.keySet());
        // Keys sort by string order, e.g. Application.attachBaseContext() before MDX.onCreate()
        // before Total.onCreate() before XM Application.attachBaseContext().
        Collections.sort(sortedTimes);
        for(String event: sortedTimes)
        {
            sb.append("  ");
            sb.append(event);
            sb.append(" = ");
            sb.append(launchTimes.get(event));
            sb.append(" ms\n");
        }

        sb.append('\n');

        Logging.getPlugin().Info(TAG, sb.toString());

        // Runs after the summary is logged, so any error codes added during startup are included.
        ErrorCodeMapper.reportErrors();
    }

    public static void onTerminate(Application app)
    {
        CtxProxyApp.invokeMethod(realAppClass, app, "onTerminate", emptyClasses, null, false);
    }

    /**
     * Looks up onTransitionToManaged(Context) from realAppClass upward and calls it on
     * CtxProxyApp.getRealApplication(). A missing method is only logged, and errors thrown inside
     * the app's method arrive as InvocationTargetException and are logged; unchecked exceptions
     * other than IllegalStateException are not caught here.
     */
    public static void onTransitionToManaged(Context appContext)
    {
        try
        {
            Class[] paramTypes = { Context.class };
            Method addToDateAdapter = findMethod(realAppClass, paramTypes, "onTransitionToManaged");
            if (addToDateAdapter != null) {
                addToDateAdapter.setAccessible(true);
                addToDateAdapter.invoke(CtxProxyApp.getRealApplication(),appContext);
            }
            else {
                Logging.getPlugin().Detail(TAG, "NoSuchMethod: " + HookSettings.applicationClassName + ".onTransitionToManaged");
            }
        }
        catch (IllegalAccessException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalAccessException: " + HookSettings.applicationClassName + ".onTransitionToManaged");
        }
        catch (InvocationTargetException e)
        {
            Logging.getPlugin().Warning(TAG, "InvocationTargetException: " + HookSettings.applicationClassName + ".onTransitionToManaged");
        }
        catch (IllegalStateException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalStateException: " + HookSettings.applicationClassName + ".onTransitionToManaged");
        }
    }

    public static void onLowMemory(Application app)
    {
        CtxProxyApp.invokeMethod(realAppClass, app, "onLowMemory", emptyClasses, null, false);
    }

    /**
     * The level is boxed into the argument array while int.class selects the primitive-parameter
     * overload.
     */
    public static void onTrimMemory(Application app, int level)
    {
        CtxProxyApp.invokeMethod(realAppClass, app, "onTrimMemory", new Class[] { int.class }, new Object[] { level }, false);
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig)
    {
        CtxProxyApp.invokeMethod(realAppClass, app, "onConfigurationChanged", new Class[] { Configuration.class }, new Object[] { newConfig }, false);
    }

    /**
     * Loads the class named in HookSettings through the app class loader and instantiates it with
     * its no-argument constructor; any failure becomes a RuntimeException, which stops startup.
     * realAppClass is assigned before instantiation.
     */
    private static Application newRealApplication(Context appContext)
    {
        Application application = null;
        long before = System.currentTimeMillis();
        try
        {
            realAppClass = MdxClassLoaders.getAppClassLoader().loadClass(HookSettings.applicationClassName);
            application = (Application)realAppClass.newInstance();
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException("ClassNotFoundException: " + HookSettings.applicationClassName, e);
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException("InstantiationException: " + HookSettings.applicationClassName, e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("IllegalAccessException: " + HookSettings.applicationClassName, e);
        }
        catch (IllegalStateException e)
        {
            throw new RuntimeException("IllegalStateException: " + HookSettings.applicationClassName, e);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Exception: " + HookSettings.applicationClassName, e);
        }
        long after = System.currentTimeMillis();
        launchTimes.put("Application.newInstance()",  after - before);

        return application;
    }

    /**
     * Because the real class extends Application, the upward walk reaches ContextWrapper's own
     * attachBaseContext when the app does not override it. Unlike the optional forwards below, any
     * failure here is rethrown as a RuntimeException.
     */
    private static void invokeAttachBaseContext(Application newApp, Context baseContext)
    {
        long before = System.currentTimeMillis();

        try
        {
            if (realAppClass != null) {
                Class[] paramTypes = { Context.class };
                Method m = findMethod(realAppClass, paramTypes, "attachBaseContext");
                if (m != null) {
                    m.setAccessible(true);
                    m.invoke(newApp, new Object[] { baseContext, });
                }
                else {
                    Logging.getPlugin().Detail(TAG, "Did not find attachBaseContext method to call in " + HookSettings.applicationClassName);
                }
            }
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("IllegalAccessException: " + HookSettings.applicationClassName, e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException("InvocationTargetException: " + HookSettings.applicationClassName, e);
        }
        catch (IllegalStateException e)
        {
            throw new RuntimeException("IllegalStateException: " + HookSettings.applicationClassName, e);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Exception: " + HookSettings.applicationClassName, e);
        }

        long after = System.currentTimeMillis();
        // Both attach paths call this method, and each call overwrites the same key.
        launchTimes.put("Application.attachBaseContext()",  after - before);
    }

    /**
     * Reads the whole asset in 4 KB chunks into memory and adds it to the support bundle; the loop
     * stops when read returns 0 or -1, and a missing asset throws IOException, which is ignored.
     */
    private static void addWrapLogToSupportBundle(Context context)
    {
        try (InputStream is = context.getAssets().open("mdx/wrapLog.txt"))
        {

            int readCount = 0;
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((readCount = is.read(buffer)) > 0) {
                bos.write(buffer, 0, readCount);
            }

            Logging.getPlugin().addToSupportBundle("WrapLog.txt", bos.toByteArray());
        }
        catch (IOException e)
        {
            // if the wrapLog file is not in the app - just go on
        }
    }

    /**
     * Creates the real app from the given context directly, without the wrapper, agent setup or
     * attach paths that applicationAttachBaseContext runs.
     */
    public static Application kitkatApplicationAttachBaseContext(Context context)
    {
        Application newApp = null;
        newApp = newRealApplication(context);
        HookSettings.realApplication = newApp;
        return newApp;
    }

    public static long getProcessStartTime()
    {
        return processStartTime;
    }

    /**
     * Must succeed before the attach paths run: a failed ProcessStateManager.initialize throws,
     * aborting startup. isDataWiped is computed first, before the rest of the setup runs.
     */
    public static void mdxAttachBaseContext(Context context)
    {
        processStartTime = System.currentTimeMillis();
        Log.i(TAG, "########################################################################################\n" +
                   "### Process started = " + context.getPackageName() + "\n" +
                   "########################################################################################\n");


        ProcessStateManager.getInstance();
        HookSettings.classLoader = MdxClassLoaders.getMdxClassLoader();
        isDataWiped = ManagedAppUtils.hasOnlyStandardDirs(context);

        if(!ProcessStateManager.initialize(context))
        {
            throw new RuntimeException("Failed to initialize ProcessState");
        }

        Encryption.getPlugin().edpSetComplianceWarningShowDialog(true);
        ActivationStateManager.init();

        PluginManager.installPlugins(context);
        MdxClassLoaders.installClassLoader(context);

        CtxProvider.cleanupTempFiles(context);

        ManagedAppUtils.initAppVersion(context);

        // The broadcast receiver is registered only in the process whose name equals the package
        // name.
        if(context.getPackageName().equals(HookSettings.processName))
        {
            CtxAppManager.initializeBroadcastReceiver(context);
        }
        androidEnterpriseMode = AndroidEnterpriseUtils.isAndroidEnterprise(context);
        boolean isCWAAvailable = isWorkspaceMode(context);
        boolean isCloudDPCIsOwner = AndroidEnterpriseUtils.isCloudDPCIsOwner(context);


        // Both checks must pass; e.g. CWA available but the DPC not the owner leaves workspace
        // mode off.
        workspaceMode = isCWAAvailable && isCloudDPCIsOwner ;
        Logging.getPlugin().Info(TAG, "Workspace Mode =" + workspaceMode);

        CtxManagedApplication.setForceSDKMode(workspaceMode);

        long currentTime = System.currentTimeMillis();
        launchTimes.put("MDX.attachBaseContext(AE="  + androidEnterpriseMode + ",WS=" + workspaceMode + ")",   currentTime - processStartTime);

    }

    /**
     * When the marker file is absent, as on a fresh install or after the files directory was
     * cleared, flag files are removed before the marker is created, so stale flags never survive
     * into a marker-less state. Any exception is swallowed and the next launch tries again.
     */
    private static void ensureMarkerFile(Context context, File dir){
        try {
            File mdxFolder = new File(dir, "com.pelvaro.mdx.91752");
            if (!mdxFolder.exists()) {
                ProcessStateManager.removeFlagFiles(context);

                // create a marker file.
                mdxFolder.createNewFile();
            }
        }
        catch(Exception ex){
            // failures creating the marker file are ignored
        }
    }
    /**
     * Holds the label and icon read together by getAppInfo.
     */
    public static class AppDisplayInfo{
        public CharSequence label;
        public Drawable icon;
    }

    /**
     * Returns null when the package manager cannot find the app's own package, and callers then
     * fall back to showing no label.
     */
    private static AppDisplayInfo getAppInfo(Context context){
        PackageManager pm = context.getPackageManager();
        AppDisplayInfo data = null;
        String packageName = context.getPackageName();
        try{
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            Drawable appDrawable = pm.getApplicationIcon(packageName);

            data = new AppDisplayInfo();
            data.icon = appDrawable;
            data.label = pm.getApplicationLabel(ai);
        }catch (final PackageManager.NameNotFoundException e) {
            Logging.getPlugin().Warning(TAG, "Exception caught: " + e.getMessage());
        }
        return data;
    }

    /**
     * Kept as a separate method so the API 21 getDrawable call sits behind the SDK check in
     * getAppDefaultDrawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(Context context, int icon_drawable){
        return context.getDrawable(icon_drawable);
    }

    public static Drawable getAppDefaultDrawable(Activity activity) {
        // Return the default drawable if no App Specific Drawable is supplied.
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        Drawable icon = null;
        // A resource id of 0 means no such drawable, and the method then returns null.
        int icon_drawable = RHelper.get_resource("ctxmam_unlock_drawable");
        if(icon_drawable != 0){
            if(sdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
                icon = getDrawableCompat(activity, icon_drawable);
            }else{
                icon = activity.getResources().getDrawable(icon_drawable);
            }
        }
        return icon;
    }

    public static View getAppDefaultView(Activity activity){
        // Return the default view if no App Specific View is supplied.
        AppDisplayInfo appDisplayInfo = getAppInfo(activity);
        // The inflated layout's first child is cast to TextView and gets the app label only when
        // getAppInfo found one.
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(RHelper.get_resource("ctxmam_appicon"), null);
        TextView titleView = (TextView) layout.getChildAt(0);
        if(appDisplayInfo != null){
            titleView.setText(appDisplayInfo.label);
        }
        return layout;
    }

    /**
     * Asks the real app for a view through getAppSpecificView(Context) and falls back to the
     * default view when the method is missing, throws a caught exception or returns null.
     */
    public static View getAppSpecificView(Activity activity) {

        View response = null;

        try
        {
            Class[] paramTypes = { Context.class };
            Method getDrawable = findMethod(realAppClass, paramTypes, "getAppSpecificView");
            if (getDrawable != null) {
                getDrawable.setAccessible(true);
                response = (View) getDrawable.invoke(CtxProxyApp.getRealApplication(), activity);
            }
            else {
                Logging.getPlugin().Detail(TAG, "NoSuchMethod: " + HookSettings.applicationClassName + ".getAppSpecificView");
            }
        }
        catch (IllegalAccessException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalAccessException: " + HookSettings.applicationClassName + ".getAppSpecificView");
        }
        catch (InvocationTargetException e)
        {
            Logging.getPlugin().Warning(TAG, "InvocationTargetException: " + HookSettings.applicationClassName + ".getAppSpecificView");
        }
        catch (IllegalStateException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalStateException: " + HookSettings.applicationClassName + ".getAppSpecificView");
        }

        if(response == null){
            response = getAppDefaultView(activity);
        }

        return response;
    }

    /**
     * Same as getAppSpecificView but for a drawable, and a missing method is not logged; a null
     * result falls back to the default unlock drawable, which may itself be null.
     */
    public static Drawable getAppSpecificDrawable(Activity activity)
    {

        Drawable response = null;

        try
        {
            Class[] paramTypes = { Context.class };
            Method getDrawable = findMethod(realAppClass, paramTypes, "getAppSpecificDrawable");
            if (getDrawable != null) {
                getDrawable.setAccessible(true);
                response = (Drawable) getDrawable.invoke(CtxProxyApp.getRealApplication(), activity);
            }
        }
        catch (IllegalAccessException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalAccessException: " + HookSettings.applicationClassName + ".getAppSpecificDrawable");
        }
        catch (InvocationTargetException e)
        {
            Logging.getPlugin().Warning(TAG, "InvocationTargetException: " + HookSettings.applicationClassName + ".getAppSpecificDrawable");
        }
        catch (IllegalStateException e)
        {
            Logging.getPlugin().Warning(TAG, "IllegalStateException: " + HookSettings.applicationClassName + ".getAppSpecificDrawable");
        }

        if(response == null){
            response = getAppDefaultDrawable(activity);
        }

        return response;
    }

    /**
     * Returns the first match from the most derived class upward, with exact parameter types; a
     * null class returns null without any lookup.
     */
    private static Method findMethod(Class<?> clazz, Class[] paramTypes, String name) {
        // Getting a method via getDeclaredMethod will get only that class's methods (private, public, protected, ..)
        // so walk up the superclass chain until the method is found
        Class<?> tempClass = clazz;
        while (tempClass != null) {
            try {
                return tempClass.getDeclaredMethod(name, paramTypes);
            } catch (NoSuchMethodException ex) {
                tempClass = tempClass.getSuperclass();
            }
        }
        return null;
    }

    public static boolean getPrivateEncryptionDisabledByPolicy()
    {
        return privateEncryptionDisabledByPolicy;
    }

    /**
     * Only ever clears hook flags. Below Android 11 it derives the encryption settings from policy
     * and EDP state; from Android 11 the shim and hooks are always off. Network hooks need
     * non-null raw policies, VPN enabled and the tunnel full VPN policy; e.g. VPN on with full
     * tunnel off disables them. An app-level disable or a disabled plugin turns off both hooks, as
     * does active EDP or a migration status of 0.
     */
    private static void applyEncryptionPolicies(Context context, PolicyParser policyParser, byte[] rawPolicies)
    {
        boolean privateEncryptionDisabled = false;
        boolean securityGroupOrApplicationSpecified = false;
        boolean platformResponsibility = false;
        boolean disabledByApp = false;
        boolean edpIsActive = false;

        String encryptionResponsibility = policyParser.getString("EDPEncryptionRespEnum");
        String privateFileEncryptionEnum = policyParser.getString("PrivateFileEncryptionEnum");
        String publicFileEncryptionEnum = policyParser.getString("PublicFileEncryptionEnum");
        boolean migrationPending = false;

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
            privateEncryptionDisabled = "Disabled".equalsIgnoreCase(privateFileEncryptionEnum);
            securityGroupOrApplicationSpecified =
                    "SecurityGroup".equalsIgnoreCase(privateFileEncryptionEnum) ||
                            "Application".equalsIgnoreCase(privateFileEncryptionEnum) ||
                            "SecurityGroup".equalsIgnoreCase(publicFileEncryptionEnum) ||
                            "Application".equalsIgnoreCase(publicFileEncryptionEnum);
            // set the global to true if "Disabled" is set
            privateEncryptionDisabledByPolicy = privateEncryptionDisabled;
            disabledByApp = false;
            platformResponsibility = "Platform".equalsIgnoreCase(encryptionResponsibility);
            edpIsActive = Encryption.getPlugin().edpGetIsCurrentlyActive(context);
            // A migration status of 0 is the only value treated as pending.
            migrationPending = (Encryption.getPlugin().edpGetMigrationStatus() == 0);
        } else {
                // Android 11 (SDK 30) and above: no VFS shim and no encryption hooks
                vfsShimEnabled = false;
                encryptionHooksEnabled = false;
                disabledByApp = true;
        }
        // Runs on every OS version, so network hooks can stay on even where encryption hooks are
        // forced off.
        if ((rawPolicies == null) || !policyParser.isVpnEnabled() || !policyParser.isTunnelFullVpnPolicyEnabled())
        {
            networkHooksEnabled = false;
        }

        if(HookSettings.encryptionDisabled)
        {
            encryptionHooksEnabled = false;
            vfsShimEnabled = false;
            disabledByApp = true;
        }
        else if(!Encryption.getPlugin().isPluginEnabled())
        {
            encryptionHooksEnabled = false;
            vfsShimEnabled = false;
            disabledByApp = true;
        }

        if(edpIsActive || migrationPending)
        {
            Logging.getPlugin().Info(TAG, "Disabling SQLite Shim and Encryption Hooks because Platform encryption is Active");
            vfsShimEnabled = false;
            encryptionHooksEnabled = false;
        }

        // On Android 11 and above the Encryption and EDP values logged here keep their false
        // defaults, since they are computed only in the older-OS branch.
        Logging.getPlugin().Info(TAG, String.format("iState: EncDisabledByApp=%b VFSShim=%b EncHooks=%b NetHooks=%b "
                        + "Encryption=%b EDP=%b, pub=%s priv=%s", disabledByApp, vfsShimEnabled,
                encryptionHooksEnabled, networkHooksEnabled, securityGroupOrApplicationSpecified,
                platformResponsibility, publicFileEncryptionEnum, privateFileEncryptionEnum));
    }

    /**
     * Calls a static isCWAAvailable(Context) through the app's class loader; when the class or
     * method is absent or the call fails, the exception is logged and false is returned.
     */
    public static boolean isWorkspaceMode(Context context){
        boolean isCWAAvailable = false;
        try{
            ClassLoader loader = context.getClassLoader();
            Class<?> classz = loader.loadClass("com.pelvaro.sdk.apputils.api.AppUtils");
            Method cwaCheck = classz.getDeclaredMethod("isCWAAvailable", Context.class);
            isCWAAvailable = (boolean)cwaCheck.invoke(null, context);
            Logging.getPlugin().Warning(TAG, "Is Workspace mode (CWA available) = " + isCWAAvailable);

        }catch(Exception ex){
            Logging.getPlugin().Warning(TAG, "Exception thrown checking if CWA available", ex);
        }
        return isCWAAvailable;

    }

    /**
     * Runs its body only until the wrapper Application has a base context. If the wrapper already
     * has one, it is just marked done; otherwise the real app itself is attached as the wrapper's
     * base context through ContextWrapper.attachBaseContext. Reflection failures are printed and
     * leave the flag false for a retry. On Android 5 and above, the call that completes
     * initialization also sets up logging and adds the policy XML and wrap log to the support
     * bundle.
     */
    public static void completeApplicationInitialization(Application realApp, Application wrapperApp)
    {
        if(!contextInitialized) {
            if (wrapperApp != null && wrapperApp instanceof ContextWrapper) {
                if (wrapperApp.getBaseContext() != null) {
                    contextInitialized = true;
                } else if (realApp.getBaseContext() != null) {
                    try {
                        Class<?>[] paramTypes = { Context.class };
                        Method m = ContextWrapper.class.getDeclaredMethod("attachBaseContext", paramTypes);
                        m.setAccessible(true);
                        m.invoke(wrapperApp, realApp);
                        contextInitialized = true;
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && contextInitialized) {
                // Initialize support bundle
                Logging.getPlugin().initialize(realApp);
                String policy = PolicyManager.getPolicyDocument().getXML();
                // An empty or null policy document adds no Policy.xml entry.
                if (!TextUtils.isEmpty(policy)) {
                    Logging.getPlugin().addToSupportBundle("Policy.xml", policy.getBytes());
                }

                // Add wrapped log to support bundle
                addWrapLogToSupportBundle(realApp);
            }
        }
    }

    /**
     * Copies the public mLoadedApk field from the real app to the wrapper once it is non-null;
     * while it is still null nothing is copied and false is returned, so the caller can retry. Any
     * reflection error becomes a RuntimeException.
     */
    public static boolean copyField(Application realApp, Application wrapperApp){
        if(!loadedApkCopied) {

            try {
                Field f_loadedApk = Application.class.getField("mLoadedApk");

                Object mLoadedApk = f_loadedApk.get(realApp);

                if (mLoadedApk != null)
                {

                    f_loadedApk.set(wrapperApp, mLoadedApk);
                    loadedApkCopied = true;
                    Logging.getPlugin().Info(TAG, "Application Context init complete");

                }
            } catch (Exception ex) {
                throw new RuntimeException("Application Context failed to complete initialization", ex);
            }
        }
        return loadedApkCopied;
    }
}
