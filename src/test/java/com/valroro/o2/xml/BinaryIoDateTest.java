package com.valroro.o2.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valroro.collect.DateTime;
import com.valroro.collect.IntHolder;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The spreadsheet date serials: 1900 and 1904 systems, time of day, leap years. */
public class BinaryIoDateTest {
    private static int[] parts(DateTime date, boolean use1904) {
        IntHolder y = new IntHolder(0), m = new IntHolder(0), d = new IntHolder(0);
        IntHolder h = new IntHolder(0), mi = new IntHolder(0), s = new IntHolder(0);
        BinaryIo.extractDateParts(date, y, m, d, h, mi, s, use1904);
        return new int[] { y.getValue(), m.getValue(), d.getValue(), h.getValue(), mi.getValue(), s.getValue() };
    }

    @Test
    public void serialTurnsIntoDateAndBack() {
        DateTime date = BinaryIo.serialToDate(45000.5, false);
        assertEquals("2023-3-15 12:0:0", join(parts(date, false)));
        assertEquals(45000.5, BinaryIo.toSerialNumber(date, false), 1e-9);
        assertEquals(Calendar.WEDNESDAY, BinaryIo.toDaySerial(date, false));
    }

    @Test
    public void dateFieldsDoNotDependOnTheLocalTimeZone() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals("2023-3-15 12:0:0", join(parts(BinaryIo.serialToDate(45000.5, false), false)));
            TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
            assertEquals("1900-1-1 0:0:0", join(parts(BinaryIo.serialToDate(1, false), false)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void serialsCountFromTheirSystemsStart() {
        assertEquals("1900-1-1 0:0:0", join(parts(BinaryIo.serialToDate(1, false), false)));
        assertEquals("1904-1-2 0:0:0", join(parts(BinaryIo.serialToDate(1, true), true)));
        // below 1 only the time of day is kept
        assertEquals("1899-12-31 18:0:0", join(parts(BinaryIo.serialToDate(0.75, false), false)));
    }

    @Test
    public void leapYearsFollowTheGregorianRuleExceptFor1900() {
        assertTrue(BinaryIo.isLeapYear(1900));
        assertTrue(BinaryIo.isLeapYear(2000));
        assertTrue(BinaryIo.isLeapYear(2400));
        assertFalse(BinaryIo.isLeapYear(2100));
        assertFalse(BinaryIo.isLeapYear(3000));
        assertEquals(29, BinaryIo.daysInMonth(2, 2024));
        assertEquals(28, BinaryIo.daysInMonth(2, 2023));
    }

    private static String join(int[] p) {
        return p[0] + "-" + p[1] + "-" + p[2] + " " + p[3] + ":" + p[4] + ":" + p[5];
    }
}
