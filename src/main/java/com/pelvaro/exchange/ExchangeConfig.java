package com.pelvaro.exchange;

import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;

import java.util.Locale;

/**
 * Settings of the Exchange (ActiveSync) client: logging switches, the protocol versions it
 * speaks, the sync-window filter values, the kinds of server, and the policy switches for rights
 * management (IRM) and S/MIME.
 */
public final class ExchangeConfig {
    public static final boolean DEBUG = false;
    public static boolean verboseLogging = false;
    public static boolean loggingEnabled = false;
    public static boolean fileLoggingEnabled = false;

    /** The highest ActiveSync protocol version the client speaks. */
    public static final double MAX_PROTOCOL_VERSION = 16.1;
    public static final double maxSupportedVersion = MAX_PROTOCOL_VERSION;

    // ActiveSync FilterType values of a mail sync window
    public static final String FILTER_ALL = "0";
    public static final String FILTER_1_DAY = "1";
    public static final String FILTER_3_DAYS = "2";
    public static final String FILTER_1_WEEK = "3";
    public static final String FILTER_2_WEEKS = "4";
    public static final String FILTER_1_MONTH = "5";

    public enum EasServerType {
        MICROSOFT_EXCHANGE, LOTUS_NOTES_TRAVELER, UNKNOWN
    }

    private ExchangeConfig() {
    }

    /** The kind of server from the server name an account records (e.g. its OPTIONS reply). */
    public static EasServerType toServerType(String serverType) {
        if (serverType == null || serverType.trim().isEmpty()) {
            return EasServerType.UNKNOWN;
        }
        String s = serverType.toLowerCase(Locale.US);
        if (s.contains("lotus") || s.contains("traveler")) {
            return EasServerType.LOTUS_NOTES_TRAVELER;
        }
        return EasServerType.MICROSOFT_EXCHANGE;
    }

    public static EasServerType getServerType(String serverType) {
        return toServerType(serverType);
    }

    public static EasServerType forServerType(String serverType) {
        return toServerType(serverType);
    }

    /** A protocol version string ("14.1") as a number; null when there is none. */
    public static Double getVersion(String protocolVersion) {
        if (protocolVersion == null || protocolVersion.trim().isEmpty()) {
            return null;
        }
        return Double.valueOf(protocolVersion.trim());
    }

    /** A protocol version string as a number; no version means 2.5, the oldest. */
    public static Double parseProtocolVersion(String protocolVersion) {
        Double version = getVersion(protocolVersion);
        return version != null ? version : Double.valueOf(2.5);
    }

    /** An account that syncs over ActiveSync has a protocol version and a known server kind. */
    public static boolean isEasAccount(String protocolVersion, EasServerType serverType) {
        return getVersion(protocolVersion) != null && serverType != null && serverType != EasServerType.UNKNOWN;
    }

    /** Rights management (IRM), as the device policy sets it. */
    public static boolean isIrmEnabled() {
        return EmailPolicyManager.isIrmEnabled();
    }

    public static boolean isIrmSupported() {
        return isIrmEnabled();
    }

    public static boolean isRightsManagementEnabled() {
        return isIrmEnabled();
    }

    /** Whether requests carry RightsManagementSupport. */
    public static boolean isEnabled() {
        return isIrmEnabled();
    }

    public static boolean isRemoveProtectionEnabled() {
        return isIrmEnabled();
    }

    /** Searches ask the server for protected (IRM) results in readable form. */
    public static boolean isSearchDecryptionSupported() {
        return isIrmEnabled();
    }

    /** S/MIME, as the device policy sets it. */
    public static boolean isSmimeEnabled() {
        Boolean enabled = EmailPolicyManager.getPolicyValue(Email.getAppContext(), "SMimeEnabled");
        return enabled != null && enabled;
    }

    public static boolean isSmimeSupported() {
        return isSmimeEnabled();
    }

    /** A .p12 attachment may be imported as the user's S/MIME certificate. */
    public static boolean isCertificateImportEnabled() {
        return isSmimeEnabled();
    }

    /**
     * With S/MIME on, the device may lack the certificate a found message needs, so a search asks
     * the server for decrypted results.
     */
    public static boolean isCertMissing() {
        return isSmimeEnabled();
    }
}
