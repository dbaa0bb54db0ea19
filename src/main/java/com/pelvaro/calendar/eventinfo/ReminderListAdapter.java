/*
 * Draws the reminder labels, colouring the row of the selected reminder with the theme colour and
 * every other row with the header colour. Each row finds the selection by looking up the selected
 * reminder's minutes in minuteValues and comparing that index with its position.
 * setSelectedReminder only swaps the reminder, so the owner must refresh the list afterwards;
 * ReminderListFragment does this by setting the adapter again.
 */
package com.pelvaro.calendar.eventinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.calendar.Attendees.Reminder;
import com.pelvaro.calendar.event.ReminderUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the reminder minute labels, highlighting the selected reminder.
 */
public class ReminderListAdapter extends ArrayAdapter<String>
{
    /**
     * getView reads labels from this reference, the same list given to the superclass.
     */
    private List<String> items;
    /**
     * Index-aligned with items: the label at position i describes minuteValues[i].
     */
    private ArrayList<Integer> minuteValues;
    private Reminder selectedReminder;
    static class ViewHolder
    {
        LinearLayout container;
        TextView textView;
    }
    private int selectedColor;
    private int headerColor;

    public ReminderListAdapter(
      Context context,
      int resource,
      List<String> strings,
      ArrayList<Integer> minuteValues,
      Reminder selectedReminder
    )
    {
        super(context, resource, strings);
        items = strings;
        this.minuteValues = minuteValues;
        this.selectedReminder = selectedReminder;
        // Both colours are resolved once here, not for every row.
        selectedColor = citrix.android.content.Context.getResources(getContext()).getColor(R.color.calendar_theme_color);
        headerColor = citrix.android.content.Context.getResources(getContext()).getColor(R.color.event_info_header1_color);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final String item = items.get(position);
        ViewHolder holder;
        // First check to see if the view is null. if so we have to inflate it.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            // Inflated without a parent; the holder below caches the row's views so recycled rows
            // skip findViewById.
            convertView = inflater.inflate(R.layout.generic_list_item, null);
            holder.container = (LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.generic_list_item_layout);
            holder.textView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.list_text);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(item);
        holder.textView.setTextColor(headerColor);

        // Only the position equal to the selected minutes' index gets the theme colour. The else
        // branch resets recycled rows that were highlighted before.
        if (ReminderUtils.indexOfMinutes(minuteValues, selectedReminder.getMinutes()) == position)
        {
            holder.textView.setTextColor(selectedColor);
        }
        else
        {
            holder.textView.setTextColor(headerColor);
        }

        return convertView;
    }

    /**
     * Does not notify the list of the change; the caller must trigger a redraw.
     */
    public void setSelectedReminder(Reminder selectedReminder)
    {
        this.selectedReminder = selectedReminder;
    }
}
