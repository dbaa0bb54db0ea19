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
}
