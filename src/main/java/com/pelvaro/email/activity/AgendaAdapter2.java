/*
 * Builds and binds agenda rows for a cursor list view, accepting only an AgendaCursor and throwing
 * IllegalArgumentException for any other cursor. createItemView decides per position whether a row
 * starts a new day; if so it wraps the meeting view in an AgendaDayItemLayout with a day header.
 * bindItemView fills that header and hands the meeting view to AgendaItemBinder with the cursor's
 * primaryValue and secondaryValue. Taps go to the optional AgendaListener set by setCallback,
 * using the ItemTag the binder leaves on the meeting view.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.agenda.AgendaItemBinder;
import com.pelvaro.email.activity.UnifiedInboxLoader.AgendaCursor;
import com.pelvaro.mail.droid.cigna.R;

public class AgendaAdapter2 extends com.pelvaro.email.activity.CursorListView {
	private LayoutInflater inflater;

	/** Optional interface to listen for card and meeting events. */
	public interface AgendaListener {
		void onCardEvent(FeedCard cardInfo);

		void onMeetingClicked(long startTime, long endTime, long displayedTime);
	}
	private boolean twoPane;
	private AgendaListener callback;

	public AgendaAdapter2(Context context) {
		super(context);
		initViews(context);
	}

	@Override
    void onFooterClicked(FeedCard cardInfo) {
        if (callback != null) {
            callback.onCardEvent(this);
        }
    }

	private void initViews(Context context) {
		inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
		// Read once at construction, so a later pane-mode change does not reach an adapter that
		// already exists.
		twoPane = ViewUtils.isTwoPane(context);
	}

	public void setCallback(AgendaListener callback) {
		this.callback = callback;
	}

	@Override
	public View createItemView(Context context, Cursor cursor) {
		// Only an AgendaCursor carries the flags and range this adapter needs.
		if (!(cursor instanceof AgendaCursor)) {
			throw new IllegalArgumentException("Cursor is not instance of AgendaCursor");
		}

		AgendaCursor upcomingMeetingsCursor = (AgendaCursor) cursor;
		int position = upcomingMeetingsCursor.getPosition();

		View itemView = inflater.inflate(R.layout.agenda_item, null);

		if (isNewDay(cursor, position, upcomingMeetingsCursor.referenceDay)) {
			View dayView = inflater.inflate(R.layout.agenda_day, null);
			AgendaDayItemLayout agendaDayItem = new AgendaDayItemLayout(context, dayView, itemView);
			return agendaDayItem;
		}

		return itemView;
	}

	@Override
	public void bindItemView(Context context, View itemView, Cursor cursor) {
		if (!(cursor instanceof AgendaCursor)) {
			throw new IllegalArgumentException("Cursor is not instance of AgendaCursor");
		}

		AgendaCursor upcomingMeetingsCursor = (AgendaCursor) cursor;

		// The view's shape was fixed in createItemView for this position, so a day layout is bound
		// as header plus meeting and any other view as a plain meeting row.
		if (itemView instanceof AgendaDayItemLayout) {
			AgendaDayItemLayout agendaDayItem = (AgendaDayItemLayout) itemView;

			TextView dayText = (TextView) citrix.android.view.View.findViewById(agendaDayItem.getDayView(), R.id.day);
			dayText.setText(CalendarUtils.formatDateTime(context, cursor.getInt(10),
																		upcomingMeetingsCursor.referenceDay,
																		cursor.getLong(7)));
			AgendaItemBinder.bindItem(agendaDayItem.getItemView(), context, cursor, twoPane, null,
												upcomingMeetingsCursor.primaryValue,
												upcomingMeetingsCursor.secondaryValue,
												null);
		} else {
			AgendaItemBinder.bindItem(itemView, context, cursor, twoPane, null,
												upcomingMeetingsCursor.primaryValue,
												upcomingMeetingsCursor.secondaryValue,
												null);
		}

	}

    @VisibleForTesting
	boolean isNewDay(Cursor cursor, int position, int flags) {
		// The first row always gets a header since there is no earlier row to compare with.
		if (position == 0) {
			return true;
		}

		int currentItemTimeZone = cursor.getInt(10);

		// The cursor is moved back one row to read column 10 and then returned, because the caller
		// keeps reading the current row after this check; for position 3 it reads row 2, then sits
		// on row 3 again.
		cursor.moveToPosition(position - 1);
		int prevItemTimeZone = cursor.getInt(10);

		cursor.moveToPosition(position);

		return !CalendarUtils.isSameDay(currentItemTimeZone, prevItemTimeZone, flags);
	}

	@Override
	public void onItemClick(View itemView) {
		if (callback != null) {
			View meetingItemView = itemView;
			// The tag lives on the inner meeting view, so a day layout is unwrapped first; views
			// without an ItemTag are ignored.
			if (itemView instanceof AgendaDayItemLayout) {
				meetingItemView = ((AgendaDayItemLayout) itemView).getItemView();
			}
			Object tag = meetingItemView.getTag();
			if (tag instanceof AgendaItemBinder.ItemTag) {
				AgendaItemBinder.ItemTag data = (AgendaItemBinder.ItemTag) tag;
				callback.onMeetingClicked(data.getEventId(), data.getStartTime(), data.getEndTime());
			}
		}
	}
}
