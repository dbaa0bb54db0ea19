/*
 * Lets the user decide where new contacts are saved, by default account, once the account set has
 * changed. The layout depends on how many accounts AccountTypeManager.getAccounts(true) returns:
 * two or more get a list plus an add-account button, one gets that account with an OK button, and
 * none gets a keep-local choice. Picking an account stores it as the default through
 * ContactEditorUtils, then returns it in the ACCOUNT extra with RESULT_OK. Adding an account
 * starts account setup and closes without setting a result.
 */
package com.pelvaro.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.contacts.editor.ContactEditorUtils;
import com.pelvaro.contacts.model.AccountTypeManager;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.contacts.util.AccountsListAdapter;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.activity.InterceptingActivity;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.mail.droid.cigna.R;

import java.util.List;

public class ContactEditorAccountsChangedActivity extends InterceptingActivity {

    /**
     * Set only in the two-or-more branch, which is why itemClickListener checks it for null.
     */
    private AccountsListAdapter accountsAdapter;
    private ContactEditorUtils accountEditor;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        ActivityInitializer.initialize(this);

        accountEditor = ContactEditorUtils.getInstance(this);
        final List<AccountWithDataSet> accounts = AccountTypeManager.getInstance(this).getAccounts(true);
        final int size = accounts.size();
        if (size < 0) {
            throw new IllegalStateException("Cannot have a negative number of accounts");
        } else if (size >= 2) {
            setContentView(R.layout.contact_editor_accounts_changed_activity_with_picker);
            final TextView textView = (TextView) findViewById(R.id.text);
            textView.setText(Activity.getString(this, R.string.contact_editor_prompt_multiple_accounts));
            final Button addAccountButton = (Button) findViewById(R.id.add_account_button);
            addAccountButton.setText(Activity.getString(this, R.string.add_new_account));
            addAccountButton.setOnClickListener(addAccountListener);
            final ListView accountsListView = (ListView) findViewById(R.id.account_list);
            // The list comes from the adapter's writable-account filter, not from the accounts
            // list counted above.
            accountsAdapter = new AccountsListAdapter(this, AccountsListAdapter.AccountListFilter.ACCOUNTS_CONTACT_WRITABLE);
            accountsListView.setAdapter(accountsAdapter);
            accountsListView.setOnItemClickListener(itemClickListener);
        } else if (size == 1) {
            setContentView(R.layout.contact_editor_accounts_changed_activity_with_text);
            final TextView textView = (TextView) findViewById(R.id.text);
            final Button keepSingleAccountButton = (Button) findViewById(R.id.left_button);
            final Button saveSingleAccountButton = (Button) findViewById(R.id.right_button);
            final AccountWithDataSet account = accounts.get(0);
            // The single account's name is inserted into the prompt, and OK selects exactly that
            // account.
            textView.setText(Activity.getString(this, R.string.contact_editor_prompt_one_account, account.name));
            keepSingleAccountButton.setText(Activity.getString(this, R.string.add_new_account));
            keepSingleAccountButton.setOnClickListener(addAccountListener);
            saveSingleAccountButton.setText(Activity.getString(this, android.R.string.ok));
            saveSingleAccountButton.setOnClickListener((v) -> {
                UserActionTracker.trackViewClick(v);
                onAccountSelected(account);
            });
        } else {
            setContentView(R.layout.contact_editor_accounts_changed_activity_with_text);
            final TextView textView = (TextView) findViewById(R.id.text);
            final Button keepLocalButton = (Button) findViewById(R.id.left_button);
            final Button addNewAccountButton = (Button) findViewById(R.id.right_button);
            textView.setText(Activity.getString(this, R.string.contact_editor_prompt_zero_accounts));
            keepLocalButton.setText(Activity.getString(this, R.string.keep_local));
            keepLocalButton.setOnClickListener((v) -> {
                UserActionTracker.trackViewClick(v);
                // A null default means contacts stay local. The result is RESULT_OK with no
                // account extra.
                accountEditor.setDefaultAccount((AccountWithDataSet) null);
                setResult(RESULT_OK);
                finish();
            });
            addNewAccountButton.setText(Activity.getString(this, R.string.add_account));
            addNewAccountButton.setOnClickListener(addAccountListener);
        }
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserActionTracker.trackItemClick(parent, view, position, id);
            if (accountsAdapter == null) return;

            final AccountWithDataSet accountWithDataSet = accountsAdapter.getAccount(position);
            onAccountSelected(accountWithDataSet);
        }
    };

    /**
     * Stores the account as the default before returning it, so the caller sees the same account
     * in the extra and in the saved setting.
     */
    private void onAccountSelected(AccountWithDataSet account) {
        accountEditor.setDefaultAccount(account);
        Intent data = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(data, "com.pelvaro.contacts.extra.ACCOUNT", account);
        setResult(RESULT_OK, data);
        finish();
    }

    private final View.OnClickListener addAccountListener = (v) -> {
        UserActionTracker.trackViewClick(v);
        AccountSetupInitiate.start(ContactEditorAccountsChangedActivity.this);
        // No result is set here, so the caller gets the platform's default result,
        // RESULT_CANCELED.
        finish();
    };
}
