package com.pelvaro.email;

import android.util.LongSparseArray;

import com.pelvaro.LogHelper;

/**
 * A registry class to keep track of accounts whose password has expired and whether the user
 * has been notified about it.
 */
public class PasswordExpiryTracker {

    /**
     * The tag value is used as given for every log line this class writes.
     */
    private static final String LOG_TAG = "x";

    private static PasswordExpiryTracker instance;

    private final LongSparseArray<ExpiryState> expiredAccounts = new LongSparseArray<ExpiryState>();

    /**
     * Only the public static synchronized methods call this, so the map is always read and written
     * under the class lock.
     */
    private static synchronized PasswordExpiryTracker getInstance() {
        if (instance == null) {
            instance = new PasswordExpiryTracker();
        }
        return instance;
    }

    PasswordExpiryTracker() {
        // no external instantiation
    }

    /**
     * Add the given account id into tracking map
     * @param accountId
     */
    public static synchronized void markPasswordExpired(long accountId) {
        ExpiryState expiryState = getInstance().expiredAccounts.get(accountId);
        // An entry is created only if absent, so marking an account again keeps its notified flag
        // and logs once.
        if (expiryState == null) {
            expiryState = getInstance().new ExpiryState();
            getInstance().expiredAccounts.put(accountId, expiryState);
            LogHelper.info(LOG_TAG, "Password expired for account id : " + accountId);
        }
    }

    /**
     * Remove the given account id from tracking map
     * @param accountId
     */
    public static synchronized void markPasswordActive(long accountId) {
        // This also discards the notified flag, so a later expiry starts unnotified again.
        // Deleting an unknown id does nothing.
        getInstance().expiredAccounts.delete(accountId);
        LogHelper.info(LOG_TAG,"Password active for account id : " + accountId);
    }

    /**
     * Notified state of the given account id is set as true
     * @param accountId
     */
    public static synchronized void markExpiredPasswordNotified(long accountId) {
        final ExpiryState expiryState = getInstance().expiredAccounts.get(accountId);
        // Only an account already marked expired can be flagged as notified; an unknown id is left
        // untracked.
        if (expiryState != null) {
            expiryState.notified = true;
            LogHelper.info(LOG_TAG, "Expired password notified for account id : " + accountId);
        }
    }

    /**
     * Check whether given account id is present in tracking map or not
     * @param accountId
     * @return true if account id found in tracking map, otherwise false
     */
    public static synchronized boolean isPasswordExpired(long accountId) {
        // Presence in the map alone means expired; the notified flag plays no part here.
        return getInstance().expiredAccounts.get(accountId) != null;
    }

    /**
     * Check notified state of the given account id from tracking map
     * @param accountId
     * @return true if the notified state of the given account is true, otherwise false
     */
    public static synchronized boolean isExpiredPasswordNotified(long accountId) {
        // Accounts that are not tracked report false.
        boolean notified = false;
        final ExpiryState expiryState = getInstance().expiredAccounts.get(accountId);
        if (expiryState != null) {
            notified = expiryState.notified;
        }
        return notified;
    }

    /**
     * Class for keeping track of expiry state of the account
     */
    private class ExpiryState {

        /**
         * Notified state used to indicate whether user has been alerted or not
         */
        private boolean notified;

    }

}
