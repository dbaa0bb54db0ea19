/*
 * Delivers events to subscribers; loading this interface builds MAIN and starts BACKGROUND's
 * looper thread.
 */
package com.valroro.eventbus.poster;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.Subscriber;

public interface Poster {
    Poster MAIN = HandlerPoster.mainPoster();
    Poster BACKGROUND = HandlerPoster.backgroundPoster();
    void post(Subscriber subscriber, BusEvent<?> event);
}
