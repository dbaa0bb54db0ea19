/*
 * Lets the user enter a new password for an existing account, checks it against the server and
 * stores it only once the check passes. The account arrives as an intent extra, is handed to
 * SetupData, and later steps read it back from there. Tapping OK copies the typed password into
 * the account's send and receive host auth and starts a CheckSettingsFragment. The fragment
 * reports back through onCheckResult, which on success saves both host auth records, reloads the
 * mailbox, cancels the password-expired notification and closes the activity with RESULT_OK.
 */
package com.pelvaro.email.activity.setup;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.NotificationController;
import com.pelvaro.email.PasswordExpiryTracker;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.provider.EmailProviderNotifier;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;

public class AccountExchangePassword extends SetupBaseActivity implements View.OnClickListener, CheckSettingsFragment.CheckSettingsListener {

    private final static String TAG = AccountExchangePassword.class.getSimpleName();
    private View cancelButton;
    private EditText passwordView;
    private Account account;
    private View okButton;
    private TextView emailView;
    private CheckSettingsFragment verifyFragment;
    private InputMethodManager inputMethodManager;

    /**
     * @return an Intent that starts this activity for the given account
     */
    public static Intent createIntent(Context context, long instanceId, Account account) {
        Intent i = citrix.android.content.Intent.createObject(context, AccountExchangePassword.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already at the top of the task is reused
        // instead of a second copy being stacked.
        citrix.android.content.Intent.setFlags(i, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // With a null account no extra is added, and onMAMCreate will then log an error and finish
        // at once.
        if (account != null) {
            citrix.android.content.Intent.putExtra(i, "AccountSettings.for_account", account);
        }

        return i;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        Intent givenIntent = getIntent();
        Account account = citrix.android.content.Intent.getParcelableExtra(givenIntent,
                "AccountSettings.for_account");

        // Returning right after finish skips the layout and listener setup, which would fail on
        // the null account.
        if (account == null) {
            LogHelper.error(TAG, "Null value was passed for EXTRA_ACCOUNT");
            finish();
            return;
        }

        // SetupData.init must run before the first SetupData.getAccount() call below, because the
        // handlers and the save step read the account from SetupData rather than from the intent
        // extra.
        SetupData.init(2, account);

        inputMethodManager = (InputMethodManager) Activity.getSystemService(this,
                Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.account_setup_password);

        emailView = ViewUtils.findRequiredView(this, R.id.account_email);
        passwordView = ViewUtils.findRequiredView(this, R.id.account_password);
        cancelButton = ViewUtils.findRequiredView(this, R.id.cancel);
        okButton = ViewUtils.findRequiredView(this, R.id.ok);

        // The field keeps SetupData's account so that the cancel branch of onClick can use its id.
        this.account = SetupData.getAccount();
        emailView.setText(this.account.getEmailAddress());

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // OK starts disabled, so an empty password can't be sent for verification until the
        // watcher below enables it.
        okButton.setEnabled(false);

        TextWatcher validationTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Validity is recomputed after every edit, so clearing the field turns OK off
                // again.
                boolean valid =  CommonUtils.hasText(passwordView);
                okButton.setEnabled(valid);

                //check if validation error can be cleared
                AccountSetupHelper.checkNoEdgeSpaces(AccountExchangePassword.this, passwordView);

            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        passwordView.addTextChangedListener(validationTextWatcher);
    }

    /**
     * Implements {@link android.view.View.OnClickListener}
     */
    public void onClick(View v) {
        UserActionTracker.trackViewClick(v);
        switch (v.getId()) {
            case R.id.ok: {
                // The soft keyboard is hidden first so it does not cover the verification
                // progress.
                inputMethodManager.hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                //When user clicks on OK we'll do the OK -> Check Settings -> save flow
                startVerification();
            }
            break;
            case R.id.cancel: {
                // Cancel hands the account id to PasswordExpiryTracker and then leaves through the
                // normal back handling.
                PasswordExpiryTracker.markPasswordActive(account.getId());
                onBackPressed();
            }
            break;
        }
    }

    public void startVerification() {
        Account account = SetupData.getAccount();
        // The same typed text goes to both send and receive host auth; getOrCreate makes sure each
        // object exists. Until saveAccountSettings runs, the change is held in memory only.
        account.getOrCreateHostAuthSend(AccountExchangePassword.this).setPassword(passwordView.getText().toString());
        account.getOrCreateHostAuthRecv(AccountExchangePassword.this).setPassword(passwordView.getText().toString());

        // The fragment is added without a container, and commitAllowingStateLoss lets the
        // transaction go through even after the activity state has been saved.
        verifyFragment = CheckSettingsFragment.newInstance(1, null);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(verifyFragment, CheckSettingsFragment.TAG);
        transaction.addToBackStack("back");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Per-host-auth results are ignored; only the overall result below acts.
     */
    @Override
    public void onCheckResult(int event, HostAuth hostauth) {
    }

    @Override
    public void onCheckResult(int result) {
        // Only a result of 0 saves and finishes. Any other value does nothing here, so the
        // activity stays open with the typed password.
        if (result == 0) {
            saveAccountSettings();

            //cancel the displayed password expired notification
            NotificationController.getInstance(this).cancelPasswordExpiredNotification(SetupData.getAccount().getId());

            setResult(RESULT_OK);
            finish();
        }
    }

    public void saveAccountSettings() {
        Account account = SetupData.getAccount();
        //Save the host auth settings
        account.getHostAuthReceived().update(this, account.getHostAuthReceived().toContentValues());
        // Both host auth objects must already exist at this point, which startVerification ensures
        // through getOrCreate.
        account.getHostAuthSend().update(this, account.getHostAuthSend().toContentValues());
        try {
            // A RemoteException from the mailbox service is caught and ignored, so the media store
            // notification below still runs.
            new MailboxHelper(this, MailboxHelper.getBindIntent(this), null).loadMailbox(account.getId());
        } catch (RemoteException re) {
        }
        EmailProviderNotifier.notifyMediaStoreChanged(this);
    }
}
