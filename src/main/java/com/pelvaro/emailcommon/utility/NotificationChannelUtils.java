package com.pelvaro.emailcommon.utility;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

/** An account's notification channels (its mail and its calendar) in a group named after the account, from Android 8.0 on. */
public final class NotificationChannelUtils {
    private NotificationChannelUtils() {
    }

    /** The id of the account's mail channel. */
    public static String getMailChannelId(long accountId) {
        return "mail_" + accountId;
    }

    /** The id of the account's calendar (event reminder) channel. */
    public static String getCalendarChannelId(long accountId) {
        return "calendar_" + accountId;
    }

    public static void createChannels(Context context, Account account) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String group = "account_" + account.getId();
        manager.createNotificationChannelGroup(new NotificationChannelGroup(group, account.getEmailAddress()));
        NotificationChannel mail = new NotificationChannel(getMailChannelId(account.getId()),
                context.getString(R.string.notification_channel_mail), NotificationManager.IMPORTANCE_DEFAULT);
        mail.setGroup(group);
        manager.createNotificationChannel(mail);
        NotificationChannel calendar = new NotificationChannel(getCalendarChannelId(account.getId()),
                context.getString(R.string.notification_channel_calendar), NotificationManager.IMPORTANCE_HIGH);
        calendar.setGroup(group);
        manager.createNotificationChannel(calendar);
    }
}
