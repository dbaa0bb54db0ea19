/*
 * Supplies the rows of the agenda widget's event list for one widget and one day. The constructor
 * reads the day index and size flag that AgendaWidgetBuilder put into the service intent, then
 * loadModel fetches the model and blocks up to four seconds until receiveModel stores that day's
 * DayCell in dayBucket. getCount and getViewAt read dayBucket: a null bucket yields one loading
 * row, an empty one yields one placeholder row, otherwise one row per event. Each event row gets
 * its time, "up next"/"ongoing" badge, details and a fill-in intent that completes the builder's
 * click template.
 */
package com.pelvaro.calendar.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.eventinfo.EventInfoActivity;
import com.pelvaro.common.time.Time;
import com.pelvaro.email.Email;
import com.pelvaro.mail.droid.cigna.R;

public class AgendaWidgetFactory implements RemoteViewsService.RemoteViewsFactory, ModelReceiver {
    private static final String TAG = "Widget_2X2_Factory";
    private static final long MAX_0900_UP_NEXT_WINDOW = 900000L; // 15 minutes

    private Context context;
    private Resources resources;
    @VisibleForTesting int dayIndex; // Index of the shown day, 0 being today
    /**
     * Holds the events of the shown day; null means no model has arrived yet or the last load
     * timed out.
     */
    @VisibleForTesting CalendarWidgetModel.DayCell dayBucket;
    @VisibleForTesting boolean largeWidget;

    private final Object lock = new Object();
    /**
     * Set by receiveModel under lock; loadModel checks it to decide whether to wait and whether
     * the load timed out.
     */
    private boolean modelLoaded;


    AgendaWidgetFactory(Context context, Intent intent) {
        LogHelper.info(TAG, "Constructor");
        this.context = context;
        this.resources = citrix.android.content.Context.getResources(this.context);
        this.dayIndex = citrix.android.content.Intent.getIntExtra(intent, "dayInformation", 0);
        this.largeWidget = citrix.android.content.Intent.getBooleanExtra(intent, "largeWidgetSize", true);

        // Load the model synchronously on construction, but only if Email has not already been started.
        if (!Email.isStarted()) {
            loadModel();
        }

        String modelCreationDate = String.valueOf(citrix.android.content.Intent.getLongExtra(intent, "modelTimestamp", 0));
        LogHelper.debug(TAG, "Model built at " +  modelCreationDate);
    }

    @Override
    public void onCreate() {
        LogHelper.debug(TAG, "CalendarFactory onCreate()");
    }

    @Override
    public void onDestroy() {
        LogHelper.debug(TAG, "CalendarFactory onDestroy()");
    }

