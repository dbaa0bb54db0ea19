package com.pelvaro.calendar.agenda;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Binds one row of an agenda cursor (an event instance) to an agenda_item view, and tags the view
 * with the instance's event id and times so the adapters can report clicks.
 */
public final class AgendaItemBinder {
    /**
     * Columns of an agenda cursor in the order they are read here and by the agenda adapters
     * (column 7 the start, column 10 the start day).
     */
    public static final String[] PROJECTION = new String[] {
            "_id", "title", "eventLocation", "allDay", "displayColor", "eventTimezone",
            "event_id", "begin", "end", "organizer", "startDay", "endDay"};
    static final int INDEX_TITLE = 1;
    static final int INDEX_LOCATION = 2;
    static final int INDEX_ALL_DAY = 3;
    static final int INDEX_EVENT_ID = 6;
    static final int INDEX_BEGIN = 7;
    static final int INDEX_END = 8;

    /** The event id and the instance's start and end, as a bound agenda row carries them. */
    public static class ItemTag {
        long eventId;
        long startTime;
        long endTime;

        public long getEventId() {
            return eventId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    private AgendaItemBinder() {
    }

    /**
     * Fills the row from the cursor's current position. A timed event reaching outside
     * [rangeStart, rangeEnd] shows only its part inside the range (a range of 0 leaves it whole).
     * The tag is reused when given (or found on the view), else created; timeZone null means the
     * device's zone.
     */
    public static void bindItem(View view, Context context, Cursor cursor, boolean twoPane, ItemTag tag,
                                long rangeStart, long rangeEnd, String timeZone) {
        if (tag == null) {
            tag = view.getTag() instanceof ItemTag ? (ItemTag) view.getTag() : new ItemTag();
        }
        tag.eventId = cursor.getLong(INDEX_EVENT_ID);
        tag.startTime = cursor.getLong(INDEX_BEGIN);
        tag.endTime = cursor.getLong(INDEX_END);
        view.setTag(tag);

        String title = cursor.getString(INDEX_TITLE);
        setText(view, R.id.title, TextUtils.isEmpty(title)
                ? citrix.android.content.Context.getString(context, R.string.no_title_label) : title);
        setText(view, R.id.where, cursor.getString(INDEX_LOCATION));

        String when;
        if (cursor.getInt(INDEX_ALL_DAY) != 0) {
            when = citrix.android.content.Context.getString(context, R.string.edit_event_all_day_label);
        } else {
            long start = tag.startTime;
            long end = tag.endTime;
            if (rangeStart > 0 && start < rangeStart) {
                start = rangeStart;
            }
            if (rangeEnd > 0 && end > rangeEnd) {
                end = rangeEnd;
            }
            int flags = DateUtils.FORMAT_SHOW_TIME;
            if (twoPane) {
                flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            }
            Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
            when = DateUtils.formatDateRange(context, formatter, start, end, flags, timeZone).toString();
        }
        setText(view, R.id.when, when);
    }

    private static void setText(View view, int id, CharSequence text) {
        View child = citrix.android.view.View.findViewById(view, id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
            child.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
