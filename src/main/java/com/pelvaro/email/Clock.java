/*
 * Supplies the current time in milliseconds; SYSTEM reads the wall clock.
 */
package com.pelvaro.email;

public class Clock {
    public static final Clock SYSTEM = new Clock();

    protected Clock() {
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
