package com.pelvaro.exchange.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.pelvaro.calendar.ics.ICalendarUtility;
import com.pelvaro.emailcommon.MeetingResponseDialog;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.mail.Part;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.exchange.ExchangeController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Calendar and meeting helpers of the Exchange accounts: the ActiveSync forms of dates, time zones,
 * recurrences and meeting ids, and meeting replies and texts.
 */
public final class AccountUtils {
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private AccountUtils() {
    }

    // ---- dates ----

    /** A time as ActiveSync writes it: 2010-12-14T00:06:06.000Z, or 20101214T000606Z when compact. */
    public static String formatDateTime(long millis, boolean compact) {
        SimpleDateFormat f = new SimpleDateFormat(compact ? "yyyyMMdd'T'HHmmss'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(UTC);
        return f.format(new Date(millis));
    }

    /**
     * An iCalendar date or date-time: 20231201 (a day), 20231201T100000Z (UTC) or 20231201T100000
     * (wall clock in the given zone). Returns -1 when it cannot be read.
     */
    public static long parseTime(String value, TimeZone zone) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        String v = value.trim();
        String pattern;
        TimeZone tz = zone != null ? zone : TimeZone.getDefault();
        if (v.length() == 8) {
            pattern = "yyyyMMdd";
        } else if (v.endsWith("Z")) {
            pattern = "yyyyMMdd'T'HHmmss'Z'";
            tz = UTC;
        } else {
            pattern = "yyyyMMdd'T'HHmmss";
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(tz);
        f.setLenient(false);
        try {
            return f.parse(v).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A UTC offset as iCalendar writes it (+0100, -0530, +013000) in milliseconds. */
    public static int parseOffset(String offset) {
        if (TextUtils.isEmpty(offset) || offset.length() < 5) {
            return 0;
        }
        int sign = offset.charAt(0) == '-' ? -1 : 1;
        int hours = Integer.parseInt(offset.substring(1, 3));
        int minutes = Integer.parseInt(offset.substring(3, 5));
        int seconds = offset.length() >= 7 ? Integer.parseInt(offset.substring(5, 7)) : 0;
        return sign * ((hours * 60 + minutes) * 60 + seconds) * 1000;
    }

    /**
     * An all-day time given as midnight in the event's zone becomes midnight UTC of the same date,
     * the form all-day events are stored in.
     */
    public static long toAllDayTime(long time, TimeZone zone) {
        Calendar local = new GregorianCalendar(zone != null ? zone : TimeZone.getDefault());
        local.setTimeInMillis(time);
        Calendar utc = new GregorianCalendar(UTC);
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    /** The wall-clock time of the zone kept, given as the same wall-clock time in UTC. */
    public static long convertToZone(long time, TimeZone zone) {
        Calendar local = new GregorianCalendar(zone != null ? zone : TimeZone.getDefault());
        local.setTimeInMillis(time);
        Calendar utc = new GregorianCalendar(UTC);
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
        return utc.getTimeInMillis();
    }

    /** An all-day time stored as midnight UTC becomes midnight of the same date in the zone. */
    public static long adjustAllDayTime(long time, TimeZone zone) {
        Calendar utc = new GregorianCalendar(UTC);
        utc.setTimeInMillis(time);
        Calendar local = new GregorianCalendar(zone != null ? zone : TimeZone.getDefault());
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return local.getTimeInMillis();
    }

    /** Time of day in the user's 12/24-hour choice, with the date when asked. */
    public static SimpleDateFormat getTimeFormat(Context context, boolean withDate) {
        String time = android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(withDate ? "EEE, MMM d, " + time : time, Locale.getDefault());
    }

    /** When an account last synced, relative to now ("5 minutes ago"). */
    public static String formatSyncTime(Context context, long timestamp) {
        return DateUtils.getRelativeDateTimeString(context, timestamp, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, 0).toString();
    }

    // ---- ActiveSync time zones ----

    /**
     * A time zone from the Base64 TIME_ZONE_INFORMATION blob of ActiveSync (bias, names, and the
     * standard and daylight transition rules). A zone of the system with the same rules is
     * preferred; null when the blob cannot be read.
     */
    public static TimeZone parseTimeZone(String base64) {
        byte[] blob;
        try {
            blob = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (blob.length < 172) {
            return null;
        }
        ByteBuffer b = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN);
        int bias = b.getInt(0);
        String standardName = utf16(blob, 4);
        int standardBias = b.getInt(84);
        int daylightBias = b.getInt(168);
        int rawOffset = -bias * 60000;
        int standardMonth = b.getShort(70);
        int daylightMonth = b.getShort(154);
        TimeZone zone;
        if (standardMonth == 0 || daylightMonth == 0) {
            zone = new SimpleTimeZone(rawOffset - standardBias * 60000, standardName);
        } else {
            int savings = (standardBias - daylightBias) * 60000;
            zone = new SimpleTimeZone(rawOffset - standardBias * 60000, standardName,
                    daylightMonth - 1, ruleDay(b, 152), ruleDayOfWeek(b, 152), ruleTime(b, 152), SimpleTimeZone.WALL_TIME,
                    standardMonth - 1, ruleDay(b, 68), ruleDayOfWeek(b, 68), ruleTime(b, 68), SimpleTimeZone.WALL_TIME,
                    savings);
        }
        for (String id : TimeZone.getAvailableIDs(zone.getRawOffset())) {
            TimeZone candidate = TimeZone.getTimeZone(id);
            if (candidate.hasSameRules(zone)) {
                return candidate;
            }
        }
        return zone;
    }

    /**
     * The Base64 TIME_ZONE_INFORMATION blob of ActiveSync for a zone, as parseTimeZone reads it:
     * the bias, the zone's id as its standard name (the id parseTimeZone gives a zone it finds no
     * system match for), and for a zone with daylight time this year's two changes (month, week of
     * the month with 5 the last, day of the week and the wall time before the change) and the
     * daylight bias.
     */
    public static String formatTimeZone(TimeZone zone) {
        ByteBuffer b = ByteBuffer.allocate(172).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, -zone.getRawOffset() / 60000);
        byte[] name = zone.getID().getBytes(StandardCharsets.UTF_16LE);
        b.position(4);
        b.put(name, 0, Math.min(name.length, 62));
        java.util.List<java.time.zone.ZoneOffsetTransitionRule> rules = zone.toZoneId().getRules().getTransitionRules();
        if (rules.size() == 2) {
            for (java.time.zone.ZoneOffsetTransitionRule rule : rules) {
                java.time.zone.ZoneOffsetTransition change = rule.createTransition(java.time.Year.now().getValue());
                java.time.LocalDateTime before = change.getDateTimeBefore();
                int at = change.isGap() ? 152 : 68; // clocks forward: daylight time begins
                b.putShort(at + 2, (short) before.getMonthValue());
                b.putShort(at + 4, (short) (before.getDayOfWeek().getValue() % 7));
                b.putShort(at + 6, (short) (before.getDayOfMonth() + 7 > before.toLocalDate().lengthOfMonth()
                        ? 5 : (before.getDayOfMonth() - 1) / 7 + 1));
                b.putShort(at + 8, (short) before.getHour());
                b.putShort(at + 10, (short) before.getMinute());
            }
            b.putInt(168, -zone.getDSTSavings() / 60000);
        }
        return Base64.encodeToString(b.array(), Base64.NO_WRAP);
    }

    private static String utf16(byte[] blob, int offset) {
        String s = new String(blob, offset, 64, StandardCharsets.UTF_16LE);
        int end = s.indexOf('\0');
        return end >= 0 ? s.substring(0, end) : s;
    }

    /** SYSTEMTIME at offset: year, month, dayOfWeek, day (week of month, 5 = last), hour, minute. */
    private static int ruleDay(ByteBuffer b, int offset) {
        int week = b.getShort(offset + 6);
        return week == 5 ? -1 : week;
    }

    private static int ruleDayOfWeek(ByteBuffer b, int offset) {
        return b.getShort(offset + 4) + 1; // Calendar.SUNDAY is 1
    }

    private static int ruleTime(ByteBuffer b, int offset) {
        return (b.getShort(offset + 8) * 60 + b.getShort(offset + 10)) * 60000;
    }

    // ---- meetings ----

    /**
     * The UID of a meeting from its ActiveSync GlobalObjId: the vCal UID that the blob carries
     * after the "vCal-Uid" marker, or else the whole blob in upper-case hex.
     */
    public static String getUidFromGlobalObjId(String globalObjId) {
        byte[] blob;
        try {
            blob = Base64.decode(globalObjId, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] marker = "vCal-Uid".getBytes(StandardCharsets.US_ASCII);
        int at = 40; // 16 class id, 4 instance date, 8 creation time, 8 reserved, 4 size
        if (blob.length > at + marker.length + 4) {
            boolean vcal = true;
            for (int i = 0; i < marker.length; i++) {
                if (blob[at + i] != marker[i]) {
                    vcal = false;
                    break;
                }
            }
            if (vcal) {
                int start = at + marker.length + 4;
                int end = start;
                while (end < blob.length && blob[end] != 0) {
                    end++;
                }
                return new String(blob, start, end - start, StandardCharsets.US_ASCII);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : blob) {
            hex.append(String.format(Locale.US, "%02X", x & 0xFF));
        }
        return hex.toString();
    }

    private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /**
     * An RRULE from the fields of an ActiveSync recurrence; -1 (or null) marks a field the server
     * left out. Type: 0 daily, 1 weekly, 2 monthly on a day, 3 monthly on the nth weekday, 5 yearly
     * on a day, 6 yearly on the nth weekday. DayOfWeek is a bit set (1 Sunday .. 64 Saturday);
     * WeekOfMonth 5 is the last week.
     */
    public static String buildRecurrenceRule(int type, int occurrences, int interval, int dayOfWeek,
            int dayOfMonth, int weekOfMonth, int monthOfYear, String until) {
        StringBuilder rule = new StringBuilder("FREQ=");
        switch (type) {
            case 0: rule.append("DAILY"); break;
            case 1: rule.append("WEEKLY"); break;
            case 2:
            case 3: rule.append("MONTHLY"); break;
            case 5:
            case 6: rule.append("YEARLY"); break;
            default: return null;
        }
        if (interval > 1) {
            rule.append(";INTERVAL=").append(interval);
        }
        if (occurrences > 0) {
            rule.append(";COUNT=").append(occurrences);
        }
        if (!TextUtils.isEmpty(until)) {
            rule.append(";UNTIL=").append(until.replace("-", "").replace(":", "").replaceAll("\\.\\d+", ""));
        }
        if (dayOfWeek > 0) {
            StringBuilder days = new StringBuilder();
            String prefix = (type == 3 || type == 6) && weekOfMonth > 0 ? (weekOfMonth == 5 ? "-1" : String.valueOf(weekOfMonth)) : "";
            for (int i = 0; i < 7; i++) {
                if ((dayOfWeek & (1 << i)) != 0) {
                    days.append(days.length() > 0 ? "," : "").append(prefix).append(DAYS[i]);
                }
            }
            rule.append(";BYDAY=").append(days);
        }
        if ((type == 2 || type == 5) && dayOfMonth > 0) {
            rule.append(";BYMONTHDAY=").append(dayOfMonth);
        }
        if ((type == 5 || type == 6) && monthOfYear > 0) {
            rule.append(";BYMONTH=").append(monthOfYear);
        }
        return rule.toString();
    }

    /** Text of a meeting whose message has none: when (and how often), and where. */
    public static String buildMeetingText(Context context, ContentValues values, String notes) {
        StringBuilder text = new StringBuilder();
        Long start = values.getAsLong("dtstart");
        Long end = values.getAsLong("dtend");
        boolean allDay = "1".equals(values.getAsString("allDay"));
        if (start != null) {
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                    | (allDay ? DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME);
            text.append(DateUtils.formatDateRange(context, start, end != null ? end : start, flags));
        }
        String rrule = values.getAsString("rrule");
        if (!TextUtils.isEmpty(rrule)) {
            text.append(text.length() > 0 ? "\n" : "").append(rrule);
        }
        String location = values.getAsString("eventLocation");
        if (!TextUtils.isEmpty(location)) {
            text.append(text.length() > 0 ? "\n" : "").append(location);
        }
        if (!TextUtils.isEmpty(notes)) {
            text.append(text.length() > 0 ? "\n" : "").append(notes);
        }
        return text.toString();
    }

    /** "When", "where" and the recurrence of a meeting, one a line. */
    public static String formatMeetingTime(Context context, MailHeaders headers, boolean withRecurrence, boolean withTimeZone) {
        ContentValues values = new ContentValues();
        long start = parseIso(headers.dtStart);
        if (start != -1) {
            values.put("dtstart", start);
        }
        long end = parseIso(headers.dtEnd);
        if (end != -1) {
            values.put("dtend", end);
        }
        values.put("allDay", headers.allDayEvent);
        if (withRecurrence) {
            values.put("rrule", headers.rrule);
        }
        values.put("eventLocation", headers.location == null ? "" : headers.location);
        String text = buildMeetingText(context, values, null);
        if (withTimeZone && !TextUtils.isEmpty(headers.timeZone)) {
            text = text + "\n" + TimeZone.getTimeZone(headers.timeZone).getDisplayName();
        }
        return text;
    }

    private static long parseIso(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyyMMdd'T'HHmmss'Z'"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(UTC);
            try {
                return f.parse(value).getTime();
            } catch (ParseException e) {
                // next form
            }
        }
        return -1;
    }

    /** Line breaks as mail bodies and event notes want them (CRLF). */
    public static String normalizeText(String text) {
        return text == null ? null : text.replace("\r\n", "\n").replace("\n", "\r\n");
    }

    /** The meeting info of a text/calendar part, as the account that got the message sees it. */
    public static String getMeetingInfo(Part part, Message2 message) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            part.getBody().writeTo(out);
            Account account = Account.restoreAccountWithId(com.pelvaro.email.Email.getAppContext(), message.accountKey);
            String address = account != null ? account.getEmailAddress() : "";
            return ICalendarUtility.INSTANCE.parseIcsContents(new String(out.toByteArray(), StandardCharsets.UTF_8), address);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The display name of an account, or null when there is no such account. */
    public static String getAccountName(Context context, long accountId) {
        Account account = Account.restoreAccountWithId(context, accountId);
        return account == null ? null : account.getDisplayName();
    }

    /** The calendar event of a meeting (by UID, else by start and title), or null. */
    public static Long findCalendarEventId(Context context, String uid, long dtStart, String title) {
        String selection;
        String[] args;
        if (!TextUtils.isEmpty(uid)) {
            selection = CalendarContract.Events.SYNC_DATA2 + "=? OR " + CalendarContract.Events.UID_2445 + "=?";
            args = new String[] {uid, uid};
        } else {
            selection = CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.TITLE + "=?";
            args = new String[] {String.valueOf(dtStart), title == null ? "" : title};
        }
        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events._ID}, selection, args, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Answers a meeting request: a reply goes to the account's outbox, flagged as a meeting reply
     * (0x200) with the request's message id, the answer and the send option in its meeting info,
     * and the outbox is synced. With "do not send" only the answer reaches the server.
     */
    public static void sendMeetingResponse(Context context, long messageId,
            MeetingResponseDialog.MeetingResponse response, MeetingResponseDialog.SendOption option) {
        Message2 request = Message2.restoreMessageWithId(context, messageId);
        if (request == null) {
            return;
        }
        Mailbox outbox = Mailbox.restoreMailboxOfType(context, request.accountKey, Mailbox.TYPE_OUTBOX);
        if (outbox == null) {
            return;
        }
        KeyValueString.KeyValueStringBuilder info = new KeyValueString.KeyValueStringBuilder(request.meetingInfo);
        info.put("MESSAGE_ID", String.valueOf(messageId));
        info.put("RESPONSE", response.toString());
        info.put("meeting_response_option", String.valueOf(option.ordinal()));
        Message2 reply = new Message2();
        reply.accountKey = request.accountKey;
        reply.mailboxKey = outbox.getId();
        reply.toList = request.fromList;
        reply.subject = request.subject;
        reply.flags = 0x200;
        reply.meetingInfo = info.toString();
        reply.timeStamp = System.currentTimeMillis();
        reply.save(context);
        ExchangeController.requestSync(context, outbox.getId());
    }

    /**
     * The answer to a meeting as a message to its organizer: the response flag (64 accept, 128 decline,
     * 256 tentative) and an invite.ics attachment with the event and this account's answer, a REPLY
     * when asReply is set, else a REQUEST. The times are written in UTC, so timeZone is not needed.
     */
    public static Message2 createCalendarEvent(Context context, Entity entity, int eventStatus, String timeZone,
            Account account, boolean asReply) {
        ContentValues event = entity.getEntityValues();
        String partStat = eventStatus == 64 ? "ACCEPTED" : eventStatus == 128 ? "DECLINED" : "TENTATIVE";
        String uid = event.getAsString(CalendarContract.Events.UID_2445);
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nMETHOD:")
                .append(asReply ? "REPLY" : "REQUEST").append("\r\nBEGIN:VEVENT")
                .append(uid != null ? "\r\nUID:" + uid : "")
                .append("\r\nDTSTAMP:")
                .append(event.getAsString("DTSTAMP") != null ? event.getAsString("DTSTAMP")
                        : formatDateTime(System.currentTimeMillis(), true))
                .append("\r\nDTSTART:").append(formatDateTime(event.getAsLong("dtstart"), true))
                .append(event.getAsLong("dtend") != null ? "\r\nDTEND:" + formatDateTime(event.getAsLong("dtend"), true)
                        : "\r\nDURATION:" + event.getAsString("duration"))
                .append("\r\nSUMMARY:").append(event.getAsString("title"))
                .append("\r\nORGANIZER:MAILTO:").append(event.getAsString("organizer"))
                .append("\r\nATTENDEE;PARTSTAT=").append(partStat).append(":MAILTO:").append(account.getEmailAddress());
        if (event.getAsString("eventLocation") != null) {
            ics.append("\r\nLOCATION:").append(event.getAsString("eventLocation"));
        }
        if (event.getAsString("rrule") != null) {
            ics.append("\r\nRRULE:").append(event.getAsString("rrule"));
        }
        ics.append("\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        EmailContent.Attachment invite = new EmailContent.Attachment();
        invite.mFileName = "invite.ics";
        invite.mMimeType = "text/calendar";
        invite.mContentBytes = ics.toString().getBytes(StandardCharsets.UTF_8);
        invite.mSize = invite.mContentBytes.length;
        invite.mAccountKey = account.getId();
        Message2 message = new Message2();
        message.accountKey = account.getId();
        message.toList = event.getAsString("organizer");
        message.subject = event.getAsString("title");
        message.flags = eventStatus;
        message.timeStamp = System.currentTimeMillis();
        message.attachments = new java.util.ArrayList<EmailContent.Attachment>();
        message.attachments.add(invite);
        return message;
    }

    /**
     * After a reply or forward is sent, its source message records the last verb (0x40000 replied,
     * 0x80000 forwarded, as the server reports them) from the sent message's own reply (1) or forward (2) flag.
     */
    public static void updateSourceMessage(Context context, Message2 source) {
        Long sentId = EmailContent.getFirstRowLong(context, EmailContent.MessageBody.CONTENT_URI,
                new String[] { "messageKey" }, "sourceMessageKey=?", new String[] { Long.toString(source.getId()) },
                "_id DESC", 0, null);
        Message2 sent = sentId == null ? null : Message2.restoreMessageWithId(context, sentId);
        if (sent == null) {
            return;
        }
        int verb = (sent.flags & 2) != 0 ? 0x80000 : 0x40000;
        ContentValues values = new ContentValues();
        values.put("flags", (source.flags & ~0xC0000) | verb);
        EmailContent.update(context, Message2.CONTENT_URI, source.getId(), values);
    }
}
