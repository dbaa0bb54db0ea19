package com.pelvaro.emailcommon.utility;

import android.text.TextUtils;

/**
 * Small comparisons on sync and conversation keys.
 */
public class ConversationUtils {

    /** Two keys are equal when both are empty or both hold the same text. */
    public static boolean keysEqual(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b);
        }
        return a.equals(b);
    }

    /**
     * The conversation key a server-search result is saved under: the server's id (without the
     * line break Base64 ends it with) tied to the search text, so one search's results group by
     * conversation apart from the synced messages of the same conversation in that mailbox.
     */
    public static String normalizeConversationId(String conversationId, String filter) {
        String id = conversationId.trim();
        return TextUtils.isEmpty(filter) ? id : filter + ":" + id;
    }
}
