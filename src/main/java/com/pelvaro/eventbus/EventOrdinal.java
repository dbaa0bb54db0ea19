/*
 * Wraps one int value, fixed at construction and read through getValue.
 */
package com.pelvaro.eventbus;

public class EventOrdinal {
    private int value;

    public EventOrdinal(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
