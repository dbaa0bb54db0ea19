package com.pelvaro.exchange.utility;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Entity;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * The answer to a meeting as the compose screen builds it (MessageCompose.buildCalendarInvite hands
 * AccountUtils the meeting's values from its meeting info): its invite.ics names the meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAnswerInviteTest {

    /** The invite.ics of an accepted meeting carries the meeting's UID, by which the organizer matches the answer. */
    @Test
    public void acceptedMeetingsInviteCarriesTheMeetingsUid() {
        ContentValues meeting = new ContentValues();
        meeting.put("DTSTAMP", AccountUtils.formatDateTime(1936000000000L, true));
        meeting.put("dtstart", 1936080000000L);
        meeting.put("dtend", 1936083600000L);
        meeting.put("eventLocation", "Room Delta");
        meeting.put("title", "Roadmap review");
        meeting.put("organizer", "lena.park@example.test");
        meeting.put("uid2445", "roadmap-review-2031-05-14");
        Account account = new Account();
        account.setEmailAddress("user@example.test");

        EmailContent.Message2 answer = AccountUtils.createCalendarEvent(RuntimeEnvironment.getApplication(),
                new Entity(meeting), 64, "Europe/Lisbon", account, true);

        String ics = new String(answer.attachments.get(0).mContentBytes, StandardCharsets.UTF_8);
        assertTrue(ics, ics.contains("\r\nUID:roadmap-review-2031-05-14\r\n"));
    }
}
