/*
 * Drives a sync spinner and status text: it tracks the auto-syncable mailboxes of all accounts,
 * starts their refresh, and listens to SyncManager to learn when syncing ends. setSyncing starts
 * the spinner, and the spinner's own repeat callback stops it only once no refresh is running, so
 * after a refresh ends the spinner stops at the end of a turn before the last-sync text replaces
 * the syncing text. A SyncListener must be set before any refresh or sync event arrives, because
 * every state change calls it directly.
 */
package com.pelvaro.email.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.VisibleForTesting;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import com.pelvaro.LogHelper;
import com.pelvaro.email.SyncManager;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.ews.PDLIntentService;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;

public class SyncController {
    /**
     * Process-wide single instance; the context given on the first getInstance call is the one
     * kept.
     */
    private static SyncController instance;
    private final String syncingText;
    private SyncListener listener;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Replaced as a whole on a background thread and read on the main thread; volatile makes each
     * new list visible to readers.
     */
    @VisibleForTesting
    volatile List<Mailbox> mailboxes = new ArrayList<>();
    /**
     * fromCallable runs getDefaultMailbox again on every subscription, so each subscriber sees the
     * current default mailbox.
     */
    private Single<Mailbox> mailboxSingle = Single.fromCallable(this::getDefaultMailbox);
    private SyncManager mailboxController;
    private Context context;
    private RotateAnimation spinnerAnimation;
    /**
     * True from the moment the spinner starts until a spinner repeat or stopSync finds no refresh
     * running; it keeps repeated setSyncing(true) calls from restarting the spinner.
     */
    @VisibleForTesting
    boolean mailboxSyncing;
    /**
     * Whether a refresh is in progress as last reported to setSyncing; read by the repeat callback
     * to decide whether to stop.
     */
    private boolean refreshing;

