package com.pelvaro.exchange.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The sync log: the latest lines logged while file logging is on, each with its time and tag,
 * for the sync log report.
 */
public final class ExchangeLogger {
    private static final int MAX_LINES = 1000;
    private static final ArrayDeque<String> lines = new ArrayDeque<String>();

    private ExchangeLogger() {
    }

    public static synchronized void log(String tag, String message) {
        if (lines.size() == MAX_LINES) {
            lines.removeFirst();
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        lines.addLast(time + " " + tag + ": " + message);
    }

    /** The logged lines, oldest first. */
    public static synchronized String getLog() {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(line).append('\n');
        }
        return out.toString();
    }
}
