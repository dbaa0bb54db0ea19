/*
 * Connects the agent framework to the Intune MAM SDK. It reads the primary user's app config,
 * turns it into a policies XML and Bundle, and keeps activation error codes in step with
 * enrollment and config state. setAgent registers receivers and loads the config. Enrollment
 * results and config notifications lead to onEnrollmentSucceeded and applyAppConfig, which call
 * setAgent and refreshPolicies again. Enrollment and NSG tokens are obtained interactively through
 * an ActivityHost or silently, and cached in static fields. After config changes,
 * recheckPolicyChange compares policy chains and sends a local recheck broadcast, loading
 * LocalBroadcastManager by reflection when the support class is missing.
 */
package com.pelvaro.mdx.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.AdalUtils;
import com.pelvaro.mdx.lib.AdalUtils.AdalCallbacks;
import com.pelvaro.mdx.lib.AdalUtils.AdalInfo;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.lib.IntuneUtils.MamNotificationResultCallback;
import com.pelvaro.mdx.lib.IntuneUtils.MamServiceAuthenticationCallback;
import com.pelvaro.mdx.lib.IntuneUtils.Result;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.managers.SetupError;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.PluginManager;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.IntunePolicyHandler;
import com.pelvaro.mdx.policy.PolicyChain;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@MDXPluginAnnotation(name = "IntuneAgent")
public class IntuneAgent extends Agent implements MamNotificationResultCallback {

	/**
	 * Boolean extra on the recheck intent; true asks receivers to force a reload.
	 */
	public static final String EXTRA_RECHECK_IS_FORCED = "ComCitrixMdxExtraReCheckIsForced";

	public static final String MESSAGE_RECHECK_REQUEST = "ComCitrixMdxMessageReCheckRequest";
	/**
	 * Only these two class names are accepted by loadBroadcastManager; any other name yields null.
	 */
	public static final String ANDROIDX_LOCAL_BROADCAST_MANAGER = "androidx.localbroadcastmanager.content.LocalBroadcastManager";
	public static final String LEGACY_LOCAL_BROADCAST_MANAGER = "android.support.v4.content.LocalBroadcastManager";

	/**
	 * Set by refreshPolicies from SetupError output, and stays null until the first refresh;
	 * getPolicies returns null until then.
	 */
	private String policiesXml = null;
	private Bundle policyBundle = null;
	private String version = null;
	/**
	 * Last merged app config kept by refreshPolicies and setAgent; applyAppConfig treats null or
	 * empty as "not yet configured" and only then runs the transition to managed.
	 */
	private Map<String, String> appConfig = null;
	/**
	 * NSG token cache shared across instances; written only through setNSGAdalInfo and read
	 * through the synchronized getters, which all lock the class.
	 */
	static AdalUtils.AdalInfo nsgAdalInfo;
	/**
	 * Name of the last policy found to conflict in processAndGetAppConfig; set without locking.
	 */
	private static String conflictPolicyKey = null;

	static AdalUtils.AdalInfo enrollmentAdalInfo;

	/**
	 * Registered with the SDK in registerReceivers each time setAgent finds Intune present.
	 */
	private MamServiceAuthenticationCallback authenticationCallback = new IntuneTokenCallback(this);

	/**
	 * Passed to acquireAdalToken by refreshOnline for the interactive NSG token request.
	 */
	private AdalCallbacks refreshCallbacks = new NsgAdalCallback(this);

	/**
	 * Passed to acquireAdalToken by acquireMAMEnrollmentToken for the interactive enrollment token
	 * request.
	 */
	private AdalCallbacks enrollmentCallbacks = new EnrollmentAdalCallback(this);

	private static synchronized void setEnrollmentAdalInfo(AdalInfo adalInfo)
	{
		enrollmentAdalInfo = adalInfo;
	}

	private static synchronized void setNSGAdalInfo(AdalInfo adalInfo)
	{
		nsgAdalInfo = adalInfo;
	}

	public static String getConflictPolicyKey()
	{
		return conflictPolicyKey;
	}

	public static IntuneUtils.AdalConnectionDetails getEnrollmentAdalConnectionDetails(Context context)
	{
		return IntuneUtils.getAppManifestConnectionDetails(context);
	}

