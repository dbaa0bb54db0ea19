/*
 * Base for preferences that act on a list of accounts. Callers hand the list in through
 * setAccounts, and the has-checks read it. AccountChooserDialog shows the accounts in a
 * full-screen list, using an adapter that each subclass builds in createAdapter. The adapter keeps
 * its own reference to a list and returns an Account for each position.
 */
package com.pelvaro.email.preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public abstract class AccountListPreference extends Preference {
    /**
     * Null until setAccounts is called; both has-checks treat null as an empty list.
     */
    protected ArrayList<Account> accounts;

    /**
     * Called from AccountChooserDialog.onCreate, so each dialog creation builds a fresh adapter.
     */
    public abstract AccountListAdapter createAdapter();

    AccountListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    AccountListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    AccountListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    AccountListPreference(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's reference without copying, so later changes to that list show through
     * here.
     */
    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
    }

    /**
     * True only for two or more accounts; null or a single account gives false.
     */
    boolean hasMultipleAccounts() {
		return  (accounts != null && accounts.size() > 1);
    }

    boolean hasAccounts() {
        return (accounts != null && accounts.size() > 0);
    }

    /**
     * ArrayAdapter's own item store stays empty because no objects go to super. getCount and
     * getItem are overridden to read the private list, so rows come only from it.
     */
    abstract class AccountListAdapter extends ArrayAdapter {
        private ArrayList<Account> accounts;

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        AccountListAdapter(Context context, ArrayList<Account> accounts) {
            super(context, R.layout.ctx_list_chooser_item);
            this.accounts = accounts;
        }

        /**
         * Returns null when no list was given; a position outside 0..size-1 throws from
         * ArrayList.get.
         */
        public Account getAccount(int position) {
            if (accounts == null)
                return null;
            return accounts.get(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (accounts != null)
                count = accounts.size();
            return count;
        }
    }

    class AccountChooserDialog extends Dialog {
        /**
         * Dialog has no getTitle, so this reads the enclosing preference's title once, at
         * construction. A title set later does not reach an existing dialog.
         */
        private CharSequence title = getTitle();

        AccountChooserDialog(Context context) {
            super(context);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Has to come before setContentView. The header comes from headerText instead of the
            // system title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater systemService =
                    (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(),
                            Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = systemService.inflate(R.layout.ctx_account_chooser, null);
            // Set the title text
            TextView headerText = (TextView) citrix.android.view.View.findViewById(dialogView, R.id.headerText);
            headerText.setText(title);
            // hide the divider for the export calendar events dialog
            if (title.toString().equals(citrix.android.content.Context.getResources(getContext()).
                    getString(R.string.export_calendar_events_setting_title))) {
                citrix.android.view.View.findViewById(dialogView, R.id.preference_title_divider)
                        .setVisibility(View.GONE);
            }

            // Create a new list for the dialog

            ListView lv = (ListView) citrix.android.view.View.findViewById(dialogView, R.id.accountChooserList);
            lv.setAdapter(createAdapter());
            lv.setDivider(null);

            // Dismiss the dialog when back is clicked
            citrix.android.view.View.findViewById(dialogView, R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked(v);
                }
            });

            setContentView(dialogView);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window dialogWindow = getWindow();

            if (dialogWindow != null) {
                // Starts from the window's current attributes so fields not set below keep their
                // values. The dialog then fills the screen and dims what is behind it.
                layoutParams.copyFrom(dialogWindow.getAttributes());
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                layoutParams.gravity = Gravity.START|Gravity.FILL;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(layoutParams);

                // Set the window background color
                dialogWindow.setBackgroundDrawableResource(R.color.solid_background_color);
            }
        }

        private void onBackClicked(View view) {
            this.dismiss();
        }
    }
}
