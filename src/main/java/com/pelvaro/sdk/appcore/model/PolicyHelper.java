package com.pelvaro.sdk.appcore.model;

import android.text.TextUtils;

import com.pelvaro.sdk.apputils.model.Policies;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tunnel's policies (management mode, MAM SDK network access, excluded domains,
 * background services) from a Policies set.
 */
public final class PolicyHelper {
    static final String POLICY_SDK_MODE_CONTROL = "SDKModeControl";
    static final String POLICY_MAM_SDK_MVPN_NETWORK_ACCESS = "MamSdkMvpnNetworkAccess";
    static final String POLICY_MVPN_EXCLUDE_DOMAINS = "MvpnExcludeDomains";
    static final String POLICY_BACKGROUND_SERVICES = "BackgroundServices";

    public enum ManagementMode { LegacyWrapping, SDKApp }

    /** The values of the MamSdkMvpnNetworkAccess policy. */
    public enum MamSdkMvpnNetworkAccess {
        MvpnNetworkAccessBlocked,
        MvpnNetworkAccessUnrestricted,
        MvpnNetworkAccessTunneledFullVPN,
        MvpnNetworkAccessTunneledWebSSO,
        MvpnNetworkAccessTunneledFullVPNWebSSO,
        MvpnNetworkAccessUsePreviousSettings
    }

    private PolicyHelper() {
    }

    /** SDK app mode when SDKModeControl is set to anything but "false"; legacy wrapping otherwise. */
    public static ManagementMode getManagementMode(Policies policies) {
        String value = policies.getPolicyValue(POLICY_SDK_MODE_CONTROL);
        return (!TextUtils.isEmpty(value) && !"false".equalsIgnoreCase(value)) ? ManagementMode.SDKApp : ManagementMode.LegacyWrapping;
    }

    /** A missing or unknown value keeps the previous settings. */
    public static MamSdkMvpnNetworkAccess getMvpnNetworkAccess(Policies policies) {
        String value = policies.getPolicyValue(POLICY_MAM_SDK_MVPN_NETWORK_ACCESS);
        for (MamSdkMvpnNetworkAccess access : MamSdkMvpnNetworkAccess.values()) {
            if (access.name().equals(value)) {
                return access;
            }
        }
        return MamSdkMvpnNetworkAccess.MvpnNetworkAccessUsePreviousSettings;
    }

    public static List<String> getMvpnExcludeDomains(Policies policies) {
        return splitList(policies.getPolicyValue(POLICY_MVPN_EXCLUDE_DOMAINS));
    }

    public static List<String> getBackgroundServicesList(Policies policies) {
        return splitList(policies.getPolicyValue(POLICY_BACKGROUND_SERVICES));
    }

    /** Comma-separated entries, trimmed, empty ones dropped. */
    private static List<String> splitList(String value) {
        List<String> result = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    result.add(item.trim());
                }
            }
        }
        return result;
    }
}
