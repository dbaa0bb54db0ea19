/*
 * Serves a notes sync adapter to the platform sync framework and turns each request into status
 * notifications for the account's mailboxes of type 70 or 71. One adapter is built lazily under a
 * lock in ctx_onCreate, and its binder is returned on bind. After the vault check through
 * EmailPolicyManager, syncNotes maps the system account name to an email account id. It then
 * passes each matching mailbox to ExchangeController.notifyAccountStatus.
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
import android.os.Bundle;
import android.os.IBinder;

import citrix.android.app.Service;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.microsoft.intune.mam.client.app.MAMService;

public class NoteSyncAdapterService extends MAMService {
    private static final String TAG = NoteSyncAdapterService.class.getSimpleName();
    private static final String[] ID_PROJECTION = new String[] { "_id" };
    /**
     * Shared across instances; onMAMBind needs ctx_onCreate to have set it.
     */
    private static NoteSyncAdapter adapter = null;

    private static final Object lock = new Object();

    private static class NoteSyncAdapter extends AbstractThreadedSyncAdapter {
        private Context context;

        public NoteSyncAdapter( Context context ) {
            // Passing true lets the framework run initialization syncs without calling
            // onPerformSync.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        	// A true vault check skips the sync and logs a warning.
        	if (!EmailPolicyManager.promptVaultSetup(context)) {
	            try {
	                // A cancellation is caught and dropped, and the method returns normally.
	                syncNotes(context, account, extras, authority, provider, syncResult);
	            } catch (OperationCanceledException e) { }
        	} else {
            	LogHelper.warn(TAG, "Skipping onPerformSync(), as User Vault is locked and Encryption Keys are not available");
        	}
        }
    }

    @Override
    public void ctx_onCreate() {
        super.ctx_onCreate();
        synchronized (lock) {
            if (adapter == null) {
                // Created once under lock, with the application context so the adapter does not
                // hold this service.
                adapter = new NoteSyncAdapter(Service.getApplicationContext( this ));
            }
        }
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }

    private static void syncNotes( Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult ) throws OperationCanceledException {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver( context );

        LogHelper.info(TAG, "performSync");

        // Only the first account row matching the name is used; no match ends the sync with no
        // notification.
        Cursor accountCursor = citrix.android.content.ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.Account.CONTENT_URI, ID_PROJECTION,
                /* SELECT */ "emailAddress=?", new String[] { account.name }, null );
        try {
            if ( accountCursor != null && accountCursor.moveToFirst() ) {
                final long accountId = accountCursor.getLong(0);
                
                // Unlike the contacts service there is no count check here; on an empty result the
                // loop simply runs zero times.
                Cursor mailboxCursor = citrix.android.content.ContentResolver.query(resolver, Mailbox.CONTENT_URI, ID_PROJECTION, 
                        "accountKey=? AND  ( type=70 OR type=71 ) ",
                        new String[] { Long.toString(accountId) }, null );
                try {
                    if ( mailboxCursor != null ) {
                        while ( mailboxCursor.moveToNext() ) {
                            LogHelper.info(TAG, "Notes sync requested for " + accountId);
                            final long mailboxId = mailboxCursor.getLong(0);
                            // Each type-70 or type-71 mailbox gets status 4. The log line above is
                            // written once per mailbox, not once per account.
                            ExchangeController.notifyAccountStatus( mailboxId, 4 );
                        }
                    }
                } finally {
                    if ( mailboxCursor != null )
                        mailboxCursor.close();
                }
            }
        } finally {
            if ( accountCursor != null )
                accountCursor.close();
        }
    }

}
