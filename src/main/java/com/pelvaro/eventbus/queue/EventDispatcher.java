/*
 * Process-wide singleton that maps each EventQueue's id to an RxJava subject created lazily, so
 * publishers and subscribers that use the same queue descriptor meet on one stream. publish pushes
 * an event into that subject, and subscribe delivers its events on the Android main thread.
 * Whichever side touches a queue first creates its subject, and the subject is kept for the life
 * of the dispatcher.
 */
package com.pelvaro.eventbus.queue;

import com.microsoft.aad.adal.Logger;

import java.util.HashMap;
import java.util.Map;

public final class EventDispatcher
{
    private static EventDispatcher instance;

    /**
     * Keyed by EventQueue.id and accessed only inside the synchronized getQueue.
     */
    private final Map<Integer, io.reactivex.subjects.Subject> queues = new HashMap<>();

    private EventDispatcher() { }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized EventDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public <E> void publish(EventQueue<E> queue, E event)
    {
        Logger.d("CtxEventBus", "publishing event to Queue:" +queue.name);
        // A PublishSubject keeps no history, so an event published before anyone subscribes is
        // dropped.
        getQueue(queue).onNext(event);
    }

    public synchronized <E> io.reactivex.subjects.Subject<E> getQueue(EventQueue<E> queue)
    {
        io.reactivex.subjects.Subject aQueue = queues.get(queue.id);
        if (aQueue == null)
        {
            // Enabled queues get a serialized subject, which makes onNext calls from several
            // threads safe; all other queues get a plain PublishSubject.
            aQueue = queue.getEnabled() ? io.reactivex.subjects.PublishSubject.create().toSerialized() : io.reactivex.subjects.PublishSubject.create();
            queues.put(queue.id, aQueue);

        }
        return (io.reactivex.subjects.Subject<E>) aQueue;
    }

    public <E> io.reactivex.observers.DisposableObserver<E> subscribe(EventQueue<E> queue, io.reactivex.observers.DisposableObserver<E> subscriber)
    {
        Logger.d("CtxEventBus", "Subscribing event of Queue:" +queue.name);
        // Returns the subscriber itself, so the caller can dispose it later to stop receiving
        // events.
        return getQueue(queue).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(subscriber);
    }

}
