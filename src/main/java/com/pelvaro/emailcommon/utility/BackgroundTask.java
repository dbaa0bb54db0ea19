package com.pelvaro.emailcommon.utility;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A task that does its work off the main thread and hands the result back on it, like AsyncTask.
 * Tasks made with an {@link AsyncTaskTracker} can be cancelled together, e.g. when their screen
 * goes away.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /** Keeps the running tasks of one owner, so that they can all be cancelled at once. */
    public static class AsyncTaskTracker {
        private final ArrayList<BackgroundTask<?, ?, ?>> tasks = new ArrayList<BackgroundTask<?, ?, ?>>();

        synchronized void add(BackgroundTask<?, ?, ?> task) {
            tasks.add(task);
        }

        synchronized void remove(BackgroundTask<?, ?, ?> task) {
            tasks.remove(task);
        }

        /** Cancels every task still running, interrupting its thread. */
        public void cancelAll() {
            ArrayList<BackgroundTask<?, ?, ?>> running;
            synchronized (this) {
                running = new ArrayList<BackgroundTask<?, ?, ?>>(tasks);
                tasks.clear();
            }
            for (BackgroundTask<?, ?, ?> task : running) {
                task.cancel(true);
            }
        }

        synchronized int getTaskCount() {
            return tasks.size();
        }
    }

    private final AsyncTaskTracker tracker;
    private final Inner inner = new Inner();

    private class Inner extends AsyncTask<Params, Progress, Result> {
        @Override
        protected Result doInBackground(Params... params) {
            return BackgroundTask.this.doInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            BackgroundTask.this.onPreExecute();
        }

        @Override
        protected void onPostExecute(Result result) {
            untrack();
            BackgroundTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled(Result result) {
            untrack();
            BackgroundTask.this.onCancelled(result);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            BackgroundTask.this.onProgressUpdate(values);
        }

        void progress(Progress... values) {
            publishProgress(values);
        }
    }

    public BackgroundTask(AsyncTaskTracker tracker) {
        this.tracker = tracker;
        if (tracker != null) {
            tracker.add(this);
        }
    }

    private void untrack() {
        if (tracker != null) {
            tracker.remove(this);
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        inner.progress(values);
    }

    /** Runs beside other tasks. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Runs after the tasks queued before it. */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeSerial(Params... params) {
        return executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeParallel(params);
    }

    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        inner.executeOnExecutor(executor, params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        untrack();
        return inner.cancel(mayInterruptIfRunning);
    }

    public final boolean cancelTask(boolean mayInterruptIfRunning) {
        return cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return inner.isCancelled();
    }

    public final AsyncTask.Status getStatus() {
        return inner.getStatus();
    }

    /** Waits for the result; null when the task was cancelled or failed. */
    public final Result get() {
        try {
            return inner.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException | java.util.concurrent.CancellationException e) {
            return null;
        }
    }

    /** Runs r off the main thread. */
    public static BackgroundTask<Void, Void, Void> execute(final Runnable r) {
        BackgroundTask<Void, Void, Void> task = new BackgroundTask<Void, Void, Void>(null) {
            @Override
            protected Void doInBackground(Void... params) {
                r.run();
                return null;
            }
        };
        return task.executeParallel((Void[]) null);
    }

    /** Runs r off the main thread and waits until it is done. */
    public static void runBlocking(Runnable r) {
        execute(r).get();
    }
}
