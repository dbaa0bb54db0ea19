/*
 * Builds integer notification ids for an account by OR-ing the account id with a kind code and the
 * protocol's index in PROTOCOLS, which is shifted to bit 16.
 */
package com.pelvaro.emailcommon;

import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;

public class NotificationIds {

    private static final String[] PROTOCOLS =
            {"pop3", "imap", "eas", "smtp"};

    private static final String[] TYPES = {"sync", "attachment", "precache"};

    public static int getAccountNotificationId(Context context, Account account) {
        // Example: account id 5 with protocol "imap" (index 1) gives 5 | 1<<16 = 65541.
        return (int) account.getId() |
                (0 << 16) | (CommonUtils.indexOf(PROTOCOLS, account.getProtocol(context)) << 16);
    }

    public static int getAttachmentNotificationId(Context context, Account account) {
        // Bit 20 marks attachment ids, so the same account gives 5 | 1048576 | 65536 = 1114117.
        return (int) account.getId() | (1 << 20) | (CommonUtils.indexOf(PROTOCOLS,
                account.getProtocol(context)) << 16);
    }

    public static int getPrecacheNotificationId(Context context, Account account) {
        // The protocol is not mixed in here, and a fixed 3 sits at bit 16, so account id 5 gives
        // 196613.
        return (int) account.getId() | (3 << 16) | 0;
    }

}
