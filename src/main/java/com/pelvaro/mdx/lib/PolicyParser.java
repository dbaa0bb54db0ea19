/*
 * Holds policy values as a map of string names to string values, seeded from a built-in key/value
 * array and overlaid by later sources, and answers typed and derived queries over it. The object
 * is also its own SAX handler: parseXml gives it to the parser, and startElement, characters and
 * endElement store each child of a Policies element as a name and its text. loadPolicies layers
 * class defaults, a defaults Bundle, premium XML, cached SharedPreferences and store XML in that
 * order, later layers overwriting earlier keys, and records the last layer in policySource. The
 * VPN and tunnel checks all start from getMvpnNetworkAccessModeValueFromPolicy.
 */
package com.pelvaro.mdx.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse state lives in instance fields, so one object must not parse two documents at once; each
 * parseXml call merges into the same map rather than replacing it.
 */
public class PolicyParser extends DefaultHandler implements Serializable, Parcelable
{
    // 		EncryptionVersion values
    public final static String VALUE_FILE_ENCRYPTION_VERSION1 = "1";
    public final static String VALUE_FILE_ENCRYPTION_VERSION2 = "2";
    /**
     * Numeric counterparts of the two version strings above; getInt on EncryptionVersionEnum with
     * its class default "2" yields ENCRYPTION_VERSION2.
     */
    public final static int    ENCRYPTION_VERSION1 = 1;
    public final static int    ENCRYPTION_VERSION2 = 2;

    /**
     * Each key constant is both the XML element name and the map key, matched case-sensitively by
     * HashMap lookups, so a change here must match the policy XML and any entries already cached
     * in SharedPreferences.
     */
    public final static String POLICY_MAX_OFFLINE_PERIOD = "MaxOfflinePeriod";
    public final static String POLICY_ACTIVE_POLL_PERIOD = "ActivePollPeriod";
    public final static String POLICY_NETWORK_ACCESS = "NetworkAccess";

    /**
     * Lookups use the string value, not the constant name, so POLICY_AUTHSUPPORT reads the
     * EnableVPNModeSwitch entry and POLICY_NETWORKACCESSMODE reads PreferredVpnMode.
     */
    public final static String POLICY_AUTHSUPPORT="EnableVPNModeSwitch";
    public final static String POLICY_NETWORKACCESSMODE="PreferredVpnMode";
    /**
     * No class default exists for this key, so getString returns null until some source supplies
     * it; getAuthenticationAGFQDN reads it only as a fallback.
     */
    public final static String POLICY_AUTH_AGFQDN="StepupAuthAddress";

    public final static String POLICY_ONLINE_SESSION_REQUIRED = "OnlineSessionRequired";
    public final static String POLICY_MVPN_SESSION_REQUIRED="MvpnSessionRequired";
    public final static String POLICY_APPLICATION_PASSCODE_REQUIRED = "AppPasscode";

    public final static String POLICY_AUTH_FAILURES_BEFORE_LOCK = "AuthFailuresBeforeLock";

    public final static String POLICY_BLOCK_ROOTED_DEVICES = "BlockRootedDevices";
    public final static String POLICY_WIPE_DATA_ON_APP_LOCK = "WipeDataOnAppLock";
    public final static String POLICY_UPGRADE_GRACE_PERIOD = "UpgradeGracePeriod";

    public final static String POLICY_REAUTHENTICATION_PERIOD = "ReauthenticationPeriod";
    public final static String POLICY_ALLOWED_WIFI_NETWORK = "AllowedWifiNetworks";
    public final static String POLICY_INTERNAL_WIFI_NETWORK = "InternalWifiNetworks";

    public final static String POLICY_REQUIRE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
    public final static String POLICY_REQUIRE_DEVICE_LOCK = "RequireDeviceLock";
    public final static String POLICY_WIFI_ONLY = "WifiOnly";
    public final static String POLICY_REQUIRE_INTERNAL_NETWORK = "RequireInternalNetwork";

    public final static String POLICY_DISABLE_LOCALHOST_CONNECTIONS = "DisableLocalhostConnections";
    public final static String POLICY_DISABLE_CAMERA = "DisableCamera";
    public final static String POLICY_DISABLE_MICROPHONE = "DisableMicrophone";
    public final static String POLICY_DISABLE_LOCATION = "DisableLocation";
    public final static String POLICY_DISABLE_SMS = "DisableSms";
    public final static String POLICY_DISABLE_GALLERY = "DisableGallery";
    public final static String POLICY_DISABLE_SCREEN_CAPTURE = "DisableScreenCapture";
    public final static String POLICY_DISABLE_SENSOR = "DisableSensor";
    public final static String POLICY_DISABLE_NFC = "DisableNFC";
    public final static String POLICY_DISABLE_PRINTING = "DisablePrinting";
    public final static String POLICY_DISABLE_LOGGING = "BlockLogs";
    public final static String POLICY_DISABLE_NETWORK_ACCESS = "DisableNetworkAccess";

    public final static String POLICY_DOCUMENT_EXCHANGE = "DocumentExchange";

    public final static String POLICY_INBOUND_DOCUMENT_EXCHANGE = "InboundDocumentExchange";
    public final static String POLICY_INBOUND_DOCUMENT_EXCHANGE_WHITELIST = "InboundDocumentExchangeWhitelist";

    public final static String POLICY_CUT_AND_COPY = "CutAndCopy";
    public final static String POLICY_PASTE = "Paste";

    public final static String POLICY_WORKMAIL_EXCHANGE_SERVER = "ExchangeServer";
    public final static String POLICY_WORKMAIL_MAIL_DOMAIN = "MailDomain";
    public final static String POLICY_WORXNOTES_SERVER = "WorxNotesAccount";
    public final static String POLICY_WORKMAIL_BACKGROUND_SERVICES = "BackgroundServices";
    public final static String POLICY_WORKMAIL_BACKGROUND_SERVICES_TICKET_EXPIRATION = "BackgroundServicesExpiration";
    public final static String POLICY_WORKMAIL_BACKGROUND_SERVICES_GATEWAY = "BackgroundServicesGateway";

    public final static String POLICY_DEFAULT_LOG_LEVEL = "DefaultLoggerLevel";
    public final static String POLICY_DEFAULT_LOG_TARGET = "DefaultLoggerOutput";
    public final static String POLICY_DEFAULT_LOG_FILE_COUNT = "MaxLogFiles";
    public final static String POLICY_DEFAULT_LOG_FILE_SIZE = "MaxLogFileSize";
    public final static String POLICY_SYSTEM_LOG_REDIRECT = "RedirectSystemLogs";

