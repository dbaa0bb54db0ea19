/*
 * Queues content provider writes onto one background thread shared by every instance, so they run
 * one at a time in the order they reach that thread. A write with a positive delay first waits on
 * the main looper and only then joins the queue. A delayed write can therefore run after a later
 * write that had no delay. A failed batch is logged and dropped, so the caller never learns of it.
 */
package com.pelvaro.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelvaro.LogHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs provider writes (a batch of operations, an update) off the main thread, in the order they
 * were started, each after its delay.
 */
public class BatchOperationHandler {
    private static final String TAG = "BatchOperationHandler";
    /** One worker, so the writes of a save reach the provider in order. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final ContentResolver resolver;
    /**
     * The main-looper handler only measures the delays; no write ever runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BatchOperationHandler(Context context) {
        resolver = citrix.android.content.Context.getContentResolver(context);
    }

    public void startBatch(int token, Object cookie, String authority,
                           ArrayList<ContentProviderOperation> operations, long delayMillis) {
        schedule(() -> {
            try {
                // The catch keeps the provider's exceptions from escaping into the shared worker
                // thread.
                resolver.applyBatch(authority, operations);
            } catch (Exception e) {
                LogHelper.error(TAG, "Batch of " + operations.size() + " operations failed", e);
            }
        }, delayMillis);
    }

    public void startUpdate(int token, Object cookie, Uri uri, ContentValues values, String selection,
                            String[] selectionArgs, long delayMillis) {
        // The number of rows updated is discarded.
        schedule(() -> citrix.android.content.ContentResolver.update(resolver, uri, values, selection, selectionArgs),
                delayMillis);
    }

    private void schedule(Runnable write, long delayMillis) {
        // A zero or negative delay skips the handler and queues the write at once.
        if (delayMillis > 0) {
            // The delay runs first, then the write waits behind whatever the worker already holds.
            // For example, a 500 ms write started just before a 0 ms one runs after it.
            handler.postDelayed(() -> WORKER.execute(write), delayMillis);
        } else {
            WORKER.execute(write);
        }
    }
}
