package com.pelvaro.email.service;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.pelvaro.emailcommon.provider.Account;

import java.util.ArrayList;

/**
 * Keeps the system's account list in step with the mail accounts: each mail account has an
 * account of type com.pelvaro.exchange, through which mail, calendar and contacts sync.
 */
public class MailService extends Service {
    public static final String ACCOUNT_TYPE = "com.pelvaro.exchange";

    public static void start(Context context) {
        context.startService(new Intent(context, MailService.class));
    }

    public static ArrayList<Account> restoreAccounts(Context context) {
        return Account.getAllAccountsSync(context);
    }

    /** Adds the system account for account, saying which kinds of data sync through it. */
    public static void addAccountManagerAccount(Context context, Account account, boolean email, boolean calendar,
            boolean contacts, AccountManagerCallback<Bundle> callback) {
        Bundle options = new Bundle();
        options.putString("username", account.getEmailAddress());
        options.putBoolean("email", email);
        options.putBoolean("calendar", calendar);
        options.putBoolean("contacts", contacts);
        AccountManager.get(context).addAccount(ACCOUNT_TYPE, null, null, options, null, callback, null);
    }

    /** Started with no accounts left, it has nothing to keep and stops. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
