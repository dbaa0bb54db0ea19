package com.pelvaro.calendar.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Serves the rows of the agenda widget's event list: AgendaWidgetBuilder points the list at this
 * service with the widget id, the day index and the model's time stamp as extras.
 */
public class CalendarWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AgendaWidgetFactory(getApplicationContext(), intent);
    }
}
