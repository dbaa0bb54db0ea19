/*
 * Prepares a new account before the sign-in screen opens. It picks a flow mode and resets
 * SetupData. A background task then counts existing accounts and, for the first account in an
 * auto-configure flow, reads enrollment attributes and a password from the MDX dictionaries. Back
 * on the main thread, applyEnrollmentResult chooses the user name and whether autodiscovery is
 * allowed. applyServerSettings then writes both host auths, sender fields and protocol defaults
 * into the SetupData account. It launches either the OAuth login activity (flow mode 7) or
 * AccountSetupExchange, then finishes itself, showing only a progress dialog meanwhile.
 */
package com.pelvaro.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.navigation.TabletWindowHelper;
import com.pelvaro.emailcommon.ProgressDialogFragment;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.BackgroundTask;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.mdx.common.MDXDictionary;

import java.nio.charset.Charset;

public class AccountSetupInitiate extends SetupBaseActivity {

	private static final String TAG = "AccountSetupInitiate";

	public static void start(Activity activity) {
		int flowMode = determineFlowMode(activity);
		startWithFlowMode(activity, flowMode);
	}

	/**
	 * Returns flow mode 7 when the OAuth feature flag is on and the configured Exchange host
	 * passes isTrustedO365Host; otherwise returns 8 on tablets and 0 elsewhere.
	 */
	private static int determineFlowMode(Activity activity) {
		String host = EmailPolicyManager.getExchangeHostName();
		if (FeatureFlags.isOauthPhase1() && EmailPolicyManager.isTrustedO365Host(activity, host)) {
			return 7;
		} else {
			return TabletWindowHelper.isTabletDevice(activity) ?
					8 : 0;
		}
	}

	public static void startWithFlowMode(Activity activity, int flowMode) {
		citrix.android.app.Activity.startActivity(activity, createIntentWithFlow(activity, flowMode));
	}

	public static Intent createIntent(Context context) {
		// Callers without a flow get mode 0.
		return createIntentWithFlow(context, 0);
	}

