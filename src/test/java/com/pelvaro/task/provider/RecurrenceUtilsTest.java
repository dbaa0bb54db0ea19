package com.pelvaro.task.provider;

import static org.junit.Assert.assertEquals;

import com.pelvaro.exchange.sync.WbxmlWriter;

import easserver.Wbxml;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A task's recurrence from a Sync reply, kept as the tasks provider's rule, goes back to the server
 * as the same Recurrence element: the last Monday of every second month, starting and ending at
 * the server's dates.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceUtilsTest {
    @Test
    public void monthlyLastWeekdayRuleGoesBackAsTheServerSentIt() throws Exception {
        String rule = RecurrenceUtils.buildRecurrence(3, -1, 2, 2, -1, 5, -1,
                "2027-06-28T00:00:00.000Z", "2027-01-25T00:00:00.000Z", 0, 0);
        assertEquals("FREQ=MONTHLY;INTERVAL=2;UNTIL=2027-06-28T00:00:00.000Z;BYDAY=MO;BYSETPOS=-1;"
                + "START=2027-01-25T00:00:00.000Z", rule);

        WbxmlWriter s = new WbxmlWriter();
        s.start(29);
        RecurrenceUtils.writeRecurrence(s, rule);
        s.end().done();
        Wbxml.Node recurrence = Wbxml.decode(new ByteArrayInputStream(s.toByteArray())).find(591);
        assertEquals("3", recurrence.value(592));
        assertEquals("2027-01-25T00:00:00.000Z", recurrence.value(593));
        assertEquals("2027-06-28T00:00:00.000Z", recurrence.value(594));
        assertEquals("2", recurrence.value(596));
        assertEquals("2", recurrence.value(598));
        assertEquals("5", recurrence.value(599));
    }
}
