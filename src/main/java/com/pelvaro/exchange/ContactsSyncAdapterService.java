/*
 * Serves a contacts sync adapter to the platform sync framework and turns each contact sync
 * request into status notifications for the account's matching mailboxes through
 * ExchangeController. The service builds one shared adapter lazily in ctx_onCreate and hands out
 * its binder on bind. The adapter checks the vault through EmailPolicyManager before calling
 * syncAccountContacts. That method and the public syncContacts both use hasDirtyRecords to decide
 * whether an upload has anything to send, then map accounts to mailbox ids through the email
 * account and mailbox providers.
 */
package com.pelvaro.exchange;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import citrix.android.app.Service;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.microsoft.intune.mam.client.app.MAMService;

public class ContactsSyncAdapterService extends MAMService {
    private static final String TAG = ContactsSyncAdapterService.class.getSimpleName();
    /**
     * Only the row id is read from every account and mailbox query, always at column index 0.
     */
    private static final String[] ID_PROJECTION = new String[] { "_id" };
    /**
     * Shared by every instance of the service; set once under lock in ctx_onCreate and read
     * without the lock in onMAMBind.
     */
    private static ContactsSyncAdapter adapter = null;

    private static final Object lock = new Object();

    /**
     * Runs on the framework's sync thread and keeps the context it was given so
     * syncAccountContacts can reach the content resolver.
     */
    private static class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {
        private Context context;

        public ContactsSyncAdapter( Context context ) {
            // Passing true lets the framework handle initialization syncs itself, marking the
            // account syncable without calling onPerformSync.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        	// A true result from the vault check skips the sync entirely; the log line ties that
        	// case to a locked vault with no encryption keys.
        	if (!EmailPolicyManager.promptVaultSetup(context)) {
	            try {
	                // A cancellation is caught here and dropped, and the method returns normally.
	                syncAccountContacts( context, account, extras, authority, provider, syncResult );
	            } catch (final OperationCanceledException e) { }
        	} else {
            	LogHelper.info(TAG, "Sync.Contact: Skipping onPerformSync()" + 
            			", as User Vault is locked and Encryption Keys are not available");
        	}

        }
    }

    @Override
    public void ctx_onCreate() {
        super.ctx_onCreate();
        // The lock makes the null check and the creation one step, so overlapping creations of the
        // service build only one adapter. The application context keeps the adapter from holding
        // this service instance.
        synchronized (lock) {
            if (adapter == null) {
                adapter = new ContactsSyncAdapter(Service.getApplicationContext( this ));
            }
        }
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        // Returns the shared adapter's binder; ctx_onCreate must have run first so that adapter is
        // set.
        return adapter.getSyncAdapterBinder();
    }


    /**
     * Returns true when at least one row at baseUri has dirtyColumnName equal to 1; for example,
     * two dirty rows give a count of 2 and true. A null cursor gives false. The column name is
     * pasted into the selection, so it must be a plain column name.
     */
    private static boolean hasDirtyRecords( ContentResolver resolver, Uri baseUri, String dirtyColumnName ) {
        String[] FIELDS = new String[] { "_id" };
        Cursor cursor = citrix.android.content.ContentResolver.query(resolver, baseUri, FIELDS, dirtyColumnName + "=1", null, null );
        try {
            return cursor != null && cursor.getCount() > 0;
        } finally {
            // Runs after the return value is computed, so the cursor is closed on every path.
            if ( cursor != null ) cursor.close();
        }
    }

    
    private static void syncAccountContacts( Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult ) throws OperationCanceledException {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);