    private SyncController(Context context) {
        this.context = context;
        mailboxController = SyncManager.getInstance(context);

        // One full turn around the view's centre per second, repeating until cancelled.
        spinnerAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinnerAnimation.setDuration(1000L);
        spinnerAnimation.setRepeatCount(Animation.INFINITE);
        spinnerAnimation.setInterpolator(context, android.R.anim.linear_interpolator);
        spinnerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                onSpinnerRepeat();
            }
        });
        syncingText = citrix.android.content.Context.getString(this.context, R.string.syncing);

        // Loads the mailbox list off the main thread; the subscription is kept in disposables so
        // onDestroy can cancel it.
        disposables.add(io.reactivex.Completable.fromAction(() -> {
            List<Account> result = Account.getAllAccountsSync(this.context);
            List<Mailbox> loaded = new ArrayList<>();
            for (Account account : result) {
                loaded.addAll(
                        Mailbox.getAllAutoSyncableMailboxesForAccount(this.context, account.getId()));
            }
            mailboxes = loaded;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribeWith(new io.reactivex.observers.DisposableCompletableObserver() {
            @Override
            public void onError(Throwable error) {
                LogHelper.warn("Sync Controller",
                        "Can't getAllAutoSyncableMailboxesForAccount\n" + error.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    public static SyncController getInstance(Context context) {
        if (instance == null) {
            instance = new SyncController(context);
        }
        return instance;
    }

    public void refreshMailbox(long mailboxId) {
        // A positive id that is already syncing shows the spinner at once; otherwise, including an
        // id of 0, the default mailbox is looked up and shows either the spinner or its last sync
        // time.
        if (mailboxId > 0 && mailboxController.isSyncing(mailboxId)) {
            setSyncing(true);
        } else {
            mailboxSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Mailbox>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onSuccess(Mailbox mailbox) {
                            handleMailbox(mailbox);
                        }

                        public void handleMailbox(Mailbox mailbox) {
                            if (mailboxController.isSyncing(mailbox.getId())) {
                                setSyncing(true);
                            } else {
                                listener.showStatusText(formatLastSync(mailbox.getSyncTime()));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogHelper.error("Sync Controller",
                                    "Cant find mailbox to refresh\n" + e.getMessage());
                        }
                    });
        }
    }

    /**
     * For true, spinner and syncing text appear only while mailboxSyncing is still false. For
     * false, only refreshing is cleared and the spinner keeps turning until onSpinnerRepeat stops
     * it. Either way setSpinning receives the opposite of value.
     */
    @VisibleForTesting
    void setSyncing(boolean value) {
        synchronized (this) {
            refreshing = value;
            if (value) {
                if (!mailboxSyncing) {
                    listener.startSpinner(spinnerAnimation);
                    listener.showStatusText(syncingText);
                }
                mailboxSyncing = true;
            }
            listener.setSpinning(!value);
        }
    }

    private void onSpinnerRepeat() {
        synchronized (this) {
            // Stops only when the last setSyncing call passed false; resetting mailboxSyncing lets
            // the next setSyncing(true) start the spinner again.
            if (!refreshing) {
                spinnerAnimation.cancel();
                spinnerAnimation.reset();
                listener.resetSpinner();
                mailboxSyncing = false;
                updateLastSyncText();
            }
        }
    }

    private void updateLastSyncText() {
        mailboxSingle.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Mailbox>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onSuccess(Mailbox mailbox) {
                        handleMailbox(mailbox);
                    }

                    public void handleMailbox(Mailbox mailbox) {
                        listener.showStatusText(
                                formatLastSync(mailbox.getSyncTime()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.error("Sync Controller",
                                "Cant find mailbox to refresh\n" + e.getMessage());
                    }
                });
    }

    /**
     * Looks up the default account's mailbox of type 0 on whatever thread subscribes;
     * mailboxSingle subscribes on the io scheduler.
     */
    @VisibleForTesting
    Mailbox getDefaultMailbox() {
        return Mailbox.restoreMailboxOfType(context, Account.getDefaultAccountId(context),
                0);
    }

    @SuppressLint("CheckResult")
    public void startSync() {
        // Reloads the mailbox list on an io thread, then on the main thread asks SyncManager to
        // refresh each mailbox and queues the account sync through PDLIntentService.
        io.reactivex.Completable.fromAction(() -> {
            List<Account> result = Account.getAllAccountsSync(context);
            List<Mailbox> loaded = new ArrayList<>();
            for (Account account : result) {
                loaded.addAll(
                        Mailbox.getAllAutoSyncableMailboxesForAccount(context, account.getId()));
            }
            mailboxes = loaded;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            for (Mailbox mailbox : mailboxes) {
                                mailboxController.refreshMailbox(mailbox.getAccountKey(),
                                        mailbox.getId(), true);
                            }
                            PDLIntentService.enqueueSyncForAccounts(context);
                        },

                        error -> LogHelper.warn("Sync Controller",
                                "Can't getAllAutoSyncableMailboxesForAccount\n" + error.getMessage()));
    }

    @VisibleForTesting
    String formatLastSync(long timestamp) {
        // A sync time of 0 shows the no_last_sync string instead of a formatted time.
        if (timestamp == 0) {
            return citrix.android.content.Context.getString(context, R.string.no_last_sync);
        } else {
            return AccountUtils.formatSyncTime(context, timestamp);
        }
    }

    public void registerListener() {
        // After this, SyncManager's refresh callbacks drive setSyncing.
        mailboxController.addListener(syncListener);
    }

    /**
     * Removes the SyncManager listener, cancels the constructor's mailbox load, then stops the
     * spinner.
     */
    public void onDestroy() {
        mailboxController.removeListener(syncListener);
        disposables.dispose();
        stopSync();
    }

    private void stopSync() {
        // Clearing refreshing first makes the direct onSpinnerRepeat call stop and reset the
        // spinner and refresh the last sync text.
        refreshing = false;
        onSpinnerRepeat();
        listener.setSpinning(true);
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    private SyncManager.SyncListener syncListener = new SyncManager.SyncListener() {
        @Override
        public void onRefreshStarted(long result, long managedAccountID) {

        }

        @Override
        public void onRefreshFinished(long result, long managedAccountID) {
            // The spinner keeps going while any tracked mailbox still syncs; with three mailboxes
            // and only the second syncing, the loop stops at the second and passes true.
            boolean isMailboxSyncing = false;

            for (Mailbox mailbox : mailboxes) {
                if (mailboxController.isSyncing(mailbox.getId())) {
                    isMailboxSyncing = true;
                    break;
                }
            }
            setSyncing(isMailboxSyncing);
        }

        @Override
        public void onRefreshError(long result, long managedAccountID, String errorMsg,
                AuthFailure authFailure) {
            // Any refresh error ends the syncing state, whatever other mailboxes are doing.
            setSyncing(false);
        }
    };

    /**
     * Callbacks the UI supplies so the controller can animate the spinner and show status text.
     */
    public interface SyncListener {
        void resetSpinner();

        void startSpinner(RotateAnimation spinnerAnimation);

        void showStatusText(String text);

        void setSpinning(boolean enabled);
    }
}
