/*
 * Builds a vertical list of plain views in code, one per detail, and rebuilds it from scratch in
 * reloadEvent. The lines come from the arguments bundle and, for a real event id, from provider
 * queries on the event, its attendees and its reminders. Taps on the invitee and reminder lines go
 * through showChild, which sets childFragmentShown so another tap can't open a second child until
 * the host clears it. The host later returns the picked reminder through setReminder and dial-in
 * choices through the three public dial methods, which rely on the DialInHelper and selected
 * number kept in fields between calls.
 */
package com.pelvaro.calendar.eventinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.virtualconference.dialin.DialInHelper;
import com.pelvaro.calendar.virtualconference.dialin.DialInNumber;
import com.pelvaro.calendar.virtualconference.dialin.LabeledNumber;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One event's details: an event of the calendar provider (its title, times, place, invitees,
 * reminder, description and dial-in numbers), or with id -1 the meeting of a message's meeting info.
 * The response buttons, the invitee list and the reminder picker go to the host activity.
 */
public class EventInfoFragment extends MAMFragment {
    /**
     * Stored in shownChild and reported to the host when this view is destroyed; 0 means no child
     * was opened.
     */
    private static final int CHILD_ATTENDEES = 1;
    private static final int CHILD_REMINDERS = 2;
    /**
     * Read by the same index as RESPONSE_LABELS: the status sent for the accept, maybe and decline
     * buttons, in that order.
     */
    private static final int[] RESPONSES = {1, 4, 2};
    private static final int[] RESPONSE_LABELS = {R.string.meeting_accept, R.string.meeting_maybe, R.string.meeting_decline};
    /**
     * reloadEvent reads these columns by position 0 to 6, so their order must not change.
     */
    private static final String[] EVENT_PROJECTION = {"title", "eventLocation", "description", "organizer",
            "ownerAccount", "isExchangeEvent", "selfAttendeeStatus"};

    /** The host that takes the response chosen. */
    public interface EventInfoListener {
        void updateAttendanceStatus(int status);
    }

    /** The host that shows the invitee list and the reminder picker over this screen. */
    public interface ReminderListener {
        void onEventInfoFragmentDestroyed(int whichFragment);

        void showReminderPickers(ArrayList<Integer> minuteValues, ArrayList<String> minuteLabels,
                                 Attendees.Reminder reminder);

        void showAttendeeList(ArrayList<Attendees.Attendee> attendees, boolean isSelfOrganizer, long eventId,
                              boolean isExchange);
    }

    private LinearLayout details;
    /**
     * Set by showChild and cleared only through setChildFragmentShown.
     */
    private boolean childFragmentShown;
    private int shownChild;
    /**
     * Null until an event with a non-empty description has been loaded.
     */
    private DialInHelper dialInHelper;
    /**
     * Set when a number is picked, so a conference code chosen afterwards is dialed on that
     * number.
     */
    private DialInNumber selectedDialInNumber;

    /**
     * attendeeResponse is the user's response to show (0: the event's own); the response buttons
     * show when canRespond; calendarColor (0: none) tints the title; windowStyle 0 shows the
     * details in the host's frame, the only style there is.
     */
    public static EventInfoFragment newInstance(long eventId, long startMillis, long endMillis, int attendeeResponse,
                                                int calendarColor, boolean canRespond, int windowStyle,
                                                String meetingInfo) {
        Bundle args = new Bundle();
        args.putLong("event_id", eventId);
        args.putLong("start_millis", startMillis);
        args.putLong("end_millis", endMillis);
        args.putInt("attendee_response", attendeeResponse);
        args.putInt("calendar_color", calendarColor);
        args.putBoolean("can_respond", canRespond);
        // Read only when the event id is -1; it may be null for provider events.
        args.putString("meeting_info", meetingInfo);
        EventInfoFragment fragment = new EventInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        details = new LinearLayout(getActivity());
        details.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(details);
        // details must exist before this call, since reloadEvent does nothing while it is null.
        reloadEvent();
        return scroll;
    }

    @Override
    public void onMAMDestroyView() {
        super.onMAMDestroyView();
        // This also runs when the host replaces this fragment with a child screen, passing the
        // last child opened (1 invitees, 2 reminders, 0 none).
        if (getActivity() instanceof ReminderListener) {
            ((ReminderListener) getActivity()).onEventInfoFragmentDestroyed(shownChild);
        }
    }

    /** While a child screen is asked for or shown, taps on the invitees and the reminder do nothing. */
    public void setChildFragmentShown(boolean shown) {
        childFragmentShown = shown;
    }

    private long getEventId() {
        return getArguments().getLong("event_id");
    }

