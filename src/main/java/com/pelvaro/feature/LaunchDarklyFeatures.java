/*
 * Maps string feature keys to the constants of a nested enum, each carrying a fixed boolean value.
 * A lazily created single instance fills a HashMap from every enum constant once, in its
 * constructor. Lookups then go through getFeatures, which falls back to the UNKNOWN constant with
 * a logged warning, or through hasFeature, which only checks presence. The map is filled before
 * any lookup can run and is not changed afterwards.
 */
package com.pelvaro.feature;

import com.pelvaro.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class LaunchDarklyFeatures {
    private static final String TAG = "LaunchDarklyFeatures";
    /**
     * Holds every constant, UNKNOWN included, keyed by its string key. Matching is exact and
     * case-sensitive, as HashMap compares with String.equals.
     */
    private final Map<String, Features> mCurrentFeatures = new HashMap<>();

    private static LaunchDarklyFeatures sInstance;

    /**
     * Walks the constants in declaration order; if two constants ever shared a key, the later one
     * would replace the earlier in the map.
     */
    private LaunchDarklyFeatures() {
        for (Features features : Features.values()) {
            mCurrentFeatures.put(features.getKey(), features);
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LaunchDarklyFeatures getInstance() {
        if (sInstance == null) {
            sInstance = new LaunchDarklyFeatures();
        }
        return sInstance;
    }

    /**
     * For example, "quiet-mode" returns QUIET_MODE, but "Quiet-Mode" differs in case, so it logs a
     * warning and returns UNKNOWN. A null key also fails containsKey and lands on UNKNOWN, so
     * callers never get null back.
     */
    public Features getFeatures(String key) {
        if (mCurrentFeatures.containsKey(key)) {
            return mCurrentFeatures.get(key);
        }
        LogHelper.warn(TAG, "The requested feature is not defined : " + key);
        return Features.UNKNOWN;
    }

    /**
     * Same lookup as getFeatures without the fallback or the log line; it returns true for
     * "_unknown_feature" because UNKNOWN is in the map too.
     */
    boolean hasFeature(String key) {
        return mCurrentFeatures.containsKey(key);
    }

    /**
     * Each constant pairs the string key used for lookup with a boolean fixed at declaration. The
     * key also serves as the constant's string form.
     */
    public enum Features {
        BATTERY_PERFORMANCE("battery-performance",true),
        IMPROVING_REVOKE_AG_CERTIFICATE_FLOW("bug-0681881-improving-revoke-ag-certificate-flow", true),
        GOOGLE_ANALYTICS_TOP_EVENTS("cxm-32017-ga-top-events", false),
        GOOGLE_ANALYTICS_VERBOSE_EVENTS("cxm-32017-ga-verbose-events",false),
        SFB_JOIN_MEETING("cxm-38828-sfb-join-support",true),
        CALENDAR_EVENT_WRONG_DATE("xmhelp-1210-calendar-events-show-wrong-date",true),
        RESPONSIVE_MAIL("cxm-36272-responsive-mail",true),
        HTML_SANITIZER_ENABLED("cxm-53556-htmlsanitizer",true),
        AUTH_CREDENTIAL_UTF8_ENCODING("cxm-59654-auth-credential-encoding-utf8",false),
        QUICK_EDIT_FILE_RENDERING("cxm-37747-quick-edit-file-rendering",true),
        USAAABACUS_AUTHERROR_AKA401("cxm-XMHELP-42",false),
        CLIENTCERTIFICATEANDEWS("cxm-42732-clientcertificateandews",true),
        HTML_SIGNATURE("cxm-44364-html-signature-android",true),
        OAUTH_PHASE1("cxm-38958-oauth-phase-1",true),
        GA_SYNC_EVENTS("cxm-49143-ga-sync-events", false),
        CALENDAR_EXPORT("cxm-44602-calendar-export-to-native", true),
        OPTIMIZE_STA_REFRESH("cxm-46110-optimize-sta-refresh", true),
        PDL_SYNC_CHANGE("xmhelp-1226-pdl-sync", true),
        SLACK_INTEGRATION("cxm-58335-slack-integration-production", true),
        BUGFIX_MEETING_INVITE_RESPONSE_TIME("CXM-53572-meeting-invite-response-time", true),
        PING_WITH_FCM("cxm-52303-ping-with-fcm", true),
        ENABLE_NTLM_FLAGS("xmhelp-1318-enable-ntlm-flags", true),
        THREAD_SAFE_SECURITY_SYNC_KEY("cxm-52531-thread-safe-security-sync-key", true),
        ENABLE_STATIC_NTLM_WORKSTATION_NAME("cxm-55177-ntlm-static-workstation-name",true),
        REMOVE_EMPTY_SERVICE("cxm-55409-remove-empty-service", true),
        PERIODIC_SYNC_SERVICE("cxm-55964-periodic-sync-service", true),
        DNSJAVA_ANDROID_O("cxm-57129-android-o-dnsjava", true),
        SUBFOLDER_NOTIFICATIONS("CXM-47221-sub-folder-notifications", true),
        ORGANIZATION_TAB_CONTACTS("cxm-58939-display-organization-info-in-contacts", false),
        JOB_SCHEDULER_FABRIC_LOG("cxm-62398-job-scheduler-fabric-log", false),
        ERGONOMICS_CHANGES("cxm-56169-ergonomics-changes", false),
        CALENDAR_DRAG_AND_DROP("cxm-57276-calendar-drag-and-drop", false),
        CALENDAR_ALERT_DELAY("cxm-68423-calendar-alert-delay", false),
        UNDO_SEND_MAILS("cxm-59387-undo-send-mails", false),
        REDUCED_BODY_DISABLED("reduced-body-disabled", false),
        EXTERNAL_CONTENT_ALLOWED("external-content-allowed", false),
        QUIET_MODE("quiet-mode", false),
        VIP_NOTIFICATION_SOUND("cxm-62670-vip-notification-sound",false),
        DETECT_NETWORK_CONN_USING_INFO_API("xmhelp-1818-connection-check-with-network-info-apis", false),
        FEEDS_PHASE2("cxm-53924-feeds-phase-2", false),
        DRAFT_SYNC_SUPPORT("cxm-61716-draft-sync-support", true),
        DISPLAY_CONTACT_PHOTOS("cxm-56176-display-contact-photos", false),
        RESPONSIVE_MAIL_FITTOSCREEN_PHASE2("cxm-54631-responsive-mail-phase-2", false),
        CALENDAR_AGENDA_WIDGET("cxm-61822-calendar-agenda-widget", false),
        EMPTY_INBOX_RESET("cxm-67159-empty-inbox-sync", true),
        PREVENT_EMPTY_INBOX_RESET("cxm-67159-prevent-empty-inbox", true),
        SEND_ANALYTICS_START_ACTIVITY_IN_BACKGROUND("send-analytics-for-activity-start-in-background", false),
        GOOGLE_ANALYTICS_OPT_OUT_MASTER_FLAG("cxm-70129-ga-master-flag", true),
        LOOPBACKPROXY_LARGE_DATA_SUPPORT("loop-back-proxy-large-data-support", false),
        GA_DRAFT_SYNC_EVENTS("cxm-63740-ga-draft-sync-events", false),
        GA_INDIVIDUAL_CONTACT_EXPORT("cxm-72311-add-ga-for-individual-contacts-exported-to-native", false),
        POLARIS_SDK_INTEGRATION("cxm-53383-polaris-sdk-integration", false),
        EXPORT_CONTACT_2WAY_SYNC_FEATURE("cxm-4136-2-way-contact-sync-ga", false),
        MINIMIZE_DRAFT("cxm-56170-minimize-drafts-enabled", false),
        CONTACT_SUBFOLDERS("cxm-68649-contact-subfolder", false),
        SECURE_NETWORK_CONNECTIONS("cxm-77350-securing-network-connections", false),
        O365_IDLE_DEVICE_NOTIFICATION_FIX("cxm-82647-o-365-idle-device-notfication-fix", false),
        ICS_ATTACHMENT_SUPPORT("cxm-66999-ics-attachment-support", false),
        OATH_PKCE("cxm-81689-oauth-pkce", false),
        CALENDAR_NEW_EVENT_SYNC_ISSUE_AS16("cxm-82606-calendar-entries-sync-issue", false),
        AZURE_GOV_O365_SUPPORT("sma-o-auth-o-365-azure-gov-support",true),
        MS_TEAMS_JOIN_MEETING("cxm-68262-microsoft-teams-join-meeting-support", false),
        FOLDABLE_DEVICE_CRASH_FIX("CXM-88450-crash-fix-for-foldable-device",false),
        MS_TEAMS_ADD_MEETING_SUPPORT("CXM-84348-ms-teams-add-meeting-support-SM",false),
        GA_CUSTOM_DIMENSION_HITS("CXM-92431_ga_custom_dimention_hits", false),
        LARGE_MAIL_BOX_OPTIMISATION("CXM-92415_large_mail_box_optimization",false),
        HIDE_MANAGE_FEEDS("CXM-94742-hiding-manage-feeds", false),
        EMAIL_BASED_AUTODISCOVER_SUPPORT("CXM-88091-email-based-autodiscovery-support", false),
        MWE_CAMERA_ATTACHMENT_SUPPORT("CXM-94741_mwe_camera_attachment_fix", false),

        /**
         * Sentinel that getFeatures returns for any undefined key. Its own key is also registered,
         * so looking up "_unknown_feature" returns it without a warning.
         */
        UNKNOWN("_unknown_feature",false),;

        /**
         * Package-visible; getKey exposes the same value publicly and is what the lookup map is
         * built from.
         */
        String key;
        /**
         * Set once per constant in the enum constructor and read only through
         * getFedRampFeatureValue.
         */
        private boolean fedRampFeatureValue;

        Features(String key, boolean fedRampFeatureValue) {
            this.key = key;
            this.fedRampFeatureValue = fedRampFeatureValue;
        }

        public String getKey() {
            return key;
        }
        public boolean getFedRampFeatureValue(){
            return fedRampFeatureValue;
        }

        /**
         * Returns the key rather than the constant name, so logging or concatenating QUIET_MODE
         * yields "quiet-mode".
         */
        @Override
        public String toString() {
            return key;
        }
    }
}
