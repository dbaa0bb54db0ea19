package com.pelvaro.emailcommon.utility;

import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.emailcommon.provider.EmailContent;

import java.util.List;

/** Marks messages with the error code the server gave for them (e.g. "413": attachments too large). */
public class MessageErrorUtils {

    public static void setServerErrorCode(Context context, List<Long> messageIds, String errorCode) {
        ContentValues values = new ContentValues();
        values.put("serverErrorCode", Integer.valueOf(errorCode));
        for (Long messageId : messageIds) {
            EmailContent.update(context, EmailContent.Message2.CONTENT_URI, messageId, values);
        }
    }
}
