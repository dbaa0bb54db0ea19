package com.pelvaro.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The outbox's reading of ComposeMail statuses (EasOutboxSender keeps a message on 23). */
public class SyncExceptionStatusTest {

    @Test
    public void provisioningStatusesKeepTheMessageForALaterTry() {
        assertEquals(23, SyncException.Status.toSendStatus(142)); // DeviceNotProvisioned
        assertEquals(23, SyncException.Status.toSendStatus(144)); // InvalidPolicyKey
    }

    @Test
    public void failuresMapToTheReasonsTheUserIsShown() {
        assertEquals(38, SyncException.Status.toSendStatus(113)); // mailbox quota
        assertEquals(39, SyncException.Status.toSendStatus(115)); // send quota
        assertEquals(66, SyncException.Status.toSendStatus(122)); // too large
        assertEquals(31, SyncException.Status.toSendStatus(999)); // anything else
        assertNull(SyncException.Status.toAnalyticsEvent(1));
        assertEquals("SendMailStatusMailboxQuotaExceeded", SyncException.Status.toAnalyticsEvent(113));
    }
}