	public static synchronized AdalUtils.AdalInfo getEnrollmentAdalInfo()
	{
		return enrollmentAdalInfo;
	}

	public static IntuneUtils.AdalConnectionDetails getNSGAdalConnectionDetails(Context context)
	{
		return IntuneUtils.getMultiTenantAppConnectionDetails(context);
	}

	public static synchronized AdalUtils.AdalInfo getNSGAdalInfo()
	{
		return nsgAdalInfo;
	}

	/**
	 * Tries to get an NSG token without UI. It keeps the cached value when the silent call returns
	 * null, which happens when no user id is found, and logs rather than rethrows any exception so
	 * callers on background threads keep going.
	 */
	public static void getNSGAdalInfoSilently(Context context)
	{
		try
		{
			AdalInfo info = acquireSilentAdalInfo(context, getNSGAdalConnectionDetails(context));
			Logging.getPlugin().Detail("MDX-IntuneAgent", "NSG ADAL acquireTokenSilentSync returned " + info);
			if (info != null)
				setNSGAdalInfo(info);
		}
		catch (Exception e)
		{
			String message = "Exception invoking Netscaler Gateway ADAL acquireTokenSilentSync";
			Logging.getPlugin().Critical("MDX-IntuneAgent", message, e);
		}
	}

	/**
	 * An info object without an access token counts as absent, so a failed acquisition that still
	 * returned an object does not satisfy callers such as onEnrollmentSucceeded.
	 */
	public static synchronized boolean hasEnrollmentAdalInfo()
	{
		return (enrollmentAdalInfo != null && enrollmentAdalInfo.accessToken != null);
	}

	public static synchronized boolean hasNSGAuthToken()
	{
		return (nsgAdalInfo != null && nsgAdalInfo.accessToken != null);
	}

	/**
	 * Loads the class through the app's class loader rather than this one, because the host app
	 * bundles the broadcast library. A missing class is logged at Info and reported as null so the
	 * caller can try the next name.
	 */
	public static Class<?> loadBroadcastManager(String className)
	{
		final ClassLoader appLoader = MdxClassLoaders.getAppClassLoader();
		Class<?> BroadcastManager = null;

		if (className != null && !className.isEmpty())
		{
			try
			{
				Logging.getPlugin().Info("MDX-IntuneAgent", "Attempting to load " + className + "...");

				if (className.equals(LEGACY_LOCAL_BROADCAST_MANAGER) || className.equals(ANDROIDX_LOCAL_BROADCAST_MANAGER))
				{
					BroadcastManager = appLoader.loadClass(className);
					Logging.getPlugin().Info("MDX-IntuneAgent", "Loaded " + className + " successfully.");
				}
			}
			catch (ClassNotFoundException e)
			{
				String message = "Failed to load class " + className + ": " + e.getMessage();
				Logging.getPlugin().Info("MDX-IntuneAgent", message);
			}
		}

		return BroadcastManager;
	}

	@Override
	public boolean acquireMAMEnrollmentToken(ActivityHost f)
			throws Exception
	{
		Logging.getPlugin().Info("MDX-IntuneAgent", "acquireMAMEnrollmentToken()");
		if (f != null)
			return acquireAdalToken(f, getEnrollmentAdalConnectionDetails(f.getActivity()), enrollmentCallbacks);
		return false;
	}

	@Override
	public void checkEncryptionPoliciesAndSetErrorCode(Context context)
	{
		if (!isEncryptionDisabledByPolicy() && getIsConfigured(context))
		{
			ActivationStateManager.addErrorCode(IntunePolicyHandler.encryptionPoliciesNotSupportedError);
		}
	}

	@Override
	public Bundle getBundle()
	{
		return policyBundle;
	}

	@Override
	public String getEnrollmentUsername()
	{
		return IntuneUtils.getPrimaryUser();
	}

	@Override
	public boolean getIsConfigured(Context context)
	{
		return ((processAndGetAppConfig() != null) || IntuneUtils.isMAMEnrolled());
	}

	@Override
	public String getName()
	{
		return "Microsoft Intune";
	}