    /**
     * Class defaults for these file encryption keys are strings such as Disabled, Write or 2
     * rather than true or false, so they are compared as strings or parsed with getInt, not read
     * with getBoolean.
     */
    public final static String POLICY_FILE_ENCRYPTION_ACCESS_LIMITS = "PublicFileAccessLimitsList";
    public final static String POLICY_FILE_ENCRYPTION_ENABLE_PRIVATE = "PrivateFileEncryptionEnum";
    public final static String POLICY_FILE_ENCRYPTION_ENABLE_PUBLIC = "PublicFileEncryptionEnum";
    public final static String POLICY_FILE_ENCRYPTION_PRIVATE_EXCLUSION_LIST = "PrivateFileEncryptionExcludeList";
    public final static String POLICY_FILE_ENCRYPTION_PUBLIC_EXCLUSION_LIST = "PublicFileEncryptionExcludeList";
    public final static String POLICY_FILE_ENCRYPTION_PUBLIC_MIGRATION = "PublicFileEncryptionMigrationEnum";
    public final static String POLICY_FILE_ENCRYPTION_VERSION = "EncryptionVersionEnum";
    public final static String POLICY_ENCRYPT_LOGS = "EncryptLogs";

    public final static String POLICY_EDP_ENCRYPTION_RESPONSIBILITY = "EDPEncryptionRespEnum";
    public final static String POLICY_EDP_CRITERIA = "EDPAppComplianceCriteria";
    public final static String POLICY_EDP_NON_COMPLIANCE_ACTION = "EDPAppComplianceEnum";
    public final static String POLICY_EDP_ROOTED_DEVICE_CRITERIA = "EDPRootedDeviceCriteria";
    public final static String POLICY_EDP_ROOTED_BINARIES_CRITERIA = "EDPRootedBinariesCriteria";
    public final static String POLICY_EDP_ROOTED_PACKAGES_CRITERIA = "EDPRootedPackagesCriteria";
    public final static String POLICY_EDP_DISABLE_MIGRATION = "EDPDisableMigration";

    //Android MVPN
    public final static String POLICY_MVPN_NETWORK_ACCESS = "MvpnNetworkAccess";
    /**
     * MvpnNetworkAccess, declared just above, holds one of the strings produced by
     * getStringValueFromMvpnNetworkAccessType; MvpnDisableTcpRedirect and
     * MvpnRedirectWebTrafficWithSSO feed isVpnEnabled and mvpnPoliciesSetToDefault.
     */
    public final static String POLICY_MVPN_RESOURCE = "MvpnResource";
    public final static String POLICY_MVPN_DISABLE_TCP_REDIRECT = "MvpnDisableTcpRedirect";
    public final static String POLICY_MVPN_GATEWAY_ADDRESS = "MvpnGatewayAddress";
    public final static String POLICY_MVPN_EXCLUDE_DOMAINS = "MvpnExcludeDomains";
    public final static String POLICY_MVPN_CLIENT_ID = "MvpnClientId";
    public final static String POLICY_MVPN_REDIRECT_WEB_TRAFFIC_WITH_SSO = "MvpnRedirectWebTrafficWithSSO";
    public final static String POLICY_PAC_FILE_URL = "PACFileURL";

    public final static String POLICY_DISABLE_REQUIRED_UPGRADE = "DisableRequiredUpgrade";
    public final static String POLICY_CERTIFICATE_LABEL = "CertificateLabel";
    public final static String POLICY_ADAL_AUTHORITY = "ADALAuthority";
    public final static String POLICY_ADAL_REDIRECT_URI = "ADALRedirectUri";
    public final static String POLICY_ADAL_SKIP_BROKER = "ADALSkipBroker";

    // Geo-fencing
    public final static String POLICY_GEOFENCE_CENTER_LATITUDE = "GeofenceLatitude";
    public final static String POLICY_GEOFENCE_CENTER_LONGITUDE = "GeofenceLongitude";
    public final static String POLICY_GEOFENCE_RADIUS = "GeofenceRadius";

    public final static String POLICY_SPLIT_TUNNEL_REVERSE_EXCLUSION_LIST = "SplitTunnelReverseExclusionList";

    // Google Analytics Policies
    public final static String POLICY_ENABLE_GOOGLE_ANALYTICS = "EnableGoogleAnalytics";
    public final static String POLICY_ANALYTICS_DETAIL = "AnalyticsDetail";

    public final static String POLICY_URL_EXCLUSION_LIST = "UrlExclusionList";

    public final static String POLICY_BLOCK_DEBUGGER_ACCESS = "BlockDebuggerAccess";

    public final static String POLICY_SECURITY_GROUP = "SecurityGroup";

    public final static String POLICY_ENCRYPTION_KEYS = "EncryptionKeys";

    public final static String POLICY_SECURE_WEB_DOMAINS = "SecureWebDomains";

    public final static String POLICY_SDK_MODE_CONTROL = "SDKModeControl";
    public final static String POLICY_KNOWN_CAMERA_APPS = "KnownCameraApps";

    public final static String POLICY_OPENIN_EXCLUSION_LIST = "OpenInExclusionList";

    /**
     * Android's Parcelable contract requires this static CREATOR field to rebuild instances from a
     * Parcel, and what it reads must follow the order writeToParcel writes.
     */
    public static final Parcelable.Creator<PolicyParser> CREATOR = new PolicyParserCreator();
    // Defines where the policy values came from.
    public enum PolicySource
    {
        /**
         * Ordinals are written to Parcels and read back by fromInt, so reordering or inserting
         * constants changes what existing parcelled data decodes to.
         */
        POLICIES_FROM_CLASS,
        POLICIES_FROM_DEFAULT_XML,
        POLICIES_FROM_PREMIUM_XML,
        POLICIES_FROM_CACHE,
        POLICIES_FROM_STORE;

        /**
         * Compares against each ordinal in turn; any integer that matches none, including
         * negatives or values past the end, decodes as POLICIES_FROM_STORE. E.g. 1 gives
         * POLICIES_FROM_DEFAULT_XML and 9 gives POLICIES_FROM_STORE.
         */
        public static PolicySource fromInt(int i) {
            if (i == POLICIES_FROM_CLASS.ordinal()) {
                return POLICIES_FROM_CLASS;
            } else if (i == POLICIES_FROM_DEFAULT_XML.ordinal()) {
                return POLICIES_FROM_DEFAULT_XML;
            } else if (i == POLICIES_FROM_PREMIUM_XML.ordinal()) {
                return POLICIES_FROM_PREMIUM_XML;
            } else if (i == POLICIES_FROM_CACHE.ordinal()) {
                return POLICIES_FROM_CACHE;
            } else {
                return POLICIES_FROM_STORE;
            }
        }
    }

