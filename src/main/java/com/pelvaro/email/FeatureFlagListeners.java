/*
 * Builds one shared flag-change listener and the list of flag keys it serves, both in the static
 * initializer, and registerFeatureListeners hands that single listener to LaunchDarklyService once
 * per key. When a flag changes, onChange compares featureName with each key in turn and runs the
 * matching side effect: rescheduling jobs, revoking a token, or updating notification, widget,
 * analytics, draft or contact settings. The refresh-complete and initialised callbacks repeat part
 * of that work. The keys and listener exist as soon as the class initializes, so calling
 * registerFeatureListeners needs no setup step first.
 */
package com.pelvaro.email;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.exportcalendar.ExportCalendar;
import com.pelvaro.calendar.widget.CalendarWidgetHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.LocalContactSyncUtility;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.eventbus.EventOrdinal;
import com.pelvaro.exchange.service.ContactSubFoldersLDListenerJobService;
import com.pelvaro.exchange.service.DraftsSyncJobService;
import com.pelvaro.exchange.service.PeriodicSyncJobService;
import com.pelvaro.feature.LaunchDarklyFeatures;
import com.pelvaro.feature.LaunchDarklyService;
import com.pelvaro.launchdarkly.LaunchDarklyClient;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.slack.HttpAccessTokenClient;

import java.util.ArrayList;

public class FeatureFlagListeners {

    /**
     * One listener object shared by every registered key, created once in the static block, so it
     * must tell keys apart by featureName.
     */
    private static LaunchDarklyService.LaunchDarklyFeatureChangeListener changeListener;
    /**
     * Keys passed to registerFeatureListeners, in insertion order (ten entries); a branch added to
     * onChange is not registered through this class unless its key is also added here.
     */
    private static ArrayList<String> featureKeys = new ArrayList<String>();