	@Override
	public byte[] getPolicies()
	{
		// The bytes use the platform default charset.
		Logging.getPlugin().Info("MDX-IntuneAgent", "policiesXML = " + policiesXml);
		return (policiesXml != null ? policiesXml.getBytes() : null);
	}

	@Override
	public String getVersion()
	{
		return version;
	}

	@Override
	public boolean isSessionValid(Context appContext)
	{
		return false;
	}

	@Override
	public void installPlugin(Context context)
	{
		ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.IntunePolicies, new IntunePolicyHandler());
	}

	@Override
	public boolean isAgentPresent()
	{
		boolean bResult = false;
		Context appContext = (Context) HookSettings.appContext;
		if (appContext != null)
		{
			PackageManager packageManager = appContext.getPackageManager();
			try
			{
				packageManager.getPackageInfo("com.microsoft.windowsintune.companyportal", 0);
				bResult = true;
			}
			catch (NameNotFoundException e)
			{
				bResult = false;
			}
		}
		return bResult;
	}

	/**
	 * Starts from true and flips to false if either encryption key is present with any value other
	 * than "Disabled" (case-insensitive), including null. For example,
	 * {PublicFileEncryptionEnum=disabled} gives true, while {PrivateFileEncryptionEnum=Enabled}
	 * gives false. A null config also gives true.
	 */
	public boolean isEncryptionDisabledByPolicy()
	{
		boolean retVal = true;
		Map<String, String> retrievedAppConfig = processAndGetAppConfig();
		if (retrievedAppConfig != null)
		{
			if (retrievedAppConfig.containsKey("PublicFileEncryptionEnum"))
			{
				String value = retrievedAppConfig.get("PublicFileEncryptionEnum");
				if (value == null || !("Disabled".equalsIgnoreCase(value)))
					retVal = false;
			}
			if (retrievedAppConfig.containsKey("PrivateFileEncryptionEnum"))
			{
				String value = retrievedAppConfig.get("PrivateFileEncryptionEnum");
				if (value == null || !("Disabled".equalsIgnoreCase(value)))
					retVal = false;
			}

		}
		return retVal;
	}

	@Override
	public boolean onActivityResult(ActivityHost f, int requestCode, int resultCode, Intent data)
	{
		// Hands the result to AdalUtils with the host's saved state so the pending ADAL request
		// can complete its callback.
		return AdalUtils.invokeOnActivityResult(f.getSavedState(), requestCode, resultCode, data);
	}

	@Override
	public void onReceiveAppConfig(Context context, String notification)
	{
		PolicyChain chain = PolicyManager.getInstance().getPolicyChain(context);
		Logging.getPlugin().Info("MDX-IntuneAgent", "Received MAMNotification type " + notification + " context = " + context);
		applyAppConfig(context);
		refreshPolicies(context, true);
		recheckPolicyChange(context, chain);
	}

	@Override
	public void onReceiveMAMEnrollmentResult(Result result, Context context, String notification)
	{
		// Enrollment results for a primary user whose identity is not managed are ignored
		// entirely.
		if (IntuneUtils.getIsIdentityManaged(IntuneUtils.getPrimaryUser()))
		{
			PolicyChain chain = PolicyManager.getInstance().getPolicyChain(context);
			Logging.getPlugin().Info("MDX-IntuneAgent", "Received MAM enrollment result =  " + result);
			// Reseting the ENROLLMENT_PENDING state as a result has arrived
			ActivationStateManager.removeErrorCode(IntunePolicyHandler.mamEnrollmentResultPendingError);
			if (result == IntuneUtils.Result.ENROLLMENT_SUCCEEDED)
			{
				onEnrollmentSucceeded(context);
			}
			else if (!IntuneUtils.isMAMEnrolled()) // if the user is not enrolled
			                                       // to begin with, set this
			                                       // error state
			{
				// A NOT_LICENSED result maps to its own error, and every other failure maps to the
				// generic config failure. Neither is set when the app is already enrolled, so a
				// stale failure cannot block a working enrollment.
				if (result == IntuneUtils.Result.NOT_LICENSED)
					ActivationStateManager.addErrorCode(IntunePolicyHandler.intuneNotLicensedError);
				else
					ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigFailedError);
			}
			recheckPolicyChange(context, chain);
		}
	}

	/**
	 * Returns null when there is no primary user or the SDK gives no config. It returns an empty
	 * map on a policy conflict or when no entity holds any policy, and otherwise the merged device
	 * and user policies. The conflict error is cleared at the start of each call, so it reflects
	 * only the latest read.
	 */
	public Map<String, String> processAndGetAppConfig() {
		// Retrieve the Intune policies in the form of the app config.
		List<Map<String, String>> appConfigMap = null;
		Object intuneAppConfig = null;
		String primaryUser = IntuneUtils.getPrimaryUser();

		if (primaryUser != null) {
			intuneAppConfig = IntuneUtils.getAppConfig(primaryUser);
			if (intuneAppConfig == null) {
				Logging.getPlugin().Error("MDX-IntuneAgent", "Failed to get MAMAppConfig from CompanyPortal");
				appConfigMap = null;
			} else {
				appConfigMap = IntuneUtils.getFullAppConfigData(intuneAppConfig);
			}
		} else {
			Logging.getPlugin().Error("MDX-IntuneAgent", "Failed to get PrimaryUser from CompanyPortal");
		}

		ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigConflictError);
		Map<String, String> finalIntuneAppConfigMap = null;

		if (appConfigMap != null) {
			Map<String, String> devicePolicies = new HashMap<String, String>();
			Map<String, String> userPolicies = new HashMap<String, String>();
			Set<String> devicePolicyNames = new HashSet<String>();
			Set<String> userPolicyNames = new HashSet<String>();

			// The not-found error is cleared only when at least one entity arrived; an empty list
			// leaves it as it was.
			if (!appConfigMap.isEmpty())
			{
				ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigNotFoundError);
			}

			List<String> mdxPolicies = new PolicyParser().getPolicyNames();
			for (Map<String, String> entityAppConfig : appConfigMap) {
				Map<String, String> policies;
				Set<String> policyNames;
				// An entity carrying the __IsDefault key is treated as a device policy, any other as a user policy
				if (entityAppConfig.containsKey("__IsDefault")) {
					// This is a device policy
					policies = devicePolicies;
					policyNames = devicePolicyNames;
				} else {
					// This is a user policy
					policies = userPolicies;
					policyNames = userPolicyNames;
				}

				// For this entity, go through all the policies within it and add it to the list of policies
				// if it hasn't been added before
				for (Entry<String, String> policy : entityAppConfig.entrySet()) {
					String policyName = policy.getKey();
					if (!policyNames.contains(policyName)) {
						// Only names known to PolicyParser are checked for conflicts, and only on
						// their first occurrence. A conflict aborts the whole merge: the error is
						// set, the name is recorded, and an empty map is returned, so callers see
						// no policies rather than a partial set.
						if (mdxPolicies.contains(policyName) && IntuneUtils.hasConflictPolicyValues(intuneAppConfig, policyName)) {
							ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigConflictError);
							conflictPolicyKey = policyName;
							String conflictMsg = policyName + " policy setting conflicts with a setting in a different intune configuration policy.";
							Logging.getPlugin().Warning("MDX-IntuneAgent", conflictMsg);
							return new HashMap<>();
						}
						policyNames.add(policyName);
						policies.put(policyName, policy.getValue());
					}
				}
			}

			// If there are no device policies, use only the user policies
			if (devicePolicies.isEmpty()) {
				finalIntuneAppConfigMap = userPolicies;
			} else {
				// Device policies exist, add all user policies to these as well
				finalIntuneAppConfigMap = devicePolicies;
				for (Map.Entry<String, String> entry : userPolicies.entrySet())
				{
					finalIntuneAppConfigMap.put(entry.getKey(), entry.getValue());
				}
			}

		}
		return finalIntuneAppConfigMap;
	}

	@Override
	public boolean refreshOffline(Context context)
	{
		super.refreshOffline(context);
		// When an offline refresh error is recorded and the app is already enrolled, enrollment is
		// started again for the primary user before policies are reloaded.
		if (IntunePolicyHandler.hasOfflineRefreshError(context) && IntuneUtils.isMAMEnrolled())
		{
			IntuneUtils.enrollApplication(IntuneUtils.getPrimaryUser());
		}
		if (refreshPolicies(context, true))
		{
			// A thread with no Looper is not a UI or handler thread, so the token work runs
			// inline. Otherwise an AdalInfoThread is started rather than running refreshAdalInfo
			// on this thread.
			if (Looper.myLooper() == null)
			{
				Logging.getPlugin().Info("MDX-IntuneAgent", "Trying to get ADAL Info synchronously");
				refreshAdalInfo(context);
			}
			else
			{
				new AdalInfoThread(this, context).start();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean refreshOnline(ActivityHost f)
			throws Exception
	{
		Logging.getPlugin().Info("MDX-IntuneAgent", "refreshOnline()");

		if (f != null)
			return acquireAdalToken(f, getNSGAdalConnectionDetails(f.getActivity()), refreshCallbacks);

		return false;
	}

	//
	// AGENT-SPECIFIC METHODS BELOW
	//

	public boolean refreshPolicies(Context context, boolean storeInBundle) {
		// Retrieve the Intune policies in the form of the app config.
		appConfig = processAndGetAppConfig();
		SetupError setup = new SetupError(appConfig);
		setup.process();
		policiesXml = setup.toXml();
		Logging.getPlugin().Info("MDX-IntuneAgent", policiesXml);

		// Policies.
		policyBundle = new Bundle();
		policyBundle.putString("Policies", policiesXml);
		policyBundle.putLong("PolicyTime", System.currentTimeMillis());
		if (storeInBundle) {
			// Only this call records the Bundle for the plugin; setAgent's final refresh passes
			// false and skips it.
			ProcessStateManager.updatePluginFromBundle(context, policyBundle, "MDX-IntuneAgent");
		}
		PolicyManager.onPoliciesUpdated();
		return true;
	}

	@Override
	public boolean register(Context context)
	{
		Logging.getPlugin().Info("MDX-IntuneAgent", "Intune Agent register is a stub!");
		return false;
	}

	/**
	 * Tries the support LocalBroadcastManager first. A NoClassDefFoundError means that class is
	 * not in the app, so the androidx class and then the legacy name are loaded reflectively. If
	 * neither loads, the thrown NullPointerException is caught with reflection errors and turned
	 * into a RuntimeException for the caller.
	 */
	public void sendRecheckRequestMessage(Context context, boolean forceReload)
	{
		final Intent intent = new Intent(MESSAGE_RECHECK_REQUEST);
		intent.putExtra(EXTRA_RECHECK_IS_FORCED, forceReload);
		try
		{
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			localBroadcastManager.sendBroadcast(intent);
			Logging.getPlugin().Info("MDX-IntuneAgent", "Using existing localBroadcastManger...");
		}
		catch (NoClassDefFoundError e)
		{
			Class<?> BroadcastManager = loadBroadcastManager(ANDROIDX_LOCAL_BROADCAST_MANAGER);
			if (BroadcastManager == null)
				BroadcastManager = loadBroadcastManager(LEGACY_LOCAL_BROADCAST_MANAGER);

			try
			{
				if (BroadcastManager != null)
				{
					sendBroadcastReflectively(BroadcastManager, context, intent);
				}
				else
					throw new NullPointerException("localBroadcastManager is null...");
			}
			catch (Exception ex)
			{
				Logging.getPlugin().Error("MDX-IntuneAgent", "Failed to access localBroadcastManager class...", ex);
				throw new RuntimeException("Failed to access LocalBroadcastManager class from V4 support or androidx...");
			}
		}
	}

	/**
	 * Returns false when the SDK is missing, when there is no primary user and register is false,
	 * or when the user's identity is not managed. With register true and no primary user it goes
	 * on to load config. Every other path ends with a non-persisted policy refresh and returns
	 * true.
	 */
	public boolean setAgent(Context context, boolean register)
	{
		if (IntuneUtils.bIntuneFound)
		{
			version = IntuneUtils.getMAMSDKVersionString();
			registerReceivers(context);
			String primaryUser = IntuneUtils.getPrimaryUser();
			if (primaryUser == null)
			{
				if (!register) {
					Logging.getPlugin().Info("MDX-IntuneAgent", "Did not obtain primary user from Intune SDK");
					return false;
				}
			}
			else
			{
				Logging.getPlugin().Info("MDX-IntuneAgent", "Obtained primary user from Intune SDK = " + primaryUser);

				if (!IntuneUtils.getIsIdentityManaged(primaryUser))
				{
					Logging.getPlugin().Info("MDX-IntuneAgent", "This app is not Intune-MAM enrolled for " + primaryUser);
					return false;
				}
				// SetADALAuthority
				int index = primaryUser.indexOf('@');
				if (index != -1)
				{
					IntuneUtils.derivedAuthority = "https://login.microsoftonline.com/" + primaryUser.substring(index + 1);

					Logging.getPlugin().Info("MDX-IntuneAgent", "Setting derived ADAL Authority to " + IntuneUtils.derivedAuthority);
				}
			}

			PluginManager.switchToMVPN();
			Map<String, String> appCfg = processAndGetAppConfig();

			if (appCfg != null)
			{
				ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigFailedError);

				if (appCfg.size() > 0)
				{
					// The persisted refresh runs only on first load, while no config has been kept
					// yet; later calls rely on the unpersisted refresh below.
					if (appConfig == null)
					{
						refreshPolicies(context, true);
					}

					ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigNotFoundError);
				}
				else if (IntuneUtils.isMAMEnrolled())
				{
					markEmptyAppConfig();

					String message = "Failed to obtain app config from Intune - is the Graph API configured for this app?";
					Logging.getPlugin().Warning("MDX-IntuneAgent", message);
				}

				appConfig = appCfg;
			}
			else
			{
				String message = "Failed to obtain app config from Intune - are you enrolled with the MAMService?";
				Logging.getPlugin().Warning("MDX-IntuneAgent", message);
			}

			agentID = 2;

			// Runs whether or not config was found, so policiesXml and policyBundle always reflect
			// this read. It also overwrites appConfig with a fresh read.
			refreshPolicies(context, false);

			// clear activation error
			ActivationStateManager.removeErrorCode(Management.ERROR_CODE_WORX_HOME_IPC_FAILURE);

			return true;
		}
		else
		{
			return false;
		}
	}

	private void markEmptyAppConfig()
	{
		if(PluginManager.isFullMDXWrapped()) {
			ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigNotFoundError);
		}
	}

	void onEnrollmentSucceeded(Context context)
	{
		if (!hasEnrollmentAdalInfo() && Looper.myLooper() == null && !IntuneUtils.isMAMSDKVersion4orGreater())
		{
			// if this point is reached with a null looper and we do not have an
			// enrollmentAdalInfo, something is wrong.
			// we don't acquire token on a UI thread, so attempt to get an
			// enrollment token here if one is needed.
			acquireEnrollmentToken((Context) HookSettings.appContext, null);
		}
		applyAppConfig(context);
		if (context != null)
		{
			// The policy refresh needs a context; with null, the error codes, receiver and
			// management state below are still updated.
			refreshPolicies(context, true);
		}
		ActivationStateManager.removeErrorCode(IntunePolicyHandler.mamEnrollmentResultPendingError);
		// Once enrolled, the agent switches to listening for config refreshes instead of
		// enrollment results.
		IntuneUtils.registerMAMNotificationReceiver(this, context, "REFRESH_APP_CONFIG");
		Agent.setAgent((Context) HookSettings.appContext, 2, true);
		Management.setManagementState(Management.ManagementState.EMSManaged);
	}

	private void registerReceivers(Context context)
	{
		IntuneUtils.registerAuthenticationCallback(context, authenticationCallback);
		// Before enrollment only enrollment results are awaited; after it only config refreshes
		// are, which matches what onEnrollmentSucceeded registers.
		if (!IntuneUtils.isMAMEnrolled())
		{
			IntuneUtils.registerMAMNotificationReceiver(this, context, "MAM_ENROLLMENT_RESULT");
		}
		else
		{
			IntuneUtils.registerMAMNotificationReceiver(this, context, "REFRESH_APP_CONFIG");
		}
	}

	private void applyAppConfig(Context context)
	{
		// A null read marks the config as failed. Otherwise the failed and NSG-auth errors are
		// cleared whether or not a transition happened.
		Map<String, String> retAppConfig = processAndGetAppConfig();
		if (retAppConfig == null)
		{
			ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigFailedError);
		}
		else
		{
			if (appConfig == null || appConfig.size() == 0)
			{
				if (retAppConfig.size() == 0)
				{
					markEmptyAppConfig();
				}
				else
				{
					// setAgent must run before applyPolicies because its refreshPolicies calls
					// rebuild policiesXml from the new config; applying first would push the stale
					// XML.
					setAgent(context, true);

					PolicyManager.applyPolicies(context, policiesXml);
					Logging.getPlugin().refreshSettings();

					if (IntunePolicyHandler.isIntunePolicyActive())
					{
						ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigSuccessError);
					}
					CtxProxyAppHelper.onTransitionToManaged(context);
				}
			}
			ActivationStateManager.removeErrorCode(IntunePolicyHandler.appConfigFailedError);
			ActivationStateManager.removeErrorCode(IntunePolicyHandler.nsgAuthFailedError);
		}
	}

	/**
	 * Logs the failure and records the logon error. It then unblocks the host so its UI can
	 * continue, and sends a forced recheck so receivers re-evaluate with the new error. The host
	 * must not be null.
	 */
	void handleAdalFailure(ActivityHost f, Exception exception)
	{
		String message;
		if (exception != null)
		{
			message = "Exception thrown from AuthenticationContext.acquireToken";
			Logging.getPlugin().Warning("MDX-IntuneAgent", message, exception);
		}
		else
		{
			message = "Error returned from AuthenticationContext.acquireToken";
			Logging.getPlugin().Warning("MDX-IntuneAgent", message);
		}

		ActivationStateManager.addErrorCode(IntunePolicyHandler.adalLogonFailedError);

		f.setBlocked(false);
		Activity activity = f.getActivity();
		sendRecheckRequestMessage(activity, true);
	}

	/**
	 * Returns false when the host has no activity or the details give no redirect URI; otherwise
	 * it returns what AdalUtils.getAdalInfo reports. Only the host part of a non-empty authority
	 * is kept, with the path dropped. A malformed authority makes URI.create throw, and the
	 * exception reaches the caller.
	 */
	private boolean acquireAdalToken(ActivityHost f, IntuneUtils.AdalConnectionDetails adalConnectionDetails, AdalCallbacks adalCallbacks)
			throws Exception
	{
		boolean bActivityPending = false;

		Activity activity = f.getActivity();

		// The user id is cached in a shared static the first time and reused by later token
		// requests and by refreshAdalInfo.
		if (IntuneUtils.userID == null)
		{
			IntuneUtils.userID = IntuneUtils.getPrimaryUser();
		}

		if (activity != null)
		{
			String redirectURI = adalConnectionDetails.getRedirectURI(activity);
			if (redirectURI != null)
			{
				if (!TextUtils.isEmpty(adalConnectionDetails.authority))
				{
					IntuneUtils.authorityHost = URI.create(adalConnectionDetails.authority).getHost();
				}
				AdalUtils.invokeSetUseBroker(adalConnectionDetails.useBroker());
				bActivityPending = AdalUtils.getAdalInfo(f, adalConnectionDetails.getAuthContext(activity), adalConnectionDetails.resourceID, adalConnectionDetails.clientID,
						redirectURI, IntuneUtils.userID, adalCallbacks);
			}
		}
		return bActivityPending;
	}

	/**
	 * Does nothing when no primary user can be found. The enrollment token is fetched silently
	 * only for SDKs older than version 4. The NSG token is fetched only when a non-empty config is
	 * loaded and an Intune policy is active.
	 */
	final void refreshAdalInfo(Context context) {
		if (IntuneUtils.userID == null) {
			IntuneUtils.userID = IntuneUtils.getPrimaryUser();
		}
		if (IntuneUtils.userID != null) {
			if (!IntuneUtils.isMAMSDKVersion4orGreater()) {
				acquireEnrollmentToken(context, null);
			}
			if (appConfig != null && !appConfig.isEmpty() && IntunePolicyHandler.isIntunePolicyActive()) {
				getNSGAdalInfoSilently(context);
			}
		}
	}

	private void acquireEnrollmentToken(Context context, String alternateResourceId)
	{
		if (context != null)
		{
			try
			{
				IntuneUtils.AdalConnectionDetails details = getEnrollmentAdalConnectionDetails(context);
				if (!TextUtils.isEmpty(alternateResourceId))
				{
					// Callers in this class all pass null, so the resource id from the manifest
					// details is kept.
					details.resourceID = alternateResourceId;
				}				
				AdalInfo info = acquireSilentAdalInfo(context, details);
				Logging.getPlugin().Detail("MDX-IntuneAgent", "Enrollment ADAL acquireTokenSilentSync returned " + info);
				if (info != null)
					setEnrollmentAdalInfo(info);
			}
			catch (Exception e)
			{
				String message = "Exception invoking Intune Enrollment ADAL acquireTokenSilentSync";
				Logging.getPlugin().Critical("MDX-IntuneAgent", message, e);
			}
		}
	}	

	/**
	 * Returns null without calling ADAL when the details give no user id. The broker setting is
	 * applied just before the silent call so it matches these details.
	 */
	private static AdalInfo acquireSilentAdalInfo(Context context, IntuneUtils.AdalConnectionDetails details) throws Exception
	{
		AdalInfo info = null;
		String userId = details.getUserID(context);		
		if (!TextUtils.isEmpty(userId))
		{
			AdalUtils.invokeSetUseBroker(details.useBroker());
			info = AdalUtils.getAdalInfoSilently(details.getAuthContext(context), details.resourceID, details.clientID, userId);
		}		
		return info;
	}

	void enrollWithAdalInfo(Context context, AdalInfo adalInfo)
	{
		if (adalInfo != null)
		{
			Result result = IntuneUtils.enrollApplication(adalInfo);
			Logging.getPlugin().Detail("MDX-IntuneAgent", "enrollApplication() returned " + result.name());
			// SUCCEEDED finishes enrollment at once, PENDING records a pending error that
			// onReceiveMAMEnrollmentResult clears when the result arrives, and any other result
			// records a config failure.
			if (result.equals(Result.ENROLLMENT_SUCCEEDED))
			{
				onEnrollmentSucceeded(context);
			}
			else if (result.equals(Result.PENDING))
			{
				ActivationStateManager.addErrorCode(IntunePolicyHandler.mamEnrollmentResultPendingError);
			}
			else
			{
				ActivationStateManager.addErrorCode(IntunePolicyHandler.appConfigFailedError);
			}
		}
		else
		{
			Logging.getPlugin().Error("MDX-IntuneAgent", "cannot enrollApplication() with null adal info");
		}
	}

	// Calls getInstance(context).sendBroadcast(intent) on a LocalBroadcastManager class loaded at runtime
	private void sendBroadcastReflectively(Class<?> localBroadcastManager, Context context, Intent intent)
			throws NoSuchMethodException,
			IllegalAccessException, InvocationTargetException
	{
		// Both methods are looked up by exact signature. getInstance is static, so it is invoked
		// with a null receiver.
		Method getInstanceMethod = localBroadcastManager.getDeclaredMethod("getInstance", Context.class);
		Object instance = getInstanceMethod.invoke(null, context);
		Method sendBroadcastMethod = localBroadcastManager.getDeclaredMethod("sendBroadcast", Intent.class);
		sendBroadcastMethod.invoke(instance, intent);
	}

	/**
	 * Acts only once the process state has expired. With no chain before and one now, the app is
	 * locked. With none either time, a non-forced recheck is sent. Otherwise the recheck is forced
	 * exactly when the chain changed, as judged by equals.
	 */
	void recheckPolicyChange(Context context, PolicyChain initialChain)
	{

		if (ProcessStateManager.isStateExpired())
		{

			PolicyChain finalChain = PolicyManager.getInstance().getPolicyChain(context);
			if (initialChain == null)
			{
				if (finalChain != null)
				{
					Management.getPlugin().lockApp(context);
				}
				else
				{
					sendRecheckRequestMessage(context, false);
				}
			}
			else
			{
				sendRecheckRequestMessage(context, !initialChain.equals(finalChain));
			}

		}
	}
}