    /**
     * Comparison rules differ by caller: getBoolean and isFeatureDisabled ignore case, while the
     * switch statements and the PreferredVpnMode checks need exact matches.
     */
    public static final String VALUE_DEFAULT_LOG_TARGET = "console";
    public static final String VALUE_ENABLED = "Enabled";
    public static final String VALUE_DISABLED = "Disabled";
    public static final String VALUE_ALLOW = "Allow";
    public static final String VALUE_BLOCK = "Block";
    public static final String VALUE_BLOCKED = "Blocked";
    public static final String VALUE_WARN = "Warn";
    public static final String VALUE_XENMOBILE = "XenMobile";
    public static final String VALUE_PLATFORM = "Platform";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    public static final String VALUE_SECURITY_GROUP = "SecurityGroup";
    public static final String VALUE_PIN_OR_PASSCODE = "PinOrPasscode";
    public static final String VALUE_PATTERN_LOCK = "PatternScreenLock";
    public static final String VALUE_NOT_REQUIRED = "NotRequired";
    public static final String VALUE_OFF = "Off";
    public static final String VALUE_ONLINE = "Online";
    public static final String VALUE_OFFLINE = "Offline";
    public static final String VALUE_NETWORK_ACCESS_TUNNELED = "NetworkAccessTunneled";
    public static final String VALUE_NETWORK_ACCESS_BLOCKED = "NetworkAccessBlocked";
    public static final String VALUE_ENTERPRISE_LOGON_REQUIRED = "EnterpriseLogonRequired";
    public static final String VALUE_OFFLINE_ACCESS_ONLY = "OfflineAccessOnly";
    public static final String VALUE_OFFLINE_ACCESS_PERMITTED = "OfflineAccessPermitted";
    public static final String VALUE_FILE_ENCRYPTION_APPLICATION = "Application";
    public static final String VALUE_FILE_ENCRYPTION_PUBLIC_MIGRATION_ANY = "Any";
    public static final String VALUE_FILE_ENCRYPTION_PUBLIC_MIGRATION_WRITE = "Write";
    public static final String VALUE_LOG_TARGET_CONSOLE = "console";
    public static final String VALUE_LOG_TARGET_FILE = "file";
    public static final String VALUE_UNRESTRICTED = "Unrestricted";
    public static final String VALUE_VPN = "FullTunnel";
    public static final String VALUE_SECUREBROWSE = "SecureBrowse";
    public static final String VALUE_PRIVATE = "Private";

    public static final String VALUE_ANALYTICS_DISABLED = "AnalyticsDetail_Disabled_";
    public static final String VALUE_ANALYTICS_DETAIL_ANONYMOUS = "AnalyticsDetailAnonymous";
    public static final String VALUE_ANALYTICS_DETAIL_COMPLETE = "AnalyticsDetailComplete";

    /**
     * Numeric defaults are stored as strings because the map holds only strings; getInt parses
     * them, e.g. "8" becomes 8.
     */
    public static final String VALUE_DEFAULT_REAUTHENTICATION_PERIOD = "8";
    public static final String VALUE_DEFAULT_LOG_FILE_COUNT = "4";
    public static final String VALUE_DEFAULT_LOG_FILE_SIZE = "2";

    public static final String VALUE_FILE_ENCRYPTION_PUBLIC_EXCLUSIONS_DEFAULT = "^Alarms/,^DCIM,^Download/,^Movies/,^Music/,^Notifications/,^Pictures/,^Playlists/,^Podcasts/,^Ringtones/";

    /**
     * Semicolon-separated lists kept as one string; getList with ";" as the delimiter splits them
     * into entries.
     */
    public static final String VALUE_EDP_CRITRIA = "Android SDK 24;DebuggerAccess;RootedDevices;DeviceLock;DeviceEncrypted";
    public static final String VALUE_EDP_ROOTED_DEVICE_CRITERIA = "TestKeys;RootedPackages;RootedBinaries;OtaCerts";
    public static final String VALUE_EDP_ROOTED_BINARIES_CRITERIA = "su;sukernel;supolicy;daemonsu;"
            + "sush;busybox;.su;su-backup;mu";
    public static final String VALUE_EDP_ROOTED_PACKAGES_CRITERIA = "eu.chainfire.*;"
            + "com.noshufou.android.su;.*.superuser;com.zachspong.temprootremovejb;"
            + "com.ramdroid.appquarantine;.*.superuserandrootchecker;.*.rootsuperuser;"
            + ".*.hideroot;com.roottricksashens.app;.*.busybox;.*.busyboxonrails;"
            + ".*.busybox.installer";

    /**
     * Ends with a semicolon; String.split drops the trailing empty piece, so getList(key, ";")
     * returns only the named entries.
     */
    public static final String VALUE_CAMERA_APPS = "com.google.android.GoogleCamera;com.sec.android.app.camera;com.oppo.camera;com.android.camera;";
    /**
     * getList treats an empty value like a missing one, so this default makes it return null
     * rather than an empty array.
     */
    public static final String VALUE_OPENIN_EXCLUSION_DEFAULT = "";

    // Feature names
    public static final String featureAudio = "Microphone";
    /**
     * Names for isFeatureDisabled, which prefixes "Disable": Camera becomes DisableCamera,
     * matching POLICY_DISABLE_CAMERA. A name whose prefixed form is not a key in the map, such as
     * CutAndCopy giving DisableCutAndCopy, finds null and reports not disabled unless some source
     * adds that key.
     */
    public static final String featureAuthSupport = "EnableVPNModeSwitch";
    public static final String featureCamera = "Camera";
    public static final String featureClipboard = "CutAndCopy";
    public static final String featureClipboardPaste = "Paste";
    public static final String featureGallery = "Gallery";
    public static final String featureLocalhostConnections = "LocalhostConnections";
    public static final String featureLocation = "Location";
    public static final String featureNETWORKACCESSMODE = "PreferredVpnMode";
    public static final String featureNFC = "NFC";
    public static final String featureNetworkAccess = "NetworkAccess";
    public static final String featureOpenIn = "DocumentExchange";
    public static final String featurePrinting = "Printing";
    public static final String featureSMS = "Sms";
    public static final String featureSensor = "Sensor";
    public static final String featureSnapshot = "ScreenCapture";

    /**
     * MvpnNetworkAccess Policy Value
     */
    public enum MvpnNetworkAccessType {
        /**
         * Each constant maps to one string through getStringValueFromMvpnNetworkAccessType and
         * back through getMvpnNetworkAccessModeValueFromPolicy; a new constant needs a case in
         * both, or it reads back as the use-previous-settings value.
         */
        MPVN_ACCESS_USE_PREVIOUS_SETTINGS,
        MVPN_ACCESS_BLOCKED,
        MVPN_ACCESS_UNRESTRICTED,
        MVPN_TUNNELED_FULLVPN,
        MVPN_TUNNELED_WEBSSO,
        MVPN_TUNNELED_FULLVPN_AND_WEBSSO;
    };

