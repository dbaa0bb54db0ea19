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

import com.pelvaro.common.widget.CommonDialog;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

/**
 * Account preference which shows the signature dialog for the chosen account, if that account is available.
 * 
 * Presents a preference style layout for the "title", with "Next" or "Unavailable" as the "value". 
 */
public class CtxEditTextAccountPreference extends AccountListPreference
{
	/**
	 * Supplied by the host screen. Without it, the single-account view and its click do nothing,
	 * and adapter rows get no click handler.
	 */
	public interface AccountPreferenceListener {
        void onSignatureSaved(Account acct, String signature);
        boolean isAccountAvailable(Account acct);
    }
	
	private AccountPreferenceListener listener;

	/** {@link TextView} which displays the actual "title" of this preference. */
	private TextView titleView;

	/** {@link TextView} which displays current "value" of this preference. */
	private TextView valueView;
	
	/** {@link View} which represents the "next" button when this preference is "available". */
	private View nextView;

	/** Attribute to identify if view is ready to show interactive elements. */
	private boolean viewReady;
	
	/**
	 * Cleared on dismiss so that no reference to a closed dialog stays behind.
	 */
	private AccountChooserDialog accountDialog;
	
	CommonDialog signatureDialog;
	
	public CtxEditTextAccountPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initLayout();
	}

	public CtxEditTextAccountPreference(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		initLayout();
	}

	public CtxEditTextAccountPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initLayout();
	}

	public CtxEditTextAccountPreference(final Context context) 
	{
		super(context);
		initLayout();
	}

	/**
	 * Called to initialize the preference specific layout.
	 */
	private void initLayout()
	{
		setLayoutResource(R.layout.ctx_preference_layout);
	}

	@Override
	protected View onCreateView(final ViewGroup parent)
	{
		final View view = super.onCreateView(parent);

		// The title is looked up by com.pelvaro.mail.droid.cigna.R.id.title, not android.R.id.title, and the
		// layout must contain that id.
		titleView = (TextView)citrix.android.view.View.findViewById(view, com.pelvaro.mail.droid.cigna.R.id.title);
		titleView.setText(getTitle());

		valueView = (TextView)citrix.android.view.View.findViewById(view, R.id.value);
		valueView.setEnabled(false);
		// Defaults to showing "next". updateViewState switches to "unavailable" when that applies.
		valueView.setVisibility(View.GONE);

		nextView = citrix.android.view.View.findViewById(view, R.id.next);
		nextView.setVisibility(View.VISIBLE);

		citrix.android.view.View.findViewById(view, R.id.the_switch).setVisibility(View.GONE);

		view.setMinimumHeight((int)citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height));

		viewReady = true;

		return view;
	}

	@Override
	public void setTitle(final CharSequence title)
	{
		super.setTitle(title);

		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onBindView(final View view)
	{
		super.onBindView(view);
		
		// Assumes onCreateView has already set titleView. It throws NullPointerException if this
		// runs first.
		titleView.setText(getTitle());
		
		updateViewState();
	}
	
	@Override
	public void setAccounts(final ArrayList<Account> accounts)
	{
		super.setAccounts(accounts);
        
		updateViewState();
	}
	
    /**
     * Updates the view state; based on whether the single configured account is available.
     * Shows "Next" if the account is available, or "UnAvailable" text
     * if it is not.
     */
    private void updateViewState()
	{
        // don't update the View if it's not ready
        if (!viewReady) {
            return;
        }
        
        // Resets to the default state on every call, so that a state shown earlier does not stick
        // when the accounts change.
        nextView.setVisibility(View.VISIBLE);
        valueView.setVisibility(View.GONE);
        valueView.setEnabled(false);

        // The "unavailable" value is shown only in the single-account case with a listener
        // present. With several accounts, availability is shown per row in the chooser.
        if (!hasAccounts() || hasMultipleAccounts() || listener == null) {
            return;
        }

        final Account acct = accounts.get(0);

        if (!listener.isAccountAvailable(acct)) {
        	// display "UnAvailable" as the "value"
        	valueView.setText(R.string.unavailable_text);
			nextView.setVisibility(View.GONE);
			valueView.setVisibility(View.VISIBLE);
        }
	}
    
	@Override
	protected void onClick()
	{		
		// No accounts means a click does nothing. A single account that is unavailable also does
		// nothing.
		if(hasAccounts()) {
			if(hasMultipleAccounts()) {
				// multiple e-mail accounts are configured - show the chooser dialog
				accountDialog = new AccountChooserDialog(getContext());
				accountDialog.setOnDismissListener((d) -> accountDialog = null);
				accountDialog.show();
			} else if (listener!=null) {
				final Account acct = accounts.get(0);
				if (listener.isAccountAvailable(acct)) {
					showSignatureDialog(acct);
				}
			}
		}
	}

	public void setListener(AccountPreferenceListener listener) {
		this.listener = listener;
	}

	@Override
	public AccountListAdapter createAdapter()
	{
		return new SignatureAccountAdapter(getContext(), accounts);
	}

	private class SignatureAccountAdapter extends AccountListAdapter
	{
		SignatureAccountAdapter(@NonNull final Context context, final ArrayList<Account> accounts)
		{
			super(context, accounts);
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable View view, @NonNull final ViewGroup parent)
		{
			// Recycled rows are reused, so every field below is reset on each call.
			if (view == null) {
				final LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.account_row_with_next, parent, false);
			}

			final TextView accountName = (TextView)citrix.android.view.View.findViewById(view, R.id.accountName);
			final ImageView accountLogo = (ImageView)citrix.android.view.View.findViewById(view, R.id.accountLogo);
			final View dividerView = citrix.android.view.View.findViewById(view, R.id.dividerView);
			final TextView value = (TextView)citrix.android.view.View.findViewById(view, R.id.value);
			value.setEnabled(false);
			value.setText(R.string.unavailable_text);
			final View next = citrix.android.view.View.findViewById(view, R.id.next);
			
			// The divider is hidden under the last row only.
			dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
			
			final Account account = getAccount(position);
			if (account != null) {
			    accountName.setText(account.getDisplayName());
				accountLogo.setImageResource(R.drawable.ico_exchange_svg);
				if (listener != null) {
				    if (listener.isAccountAvailable(account)) {
	                    next.setVisibility(View.VISIBLE);
	                    value.setVisibility(View.GONE);
				    } else {
				        next.setVisibility(View.GONE);
				        value.setVisibility(View.VISIBLE);
				    }
				    // Rows get a click handler only when a listener exists, which is what lets
				    // onAccountClicked use listener without a null check.
				    view.setOnClickListener((v) -> onAccountClicked(account, v));
                }
			}
			
			return view;
		}

		private void onAccountClicked(final Account account, View v) {
			if (listener.isAccountAvailable(account)) {
			    showSignatureDialog(account);
            }
		}
		
	}
	
	/**
	 * Uses the preference title as the dialog title, or null when there is none. The account's
	 * current signature is pre-filled.
	 */
	void showSignatureDialog(final Account account)
	{
		//find the preference title to be reused as the dialog title
		final String title = (getTitle()!=null) ? getTitle().toString() : null;
		//get the signature hint from resources
		final String hint = citrix.android.content.Context.getString(getContext(), R.string.account_signature_hint);	
		signatureDialog = new CommonDialog(
				getContext(), 
				(signature) -> {saveSignature(account, signature);}, 
				title, 
				account.getSignature(), 
				hint);
		signatureDialog.setOnDismissListener((d) -> signatureDialog = null);
		signatureDialog.show();
	}
	
	public void saveSignature(final Account acct, final String newSignature) {
		// With no listener the edited signature is dropped.
		if (listener != null) listener.onSignatureSaved(acct, newSignature);
	}
}
