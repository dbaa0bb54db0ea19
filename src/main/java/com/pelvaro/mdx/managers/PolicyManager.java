package com.pelvaro.mdx.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.PolicyChain;
import com.pelvaro.mdx.policy.PolicyManager2;

import java.util.concurrent.TimeUnit;

/**
 * The app's MDX policies (as the agent delivered them, parsed by PolicyParser, with its defaults
 * until then) and the chain of raised error codes the lock screen works through.
 */
public class PolicyManager {

    private static final PolicyManager instance = new PolicyManager();
    private static volatile PolicyParser parser = new PolicyParser();

    public static PolicyManager getInstance() {
        return instance;
    }

    /** Starts from the policies the agent stored over the defaults of the app's policy metadata. */
    public void initialize(Context context, byte[] policies) {
        parser = PolicyManager2.load(context, policies);
    }

    public static PolicyParser getPolicyParser() {
        return parser;
    }

    public static PolicyParser getPolicyDocument() {
        return parser;
    }

    public static PolicyParser getPolicies() {
        return parser;
    }

    public static void setPolicy(String name, String value) {
        parser.setPolicyValue(name, value);
    }

    public static boolean getBooleanPolicy(String name) {
        return getBooleanPolicy(name, false);
    }

    public static String[] getPolicyValues(String name, String delimiter) {
        return parser.getList(name, delimiter);
    }

    /** True when the policy applies here and the feature is disabled by policy (or by default). */
    public static boolean isPolicyEnforced(String feature, boolean applies, boolean defaultValue) {
        return applies && getBooleanPolicy(feature, defaultValue, false);
    }

    /** No MDX encryption keys are needed when the platform is responsible for encryption. */
    public static boolean keysNotRequired() {
        return "Platform".equalsIgnoreCase(parser.getString("EDPEncryptionRespEnum"));
    }

    /** Secure browse: the app's web traffic goes through the tunnel. */
    public static boolean isSecureBrowseEnabled() {
        return parser.isNetworkTunneled();
    }

    public static boolean isSecureBrowseRequired() {
        return isSecureBrowseEnabled()
                && parser.getMvpnSessionRequiredValueFromPolicy() == PolicyParser.MvpnSessionRequired.MVPN_SESSION_REQUIRED_YES;
    }

    /** Intune manages the app and its web traffic goes through the gateway (NSG). */
    public static boolean isIntuneEnabled() {
        return Agent.isManagedByIntune() && isSecureBrowseEnabled();
    }

    /** Intune manages the app and its whole traffic is tunnelled through the gateway (NSG). */
    public static boolean isIntuneWithNsgEnabled() {
        return Agent.isManagedByIntune() && isTunnelVpnEnabled();
    }

    /** The agent delivered new policies: the hooks read them again. */
    public static void onPoliciesUpdated() {
        HookSettings.hookPolicies = getHookPolicies();
    }

    public static boolean isVpnEnabled() {
        return parser.isVpnEnabled();
    }

    public static boolean isTunnelVpnEnabled() {
        return parser.isTunnelFullVpnPolicyEnabled();
    }

    /**
     * Takes the policies document the agent delivered, over the same defaults as the start's (the
     * app's policy metadata), through PolicyManager2's refresh (which stores them and tells the
     * app's policy listeners of each change), and hands them to the hooks.
     */
    public static void applyPolicies(Context context, String policiesXml) {
        parser = PolicyManager2.refresh(context, parser, policiesXml);
        HookSettings.hookPolicies = getHookPolicies();
    }

    public static String getPolicyValue(String name) {
        return parser.getString(name);
    }

    public static String getStringPolicy(String name) {
        return parser.getString(name);
    }

    public static int getIntPolicy(String name) {
        return parser.getInt(name);
    }

    public static boolean getBooleanPolicy(String name, boolean defaultValue) {
        return parser.getBoolean(name, defaultValue);
    }

    /** A policy read as a boolean; a missing or empty value counts as false. */
    public static boolean isPolicyEnabled(String name) {
        return parser.getBoolean(name, false);
    }

    public static boolean isPolicyEnabled(String feature, boolean defaultValue, boolean report) {
        return getBooleanPolicy(feature, defaultValue, report);
    }

    /**
     * True when the feature is blocked: its "Disable" + feature policy (e.g. Printing reads
     * DisablePrinting) is set, or defaultValue when that policy is missing or empty. With report,
     * a block is also logged.
     */
    public static boolean getBooleanPolicy(String feature, boolean defaultValue, boolean report) {
        boolean blocked = parser.getBoolean("Disable" + feature, defaultValue);
        if (blocked && report) {
            Log.w("MDX-PolicyManager", feature + " is blocked by policy");
        }
        return blocked;
    }

    /**
     * MvpnSessionRequired decides when set to True or False; with its previous-settings value the
     * older OnlineSessionRequired does.
     */
    public static boolean isOnlineSessionRequired() {
        switch (parser.getMvpnSessionRequiredValueFromPolicy()) {
            case MVPN_SESSION_REQUIRED_YES:
                return true;
            case MVPN_SESSION_REQUIRED_NO:
                return false;
            default:
                return parser.getBoolean(PolicyParser.POLICY_ONLINE_SESSION_REQUIRED, false);
        }
    }

