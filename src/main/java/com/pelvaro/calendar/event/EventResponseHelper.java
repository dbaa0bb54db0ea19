package com.pelvaro.calendar.event;

import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.emailcommon.provider.EmailContent;

/**
 * Ties a meeting response message saved from a calendar event to that event.
 */
public final class EventResponseHelper {
    private EventResponseHelper() {
    }

    /**
     * The response message's attachments are marked with the event's id, so they lead back to the
     * event; false when there is no message or no event to link.
     */
    public static boolean linkResponseMessage(Context context, String accountEmail, Long messageId, Long eventId) {
        if (messageId == null || messageId < 0 || eventId == null || eventId < 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("eventId", eventId);
        citrix.android.content.ContentResolver.update(citrix.android.content.Context.getContentResolver(context),
                EmailContent.Attachment.CONTENT_URI, values, "messageKey=?", new String[] { Long.toString(messageId) });
        return true;
    }
}
