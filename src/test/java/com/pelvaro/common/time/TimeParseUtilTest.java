/*
 * Parses the three string forms with Time in the UTC zone and reads back its fields. parse returns
 * false for a date alone and true for the form ending in Z, and a time part missing its seconds
 * throws a RuntimeException whose message mentions "too short".
 */
package com.pelvaro.common.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event start and end times as calendar data gives them: YYYYMMDD, YYYYMMDDTHHMMSS, YYYYMMDDTHHMMSSZ. */
@RunWith(RobolectricTestRunner.class)
public class TimeParseUtilTest {

    @Test
    public void dateAloneIsAllDayAtMidnight() {
        Time t = Time.getInstance(Time.TIMEZONE_UTC);
        // False here goes with the all-day result checked next.
        assertFalse(t.parse("20240315"));
        assertTrue(t.isAllDay());
        assertEquals(2024, t.getYear());
        // Months are zero-based: the 03 in the string reads back as 2.
        assertEquals(2, t.getMonth());
        assertEquals(15, t.getMonthDay());
        assertEquals(0, t.getHour());
    }

    @Test
    public void trailingZMarksUtcTime() {
        Time t = Time.getInstance(Time.TIMEZONE_UTC);
        assertTrue(t.parse("20240315T093005Z"));
        assertFalse(t.isAllDay());
        assertEquals(9, t.getHour());
        assertEquals(30, t.getMinute());
        // With the Z the fields are UTC, so the epoch value needs no zone offset.
        assertEquals(1710495005000L, t.toMillis(false));
    }

    @Test
    public void timeWithoutAllItsFieldsIsRejected() {
        Time t = Time.getInstance(Time.TIMEZONE_UTC);
        try {
            // HHMM without seconds fails the length check on the time part.
            t.parse("20240315T0930");
            fail("a time part shorter than HHMMSS must be refused");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("too short"));
        }
    }
}
