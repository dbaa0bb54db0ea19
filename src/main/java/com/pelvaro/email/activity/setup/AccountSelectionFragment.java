/*
 * Shows every stored account as a row with a switch and hands the chosen account ids to a
 * listener. Creating the fragment starts LoadAccountsTask, which reads all accounts off the main
 * thread, sorts them with AccountComparator around the default account and preselects that
 * default. Its onPostExecute then installs AccountAdapter and the footer. Each switch toggle edits
 * the shared selectedAccountIds set and refreshes the footer's button and message. The export
 * button passes the set to the AccountSelectionListener as a long array, so
 * setOnAccountsSelectedListener must be called before the press or the press does nothing.
 */
package com.pelvaro.email.activity.setup;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import citrix.android.content.ContentResolver;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class AccountSelectionFragment extends MAMFragment {
    View exportButton;
    ListView listView;
    /**
     * Set to true once populateAccounts has installed the adapter and the footer.
     */
    boolean accountsLoaded;
    private Context context;
    private AccountSelectionListener listener;
    private LayoutInflater inflater;
    private View footerView;
    private TextView messageView;
    // a set of the selected account ids
    private HashSet<Long> selectedAccountIds = new HashSet<Long>();

    public AccountSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The host activity serves as the context for the background query and for the adapter.
        this.context = getActivity();
        // Kept in a field because onMAMCreateView inflates with it instead of with its own
        // inflater parameter.
        inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);

        // trigger loading of account data
        new LoadAccountsTask().execute();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters in the xml are not resolved
        // against the container.
        View view = this.inflater.inflate(R.layout.export_settings_fragment_layout, null);

        listView = (ListView) citrix.android.view.View.findViewById(view, R.id.listView);

        // The footer is not attached here; populateAccounts adds it below the list once the
        // accounts have arrived.
        footerView = this.inflater.inflate(R.layout.export_settings_footer_layout, null);
        messageView = (TextView) citrix.android.view.View.findViewById(footerView, R.id.export_message);
        exportButton = citrix.android.view.View.findViewById(footerView, R.id.export_button);
        // Pressing export forwards the current selection; with nothing selected or no listener
        // set, the press has no effect.
        exportButton.setOnClickListener(view1 -> {
            notifySelectedAccounts();
        });
        return view;
    }

    private void populateAccounts(ArrayList<Account> accounts) {
        // Constructing the adapter also runs updateExportState, so the button and message reflect
        // the preselected default account as soon as the list appears.
        listView.setAdapter(new AccountAdapter(context, accounts));
        listView.addFooterView(footerView);
        accountsLoaded = true;
    }

    private void notifySelectedAccounts() {
        int len = selectedAccountIds.size();
        if (listener != null && len > 0) {
            // Copies the boxed ids into a primitive array in the set's iteration order, which need
            // not match the row order; for example, selections 3 and 7 give a two-element array
            // holding both ids.
            long[] selectedAccountIntArray = new long[len];

            int i = 0;
            for (Long selectedAccountId : selectedAccountIds) {
                selectedAccountIntArray[i++] = selectedAccountId;
            }

            listener.onAccountsSelected(selectedAccountIntArray);
        }
    }

    private void updateExportState() {
        // Export is enabled only while at least one account is selected, and the footer message
        // switches between the two strings to match.
        boolean exportEnabled = selectedAccountIds.size() > 0;
        // update export button state
        exportButton.setEnabled(exportEnabled);

        // update status message
        messageView.setText(exportEnabled
                ? R.string.export_setting_message
                : R.string.export_setting_message_for_no_account);
    }

    public void setOnAccountsSelectedListener(AccountSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Called only with a non-empty array of account ids.
     */
    public interface AccountSelectionListener {
        void onAccountsSelected(long[] accountIds);
    }

    private class LoadAccountsTask extends BackgroundTask<Void, Void, ArrayList<Account>> {
        LoadAccountsTask() {
            super(null);
        }

        @Override
        protected ArrayList<Account> doInBackground(Void... voids) {
            // Look up the default account ID, used for sorting and the initial selection
            long defaultId = Account.getDefaultAccountId(context);
            ArrayList<Account> accounts = new ArrayList<Account>();

            // Queries every account row with the full projection; each row is restored into a new
            // Account.
            Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Account.CONTENT_URI,
                Account.CONTENT_PROJECTION, null, null, null);
            // A null cursor leaves the list empty, though the default id may still be preselected
            // below.
            if (c != null) {
                try {
                    // When moveToFirst fails there are no rows, so the list stays empty and no
                    // sort takes place.
                    if (c.moveToFirst()) {
                        do {
                            Account acct = new Account();
                            acct.restore(c);
                            accounts.add(acct);
                        } while (c.moveToNext());
                        // Sort the account list
                        Collections.sort(accounts, new AccountComparator(defaultId));
                    }

                } finally {
                    // Closing in finally releases the cursor even if restoring a row throws.
                    c.close();
                }
            }

            // Add the default account ID to the selected accounts id list
            if (-1 != defaultId)
                selectedAccountIds.add(defaultId);

            return accounts;
        }

        @Override
        protected void onPostExecute(ArrayList<Account> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the list view can be changed here.
            populateAccounts(result);
        }
    }

    /**
     * Passes -1 as the layout resource because getView inflates rows itself; the accounts are held
     * in a separate field instead of the ArrayAdapter's own storage, so getCount and getItem are
     * overridden to read that field.
     */
    private class AccountAdapter extends ArrayAdapter {
        private ArrayList<Account> accounts;

        @Override
        public Object getItem(int i) {
            return getAccount(i);
        }

        AccountAdapter(Context context, ArrayList<Account> accountList) {
            super(context, -1);
            accounts = accountList;
            // Runs before any row is drawn, so the footer state is correct from the start.
            updateExportState();
        }

        public Account getAccount(int i) {
            if (accounts == null) {
                return null;
            }

            return accounts.get(i);
        }

        public int getCount() {
            return accounts != null ? accounts.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, and a row is inflated only when there is none to reuse.
            if (view == null) {
                LayoutInflater i =
                        (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                view = i.inflate(R.layout.account_row_with_switch, parent, false);
            }

            TextView nameView = (TextView) citrix.android.view.View.findViewById(view, R.id.accountName);
            ImageView accountLogoView = (ImageView) citrix.android.view.View.findViewById(view, R.id.accountLogo);
            View divider = citrix.android.view.View.findViewById(view, R.id.dividerView);
            Switch accounSwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.accountSwitch);

            // Only the last row hides its divider; for example, with three accounts the row at
            // position 2 has none.
            divider.setVisibility(position == this.getCount() - 1 ? View.GONE : View.VISIBLE);
            Account account = getAccount(position);
            if (account != null) {
                nameView.setText(account.getDisplayName());
                accountLogoView.setImageResource(R.drawable.ico_exchange_svg);
                // The old listener is cleared before setChecked so that restoring a recycled row's
                // state does not fire the previous account's handler and change the selection.
                accounSwitch.setOnCheckedChangeListener(null);
                accounSwitch.setChecked(selectedAccountIds.contains(account.getId()));
                // The new listener captures this row's account, so later toggles edit the right
                // id.
                accounSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
                    onAccountToggled(account, compoundButton, b);
                });
            }

            return view;
        }

        /**
         * Adding an id that is already present, or removing one that is absent, leaves the set
         * unchanged, and the footer is refreshed either way.
         */
        private void onAccountToggled(Account account, CompoundButton compoundButton, boolean isOn) {
            if (isOn) { // the account is turned on
                selectedAccountIds.add(account.getId());
            } else { // the account is turned off
                selectedAccountIds.remove(account.getId());
            }
            updateExportState();
        }
    }
}
