/*
 * Passes each received broadcast unchanged to ExchangeBroadcastProcessorService.startProcessing,
 * which queues it for background handling.
 */
package com.pelvaro.exchange.service;

import android.content.Context;
import android.content.Intent;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

public class ExchangeBroadcastReceiver extends MAMBroadcastReceiver{
    @Override
    public void onMAMReceive(Context context, Intent broadcastintent) {
        ExchangeBroadcastProcessorService.startProcessing(context,broadcastintent);
    }
}
