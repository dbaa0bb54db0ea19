/*
 * Renders MeetingData items in a list as one of three row kinds. A placeholder for an empty
 * section appears when isConfirmed() is true and a section header when hasLabel() is true;
 * otherwise the item becomes a meeting row with title, dashed meeting id, edit icon and divider.
 * getView asks createView for a freshly inflated row whose tag holds a holder of its child views,
 * then fills that holder. Tapping a meeting row's edit icon runs onClick, which passes the
 * GtmMeeting stored on the icon to the MeetingEditListener if one is set. setEditable affects only
 * rows inflated after the call.
 */
package com.pelvaro.calendar.virtualconference.gtm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.virtualconference.MeetingData;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Simple adapter that displays the meeting (with edit support)
 */
public class MeetingListAdapter extends ArrayAdapter<MeetingData> implements View.OnClickListener {
    private final LayoutInflater inflater;
    /**
     * Optional; when null, edit taps are only tracked.
     */
    private MeetingEditListener editListener;
    /**
     * Read by createView at inflation time; false by default.
     */
    private boolean editable;

    public MeetingListAdapter(Context context, ArrayList<MeetingData> items) {
        super(context, R.layout.gtm_meeting_row, items);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Tests isConfirmed() before hasLabel(), and getView uses the same order, so an item matching
     * both is treated as a placeholder and the holder casts stay consistent.
     */
    private View createView(MeetingData data) {
        if (data.isConfirmed()) {
            View view = inflater.inflate(R.layout.meeting_empty_row, null);
            EmptyRowHolder holder = new EmptyRowHolder();
            holder.emptyText = (TextView) citrix.android.view.View.findViewById(view, R.id.meeting_empty);
            view.setTag(holder);
            return view;
        } else if (data.hasLabel()) {
            View view = inflater.inflate(R.layout.meeting_header_row, null);
            HeaderRowHolder holder = new HeaderRowHolder();
            holder.headerText = (TextView) citrix.android.view.View.findViewById(view, R.id.meeting_header);
            view.setTag(holder);
            return view;
        } else {
            View view = inflater.inflate(R.layout.gtm_meeting_row, null);
            MeetingRowHolder holder = new MeetingRowHolder();
            holder.titleView = (CheckedTextView) citrix.android.view.View.findViewById(view, android.R.id.text1);
            holder.meetingIdView = (TextView) citrix.android.view.View.findViewById(view, R.id.meeting_id);
            holder.editView = (ImageView) citrix.android.view.View.findViewById(view, R.id.edit);
            holder.dividerView = citrix.android.view.View.findViewById(view, R.id.divider);
            holder.editView.setOnClickListener(this);
            // Without edit mode the title's compound drawables are removed; the edit icon keeps
            // its click listener either way.
            if (!editable) {
                holder.titleView.setCompoundDrawables(null, null, null, null);
            }
            view.setTag(holder);
            return view;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is created each time; convertView is not reused.
        MeetingData meetingData = getItem(position);
        View view = createView(meetingData);

        if (meetingData.isConfirmed()) {
            EmptyRowHolder holder = (EmptyRowHolder) view.getTag();
            // Only the labels "Recurring" and "Scheduled" get a message; any other label leaves
            // the text from the layout.
            if (meetingData.label.compareTo("Recurring") == 0)
                holder.emptyText.setText(R.string.gtm_no_recurring_meetings);
            else if (meetingData.label.compareTo("Scheduled") == 0)
                holder.emptyText.setText(R.string.gtm_no_scheduled_meetings);
            // Setting a null listener still marks the view clickable, so placeholder and header
            // rows absorb taps instead of triggering the list's item click; long press is turned
            // off as well.
            view.setOnClickListener(null);
            view.setOnClickListener(null);
            view.setLongClickable(false);
        } else if (meetingData.hasLabel()) {
            HeaderRowHolder headerHolder = (HeaderRowHolder) view.getTag();
            // Known labels map to string resources; any other label is shown as written.
            if (meetingData.label.compareTo("Recurring") == 0)
                headerHolder.headerText.setText(R.string.gtm_recurring_meetings);
            else if (meetingData.label.compareTo("Scheduled") == 0)
                headerHolder.headerText.setText(R.string.gtm_scheduled_meetings);
            else
                headerHolder.headerText.setText(meetingData.label);
            view.setOnClickListener(null);
            view.setOnClickListener(null);
            view.setLongClickable(false);
        } else {
            MeetingRowHolder holder = (MeetingRowHolder) view.getTag();
            GtmMeeting meeting = meetingData.gtmMeeting;
            holder.titleView.setText(meeting.subject);
            holder.meetingIdView.setText(meeting.getFormattedMeetingId());
            // The icon's tag carries the meeting so onClick can recover it without knowing the row
            // position.
            holder.editView.setTag(meeting);
            // The divider is hidden under a selected row and shown otherwise.
            holder.dividerView.setVisibility(meetingData.isSelected() ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    public void setEditListener(MeetingEditListener editListener) {
        this.editListener = editListener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Every tap is tracked first; the meeting is forwarded only when a listener is set.
     */
    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        GtmMeeting meeting = (GtmMeeting) v.getTag();
        if (editListener != null) {
            editListener.onGtmMeetingEdit(meeting);
        }
    }

    public static interface MeetingEditListener {
        void onGtmMeetingEdit(GtmMeeting meeting);
    }

    public class MeetingRowHolder {
        public CheckedTextView titleView;
        public TextView meetingIdView;
        public ImageView editView;
        public View dividerView;
    }

    public class EmptyRowHolder {
        public TextView emptyText;
    }

    public class HeaderRowHolder {
        public TextView headerText;
    }
}