    /**
     * MvpnSessionRequired Policy Value
     */
    public enum MvpnSessionRequired {
        /**
         * Round-trips through the strings True, False and MvpnSessionRequiredUsePreviousSettings;
         * matching is case-sensitive, so a stored lowercase true or false maps to the
         * use-previous-settings constant.
         */
        MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS,
        MVPN_SESSION_REQUIRED_YES,
        MVPN_SESSION_REQUIRED_NO;
    };


    /**
     * getManagementModeValueFromPolicy picks SDK_APP only when SDKModeControl is non-empty and not
     * "false"; isVpnEnabled returns false outright in that mode.
     */
    public enum ManagementMode { SDK_APP, LEGACY_WRAPPING };


    /**
     * Flat key/value pairs: each even index is a key and the next odd index is its value, so the
     * length must stay even or the i+1 read in the constructors runs past the end. Loading uses
     * HashMap.put, so a key listed twice, such as MvpnSessionRequired, keeps its later value, here
     * "false". getPolicyNames walks this same array and so lists repeated keys more than once.
     */
    private final String[] defaultPolicies = {
            // Integer values
            POLICY_MAX_OFFLINE_PERIOD, "72",
            POLICY_REAUTHENTICATION_PERIOD, VALUE_DEFAULT_REAUTHENTICATION_PERIOD,

            POLICY_BLOCK_ROOTED_DEVICES, "true",
            POLICY_WIFI_ONLY, "false",
            POLICY_REQUIRE_INTERNAL_NETWORK, "false",
            POLICY_REQUIRE_DEVICE_ENCRYPTION, "false",
            POLICY_REQUIRE_DEVICE_LOCK, "Off",
            POLICY_INTERNAL_WIFI_NETWORK, "",
            POLICY_ALLOWED_WIFI_NETWORK, "",
            POLICY_UPGRADE_GRACE_PERIOD, "168",
            POLICY_DISABLE_REQUIRED_UPGRADE, "false",

            // Auth policies
            POLICY_AUTH_FAILURES_BEFORE_LOCK, "5",
            POLICY_WIPE_DATA_ON_APP_LOCK, "false",

            POLICY_ACTIVE_POLL_PERIOD, "60",

            // Encryption policies
            POLICY_ENCRYPTION_KEYS, "Offline",
            POLICY_FILE_ENCRYPTION_VERSION, VALUE_FILE_ENCRYPTION_VERSION2,
            POLICY_FILE_ENCRYPTION_ENABLE_PRIVATE, VALUE_DISABLED,
            POLICY_FILE_ENCRYPTION_PRIVATE_EXCLUSION_LIST, "",
            POLICY_FILE_ENCRYPTION_ACCESS_LIMITS, "",
            POLICY_FILE_ENCRYPTION_ENABLE_PUBLIC, VALUE_DISABLED,
            POLICY_FILE_ENCRYPTION_PUBLIC_EXCLUSION_LIST, VALUE_FILE_ENCRYPTION_PUBLIC_EXCLUSIONS_DEFAULT,
            POLICY_FILE_ENCRYPTION_PUBLIC_MIGRATION, VALUE_FILE_ENCRYPTION_PUBLIC_MIGRATION_WRITE,
            POLICY_ENCRYPT_LOGS, "false",

            POLICY_SECURITY_GROUP,"",

            // Restricted
            POLICY_CUT_AND_COPY, "Unrestricted",
            POLICY_PASTE, "Unrestricted",
            POLICY_SECURE_WEB_DOMAINS, "",
            POLICY_DOCUMENT_EXCHANGE, "Unrestricted",
            POLICY_OPENIN_EXCLUSION_LIST, VALUE_OPENIN_EXCLUSION_DEFAULT,
            POLICY_INBOUND_DOCUMENT_EXCHANGE, "Unrestricted",
            POLICY_INBOUND_DOCUMENT_EXCHANGE_WHITELIST, "",
            POLICY_NETWORK_ACCESS, "Unrestricted",
            POLICY_MVPN_NETWORK_ACCESS, "MvpnNetworkAccessUsePreviousSettings",

            // Disabled features
            POLICY_DISABLE_LOCALHOST_CONNECTIONS, "false",
            POLICY_DISABLE_CAMERA, "false",
            POLICY_DISABLE_MICROPHONE, "false",
            POLICY_DISABLE_LOCATION, "false",
            POLICY_DISABLE_SMS, "false",
            POLICY_DISABLE_SCREEN_CAPTURE, "false",
            POLICY_DISABLE_SENSOR, "false",
            POLICY_DISABLE_NFC, "false",
            POLICY_DISABLE_LOGGING, "false",
            POLICY_DISABLE_PRINTING, "false",

            POLICY_CERTIFICATE_LABEL, "",

            POLICY_ONLINE_SESSION_REQUIRED, "false",
            POLICY_MVPN_SESSION_REQUIRED,"MvpnSessionRequiredUsePreviousSettings",

            POLICY_APPLICATION_PASSCODE_REQUIRED, "true",

            POLICY_GEOFENCE_CENTER_LATITUDE, "0",
            POLICY_GEOFENCE_CENTER_LONGITUDE, "0",
            POLICY_GEOFENCE_RADIUS, "0",

            POLICY_SPLIT_TUNNEL_REVERSE_EXCLUSION_LIST, "",

            POLICY_MVPN_REDIRECT_WEB_TRAFFIC_WITH_SSO, "true",
            POLICY_MVPN_DISABLE_TCP_REDIRECT, "true",
            POLICY_MVPN_SESSION_REQUIRED, "false",
            POLICY_MVPN_EXCLUDE_DOMAINS, "",
            POLICY_MVPN_GATEWAY_ADDRESS, "",

            POLICY_URL_EXCLUSION_LIST, "",

            // Google Analytics Policies
            POLICY_ENABLE_GOOGLE_ANALYTICS, "true",

            POLICY_DISABLE_GALLERY, "false",

            // Debugger Access Policy
            POLICY_BLOCK_DEBUGGER_ACCESS, "true",

            POLICY_WORKMAIL_EXCHANGE_SERVER, "",
            POLICY_WORKMAIL_MAIL_DOMAIN, "",
            POLICY_WORKMAIL_BACKGROUND_SERVICES, "",
            POLICY_WORKMAIL_BACKGROUND_SERVICES_TICKET_EXPIRATION, "168",
            POLICY_WORKMAIL_BACKGROUND_SERVICES_GATEWAY, "",

            // Logging policy
            POLICY_DEFAULT_LOG_LEVEL, Integer.toString(5),
            POLICY_DEFAULT_LOG_TARGET, VALUE_DEFAULT_LOG_TARGET,
            POLICY_DEFAULT_LOG_FILE_SIZE, VALUE_DEFAULT_LOG_FILE_SIZE,
            POLICY_DEFAULT_LOG_FILE_COUNT, VALUE_DEFAULT_LOG_FILE_COUNT,
            POLICY_SYSTEM_LOG_REDIRECT, "false",

            // EDP
            POLICY_EDP_ENCRYPTION_RESPONSIBILITY, VALUE_XENMOBILE,
            POLICY_EDP_CRITERIA, VALUE_EDP_CRITRIA,
            POLICY_EDP_NON_COMPLIANCE_ACTION, VALUE_BLOCK,

            POLICY_EDP_ROOTED_DEVICE_CRITERIA, VALUE_EDP_ROOTED_DEVICE_CRITERIA,
            POLICY_EDP_ROOTED_BINARIES_CRITERIA, VALUE_EDP_ROOTED_BINARIES_CRITERIA,
            POLICY_EDP_ROOTED_PACKAGES_CRITERIA, VALUE_EDP_ROOTED_PACKAGES_CRITERIA,
            POLICY_SDK_MODE_CONTROL, "",
            POLICY_KNOWN_CAMERA_APPS, VALUE_CAMERA_APPS
    };

