package com.pelvaro.exchange;

/** Told when a sync that was asked for with it has finished. */
public interface SyncCallback2 {
    void onSyncFinished(long mailboxId, boolean success);
}
