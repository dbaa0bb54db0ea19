/*
 * Answers the containment and data protection device checks from Android system services, system
 * settings and the file system, with static methods only and no cached state, so each call reads
 * the device again. The three-valued checks return CAN_NOT_CHECK when the needed service is
 * missing, so callers can tell an unknown state from a failure. The Wi-Fi checks go through
 * currentSsid, which gives null unless Wi-Fi is the active network, and compare its quote-stripped
 * SSID with the set from parseNetworkList. isRootedEnhanced adds criteria read from policy values
 * through policyList, each falling back to a built-in default list when the policy is empty.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/** The device state the containment policy checks: encryption, screen lock, root, Wi-Fi. */
public final class DeviceChecker {

    /**
     * CAN_NOT_CHECK keeps a state the device cannot report apart from a failed check, so a caller
     * can choose how strict to be.
     */
    public enum CheckResult { PASS, FAIL, CAN_NOT_CHECK }

    /** Where an su binary or a superuser app lies on a rooted device. */
    private static final String[] ROOT_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/su/bin/su",
            "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
    };

    private DeviceChecker() {
    }

    public static CheckResult getEncryptionStatus(Context context) {
        DevicePolicyManager dpm;
        try {
            dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        } catch (RuntimeException e) {
            // Asked while the application is still being attached (data protection's check), a
            // host may have no device policy service to give yet, as in AndroidEnterpriseUtils.
            dpm = null;
        }
        if (dpm == null) {
            return CheckResult.CAN_NOT_CHECK;
        }
        // Any active form of storage encryption passes and unsupported storage counts as not
        // checkable; every other status, such as inactive or still activating, falls to FAIL.
        switch (dpm.getStorageEncryptionStatus()) {
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE:
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY:
            case DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER:
                return CheckResult.PASS;
            case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
                return CheckResult.CAN_NOT_CHECK;
            default:
                return CheckResult.FAIL;
        }
    }

    /** PASS when a PIN, password or pattern protects the device. */
    public static CheckResult getDeviceLockStatus(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null) {
            return CheckResult.CAN_NOT_CHECK;
        }
        // Only a missing keyguard service gives CAN_NOT_CHECK; otherwise the answer is a plain
        // pass or fail.
        return km.isDeviceSecure() ? CheckResult.PASS : CheckResult.FAIL;
    }

    @SuppressWarnings("deprecation")
    public static boolean isPatternLockSet(Context context) {
        // Reads the legacy secure setting directly; when the setting is absent the default 0 makes
        // this false.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED, 0) == 1;
    }

    public static boolean isRooted() {
        // One existing path is enough; only existence is tested, not whether the file can run.
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network is looked at, so a Wi-Fi link that is not the active network
        // does not count.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** The SSIDs of a network list policy (comma or semicolon separated, quotes dropped). */
    public static Set<String> parseNetworkList(String list) {
        Set<String> networks = new LinkedHashSet<String>();
        if (!TextUtils.isEmpty(list)) {
            // Example: the list "Corp"; Lab ,,Guest splits into "Corp", Lab, an empty piece and
            // Guest, which gives Corp, Lab, Guest; the empty piece is dropped, and the linked set
            // keeps the first order and drops repeats.
            for (String ssid : list.split("[,;]")) {
                String s = stripQuotes(ssid.trim());
                if (!s.isEmpty()) {
                    networks.add(s);
                }
            }
        }
        return networks;
    }

    /** On Wi-Fi, connected to one of the listed networks. */
    public static boolean isOnInternalWifi(Context context, String networks) {
        String ssid = currentSsid(context);
        // Unlike isOnAllowedWifi, an empty or null list gives false here, because the empty set
        // never contains the SSID.
        return ssid != null && parseNetworkList(networks).contains(ssid);
    }

    /** True when no network list is set, else when on Wi-Fi to one of the listed networks. */
    public static boolean isOnAllowedWifi(Context context, String networks) {
        Set<String> allowed = parseNetworkList(networks);
        // No list means no Wi-Fi restriction, so this passes even when the device is off Wi-Fi.
        if (allowed.isEmpty()) {
            return true;
        }
        String ssid = currentSsid(context);
        return ssid != null && allowed.contains(ssid);
    }

    @SuppressWarnings("deprecation")
    private static String currentSsid(Context context) {
        // Gives null when off Wi-Fi, so callers never compare an SSID that is not the active
        // connection.
        if (!isWifiConnected(context)) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // The platform reports an SSID that decodes as UTF-8 wrapped in double quotes; stripping
        // them makes it comparable with the unquoted policy entries.
        return info == null ? null : stripQuotes(info.getSSID());
    }

    private static String stripQuotes(String ssid) {
        // Only a matching outer pair is removed: "Lab" becomes Lab, a lone " or "Lab stays as it
        // is, and "" becomes empty, which parseNetworkList then drops.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The root check data protection asks for: each criterion of EDPRootedDeviceCriteria (test
     * keys, root binaries of EDPRootedBinariesCriteria on the path, installed packages matching
     * EDPRootedPackagesCriteria, missing OTA certificates), besides the plain root paths.
     */
    public static boolean isRootedEnhanced(Context context) {
        // The plain root paths are checked first and settle the answer before any policy criterion
        // is read.
        if (isRooted()) {
            return true;
        }
        for (String criterion : policyList(com.pelvaro.mdx.lib.PolicyParser.POLICY_EDP_ROOTED_DEVICE_CRITERIA,
                com.pelvaro.mdx.lib.PolicyParser.VALUE_EDP_ROOTED_DEVICE_CRITERIA)) {
            // Criterion names match without regard to case; an unknown name is skipped, and the
            // first criterion that fires returns true.
            if ("TestKeys".equalsIgnoreCase(criterion)) {
                // Build.TAGS holds test-keys on builds signed with the public test keys instead of
                // release keys.
                if (android.os.Build.TAGS != null && android.os.Build.TAGS.contains("test-keys")) {
                    return true;
                }
            } else if ("RootedBinaries".equalsIgnoreCase(criterion)) {
                String path = System.getenv("PATH");
                Set<String> dirs = new LinkedHashSet<>();
                if (path != null) {
                    for (String dir : path.split(":")) {
                        if (!dir.isEmpty()) {
                            dirs.add(dir);
                        }
                    }
                }
                // The search directories are the PATH entries plus the parents of ROOT_PATHS (for
                // example /system/xbin from /system/xbin/su); the set drops repeats, so each
                // directory is probed once per binary.
                for (String root : ROOT_PATHS) {
                    dirs.add(new File(root).getParent());
                }
                for (String binary : policyList(com.pelvaro.mdx.lib.PolicyParser.POLICY_EDP_ROOTED_BINARIES_CRITERIA,
                        com.pelvaro.mdx.lib.PolicyParser.VALUE_EDP_ROOTED_BINARIES_CRITERIA)) {
                    for (String dir : dirs) {
                        // Each configured binary is tried in each directory; for example the
                        // binary su and the directory /sbin probe /sbin/su.
                        if (new File(dir, binary).exists()) {
                            return true;
                        }
                    }
                }
            } else if ("RootedPackages".equalsIgnoreCase(criterion)) {
                java.util.List<android.content.pm.ApplicationInfo> apps =
                        context.getPackageManager().getInstalledApplications(0);
                for (String pattern : policyList(com.pelvaro.mdx.lib.PolicyParser.POLICY_EDP_ROOTED_PACKAGES_CRITERIA,
                        com.pelvaro.mdx.lib.PolicyParser.VALUE_EDP_ROOTED_PACKAGES_CRITERIA)) {
                    for (android.content.pm.ApplicationInfo app : apps) {
                        // String.matches needs the pattern to cover the whole package name: a
                        // pattern without a trailing .* matches only that exact name, not its
                        // subpackages.
                        if (app.packageName.matches(pattern)) {
                            return true;
                        }
                    }
                }
            } else if ("OtaCerts".equalsIgnoreCase(criterion)) {
                // Stock builds carry the OTA certificate bundle at this path, so its absence
                // counts as a sign of a modified system.
                if (!new File("/etc/security/otacerts.zip").exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<String> policyList(String policy, String defaultValue) {
        String value = com.pelvaro.mdx.managers.PolicyManager.getPolicyValue(policy);
        Set<String> items = new LinkedHashSet<>();
        // An empty or unset policy value falls back to the default; the entries are split on
        // semicolons, trimmed, and blank ones dropped, so " TestKeys;;OtaCerts " gives TestKeys
        // then OtaCerts.
        for (String item : (TextUtils.isEmpty(value) ? defaultValue : value).split(";")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
