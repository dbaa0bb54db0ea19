package com.pelvaro.email.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.common.ChooserDialog;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

import static citrix.android.content.Context.getResources;
import static citrix.android.content.Context.getSystemService;
import static citrix.android.view.View.findViewById;

/**
 * Subclass of {@link AccountListPreference} that displays an account along with a text value.
 * Supports modifying the value of that text by calling
 * {@link #setAccountProvider(AccountSelectionListener)}. If the preference is set with more than
 * one account, then the text will not be displayed and onClick will show a dialog with the multiple
 * accounts. If only one account is set, then the onClick will open the text selection dialog.
 *
 */
public class CtxListAccountPreference extends AccountListPreference {

    /**
     * Interface used by {@link CtxListAccountPreference} in order to determine
     * the entry and entry values text for a given {@link Account}.
     */
    public interface AccountSelectionListener {

        /**
         * Gives the possible text values for an account preference selection.
         * {@link #getEntryValues(Account)} and {@link #getEntries(Account)}
         * must return arrays of the same length.
         *
         * @param account the account used
         * @return an array of text values for an account selection. May be <b>null</b> if no value to display.
         */
        CharSequence[] getEntryValues(Account account);

        /**
         * Gives the possible text entries for an account preference selection.
         * {@link #getEntryValues(Account)} and {@link #getEntries(Account)}
         * must return arrays of the same length.
         *
         * @param account the account used
         * @return an array of text entries for an account selection.
         */
        CharSequence[] getEntries(Account account);

        /**
         * Gives the selected value for an account preference selection.
         * @param account the given account
         * @return the account's selected value. May be <b>null</b> if no value selected.
         */
        String getSelectedValue(Account account);

        /**
         * Called when the account value is changed.
         * @param account the given account
         * @param value the new value
         */
        void onValueSelected(Account account, String value);
    }

    /**
     * Set in onCreateView and still null before it; setTitle checks for that, but onBindView and
     * the click listeners assume the view already exists.
     */
    private TextView titleView;
    private TextView valueView;
    private View nextView;
    /**
     * Guards updateVisibility, since setAccounts can run before onCreateView has found valueView
     * and nextView.
     */
    private boolean viewCreated;
    /**
     * Package-private and may be null; every use checks for null first, and without a provider a
     * single account shows no value and a click does nothing.
     */
    AccountSelectionListener accountProvider;

