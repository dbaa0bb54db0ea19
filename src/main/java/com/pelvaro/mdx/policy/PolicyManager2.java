/*
 * Loads, refreshes and stores the app's management policies, and tells registered receivers when a
 * policy's value changes. load builds the first PolicyParser from the preloaded bytes, the
 * metadata defaults and an optional premium asset. It keeps that asset in a static field that
 * refresh reuses for every later parser. refresh compares the incoming XML with the current
 * parser's; on a real change it rebuilds the parser, reconfigures logging, logs per-key
 * differences, updates encryption, stores the result, messages registered Messengers and records
 * whether a restart-requiring policy changed. The messenger map and the mock-location set are
 * process-wide static state.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class PolicyManager2 {

    private static final ProcessStateManager settings = ProcessStateManager.getInstance();

    /**
     * Keyed by policy name: each Messenger receives a message when that one policy's value changes
     * during refresh; see registerMessenger.
     */
    private static HashMap<String, Messenger> messengers = new HashMap<>();
    /**
     * Filled by initMockLocationApps; public and mutable, and getMockLocationApps hands out this
     * same set rather than a copy.
     */
    public static HashSet<String> mockLocationApps = new HashSet<>();

    /**
     * Bytes of the premium policy asset as last read by load, or null if it was absent; refresh
     * passes this same array to each new parser, so it stays null until load has run.
     */
    private static byte[] premiumPolicies;

    // Returns null if the asset is missing; on read errors returns whatever was read so far
    private static byte[] readAsset(AssetManager aMgr, String name) {
        BufferedInputStream istream = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[4096];
            int n;
            // The asset is opened only when it appears in the mdx folder listing, so a missing
            // asset gives null rather than an exception; an IOException from the listing itself
            // lands in the catch, and the method returns an empty array.
            List<String> files = Arrays.asList(aMgr.list("mdx"));
            if (files.contains(name)) {
                Log.i("MDX-Policies", "Parsing policies asset = "+name);
                istream = new BufferedInputStream(aMgr.open("mdx"+File.separator+name));
                while ((n = istream.read(b)) > 0) {
                    bos.write(b, 0, n);
                }
                istream.close();
                return bos.toByteArray();
            } else {
                Log.d("MDX-Policies", "Did not find policies asset = "+name);
                return null;
            }
        } catch (IOException ex) {
            Log.w("MDX-Policies", "Failed to parse policies asset = "+name);
        } finally {
            // Closes the stream on the exception path too; it was already closed on success, and
            // any close error here is ignored.
            try {
                if (istream != null) istream.close();
            } catch (IOException ex) {
            }
        }
        return bos.toByteArray();
    }

    /**
     * Adds a fixed list of package names to the shared set; each load calls it again, which leaves
     * the set unchanged because a HashSet ignores duplicates.
     */
    public static void initMockLocationApps() {
        mockLocationApps.add("com.lexa.fakegps");
        mockLocationApps.add("com.evezzon.fakegps");
        mockLocationApps.add("ait.com.locationfaker");
        mockLocationApps.add("br.com.tupinikimtecnologia.fakegpslocation");
        mockLocationApps.add("fr.devone.lockito");
        mockLocationApps.add("com.wapfalse.location");
        mockLocationApps.add("com.forgottenprojects.mocklocations");
        mockLocationApps.add("heigvd.iict.gpsplayer");
        mockLocationApps.add("com.contus.lspoof");
        mockLocationApps.add("com.polliapps.fakelocation");
        mockLocationApps.add("com.iapplize.locationmockup");
        mockLocationApps.add("com.technowings.mocklocationpro");
        mockLocationApps.add("com.silentlexx.gpslock");
        mockLocationApps.add("de.russcity.movemygpstb");
        mockLocationApps.add("jp.netart.arstalking");
        mockLocationApps.add("com.devsix.apps.mockgps");
        mockLocationApps.add("com.yedapps.fakelocation.app.app.fakelocation");
        mockLocationApps.add("ru.devtwo.mocklocations");
        mockLocationApps.add("iplay.mobiletracker.location.livemap");
        mockLocationApps.add("devthree.map.fakelocation");
        mockLocationApps.add("fake.gps.gps.fake.falso.location.pro.free");
        mockLocationApps.add("com.Devfiveapps.fakegps");
        mockLocationApps.add("kr.woot0pia.gps");
        mockLocationApps.add("hk.makeitsimple.fakecheckin");
        mockLocationApps.add("com.mjhdev.fakelocationfree");
        mockLocationApps.add("com.fakegps.mock");
        mockLocationApps.add("np.com.devfour.maptools");
        mockLocationApps.add("com.blogspot.newapphorizons.fakegps");
        mockLocationApps.add("tinder.location.everywhere");
        mockLocationApps.add("com.al.fakegps.app");
        mockLocationApps.add("com.incorporateapps.fakegps.fre");
        mockLocationApps.add("org.ajeje.fakelocation");
        mockLocationApps.add("com.msl.worldtroll");
        mockLocationApps.add("s.hd_live_wallpaper.fake_location_prank");
    }

    /**
     * For every registered policy name, reads that policy from both parsers (oldValue stays null
     * when there are no old policies). When the two differ by TextUtils.equals, it sends a message
     * with what 0 and a Bundle holding policyName, oldValue and newValue. A RemoteException is
     * printed and the loop moves on, with the entry still registered.
     */
    private static void notifyPolicyChanges(PolicyParser oldP, PolicyParser newP) {
        for (String key : messengers.keySet()) {
            Messenger messenger = messengers.get(key);
            if (messenger != null) {
                String oldValue = null;
                String newValue = newP.getString(key);
                if (oldP != null) {
                    oldValue = oldP.getString(key);
                }

                if ((oldValue == null && newValue != null) || !TextUtils.equals(oldValue, newValue)) {
                    Logging.getPlugin().Detail("MDX-Policies", "Notifying app of policy change : " + key + " from "
                            + oldValue + " to " + newValue);
                    Bundle data = new Bundle(3);
                    data.putString("policyName", key);
                    data.putString("oldValue", oldValue);
                    data.putString("newValue", newValue);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.setData(data);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException up) {
                        up.printStackTrace();
                    }
                }
            }
        }
    }

    private static byte[] readPremiumPolicies(AssetManager aMgr) {
        return readAsset(aMgr, "premium_mdx_policies.xml");
    }

    /**
     * Builds the initial parser from the stored preferences, the given bytes, the per-agent
     * defaults from PolicyMetadata and the premium asset. It also refreshes premiumPolicies and
     * the mock-location set, then lets the encryption plugin read the new policies.
     */
    public static PolicyParser load(Context ctx, byte[] preloadedPolicies) {
        AssetManager aMgr = ctx.getAssets();
        Bundle defaults = PolicyMetadata.getInstance(ctx).getDefaults();
        premiumPolicies = readPremiumPolicies(aMgr);
        // refresh opens the same preference file name, so every parser reads and writes one store.
        SharedPreferences sharedPrefs = ctx.getSharedPreferences("ctxmdx_policies", Context.MODE_MULTI_PROCESS);
        PolicyParser parser = new PolicyParser(sharedPrefs, preloadedPolicies, defaults, premiumPolicies);
        initMockLocationApps();
        Encryption.getPlugin().updatePolicies(ctx, parser);
        return parser;
    }

    public static HashSet<String> getMockLocationApps() {
        return mockLocationApps;
    }

    /**
     * Turns a DefaultLoggerOutput string into bit flags by substring match: 1 for file, 2 for
     * console. For example, "file,console" gives 3, "console" gives 2, and null or empty gives 0.
     * A string with neither word, such as "syslog", gives 3 with a warning, unless the agent rule
     * below has already set bit 2.
     */
    public static int getLoggingMode(String dls) {
        if (TextUtils.isEmpty(dls)) return 0; // no logging
        int mode = 0;
        if (dls.contains("file")) mode |= 1;
        // Under agent 2, apps outside com.pelvaro.mail always get console output, whatever the
        // string says.
        if (dls.contains("console") || ((Agent.agentID == 2) && !HookSettings.packageName.startsWith("com.pelvaro.mail"))) {
            mode |= 2;
        }

        // mode 0 is equivalent to no logging
        if (mode == 0) {
            // Text that names no known output falls back to both outputs; 0 is returned only for
            // an empty string.
            mode = 1 | 2;
            Logging.getPlugin().Warning("MDX-Policies", "Unknown logging output specified = " + dls);
        }
        return mode;
    }


    private static void savePolicies(Context ctx, PolicyParser policies) {
        ProcessStateManager.storePolicies(ctx, policies);
    }

    /**
     * oldPolicies is dereferenced first, so it must not be null. A null or identical XML string
     * keeps the old parser but still stores it again. Only a different string runs the full
     * rebuild below: it configures logging from the new parser, logs its changes, records
     * analytics, updates encryption, stores the parser, notifies Messengers and runs the restart
     * check.
     */
    public static PolicyParser refresh(Context ctx, PolicyParser oldPolicies, String newPolicies) {
        String oldXml = oldPolicies.getXML();

        if (newPolicies == null) {
            Logging.getPlugin().Info("MDX-Policies", "Policy Update: null");
            savePolicies(ctx, oldPolicies);
            return oldPolicies;
        }

        if (oldXml != null && oldXml.equals(newPolicies)) {
            Logging.getPlugin().Info("MDX-Policies", "Policy Update: identical");
            savePolicies(ctx, oldPolicies);
            return oldPolicies;
        }

        Logging.getPlugin().Info("MDX-Policies", "Policy Update: refreshing from " + newPolicies);
        PolicyParser parser;
        SharedPreferences sharedPrefs = ctx.getSharedPreferences("ctxmdx_policies", Context.MODE_MULTI_PROCESS);
        {
            Bundle defaults = PolicyMetadata.getInstance(ctx).getDefaults();
            parser = new PolicyParser(sharedPrefs, newPolicies.getBytes(), defaults, premiumPolicies);
            // When Agent.isManagedByIntune() is true and the package name lacks the mail package,
            // DefaultLoggerOutput is overwritten before logging is configured with
            // getLoggingMode("console"), which is 2 and is stored as the string "2".
            if (Agent.isManagedByIntune() && !ctx.getPackageName().contains("com.pelvaro.mail")) {
                // Intune-managed apps other than mail log to the console
                parser.setPolicyValue("DefaultLoggerOutput", String.valueOf(getLoggingMode("console")));
            }

            configureLogging(ctx, parser);
            logPolicyChanges(oldPolicies, parser);

            Analytics.getPlugin().saveEventHit(ctx, Analytics.Level.MDX, "MDX-LifeEvent", "PolicyRefresh", 0, ProcessStateManager.getInstance().getSetting("analyticsClientID"), parser);
        }

        Encryption.getPlugin().updatePolicies(ctx, parser);
        savePolicies(ctx, parser);
        notifyPolicyChanges(oldPolicies, parser);
        // The restart check runs after the new parser is stored, and its boolean goes straight to
        // updateErrorCode for the restart error code.
        boolean changes = requiresRestart(oldPolicies, parser);

        ActivationStateManager.updateErrorCode(Management.ERROR_CODE_POLICY_CHANGE_REQUIRING_RESTART, changes);

        // The raw new XML is added to the support bundle as Policies.xml only on this full-rebuild
        // path, not for null or identical input.
        Logging.getPlugin().addToSupportBundle("Policies.xml", newPolicies.getBytes());
        return parser;
    }

    /**
     * Fills LoggingParams and hands them to the logging plugin. In the WorxDemo management state
     * the policies are ignored in favour of fixed values: level 15, 2 files, file size 2 and mode
     * 2. Otherwise each field comes from its policy, and mode is set only when DefaultLoggerOutput
     * is non-empty; if it is empty, the LoggingParams default is kept.
     */
    private static void configureLogging(Context ctx, PolicyParser parser) {
        Logging.LoggingParams logParams = new Logging.LoggingParams();
        if (Management.getManagementState() == Management.ManagementState.WorxDemo) {
            Logging.getPlugin().Info("MDX-Policies", "WorxDemo: Overriding logging policies");
            logParams.bReset = false;
            logParams.bDisabled = false;
            logParams.level = 15;
            logParams.maxFiles = 2;
            logParams.maxFileSize = 2;
            logParams.mode = 2;
        } else {
            logParams.bReset = false;
            logParams.bDisabled = parser.getBoolean("BlockLogs");
            logParams.level = parser.getInt("DefaultLoggerLevel");
            logParams.maxFiles = parser.getInt("MaxLogFiles");
            logParams.maxFileSize = parser.getInt("MaxLogFileSize");
            String dls = parser.getString("DefaultLoggerOutput");
            if (!TextUtils.isEmpty(dls)) {
                logParams.mode = getLoggingMode(dls);
            }
        }
        Logging.getPlugin().configure(logParams);
    }

    /**
     * Logs differences in sorted key order because of the TreeSet. Only keys in the new map are
     * visited, so a key reported as deleted is one that the new map holds with a null value; keys
     * missing from the new map entirely are not logged.
     */
    private static void logPolicyChanges(PolicyParser oldPolicies, PolicyParser newPolicies) {
        if (oldPolicies == null) {
            Logging.getPlugin().Info("MDX-Policies", "Policy Definition: new policies set");
            return;
        }
        TreeSet<String> sortedkeys = new TreeSet<>(newPolicies.getHashMap().keySet());
        for (String key : sortedkeys) {
            String newValue = (String) newPolicies.getHashMap().get(key);
            String oldValue = (String) oldPolicies.getHashMap().get(key);
            if (!TextUtils.equals(oldValue, newValue)) {
                if (oldValue == null) {
                    Logging.getPlugin().Info("MDX-Policies", "Policy Defined: " + key + " = " + newValue);
                } else if (newValue == null) {
                    Logging.getPlugin().Info("MDX-Policies", "Policy Deleted: " + key + " = null (old value = " + oldValue + ")");
                } else {
                    Logging.getPlugin().Info("MDX-Policies", "Policy Changed: " + key + " = " + newValue + " (old value = " + oldValue + ")");
                }
            }
        }
    }

    /**
     * Registers the receiver for one policy name, or unregisters it when the messenger is null; a
     * second registration under the same name replaces the first.
     */
    public static void registerMessenger(String name, Messenger messenger) {
        if (messenger != null) {
            messengers.put(name, messenger);
        } else {
            messengers.remove(name);
        }
    }

    /**
     * Returns true at the first key whose value differs, and logs that key. Both values null
     * counts as unchanged, while a value that appears or turns null counts as changed; for
     * example, old "true" and new null make "true".equals(null) false, so the method returns true.
     */
    private static boolean policyChangedIn(PolicyParser oldPolicies, PolicyParser newPolicies, String keys[]) {
        for (final String key : keys) {
            final String oldValue = oldPolicies.getString(key);
            final String newValue = newPolicies.getString(key);
            if (oldValue != null) {
                if (!oldValue.equals(newValue)) {
                    Logging.getPlugin().Info("MDX-Policies", "Policy change requiring restart for " + key);
                    return true;
                }
            } else if (newValue != null) {
                Logging.getPlugin().Info("MDX-Policies", "Policy changed requiring restart for " + key);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false outright while the unsupported-policy-change error code is set. It also
     * returns false when there are no old policies, or when they came from neither the store nor
     * the cache. So only a change against previously persisted policies can ask for a restart.
     */
    public static boolean requiresRestart(PolicyParser oldPolicies, PolicyParser newPolicies) {
        if (ActivationStateManager.hasErrorCode(Encryption.ERROR_CODE_UNSUPPORTED_POLICY_CHANGE)) {
            return false;
        } else if (oldPolicies != null
                && (oldPolicies.getPolicySource() == PolicyParser.PolicySource.POLICIES_FROM_STORE
                || oldPolicies.getPolicySource() == PolicyParser.PolicySource.POLICIES_FROM_CACHE)) {
            String[] restartPolicies = new String[]{
                    "DisableScreenCapture",
                    "DisableCamera",
                    "NetworkAccess",
                    "SDKModeControl",
                    "EnableVPNModeSwitch",
                    "PreferredVpnMode",
                    "MvpnRedirectWebTrafficWithSSO",
                    "MvpnDisableTcpRedirect",
                    "StepupAuthAddress",
                    "OpenInExclusionList",
                    "CertificateLabel",
                    "MvpnNetworkAccess"
            };
            boolean result = policyChangedIn(oldPolicies, newPolicies, restartPolicies);
            // The encryption list is checked only when no general restart policy changed and the
            // encryption plugin reports edp as not currently active; HookSettings.appContext is
            // cast to Context, so it must hold one here.
            if (!result && !Encryption.getPlugin().edpGetIsCurrentlyActive((Context) HookSettings.appContext)) {
                String[] encryptionPolicies = new String[]{
                        "PrivateFileEncryptionEnum",
                        "PrivateFileEncryptionExcludeList",
                        "PublicFileAccessLimitsList",
                        "PublicFileEncryptionEnum",
                        "PublicFileEncryptionExcludeList",
                        "PublicFileEncryptionMigrationEnum",
                        "EncryptLogs"
                };
                result = policyChangedIn(oldPolicies, newPolicies, encryptionPolicies);
            }
            return result;
        } else {
            return false;
        }
    }
}
