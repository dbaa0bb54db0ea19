/*
 * Turns the process-wide activation error codes for this policy domain into checks and user-facing
 * handling. checkPolicy raises or clears codes in ActivationStateManager from several sources:
 * library presence, connectivity, enrollment data and the NSG token and cookie state. handleError
 * is called later with a PolicyChain whose error index names one code. It either shows a dialog
 * through the ActivityHost or starts token acquisition or an async task, and these later add or
 * remove codes themselves. For five codes, an offline refresh through Agent also runs after the
 * dispatch.
 */
package com.pelvaro.mdx.policy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.agent.IntuneAgent;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.AdalUtils;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;

import java.util.HashSet;
import java.util.Set;

/**
 * Error handler for the IntunePolicies domain; the shared static error ints let other classes
 * raise and clear the same codes that checkPolicy and handleError use.
 */
public class IntunePolicyHandler extends ErrorCodeMapper
{
    
    
    /**
     * Codes are resolved from a PolicyChain's error index by ordinal, so inserting or reordering
     * constants shifts the meaning of every later index.
     */
    public enum ErrorCode
    {
        NoError,
        IntuneNotFound,
        AdalNotFound,
        IntuneNotLicensed,
        PermissionRequestDenied,
        PermissionRequestDeniedWithNeverAsk,
        AdalSettingsInvalid,
        AdalLogonFailed,
        NSGAuthFailed,
        MAMEnrollmentTokenRequired,
        MAMEnrollmentResultPending,
        AppConfigNotFound,
        AppConfigConflict,
        AppConfigFailed,
        EncryptionPoliciesNotSupported,
        NetworkConnectivityRequired,
        AppConfigSuccess,
        NSGAuthBrokerModeCheckRequired,
        AuthTokenRequired,
        NSGCookieRequired,
        InvalidError;
        /**
         * Linear search over values(), so an out-of-range index maps to InvalidError and does not
         * throw; for example 8 gives NSGAuthFailed, while -1 or 25 gives InvalidError, which
         * handleError sends to its default branch.
         */
        public static ErrorCode fromOrdinal(int ordinal) {
            for (ErrorCode value : ErrorCode.values()) {
                if (value.ordinal() == ordinal) {
                    return value;
                }
            }
            return InvalidError;
        }
    }