    public CtxListAccountPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout ();
    }

    public CtxListAccountPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout ();
    }

    public CtxListAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout ();
    }

    public CtxListAccountPreference(Context context) {
        super(context);
        initLayout ();
    }

    private void initLayout () {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The shared layout is set in initLayout, so every view id looked up below has to exist in
        // ctx_preference_layout or the cast or setVisibility call fails.
        View rootView = super.onCreateView(parent);
        titleView = (TextView) findViewById(rootView,R.id.title);
        titleView.setText(getTitle());
        valueView = (TextView) findViewById(rootView, R.id.value);
        nextView = findViewById(rootView,R.id.next);
        View switchBar = findViewById(rootView,R.id.the_switch);
        switchBar.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        valueView.setTextColor (ViewUtils.getColorCompat(getContext(),R.color.actionable_text_selector_color));
        rootView.setMinimumHeight((int) getResources(getContext()).getDimension(R.dimen.settings_preference_height));
        viewCreated = true;
        // Must run after valueView is assigned, because updateValueWidth writes to it without a
        // null check.
        updateValueWidth ();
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
        updateVisibility();
        // The value text only belongs to the single-account case; with several accounts valueView
        // is hidden and each row in the chooser shows its own value.
        if (hasAccounts() && !hasMultipleAccounts() && accountProvider != null) {
            Account account = accounts.get(0);
            CharSequence[] entries = accountProvider.getEntries(account);
            // Returns -1 when the values are null, the selection is empty or no value matches; the
            // text then stays as it was rather than being cleared.
            int idx = indexOfValue(accountProvider.getEntryValues(account),accountProvider.getSelectedValue(account));
            if (idx != -1) {
                // Relies on getEntries and getEntryValues having the same length, so an index into
                // the values is also valid in the entries.
                valueView.setText(entries[idx].toString());
            }
        }
    }

    @Override
    public void setAccounts(ArrayList<Account> accounts) {
        super.setAccounts(accounts);
        // Keeps the value and next icon in step with the account count once the view exists;
        // before that, onBindView runs the same update.
        updateVisibility();
    }

    private void updateVisibility() {
        if (viewCreated) {
            // With no accounts hasMultipleAccounts is false, so the single-account layout is shown
            // even though onClick will then do nothing.
            if (hasMultipleAccounts()) {
                // Multiple accounts case
                valueView.setVisibility(View.GONE);
                nextView.setVisibility(View.VISIBLE);
            } else {
                // One account case
                valueView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onClick() {
        // With no accounts a click is ignored.
        if (hasAccounts()) {
            if (hasMultipleAccounts()) {
                // Multiple accounts case
                new AccountChooserDialog(getContext()).show();
            } else {
                // One account case
                if (accountProvider != null) {
                    Account account = accounts.get(0);
                    CharSequence[] entries = accountProvider.getEntries(account);
                    CharSequence[] entriesValue = accountProvider.getEntryValues(account);
                    // -1 opens the dialog with no row preselected; see showChoiceDialog.
                    int idx = indexOfValue(entriesValue, accountProvider.getSelectedValue(account));
                    // The arrays are captured when the dialog opens, so a choice reports against
                    // the same entries the user saw, even if the provider changes meanwhile.
                    ChooserDialog.SelectionListener listener = (int index) -> {
                        valueView.setText(entries[index]);
                        notifyValueChanged(account,entriesValue[index].toString());
                    };
                    showChoiceDialog(account,listener,entries,entriesValue,idx);
                }
            }
        }
    }

    public void setAccountProvider(AccountSelectionListener accountProvider) {
        this.accountProvider = accountProvider;
    }

    /**
     * Exact, case-sensitive match on the string form; the first match wins when values repeat.
     * Null elements in values would throw.
     */
    private static int indexOfValue(CharSequence[] values, String selectedValue) {
        if (values != null && !TextUtils.isEmpty(selectedValue)) {
            int idx = 0;
            for (CharSequence value : values) {
                if (value.toString().equals(selectedValue)) {
                    return idx;
                }
                idx++;
            }
        }
        return -1;
    }

    /**
     * Called in order to refresh the value or the accountProvider after a user selection is made.
     * @param selectedAccount The selected account
     * @param selectedValue the entry value selected for the current preference
     */
    public void notifyValueChanged (Account selectedAccount, String selectedValue) {
        if (accountProvider != null) {
            accountProvider.onValueSelected(selectedAccount, selectedValue);
        }
    }

    @Override
    public AccountListAdapter createAdapter() {
        // Used by the multi-account chooser, so each row can show and change that account's own
        // value.
        return new ListAccountAdapter(getContext(),accounts);
    }

    private class ListAccountAdapter extends AccountListAdapter {

        public ListAccountAdapter(Context context, ArrayList<Account> accounts) {
            super(context, accounts);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are reused, so every field is rewritten below; the value text is cleared when
            // no value matches, so a recycled row does not keep its earlier text.
            View resultView = convertView;
            if (resultView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                resultView = inflater.inflate(R.layout.account_row_with_text, parent, false);
            }
            TextView name = (TextView) findViewById(resultView,R.id.accountName);
            ImageView logo = (ImageView) findViewById(resultView,R.id.accountLogo);
            View divider = findViewById(resultView,R.id.dividerView);
            TextView value = (TextView) findViewById(resultView, R.id.value);
            // The last row has no divider; with 3 rows, positions 0 and 1 show it and position 2
            // hides it.
            divider.setVisibility(position == getCount() -1?View.GONE:View.VISIBLE);
            Account account = getAccount(position);
            if (account != null) {
                name.setText(account.getDisplayName());
                logo.setImageResource(R.drawable.ico_exchange_svg);
                if (accountProvider != null) {
                    CharSequence[] entries = accountProvider.getEntries(account);
                    int idx = indexOfValue(accountProvider.getEntryValues(account),accountProvider.getSelectedValue(account));
                    value.setText(idx != -1 ? entries[idx].toString() : "");
                    // A click listener is only set when a provider exists; a reused row may keep
                    // its earlier listener otherwise.
                    resultView.setOnClickListener(view ->
                            bindRowClick(account,value,view)
                    );
                }
            }
            return resultView;
        }

        private void bindRowClick(Account account, TextView value, View view) {
            CharSequence[] entries = accountProvider.getEntries(account);
            CharSequence[] entriesValue = accountProvider.getEntryValues(account);
            int idx = indexOfValue(entriesValue, accountProvider.getSelectedValue(account));
            // Updates this row's text straight away so the open list shows the new choice before
            // the provider persists it.
            ChooserDialog.SelectionListener listener = (int index) -> applyChoice (value,entries,account,entriesValue,index);
            showChoiceDialog(account,listener,entries,entriesValue,idx);
        }

        private void applyChoice(TextView value, CharSequence[] entries, Account account, CharSequence[] entriesValue, int index) {
            value.setText(entries[index]);
            notifyValueChanged(account,entriesValue[index].toString());
        }
    }

    /**
     * Shows the text selection dialog for an account, preselecting the given index if any.
     */
    private void showChoiceDialog (Account account, ChooserDialog.SelectionListener listener, CharSequence[] entries, CharSequence[] entriesValue, int selectedIndex) {
        final ChooserDialog dialog;
        // A null title is passed on as is when the preference has none.
        String dialogTitle = getTitle() != null?getTitle().toString() : null;
        // Picks the constructor that preselects a row only for a real index, never -1.
        if (selectedIndex != -1) {
            dialog = new ChooserDialog(getContext(), entries, entriesValue, selectedIndex,dialogTitle,
                    listener
            );
        } else {
            dialog = new ChooserDialog(getContext(), entries, entriesValue, dialogTitle,
                    listener
            );
        }
        dialog.show();
    }

    private void updateValueWidth () {
        WindowManager wm = (WindowManager) getSystemService(getContext(),Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources res = getResources(getContext());
        int padding = (int) res.getDimension(R.dimen.generic_mail_padding);

        // Reads the fraction with base 1, so it comes back as a plain multiplier, for example 0.4.
        float f = res.getFraction(R.fraction.ctxPreferenceValueMaxWeight, 1, 1);
        // Screen width less padding on both sides, scaled; a 1080 px screen with 16 px padding and
        // 0.4 gives (1080 - 32) * 0.4 = 419 px.
        int width = (int) ((size.x - (2 * padding)) * f);
        valueView.setMaxWidth(width);
    }
}
