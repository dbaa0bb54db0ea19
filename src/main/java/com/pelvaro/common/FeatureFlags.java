/*
 * Answers feature-flag questions as booleans. Most accessors go through readFeatureFlag, which
 * takes a fixed per-feature value when EmailPolicyManager.isUsGovtCustomer() is true and the
 * LaunchDarklyService value otherwise, and falls back to a default the caller supplies. Only the
 * battery-performance flag is cached, in two volatile statics. Its first uncached call registers
 * featureChangeListener and starts LaunchDarklyService.init if no Boolean is available yet. It
 * then waits on a shared lock for up to 30 seconds, until the listener stores a value and calls
 * notifyAll.
 */
package com.pelvaro.common;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.feature.LaunchDarklyFeatures;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.launchdarkly.LaunchDarklyClient;

/**
 * Container class for application feature flags.
 */
public class FeatureFlags {
    /**
     * Returned whenever no better value is known. It starts as true, so a wait that times out, or
     * a refresh with no defined flag, leaves the battery-performance feature on.
     */
    private static volatile boolean batteryPerformanceEnabled = true;
    /**
     * Set once a value has been stored or the refresh fallback has run. Nothing in this class sets
     * it back to false, so after that every isBatteryPerformanceEnabled call returns straight from
     * the cached field. It is volatile so that a write on the listener's thread is seen without
     * taking the lock.
     */
    private static volatile boolean batteryPerformanceKnown;
    /**
     * Monitor shared by the waiting caller in isBatteryPerformanceEnabled and the notifyAll calls
     * in featureChangeListener.
     */
    private static final Object lock = new Object();

