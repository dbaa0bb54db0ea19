package com.pelvaro.task.provider;

import android.text.TextUtils;

import com.pelvaro.exchange.sync.WbxmlWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A task's recurrence as the tasks provider keeps it: an RRULE-like string ("FREQ=WEEKLY;INTERVAL=1;
 * BYDAY=MO,WE;..."), holding besides the RFC 5545 parts the server's start and until dates
 * (START=, UNTIL=) and its Regenerate/DeadOccur flags, built from the Recurrence element of an
 * ActiveSync task and written back into one.
 */
public final class RecurrenceUtils {
    private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
    private static final String[] FREQ = { "DAILY", "WEEKLY", "MONTHLY", "MONTHLY", null, "YEARLY", "YEARLY" };

    private RecurrenceUtils() {
    }

    /**
     * The rule of an ActiveSync recurrence; values of -1 (or null) are absent. Type: 0 daily,
     * 1 weekly, 2 monthly on a day, 3 monthly on the nth weekday, 5 yearly on a day, 6 yearly on the
     * nth weekday. DayOfWeek is a bit mask from Sunday (1) to Saturday (64); WeekOfMonth 5 is the last.
     */
    public static String buildRecurrence(int type, int occurrences, int interval, int dayOfWeek, int dayOfMonth,
            int weekOfMonth, int monthOfYear, String until, String start, int regenerate, int deadOccur) {
        if (type < 0 || type >= FREQ.length || FREQ[type] == null) {
            return null;
        }
        StringBuilder rule = new StringBuilder("FREQ=").append(FREQ[type]);
        if (interval > 0) {
            rule.append(";INTERVAL=").append(interval);
        }
        if (occurrences > 0) {
            rule.append(";COUNT=").append(occurrences);
        }
        if (!TextUtils.isEmpty(until)) {
            rule.append(";UNTIL=").append(until);
        }
        if (dayOfWeek > 0) {
            StringBuilder days = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if ((dayOfWeek & (1 << i)) != 0) {
                    days.append(days.length() > 0 ? "," : "").append(DAYS[i]);
                }
            }
            rule.append(";BYDAY=").append(days);
        }
        if (dayOfMonth > 0) {
            rule.append(";BYMONTHDAY=").append(dayOfMonth);
        }
        if (weekOfMonth > 0) {
            rule.append(";BYSETPOS=").append(weekOfMonth == 5 ? -1 : weekOfMonth);
        }
        if (monthOfYear > 0) {
            rule.append(";BYMONTH=").append(monthOfYear);
        }
        if (!TextUtils.isEmpty(start)) {
            rule.append(";START=").append(start);
        }
        if (regenerate > 0) {
            rule.append(";REGENERATE=").append(regenerate);
        }
        if (deadOccur > 0) {
            rule.append(";DEADOCCUR=").append(deadOccur);
        }
        return rule.toString();
    }

    /** A START= value: the time as ActiveSync writes a date. */
    public static String formatRecurrenceTime(long millis) {
        return com.pelvaro.emailcommon.utility.CommonUtils.formatUtcDate(millis);
    }

    /** The UTC instant of a time read in the device's time zone (a task's dueDate is local, its utcDueDate UTC). */
    public static long toUtcMillis(long localMillis) {
        return localMillis - java.util.TimeZone.getDefault().getOffset(localMillis);
    }

    /** The value of a part of the rule (key given with its '='), or null. */
    public static String extractValue(String rule, String key) {
        for (String part : rule.split(";")) {
            if (part.startsWith(key)) {
                return part.substring(key.length());
            }
        }
        return null;
    }

    private static Map<String, String> parts(String rule) {
        Map<String, String> parts = new LinkedHashMap<String, String>();
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                parts.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return parts;
    }

    /** Writes the rule as the Recurrence element of an ActiveSync task. */
    static void writeRecurrence(WbxmlWriter s, String rule) throws IOException {
        Map<String, String> p = parts(rule);
        String freq = p.get("FREQ");
        boolean nth = p.containsKey("BYSETPOS");
        int type = "DAILY".equals(freq) ? 0 : "WEEKLY".equals(freq) ? 1 : "MONTHLY".equals(freq) ? (nth ? 3 : 2)
                : "YEARLY".equals(freq) ? (nth ? 6 : 5) : -1;
        if (type < 0) {
            return;
        }
        s.start(591).data(592, String.valueOf(type));
        put(s, 593, p.get("START"));
        put(s, 594, p.get("UNTIL"));
        put(s, 595, p.get("COUNT"));
        put(s, 596, p.get("INTERVAL"));
        put(s, 597, p.get("BYMONTHDAY"));
        if (p.containsKey("BYDAY")) {
            int mask = 0;
            for (String day : p.get("BYDAY").split(",")) {
                for (int i = 0; i < 7; i++) {
                    if (DAYS[i].equals(day)) {
                        mask |= 1 << i;
                    }
                }
            }
            s.data(598, String.valueOf(mask));
        }
        if (nth) {
            s.data(599, "-1".equals(p.get("BYSETPOS")) ? "5" : p.get("BYSETPOS"));
        }
        put(s, 600, p.get("BYMONTH"));
        put(s, 601, p.get("REGENERATE"));
        put(s, 602, p.get("DEADOCCUR"));
        s.end();
    }

    private static void put(WbxmlWriter s, int tag, String value) throws IOException {
        if (!TextUtils.isEmpty(value)) {
            s.data(tag, value);
        }
    }
}
