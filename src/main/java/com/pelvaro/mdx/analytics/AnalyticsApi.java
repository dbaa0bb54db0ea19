package com.pelvaro.mdx.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.ManagedAppUtils;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.AnalyticsPlugin;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AnalyticsApi {

    private static CustomDimensions customDimensions;
    private static Analytics.Level currentLevel = Analytics.Level.APPLICATION;

    static {
        Context context = (Context)HookSettings.context;
        if (context != null)
            customDimensions = new CustomDimensions(context);
        else
            Logging.getPlugin().Critical("MDX-analytics-API", "Failed to initialize due to null Context");
    }

    private static void sendBundle(Context context, Analytics.Level level,  Bundle params) {
        params.putInt("level", level.ordinal());
        AnalyticsSender.addHit(params);
    }
    private static void sendScreenView(Context context, Analytics.Level level, String screen) {
        Logging.getPlugin().Detail("MDX-analytics-API", "screenview: " + screen);

        Bundle params = new Bundle();
        params.putInt("level", Analytics.Level.APPLICATION.ordinal());
        params.putString("t", "screenview"); // raw command
        params.putString("cd", screen); // screen name
        sendBundle(context, level, params);
    }
    private static void sendEvent(Context context, Analytics.Level level, String category, String action, int value, String label, Bundle params) {
        params.putString("t", "event"); // raw command
        params.putString("ec", category);
        params.putString("ea", action);
        params.putString("ev", String.valueOf(value));
        if (label != null)
            params.putString("el", label);
        sendBundle(context, level, params);
    }

    private static void setCustomDimension(Bundle bundle, String key, String value) {
        String dim = "cd" + String.valueOf(customDimensions.get(key));
        customDimensions.putPersistedValue(key,value);
        bundle.putString(dim,value);
    }
    private static void addPolicyMetrics(Bundle bundle, PolicyParser parsedPolicy) {
        // if previously set values are different than current values recalculated,
        // save and use new value as a custom dimension. This means on first run,
        // all values are set as custom dimensions, and only changed values
        // will be sent in the future

        HashMap<String,String> persistedValues = customDimensions.getPersistedValues();

        // we should never have the last send all missing, but it is stored in the SharedPrefs so things can happen
        // periodically (like once per week) we should send all values, so any changes to our dimensions will be transferred

        boolean sendAll = false;
        String key = "LastSendAll";
        if (persistedValues.containsKey(key)) {
            String lastSendAll = persistedValues.get(key);
            if (lastSendAll == null || lastSendAll.isEmpty()) {
                sendAll = true;
                Logging.getPlugin().Detail("MDX-analytics-API", "Last send all time stamp is empty, sending all metrics...");
            } else {
                try {
                    long l = Long.parseLong(lastSendAll);
                    long w = System.currentTimeMillis() - l;
                    long n = TimeUnit.DAYS.toMillis(7);
                    if (w <= n)
                        sendAll = false;
                    else
                        sendAll = true;
                } catch (NumberFormatException e) {
                    sendAll = false;
                    Logging.getPlugin().Warning("MDX-analytics-API", "Failed to retrieve last send all time stamp." + e.getMessage());
                }
            }
        } else {
            sendAll = true;
            Logging.getPlugin().Detail("MDX-analytics-API", "Last send all time stamp not found, sending all metrics...");
        }

        // Stored before the values are compared, so the new time stamp is persisted by the save()
        // at the end along with the dimensions.
        if (sendAll)
            persistedValues.put(key, "" + System.currentTimeMillis());

        // policies

        Map<String,String> policyMap = parsedPolicy.getHashMap();
        for (String policyName : policyMap.keySet()) {
            // Only policies with a dimension index are reported; other policy names are ignored.
            if (customDimensions.containsKey(policyName)) {
                String oldValue = persistedValues.get(policyName);
                String value = parsedPolicy.getString(policyName);
                // A value that was persisted but is now null makes equals() false, so it is sent
                // as a change.
                if (oldValue == null || !oldValue.equals(value) || sendAll) // if the value matches one that we persisted, don't set it
                    setCustomDimension(bundle, policyName, value);
            }
        }

        // general settings

        if (ManagedAppUtils.edition != null) {
            key = "MDX Application Type";
            String oldValue = persistedValues.get(key);
            String value = ManagedAppUtils.edition.name();
            // first persisted value, so it should be sent as a hit, or it is really an update, so save it
            if (oldValue == null || !oldValue.equals(value) || sendAll)
                setCustomDimension(bundle, key, value);
        }

        if (!TextUtils.isEmpty(HookSettings.mdxVersion)) {
            // set the value if this version doesn't have the MDX version key or it is different
            key = "MDX Version";
            String oldValue = persistedValues.get(key);
            String version = formatVersion(HookSettings.mdxVersion);
            // didn't exist in map, or was it updated?
            if (oldValue == null || !oldValue.equals(version) || sendAll)
                setCustomDimension(bundle, key, version);
        }

        // Unlike the two settings above, the management state and client ID are always evaluated,
        // with no null check on the state.
        Management.ManagementState state = Management.getManagementState();
        key = "MDX Management Mode";
        String oldValue = persistedValues.get(key);
        String value = state.name();

        // didn't exist in map, or was it updated?
        if (oldValue == null || !oldValue.equals(value) || sendAll)
            setCustomDimension(bundle, key, value);

        key = "ClientID";
        value = ProcessStateManager.getInstance().getString("analyticsClientID");
        oldValue = persistedValues.get(key);

        // didn't exist in map, or was it updated?
        if (oldValue == null || !oldValue.equals(value) || sendAll)
            setCustomDimension(bundle, key, value);

        // edp compliance flags

        HashMap<String, String> flags = Features.getPlugin().getFeatureFlags((Context)HookSettings.context);

        key = "EDPEncryptionRespEnum";
        String EDPEncryptionRespEnum = parsedPolicy.getString(key);
        Context ctx = (Context)HookSettings.context;
        // Compared ignoring case. EDPComplianceFlags and the two domain names below are only sent
        // when they change, so the weekly sendAll does not resend them.
        if ("Platform".equalsIgnoreCase(EDPEncryptionRespEnum)) {
            // encryption response is platform, so compute the flags
            int status = Encryption.getPlugin().edpCheckCompliance(ctx, parsedPolicy, flags, false);
            value = Encryption.getPlugin().edpGetComplianceFlagsString(status);
            key = "EDPComplianceFlags";
            oldValue = persistedValues.get(key);
            // didn't exist in map, or was it updated?
            if (oldValue == null ||
                    !oldValue.equals(value)) {
                setCustomDimension(bundle, key, value);
            }
        } else {
            // any other encryption response, so no compliance flags are computed
            key = "EDPComplianceFlags";
            oldValue = persistedValues.get(key);
            // Fixed marker used whenever the response is not "Platform", so it is sent once and
            // then only after switching back from "Platform".
            value = "FEATURE ";
            if (oldValue == null || !oldValue.equals(value)) {
                setCustomDimension(bundle, key, value);
            }
        }

        key = "EMAIL_DOMAIN_NAME";
        oldValue = persistedValues.get(key);
        value = ProcessStateManager.getInstance().getString(key);
        if (oldValue == null || !oldValue.equals(value))
            setCustomDimension(bundle, key, value);

        key = "UPN_DOMAIN_NAME";
        oldValue = persistedValues.get(key);
        value = ProcessStateManager.getInstance().getString(key);
        if (oldValue == null || !oldValue.equals(value))
            setCustomDimension(bundle, key, value);

        // remember values before we save and exit
        CustomDimensions.save();
    }

    /**
     * Ignores null and the ID already in use, so it persists nothing when nothing changed.
     */
    public static void setClientId(Context context, String clientId) {
        if (AnalyticsPlugin.isAnalyticsEnabled() && clientId != null && !clientId.equals(AnalyticsSender.clientId)) {
            AnalyticsSender.setClientId(context, clientId);
        }
    }
    public static void screenView(Context context, Analytics.Level level, String screen) {
        if (!AnalyticsPlugin.isAnalyticsEnabled())
            return;
        // A level is sent only if its ordinal is at or below the current level's; more detailed
        // levels are dropped here.
        if (currentLevel.compareTo(level) >= 0)
            sendScreenView(context, level, screen);
    }
    public static void trackEvent(Context context, Analytics.Level level, String category, String action, int value, String label) {
        if (!AnalyticsPlugin.isAnalyticsEnabled())
            return;
        if (currentLevel.compareTo(level) >= 0)
            sendEvent(context, level, category, action, value, label, new Bundle());
    }
    public static void trackEventWithPolicy(Context context, Analytics.Level level, String category, String action, int value, String label, PolicyParser parsedPolicy) {
        if (!AnalyticsPlugin.isAnalyticsEnabled())
            return;
        Bundle bundle = new Bundle();
        // Dimensions are computed and persisted before the level check, so an event dropped for
        // level still updates the stored values.
        if (parsedPolicy != null)
            addPolicyMetrics(bundle, parsedPolicy);
        // always save the custom dimenion keys regardless of level
        if (currentLevel.compareTo(level) >= 0)
            sendEvent(context, level, category, action, value, label, bundle);
    }

    public static Analytics.Level getCurrentLevel() {
        return currentLevel;
    }
    /**
     * Also sets AnalyticsSender.minLevel, which filters hits that are already queued when they are
     * written, not only new ones.
     */
    public static void setCurrentLevel(Context context, Analytics.Level level) {
        currentLevel = level;
        int l = level.ordinal();
        AnalyticsSender.minLevel = l;
    }

    //Format version to M.m.r
    public static String formatVersion(String version){
        String verFormatted = version;
        if (verFormatted != null && verFormatted.contains(".")) {
            String pattern = "\\" + ".";
            String[] verParts = version.split(pattern);
            if (verParts.length > 3) {
                verFormatted = verParts[0]+"."+verParts[1]+"."+verParts[2];
                Logging.getPlugin().Debug10("MDX-analytics-API", "MDX Version was formatted to: " + verFormatted);
            }else{
                Logging.getPlugin().Debug10("MDX-analytics-API", "MDX Version was already formatted: " + verFormatted);
            }
        }
        return verFormatted;
    }
}
