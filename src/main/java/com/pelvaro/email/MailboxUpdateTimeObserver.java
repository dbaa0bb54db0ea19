/*
 * Stores a mailbox's last update time when a Single delivers it. onSuccess writes the time into
 * SyncManager's state for mailboxId and then reports the mailbox as finished. Both fields must be
 * set before the Single succeeds, because they are read without checks.
 */
package com.pelvaro.email;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class MailboxUpdateTimeObserver implements SingleObserver<Long> {
    long mailboxId;
    SyncManager syncManager;

    @Override
    public void onSuccess(Long lastUpdateTime) {
        // Stamping the update time also resets the shared retry counter in SyncManager.
        syncManager.mailboxStates.stateFor(mailboxId).setLastUpdateTime(lastUpdateTime.longValue());
        syncManager.notifyFinished(mailboxId, lastUpdateTime);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}
