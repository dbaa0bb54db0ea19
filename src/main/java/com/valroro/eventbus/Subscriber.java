/*
 * Callback that each handler poster invokes with a delivered event.
 */
package com.valroro.eventbus;

public interface Subscriber {
    void onEvent(BusEvent<?> event);
}
