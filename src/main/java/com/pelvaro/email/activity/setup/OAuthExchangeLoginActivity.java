/*
 * An activity that runs an OAuth sign-in screen, either for a new account or to re-verify an
 * existing account whose OAuth status has expired. On create it reads the account id and email
 * address from the launching intent, marks any expired status as being resolved, and places an
 * AccountSetupFragment in the placeholder. A successful login adds a CheckSettingsFragment, whose
 * result either saves the account through AccountSaver, finishes the screen, or resets the flow
 * mode. After saving, the inner callback launches Welcome, clears the registry entry and calls
 * scheduleRegisterJob for existing accounts, then finishes. If the activity is destroyed
 * mid-resolution, a still-resolving status is set back to not resolved.
 */
package com.pelvaro.email.activity.setup;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.NotificationController;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.email.activity.Welcome;
import com.pelvaro.email.navigation.NavigatorActionBar;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.fcm.CtxJobScheduler;
import com.pelvaro.mail.droid.cigna.R;

public class OAuthExchangeLoginActivity extends SetupBaseActivity implements
		CheckSettingsFragment.CheckSettingsListener, AccountSetupDialog.Callback, AccountSetupFragment.LoginSuccessListener {

	private AccountSetupFragment setupFragment = null;
	/**
	 * -1 means a new account, and every account-specific step below is skipped while the id stays
	 * -1.
	 */
	private long accountId = -1;
	private String emailAddress = null;
	/**
	 * These extra keys are written by launchForAccountVerification and read in onMAMCreate, so
	 * both sides must use the same constants.
	 */
	private static final String ACCOUNT_ID = "OAuthExchangeLoginActivity.ACCOUNT_ID";
	private static final String EMAIL_ID = "OAuthExchangeLoginActivity.EMAIL_ID";

	/**
	 * Stays null unless an expired status was found on create. It is read only after setup
	 * finishes, to decide whether to send the migration analytics event.
	 */
	private OAuthStatus.ExpirationReason expirationReason;

	@Override
	public void onMAMCreate(final Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		setContentView(R.layout.activity_oauth_exchange_login);

		accountId = Intent.getLongExtra(getIntent(), ACCOUNT_ID, -1);
		emailAddress = Intent.getStringExtra(getIntent(), EMAIL_ID);
		if (accountId == -1) {
			LogHelper.debug("OAuth", "OAuthExchangeLoginActivity created for new account");
		} else {
			LogHelper.debug("OAuth", "OAuthExchangeLoginActivity created for account id " + accountId);
		}

		if (accountId != -1) {
			OAuthStatus status = OAuthStatusRegistry.getResolution(accountId);
			if (status != null && status.isExpired()) {
				// Marking the status RESOLVING lets onMAMDestroy tell that this screen took over
				// the resolution, and revert it if the user leaves before finishing.
				status.setResolutionState(OAuthStatus.ResolutionState.RESOLVING);
				expirationReason = status.getExpirationReason();
				LogHelper.debug("OAuth", "oAuth status verification reason " + expirationReason);
			}
		}

		// After recreation the fragment manager may already hold the setup fragment, so it is
		// reused instead of built again. The listener is reattached on every create either way.
		Fragment frag = getFragmentManager().findFragmentById(R.id.fragment_placeholder);

		if (frag == null) {
			setupFragment = AccountSetupFragment.newInstance(accountId, emailAddress);
		}
		else {
			setupFragment = (AccountSetupFragment) frag;
		}
		setupFragment.setListener(this);
		FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_placeholder, setupFragment);
		// commitAllowingStateLoss lets the replace go through even when the activity state has
		// already been saved, so the change can be lost if that saved state is later restored.
		transaction.commitAllowingStateLoss();

		NavigatorActionBar.applyTitle(this, getSupportActionBar(), Activity.getString(this, R.string.sign_in_action), false,
				false);
		// remove the account's notification
		cancelAccountNotification(accountId);
	}

	@Override
	public void onMAMNewIntent(android.content.Intent intent) {
		// The new intent's extras are not read. The id stored on the first create is used.
		super.onMAMNewIntent(intent);
		// remove the account's notification
		cancelAccountNotification(accountId);
	}

	@Override
	public void onMAMDestroy() {
		if (accountId != -1) {
			OAuthStatus status = OAuthStatusRegistry.getResolution(accountId);
			// Only a RESOLVING status is reverted. A status in any other state is left unchanged.
			if (status != null && status.isExpired()
					&& status.getResolutionState() == OAuthStatus.ResolutionState.RESOLVING)
				status.setResolutionState(OAuthStatus.ResolutionState.NOT_RESOLVED);
		}
		super.onMAMDestroy();
	}

	@Override
	public void onLoginSuccess() {
		LogHelper.info("OAuth", "OAuthExchangeLoginActivity : Checking incoming settings");

		// The check fragment is added without a view container and pushed onto the back stack, so
		// pressing back pops it and returns to the login fragment.
		CheckSettingsFragment checkingFrag = CheckSettingsFragment.newInstance(1,
				setupFragment);
		checkingFrag.setListener(OAuthExchangeLoginActivity.this);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(checkingFrag, CheckSettingsFragment.TAG);
		transaction.addToBackStack("back");
		transaction.commit();

	}

	@Override
	public void onCheckResult(int result, HostAuth resultHostAuth) {
		// The returned HostAuth is ignored; only the result code matters here.
		onCheckResult(result);
	}

	@Override
	public void onCheckResult(int result) {

		// A result of 0 saves the account, and 2 finishes without saving. Any other value resets
		// the flow mode to 0 and keeps the screen open. For example, onFlowStep(2) arrives here
		// and finishes the activity.
		switch (result) {
		case 0:
			new AccountSaver(new AccountConfigCallback()).saveAccount(this);
			break;

		case 2:
			finish();
			break;
		default:
			SetupData.setFlowMode(0);
			LogHelper.debug("OAuth", "oAuth Check settings server error ");
			break;
		}
	}

	public static void launchForNewAccount(final android.app.Activity caller) {
		LogHelper.debug("OAuth", "Launching oAuth login Screen for new Account ");
		Activity.startActivity(caller, createLoginIntent(caller));

	}

	public static void launchForAccountVerification(final Context context, final long accountId, final String emailId) {
		LogHelper.debug("OAuth", "Launching oAuth login Screen for Account verification");
		final android.content.Intent intent = createLoginIntent(context);
		// Passing an accountId of -1 here would make onMAMCreate treat the launch as a new
		// account.
		Intent.putExtra(intent, ACCOUNT_ID, accountId);
		Intent.putExtra(intent, EMAIL_ID, emailId);
		citrix.android.content.Context.startActivity(context, intent);
	}

	private static android.content.Intent createLoginIntent(final Context context) {
		final android.content.Intent intent = Intent.createObject(context, OAuthExchangeLoginActivity.class);
		return intent;
	}

	@Override
	public void onAccountSelected(long accountId) {
		// NO OP
	}

	@Override
	public void onAccountTypeSelected(int accountType, HostAuth setupData) {
		// NO OP
	}

	@Override
	public void onSettingsSaved() {
		// NO OP
	}

	@Override
	public void onSettingsError(int errorMessageId, AccountSetupDialog errorDialog) {
		// NO OP
	}

	@Override
	public void onProgressChanged2(boolean showProgress) {
		// NO OP
	}

	@Override
	public void onFlowStep(int step) {
		// Flow steps are handled exactly like settings check results.
		onCheckResult(step);
	}

	private void cancelAccountNotification(long accountId) {
		if (accountId != -1) {
			NotificationController.getInstance(this).cancelNotification(accountId);
		}
	}

	private class AccountConfigCallback implements AccountSaver.SetupFinishedListener {
		@Override
		public void onSetupFinished() {
			// The account is read from SetupData, so the id and address passed to Welcome are
			// available even for a new account, where accountId stays -1.
			final Account account = SetupData.getAccount();
			Welcome.launch(OAuthExchangeLoginActivity.this, account.getId(), account.getEmailAddress());
			if(accountId != -1){
				if (expirationReason == OAuthStatus.ExpirationReason.REASON_ACCOUNT_MIGRATED_FROM_ONPREM_TO_EXCHANGE_ONLINE){
					AnalyticsReporter.sendEvent("Mailbox Migration","Mailbox Migrated to Exchange Online",null,-1,OAuthExchangeLoginActivity.this);
					LogHelper.debug("OAuth", " moAuth Expiration reason " + expirationReason);
				}
				// Removing the registry entry here ends the resolution. Without it, onMAMDestroy
				// would find a status still RESOLVING and reset it to NOT_RESOLVED.
				OAuthStatusRegistry.removeResolution(accountId);
				LogHelper.debug("OAuth", "logging the mAccount ID  " + accountId);
				AttachmentController.getInstance(OAuthExchangeLoginActivity.this).refresh();
				CtxJobScheduler.getInstance().scheduleRegisterJob(OAuthExchangeLoginActivity.this,
						accountId, false, true);
				LogHelper.info("OAuth", "Account successfully migrated to configured with OAuth!");
			}else{
				LogHelper.info("OAuth", "Account successfully configured with OAuth");
			}
			finish();
		}
	}
}
