package com.pelvaro.calendar;

import android.content.Context;

import com.pelvaro.common.time.Time;

import java.util.WeakHashMap;

/**
 * The state the calendar screens of one activity share: the selected time, and the event requests
 * (create, edit, save) handed to the screens that handle them.
 */
public class CalendarController {
    private static final WeakHashMap<Context, CalendarController> instances = new WeakHashMap<>();

    private long time = System.currentTimeMillis();

    /** A screen that handles the event requests of the types it supports (a bit mask). */
    public interface EventListener2 {
        long getSupportedEventTypes();

        void handleEvent(EventRequest event);
    }

    /** One request: its type, the event it concerns (-1 for a new one), its times and flags. */
    public static class EventRequest {
        private final long eventType;
        private final long eventId;
        private final Time startTime;
        private final Time endTime;
        /** 16 marks an all-day event. */
        public long extraFlags;

        public EventRequest(long eventType, long eventId, Time startTime, Time endTime, long extraFlags) {
            this.eventType = eventType;
            this.eventId = eventId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.extraFlags = extraFlags;
        }

        public long getEventType() {
            return eventType;
        }

        public long getEventId() {
            return eventId;
        }

        public Time getStartTime() {
            return startTime;
        }

        public Time getEndTime() {
            return endTime;
        }
    }

    private CalendarController() {
    }

    /** The controller of this context (one per activity). */
    public static CalendarController getInstance(Context context) {
        synchronized (instances) {
            CalendarController controller = instances.get(context);
            if (controller == null) {
                controller = new CalendarController();
                instances.put(context, controller);
            }
            return controller;
        }
    }

    public void setTime(long millis) {
        time = millis;
    }

    public long getTime() {
        return time;
    }
}
