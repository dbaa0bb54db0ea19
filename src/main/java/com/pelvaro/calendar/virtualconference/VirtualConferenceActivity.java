/*
 * Builds launch intents that carry a meeting's timing, title and provider kind, and remembers the
 * chosen provider in AccountPreferences. When started, it reads the intent, creates a GTM or
 * custom MeetingSelectionScreen presenter, and hands every lifecycle, back and background-task
 * callback to that presenter. Once the user picks a meeting, the presenter calls onSelectionMade,
 * which puts the meeting on the launching intent and returns it as RESULT_OK. The presenter must
 * exist before setContentView, saveState, restoreOrStart or any task callback runs.
 */
package com.pelvaro.calendar.virtualconference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.calendar.virtualconference.common.ResultStatus;
import com.pelvaro.calendar.virtualconference.gtm.GtmMeeting;
import com.pelvaro.calendar.virtualconference.gtm.OperationResult;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;

import java.util.ArrayList;

public class VirtualConferenceActivity extends NavigationActivity implements VirtualConferenceTaskFragment.MeetingTaskListener, MeetingSelectionScreen.SelectionListener {
    private MeetingSelectionScreen presenter;

    /**
     * Records 1 as the last-used conference type before building the intent, so
     * createMeetingIntent chooses GTM next time.
     */
    public static Intent createGtmMeetingIntent(Context context, boolean recurring, long startTimeMillis, long endTimeMillis, String name) {
        AccountPreferences.getInstance(context).setLastUsedConferenceType(1);
        Intent intent = citrix.android.content.Intent.createObject(context, VirtualConferenceActivity.class);
        citrix.android.content.Intent.putExtra(intent, "type", "ACTION_GTM");
        putMeetingExtras(intent, recurring, startTimeMillis, endTimeMillis, name);
        return intent;
    }

    /**
     * Records 2, the value that onSelectionMade also stores when a custom meeting is picked.
     */
    public static Intent createCustomMeetingIntent(Context context, boolean recurring, long startTimeMillis, long endTimeMillis, String name) {
        AccountPreferences.getInstance(context).setLastUsedConferenceType(2);
        Intent intent = citrix.android.content.Intent.createObject(context, VirtualConferenceActivity.class);
        citrix.android.content.Intent.putExtra(intent, "type", "ACTION_CUSTOM_MEETING");
        putMeetingExtras(intent, recurring, startTimeMillis, endTimeMillis, name);
        return intent;
    }

    /**
     * These keys must match the ones readIntentAndStart reads back.
     */
    private static void putMeetingExtras(Intent intent, boolean recurring, long startTimeMillis, long endTimeMillis, String name) {
        citrix.android.content.Intent.putExtra(intent, "KEY_EXCHANGE_RECURRING_TYPE", recurring);
        citrix.android.content.Intent.putExtra(intent, "KEY_EXCHANGE_MEETING_START_TIME_MILLIS", startTimeMillis);
        citrix.android.content.Intent.putExtra(intent, "KEY_EXCHANGE_MEETING_END_TIME_MILLIS", endTimeMillis);
        citrix.android.content.Intent.putExtra(intent, "KEY_EXCHANGE_MEETING_TITLE", name);
    }

    /**
     * Example: a stored type of 1 gives a GTM intent, and any other value, 2 included, gives a
     * custom-meeting intent. The chosen factory writes the same type back to preferences.
     */
    public static Intent createMeetingIntent(Context context, boolean recurringType, long startTime, long endTime, String title) {
        int meetingProviderType = AccountPreferences.getInstance(context).getLastUsedConferenceType();
        if (meetingProviderType == 1) {
            return createGtmMeetingIntent(context, recurringType, startTime, endTime, title);
        } else {
            return createCustomMeetingIntent(context, recurringType, startTime, endTime, title);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        TabletWindowHelper.enablePassThrough(this);
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.initialize(this);
        // Creates the presenter, so it has to run before presenter.getView() on the next line.
        readIntentAndStart();
        setContentView(presenter.getView());
        TabletWindowHelper.setupTabletWindow((Activity)this);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);
        // The presenter's state goes into the same bundle that later reaches restoreOrStart.
        presenter.saveState(outState);
    }

