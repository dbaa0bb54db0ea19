/*
 * Management is the abstract base for a plugin that keeps an app's management state and related
 * session and policy values for the current process. Most static getters and setters read and
 * write named keys in the shared ProcessStateManager instance. Some setters also raise or clear
 * error codes in ActivationStateManager, and the subscription state is kept in HookSettings
 * instead. At most one instance is active at a time: it starts as a ManagementStub, is replaced by
 * setPlugin and is restored by uninstallPlugin. Each instance's constructor adds rows to a static
 * table of logon reasons, and onlineReq looks up entries in that table.
 */
package com.pelvaro.mdx.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;

import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.CtxActivityState;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppUtils;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.lib.MDXProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses supply the platform work through the abstract methods. The static state methods read
 * the settings store directly, so they behave the same whichever instance is installed as the
 * plugin.
 */
public abstract class Management extends Plugin 
{
    //Persistent data
    private static ProcessStateManager settingsStore = ProcessStateManager.getInstance();

    public static final String MVPN_PLUGIN_NAME = "MVPNManagement";
    public static final String PLUGIN_NAME = "Management";

	public static final long BACKGROUND_MS = 500;
    
    /**
     * Public key under which getLastOnPause and setLastOnPause keep the pause timestamp in the
     * settings store.
     */
    public static final String KEY_LAST_ONPAUSE = "lastOnPause";

    public static final int SESSION_CHECK_DONE = 999;
    
    /**
     * Fudge factor applied to events triggered from asynchronous threads.
     */
    public static final long ASYNC_EVENT_FUDGE_FACTOR = 5000;
    
    /**
     * Each network value is the name() of a MAMAppInfo.NetworkLocation member. A stored location
     * string can therefore be matched against these with equals, as getIsNetworkInside does.
     */
    public static final String VALUE_NETWORK_UNKNOWN = MAMAppInfo.NetworkLocation.Unknown.name();
    public static final String VALUE_NETWORK_INSIDE = MAMAppInfo.NetworkLocation.Inside.name();
    public static final String VALUE_NETWORK_OUTSIDE = MAMAppInfo.NetworkLocation.Outside.name();
    public static final String VALUE_NETWORK_PAYWALL = MAMAppInfo.NetworkLocation.Paywall.name();
    public static final String VALUE_NETWORK_FOUND = MAMAppInfo.NetworkLocation.Found.name();
    
    /**
     * setManagementState persists these by ordinal. Reordering or inserting members would change
     * what every previously stored integer decodes to.
     */
    public enum ManagementState {Unmanaged, WorxDemo, OptedOut, Contained, EMSManaged, Transition, Managed, Unregistered;
    	/**
    	 * fromInt scans the members for a matching ordinal. For example, fromInt(6) returns
    	 * Managed, while fromInt(8) or fromInt(-1) falls through to Unregistered, which isManaged
    	 * then reports as managed.
    	 */
    	public static ManagementState fromInt(int x) {
    		for (ManagementState enumVal : ManagementState.values()) {
    			if (enumVal.ordinal()== x)
    				return enumVal;	
			}
    		return Unregistered; // default for unknown values
    	}
    };
    
