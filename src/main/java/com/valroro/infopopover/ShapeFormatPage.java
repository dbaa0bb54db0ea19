package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;

/**
 * Shape format panel: the base of the line format page. It talks to the document through the
 * shared bus; a page registers for the events it shows in onFinishInflate and is unregistered
 * when it leaves the window.
 */
public class ShapeFormatPage extends LinearLayout implements Subscriber {
    protected static final EventBus eventBus = EventBus.getInstance();

    public ShapeFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onEvent(BusEvent<?> event) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }
}
