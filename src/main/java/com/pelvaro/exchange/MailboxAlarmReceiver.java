/*
 * Receives mailbox alarm broadcasts and routes them. A mailbox extra of 0 starts the service if
 * allowed, and any other value, including the -1 default for a missing extra, requests a sync for
 * that mailbox.
 */
package com.pelvaro.exchange;

import android.content.Context;
import android.content.Intent;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

public class MailboxAlarmReceiver extends MAMBroadcastReceiver {
    @Override
    public void onMAMReceive( Context context, Intent intent ) {
        long mailboxId = citrix.android.content.Intent.getLongExtra(intent, "mailbox", -1);

        if ( mailboxId == 0 ) {
            ExchangeController.startExchangeIfAllowed( context );
        } else {
            ExchangeController.requestAccountSync( context, mailboxId );
        }
    }
}