        // A missing upload extra reads as false, which takes the always-sync branch.
        final boolean upload = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD);

        final boolean mustSync;
        if ( upload ) {
            // The account_name and account_type query parameters narrow the dirty check to this
            // system account's rows.
            boolean hasDirtyContacts = hasDirtyRecords(resolver, ContactsContract.ContactsTable.CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.name).appendQueryParameter("account_type", "com.pelvaro.exchange").build(), "dirty");
            // The groups query runs only when no contact is dirty, since the || stops at the first
            // true.
            mustSync = hasDirtyContacts || hasDirtyRecords(resolver, ContactsContract.GroupsTable.CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.name).appendQueryParameter("account_type", "com.pelvaro.exchange").build(), "dirty");
        } else {
            // Any request without the upload flag is always acted on, with no dirty check.
            mustSync = true;
        }
        
        if ( mustSync ) {
            // Maps the system account to the email account row by its address. Only the first
            // matching row is used, and no row means nothing is notified.
            Cursor accountCursor = citrix.android.content.ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.Account.CONTENT_URI, ID_PROJECTION, 
                    /* SELECT */ "emailAddress=?", new String[] { account.name }, null );
            try {
                if ( accountCursor != null && accountCursor.moveToFirst() ) {
                    final long accountId = accountCursor.getLong(0);
                    
                    // Selects this account's mailboxes whose type is one of the three listed
                    // values; each one gets its own notification.
                    Cursor mailboxCursor = citrix.android.content.ContentResolver.query(resolver, Mailbox.CONTENT_URI, ID_PROJECTION, 
                            /* SELECT */ "accountKey=? AND type in (66,73,80)", 
                            new String[] { Long.toString(accountId) }, null );
                    try {
                        if ( mailboxCursor != null && mailboxCursor.getCount() > 0 ) {
                        	LogHelper.debug(TAG, "Sync.Contact: Contact sync requested for " + accountId);
                            // A fresh cursor sits before the first row, so moveToNext visits every
                            // row starting with the first.
                            while ( mailboxCursor.moveToNext() ) {
                                final long mailboxId = mailboxCursor.getLong(0);
                                // Status 0 is sent for every mailbox here, the same value
                                // syncContacts uses when mustSync is true.
                                ExchangeController.notifyAccountStatus( mailboxId, 0 );
                            }
                        }
                    } finally {
                        if ( mailboxCursor != null ) mailboxCursor.close();
                    }
                }
            } finally {
                if ( accountCursor != null ) accountCursor.close();
            }
        } else {
            // Reached only for an upload request when neither contacts nor groups have a dirty
            // row.
            LogHelper.debug(TAG, "Sync.Contact: Upload sync; no changes");
        }
    }

    /**
     * Unlike syncAccountContacts, this walks every email account row. With mustSync true it first
     * requires a dirty contact or group anywhere, with no account filter, and notifies with status
     * 0. With mustSync false it skips that check and notifies every matching mailbox with status
     * 4.
     */
    public static void syncContacts( final Context context, final boolean mustSync ) throws OperationCanceledException {
        // The whole check-and-notify sequence is handed to BackgroundTask.runBlocking as one
        // lambda.
        BackgroundTask.runBlocking( () -> {
            ContentResolver resolver = citrix.android.content.Context.getContentResolver( context );
            if ( mustSync ) {
                boolean hasDirtyContacts = hasDirtyRecords(resolver, ContactsContract.ContactsTable.CONTENT_URI.buildUpon().build(), "dirty");
                if ( ! hasDirtyContacts ) {
                    hasDirtyContacts = hasDirtyRecords(resolver, ContactsContract.GroupsTable.CONTENT_URI.buildUpon().build(), "dirty");
                }
                
                if ( ! hasDirtyContacts ) {
                	LogHelper.debug(TAG, "Sync.Contact: Upload sync; no changes");
                    // Returns from the lambda only, ending the work before any account is queried.
                    return;
                }
            }

            // A null selection returns every account row, so each account is visited in turn.
            Cursor accountCursor = citrix.android.content.ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.Account.CONTENT_URI, ID_PROJECTION, null, null, null );
            try {
                if ( accountCursor != null ) {
                    while ( accountCursor.moveToNext() ) {
                        final long accountId = accountCursor.getLong(0);
                        
                        Cursor mailboxCursor = citrix.android.content.ContentResolver.query(resolver, Mailbox.CONTENT_URI, ID_PROJECTION, 
                                /* SELECT */ "accountKey=? AND type in (66,73,80)", 
                                new String[] { Long.toString(accountId) }, null );
                        try {
                            if ( mailboxCursor != null && mailboxCursor.getCount() > 0 ) {
                            	LogHelper.debug(TAG, "Sync.Contact: Contact sync requested for " + accountId);
                                while ( mailboxCursor.moveToNext() ) {
                                    final long mailboxId = mailboxCursor.getLong(0);
                                    // Example: with mustSync false, every mailbox of the three
                                    // types under every account receives 4.
                                    ExchangeController.notifyAccountStatus( mailboxId, mustSync ? 0 : 4 );
                                }
                            }
                        } finally {
                            if ( mailboxCursor != null ) mailboxCursor.close();
                        }
                    }
                }
            } finally {
                if ( accountCursor != null ) accountCursor.close();
            }
        } );
    }
}
