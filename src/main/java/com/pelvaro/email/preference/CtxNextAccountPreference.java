/*
 * Shows one or more accounts as a single row that leads onward. With one account a click goes
 * straight to the listener; with several it opens an AccountChooserDialog, and createAdapter
 * supplies NextAccountAdapter when the base class asks for one. The NextAccountListener supplies
 * both the action (onAccountSelected) and an availability test; an unavailable account shows an
 * unavailable label in place of the next arrow and ignores clicks. updateState recomputes the row
 * on each bind and whenever the account list changes, and the open chooser is kept in a field so
 * that picking an account from it can close it.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

import static citrix.android.content.Context.getResources;
import static citrix.android.content.Context.getSystemService;
import static citrix.android.view.View.findViewById;

/**
 * Subclass of {@link AccountListPreference} that displays an account along with a next icon.
 * The account handling is provided by calling
 * {@link #setAccountProvider(NextAccountListener)}. If the preference is set with more than
 * one account, then onClick will show a dialog with the multiple accounts.
 * If only one account is set, then the onClick will notify the listener.
 */

public class CtxNextAccountPreference extends AccountListPreference {

    /**
     * Availability is asked again at every bind and every click, so an implementation can change
     * its answer between them and the rows follow.
     */
    public interface NextAccountListener {
        /**
         * Called when the account row is selected
         * @param selectedAccount the selected Account
         */
        void onAccountSelected (Account selectedAccount);

        /**
         * Gives the available status for an account preference selection.
         * @param account the given account
         */
        boolean isAccountAvailable (Account account);
    }

    private TextView titleView;
    private TextView valueView;
    private View nextView;
    /**
     * Guards updateState, since setAccounts can run before the row's views exist.
     */
    private boolean viewCreated;
    private NextAccountListener accountProvider;
    /**
     * Holds the multi-account chooser while it is open and is null otherwise, so a row click knows
     * whether there is a dialog to close.
     */
    private AccountChooserDialog dialog;

    public CtxNextAccountPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout ();
    }

    public CtxNextAccountPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout ();
    }

    public CtxNextAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout ();
    }

    public CtxNextAccountPreference(Context context) {
        super(context);
        initLayout ();
    }

    private void initLayout () {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View rootView = super.onCreateView(parent);
        titleView = (TextView) findViewById(rootView,R.id.title);
        titleView.setText(getTitle());
        valueView = (TextView) findViewById(rootView,R.id.value);
        valueView.setEnabled(false);
        valueView.setVisibility(View.GONE);
        nextView = findViewById(rootView,R.id.next);
        nextView.setVisibility(View.VISIBLE);
        View switchBar = findViewById(rootView,R.id.the_switch);
        switchBar.setVisibility(View.GONE);
        rootView.setMinimumHeight((int) getResources(getContext()).getDimension(R.dimen.settings_preference_height));
        viewCreated = true;
        return rootView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        titleView.setText(getTitle());
        updateState();
    }

    @Override
    public void setAccounts(ArrayList<Account> accounts) {
        super.setAccounts(accounts);
        updateState();
    }

    /**
     * Resets to the default look first, so a row that was showing the unavailable label returns to
     * the arrow once the account becomes available or more accounts are added.
     */
    private void updateState() {
        if (viewCreated) {
            nextView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
            valueView.setEnabled(false);

            // Only the single-account case shows a label in the row itself; with several accounts,
            // availability is shown per account inside the chooser.
            if (hasAccounts() && !hasMultipleAccounts() && accountProvider != null) {
                Account account = accounts.get(0);
                if (!accountProvider.isAccountAvailable(account)) {
                    valueView.setText(R.string.unavailable_text);
                    nextView.setVisibility(View.GONE);
                    valueView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onClick() {
        if (hasAccounts()) {
            if (hasMultipleAccounts()) {
                // Multiple accounts case
                dialog = new AccountChooserDialog(getContext());
                // The lambda parameter shadows the field, hence this.dialog. Clearing the field on
                // dismiss keeps onAccountClicked from dismissing a closed dialog.
                dialog.setOnDismissListener(dialog -> this.dialog = null);
                dialog.show();
            } else if (accountProvider != null) {
                // One account case
                Account account = accounts.get(0);
                // An unavailable account, or a missing provider, makes the single-account click do
                // nothing.
                if (accountProvider.isAccountAvailable(account)) {
                    accountProvider.onAccountSelected(account);
                }
            }
        }
    }

    public void setAccountProvider(NextAccountListener accountProvider) {
        this.accountProvider = accountProvider;
    }

    private class NextAccountAdapter extends AccountListAdapter {

        public NextAccountAdapter(Context context, ArrayList<Account> accounts) {
            super(context, accounts);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View resultView = convertView;
            if (resultView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                resultView = inflater.inflate(R.layout.account_row_with_next, parent, false);
            }
            TextView name = (TextView) findViewById(resultView,R.id.accountName);
            ImageView logo = (ImageView) findViewById(resultView,R.id.accountLogo);
            View divider = findViewById(resultView,R.id.dividerView);
            TextView value = (TextView) findViewById(resultView,R.id.value);
            // Each reused row is first reset to the disabled unavailable label, and the visibility
            // settings below then decide whether that label is shown.
            value.setEnabled(false);
            value.setText(R.string.unavailable_text);
            View next = findViewById(resultView,R.id.next);
            // Hides the divider under the last row only; with 3 accounts, position 2 has no
            // divider.
            divider.setVisibility(position == getCount() -1?View.GONE:View.VISIBLE);
            Account account = getAccount(position);
            if (account != null) {
                name.setText(account.getDisplayName());
                logo.setImageResource(R.drawable.ico_exchange_svg);
                if (accountProvider != null) {
                    if (accountProvider.isAccountAvailable(account)) {
                        next.setVisibility(View.VISIBLE);
                        value.setVisibility(View.GONE);
                    } else {
                        next.setVisibility(View.GONE);
                        value.setVisibility(View.VISIBLE);
                    }

                    // The account is captured at each bind, so a recycled row's listener is
                    // replaced with one for its new account.
                    resultView.setOnClickListener((View v) -> {
                        onAccountClicked (account,v);
                    });
                }
            }
            return resultView;
        }

        private void onAccountClicked(Account account, View v) {
            // Checks availability again at click time rather than relying on the state shown when
            // the row was bound.
            if (accountProvider.isAccountAvailable(account)) {
                accountProvider.onAccountSelected(account);
                // Closes the chooser after the listener has run; the dismiss listener then clears
                // the field.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public AccountListAdapter createAdapter() {
        return new NextAccountAdapter(getContext(),accounts);
    }
}
