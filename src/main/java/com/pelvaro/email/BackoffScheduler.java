/*
 * Runs an action on a Handler after a delay that grows while schedule() keeps being called in
 * quick succession. schedule() first updates the delay. If no task is waiting, it queues a
 * PendingTask on a Timer that every instance from the public constructors shares. When the task
 * fires it posts to the handler, which clears the pending slot and runs the action unless cancel()
 * came first. Calls made while a task waits change only the delay the next task will use.
 */
package com.pelvaro.email;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class BackoffScheduler {
    private final Handler handler;
    private final Runnable action;
    private final Clock clock;
    private final Timer timer;
    private final String name;
    private final int minDelay;
    private final int maxDelay;
    private PendingTask pendingTask;
    private long lastRunTime;
    private int currentDelay;
    private static Timer sharedTimer = new Timer();

    public BackoffScheduler(String name, Runnable action, Handler handler) {
        this(name, action, handler, 150, 2500);
    }

    public BackoffScheduler(String name, Runnable action, Handler handler, int minDelay, int maxDelay) {
        this(name, action, handler, minDelay, maxDelay, Clock.SYSTEM, sharedTimer);
    }

    /**
     * Lets package code supply its own Clock and Timer in place of the system clock and the shared
     * timer.
     */
    BackoffScheduler(String name, Runnable action, Handler handler, int minDelay, int maxDelay, Clock clock, Timer timer) {
        // Equal bounds are allowed; only maxDelay below minDelay throws.
        if (maxDelay < minDelay) {
            throw new IllegalArgumentException();
        } else {
            this.name = name;
            this.action = action;
            this.clock = clock;
            this.timer = timer;
            this.handler = handler;
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
            this.currentDelay = this.minDelay;
        }
    }

    private boolean isPending() {
        return this.pendingTask != null;
    }

    public void cancel() {
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }

    }

    // Doubles the delay (up to maxDelay) when called again within 500 ms, otherwise resets it.
    void updateDelay() {
        long nowTime = this.clock.now();
        // Example with the 150/2500 defaults: the first call resets to 150, because lastRunTime
        // starts at 0. Calls 500 ms apart or less then give 300, 600, 1200, 2400 and then 2500.
        if (nowTime - this.lastRunTime <= 500L) {
            this.currentDelay *= 2;
            if (this.currentDelay >= this.maxDelay) {
                this.currentDelay = this.maxDelay;
            }
        } else {
            this.currentDelay = this.minDelay;
        }

        this.lastRunTime = nowTime;
    }

    public void schedule() {
        this.updateDelay();
        if (!this.isPending()) {
            this.pendingTask = new BackoffScheduler.PendingTask();
            this.timer.schedule(this.pendingTask, this.currentDelay);
        }

    }

    private class PendingTask extends TimerTask {
        private boolean cancelled;

        @Override
        public void run() {
            // Runs on the timer's thread, so the action is handed to the handler's thread instead
            // of running here.
            handler.post(new PostRunnable());
        }

        @Override
        public boolean cancel() {
            this.cancelled = true;
            return super.cancel();
        }

        private class PostRunnable implements Runnable {
            @Override
            public void run() {
                // Clears the slot only if it still holds this task, so a task queued after a
                // cancel is not lost.
                if (pendingTask == PendingTask.this) {
                    pendingTask = null;
                }
                // cancel() can arrive after the timer fired but before this post runs; the flag
                // stops the action in that case.
                if (!PendingTask.this.cancelled) {
                    action.run();
                }

            }
        }
    }
}