    /** Reads the event (or the meeting info) again and shows it. */
    public void reloadEvent() {
        // Guards calls made before the view has been created.
        if (details == null) {
            return;
        }
        // Everything is rebuilt on each call, so repeated reloads never duplicate lines.
        details.removeAllViews();
        Bundle args = getArguments();
        long start = args.getLong("start_millis");
        long end = args.getLong("end_millis");
        int response = args.getInt("attendee_response");
        // The title line is added first with no text and filled in once the source is read; as the
        // first child, it stays visible even while empty.
        TextView title = addLine(null);
        if (args.getInt("calendar_color") != 0) {
            title.setBackgroundColor(args.getInt("calendar_color"));
        }
        // Math.max keeps the range from running backwards: an end before the start is shown as a
        // zero-length range at the start.
        addLine(DateUtils.formatDateRange(getActivity(), start, Math.max(start, end),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY));
        if (getEventId() == -1L) {
            // A meeting from mail shows only the parsed title, location and organizer; it gets no
            // invitee, reminder or dial-in lines.
            MailHeaders meeting = new MailHeaders(args.getString("meeting_info"));
            title.setText(meeting.title);
            addLine(meeting.location);
            addLine(meeting.organizer);
        } else {
            ContentResolver resolver = citrix.android.content.Context.getContentResolver(getActivity());
            String[] eventArgs = {Long.toString(getEventId())};
            try (Cursor c = citrix.android.content.ContentResolver.query(resolver, CalendarContract2.Events.CONTENT_URI,
                    EVENT_PROJECTION, "_id=?", eventArgs, null)) {
                if (c == null || !c.moveToFirst()) {
                    // With no matching row, the title and time lines stay, but the early return
                    // skips the response buttons too.
                    return;
                }
                title.setText(c.getString(0));
                addLine(c.getString(1));
                // A non-zero response argument wins; 0 falls back to the event's
                // selfAttendeeStatus column.
                response = response != 0 ? response : c.getInt(6);
                // The user counts as organizer when CalendarUtils.areEqual matches organizer and
                // ownerAccount; any non-zero isExchangeEvent value counts as Exchange.
                addAttendees(resolver, eventArgs, CalendarUtils.areEqual(c.getString(3), c.getString(4)), c.getInt(5) != 0);
                addReminder(resolver, eventArgs);
                addLine(c.getString(2));
                // The description is shown as a line and also scanned for dial-in numbers.
                addDialIn(c.getString(2));
            }
        }
        if (args.getBoolean("can_respond")) {
            addResponseButtons(response);
        }
    }

    private TextView addLine(CharSequence text) {
        TextView line = new TextView(getActivity());
        line.setText(text);
        // A null line is hidden, except as the first child, which is the title line that receives
        // its text later.
        line.setVisibility(text == null && details.getChildCount() > 0 ? View.GONE : View.VISIBLE);
        details.addView(line);
        return line;
    }

