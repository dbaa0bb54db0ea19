/*
 * Runs alert dispatch for a broadcast off the main thread as an AsyncTask: only the Intent
 * arguments are kept, and the first one is passed, together with the context and this task, to
 * AlertDispatcher. The context is held weakly, so a context that has been collected means no
 * dispatch. Whether or not dispatch succeeds, the finally block cancels the timer unless this task
 * was cancelled, then finishes the PendingResult to end the broadcast.
 */
package com.pelvaro.calendar.alerts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.pelvaro.LogHelper
import com.pelvaro.common.Checkable2
import java.lang.ref.WeakReference
import java.util.Timer

class AlertReceiverTask(
    context: Context?,
    private val timer: Timer?,
    private val pendingResult: BroadcastReceiver.PendingResult
) : AsyncTask<Any?, Any?, Any?>(), Checkable2 {

    private val TAG = "AlertReceiverTask"
    private val contextRef: WeakReference<Context> = WeakReference(context)

    override val isEnabled: Boolean
        get() = isCancelled

    override fun doInBackground(vararg intents: Any?): Any? {
        // Arguments that are not Intents are dropped, so a call with none passes an empty array
        // and dispatch is skipped.
        return dispatchIntents(*intents.filterIsInstance<Intent>().toTypedArray())
    }

    protected fun dispatchIntents(vararg intents: Intent): Void? {
        try {
            val context = contextRef.get()
            if (context != null && intents.isNotEmpty()) {
                // Process the intent
                AlertDispatcher.dispatch(context, intents[0], this)
            }
        } finally {
            try {
                if (timer != null && !isCancelled) {
                    timer.cancel()
                    LogHelper.info(TAG, "Timer task is cancelled")
                }
            } catch (e: Exception) {
                LogHelper.debug(TAG, "Differed task is successful")
            }
            // Runs even when dispatch throws, so the PendingResult is always finished once per
            // run.
            pendingResult.finish()
        }
        return null
    }
}
