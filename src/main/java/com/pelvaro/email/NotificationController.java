package com.pelvaro.email;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.pelvaro.email.activity.RequestWorxHomeLogOn;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.NotificationChannelUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The mail app's notifications for an account: new mail in the inbox (and, when subfolder
 * notifications are on, in the other mail folders), sync failures (a sign-in that needs the user,
 * a refused gateway certificate) and the STA sign-in request of RequestWorxHomeLogOn (id 96).
 * While disabled (no accounts) nothing is shown.
 */
public class NotificationController {
    private static final int STA_NOTIFICATION_ID = 96;
    private static final int KIND_NEW_MESSAGES = 1;
    private static final int KIND_SYNC_ERROR = 2;
    private static final int KIND_AG_CERT = 3;
    private static final int KIND_PASSWORD_EXPIRED = 4;
    private static final int[] ACCOUNT_KINDS = { KIND_NEW_MESSAGES, KIND_SYNC_ERROR, KIND_AG_CERT, KIND_PASSWORD_EXPIRED };

    private static NotificationController sInstance;

    private final Context context;
    private final NotificationManager manager;
    private boolean enabled = true;
    private boolean subfolderNotificationsEnabled;

    private NotificationController(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context);
        }
        return sInstance;
    }

    /** An account's notification of the given kind: the account id in the low bits, the kind above. */
    private static int notificationId(long accountId, int kind) {
        return (kind << 24) | (int) (accountId & 0xffffff);
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            manager.cancelAll();
        }
    }

    public void setSubfolderNotificationsEnabled(boolean enabled) {
        subfolderNotificationsEnabled = enabled;
    }

    /** Whether the notification with this id is showing. */
    public boolean isActive(int notificationId) {
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (shown.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    private synchronized void show(long accountId, int id, String title, String text) {
        if (!enabled) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = NotificationChannelUtils.getMailChannelId(accountId);
            if (manager.getNotificationChannel(channel) == null) {
                Account account = Account.restoreAccountWithId(context, accountId);
                if (account == null) {
                    return;
                }
                NotificationChannelUtils.createChannels(context, account);
            }
            builder = new Notification.Builder(context, channel);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher_round).setContentTitle(title).setContentText(text).setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /** New mail came in for the account: text says what. */
    public void notifyNewMessages(String text, long accountId) {
        show(accountId, notificationId(accountId, KIND_NEW_MESSAGES), context.getString(R.string.notification_new_mail_title), text);
    }

    /** Keeps the account's new-mail notification only while it has unread mail where notifications are on. */
    public void refreshNotifications(long accountId) {
        int unread = Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_INBOX);
        if (subfolderNotificationsEnabled) {
            unread += Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_MAIL);
        }
        if (unread == 0) {
            resetNotifications(accountId);
        }
    }

    /** The user has seen the account's mail: its new-mail notification goes. */
    public void resetNotifications(long accountId) {
        manager.cancel(notificationId(accountId, KIND_NEW_MESSAGES));
    }

    public void showSyncErrorNotification(long accountId) {
        show(accountId, notificationId(accountId, KIND_SYNC_ERROR), context.getString(R.string.notification_sync_error_title),
                context.getString(R.string.notification_sync_error_text));
    }

    public void cancelSyncErrorNotification(long accountId) {
        manager.cancel(notificationId(accountId, KIND_SYNC_ERROR));
    }

    public void showAgCertFailureNotification(long accountId) {
        show(accountId, notificationId(accountId, KIND_AG_CERT), context.getString(R.string.notification_cert_error_title),
                context.getString(R.string.notification_cert_error_text));
    }

    public void cancelAgCertFailureNotification(long accountId) {
        manager.cancel(notificationId(accountId, KIND_AG_CERT));
    }

    public void showStaFailureNotification(long accountId) {
        if (enabled) {
            RequestWorxHomeLogOn.showNotification(context, accountId);
        }
    }

    public void cancelStaFailureNotification(long accountId) {
        manager.cancel(STA_NOTIFICATION_ID);
    }

    public void cancelPasswordExpiredNotification(long accountId) {
        manager.cancel(notificationId(accountId, KIND_PASSWORD_EXPIRED));
    }

    /** Every notification of the account goes. */
    public void cancelNotification(long accountId) {
        for (int kind : ACCOUNT_KINDS) {
            manager.cancel(notificationId(accountId, kind));
        }
    }
}
