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

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Preference that shows a value for a single account, or opens an account chooser
 * when several accounts are present.
 */
public class CtxTextAccountPreference extends AccountListPreference
{

    //Custom view
    private TextView titleView;
    private TextView valueView;
    private View nextView;

    /**
     * Optional; without it a single account shows no value text and clicks do nothing, while the
     * multi-account rows show only the display name.
     */
    private AccountActionListener accountListener;

    /**
     * Set once onCreateView has located the child views, so updateVisibility never touches
     * valueView or nextView before they exist.
     */
    private boolean initialized;

    private boolean useCustomValue = false;
    private String customValue = null;
    private AccountChooserDialog dialog;
    private AccountListAdapter adapter;

    public CtxTextAccountPreference(final Context context)
    {
        super(context);
        // Every constructor ends here so the preference always inflates the shared
        // ctx_preference_layout, whatever the XML style says.
        initLayout();
    }

    public CtxTextAccountPreference(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);
        initLayout();
    }

    public CtxTextAccountPreference(final Context context, final AttributeSet attributeSet, final int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        initLayout();
    }

    public CtxTextAccountPreference(final Context context, final AttributeSet attributeSet, final int defStyleAttr, final int defStyleRes)
    {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout()
    {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    @Override
    protected View onCreateView(final ViewGroup parent)
    {
        // The child lookups below assume this layout contains title, value, next and the_switch; a
        // missing id would throw on the first setText or setVisibility.
        View itemView = super.onCreateView(parent);

        //get references to view
        titleView = (TextView) citrix.android.view.View.findViewById(itemView, com.pelvaro.mail.droid.cigna.R.id.title);
        titleView.setText(getTitle());
        valueView = (TextView) citrix.android.view.View.findViewById(itemView, R.id.value);
        nextView = citrix.android.view.View.findViewById(itemView, R.id.next);
        // The shared layout carries a switch this preference never uses, so it is hidden for good.
        citrix.android.view.View.findViewById(itemView, R.id.the_switch).setVisibility(View.GONE);

        nextView.setVisibility(View.GONE);
        valueView.setEnabled(isEnabled());

        //set min height
        int preferenceHeight = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height);
        itemView.setMinimumHeight(preferenceHeight);

        // Must be set before updateMaxWidth and any later updateVisibility call, since both use
        // valueView.
        initialized = true;

        updateMaxWidth();

        return itemView;
    }

    @Override
    public void setTitle(CharSequence title)
    {

        super.setTitle(title);
        if(titleView != null)
        {
            titleView.setText(title);
        }
    }

    @Override
    protected void onBindView(final View view)
    {
        super.onBindView(view);
        // The title is set again on every bind because setTitle may have run before the view was
        // created, when titleView was still null.
        titleView.setText(getTitle());

        // Visibility follows the current account count, so it is refreshed on each bind as well as
        // in setAccounts.
        updateVisibility();

        if (hasAccounts())
        {
            //Set current account
            if(hasMultipleAccounts())
            {
                // With several accounts the value row shows only the custom text, and only when it
                // is enabled and not empty; otherwise the text left from an earlier bind stays.
                if (useCustomValue && !TextUtils.isEmpty(customValue))
                {
                    valueView.setText(customValue);
                }
            }
            else if (accountListener != null)
            {
                // Single-account path: this branch is reached only when exactly one account
                // exists, so index 0 is that account.
                final Account account = accounts.get(0);
                String accountText = accountListener.getAccountText(account);
                valueView.setText(accountText);
                valueView.setEnabled(accountListener.isAccountEnabled(account));
            }
        }
    }

    @Override
    public void setAccounts(ArrayList<Account> accounts)
    {
        super.setAccounts(accounts);
        // Has no effect until the view exists; onBindView repeats the call once it does.
        updateVisibility();
    }

    //Updates visibilities of UI widgets depending on state
    private void updateVisibility()
    {
        if(initialized)
        {
            if(hasMultipleAccounts())
            {
                // With several accounts the value is greyed out and the chevron shown, because a
                // tap opens the chooser instead of acting on one account.
                valueView.setVisibility(useCustomValue ? View.VISIBLE : View.GONE);
                nextView.setVisibility(View.VISIBLE);
                valueView.setEnabled(false);
            }
            else
            {
                // A single account shows its own text enabled; onBindView may disable it again
                // through isAccountEnabled.
                valueView.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.GONE);
                valueView.setEnabled(true);
            }
        }
    }

    public void refreshValue()
    {
        if (hasAccounts() && accountListener != null)
        {
            if (hasMultipleAccounts())
            {
                // With several accounts the value lives in the chooser rows, so only an open
                // dialog's adapter needs refreshing.
                if (dialog != null && dialog.isShowing() && adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                Account account = accounts.get(0);
                // Needs valueView, so this must not run before onCreateView; it throws
                // NullPointerException if it does.
                valueView.setText(accountListener.getAccountText(account));
            }
        }
    }

    @Override
    protected void onClick()
    {
        if(hasAccounts())
        {
            if (hasMultipleAccounts())
            {
                // A new chooser is built on every click; the dismiss listener clears both
                // references so refreshValue never notifies a closed dialog.
                dialog = new AccountChooserDialog(getContext());
                dialog.setOnDismissListener(dialog1 -> {
                    this.dialog = null;
                    adapter = null;
                });
                dialog.show();
            }
            else if (accountListener != null)
            {
                Account account = accounts.get(0);
                // A disabled single account ignores the tap and does not report a selection.
                if (accountListener.isAccountEnabled(account))
                {
                    accountListener.onAccountSelected(account);
                }
            }
        }
    }


    /**
     * Register account listener to get notified of events
     *
     * @param argAccountListener listener to be notified
     */
    public void setAccountListener(AccountActionListener argAccountListener)
    {
        accountListener = argAccountListener;
    }

    @Override
    public AccountListAdapter createAdapter()
    {
        // Kept so refreshValue can tell the open chooser that its rows changed.
        adapter = new AccountAdapter(getContext(), accounts);
        return adapter;

    }

    /**
     * If called, the value shown in the preference is a custom string
     * instead of the account address. Should be followed by setCustomValue.
     * @param useCustom if we should show the custom value
     */
    public void setUseCustomValue(boolean useCustom)
    {
        useCustomValue = useCustom;
        updateVisibility();
    }

    /**
     * Sets a custom value for the preference. The preference should call
     * setUseCustomValue to true before calling this method
     * @param value custom text to show
     */
    public void setCustomValue(String value)
    {
        customValue = value;
        // The text is shown right away only with several accounts; a single account always shows
        // its account text instead.
        if (valueView != null && hasMultipleAccounts())
        {
            valueView.setText(value);
        }
    }

    //Listener for communication with handler of events
    public interface AccountActionListener
    {
        /**
         * Callback to receive text to be customized for account item in picker
         *
         * @param account account for which the summary needs to be generated
         */
        @NonNull
        String getAccountText(@NonNull Account account);

        void onAccountSelected(@NonNull Account account);

        boolean isAccountEnabled(@NonNull Account account);
    }

    // Account custom layout
    private class AccountAdapter extends AccountListAdapter
    {

        public AccountAdapter(final Context context, final ArrayList<Account> accounts)
        {
            super(context, accounts);
        }


        @Override
        @NonNull
        public View getView(final int position, @Nullable final View argView, @NonNull final ViewGroup parent)
        {
            //Check to see if we get a view to recycle, if not inflate a new view
            View retView = argView;
            // Recycled rows are reused, so every field below is set on each call to keep stale
            // data from a previous account out of the row.
            if (retView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                retView = layoutInflater.inflate(R.layout.account_row_with_text, parent, false);
            }

            //Get references to UI widgets
            TextView accountName = (TextView) citrix.android.view.View.findViewById(retView, R.id.accountName);
            ImageView accountLogo = (ImageView) citrix.android.view.View.findViewById(retView, R.id.accountLogo);
            View dividerview = citrix.android.view.View.findViewById(retView, R.id.dividerView);
            final TextView nlPreferenceValue = (TextView) citrix.android.view.View.findViewById(retView, R.id.value);

            // The divider is hidden under the last row only; a list of 3 shows it after rows 0 and
            // 1.
            dividerview.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

            //Grab the account at hand
            final Account account = getAccount(position);

            //Set values in the UI
            if (account != null)
            {
                accountName.setText(account.getDisplayName());

                accountLogo.setImageResource(R.drawable.ico_exchange_svg);

                if (accountListener != null)
                {
                    nlPreferenceValue.setText(accountListener.getAccountText(account));
                    nlPreferenceValue.setEnabled(accountListener.isAccountEnabled(account));
                    // Without a listener the row has no click handler, so it cannot select
                    // anything.
                    retView.setOnClickListener(view -> handleAccountClick(account, view));
                }
            }

            return retView;
        }

        // handle clickevents
        private void handleAccountClick(Account account, View view)
        {
            // Tapping a disabled account in the chooser does nothing and leaves the dialog open.
            if(accountListener.isAccountEnabled(account))
            {
                accountListener.onAccountSelected(account);
            }
        }
    }

    /**
     * Limits the width of the value view to a fraction of the screen width minus padding.
     */
    private void updateMaxWidth()
    {
        WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources resources = citrix.android.content.Context.getResources(getContext());
        //Padding around the view
        int padding = (int) resources.getDimension(R.dimen.generic_mail_padding);
        // Example: a 1080 px wide screen with 16 px padding gives 1048 px; a fraction of 0.5 would
        // cap the value at 524 px.
        int maxWidth = size.x - (2 * padding);
        //Calculate max width of value as a fraction of the available width
        float maxWeight = resources.getFraction(R.fraction.ctxPreferenceValueMaxWeight, 1, 1);
        valueView.setMaxWidth((int)(maxWeight * maxWidth));
    }

}