    @Override
    public RemoteViews getLoadingView() {
        return new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.widget_loading_indicator);
    }

    @Override
    public void onDataSetChanged() {
        LogHelper.info(TAG, "CalendarFactory onDataSetChanged()");
        loadModel();
    }

    /**
     * Invoked on_data_changed or creation. Reloads the widget model synchronously.
     */
    private void loadModel() {
        try {
            // Reset before fetching so a result from an earlier load does not count as this one.
            modelLoaded = false;

            // Fetch the model and wait up to 4 seconds for it to be received.
            synchronized (lock) {
                // The callback may run on this thread during the fetch; the lock is reentrant, so
                // modelLoaded is already true and no wait happens. Otherwise receiveModel blocks
                // on the lock until wait releases it.
                CalendarWidgetModelRepo.getInstance().fetchModel2(context, false, this);
                if (!modelLoaded) {
                    // wait releases the lock while sleeping, allowing receiveModel to deliver the
                    // model and notify; it gives up after 4000 ms.
                    lock.wait(4000);
                }

                if (!modelLoaded) {
                    // On timeout the stale bucket is dropped so the list shows the loading row
                    // instead of old events.
                    dayBucket = null;
                }
            }
        } catch (InterruptedException e) {
            // On interruption dayBucket keeps its previous value.
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
    }

    /**
     * Will be called on_data_changed (see loadModel).
     */
    @Override
    public void receiveModel(CalendarWidgetModel model) {
        synchronized (lock) {
            if (model != null) {
                // A null model still counts as loaded but leaves dayBucket unchanged, so the list
                // keeps its earlier content.
                dayBucket = model.getDay(dayIndex);
            }

            modelLoaded = true;
            lock.notifyAll();
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Reads the field once, since loadModel may replace it concurrently; all checks below use
        // this snapshot.
        final CalendarWidgetModel.DayCell bucket = dayBucket;
        // Accepts exactly the positions getCount reports: with 3 events, 0 to 2; with no bucket or
        // no events, only 0, which shows a placeholder row.
        if (position < 0 || position >= (bucket == null ? 1 : Math.max(1, bucket.getEvents().size()))) {
            String message = "getViewAt() returning null - position: " + String.valueOf(position);
            LogHelper.debug(TAG, message);
            return null;
        }

        if (bucket == null) {
            LogHelper.debug(TAG, "getViewAt() mDayBucket null");
            return new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.widget_loading_indicator);
        } else if (bucket.getEvents().isEmpty()) {
            LogHelper.debug(TAG, "getViewAt() mDayBucket empty");
            // "Done for the Day"
            Time time = Time.getInstance();

            time.setToNow();
            time.setHour(18);
            time.setMinute(0);
            time.setSecond(0);
            long atSixPM = time.normalize(true);

            time.setToNow();
            long now = time.normalize(true);

            int layoutId;
            // "Done for the day" appears only for today after 18:00; e.g. at 19:30 with dayIndex
            // 0, otherwise (a later day, or before six) the no-events layout.
            if (dayIndex == 0 && now > atSixPM) {
                layoutId = R.layout.appwidget_done_for_the_day;

            } else {
                layoutId = R.layout.appwidget_no_events;
            }

            return new RemoteViews(citrix.android.content.Context.getPackageName(context), layoutId);
        }

        CalendarWidgetModel.WidgetEvent event = bucket.getEvents().get(position);
        RemoteViews item;

        if (largeWidget) {
            item = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget_item);

        } else { // small widget
            item = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget_item_small);
        }

        bindTimeViews(item, event);
        bindDetailViews(item, event);
        bindClickIntent(item, event);

        return item;
    }

    private void bindTimeViews(RemoteViews item, CalendarWidgetModel.WidgetEvent event) {
        setTextWithColor(item, R.id.when, event.timeLabel, event.readOnly);
        setTextOrHide(item, R.id.duration, event.durationVisibility, event.duration);

        if (!largeWidget) {
            // On the small layout the separator is shown or hidden together with the duration.
            item.setViewVisibility(R.id.separator, event.durationVisibility);
        }

        // Set up up next / ongoing indicator
        final long nowMillis = System.currentTimeMillis();
        final long deltaMillis = event.startMillis - nowMillis;
        // Example: an event starting in 10 minutes gets "up next"; one starting in 20 minutes or
        // already started does not, and falls to the next checks.
        if ((deltaMillis > 0) && (deltaMillis <= MAX_0900_UP_NEXT_WINDOW)) { //Up *next* if within 15mins of event start time
            item.setViewVisibility(R.id.upnext_ongoing_indicator_container, View.VISIBLE);
            // 0 is View.VISIBLE, so the badge text is always set here.
            setTextOrHide(item, R.id.upnext_ongoing_indicator,0,  resources.getString(R.string.up_next));
            CalendarWidgetHelper.setBackgroundResource(item , R.id.upnext_ongoing_indicator, R.drawable.widget_upcoming);
        } else if ((event.startMillis <= nowMillis) && (event.endMillis > nowMillis)) {
            item.setViewVisibility(R.id.upnext_ongoing_indicator_container, View.VISIBLE);
            setTextOrHide(item, R.id.upnext_ongoing_indicator,0,  resources.getString(R.string.ongoing));
            CalendarWidgetHelper.setBackgroundResource(item , R.id.upnext_ongoing_indicator, R.drawable.widget_ongoing);
        } else { // hide "Up Next"/"Ongoing" label by default
            item.setViewVisibility(R.id.upnext_ongoing_indicator_container, View.GONE);
        }
    }

    private void bindDetailViews(RemoteViews item, CalendarWidgetModel.WidgetEvent event) {
        setTextWithColor(item, R.id.title, event.title, event.readOnly);
        item.setTextViewText(R.id.where, event.location);
        // Read-only events always show the "absent" icon variants, whatever their location or
        // organizer.
        item.setImageViewResource(R.id.widget_location_icon, event.hasLocation && !event.readOnly ?
                R.drawable.ic_location_widget : R.drawable.ic_location_absent_widget);
        item.setImageViewResource(R.id.widget_attendee_icon, event.hasOrganizer && !event.readOnly ?
                R.drawable.ic_group_widget : R.drawable.ic_group_absent_widget);
        item.setViewVisibility(R.id.widget_calendar_color, View.VISIBLE);

        item.setTextViewText(R.id.organizer, event.organizer);
        // Set attendee count
        if (event.attendeesCount > 0) {
            final String attendees = resources.getString(R.string.plus_attendee_number, event.attendeesCount);
            setTextOrHide(item, R.id.count, View.VISIBLE, attendees);
        } else {
            item.setViewVisibility(R.id.count, View.GONE);
        }
    }

    private void bindClickIntent(RemoteViews item, CalendarWidgetModel.WidgetEvent event) {
        long clickBeginTimeMillis = event.displayStartMillis;
        long clickEndTimeMillis = event.displayEndMillis;

        // All-day times are converted from UTC to the local zone so the opened event shows the
        // right day.
        if (event.allDay) {
            String localTimeZone = CalendarUtils.getTimeZone(context, null);
            Time clickBegin = Time.getInstance();

            clickBeginTimeMillis = CalendarUtils.convertAllDayUtcToLocal(clickBegin, clickBeginTimeMillis, localTimeZone);
            clickEndTimeMillis = CalendarUtils.convertAllDayUtcToLocal(clickBegin, clickEndTimeMillis, localTimeZone);
        }

        CalendarWidgetHelper.setColorFilter(item, R.id.widget_calendar_color, CalendarUtils.getDisplayColor(event.color));
        Intent fillInIntent;
        // Read-only events get an empty fill-in intent, so the tap carries no event id or times.
        if (!event.readOnly) {
            fillInIntent = createEventIntent(context, event.eventId, clickBeginTimeMillis, clickEndTimeMillis);
        } else {
            fillInIntent = citrix.android.content.Intent.createObject();
        }
        item.setOnClickFillInIntent(R.id.widget_content, fillInIntent);
    }

    @Override
    public int getCount() {
        if (dayBucket == null) {
            String message = "getCount() return 1";
            LogHelper.debug(TAG, message);
            return 1;
        }

        return Math.max(1, dayBucket.getEvents().size());
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the number of distinct layouts getViewAt returns: loading,
        // done-for-the-day, no-events and the two item layouts, five in all.
        return 6;
    }

    @Override
    public long getItemId(int position) {
        final CalendarWidgetModel.DayCell bucket = dayBucket;
        // Placeholder and out-of-range rows get id 0; real rows use the event id, which
        // hasStableIds declares stable across reloads.
        if (bucket == null || bucket.getEvents().isEmpty() || position < 0 || position >= bucket.getEvents().size()) {
            return 0;
        }
        return bucket.getEvents().get(position).eventId;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private void setTextOrHide(RemoteViews item, int resource, int visibility, String value) {
        item.setViewVisibility(resource, visibility);
        // Text is only written when the view is made visible; hidden views keep whatever text they
        // had.
        if (visibility == View.VISIBLE) item.setTextViewText(resource, value);
    }

    private void setTextWithColor(RemoteViews item, int resource, String value, boolean isPastEvent) {
        item.setTextViewText(resource, value);
        // The flag chooses grey text when true and black otherwise; callers pass the event's
        // readOnly value.
        item.setTextColor(resource, isPastEvent ? resources.getColor(R.color.widget_grey) :
                resources.getColor(R.color.widget_black));
    }

    private Intent createEventIntent(Context mContext, long eventId, long beginTimeMillis,
                                     long endTimeMillis) {
        final Intent eventIntent = citrix.android.content.Intent.createObject(mContext, EventInfoActivity.class);
        citrix.android.content.Intent.setAction(eventIntent, Intent.ACTION_VIEW);
        // The event id in the data URI makes each event's intent distinct; the begin and end
        // extras carry the clicked occurrence's times.
        Uri eventUri = Uri.parse(String.format("ctxmailWidget://mail.com/%d", eventId));
        citrix.android.content.Intent.setData(eventIntent, eventUri);
        citrix.android.content.Intent.putExtra(eventIntent, "beginTime", beginTimeMillis);
        citrix.android.content.Intent.putExtra(eventIntent, "endTime", endTimeMillis);

        return eventIntent;
    }
}
