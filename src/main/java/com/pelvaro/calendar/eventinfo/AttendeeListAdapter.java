/*
 * Renders one flat list in which header rows and attendee rows share a single row layout and text
 * view, told apart only by a negative attendee type. Two view types keep recycled rows of one kind
 * from being reused for the other, and headers are disabled so they can't be tapped. A header's
 * text comes from mapping its code through AttendeeListFragment.AttendeeStatus to the optional,
 * resources or required label.
 */
package com.pelvaro.calendar.eventinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.mail.droid.cigna.R;

import java.util.List;

/**
 * The event's attendee list: a header row before each section (a blank attendee carrying the
 * section's negative code: required, optional, resources), then the section's people by name.
 */
public class AttendeeListAdapter extends ArrayAdapter<Attendee> {
    private static final int VIEW_ATTENDEE = 0;
    private static final int VIEW_HEADER = 1;

    private final int resource;
    private final int textViewResourceId;

    public AttendeeListAdapter(Context context, int resource, int textViewResourceId, List<Attendee> attendees,
                               long accountId, boolean isSelfOrganizer, boolean isExchange) {
        super(context, resource, textViewResourceId, attendees);
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
    }

    private static boolean isHeader(Attendee attendee) {
        // Any negative type marks a header; a type of 0 or more is a real attendee.
        return attendee.getType() < 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returned values must stay below getViewTypeCount, so only 0 and 1 are used.
        return isHeader(getItem(position)) ? VIEW_HEADER : VIEW_ATTENDEE;
    }

    /** Header rows are not tapped. */
    @Override
    public boolean isEnabled(int position) {
        return !isHeader(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is reset below, which is enough because
        // both kinds share one layout.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView text = (TextView) row.findViewById(textViewResourceId);
        Attendee attendee = getItem(position);
        if (isHeader(attendee)) {
            // sectionLabel returns a string resource id, so setText looks up the localized section
            // title.
            text.setText(sectionLabel(attendee.getType()));
        } else {
            text.setText(attendee.getDisplayName());
        }
        return row;
    }

    private int sectionLabel(int code) {
        AttendeeListFragment.AttendeeStatus section = AttendeeListFragment.AttendeeStatus.fromCode(code);
        if (section == AttendeeListFragment.AttendeeStatus.OPTIONAL) {
            return R.string.optional_label;
        } else if (section == AttendeeListFragment.AttendeeStatus.RESOURCES) {
            return R.string.resources_label;
        }
        // Any other section, required included, gets the required label.
        return R.string.required_label;
    }
}
