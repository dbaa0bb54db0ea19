package com.pelvaro.emailcommon.utility;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Posts updates to a handler and keeps track of the ones still pending, so that its owner can
 * cancel one, drop all of its own (clear) or run them at once (flush) without touching other
 * work on a shared handler.
 */
public class UpdateScheduler {
    private final Handler handler;
    private final Set<Runnable> pending = new LinkedHashSet<>();
import java.util.List;

/**
 * Runs updates on a handler's thread and keeps track of those not yet run, so that they can be
 * cancelled one by one, dropped together (clear) or run at once (flush).
 */
public class UpdateScheduler {
    private final Handler handler;
    private final List<Runnable> pending = new ArrayList<>();

    public UpdateScheduler(Handler handler) {
        this.handler = handler;
    }

    public void schedule(Runnable task) {
        post(task);
    }

    public void post(Runnable task) {
        synchronized (pending) {
            if (!pending.add(task)) {
                return;
            }
        }
        handler.post(() -> {
            boolean due;
            synchronized (pending) {
                due = pending.remove(task);
            }
            if (due) {
                task.run();
            }
        });
    }

    public void cancel(Runnable task) {
        synchronized (pending) {
            pending.remove(task);
        }
    }

    public void clear() {
        synchronized (pending) {
            pending.clear();
        }
    }

    public void flush() {
        List<Runnable> due;
        synchronized (pending) {
            due = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : due) {
            task.run();
    /** Runs the update on the handler's thread, after those already scheduled. */
    public synchronized void post(Runnable update) {
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (UpdateScheduler.this) {
                    if (!pending.remove(this)) {
                        return;
                    }
                }
                update.run();
            }

            @Override
            public boolean equals(Object other) {
                return other == this || other == update;
            }

            @Override
            public int hashCode() {
                return update.hashCode();
            }
        };
        pending.add(once);
        handler.post(once);
    }

    public void schedule(Runnable update) {
        post(update);
    }

    /** Drops the update's pending runs. */
    public synchronized void cancel(Runnable update) {
        pending.removeIf(r -> r.equals(update));
    }

    /** Drops every pending update. */
    public synchronized void clear() {
        pending.clear();
    }

    /** Runs every pending update now, on the caller's thread. */
    public void flush() {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(pending);
        }
        for (Runnable r : now) {
            r.run();
        }
    }
}
