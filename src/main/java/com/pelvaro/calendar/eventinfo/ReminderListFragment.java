/*
 * A list screen for picking a reminder time. newInstance stores index-aligned minute values and
 * labels plus the current reminder. onMAMAttach requires the host activity to implement Callback
 * and builds the adapter. onMAMViewCreated selects the current reminder's row, and each tap goes
 * through the overridden setSelection, which records selectedIndex and updates the adapter's
 * highlight. The chosen reminder reaches the activity only in onMAMDestroyView, which passes the
 * value at selectedIndex to callback.
 */
package com.pelvaro.calendar.eventinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.calendar.Attendees.Reminder;
import com.pelvaro.calendar.event.ReminderUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMListFragment;

import java.util.ArrayList;

public class ReminderListFragment extends MAMListFragment
{
    private Reminder selectedReminder;
    /**
     * Index into the minute values, reported on destroy; 0 until setSelection first runs.
     */
    private int selectedIndex;
    public interface Callback
    {
        void setNewReminder(Reminder reminder);
    }

    private static class NoOpCallback implements Callback
    {
        public static final NoOpCallback INSTANCE = new NoOpCallback();

        @Override
        public void setNewReminder(Reminder reminder)
        {
        }
    }

    /**
     * The no-op default avoids a null check if the fragment is used before an activity is
     * attached.
     */
    private Callback callback = NoOpCallback.INSTANCE;
    private ReminderListAdapter adapter;

    /**
     * Throws IllegalArgumentException unless the activity implements Callback.
     */
    public void attachCallback(Activity activity)
    {
        if (!(activity instanceof Callback))
        {
            throw new IllegalArgumentException("Activity must implement ReminderListFragment.Callback");
        }

        callback = (Callback) activity;
    }

    /**
     * minuteValues and minuteLabels are expected to be the same length, with the label at index i
     * describing the value at index i.
     */
    public static ReminderListFragment newInstance(ArrayList<Integer> minuteValues, ArrayList<String> minuteLabels, Reminder reminder)
    {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("minute_values", minuteValues);
        bundle.putStringArrayList("minute_labels", minuteLabels);
        bundle.putParcelable("reminder_entry", reminder);

        ReminderListFragment fragment = new ReminderListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ArrayList<String> getMinuteLabels()
    {
        // Returns null when the fragment was created without arguments.
        return (getArguments() != null) ? getArguments().getStringArrayList("minute_labels") : null;
    }

    private ArrayList<Integer> getMinuteValues()
    {
        return (getArguments() != null) ? getArguments().getIntegerArrayList("minute_values") : null;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // Seeds the selection from the arguments. Because the instance is retained, this runs
            // once and later changes survive reattachment.
            selectedReminder = getArguments().getParcelable("reminder_entry");
        }

        setRetainInstance(true);
    }

    @Override
    public void onMAMAttach(Activity activity)
    {
        super.onMAMAttach(activity);
        attachCallback(activity);

        // The adapter starts from the original argument reminder. After reattachment, the
        // highlight is corrected only when onMAMViewCreated calls setSelection.
        Reminder reminder = getArguments().getParcelable("reminder_entry");
        adapter = new ReminderListAdapter(getActivity(), R.id.list_text, getMinuteLabels(), getMinuteValues(), reminder);
        setListAdapter(adapter);
    }

    @Override
    public View onMAMCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.event_info_attendee_list, container, false);
        View actionBar = citrix.android.view.View.findViewById(rootView, R.id.event_info_action_bar);
        actionBar.setVisibility(View.VISIBLE);
        citrix.android.view.View.findViewById(actionBar, R.id.action_bar_back).setOnClickListener(view -> getActivity().onBackPressed());

        TextView titleView = (TextView) citrix.android.view.View.findViewById(actionBar, R.id.action_bar_title_3);
        titleView.setText(citrix.android.app.Activity.getResources(getActivity()).getString(R.string.event_info_reminders_header));
        View labelButton = citrix.android.view.View.findViewById(actionBar, R.id.action_bar_label_2);
        labelButton.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        UserActionTracker.trackViewClick(v);
        // Routed through the overridden setSelection, so the tap updates selectedIndex and the
        // highlight.
        setSelection(position);
    }

    @Override
    public void onMAMDestroyView()
    {
        // The pick is reported here, on leaving the screen. For example, with values [5, 15, 30]
        // and selectedIndex 1, the callback receives Reminder.valueOf(15).
        if (getMinuteValues() != null)
        {
            Reminder reminder = Reminder.valueOf(getMinuteValues().get(selectedIndex));
            callback.setNewReminder(reminder);
        }

        super.onMAMDestroyView();
    }

    @Override
    public void setSelection(int position)
    {
        // Stored before the null check, so onMAMDestroyView reports the most recent position.
        selectedIndex = position;

        if (getMinuteValues() != null)
        {
            selectedReminder = Reminder.valueOf(getMinuteValues().get(position));
            adapter.setSelectedReminder(selectedReminder);
            // Setting the same adapter again makes the list redraw its rows with the new
            // highlight.
            setListAdapter(adapter);
        }
        getListView().invalidate();
        super.setSelection(position);
    }

    /**
     * Scrolls the list to the currently selected reminder and selects that position
     * Called when the view has finished being created ensuring the selected reminder
     * is not below the visible screen
     */
    @Override
    public void onMAMViewCreated(View view, Bundle savedInstanceState)
    {
        ArrayList<Integer> minutesValues = getMinuteValues();

        if (minutesValues != null)
        {
            // selectedReminder must be non-null here; it is normally set in onMAMCreate from the
            // arguments.
            setSelection(ReminderUtils.indexOfMinutes(minutesValues, selectedReminder.getMinutes()));
        }

        super.onMAMViewCreated(view, savedInstanceState);
    }
}
