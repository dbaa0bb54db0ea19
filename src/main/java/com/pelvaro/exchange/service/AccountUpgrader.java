/*
 * Moves Exchange accounts to a newer ActiveSync protocol version by rebuilding their mailbox
 * records. upgradeAccounts cancels all scheduled jobs, picks a target version for each account and
 * calls upgradeAccount, reporting each outcome to analytics and the overall result to the
 * listener. upgradeAccount first commits a batch that turns off the account's sync. It then queues
 * a second email-provider batch that resets and deletes old mailboxes, adds the listener's
 * folder-sync operations, moves drafts and outbox messages into the new folders and restores the
 * sync interval. Calendar events and contacts of the account are deleted in their own batches only
 * after that commit.
 */
package com.pelvaro.exchange.service;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarContract2;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.sync.CalendarSync;
import com.pelvaro.exchange.sync.ContactsSync;
import com.pelvaro.exchange.sync.ItemOperationsSession;
import com.pelvaro.exchange.sync.SyncAdapterBase;
import com.pelvaro.exchange.sync.TasksSync;
import com.pelvaro.fcm.CtxJobScheduler;
import com.pelvaro.fcm.FCMUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountUpgrader {
    public final static String TAG = "b";
    private Context context;
    /**
     * Supplies the folder-sync operations and the parent-folder clean-up, and receives the final
     * status; it must be non-null before upgradeAccounts runs.
     */
    private UpgradeCallback listener;
     void setListener(UpgradeCallback callback) {
         listener = callback;
     }

    AccountUpgrader(Context context, UpgradeCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void upgradeAccounts(ArrayList<Account> oldAccounts) {
        // Every job known to CtxJobScheduler is cancelled before any account is changed; the
        // Exchange side is restarted only after the loop.
        CtxJobScheduler.getInstance().cancelAll();
        int totalAccounts = oldAccounts.size(), accountsUpgraded = 0;
        for (Account oldAccount : oldAccounts) {
            double protocolVersion = Double.parseDouble(oldAccount.getProtocolVersion());
            try {
                // The target is the server's maximum supported version; if that string does not
                // parse, the current version stays the target and is written back as the maximum.
                protocolVersion = Double.parseDouble(oldAccount.getMaxServerSupportedASProtocolVersion());
            } catch (NumberFormatException e) {
                LogHelper.warn(TAG, "NumberFormatException in parseDouble(mMaxServerSupportedASProtocolVersion)");
                // Store the current protocol version as the maximum supported one
                LogHelper.info(TAG, "DB Update: updated \"mMaxServerSupportedASProtocolVersion\" to \"mProtocolVersion\"");
                ContentValues accountValues = new ContentValues(1);
                accountValues.put("maxProtocolVersion", oldAccount.getProtocolVersion());
                oldAccount.update(context, accountValues);
            }
            // Never upgrade beyond the highest supported protocol version
            if (!(protocolVersion < ExchangeConfig.MAX_PROTOCOL_VERSION)) {
                protocolVersion = ExchangeConfig.MAX_PROTOCOL_VERSION;
            }
            // Joins the stored version string with the double's text, e.g. "12.1" and 14.0 give
            // "12.1_to_14.0".
            String upgradeString = oldAccount.getProtocolVersion() + "_to_" + protocolVersion;
            // Starts as 1 (failure) and becomes 0 only when upgradeAccount returns true; it only
            // selects the analytics event name.
            int resultCode = 1;
            if (upgradeAccount(oldAccount, protocolVersion)) {
                accountsUpgraded++;
                resultCode = 0;
            }
            AnalyticsReporter.sendEvent("ActiveSyncUpgrade", resultCode == 0 ? "ActiveSyncUpgradeSuccess" : "ActiveSyncUpgradeFailure", upgradeString, -1, context);
        }

        // Runs once after the loop whatever the per-account results were.
        FCMUtils.resetLastFCMRegistrationTime();
        ExchangeController.startExchangeIfAllowed(context);

        // SUCCESS only when every account upgraded; an empty list gives 0 == 0 and so also reports
        // SUCCESS.
        if (totalAccounts == accountsUpgraded) {
            listener.onUpgradeComplete(UpgradeCallback.UpgradeStatus.SUCCESS);
        } else {
            listener.onUpgradeComplete(UpgradeCallback.UpgradeStatus.FAILED);
        }
    }

    /**
     * @param oldAccount            the old account that is being migrated
     * @param newProtocolVersion    the new active sync version to which the account is being upgraded to
     * @return true if account was upgraded successfully
     */

    private boolean upgradeAccount(Account oldAccount, Double newProtocolVersion) {
        try {
            ArrayList<ContentProviderOperation> cops = new ArrayList<ContentProviderOperation>();
            // Maps mailbox type to sync interval for types 0, 73, 65 and 66 only; if two mailboxes
            // share a type, the later one in the list wins. The map is handed to syncFolders.
            HashMap<Integer, Integer> syncPrefs = new HashMap<Integer, Integer>();
            ArrayList<Mailbox> syncableMailboxes = Mailbox.getAllSyncableMailboxesForAccount(context, oldAccount.getId());
            for (Mailbox mbx : syncableMailboxes) {
                switch (mbx.getType()) {
                    case 0:
                    case 73:
                    case 65:
                    case 66:
                        syncPrefs.put(mbx.getType(), mbx.getSyncInterval());
                        break;
                    default:
                        // Inside the switch, continue moves on to the next mailbox, which here has
                        // the same effect as break.
                        continue;
                }
            }
            //Save the syncInterval for the old account
            int syncInterval = oldAccount.getSyncInterval();
            //Set the old account to "manual" sync interval
            oldAccount.setSyncInterval(-1);
            // These setter calls come before syncFolders, so the account handed to the listener
            // already has interval -1 and sync key "0".
            oldAccount.setSyncKey("0"); //reset the account's sync key

            //  Folder sync is delegated to the callback
            ArrayList<ContentProviderOperation> folderSyncOps = listener.syncFolders( oldAccount, syncPrefs);
            // An empty operation list counts as a failed folder sync, and the method returns
            // before any mailbox is stopped or any batch is applied here.
            if( folderSyncOps.size() == 0) {
                LogHelper.error(TAG, "!@ FolderSync Upgrade failed...");
                return false;
            }
            // Each syncable mailbox found above is stopped and, for some types, has its adapter
            // sync key reset.
            for (Mailbox mbx : syncableMailboxes) {
                stopSyncForMailbox(mbx, oldAccount, cops);
            }

            Mailbox oldOutbox = Mailbox.restoreMailboxOfType(context, oldAccount.getId(), 4);
            // A missing drafts or outbox box has no messages to move, so its id falls back to -1.
            Mailbox oldDraft = Mailbox.restoreMailboxOfType(context, oldAccount.getId(), 3);
            // Only the outbox goes through stopSyncForMailbox here; the drafts box is not stopped.
            stopSyncForMailbox(oldOutbox, oldAccount, cops);
            LogHelper.info(TAG,"!@  Stopping ExchangeService AccountSyncs for account "+oldAccount.getId());
            ExchangeController.cancelAccountSync(oldAccount.getId());
            ContentValues cv = new ContentValues();
            cv.put("syncInterval",-1);//stop all syncs

            // This first batch holds only the account update to syncInterval -1 and is committed
            // on its own, before any mailbox is touched; the catch around the second batch is what
            // writes the saved interval back.
            cops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Account.CONTENT_URI, oldAccount.getId()))
                    .withValues(cv)
                    .build());
            citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.email.provider", cops);
            // Cleared so the second batch starts empty and the first batch's update is not applied
            // twice.
            cops.clear();

            // Queued first in the second batch: each mailbox of the account with a non-null sync
            // key gets key "0" and interval -1.
            resetSyncState(cops, oldAccount.getId());

            //Now working on calendar and contacts content provider
            ArrayList<ContentProviderOperation> calendarCopsLegacy = new ArrayList<ContentProviderOperation>();
            ArrayList<ContentProviderOperation> contactsCopsLegacy = new ArrayList<ContentProviderOperation>();
            // The deletes go into separate lists because one applyBatch call targets a single
            // provider authority.
            cleanupCalendars(oldAccount, calendarCopsLegacy);
            cleanupContacts(oldAccount, contactsCopsLegacy);

            //Delete all mailboxes except the account mailbox, drafts and outbox
            deleteOtherMailboxes(cops, oldAccount.getId());
            //This is to update the type of the outbox and draft mailboxes
            retypeSpecialMailboxes(cops, oldAccount.getId());
            //Add the folder operations to cops to have atomic operation.
            final long oldDrafts = oldDraft != null ? oldDraft.getId() : -1L;
            final long oldOutboxId = oldOutbox != null ? oldOutbox.getId() : -1L;
            // Index of the first folder-sync operation, taken before addAll; e.g. with 3
            // operations already queued, the new drafts id is read from index 3 and the outbox id
            // from index 4, so syncFolders' list is read as drafts first, outbox second.
            final int oldDraftsIndexInCops = cops.size();
            cops.addAll(folderSyncOps);
            //Move the messages of the old drafts and outbox to the mailboxes created by the folder sync
            migrateMailboxReferences(oldDrafts, oldDraftsIndexInCops, cops);
            migrateMailboxReferences(oldOutboxId, oldDraftsIndexInCops + 1, cops);
            // The old boxes are deleted after the message moves in the same batch, so the moves
            // run while the old rows still exist; a null box adds no delete.
            deleteMailbox(oldDraft, cops);
            deleteMailbox(oldOutbox, cops);
            LogHelper.info(TAG, "!@ Upgrading from AS version " + oldAccount.getProtocolVersion() + " to " + newProtocolVersion);
            ContentValues cv2 = new ContentValues();
            // The interval saved before the upgrade and the new version are written in the same
            // batch as the mailbox changes, undoing the -1 set by the first batch.
            cv2.put("protocolVersion", newProtocolVersion);//and also reset the protocol version
            cv2.put("syncInterval", syncInterval);
            cops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Account.CONTENT_URI, oldAccount.getId()))
                    .withValues(cv2) // Values updated above
                    .build());
            LogHelper.debug(TAG,"!@ sanitize parents folder id");  
            // Runs before the second batch is committed.
            listener.sanitizeParentFolderIds();
            LogHelper.info(TAG, "!@ Committing upgrade and enabling sync:  " + oldAccount.getId());
            try {
                citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.email.provider", cops);
            } catch (RemoteException | OperationApplicationException e) {
                // On failure the saved interval is written straight back, since the first batch
                // already set -1, and the exception is rethrown to the outer catch, which returns
                // false.
                ContentValues restoreValues = new ContentValues(1);
                restoreValues.put("syncInterval", syncInterval);
                oldAccount.update(context, restoreValues);
                throw e;
            }
            // Calendar and contacts data is deleted only after the email batch has committed.
            LogHelper.debug(TAG,"!@ Deleting events in batch");
            // If either of these batches fails, the email changes stay committed and the method
            // still returns false.
            citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.calendar", calendarCopsLegacy);
            LogHelper.debug(TAG, "!@ Deleting contacts in batch");
            citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.contacts", contactsCopsLegacy);
            LogHelper.info(TAG, "!@ Upgrade finished for account " + oldAccount.getId());
            return true;
        } catch (RemoteException oe) {
            LogHelper.error(TAG, "!@ RemoteException in upgradeAccount " + oe.getMessage());
        } catch (android.content.OperationApplicationException oe) {
            LogHelper.error(TAG, "!@ RemoteException in upgradeAccount " + oe.getMessage());
        }
        // Reached only through the two caught exceptions; a full run returns true above.
        return false;
    }

    /**
     * Queues an update that rewrites mailboxKey on every message whose mailboxKey equals
     * oldMailboxId, taking the new key from the result of the operation at position in the same
     * batch; cv is empty, so the back-reference is the only value set.
     */
    private void migrateMailboxReferences(long oldMailboxId, int position, ArrayList<ContentProviderOperation> cops) {
        ContentValues cv = new ContentValues();
        LogHelper.debug(TAG, "!@ migrating from old mail box ? " + oldMailboxId+" , with backreff "+ position );
        cops.add(ContentProviderOperation.newUpdate(EmailContent.Message2.CONTENT_URI)
                .withSelection("mailboxKey =? ", new String[]{String.valueOf(oldMailboxId)})
                .withValueBackReference("mailboxKey", position)
                .withValues(cv)
                .build());
    }

    /**
     * Queues, but does not run, a delete of all events in the account's calendar; when no calendar
     * is found the id is -1 and the selection uses calendar_id=-1.
     */
    private void cleanupCalendars(Account oldAccount, ArrayList<ContentProviderOperation> calendarCopsLegacy) {
        long calId = findCalendarId(context, oldAccount.getEmailAddress());

        // The events URI is passed through ContactsSync.asSyncAdapter with the account's email
        // address and the exchange account type before the delete is built.
        calendarCopsLegacy.add(ContentProviderOperation.newDelete(ContactsSync.asSyncAdapter(CalendarContract2.Events.CONTENT_URI, oldAccount.getEmailAddress(),"com.pelvaro.exchange"))
                .withSelection("calendar_id=?", new String[]{Long.toString(calId)})
                .build());
        LogHelper.debug(TAG, "!@  Added cpos for Calendar cleanup " );
    }

    /**
     * Deletes raw contacts by account name only, with caller_is_syncadapter set to true on the
     * URI; the account type is not part of the selection.
     */
    private void cleanupContacts(Account oldAccount, ArrayList<ContentProviderOperation> cops) {
        cops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .build())
                .withSelection("account_name=?", new String[]{oldAccount.getEmailAddress()})
                .build());
        LogHelper.debug(TAG, "!@  Added cpos for Contacts cleanup " );
    }

    /**
     * Returns the _id of the first calendar matching both account name and the exchange account
     * type, or -1 when the cursor is null or empty; the cursor is closed in every case.
     */
    private long findCalendarId(Context context, String accountName) {
        Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), CalendarContract2.Calendars.CONTENT_URI,
                new String[]{"_id"}, "account_name=? AND account_type=?", new String[]{accountName, "com.pelvaro.exchange"}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return -1L;
    }

    /**
     * Sets the mailbox's service to the account's current protocol version and stops it, then for
     * four types resets the matching adapter's sync key to "0". Other types are only stopped, a
     * null mailbox is ignored, and nothing is added to cops.
     */
    private void stopSyncForMailbox(Mailbox mailbox, Account account, ArrayList<ContentProviderOperation> cops) {
        if(mailbox != null) {
            ExchangeService service = ExchangeService.forMailbox(context, mailbox);
            service.setProtocolVersion(ExchangeConfig.parseProtocolVersion(account.getProtocolVersion()));
            service.stop();
            SyncAdapterBase adapter = null;
            if(mailbox.getType() == Mailbox.TYPE_INBOX) {
                adapter = new ItemOperationsSession(service);
            } else if (mailbox.getType() == Mailbox.TYPE_CONTACTS){
                adapter = new TasksSync(service);
            } else if (mailbox.getType() == Mailbox.TYPE_CALENDAR){
                adapter = new ContactsSync(service);
            } else if (mailbox.getType() == 73){
                adapter = new CalendarSync(service);
            }
            if( adapter != null) {
                try {
                    adapter.setSyncKey("0", false);
                } catch (IOException e) {
                    LogHelper.error(TAG,"!@ IOException in stopSyncForMailBox "+ e.getMessage());
                }
            }
        }
    }

    private void deleteMailbox(Mailbox mailbox, ArrayList<ContentProviderOperation> cops) {
        if (mailbox != null) {
            LogHelper.debug(TAG,"Deleting Mailbox with id: " + mailbox.getId());
            cops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Mailbox.CONTENT_URI,  mailbox.getId())).build());
        }
    }

    /**
     * Keeps only this account's mailboxes of types 68, 3 and 4; all others are queued for
     * deletion.
     */
    private void deleteOtherMailboxes(ArrayList<ContentProviderOperation> cops, long accountId) {
        String[] args = {String.valueOf(accountId)};
        LogHelper.debug(TAG, "Deleting Mailboxes other than Eas account mailbox, drafts and outbox ");
        cops.add(ContentProviderOperation.newDelete(Mailbox.CONTENT_URI)
                .withSelection("type NOT IN (68,3,4) AND accountKey=?",
                        args)
                .build());
    }

    /**
     * Sets type 11 on the account's type 4 and type 3 mailboxes; deleteMailbox later removes the
     * old rows by id in the same batch, so the new type does not stop those deletes.
     */
    private void retypeSpecialMailboxes(ArrayList<ContentProviderOperation> cops, long accountId) {
        ContentValues specialMailboxContentValues = new ContentValues();
        specialMailboxContentValues.put("type", 11);
        String[] args = {String.valueOf(accountId)};
        cops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                .withValues(specialMailboxContentValues)
                .withSelection("type IN (4,3) AND accountKey=?",
                        args)
                .build());
    }

    /**
     * Matches any mailbox of the account whose syncKey is not null; rows with a null key keep
     * their interval.
     */
    private void resetSyncState(ArrayList<ContentProviderOperation> cops, long accountId) {
        ContentValues cv = new ContentValues();
        cv.put("syncKey", "0");
        cv.put("syncInterval", -1);
        String[] args = {String.valueOf(accountId)};
        cops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                .withValues(cv)
                .withSelection("syncKey IS NOT NULL AND accountKey=?", args)
                .build());
    }
}
