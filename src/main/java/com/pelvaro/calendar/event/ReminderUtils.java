package com.pelvaro.calendar.event;

import java.util.List;

/** Helpers for the reminder choices of the event screens. */
public final class ReminderUtils {
    private ReminderUtils() {
    }

    /** Position of the given minutes in the list of reminder choices, or -1 when it is not one of them. */
    public static int indexOfMinutes(List<Integer> values, int minutes) {
        return values.indexOf(minutes);
    }
}
