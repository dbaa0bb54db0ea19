/*
 * Exposes an IExchangeSyncService binder that forwards account sync commands from bound clients to
 * a MailboxHelper and toggles platform sync for the notes and tasks authorities. Each remote call
 * builds a fresh MailboxHelper from the application context, so no helper state carries over
 * between calls. Enable and disable requests are handed to BackgroundTask.execute. There the
 * account is restored by id, checked to be an EAS account, and mapped to a platform account before
 * the ContentResolver sync flags are changed.
 */
package com.pelvaro.exchange;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import citrix.android.app.Service;

import com.pelvaro.LogHelper;
import com.pelvaro.email.Email;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.account.IExchangeSyncService;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.microsoft.intune.mam.client.app.MAMService;

public class ExchangeAdapterService extends MAMService {

    public static final String TAG = ExchangeAdapterService.class.getSimpleName();

    @Override
    public void ctx_onCreate() {
        super.ctx_onCreate();
    }

    @Override
    public IBinder onMAMBind( Intent intent ) {
        // Every bind returns the same binder instance held by this service.
        return binder;
    }

    /**
     * This is a field initializer, so the binder exists before ctx_onCreate and onMAMBind run.
     */
    IExchangeSyncService.Stub binder = new IExchangeSyncService.Stub() {
        
        private MailboxHelper createSyncManager() {
            Context context = Service.getApplicationContext( ExchangeAdapterService.this );
            // Builds a new helper on each call with the helper's own bind intent and a null third
            // argument; each caller uses it for one operation and drops it.
            return new MailboxHelper(context, MailboxHelper.getBindIntent(context), null );
        }
        
        @Override
        public int getVersion() throws RemoteException {
            // Always 1, whatever the service state.
            return 1;
        }

        @Override
        public void registerCallback( IEmailServiceCallback callback ) throws RemoteException {
            createSyncManager().registerCallback( callback );
        }

        @Override
        public void setAccountSync( long accountId, boolean enable ) throws RemoteException {
            createSyncManager().setSyncEnabled( accountId, enable );  
        }

        @Override
        public void syncAccount( long accountId ) throws RemoteException {
            createSyncManager().loadMailbox( accountId );
        }

        @Override
        public void setSyncMode( int NETTRC ) throws RemoteException {
            // The integer passed as the sync mode is forwarded as the helper's log level.
            createSyncManager().setLogLevel(NETTRC);
        }

        @Override
        public void enableNotesSync( final long accountId ) throws RemoteException {
            // The debug log appears only when Email.sendAccountsCheck is set; the enable itself
            // runs either way.
            if (Email.sendAccountsCheck) {
                LogHelper.debug(TAG, "Notes: action: enable notes sync");
            }
            // The authority string is passed unchanged through to the ContentResolver calls in
            // doEnableSync.
            enableSyncInBackground(accountId, "com.pelvaro.note.provider");
        }

        @Override
        public void enableTasksSync(final long accountId) throws RemoteException {

          if (Email.sendAccountsCheck) {
      	      LogHelper.debug(ExchangeAdapterService.TAG, "Tasks: action: enable tasks sync");
          }

          enableSyncInBackground(accountId, "com.pelvaro.tasks.provider");

        }

        @Override
        public void disableTasksSync(final long accountId) throws RemoteException {

          if (Email.sendAccountsCheck) {
      	      LogHelper.debug(ExchangeAdapterService.TAG, "Tasks: action: disable tasks sync");
          }

          // Takes the same background path as enabling, but through doDisableSync.
          disableSyncInBackground( accountId, "com.pelvaro.tasks.provider" );
        }

        private void enableSyncInBackground(final long accountId, final String authority) {
            // The work is handed to BackgroundTask.execute rather than run inside the binder call.
            BackgroundTask.execute(() -> doEnableSync(accountId, authority));
        }

        /**
         * Enables sync of the given authority for the EAS account.
         */
        private void doEnableSync(final long accountId, final String authority) {

            Context context = Service.getApplicationContext( ExchangeAdapterService.this );

            // Reads the account row by id; null means no such account exists.
            Account account = Account.restoreAccountWithId(context, accountId);

            // A missing or non-EAS account is only logged as not found, and no sync flags change.
            if (account != null && account.isEasAccount( context )) {
                // The final true argument goes unchanged to ExchangeController.startAccountSync,
                // before the platform flags are set.
                ExchangeController.startAccountSync(context, accountId, true );
                LogHelper.debug(ExchangeAdapterService.TAG, "Sync.Enable: Enabling sync for account: " + accountId);
                // The system account is identified by email address plus the type
                // "com.pelvaro.exchange". This is the same account_type the contact dirty checks
                // filter on.
                android.accounts.Account systemAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
                // Syncable 1 together with automatic sync lets the framework schedule syncs for
                // this authority on the platform account.
                ContentResolver.setIsSyncable(systemAccount, authority, 1);
                ContentResolver.setSyncAutomatically(systemAccount, authority, true);
            } else {
                LogHelper.error(ExchangeAdapterService.TAG, "Sync.Enable: Didn't find account to enable sync");
            }
        }

        /**
         * Runs {@link #doDisableSync} in a background thread.
         */
        private void disableSyncInBackground(final long accountId, final String authority) {
            BackgroundTask.execute(() -> doDisableSync(accountId, authority));
        }

        /**
         * Cancels sync of the given authority for the EAS account and marks it as not syncable.
         */
        private void doDisableSync(final long accountId, final String authority) {

            Context context = Service.getApplicationContext( ExchangeAdapterService.this );

            Account account = Account.restoreAccountWithId(context, accountId);

            // Uses the same lookup and EAS check as doEnableSync.
            if (account != null && account.isEasAccount( context )) {
                LogHelper.debug(ExchangeAdapterService.TAG, "Sync.Disable: Disabling sync for account: " + accountId);
                // Built the same way as in doEnableSync, so the flags change on the same platform
                // account.
                android.accounts.Account systemAccount = new android.accounts.Account(account.getEmailAddress(), "com.pelvaro.exchange");
                // Cancels any pending or running sync first; setting syncable to 0 then keeps the
                // framework from scheduling new ones.
                ContentResolver.cancelSync(systemAccount, authority);
                ContentResolver.setIsSyncable(systemAccount, authority, 0);

            } else {
                LogHelper.error(ExchangeAdapterService.TAG, "Sync.Disable: Didn't find account to disable sync");
            }
        }

    };
}