    /**
     * Records which layer last wrote the map; loadPolicies advances it for each layer applied, and
     * the Parcel constructor restores it from the written ordinal.
     */
    PolicySource policySource = PolicySource.POLICIES_FROM_CLASS;
    /**
     * Holds every value; getters read it directly and getHashMap hands out this same map, so
     * changes made through that reference affect this object.
     */
    private HashMap<String,String> policies;
    /**
     * Raw text of the last XML given to a constructor; stays null when none was given and is not
     * written to Parcels, so an unparcelled copy returns null from getXML.
     */
    private String xml;
    /**
     * SAX state that is true between the start and end of a Policies element, so only its children
     * become map entries.
     */
    private boolean inPoliciesElement = false;
    /**
     * Text gathered by characters since the last startElement; SAX may deliver one element's text
     * in several chunks, so it is appended to rather than assigned.
     */
    private String currentText = "";
    /**
     * Name of the element whose text is being gathered; parse error logs also print it to show the
     * last policy reached.
     */
    private String currentElementName = "";

    /**
     * The map holds only class defaults; no XML is read, so getXML returns null and policySource
     * stays POLICIES_FROM_CLASS.
     */
    public PolicyParser() {
        policies = new HashMap<String, String>();
        // Create default
        for (int i = 0; i < defaultPolicies.length; i+=2) {
            policies.put(defaultPolicies[i], defaultPolicies[i+1]);
        }
    }

    /**
     * Parses the string as store XML over the class defaults, but policySource is not changed, so
     * it still reports POLICIES_FROM_CLASS after a successful parse.
     */
    public PolicyParser(String policies) {
        this.xml = policies;

        this.policies = new HashMap<String, String>();
        // Create default
        for (int i = 0; i < defaultPolicies.length; i+=2) {
            this.policies.put(defaultPolicies[i], defaultPolicies[i+1]);
        }

        // TextUtils.isEmpty covers both null and the empty string, so either keeps only the
        // defaults.
        if (!TextUtils.isEmpty(policies)) {
            // getBytes uses the platform default charset. A parse failure is only logged, and
            // entries read before the error stay in the map.
            if (!parseXml("Store", policies.getBytes()))
                Log.e("MDX-Policies", "Error parsing policies XML = " + policies);
        }
    }

    public PolicyParser(byte[] policies) {
        this.policies = new HashMap<String, String>();
        // Create default
        for (int i = 0; i < defaultPolicies.length; i+=2) {
            this.policies.put(defaultPolicies[i], defaultPolicies[i+1]);
        }

        // Null or zero-length input skips parsing, and xml is assigned only inside this branch, so
        // it stays null otherwise.
        if (policies != null && policies.length > 0) {
            // The decoded string serves only getXML and the log line; the parser reads the
            // original bytes.
            this.xml = new String (policies);

            if (!parseXml("Store", policies)) {
                Log.e("MDX-Policies", "Error parsing policies = " + "'" + xml + "'");
            }
        }
    }

    /**
     * Builds the map from up to five layers, each of which may be null or empty; see loadPolicies
     * for their order of precedence.
     */
    public PolicyParser(SharedPreferences stored, byte[] store, Bundle defaults, byte[] premium) {
        loadPolicies(stored, store, defaults, premium);
    }

    private void loadPolicies(SharedPreferences stored, byte[] store, Bundle defaults, byte[] premium) {

        // A fresh map, so a call discards any values from before and every layer starts from the
        // class defaults.
        policies = new HashMap<String, String>();

        // Store XML counts only when non-empty; it takes top precedence and also triggers the
        // write-back to the cache below.
        boolean bStore = false;
        if (store != null && store.length > 0)
            bStore = true;

        // Cached prefs count only when they hold at least one entry, so an empty SharedPreferences
        // behaves like no cache and lets premium XML apply.
        boolean bStored = false;
        Map<String, ?> map = null;
        if (stored != null) {
            map = stored.getAll();
            if (map != null && map.size() > 0) {
                bStored = true;
            }
        }

        // Create default
        for (int i = 0; i < defaultPolicies.length; i+=2) {
            policies.put(defaultPolicies[i], defaultPolicies[i+1]);
        }

        policySource = PolicySource.POLICIES_FROM_CLASS;

        // Bundle values overwrite class defaults key by key. Bundle.getString yields null for a
        // non-String entry, so such a key ends up mapped to null.
        if (defaults != null) {
            for (String key : defaults.keySet()) {
                String value = defaults.getString(key);
                policies.put(key, value);
            }
            // Without store XML, the log target is forced to console after the Bundle, overriding
            // any DefaultLoggerOutput it set; premium XML or cached prefs applied later can still
            // change it.
            if (!bStore) policies.put(POLICY_DEFAULT_LOG_TARGET, "console");
            policySource = PolicySource.POLICIES_FROM_DEFAULT_XML;
        } else {
            Log.e("MDX-Policies", "Default policies XML file not found in Assets!");
        }

        // Premium XML applies only when there is neither store XML nor a cached entry. Example:
        // empty store and empty prefs with premium present gives source POLICIES_FROM_PREMIUM_XML;
        // a single cached entry skips premium entirely.
        if (premium != null && premium.length > 0) {
            if (!bStore && !bStored) {
                xml = new String (premium);
                if (!parseXml("Premium", premium)) {
                    Log.e("MDX-Policies", "Error parsing premium policies XML = " + "'" + xml + "'");
                }
                // Set even when parsing fails, since the failure is only logged and partial
                // entries remain.
                policySource = PolicySource.POLICIES_FROM_PREMIUM_XML;
            }
        }
        // Cached values overwrite Bundle and premium values; entries that are not Strings are
        // skipped, since the map holds only strings.
        if (bStored) {
            policySource = PolicySource.POLICIES_FROM_CACHE;
            Set<String> keys = map.keySet();
            for (String key : keys) {
                Object object = map.get(key);
                if (object != null && object instanceof String) {
                    String value = (String) object;
                    policies.put(key, value);
                }
            }
        }

        // Parsed last so that store values win over every other layer.
        if (bStore) {
            xml = new String(store);

            if (!parseXml("Store", store)) {
                Log.e("MDX-Policies", "Error parsing store policies XML = " + "'" + xml + "'");
            }

            // Writes the whole merged map, defaults included, back to prefs, so a later load
            // without store XML finds it as cache and skips premium. apply() commits
            // asynchronously.
            if (stored != null) {
                SharedPreferences.Editor edit = stored.edit();
                Set<String> keySet = policies.keySet();
                for (String key : keySet) {
                    edit.putString(key, policies.get(key));
                }
                edit.apply();
            }
            // Example: with store XML and cached prefs both present the result is
            // POLICIES_FROM_STORE, because this branch runs last.
            policySource = PolicySource.POLICIES_FROM_STORE;
        }

    }

