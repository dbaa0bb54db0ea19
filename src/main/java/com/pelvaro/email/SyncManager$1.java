package com.pelvaro.email;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class SyncManager$1 implements SingleObserver<Long> {
    long val$mailboxId;
    SyncManager val$syncManager;

    @Override
    public void onSuccess(Long lastUpdateTime) {
        // Stamping the update time also resets the shared retry counter in SyncManager.
        val$syncManager.mailboxStates.stateFor(val$mailboxId).setLastUpdateTime(lastUpdateTime.longValue());
        val$syncManager.notifyFinished(val$mailboxId, lastUpdateTime);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }
}
