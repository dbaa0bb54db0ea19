package com.pelvaro.exchange;

import android.content.Context;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.service.SyncScheduler;
import com.pelvaro.fcm.FCMJobService;

/**
 * One mailbox's sync, run on its own thread (SyncStateManager starts and tracks it). sync() does
 * the work and leaves its exit status in type (0 success; otherwise the error, such as 22 for
 * authentication or 70 for an unknown host, with host set). When it ends, SyncStateManager
 * records the outcome (holds, UI result) and whoever asked for the sync is told.
 */
public abstract class SyncCallback implements Runnable {
    public final Context context;
    public Mailbox mailbox;
    public long mailboxId;
    public Account account;
    public String name;
    public volatile Thread thread;
    public long startTime = System.currentTimeMillis();
    /** Why the sync was asked for. */
    public int reason;
    /** Exit status of the last sync(). */
    public int type;
    /** The host a connection failed on, for unknown-host errors. */
    public String host;
    public FCMJobService.FCMCallbacks callbacks;
    public SyncScheduler scheduler;
    protected volatile boolean stopped;
    protected volatile boolean pushEnabled;
    private final Object syncLock = new Object();
    private SyncCallback2 callback2;

    protected SyncCallback(Context context, Mailbox mailbox) {
        this.context = context;
        this.mailbox = mailbox;
        if (mailbox != null) {
            this.mailboxId = mailbox.getId();
            this.name = mailbox.getDisplayName();
            this.account = Account.restoreAccountWithId(context, mailbox.getAccountKey());
        }
    }

    /** Does the sync and sets type to its exit status. */
    protected abstract void sync();

    @Override
    public final void run() {
        thread = Thread.currentThread();
        startTime = System.currentTimeMillis();
        try {
            sync();
        } finally {
            boolean success = type == 0;
            ExchangeController.submitTask(this);
            onDone();
            try {
                // the screens' sync manager hears that the mailbox's sync ended (its refresh is over)
                ExchangeController.getServiceCallback().notifyStatus(mailboxId, type, 100);
            } catch (android.os.RemoteException e) {
                // the screens are gone
            }
            if (callbacks != null) {
                ExchangeController.notifyFinished(callbacks, success, this);
            }
            if (callback2 != null) {
                callback2.onSyncFinished(mailboxId, success);
            }
            if (scheduler != null) {
                scheduler.scheduleSync(success, mailboxId);
            }
        }
    }

    /** Runs once the sync's end is recorded, when a request for the mailbox starts a new sync. */
    protected abstract void onDone();

    /** Held while a sync writes its results; stop() waits for it. */
    public Object getLock() {
        return syncLock;
    }

    public void stop() {
        stopped = true;
        synchronized (syncLock) {
            // returns only once a sync writing its results has let go of the lock
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Whether the mailbox's sync may wait for the server's pushes (ping); the account mailbox's. */
    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setCallback2(SyncCallback2 callback2) {
        this.callback2 = callback2;
    }
}