    /** No wait for encryption keys when none are needed or file encryption is off. */
    public static boolean canSkipEncryptionWait() {
        return keysNotRequired() || isEncryptionDisabled();
    }

    /** File encryption is off when both private and public file encryption are Disabled. */
    public static boolean isEncryptionDisabled() {
        return PolicyParser.VALUE_DISABLED.equalsIgnoreCase(parser.getString(PolicyParser.POLICY_FILE_ENCRYPTION_ENABLE_PRIVATE))
                && PolicyParser.VALUE_DISABLED.equalsIgnoreCase(parser.getString(PolicyParser.POLICY_FILE_ENCRYPTION_ENABLE_PUBLIC));
    }

    /** The MaxOfflinePeriod policy (hours) in milliseconds. */
    public static long getMaxOfflinePeriod() {
        return TimeUnit.HOURS.toMillis(parser.getInt(PolicyParser.POLICY_MAX_OFFLINE_PERIOD));
    }

    /** The app's label, as the launcher shows it. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** The first background-services (STA) ticket is needed when background services are set. */
    public static boolean isInitialStaRequired() {
        return parser.isSTAConfigured();
    }

    /** The app is registered with the agent: it is managed (Managed or EMSManaged). */
    public static boolean isRegistered() {
        Management.ManagementState state = Management.getManagementState();
        return state == Management.ManagementState.Managed || state == Management.ManagementState.EMSManaged;
    }

    /** A geofence is set when its radius is above 0. */
    public static boolean isGeofenceEnabled() {
        return parseDouble(parser.getString(PolicyParser.POLICY_GEOFENCE_RADIUS)) > 0;
    }

    /** Installed fake location apps are looked for while a geofence is set. */
    public static boolean isFakeLocationAppCheckEnabled() {
        return isGeofenceEnabled();
    }

    private static volatile String fakeLocationAppName;
    private static volatile String fakeLocationAppLabel;

    /** The first installed app of the known fake location apps (its package), or null. */
    public static String findFakeLocationApp(Context context) {
        PolicyManager2.initMockLocationApps();
        PackageManager pm = context.getPackageManager();
        for (String packageName : PolicyManager2.getMockLocationApps()) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                fakeLocationAppName = packageName;
                fakeLocationAppLabel = String.valueOf(pm.getApplicationLabel(info));
                return packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        fakeLocationAppName = null;
        fakeLocationAppLabel = null;
        return null;
    }

    public static String getFakeLocationAppName() {
        return fakeLocationAppName;
    }

    public static String getFakeLocationAppLabel() {
        return fakeLocationAppLabel;
    }

    /** The developer setting that lets an app mock locations is on. */
    @SuppressWarnings("deprecation")
    public static boolean isMockLocationEnabled(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        return value != null && !"0".equals(value);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    /** The UpgradeGracePeriod policy (hours) in milliseconds. */
    public static long getUpgradeGracePeriod() {
        return TimeUnit.HOURS.toMillis(parser.getInt(PolicyParser.POLICY_UPGRADE_GRACE_PERIOD));
    }

    /** All policies by name, as the hooks read them. */
    public static Bundle getHookPolicies() {
        Bundle policies = new Bundle();
        for (String name : parser.getPolicyNames()) {
            policies.putString(name, parser.getString(name));
        }
        return policies;
    }

    /** True when a geofence is set (radius above 0, in meters) and the location lies outside it. */
    public static boolean isGeofenceBreached(Location location) {
        double radius = parseDouble(parser.getString(PolicyParser.POLICY_GEOFENCE_RADIUS));
        if (radius <= 0 || location == null) {
            return false;
        }
        float[] distance = new float[1];
        Location.distanceBetween(parseDouble(parser.getString(PolicyParser.POLICY_GEOFENCE_CENTER_LATITUDE)),
                parseDouble(parser.getString(PolicyParser.POLICY_GEOFENCE_CENTER_LONGITUDE)),
                location.getLatitude(), location.getLongitude(), distance);
        return distance[0] > radius;
    }

    private static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Lets each policy check its state, then returns the chain of raised codes (null: none). */
    public PolicyChain checkPolicies(Context context) {
        for (ErrorCodeMapper policy : ErrorCodeMapper.getHandlers()) {
            // The Intune agent's policy is checked only while Intune manages the app.
            if (policy.getDomain() == ErrorCodeMapper.ErrorDomain.IntunePolicies && !Agent.isManagedByIntune()) {
                continue;
            }
            policy.checkPolicy(context);
        }
        return getPolicyChain(context);
    }

    /** The chain of the raised codes that a policy handles, in code order (null: none). */
    public PolicyChain getPolicyChain(Context context) {
        int[] codes = ActivationStateManager.getErrorCodes();
        PolicyChain chain = null;
        for (int i = codes.length - 1; i >= 0; i--) {
            ErrorCodeMapper handler = ErrorCodeMapper.getHandler(codes[i]);
            if (handler != null) {
                chain = new PolicyChain(handler, codes[i], chain);
            }
        }
        return chain;
    }

    /** Why the app is locked: the chain of raised codes, or null when it is not. */
    public PolicyChain getLockReason(Context context) {
        return getPolicyChain(context);
    }
}
