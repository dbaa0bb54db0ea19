/*
 * Shows an event's attendees in a list with a back-button action bar. newInstance hands off to
 * AttendeeListFragmentImpl, which stores the attendees in the fragment arguments as key-value
 * strings built by serializeAttendees. getAttendees parses fresh Attendee objects back from those
 * arguments. When the view is created, onMAMCreateView sets up the action bar and title, then
 * calls the abstract sortAttendees. Subclasses use sortAttendees to group the attendees into the
 * protected attendees list and set the list adapter.
 */
package com.pelvaro.calendar.eventinfo;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMListFragment;

import java.util.ArrayList;

public abstract class AttendeeListFragment extends MAMListFragment
{
    public static final String TAG = "b";

    /**
     * Attendee status codes, looked up by their numeric value.
     */
    public enum AttendeeStatus
    {
        /**
         * The codes are negative. AttendeeListFragmentImpl gives its section-header placeholder
         * rows the REQUIRED, OPTIONAL or RESOURCES code as their status.
         */
        ACCEPTED(-1), MAYBE(-2), DECLINED(-3), NO_RESPONSE(-4), REQUIRED(-5), OPTIONAL(-6), RESOURCES(-7);

        private final int code;
        /**
         * Left null until the first fromCode call, which fills it through buildLookup.
         */
        private static SparseArray<AttendeeStatus> statusByCode;

        AttendeeStatus(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        /**
         * Returns the constant with a matching code, or null for an unknown code. For example,
         * fromCode(-2) gives MAYBE and fromCode(0) gives null.
         */
        public static AttendeeStatus fromCode(int statusCode)
        {

            if (statusByCode == null) buildLookup();

            if (statusByCode.get(statusCode) != null) return statusByCode.get(statusCode);
            else return null;
        }

        private static void buildLookup()
        {

            // The capacity of 7 matches the seven constants, keyed by their codes.
            statusByCode = new SparseArray<AttendeeListFragment.AttendeeStatus>(7);
            for (AttendeeStatus status : values())
            {
                statusByCode.put(status.getCode(), status);
            }
        }
    }

    /**
     * Rebuilt by the subclass's updateList and handed to its adapter, holding header rows and
     * attendees in display order.
     */
    protected ArrayList<Attendee> attendees = new ArrayList<Attendee>();
    private View rootView;
    private TextView titleView;
    private ImageButton labelButton;
    private View actionBar;

    /**
     * Returns an AttendeeListFragmentImpl whose arguments are already set.
     */
    public static AttendeeListFragment newInstance(
      ArrayList<Attendee> attendees,
      boolean isSelfOrganizer,
      long accountId,
      boolean isExchange
    )
    {
        return AttendeeListFragmentImpl.createInstance(attendees, isSelfOrganizer, accountId, isExchange);
    }

    /**
     * Each attendee becomes one string with email, name, status and type keys, with status and
     * type written as decimal text. A null list throws NullPointerException in the loop.
     */
    protected static ArrayList<String> serializeAttendees(ArrayList<Attendee> attendeeList)
    {
        final ArrayList<String> serializedAttendees = new ArrayList<>();
        final KeyValueString.KeyValueStringBuilder builder = new KeyValueString.KeyValueStringBuilder();

        for (Attendee attendee : attendeeList)
        {
            builder.put("email", attendee.getEmail());
            builder.put("name", attendee.getName());
            builder.put("status", Integer.toString(attendee.getStatus()));
            builder.put("type", Integer.toString(attendee.getType()));
            serializedAttendees.add(builder.toString());
        }

        return serializedAttendees;
    }

    protected ArrayList<Attendee> getAttendees()
    {
        // Parses again on every call, so callers get new objects. The arguments must have been set
        // through createInstance, or getArguments() is null here.
        return parseAttendees(getArguments().getStringArrayList("key_attendee_list"));
    }

    /**
     * Reverses serializeAttendees, but the Attendee constructor takes name before email.
     * Integer.parseInt throws NumberFormatException if type or status is missing or not numeric.
     */
    private static ArrayList<Attendee> parseAttendees(ArrayList<String> serializedAttendees)
    {
        final ArrayList<Attendee> attendees = new ArrayList<>();
        for (String serializedAttendee : serializedAttendees)
        {
            KeyValueString keyValueString = new KeyValueString(serializedAttendee);
            String email = keyValueString.get("email");
            String name = keyValueString.get("name");
            int type = Integer.parseInt(keyValueString.get("type"));
            int status = Integer.parseInt(keyValueString.get("status"));
            attendees.add(new Attendee(name, email, status, type));
        }

        return attendees;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        // The fragment instance, with its attendee lists, is kept across configuration changes
        // instead of being recreated.
        setRetainInstance(true);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.event_info_attendee_list, container, false);

        actionBar = citrix.android.view.View.findViewById(rootView, R.id.event_info_action_bar);
        actionBar.setVisibility(View.VISIBLE);

        citrix.android.view.View.findViewById(actionBar, R.id.action_bar_back).setOnClickListener(view -> getActivity().onBackPressed());
        titleView = (TextView) citrix.android.view.View.findViewById(actionBar, R.id.action_bar_title_3);
        labelButton = (ImageButton) citrix.android.view.View.findViewById(actionBar, R.id.action_bar_label_2);
        // setHeaderText needs titleView, so it must run after the lookup above. The title is set
        // before sorting, so it shows even when sortAttendees finds no attendees and sets no
        // adapter.
        labelButton.setVisibility(View.GONE);
        setHeaderText();
        sortAttendees();

        return rootView;
    }

    public void setHeaderText()
    {
        titleView.setText(Activity.getResources(getActivity()).getString(R.string.event_info_invitees_header));
    }

    /**
     * Rebuilds the display list and adapter. The flag decides the adapter's organizer mode.
     */
    protected abstract void updateList(boolean isOrganizer);

    /**
     * Called once the view exists, to group the argument attendees and trigger updateList.
     */
    protected abstract void sortAttendees();
}
