/*
 * Drives the availability screen. On create it takes the start time, meeting info and account id
 * from saved state, or else from a VIEW intent, and finishes for any other launch. It then puts an
 * AvailabilityDayFragment in the main frame. Clicking an event swaps in an EventInfoFragment,
 * which can push attendee and reminder lists on top, each on the back stack. Reminder and dial-in
 * callbacks go to the EventInfoFragment remembered in onAttachFragment. While the activity is
 * resumed, a content observer on calendar events refreshes the day view, and attendance changes
 * are written into the STATUS entry of the meeting info string.
 */
package com.pelvaro.calendar.availability;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import citrix.android.app.Activity;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.eventinfo.AttendeeListFragment;
import com.pelvaro.calendar.eventinfo.EventInfoFragment;
import com.pelvaro.calendar.eventinfo.ReminderListFragment;
import com.pelvaro.calendar.virtualconference.dialin.DialInChooserDialog;
import com.pelvaro.calendar.virtualconference.dialin.DialInNumber;
import com.pelvaro.calendar.virtualconference.dialin.LabeledNumber;
import com.pelvaro.calendar.virtualconference.dialin.PasscodeChooserDialog;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.mail.MeetingInfo;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class AvailabilityActivity extends NavigationActivity implements AvailabilityDayFragment.EventClickListener,
        EventInfoFragment.EventInfoListener, EventInfoFragment.ReminderListener, ReminderListFragment.Callback,
        PasscodeChooserDialog.PasscodeChooserListener, DialInChooserDialog.DialInChooserListener {
    private static final String TAG = "AvailabilityActivity";

    /**
     * Day shown by the availability view. With meetingInfo and accountId it is filled from saved
     * state or the launching intent, and written back in onMAMSaveInstanceState.
     */
    private long startMillis;
    /**
     * Key-value meeting info string. updateAttendanceStatus rewrites its STATUS entry, and
     * onEventClicked hands it to the event info screen for the placeholder event.
     */
    private String meetingInfo;
    private long accountId;
    /**
     * Last EventInfoFragment attached to this activity; reminder, dial-in and activity-result
     * callbacks are forwarded to it.
     */
    private EventInfoFragment eventInfoFragment;

    /**
     * Hold the attendee and reminder list fragments pushed over the event info screen, or the
     * instance already in the frame when one is requested again.
     */
    private AttendeeListFragment attendeeListFragment;
    private ReminderListFragment reminderListFragment;

    // Listens to the DB changes
    private ContentObserver calendarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean hidden) {
            // Fires for changes anywhere under the events URI, because the observer is registered
            // with descendants included. The refresh only happens while the day fragment is in the
            // frame.
            refreshDayFragment();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    };

    private void refreshDayFragment() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AvailabilityDayFragment) {
            AvailabilityDayFragment dayFrag = (AvailabilityDayFragment) fragment;
            dayFrag.refresh();
        }
    }

    /**
     * Swaps the main frame content. The transaction goes on the back stack only when something was
     * already shown, so the first fragment is not stacked and back from it leaves the activity
     * rather than revealing an empty frame.
     */
    private void replaceFragment(Fragment fragmentToAdd, String sTag) {
        Fragment fragmentToRemove = getCurrentFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_frame, fragmentToAdd, sTag);

        if (fragmentToRemove != null) {
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    private Fragment getCurrentFragment() {
        return getFragmentManager().findFragmentById(R.id.main_frame);
    }

    /**
     * Only when the multiple-pane flag is set, the window is sized to the event info frame
     * dimensions, given the popup background and set to finish on a touch outside it. Otherwise
     * the window keeps its default layout.
     */
    private void configureMultiPaneWindow() {
        Window window = getWindow();
        if (CalendarUtils.getConfigBool(this, R.bool.multiple_pane_config)) {
            window.setLayout(
                    (int) Activity.getResources(this).getDimension(R.dimen.event_info_frame_width),
                    (int) Activity.getResources(this).getDimension(R.dimen.event_info_frame_height));

            Drawable bg = Activity.getResources(this).getDrawable(R.drawable.popup_dialog_background);
            window.setBackgroundDrawable(bg);
            setFinishOnTouchOutside(true);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        TabletWindowHelper.setupTabletWindow(this);
        super.onMAMCreate(savedInstanceState);

        com.pelvaro.email.activity.ActivityInitializer.initialize(this);
        setContentView(R.layout.simple_frame_layout);
        configureMultiPaneWindow();

        Intent intent = getIntent();

        // saved Instance State
        if (savedInstanceState != null) {
            // Saved state wins over the intent, so a recreated activity keeps the values it had,
            // including a STATUS changed by updateAttendanceStatus.
            startMillis = savedInstanceState.getLong("key_start_millis");
            meetingInfo = savedInstanceState.getString("key_meeting_info");
            accountId = savedInstanceState.getLong("key_account_name");
        } else if (Intent.ACTION_VIEW.equals(citrix.android.content.Intent.getAction(intent))) {
            startMillis = CalendarUtils.getTimeFromIntent(intent);
            meetingInfo = citrix.android.content.Intent.getStringExtra(intent, "extra_meeting_info");
            // Defaults to 0 when the extra is missing.
            accountId = citrix.android.content.Intent.getLongExtra(intent, "extra_account_name", 0);
        } else {
            // Only view intents are handled, finish
            finish();
            return;
        }

        // After recreation the fragment manager has already restored the previous fragment, so a
        // new day fragment is added only when the frame is empty, which avoids stacking a
        // duplicate.
        if (getCurrentFragment() == null) {
            AvailabilityDayFragment fragment = AvailabilityDayFragment
                    .newInstance(startMillis, meetingInfo, accountId);
            replaceFragment(fragment, AvailabilityDayFragment.FRAGMENT_TAG);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each EventInfoFragment attached, whether new or restored, replaces the stored reference.
        if (fragment instanceof EventInfoFragment) {
            eventInfoFragment = (EventInfoFragment) fragment;
        }
    }

    @Override
    public void onMAMResume() {
        // The observer is registered on every resume and unregistered in onMAMPause.
        super.onMAMResume();

        // Register observer
        Activity.getContentResolver(this).registerContentObserver(
                CalendarContract2.Events.CONTENT_URI,
                true,
                calendarObserver);
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();

        // Unregister observer
        Activity.getContentResolver(this).unregisterContentObserver(calendarObserver);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // Unregister observer
        Activity.getContentResolver(this).unregisterContentObserver(calendarObserver);
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onMAMCreate; the account id is stored under
        // key_account_name.
        outState.putLong("key_start_millis", startMillis);
        outState.putString("key_meeting_info", meetingInfo);
        outState.putLong("key_account_name", accountId);

        super.onMAMSaveInstanceState(outState);
    }

    // Reloads the shown event when request 5 comes back successfully
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                if (resultCode == RESULT_OK) {
                    // Relies on an EventInfoFragment having been attached. Other request codes and
                    // non-OK results are ignored.
                    eventInfoFragment.reloadEvent();
                }
                break;
        }
    }

    @Override
    public void onEventClicked(long eventId, long startMillis, long endMillis, int selectedDay) {
        MeetingInfo mi = new MeetingInfo(meetingInfo);

        String mInfo = null;
        // An id of -1 marks the placeholder event, and only that event receives the meeting info.
        // A non-empty status replaces selectedDay; for example, status "2" gives selectedDay 2.
        if (eventId == -1L) {
            mInfo = meetingInfo;
            // The placeholder event takes its status from the meeting info
            if (!TextUtils.isEmpty(mi.status)) {
                selectedDay = Integer.parseInt(mi.status);
            }
        }

        // Goes on the back stack because the day fragment already fills the frame, so back returns
        // to the day view.
        replaceFragment(
                EventInfoFragment.newInstance(eventId, startMillis, endMillis, selectedDay, 0, true, 0, mInfo),
                "EventInfoFragment");
    }

    @Override
    public void updateAttendanceStatus(int status) {
        int eventStatus = status;
        switch (status) {
            case 1:
                eventStatus = 1;
                break;
            case 2:
                eventStatus = 2;
                break;
            case 4:
                eventStatus = 4;
                break;
            default:
                break;
        }
        // The status is stored as a decimal string under STATUS (for example, 4 becomes "4"),
        // which onEventClicked later parses back for the placeholder event.
        KeyValueString.KeyValueStringBuilder builder =
                new KeyValueString.KeyValueStringBuilder(meetingInfo);
        builder.put("STATUS", Integer.toString(eventStatus));
        meetingInfo = builder.toString();

        // Update the attendance button on UI
        Fragment dayFragment = getCurrentFragment();
        if (dayFragment != null && dayFragment instanceof AvailabilityDayFragment) {
            ((AvailabilityDayFragment) dayFragment).refresh();
        }
    }

    @Override
    public void showAttendeeList(
            ArrayList<Attendees.Attendee> attendees, boolean shouldShowEditButton,
            long eventID, boolean initializeFragment) {
        FragmentManager fm = getFragmentManager();
        Fragment currentDisplayedFragment = fm.findFragmentById(R.id.main_frame);
        // Only when the event info screen is showing is a new attendee list pushed onto the back
        // stack. Any other fragment in the frame is cast as the attendee list already shown, so
        // that case needs an AttendeeListFragment there.
        if (currentDisplayedFragment instanceof EventInfoFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            // Save this fragment
            attendeeListFragment = AttendeeListFragment.newInstance(
                    attendees,
                    shouldShowEditButton,
                    eventID,
                    initializeFragment);

            ft.replace(R.id.main_frame, attendeeListFragment, AttendeeListFragment.TAG);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            // Reuse the previous instance
            attendeeListFragment = (AttendeeListFragment) currentDisplayedFragment;
        }
    }

    @Override
    public void showReminderPickers(
            ArrayList<Integer> mReminderMinuteValues,
            ArrayList<String> mReminderMinuteLabels,
            Attendees.Reminder reminder) {
        FragmentManager fm = getFragmentManager();
        Fragment newFragment = fm.findFragmentById(R.id.main_frame);
        // Same pattern as showAttendeeList: the list is pushed over event info, and otherwise the
        // fragment in the frame must already be a ReminderListFragment.
        if (newFragment instanceof EventInfoFragment) {
            FragmentTransaction ft = fm.beginTransaction();
            // Save this fragment
            reminderListFragment = ReminderListFragment.newInstance(
                    mReminderMinuteValues,
                    mReminderMinuteLabels,
                    reminder);

            ft.replace(R.id.main_frame, reminderListFragment, "ReminderListFragment");
            ft.addToBackStack(null);
            ft.commit();
        } else {
            // Reuse the previous instance
            reminderListFragment = (ReminderListFragment) newFragment;
        }
    }

    @Override
    public void onEventInfoFragmentDestroyed(int whichFragment) {
        // Reset state of fragment
        eventInfoFragment.setChildFragmentShown(false);
    }

    @Override
    public void setNewReminder(Attendees.Reminder value) {
        // The reminder chosen in the list goes back to the event info screen, and is skipped when
        // none is attached.
        if (null != eventInfoFragment)
            eventInfoFragment.setReminder(value);
    }

    @Override
    public void onNumberClicked(DialInNumber number) {
        // The dial-in choice is forwarded to the event info screen when one is attached.
        if (null != eventInfoFragment)
            eventInfoFragment.onDialInNumberClicked(number);
    }

    @Override
    public void onNumberClicked(LabeledNumber number) {
        // Labeled numbers reach the event info screen through a separate overload.
        eventInfoFragment.onLabeledNumberClicked(number);
    }

    @Override
    public void setSelectedPhoneNumber(DialInNumber number) {
        // Stores the chosen dial-in number on the event info screen.
        eventInfoFragment.setSelectedDialInNumber(number);
    }
}
