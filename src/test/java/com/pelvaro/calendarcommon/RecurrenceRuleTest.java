/*
 * Parses RRULE strings into RecurrenceRule and checks the public fields it fills, the
 * classification helpers that the repeat choices rely on, and that toString writes the text back.
 * One test reuses a single instance for two parse calls and checks the second result alone.
 */
package com.pelvaro.calendarcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A stored rule is read into the parts the event editor maps to its repeat choices, and written
 * back unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceRuleTest {

    @Test
    public void lastFridayOfTheMonthIsAnNthWeekdayRule() {
        RecurrenceRule rule = new RecurrenceRule();
        rule.parse("FREQ=MONTHLY;UNTIL=20270101T000000Z;BYDAY=-1FR");
        assertEquals(RecurrenceRule.MONTHLY, rule.frequency);
        assertTrue(rule.isMonthlyNthWeekday());
        // byDayNum -1 with byDay 5 is how the parsed rule stores the last Friday, the FR entry of
        // BYDAY=-1FR.
        assertEquals(-1, rule.byDayNum[0]);
        assertEquals(5, rule.byDay[0]);
        // The written form must keep the part order and the UNTIL value exactly as parsed.
        assertEquals("FREQ=MONTHLY;UNTIL=20270101T000000Z;BYDAY=-1FR", rule.toString());
    }

    @Test
    public void weekdaysOnlyWithoutWeekendDays() {
        RecurrenceRule rule = new RecurrenceRule();
        // The leading "RRULE:" prefix is accepted and does not reach the parts.
        rule.parse("RRULE:FREQ=WEEKLY;COUNT=10;BYDAY=MO,TU,WE,TH,FR");
        assertTrue(rule.isEveryWeekday());
        assertEquals(10, rule.occurrenceCount);
        // Five days again, but Sunday in place of Friday, so it is not the weekday set.
        rule.parse("FREQ=WEEKLY;BYDAY=SU,MO,TU,WE,TH");
        assertFalse(rule.isEveryWeekday());
    }
}
