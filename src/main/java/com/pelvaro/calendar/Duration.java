/*
 * Parses the text in one left-to-right pass after an optional sign and the leading P. Digits build
 * up a number, and each unit letter multiplies that number by its length in seconds and adds it to
 * a running total. The T marker switches from date units (W, D) to time units (H, M, S). Malformed
 * text throws RecurrenceException.
 */
package com.pelvaro.calendar;

import com.pelvaro.exceptions.RecurrenceException;

/**
 * An iCalendar (RFC 5545) duration such as "-PT15M", "P1D" or "P1DT2H30M", as a VALARM's TRIGGER
 * gives it. The sign only says before or after; the length is kept without it.
 */
public class Duration {
    /**
     * Total length in seconds; the sign is read past but never stored.
     */
    private final long seconds;

    public Duration(String text) throws RecurrenceException {
        if (text == null) {
            throw new RecurrenceException("no duration");
        }
        // Trimming and upper-casing also accept forms such as " -pt15m".
        String s = text.trim().toUpperCase(java.util.Locale.ROOT);
        int i = 0;
        if (s.startsWith("+") || s.startsWith("-")) {
            i = 1;
        }
        // A bare sign, or text without P such as "15M", is rejected.
        if (i >= s.length() || s.charAt(i) != 'P') {
            throw new RecurrenceException("not a duration: " + text);
        }
        i++;
        boolean inTime = false;
        boolean any = false;
        long total = 0;
        // A value of -1 means no digits have been read since the last unit letter.
        long number = -1;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == 'T') {
                // Rejects a second T, or a T that follows digits with no unit, such as "P1T".
                if (inTime || number >= 0) {
                    throw new RecurrenceException("not a duration: " + text);
                }
                inTime = true;
            } else if (Character.isDigit(c)) {
                number = (number < 0 ? 0 : number * 10) + (c - '0');
            } else {
                if (number < 0) {
                    throw new RecurrenceException("not a duration: " + text);
                }
                long unit;
                // W and D count only before T; H, M and S only after it. An M before T, as in
                // "P1M", is rejected.
                if (c == 'W' && !inTime) {
                    unit = 7 * 24 * 3600;
                } else if (c == 'D' && !inTime) {
                    unit = 24 * 3600;
                } else if (c == 'H' && inTime) {
                    unit = 3600;
                } else if (c == 'M' && inTime) {
                    unit = 60;
                } else if (c == 'S' && inTime) {
                    unit = 1;
                } else {
                    throw new RecurrenceException("not a duration: " + text);
                }
                // For "P1DT2H30M" this adds 86400, 7200 and 1800, giving a total of 95400 seconds.
                total += number * unit;
                number = -1;
                any = true;
            }
        }
        // Rejects "P" or "PT" with no unit, and trailing digits without a unit, such as "PT15".
        if (!any || number >= 0) {
            throw new RecurrenceException("not a duration: " + text);
        }
        this.seconds = total;
    }

    /** The length in whole minutes, without the sign. */
    public long getMinutes() {
        // Integer division drops the remainder, so "PT90S" gives 1 and "-PT15M" gives 15.
        return seconds / 60;
    }
}
