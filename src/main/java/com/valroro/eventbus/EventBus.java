package com.valroro.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.valroro.eventbus.poster.Poster;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link Subscriber}s subscribe to this bus to receive {@link BusEvent}s. Use {@link #onEvent} to post new
 * {@link BusEvent}s. Subscriptions made or removed by a {@link View} in edit mode are ignored.
 */
public class EventBus {
    /** The one and only EventBus */
    private static EventBus INSTANCE = new EventBus();

    /** Recipients for events, by event type and event subscription */
    private static Map<Class<? extends BusEvent<?>>, Map<Subscriber, Map<String, Poster>>> subscriptions = new ConcurrentHashMap<>();

    /**
     * Background thread and {@link Handler} on which posted events are handed to the subscribers'
     * {@link Poster}s.
     */
    private static LooperThread looperThread = null;
    private static Handler handler = null;

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    private void dispatch(BusEvent<?> event) {
        if (event == null) return;

        Map<Subscriber, Map<String, Poster>> eventSubscriptions = subscriptions.get(event.getClass());
        if (eventSubscriptions != null) {
            // Registration stores actions by toString(), so an event matches when its action's
            // string equals the registered key; a null action throws here on the looper thread.
            String posterKey = event.getAction().toString();

            // Each matching subscriber gets the event through its own Poster, so delivery thread
            // is chosen per subscription, not per event.
            for (Map.Entry<Subscriber, Map<String, Poster>> subscriberEntry : eventSubscriptions.entrySet()) {
                Poster poster = subscriberEntry.getValue().get(posterKey);
                if (poster != null) {
                    poster.post(subscriberEntry.getKey(), event);
                }
            }
        }
    }

    /**
     * Post an event to the bus, which will be broadcast to the relevant {@link Subscriber}s.
     *
     * @param event the event to dispatch
     */
    public synchronized void onEvent(BusEvent<?> event) {

        // With no subscriptions the handler may be null, so events posted then are dropped rather
        // than queued.
        if (!subscriptions.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(0, event));
        }
    }

    /**
     * Remove all of the given {@link Subscriber}'s event subscriptions, freeing up resources.
     *
     * @param subscriber the {@link Subscriber} to unregister.
     */
    public synchronized void unregister(Subscriber subscriber) {
        // Mirrors register(): edit-mode views never subscribe, so there is nothing to remove.
        if (subscriber instanceof View && ((View) subscriber).isInEditMode()) return;

        Iterator<Map.Entry<Class<? extends BusEvent<?>>, Map<Subscriber, Map<String, Poster>>>> itEventEntries = subscriptions.entrySet().iterator();
        while (itEventEntries.hasNext()) {
            Map<Subscriber, Map<String, Poster>> posters = itEventEntries.next().getValue();
            // This local shadows the static subscriptions map; the isEmpty() check below uses the
            // static one again.
            Map<String, Poster> subscriptions = posters.remove(subscriber);
            // Only drops the event type when this call removed the last subscriber, so types
            // emptied elsewhere are left alone.
            if (subscriptions != null && posters.isEmpty()) {
                // last subscriber for this event type has been removed
                itEventEntries.remove();
            }
        }

        // if there are no listeners left, quit the looper thread
        if (subscriptions.isEmpty()) {
            // Once no event type remains, the looper thread is stopped and handler cleared so the
            // next register() builds a fresh pair.
            if (looperThread != null) {
                looperThread.quitLooper();
            }
            looperThread = null;
            handler = null;
        }
    }

    /**
     * Subscribe {@code subscriber} to {@link BusEvent}s of type {@code eventClass} with the given {@code action}.
     * Events are delivered through {@link Poster#MAIN}, on the {@link android.os.Looper#getMainLooper() MAIN}
     * {@link Thread}.
     *
     * @param subscriber the {@link Subscriber} to receive the events
     * @param eventClass the type of event that {@link Subscriber} is interested in
     * @param action the action to listen for
     */
    public void register(Subscriber subscriber, Class<? extends BusEvent<?>> eventClass, Enum action) {
        register(subscriber, eventClass, action, Poster.MAIN);
    }

    /**
     * Subscribe {@code subscriber} to {@link BusEvent}s of type {@code eventClass} with the given {@code action}.
     *
     * @param subscriber the {@link Subscriber} to receive the events
     * @param eventClass the type of event that {@link Subscriber} is interested in
     * @param action the action to listen for
     * @param poster the {@link Poster} we dispatch the event on
     */
    public void register(Subscriber subscriber, Class<? extends BusEvent<?>> eventClass, Enum action, Poster poster) {
        // Enum actions are keyed by toString(), matching how dispatch() builds its lookup key.
        register(subscriber, eventClass, action.toString(), poster);
    }

    /**
     * Subscribe {@code subscriber} to {@link BusEvent}s of type {@code eventClass} with the given {@code action}.
     *
     * @param subscriber the {@link Subscriber} to receive the events
     * @param eventClass the type of event that {@link Subscriber} is interested in
     * @param action the action to listen for
     * @param poster the {@link Poster} we dispatch the event on
     */
    public synchronized void register(Subscriber subscriber, Class<? extends BusEvent<?>> eventClass, String action, Poster poster) {
        if (subscriber instanceof View && ((View) subscriber).isInEditMode()) return;

        if (poster == null) {
            throw new IllegalArgumentException("Delivery thread must not be null");
        }

        // The dispatch thread starts lazily on first registration; awaitLooper() blocks this call
        // until the thread's Looper exists.
        if (handler == null) {
            looperThread = new LooperThread();
            looperThread.start();
            Looper posterLooper = looperThread.awaitLooper();
            handler = new EventHandler(posterLooper, this);
        }

        Map<Subscriber, Map<String, Poster>> eventSubscriptions = subscriptions.get(eventClass);
        // Check-then-put is done under this method's lock; ConcurrentHashMap lets dispatch() read
        // concurrently on the looper thread.
        if (eventSubscriptions == null) {
            eventSubscriptions = new ConcurrentHashMap<>();
            subscriptions.put(eventClass, eventSubscriptions);
        }

        // Get the map of this subscriber's subscriptions
        Map<String, Poster> eventSubscriptionMap = eventSubscriptions.get(subscriber);
        if (eventSubscriptionMap == null) {
            eventSubscriptionMap = new ConcurrentHashMap<>();
            eventSubscriptions.put(subscriber, eventSubscriptionMap);
        }

        // Register an event subscription in the map
        eventSubscriptionMap.put(action, poster);
    }

    /**
     * Subscribe {@code subscriber} to {@link BusEvent}s of type {@code eventClass} with each of the given
     * {@code actions}. Events are delivered through {@link Poster#MAIN}, on the
     * {@link android.os.Looper#getMainLooper() MAIN} {@link Thread}.
     *
     * @param subscriber the {@link Subscriber} to receive the events
     * @param eventClass the type of event that {@link Subscriber} is interested in
     * @param actions the actions to listen for
     */
    public void register(Subscriber subscriber, Class<? extends BusEvent<?>> eventClass, Enum... actions) {
        register(subscriber, eventClass, actions, Poster.MAIN);
    }

    /**
     * Subscribe {@code subscriber} to {@link BusEvent}s of type {@code eventClass} with each of the given
     * {@code actions}.
     *
     * @param subscriber the {@link Subscriber} to receive the events
     * @param eventClass the type of event that {@link Subscriber} is interested in
     * @param actions the actions to listen for
     * @param poster the {@link Poster} we dispatch the event on
     */
    public synchronized void register(Subscriber subscriber, Class<? extends BusEvent<?>> eventClass, Enum[] actions, Poster poster) {
        // Each element goes through the single-action register(), so a null array or element
        // throws.
        for (Enum action : actions) {
            register(subscriber, eventClass, action, poster);
        }
    }

    /**
     * Post a queue of events.
     *
     * @param events the events to post
     */
    public void postQueue(Queue<BusEvent<?>> events) {
        for (BusEvent<?> event: events) {
            onEvent(event);
        }
        // Clears the queue after posting every element, including events dropped because nobody
        // was subscribed.
        events.clear();
    }

    /**
     * Runs on the bus's looper thread and hands each posted event to the bus for dispatch.
     */
    private static class EventHandler extends Handler {
        /**
         * Weakly referenced so the handler on the looper thread does not hold the bus alive; if it
         * is gone, messages fall to the default handling.
         */
        private final WeakReference<EventBus> busRef;
        private EventHandler(Looper posterLooper, EventBus bus) {
            super(posterLooper);
            busRef = new WeakReference<>(bus);
        }

        @Override
        public void handleMessage(Message message) {
            EventBus bus = busRef.get();
            if (message.obj instanceof BusEvent && bus != null) {
                bus.dispatch((BusEvent<?>) message.obj);
            } else {
                super.handleMessage(message);
            }
        }
    }
}
