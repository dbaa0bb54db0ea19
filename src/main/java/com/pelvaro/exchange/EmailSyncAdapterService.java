/*
 * Serves an email sync adapter to the platform sync framework and turns each sync request into one
 * status notification for the account's type-0 mailbox, which the log calls the Inbox. One adapter
 * is built lazily under a lock in ctx_onCreate, and its binder is returned on bind. The adapter
 * checks the vault through EmailPolicyManager before calling syncInbox. syncInbox resolves the
 * system account to an email account id and then to a mailbox id.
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

public class EmailSyncAdapterService extends MAMService {
    private static final String TAG = EmailSyncAdapterService.class.getSimpleName();
    private static final String[] ID_PROJECTION = new String[] { "_id" };
    /**
     * Shared by every instance; created in ctx_onCreate and read by onMAMBind, which needs
     * ctx_onCreate to have run first.
     */
    private static EmailSyncAdapter adapter = null;

    private static final Object lock = new Object();

    private static class EmailSyncAdapter extends AbstractThreadedSyncAdapter {
        private Context context;

        public EmailSyncAdapter( Context context ) {
            // Passing true lets the framework handle initialization syncs without calling
            // onPerformSync.
            super(context, true);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        	// A true vault check means the sync is skipped and only logged.
        	if (!EmailPolicyManager.promptVaultSetup(context)) {
	            try {
	                syncInbox(context, account, extras, authority, provider, syncResult);
	            } catch (OperationCanceledException e) {
	            	// A cancellation is logged at debug level and the method returns normally.
	            	LogHelper.debug(TAG, "Sync.Mail: Sync cancelled" + e.getMessage());
	            }
        	} else {
            	LogHelper.info(TAG, "Sync.Mail: Skipping onPerformSync()" + 
            			", as User Vault is locked and Encryption Keys are not available");
        	}
        }
    }

    @Override
    public void ctx_onCreate() {
        super.ctx_onCreate();
        synchronized (lock) {
            if (adapter == null) {
                // Guarded by lock so only one adapter is created; the application context keeps
                // the adapter from holding this service.
                adapter = new EmailSyncAdapter(Service.getApplicationContext( this ));
            }
        }
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }

    private static void syncInbox( Context context, Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult ) throws OperationCanceledException {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver( context );

    	LogHelper.info(TAG, "Sync.Mail: performSync for Inbox");

        // Matches the system account name against emailAddress. Only the first row is used, and no
        // match means no notification is sent.
        Cursor accountCursor = citrix.android.content.ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.Account.CONTENT_URI, ID_PROJECTION, 
                /* SELECT */ "emailAddress=?", new String[] { account.name }, null );
        try {
            if ( accountCursor != null && accountCursor.moveToFirst() ) {
                final long accountId = accountCursor.getLong(0);
                
                // Only the first mailbox of type 0 for this account is used, even if more than one
                // matches.
                Cursor mailboxCursor = citrix.android.content.ContentResolver.query(resolver, Mailbox.CONTENT_URI, ID_PROJECTION, 
                        /* SELECT */ "accountKey=? AND type=0", 
                        new String[] { Long.toString(accountId) }, null );
                try {
                    if ( mailboxCursor != null && mailboxCursor.moveToFirst() ) {
	                	LogHelper.info(TAG, "Sync.Mail: Inbox Mail sync requested for " + accountId);
                    	final long mailboxId = mailboxCursor.getLong(0);
                        // Sends status 4, the same value NoteSyncAdapterService sends and
                        // syncContacts sends when mustSync is false.
                        ExchangeController.notifyAccountStatus( mailboxId, 4 );
                    }
                } finally {
                    if ( mailboxCursor != null ) mailboxCursor.close();
                }
            }
        } finally {
            if ( accountCursor != null ) accountCursor.close();
        }
    }
}
