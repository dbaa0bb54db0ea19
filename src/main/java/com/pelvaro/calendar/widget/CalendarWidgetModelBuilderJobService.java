package com.pelvaro.calendar.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;

import com.microsoft.intune.mam.client.support.v4.app.MAMJobIntentService;
import com.pelvaro.LogHelper;
import com.pelvaro.calendar.CalendarContract2;

/**
 * Builds the agenda widget's model off the main thread: queries the event instances of the
 * widget's seven days in the column order CalendarWidgetModel reads, and publishes the model to
 * CalendarWidgetDataSource.
 */
public class CalendarWidgetModelBuilderJobService extends MAMJobIntentService {
    private static final int JOB_ID = 0x2AD1;

    /** Read by position in CalendarWidgetModel: keep this order. */
    static final String[] EVENT_PROJECTION = {"allDay", "begin", "end", "title", "eventLocation",
            "event_id", "startDay", "endDay", "displayColor", "organizer", "calendar_access_level"};

    static void enqueue(Context context) {
        enqueueWork(context, CalendarWidgetModelBuilderJobService.class, JOB_ID, new Intent());
    }

    @Override
    public void onMAMHandleWork(Intent intent) {
        long now = System.currentTimeMillis();
        Uri uri = CalendarContract2.Instances.CONTENT_URI.buildUpon()
                .appendPath(Long.toString(now - DateUtils.DAY_IN_MILLIS))
                .appendPath(Long.toString(now + 8 * DateUtils.DAY_IN_MILLIS)).build();
        Cursor cursor = getContentResolver().query(uri, EVENT_PROJECTION, null, null, "startDay,begin");
        if (cursor == null) {
            LogHelper.debug("Widget_2X2_Builder", "No events cursor");
            CalendarWidgetDataSource.getInstance().publishModel(null);
            return;
        }
        try {
            CalendarWidgetModel model = new CalendarWidgetModel();
            model.build(this, cursor);
            CalendarWidgetDataSource.getInstance().publishModel(model);
        } finally {
            cursor.close();
        }
    }
}
