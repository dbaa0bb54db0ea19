package com.pelvaro.calendar.agenda;

/**
 * Column sets of the agenda queries.
 */
public final class AgendaProjection {
    /** The meeting_status extended property of events: column 0 its value, column 1 the event id. */
    public static final String[] EXTENDED_PROPERTIES_PROJECTION = new String[] {"value", "event_id"};

    private AgendaProjection() {
    }
}
