/*
 * Holds one recurrence rule as separate fields so other code can test its shape and rebuild it.
 * parse splits an RRULE string on ';' and fills the fields, and toString writes them back in a
 * fixed order. isEveryWeekday and isMonthlyNthWeekday read the parsed BYDAY arrays. The BYDAY
 * entries sit in two parallel arrays that share dayCount as their length, and BYMONTHDAY sits in
 * monthDays with monthDayCount. The constructor parses the rule and rejects one whose frequency
 * stays 0.
 */
package com.pelvaro.calendarcommon;

import android.text.TextUtils;

import java.util.Locale;

/**
 * An RFC 5545 RRULE as its parts: frequency (4 daily, 5 weekly, 6 monthly, 7 yearly; 0 none),
 * interval, COUNT, UNTIL, BYDAY (day index 0 = SU .. 6 = SA with an optional week number, 0 for
 * none) and BYMONTHDAY. parse reads a rule, toString writes it back.
 */
public class RecurrenceRule {
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
    /**
     * Indexed by the frequency constants, so FREQUENCIES[WEEKLY] is "WEEKLY"; slot 0 is null,
     * which parse skips and toString refuses.
     */
    private static final String[] FREQUENCIES = {null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY",
            "MONTHLY", "YEARLY"};

    public int frequency;
    public int interval;
    public int occurrenceCount;
    public String untilString;
    public String weekStart;
    /**
     * dayCount is the length of byDay and byDayNum, which are filled together: byDay[i] is the day
     * index and byDayNum[i] its signed week number, or 0 for none.
     */
    public int dayCount;
    public int[] byDay = new int[0];
    public int[] byDayNum = new int[0];
    public int monthDayCount;
    public int[] monthDays = new int[0];

    public RecurrenceRule() {
    }

    /** A series from its RRULE (rdate, exrule and exdate are not kept); a rule naming no frequency is refused. */
    public RecurrenceRule(String rrule, String rdate, String exrule, String exdate)
            throws com.pelvaro.exceptions.RecurrenceException {
        if (rrule != null) {
            parse(rrule);
            if (!isValid()) {
                throw new com.pelvaro.exceptions.RecurrenceException("No frequency in " + rrule);
            }
        }
    }

    public boolean isValid() {
        return frequency != 0;
    }

    /** Reads rule (with or without a leading "RRULE:"); an unknown frequency leaves 0. */
    public void parse(String rule) {
        // Every field is reset first, so reparsing an instance keeps nothing from an earlier rule,
        // and an empty rule leaves the instance invalid.
        frequency = 0;
        interval = 0;
        occurrenceCount = 0;
        untilString = null;
        weekStart = null;
        dayCount = 0;
        byDay = new int[0];
        byDayNum = new int[0];
        monthDayCount = 0;
        monthDays = new int[0];
        if (TextUtils.isEmpty(rule)) {
            return;
        }
        String text = rule.trim();
        if (text.toUpperCase(Locale.ROOT).startsWith("RRULE:")) {
            text = text.substring(6);
        }
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            // Skips parts with no '=' or an empty key, such as the empty part after a trailing
            // ';'.
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
            String value = part.substring(eq + 1).trim();
            switch (key) {
                case "FREQ":
                    // Compares against names 1 to 7, skipping the null slot; a name not found
                    // leaves frequency at 0, which isValid reports as invalid.
                    for (int i = 1; i < FREQUENCIES.length; i++) {
                        if (FREQUENCIES[i].equalsIgnoreCase(value)) {
                            frequency = i;
                        }
                    }
                    break;
                case "INTERVAL":
                    // A non-numeric INTERVAL, COUNT or BYMONTHDAY value makes Integer.parseInt
                    // throw NumberFormatException out of parse.
                    interval = Integer.parseInt(value);
                    break;
                case "COUNT":
                    occurrenceCount = Integer.parseInt(value);
                    break;
                case "UNTIL":
                    untilString = value;
                    break;
                case "WKST":
                    weekStart = value;
                    break;
                case "BYDAY": {
                    String[] days = value.split(",");
                    byDay = new int[days.length];
                    byDayNum = new int[days.length];
                    for (int i = 0; i < days.length; i++) {
                        String d = days[i].trim().toUpperCase(Locale.ROOT);
                        // The last two letters are the day and the rest is its week number: "-1FR"
                        // gives byDay 5 and byDayNum -1, "+2TU" gives 2 and 2, and "MO" or "+MO"
                        // gives 1 and 0. An entry shorter than two characters makes substring
                        // throw.
                        String name = d.substring(d.length() - 2);
                        String num = d.substring(0, d.length() - 2);
                        byDay[i] = dayIndex(name);
                        byDayNum[i] = num.isEmpty() || num.equals("+") ? 0 : Integer.parseInt(num.replace("+", ""));
                    }
                    dayCount = days.length;
                    break;
                }
                case "BYMONTHDAY": {
                    String[] days = value.split(",");
                    monthDays = new int[days.length];
                    for (int i = 0; i < days.length; i++) {
                        monthDays[i] = Integer.parseInt(days[i].trim());
                    }
                    monthDayCount = days.length;
                    break;
                }
                default:
                    break;
            }
        }
    }

    private static int dayIndex(String name) {
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Bad day: " + name);
    }

    /** Weekly on exactly Monday to Friday. */
    public boolean isEveryWeekday() {
        if (frequency != WEEKLY || dayCount != 5) {
            return false;
        }
        // seen is indexed by day index, so slots 0 and 6 mark Sunday and Saturday; any numbered
        // entry such as 1MO rules the rule out.
        boolean[] seen = new boolean[7];
        for (int i = 0; i < dayCount; i++) {
            if (byDayNum[i] != 0) {
                return false;
            }
            seen[byDay[i]] = true;
        }
        return !seen[0] && !seen[6];
    }

    /** Monthly on one weekday of a given week (e.g. the second Tuesday, or the last Friday). */
    public boolean isMonthlyNthWeekday() {
        // dayCount is tested before byDayNum[0], so the short-circuit && keeps the index from
        // being read off an empty array.
        return frequency == MONTHLY && dayCount == 1 && byDayNum[0] != 0;
    }

    @Override
    public String toString() {
        // A frequency outside 1..7, including that of an unparsed rule, is written as an empty
        // string rather than as a partial rule.
        if (frequency <= 0 || frequency >= FREQUENCIES.length) {
            return "";
        }
        StringBuilder sb = new StringBuilder("FREQ=").append(FREQUENCIES[frequency]);
        if (weekStart != null) {
            sb.append(";WKST=").append(weekStart);
        }
        if (!TextUtils.isEmpty(untilString)) {
            sb.append(";UNTIL=").append(untilString);
        }
        if (occurrenceCount > 0) {
            sb.append(";COUNT=").append(occurrenceCount);
        }
        // An interval of 0 or 1 is left out, so parsing "FREQ=DAILY;INTERVAL=1" and writing it
        // back gives "FREQ=DAILY".
        if (interval > 1) {
            sb.append(";INTERVAL=").append(interval);
        }
        if (dayCount > 0) {
            sb.append(";BYDAY=");
            for (int i = 0; i < dayCount; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // A week number of 0 writes no prefix and a positive one writes no '+', so "+2TU"
                // is written back as "2TU".
                if (byDayNum[i] != 0) {
                    sb.append(byDayNum[i]);
                }
                sb.append(DAYS[byDay[i]]);
            }
        }
        if (monthDayCount > 0) {
            sb.append(";BYMONTHDAY=");
            for (int i = 0; i < monthDayCount; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(monthDays[i]);
            }
        }
        return sb.toString();
    }
}
