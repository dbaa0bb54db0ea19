/*
 * Relays SyncManager refresh events to a MailboxCallback supplied by the caller. start registers
 * the inner SyncListener and stop removes it, and a registered flag makes repeated calls harmless.
 * When a finished refresh concerns one of the callback's accounts, the callback is told to
 * refresh, and its syncing state is set from the SyncManager's per-id status and the callback's
 * own pending-sync answer. Errors turn syncing off and pass the account and failure on.
 */
package com.pelvaro.common;

import com.pelvaro.email.SyncManager;

import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;
import java.util.HashSet;

/** Helper class to observe mailbox changes. */
public class MailboxObserver {
    /**
     * Used when the constructor gets a null listener, so the callback needs no null checks. Its
     * getAccounts returns null, which makes onRefreshFinished skip all work.
     */
    private static MailboxCallback NO_OP_CALLBACK = new MailboxCallback() {

        @Override
        public void setSyncing(boolean isSyncing) {
        }

        @Override
        public void refresh() {
        }

        @Override
        public ArrayList<Mailbox> getAccounts() {
            return null;
        }

        @Override
        public boolean hasPendingSync() {
            return false;
        }

        @Override
        public void notifyNewItem(long accountId, AuthFailure failure) {
        }

    };

    /** Listener for sync changes. */
    private class SyncListener implements SyncManager.SyncListener {

        @Override
        public void onRefreshStarted(long mailboxId, long messageId) {
        }

        @Override public void onRefreshFinished(long mailboxId, long mailboxGuid) {
            ArrayList<Mailbox> accounts = callback.getAccounts();
            HashSet<Long> ids = new HashSet<Long>();
            if(accounts != null) {
                for(Mailbox mailbox : accounts) {
                    ids.add(mailbox.getId());
                }

                // Only the second parameter is matched against the account ids. For example, with
                // accounts {3, 7}, an event carrying 7 triggers refresh, and an event carrying 9
                // does nothing.
                if(ids.contains(mailboxGuid)) {
                    boolean syncing = false;
                    for(Long id : ids) {
                        syncing |= mailbox.isSyncing(id);
                    }
                    callback.refresh();
                    // Both conditions are required. If isSyncing is true for id 3 but
                    // hasPendingSync returns false, setSyncing(false) is sent.
                    callback.setSyncing(syncing && callback.hasPendingSync());
                }
            }
        }

        /**
         * accountId is not checked against the callback's accounts, so an error reported for any
         * account clears the syncing state.
         */
        @Override public void onRefreshError(long accountId, long mailboxId, String errMsg,
                AuthFailure failure) {
            callback.setSyncing(false);
            callback.notifyNewItem(accountId, failure);
        }
    }

    /**
     * Used to interact with the calling activity.
     */
    public interface MailboxCallback {
        public void refresh();
        public boolean hasPendingSync();
        public void notifyNewItem(long accountId, AuthFailure authFailure);
        public ArrayList<Mailbox> getAccounts();
        public void setSyncing(boolean isSyncing);
    }


    /** Listener registered with the SyncManager. */
    protected SyncListener syncListener = new SyncListener();

    /**
     * Keeps register and unregister idempotent, so the listener is never added twice or removed
     * when absent.
     */
    private boolean registered;

    /** Mailbox callback to calling activities. */
    protected MailboxCallback callback = NO_OP_CALLBACK;

    private SyncManager mailbox;


    /**
     * Instantiates a new mailbox observer.
     *
     * @param manager the manager instance.
     * @param listener the listener interface.
     */
    public MailboxObserver(SyncManager manager, MailboxCallback listener) {
        mailbox = manager;

        if (listener != null) {
            callback = listener;
        }
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }

    private void register() {
        if (!registered) {
            mailbox.addListener(syncListener);
            registered = true;
        }
    }

    private void unregister() {
        if (registered) {
            mailbox.removeListener(syncListener);
            registered = false;
        }
    }
}
