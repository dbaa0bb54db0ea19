/*
 * Shows agenda rows from a cursor in a RecyclerView, adding a day header above a row whenever its
 * day value differs from the row before it. getItemViewType picks type 1 (with header) or 0 (item
 * only) per position, createItemViewHolder builds the matching holder, and bindItemView fills the
 * item and any header. Taps on items come back to the adapter, which forwards the tagged start
 * time, end time and event id to the listener given at construction.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.agenda.AgendaItemBinder;
import com.pelvaro.emailcommon.CursorRecyclerAdapter;
import com.pelvaro.mail.droid.cigna.R;

import java.util.Formatter;
import java.util.Locale;

public class AgendaAdapter extends CursorRecyclerAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    Context context;
    private AgendaItemListener clickListener;
    private boolean isTabletLayout;

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        bindItemView((AgendaViewHolder) holder, cursor, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface AgendaItemListener {

        public void onAgendaItemClick(long itemStartTime, long itemEndTime, long eventId);
    }

    static class AgendaViewHolder extends RecyclerView.ViewHolder {

        AgendaViewHolder(View itemView) {
            super(itemView);
        }

        View getItemView() {
            return itemView instanceof AgendaDayItemLayout ? ((AgendaDayItemLayout) itemView).getItemView() : itemView;
        }

        View getDayView() {
            // Returns null for holders without a header, which is how bindItemView knows to skip
            // the day labels.
            return itemView instanceof AgendaDayItemLayout ? ((AgendaDayItemLayout) itemView).getDayView() : null;
        }
    }

    AgendaAdapter(Context context, AgendaItemListener clickListener) {
        super(null);
        this.context = context;
        this.clickListener = clickListener;
        isTabletLayout = ViewUtils.isTwoPane(context);
        inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    public AgendaViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 wraps a freshly inflated header and item in one AgendaDayItemLayout; any other
        // type gets just the item view.
        if (viewType == 1) {
            View dayView = inflater.inflate(R.layout.agenda_day, parent, false);
            View itemView = inflater.inflate(R.layout.agenda_item, null);
            AgendaDayItemLayout dayItemLayout = new AgendaDayItemLayout(context, dayView, itemView);
            return new AgendaViewHolder(dayItemLayout);
        } else {
            View itemView = inflater.inflate(R.layout.agenda_item, null);
            return new AgendaViewHolder(itemView);
        }
    }

    protected void bindItemView(AgendaViewHolder holder, Cursor cursor, int viewType) {
        // The cursor must be an AgendaCursor or this cast throws ClassCastException; its fields
        // supply the values passed to the binder and the reference day for the header.
        UnifiedInboxLoader.AgendaCursor fragmentCursor = (UnifiedInboxLoader.AgendaCursor) cursor;
        View view = holder.getItemView();
        AgendaItemBinder.bindItem(view, context, cursor, isTabletLayout, null, fragmentCursor.primaryValue, fragmentCursor.secondaryValue, null);
        // The adapter itself is the click listener, so onClick can read the tag from whichever
        // item view was tapped.
        view.setOnClickListener(this);

        // Take care of the day view only if available
        View dayView = holder.getDayView();
        if (dayView != null) {
            TextView day = (TextView) citrix.android.view.View.findViewById(dayView, R.id.day);
            TextView date = (TextView) citrix.android.view.View.findViewById(dayView, R.id.date);
            // Column 10 is the same day value getItemViewType compares between rows, and column 7
            // the time in milliseconds used for both labels.
            int eventDay = cursor.getInt(10);
            long millis = cursor.getLong(7);
            String dayString = formatTime(eventDay, millis, fragmentCursor.referenceDay);
            String dateString = formatDate(millis, fragmentCursor.timeZone).toUpperCase(Locale.getDefault());
            day.setText(dayString);
            date.setText(dateString);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there is no cursor or the position cannot be reached.
        if (cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(0);
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor != null) {
            // The first row always gets a header, since there is no previous row to compare with.
            if (position == 0) {
                return 1;
            }
            // The cursor is shared with binding, so its position is saved and restored after
            // peeking at this row and the previous one.
            int savedPosition = cursor.getPosition();
            cursor.moveToPosition(position);
            int eventDay = cursor.getInt(10);
            cursor.moveToPosition(position - 1);
            int prevDay = cursor.getInt(10);
            cursor.moveToPosition(savedPosition);
            return isSameDay(eventDay, prevDay, ((UnifiedInboxLoader.AgendaCursor) cursor).referenceDay) ? 0 : 1;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views whose tag is not an ItemTag are ignored, as are taps when no listener was given.
        if (tag instanceof AgendaItemBinder.ItemTag) {
            if (clickListener != null) {
                AgendaItemBinder.ItemTag viewTag = (AgendaItemBinder.ItemTag) tag;
                clickListener.onAgendaItemClick(viewTag.getStartTime(), viewTag.getEndTime(), viewTag.getEventId());
            }
        }
    }

    String formatTime(int eventDay, long millis, int fragmentTime) {
        return CalendarUtils.formatDayLabel(eventDay, fragmentTime, millis, context).toUpperCase(Locale.getDefault());
    }

    String formatDate(long millis, String fragmentDate) {
        Formatter f = new Formatter(new StringBuilder(50), Locale.getDefault());
        // Start and end are both millis, so a single date is formatted in the given time zone.
        return DateUtils.formatDateRange(context, f, millis, millis, DateUtils.FORMAT_SHOW_DATE, fragmentDate).toString();
    }

    boolean isSameDay(int eventDay, int prevDay, int fragmentTime) {
        // Only the two day values are compared; for example days 5 and 5 give true, so that row
        // gets no header.
        return eventDay == prevDay;
    }
}
