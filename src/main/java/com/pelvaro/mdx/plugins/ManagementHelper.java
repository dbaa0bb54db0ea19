/*
 * Static helpers for the managed-app layer. They decide whether a calling UID may use this app's
 * data, using the document-exchange policy, a cached allow list and a query to the agent's content
 * provider. They also rebuild the management state and error codes from saved preferences at
 * startup, and reset error codes, the quit time and warning alarms on foreground and quit. The
 * shared state is allowedClientIds, which isProviderAccessGranted fills and invalidateAllowedList
 * empties, plus alarmScheduler and activePoll, which are assigned outside this file.
 */
package com.pelvaro.mdx.plugins;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.pelvaro.MAM.Android.ManagedApp.ActivityStateHandler;
import com.pelvaro.MAM.Android.ManagedApp.AppPreferences;
import com.pelvaro.MAM.Android.ManagedApp.BundleDispatcher;
import com.pelvaro.MAM.Android.ManagedApp.CtxProxyAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.DeviceCheckTask;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppUtils;
import com.pelvaro.MAM.Android.ManagedApp.WarningScheduler;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.intercept.OpenInAppChooser;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management.ManagementState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ManagementHelper
{
	/**
	 * Fixed durations in milliseconds: 60000, 86400000 and 1000.
	 */
	protected final static long oneMinuteMillis = TimeUnit.MINUTES.toMillis(1);
	protected final static long oneDayMillis = TimeUnit.DAYS.toMillis(1);
	protected final static long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);
	protected static PolicyManager policyManager = PolicyManager.getInstance();
	/**
	 * Assigned outside this class; updateAlarms does nothing while it is null.
	 */
	protected static WarningScheduler alarmScheduler;
	protected static ActivityStateHandler appStatusListener;
	/**
	 * stopActivePoll calls this without a null check, so it must be assigned before that call.
	 */
	protected static BundleDispatcher activePoll;
	
	/**
	 * UIDs the agent's provider has already granted. The synchronized wrapper makes each add,
	 * contains and clear atomic on its own.
	 */
	static private List<Integer> allowedClientIds = Collections.synchronizedList(new ArrayList<Integer>());
	
	protected static boolean isTimeoutExpired(long startTimeMillis, long timeoutMillis)
	{
		// The comparison is strict: with a start of 1000 and a timeout of 500, a current time of
		// 1500 is not expired but 1501 is. It uses wall-clock time, so changing the device clock
		// moves the result.
		return (System.currentTimeMillis() - startTimeMillis) > timeoutMillis;
	}
	
	public static void appComingToForeground(final Context context, final boolean closeTunnel)
	{
		// The agent-presence and upgrade checks run only for XM-managed apps when the tunnel is
		// not being closed; alarms are refreshed in every case.
		if (Agent.isManagedByXM() && closeTunnel == false)
		{
			// The condition passed for the missing-agent code is that the provider could not be
			// confirmed or migrated.
			ActivationStateManager.updateErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING, !MDXDiscovery.confirmOrMigrateProvider(context));
			ActivationStateManager.updateErrorCode(Management.ERROR_CODE_WORX_HOME_UPGRADE_REQUIRED, MAMProviderClient.isWorxHomeUpgradeRequiredDueToVersionMismatch());
		}
		// false asks for the warnings to be rescheduled rather than only cancelled.
		updateAlarms(false);
	}
	
	private static void allowClient(int clientId)
	{
		allowedClientIds.add(clientId);
	}
	
	private static boolean isClientAllowed(int clientId)
	{
		return allowedClientIds.contains(clientId);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private static void releaseClient(ContentProviderClient client)
	{
		client.release();
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	private static void closeClient(ContentProviderClient client)
	{
		client.close();;
	}
	
	/**
	 * A UID already in the cache returns true without a provider query. Otherwise the agent's
	 * provider is asked, and only a granted answer is cached, so a denied UID is queried again on
	 * every check.
	 */
	private static boolean isProviderAccessGranted(Context context, int clientId)
	{
		boolean validate = false;
		
		ContentResolver contentResolver = context.getContentResolver();
		
		// Confirm that the MDX Agent application exists.
		if (MDXDiscovery.confirmOrMigrateProvider((Context) HookSettings.appContext))
		{
			if (isClientAllowed(clientId) == false)
			{
				// A null client means no provider holds the authority, and access stays denied.
				ContentProviderClient client = contentResolver.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
				if (client != null)
				{
					Cursor aCursor = null;
					String securityGroup = PolicyManager.getStringPolicy("SecurityGroup");
	
					// The query selection combines the security group and the client UID.
					String whereClause = securityGroup + ":" + Integer.toString(clientId);
					// For security group groupA and UID 10123 the selection sent with this URI is
					// "groupA:10123".
					Uri theUri = new Uri.Builder()
					.scheme("citrix")
					.path("/contentprovider")
					.authority(MDXDiscovery.getUriAuthority())
					.build();	
					
					try
					{
						// A RemoteException leaves the cursor null, which is treated as denied.
						aCursor = client.query(theUri, new String[] { "AllowProviderClient" }, whereClause, null, null);
					}
					catch (RemoteException e)
					{
						e.printStackTrace();
					}
	
					boolean isAccessGranted = false;
					if (aCursor != null)
					{
						if (aCursor.moveToFirst())
						{
							// Use the AllowProviderClient column
							int colIndex = aCursor.getColumnIndex("AllowProviderClient");
							String columnValue = aCursor.getString(colIndex);
							// parseBoolean yields true only for the text "true" in any letter
							// case; a null or any other value denies.
							isAccessGranted = Boolean.parseBoolean(columnValue);
						}
						// The cursor is closed whether or not a row came back.
						aCursor.close();
	
						if (isAccessGranted)
						{
							allowClient(clientId);
							validate = true;
						}
					}
					
					// Release has been depricated
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
					{
						releaseClient(client);
					}
					else
					{
						closeClient(client);
					}
				}
			}
			else
			{
				// The UID was granted earlier, so no provider round trip is needed.
				validate = true;
			}
		}
		else
		{
			Logging.getPlugin().Warning("MDX-ManagementHelper", "Failed to validate existense of MDX Agent application");
		}
		
		return validate;
	}
	
	protected static boolean isCallerAllowed(int clientId, Context context)
	{
		// The result starts as allowed; only the RESTRICTED branch and the default branch can
		// deny.
		boolean validate = true;
		switch (OpenInAppChooser.getDocumentExchangePolicy())
		{
    		case RESTRICTED:
    		{
                // getNameForUid can return null, which skips the trimming below; a
                // process-qualified name such as "com.example.app:remote" becomes
                // "com.example.app".
                String packageName = context.getPackageManager().getNameForUid(clientId);
                
                // Some applications use the android:process to run independent processes.
                if (packageName != null && packageName.contains(":"))
                {
            		// remove android:process link
            		packageName = packageName.substring(0, packageName.indexOf(':'));
                }

                // The caller's own UID, a managed UID or an excluded package stays allowed without
                // any provider query.
                if (clientId != Process.myUid() && !OpenInAppChooser.hasManagedUid(context, clientId) && OpenInAppChooser.isInExclusionList(packageName) == false)
                {
    				validate = isProviderAccessGranted(context, clientId);
    				if (validate)
    				{
    					Logging.getPlugin().Warning("MDX-ManagementHelper", "Different process, but access granted = " + packageName);
    				}
    				else
    				{
	    				// Check UID for any package in shared id collection that may grant access.
	                	String[] packages = context.getPackageManager().getPackagesForUid(clientId);
	                	// Each package sharing the UID is tried in turn. The first allowed one
	                	// ends the loop with access granted; if none is, validate keeps the last
	                	// provider answer, which is false.
	                	for (String packageName2 : packages)
	                	{
	                		if (clientId == Process.myUid() || OpenInAppChooser.hasManagedUid(context, clientId) || OpenInAppChooser.isInExclusionList(packageName2) )
	                		{
	        					Logging.getPlugin().Warning("MDX-ManagementHelper", "Different process, but access granted = " + packageName);
	        					validate = true;
	        					break;
	                		}
	                		
	        				// Because denials are never cached, each pass queries the provider
	        				// again.
	        				validate = isProviderAccessGranted(context, clientId);
	        				if (validate)
	        				{
	        					Logging.getPlugin().Warning("MDX-ManagementHelper", "Different process, but access granted = " + packageName2);
	        					break;
	        				}
	        				
	        				Logging.getPlugin().Warning("MDX-ManagementHelper", "Different process, access denied = " + packageName2);
	                	}
    				}
                }
    			
    			break;
    		}
    		// Under the unrestricted policy every caller is allowed.
    		case UNRESTRICTED:
    		{
				Logging.getPlugin().Detail("MDX-ManagementHelper", "OpenIn Policy is unrestricted");
				break;
    		}
    		// Any other policy value denies a foreign, unmanaged, non-excluded UID outright, with
    		// no provider query.
    		default:
    		{
                String packageName = context.getPackageManager().getNameForUid(clientId);
                if (clientId != Process.myUid() && !OpenInAppChooser.hasManagedUid(context, clientId) && OpenInAppChooser.isInExclusionList(packageName) == false)
                {
                    Logging.getPlugin().Warning("MDX-ManagementHelper", "Client ID not allowed = " + clientId);
                    validate = false;
                }
               	else
            	{
    				Logging.getPlugin().Detail("MDX-ManagementHelper", "Client ID allowed, same app");
            	}
    			
    			break;
    		}
		}
		return validate;
	}
	
	/**
	 * Synchronized on the class, so two wipe checks cannot overlap; data is wiped only when the
	 * WipeDataOnAppLock policy is set.
	 */
	public static synchronized void checkForWipe(Context context)
	{
		if (PolicyManager.getBooleanPolicy("WipeDataOnAppLock"))
		{
			ProcessStateManager.wipeData(context, false);
		}
	}
	
	public static AsyncTask<?, ?, ?> getDeviceCheckAsyncTask(Context appCntxt, Handler resultHandler)
	{
		// Builds a new task on each call without starting it; the caller must execute it, and the
		// task is given resultHandler.
		return new DeviceCheckTask(
									appCntxt,
									resultHandler,
									505,
									MAMProviderClient.getVersion(appCntxt));
	}
	
	// Counts the recorded components that are currently disabled.
	public static int getNumServicesDisabled(Context context)
	{
		int count = 0;
		SharedPreferences sharedPrefs = context.getSharedPreferences(AppPreferences.getPreferencesName(), Context.MODE_PRIVATE);
		// A missing preference gives an empty set and a count of 0; components in the default or
		// enabled state are not counted.
		Set<String> servicesSet = sharedPrefs.getStringSet("DisabledComponents", Collections.<String> emptySet());
		for (String serviceName : servicesSet)
		{
			int appComponentState = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, serviceName));
			if (appComponentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
			{
				count++;
			}
		}
		return count;
	}
	
	public static ManagementState initialize(Context context)
	{
		// The initial state is used only when neither the managed flag nor opt-out applies and
		// nothing is stored under key "1".
		ManagementState initialManagementState = Management.getInitialManagementState(context);
		
		AppPreferences.PreferenceStore sharedPrefs = new AppPreferences.PreferenceStore(context);
		boolean isManaged = sharedPrefs.getBoolean("KeyIsManaged", false);
		
		byte[] profile = Agent.getInstance().getPolicies();
		// A non-empty policy blob also stores KeyIsManaged, so later launches see the app as
		// managed from preferences alone.
		if (profile != null && Agent.getInstance().getPolicies().length > 0)
		{
			AppPreferences.put(context, "KeyIsManaged", true); 
			isManaged = true;
		}
		

		boolean doesUserOptedOut = sharedPrefs.getBoolean("UserOptOut", false);
		boolean doesDataIsWiped = CtxProxyAppHelper.isDataWiped;
		String profileHash = sharedPrefs.getString("ProfileHash", null);
		boolean doesNetworkLogonRequired = sharedPrefs.getBoolean("KeyNetworkLogonRequired", false);

		if (doesDataIsWiped)
		{
			// Only after a data wipe is the initial-logon error code recomputed from policy.
			ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_INITIAL_STA, PolicyManager.isInitialStaRequired());
		}
		Management.setProfileHash(profileHash);
		Management.setNeworkLogonRequired(doesNetworkLogonRequired);

		ManagementState managementState = null;
		// Order of precedence: managed first, then user opt-out, then the stored state.
		if (isManaged)
		{
			managementState = Management.ManagementState.Managed;
		}
		else if (doesUserOptedOut)
		{
			managementState =  Management.ManagementState.OptedOut;
		}
		else
		{
			// fromInt turns the stored int back into a state; with nothing stored, the default is
			// the ordinal of initialManagementState.
			managementState = Management.ManagementState.fromInt(sharedPrefs.getInt("1", initialManagementState.ordinal()));
		}
		Logging.getPlugin().Info("MDX-ManagementHelper", "ManagementState = " + managementState.name());
		Management.setManagementState(managementState);
		ActivationStateManager.updateErrorCode(Management.ERROR_CODE_DATA_IS_WIPED, sharedPrefs.getBoolean("DataIsWiped", false));
		Management.setFirstLaunchOfDay(sharedPrefs.getLong("firstAppLaunchOFDayTime", 0));
		
		boolean fResourceHasBeenEnumerated = sharedPrefs.getBoolean("AppResourceEnumerated", false);
		// All four must hold: resources were enumerated, there is no opt-in profile (-1), the
		// edition is not MDX-only, and the app is not managed.
		boolean isLogonToRefreshResourceRequired = (fResourceHasBeenEnumerated) &&
											 (Management.getOptInProfileID() == -1L) &&
											 !ManagedAppUtils.AppEdition.MDXONLY.equals(ManagedAppUtils.edition) &&
											 (managementState != ManagementState.Managed); 
		// When the agent supports refreshing resources directly, the logon-to-refresh error code
		// is cleared instead.
		if (isLogonToRefreshResourceRequired && MAMProviderClient.isResourceRefreshApiAvailable(context))
		{
			ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);
		}
		
		// Services count as disabled if the saved flag says so, or if the error code is already
		// set and no logon to refresh is pending.
		boolean isAppSvcsDisabled = sharedPrefs.getBoolean("AppServicesDisabled", false) ||
									(ActivationStateManager.hasErrorCode(Management.ERROR_CODE_APP_SVCS_DISABLED) &&
									 !isLogonToRefreshResourceRequired);
		int numServicesDisabled = getNumServicesDisabled(context); 
		Logging.getPlugin().Info("MDX-ManagementHelper", "initialize() IsAppSvcsDisabled = " + isAppSvcsDisabled);
		Logging.getPlugin().Info("MDX-ManagementHelper", "initialize() NumKeyServicesDisabled = " + numServicesDisabled);
		// Even one recorded component that is currently disabled is enough to mark app services as
		// disabled.
		if (isAppSvcsDisabled || (numServicesDisabled > 0))
		{
			Logging.getPlugin().Info("MDX-ManagementHelper", "App services found to be disabled from shared prefs.");
			Management.setAppState(MAMAppInfo.AppState.ServicesDisabled);
				
			// Update the app services disabled error status.
			ActivationStateManager.updateErrorCode(Management.ERROR_CODE_APP_SVCS_DISABLED, true);
		}
		else
		{
			Logging.getPlugin().Info("MDX-ManagementHelper", "App services found not to be disabled from shared prefs.");
		}
		
		// The rollback and auth-challenge flags are reloaded from preferences so their error codes
		// match the last run.
		boolean lastLogonWasRollback = sharedPrefs.getBoolean("0", false);
		ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_CLOCK_ROLLBACK, lastLogonWasRollback);
		boolean fIsChallengeReceived = sharedPrefs.getBoolean("AuthChallenge", false);
		ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_AUTH_CHALLENGE, fIsChallengeReceived);
		
		return managementState;
	}
	
    // Clears the cached list of allowed client ids.
    public static void invalidateAllowedList()
    {
    	// After clearing, every UID goes back to the provider on its next check.
    	allowedClientIds.clear();
    }
	
    public static synchronized boolean isVpnStartRequired()
    {
        // All three must hold: a VPN is required, a tunnel failure has not been acknowledged, and
        // the network location is not inside.
        return Networking.getVpnRequired() && !Networking.getTunnelFailedAck() && !Management.VALUE_NETWORK_INSIDE.equals(Management.getNetworkLocation());
    }
    
	public static void onQuit()
	{
		// elapsedRealtime counts time since boot, so the recorded quit time does not move when the
		// wall clock is changed.
		Management.setQuitTime(SystemClock.elapsedRealtime());
		// Logon and networking error codes are cleared, and the tunnel-failure acknowledgement is
		// reset, so isVpnStartRequired can return true again.
		ActivationStateManager.removeErrorCodes(Management.getLogonReasonErrorCodes());
		ActivationStateManager.removeErrorCodes(Management.getLogonFailureErrorCodes());
		ActivationStateManager.removeErrorCodes(Networking.getErrorCodes());
		Networking.setTunnelFailedAck(false);
	}
	
	public static void stopActivePoll()
	{
		activePoll.stop();
	}
	
	public static void updateAlarms(final boolean fCancelOnly)
	{
		if (ManagementHelper.alarmScheduler != null)
		{
			if (fCancelOnly)
			{
				alarmScheduler.cancelWarnings();
			}
			else
			{
				// All three warning types are scheduled from one captured time rather than three
				// separate clock reads.
				final long curTime = System.currentTimeMillis();
				alarmScheduler.scheduleMaxOfflineWarning(curTime);
				alarmScheduler.scheduleLogonWarnings(curTime);
				alarmScheduler.scheduleUpgradeWarnings(curTime);
			}
		}
	}
}
