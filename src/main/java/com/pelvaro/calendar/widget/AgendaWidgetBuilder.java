/*
 * Renders the calendar agenda home-screen widgets and schedules their next refresh. requestUpdate
 * asks CalendarWidgetModelRepo for a model and, in the callback, either shows a login prompt when
 * no model is returned or fills every widget and arms an alarm. A full update rebuilds each
 * widget's header, day strip and event list adapter. Otherwise it only tells the list to reload,
 * which makes AgendaWidgetFactory fetch the model again. Layouts are chosen per widget by its
 * minimum width: above 220 uses the seven-day layout, otherwise the four-day one.
 */
package com.pelvaro.calendar.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.AllInOneActivity;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.calendar.event.EditEventActivity;
import com.pelvaro.common.time.Time;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;

import java.util.List;

/**
 * Invokes the model builder and updates the corresponding widget.
 */
public class AgendaWidgetBuilder {
    private static final String TAG = "Widget_2X2_WidgetBuild";
    private static final long MAX_0900_UP_NEXT_WINDOW = 900000L; // 15 minutes

    private Context context;
    private AppWidgetManager appWidgetManager;
    private int[] appWidgetIds;
    /**
     * Also picks which day's header is shown, which underline is highlighted and which day the
     * list service displays.
     */
    private int dayIndex; // Corresponds to a selected day, if calendar launched from a widget week day
    private boolean refreshEnabled;
    /**
     * True rebuilds all RemoteViews and the list adapter; false only notifies the existing list
     * that its data changed.
     */
    private boolean fullUpdate;

    /**
     * Widget builder for all widgets in context.
     */
    AgendaWidgetBuilder(Context context, int dayIndex, boolean refresh, boolean fullUpdate) {
        // Targets every widget instance currently registered for CalendarAgendaWidgetProvider's
        // component.
        this(context,
                AppWidgetManager.getInstance(context).getAppWidgetIds(CalendarAgendaWidgetProvider.getComponentName(context)),
                dayIndex,
                refresh,
                fullUpdate);
    }

    AgendaWidgetBuilder(Context context, int[] appWidgetIds, int dayIndex, boolean refreshEnabled, boolean fullUpdate) {
        this.context = context;
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        this.appWidgetIds = appWidgetIds;
        this.dayIndex = dayIndex;
        this.refreshEnabled = refreshEnabled;
        this.fullUpdate = fullUpdate;
    }

    void requestUpdate() {
        // With no widget instances there is nothing to render and no alarm to schedule, so the
        // model is not fetched.
        if (appWidgetIds.length == 0) {
            // no widget found
            return;
        }

        LogHelper.debug(TAG, "Fetching model");

        // The result arrives through the callback, so the widgets are updated and the alarm is set
        // only once a model (or null) is delivered.
        CalendarWidgetModelRepo.getInstance().fetchModel2(context, refreshEnabled,
                model -> {
                    LogHelper.debug(TAG, "CalendarWidgetModel received");
                    // A null model is treated as "not signed in": the list is hidden in favour of
                    // the login view, and no follow-up alarm is set.
                    if (model == null) {
                        showLoginPrompt();
                    } else {
                        updateWidgets(model);
                        scheduleNextUpdate(model);
                    }
                });
    }

