package com.pelvaro.email.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification that asks for a new STA ticket (SyncManager shows it for the account that needs one). */
@RunWith(RobolectricTestRunner.class)
public class StaTicketNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Shown for one account and then for another, the notification fetches the ticket of the second. */
    @Test
    public void notificationForASecondAccountFetchesThatAccountsTicket() {
        StaTicketActivity.showNotification(app, 4);
        StaTicketActivity.showNotification(app, 9);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(91);
        assertEquals(9, shadowOf(shown.contentIntent).getSavedIntent().getLongExtra("ctx_sta_fetch_account_id", -1));
    }
}
