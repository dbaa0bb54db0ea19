/*
 * Sends Google Analytics hits for the app: timing and event hits that pass feature flags and two
 * restriction lists, plus custom-dimension reports describing the session, an account and its
 * policy settings. Every send path goes through getTracker, which builds one app tracker on first
 * use, caches it in a shared static map and resets the pending-sync counter when it does.
 * sendEvent thins out frequent events by counting calls per category/action/label key in shared
 * preferences and sending only every Nth one, where N comes from the static sampleRates table.
 * sendAccountReportOnce runs the three private dimension senders in order and stores a per-account
 * flag, so later calls for the same account id skip the report.
 */
package com.pelvaro.analytics2;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.calendar.exportcalendar.ExportCalendar;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.LocalContactSyncUtility;
import com.pelvaro.email.activity.FeedsCardHelper;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static; the mutable state is the tracker cache and the sampling counters kept in
 * shared preferences.
 */
public class AnalyticsReporter {
    /**
     * An event or timing is dropped when its category, or its action or variable, appears here,
     * unless the verbose-events flag is on.
     */
    private static final List<String> restrictedCategories = Arrays.asList("Mail", "AttachmentDownloadPrefetch", "AttachmentDownloadUserRequest");
    /**
     * Package-private, unlike restrictedCategories; sendTiming and sendEvent treat a category and
     * an action found here differently, as explained where they test it.
     */
    static final List<String> restrictedActions = Arrays.asList("Folder", "PullToRefresh");

    /**
     * Maps a category, action or label to N, and sendEvent sends one hit per N calls for a
     * matching key. Keys are matched as exact strings, so text such as "100x" is part of the key
     * and is not parsed; only the stored number sets the rate.
     */
    private static final Map<String, Integer> sampleRates =  new HashMap<String, Integer>();
    static {

        // Failures
        sampleRates.put("RegistrationCompletionStatusSubscriptionExchangeUnknownHostError", 10);
        sampleRates.put("RegistrationCompletionStatusSubscriptionIOError", 10);
        sampleRates.put("RegistrationCompletionStatusRegistrationIOError", 10);
        sampleRates.put("RegistrationCompletionStatusUpdationIOError", 10);
        sampleRates.put("RetrieveTenantIdCompletionStatusFailedNetworkError", 10);
        sampleRates.put("UnsubscribeStatusIOError", 10);

        // Sync
        sampleRates.put("SyncSuccess", 100);
        sampleRates.put("1000x SyncFailed", 1000);

        // Every 10000 times
        sampleRates.put("gaLibraryActiveInputModesGSCollectionEvent", 10000);

        // AttachmentDownloadPrefetch
        sampleRates.put("com.pelvaro.email.service.AttachmentDownloadJobService", 100);

        sampleRates.put("1000x FCM_Subscription_Succeeded", 1000);
        sampleRates.put("100x FCM_Subscription_Failed", 100);
        sampleRates.put("100x Personal Contact Group is synced", 100);

        sampleRates.put("MailRead", 10);
        sampleRates.put("100x MessageSwipeForAction", 100);

        sampleRates.put("com.pelvaro.fcm.RegistrationJobService", 10);

        // Widgets
        sampleRates.put("com.pelvaro.calendar.widget.CalendarWidgetModelBuilderJobService", 10);
        sampleRates.put("100x SearchModeEnteredFromMailBox", 100);
        sampleRates.put("100x SearchModeEnteredFromContacts", 100);
        sampleRates.put("100x SearchModeEnteredFromFolderList", 100);
        sampleRates.put("100x ComposeMessageFromSearch", 100);

        // Calendar
        sampleRates.put("10x CalendarLaunchDefault", 10);
        sampleRates.put("MessageLongPress", 10);
        sampleRates.put("com.pelvaro.calendar.alerts.AlertJobService", 10);
        sampleRates.put("100x MailReplySelected", 100);
        sampleRates.put("100x MailReplyAllSelected", 100);
        sampleRates.put("100x MailMarkAsUnread", 100);
        sampleRates.put("100x MailForwardSelected", 100);

        sampleRates.put("100x MailMessageFlagged", 100);
        sampleRates.put("100x MailMessageFlagCleared", 100);
        sampleRates.put("100x MailMessageDeleted", 100);

        sampleRates.put("com.pelvaro.fcm.FCMJobService", 10);
        sampleRates.put("100x CalendarItemViewed", 100);
        sampleRates.put("FileOpened", 10);

        sampleRates.put("MailTransmissionSuccess", 10);
        sampleRates.put("AttachmentDownloadFailure",10);
        sampleRates.put("AttachmentDownloadSuccess", 10);

        sampleRates.put("100x Drafts up-synced with attachment", 100);
        sampleRates.put("100x Drafts attachment sync outOfMemory error", 100);
        sampleRates.put("100x Drafts synced with error response status",100);
        sampleRates.put("100x Drafts down-synced without body tag",100);

        sampleRates.put("100x Contacts created in local", 100);
        sampleRates.put("100x Contacts modified in local", 100);
        sampleRates.put("100x Contacts deleted in local", 100);

        sampleRates.put("10x CalendarItemCreated", 10);
        sampleRates.put("10x CalendarItemEdited", 10);
        sampleRates.put("10x CalendarGoToMeetingButtonTapped", 10);
        sampleRates.put("10x CalendarPrivateEventEnabled", 10);
        sampleRates.put("10x CalendarPrivateEventDisabled", 10);
        sampleRates.put("10x CalendarItemAccepted", 10);
        sampleRates.put("10x CalendarItemTentativeSelected", 10);
        sampleRates.put("10x CalendarItemDeclined", 10);

        // Calendar widget events
        sampleRates.put("10x Calendar Agenda Widget Calendar Opened", 10);
        sampleRates.put("10x Calendar Agenda Widget Day Switched", 10);
        sampleRates.put("10x Calendar Agenda Widget Removed", 10);
        sampleRates.put("10x Calendar Agenda Widget Added", 10);
        sampleRates.put("10x Calendar Agenda Widget Add Event Clicked", 10);
        sampleRates.put("10x Calendar Agenda Widget Event Opened", 10);

        sampleRates.put("Activity start in Background", 10);
        sampleRates.put("10x CalendarLaunchedFromWidget_1x1", 10);
        // Same key and value as the earlier calendar entry; HashMap put replaces it, so the rate
        // stays 10.
        sampleRates.put("10x CalendarLaunchDefault", 10);
        sampleRates.put("10x MailEditModeEntryFromSearch", 10);
        sampleRates.put("100x MailEditModeNormalEntry", 100);
        sampleRates.put("100x FileOpened.MessageView", 100);

        sampleRates.put("creation failed ", 10);
        sampleRates.put("creation failed 401", 10);
        sampleRates.put("creation failed 403", 10);
        sampleRates.put("created Successfully.", 10);
    }

