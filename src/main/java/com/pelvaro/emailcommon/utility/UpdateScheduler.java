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
        }
    }
}
