package com.pelvaro.calendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelvaro.calendar.CalendarUtils;

/**
 * The calendar agenda home-screen widget. Its update action (CalendarWidgetHelper, the builder's
 * scheduled update) rebuilds every widget; its day action (a week day tapped in the widget, extras
 * "goToDay" and "widgetID") rebuilds that widget with the day selected.
 */
public class CalendarAgendaWidgetProvider extends AppWidgetProvider {

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context, CalendarAgendaWidgetProvider.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (CalendarUtils.getWidgetUpdateAction(context).equals(action)) {
            new AgendaWidgetBuilder(context, 0, true, true).requestUpdate();
        } else if (CalendarUtils.getWidgetDayAction(context).equals(action)) {
            int widgetId = intent.getIntExtra("widgetID", AppWidgetManager.INVALID_APPWIDGET_ID);
            int day = intent.getIntExtra("goToDay", 0);
            new AgendaWidgetBuilder(context, new int[] {widgetId}, day, false, false).requestUpdate();
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        new AgendaWidgetBuilder(context, appWidgetIds, 0, true, true).requestUpdate();
    }
}