    /**
     * Tracker cache keyed by type; getTracker reads and fills it under the class lock.
     */
    static Map<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Fixed English locale for toUpperCase, so the boolean dimension strings come out as TRUE or
     * FALSE whatever the device's default locale is.
     */
    public static final Locale locale = Locale.ENGLISH;

    /**
     * Returns the cached tracker for the type, building it on the first call. For APP_TRACKER the
     * tracker is configured from an XML resource and the pending sync count is reset at the same
     * moment, so that reset happens once per filled cache. The method is synchronized on the
     * class, so two concurrent first calls cannot build two trackers.
     */
    public static synchronized Tracker getTracker(Context context, TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = null;

            switch (trackerType) {

                case APP_TRACKER:
                    t = analytics.newTracker(R.xml.analytics_app_tracker_for_production);

                    // Reset pending sync counter
                    resetPendingSync(context);

                    break;
                // Any other type would cache null; the enum has only APP_TRACKER.
                default:
                    break;
            }

            // The entry is stored even when null, so containsKey stays true and creation is not
            // retried.
            trackers.put(trackerType, t);
        }

        return trackers.get(trackerType);
    }

    /**
     * Stores -1 as the pending sync count in account preferences; getTracker calls this when it
     * first builds the app tracker.
     */
    public static void resetPendingSync(Context context) {
        AccountPreferences.getInstance(context).setPendingSyncCount(-1L);
    }

    /**
     * Sends a timing hit only when category and variable are non-empty, the value is positive and
     * the app holds its required permissions; otherwise it returns silently. Unlike sendEvent
     * there is no sampling and no sync flag check, so each accepted call becomes one hit.
     */
    public static void sendTiming(String category, String var, String lbl, long value, Context context) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(var) && value > 0) {
            if (CommonUtils.hasRequiredPermissions(context)) {
                // A restricted category blocks the hit whether it shows up as the category or as
                // the variable, unless verbose events are enabled.
                if ((restrictedCategories.contains(category) || restrictedCategories.contains(var))
                        && !FeatureFlags.isGoogleAnalyticsVerboseEvents()) {
                    return;
                }

                // Because && binds tighter than ||, a category in restrictedActions is always
                // dropped, while a variable in it is dropped only when verbose events are off. For
                // example category "Folder" never sends, but category "X" with variable "Folder"
                // sends once the verbose flag is on.
                if (restrictedActions.contains(category) ||
                        (restrictedActions.contains(var)
                                && !FeatureFlags.isGoogleAnalyticsVerboseEvents())) {
                    return;
                }

                // The tracker is fetched only after every filter, so filtered calls never build it
                // or reset the pending sync count.
                Tracker t = getTracker(context, TrackerType.APP_TRACKER);
                HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
                builder.setCategory(category);
                builder.setVariable(var);
                // A null or empty label is left off the hit rather than sent blank.
                if (!TextUtils.isEmpty(lbl)) {
                    builder.setLabel(lbl);
                }
                builder.setValue(value);
                t.send(builder.build());
            }
        }
    }

    /**
     * Sends an event hit after a chain of filters: non-empty category and action, required
     * permissions, the two restriction lists, the Sync and draft-sync flags, then sampling. Each
     * filter returns silently, so the caller can't tell whether a hit went out.
     */
    public static void sendEvent(String category, String action, String lbl, int value, Context context) {
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(action)) {
            if (CommonUtils.hasRequiredPermissions(context)) {

                if ((restrictedCategories.contains(category) || restrictedCategories.contains(action)) && !FeatureFlags.isGoogleAnalyticsVerboseEvents()) {
                    return;
                }

                // Same precedence as in sendTiming: a category in restrictedActions always
                // returns, an action in it returns only when verbose events are off.
                if (restrictedActions.contains(category) ||
                        (restrictedActions.contains(action)
                                && !FeatureFlags.isGoogleAnalyticsVerboseEvents())) {
                    return;
                }

                // Only the categories "Sync" and "100x Drafts Sync" need their own flags; every
                // other category skips these two checks.
                if ("Sync".equals(category) && !FeatureFlags.isGaSyncEvents()) {
                    return;
                }

                if ("100x Drafts Sync".equals(category) && !FeatureFlags.isGaDraftSyncEvents()) {
                    return;
                }

                // The rate is looked up by category first, then action, then label, and the first
                // match wins. A null label is an ordinary HashMap lookup that finds nothing.
                Integer sampleRate = sampleRates.get(category);
                if (sampleRate == null) {
                    sampleRate = sampleRates.get(action);
                    if (sampleRate == null) {
                        sampleRate = sampleRates.get(lbl);
                    }
                }

                if (sampleRate != null) {
                    // The counter key joins the strings with colons; a null label leaves off the
                    // last part, while an empty label still adds a trailing colon, so the two are
                    // counted apart. Example: category "Ui", action "MailRead", label null gives
                    // "Ui:MailRead".
                    String key = category + ":" + action + (lbl != null  ? ":" + lbl : "");
                    // Counters live in account shared preferences, so partial counts survive
                    // restarts and carry over.
                    int counter = AccountPreferences.getSharedPreferences(context).getInt(key, 0);
                    counter = counter + 1;

                    // Trace for a rate of 10: stored counts go 1 to 9 and each of those calls
                    // returns without sending; the tenth call reaches 10, fails this test, resets
                    // the count to 0 and falls through to send. One hit therefore stands for ten
                    // events.
                    if (counter < sampleRate) {
                        AccountPreferences.getSharedPreferences(context).edit().putInt(key, counter).apply();
                        return;
                    } else {
                        // Clear counter
                        AccountPreferences.getSharedPreferences(context).edit().putInt(key, 0).apply();
                    }
                }

                Tracker t = getTracker(context, TrackerType.APP_TRACKER);
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(category);
                builder.setAction(action);
                if (!TextUtils.isEmpty(lbl)) {
                    builder.setLabel(lbl);
                }
                // A positive caller value is sent as is; otherwise a sampled event carries its
                // rate, so summed values estimate the real count (rate 100 gives value 100);
                // otherwise the value is 1.
                if (value > 0) {
                    builder.setValue(value);
                } else if (sampleRate != null) {
                    builder.setValue(sampleRate);
                } else {
                    builder.setValue(1L);
                }

                t.send(builder.build());
            }
        }
    }

    /**
     * Picks one of four action names for an account setup failure: client-cert accounts first,
     * then, only for wrapped apps, email-address versus server-address provisioning, else a
     * generic failure. The error message becomes the label and the value is -1, so sendEvent sends
     * the sample rate or 1 as the value.
     */
    public static void sendAccountConfigurationFailure(Context context, boolean isClientCertAccount, String errorMessage) {
        if (isClientCertAccount) {
            sendEvent("AccountConfiguration", "AccountConfigurationFailureUsingClientCertEvent", errorMessage, -1, context);
        } else {
            if (MDXProvider.isThisAppWrapped(context)) {
                if (EmailPolicyManager.isFtuProvisioningMechanismOne(context)) {
                    sendEvent("AccountConfiguration", "AccountConfigurationFailureUsingEmailAddressEvent", errorMessage, -1, context);
                } else {
                    sendEvent("AccountConfiguration", "AccountConfigurationFailureUsingServerAddressEvent", errorMessage, -1, context);
                }
            } else {
                sendEvent("AccountConfiguration", "AccountConfigurationFailure", errorMessage, -1, context);
            }
        }
    }

    /**
     * Sends an event hit that sets only one custom dimension, with no category or action, and only
     * when permissions and the custom-dimension flag both allow it.
     */
    public static void sendCustomDimension(Context context, int custDimension, String custDimensionValue) {
        if(isAnalyticsEnabled(context))
        {
            Tracker tracker = getTracker(context, TrackerType.APP_TRACKER);
            tracker.send(
                    new HitBuilders.EventBuilder()
                            .setCustomDimension(custDimension,custDimensionValue)
                            .build()
            );
        }
    }

    /**
     * Builds the session-start hit carrying device and app setting dimensions; it is private and
     * reached only from sendAccountReportOnce, which has already checked isAnalyticsEnabled. It
     * runs two mailbox counts and one account count before sending.
     */
    private static void sendSessionDimensions(Context context) {
        Tracker tracker = getTracker(context, TrackerType.APP_TRACKER);
        AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
        SharedPreferences sharedPreferences = BaseSettingsFragment.getSharedPrefs(context);
        // Only whether that package is installed is recorded, as the string true or false.
        String slackInstalled = String.valueOf(CommonUtils.isAppInstalled(context, "com.Slack"));
        int accountCount =  EmailContent.count(context, Account.CONTENT_URI);
        // Counts mailboxes whose syncInterval is none of the five listed values; only whether that
        // count is above zero is sent, as dimension 68.
        String selection = "syncInterval NOT IN " + CommonUtils.buildInClause(new int[]{-1, -2, -3, -4, -5});
        int mailboxCount = EmailContent.count(context, Mailbox.CONTENT_URI,  selection, null);

        String modeName;
        // Two-way choice: enrolled gives one provider name, every other case the other.
        if (com.pelvaro.common.EnrollmentUtils.isEnrolled()) {
            modeName = "Intune";
        } else {
            modeName = "XenMobile";
        }

        String customerId = null;

        // The customer id comes from the MDX user dictionary when one exists; Bundle.getString
        // gives null when the key is missing, and that null is what gets sent. Without a
        // dictionary a fixed default string is sent instead.
        MDXDictionary dictionary = MDXDictionary.find(context, "MDXUserDictionary");
        if (dictionary != null) {
            customerId = dictionary.bundle.getString("customerId");
        } else {
            customerId = "LaunchDarklyDefaultCustomerID";
        }

        // Counts mailboxes whose syncInterval is one of three listed values, leaving out five
        // listed mailbox types; the count goes out as dimension 85.
        String whereClause = "syncInterval IN (-3,-2,-5) AND type NOT IN (68,73,65,66,80)";

        int pushSelectedMailboxCount = EmailContent.count(context, Mailbox.CONTENT_URI,  whereClause, null);

        // setNewSession makes this hit open a new analytics session, so these dimensions are
        // attached to it.
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setNewSession()
                        .setCustomDimension(4, "Play Store") //Installer
                        .setCustomDimension(55, String.valueOf(accountCount))    //no of accounts
                        .setCustomDimension(70, slackInstalled) // slack app installed
                        .setCustomDimension(8, String.valueOf(sharedPreferences.getBoolean("preferences_alerts", true)).toUpperCase(locale)) //Alerts enabled
                        .setCustomDimension(10, String.valueOf(accountPreferences.isConflictAlertEnabled()).toUpperCase(locale)) //Conflict Alerts
                        .setCustomDimension(11, String.valueOf(accountPreferences.isHideDeclinedEventsEnabled()).toUpperCase(locale)) //Autohide Declined events
                        .setCustomDimension(12, String.valueOf(accountPreferences.isAutoAdvanceEnabled()).toUpperCase(locale)) //Autoadvance
                        .setCustomDimension(16, String.valueOf(sharedPreferences.getBoolean("preferences_show_week_num", false)).toUpperCase(locale)) //Show week numbers
                        .setCustomDimension(17, accountPreferences.getSortOrder() == 1 ? citrix.android.content.Context.getString(context, R.string.sortorder_first_last) : citrix.android.content.Context.getString(context, R.string.sortorder_last_first)) //Sort order
                        .setCustomDimension(18, accountPreferences.getDisplaySortOrder() == 1 ? "First name first" : "Last name first") //View order
                        .setCustomDimension(68, String.valueOf(mailboxCount > 0))
                        .setCustomDimension(57, String.valueOf(isStorageEncrypted(context))) //Encryption
                        .setCustomDimension(56, String.valueOf(isDeviceSecure2(context))) //Pin
                        .setCustomDimension(75, String.valueOf(accountPreferences.isAppAutoLockEnabled()).toUpperCase(locale)) // app auto lock enabled
                        .setCustomDimension(74, customerId) // customer id
                        .setCustomDimension(78, modeName) // device management provider
                        .setCustomDimension(85, String.valueOf(pushSelectedMailboxCount)) // No of mail folders with synchronization set to over push
                        .build()
        );
    }

    /**
     * Sends one event hit describing the current policy settings. Boolean policies pass through
     * String.valueOf and upper-casing to give TRUE or FALSE; sizes and counts are sent as text.
     * Dimension 32 carries null when the provisioning code is neither 0 nor 1, because
     * getConnectionTypeName returns null then.
     */
    private static void sendSettingsDimensions(Context context) {
        Tracker tracker = getTracker(context, TrackerType.APP_TRACKER);
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCustomDimension(20, String.valueOf(EmailPolicyManager.isContactsExportEnabled(context)).toUpperCase(locale))
                        .setCustomDimension(22, String.valueOf(CommonUtils.isScreenCaptureBlocked()).toUpperCase(locale))
                        .setCustomDimension(23, String.valueOf(EmailPolicyManager.isCopyBlocked()).toUpperCase(locale))
                        .setCustomDimension(24, String.valueOf(EmailPolicyManager.isAttachmentDownloadAllowed(context)).toUpperCase(locale))

                        .setCustomDimension(26, String.valueOf(EmailPolicyManager.getMaxAttachmentSize()))
                        .setCustomDimension(27, String.valueOf(hasSignature()).toUpperCase(locale))
                        .setCustomDimension(28, String.valueOf(hasAlternateSignature()).toUpperCase(locale))
                        .setCustomDimension(31, String.valueOf(EmailPolicyManager.isHtmlComposeEnabled()).toUpperCase(locale))
                        .setCustomDimension(32, getConnectionTypeName(EmailPolicyManager.getFtuProvisioningMechanism(context)))

                        .setCustomDimension(33, getLoginTypeName(EmailPolicyManager.getFtuCredentials(context)))
                        .setCustomDimension(34, String.valueOf(ExchangeConfig.isSmimeEnabled()).toUpperCase(locale))
                        .setCustomDimension(35, EmailPolicyManager.getExchangeHostName())
                        .setCustomDimension(36, EmailPolicyManager.getMailDomain())

                        .setCustomDimension(38, String.valueOf(hasUserDisplayName()).toUpperCase(locale))

                        .setCustomDimension(39, com.pelvaro.emailcommon.account.SyncWindows.getSyncWindowName(EmailPolicyManager.getMaxSyncInterval(context)))
                        .setCustomDimension(40, String.valueOf(EmailPolicyManager.isContactsSyncAllowed()).toUpperCase(locale))
                        .setCustomDimension(41, ((EmailPolicyManager.SearchWindow)EmailPolicyManager.getPolicyValue(context, "maxSearchWindow")).name())
                        .setCustomDimension(42, com.pelvaro.emailcommon.account.SyncWindows.getSyncWindowName(EmailPolicyManager.getSyncWindow()))
                        .setCustomDimension(45, String.valueOf(EmailPolicyManager.isBackgroundNetworkAllowed(context)).toUpperCase(locale))
                        .setCustomDimension(46, String.valueOf(EmailPolicyManager.getSyncWindow()))
                        .setCustomDimension(21, String.valueOf(EmailPolicyManager.getLockScreenRestriction(context) == EmailPolicyManager.LockScreenRestriction.ALLOW).toUpperCase(locale))

                        .setCustomDimension(29, EmailPolicyManager.getNetworkAccess())
                        .setCustomDimension(82, String.valueOf(EmailPolicyManager.isPushNotificationsEnabled()))
                        .setCustomDimension(37, EmailPolicyManager.getMailDomain())

                        .setCustomDimension(30, String.valueOf(!EmailPolicyManager.isPrintingDisabled()).toUpperCase(locale))
                        .setCustomDimension(43, EmailPolicyManager.getAllowedApps())
                        .setCustomDimension(44, EmailPolicyManager.getExcludedApps())
                        .setCustomDimension(54, EmailPolicyManager.getExchangeHostName() != null ? "Configured" : "Empty")

                        .setCustomDimension(88, "" + EmailPolicyManager.getInternalDomainSet(context).size())
                        .setCustomDimension(59, String.valueOf(EmailPolicyManager.getMaxFeedsItems()))
                        .setCustomDimension(81, EmailPolicyManager.getAttachmentViewerMode())
                        .setCustomDimension(52, EmailPolicyManager.isFtuProvisioningMechanismOne(context) ? "Auto Discover" : "Direct to Server")
                        .setCustomDimension(53, EmailPolicyManager.getFtuCredentials(context) == 0 ? "MDX Username" : EmailPolicyManager.isFtuCredentialsMode1(context) ? "UPN" : "sAMA Account Name")

                        .setCustomDimension(61, EmailPolicyManager.isDefaultLeftSwipeAction() ? "Default" : "Modified")
                        .setCustomDimension(62, EmailPolicyManager.isDefaultRightSwipeAction() ? "Default" : "Modified")
                        .setCustomDimension(63, String.valueOf(EmailPolicyManager.isClientCertAuthEnabled(context)).toUpperCase(locale))
                        .setCustomDimension(67, String.valueOf(EmailPolicyManager.isSmartMailboxEnabled()).toUpperCase(locale))
                        .setCustomDimension(76, String.valueOf(EmailPolicyManager.isUrlRedirectEnabled()).toUpperCase(locale))

                        //won't send auth token
                        .setCustomDimension(77, String.valueOf(EmailPolicyManager.getAuthToken()!= null  ? 1 : 0))
                        .setCustomDimension(80, String.valueOf(EmailPolicyManager.getEnrollmentMode(context).toUpperCase(locale)))
                        .setCustomDimension(89, String.valueOf(EmailPolicyManager.isLoggingEnabled()).toUpperCase(locale))
                        .setCustomDimension(91, String.valueOf(EmailPolicyManager.isCalendarSyncEnabled(context)).toUpperCase(locale))
                        .setCustomDimension(93, String.valueOf(EmailPolicyManager.isEmailClassificationEnabled()))

                        .build()
        );
    }

     /**
      * Sends per-account dimensions: server and auth type, protocol version, email domain,
      * calendar export state, feed counts and, behind a flag, a bucketed count of exported
      * personal contacts. It returns silently for id -1 or when the account can't be restored.
      */
     private static void sendAccountDimensions(Context context, long accountId) {
        if (accountId != -1L) {
            Account acct = Account.restoreAccountWithId(context, accountId);

            if (acct != null) {
                Tracker tracker = getTracker(context, TrackerType.APP_TRACKER);
                HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();

                ExchangeConfig.EasServerType easServerType = acct.getEasServerType();
                String easVersion = acct.getProtocolVersion();

                // Type of host
                if (acct.getHostAuthKeyReceived() != -1L) {
                    // Server and auth type (dimensions 64 and 65) are set only when the receiving
                    // host auth record exists; otherwise both are left off the hit.
                    HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, acct.getHostAuthKeyReceived());
                    if (hostAuth != null) {
                        // Lotus and Exchange are named; Exchange is split by whether the host
                        // address is a trusted online host, and every other server type is
                        // "Other".
                        if (easServerType == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER) {
                            builder.setCustomDimension(64, "Lotus Notes");
                        } else if (easServerType == ExchangeConfig.EasServerType.MICROSOFT_EXCHANGE) {
                            if (EmailPolicyManager.isTrustedExchangeOnlineHost(hostAuth.getAddress())) {
                                builder.setCustomDimension(64, "Exchange Online");
                            } else {
                                builder.setCustomDimension(64, "Exchange On-Premise");
                            }
                        } else {
                            builder.setCustomDimension(64, "Other");
                        }

                        // Anything that is neither basic auth nor OAuth is reported as client
                        // certificate.
                        if (hostAuth.isBasicAuth()) {
                            builder.setCustomDimension(65, "Basic Auth");
                        } else if (hostAuth.isOAuth()) {
                            builder.setCustomDimension(65, "OAuth");
                        } else {
                            builder.setCustomDimension(65, "Client Cert");
                        }
                    }
                }

                // EAS version
                builder.setCustomDimension(49, easVersion);

                // Domain of the email address as CD1
                String address = acct.getEmailAddress();
                // Takes the text after the last '@': "x@y" gives "y". With no '@', lastIndexOf
                // returns -1 and the whole address is used.
                String domain = address.substring(address.lastIndexOf('@') + 1);
                // Unless analytics detail is set to complete, the domain is replaced by a fixed
                // anonymous value.
                builder.setCustomDimension(1, getCompanyIdForAnalytics(domain));

                builder.setCustomDimension(79, String.valueOf(ExportCalendar.isSyncEnabled(acct)).toUpperCase(locale));

                //feeds
                Pair unreadCounts = FeedsCardHelper.getCardCounts(context, accountId, FeatureFlags.isFeedsPhase2() && (!ViewUtils.isFeedsHidden(context)));
                // The pair's two halves go out as dimensions 86 and 87; the flag passed to
                // getCardCounts is true only when feeds phase 2 is on and feeds are not hidden.
                builder.setCustomDimension(86, String.valueOf(unreadCounts.first));
                builder.setCustomDimension(87, String.valueOf(unreadCounts.second));

                // Local Contact Sync
                if (FeatureFlags.isGaIndividualContactExport()) {
                    // Dimension 92 is set only while the flag is on; when sync isn't allowed it
                    // reports the same "No Exported Contacts" as a zero count.
                    if (LocalContactSyncUtility.isSyncAllowed(context)) {
                        boolean isBulkSynced = LocalContactSyncUtility.isSyncAutomatic(acct);

                        // Automatic sync gets its own bulk label; contacts are counted only for
                        // manual export.
                        if (!isBulkSynced) {
                            int noOfSyncedPersonalContacts = LocalContactSyncUtility.countAccountContacts(context, acct.getEmailAddress());

                            // A count of -1 means contact permission is missing. Buckets are 0, 1
                            // to 9, 10 to 99, and 100 and up; for example 42 contacts gives
                            // "Between 10 to 100 Contacts exported".
                            if (noOfSyncedPersonalContacts == -1) {
                                builder.setCustomDimension(92, "Contact permission NA");
                            } else if (noOfSyncedPersonalContacts == 0) {
                                builder.setCustomDimension(92, "No Exported Contacts");
                            } else if (noOfSyncedPersonalContacts < 10) {
                                builder.setCustomDimension(92, "Less than 10 Contacts exported");
                            } else if (noOfSyncedPersonalContacts < 100) {
                                builder.setCustomDimension(92, "Between 10 to 100 Contacts exported");
                            } else {
                                builder.setCustomDimension(92, "More than 100 Contacts exported");
                            }
                        } else {
                            builder.setCustomDimension(92, "Bulk Exported Contacts");
                        }
                    } else {
                        builder.setCustomDimension(92, "No Exported Contacts");
                    }
                }

                tracker.send(builder.build());
            }
        }
    }

    /**
     * Passes the choice to the GoogleAnalytics singleton, whose app-level opt-out stops or resumes
     * sending for all its trackers.
     */
    public static void setOptOut(Context context, boolean optOut) {
        GoogleAnalytics.getInstance(context).setAppOptOut(optOut);
    }

    /**
     * Returns the input only when the analytics detail policy equals "AnalyticsDetailComplete",
     * ignoring case; at any other level a fixed anonymous string is returned in its place.
     */
    public static String getCompanyIdForAnalytics(String companyId) {
        return isDetailLevelComplete() ? companyId : "Anonymous Company ID";
    }

    /**
     * Maps login-type codes 0 to 2 to names; any other code is sent as its number, so 5 gives "5".
     */
    private static final synchronized String getLoginTypeName(int type) {
        switch (type) {
            case 0:
                return "MDX Username";
            case 1:
                return "UPN";
            case 2:
                return "sAM Account Name";
            default:
                return String.valueOf(type);
        }
    }

    /**
     * Maps codes 0 and 1 to connection names and returns null for every other code.
     */
    private static final synchronized String getConnectionTypeName(int type) {
        switch (type) {
            case 0:
                return "Direct To Server";
            case 1:
                return "AutoDiscovery";
            default:
                return null;
        }
    }

    /**
     * True only for a non-null signature containing some non-whitespace text; a signature of only
     * spaces counts as none.
     */
    private static final boolean hasSignature() {
        String signature = EmailPolicyManager.getSignature();
        return !(signature == null || signature.trim().isEmpty());
    }

    /**
     * Same test as hasSignature, applied to the alternate signature.
     */
    private static final boolean hasAlternateSignature() {
        String signature = EmailPolicyManager.getAlternateSignature();
        return !(signature == null || signature.trim().isEmpty());
    }

    /**
     * Same test again, applied to the user display name; sent as dimension 38.
     */
    private static final boolean hasUserDisplayName() {
        String displayName = EmailPolicyManager.getUserDisplayName();
        return !(displayName == null || displayName.trim().isEmpty());
    }

    /**
     * Decides whether the company id is sent or anonymized, comparing the policy text
     * case-insensitively.
     */
    private static boolean isDetailLevelComplete() {
        return EmailPolicyManager.getAnalyticsDetail().equalsIgnoreCase("AnalyticsDetailComplete");
    }

    /**
     * Asks the keyguard service whether the device is secured by a PIN, pattern, password or
     * locked SIM; sent as dimension 56.
     */
    private static boolean isDeviceSecure2(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) citrix.android.content.Context.getSystemService(context, Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }

     /**
      * Unsupported and inactive mean not encrypted; every other status, such as active or
      * activating, counts as encrypted for dimension 57.
      */
     private static boolean isStorageEncrypted(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) citrix.android.content.Context.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
        int encryptionStatus = devicePolicyManager.getStorageEncryptionStatus();

        switch(encryptionStatus)
        {
            case DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED:
            case DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Sends the session, account and settings dimension hits for an account id, then stores that
     * id as logged so later calls do nothing. The flag is written only after sending, so a call
     * made while analytics is disabled stores nothing and a later call can still report.
     */
    public static void sendAccountReportOnce(Context context, long accountId) {
        AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
        String key = String.valueOf(accountId);

        if (!accountPreferences.isAccountCustomDimensionHitLogged(String.valueOf(key))) {
            if (isAnalyticsEnabled(context)) {
                sendSessionDimensions(context);
                sendAccountDimensions(context, accountId);
                sendSettingsDimensions(context);

                // Mark this account's session dimensions as sent
                accountPreferences.addAccountCustomDimensionHitLogged(String.valueOf(key));
            }
        }
    }

    /**
     * Custom-dimension hits need both the required permissions and the custom-dimension feature
     * flag; package-private for tests.
     */
    @VisibleForTesting
    static boolean isAnalyticsEnabled(Context context) {
        return CommonUtils.hasRequiredPermissions(context) && FeatureFlags.isGaCustomDimensionHits();
    }

    /**
     * Four fixed negative ids name virtual views; every other id, positive or negative, is
     * reported as "Mail".
     */
    public static String getVirtualMailboxTypeName(long mailboxId) {
        String mailboxType;

        if (mailboxId == -101L) {
            mailboxType = "Calendar";
        } else if (mailboxId == -102L) {
            mailboxType = "Contacts";
        } else if (mailboxId == -103L) {
            mailboxType = "Attachments";
        } else if (mailboxId == -104L) {
            mailboxType = "Feeds";
        } else {
            mailboxType = "Mail";
        }

        return mailboxType;
    }

    /**
     * Any positive id is a real mailbox and eight listed negative ids name smart views; zero and
     * every other negative id give "Unknown".
     */
    public static String getSmartMailboxName(long mailboxId) {
        String mailboxName = "Unknown";

        if (mailboxId > 0) {
            mailboxName = "Real Mailbox";
        } else if (mailboxId == -3L) {
            mailboxName = "Unread";
        } else if (mailboxId == -4L) {
            mailboxName = "Flagged";
        } else if (mailboxId == -7L) {
            mailboxName = "VIP";
        } else if (mailboxId == -15L) {
            mailboxName = "Direct Reports";
        } else if (mailboxId == -16L) {
            mailboxName = "Peers";
        } else if (mailboxId == -14L) {
            mailboxName = "Manager";
        } else if (mailboxId == -13L) {
            mailboxName = "Upcoming Meetings";
        } else if (mailboxId == -12L) {
            mailboxName = "Calendar Invites";
        }

        return mailboxName;
    }

    /**
     * Key for the tracker cache; getTracker builds a tracker only for APP_TRACKER.
     */
    public enum TrackerType {
        APP_TRACKER
    }
}
