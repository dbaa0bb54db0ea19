package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.emailcommon.provider.Account;

/**
 * The mail app's first screen after the launcher: it shows nothing itself but sends the user on.
 * With no account the user goes to account setup; otherwise the given account (or the default one)
 * opens in the mail screen.
 */
public class Welcome extends InterceptingActivity {

    private static final String TAG = "Welcome";
    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_EMAIL = "EMAIL_ADDRESS";

    /** An intent that opens the given account (-1: the default one). */
    public static Intent createIntent(Context context, long accountId) {
        Intent intent = citrix.android.content.Intent.createObject(context, Welcome.class);
        citrix.android.content.Intent.putExtra(intent, EXTRA_ACCOUNT_ID, accountId);
        return intent;
    }

    /** Starts over from this screen, on top of a cleared task. */
    public static void launch(Activity from) {
        Intent intent = createIntent(from, -1);
        citrix.android.content.Intent.addFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        citrix.android.app.Activity.startActivity(from, intent);
    }

    public static void launch(Activity from, long accountId, String emailAddress) {
        openAccount(from, accountId, emailAddress);
    }

    public static void actionStart(Activity from) {
        launch(from);
    }

    public static void show(Activity from) {
        launch(from);
    }

    public static void openAccount(Activity from, long accountId) {
        citrix.android.app.Activity.startActivity(from, createIntent(from, accountId));
    }

    /** Opens a newly set up account; its address is only logged. */
    public static void openAccount(Activity from, long accountId, String emailAddress) {
        Intent intent = createIntent(from, accountId);
        citrix.android.content.Intent.putExtra(intent, EXTRA_EMAIL, emailAddress);
        citrix.android.app.Activity.startActivity(from, intent);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        long accountId = citrix.android.content.Intent.getLongExtra(getIntent(), EXTRA_ACCOUNT_ID, -1);
        if (accountId == -1) {
            accountId = Account.getDefaultAccountId(this);
        }
        if (accountId == -1) {
            LogHelper.debug(TAG, "No account: account setup");
            AccountSetupInitiate.start(this);
        } else {
            LogHelper.debug(TAG, "Opening account " + accountId + " "
                    + citrix.android.content.Intent.getStringExtra(getIntent(), EXTRA_EMAIL));
            citrix.android.app.Activity.startActivity(this, EmailActivity.createMailboxIntent(this, accountId, -1L, false));
        }
        finish();
    }
}