    /**
     * Reads in writeToParcel's order: source ordinal, entry count, then that many key and value
     * string pairs. Class defaults are not loaded here, so only parcelled entries exist; a count
     * of zero gives an empty map.
     */
    public PolicyParser(Parcel in) {
        policySource = PolicySource.fromInt(in.readInt());
        policies = new HashMap<String, String>();
        int size = in.readInt();
        while(size-- > 0) {
            setPolicyValue(in.readString(), in.readString());
        }
    }


    /**
     * Inverse of getMvpnNetworkAccessModeValueFromPolicy: each constant gives the exact string
     * that method matches. The default branch is reached only by a constant without a case, and
     * its "unknown" reads back as use-previous-settings.
     */
    public static String getStringValueFromMvpnNetworkAccessType(MvpnNetworkAccessType value){
        String mvpnNetworkAccessType;

        switch (value) {
            case MVPN_ACCESS_BLOCKED:// Block device network access
                mvpnNetworkAccessType = "MvpnNetworkAccessBlocked";
                break;
            case MVPN_ACCESS_UNRESTRICTED:// Unrestricted device network access
                mvpnNetworkAccessType = "MvpnNetworkAccessUnrestricted";
                break;
            case MVPN_TUNNELED_FULLVPN:// Tunnel traffic via full VPN
                mvpnNetworkAccessType = "MvpnNetworkAccessTunneledFullVPN";
                break;
            case MVPN_TUNNELED_WEBSSO:// Redirect web traffic via web SSO
                mvpnNetworkAccessType = "MvpnNetworkAccessTunneledWebSSO";
                break;
            case MVPN_TUNNELED_FULLVPN_AND_WEBSSO:// Full VPN and web SSO
                mvpnNetworkAccessType = "MvpnNetworkAccessTunneledFullVPNWebSSO";
                break;
            case MPVN_ACCESS_USE_PREVIOUS_SETTINGS:
                mvpnNetworkAccessType = "MvpnNetworkAccessUsePreviousSettings";
                break;
            default:
                mvpnNetworkAccessType = "unknown";

        }

        return mvpnNetworkAccessType;
    }

    /**
     * Produces the capitalised True or False that getMvpnSessionRequiredValueFromPolicy matches
     * exactly; "unknown" likewise reads back as use-previous-settings.
     */
    public static String getStringValueFromMvpnSessionRequiredType(MvpnSessionRequired value) {
        String mvpnSessionRequired;
        switch (value) {
            case MVPN_SESSION_REQUIRED_NO: // VPN session is not required
                mvpnSessionRequired = "False";
                break;
            case MVPN_SESSION_REQUIRED_YES:// VPN session is required
                mvpnSessionRequired = "True";
                break;
            case MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS:
                mvpnSessionRequired = "MvpnSessionRequiredUsePreviousSettings";
                break;
            default:
                mvpnSessionRequired = "unknown";
        }
        return mvpnSessionRequired;
    }

    /**
     * SAX callback that appends each chunk to currentText; because startElement clears it, text
     * standing before a child element does not carry into that child's value.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentText += new String(ch, start, length);
    }
    /**
     * SAX callback for every closing tag. The Policies check runs first so the closing Policies
     * tag clears the flag and is not itself stored.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase("Policies")) {
            inPoliciesElement = false;
        }
        if (inPoliciesElement) {
            // Stores the text under the name of the last element started. For
            // <Policies><CutAndCopy>Block</CutAndCopy></Policies> this puts CutAndCopy=Block over
            // the earlier value. An empty element stores the empty string, not null.
            policies.put(currentElementName, currentText);
        }
    }
    /**
     * Prefers MvpnGatewayAddress; its class default is empty, so without an override the result
     * comes from StepupAuthAddress, which may be null.
     */
    public String getAuthenticationAGFQDN()
    {
        String address = getString(POLICY_MVPN_GATEWAY_ADDRESS);
        if ( TextUtils.isEmpty(address) )
            address= getString(POLICY_AUTH_AGFQDN);

        return address;
    }

    /**
     * Anything other than a case-insensitive false is true, including a missing key or an empty
     * string: null gives true, "No" gives true, "FALSE" gives false. Use the two-argument overload
     * when missing should mean false.
     */
    public boolean getBoolean(String key)
    {
        return !VALUE_FALSE.equalsIgnoreCase(policies.get(key));
    }

    /**
     * Returns the live map, not a copy; writeToParcel reads it through this method as well.
     */
    public Map<String, String> getHashMap() {
        return policies;
    }

    /**
     * Missing or empty values give 0; non-numeric ones also give 0 and are logged. E.g. "168"
     * gives 168 and "12h" gives 0. A value beyond int range throws NumberFormatException and takes
     * the same path.
     */
    public int getInt(String key)
    {
        int value = 0;

        String policyValue = policies.get(key);
        if (!TextUtils.isEmpty(policyValue))
        {
            try
            {
                value = Integer.valueOf(policyValue);
            }
            catch (NumberFormatException e)
            {
                value = 0;
                Log.e("MDX-Policies", "Trying to read " + key + " as an integer, value = " + policyValue, e);
            }
        }
        return value;
    }

    /**
     * delim is a regular expression as String.split reads it, so "." or "|" need escaping. Returns
     * null, not an empty array, for a missing or empty value; trailing empty pieces are dropped,
     * so "a;b;" split on ";" gives [a, b].
     */
    public String [] getList(String key, String delim)
    {
        String value = policies.get(key);
        if ((value != null) && (value.length() > 0))
        {
            return value.split(delim);
        }
        return null;
    }

