/*
 * Shows a row for turning accounts on or off, backed by an AccountCheckListener that holds the
 * checked state. With one account the row shows its own switch, bound to that account. With
 * several it shows an arrow, and clicking opens a dialog whose adapter gives each account a
 * switch. onCreateView caches the switch and arrow and sets viewCreated. setAccounts and
 * onBindView choose between switch and arrow once that flag is set. refreshDialog then re-syncs
 * either the single switch or the open list after the listener's state changes.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class CtxSwitchAccountPreference extends AccountListPreference {
    public CtxSwitchAccountPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public CtxSwitchAccountPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CtxSwitchAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CtxSwitchAccountPreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    private TextView titleView;
    /**
     * Guards updateSwitchVisibility, since switchView and nextView stay null until onCreateView.
     */
    private boolean viewCreated;
    private Switch switchView;
    private View nextView;

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        titleView = (TextView) citrix.android.view.View.findViewById(view, com.pelvaro.mail.droid.cigna.R.id.title);
        titleView.setText(getTitle());

        View valueView = citrix.android.view.View.findViewById(view, R.id.value);
        valueView.setVisibility(View.GONE);

        switchView = (Switch) citrix.android.view.View.findViewById(view, R.id.the_switch);
        switchView.setVisibility(View.GONE);

        nextView = citrix.android.view.View.findViewById(view, R.id.next);

        switchView.setVisibility(View.GONE);

        nextView.setVisibility(View.GONE);

        int height = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height);
        view.setMinimumHeight(height);
        // Set last so visibility updates never run against views that are not yet assigned.
        viewCreated = true;
        return view;
    }

    private void updateSwitchVisibility() {
        if (!viewCreated) {
            return;
        }
        // With several accounts the choice happens in the dialog, so the arrow is shown; otherwise
        // the inline switch is shown.
        if (hasMultipleAccounts()) {
            switchView.setVisibility(View.GONE);
            nextView.setVisibility(View.VISIBLE);
        } else {
            switchView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAccounts(ArrayList<Account> accounts) {
        super.setAccounts(accounts);
        updateSwitchVisibility();
    }

    /**
     * Call after the listener's state changes outside this row. With several accounts it redraws
     * the list only while the dialog is open. With one account it re-reads the state into the
     * inline switch, detaching the listener first so the update is not reported back as a user
     * toggle.
     */
    public void refreshDialog() {
        if (hasAccounts() && null != listener) {
            if (hasMultipleAccounts()) {
                if (null != dialog && dialog.isShowing()) {
                    //multiple accounts, refresh just the list.
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                //one account, refresh the switch
                Account account = accounts.get(0);
                switchView.setOnCheckedChangeListener(null);
                switchView.setChecked(listener.isAccountChecked(account));
                switchView.setOnCheckedChangeListener((button, isChecked) -> setAccountChecked(account, isChecked));
            }

        }
    }

    @Override
    public AccountListAdapter createAdapter() {
        // Kept in a field so refreshDialog can notify it. The dismiss listener in showDialog
        // clears it again.
        adapter = new AccountAdapter(getContext(), accounts);
        return adapter;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Runs after super.onBindView so the views are bound before the switch and arrow
        // visibility is set.
        updateSwitchVisibility();


        // Detaches the old listener before setting the checked state, so it cannot fire here.
        if (hasAccounts() && !hasMultipleAccounts() && null != listener) {
            final Account account = accounts.get(0);
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(listener.isAccountChecked(account));
            switchView.setOnCheckedChangeListener((button, isChecked) -> setAccountChecked(account, isChecked));
        }
        // View-start alignment follows the layout direction, so the text sits on the right in
        // right-to-left locales.
        TextView titleText = (TextView) citrix.android.view.View.findViewById(view, android.R.id.title);
        if (null != titleText) {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        TextView summaryText = (TextView) citrix.android.view.View.findViewById(view, android.R.id.summary);
        if (null != summaryText) {
            summaryText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

    }

    private AccountCheckListener listener;
    private AccountChooserDialog dialog;

    private AccountAdapter adapter;

    public void setListener(AccountCheckListener checkListener) {
        listener = checkListener;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public Switch getSwitch() {
        return switchView;
    }

    /**
     * Reports unchecked when no listener is set.
     */
    public boolean isAccountChecked(Account account) {
        return listener != null && listener.isAccountChecked(account);
    }

    public void setAccountChecked(Account account, boolean checked) {
        if (null != listener) {
            listener.onAccountCheckedChanged(account, checked);
        }
    }

    @Override
    protected void onClick() {
        showDialog();
    }

    /**
     * With one account, a click does nothing here because the inline switch handles it. The
     * dismiss listener drops the dialog and adapter so refreshDialog stops notifying a closed
     * list.
     */
    public void showDialog() {
        if (hasMultipleAccounts()) {
            dialog = new AccountChooserDialog(getContext());
            dialog.setOnDismissListener(dialog -> {
                CtxSwitchAccountPreference.this.dialog = null;
                CtxSwitchAccountPreference.this.adapter = null;
            });
            dialog.show();
        }
    }

    private class AccountAdapter extends AccountListAdapter {
        public AccountAdapter(Context context, ArrayList<Account> accounts) {
            super(context, accounts);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // A recycled row is reused as is; only a null view causes a new
            // account_row_with_switch to be inflated.
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.account_row_with_switch, parent, false);
            }
            TextView accountName = (TextView) citrix.android.view.View.findViewById(view, R.id.accountName);
            ImageView accountLogo = (ImageView) citrix.android.view.View.findViewById(view, R.id.accountLogo);

            View divider =  citrix.android.view.View.findViewById(view, R.id.dividerView);
            // The divider is hidden only under the last row.
            divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            Account account = getAccount(position);
            if (null != account) {
                accountName.setText(account.getDisplayName());
                ExchangeConfig.forServerType(account.getServerType());
                accountLogo.setImageResource(R.drawable.ico_exchange_svg);
                Switch accountSwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.accountSwitch);
                // The listener is detached before setChecked, because a recycled row may still
                // hold the previous account's listener, and setting the state would otherwise
                // report a change for the wrong account.
                accountSwitch.setOnCheckedChangeListener(null);
                accountSwitch.setChecked(isAccountChecked(account));
                accountSwitch.setOnCheckedChangeListener((button, isChecked) -> onSwitchToggled(account, button, isChecked));
            }
            return view;
        }

        private void onSwitchToggled(Account account, CompoundButton button, boolean isChecked) {
            setAccountChecked(account, isChecked);
        }


    }

    /**
     * The owner implements this to supply and receive per-account checked state for the inline and
     * dialog switches.
     */
    public interface AccountCheckListener {

        boolean isAccountChecked(Account account);

        void onAccountCheckedChanged(Account account, boolean checked);
    }
}
