/*
 * Starts background syncs of selected mailbox types for all accounts, or asks the scheduler to try
 * later. startSync passes whether the app is in the background. In that case the mailbox lookup
 * and the sync starts run on the io scheduler from the SchedulerProvider, and each started mailbox
 * id is added to the caller's set. Completion is left to SyncStateManager, while errors and
 * foreground runs both call reschedule.
 */
package com.pelvaro.exchange.service;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.email.navigation.MigrationGuideTracker;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.SchedulerProvider;
import com.pelvaro.exchange.SyncStateManager;

import java.util.Set;

public class PeriodicSyncService {

  private static final String TAG = "PeriodicSyncService";

  private SyncScheduler callback;
  /**
   * Shared with the caller and added to from the io thread, so the caller can see which mailboxes
   * were started.
   */
  private Set<Long> mailboxIds;
  private io.reactivex.disposables.Disposable subscription;
  SchedulerProvider connectivity;

  public PeriodicSyncService(
      SyncScheduler callback, Set<Long> mailboxIds, SchedulerProvider connectivity) {
    this.callback = callback;
    this.mailboxIds = mailboxIds;
    this.connectivity = connectivity;
  }

  public void startSync(Context context) {
    syncMailboxes(context, SyncStateManager.getInstance(), !MigrationGuideTracker.isInForeground());
  }

  @VisibleForTesting
  void syncMailboxes(
      Context context, SyncStateManager syncStateManager, boolean isAppBackground) {
    // In the foreground nothing is synced; the callback schedules another attempt instead.
    if (isAppBackground) {
      io.reactivex.Completable.fromAction(
              () -> {
                LogHelper.info(TAG, "!@ syncMailboxes triggered...");
                final java.util.List<Mailbox> accountMailboxes =
                    Mailbox.getSyncableMailboxesForAllAccounts(
                        context, new int[] {0, 65});
                // Trigger sync only for INBOX and APPOINTMENT folder
                for (Mailbox mailbox : accountMailboxes) {
                  if (mailbox != null) {
                    mailboxIds.add(mailbox.getId());
                    syncStateManager.startSyncWithCallback(mailbox, callback);
                  }
                }
              })
          .subscribeOn(connectivity.io())
          .subscribe(
              new io.reactivex.CompletableObserver() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                  // Kept so cancel can dispose the work before or while it runs.
                  subscription = disposable;
                }

                @Override
                public void onComplete() {
                  // Do nothing, as the schedule is taken care by SyncStateManager#onSyncComplete()
                }

                @Override
                public void onError(Throwable e) {
                  // Any exception from the lookup or a sync start lands here and triggers a
                  // reschedule, so the periodic cycle continues.
                  LogHelper.error(TAG, "!@ errored..." + e.getMessage());
                  CommonUtils.recordException2(e);
                  callback.reschedule();
                }
              });
    } else {
      LogHelper.info(TAG, "!@ App in foreground, ignoring and rescheduling...");
      callback.reschedule();
    }
  }

  /**
   * Does nothing if no run has subscribed yet or the run is already disposed.
   */
  public void cancel() {
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }
}
