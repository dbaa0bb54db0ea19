/*
 * Extends EmptyActivity so it also satisfies the host and listener interfaces of the edit-event,
 * event-info and detail-list fragments. Every callback is left empty, so those fragments can be
 * attached to this activity and their host calls do nothing.
 */
package com.pelvaro.mail.utils;

import com.pelvaro.calendar.Attendees;
import com.pelvaro.calendar.event.EditEventFragment;
import com.pelvaro.calendar.eventinfo.EventInfoFragment;
import com.pelvaro.emailcommon.details.DetailListFragment;

import java.util.ArrayList;

public class FragmentTesterActivity extends EmptyActivity implements EditEventFragment.EditHost, EventInfoFragment.ReminderListener,
        DetailListFragment.ChildClickListener {
    @Override
    public void onEventInfoFragmentDestroyed(int itemTop) {

    }

    @Override
    public void showReminderPickers(ArrayList<Integer> minutes, ArrayList<String> labels, Attendees.Reminder reminder) {

    }

    @Override
    public void onEditFinished() {

    }

    @Override
    public void onChildClickListener(String childName, String label) {

    }

    @Override
    public void showAttendeeList(ArrayList<Attendees.Attendee> attendees, boolean isReadOnly, long attendenceInfo, boolean hasChat) {

    }
}
