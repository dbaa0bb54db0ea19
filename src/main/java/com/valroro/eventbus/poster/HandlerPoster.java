package com.valroro.eventbus.poster;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.LooperThread;
import com.valroro.eventbus.Subscriber;

public class HandlerPoster extends Handler implements Poster {
    HandlerPoster(Looper looper) {
        super(looper);
    }
    static HandlerPoster mainPoster() {
        return new HandlerPoster(Looper.getMainLooper());
    }

    static HandlerPoster backgroundPoster() {
        // Each call starts a new thread that is never quit.
        LooperThread looperThread = new LooperThread();
        looperThread.start();
        Looper bgLooper = looperThread.awaitLooper();
        return new HandlerPoster(bgLooper);
    }

    /**
     * Pack the relevant EventBus contents into a PostedEvent for the Handler to send the notification.
     * @param subscriber the {@link Subscriber} to receive the notification
     * @param event the {@link BusEvent} to publish
     */
    @Override
    public void post(Subscriber subscriber, BusEvent<?> event) {
        // Subscriber and event are packed together because a Message carries only one object here.
        sendMessage(obtainMessage(0, new PostedEvent(subscriber, event)) );
    }

    @Override
    public void handleMessage(Message message) {
        // Messages not carrying a PostedEvent are ignored.
        if (message.obj instanceof PostedEvent) {
            PostedEvent posted = (PostedEvent) message.obj;
            posted.subscriber.onEvent(posted.event);
        }
    }

    /**
     * Contains all of the information required to notify an EventBus subscriber.
     */
    private final class PostedEvent {
        private final Subscriber subscriber;
        private final BusEvent<?> event;

        public PostedEvent(Subscriber subscriber, BusEvent<?> event) {
            this.subscriber = subscriber;
            this.event = event;
        }
    }
}
