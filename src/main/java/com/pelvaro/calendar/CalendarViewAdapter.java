/*
 * Supplies the rows of a dropdown that shows the selected date as a day, week or month label, with
 * three extra header positions in two-pane layouts. The constructor loads the labels and strings,
 * then calls refreshTime, which computes the current Julian day and posts a callback for one
 * second after the next midnight. That callback calls refreshTime again, so the updates repeat
 * daily until cancelMidnightUpdate removes them. setSelectedDate and setViewType store state and
 * call notifyDataSetChanged, and getView then formats selectedDate by viewType through one shared
 * Formatter.
 */
package com.pelvaro.calendar;

import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvaro.LogHelper;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class CalendarViewAdapter extends BaseAdapter
{
    private static final String[] VISIBLE_PROJECTION = new String[] { "visible" };
    
    private static final String[] ACCOUNT_NAME_PROJECTION = new String[] { "account_name" };
    
    private static final String[] ID_PROJECTION = new String[] { "_id" };
    
    private final LayoutInflater inflater;
    
    /**
     * Loaded from the buttons_list array; its length sets the row count and the isEmpty result.
     */
    private String[] buttonLabels;
    
    /**
     * Epoch milliseconds that every range and header string is formatted from; zero until
     * setSelectedDate is called.
     */
    long selectedDate;
    
    /**
     * Backing buffer of formatter; each range method clears it first, because formatDateRange
     * appends to it and earlier text would otherwise stay in the result.
     */
    private StringBuilder formatBuilder;
    
    private Formatter formatter;
    
    String timeZoneId;
    
    long julianDay;
    
    Context context;
    
    /**
     * 1 and 2 select a day label, 3 a week range and 4 a month label, as read by getView.
     */
    private int viewType;
    
    private final String noCalendarText;
    
    private final String combinedViewText;

    private Handler handler = null;
    
    private String headerText;
    
    private boolean showHeaders;
    
    public CalendarViewAdapter(Context context, int viewType, LoaderManager loaderManager)
    {
        handler = new Handler();
        this.viewType = viewType;
        this.context = context;
        // In two-pane layouts the list gets three leading header positions, which getCount adds
        // and getItem skips.
        showHeaders = ViewUtils.isTwoPane(this.context);
        Resources r = citrix.android.content.Context.getResources(context);
        this.buttonLabels = r.getStringArray(R.array.buttons_list);
        inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        formatBuilder = new StringBuilder(50);
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        noCalendarText = citrix.android.content.Context.getResources(context).getString(R.string.no_Calendar_Selected);
        combinedViewText = citrix.android.content.Context.getResources(context).getString(R.string.combined_View);
        // Runs after handler is created at the top of the constructor, since refreshTime posts to
        // it.
        refreshTime(context);
    }
    
    /** Closes the formatter used by the adapter. */
    public void closeFormatter()
    {
        formatter.close();
    }
    
    /** Updates the adapter's internal time to the current time and schedules the next midnight update. */
    public void refreshTime(Context context)
    {
        timeZoneId = CalendarUtils.getTimeZone(context, midnightRunnable);
        Time t = Time.getInstance(timeZoneId);
        // Calculate the new Julian day, in case the Julian day rolled
        // over while the calendar was not running.
        long currentTime = System.currentTimeMillis();
        t.set(currentTime);
        // The Julian day uses the GMT offset of the time just set, so the day changes at midnight
        // in timeZoneId rather than at UTC midnight.
        julianDay = Time.getJulianDay(currentTime, t.getGmtOff());
        notifyDataSetChanged();
        // Schedule a handler to refresh the time at the next midnight
        scheduleMidnightUpdate();
    }
    
    private void scheduleMidnightUpdate()
    {
        // Removing the pending callback first keeps at most one midnight update queued even when
        // refreshTime runs many times.
        handler.removeCallbacks(midnightRunnable);
        long currentTime = System.currentTimeMillis();
        Time time = Time.getInstance(timeZoneId);
        time.set(currentTime);
        
        // Time left until one second past the next midnight
        
        int hour = time.getHour();
        int minute = time.getMinute();
        int second = time.getSecond();
        // Example: at 23:59:30 the offset is 86400000 - 82800000 - 3540000 - 30000 + 1000 = 31000
        // ms, so the callback fires at 00:00:01, after the day has changed.
        long offset = DateUtils.DAY_IN_MILLIS - (hour * DateUtils.HOUR_IN_MILLIS) - (minute * DateUtils.MINUTE_IN_MILLIS) - (second * DateUtils.SECOND_IN_MILLIS) + DateUtils.SECOND_IN_MILLIS;
        
        handler.postDelayed(midnightRunnable, offset);
    }
    
    /** Cancels any pending midnight updates. */
    public void cancelMidnightUpdate()
    {
        handler.removeCallbacks(midnightRunnable);
    }
    
    /**
     * Calling refreshTime recomputes the day and schedules the next midnight, which keeps the
     * daily cycle going.
     */
    private Runnable midnightRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            refreshTime(context);
        }
    };
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public Object getItem(int position)
    {
        // With headers shown, positions 0 to 2 are headers; for example position 4 maps to
        // buttonLabels[1].
        if (showHeaders && (position < 3))
        {
            // position is a header
            return null;
        }
        if (showHeaders)
        {
            position -= 3;
        }
        // Positions past the labels return null instead of throwing.
        if (position < buttonLabels.length)
        {
            return buttonLabels[position];
        }
        return null;
        
    }
    
    @Override
    public int getViewTypeCount()
    {
        return 1;
    }
    
    @Override
    public int getCount()
    {
        // Example: four labels in two-pane mode give 7 rows.
        return buttonLabels.length + (showHeaders ? 3 : 0);
    }
    
    @Override
    public int getItemViewType(int position)
    {
        return 0;
        
    }
    
    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        View newView = null;
        
        // A recycled view is reused only if its tag is the layout id set below; any other view is
        // replaced by a fresh inflation.
        if ((convertView == null) || (((Integer) convertView.getTag()).intValue() != R.layout.actionbar_pulldown_menu_top_button))
        {
            newView = inflater.inflate(R.layout.actionbar_pulldown_menu_top_button, parent, false);
            newView.setTag(R.layout.actionbar_pulldown_menu_top_button);
        }
        else
        {
            newView = convertView;
        }
        TextView textField = (TextView) citrix.android.view.View.findViewById(newView, R.id.spinner_line_1);
        Integer accountId = null;
        int count = 0;
        String accountName = noCalendarText;
        try
        {
            // The first _id from the calendars query starts the walk; a non-numeric or null result
            // throws NumberFormatException, caught below, and leaves count at zero.
            accountId = Integer.parseInt(CommonUtils.queryString(context, CalendarContract2.Calendars.CONTENT_URI, ID_PROJECTION, null, null, null, 0, null));
            
            // Walk the accounts by consecutive ids until one is missing
            for (long id = accountId; ; id++)
            {
                // The walk stops at the first id whose visible query returns null; each id with
                // visible equal to "1" is counted.
                String visible = CommonUtils.queryString(context, ContentUris.withAppendedId(CalendarContract2.Calendars.CONTENT_URI, id), VISIBLE_PROJECTION, null, null, null, 0, null);
                if (visible == null)
                {
                    break;
                }
                if (visible.equals("1"))
                {
                    // With several visible calendars this keeps the last name, but count then
                    // selects the combined-view text instead.
                    accountName = (CommonUtils.queryString(context, ContentUris.withAppendedId(CalendarContract2.Calendars.CONTENT_URI, id), ACCOUNT_NAME_PROJECTION, null, null, null, 0, null));
                    count++;
                }
            }
        }
        catch (NumberFormatException e)
        {
            LogHelper.debug("Secure Mail", "Got numberFormat exception in Calendar View Adapter");
        }
        // Zero visible calendars give the no-calendar text, one gives that account's name, and
        // more give the combined-view text.
        if (count == 0)
        {
            headerText = noCalendarText;
        }
        else if (count == 1)
        {
            headerText = accountName;
        }
        else
        {
            headerText = combinedViewText;
        }
        switch (viewType)
        {
            case 1:
                textField.setText(formatDayRange());
                break;
            case 2:
                textField.setText(formatDayRange());
                break;
            case 3:
                textField.setText(formatWeekRange());
                break;
            case 4:
                textField.setText(formatMonthRange());
                break;
            default:
                newView = null;
                break;
        }
        return newView;
    }
    
    /**
     * Types 1 and 2 give one day header, types 3 and 4 one month header; any other value gives
     * four range labels in the order day, week, month, day.
     */
    public ArrayList<String> buildHeaders(int viewType)
    {
        ArrayList<String> headers = new ArrayList<String>();
        switch (viewType)
        {
            case 1:
                headers.add(formatDayHeader());
                break;
            case 2:
                headers.add(formatDayHeader());
                break;
            case 3:
                headers.add(formatMonthHeader());
                break;
            case 4:
                headers.add(formatMonthHeader());
                break;
            default:
                headers.add(formatDayRange());
                headers.add(formatWeekRange());
                headers.add(formatMonthRange());
                headers.add(formatDayRange());
        }
        return headers;
        
    }
    
    /**
     * @return the selectedDate
     */
    public long getSelectedDate()
    {
        return selectedDate;
    }
    
    @Override
    public boolean isEmpty()
    {
        return buttonLabels.length == 0;
    }
    
    public void setViewType(int viewType)
    {
        this.viewType = viewType;
        // notifyDataSetChanged makes the list call getView again, so the label is reformatted for
        // the new type.
        notifyDataSetChanged();
    }

    public void setSelectedDate(long date)
    {
        this.selectedDate = date;
        // Redraws the list so every label is reformatted from the new date.
        notifyDataSetChanged();
    }
    
    private String formatDayHeader()
    {
        
        // The pattern comes from a string resource and is applied in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(citrix.android.content.Context.getString(context, R.string.day_header_text_format), Locale.getDefault());
        return sdf.format(new Date(selectedDate));
    }
    
    private String formatMonthHeader()
    {
        
        SimpleDateFormat sdf = new SimpleDateFormat(citrix.android.content.Context.getString(context, R.string.month_header_text_format), Locale.getDefault());
        return sdf.format(new Date(selectedDate));
    }
    
    private String formatDayRange()
    {
        formatBuilder.setLength(0);
        return DateUtils.formatDateRange(context, formatter, selectedDate, selectedDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR, timeZoneId).toString();
    }
    
    private String formatMonthRange()
    {
        
        formatBuilder.setLength(0);
        // FORMAT_NO_MONTH_DAY together with FORMAT_NO_YEAR leaves only the month in the label.
        return DateUtils.formatDateRange(context, formatter, selectedDate, selectedDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR, timeZoneId).toString();
    }
    
    /**
     * @return the range of the week containing the selected date
     */
    private String formatWeekRange()
    {
        long midnight;
        long midnightEndWeek;
        Time selectedDateTime = Time.getInstance(timeZoneId);
        selectedDateTime.set(selectedDate);
        Time localTime = Time.getInstance();
        // The first day of the week comes from a default-zone Time, while the selected date is
        // read in timeZoneId.
        int firstDayOfWeek = localTime.getFirstDayOfWeek();
        int weekDay = Time.getWeekDayStartingFromZero(selectedDateTime);
        // diff counts days since the week start, wrapped into 0 to 6: weekDay 2 with
        // firstDayOfWeek 0 gives 2, and weekDay 0 with firstDayOfWeek 1 gives -1, wrapped to 6.
        int diff = weekDay - firstDayOfWeek;
        if (diff != 0)
        {
            if (diff < 0)
            {
                diff = 7 + diff;
            }
            selectedDateTime.addMonthDayBy(-diff);
            selectedDateTime.normalize(true);
        }
        // midnight keeps the time of day of selectedDate, since no hour, minute or second field is
        // reset here.
        midnight = selectedDateTime.toMillis(true);
        // The end is six days after the start, so the range spans seven days, both ends included.
        midnightEndWeek = midnight + (7 * DateUtils.DAY_IN_MILLIS) - DateUtils.DAY_IN_MILLIS;
        Time endSelectedDayTime = Time.getInstance(timeZoneId);
        endSelectedDayTime.set(midnightEndWeek);
        int month1 = selectedDateTime.getMonth();
        int month2 = endSelectedDayTime.getMonth();
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        if (month1 != month2)
        {
            // When the week crosses into another month, month names are abbreviated.
            flags = flags | DateUtils.FORMAT_ABBREV_MONTH;
        }
        formatBuilder.setLength(0);
        return DateUtils.formatDateRange(context, formatter, midnight, midnightEndWeek, flags, timeZoneId).toString();
        
    }
}
