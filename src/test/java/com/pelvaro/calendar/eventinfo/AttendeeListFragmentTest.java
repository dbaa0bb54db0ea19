/*
 * Builds four attendees with fourth constructor arguments 1 to 4 in scrambled order, hosts
 * AttendeeListFragment in a bare Activity and reads the list adapter it installs. The expected
 * rows alternate a disabled header with one enabled attendee, so even positions are headers and
 * odd positions attendees. The order follows the fourth argument (1 required, 2 optional, 3
 * resources), not the insertion order.
 */
package com.pelvaro.calendar.eventinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;

import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.mail.droid.cigna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * An event's invitee list shows required, optional and resource attendees in that order, each
 * section after its header; the organizer's own row (type 4) is left out.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendeeListFragmentTest {

    @Test
    public void attendeesAreGroupedUnderSectionHeaders() {
        ArrayList<Attendee> attendees = new ArrayList<>();
        attendees.add(new Attendee("Room 4", "room4@example.com", 0, 3));
        attendees.add(new Attendee("Ann", "ann@example.com", 1, 2));
        attendees.add(new Attendee("Org", "org@example.com", 1, 4));
        attendees.add(new Attendee("Bob", "bob@example.com", 0, 1));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttendeeListFragment fragment = AttendeeListFragment.newInstance(attendees, true, 1L, true);
        // commitNow attaches the fragment synchronously, so its list adapter exists when read on
        // the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListAdapter adapter = fragment.getListAdapter();
        // Three headers plus three attendees; Org, the type 4 row, is not among them.
        assertEquals(6, adapter.getCount());
        String[] expected = {
                activity.getString(R.string.required_label), "bob@example.com",
                activity.getString(R.string.optional_label), "ann@example.com",
                activity.getString(R.string.resources_label), "room4@example.com"};
        for (int i = 0; i < expected.length; i++) {
            Attendee row = (Attendee) adapter.getItem(i);
            boolean header = i % 2 == 0;
            // Headers are not selectable, so isEnabled is the inverse of the position being even.
            assertEquals(header, !adapter.isEnabled(i));
            if (!header) {
                assertEquals(expected[i], row.getEmail());
            }
        }
        // Header rows render their section label in the event_info_attendee view.
        assertEquals(expected[0], ((android.widget.TextView) adapter.getView(0, null, fragment.getListView())
                .findViewById(R.id.event_info_attendee)).getText().toString());
    }
}
