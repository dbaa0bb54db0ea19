/*
 * Base for bus events: holds one action value, and describe() builds the class name, '::' and the
 * action into a StringBuilder that toString() renders.
 */
package com.valroro.eventbus;

public abstract class BusEvent<ACTION_TYPE> {
    private final ACTION_TYPE action;
    public BusEvent(ACTION_TYPE action) {
        this.action = action;
    }

    public ACTION_TYPE getAction() {
        return action;
    }

    public StringBuilder describe() {
        StringBuilder builder = new StringBuilder(getClass().getName()).append("::").append(getAction());
        return builder;
    }

    @Override
    public String toString() {
        return describe().toString();
    }
}
