package com.pelvaro.mdx.lib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formatting for the MDX log. */
public final class LoggerUtils {

    private LoggerUtils() {
    }

    /** The epoch time (ms) as local date and time, with how long before now it was. */
    public static String epochToLocalTime(Date now, long epochMillis) {
        String local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).format(new Date(epochMillis));
        long ageSeconds = (now.getTime() - epochMillis) / 1000;
        return local + " (" + ageSeconds + " s ago)";
    }
}
