package com.pelvaro.emailcommon.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelvaro.LogHelper;

/**
 * Runs one call on a bound service: setTask binds the service intent, hands the binder to
 * onServiceConnected, runs the task on a worker thread and unbinds when it ends;
 * waitForCompletion blocks until then (at most timeoutMillis, 45 s unless setTimeout changes it).
 */
public abstract class ServiceProxyBase {
    private static final String TAG = "ServiceProxy";
    private long timeoutMillis = 45 * 1000L;

    /** A call on the bound service. */
    public interface ProxyTask {
        void run() throws RemoteException;
    }

    protected final Context context;
    private final Intent intent;
    private final Object lock = new Object();
    private ProxyTask task;
    private String name;
    private boolean running;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, final IBinder binder) {
            ServiceProxyBase.this.onServiceConnected(binder);
            new Thread(() -> {
                try {
                    task.run();
                } catch (RemoteException | RuntimeException e) {
                    LogHelper.error(TAG, name + " failed: " + e);
                } finally {
                    finish();
                }
            }, name).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            finish();
        }
    };

    protected ServiceProxyBase(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public abstract void onServiceConnected(IBinder binder);

    /** How long waitForCompletion waits, in seconds. */
    public void setTimeout(int seconds) {
        timeoutMillis = seconds * 1000L;
    }

    /** Starts the task on the service; false when a task is still running or the service can't be bound. */
    protected boolean setTask(ProxyTask task, String name) {
        synchronized (lock) {
            if (running) {
                return false;
            }
            this.task = task;
            this.name = name;
            running = true;
        }
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            LogHelper.error(TAG, "can't bind the service for " + name);
            finish();
            return false;
        }
        return true;
    }

    private void finish() {
        synchronized (lock) {
            if (!running) {
                return;
            }
            running = false;
            lock.notifyAll();
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            // never bound
        }
    }

    /** Waits until the running task ends or the time is up. */
    protected void waitForCompletion() {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (lock) {
            while (running) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    LogHelper.error(TAG, name + " timed out");
                    return;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
