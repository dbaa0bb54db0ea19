package com.pelvaro.emailcommon.utility;

import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Notification builders on an account's channels. */
public final class NotificationHelper {
    /** The account's mail channel, the one channel kind the app creates (NotificationChannelUtils). */
    public static final int CHANNEL_MAIL = 1;

    private NotificationHelper() {
    }

    /** A builder posting to the account's channel of this kind; kinds other than CHANNEL_MAIL have no channel of their own and use it too. */
    public static NotificationCompat.Builder createBuilder(Context context, int channelKind, long accountId) {
        return new NotificationCompat.Builder(context, NotificationChannelUtils.getMailChannelId(accountId));
    }
}
