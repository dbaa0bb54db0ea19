/*
 * Shows a single day of calendar events for checking availability against one meeting. Its
 * arguments bundle carries the start time, meeting info and account id. createEventList turns the
 * meeting info into a placeholder event and hands it to AvailabilityEventSorter, which places it
 * among the day's events. A DayView built with interaction and paging off forwards event clicks to
 * the hosting activity. The header shows the formatted date and, when the preference is on, a week
 * number kept current through a preference listener that lives as long as the fragment's view.
 */
package com.pelvaro.calendar.availability;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvaro.calendar.CalendarController;
import com.pelvaro.calendar.CalendarEvent;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.EventList;
import com.pelvaro.calendar.dayview.CalendarBaseFragment;
import com.pelvaro.calendar.dayview.DayView;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AvailabilityDayFragment extends CalendarBaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Tag the activity uses when adding this fragment to the main frame.
     */
    public static final String FRAGMENT_TAG = "b";

    /**
     * Cached week-number preference. It is read in onMAMCreateView and compared in
     * onSharedPreferenceChanged, so the header is redrawn only when the value flips.
     */
    private boolean showWeekNumbers = false;

    /**
     * Container Activity must implement this interface
     */
    public interface EventClickListener {
        /**
         * The activity treats an eventId of -1 as the placeholder event.
         */
        public void onEventClicked(long eventId, long startMillis, long endMillis, int selectedDay);
    }

    @Override
    protected EventList createEventList(Context context) {
        // The placeholder is filled from the meeting info argument and given the name of the
        // account from the id argument, then handed to AvailabilityEventSorter to be placed among
        // the day's events.
        CalendarEvent junkEvent = CalendarEvent.newInstance();
        junkEvent.loadMeetingInfo(getActivity(), getMeetingInfo());
        long accountId = getArguments().getLong("bundle_key_account_id");
        junkEvent.accountName = AccountUtils.getAccountName(getActivity(), accountId);
        return new AvailabilityEventSorter(context, junkEvent);
    }

    /**
     * Start time, meeting info and account id travel in the arguments bundle so they survive
     * recreation; getStartMillis, getMeetingInfo and createEventList read them back.
     */
    public static AvailabilityDayFragment newInstance(long selectedTime, String meetingInfo, Long accountId) {
        AvailabilityDayFragment pageFragment = new AvailabilityDayFragment();
        Bundle args = new Bundle();
        args.putLong("bundle_key_startmillis", selectedTime);
        args.putString("bundle_key_meetinginfo", meetingInfo);
        args.putLong("bundle_key_account_id", accountId);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public DayView createDayView() {
        DayView.DayViewListener listener = new DayView.DayViewListener() {

            @Override
            public void onEventClick(DayView dayView, long eventId, long startMillis, long endMillis,
                                     int state, int columnNum, long date, int method) {
                // Let the activity deal
                ((EventClickListener) getActivity()).onEventClicked(eventId, startMillis, endMillis, method);
            }

            @Override
            public void onEventMove(DayView dayView, Time newTime, Time origTime, long id,
                                    int y) {
            }

            @Override
            public void setSelectedTime(long date) {
                // Selected time is kept in the CalendarController singleton rather than in this
                // fragment.
                CalendarController.getInstance(getActivity()).setTime(date);
            }

            @Override
            public void onEmptySlotClick(DayView dayView, long startMillis, long endMillis,
                                         int column, int row, long date) {
            }

            @Override
            public void onEventCreate(DayView dayView, Time startTime, Time endTime,
                                      int saveEvent, long newId) {
            }

            @Override
            public long getSelectedTime() {
                return CalendarController.getInstance(getActivity()).getTime();
            }
        };

        DayView dayView = new DayView(getActivity(), listener, viewSwitcher,
                eventLoader, getDayCount(), this);
        // Interaction and paging are turned off, leaving a read-only view of the day given in the
        // arguments.
        dayView.setInteractive(false);
        dayView.setPagingEnabled(false);
        return dayView;
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.availability_day_view, null);

        // Switcher
        viewSwitcher = (ViewSwitcher) citrix.android.view.View.findViewById(fragmentView, R.id.switcher);
        // ViewSwitcher.setFactory asks the factory, here this fragment, for its views at once, so
        // getCurrentView is not null on the next line.
        viewSwitcher.setFactory(this);
        View dayView = viewSwitcher.getCurrentView();
        dayView.requestFocus();

        setupActionBar(fragmentView);

        cloneInfoView = citrix.android.view.View.findViewById(fragmentView, R.id.rl_day_view_clone_info);
        startEndTimeView = (TextView) citrix.android.view.View.findViewById(fragmentView, R.id.tv_event_start_end_time);
        durationView = (TextView) citrix.android.view.View.findViewById(fragmentView, R.id.tv_event_duration);
        // The preference is read once here; later changes arrive through
        // onSharedPreferenceChanged.
        showWeekNumbers = CalendarUtils.getShowWeekNumber(getActivity());
        updateWeekNumber(fragmentView);

        // Registered per view and removed in onMAMDestroyView, so preference callbacks, which use
        // getView, only arrive while a view exists.
        BaseSettingsFragment.getSharedPrefs(getActivity()).registerOnSharedPreferenceChangeListener(this);
        return fragmentView;
    }

    @Override
    public void onMAMDestroyView() {
        super.onMAMDestroyView();
        BaseSettingsFragment.getSharedPrefs(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updateWeekNumber(final View fragmentView) {
        TextView weekNumberTv = (TextView) citrix.android.view.View.findViewById(fragmentView, R.id.action_bar_title_weeknum);
        if (showWeekNumbers) {
            weekNumberTv.setVisibility(View.VISIBLE);
            // weekNum is both the plural quantity and the format argument; for example, week 7
            // picks the plural form for 7 and inserts 7.
            int weekNum = CalendarUtils.getWeekNumber(getStartMillis(), getActivity());
            String weekLabel = getResources().getQuantityString(R.plurals.weekN, weekNum, weekNum);
            weekNumberTv.setText(weekLabel);
        } else {
            weekNumberTv.setVisibility(View.GONE);
        }
    }

    private void setupActionBar(final View fragmentView) {
        // Setup header/action-bar
        final View actionBar = citrix.android.view.View.findViewById(fragmentView, R.id.event_info_action_bar);
        actionBar.setVisibility(View.VISIBLE);

        final AvailabilityDayFragment fragment = this;
        citrix.android.view.View.findViewById(actionBar, R.id.action_bar_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes through the activity, which pops the back stack or, for the
                        // first fragment, leaves the activity.
                        fragment.getActivity().onBackPressed();
                    }
                });

        // Set the day header
        CharSequence header = getDayHeaderTitle();
        ((TextView) citrix.android.view.View.findViewById(actionBar, R.id.action_bar_title_3)).setText(header);
    }

    private String getDayHeaderTitle() {
        // The pattern comes from a string resource and is applied in the default locale to the
        // start time argument.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.day_header_text_format), Locale.getDefault());
        return sdf.format(new Date(getStartMillis()));
    }


    private long getStartMillis() {
        return getArguments().getLong("bundle_key_startmillis");
    }

    private String getMeetingInfo() {
        return getArguments().getString("bundle_key_meetinginfo");
    }

    // Updates the week number when its preference changes
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("preferences_show_week_num".equals(key)) {
            boolean showWeekNumbers = CalendarUtils.getShowWeekNumber(getActivity());
            // XOR is true only when the new value differs. For example, a cached false and a new
            // true store true and show the week label.
            if (showWeekNumbers ^ this.showWeekNumbers) {
                this.showWeekNumbers = showWeekNumbers;
                updateWeekNumber(getView());
            }
        }
    }
}