    /*
     * Returns the management mode for this policy set.
     */
    public ManagementMode getManagementModeValueFromPolicy()
    {
        // SDKModeControl defaults to the empty string, which the two-argument getBoolean treats as
        // its default false, so legacy wrapping results unless some source sets a non-empty value
        // other than false.
        ManagementMode managementMode = ManagementMode.LEGACY_WRAPPING;
        if (getBoolean(PolicyParser.POLICY_SDK_MODE_CONTROL, false))
        {
            managementMode = ManagementMode.SDK_APP;
        }
        return managementMode;
    }

    /*
     * Check the  MVPN_NETWORK_ACCESS POLICY and provide the correct value.
     */
    public MvpnNetworkAccessType getMvpnNetworkAccessModeValueFromPolicy()
    {
        // Exact, case-sensitive match on the stored string; any other value, including the empty
        // string, leaves the use-previous-settings result.
        MvpnNetworkAccessType networkAccessType = MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS;
        switch (getString(POLICY_MVPN_NETWORK_ACCESS)) {
            case "MvpnNetworkAccessTunneledWebSSO":
                networkAccessType = MvpnNetworkAccessType.MVPN_TUNNELED_WEBSSO;
                break;
            case "MvpnNetworkAccessBlocked":
                networkAccessType = MvpnNetworkAccessType.MVPN_ACCESS_BLOCKED;
                break;
            case "MvpnNetworkAccessTunneledFullVPN":
                networkAccessType = MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN;
                break;
            case "MvpnNetworkAccessTunneledFullVPNWebSSO":
                networkAccessType = MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO;
                break;
            case "MvpnNetworkAccessUsePreviousSettings":
                networkAccessType = MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS;
                break;
            case "MvpnNetworkAccessUnrestricted":
                networkAccessType = MvpnNetworkAccessType.MVPN_ACCESS_UNRESTRICTED;
                break;
        }
        return networkAccessType;
    }

    /*
     * Check the MVPN Session Required value and provide the correct value
     */
    public MvpnSessionRequired getMvpnSessionRequiredValueFromPolicy()
    {
        // Only True, False and the use-previous-settings string match. With class defaults this
        // key holds lowercase "false", which matches none, so the result is
        // MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS.
        MvpnSessionRequired sessionRequired = MvpnSessionRequired.MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS;
        switch (getString(POLICY_MVPN_SESSION_REQUIRED)) {
            case "True":
                sessionRequired = MvpnSessionRequired.MVPN_SESSION_REQUIRED_YES;
                break;
            case "False":
                sessionRequired =  MvpnSessionRequired.MVPN_SESSION_REQUIRED_NO;
                break;
            case "MvpnSessionRequiredUsePreviousSettings":
                sessionRequired = MvpnSessionRequired.MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS;
                break;
        }
        return sessionRequired;
    }

    /**
     * Keys come from defaultPolicies in array order, not from the live map, so keys added only by
     * XML, the Bundle or prefs are not listed.
     */
    public List<String> getPolicyNames()
    {
        ArrayList<String> set = new ArrayList<>();

        for (int i = 0; i < defaultPolicies.length; i+=2) {
            set.add(defaultPolicies[i]);
        }

        return set;
    }

    public PolicySource getPolicySource() {
        return policySource;
    }

    /**
     * Returns null for a key no layer set; an explicitly empty value stays empty.
     */
    public String getString(String key)
    {
        return policies.get(key);
    }

    /**
     * Missing or empty values give defaultValue; otherwise only a case-insensitive false yields
     * false. E.g. EnableVPNModeSwitch with default false gives false when absent and true when set
     * to "yes".
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        boolean value = defaultValue;

        String policyValue = policies.get(key);
        if (policyValue != null && policyValue.length() > 0)
        {
            value = !VALUE_FALSE.equalsIgnoreCase(policyValue);
        }

        return value;
    }


    public String getXML() {
        return xml;
    }

    /**
     * True when either tunnel check passes; each check resolves the MVPN network access mode on
     * its own.
     */
    public boolean isAtLeastOneMvpnPolicyEnabled(){
        return isTunnelWebSsoPolicyEnabled() || isTunnelFullVpnPolicyEnabled();
    }

    /**
     * Looks up "Disable" + featureName, e.g. "Camera" becomes DisableCamera. It is disabled only
     * when that value is "true" or "Disabled", ignoring case; the class defaults "false" do not count.
     */
    public boolean isFeatureDisabled(String featureName) {
        // A null map reports every feature disabled; every constructor creates the map, so this
        // branch applies only if that changes.
        if ( policies != null ) {
            String value = policies.get("Disable" + featureName);
            return VALUE_TRUE.equalsIgnoreCase(value) || VALUE_DISABLED.equalsIgnoreCase(value);
        }

        return true;
    }

    /**
     * With use-previous-settings, falls back to NetworkAccess, which must equal
     * NetworkAccessTunneled ignoring case; the class default Unrestricted gives false. Any other
     * MVPN mode counts as tunneled unless it is Blocked or Unrestricted, so FullVPN, WebSSO and
     * both give true.
     */
    public boolean isNetworkTunneled() {
        MvpnNetworkAccessType networkAccessType = getMvpnNetworkAccessModeValueFromPolicy();
        boolean result = false;

        if(MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS == networkAccessType){
            result = VALUE_NETWORK_ACCESS_TUNNELED.equalsIgnoreCase(getString(POLICY_NETWORK_ACCESS));
        }
        else if((MvpnNetworkAccessType.MVPN_ACCESS_BLOCKED != networkAccessType) && (MvpnNetworkAccessType.MVPN_ACCESS_UNRESTRICTED != networkAccessType)){
            result = true;
        }

        return result;
    }

    /**
     * A non-empty BackgroundServices value means this is configured; isVpnEnabled then reports
     * false even in full VPN modes.
     */
    public boolean isSTAConfigured(){
        return !TextUtils.isEmpty(getString(POLICY_WORKMAIL_BACKGROUND_SERVICES));
    }

    //Method to check if FullTunnel policy is specifically set
    public boolean isTunnelFullVpnPolicyEnabled(){
        // With use-previous-settings, full VPN needs tunneled network access plus either a true
        // EnableVPNModeSwitch or PreferredVpnMode exactly FullTunnel; otherwise only the FullVPN
        // and FullVPN-and-WebSSO modes give true.
        MvpnNetworkAccessType networkAccessType = getMvpnNetworkAccessModeValueFromPolicy();
        boolean result = false;
        if(MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS == networkAccessType){
            if(isNetworkTunneled()){
                String preferredVpnMode = getString(POLICY_NETWORKACCESSMODE);
                result = (getBoolean(PolicyParser.POLICY_AUTHSUPPORT, false) || PolicyParser.VALUE_VPN.equals(preferredVpnMode)) ? true : false;
            }
        }
        else if(MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN == networkAccessType || MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO == networkAccessType){
            result = true;
        }
        return result;
    }

