/*
 * Shows a row that opens a dialog listing accounts, each with a switch and a description of the
 * calendar export filter set by policy. Checked state is not held here. It is read from and
 * written to an AccountCheckListener, so the listener must be set before the switches mean
 * anything. onCreateView caches the switch and arrow views and sets viewCreated. setAccounts and
 * onBindView then set their visibility. Opening the dialog stores it, and createAdapter stores the
 * adapter, so refreshDialog can redraw the open list. Both are cleared when the dialog is
 * dismissed.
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

import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class CtxSwitchAccountCalendarPreference extends AccountListPreference {
    public CtxSwitchAccountCalendarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public CtxSwitchAccountCalendarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CtxSwitchAccountCalendarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CtxSwitchAccountCalendarPreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    /**
     * Guards updateSwitchVisibility, since switchView and nextView stay null until onCreateView.
     */
    private boolean viewCreated;
    private Switch switchView;
    private View nextView;

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The value view is hidden below, so this row shows only a title and, later, the arrow.
        TextView titleView = (TextView) citrix.android.view.View.findViewById(view, com.pelvaro.mail.droid.cigna.R.id.title);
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

    /**
     * Once the view exists, the row always shows the arrow and never its own switch, whatever the
     * account count. Before that it does nothing, and onBindView calls it again later.
     */
    private void updateSwitchVisibility() {
        if (!viewCreated) {
            return;
        }

            switchView.setVisibility(View.GONE);
            nextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setAccounts(ArrayList<Account> accounts) {
        // Visibility is refreshed after the base class stores the new accounts, so it reflects the
        // new list.
        super.setAccounts(accounts);
        updateSwitchVisibility();
    }

    /**
     * Redraws only while the dialog is on screen and an adapter was created for it. Calls with no
     * accounts, no listener or a closed dialog do nothing.
     */
    public void refreshDialog() {
        if (hasAccounts() && null != listener) {
            if (null != dialog && dialog.isShowing()) {
                //refresh just the list.
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Kept in a field so refreshDialog can notify it. The dismiss listener in onClick clears it
     * again.
     */
    @Override
    public AccountListAdapter createAdapter() {
        adapter = new AccountAdapter(getContext(), accounts);
        return adapter;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Runs after super.onBindView so the views are bound before their visibility is set.
        updateSwitchVisibility();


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

    /**
     * Source of truth for each account's checked state; the preference stores none itself.
     */
    private AccountCheckListener listener;
    private AccountChooserDialog dialog;

    private AccountAdapter adapter;

    public void setListener(AccountCheckListener checkListener) {
        listener = checkListener;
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

    /**
     * Opens the chooser on every click, even with one account. The dismiss listener drops the
     * dialog and adapter so refreshDialog stops notifying a closed list.
     */
    @Override
    protected void onClick() {
        dialog = new AccountChooserDialog(getContext());
        dialog.setOnDismissListener(dialog -> {
            CtxSwitchAccountCalendarPreference.this.dialog = null;
            CtxSwitchAccountCalendarPreference.this.adapter = null;
        });
        dialog.show();
    }

    private class AccountAdapter extends AccountListAdapter {
        private AccountAdapter(Context context, ArrayList<Account> accounts) {
            super(context, accounts);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {
            // A recycled row is reused as is; only a null view causes a new account_row_with_desc
            // to be inflated.
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.account_row_with_desc , parent, false);
            }
            TextView accountName = (TextView) citrix.android.view.View.findViewById(view, R.id.accountName);
            ImageView accountLogo = (ImageView) citrix.android.view.View.findViewById(view, R.id.accountLogo);

            View divider =  citrix.android.view.View.findViewById(view, R.id.dividerView);
            Switch accountSwitch = (Switch) citrix.android.view.View.findViewById(view, R.id.accountSwitch);
            TextView exportDescription = (TextView) citrix.android.view.View.findViewById(view, R.id.exportDescription);
            // Add policy export caledar information
            String filterType=EmailPolicyManager.getCalendarFieldsFilter(getContext());

            // Order matters: the three exact strings all contain "MeetingTime", so they must be
            // tested before the contains check. For example, "MeetingTimeLocation" maps to level2,
            // while "MeetingTimeFoo" falls through to level1. A non-null value without
            // "MeetingTime" leaves the suffix empty.
            String exportCalendarFilterDesp = "";
            if (filterType==null)
            {
                exportCalendarFilterDesp = citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_mdx_policy_value_level0);
            } else if (filterType.equals("MeetingTimeAvailabilityAttendeesSubjectLocationNotes")) {
                exportCalendarFilterDesp = citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_mdx_policy_value_level4);
            } else if (filterType.equals("MeetingTimeSubjectLocation")) {
                exportCalendarFilterDesp = citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_mdx_policy_value_level3);
            } else if (filterType.equals("MeetingTimeLocation")) {
                exportCalendarFilterDesp = citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_mdx_policy_value_level2);
            } else if (filterType.contains("MeetingTime")) {
                exportCalendarFilterDesp = citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_mdx_policy_value_level1);
            }

            // The feature text comes first, with the policy level appended directly and no
            // separator between them.
            exportDescription.setText(String.format("%s%s",citrix.android.content.Context.getResources(getContext()).getString(R.string.export_calendar_feature_description),exportCalendarFilterDesp));

            // The divider is hidden only under the last row.
            divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            exportDescription.setVisibility(position == getCount() - 2 ? View.GONE : View.VISIBLE);
            Account account = getAccount(position);
            if (null != account) {
                accountName.setText(account.getDisplayName());
                accountLogo.setImageResource(R.drawable.ico_exchange_svg);
                // The listener is detached before setChecked, because a recycled row may still
                // hold the previous account's listener, and setting the state would otherwise
                // report a change for the wrong account.
                accountSwitch.setOnCheckedChangeListener(null);
                accountSwitch.setChecked(isAccountChecked(account));
                accountSwitch.setOnCheckedChangeListener((button, isChecked) -> onSwitchToggled(account, button, isChecked));
            }
            return view;
        }

        /**
         * Forwards the toggle to the outer preference, which hands it to the listener.
         */
        private void onSwitchToggled(Account account, CompoundButton button, boolean isChecked) {
            setAccountChecked(account, isChecked);
        }


    }

    /**
     * The owner implements this to supply and receive per-account checked state for the switches.
     */
    public interface AccountCheckListener {

        boolean isAccountChecked(Account account);

        void onAccountCheckedChanged(Account account, boolean checked);
    }
}
