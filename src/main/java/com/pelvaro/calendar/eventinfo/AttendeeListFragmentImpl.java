/*
 * Groups the attendees by type and shows them under section headers. createInstance puts the
 * serialized attendees, the organizer flag, the account id and the Exchange flag into the
 * arguments. sortAttendees parses the attendees, drops type 4, and copies types 1, 2 and 3 into
 * the required, optional and resource lists. updateList then flattens those three lists into the
 * shared attendees list and sets a new AttendeeListAdapter.
 */
package com.pelvaro.calendar.eventinfo;

import android.os.Bundle;

import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class AttendeeListFragmentImpl extends AttendeeListFragment
{
    /**
     * These three lists are filled only by sortAttendees and hold copies, not the parsed objects.
     */
    private ArrayList<Attendee> requiredAttendees = new ArrayList<>();
    private ArrayList<Attendee> optionalAttendees = new ArrayList<>();
    private ArrayList<Attendee> resourceAttendees = new ArrayList<>();

    public static AttendeeListFragment createInstance(
      ArrayList<Attendee> attendees,
      boolean isSelfOrganizer,
      long accountId,
      boolean isExchange
    )
    {
        AttendeeListFragment instance = new AttendeeListFragmentImpl();

        Bundle args = new Bundle();
        args.putStringArrayList("key_attendee_list", serializeAttendees(attendees));
        args.putBoolean("key_is_self_organizer", isSelfOrganizer);
        args.putLong("key_account_id", accountId);
        args.putBoolean("key_is_exchange", isExchange);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected void updateList(boolean isSelfOrganizer)
    {
        // Cleared first, so that calling this again does not duplicate rows.
        attendees.clear();

        if (requiredAttendees.size() > 0)
        {
            // A placeholder header row with an empty name and email, whose status is the group's
            // code. It is added only when the group has members. For example, 2 required, 0
            // optional and 1 resource attendee give 5 rows: header, 2 attendees, header, 1
            // attendee.
            attendees.add(new Attendee("", "", AttendeeStatus.REQUIRED.getCode()));
        }
        attendees.addAll(requiredAttendees);

        if (optionalAttendees.size() > 0)
        {
            attendees.add(new Attendee("", "", AttendeeStatus.OPTIONAL.getCode()));
        }
        attendees.addAll(optionalAttendees);

        if (resourceAttendees.size() > 0)
        {
            attendees.add(new Attendee("", "", AttendeeStatus.RESOURCES.getCode()));
        }
        attendees.addAll(resourceAttendees);

        // A new adapter is built on every call. The account id and Exchange flag are read from the
        // arguments stored by createInstance.
        setListAdapter(
          new AttendeeListAdapter(
            getActivity(),
            R.layout.event_info_attendee_item,
            R.id.event_info_attendee,
            attendees,
            getArguments().getLong("key_account_id"),
            isSelfOrganizer,
            getArguments().getBoolean("key_is_exchange")
          )
        );
    }

    /**
     * Splits attendees into required, optional and resource lists by their
     * type, then rebuilds the list adapter.
     */
    @Override
    protected void sortAttendees()
    {
        final ArrayList<Attendee> attendees = getAttendees();

        // With no attendees, the group lists and the adapter are left untouched, so on first load
        // no adapter is set.
        if (!attendees.isEmpty())
        {
            requiredAttendees.clear();
            optionalAttendees.clear();
            resourceAttendees.clear();

            for (Attendee attendee : attendees)
            {
                // type 4 is skipped
                if (4 == attendee.getType()) continue;

                // Type 4 was already skipped above. Since there is no default case, any type other
                // than 1, 2 or 3 is dropped silently too.
                switch (attendee.getType())
                {
                    case 1:
                        // Copied through the four-argument constructor, so the group lists do not
                        // share objects with the parsed list.
                        requiredAttendees.add(
                          new Attendee(attendee.getName(), attendee.getEmail(), attendee.getStatus(), attendee.getType())
                        );
                        break;
                    case 2:
                        optionalAttendees.add(
                          new Attendee(attendee.getName(), attendee.getEmail(), attendee.getStatus(), attendee.getType())
                        );
                        break;
                    case 3:
                        resourceAttendees.add(
                          new Attendee(attendee.getName(), attendee.getEmail(), attendee.getStatus(), attendee.getType())
                        );
                        break;
                }
            }
            // The organizer flag comes from the arguments, not from the caller.
            updateList(getArguments().getBoolean("key_is_self_organizer"));
        }
    }
}
