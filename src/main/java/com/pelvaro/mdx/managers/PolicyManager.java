package com.pelvaro.mdx.managers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.PolicyChain;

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

    /** Starts from the policies the agent stored (the defaults when there are none). */
    public void initialize(Context context, byte[] policies) {
        parser = policies != null ? new PolicyParser(policies) : new PolicyParser();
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
        return applies && (parser.isFeatureDisabled(feature) || defaultValue);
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

    public static boolean isVpnEnabled() {
        return parser.isVpnEnabled();
    }

    public static boolean isTunnelVpnEnabled() {
        return parser.isTunnelFullVpnPolicyEnabled();
    }

    /** Takes the policies document the agent delivered and hands them to the hooks. */
    public static void applyPolicies(Context context, String policiesXml) {
        parser = new PolicyParser(policiesXml);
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