    @Override
    public void onMAMPostCreate(Bundle savedInstanceState) {
        super.onMAMPostCreate(savedInstanceState);
        // Post-create runs after onRestoreInstanceState. savedInstanceState is null on a fresh
        // launch, which the presenter uses to decide between restoring and starting.
        presenter.restoreOrStart(savedInstanceState);
    }

    @Override
    public void ctx_onBackPressed() {
        // The presenter gets the back press first. A true return means it consumed the press, so
        // the activity stays open.
        if (presenter.handleBack()) {
            return;
        }
        super.ctx_onBackPressed();
    }

    @Override
    public void onSelectionMade() {
        // The launching intent is reused as the result, so the caller gets back its original
        // extras along with the chosen meeting.
        Intent data = getIntent();
        AccountPreferences prefs = AccountPreferences.getInstance(this);

        // A custom meeting wins if both kinds are selected. If neither is, nothing is set and the
        // activity stays open.
        if (presenter.getSelectedCustomMeeting() != null) {
            //Save the Meeting Provider type in the preferences
            prefs.setLastUsedConferenceType(2);
            citrix.android.content.Intent.putExtra(data, "KEY_CUSTOM_MEETING", presenter.getSelectedCustomMeeting());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (presenter.getSelectedGtmMeeting() != null) {
            //Save the Meeting Provider type in the preferences
            prefs.setLastUsedConferenceType(1);
            citrix.android.content.Intent.putExtra(data, "KEY_GTM_MEETING", presenter.getSelectedGtmMeeting());
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection closes the screen without returning a meeting.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void readIntentAndStart() {
        Intent data = getIntent();
        String type = citrix.android.content.Intent.getStringExtra(data, "type");
        boolean recurringType = citrix.android.content.Intent.getBooleanExtra(data, "KEY_EXCHANGE_RECURRING_TYPE", false);
        // If the extras are missing, the defaults are now plus 30000 ms (start) and now plus 60000
        // ms (end). For example, launching at time T gives a 30-second meeting from T+30s to
        // T+60s.
        long startTime = citrix.android.content.Intent.getLongExtra(data, "KEY_EXCHANGE_MEETING_START_TIME_MILLIS", System.currentTimeMillis() + 30000);
        long endTime = citrix.android.content.Intent.getLongExtra(data, "KEY_EXCHANGE_MEETING_END_TIME_MILLIS", System.currentTimeMillis() + 60000);
        String title = citrix.android.content.Intent.getStringExtra(data, "KEY_EXCHANGE_MEETING_TITLE");
        // The type strings match the constants written by createGtmMeetingIntent and
        // createCustomMeetingIntent.
        if (type.equals("ACTION_GTM")) {
            presenter = MeetingSelectionScreen.createGtmSelection((Activity) this);
        } else if (type.equals("ACTION_CUSTOM_MEETING")) {
            presenter = MeetingSelectionScreen.createCustomSelection(this);
        }
        // These settings go to whichever presenter was created above.
        presenter.setRecurring(recurringType);
        presenter.setStartTime(startTime);
        presenter.setEndTime(endTime);
        presenter.setDefaultMeetingName(title);
        presenter.setListener((MeetingSelectionScreen.SelectionListener) this);
    }

    @Override
    public void onGtmMeetingSaved(OperationResult result, GtmMeeting meeting) {
        // The task fragment casts the attached activity to MeetingTaskListener, so these results
        // reach this activity and are forwarded to the presenter unchanged.
        presenter.onGtmMeetingSaved(result, meeting);
    }

    @Override
    public void onGtmMeetingDeleted(OperationResult result) {
        presenter.onGtmMeetingDeleted(result);
    }

    @Override
    public void onGtmMeetingCreated(OperationResult result, GtmMeeting meeting) {
        presenter.onGtmMeetingCreated(result, meeting);
    }

    @Override
    public void onGtmAccessTokenExchanged(OperationResult result) {
        presenter.onGtmAccessTokenExchanged(result);
    }

    @Override
    public void onMeetingsLoaded(ResultStatus resultStatus, ArrayList<CustomMeeting> meetings) {
        presenter.onMeetingsLoaded(resultStatus, meetings);
    }

    @Override
    public void onGtmMeetingsLoaded(OperationResult result, ArrayList<GtmMeeting> meetings) {
        presenter.onGtmMeetingsLoaded(result, meetings);
    }

    @Override
    public void onGtmTokenRefreshed(OperationResult result) {
        presenter.onGtmTokenRefreshed(result);
    }
}
