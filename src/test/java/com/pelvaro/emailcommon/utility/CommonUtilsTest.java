/*
 * Checks two CommonUtils helpers: reading a server timestamp with a UTC offset into epoch
 * milliseconds, and preparing an HTML body for display.
 */
package com.pelvaro.emailcommon.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Helpers that read what a server or a message body hands the app. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void serverTimeWithAPositiveOffsetIsRead() {
        // 10:00 at UTC+05:30 is 04:30 UTC.
        assertEquals(1704429000000L, CommonUtils.parseDateToMillis("2024-01-05T10:00:00+05:30"));
    }

    @Test
    public void bodyWithTwoInlineImagesOfTheSameNameIsPrepared() {
        // The two images have different cids, and their alt texts share the base name photo.
        String body = "<p>Site photos</p>"
                + "<img src=\"cid:part1\" border=\"0\" alt=\"photo.jpg\">"
                + "<img src=\"cid:part2\" border=\"0\" alt=\"photo.png\">";
        String html = CommonUtils.prepareHtmlForDisplay(body);
        // The whole prepared HTML is the failure message, so a failing run prints what came out.
        assertTrue(html, html.contains("<p>Site photos</p>"));
    }
}