    static {
        featureKeys.add(LaunchDarklyFeatures.Features.PERIODIC_SYNC_SERVICE.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.CALENDAR_EXPORT.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.SLACK_INTEGRATION.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.SUBFOLDER_NOTIFICATIONS.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.DRAFT_SYNC_SUPPORT.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.CALENDAR_AGENDA_WIDGET.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_OPT_OUT_MASTER_FLAG.getKey());
		featureKeys.add(LaunchDarklyFeatures.Features.EXPORT_CONTACT_2WAY_SYNC_FEATURE.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.MINIMIZE_DRAFT.getKey());
        featureKeys.add(LaunchDarklyFeatures.Features.CONTACT_SUBFOLDERS.getKey());

        changeListener = new LaunchDarklyService.LaunchDarklyFeatureChangeListener() {
            @Override
            public void onChange(Object val, String featureName) {
                // Branches are tried in order and only the first match runs; for periodic sync val
                // is not inspected, so any change reschedules the job.
                if (LaunchDarklyFeatures.Features.PERIODIC_SYNC_SERVICE.getKey().equals(featureName))
                    PeriodicSyncJobService.schedule(Email.getAppContext());
                else if (LaunchDarklyFeatures.Features.CALENDAR_EXPORT.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener","!@ LD change for Export Calendar : " + val);
                    // schedule export calendar processing if flag is toggled to off.
                    if (!((Boolean)val).booleanValue()){
                        ExportCalendar.scheduleAccountProcessing(Email.getAppContext(), true);
                    }
                }
                else if (LaunchDarklyFeatures.Features.SLACK_INTEGRATION.getKey().equals(featureName)) {
                    Boolean isSlackIntegration = (Boolean)val;
                    LogHelper.info("AppLifeCycleLDListener","Got updated value for Slack integration LD: "+isSlackIntegration);
                    // Unboxing the flag: false revokes the Slack access token, true leaves it in
                    // place.
                    if (!isSlackIntegration) {
                        HttpAccessTokenClient httpAccessTokenClient = new HttpAccessTokenClient();
                        httpAccessTokenClient.revokeAccessToken(Email.getAppContext(),true);
                    }
                }
                else if (LaunchDarklyFeatures.Features.SUBFOLDER_NOTIFICATIONS.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener","Got updated value for SubFolder Notification LD: "+ val);
                    NotificationController nc = NotificationController.getInstance(Email.getAppContext());
                    // The new value is passed straight through, so both turning on and turning off
                    // update the controller.
                    nc.setSubfolderNotificationsEnabled((Boolean) val);
                }
                else if (LaunchDarklyFeatures.Features.DRAFT_SYNC_SUPPORT.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener","Got updated value for DRAFT SYNC SUPPORT LD: "+ val);
                    // The Boolean is forwarded so the drafts schedule can be switched either on or
                    // off.
                    DraftsSyncJobService.updateDraftsSyncSchedule(Email.getAppContext(),(Boolean)val);
                }
                else if (LaunchDarklyFeatures.Features.CALENDAR_AGENDA_WIDGET.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener", "New value - Got updated value for Calendar Agenda LD:" + val);
                    // val is only logged; visibility is recomputed by the helper.
                    CalendarWidgetHelper.updateVisibility(Email.getAppContext());
                }
                else if (LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_OPT_OUT_MASTER_FLAG.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener", "New value - Got updated value for GA opt-out Master Flag:" + val);
                    AnalyticsReporter.setOptOut(Email.getAppContext(), (Boolean)val);
                }
                else if (LaunchDarklyFeatures.Features.MINIMIZE_DRAFT.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener","Got updated value for MINIMIZE DRAFT LD: "+ val);
                    // The setting is stored before the event is published, so a subscriber that
                    // reads it in response to ordinal 0 sees the new value.
                    CommonUtils.setDraftSaveEnabled(Email.getAppContext(), ((Boolean)val).booleanValue());
                    EventDispatcher.getInstance().publish(EventType.draftMinimizeQueue, new EventOrdinal(0));
                }
                else if (LaunchDarklyFeatures.Features.EXPORT_CONTACT_2WAY_SYNC_FEATURE
                                         .getKey().equals(featureName)) {
                  LogHelper.info("AppLifeCycleLDListener","Got updated value for Export Contact 2 way sync:" + val);
                  // val is not used: every change of this flag runs a full contact export, moved
                  // onto Schedulers.io() so the callback returns without waiting for it.
                  io.reactivex.Single.create(emitter -> {exportContacts(emitter);}).subscribeOn
                          (io.reactivex.schedulers.Schedulers.io()).subscribe();
                }
                else if (LaunchDarklyFeatures.Features.CONTACT_SUBFOLDERS.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener", "!@ LD change for Contacts subfolders : " + val);
                    Boolean isContactSubfoldersEnabled = (Boolean)val;
                    // The unboxed value is forwarded, so both true and false schedule the listener
                    // job.
                    ContactSubFoldersLDListenerJobService.scheduleLdListener(Email.getAppContext(), isContactSubfoldersEnabled); }
            }

            // Runs on the io thread; exports all local contacts with the application context, and
            // the emitter parameter matches the shape Single.create expects.
            private static void exportContacts(io.reactivex.SingleEmitter emitter) throws Exception {

              LocalContactSyncUtility.exportAllOnFeatureToggle(
                  Email.getAppContext()
               );
            }

            @Override
            public void onLaunchDarklyServiceInitialised(String featureName) {
                // Update the AnalyticsReporter OptOut constant upon initializing the LD service.
                if (LaunchDarklyFeatures.Features.GOOGLE_ANALYTICS_OPT_OUT_MASTER_FLAG.getKey().equals(featureName)) {
                    // No value arrives with this callback, so the opt-out is read through
                    // FeatureFlags instead of from an argument.
                    AnalyticsReporter.setOptOut(Email.getAppContext(), FeatureFlags.isGoogleAnalyticsOptOutMasterFlag());
                }
            }

            // Re-runs the same periodic-sync scheduling and widget-visibility update as onChange
            // for those two keys; updateResult is only logged.
            @Override
            public void onLaunchDarklyRefreshComplete(String featureName, LaunchDarklyClient.UpdateResult updateResult) {
                if (LaunchDarklyFeatures.Features.PERIODIC_SYNC_SERVICE.getKey().equals(featureName))
                    PeriodicSyncJobService.schedule(Email.getAppContext());
                if (LaunchDarklyFeatures.Features.CALENDAR_AGENDA_WIDGET.getKey().equals(featureName)) {
                    LogHelper.info("AppLifeCycleLDListener", "Refresh complete - Got updated value for Calendar Agenda LD:" + featureName + "/" + updateResult);
                    CalendarWidgetHelper.updateVisibility(Email.getAppContext());
                }
            }
        };

    }

    /**
     * Adds the shared listener once per key; this class keeps no record of earlier registration,
     * so repeated calls register again.
     */
    public static void registerFeatureListeners() {
        for (String key : featureKeys) {
            LaunchDarklyService.addFeatureChangeCallback(key, changeListener);
        }
    }

}