    private void addResponseButtons(int response) {
        LinearLayout row = new LinearLayout(getActivity());
        for (int i = 0; i < RESPONSES.length; i++) {
            final int status = RESPONSES[i];
            Button button = new Button(getActivity());
            button.setText(RESPONSE_LABELS[i]);
            button.setSelected(status == response);
            // The selection moves to the tapped button before the host hears of it; a host that is
            // not an EventInfoListener sees only the selection change.
            button.setOnClickListener(v -> {
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setSelected(row.getChildAt(j) == v);
                }
                if (getActivity() instanceof EventInfoListener) {
                    ((EventInfoListener) getActivity()).updateAttendanceStatus(status);
                }
            });
            row.addView(button);
        }
        details.addView(row);
    }

    private void addAttendees(ContentResolver resolver, String[] eventArgs, boolean isSelfOrganizer, boolean isExchange) {
        ArrayList<Attendees.Attendee> attendees = new ArrayList<>();
        try (Cursor c = citrix.android.content.ContentResolver.query(resolver, CalendarContract2.Attendees.CONTENT_URI,
                new String[] {"attendeeName", "attendeeEmail", "attendeeStatus", "attendeeType"}, "event_id=?",
                eventArgs, null)) {
            while (c != null && c.moveToNext()) {
                attendees.add(new Attendees.Attendee(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        }
        // Without invitees, no invitee line is added at all.
        if (attendees.isEmpty()) {
            return;
        }
        TextView line = addLine(getResources().getQuantityString(R.plurals.invitee_count, attendees.size(), attendees.size()));
        // The list built by this reload is captured; a later reload builds and captures a new one.
        line.setOnClickListener(v -> showChild(CHILD_ATTENDEES, host -> host.showAttendeeList(attendees,
                isSelfOrganizer, getEventId(), isExchange)));
    }

    private void addReminder(ContentResolver resolver, String[] eventArgs) {
        Attendees.Reminder reminder = null;
        try (Cursor c = citrix.android.content.ContentResolver.query(resolver, CalendarContract2.Reminders.CONTENT_URI,
                new String[] {"minutes", "method"}, "event_id=?", eventArgs, "minutes")) {
            // Rows are sorted by minutes, so when there are several reminders the one with the
            // fewest minutes is shown.
            if (c != null && c.moveToFirst()) {
                reminder = Attendees.Reminder.valueOf(c.getInt(0), c.getInt(1));
            }
        }
        // With no reminder, the picker opens on valueOf(0) and the line shows the header text
        // instead of a count.
        final Attendees.Reminder shown = reminder != null ? reminder : Attendees.Reminder.valueOf(0);
        TextView line = addLine(reminder == null ? getString(R.string.event_info_reminders_header)
                : getResources().getQuantityString(R.plurals.reminder_minutes_count, reminder.getMinutes(),
                reminder.getMinutes()));
        line.setOnClickListener(v -> showChild(CHILD_REMINDERS, host -> {
            ArrayList<Integer> values = new ArrayList<>();
            // The values and labels come from two resource arrays that the picker pairs by index,
            // so the arrays must match in length and order.
            for (int minutes : getResources().getIntArray(R.array.reminder_minutes_values)) {
                values.add(minutes);
            }
            ArrayList<String> labels = new ArrayList<>();
            for (String label : getResources().getStringArray(R.array.reminder_minutes_labels)) {
                labels.add(label);
            }
            host.showReminderPickers(values, labels, shown);
        }));
    }

    private void showChild(int which, java.util.function.Consumer<ReminderListener> show) {
        // Only one child at a time: once set, the flag stays set until the host calls
        // setChildFragmentShown(false).
        if (!childFragmentShown && getActivity() instanceof ReminderListener) {
            childFragmentShown = true;
            shownChild = which;
            show.accept((ReminderListener) getActivity());
        }
    }

    /** Makes the reminder the event's only one, and shows it. */
    public void setReminder(Attendees.Reminder reminder) {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(getActivity());
        String[] eventArgs = {Long.toString(getEventId())};
        // Every reminder of the event is deleted first, which leaves the inserted row as its only
        // reminder.
        citrix.android.content.ContentResolver.delete(resolver, CalendarContract2.Reminders.CONTENT_URI, "event_id=?", eventArgs);
        ContentValues values = new ContentValues();
        values.put("event_id", getEventId());
        values.put("minutes", reminder.getMinutes());
        values.put("method", reminder.getMethod());
        citrix.android.content.ContentResolver.insert(resolver, CalendarContract2.Reminders.CONTENT_URI, values);
        ContentValues alarm = new ContentValues();
        // The event is marked as having an alarm to match the reminder just inserted.
        alarm.put("hasAlarm", 1);
        citrix.android.content.ContentResolver.update(resolver, CalendarContract2.Events.CONTENT_URI, alarm, "_id=?", eventArgs);
        // Reloading reads the reminder back from the provider, so the line shows what was stored.
        reloadEvent();
    }

    private void addDialIn(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }
        // The device locale's country is passed both as the only country in the list and as the
        // default one.
        String country = Locale.getDefault().getCountry();
        dialInHelper = DialInHelper.create(description, new String[] {country}, country);
        dialInHelper.applyCountry(description);
        if (dialInHelper.hasNumbers()) {
            // Only the first number is shown; tapping it hands the choice and dialing to the
            // helper.
            TextView line = addLine(dialInHelper.getDialInNumbers().first().getDialInNumber());
            line.setOnClickListener(v -> dialInHelper.selectAndDial(getActivity()));
        }
    }

    /** A number chosen from the dial-in list: dialed, after its conference code is chosen if need be. */
    public void onDialInNumberClicked(DialInNumber number) {
        selectedDialInNumber = number;
        dialInHelper.dial(getActivity(), number, false);
    }

    /** The number the conference code chooser was opened for. */
    public void setSelectedDialInNumber(DialInNumber number) {
        selectedDialInNumber = number;
    }

    /** A conference code chosen: the selected number is dialed with it. */
    public void onLabeledNumberClicked(LabeledNumber code) {
        Activity activity = getActivity();
        DialInNumber number = selectedDialInNumber != null ? selectedDialInNumber
                : dialInHelper.getDialInNumbers().first();
        dialInHelper.dialNumber(activity, number, code);
    }
}
