/*
 * Decides from the launching intent which of two screens to build. When eventId yields a provider
 * id, a frame hosts EventInfoFragment. The activity then relays that fragment's requests (invitee
 * list, reminder picker) and the dial-in dialogs' choices back into it through eventInfoFragment,
 * which onAttachFragment keeps current. Otherwise it shows plain scrolling text: the meeting info
 * extra as given, or the key lines of a text/calendar attachment. Meeting info and calendar data
 * always take the text path, even when an event id extra is also present.
 */
package com.pelvaro.calendar.eventinfo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.ics.IcsHelper;
import com.pelvaro.calendar.virtualconference.dialin.DialInChooserDialog;
import com.pelvaro.calendar.virtualconference.dialin.DialInNumber;
import com.pelvaro.calendar.virtualconference.dialin.LabeledNumber;
import com.pelvaro.calendar.virtualconference.dialin.PasscodeChooserDialog;
import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Shows one calendar event: an event of the calendar provider by id (from the agenda, the feeds
 * cards and the agenda widget, whose intent carries the id as the last segment of its data) in
 * EventInfoFragment, with its invitee list and reminder picker over it; the meeting details of an
 * invitation mail (EXTRA_MEETING_INFO), or an .ics attachment (a text/calendar data uri).
 */
public class EventInfoActivity extends NavigationActivity implements EventInfoFragment.ReminderListener,
        ReminderListFragment.Callback, DialInChooserDialog.DialInChooserListener,
        PasscodeChooserDialog.PasscodeChooserListener {
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_BEGIN_TIME = "beginTime";
    public static final String EXTRA_END_TIME = "endTime";
    public static final String EXTRA_MEETING_INFO = "meetingInfo";

    /**
     * Only start and end are read, and only to fill in times the intent left at -1.
     */
    private static final String[] EVENT_PROJECTION = new String[] {"dtstart", "dtend"};

    private EventInfoFragment eventInfoFragment;

    /**
     * beginTime and endTime may be -1, in which case showEvent uses the event's own stored times.
     */
    public static Intent createIntent(Context context, long eventId, long beginTime, long endTime) {
        Intent intent = citrix.android.content.Intent.createObject(context, EventInfoActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_EVENT_ID, eventId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_BEGIN_TIME, beginTime);
        citrix.android.content.Intent.putExtra(intent, EXTRA_END_TIME, endTime);
        return intent;
    }

    public static Intent createMeetingIntent(Context context, String meetingInfo) {
        Intent intent = citrix.android.content.Intent.createObject(context, EventInfoActivity.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_MEETING_INFO, meetingInfo);
        return intent;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Intent intent = getIntent();
        long eventId = eventId(intent);
        if (eventId != -1L) {
            // an event of the provider: its details, invitees and reminder in EventInfoFragment
            setContentView(R.layout.simple_frame_layout);
            // On recreation, the fragment manager restores EventInfoFragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                showEvent(eventId, intent.getLongExtra(EXTRA_BEGIN_TIME, -1L), intent.getLongExtra(EXTRA_END_TIME, -1L));
            }
            return;
        }
        // Meeting info and calendar text get no fragment; the text view is rebuilt from the intent
        // on every create.
        TextView details = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(details);
        setContentView(scroll);
        details.setText(describe(intent));
    }

    private CharSequence describe(Intent intent) {
        String meetingInfo = intent.getStringExtra(EXTRA_MEETING_INFO);
        if (meetingInfo != null) {
            return meetingInfo;
        }
        Uri data = intent.getData();
        // An intent with neither meeting info nor calendar data, such as one whose data had no
        // numeric id, ends up here with empty text.
        return data != null && "text/calendar".equalsIgnoreCase(intent.getType())
                ? describeIcs(new IcsHelper().readIcsText(this, data)) : "";
    }

    /** The provider event's id (an extra, or the last segment of the data); -1 for meeting info and .ics. */
    private static long eventId(Intent intent) {
        Uri data = intent.getData();
        // Checked first, so the data uri of a calendar attachment is never parsed as an event id.
        if (intent.getStringExtra(EXTRA_MEETING_INFO) != null
                || (data != null && "text/calendar".equalsIgnoreCase(intent.getType()))) {
            return -1L;
        }
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, -1L);
        // For example, data ending in "/events/42" with no id extra gives 42; a last segment that
        // is not a number gives -1, which leads to the text screen.
        if (eventId == -1L && data != null && data.getLastPathSegment() != null) {
            try {
                eventId = Long.parseLong(data.getLastPathSegment());
            } catch (NumberFormatException e) {
                eventId = -1L;
            }
        }
        return eventId;
    }

    private void showEvent(long eventId, long begin, long end) {
        try (Cursor c = citrix.android.content.ContentResolver.query(
                citrix.android.content.Context.getContentResolver(this), CalendarContract2.Events.CONTENT_URI,
                EVENT_PROJECTION, "_id=?", new String[] {Long.toString(eventId)}, null)) {
            if (c != null && c.moveToFirst()) {
                // An instance's own times (from the agenda) win over the event's first occurrence.
                begin = begin != -1L ? begin : c.getLong(0);
                // A null dtend makes the range end at the begin time; if no row matches the id,
                // begin and end stay as passed, possibly -1.
                end = end != -1L ? end : c.isNull(1) ? begin : c.getLong(1);
            }
        }
        // replace without a back stack entry: the details are the root screen, so back from them
        // leaves the activity.
        getFragmentManager().beginTransaction().replace(R.id.main_frame,
                EventInfoFragment.newInstance(eventId, begin, end, 0, 0, false, 0, null), "EventInfoFragment").commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Holds the latest attached instance, so the relays below reach the restored fragment
        // after recreation as well.
        if (fragment instanceof EventInfoFragment) {
            eventInfoFragment = (EventInfoFragment) fragment;
        }
    }

    /** The event's invitees, over its details (back returns to them). */
    @Override
    public void showAttendeeList(ArrayList<Attendees.Attendee> attendees, boolean isSelfOrganizer, long eventId,
                                 boolean isExchange) {
        showOver(AttendeeListFragment.newInstance(attendees, isSelfOrganizer, eventId, isExchange), AttendeeListFragment.TAG);
    }

    /** The reminder picker, over the details; the choice comes back through setNewReminder. */
    @Override
    public void showReminderPickers(ArrayList<Integer> minuteValues, ArrayList<String> minuteLabels,
                                    Attendees.Reminder reminder) {
        showOver(ReminderListFragment.newInstance(minuteValues, minuteLabels, reminder), "ReminderListFragment");
    }

    private void showOver(Fragment fragment, String tag) {
        // The details fragment is replaced rather than covered, so its view is destroyed now and
        // rebuilt (and reloaded) when back pops this entry.
        getFragmentManager().beginTransaction().replace(R.id.main_frame, fragment, tag).addToBackStack(null).commit();
    }

    @Override
    public void onEventInfoFragmentDestroyed(int whichFragment) {
        // Called from the details fragment's onMAMDestroyView, which also runs when showOver
        // replaces it; clearing the flag lets the invitee and reminder lines open a child again
        // after returning.
        eventInfoFragment.setChildFragmentShown(false);
    }

    @Override
    public void setNewReminder(Attendees.Reminder reminder) {
        // The details fragment writes the reminder to the provider and reloads its own lines.
        eventInfoFragment.setReminder(reminder);
    }

    @Override
    public void onNumberClicked(DialInNumber number) {
        // All dial-in choices go to the details fragment, because it owns the DialInHelper and the
        // selected number.
        eventInfoFragment.onDialInNumberClicked(number);
    }

    @Override
    public void onNumberClicked(LabeledNumber number) {
        eventInfoFragment.onLabeledNumberClicked(number);
    }

    @Override
    public void setSelectedPhoneNumber(DialInNumber number) {
        eventInfoFragment.setSelectedDialInNumber(number);
    }

    /** The summary, location, times and description lines of an iCalendar text, unfolded. */
    private static CharSequence describeIcs(String ics) {
        StringBuilder text = new StringBuilder();
        if (ics == null) {
            return text;
        }
        // Continuation lines (a line break followed by one space) are joined first, so a long
        // value wrapped over several lines comes out whole.
        for (String line : ics.replace("\r\n ", "").replace("\n ", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            // Lines with no colon, or one at position 0, have no property name and are skipped.
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            // Parameters after the first ';' are dropped from the name, so
            // "SUMMARY;LANGUAGE=en:Weekly sync" matches SUMMARY and adds "Weekly sync".
            int semicolon = name.indexOf(';');
            if (semicolon > 0) {
                name = name.substring(0, semicolon);
            }
            if ("SUMMARY".equals(name) || "LOCATION".equals(name) || "DTSTART".equals(name)
                    || "DTEND".equals(name) || "DESCRIPTION".equals(name)) {
                // Values are shown raw apart from escaped "\n" becoming a line break and "\,"
                // becoming a comma; DTSTART and DTEND keep their iCalendar form.
                appendLine(text, line.substring(colon + 1).replace("\\n", "\n").replace("\\,", ","));
            }
        }
        return text;
    }

    private static void appendLine(StringBuilder text, CharSequence line) {
        // Empty values add nothing, and a separator goes only between lines, so the text has no
        // leading or trailing break.
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }
}
