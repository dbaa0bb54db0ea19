/*
 * Collects ModelReceivers that are waiting for a widget model. As the data source's listener, it
 * hands each published model, which may be null, to every receiver waiting at that moment.
 * fetchModel2 queues the receiver and asks the data source only when Email.isStarted() returns
 * false; otherwise the receiver stays queued until a later onModelReady. Both methods synchronize
 * on the single instance.
 */
package com.pelvaro.calendar.widget;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;

import java.util.ArrayList;

public class CalendarWidgetModelRepo implements ModelListener {
    private static CalendarWidgetModelRepo INSTANCE;
    @VisibleForTesting ArrayList<ModelReceiver> pendingReceivers = new ArrayList<>();

    private CalendarWidgetModelRepo() {
    }


    public static synchronized CalendarWidgetModelRepo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CalendarWidgetModelRepo();
        }
        return INSTANCE;
    }

    @Override
    public synchronized void onModelReady(CalendarWidgetModel model) {
        // Forgotten before they are handed the model: a receiver that asks again meanwhile (the
        // widget's list factory, made while the widget is updated) waits for the next model.
        ArrayList<ModelReceiver> receivers = new ArrayList<>(pendingReceivers);
        pendingReceivers.clear();
        for (ModelReceiver receiver : receivers) {
            receiver.receiveModel(model);
        }
    }

    synchronized void fetchModel2(Context context, boolean forceUpdate,
                                  ModelReceiver receiver) {
        LogHelper.debug("Widget_2X2_ModelRepo", "fetchModel()");
        pendingReceivers.add(receiver);
        if (!Email.isStarted()) {
            // When the data source publishes at once, onModelReady runs here on the same thread
            // within this lock, which Java's reentrant monitors permit, before fetchModel2
            // returns.
            CalendarWidgetDataSource.getInstance().getModel2(context, forceUpdate,
                    this);
        }
    }
}
