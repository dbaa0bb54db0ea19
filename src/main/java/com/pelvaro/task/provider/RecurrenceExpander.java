package com.pelvaro.task.provider;

import com.pelvaro.calendar.event.EventHelper;
import com.pelvaro.calendarcommon.RecurrenceRule;
import com.pelvaro.common.time.CtxTime;
import com.pelvaro.common.time.Time;
import com.pelvaro.exceptions.RecurrenceException;

/** The occurrences of a task's recurrence, through the calendar's series expansion. */
public class RecurrenceExpander {
    /**
     * Start times of the series that begins at dtstart, from rangeStart to rangeEnd (-1: no end).
     * Throws when the rule can't be expanded.
     */
    public long[] expand(Time dtstart, RecurrenceRule rule, long rangeStart, long rangeEnd) throws RecurrenceException {
        String zone = dtstart instanceof CtxTime ? ((CtxTime) dtstart).getTimeZone() : dtstart.getCurrentTimezone();
        // An open range ends far out, yet leaves the expansion room to add a year to it.
        long[] times = EventHelper.expandRecurrence(zone, rule.toString(), rangeStart, dtstart.toMillis(false),
                rangeEnd < 0 ? Long.MAX_VALUE / 2 : rangeEnd);
        if (times == null) {
            throw new RecurrenceException("Can't expand " + rule);
        }
        return times;
    }
}