    public enum SessionError {NoError, OnlineSessionRequired, InvalidError};
    /**
     * Each error constant is computed when the class loads, from a domain and an enum member, by
     * ErrorCodeMapper. These are static final but not compile-time constants, so the arrays and
     * constructor that use them depend on their being declared earlier in the class.
     */
    public static final int ERROR_CODE_ONLINE_SESSION_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.SessionPolicies,SessionError.OnlineSessionRequired);
    
    public enum WorxHomeError  {NoError, WorxHomeIsMissing, WorxHomeIPCFailure, DataIsWiped, WorxHomeUpgradeRequired, 
    	TransitionToManagedSuccess, TransitionToManagedFailed, AppIsNotRegistered, DebugContentProvider, WrongEncryptionKeys, 
    	FakeLocationAppPresent, AllowMockLocationSettingEnabled, LocationServicesDisabled, LocationNotAvailable, GeofenceBreached, InvalidError};
    public static final int ERROR_CODE_WORX_HOME_IS_MISSING = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.WorxHomeIsMissing);
    public static final int ERROR_CODE_DATA_IS_WIPED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.DataIsWiped);
    public static final int ERROR_CODE_WORX_HOME_UPGRADE_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.WorxHomeUpgradeRequired);
    public static final int ERROR_CODE_APP_IS_NOT_REGISTERED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.AppIsNotRegistered);
    public static final int ERROR_CODE_TRANSITION_TO_MANAGED_SUCCESS = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.TransitionToManagedSuccess);
    public static final int ERROR_CODE_TRANSITION_TO_MANAGED_FAILED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.TransitionToManagedFailed);
    public static final int ERROR_CODE_WRONG_ENCRYPTION_KEYS = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.WrongEncryptionKeys);
    public static final int ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.AllowMockLocationSettingEnabled);
    public static final int ERROR_CODE_ALLOW_FAKE_LOCATION_APP_PRESENT = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.FakeLocationAppPresent);
    public static final int ERROR_CODE_LOCATION_SERVICES_DISABLED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.LocationServicesDisabled);
    public static final int ERROR_CODE_LOCATION_NOT_AVAILABLE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.LocationNotAvailable);
    public static final int ERROR_CODE_GEOFENCE_BREACHED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.GeofenceBreached);
    public static final int ERROR_CODE_WORX_HOME_IPC_FAILURE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.WorxHomePolicies,WorxHomeError.WorxHomeIPCFailure);
    
    public enum ResourceRefreshError {NoError, LogonToRefreshResource, InvalidError};
    public static final int ERROR_CODE_LOGON_TO_REFRESH_RESOURCE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.ResourceRefreshPolicies,ResourceRefreshError.LogonToRefreshResource);
    
    /**
     * PolicyManagerError ordinals are what fromInt matches. The order of members therefore fixes
     * how an integer maps back to an error.
     */
    public enum PolicyManagerError {NoError, Quitting, OptInToManagement, UnlockRequired, 
    		PolicyChangeRequiringRestart, EncryptionNotSupportedReinstallApp,UnsupportedPolicySDKMode, InvalidError; 
    	/**
    	 * Linear scan by ordinal. For example, fromInt(3) gives UnlockRequired, and any integer
    	 * outside 0 to 7 gives InvalidError rather than throwing.
    	 */
    	public static PolicyManagerError fromInt(int i) {
    		for (PolicyManagerError p : PolicyManagerError.values()){
    			if(p.ordinal() == i)
    				return p;
    		}
    		return InvalidError;
    	}
    };
    public static final int ERROR_CODE_QUITTING_APP = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.PolicyManagerPolicies,PolicyManagerError.Quitting);
    public static final int ERROR_CODE_OPT_IN_TO_MANAGEMENT = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.PolicyManagerPolicies,PolicyManagerError.OptInToManagement);
    public static final int ERROR_CODE_POLICY_CHANGE_REQUIRING_RESTART = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.PolicyManagerPolicies,PolicyManagerError.PolicyChangeRequiringRestart);
    public static final int ERROR_CODE_ENCRYPTION_NOT_SUPPORTED_REINSTALL_APP = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.PolicyManagerPolicies,PolicyManagerError.EncryptionNotSupportedReinstallApp);
    public static final int ERROR_CODE_UNSUPPORTED_POLICY_CHANGE_SDK_MODE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.PolicyManagerPolicies,PolicyManagerError.UnsupportedPolicySDKMode);
    
    /**
     * setAppState raises the AppDisabled, AppSvcsDisabled and AppInvalid codes of this group.
     */
    public enum DASError {NoError, DeviceCheck, DeviceLocked, DeviceWiped, AppDisabled, AppInvalid, AppNotSubscribed, AppSvcsDisabled, InvalidError};
    public static final int ERROR_CODE_DEVICE_CHECK = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.DeviceCheck);
    public static final int ERROR_CODE_DEVICE_LOCKED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.DeviceLocked);
    public static final int ERROR_CODE_DEVICE_WIPED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.DeviceWiped);
    public static final int ERROR_CODE_APP_DISABLED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.AppDisabled);
    public static final int ERROR_CODE_APP_INVALID = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.AppInvalid);
    public static final int ERROR_CODE_APP_NOT_SUBSCRIBED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.AppNotSubscribed);
    public static final int ERROR_CODE_APP_SVCS_DISABLED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies,DASError.AppSvcsDisabled); 

    public static final int INVALID_PROFILE_ID = -1;
    
    public boolean bProtectedStack = false;
	
	/**
	 * LogonReason is an inner, non-static class, so an instance can only be created with an
	 * enclosing Management object. That is why the table is filled in the constructor. Of its
	 * three flags, only bOnlineReq is read in this class, by onlineReq.
	 */
	public class LogonReason
	{
		public boolean bOnline;
		public boolean bOnlineReq;
		public boolean bAuth;
		public LogonReasonEnum logonReasonEnum;
		public int errorCode;
		
		/**
		 * Stores every argument unchanged. No validation is done, so the constructor's call list
		 * alone decides each reason's flags.
		 */
		public LogonReason(int errorCode, LogonReasonEnum logonReasonEnum, boolean bOnline, boolean bOnlineReq, boolean bAuth)
		{
			this.logonReasonEnum = logonReasonEnum;
			this.errorCode = errorCode;
			this.bOnline = bOnline;
			this.bOnlineReq = bOnlineReq;
			this.bAuth = bAuth;
		}
	}
	
	/**
	 * Not every member gets an error code or a table row. NoReason, TransitionToManaged,
	 * ResourceRefreshRequested and InvalidReason have neither, so onlineReq answers true for them
	 * through its fallback.
	 */
	public enum LogonReasonEnum {NoReason, MaxOffline, ClockRollback, AuthFailure, EncryptionNeedsAuth, 
		EncryptionNeedsKeys, StepUpAuth, Vpn, Enterprise, OnlineSessionRequired, SecureBrowse,
		SecureLogoff, Inactivity, InitialSta, AuthChallenge, UserRequested, TransitionToManaged,
		PolicyRefresh, UserNameRequired, ResourceRefreshRequested, InvalidReason};
    public static final int ERROR_CODE_LOGON_MAX_OFFLINE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.MaxOffline);
    public static final int ERROR_CODE_LOGON_CLOCK_ROLLBACK = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.ClockRollback);
    public static final int ERROR_CODE_LOGON_AUTH_FAILURE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.AuthFailure);
    public static final int ERROR_CODE_LOGON_ENCRYPTION_NEEDS_AUTH = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.EncryptionNeedsAuth);
    public static final int ERROR_CODE_LOGON_ENCRYPTION_NEEDS_KEYS = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.EncryptionNeedsKeys);
    public static final int ERROR_CODE_LOGON_STEPUP_AUTH = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.StepUpAuth);
    public static final int ERROR_CODE_LOGON_VPN = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.Vpn);
    public static final int ERROR_CODE_LOGON_ENTERPRISE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.Enterprise);
    public static final int ERROR_CODE_LOGON_ONLINE_SESSION_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.OnlineSessionRequired);
    public static final int ERROR_CODE_LOGON_SECUREBROWSE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.SecureBrowse);
    public static final int ERROR_CODE_LOGON_SECURELOGOFF = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.SecureLogoff);
    public static final int ERROR_CODE_LOGON_INACTIVITY = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.Inactivity);
    public static final int ERROR_CODE_LOGON_INITIAL_STA = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.InitialSta);
    public static final int ERROR_CODE_LOGON_AUTH_CHALLENGE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.AuthChallenge);
    public static final int ERROR_CODE_LOGON_USER_REQUESTED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.UserRequested);
    public static final int ERROR_CODE_LOGON_REFRESH_POLICIES = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.PolicyRefresh);
    public static final int ERROR_CODE_LOGON_USER_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonPolicies,LogonReasonEnum.UserNameRequired);
    /**
     * Holds the 17 LogonPolicies codes. Its length also bounds onlineReq's scan of logonReasons.
     * The order here differs from the constructor's order, but onlineReq matches on the enum value
     * and not on position.
     */
    private static final int[] logonReasonErrorCodes = new int[]
    {
        ERROR_CODE_LOGON_MAX_OFFLINE,
        ERROR_CODE_LOGON_CLOCK_ROLLBACK,
        ERROR_CODE_LOGON_AUTH_FAILURE,
        ERROR_CODE_LOGON_ENCRYPTION_NEEDS_AUTH,
        ERROR_CODE_LOGON_ENCRYPTION_NEEDS_KEYS,
        ERROR_CODE_LOGON_ENTERPRISE,
        ERROR_CODE_LOGON_STEPUP_AUTH,
        ERROR_CODE_LOGON_VPN,
        ERROR_CODE_LOGON_ONLINE_SESSION_REQUIRED,
        ERROR_CODE_LOGON_SECUREBROWSE,
        ERROR_CODE_LOGON_SECURELOGOFF,
        ERROR_CODE_LOGON_INACTIVITY,
        ERROR_CODE_LOGON_INITIAL_STA,
        ERROR_CODE_LOGON_AUTH_CHALLENGE,
        ERROR_CODE_LOGON_USER_REQUESTED,
        ERROR_CODE_LOGON_REFRESH_POLICIES,
        ERROR_CODE_LOGON_USER_REQUIRED,
    };
    /**
     * This list is static and shared. Every Management construction appends the same 17 rows,
     * including the ManagementStub built for defaultPlugin, so it holds 17 rows per instance
     * created. It is declared before defaultPlugin, so it already exists when the stub's
     * constructor runs during class initialisation.
     */
    public static ArrayList<LogonReason> logonReasons = new ArrayList<LogonReason>();
    /**
     * Both getters hand back the same array object on every call, not a copy.
     */
    public static final int[] getLogonFailureErrorCodes() { return logonFailureErrorCodes; }
    public static final int[] getLogonReasonErrorCodes() { return logonReasonErrorCodes; }
    
    public enum LogonError {NoError, ProfileError, Cancelled, NetworkError, NetworkErrorLogonWarning, LogonFailed, LogonWarning, InvalidError};
    public static final int ERROR_CODE_LOGON_PROFILE_ERROR = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.ProfileError);
    public static final int ERROR_CODE_LOGON_CANCELLED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.Cancelled);
    public static final int ERROR_CODE_LOGON_NETWORK_ERROR = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.NetworkError);
    public static final int ERROR_CODE_LOGON_NETWORK_ERROR_LOGON_WARNING = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.NetworkErrorLogonWarning);
    public static final int ERROR_CODE_LOGON_FAILED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.LogonFailed);
    public static final int ERROR_CODE_LOGON_WARNING = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.LogonFailurePolicies,LogonError.LogonWarning);
    /**
     * Holds the six LogonFailurePolicies codes. It is declared after its getter, which is fine
     * because the getter reads the field only when called, after class initialisation.
     */
    private static final int[] logonFailureErrorCodes = new int[] 
    {
    	ERROR_CODE_LOGON_PROFILE_ERROR,
    	ERROR_CODE_LOGON_CANCELLED,
    	ERROR_CODE_LOGON_NETWORK_ERROR,
    	ERROR_CODE_LOGON_NETWORK_ERROR_LOGON_WARNING,
    	ERROR_CODE_LOGON_FAILED,
    	ERROR_CODE_LOGON_WARNING    
    };

    public enum UpgradeError {NoError, UpgradeInProgress, UpgradeRequired, UpgradeAvailable, UpgradeWarning, InvalidError};
    public static final int ERROR_CODE_UPGRADE_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.UpgradePolicies,UpgradeError.UpgradeRequired);
    public static final int ERROR_CODE_UPGRADE_AVAILABLE = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.UpgradePolicies,UpgradeError.UpgradeAvailable);
    public static final int ERROR_CODE_UPGRADE_WARNING = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.UpgradePolicies,UpgradeError.UpgradeWarning);
    public static final int ERROR_CODE_UPGRADE_IN_PROGRESS = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.UpgradePolicies,UpgradeError.UpgradeInProgress);
    /**
     * Holds the four UpgradePolicies codes in the order available, in progress, warning, required;
     * getUpgradeErrorCodes returns this array as is.
     */
    private static final int[] upgradeErrorCodes = new int[]
    {
    	ERROR_CODE_UPGRADE_AVAILABLE,
    	ERROR_CODE_UPGRADE_IN_PROGRESS,
    	ERROR_CODE_UPGRADE_WARNING,
        ERROR_CODE_UPGRADE_REQUIRED
    };
    public static final int[] getUpgradeErrorCodes() { return upgradeErrorCodes; }
    
    public enum MediaPlayerError {NoError, Decrypting};
    public static final int ERROR_CODE_MEDIA_FILE_DECRYPT_REQUIRED = ErrorCodeMapper.getErrorCode(ErrorCodeMapper.ErrorDomain.MediaPolicies,MediaPlayerError.Decrypting);

    /**
     * Never returns null, because plugin starts as defaultPlugin, setPlugin refuses null and
     * uninstallPlugin restores defaultPlugin.
     */
    public static Management getPlugin() { return plugin; }
    /**
     * Installs a non-null plugin and sets its enabled flag, inherited from Plugin, to true. A null
     * argument leaves the current plugin in place and returns false.
     */
    public static boolean setPlugin(Management aPlugin) 
    {
    	if (aPlugin != null)
    	{
    		plugin = aPlugin;
    		plugin.enabled = true;
    		return true;
    	}
    	return false;
    }

	/**
	 * True only for EMSManaged, Managed and Unregistered. Because unknown stored values decode to
	 * Unregistered, an unrecognised stored state also counts as managed.
	 */
	public static boolean isManaged()
	{
		switch(getManagementState())
		{
		case EMSManaged:
		case Managed:
		case Unregistered:
			return true;
		case Contained:
		case Unmanaged:
		case WorxDemo:
		case Transition:
		case OptedOut:	
		default:
			break;
		}
		return false;
	}
    
	public static ManagementState getManagementState()
	{
		// Decodes the ordinal saved by setManagementState through ManagementState.fromInt.
		return ManagementState.fromInt(settingsStore.getInt("managementState"));
	}
	public static boolean getLogonWarningShown()
	{
		return settingsStore.getBoolean("logonWarningShown");
	}
    /**
     * Computes a starting state but does not store it; a caller must pass the result to
     * setManagementState to persist it. The edition sets a first guess, and the Intune and
     * XenMobile agent checks then override or adjust it.
     */
    public static ManagementState getInitialManagementState(Context context)
    {
    	// initial state follows the app's edition
    	ManagementState initialState;
    	// The first step maps the pending edition. GENERAL becomes Unmanaged, PREMIUM becomes
    	// Contained, and WORXDEMO depends on connectivity.
    	switch (ManagedAppUtils.pendingEdition)
    	{
    		case GENERAL:
    			initialState = ManagementState.Unmanaged;
    			break;
    		case PREMIUM:
    			initialState = ManagementState.Contained;
    			break;
    		case WORXDEMO:
    			// A demo edition is WorxDemo only while IntuneUtils reports the app offline;
    			// otherwise it starts as Contained.
    			if(IntuneUtils.isAppOffline())
    				initialState = ManagementState.WorxDemo;
    			else
    				initialState = ManagementState.Contained;
    			break;
    		default:
    			// Any other edition starts as Managed.
    			initialState = ManagementState.Managed;
    			break;
    	}
    		
    	// Intune management takes precedence. Whatever the edition produced is logged and then
    	// replaced by EMSManaged.
    	if (Agent.isManagedByIntune())
    	{
    		switch (initialState)
    		{
    			case WorxDemo:
    			case Contained:
    			case OptedOut:
    			case Unmanaged:
    				Logging.getPlugin().Warning("MDX-Management", "Previously management state = " + initialState.name() + ", now managed by Intune");
    				break;
       			case Transition:
    			case Managed:
    				Logging.getPlugin().Warning("MDX-Management", "Previously managed by XenMobile, now managed by Intune");
     				break;
    			case Unregistered:
    				Logging.getPlugin().Warning("MDX-Management", "App marked as Unregistered cannot be managed by Intune");
    				break;
    			case EMSManaged:
    			default:
    				// Expected
    				break;
    		}
    		initialState = ManagementState.EMSManaged;
    	}
    	else if(!Agent.isManagedByXM())
    	{
    		// Reached only when neither Intune nor XenMobile manages the app. The first guess is
    		// kept except in the Managed case.
    		switch (initialState)
    		{
    			case EMSManaged:
    				Logging.getPlugin().Warning("MDX-Management", "Previously managed by Intune but no longer? - Unexpected Application State");
    				break;
    			case Transition:
    				// A Transition state is kept, but it raises the transition-failed error code
    				// so the failure is visible through ActivationStateManager.
    				ActivationStateManager.addErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_FAILED);
    				break;
    			case Managed:
    				Logging.getPlugin().Warning("MDX-Management", "Previously managed by XenMobile but no longer? - Unexpected Application State");
    				// For example, a default edition with no agent managing the app begins as
    				// Managed here and is returned as Unregistered.
    				initialState = ManagementState.Unregistered;
    				break;
    			case Contained:
    			default:
    				break;
    		}
    	}
    	
    	Logging.getPlugin().Info("MDX-Management", "Initial ManagementState = " + initialState.name());    	
		return initialState;
    }

	public abstract void initialize(Context context);

	/**
	 * Handles the opt-in choice by registering the app with the provider under the stored opt-in
	 * profile hash, with the app version as registration data.
	 */
	public static void onClickOptIn(ActivityHost host)
	{
		Activity activity = host.getActivity();
		String registrationData = ManagedAppUtils.getAppVersion(activity);
		Logging.getPlugin().Info("MDX-Management", "Registering application with " + MDXDiscovery.getProvider());
		// This sends the opt-in profile hash, which is the same hash that is
		// stored on success.
		Bundle result = MDXProviderClient.registerWithProfile(activity, getOptInProfileHash(), registrationData);
		// Success is recognised only by a "Policies" key in the returned bundle. A null or
		// policy-less result is just logged and leaves the management state and hashes untouched.
		if (result != null && result.containsKey("Policies"))
		{
			// The state moves to Transition, not Managed. The opt-in hash becomes the managed
			// profile hash, and it is also written to AppPreferences along with the KeyIsManaged
			// and Transitioning flags.
			String optInProfileHash = getOptInProfileHash();
			setManagementState(ManagementState.Transition);
			setProfileHash(optInProfileHash);
			AppPreferences.putValues(activity, new Object[] {"KeyIsManaged", Boolean.valueOf(true), "Transitioning", Boolean.valueOf(true), "ProfileHash", optInProfileHash});
			// The bundle's contents are applied through the active plugin only after the new state
			// and hash are stored.
			Management.getPlugin().updateFromBundle(activity, result);
		}
		else
		{
			Logging.getPlugin().Info("MDX-Management", "Unexpected response from registration attempt");
		}
		// The host is dismissed on both the success and the failure path.
		host.dismiss();
	}

	/**
	 * Opting out always sets OptedOut. The persistent UserOptOut preference is written only when
	 * the dialog has a dontAskAgain checkbox and it is checked.
	 */
	public static void onClickOptOut(ActivityHost host)
	{
		setManagementState(ManagementState.OptedOut);
		CheckBox dontAskAgain = host.getControls().dontAskAgain;
		// The null check covers hosts whose controls have no dontAskAgain checkbox.
		if (dontAskAgain != null && dontAskAgain.isChecked())
		{
			AppPreferences.put(host.getActivity(), "UserOptOut", Boolean.valueOf(true));
		}
		host.dismiss();
	}

	/**
	 * Persists the ordinal, which getManagementState decodes through fromInt.
	 */
	public static void setManagementState(ManagementState newState)
	{
		settingsStore.setInt("managementState", newState.ordinal());
	}

	public static void setLogonWarningShown(boolean bLogonWarningShown)
	{
		settingsStore.setBoolean("logonWarningShown",bLogonWarningShown);
	}

	public static boolean getIsSharedDevice()
	{
		return settingsStore.getBoolean("sharedDevice");
	}

	public static void setIsSharedDevice(boolean isSharedDevice)
	{
		settingsStore.setBoolean("sharedDevice",isSharedDevice);
    }
    
	public static String getStoreId()
	{
		return settingsStore.getString("storeId");
	}

	public static void setStoreId(String storeId)
	{
		settingsStore.setString("storeId",storeId);
	}

	/**
	 * Reads the stored ordinal and decodes it with MAMAppInfo.AppState.fromInt; setAppState writes
	 * the matching value.
	 */
	public static MAMAppInfo.AppState getAppState()
	{
		return MAMAppInfo.AppState.fromInt(settingsStore.getInt("applicationState"));
	}

	/**
	 * Stores the new state, then updates the raised errors to match it.
	 */
	public static void setAppState(MAMAppInfo.AppState appState)
	{
		settingsStore.setInt("applicationState",appState.ordinal());
		// Update raised errors
        switch(appState)
        {
            // Enable clears only ERROR_CODE_APP_DISABLED. This switch leaves the services-disabled
            // and invalid codes as they are.
            case Enable:
                ActivationStateManager.removeErrorCode(Management.ERROR_CODE_APP_DISABLED);
                break;
            case Disabled:
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_DISABLED);
                break;
            case ServicesDisabled:
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_SVCS_DISABLED);
                break;
            // Any state other than Enable, Disabled or ServicesDisabled raises
            // ERROR_CODE_APP_INVALID.
            default:
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_INVALID);
        }
		
	}

	/**
	 * Decoded the same way as the app state, from an ordinal stored by setDeviceState.
	 */
	public static MAMAppInfo.DeviceState getDeviceState()
	{
		return MAMAppInfo.DeviceState.fromInt(settingsStore.getInt("deviceState"));
	}

	public static void setDeviceState(MAMAppInfo.DeviceState deviceState)
	{
		settingsStore.setInt("deviceState",deviceState.ordinal());
	}

	/**
	 * Unlike most values here, the subscription state lives in HookSettings rather than in the
	 * process settings store.
	 */
	public static MAMAppInfo.SubscriptionState getSubscriptionState()
	{
		return MAMAppInfo.SubscriptionState.fromInt(HookSettings.getInstance().getInt("subscriptionState"));
	}
	
	public static void setSubscriptionState(MAMAppInfo.SubscriptionState subscriptionState)
	{
		HookSettings.getInstance().setInt("subscriptionState", subscriptionState.ordinal());
		// The flag passed is true for every state except SUBSCRIBED, so the not-subscribed code is
		// tied directly to this value.
		ActivationStateManager.updateErrorCode(Management.ERROR_CODE_APP_NOT_SUBSCRIBED, subscriptionState != MAMAppInfo.SubscriptionState.SUBSCRIBED);
	}

	public static String getNetworkLocation()
	{
		return settingsStore.getString("networkLocation");
	}

	public static void setNetworkLocation(String networkLocation)
	{
		settingsStore.setString("networkLocation", networkLocation);
	}

	/**
	 * The constant comes first in the equals call, so a missing (null) stored location yields
	 * false rather than throwing.
	 */
	public static boolean getIsNetworkInside()
	{
		return VALUE_NETWORK_INSIDE.equals(getNetworkLocation());
	}

	public static boolean getNetworkLogonRequired()
	{
		return settingsStore.getBoolean("appLockedNetworkLogonRequired");
	}

    /**
     * Writes the same "appLockedNetworkLogonRequired" key that getNetworkLogonRequired reads.
     */
    public static void setNeworkLogonRequired(boolean value)
    {
    	settingsStore.setBoolean("appLockedNetworkLogonRequired", value);
    }
	
	public static long getPoliciesTime()
	{
		return settingsStore.getLong("policiesTime");
	}

	public static void setPoliciesTime(long policiesTime)
	{
		settingsStore.setLong("policiesTime",policiesTime);
	}

	public static String getProfileHash()
	{
		return settingsStore.getString("managedProfileHash");
	}

	/**
	 * This managed profile hash is kept separately from the opt-in hash; onClickOptIn copies the
	 * opt-in hash into it after a successful registration.
	 */
	public static void setProfileHash(String profileHash)
	{
		settingsStore.setString("managedProfileHash", profileHash);
	}

	public static boolean getIsAppLocked()
	{
		 return settingsStore.getBoolean("appLocked");
	}

	public static void setIsAppLocked(boolean locked)
	{
		settingsStore.setBoolean("appLocked",locked);
	}

	public static long getQuitTime()
	{
		return settingsStore.getLong("quitTime");
	}

	public static void setQuitTime(long quitTime) {
		settingsStore.setLong("quitTime", quitTime);
	}

    
	public static String getXmSupportEmailAddress()
	{
		return settingsStore.getString("xmSupportEmailAddress");
	}

	public static void setXmSupportEmailAddress(String xmSupportEmailAddress)
	{
		settingsStore.setString("xmSupportEmailAddress",xmSupportEmailAddress);
	}

	/**
	 * This hash is what onClickOptIn sends when registering with the provider.
	 */
	public static String getOptInProfileHash()
	{
		return settingsStore.getString("managementOptInProfileHash");
	}

	public static void setOptInProfileHash(String optInProfileHash)
	{
		settingsStore.setString("managementOptInProfileHash", optInProfileHash);
	}

	public static int getOptInProfileID() {
		return settingsStore.getInt("managementOptInProfileId");
	}

	public static void setOptInProfileID(int optInProfileId) {
		settingsStore.setInt("managementOptInProfileId", optInProfileId);
	}

	public static long getSelfDestructPeriod()
	{
		return settingsStore.getLong("selfDestructPeriod");
	}

	public static void setSelfDestructPeriod(long selfDestructPeriod)
	{
		settingsStore.setLong("selfDestructPeriod",selfDestructPeriod);
	}

	public static String getUsername()
	{
		return settingsStore.getString("username");
	}

	public static void setUsername(String username)
	{
		settingsStore.setString("username", username);
	}

	public static long getLastActivePoll()
	{
		return settingsStore.getLong("lastActivePoll");
	}

	public static void setLastActivePoll(long lastPollTime)
	{
		settingsStore.setLong("lastActivePoll",lastPollTime);
	}

	public static long getLastOnPause()
	{
		return settingsStore.getLong(KEY_LAST_ONPAUSE);
	}

	public static void setLastOnPause(long timestamp)
	{
		settingsStore.setLong(KEY_LAST_ONPAUSE, timestamp);
	}

	public static long getUpgradeAvailableTime()
	{
		return settingsStore.getLong("upgradeAvailableTime");
	}

	public static void setUpgradeAvailableTime(long updateAvailableTime)
	{
		settingsStore.setLong("upgradeAvailableTime",updateAvailableTime);
    }
    
	public abstract void setNetworkAccess(boolean accessAllowed);
    
	public abstract void setNextActivePoll();
    
    public static long getInactivityPeriod()
    {
    	return settingsStore.getLong("inactivityPeriod");
    }
    
    public static void setInactivityPeriod(long inactivityPeriod)
    {
    	settingsStore.setLong("inactivityPeriod", inactivityPeriod);
    }

    public static long getMobileAppAggregation()
    {
    	return settingsStore.getLong("mobileAppAggregation");
    }
    
    public static void setMobileAppAggregation(long mobileAppAggregation)
    {
    	settingsStore.setLong("mobileAppAggregation", mobileAppAggregation);
    }
    
    public static long getFirstLaunchOfDay()
    {
    	return settingsStore.getLong("firstLaunchOfDay");
    }
    
    /**
     * Besides the settings store, the value is mirrored into AppPreferences under
     * "firstAppLaunchOFDayTime".
     */
    public static void setFirstLaunchOfDay(long firstLaunchOfDay)
    {
    	settingsStore.setLong("firstLaunchOfDay", firstLaunchOfDay);
    	Context context = (Context)HookSettings.context;
    	// When HookSettings has no context yet, only the settings store is updated and the
    	// preference keeps its old value.
    	if (context != null)
    	{
    		AppPreferences.put(context, "firstAppLaunchOFDayTime", Long.valueOf(firstLaunchOfDay));
    	}
    }
    
    public static String getEnterpriseLogonReason()
    {
    	return settingsStore.getString("logonReasonEnterprise");
    }
    
    public static void setEnterpriseLogonReason(String logonReasonEnterprise)
    {
    	settingsStore.setString("logonReasonEnterprise",logonReasonEnterprise);
    }

	/**
	 * Logs the IPC failure and downgrades any XenMobile-driven state.
	 */
	public static void worxHomeIPCFailure() {
		Logging.getPlugin().Error("MDX-Management", "Unexpected IPC failure with " + MDXDiscovery.getProvider());		
		Management.ManagementState managementState = Management.getManagementState();
		// Managed and Transition become Unregistered; every other state, such as Contained or
		// EMSManaged, stays as it was. isManaged still reports Unregistered as managed.
		switch(managementState)
		{
		case Managed:
		case Transition:
			Management.setManagementState(Management.ManagementState.Unregistered);
			break;
		default:
			break;
		}			
	}

	public static void setLastUserInteraction(long lastInteractionTime)
	{
		// While the inactivity logon code is raised, updates are skipped. The stored time
		// therefore stays at the last interaction before that code was raised.
		if(!ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_INACTIVITY))
			settingsStore.setLong("lastUserInteraction", lastInteractionTime);
	}
	
	public static long getLastUserInteraction()
	{
		return settingsStore.getLong("lastUserInteraction");		
	}
	
	/**
	 * Reports whether the given logon reason requires being online, taking bOnlineReq from the
	 * first table row whose enum matches.
	 */
	public static boolean onlineReq(LogonReasonEnum lre)
	{
		// The scan covers the first 17 rows, the length of logonReasonErrorCodes, so at least one
		// Management must have been constructed to fill them. Every 17-row batch carries the same
		// flags, so duplicate rows give the same answer.
		for(int i=0; i<logonReasonErrorCodes.length; i++)
		{
			LogonReason lr = logonReasons.get(i);
			if(lr.logonReasonEnum == lre)
				return lr.bOnlineReq;
		}
		// Reasons without a row fall back to true. For example, Vpn returns false and Enterprise
		// returns true from the table, while TransitionToManaged returns true here.
		return true;
	}
    
	public abstract boolean createUserEntropyNotification(Context context);
	public abstract boolean createWorxHomeLogonNotification(Context context);
	public abstract AsyncTask<?, ?, ?> getSessionCheckAsyncTask(Activity activity, Handler handler);
	public abstract Object onExternalAppCall(Context context);
	public abstract byte[] getHalfKey();
	public abstract void setHalfKey(byte[] halfKey);
	public abstract int getVpnDnsServer(Context context);
	public abstract String getStaTicket(Context context);
	public abstract void lockApp(Context context);
	public abstract void lockApp(Context context, Intent result);
	public abstract boolean startOnlineActivity(Activity activity);
	public abstract Bundle getShareFileConnectorBackground(Context context);

	/**
	 * Created during class initialisation. Its constructor adds the first 17 rows to logonReasons,
	 * which are declared earlier and so are already initialised.
	 */
	private static Management defaultPlugin = new ManagementStub();
	/**
	 * The active plugin starts as the stub and is switched only by setPlugin and uninstallPlugin.
	 */
	private static Management plugin = defaultPlugin;

	/**
	 * Adds one row per coded logon reason, giving each reason's online, online-required and auth
	 * flags. Because logonReasons is static, each new instance adds another full copy of these 17
	 * rows.
	 */
	public Management()
	{
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_MAX_OFFLINE, LogonReasonEnum.MaxOffline, true, true, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_CLOCK_ROLLBACK, LogonReasonEnum.ClockRollback, true, true, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_AUTH_FAILURE, LogonReasonEnum.AuthFailure, false, false, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_ENCRYPTION_NEEDS_AUTH, LogonReasonEnum.EncryptionNeedsAuth, true, true, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_ENCRYPTION_NEEDS_KEYS, LogonReasonEnum.EncryptionNeedsKeys, false, false, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_STEPUP_AUTH, LogonReasonEnum.StepUpAuth, true, true, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_VPN, LogonReasonEnum.Vpn, true, false, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_ENTERPRISE, LogonReasonEnum.Enterprise, true, true, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_ONLINE_SESSION_REQUIRED, LogonReasonEnum.OnlineSessionRequired, true, true, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_SECUREBROWSE, LogonReasonEnum.SecureBrowse, true, false, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_INACTIVITY, LogonReasonEnum.Inactivity, false, false, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_INITIAL_STA, LogonReasonEnum.InitialSta, true, true, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_AUTH_CHALLENGE, LogonReasonEnum.AuthChallenge, false, false, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_USER_REQUESTED, LogonReasonEnum.UserRequested, false, false, true));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_REFRESH_POLICIES, LogonReasonEnum.PolicyRefresh, true, false, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_USER_REQUIRED, LogonReasonEnum.UserNameRequired, true, true, false));
		logonReasons.add(new LogonReason(ERROR_CODE_LOGON_SECURELOGOFF, LogonReasonEnum.SecureLogoff, false, false, true));
	}

	/**
	 * Subclasses receive the activity, the call arguments, the activity state, the invocation
	 * phase and the reflected method for each intercepted lifecycle call.
	 */
	public abstract boolean activityLifecycle(Activity activity, Object[] args, CtxActivityState ctxActivityState, PluginInvocationHandler.InvocationPhase invocationPhase, Method method);
	
	/**
	 * Resets the shared static plugin field to the stub, whichever instance this is called on.
	 */
	@Override
	public void uninstallPlugin()
	{
		//Revert to the default plugin
		plugin = defaultPlugin;
	}
}
