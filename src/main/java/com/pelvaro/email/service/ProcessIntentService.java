/*
 * Queues message actions as background work and runs them off the caller's thread. startAction
 * packs a message id and an action string into an intent and enqueues it under one fixed job id;
 * the work handler then checks the id and moves the message to the outbox or to drafts, publishing
 * an event after a move to drafts. A missing intent, a missing id or an unknown action is only
 * logged.
 */
package com.pelvaro.email.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.MessageActions;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.microsoft.intune.mam.client.support.v4.app.MAMJobIntentService;

public class ProcessIntentService  extends MAMJobIntentService {

    private static final String TAG = "ProcessIntentService";

    public static final String ACTION_MOVE_TO_OUTBOX = "ProcessIntentService.Action.MOVE_TO_OUTBOX";
    public static final String ACTION_MOVE_TO_DRAFTS = "ProcessIntentService.Action.MOVE_TO_DRAFTS";
    private static final String EXTRA_MESSAGE_ID = "ProcessIntentService.Extra.EXTRA_MESSAGE_ID";

    /**
     * All work shares this job id, so every enqueued intent goes to the same job queue.
     */
    private static final int DEFAULT_JOB_ID = 14;

    /**
     * Enqueues work that applies the given action to the given message.
     * @param context context used to enqueue the work
     * @param messageID id of the message to process
     * @param action action to apply to the message
     */
    public static void startAction(Context context, long messageID, String action) {
        LogHelper.debug(TAG, " Processing pending message, id : " + messageID + " for action : " + action);
        final Intent serviceIntent = citrix.android.content.Intent.createObject(context, ProcessIntentService.class);
        citrix.android.content.Intent.putExtra(serviceIntent, EXTRA_MESSAGE_ID, messageID);
        citrix.android.content.Intent.setAction(serviceIntent, action);

        enqueueWork(context, ProcessIntentService.class, DEFAULT_JOB_ID, serviceIntent);
    }

    @Override
    public void ctx_onCreate() {
        super.ctx_onCreate();
        LogHelper.debug(TAG, "onCreate: ");
    }

    @Override
    public void onMAMHandleWork(Intent intent) {
        processIntent(ProcessIntentService.this, intent);
    }

    @VisibleForTesting
    void processIntent(Context context, Intent intent) {
        // A null intent yields an empty action and an id of -1, which the check below treats as an
        // invalid message.
        final String action = (intent != null) ? citrix.android.content.Intent.getAction(intent) : "";
        LogHelper.debug(TAG, "ProcessIntentService started with action : " + action);
        final long messageID = (intent != null) ? citrix.android.content.Intent.getLongExtra(intent, EXTRA_MESSAGE_ID, -1L) : -1L;

        // -1 marks a missing extra; for example, an intent enqueued without an id is logged as an
        // error and nothing is moved.
        if(messageID != -1L) {

            if (ACTION_MOVE_TO_OUTBOX.equals(action)) {
                MessageActions.moveToOutbox(context, messageID);
            } else if(ACTION_MOVE_TO_DRAFTS.equals(action)) {
                MessageActions.moveToDrafts(context, messageID);
                // Published only after moveToDrafts returns, with the id boxed as a Long for
                // subscribers.
                EventDispatcher.getInstance().publish(EventType.undoSendMovedToDrafts, Long.valueOf(messageID));
            } else {
                LogHelper.debug(TAG, "Action not supported : " + action);
            }
        } else {
            LogHelper.error(TAG, "Incorrect message: " + messageID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.debug(TAG, "onDestroy");
    }
}
