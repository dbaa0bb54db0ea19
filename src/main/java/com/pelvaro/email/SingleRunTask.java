package com.pelvaro.email;

import com.pelvaro.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A primitive task executor to handle task sequentially.
 * 
 * Tasks coming in while a task is being executed are simply dropped.
 */
public abstract class SingleRunTask<Param> {
    private static final String TAG = "Email";

    private final AtomicBoolean running = new AtomicBoolean(false);
    private final String name;

    /**
     * Name is used only as a prefix in log lines.
     */
    public SingleRunTask(String name) {
        this.name = name;
    }

    public final void run(Param param) {
        // Only the caller that flips false to true runs; a concurrent call is dropped rather than
        // queued.
        if (running.compareAndSet(false, true)) {
            LogHelper.info(TAG, name + ": start");
            try {
                doExecute(param);
            } finally {
                LogHelper.info(TAG, name + ": done");
                running.set(false);
            }
        } else {
            LogHelper.info(TAG, name + ": already running");
        }
    }

    protected abstract void doExecute(Param param);
}
