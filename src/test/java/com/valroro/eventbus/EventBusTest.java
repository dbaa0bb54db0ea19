package com.valroro.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    enum Action { OPENED, CLOSED }

    static class DocEvent extends BusEvent<Action> {
        DocEvent(Action action) { super(action); }
    }

    @Test
    public void postedEventReachesOnlyTheSubscriberOfItsAction() throws Exception {
        List<BusEvent<?>> opened = new CopyOnWriteArrayList<>();
        List<BusEvent<?>> closed = new CopyOnWriteArrayList<>();
        Subscriber onOpen = opened::add;
        Subscriber onClose = closed::add;
        EventBus bus = EventBus.getInstance();
        bus.register(onOpen, DocEvent.class, Action.OPENED);
        bus.register(onClose, DocEvent.class, Action.CLOSED);

        DocEvent event = new DocEvent(Action.OPENED);
        bus.onEvent(event);
        for (int i = 0; i < 100 && opened.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        bus.unregister(onOpen);
        bus.unregister(onClose);

        assertEquals(1, opened.size());
        assertTrue(opened.get(0) == event);
        assertTrue(closed.isEmpty());
        assertEquals(DocEvent.class.getName() + "::OPENED", event.toString());
    }
}
