package com.pelvaro.calendar.dayview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.calendar.CalendarController;
import com.pelvaro.calendar.EventList;

/**
 * Base of the day screens: the day views of its view switcher (made by createDayView), the event
 * list they load from (made by createEventList), and the day they start on (the start-millis
 * argument, kept as the activity's selected time). Subclasses inflate the switcher and the views
 * that show a moved event's times.
 */
public abstract class CalendarBaseFragment extends MAMFragment implements ViewSwitcher.ViewFactory {
    protected ViewSwitcher viewSwitcher;
    protected EventList eventLoader;
    protected View cloneInfoView;
    protected TextView startEndTimeView;
    protected TextView durationView;

    protected abstract EventList createEventList(Context context);

    public abstract DayView createDayView();

    /** How many days a day view shows side by side. */
    protected int getDayCount() {
        return 1;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        eventLoader = createEventList(getActivity());
        Bundle args = getArguments();
        if (savedInstanceState == null && args != null && args.containsKey("bundle_key_startmillis")) {
            CalendarController.getInstance(getActivity()).setTime(args.getLong("bundle_key_startmillis"));
        }
    }

    @Override
    public View makeView() {
        DayView dayView = createDayView();
        dayView.setLayoutParams(new ViewSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return dayView;
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        refresh();
    }

    /** Loads the shown days' events again. */
    public void refresh() {
        if (viewSwitcher != null) {
            ((DayView) viewSwitcher.getCurrentView()).reloadEvents();
        }
    }
}
