/*
 * Shows a list of CustomMeeting items as rows that hold the meeting name and an edit button. Each
 * row is inflated once, with its subviews cached in a ViewHolder set as the row tag, and is then
 * reused by getView. getView refills the name and stores the row's meeting on the edit button. A
 * click on any edit button reaches this adapter's onClick, which reads that meeting back from the
 * button tag and passes it to the edit listener when one is set.
 */
package com.pelvaro.calendar.virtualconference.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.providers.CustomMeeting;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class CustomMeetingAdapter extends ArrayAdapter<CustomMeeting> implements View.OnClickListener {

    private final LayoutInflater inflater;
    private OnCustomMeetingEditListener editListener;
    private boolean showDrawables;

    public CustomMeetingAdapter(Context context, ArrayList<CustomMeeting> resultList) {
        super(context, R.layout.custom_meeting_row, resultList);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds a fresh row and caches its three subviews; this one adapter instance is the click
     * listener for every edit button.
     */
    private View newRowView() {
        View rowView = inflater.inflate(R.layout.custom_meeting_row, null);
        ViewHolder holder = new ViewHolder();

        holder.titleView = (CheckedTextView) citrix.android.view.View.findViewById(rowView, android.R.id.text1);
        holder.editButton = (ImageView) citrix.android.view.View.findViewById(rowView, R.id.edit);
        holder.divider = citrix.android.view.View.findViewById(rowView, R.id.divider);

        holder.editButton.setOnClickListener(this);
        // showDrawables is read only here, when a row is inflated, so rows already created and
        // reused by getView keep whatever drawables they had.
        if(!showDrawables)
        {
            holder.titleView.setCompoundDrawables(null, null, null, null);
        }

        rowView.setTag(holder);
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = newRowView();
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        CustomMeeting customMeeting = this.getItem(position);
        if (customMeeting != null) {
            holder.titleView.setText(customMeeting.getMeetingName());
            // onClick reads this tag to learn which meeting the pressed button belongs to.
            holder.editButton.setTag(customMeeting);
        }
        // Hides the divider under the last row only: with 3 items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE. Both cases are set because rows are reused.
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public void setEditListener(OnCustomMeetingEditListener editListener) {
        this.editListener = editListener;
    }

    public void setShowDrawables(boolean show){
        showDrawables = show;
    }

    @Override
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        CustomMeeting selectedCustomMeeting = (CustomMeeting) v.getTag();
        if (this.editListener != null) {
            editListener.onCustomMeetingEdit(selectedCustomMeeting);
        }

    }

    public class ViewHolder {
        private CheckedTextView titleView;
        private ImageView editButton;
        private View divider;
    }

    public interface OnCustomMeetingEditListener {
        void onCustomMeetingEdit(CustomMeeting customMeeting);
    }
}
