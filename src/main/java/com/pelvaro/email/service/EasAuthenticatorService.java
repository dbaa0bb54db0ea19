/*
 * Turns an add-account request from the system account manager into a system account of
 * MailService.ACCOUNT_TYPE, with sync switched on or off for the mail, calendar and contacts
 * authorities. The options come from MailService.addAccountManagerAccount as a username and three
 * booleans. onBind hands out the binder of a single Authenticator, kept for the service's life.
 * Every other authenticator callback answers null.
 */
package com.pelvaro.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The account authenticator of the system accounts of type {@link MailService#ACCOUNT_TYPE}: the
 * account manager hands it the options of MailService.addAccountManagerAccount (the address, and
 * which of mail, calendar and contacts sync), and it makes the system account and switches sync on
 * for those kinds.
 */
public class EasAuthenticatorService extends Service {

    static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                String[] requiredFeatures, Bundle options) {
            // Without an address there is nothing to name the account by, so no account is made
            // and the manager gets a null result.
            if (options == null || options.getString("username") == null) {
                return null;
            }
            // The account is named by the e-mail address. MailService.addAccountManagerAccount
            // puts no "password", so the stored password is null for accounts made that way.
            Account account = new Account(options.getString("username"), MailService.ACCOUNT_TYPE);
            AccountManager.get(context).addAccountExplicitly(account, options.getString("password"), null);
            // A flag missing from the bundle reads as false, which leaves that authority
            // unsyncable for the account.
            sync(account, "com.pelvaro.email.provider", options.getBoolean("email"));
            sync(account, "com.pelvaro.calendar", options.getBoolean("calendar"));
            sync(account, "com.pelvaro.contacts", options.getBoolean("contacts"));
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            return result;
        }

        /**
         * Both settings are made together, so an authority switched off is neither syncable (0)
         * nor synced automatically.
         */
        private static void sync(Account account, String authority, boolean on) {
            ContentResolver.setIsSyncable(account, authority, on ? 1 : 0);
            ContentResolver.setSyncAutomatically(account, authority, on);
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            return null;
        }
    }

    /**
     * Made on the first authenticator bind and reused by every later bind of this service
     * instance.
     */
    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // Only the account manager's authenticator intent gets a binder; any other bind gets null.
        if (!AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return null;
        }
        if (authenticator == null) {
            authenticator = new Authenticator(this);
        }
        return authenticator.getIBinder();
    }
}
