/*
 * Rebuilds the parent links and flags of an account's mailbox rows in the email content provider,
 * repairs accounts marked inconsistent, and builds the sync-window choices for settings.
 * resetMailboxHierarchy walks the account's root rows, and for each one processMailboxCursor
 * queues a batch update that points matching child rows at it; processMailboxByServerId pulls in
 * one more row for each root. Three collections are shared across these calls: the operation list,
 * a PendingFolderOp list kept index-aligned with it, and a set of processed ids. After the batch
 * runs, applyFlagUpdates uses each update's row count to decide whether that folder gets the child
 * bits. fixInconsistentMailboxes drives the whole rebuild for accounts whose flags carry 0x200.
 */
package com.pelvaro.exchange.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.account.SyncWindows;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.HashSet;

public class FolderProviderHelper {
    public static final String TAG = "c";
    /**
     * Handles the row the cursor is on. It reads columns 0, 1, 2 and 5 and appends to the caller's
     * collections. When a batch update is queued here, the folder's flags are not written yet;
     * applyFlagUpdates writes them once the child count is known. Rows whose column 2 is null are
     * written immediately instead.
     */
    public static void processMailboxCursor(Context context, Cursor c,
            String accountSelector, ArrayList<ContentProviderOperation> operations,
            ArrayList<PendingFolderOp> mailboxes, HashSet<Long> processedMailboxes) {

        long folderId = c.getLong(0);
        // Folder has already been processed.
        if (processedMailboxes.contains(folderId)) {
            return;
        }
        // The id is marked before any work, so reaching the same row again through
        // processMailboxByServerId does nothing.
        processedMailboxes.add(folderId);
        ContentResolver mContentResolver = citrix.android.content.Context.getContentResolver(context);
        ContentValues cv = new ContentValues();
        String parentServerId = c.getString(2);
        String[] params = new String[1];
        int flags = 0;

        int mailboxType = c.getInt(5);

        // Example: a row of type at most 64 that is also one of the six listed types gets 0x48 |
        // 0x10 = 0x58, and 0x5B once applyFlagUpdates finds children.
        if (mailboxType <= 64)
            flags |= 72;

        if (mailboxType == Mailbox.TYPE_MAIL || mailboxType == Mailbox.TYPE_TRASH || mailboxType == Mailbox.TYPE_JUNK ||
                mailboxType == Mailbox.TYPE_INBOX || mailboxType == Mailbox.TYPE_SENT || mailboxType == Mailbox.TYPE_DRAFTS) {
            flags |= 0x10;
        }
        if (parentServerId != null) {
            params[0] = parentServerId;
            cv.clear();
            cv.put("parentKey", folderId);
            // The update sets parentKey to this folder's id on every row of the account whose
            // parentServerId equals this row's column 2 value. Its result count later tells
            // applyFlagUpdates how many children were found.
            operations.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI)
                    .withValues(cv).withSelection("parentServerId=? AND " + accountSelector, params).build());
            // This is added right after its operation, so index i of mailboxes matches index i of
            // operations and of the batch results; applyFlagUpdates depends on that pairing.
            mailboxes.add(new PendingFolderOp(folderId, flags));
        } else {
            // With no value to match children against, the row is written at once as a root (-1),
            // with its flags unchanged by any child check.
            cv.put("parentKey", -1L);
            LogHelper.debug(TAG, "Mailbox with null serverId: " + c.getString(1) + ", type: " + mailboxType);
            cv.put("flags", flags);
            citrix.android.content.ContentResolver.update(mContentResolver,
                     ContentUris.withAppendedId(Mailbox.CONTENT_URI, folderId), cv,
                     null, null);
        }

    }

    /**
     * Looks up at most one row, the first whose serverId matches within the account, and feeds it
     * to processMailboxCursor. If no row matches, or the query returns null, nothing is queued.
     */
    public static void processMailboxByServerId(Context context, String accountSelector, String serverId,
            ArrayList<ContentProviderOperation> operations, ArrayList<PendingFolderOp> mailboxes,
            HashSet<Long> processedMailboxes) {
        ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
        Cursor cursor = citrix.android.content.ContentResolver.query(contentResolver, Mailbox.CONTENT_URI,
                Mailbox.CONTENT_PROJECTION,
                "serverId=? AND " + accountSelector,
                new String[] { serverId }, null);
        if (cursor == null)
            return;
        try {
            if (cursor.moveToFirst()) {
                processMailboxCursor(context, cursor, accountSelector, operations, mailboxes,
                        processedMailboxes);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * A null selector is rejected because it is concatenated into every query and update below.
     */
    public static void resetMailboxHierarchy(Context context, String accountSelector) {
        if (accountSelector == null) {
            throw new IllegalArgumentException();
        }
        // Root mailboxes of the selected account
        String mailboxSelection = "(parentKey isnull OR parentKey=0) AND "
                + accountSelector;

        ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
        Cursor cursor = citrix.android.content.ContentResolver.query(contentResolver, Mailbox.CONTENT_URI,
                Mailbox.CONTENT_PROJECTION, mailboxSelection, null, null);
        if (cursor == null)
            return;
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<PendingFolderOp> mailboxes = new ArrayList<PendingFolderOp>();
            HashSet<Long> processedMailboxes = new HashSet<Long>();
            // For each root row, the row itself is processed, and then the row whose serverId
            // equals its column 3. If that second row is the current one or was already seen,
            // processedMailboxes makes the call a no-op.
            while (cursor.moveToNext()) {
                // Check for parent_id and update the mailbox db with correct value
                processMailboxCursor(context, cursor, accountSelector, operations, mailboxes, processedMailboxes);
                String serverId = cursor.getString(3);
                if (serverId != null) {
                    processMailboxByServerId(context, accountSelector, serverId, operations, mailboxes, processedMailboxes);
                }
            }
            // Execute operations all together
            if (operations.size() > 0) {
                try {
                    // If the batch fails, an IllegalStateException is thrown and no flag updates are written.
                    ContentProviderResult[] results = contentResolver.applyBatch("com.pelvaro.email.provider", operations);
                    // The flag pass runs only after the parent-key batch succeeds, because it
                    // needs that batch's per-operation row counts.
                    applyFlagUpdates(contentResolver, mailboxes, results);
                } catch (RemoteException e) {
                    throw new IllegalStateException("mailbox hierarchy update failed", e);
                } catch (OperationApplicationException e) {
                    throw new IllegalStateException("mailbox hierarchy update failed", e);
                }
            }
        } finally {
            cursor.close();
        }
        // Now, reset PARENT_KEY for all root mailboxes we touched
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("parentKey", -1L);
        // Every row that still matches the root selection gets -1. This runs only after a non-null
        // query whose batch, if any, succeeded.
        citrix.android.content.ContentResolver.update(contentResolver, Mailbox.CONTENT_URI, cv, mailboxSelection, null);
    }

    /**
     * Turns each queued folder and its batch result into a flags write. Example: a folder with
     * flags 0x58 whose update changed 2 rows is written as 0x5B; with 0 rows it stays 0x58.
     */
    public static void applyFlagUpdates(ContentResolver contentResolver,
            ArrayList<PendingFolderOp> mailboxes, ContentProviderResult[] results) {
        // An empty mailboxes list skips the size check and produces no writes, whatever the
        // results length.
        if (mailboxes.size() != 0 && (mailboxes.size() != results.length)) {
            LogHelper.error(TAG, "size of arrays unequal mailboxes size: " + mailboxes.size() + ", result size: " + results.length);
            throw new IllegalStateException("size of mailboxes and content provider operation result does not match");
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < mailboxes.size(); ++i) {
            long mailboxId = mailboxes.get(i).mailboxId;
            int flags = mailboxes.get(i).flags;
            ContentValues cv = new ContentValues();
            // if there are rows affected we need to mark him
            // with hierarchy has children
            if (results[i].count > 0) {
                flags |= 3;
            }
            cv.put("flags", flags);
            operations.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId)).withValues(cv)
                    .build());
        }
        if (operations.size() > 0) {
            try {
                // This is a second, separate batch. If it fails, the parent keys from the first
                // batch stay written, but the flags do not.
                contentResolver.applyBatch("com.pelvaro.email.provider", operations);
            } catch (RemoteException e) {
                throw new IllegalStateException("mailbox flag update failed", e);
            } catch (OperationApplicationException e) {
                throw new IllegalStateException("mailbox flag update failed", e);
            }
        }
    }

    public static class PendingFolderOp {
        long mailboxId;
        int flags;

        public PendingFolderOp(long mailboxId, int flags) {
            this.mailboxId = mailboxId;
            this.flags = flags;
        }

    }

    /**
     * Add or remove the data-inconsistent flag (0x200) from an account.
     */
    private static void setAccountInconsistentFlag(Context context, long accountId,
            boolean val) {
        final Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) return;

        ContentValues cv = new ContentValues();
        // Example: flags 0x205 become 0x005 when val is false, and 0x005 becomes 0x205 when it is
        // true; the other bits are kept.
        cv.put("flags", val ?
                account.getFlags() | 0x200 :
                account.getFlags() & ~0x200);
        citrix.android.content.ContentResolver.update(citrix.android.content.Context.getContentResolver(context),
                ContentUris.withAppendedId(Account.CONTENT_URI, account.getId()), cv, null, null);
    }

    public static void markAccountInconsistent(Context context, long accountId) {
        setAccountInconsistentFlag(context, accountId, true);
    }

    public static void clearAccountInconsistent(Context context, long accountId) {
        setAccountInconsistentFlag(context, accountId, false);
    }

    /**
     * Applies some simple fixes to the mailboxes in an account; this method is a
     * no-op if the account is not marked as inconsistent
     */
    public static void fixInconsistentMailboxes(Context context, long accountId) {
        final Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) return;

        // This is the same 0x200 bit that markAccountInconsistent sets.
        if ((account.getFlags() & 0x200) == 0) return;
        LogHelper.info(TAG, "Account " + account.getDisplayName() +
                " has inconsistent mailbox data; fixing up...");
        // 1) Set all parentKeys of the account to 0
        ContentValues cv = new ContentValues();
        // Zeroing every parentKey makes all of the account's mailboxes match the root selection in
        // resetMailboxHierarchy, so the whole hierarchy is rebuilt, not just the current roots.
        cv.put("parentKey", 0L);
        String accountSelector = "accountKey=" + account.getId();
        citrix.android.content.ContentResolver.update(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI, cv,
                accountSelector, null);
        // 2) Rebuild the hierarchy, then clear the account's inconsistent flag
        resetMailboxHierarchy(context, accountSelector);
        // The flag is cleared only if resetMailboxHierarchy returns normally; a failed batch there
        // throws, leaving the flag set.
        clearAccountInconsistent(context, accountId);
    }
    
    public static boolean isContactsMailbox(Mailbox mailbox) {
        // Returns true for types 5 and 4, and false for a null mailbox.
        return mailbox != null && (5 == mailbox.getType() || 4 == mailbox.getType());
    }

    /**
     * Holds the result of buildSyncWindowOptions; its fields are set only by that method.
     */
    public static class SyncWindowOptions {
        private CharSequence[] entries;
        private CharSequence[] entryValues;
        private String selectedValue;

        public CharSequence[] getEntries() {
            return entries;
        }

        public CharSequence[] getEntryValues() {
            return entryValues;
        }

        public String getSelectedValue() {
            return selectedValue;
        }
    }

    /**
     * Both windows must be within 0..5 or an IllegalArgumentException is thrown. The returned
     * entries, values and selected value all depend on the policy-clamped maximum.
     */
    public static SyncWindowOptions buildSyncWindowOptions(Context context, int exchangeWindow,
            int accountWindow) {
        if (exchangeWindow < 0 || exchangeWindow > 5) {
            throw new IllegalArgumentException("Illegal exchange loopback value");
        }
        if (accountWindow < 0 || accountWindow > 5) {
            throw new IllegalArgumentException("Illegal account loopback value");
        }

        SyncWindowOptions options = new SyncWindowOptions();
        Resources res = citrix.android.content.Context.getResources(context);
        CharSequence[] entries = res.getTextArray(R.array.account_settings_mail_window_entries);
        CharSequence[] entryValues = res.getTextArray(R.array.account_settings_mail_window_values);

        // The clamped index serves both as the count of leading entries to keep and as the
        // fallback selection. The resource arrays must have at least that many items, or the copy
        // loop overruns.
        int selectionMaxIdx =
                SyncWindows.clampSyncWindow(
                        (Integer)EmailPolicyManager.getPolicyValue(context,
                                "maxSyncInterval"), exchangeWindow);

        CharSequence[] allowedEntries;
        CharSequence[] allowedEntriyValues;
        if (selectionMaxIdx != 0) {
            allowedEntries = new CharSequence[selectionMaxIdx];
            allowedEntriyValues = new CharSequence[selectionMaxIdx];
            for (int i = 0; i < selectionMaxIdx; ++i) {
                allowedEntries[i] = entries[i];
                allowedEntriyValues[i] = entryValues[i];
            }
            int accountWindowFilterVal = accountWindow;
            // Example: with selectionMaxIdx 3, entries 0..2 are offered, and an accountWindow of 5
            // or 0 becomes "3", while 2 stays "2".
            if (accountWindow > selectionMaxIdx || accountWindow == 0) {
                accountWindowFilterVal = selectionMaxIdx;
            }
            accountWindow = accountWindowFilterVal;
        } else {
            // With no clamp, the full arrays are offered and accountWindow is used unchanged, so 0
            // gives "0".
            allowedEntries = entries;
            allowedEntriyValues = entryValues;
        }
        options.entries = allowedEntries;
        options.entryValues = allowedEntriyValues;
        options.selectedValue = String.valueOf(accountWindow);

        return options;
    }

    /**
     * Returns exchangeWindow unless accountWindow is 0 or exchangeWindow is
     * SYNC_WINDOW_NONE, in which case selectionVal is returned.
     */
    public static int chooseSyncWindow(int accountWindow, int exchangeWindow,
            int selectionVal) {
        return accountWindow != 0
                && exchangeWindow != SyncWindows.SyncWindow.SYNC_WINDOW_NONE.getValue() ? exchangeWindow : selectionVal;
    }

}