    /**
     * Each constant packs the domain and one enum value into a single int through the inherited
     * getErrorCode; ActivationStateManager stores these ints, not the enum values.
     */
    public static final int intuneNotFoundError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.IntuneNotFound);
    public static final int adalNotFoundError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AdalNotFound);
    public static final int intuneNotLicensedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.IntuneNotLicensed);
    public static final int appConfigNotFoundError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AppConfigNotFound);
    public static final int appConfigConflictError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AppConfigConflict);
    public static final int appConfigFailedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AppConfigFailed);
    public static final int adalSettingsInvalidError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AdalSettingsInvalid);
    public static final int adalLogonFailedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AdalLogonFailed);
    public static final int nsgAuthFailedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.NSGAuthFailed);
    public static final int encryptionPoliciesNotSupportedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.EncryptionPoliciesNotSupported);
    public static final int permissionRequestDeniedError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.PermissionRequestDenied);
    public static final int permissionRequestDeniedNeverAskError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.PermissionRequestDeniedWithNeverAsk);
    public static final int mamEnrollmentResultPendingError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.MAMEnrollmentResultPending);
    public static final int mamEnrollmentTokenRequiredError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.MAMEnrollmentTokenRequired);
    public static final int appConfigSuccessError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AppConfigSuccess);
    public static final int networkConnectivityRequiredError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.NetworkConnectivityRequired);
    public static final int nsgAuthBrokerModeCheckRequiredError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.NSGAuthBrokerModeCheckRequired);
    public static final int authTokenRequiredError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.AuthTokenRequired);
    public static final int nsgCookieRequiredError = getErrorCode(ErrorDomain.IntunePolicies, ErrorCode.NSGCookieRequired);

    /**
     * Codes for which handleError also calls Agent.refreshOffline after its per-code handling, and
     * which hasOfflineRefreshError reports as present.
     */
    private static Set<ErrorCode> offlineRefreshErrors = new HashSet<IntunePolicyHandler.ErrorCode>();
    static
    {
        offlineRefreshErrors.add(ErrorCode.AppConfigNotFound);
        offlineRefreshErrors.add(ErrorCode.AppConfigConflict);
        offlineRefreshErrors.add(ErrorCode.AppConfigFailed);
        offlineRefreshErrors.add(ErrorCode.EncryptionPoliciesNotSupported);
        offlineRefreshErrors.add(ErrorCode.NSGAuthFailed);
    }

    /**
     * Registers the domain and the enum class with the base mapper so that indices in this domain
     * resolve against ErrorCode.
     */
    public IntunePolicyHandler()
    {
        super(ErrorDomain.IntunePolicies, ErrorCode.class);
    }

    /**
     * These initializers run right after the super call, so every listener exists before
     * checkPolicy or handleError can run; each listener is given this handler.
     */
    private ActivityHost.PermissionResultListener permissionCallback = new PermissionCallbackImpl(this);
    private DialogInterface.OnClickListener retryListener = new RetryClickListener(this);
    private DialogInterface.OnClickListener quitListener = new QuitClickListener(this);
    private DialogInterface.OnClickListener ignoreListener = new IgnoreClickListener(this);
    private DialogInterface.OnClickListener okListener = new OkClickListener(this);
    private DialogInterface.OnClickListener settingsListener = new SettingsClickListener(this);

    /**
     * Host of the most recent handleError call; it has package visibility and is overwritten on
     * each call.
     */
    ActivityHost activeContext;

    /**
     * Below API 23 there is no runtime rationale check, so it reports true; from API 23 on it
     * defers to the activity for GET_ACCOUNTS.
     */
    private boolean shouldShowAccountsRationale(Activity activity)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

	/**
	 * An acknowledged tunnel failure counts as available, so NetworkConnectivityRequired is not
	 * raised in that state even when there is no active connected network.
	 */
	private static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return Networking.getTunnelFailedAck() || (activeNetwork != null && activeNetwork.isConnected());
	}

	/**
	 * True if either the plain or the NSG variant of the policy is enabled; checkPolicy only
	 * evaluates NSG codes when this holds.
	 */
	public static boolean isIntunePolicyActive()
	{
		return PolicyManager.isIntuneEnabled() || PolicyManager.isIntuneWithNsgEnabled();
	}

    /**
     * Returns the display label of the permission group that holds GET_ACCOUNTS, for use in the
     * permission-denied dialogs.
     */
    private String getAccountsPermissionLabel(Activity activity)
    {
        PackageManager packageManager = activity.getPackageManager();

        String permissionLabel = "";
        try
        {
            //Look up the label of the group that GET_ACCOUNTS belongs to
            PermissionInfo permInfo = packageManager.getPermissionInfo(Manifest.permission.GET_ACCOUNTS, PackageManager.GET_META_DATA);
            PermissionGroupInfo permGroup = packageManager.getPermissionGroupInfo(permInfo.group, PackageManager.GET_META_DATA);
            permissionLabel = permGroup.loadLabel(packageManager).toString();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The lookup failure is logged and the empty label is kept, so the dialog text is
            // still formatted, just without a group name.
            Logging.getPlugin().Error( "MDX-PolicyManager", "Failed to get permission group name for " + Manifest.permission.GET_ACCOUNTS, e);
        }

        return permissionLabel;
    }

    /**
     * Starts an online token refresh and records the outcome as error codes; handleError calls
     * policy.next right after this method, whatever the outcome.
     */
    private void refreshAdalToken(ActivityHost ph)
    {
        Activity activity = ph.getActivity();
        if(!IntuneUtils.getMultiTenantAppSkipBroker(activity))
        {
            // A false return means the permission is still pending, so the method stops without
            // changing any code and leaves the result to permissionCallback.
            if (!ph.requestPermission(1234, Manifest.permission.GET_ACCOUNTS, permissionCallback)){
                return;
            }
        }

        try
        {
            // On success the host is blocked while the refresh runs and AuthTokenRequired is
            // cleared; a false return is recorded as AdalNotFound.
            if( Agent.getInstance().refreshOnline(ph) )
            {
                ph.setBlocked(true);
                ActivationStateManager.removeErrorCode( authTokenRequiredError );
            }
            else
            {
                ActivationStateManager.addErrorCode( adalNotFoundError );
            }
        }
        catch( IllegalArgumentException e )
        {
           // Invalid settings show up as IllegalArgumentException, which must be caught before the
           // general Exception; they are logged and mapped to AdalSettingsInvalid.
           Logging.getPlugin().Critical( "MDX-PolicyManager", "Failed ADAL refreshOnline", e );
           ActivationStateManager.addErrorCode( adalSettingsInvalidError );
        }
        catch( Exception e )
        {
            // Any other failure is mapped to AdalLogonFailed without logging.
            ActivationStateManager.addErrorCode( adalLogonFailedError );
        }
    }

    /**
     * Re-evaluates the codes from current state; the boolean passed to updateErrorCode decides
     * whether each code is raised.
     */
    @Override
    public void checkPolicy(Context context)
    {
        ActivationStateManager.updateErrorCode(intuneNotFoundError, !IntuneUtils.bIntuneFound);
        ActivationStateManager.updateErrorCode(adalNotFoundError, !AdalUtils.bAdalFound);
        ActivationStateManager.updateErrorCode(networkConnectivityRequiredError, !isNetworkAvailable(context));
        // The enrollment token is not needed when the SDK version is 4 or later, when there is no
        // primary user, or when enrollment data is already stored; only when all three fail is the
        // code raised.
        if( IntuneUtils.isMAMSDKVersion4orGreater() || IntuneUtils.getPrimaryUser() == null || IntuneAgent.hasEnrollmentAdalInfo() ){
            ActivationStateManager.removeErrorCode(mamEnrollmentTokenRequiredError);
        }else{
            ActivationStateManager.addErrorCode(mamEnrollmentTokenRequiredError);
        }

        //Check the NSG authentication state
        if(isIntunePolicyActive())
        {
        	// While a tunnel failure is acknowledged, the NSG-related codes are neither raised nor
        	// cleared and keep their previous values.
        	if(!Networking.getTunnelFailedAck())
        	{
        	    if(IntuneAgent.hasNSGAuthToken())
        	    {
        	        ActivationStateManager.removeErrorCode( nsgAuthBrokerModeCheckRequiredError );

                    ActivationStateManager.removeErrorCode(authTokenRequiredError);
        	    }
        	    else
        	    {
        	        // skipBroker is a nullable Boolean, so a null value skips the broker-mode
        	        // check instead of failing on unboxing; the check is raised only for an
        	        // explicit false with no multi-tenant override.
        	        Boolean skipBroker = HookSettings.skipBroker;

        	        if (skipBroker != null && !skipBroker && !IntuneUtils.hasMultiTenantAppSkipBroker(context))
        	            ActivationStateManager.addErrorCode( nsgAuthBrokerModeCheckRequiredError );

        	        //Mark required ADAL token
        	        ActivationStateManager.addErrorCode(authTokenRequiredError);
        	    }
        	    // TextUtils.isEmpty treats null and "" alike, so a missing cookie raises
        	    // NSGCookieRequired and a stored cookie clears it.
        	    ActivationStateManager.updateErrorCode( nsgCookieRequiredError, TextUtils.isEmpty(Networking.getNSGCookie()));
        	}
        }
    }

    /**
     * Reports whether the chain's current error belongs to this domain and is one of the
     * offline-refresh codes; a null chain or one from another domain gives false.
     */
    public static boolean hasOfflineRefreshError(Context context)
    {
        final PolicyManager instance = PolicyManager.getInstance();
        PolicyChain policy = instance.getPolicyChain(context);
        if(policy!= null && policy.getDomain() == ErrorDomain.IntunePolicies)
    	{            
            // The chain's error index is an ordinal, resolved the same way handleError resolves
            // it.
            ErrorCode code = ErrorCode.fromOrdinal(policy.getErrorIndex());
            return offlineRefreshErrors.contains(code);
    	}
        else
        {
            return false;
        }
    }
    
	/**
	 * Acquires the enrollment token and records the result as codes; handleError advances the
	 * chain right after this call.
	 */
	private void acquireEnrollmentToken(final ActivityHost ph)
	{
		Activity activity = ph.getActivity();
        // With no activity the permission step is skipped and acquisition is tried directly.
        if( activity != null )
        {
			// GET_ACCOUNTS is only requested when the connection details use the broker; a pending
			// request returns early and leaves the outcome to permissionCallback.
			if(IntuneAgent.getEnrollmentAdalConnectionDetails(activity).useBroker() && !ph.requestPermission(1234, Manifest.permission.GET_ACCOUNTS, permissionCallback))
			{
				return;
			}
		}

		try
        {
            // On success the host is blocked and MAMEnrollmentTokenRequired is cleared; a false
            // return is recorded as AppConfigFailed.
            if( Agent.getInstance().acquireMAMEnrollmentToken(ph) )
            {
                ph.setBlocked(true);
                ActivationStateManager.removeErrorCode( mamEnrollmentTokenRequiredError );
            }
            else
            {
                ActivationStateManager.addErrorCode( appConfigFailedError );
            }
        }
        catch( IllegalArgumentException e )
        {
           Logging.getPlugin().Critical( "MDX-PolicyManager", "Failed to acquire Intune MAM Enrollment Token", e );
           ActivationStateManager.addErrorCode( adalSettingsInvalidError );
        }
        catch( Exception e )
        {
            // Failures other than invalid settings are reported the same way as a false return, as
            // AppConfigFailed.
            ActivationStateManager.addErrorCode( appConfigFailedError );
        }
    }

    /**
     * Dispatches on the chain's current code. Dialog cases install an ActivityResultListener on
     * the host; the token cases act and then call policy.next; the task cases start work on the
     * host.
     */
    @Override
    public void handleError(final ActivityHost ph, PolicyChain policy)
    {
        final ErrorCode code = ErrorCode.fromOrdinal( policy.getErrorIndex());
        final Activity activity = ph.getActivity();
        // Saved before the switch so it already refers to this host while any branch runs.
        activeContext = ph;

        int messageResource = 0;
        switch( code )
        {
        // Covers InvalidError, NoError and any code without its own branch: it logs the code and
        // hands the chain back through policy.handle.
        default:
            Logging.getPlugin().Critical( "MDX-PolicyManager", "Unhandled error = " + code );
            policy.handle(ph);
            break;
            
        case AdalNotFound:
            
            // Fatal cases offer only a Quit button, passing 0 and null for the second button.
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_ADAL_NOT_FOUND"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;

        case IntuneNotFound:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_INTUNE_NOT_FOUND"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;

        case IntuneNotLicensed:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_INTUNE_NOT_LICENSED"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;
            
        case AppConfigNotFound:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_APP_CONFIG_NOT_FOUND"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;
            
        case AppConfigConflict:
            // The conflict message template is filled with the policy key that IntuneAgent reports
            // as conflicting.
            String appConflictMessage = String.format(activity.getResources().getString(RHelper.get_resource("CITRIX_MAM_APP_CONFIG_CONFLICT")), IntuneAgent.getConflictPolicyKey());
            ph.setManager(new ActivityResultListener(
                    activity,
                    appConflictMessage,
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;

        case AppConfigFailed:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_INTUNE_FETCH_APP_CONFIG_FAILED"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
                            retryListener,
                            RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener) );
            // Unlike the other dialog cases, this one also advances the chain after installing the
            // Retry/Quit dialog.
            policy.next(ph);
            break;

        case AdalSettingsInvalid:
            messageResource = RHelper.get_resource( "CITRIX_MAM_ADAL_SETTINGS_INVALID");
            // The template takes three positional arguments, filled in order from
            // IntuneUtils.defaultAuthority, a literal string and IntuneUtils.resourceID.
            String settingsInvalidMessage = String.format(activity.getResources().getString(messageResource), IntuneUtils.defaultAuthority, "00000000-0000-0000-0000-000000000000", IntuneUtils.resourceID);
            ph.setManager(new ActivityResultListener(
                    activity,
                    settingsInvalidMessage,
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
                            retryListener,
                            RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener) );
            break;

        case AdalLogonFailed:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_ADAL_LOGON_FAILED"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
                            retryListener,
                            RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener) );
            break;
            
        case NSGAuthFailed:
	       
	       
	        // The second button depends on the session rule: when an online session is required
	        // the user gets Retry and Quit, otherwise Retry and Ignore; in both cases the offline
	        // refresh after the switch runs, because NSGAuthFailed is in the set.
	        int buttonRes = RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT");
	        DialogInterface.OnClickListener buttonListener = quitListener;
            if(!PolicyManager.isOnlineSessionRequired())
	        {
	            buttonRes = RHelper.get_resource("CITRIX_MAM_AlertButtonIGNORE");
	            buttonListener = ignoreListener;
	        }
	       	        
	        ProcessStateManager psm = ProcessStateManager.getInstance();
	        // The stored NSG result text is shown inside the message; NsgAuthCompleteListener
	        // reads the same key.
	        String nsgError = psm.getString("NSGAuthResult");
	        messageResource = RHelper.get_resource( "CITRIX_MAM_NSG_LOGON_FAILED");
	        String nsgErrorMessage = String.format(activity.getResources().getString(messageResource), nsgError);
	        ph.setManager(new ActivityResultListener(
                      activity,
                      nsgErrorMessage,
                      RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
                          retryListener,
                          buttonRes,
                          buttonListener));                
            break;

        case EncryptionPoliciesNotSupported:
            ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_INTUNE_ENCRYPTION_NOT_SUPPORTED"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener,
                            0,
                            null) );
            break;
            
        case PermissionRequestDenied:
            // The message is filled with the app name and the permission group label, which may be
            // empty if the lookup failed.
            String message = String.format(activity.getResources().getString(RHelper.get_resource("CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED")), PolicyManager.getAppName(activity), getAccountsPermissionLabel(activity));
            ph.setManager(new ActivityResultListener(
                    activity,
                    message,
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
                            retryListener,
                            RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener) );
            break;

        case PermissionRequestDeniedWithNeverAsk:
            // After a never-ask denial a runtime request can't succeed, so the first button opens
            // settings instead of retrying.
            String messageNeverAsk = String.format(activity.getResources().getString(RHelper.get_resource("CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED_WITH_NEVER_ASK")), PolicyManager.getAppName(activity), getAccountsPermissionLabel(activity));
            ph.setManager(new ActivityResultListener(
                    activity,
                    messageNeverAsk,
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonGOTOSETTINGS"),
                            settingsListener,
                            RHelper.get_resource( "CITRIX_MAM_AlertButtonQUIT"),
                            quitListener) );
            break;
            
        case NetworkConnectivityRequired: 
	        // Same Quit-or-Ignore choice as NSGAuthFailed, but NetworkConnectivityRequired is not
	        // in the offline-refresh set.
	        int buttonRes2 = RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT");
	        DialogInterface.OnClickListener buttonListener2 = quitListener;
	        if(!PolicyManager.isOnlineSessionRequired())
	        {
	            buttonRes2 = RHelper.get_resource("CITRIX_MAM_AlertButtonIGNORE");
	            buttonListener2 = ignoreListener;
	        }
	        
	        ph.setManager(new ActivityResultListener(
              activity,
              RHelper.get_resource( "CITRIX_MAM_NetworkFailureAlertMsg"),
              RHelper.get_resource( "CITRIX_MAM_AlertButtonRETRY"),
              retryListener,
              buttonRes2,
              buttonListener2 ) );

            break;

        case MAMEnrollmentTokenRequired:
                // acquireEnrollmentToken may return early on a pending permission request, and the
                // chain still advances in that case.
                acquireEnrollmentToken(ph);
                policy.next(ph);
        		break;

        case AppConfigSuccess:
                ph.setManager(new ActivityResultListener(
                    activity,
                    RHelper.get_resource( "CITRIX_MAM_APP_CONFIG_SUCCESS"),
                    RHelper.get_resource( "CITRIX_MAM_AlertButtonOK"),
                            okListener,
                            0,
                            null) );
                break;

        case MAMEnrollmentResultPending:
            // The fetch runs as a host task with a progress message.
            ph.startAsyncTask( new FetchAppConfigTask(this), RHelper.get_resource( "CITRIX_MAM_INTUNE_FETCH_APP_CONFIG") );
            // The pending code is cleared as soon as the task is started, not when it finishes.
            ActivationStateManager.removeErrorCode( mamEnrollmentResultPendingError );
            break;

	    case NSGAuthBrokerModeCheckRequired:
            // No code is cleared here, so NSGAuthBrokerModeCheckRequired stays raised until other
            // code clears it, as checkPolicy does once a token exists.
            ph.startAsyncTask( new SecureConnectionTask(this, activity, ph), RHelper.get_resource( "CITRIX_MAM_STARTING_SECURE_CONNECTION") );
	        break;

	    case AuthTokenRequired:
	        // Refreshes the token, then advances the chain even if the refresh is still waiting on
	        // the permission result.
	        refreshAdalToken(ph);
            policy.next(ph);
	        break;

	    case NSGCookieRequired:

            //cancel NSG auth task in case it is running already.
            Networking.getPlugin().cancelNSGAuthAsyncTask();

            // A fresh auth task is started after any earlier one is cancelled, so only one
            // completion listener acts on the cookie.
            ph.startAsyncTask( Networking.getPlugin().getNSGAuthAsyncTask(activity, new NsgAuthCompleteListener(ph)), RHelper.get_resource( "CITRIX_MAM_STARTING_SECURE_CONNECTION") );
            // Cleared at once; the completion listener raises AuthTokenRequired or NSGAuthFailed
            // if no cookie was obtained.
            ActivationStateManager.removeErrorCode( nsgCookieRequiredError );
	        break;
        }

        // Runs after the branch for every code in offlineRefreshErrors; all five have their own
        // branches above.
        if( offlineRefreshErrors.contains(code))
        {
        	Agent.getInstance().refreshOffline(activity);
        }
    }

    /**
     * Maps the result of an NSG auth task to codes once it ends; being static, it holds only the
     * host it was given, not the handler.
     */
    public static class NsgAuthCompleteListener implements Networking.OnAsyncTaskComplete
    {
        private ActivityHost policyContext;
        /**
         * The no-argument form leaves the host null, so completion updates codes but finishes no
         * host.
         */
        public NsgAuthCompleteListener() {}
        public NsgAuthCompleteListener(ActivityHost ph){
            policyContext = ph;
        }
        @Override
        public void onAsyncTaskComplete()
        {
            // Success is judged only by whether a cookie is now stored, not by the task's own
            // result.
            if (TextUtils.isEmpty(Networking.getNSGCookie()))
            {
                String nsgAuthResult = ProcessStateManager.getInstance().getString("NSGAuthResult");
                // Invalid credentials lead to AuthTokenRequired so that the next pass gets a new
                // token; any other failure text is recorded as NSGAuthFailed.
                if("ERROR_INVALID_CREDENTIALS".equals(nsgAuthResult))
                {
                    ActivationStateManager.addErrorCode( authTokenRequiredError );
                }
                else
                {
                    ActivationStateManager.addErrorCode( nsgAuthFailedError );
                }
                Logging.getPlugin().Detail("MDX-PolicyManager", "NSG Auth Task failed");
            }
            else
            {
                // A stored cookie clears both codes that a previous failure may have raised.
                ActivationStateManager.removeErrorCode( authTokenRequiredError );
                ActivationStateManager.removeErrorCode( nsgAuthFailedError );
                Logging.getPlugin().Detail("MDX-PolicyManager", "NSG Auth Task complete");
            }

            // The host is finished after the codes are updated, whether the task succeeded or
            // failed.
            if (policyContext != null){
                policyContext.finish2();
            }
        }
    }
}
