/*
 * Process-wide publish and subscribe hub: publish pushes any object into one shared
 * PublishSubject, and observe returns a stream filtered to one class.
 */
package com.pelvaro.authmanagerlite.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.jetbrains.annotations.NotNull;

public final class EventBus {
    @NotNull
    private static final PublishSubject<Object> publisher;
    @NotNull
    public static final EventBus INSTANCE = new EventBus();

    static {
        PublishSubject<Object> subject = PublishSubject.create();
        publisher = subject;
    }

    @NotNull
    public final <T> Observable<T> observe(@NotNull Class<T> eventType) {
        // ofType also passes subclasses of eventType, and a PublishSubject gives subscribers only
        // events published after they subscribe.
        return publisher.ofType(eventType);
    }

    public final void publish(@NotNull Object event) {
        publisher.onNext(event);
    }

    private EventBus() {
    }
}
