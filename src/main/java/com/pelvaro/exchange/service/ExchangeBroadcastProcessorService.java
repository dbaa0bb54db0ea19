/*
 * Handles broadcasts as queued background work on a job intent service. startProcessing wraps the
 * received broadcast in EXTRA_INTENT of a new intent with action "broadcast_receiver" and enqueues
 * it under job id 5; onMAMHandleWork unwraps it and acts on two actions. Boot completed starts
 * Exchange if allowed, a change of login accounts starts a sync, and any other action is ignored.
 */
package com.pelvaro.exchange.service;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeController;
import com.microsoft.intune.mam.client.support.v4.app.MAMJobIntentService;

public class ExchangeBroadcastProcessorService extends MAMJobIntentService {

    public static void startProcessing(Context context, Intent broadcastintent) {
        Intent serviceIntent = citrix.android.content.Intent.createObject(context, ExchangeBroadcastProcessorService.class);
        citrix.android.content.Intent.setAction(serviceIntent, "broadcast_receiver");
        citrix.android.content.Intent.putExtra(serviceIntent, android.content.Intent.EXTRA_INTENT, broadcastintent);
        // Job intent services need the same job id on every enqueue for one service class, so 5
        // must stay fixed across calls.
        enqueueWork(context, ExchangeBroadcastProcessorService.class, 5, serviceIntent);
    }


    @Override
    public void onMAMHandleWork(Intent intent) {
        // Work without this action is dropped; intents built by startProcessing carry it.
        if ("broadcast_receiver".equals(citrix.android.content.Intent.getAction(intent))) {
            Intent broadcastConsumingIntent = (Intent) citrix.android.content.Intent.getParcelableExtra(intent,
                    android.content.Intent.EXTRA_INTENT);
            String action = citrix.android.content.Intent.getAction(broadcastConsumingIntent);
            if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                handleBootCompleted();
            } else if (android.accounts.AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
                if (ExchangeConfig.DEBUG) {
                    LogHelper.debug("Email", "Login accounts changed; reconciling...");
                }
                ExchangeController.startSync(this);
            }
        }
    }

    /**
     * Handle the boot completed action.
     */
    private void handleBootCompleted() {
        // Restore all of the exchange services if necessary
        ExchangeController.startExchangeIfAllowed(this);
    }
}