    //Method to check if WebSSO policy is specifically set
    public boolean isTunnelWebSsoPolicyEnabled()
    {
        // Same shape as isTunnelFullVpnPolicyEnabled with SecureBrowse in place of FullTunnel, so
        // a true EnableVPNModeSwitch makes both checks pass at once under use-previous-settings;
        // otherwise only WebSSO and FullVPN-and-WebSSO give true.
        MvpnNetworkAccessType networkAccessType=this.getMvpnNetworkAccessModeValueFromPolicy();
        boolean isWebSsoPolicyEnabled = false;

        if(MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS == networkAccessType)
        {
            if(this.isNetworkTunneled()){
                String preferredVpnMode=getString(POLICY_NETWORKACCESSMODE);
                isWebSsoPolicyEnabled = (
                        getBoolean(PolicyParser.POLICY_AUTHSUPPORT, false) ||
                                PolicyParser.VALUE_SECUREBROWSE.equals(preferredVpnMode)
                ) ? true : false;
            }
        }
        else if(MvpnNetworkAccessType.MVPN_TUNNELED_WEBSSO == networkAccessType || MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO == networkAccessType)
        {
            isWebSsoPolicyEnabled = true;
        }

        return isWebSsoPolicyEnabled;
    }

    public boolean isVpnEnabled()
    {
        // SDK mode overrides every network policy: VPN is reported off before any MVPN value is
        // read.
        ManagementMode managementMode = getManagementModeValueFromPolicy();
        if (ManagementMode.SDK_APP == managementMode)
        {
            return false; //We are in SDK mode
        }

        MvpnNetworkAccessType networkAccessType = this.getMvpnNetworkAccessModeValueFromPolicy();
        boolean vpnEnabled = false;

        // In use-previous-settings mode, full VPN is chosen by one of two rules below, then still
        // needs tunneled network access and no background services.
        if(MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS == networkAccessType){
            boolean isFullVPN = false; //Flag to determine if full VPN mode selected

            // When the redirect policies are at their defaults and a tunnel check passes, the full
            // VPN check decides; otherwise full VPN means MvpnDisableTcpRedirect is false. Class
            // defaults: NetworkAccess Unrestricted passes no tunnel check, so isFullVPN =
            // !getBoolean(true) = false and the result is false.
            if(this.mvpnPoliciesSetToDefault() && this.isAtLeastOneMvpnPolicyEnabled())
                isFullVPN = this.isTunnelFullVpnPolicyEnabled();
            else
                isFullVPN = !getBoolean(PolicyParser.POLICY_MVPN_DISABLE_TCP_REDIRECT, true);

            if(this.isNetworkTunneled() && isFullVPN)
            {
                if( !this.isSTAConfigured() )
                    vpnEnabled = true;
            }
        }
        else if(MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN == networkAccessType || MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO == networkAccessType){
            // Explicit full VPN modes enable VPN unless background services are configured;
            // WebSSO, Blocked and Unrestricted stay false.
            if( !this.isSTAConfigured() )
                vpnEnabled = true;
        }

        return vpnEnabled;
    }

    //Method to check if the MVPN network access policy is specifically set, or the MVPN redirect policies keep their default values
    public boolean mvpnPoliciesSetToDefault(){
        // True when an explicit MVPN mode is set, or when MvpnRedirectWebTrafficWithSSO and
        // MvpnDisableTcpRedirect are both missing, empty or not false. Both class defaults are
        // "true", so this starts true; setting either to false under use-previous-settings makes
        // it false.
        return (this.getMvpnNetworkAccessModeValueFromPolicy() != MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS) || (getBoolean(PolicyParser.POLICY_MVPN_REDIRECT_WEB_TRAFFIC_WITH_SSO, true) && getBoolean(PolicyParser.POLICY_MVPN_DISABLE_TCP_REDIRECT, true));
    }

    public void printPolicies() {
        Log.i("MDX-Policies", getPolicySource() + " = " + policies.size());
        // TreeSet sorts the keys so the log lists them alphabetically rather than in hash order.
        Set<String> orderedSet = new TreeSet<String>(policies.keySet());
        for (String key : orderedSet) {
            Log.i("MDX-Policies", key + " = " + policies.get(key));
        }
    }

    /**
     * Creates a new SAX parser per call with this object as handler, so values merge into the
     * current map: keys found overwrite, others keep earlier values. Returns true only when
     * parsing ends without an exception; on failure, entries read before the error remain. type
     * only labels log lines.
     */
    private boolean parseXml(String type, byte[] policies) {
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SAXParser parser;
        try {
            parser = saxParserFactory.newSAXParser();

            ByteArrayInputStream baos = new ByteArrayInputStream(policies);

            parser.parse(baos, this);

            return true;
        }
        catch(SAXException se) {
            // currentElementName is not reset between parses, so it may name an element from an
            // earlier document when this one fails before reaching any child of Policies.
            Log.e("MDX-Policies", type + " Policies XML corruption detected = " + se.getMessage() + ", Last policy parsed = " + currentElementName);
        }
        catch (ParserConfigurationException e) {
            Log.e("MDX-Policies", type + " Policies XML corruption detected = " + e.getMessage() + ", Last policy parsed = " + currentElementName);
        }
        catch (IOException e) {
            Log.e("MDX-Policies", "IOException parsing " + type + " XML policies = " + e.getMessage() + ", Last policy parsed = " + currentElementName);
        }
        return false;
    }

    /**
     * Adds or overwrites one entry; HashMap accepts null values, which getInt, getList and the
     * two-argument getBoolean then treat as missing.
     */
    public void setPolicyValue(String key, String value) {
        policies.put(key, value);
    }

    /**
     * Clears gathered text at every opening tag so whitespace or text before a child does not
     * prefix its value. The name is recorded only when already inside Policies, and the flag is
     * set after that check, so the Policies tag itself never becomes an entry name.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        currentText = "";
        if (inPoliciesElement) {
            currentElementName = qName;
            currentText = "";
        }
        if (qName.equalsIgnoreCase("Policies")) {
            inPoliciesElement = true;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the source ordinal, then the size, then each key and value; the Parcel
        // constructor reads in exactly this order, so both must change together. xml is not
        // written.
        Map<String, String> policiesMap = getHashMap();
        dest.writeInt(policySource.ordinal());
        dest.writeInt(policiesMap.size());
        // The count is written before the loop, so the map must not change while writing or the
        // reader would expect a different number of pairs.
        for (String key: policiesMap.keySet()) {
            dest.writeString(key);
            dest.writeString(policiesMap.get(key));
        }
    }

}
