/*
 * Checks that zones saved as recent come back in a fresh adapter right after the event's own zone,
 * latest first, with a repeat moved to the front and at most three kept.
 */
package com.pelvaro.calendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Zones picked in the editor come back first next time, latest first, at most three. */
@RunWith(RobolectricTestRunner.class)
public class TimezoneAdapterTest {

    @Test
    public void recentZonesFollowTheEventZoneLatestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // Acting for Android: the device's own zone is UTC.
        java.util.TimeZone saved = java.util.TimeZone.getDefault();
        // The device zone is set equal to the event zone, so the count of four is checked with
        // only one leading zone row; finally restores the JVM-wide default for later tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        try {
        TimezoneAdapter adapter = new TimezoneAdapter(context, "UTC");
        adapter.saveRecentTimezone("Asia/Tokyo");
        adapter.saveRecentTimezone("Europe/Paris");
        adapter.saveRecentTimezone("America/Chicago");
        adapter.saveRecentTimezone("Asia/Tokyo");
        adapter.saveRecentTimezone("Australia/Perth");

        TimezoneAdapter next = new TimezoneAdapter(context, "UTC");
        // Saves Tokyo, Paris, Chicago, Tokyo, Perth give Perth, Tokyo, Chicago: Tokyo's repeat
        // moves up and Paris falls beyond three, plus UTC first makes four.
        assertEquals(4, next.getCount());
        assertEquals("UTC", next.getItem(0).zoneId);
        assertEquals("Australia/Perth", next.getItem(1).zoneId);
        assertEquals("Asia/Tokyo", next.getItem(2).zoneId);
        assertEquals("America/Chicago", next.getItem(3).zoneId);
        assertEquals(2, next.getItemIndex("Asia/Tokyo"));
        } finally {
            java.util.TimeZone.setDefault(saved);
        }
    }
}
