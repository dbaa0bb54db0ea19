/*
 * Names the log destinations that UserActionTracker's dispatch loop switches over.
 */
package com.pelvaro.analytics3;

public enum LogTarget {
    CONSOLE,
    FILE,
    CRASHLYTICS,
    GOOGLEANALYTICS
}