	public static Intent createIntentWithFlow(Context context, int flowMode) {
		Intent intent = citrix.android.content.Intent.createObject(context, AccountSetupInitiate.class);
		citrix.android.content.Intent.putExtra(intent, "FLOW_MODE", flowMode);
		return intent;
	}


	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);
		// A missing extra also yields mode 0.
		int flowMode = citrix.android.content.Intent.getIntExtra(getIntent(), "FLOW_MODE", 0);
            LogHelper.debug(TAG, "AccountSetupInitiate : Initializing for account, Flow mode : " + flowMode);
		initAccountSetup(this, flowMode);

	}

	private void initAccountSetup(final Activity activity, final int flowMode) {
		// SetupData is reset for this flow before any account fields are written, since every
		// later step reads its account from there.
		SetupData.init(flowMode);
		
		new BackgroundTask<Void, Void, Object[]>(null) {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog cannot be cancelled and is dismissed in onPostExecute.
				ProgressDialogFragment
						.show(activity, citrix.android.app.Activity.getString(activity, R.string.strConnectionDialogMsg))
						.setCancelable(false);
			}
			
			@Override
			protected Object[] doInBackground(Void... params) {

				// Only flow modes 5 and 7 count as auto-configure; for the rest emailEnrollment is
				// 0 and nothing is read from MDX.
				boolean isAutoConfigureFlow = flowMode == 5
				|| flowMode == 7;
				
				int emailEnrollment = isAutoConfigureFlow ? 1 : 0;

				int count = EmailContent.count(activity, Account.CONTENT_URI);
				//Read email enrollment attributes only for the first account and if email enrollment is supported(or enabled)
				String samAccountName=null, upn=null, userMail=null, displayName=null;
				// Attributes are read only for the first account, with FTU enabled and an
				// auto-configure flow. The password needs only the first account and an
				// auto-configure flow, so it is fetched even with FTU off.
				boolean isReadEmailEnrollmentAttributes = count==0 && EmailPolicyManager.isFtuAnyEnabled(activity) && emailEnrollment !=0;

				//If account is already saved then don't read password from WorxHome
				boolean isFetchPasswordReqd = count==0 && emailEnrollment !=0;
				if(isReadEmailEnrollmentAttributes ){

					MDXDictionary userDictionary = MDXDictionary.find(activity, "MDXUserDictionary");
					if(userDictionary!=null) {
						samAccountName = userDictionary.bundle.getString("samaccountname");
						upn = userDictionary.bundle.getString("userprincipalname");
						userMail = userDictionary.bundle.getString("mail");
						displayName = userDictionary.bundle.getString("displayname");

						LogHelper.debug("Secure Mail", "MDXDictionary is non empty. Successfully fetched email enrollment attributes from WorxHome");
					}else{
						LogHelper.debug("Secure Mail", "Couldn't fetch email enrolment attributes. MDXUserDictionary is null");
					}
				}else{
					LogHelper.debug("Secure Mail", "Couldn't fetch email enrolment attributes. Not configured to fetch email enrolment attributes");
				}

				String password = null ;
				if(isFetchPasswordReqd){
					password = getPasswordFromMDX2(activity);
				}else{
					LogHelper.debug("Secure Mail", "Password not fetched from WorxHome. Not configured to fetch password");
				}

				// Array layout: 0 is the read flag, 1 samaccountname, 2 UPN, 3 mail, 4 display
				// name, 5 password, and 6 whether no account existed; onPostExecute reads it by
				// these positions.
				return new Object[] { isReadEmailEnrollmentAttributes, samAccountName,  upn, userMail, displayName, password, count == 0 };
			}
			
			@Override
			protected void onPostExecute(Object[] result) {
				super.onPostExecute(result);
				ProgressDialogFragment.dismiss(activity);				
				Activity localActivity = activity;
				// Nothing is applied once the activity is finishing, since applyServerSettings
				// would launch the next screen.
				if (localActivity == null || localActivity.isFinishing()) {
					return;
				}
				boolean isReadEnrolmentAttributesReqd = false;
				String userName=null;
				String upn=null;
				String email=null;
				String displayName=null;
				String password=null;	
				boolean isAutoPopulateUsername = false;
				     
				// A null or short array leaves every value at its default, so setup continues with
				// empty fields; the attribute slots are used only when slot 0 is true.
				if (result != null && result.length >= 7) {	   
					isReadEnrolmentAttributesReqd = (Boolean)result[0];
					if (isReadEnrolmentAttributesReqd) {						
						userName = result[1] != null ? (String) result[1] : null;
						upn = result[2] != null ? (String) result[2] : null;
						email = result[3] != null ? (String) result[3] : null;
						displayName = result[4] != null ? (String) result[4] : null;					
					}
					password = result[5] != null ? (String) result[5] : null;						
					isAutoPopulateUsername = result[6] != null ? (Boolean) result[6] : false;		
				}
				applyEnrollmentResult(localActivity, isReadEnrolmentAttributesReqd, userName, upn, email, displayName, password,isAutoPopulateUsername);		
			}
		}.execute();
		
	}
	
    private void applyEnrollmentResult(Activity activity, boolean isReadEnrolmentAttributesReqd, String samAccountName, String upn, String email, String displayName, String password, boolean isAutoPopulateUsername){
		
		String emailDomainName = EmailPolicyManager.getMailDomain();
		String hostName = EmailPolicyManager.getExchangeHostName();
		int port = EmailPolicyManager.getExchangeHostPort();
		boolean acceptAllSslCerts = EmailPolicyManager.acceptAllSslCerts;
		boolean isDefaultAccount = false;
		boolean allowAutodiscover = false;
		boolean isUserNameFromUpn = false;
		String userName = null;
		
		//Email, userName and display name 
		if (isReadEnrolmentAttributesReqd) {
			// The FTU mode picks the user name. No-credentials uses the policy user name. Mode 1
			// uses the UPN and empties the mail domain so no domain prefix is added. Mode 2 uses
			// samaccountname.
			if (EmailPolicyManager.isFtuNoCredentials(activity)) {
				userName = EmailPolicyManager.getUserName();

			}else if (EmailPolicyManager.isFtuCredentialsMode1(activity)) {	
				userName = upn;
				isUserNameFromUpn = true;
				emailDomainName = ""; 

			}else if (EmailPolicyManager.isFtuCredentialsMode2(activity)) {				
				userName = samAccountName;
				
			}

			logMissingEnrollmentFields(activity, email, samAccountName, upn, displayName);
		} else if (isAutoPopulateUsername && EmailPolicyManager.isAutoPopulateUsername()) {
			userName = EmailPolicyManager.getUserName();
		}
		
		// Null or empty values become empty strings, so later concatenation and checks never see
		// null.
		if(TextUtils.isEmpty(userName)) userName="";
		if(TextUtils.isEmpty(emailDomainName)) emailDomainName="";
		if(TextUtils.isEmpty(email)) email="";
		if(TextUtils.isEmpty(password)) password="";

		//AutoDiscover required or not?
		if (EmailPolicyManager.isFtuProvisioningMechanismOne(activity)) {			
			if(TextUtils.isEmpty(email)) {
                LogHelper.debug("Secure Mail", "Skipping AutoDiscover as Email address is empty");
				port = -1;
				hostName = null;
			}
			else{
				allowAutodiscover = true;
				port = -1;
				hostName = null;
			}
		}
		SetupData.setAllowAutodiscover(allowAutodiscover);
		applyServerSettings(activity, email, userName, displayName, password, emailDomainName,
				hostName, port, acceptAllSslCerts, isDefaultAccount, isUserNameFromUpn);
				
	}

	
	private void applyServerSettings(Activity activity,String address, String user, String displayName,
			String password, String domain, String host, int port, boolean acceptAlls,
			boolean defaultAccount, boolean useUserNameFromUPN) {
		// Security flags start at 9 when all SSL certificates are accepted, else 1; bit 0x10 is
		// added when notifications are blocked, giving 25 or 17.
		int port_security = acceptAlls ? 9 : 1;

		Account account = SetupData.getAccount();
		String username = (domain == null || domain.length() == 0) ? user : domain
				+ "\\" + user;
		if(EmailPolicyManager.isNotificationsBlocked(activity)){
			port_security |= 0x10;
		}
		HostAuth hostAuth = account.getOrCreateHostAuthRecv(activity);
		// Login and password are stored only in flow mode 5; other flows clear bit 4, which leaves
		// 9, 1, 25 or 17 unchanged.
		if (SetupData.getFlowMode() == 5)
			hostAuth.setLoginInfo(username, password);
		else
			port_security &= ~4;
		hostAuth.setConnection("eas", host, port, port_security);
		hostAuth.setUsernameFromUPN(useUserNameFromUPN);

		// The send host auth gets the same login, host, port and flags as the receive side.
		hostAuth = account.getOrCreateHostAuthSend(activity);
		if (SetupData.getFlowMode() == 5)
			hostAuth.setLoginInfo(username, password);
		else
			port_security &= ~4;
		hostAuth.setConnection("eas", host, port, port_security);
		hostAuth.setUsernameFromUPN(useUserNameFromUPN);

		account.setSignature("");
		applyProtocolDefaults(account, "eas");
		SetupData.setCheckSettingsMode(4);
		// A non-empty password makes applySenderAccount set flag bit 0x40000, which
		// AccountSetupExchange later copies into the exchange-online preference.
		applySenderAccount(user, address, displayName, defaultAccount, !TextUtils.isEmpty(password));
		
		SetupData.setAutoSetup(true);
		if (SetupData.getFlowMode() == 7) {
			LogHelper.debug(TAG, "Launching Microsoft login screen for authentication with OAuth");
			OAuthExchangeLoginActivity.launchForNewAccount(activity);
		} else {
			// Outside flow 7, setup keeps its mode only if autodiscovery is allowed, a host is
			// known or the mode is 8; otherwise it falls back to manual mode 0 so the user can
			// enter the server.
			if (!(SetupData.isAllowAutodiscover()
					|| !TextUtils.isEmpty(host)
					|| SetupData.getFlowMode() == 8)) {
				LogHelper.debug("Secure Mail", "Changing SetupMode to NORMAL as exchange server address is empty");
				SetupData.setFlowMode(0);
			}
            LogHelper.debug(TAG, "Launching SecureMail account login screen");
			AccountSetupExchange.start(activity, SetupData.getFlowMode(),
					account);
		}
		// This screen finishes in both branches; the next activity carries on from SetupData.
		finish();
	}
	
	private static void applySenderAccount(String senderName, String address,
			String displayName, boolean defaultAccount, boolean isPasswordNotEmpty) {
		Account account = SetupData.getAccount();
		account.setSenderName(senderName);
		account.setEmailAddress(address);
		// The display name falls back to the email address when it is empty.
		account.setDisplayName(!TextUtils.isEmpty(displayName) ? displayName
				: address);
		account.setDefaultAccount(defaultAccount);
		SetupData.setDefault(defaultAccount);
		// Defaults are applied again, chosen by the receive host auth's protocol.
		applyProtocolDefaults(account, account.getHostAuthReceived()
				.getProtocol());
		if (isPasswordNotEmpty)
			account.setFlags(account.getFlags()
					| 0x40000);
	}
	
	static void applyProtocolDefaults(Account account, String protocol) {
		// eas accounts get delete policy 2, sync interval -2 and the policy sync window; any other
		// protocol only gets a sync interval of 15.
		if ("eas".equals(protocol)) {
			account.setDeletePolicy(2);
			account.setSyncInterval(-2);
			account.setSyncLookBack(EmailPolicyManager.getSyncWindow());
		} else
			account.setSyncInterval(15);

	}

	/**
	 * One analytics event is sent per missing attribute, so one call can send up to four.
	 */
	private static void logMissingEnrollmentFields(Context context,
			String email, String samAccountName, String upn, String displayName) {
		if (TextUtils.isEmpty(samAccountName)) {
			AnalyticsReporter.sendEvent(
					"PreferredEnrollmentCategory",
							"PreferredEnrollmentCategoryFailedToReadSamAccountNameError",
							null, -1, context);
		}

		if (TextUtils.isEmpty(upn)) {
			AnalyticsReporter.sendEvent(
					"PreferredEnrollmentCategory",
							"PreferredEnrollmentCategoryFailedToReadUPNError", null,
					-1, context);
		}

		if (TextUtils.isEmpty(email)) {
			AnalyticsReporter.sendEvent(
					"PreferredEnrollmentCategory",
							"PreferredEnrollmentCategoryFailedToReadEmailAddressError",
							null, -1, context);
		}

		if (TextUtils.isEmpty(displayName)) {
			AnalyticsReporter.sendEvent(
					"PreferredEnrollmentCategory",
							"PreferredEnrollmentCategoryFailedToReadDisplayNameError",
					null, -1, context);
		}
	}


	@Nullable
	public static String getPasswordFromMDX2(Context context){
            LogHelper.debug(TAG, "getPasswordFromMDX() called!!!");
		String password = null;
		MDXDictionary mdxDic = MDXDictionary.find(context,
				"MDXCredentialsDictionary");
		if (mdxDic != null) {
			// An absent or empty byte array leaves the password null; otherwise the bytes are
			// decoded as UTF-8.
			byte[] byteArr = mdxDic.bundle.getByteArray("password");
			if (byteArr != null && byteArr.length != 0){
				password = new String(byteArr, Charset.forName("UTF-8"));
			}

			if (TextUtils.isEmpty(password)) {
                LogHelper.debug("Secure Mail", "Couldn't fetch password from WorxHome");
			} else {
                LogHelper.debug("Secure Mail", "Successfully fetched password from WorxHome.");
			}
		} else {
            LogHelper.debug("Secure Mail", "Password not fetched from WorxHome. MDxCredentialsDictionary is null");
		}
		return password;
	}
	
	@Nullable
	public static String getEmailFromMDX2(Context context) {
        LogHelper.debug(TAG, "getEmailFromMDX() called!!!");
		String email = null;
		MDXDictionary mdxDic = MDXDictionary.find(context,
				"MDXUserDictionary");
		if (mdxDic != null) {
			email = mdxDic.bundle
					.getString("mail");
			if (TextUtils.isEmpty(email)) {
                LogHelper.debug("Secure Mail", "Couldn't fetch email from WorxHome");
			} else {
                LogHelper.debug("Secure Mail", "Successfully fetched email from WorxHome.");
			}
		} else {

            LogHelper.debug("Secure Mail", "Email not fetched from WorxHome. MDxUserDictionary is null");

		}
		return email;
	}
	

}
