/*
 * Inserts the availability placeholder event into a day's event list. If an event shares its uid,
 * the placeholder takes that event's id and position and the event is dropped. Otherwise it goes
 * after the earlier-starting events counted before it.
 */
package com.pelvaro.calendar.availability;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.calendar.CalendarEvent;
import com.pelvaro.calendar.EventList;

import java.util.ArrayList;

public class AvailabilityEventSorter extends EventList {
    private CalendarEvent junkEvent;

    public AvailabilityEventSorter(Context context, CalendarEvent junkEvent) {
        super(context);
        this.junkEvent = junkEvent;
    }

    @Override
    public ArrayList<CalendarEvent> arrangeEvents(ArrayList<CalendarEvent> events) {
        int index = 0;
        for (CalendarEvent event : events) {
            // TextUtils.equals treats two null uids as equal.
            if (TextUtils.equals(event.uid, junkEvent.uid)) {
                // A matching event is replaced by the placeholder event
                index = events.indexOf(event);
                junkEvent.setId(event.getId());
                events.remove(event);
                // Breaking right after remove keeps the for-each iterator from being used on the
                // changed list.
                break;
            } else if (event.startMillis < junkEvent.startMillis) {
                // Events starting at 9, 10 and 13 with the placeholder at 11 and no uid match give
                // index 2, so it lands between 10 and 13.
                index++;
            }
        }
        // Insert the placeholder event at the computed position
        events.add(index, junkEvent);
        return events;
    }
}
