/*
 * Drives the Exchange sign-in screen. onMAMCreate picks a path from the flow mode held in
 * SetupData: it shows the entry form, starts login straight away, or starts autodiscovery when a
 * login and password are already known. Check steps run as CheckSettingsFragment instances added
 * through onAccountChecked. Their outcomes return through onCheckResult and onStepChanged, which
 * save the account, hand off to the OAuth login activity, or fall back to flow mode 0 with the
 * form visible again. SetupData is the shared state that start fills before launch and that the
 * callbacks read and rewrite. Fragment commits requested between onMAMSaveInstanceState and
 * onMAMPostResume are held back until resume.
 */
package com.pelvaro.email.activity.setup;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.email.activity.RequestWorxHomeLogOn;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.LogHelper;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.sdk.appcore.model.MdxWorx;

/**
 * Exchange account setup screen. Handles manual entry, autodiscovery and the
 * automatic configuration flows selected through the flow mode in SetupData.
 */
public class AccountSetupExchange extends SetupBaseActivity implements
		View.OnClickListener, AccountListFragment.AccountListListener, AccountDialogs.AccountDialogCallback,
		OAuthMessageDialogFragment.RetryListener, CheckSettingsFragment.CheckSettingsListener {
	/**
	 * Request code for the credentials logon screen started from onAccountTypeChosen;
	 * onMAMActivityResult checks only the result code, not this value.
	 */
	private static final int REQUEST_WORXHOME_LOGON = 2;
	/**
	 * Bundle keys under which the autodiscovery-started flag and the form's visibility survive
	 * recreation.
	 */
	private static final String EXTRA_STARTED_AUTODISCOVERY = "AccountSetupExchange.StartedAutoDiscovery";
	private static final String EXTRA_ACCOUNT_DETAILS_VISIBILITY = "AccountSetupExchange.AccountDetailsVisibility";

	AccountSetupExchangeFragment setupFragment;
	/**
	 * Tracks the visibility of the details layout; it is written through setDetailsVisible and
	 * saved with the instance state, so a restored screen shows the same form state.
	 */
	boolean accountDetailsVisible = true;
	boolean nextEnabled;
	/**
	 * Set when autodiscovery starts and cleared on its result; it is saved across recreation so a
	 * restored activity does not launch autodiscovery a second time.
	 */
	boolean startedAutoDiscovery;

	private TextView rightButton;
	private CheckSettingsFragment setupStepFragment;
	/**
	 * savingState is true from onMAMSaveInstanceState until onMAMPostResume. While it holds,
	 * onAccountChecked sets fragmentPending instead of committing, because committing a fragment
	 * transaction after state is saved throws IllegalStateException.
	 */
	private boolean savingState = false;
	private boolean fragmentPending = false;
	private AccountPreferences emailSettings;

	/**
	 * Starts the Exchange setup screen with the given flow mode and account.
	 */
	public static void start(final Context context, int setupFlow, Account account) {
		// The activity reads its flow mode and account from SetupData, not from intent extras, so
		// both must be set before the launch.
		SetupData.setFlowMode(setupFlow);
		SetupData.setAccount(account);
		citrix.android.content.Context.startActivity(context,
				Intent.createObject(context, AccountSetupExchange.class));
	}

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		ActivityInitializer.initialize(this);

		configureActionBar();
		setContentView(R.layout.account_setup_exchange);
		emailSettings = AccountPreferences.getInstance(this);
		FragmentManager fragmentManager = getFragmentManager();
		setupFragment = (AccountSetupExchangeFragment) fragmentManager
				.findFragmentById(R.id.setup_fragment);
		setupFragment.setCallback(this);

		// Flow mode 6 hides the form and starts login at once, but only on a fresh start; after
		// recreation the saved visibility is reapplied instead.
		if (SetupData.getFlowMode() == 6) {
			if (savedInstanceState == null) {
				setDetailsVisible(false);
				setupFragment.startLogin();
			}
		} else if (SetupData.getFlowMode() == 0 || SetupData.isAllowAutodiscover()) {
			// in this case we start autodiscovery
			startedAutoDiscovery = false;
			if (savedInstanceState != null) {
				startedAutoDiscovery = savedInstanceState
						.getBoolean(EXTRA_STARTED_AUTODISCOVERY);
			}

			// Autodiscovery starts only when it is allowed, credentials are present and it was not
			// already running before recreation.
			if (!startedAutoDiscovery && SetupData.isAllowAutodiscover() && SetupData.hasLoginAndPassword()) {
				startAutodiscovery();
			}
		} else if (SetupData.getFlowMode() == 5) {
			// In flow mode 5 on a fresh start, automatic configuration goes ahead only if
			// SetupData allows it and the account was not already configured from stored
			// credentials; otherwise the form is shown and the flow drops to mode 0.
			if (savedInstanceState == null) {
				setDetailsVisible(false);
				if (SetupData.canProceedWithAutoConfiguration()) {
					if (emailSettings.isAccountConfiguredUsingWorxHomeCredentials()) { 
						LogHelper.info("Secure Mail", "Account has been configured using WorxHome credentials. Skipping auto account configuration");
						setDetailsVisible(true);
						SetupData.setFlowMode(0);
					} else {
						setupFragment.startLogin();
					}
				} else {
					setDetailsVisible(true);
					SetupData.setFlowMode(0);
				}
			}
		}
	}

	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
	}

	@Override
	public void onClick(View v) {
		UserActionTracker.trackViewClick(v);
		switch (v.getId()) {
		/*
		 * Accept changes the navigation depending on the current step
		 */
		case R.id.right_button:
			// When enrollment is required and the form input fails validation, the not-enrolled
			// dialog replaces sign-in.
			if (emailSettings.isEnrollmentRequired() && !setupFragment.isInputValid()) {
				showNotEnrolledDialog();
				return;
			}

			final String email = getEmailAddress();
			// Sign-in goes to OAuth only if the feature flag is on, the address is non-empty and
			// well formed, and isTrustedO365Host accepts it; any other address uses the fragment's
			// own login.
			if (FeatureFlags.isOauthPhase1() && !TextUtils.isEmpty(email)
					&& CommonUtils.isValidEmail(email)
					&& EmailPolicyManager.isTrustedO365Host(this, email)) {
				openOAuthLogin();
			} else {
				setupFragment.startLogin();
			}
			break;
		case R.id.left_button:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onMAMSaveInstanceState(Bundle outState) {
		super.onMAMSaveInstanceState(outState);
		outState.putBoolean(EXTRA_STARTED_AUTODISCOVERY, startedAutoDiscovery);
		outState.putBoolean(EXTRA_ACCOUNT_DETAILS_VISIBILITY, accountDetailsVisible);
		savingState = true;
	}

	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		super.ctx_onRestoreInstanceState(savedInstanceState);
		// The stored flag is pushed back through setDetailsVisible so the restored view matches
		// it.
		accountDetailsVisible = savedInstanceState
				.getBoolean(EXTRA_ACCOUNT_DETAILS_VISIBILITY);
		setDetailsVisible(accountDetailsVisible);
	}

	private void startAutodiscovery() {
		LogHelper.info("Secure Mail", "Starting autodiscovery");
		// The flag is set before the allow check, so even an early return counts as started in the
		// saved state.
		startedAutoDiscovery = true;

		if (!SetupData.isAllowAutodiscover()) return;

		Account account = SetupData.getAccount();

		String login = account.getHostAuthReceived().getLogin();
		String password = account.getHostAuthReceived().getPassword();

		// With both credentials known, the form is hidden and check step 4 is queued, passing the
		// setup fragment as the dialog command.
		if (login != null && password != null) {
			setDetailsVisible(false);
			onAccountChecked(4, setupFragment);
		}
	}


	/**
	 * Handles the result of autodiscovery.
	 */
	@Override
	public void onCheckResult(int result, final HostAuth hostAuth) {
		// Any result ends the running autodiscovery, so the flag is cleared first.
		startedAutoDiscovery = false;
		boolean usingMDXClientCert = hostAuth != null && hostAuth.isUsingMDXClientCert();
		// Result 2 marks an autodiscover error in SetupData and drops to flow mode 0 with the form
		// shown. Result 1 shows the form but keeps the flow mode. Neither reaches the success
		// branch below.
		if (result == 2) {
			SetupData.setAutoDiscoverError(true);
			AnalyticsReporter.sendAccountConfigurationFailure(this, usingMDXClientCert,
					"Authentication error");
			SetupData.setFlowMode(0);
			setDetailsVisible(true);
			setupFragment.setLoading(false);
			return;
		} else if (result == 1) {
			AnalyticsReporter.sendAccountConfigurationFailure(this, usingMDXClientCert,
					"Error while doing AutoDiscovery");
			setupFragment.setLoading(false);
			setDetailsVisible(true);
		}

		if (result == 0) {
			// On success against a host that isTrustedO365Host accepts, an email-driven
			// autodiscovery goes straight to OAuth login and closes this screen. Any other shows
			// the migration message dialog, whose retry also opens OAuth.
			if (FeatureFlags.isOauthPhase1() && hostAuth != null && EmailPolicyManager.isTrustedO365Host(this, hostAuth.getAddress())) {
				if (SetupData.isEmailAutodiscovery()) {
					OAuthExchangeLoginActivity.launchForAccountVerification(this, -1L, hostAuth.getLogin());
					finish();
				} else {
					OAuthMessageDialogFragment dialogFragment = OAuthMessageDialogFragment
							.newInstance(-1L,
									OAuthStatus.ExpirationReason.REASON_ACCOUNT_MIGRATED_FROM_ONPREM_TO_EXCHANGE_ONLINE
											.getCode());
					dialogFragment.show(this.getFragmentManager(), OAuthMessageDialogFragment.TAG);
				}
			} else {
				setupFragment.setLoading(false);
				// For other hosts the fragment takes the discovered settings; when it accepts
				// them, the account-type list is shown unless the account was already configured
				// from stored credentials.
				if (setupFragment.handleAutodiscoverResult(hostAuth)) {
					if (emailSettings.isAccountConfiguredUsingWorxHomeCredentials()) {
						LogHelper.info("Secure Mail", "Account has been configured using WorxHome credentials. Skipping auto account configuration after AutoDiscover");
						setDetailsVisible(true);
						SetupData.setFlowMode(0);
					} else {
						configureAccount();
					}
				}
			}
		}
	}

	/**
	 * A check run without a settings fragment ends the flow as the fragment would.
	 */
	@Override
	public void onCheckResult(int result) {
		// The result is forwarded with the current flow mode as the flags argument, so the switch
		// in onStepChanged decides the outcome.
		onStepChanged(result, SetupData.getFlowMode());
	}

	private void configureAccount() {
		String domainUsername = getEmailAddress();
		int port = getPort();
		// Flags start at 9 when all SSL certificates are accepted and 1 otherwise; clearing bit 4
		// leaves both unchanged (9 & ~4 = 9, 1 & ~4 = 1) but keeps that bit off whatever the start
		// value.
		int flags = 0;
		if (EmailPolicyManager.acceptAllSslCerts) {
			flags = 9;
		} else {
			flags = 1;
		}
		flags &= ~4;

		Account account = SetupData.getAccount();
		// The receive and send host auths get identical connection settings built from the entered
		// address and the fragment's port.
		account.getOrCreateHostAuthRecv(this).setConnection("eas",
				domainUsername, port, flags);
		account.getOrCreateHostAuthSend(this).setConnection("eas",
				domainUsername, port, flags);
		// The account-type list answers through onAccountTypeChosen.
		AccountListFragment.showAccountList(this, account);
	}

	/**
	 * Handles the account type chosen in the account list.
	 */
	@Override
	public void onAccountTypeChosen(int which) {
		AccountListFragment.dismiss(this);
		// Choice 0 restarts login in flow mode 6 and choice 1 in flow mode 5, both as auto setup;
		// choice 2 opens the credentials logon screen and waits for its result.
		if (which == 0) {
			SetupData.setFlowMode(6);
			SetupData.setAutoSetup(true);
			setupFragment.startLogin();
		} else if (which == 1) {
			SetupData.setFlowMode(5);
			SetupData.setAutoSetup(true);
			setupFragment.startLogin();
		} else if (which == 2) {
			final android.content.Intent intent = RequestWorxHomeLogOn.createDefaultIntent(this);
			Activity.startActivityForResult(this, intent, REQUEST_WORXHOME_LOGON);
		}
	}

	@Override
	public void onAccountSaved(long accountId) {
		/*
		 * Ignored
		 */
	}

	/**
	 * Shows the given setup step, deferring it while the state is being saved.
	 */
	@Override
	public void onAccountChecked(int step, AccountDialogs command) {
		// Each call replaces the held step fragment, so if two arrive while state is being saved,
		// only the last is shown on resume.
		setupStepFragment = CheckSettingsFragment.newInstance(step, command);
		setupStepFragment.setListener(this);

		if (savingState) {
			/*
			 * The transaction is committed in onMAMPostResume
			 */
			fragmentPending = true;
		} else {
			showSetupStep();
		}

	}

	private void showSetupStep() {
		android.app.FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(setupStepFragment, CheckSettingsFragment.TAG);
		// Adding to the back stack lets Back pop the check step rather than leave the screen.
		transaction.addToBackStack("back");
		transaction.commit();
	}

	@Override
	public void onEnabledChanged(boolean enable) {
		nextEnabled = enable;
		// rightButton is assigned in configureActionBar, which onMAMCreate runs before the
		// fragment callback is set.
		rightButton.setEnabled(enable);
	}

	/**
	 * Handle the end flow
	 */
	@Override
	public void onStepChanged(int result, int flags) {
		// Result 0 saves the account and finishes through AccountConfiguredListener, 7 switches to
		// OAuth login, and 2 closes the screen; every other value returns to the manual form in
		// flow mode 0.
		switch (result) {
		case 0:
			AccountSaver saver = new AccountSaver(
					new AccountConfiguredListener());
			saver.saveAccount(this);
			break;
		case 7:
			openOAuthLogin();
			break;
		case 2:
			finish();
			break;
		default:
			SetupData.setFlowMode(0);
			setupFragment.setLoading(false);
			setDetailsVisible(true);
			break;
		}
	}

	private void setDetailsVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the layout's space while the form is hidden.
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		accountDetailsVisible = visible;
		ViewUtils.findRequiredView(this, R.id.setup_exchange_layout)
				.setVisibility(visibility);
	}

	@Override
	public void onFinished() {
		SetupData.setFlowMode(0);
		setDetailsVisible(true);
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Only result code 2 is handled, whatever the request code, and it shows the account-type
		// list again through configureAccount.
		if (resultCode == 2) {
			configureAccount();
		}
	}

	private void logAccountConfigured(Context context) {
		// Exactly one success event is sent. Flow mode 6 sends the client-cert event. Wrapped or
		// managed apps send the email-address or server-address event, chosen by provisioning
		// mechanism. All others send the plain success event.
		if (SetupData.getFlowMode() == 6) {
			AnalyticsReporter.sendEvent("AccountConfiguration",
					"AccountConfigurationSuccessUsingClientCertEvent", null, -1, this);
		} else if (MDXProvider.isThisAppWrapped(this) || MdxWorx.isManaged()) {
			if (EmailPolicyManager.isFtuProvisioningMechanismOne(this))
				AnalyticsReporter.sendEvent("AccountConfiguration",
						"AccountConfigurationSuccessUsingEmailAddressEvent",
						null,
						-1,
						this);
			else
				AnalyticsReporter.sendEvent("AccountConfiguration",
						"AccountConfigurationSuccessUsingServerAddressEvent",
						null,
						-1,
						this);
		} else
			AnalyticsReporter.sendEvent("AccountConfiguration",
					"AccountConfigurationSuccess", null, -1, this);
	}

	@Override
	public void onMAMPostResume() {
		super.onMAMPostResume();
		// A step requested while state was being saved is committed now that fragment transactions
		// are allowed again; the saving flag is cleared after that.
		if (fragmentPending) {
			fragmentPending = false;
			showSetupStep();
		}
		savingState = false;
	}

	/**
	 * Setup the action bar
	 */
	private void configureActionBar() {
		ActionBar ab = this.getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.generic_action_bar);
		View customView = ab.getCustomView();

		TextView left = ViewUtils.findRequiredViewIn(customView, R.id.left_button);
		left.setOnClickListener(this);
		left.setText(android.R.string.cancel);

		rightButton = ViewUtils.findRequiredViewIn(customView, R.id.right_button);
		rightButton.setOnClickListener(this);
		rightButton.setText(R.string.sign_in_action);

		TextView title = ViewUtils.findRequiredViewIn(customView, com.pelvaro.mail.droid.cigna.R.id.title);
		title.setText(Activity.getResources(this).getString(R.string.add_account));
	}

	String getEmailAddress() {
		return setupFragment.getEmailAddress();
	}

	int getPort() {
		return setupFragment.getPort();
	}

	private void openOAuthLogin() {
		Account account = SetupData.getAccount();
		// The OAuth screen takes the current account id and this screen closes, so the OAuth flow
		// carries on the rest of setup.
		OAuthExchangeLoginActivity.launchForAccountVerification(this, account.getId(), null);
		finish();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// The retry listener is wired on attach rather than at show time, so a message dialog
		// restored after recreation also reaches onRetryRequested.
		if (fragment instanceof OAuthMessageDialogFragment) {
			OAuthMessageDialogFragment messageDialogFragment = (OAuthMessageDialogFragment) fragment;
			messageDialogFragment.setRetryListener(this);
		}
	}

	@Override
	public void onRetryRequested(long accountId) {
		openOAuthLogin();
	}

	private void showNotEnrolledDialog() {
		// The dialog has only a neutral OK button that dismisses it, leaving the form as it was.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(Activity.getResources(this).getString(R.string.sh_not_enrolled_hdr));
		dialog.setMessage(Activity.getResources(this).getString(R.string.sh_not_enrolled));
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
				Activity.getResources(this).getString(android.R.string.ok),
				(dialog12, which) -> dialog12.dismiss());

		dialog.show();
	}

	/**
	 * Runs once AccountSaver has stored the account after onStepChanged result 0.
	 */
	private class AccountConfiguredListener implements AccountSaver.SetupFinishedListener {

		@Override
		public void onSetupFinished() {
			Account account = SetupData.getAccount();
			Welcome.openAccount(AccountSetupExchange.this, account.getId(), account.getEmailAddress());
			AccountPreferences.getInstance(AccountSetupExchange.this)
					.setExchangeOnline((account.getFlags() & 0x40000) != 0);

			AnalyticsReporter.resetPendingSync(AccountSetupExchange.this);
			logAccountConfigured(AccountSetupExchange.this);
            LogHelper.info("Secure Mail", "Account successfully configured!");
			finish();
		}

	}

}
