/*
 * Reads the request's start and end from the message's meeting info and queries the calendar
 * Instances provider for that range. It classifies what it finds as a conflict, an adjacent event
 * or free time, and getDescription turns that type into display text.
 */
package com.pelvaro.emailcommon.mail;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

/**
 * How a meeting request's time fits the user's calendar: overlapping another event, right next
 * to one, or free.
 */
public class MeetingConflictInfo {
    public enum ConflictType { CONFLICTING, ADJACENT, FREE }

    private final ConflictType conflictType;
    private final long startTime;

    public MeetingConflictInfo(ConflictType conflictType, long startTime) {
        this.conflictType = conflictType;
        this.startTime = startTime;
    }

    public ConflictType getConflictType() {
        return conflictType;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDescription(Activity activity) {
        switch (conflictType) {
            case CONFLICTING:
                return activity.getString(R.string.meeting_conflict_text);
            case ADJACENT:
                return activity.getString(R.string.meeting_adjacent_text);
            default:
                return activity.getString(R.string.meeting_free_text);
        }
    }

    /**
     * Looks up the calendar instances around the request's DTSTART..DTEND; null when the message
     * names no start time or the calendar can't be read.
     */
    public static MeetingConflictInfo load(Context context, EmailContent.Message2 message) {
        MailHeaders headers = new MailHeaders(message.meetingInfo);
        if (headers.dtStart == null) {
            return null;
        }
        long start = CommonUtils.parseIsoDateMillis(headers.dtStart);
        // Without DTEND the range has zero length at start. Only events that span start then
        // overlap it, and events that begin or end at start count as adjacent.
        long end = (headers.dtEnd == null) ? start : CommonUtils.parseIsoDateMillis(headers.dtEnd);
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the begin millis and then the end millis as path segments, so
        // they must be appended in this order.
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        ConflictType type = ConflictType.FREE;
        try (Cursor c = context.getContentResolver().query(builder.build(),
                new String[]{CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                        CalendarContract.Instances.UID_2445},
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                // This skips the request's own instance, matched by UID, so a meeting already on
                // the calendar does not conflict with itself.
                if (headers.uid != null && headers.uid.equals(c.getString(2))) {
                    continue;
                }
                long begin = c.getLong(0);
                long finish = c.getLong(1);
                // Ranges are treated as half-open. A request from 10:00 to 11:00 conflicts with an
                // event from 10:30 to 11:30, but an event from 11:00 to 12:00 only touches it and
                // reaches the adjacent check.
                if (begin < end && finish > start) {
                    type = ConflictType.CONFLICTING;
                    // A conflict outranks adjacency, so the scan stops at the first one. An
                    // earlier ADJACENT is never downgraded back to FREE.
                    break;
                }
                if (begin == end || finish == start) {
                    type = ConflictType.ADJACENT;
                }
            }
        } catch (RuntimeException e) {
            // A provider failure, such as a SecurityException when calendar permission is missing,
            // yields null, the same as having no start time.
            return null;
        }
        return new MeetingConflictInfo(type, start);
    }
}