    private void showLoginPrompt() {
        for (int widgetId : appWidgetIds) {
            LogHelper.debug(TAG, "Showing login to Secure Hub");
            final Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
            final int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            // Underline ids for the seven-day layout; replaced below with the first four when the
            // small layout is used, so the loop only touches views that exist in the chosen
            // layout.
            int[] lineList = {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
                    R.id.line6};
            RemoteViews updatedViews = null;
            if (minWidth > 220) {
                updatedViews = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget);
            } else {
                updatedViews = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget_small);
                int[] smallLineList = {R.id.line0, R.id.line1, R.id.line2, R.id.line3};
                lineList = smallLineList;
            }
            for (int i1 = 0, len1 = lineList.length; i1 < len1; i1++) {
                // Every underline is reset to white so no day stays highlighted while the login
                // view is shown.
                CalendarWidgetHelper.setImageResource(updatedViews,lineList[i1], R.color.app_white_color);
            }
                updatedViews.setViewVisibility(R.id.widget_loading, View.GONE);
                updatedViews.setViewVisibility(R.id.events_list, View.GONE);
                updatedViews.setViewVisibility(R.id.widget_login_to_secure_hub, View.VISIBLE);
                updatedViews.setOnClickPendingIntent(R.id.widget_login_to_secure_hub, createHeaderIntent());
                // A partial update keeps the views this RemoteViews does not touch, such as the
                // day labels from an earlier full update.
                appWidgetManager.partiallyUpdateAppWidget(widgetId, updatedViews);

        }
    }

    private void updateWidgets(CalendarWidgetModel model) {
        for (int appWidgetId : appWidgetIds) {
            if (fullUpdate) {
                LogHelper.debug(TAG, "Updating full widget");
                // The header shows the selected day (dayIndex), not necessarily today.
                final CalendarWidgetModel.DayHeader dayHeader = model.getDay(dayIndex).getHeader();

                Intent serviceIntent = citrix.android.content.Intent.createObject(this.context, CalendarWidgetService.class);
                citrix.android.content.Intent.putExtra(serviceIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                citrix.android.content.Intent.putExtra(serviceIntent, "dayInformation", dayIndex);
                // These extras are read back by AgendaWidgetFactory's constructor under the same
                // keys; the names must stay in sync.
                citrix.android.content.Intent.putExtra(serviceIntent, "modelTimestamp", model.getCreationTime());


                RemoteViews updatedViews = null;
                final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
                final int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                if (minWidth > 220) {
                    // The same width threshold decides both the header layout and the list item
                    // layout the factory will inflate.
                    citrix.android.content.Intent.putExtra(serviceIntent, "largeWidgetSize", true);
                    updatedViews = buildLargeViews(model, appWidgetId);
                } else {
                    citrix.android.content.Intent.putExtra(serviceIntent, "largeWidgetSize", false);
                    updatedViews = buildSmallViews(model, appWidgetId);
                }
                // Putting the intent's own URI form into its data makes intents with different
                // extras compare as different, so the system builds a separate list factory per
                // widget and day instead of reusing a cached one.
                citrix.android.content.Intent.setData(serviceIntent,
                        Uri.parse(citrix.android.content.Intent.toUri(serviceIntent, Intent.URI_INTENT_SCHEME)));

                String monthLabel = dayHeader.monthLabel;
                String dateLabel = dayHeader.title;

                updatedViews.setTextViewText(R.id.month_year, monthLabel);
                updatedViews.setTextViewText(R.id.date, dateLabel);
                updatedViews.setOnClickPendingIntent(R.id.header, createHeaderIntent());

                updatedViews.setViewVisibility(R.id.widget_loading, View.GONE);
                updatedViews.setViewVisibility(R.id.widget_login_to_secure_hub, View.GONE);
                updatedViews.setViewVisibility(R.id.events_list, View.VISIBLE);

                // Binds the events list to CalendarWidgetService, which supplies rows through the
                // factory.
                updatedViews.setRemoteAdapter(R.id.events_list, serviceIntent);
                // Rows only add a fill-in intent; this template supplies the rest when a row is
                // tapped.
                updatedViews.setPendingIntentTemplate(R.id.events_list, createTemplateIntent());

                appWidgetManager.updateAppWidget(appWidgetId, updatedViews);

            } else {
                LogHelper.debug(TAG, "Updating widget list");
                // Triggers the factory's onDataSetChanged, which reloads the model; header and day
                // cells keep their previous content.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
            }
        }
    }

    private void scheduleNextUpdate(CalendarWidgetModel model) {
        // The alarm fires at the earliest of next midnight or the next event boundary of today, so
        // "up next" and "ongoing" labels change on time.
        final long requestedMinUpdateTime = computeMinUpdateTime(model, System.currentTimeMillis(), CalendarUtils.getTimeZone(context, null));
        final AlarmManager alarmManager = (AlarmManager)citrix.android.content.Context.getSystemService(context, Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // createUpdateIntent always yields the same action, data and request code 0, so it
            // matches the PendingIntent of any previously set alarm.
            final PendingIntent updatePendingIntent = createUpdateIntent(context);

            // Cancelling first drops any earlier alarm, leaving one pending refresh at a time.
            alarmManager.cancel(updatePendingIntent);
            alarmManager.set(AlarmManager.RTC_WAKEUP, requestedMinUpdateTime, updatePendingIntent);
        }
    }

    private RemoteViews buildLargeViews(CalendarWidgetModel model, int appWidgetId) {
        int[] dayList = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
                R.id.day6};
        int[] weekDayIdList = { R.id.weekDay0, R.id.weekDay1, R.id.weekDay2, R.id.weekDay3,
                R.id.weekDay4, R.id.weekDay5, R.id.weekDay6 };
        int[] dateList = { R.id.date0, R.id.date1, R.id.date2, R.id.date3, R.id.date4, R.id.date5,
                R.id.date6 };
        int[] lineList = { R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
                R.id.line6 };
        RemoteViews updatedViews = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget);
        bindDayCells(updatedViews, dayList, weekDayIdList, dateList, lineList, model, appWidgetId);
        // Set add event
        final Intent addEventIntent = EditEventActivity.createNewEventIntent(1);
        final PendingIntent addEventPendingIntent = MAMPendingIntent.getActivity(context,
                0, addEventIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        updatedViews.setOnClickPendingIntent(R.id.add_event, addEventPendingIntent);
        return updatedViews;
    }

    private RemoteViews buildSmallViews(CalendarWidgetModel model, int appWidgetId) {
        int[] dayList = {R.id.day0, R.id.day1, R.id.day2, R.id.day3};
        int[] weekDayIdList = {R.id.weekDay0, R.id.weekDay1, R.id.weekDay2, R.id.weekDay3};
        int[] dateList = {R.id.date0, R.id.date1, R.id.date2, R.id.date3};
        int[] lineList = {R.id.line0, R.id.line1, R.id.line2, R.id.line3};

        RemoteViews updatedViews = new RemoteViews(citrix.android.content.Context.getPackageName(context), R.layout.agenda_widget_small);
        bindDayCells(updatedViews, dayList, weekDayIdList, dateList, lineList, model, appWidgetId);
        return updatedViews;
    }

    private void bindDayCells(RemoteViews updatedViews, int[] dayList, int[] weekDayList, int[] dateList,
                              int[] lineList, CalendarWidgetModel model, int appWidgetId) {
        // Loops over as many cells as the layout has (7 or 4), reading model days 0 upward, so the
        // model must hold at least that many days.
        for (int i = 0, len = dayList.length ; i < len ; i++) {
            final CalendarWidgetModel.DayHeader dayHeader = model.getDay(i).getHeader();

            updatedViews.setTextViewText(weekDayList[i], dayHeader.weekdayLabel);
            updatedViews.setTextViewText(dateList[i], dayHeader.dayLabel);

            // Tapping a day sends a broadcast back to CalendarAgendaWidgetProvider carrying the
            // day index and widget id, so that widget can be rebuilt for that day.
            Intent dayIntent = citrix.android.content.Intent.createObject(CalendarUtils.getWidgetDayAction(context));
            citrix.android.content.Intent.setClass(dayIntent, context, CalendarAgendaWidgetProvider.class);
            citrix.android.content.Intent.putExtra(dayIntent, "goToDay", i);
            citrix.android.content.Intent.putExtra(dayIntent, "widgetID", appWidgetId);

            final PendingIntent dayPendingIntent = MAMPendingIntent.
                    getBroadcast(context, appWidgetId * 10 + i, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            updatedViews.setOnClickPendingIntent(dayList[i], dayPendingIntent);

            int lineId = R.color.app_white_color;
            // Only the cell matching the selected day gets the highlight colour; all others are
            // reset to white.
            if (i == this.dayIndex) {
                lineId = R.color.widget_selected_day;
            }
            CalendarWidgetHelper.setImageResource(updatedViews,lineList[i],
                    lineId);
        }
    }

    static PendingIntent createUpdateIntent(Context context) {
        Intent buildIntent = citrix.android.content.Intent.createObject(context, CalendarAgendaWidgetProvider.class);
        citrix.android.content.Intent.setAction(buildIntent, CalendarUtils.getWidgetUpdateAction(context));
        citrix.android.content.Intent.setDataAndType(buildIntent, CalendarContract2.CONTENT_URI, "vnd.android.data/update");
        // Flags 0 reuses an existing matching PendingIntent unchanged, which keeps cancel in
        // scheduleNextUpdate able to find the earlier alarm.
        return MAMPendingIntent.getBroadcast(context, 0, buildIntent, 0);
    }

    /**
     * Pending intent template for clicks on the events list items; each item supplies its own fill-in intent
     * (see {@link AgendaWidgetFactory#createEventIntent}).
     */
    private PendingIntent createTemplateIntent() {
        final Intent clickIntent = citrix.android.content.Intent.createObject();
        // FILL_IN_COMPONENT lets each row's fill-in intent set the target activity, since this
        // template names none.
        citrix.android.content.Intent.setFlags(clickIntent, Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        return MAMPendingIntent.getActivity(context, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_COMPONENT);
    }

    @VisibleForTesting
    long computeMinUpdateTime(CalendarWidgetModel model, long nowMillis, String localTimeZone) {
        // Compute the next midnight
        long minUpdateTime = nextMidnightMillis(localTimeZone);

        // Only day 0 (today) events are considered; starts on later days are reached through the
        // midnight refresh.
        final List<CalendarWidgetModel.WidgetEvent> dayEvents = model.getDay(0).getEvents();
        for (CalendarWidgetModel.WidgetEvent event : dayEvents) {
            long firstEventStartTime = event.startMillis - MAX_0900_UP_NEXT_WINDOW;
            long firstEventEndTime = event.endMillis;

            // Example with an event 10:30-11:00: at 10:00 the window opens at 10:15, so 10:15 is
            // chosen; at 10:20 the start, 10:30; at 10:40 the end, 11:00; after 11:00 the event
            // adds no time. The earliest over all events wins.
            if (nowMillis < firstEventStartTime) { // Up next case
                minUpdateTime = Math.min(minUpdateTime, firstEventStartTime);

            } else if (nowMillis < event.startMillis) { // Pending case
                minUpdateTime = Math.min(minUpdateTime, event.startMillis);

            } else if (nowMillis < firstEventEndTime) { // Ongoing case
                minUpdateTime = Math.min(minUpdateTime, firstEventEndTime);
            }
        }
        LogHelper.info(TAG, "MinUpdateTime : " + minUpdateTime);
        return minUpdateTime;
    }

    /**
     * @param localTimeZone time zone id.
     * @return the earlier of the next midnight in the default time zone and the next midnight in localTimeZone, in millis.
     */
    @VisibleForTesting public static long nextMidnightMillis(String localTimeZone) {
        // The first midnight is taken in the zone the new Time instance starts with; the zone is
        // switched below on the same object.
        final Time time1 = Time.getInstance();
        time1.setToNow();
        time1.addMonthDayBy(1);
        time1.setHour(0);
        time1.setMinute(0);
        time1.setSecond(0);
        long midnightUTCMillis = time1.normalize(true);

        // Next midnight in localTimeZone.
        time1.setTimeZone(localTimeZone);
        // setToNow must run again after the zone change so the date fields are recomputed for
        // localTimeZone before stepping to the next day.
        time1.setToNow();
        time1.addMonthDayBy(1);
        time1.setHour(0);
        time1.setMinute(0);
        time1.setSecond(0);
        final long midnightLocalMillis = time1.normalize(true);

        //returning the lower midnight in millis.
        return Math.min(midnightUTCMillis, midnightLocalMillis);
    }

    private PendingIntent createHeaderIntent() {
        final Intent clickIntent = AllInOneActivity.createCalendarIntent(2);
        // These flags bring an already running calendar activity forward instead of stacking a new
        // one; 2 is passed to the activity's intent builder as is.
        citrix.android.content.Intent.addFlags(clickIntent, Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return MAMPendingIntent.getActivity(context, 0, clickIntent, 0);
    }

}