    /**
     * While the value is unknown, this can block the calling thread for up to 30 seconds.
     */
    public static boolean isBatteryPerformanceEnabled() {
        if(batteryPerformanceKnown) {
            return batteryPerformanceEnabled;
        }

        Context context = Email.getAppContext();
        // The listener is registered before the value is read, so a change delivered while init
        // runs still reaches it. This registration happens on every call made while the value is
        // unknown.
        LaunchDarklyService.addFeatureChangeCallback(LaunchDarklyFeatures.Features.BATTERY_PERFORMANCE.getKey(), featureChangeListener);

        Object value = LaunchDarklyService.getFeatureValue(LaunchDarklyFeatures.Features.BATTERY_PERFORMANCE.getKey());
        // instanceof is false for null, so a missing value and a non-Boolean value both take the
        // else branch and start initialisation.
        if(value != null && value instanceof Boolean) {
            boolean enabled = (Boolean)value;
            LogHelper.debug("FeatureFlags", "LaunchDarkly status for BatterPerformance enabled : " + enabled);
            batteryPerformanceEnabled = enabled;
            batteryPerformanceKnown = true;
        } else {
            LogHelper.debug("FeatureFlags", "LaunchDarkly status for BatterPerformance is not defined");

            LaunchDarklyService.init(context, true);

            try {
                synchronized (lock) {
                    // The flag is rechecked under the lock. The listener stores it before locking
                    // to notify, so a value stored after the first check is either seen here or
                    // its notifyAll comes after wait has released the lock; no wake-up is lost.
                    if(!batteryPerformanceKnown) {
                        // Waits at most 30000 ms and wakes on any notifyAll from the listener,
                        // including onChange with a non-Boolean value. The method can therefore
                        // return with the flag still unknown and the default true, and a later
                        // call then registers and initialises again.
                        lock.wait(30000);
                    }
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt status that the exception cleared, then falls through to
                // return whatever value is stored, which is the default true if nothing has
                // arrived.
                Thread.currentThread().interrupt();
            }

        }

        return batteryPerformanceEnabled;
    }

    /**
     * onChange ignores its key. This class registers the listener only under the
     * battery-performance key, so each call is treated as that flag's update.
     */
    private static LaunchDarklyService.LaunchDarklyFeatureChangeListener featureChangeListener =
            new LaunchDarklyService.LaunchDarklyFeatureChangeListener() {
                @Override
                public void onChange(Object value, String key) {
                    if(value != null && value instanceof Boolean) {
                        boolean enabled = (Boolean)value;
                        LogHelper.debug("FeatureFlags", "Got update value for battery performance feature from LD: " + enabled);
                        batteryPerformanceEnabled = enabled;
                        batteryPerformanceKnown = true;
                    } else {
                        LogHelper.debug("FeatureFlags", "Got update value for battery performance feature still not defined");
                    }

                    // Waiters are woken even when the value was not a Boolean, which ends their
                    // wait early with the flag still unknown.
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onLaunchDarklyServiceInitialised(String sdkKey) {}

                // Fallback for a refresh that brought no Boolean through onChange. It runs only
                // while the flag is unknown and marks the flag known either way.
                @Override
                public void onLaunchDarklyRefreshComplete(String sdkKey, LaunchDarklyClient.UpdateResult refreshStatus) {
                    //if no update was received, get the value from LD and store it
                    if(!batteryPerformanceKnown) {
                        Object value = LaunchDarklyService.getFeatureValue(LaunchDarklyFeatures.Features.BATTERY_PERFORMANCE.getKey());
                        if(value != null && value instanceof Boolean) {
                            boolean enabled = (Boolean)value;
                            LogHelper.debug("FeatureFlags","onLaunchDarklyRefreshComplete(), LaunchDarkly status for BatterPerformance enabled : " + enabled);
                            batteryPerformanceEnabled = enabled;
                        } else {
                            LogHelper.debug("FeatureFlags","onLaunchDarklyRefreshComplete(), LaunchDarkly status for BatterPerformance is not defined " +
                                    ", Proceeding with the default value");
                        }
                        // Marking the flag known even when no Boolean was found keeps the default
                        // true and stops later calls from registering, initialising and waiting
                        // again.
                        batteryPerformanceKnown = true;
                    }

                    // Waiters are woken after the fallback read above, so a waiter sees the
                    // stored value.
                    synchronized(lock){
                        lock.notifyAll();
                    }
                }
            };

    /**
     * Each accessor from here on passes one Features constant and a default to readFeatureFlag,
     * and none of them is cached. The default is what the caller gets when the flag has no Boolean
     * value, so a true default means the feature is on unless the flag explicitly holds false.
     */
    public static boolean isImprovingRevokeAgCertificateFlow(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.IMPROVING_REVOKE_AG_CERTIFICATE_FLOW, true);
    }

    public static boolean isGoogleAnalyticsTopEvents() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_TOP_EVENTS, true);
    }

    public static boolean isGoogleAnalyticsVerboseEvents() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_VERBOSE_EVENTS, false);
    }

    public static boolean isSfbJoinMeeting(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.SFB_JOIN_MEETING, false);
    }

    public static boolean isCalendarEventWrongDate(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_EVENT_WRONG_DATE, true);
    }

    public static boolean isCalendarExport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_EXPORT, false);
    }

    public static boolean isResponsiveMail(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.RESPONSIVE_MAIL, true);
    }

    public static boolean isQuickEditFileRendering(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.QUICK_EDIT_FILE_RENDERING, true);
    }

    public static boolean isUsaaabacusAuthErrorAka401(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.USAAABACUS_AUTHERROR_AKA401, true);
    }
    public static boolean isClientCertificateAndEws(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.CLIENTCERTIFICATEANDEWS, true);
    }

    public static boolean isOauthPhase1(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.OAUTH_PHASE1, true);
    }

    public static boolean isHtmlSignature(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.HTML_SIGNATURE, false);
    }

    public static boolean isGaSyncEvents(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.GA_SYNC_EVENTS, false);
    }

    public static boolean isGaDraftSyncEvents(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.GA_DRAFT_SYNC_EVENTS, false);
    }

    public static boolean isOptimizeStaRefresh(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.OPTIMIZE_STA_REFRESH, false);
    }

    public static boolean isPdlSyncChange(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.PDL_SYNC_CHANGE, false);
    }

    public static boolean isSlackIntegration(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.SLACK_INTEGRATION, false);
    }

    public static boolean isPingWithFcm(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.PING_WITH_FCM, false);
    }

    public static boolean isEnableNtlmFlags(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.ENABLE_NTLM_FLAGS, false);
    }

    public static boolean isThreadSafeSecuritySyncKey(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.THREAD_SAFE_SECURITY_SYNC_KEY, false);
    }

    public static boolean isSubfolderNotifications(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.SUBFOLDER_NOTIFICATIONS, false);
    }

    public static boolean isContactSubfolders(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.CONTACT_SUBFOLDERS, false);
    }

    public static boolean isRemoveEmptyService(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.REMOVE_EMPTY_SERVICE, true);
    }

    public static boolean isEnableStaticNtlmWorkstationName(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.ENABLE_STATIC_NTLM_WORKSTATION_NAME, false);
    }

    public static boolean isExportContact2WaySyncFeature(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.EXPORT_CONTACT_2WAY_SYNC_FEATURE, false);
    }

    /**
     * The source is chosen on every call, so a change in the customer check takes effect on the
     * next read.
     */
    private static boolean readFeatureFlag(LaunchDarklyFeatures.Features feature, boolean defaultValue){
        Object value;
        // When isUsGovtCustomer() returns true, LaunchDarklyService is not consulted at all; the
        // value comes from the constant's own getFedRampFeatureValue().
        if(EmailPolicyManager.isUsGovtCustomer()) {
            value = feature.getFedRampFeatureValue();
        }
        else{
            value = LaunchDarklyService.getFeatureValue(feature.getKey());
        }
        // null and non-Boolean objects fail instanceof. For example, a String "true" returns
        // defaultValue rather than being parsed.
        if(value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }

	/**
     * Check if the PeriodicSync service feature is enabled.
     *
     * @return true if the PeriodicSync service feature is enabled.
     */
    public static boolean isPeriodicSyncService() {
        // Logs the result at info level on every call, so each check by a frequent caller adds one
        // log line.
        boolean isPeriodicSyncServiceEnabled = readFeatureFlag(LaunchDarklyFeatures.Features.PERIODIC_SYNC_SERVICE, false);
        LogHelper.info("FeatureFlags", "!@ isPeriodicSyncServiceEnabled " + isPeriodicSyncServiceEnabled);
        return isPeriodicSyncServiceEnabled;
    }

    public static boolean isDnsjavaAndroidO() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.DNSJAVA_ANDROID_O, false);
    }

    public static boolean isBugfixMeetingInviteResponseTime() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.BUGFIX_MEETING_INVITE_RESPONSE_TIME, false);
    }

    public static boolean isHtmlSanitizerEnabled(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.HTML_SANITIZER_ENABLED, true);
    }

    public static boolean isDetectNetworkConnUsingInfoApi(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.DETECT_NETWORK_CONN_USING_INFO_API, false);
    }

    public static boolean isAuthCredentialUtf8Encoding(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.AUTH_CREDENTIAL_UTF8_ENCODING, false);
    }

    public static boolean isErgonomicsChanges(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.ERGONOMICS_CHANGES, false);
    }

    public static boolean isOrganizationTabContacts(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.ORGANIZATION_TAB_CONTACTS, false);
    }

    public static boolean isUndoSendMails() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.UNDO_SEND_MAILS, false);
    }

    /** Whether message bodies are always fetched whole, never in the reduced form. */
    public static boolean isReducedBodyDisabled() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.REDUCED_BODY_DISABLED, false);
    }

    /** Whether message bodies may load content (pictures, styles) from outside the message. */
    public static boolean isExternalContentAllowed() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.EXTERNAL_CONTENT_ALLOWED, false);
    }

    /** Whether confirmation toasts (e.g. a refetched protected message) are left out. */
    public static boolean isQuietMode() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.QUIET_MODE, false);
    }

    public static boolean isJobSchedulerFabricLog() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.JOB_SCHEDULER_FABRIC_LOG, false);
    }

    public static boolean isCalendarDragAndDrop() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_DRAG_AND_DROP, false);
    }

    public static boolean isCalendarAlertDelay() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_ALERT_DELAY, false);
    }

    public static boolean isVipNotificationSound() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.VIP_NOTIFICATION_SOUND, false);
    }

    public static boolean isFeedsPhase2() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.FEEDS_PHASE2, false);
    }

    public static boolean isDraftSyncSupport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.DRAFT_SYNC_SUPPORT, false);
    }

    public static boolean isGaIndividualContactExport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.GA_INDIVIDUAL_CONTACT_EXPORT, false);
    }

    public static boolean isDisplayContactPhotos(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.DISPLAY_CONTACT_PHOTOS, false);
    }

    public static boolean isResponsiveMailFitToScreenPhase2(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.RESPONSIVE_MAIL_FITTOSCREEN_PHASE2, false);
    }

    public static boolean isCalendarAgendaWidget(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_AGENDA_WIDGET, false);
    }

    public static boolean isEmptyInboxReset(){
        // Defaults to true, as does isPreventEmptyInboxReset below. The two read separate keys, so
        // they can hold different values.
        return readFeatureFlag(LaunchDarklyFeatures.Features.EMPTY_INBOX_RESET, true);
    }

    public static boolean isPreventEmptyInboxReset(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.PREVENT_EMPTY_INBOX_RESET, true);
    }

    public static boolean isSendAnalyticsStartActivityInBackground(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.SEND_ANALYTICS_START_ACTIVITY_IN_BACKGROUND, true);
    }

    public static boolean isPolarisSdkIntegration(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.POLARIS_SDK_INTEGRATION, false);
    }

    public static boolean isGoogleAnalyticsOptOutMasterFlag() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_OPT_OUT_MASTER_FLAG, false);
    }

    public static boolean isLoopbackProxyLargeDataSupport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.LOOPBACKPROXY_LARGE_DATA_SUPPORT, false);
    }

    public static boolean isIcsAttachmentSupport() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.ICS_ATTACHMENT_SUPPORT, false);
    }

    public static boolean isOathPkce(){
        // Defaults to true, so with no Boolean available from either source this reports the
        // feature as on.
        return readFeatureFlag(LaunchDarklyFeatures.Features.OATH_PKCE, true);
    }

    public static boolean isSecureNetworkConnections() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.SECURE_NETWORK_CONNECTIONS, false);
    }

    public static boolean isMsTeamsAddMeetingSupport()
    {
        return readFeatureFlag(LaunchDarklyFeatures.Features.MS_TEAMS_ADD_MEETING_SUPPORT, false);
    }

    public static boolean isO365IdleDeviceNotificationFix()
    {
        return readFeatureFlag(LaunchDarklyFeatures.Features.O365_IDLE_DEVICE_NOTIFICATION_FIX, true);
    }

    public static boolean isCalendarNewEventSyncIssueAs16()
    {
        return readFeatureFlag(LaunchDarklyFeatures.Features.CALENDAR_NEW_EVENT_SYNC_ISSUE_AS16, true);
    }

    public static boolean isAzureGovO365Support()
    {
        return readFeatureFlag(LaunchDarklyFeatures.Features.AZURE_GOV_O365_SUPPORT, true);
    }

    public static boolean isMsTeamsJoinMeeting(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.MS_TEAMS_JOIN_MEETING, false);
    }

    public static boolean isFoldableDeviceCrashFix() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.FOLDABLE_DEVICE_CRASH_FIX, false);
    }

    public static boolean isGaCustomDimensionHits() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.GA_CUSTOM_DIMENSION_HITS, false);
    }

    public static boolean isLargeMailBoxOptimisation() {
        return readFeatureFlag(LaunchDarklyFeatures.Features.LARGE_MAIL_BOX_OPTIMISATION, false);
    }

    public static boolean isHideManageFeeds(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.HIDE_MANAGE_FEEDS, false);
    }

    public static boolean isEmailBasedAutodiscoverSupport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.EMAIL_BASED_AUTODISCOVER_SUPPORT, true);
    }

    /**
     * Defaults to false: only an explicit Boolean true from the selected source turns this on.
     */
    public static boolean isMweCameraAttachmentSupport(){
        return readFeatureFlag(LaunchDarklyFeatures.Features.MWE_CAMERA_ATTACHMENT_SUPPORT, false);
    }
}
