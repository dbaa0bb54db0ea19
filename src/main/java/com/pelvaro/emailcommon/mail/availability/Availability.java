package com.pelvaro.emailcommon.mail.availability;

/** How a meeting stands against the calendar: free, or overlapping another event. */
public enum Availability {
    AVAILABLE,
    CONFLICTING
}
