package com.pelvaro.calendar.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the calendar's reminder intents (event reminders, removeOldReminders) and hands each
 * to an AlertReceiverTask, which dispatches it off the main thread and then finishes the broadcast.
 */
public class AlertReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // handed as an Intent[] (the task's parameters are declared Object), which the task takes them as
        new AlertReceiverTask(context, null, goAsync()).execute((Object[]) new Intent[] {intent});
    }
}
