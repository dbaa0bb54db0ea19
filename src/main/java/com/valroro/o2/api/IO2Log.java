package com.valroro.o2.api;

/**
 * Wrapper interface for logging and analytics.
 */
public interface IO2Log {

    /**
     * Same as the Log.println() method, with an optional Throwable.
     * @param priority
     * @param tag
     * @param msg
     * @param tr
     */
    public void println(int priority, String tag, String msg, Throwable tr);

    /**
     * Log a caught and handled exception. There is no severity assigned to this exception.
     * @param exception
     */
    public void caughtException(Throwable exception);

    /**
     * Send an analytics event.
     * @param category
     * @param action
     * @param label
     * @param analyticsValue
     */
    public void analyticsEvent(String category, String action, String label, Long analyticsValue);

    /**
     * Send an analytics screen name.
     * @param screenName
     */
    public void analyticsScreenName(String screenName);

    /**
     * Send an analytics metric.
     * @param index
     * @param value
     */
    public void analyticsMetric(int index, float value);

    /**
     * Send an analytics dimension.
     * @param index
     * @param value
     */
    public void analyticsDimension(int index, String value);

    /**
     * Submit a key/value pair for inclusion in any uploaded logs
     * @param key
     * @param value
     */
    public void put(String key, Object value);
}
