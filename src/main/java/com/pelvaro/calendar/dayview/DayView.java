package com.pelvaro.calendar.dayview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvaro.calendar.CalendarEvent;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.EventList;
import com.pelvaro.common.time.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The day grid: the 24 hours of the days shown (from the listener's selected day on, one column a
 * day), with the events the event list loads laid on it as blocks by their times; events that
 * overlap share their column side by side. A tap on a block goes to the listener; when interactive,
 * so does a tap on an empty hour slot, and when paging is on a horizontal fling moves by the days
 * shown through the view switcher.
 */
public class DayView extends ViewGroup {
    private static final long HOUR = 3600000L;

    /** What the day view reports to its screen. */
    public interface DayViewListener {
        void onEventClick(DayView dayView, long eventId, long startMillis, long endMillis,
                          int state, int columnNum, long date, int method);

        void onEventMove(DayView dayView, Time newTime, Time origTime, long id, int y);

        void setSelectedTime(long date);

        void onEmptySlotClick(DayView dayView, long startMillis, long endMillis, int column, int row, long date);

        void onEventCreate(DayView dayView, Time startTime, Time endTime, int saveEvent, long newId);

        long getSelectedTime();
    }

    private final DayViewListener listener;
    private final ViewSwitcher viewSwitcher;
    private final EventList eventLoader;
    private final int numDays;
    private final CalendarBaseFragment fragment;
    private final GestureDetector gestures;
    private boolean interactive = true;
    private boolean pagingEnabled = true;
    /** Midnight of each day shown, and one more for the end of the last. */
    private long[] dayStarts;
    private ArrayList<CalendarEvent> events = new ArrayList<CalendarEvent>();

    public DayView(Context context, DayViewListener listener, ViewSwitcher viewSwitcher, EventList eventLoader,
                   int numDays, CalendarBaseFragment fragment) {
        super(context);
        this.listener = listener;
        this.viewSwitcher = viewSwitcher;
        this.eventLoader = eventLoader;
        this.numDays = numDays;
        this.fragment = fragment;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onEmptySlotTap(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return Math.abs(velocityX) > Math.abs(velocityY) && page(velocityX < 0 ? numDays : -numDays);
            }
        });
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    /** Shows the days from the selected day on, with their events read again. */
    public void reloadEvents() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(getContext(), null)));
        day.setTimeInMillis(listener.getSelectedTime());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        dayStarts = new long[numDays + 1];
        for (int i = 0; i <= numDays; i++) {
            dayStarts[i] = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        events = eventLoader.loadEvents(dayStarts[0], dayStarts[numDays] - 1);
        removeAllViews();
        for (final CalendarEvent event : events) {
            TextView block = new TextView(getContext());
            block.setText(event.title);
            block.setBackgroundColor(0x554285F4);
            // The day view knows no state or response of its own for an event: both go as 0, and
            // the screen reads the event's own.
            block.setOnClickListener(v -> listener.onEventClick(this, event.getId(), event.startMillis,
                    event.endMillis, 0, columnOf(event.startMillis), dayStarts[columnOf(event.startMillis)], 0));
            addView(block);
        }
        requestLayout();
    }

    private int columnOf(long millis) {
        int column = 0;
        while (column < numDays - 1 && millis >= dayStarts[column + 1]) {
            column++;
        }
        return column;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0 || dayStarts == null) {
            return;
        }
        float columnWidth = (r - l) / (float) numDays;
        float minuteHeight = (b - t) / 1440f;
        // Overlapping events take lanes, and every event of a column is as wide as its most lanes.
        int[] lanes = new int[count];
        int[] columnLanes = new int[numDays];
        for (int i = 0; i < count; i++) {
            CalendarEvent event = events.get(i);
            for (int j = 0; j < i; j++) {
                CalendarEvent other = events.get(j);
                if (lanes[j] == lanes[i] && other.startMillis < event.endMillis && event.startMillis < other.endMillis) {
                    lanes[i]++;
                    j = -1;
                }
            }
            int column = columnOf(event.startMillis);
            columnLanes[column] = Math.max(columnLanes[column], lanes[i] + 1);
        }
        for (int i = 0; i < count; i++) {
            CalendarEvent event = events.get(i);
            int column = columnOf(event.startMillis);
            long dayStart = dayStarts[column];
            long start = event.allDay ? dayStart : Math.max(event.startMillis, dayStart);
            long end = event.allDay ? dayStart + HOUR : Math.min(Math.max(event.endMillis, start + HOUR / 2), dayStarts[column + 1]);
            float laneWidth = columnWidth / columnLanes[column];
            int left = (int) (column * columnWidth + lanes[i] * laneWidth);
            int top = (int) ((start - dayStart) / 60000L * minuteHeight);
            int bottom = (int) ((end - dayStart) / 60000L * minuteHeight);
            View block = getChildAt(i);
            block.measure(MeasureSpec.makeMeasureSpec((int) laneWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            block.layout(left, top, left + (int) laneWidth, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean onEmptySlotTap(float x, float y) {
        if (!interactive || dayStarts == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int column = Math.min(numDays - 1, (int) (x * numDays / getWidth()));
        int row = Math.min(23, (int) (y * 24 / getHeight()));
        long slotStart = dayStarts[column] + row * HOUR;
        listener.onEmptySlotClick(this, slotStart, slotStart + HOUR, column, row, dayStarts[column]);
        return true;
    }

    private boolean page(int days) {
        if (!pagingEnabled || dayStarts == null) {
            return false;
        }
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(CalendarUtils.getTimeZone(getContext(), null)));
        day.setTimeInMillis(dayStarts[0]);
        day.add(Calendar.DAY_OF_MONTH, days);
        listener.setSelectedTime(day.getTimeInMillis());
        viewSwitcher.showNext();
        fragment.refresh();
        return true;
    }
}
