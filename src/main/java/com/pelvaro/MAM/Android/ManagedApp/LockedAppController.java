/*
 * Drives a locked gate activity that stands in front of a managed app until management policies
 * allow it to continue. Each resume runs the policy check; the resulting PolicyChain's handler
 * calls back into this controller to set exactly the outcome it wants: an intent, a dialog, an
 * async task, a logon request or a blocked flag. handlePolicyError then acts on the first outcome
 * it finds set. A logon starts an authentication activity for result, using a request code that
 * packs a type, a sequence number and flags. The returned extras are parked in a static bundle,
 * and the next resume turns them into ActivationStateManager error codes. When no policy error is
 * left, the activity finishes, and a stolen intent, if one is held, is relaunched.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.lib.MDXProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.DebugUtils;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.ManagementHelper;
import com.pelvaro.mdx.plugins.MdxSerialTaskExecutor;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.LogonReasonFormatter;
import com.pelvaro.mdx.policy.LogonRequest;
import com.pelvaro.mdx.policy.PolicyChain;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class LockedAppController
		implements Networking.OnAsyncTaskComplete, ActivityHost
{
	private static final String LOG_TAG = "MDX-Locked";

	/**
	 * Request code of the most recent authentication launch, online or offline; it is kept across
	 * activity recreation through saveState and restoreState.
	 */
	public static int lastRequestCode;
	/**
	 * When true, the authenticate methods build and record a request code and set their waiting
	 * flag but start no activity, and disableAppServices returns at once.
	 */
	public static boolean unitTestMode = false;

	/**
	 * Static counter shared by every controller instance; buildRequestCode advances it and
	 * onActivityResult2 compares it with the sequence field of a returned code.
	 */
	private static int requestCodeSequence;
	/**
	 * Request code that came with the bundle now held in savedLogonResults; handleLogonResult
	 * reads its VPN, transition, secure browse and upgrade flags.
	 */
	private static int logonRequestCode;
	/**
	 * Reported with every logon result that carries an AuthResult, then incremented; a successful
	 * logon resets it unless a transition auth challenge is still needed.
	 */
	private static int logonAttemptCount;

	public CtxAppLocked activity;
	
	/**
	 * Set through setManager by policy handlers; dismissDialog and handlePolicyError cast it to
	 * AlertDialog, so anything stored here must be one.
	 */
	public ActivityResultListener dialog = null;

	/**
	 * Recorded by startAsyncTask and only executed by handlePolicyError after the policy handler
	 * returns; while it is non-null, onResumeState skips the policy check.
	 */
	public AsyncTask<?, ?, ?> pendingAsyncTask;
	public int pendingAsyncMessageId;
	/**
	 * Set by a policy handler through setIntent; handlePolicyError starts it and clears it again.
	 */
	public Intent pendingIntent;
	/**
	 * When true, the next online authentication adds the opt-in profile id as "Subscribe",
	 * provided an opt-in profile hash and id are stored.
	 */
	public boolean optInPending = false;

	/**
	 * Set by setBlocked or by a runtime permission request; while true, resumes do not re-run the
	 * policy check.
	 */
	private boolean waitingForPermissionOrResult = false;
	/**
	 * Cleared before each policy handler runs and set again by onResume2; if it is true after the
	 * handler returns, handlePolicyError re-checks policies through finish2.
	 */
	private boolean policyHandled;
	private Object resultObject = null;
	
	/**
	 * Copy of the last authentication intent launched; it is persisted in saveState but otherwise
	 * only reset.
	 */
	private Intent startAuthIntent = null;
	/**
	 * Intent carried in the "ExtraStolenIntent" extra; finishOrRelaunch starts it in a new task
	 * once the gate is passed.
	 */
	private Intent stolenIntent = null;
	/**
	 * Extras of a launching intent whose action is not one of the progress actions; the next
	 * resume applies them to the plugins once and then drops them.
	 */
	private Bundle pendingExtras = null;
	/**
	 * Marks that finishOrRelaunch has already posted its delayed message, so the next call
	 * relaunches the stolen intent instead of posting again.
	 */
	private boolean finishDelayed = false;
	
	/**
	 * True from the moment an authentication activity is launched until onActivityResult2 receives
	 * a logon request code.
	 */
	private boolean waitingForLogonResult = false; 
	public LogonRequest pendingLogonRequest;
	/**
	 * Static so that a result delivered to one activity instance can still be handled by the
	 * resume of a recreated one; each set of results is consumed once.
	 */
	public static Bundle savedLogonResults;
	
	boolean transitionFailed = false;
	/**
	 * Receives message 303, holding a weak reference to the activity, from finishOrRelaunch.
	 */
	public Handler handler;
	
	private PermissionResultListener permissionCallback = null;
	
	public boolean fromBackground = false;
	
    // Dialog click listeners
    public DialogInterface.OnClickListener cancelListener = new ExitClickListener(this); 
    /**
     * Each of these listeners is constructed with this controller, so a dialog button that uses
     * one can act on the controller's state.
     */
    public DialogInterface.OnClickListener retryListener = new RetryClickListener(this);
    public DialogInterface.OnClickListener settingsListener = new WipeClickListener(this);
    public DialogInterface.OnClickListener exitListener = new DeviceCheckClickListener(this);
    public DialogInterface.OnClickListener reloginListener = new LogonFailureClickListener(this);
    public DialogInterface.OnClickListener logoutListener = new LogoutClickListener(this);

	public DialogInterface.OnClickListener continueListener = new LogonWarningClickListener(this);
	public DialogInterface.OnClickListener dismissListener = new DataWipedClickListener(this);
	public DialogInterface.OnClickListener helpListener = new TransitionSuccessClickListener(this);
	public DialogInterface.OnClickListener ignoreListener = new TransitionFailedClickListener(this);
	
	public DialogInterface.OnClickListener openListener = new QuitClickListener(this);
	public DialogInterface.OnClickListener skipListener = new SimpleClickListener(this);
	public DialogInterface.OnClickListener logListener = new NextResultClickListener(this);
	public DialogInterface.OnClickListener confirmListener = new AttachmentDownloader(this);
	
	/**
	 * The handler must not be null, because finishOrRelaunch posts to it whenever a stolen intent
	 * is held.
	 */
	protected LockedAppController(CtxAppLocked a, Handler b)
	{
		activity = a;
		handler = b;
	}
	
	/**
	 * Clearing the field as well as dismissing means later checks in handlePolicyError do not
	 * treat an old dialog as the outcome of a new policy check.
	 */
	final void dismissDialog()
	{
		AlertDialog lDialog = (AlertDialog)this.dialog;
			
		if (lDialog != null)
		{
			lDialog.dismiss();
			this.dialog = null;
		}		
	}
	
	/**
	 * A new intent starts a fresh attempt, so logon waiting, delayed finishing and pending extras
	 * are reset. The stolen intent is replaced only when the new intent carries one, so an earlier
	 * one survives otherwise.
	 */
	protected void handleNewIntent(Intent intent)
	{
		Intent localStolenIntent = (Intent)intent.getParcelableExtra("ExtraStolenIntent");
		
		if (localStolenIntent != null)
		{
			// set the stolen intent
			this.stolenIntent = localStolenIntent;
		}
		this.startAuthIntent = null;
		this.pendingExtras = null;
		this.finishDelayed = false;
		this.waitingForLogonResult = false;
		
		handleIntentAction(intent);
	}
	
	protected void onLogonHook()
	{
		
	}
	
	protected void onStopCleanup()
	{
		// dismiss the dialog
		dismissDialog();
	}
	
	/**
	 * Records the pause time and clears the locked flag, then persists the global state so the
	 * updated values are saved.
	 */
	protected void onPauseState()
	{
		HookSettings.inForeground = false;
		Management.setLastOnPause(SystemClock.elapsedRealtime());
		Management.setIsAppLocked(false);
		AppStateContentProvider.saveGlobalState(this.activity);
	}
	
	protected void markAppLocked()
	{
		Management.setIsAppLocked(true);
	}
	
	/**
	 * Dialog and quit handling run before the process is killed, so the finish or relaunch request
	 * is issued first.
	 */
	@Override
	public void onPause2()
	{
		dismissDialog();
		ManagementHelper.onQuit();
		
		finishOrRelaunch();	
		ProcessStateManager.killApp(activity);
	}
	
	@Override
	public void onStop2()
	{
		dismissDialog();
		Management.setQuitTime(SystemClock.elapsedRealtime());
		AppStateContentProvider.saveGlobalState(activity);
		
		finishOrRelaunch();
	}

	/**
	 * Called when a networking async task finishes; it re-runs the policy check so the next
	 * outstanding error gets handled, but only while the activity is still live.
	 */
	@Override
	public void onAsyncTaskComplete()
	{
		if ((!activity.isFinishing()) &&
			(!activity.isDestroyed()))
		{
			ManagementHelper.appComingToForeground(activity, true);
			handlePolicyError(PolicyManager.getInstance().checkPolicies(activity));
		}
	}
		
	/**
	 * Refreshes or reloads process state, consumes any parked logon results, then takes the first
	 * matching branch: quit, wait for logon, wait for task, apply extras, wait for permission, or
	 * check policies.
	 */
	protected void onResumeState()
	{
		// While the saved process state is still valid it is refreshed offline; once it has
		// expired it is reloaded from the global state provider.
		if (ProcessStateManager.isStateExpired() == false)
		{
			Logging.getPlugin().Info(LOG_TAG, "Background... refreshing state");
			Agent.getInstance().refreshOffline(activity);			
			// send resume notification to ManagementHelper
			ManagementHelper.appComingToForeground(activity, false);
		}
		else
		{
			// reload process state
			AppStateContentProvider.loadGlobalState(activity);
		}
		HookSettings.inForeground = true;

		Networking.resetAckFlags(activity);

		// Logon results are turned into error codes before the policy check in the branches below,
		// so that check already sees the outcome of the logon. Clearing the bundle and nulling the
		// field keeps it from being handled twice.
		if (savedLogonResults != null)
		{
			handleLogonResult(activity, savedLogonResults);
			Management.setLastOnPause(SystemClock.elapsedRealtime());
			savedLogonResults.clear();
			savedLogonResults = null;
			AppStateContentProvider.saveGlobalState(this.activity);
		}

		// An expired quit timer takes priority over every pending wait and closes the gate
		// activity straight away.
		if (ProcessStateManager.clearExpiredQuitTime() != 0)
		{
			Logging.getPlugin().Info(LOG_TAG, "Quitting application");
			// Quit timer has expired
			dismissDialog();
			activity.finish();
		}
		else if (waitingForLogonResult == true)
		{
			Logging.getPlugin().Warning(LOG_TAG, "CtxAppLocked resuming while waiting for result");
		}
		else if (this.pendingAsyncTask != null)
		{			
			Logging.getPlugin().Warning(LOG_TAG, "Waiting for AsyncTask to complete");
		}
		else if (this.pendingExtras != null)
		{
			// The extras are applied before the policy check so the check runs on the updated
			// plugin state, and then they are dropped so later resumes do not apply them again.
			ProcessStateManager.updatePluginFromBundle(activity, pendingExtras, LOG_TAG);
            handlePolicyError(PolicyManager.getInstance().checkPolicies(activity));
			pendingExtras = null;
		}
		else if (waitingForPermissionOrResult == true)
		{
			Logging.getPlugin().Info(LOG_TAG, "Still waiting for ADAL Authentication results");
		}
		else
		{
			handlePolicyError(PolicyManager.getInstance().checkPolicies(activity));
		}
		AppStateContentProvider.saveGlobalState(activity);
	}
	
	@Override
	public Handler getHandler()
	{
		return handler;
	}
	
	@Override
	public Activity getActivity()
	{
		return activity;
	}
	
	@Override
	public void setIntent(Intent intent)
	{
		this.pendingIntent = intent;
	}
	
	/**
	 * Only the auth intent, the stolen intent and the last request code survive recreation; the
	 * wait flags and pending outcomes start over from their defaults.
	 */
	protected void saveState(Bundle outState)
	{
		Logging.getPlugin().Info(LOG_TAG, "savedInstanceState called");
		// store the changing state
		outState.putParcelable("mStartAuthIntent", startAuthIntent);
		outState.putParcelable("mStolenIntent", stolenIntent);
		outState.putInt("mLastRequestCode", lastRequestCode);
	}
	
	/**
	 * With a saved bundle the stolen intent comes from it; on a first creation it comes from the
	 * launching intent. In both cases the current intent's action is then processed.
	 */
	protected void restoreState(Bundle savedInstanceState)
	{
		Intent intent = activity.getIntent();

		// restore the changing state
		if (savedInstanceState != null)
		{
			Logging.getPlugin().Info(LOG_TAG, "onCreate called with savedInstanceState");
			startAuthIntent = (Intent)savedInstanceState.getParcelable("mStartAuthIntent");
			stolenIntent = (Intent)savedInstanceState.getParcelable("mStolenIntent");
			lastRequestCode = savedInstanceState.getInt("mLastRequestCode");
		}
		else
		{
			stolenIntent = (Intent) intent.getParcelableExtra("ExtraStolenIntent");
		}

		handleIntentAction(intent);
	}
	
	// Request code layout: bits 16 and up hold the request type, bits 8-15 a
	// sequence number and bits 0-7 the flags below.
	public static final int RQ_AUTHENTICATE = (11 << 16);
	
	/**
	 * Bit 0 marks a logon started from the update flow; the BIT_ constants below occupy bits 1 to
	 * 5, all inside the 8-bit flag field.
	 */
	public static final int AUTHENTICATION_UPGRADE = 1;
	
	public static final int BIT_VPN_START = (1 << 1);
	public static final int BIT_TRANSITION = (1 << 2);
	public static final int BIT_SECUREBROWSE = (1 << 3);
	
	public static final int BIT_ONLINE = (1 << 4);
	public static final int BIT_OFFLINE = (1 << 5);
	
	/**
	 * Extracts bits 8 to 15, the sequence number. For example, 0xB0312 gives 3.
	 */
	public static int getRequestSource(int requestCode)
	{
		return (((requestCode >> 8) & 0x00FF));
	}
	
	public static boolean hasTransitionFlag(int requestCode)
	{
		return ((requestCode & BIT_TRANSITION) == BIT_TRANSITION);
	}
	
	/**
	 * Only the type field is tested; any code that buildRequestCode produced gives 11 here,
	 * whatever its sequence and flags.
	 */
	public static boolean isLogonRequest(int requestCode)
	{
		return ((requestCode >> 16) == 11);
	}
	
	public static boolean hasSecureBrowseFlag(int requestCode)
	{
		return ((requestCode & BIT_SECUREBROWSE) == BIT_SECUREBROWSE);
	}
	
	public static boolean hasUpgradeFlag(int requestCode)
	{
		return ((requestCode & AUTHENTICATION_UPGRADE) == AUTHENTICATION_UPGRADE);
	}
	
	public static boolean hasVpnFlag(int requestCode)
	{
		return ((requestCode & BIT_VPN_START) == BIT_VPN_START);
	}
	
	/**
	 * The counter is advanced before use, so the first code carries sequence 1, and after 255 the
	 * field wraps to 0. For example, with flags BIT_ONLINE|BIT_VPN_START (0x12) and a sequence
	 * that becomes 3, the result is 0xB0000|0x300|0x12 = 0xB0312. Flag bits above 7 are discarded.
	 */
	public static int buildRequestCode(int flags)
	{
		// up 1 for sequence, shift it 8 and don't
		// include higher bits 
		requestCodeSequence += 1;
		int seqValue = (requestCodeSequence & 0xFF) << 8;	
		return RQ_AUTHENTICATE | seqValue | (flags & 0xFF);
	}
	
	/**
	 * fromBackground is reset on every call and set only by the background progress action. Any
	 * other action, including a missing one, stores the intent's extras, which may themselves be
	 * null.
	 */
	protected void handleIntentAction(Intent intent)
	{
		String action = intent.getAction();
		String loggingTag = "MDX-Locked";
		this.fromBackground = false;

		Logging.getPlugin().Debug1(loggingTag, "Intent action=" + action);
		
		if ("com.pelvaro.MAM.intent.action.PROGRESS".equals(action))
		{
			// nothing to keep for a plain progress request
		}
		else if ("com.pelvaro.MAM.intent.action.PROGRESS_FROM_BACKGROUND".equals(action))
		{
			this.fromBackground = true;
		}
		else
		{
			pendingExtras = intent.getExtras();
		}
	}
	
	@Override
	public void onResume2()
	{
		this.policyHandled = true;
	}

	/**
	 * An expired quit timer ends the activity before any result is looked at. For logon codes the
	 * extras are only parked here, because the following resume consumes them; any other code is
	 * offered to the agent.
	 */
	protected void onActivityResult2(int requestCode, int resultCode, Intent data)
	{					
		String loggingTag = "MDX-Locked";

		if (ProcessStateManager.clearExpiredQuitTime() != 0)
		{
			Logging.getPlugin().Info(loggingTag, "Quitting CtxAppLocked in onActivityResult");
			
			activity.finish();
			return;
		}

		// Check if we are waiting for a logon result
		if (isLogonRequest(requestCode) == true)
		{
			HookSettings.inForeground = true;

			// A result without a matching launch is still processed; the mismatch is only logged.
			if (waitingForLogonResult != true)
			{
				Logging.getPlugin().Warning(loggingTag, "locked activity was not waiting for a result!");
			}
			
			waitingForLogonResult = false;
			
			// get the requestSource from the request code
			int requestSource = getRequestSource(requestCode);

			// compare this with the current sequence number
			if (requestSource != requestCodeSequence)
			{
				Logging.getPlugin().Warning(loggingTag, "requestCode mismatch : " + requestSource + " vs " + requestCodeSequence);
			}
			else
			{
				Logging.getPlugin().Debug5(loggingTag, "requestCode " + requestCode);
			}
			
			if (data == null)
			{
				if (savedLogonResults != null)
				{
					Logging.getPlugin().Warning(loggingTag, "No results from authentication attempt - still processing previous results");
				}
				else
				{
					Logging.getPlugin().Warning(loggingTag, "No results from authentication attempt");
				}
			}
			else
			{
				// Results not yet consumed by a resume are overwritten by the newer ones.
				if (savedLogonResults != null)
				{
					MAMAppInfo.AuthResult authResult = (MAMAppInfo.AuthResult)savedLogonResults.getSerializable("AuthResult");
					Logging.getPlugin().Warning(loggingTag, "Ignoring previous logon results = " + "(" + logonRequestCode + ") = " + authResult);
				}
				
				logonRequestCode = requestCode;
				// Storing the code together with the bundle lets handleLogonResult read the flags
				// of the launch that produced these results.
				savedLogonResults = data.getExtras();
				// Handle a null bundle
				if (savedLogonResults == null)
				{
					// A missing bundle during a transition records a failed transition.
					// savedLogonResults stays null, so the next resume skips handleLogonResult.
					if (Management.getManagementState() == Management.ManagementState.Transition)
					{
						Logging.getPlugin().Warning(loggingTag, "Bundle from logon results is null.");
						// Set a flag
						transitionFailed = true;
						ActivationStateManager.addErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_FAILED);
					}
				}
			}	
		}
		else
		{
			// Let the agent try!
			if (Agent.getInstance().onActivityResult(this, requestCode, resultCode, data) == false)
			{
				Logging.getPlugin().Warning(loggingTag, "Activity request code is not a logon request or InTune Auth = " + requestCode);
			}
		}
	}
	
	/**
	 * Reuses the pending logon request, or creates a user-requested one; it stays pending until a
	 * successful logon result clears it. A request whose reason is NoReason takes the offline
	 * path. The reason text is written to diagnostics before anything is launched.
	 */
	public void startLogon(boolean newPolicy)
	{
		LogonRequest lRequest = this.pendingLogonRequest;
		if (lRequest == null)
		{
			this.pendingLogonRequest = lRequest = new LogonRequest();
			lRequest.reason = lRequest.initialReason = Management.LogonReasonEnum.UserRequested;
		}
		String logonReason = LogonReasonFormatter.format(lRequest);

		DiagnosticsWriter.write(activity.getApplicationContext(), logonReason);
		
		if (lRequest.reason != Management.LogonReasonEnum.NoReason)
		{
			// do a real logon
			startAuthenticate(activity, false/*force*/, true /*refresh policies*/, false /*update*/, newPolicy, logonReason);
		}
		else
		{
			// do an offline logon
			startOfflineAuthenticate(activity, logonReason);
		}		
	}
	
	/**
	 * Acts only when a resource refresh is pending for an app whose initial state is WorxDemo. A
	 * non-empty "ClientProperties" bundle in the fetched app info makes the app Managed; otherwise
	 * it is recorded as unmanaged. The pending code is removed in both cases.
	 */
	private void refreshResources(Context context)
	{
        if (ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE) &&
            (Management.getInitialManagementState(context) == Management.ManagementState.WorxDemo)) {

            Bundle bundle = MAMProviderClient.getAppInfo(context, false, false, ManagedAppUtils.edition.name());
            
            AppPreferences.put(context, "AppResourceEnumerated", true);
            
            if (bundle != null && !bundle.getBundle("ClientProperties").isEmpty())
            {
            	Management.setManagementState(Management.ManagementState.Managed);
            }
            else
            {
            	AppPreferences.put(context, "KeyIsManaged", false);
            }
            ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);
        }
	}

	/**
	 * Central dispatcher. It clears the previous outcomes, lets the chain's handler choose a new
	 * one through the ActivityHost callbacks, then acts on the first one set, in this order:
	 * intent, dialog, async task, logon, blocked, handled. A null chain means there are no errors,
	 * so the gate finishes. Nothing happens once the activity is finishing or destroyed.
	 */
	public void handlePolicyError(PolicyChain pc)
	{
		if ((activity.isDestroyed() == false) && (activity.isFinishing() == false))
		{
			// We know we are in the foreground, hide any progress and kill any dialog
			activity.hideProgress();

			if (this.dialog != null) // dismiss any dialog
	        {
				((AlertDialog) this.dialog).dismiss();
				this.dialog = null;
	        }
			
			if (this.pendingAsyncTask != null) // cancel any pending async task
	        {
				this.pendingAsyncTask.cancel(true);
				this.pendingAsyncTask = null;
	        }
			
			// These resets make sure only what the handler sets during this call is acted on.
			// pendingLogonRequest is not reset, so an unfinished logon request is picked up again.
			this.pendingIntent = null;
			this.waitingForPermissionOrResult = false;
			this.policyHandled = false;
	        
			if (pc != null)
			{
				Logging.getPlugin().Detail(LOG_TAG, "Handling ErrorCode = " + pc.getErrorCode());
				AppStateContentProvider.saveGlobalState(this.activity);
	            pc.handler.handle(this, pc);
		        if (this.pendingIntent != null)
		        {
		        	Logging.getPlugin().Debug8(LOG_TAG, "Launching activity for ErrorCode = " + pc.getErrorCode());
		        	activity.startActivity(this.pendingIntent);
		        	this.pendingIntent = null;
		        }
		        else if (this.dialog != null)
		        {
			        Logging.getPlugin().Debug8(LOG_TAG, "Displaying AlertDialog for ErrorCode = " + pc.getErrorCode());
		        	((AlertDialog) this.dialog).show();
		        }
				else if (this.pendingAsyncTask != null)
				{
					// A cancelled task is only logged here and is not executed.
					if (this.pendingAsyncTask.isCancelled())
					{
						Logging.getPlugin().Critical(LOG_TAG, "AsyncTask for ErrorCode = " + pc.getErrorCode() + " was cancelled");
					}
					else
					{
						Logging.getPlugin().Debug8(LOG_TAG, "FUBAR - Starting AsyncTask for ErrorCode = " + pc.getErrorCode(), new Throwable());
						// Progress is shown with the handler's message id before the task runs on
						// the executor returned by MdxSerialTaskExecutor.getInstance().
						activity.showProgress(pendingAsyncMessageId);
						this.pendingAsyncTask.executeOnExecutor(MdxSerialTaskExecutor.getInstance(), null);
					}
				}
				else if (this.pendingLogonRequest != null)
				{
					// start a logon, flagged as a transition when requested
					Logging.getPlugin().Debug8(LOG_TAG, "Handling logon.");
					// The logon counts as a transition whenever the request carries a transition
					// reason other than NoReason.
					startLogon(this.pendingLogonRequest.transitionReason != Management.LogonReasonEnum.NoReason);
				}
				else if (this.waitingForPermissionOrResult == true)
				{
					Logging.getPlugin().Debug1(LOG_TAG, "Activity was started for result...");
				}
				else if (this.policyHandled == true)
				{
					Logging.getPlugin().Debug1(LOG_TAG, pc.toString() + " was handled...");
					// The handler marked the error as dealt with, so the policies are checked
					// again; this repeats until the chain is null and the gate finishes.
					finish2();
				}
				else
				{
					Logging.getPlugin().Critical(LOG_TAG, "Failed to handle unknown policy error = " + pc.getErrorCode());
					pc.handleDefault(this);
				}
			}
			else
			{
				Logging.getPlugin().Detail(LOG_TAG, "No errors, finishing");
				finishOrRelaunch();
			}
		}
		else
		{
			Logging.getPlugin().Detail(LOG_TAG, "Not handling policy error due to Activity finishing/destroyed");
		}
	}
	
	// Launch the Workspace app for the given store id
	private void launchWorkspace(String srid)
	{		
		// The launch happens only with a non-empty store id and when some activity resolves the
		// intent; otherwise it is just logged.
		Intent workspaceIntent = new Intent("com.pelvaro.client.Receiver.ui.activities.ReceiverLauncherActivity");
		
		if ((TextUtils.isEmpty(srid) == true) ||
			(workspaceIntent.resolveActivity(getActivity().getPackageManager()) == null))
		{
			Logging.getPlugin().Debug(LOG_TAG, "Unable to launch intent for Workspace.");
		}
		else
		{
			Logging.getPlugin().Debug(LOG_TAG, "Launching Workspace app...");
			
			workspaceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			workspaceIntent.putExtra("Action", "Launch");
			workspaceIntent.putExtra("Srid", srid);
			activity.startActivity(workspaceIntent);
		}
	}
	
	/**
	 * Back always clears the upgrade error codes. With an aggregation value of 1 it hands off to
	 * the Workspace launcher; otherwise it starts an online update authentication without
	 * downloading policies. The LogonRequest built here only supplies the reason text and never
	 * becomes pendingLogonRequest.
	 */
	@Override
	public void onBackPressed()
	{
		dismissDialog();
		
		// Reset the error codes for the upgrade to false
		ActivationStateManager.removeErrorCodes(Management.getUpgradeErrorCodes());
		
		LogonRequest lRequest = new LogonRequest();
		lRequest.reason = lRequest.initialReason = Management.LogonReasonEnum.UserRequested;
		
		long mobileAppAggregation = Management.getMobileAppAggregation();
		String storeId = Management.getStoreId();
		Logging.getPlugin().Info(LOG_TAG, "mobileAppAggregation: " + mobileAppAggregation + ", storeId: " + storeId);
		
		if (mobileAppAggregation == 1L)
		{
			launchWorkspace(storeId);
		}
		else
		{
			startAuthenticate(activity, false, false, true, false, LogonReasonFormatter.format(lRequest));
		}		
	}
		
	@Override
	public void finish2()
	{
		PolicyChain pc = PolicyManager.getInstance().checkPolicies(this.activity);
		handlePolicyError(pc);
    }

	
	/**
	 * Works in two steps when a stolen intent is held. The first call posts message 303 with a 250
	 * ms delay and sets finishDelayed; the next call finishes the gate and starts the stolen
	 * intent. Without a stolen intent the activity simply finishes.
	 */
	public void finishOrRelaunch()
	{
		if (stolenIntent != null)
		{
			if (finishDelayed == true)
			{
                Logging.getPlugin().Debug10(LOG_TAG, "Starting stolen Activity");

                activity.finish();

                // Setting the hooked class loader lets the relaunched intent's extras unmarshal
                // classes from the wrapped app.
                ClassLoader cl = (ClassLoader) HookSettings.classLoader;
                if (cl != null)
                {
                    Logging
                            .getPlugin()
                            .Info(LOG_TAG, "Setting Intent extras classloader");
                    stolenIntent.setExtrasClassLoader(cl);
                }

                DebugUtils.getPlugin().removeOptions(stolenIntent);

                // start the stolen intent in a new task
                stolenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(stolenIntent);
                
                // Cleared so the stolen intent is launched only once.
                stolenIntent = null;
			}
			else
			{
                Logging.getPlugin().Debug10(LOG_TAG, "Delay finishing");
                
                // The weak reference lets a destroyed activity be collected even while the message
                // is still queued.
                Message message = handler.obtainMessage(303, new WeakReference<CtxAppLocked> (activity));
            	handler.sendMessageDelayed(message, 250);
                
                finishDelayed = true;
			}
		}
		else
		{
            Logging.getPlugin().Debug10(LOG_TAG, "Finishing");
            activity.finish();
		}
	}
	
	@Override
	public Object getSavedState()
	{
		return resultObject;
	}
	
	/**
	 * Translates a logon result bundle into VPN, encryption and logon error codes. The flags
	 * encoded in logonRequestCode select which branch applies. A null bundle records a profile
	 * error.
	 */
	protected void handleLogonResult(Context context, Bundle results)
	{
		String loggingTag = "MDX-Locked";
		
		if (results != null)
		{
			boolean secureBrowseRequired = hasSecureBrowseFlag(logonRequestCode);
			boolean transitionRequest = hasTransitionFlag(logonRequestCode);
			boolean vpn = hasVpnFlag(logonRequestCode);
			boolean authChallenge = true;
			
			// The condition reads ((vpn and VpnRequired) or VpnTrust) and not inside the network.
			// For example, with vpn false, VpnTrust true and an outside network, a VPN failure is
			// recorded.
			if ((vpn && results.getBoolean("VpnRequired") || results.getBoolean("VpnTrust", false)) && (!Management.getIsNetworkInside()))
			{
				// VPN was needed but we are not inside the network
				if (PolicyManager.isOnlineSessionRequired() == false)
				{
					ActivationStateManager.addErrorCode(Networking.ERROR_CODE_VPN_FAILED_OPTIONAL);
				}
				else
				{
					ActivationStateManager.addErrorCode(Networking.ERROR_CODE_VPN_FAILED_REQUIRED);
				}
			}
			
			MAMAppInfo.AuthResult authResult = (MAMAppInfo.AuthResult)results.getSerializable("AuthResult");
            // Policy change notification is switched off only while a successful result updates
            // the plugins, and it is switched back on after the update whatever the result.
            if ((authResult != null) && (authResult == MAMAppInfo.AuthResult.SUCCESSFUL))
            {
                HookSettings.notifyPolicyChanges = false;
            }

            ProcessStateManager.updatePluginFromBundle(context, results, "Logon");

            HookSettings.notifyPolicyChanges = true;

            boolean userChallenged = results.getBoolean("userChallenged");
			Logging.getPlugin().Info(loggingTag, "Logon Result = " + authResult + ", userChallenged=" + userChallenged);
            String logResult = "Logon Result = " + authResult + ", userChallenged="
                    + userChallenged;
            DiagnosticsWriter.write(activity.getApplicationContext(), logResult);

			boolean onlineLogon = false;
			
			if (pendingLogonRequest != null)
			{
				// Without a pending request the logon is treated as offline for analytics and for
				// the network-error branch below.
				onlineLogon = Management.onlineReq(pendingLogonRequest.reason);
			}
			
			if (authResult != null)
			{
				// Post-increment, so the first result recorded after a reset reports 0.
				Analytics.getPlugin().saveEventHit(context, Analytics.Level.AGGRESSIVE, "MDX-Logon", (onlineLogon ? "Online logon results" : "Offline logon results"), logonAttemptCount++, authResult.name());
				
				switch (authResult)
				{
					// authChallenge starts as true. It drops to transitionChallenge when
					// encryption is off or the keys are present, or when the user was challenged
					// but no keys came (that also flags a key failure). Otherwise it stays true so
					// the keys are requested again. For example, a transition logon with no user
					// challenge leaves transitionChallenge true, so the challenge stays and the
					// attempt count is not reset.
					case SUCCESSFUL:
					{
						// If the user isn't asked to login during a transition logon,
						// a cached credential was used and an auth challenge is required
						boolean transitionChallenge = !userChallenged && transitionRequest;
						
						if (transitionChallenge == false)
						{
							logonAttemptCount = 0;
						}
						
						if ((PolicyManager.isEncryptionDisabled() == true) || 
							(Encryption.getHaveEncryptionKeys() == true))
						{
							authChallenge = transitionChallenge;
						}
						else if (userChallenged == true)
						{
							// we were challenged and the keys are not available
							// this ensures we don't request keys with every online
							// logon
							Encryption.setEncryptionKeyFailure(true);
							authChallenge = transitionChallenge;
						}
						else
						{
							// keys are still missing, keep the auth challenge so they are requested
						}
						
						// Clear the pending logon request
						this.pendingLogonRequest = null;
						// Check if the value we are setting differs from auth challenge
						boolean storedAuthChallenge = ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_AUTH_CHALLENGE);
						if (authChallenge != storedAuthChallenge)
						{
							// Different - save in preferences
							AppPreferences.put(context, "AuthChallenge", authChallenge);
						}
						
						// First, clear any failure codes which may have occurred during the 
						// login process
						ActivationStateManager.removeErrorCodes(Management.getLogonReasonErrorCodes());
						// Set auth challenge as necessary
						ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_AUTH_CHALLENGE, authChallenge);
						if (authChallenge)
						{
							Logging.getPlugin().Info(loggingTag, "Logon Online occurred without auth challenge... requiring auth challenge");
						}
						
						finishLogonTransition(context, userChallenged);
						
						// Refresh the resources of a WorxDemo app if required
						refreshResources(context);
						
						break;
					}
					
					case CANCELLED:
						// Logon cancelled by user					
						if (Management.getManagementState() == Management.ManagementState.Transition)
						{
							Logging.getPlugin().Warning(loggingTag, "User cancelled authentication while transitioning to managed, still transitioning...");
							ActivationStateManager.addErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_FAILED);
						} 
						else
						{
							ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_CANCELLED);
						}
						break;
						
					case CREDENTIAL_ERROR:
						ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_FAILED);
						break;
						
					case STOREFRONT_ERROR:
					case GATEWAY_ERROR:
					case NETWORK_UNREACHABLE:
					case NETWORK_LOCATION_ERROR:
					case NETWORK_UNAVAILABLE:
					case NOT_AUTHENTICATED:
						// For an online logon the network error code is updated to match
						// transitionRequest, so a non-transition online failure passes false. An
						// online transition stops there. Otherwise, missing keys force an auth
						// challenge, an upgrade clears its in-progress code and stops, a VPN start
						// clears the VPN logon code, and the remaining cases choose a network,
						// logon-warning or optional secure browse error.
						if (onlineLogon == true)
						{
							ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_NETWORK_ERROR, transitionRequest);
						}	
						
						// nothing more to do for an online transition logon
						if (transitionRequest && onlineLogon)
						{
							break;
						}

						if ((PolicyManager.isEncryptionDisabled() == false) && 
							(Encryption.getHaveEncryptionKeys() == false))
						{
							Logging.getPlugin().Warning(loggingTag, "Encryption key fetch failed due to connectivity issue");
							ActivationStateManager.removeErrorCodes(Management.getLogonReasonErrorCodes());
							ActivationStateManager.updateErrorCode(Management.ERROR_CODE_LOGON_AUTH_CHALLENGE, true);
						}

						// Notification for upgrade in progress
						if (hasUpgradeFlag(logonRequestCode))
						{
							Logging.getPlugin().Warning(loggingTag, "Upgrade failed due to connectivity issue");
							ActivationStateManager.removeErrorCode(Management.ERROR_CODE_UPGRADE_IN_PROGRESS);
							break;
						}
						
						if (vpn)
						{
							// VPN start failed due to a connectivity issue
							Logging.getPlugin().Warning(loggingTag, "VPN Start failed due to connectivity issue");
							ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_VPN);
						}
						else
						{
							if (PolicyManager.isOnlineSessionRequired())
							{
								if (Management.getLogonWarningShown())
								{
									ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_NETWORK_ERROR);
								}
								else
								{						
									ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_NETWORK_ERROR_LOGON_WARNING);
								}
							}
							else
							{
								ActivationStateManager.removeErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE);
								
								// If this was a secure browse request, mark the failure as optional
								if (secureBrowseRequired)
								{
									ActivationStateManager.addErrorCode(Networking.ERROR_CODE_SECUREBROWSE_FAILED_OPTIONAL);
								}
								else
								{
									Logging.getPlugin().Warning(loggingTag, "Networking error during logon for non-SB/non-OnlineSession required");
									ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_NETWORK_ERROR);
								}
							}
						}
						
						break;
						
					case PROFILE_MISSING:
					case PROFILE_INVALID:
						ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_PROFILE_ERROR);
						break;
					case APPLICATION_INVALID:
						ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_INVALID);
						break;
						
					default:
						Logging.getPlugin().Critical(loggingTag, "Unhandled auth result = " + authResult);
						break;
				}
			}
				
			// The VPN start flag is cleared after every non-null result, whatever the outcome.
			Networking.setVpnStart(false);
		}
		else
		{		
			Logging.getPlugin().Error(loggingTag, "Logon result bundle cannot be null.");
			
			ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_PROFILE_ERROR);
		}
	}
	
	/**
	 * Called only after a successful logon. It marks the app managed and not transitioning in
	 * preferences, registers it when a policy refresh is pending, clears the logon failure codes,
	 * and records a user interaction time only when the user was actually challenged.
	 */
	private void finishLogonTransition(Context context, boolean userChallenged)
	{
		// Change IS_MANAGED to true
		Management.setLogonWarningShown(false);
		Management.setNeworkLogonRequired(false);
		AppPreferences.putValues(context, new Object[] {
				"KeyIsManaged",  				true,
				"KeyNetworkLogonRequired", 	false,
				"Transitioning", 				false,
				"0",							false });

		// Register the app when policies must be refreshed
		if (ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_REFRESH_POLICIES))
		{			
			registerApp(context);
		}
		
		// The transition success code is updated with whether the management state is currently
		// Transition.
		ActivationStateManager.updateErrorCode(Management.ERROR_CODE_TRANSITION_TO_MANAGED_SUCCESS, (Management.getManagementState() == Management.ManagementState.Transition));
		// When successful clear the failure codes associated with logon.
		ActivationStateManager.removeErrorCodes(Management.getLogonFailureErrorCodes());
		// Record the last user interaction.
		if (userChallenged == true)
		{
			Management.setLastUserInteraction(SystemClock.elapsedRealtime());
		}
	}
	
	
    /**
     * The resource-enumerated preference is set and the refresh-resource code removed before
     * registering. A failed registration moves a Managed app to Unregistered and records a
     * not-subscribed error; a successful one clears the device and app state policy codes.
     */
    public void registerApp(Context context)
    {
        AppPreferences.put(context, "AppResourceEnumerated",
                true);
        ActivationStateManager
                .removeErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);

        if (Agent.getInstance().register(activity) == false)
        {
            if (Management.getManagementState() == Management.ManagementState.Managed)
            {
                Management.setManagementState(Management.ManagementState.Unregistered);
            }
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_NOT_SUBSCRIBED);
        }
        else
        {
            ActivationStateManager.removeErrorCodes(ErrorCodeMapper.forDomain(ErrorCodeMapper.ErrorDomain.DeviceAppStatePolicies).getErrorCodes());
        }
    }

	
	/**
	 * Does nothing and returns false unless the app is in the foreground. Otherwise it fills the
	 * authentication extras from the current error codes and policies, encodes update, VPN,
	 * transition, secure browse and online flags into the request code, and launches for result.
	 * It returns true only when the activity was actually started, so unit test mode returns false
	 * with waitingForLogonResult still set.
	 */
	public boolean startAuthenticate(Activity activity, boolean offlineAuth, boolean downloadPolicies, boolean update, boolean newPolicy, String logonReason)
	{
		Intent authenticationIntent;
		boolean wasStarted = false;
		String loggingTag = "MDX-Locked";
		
		if (HookSettings.inForeground == true)
		{
			authenticationIntent = MDXProviderClient.createAuthenticateIntent();
			authenticationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			
			if (Agent.isManagedByXM() == true)
			{
				// Only for XM-managed apps: an update logon never starts the VPN, and otherwise
				// the VPN starts when one is required.
				boolean allRequired = !update && Networking.getVpnRequired();
				Networking.setVpnStart(allRequired);
			}
			
			Bundle extras = new Bundle();
			
			// Policies are not requested while a resource refresh is pending, even when
			// downloadPolicies is true; in that case "Refresh" is sent as true instead.
			boolean refreshPolicies = downloadPolicies && !ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE);
            extras.putBoolean("Force", offlineAuth);
			extras.putBoolean("Refresh", ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_MAX_OFFLINE) || ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_TO_REFRESH_RESOURCE));
			extras.putBoolean("GetPolicies", refreshPolicies);
			extras.putBoolean("Update", update);
			extras.putBoolean("GetDataSAMLToken", false);
			extras.putBoolean("GetSTATicket", false);
			extras.putBoolean("DoDeviceCheck", false);
			extras.putInt("RequestCode", 11);
			extras.putBoolean("VpnRequired", Networking.getVpnStart());
			extras.putBoolean("BlockDnsFromUnmanagedAppsInFullVpn", HookSettings.getPolicies().getBoolean("BlockDnsFromUnmanagedAppsInFullVpn"));
			extras.putBoolean("GetEncryptionKeys", (PolicyManager.isEncryptionDisabled() == false) && (Encryption.getHaveEncryptionKeys() == false));
			extras.putLong("wrapperversion", 1L);
			if (optInPending == true)
			{
				// Make sure we have a profile to reference
				String optInProfileHash = Management.getOptInProfileHash();
				int optInProfileId = Management.getOptInProfileID();
				// An opt-in without a stored hash or with id -1 cannot be referenced, so the
				// pending opt-in is dropped rather than sent.
				if (TextUtils.isEmpty(optInProfileHash) || optInProfileId == -1)
				{				
					optInPending = false;
				}
				else
				{
					extras.putInt("Subscribe", optInProfileId);
				}
			}
			
			extras.putInt("LogonAttempts", 1);
			extras.putString("LogonReason", logonReason);
			
			authenticationIntent.putExtras(extras);
						
			if (refreshPolicies)
			{
				Management.setLastActivePoll(System.currentTimeMillis());
			}
			
			try
			{
				startAuthIntent = new Intent(authenticationIntent);
				// The waiting flag is set before the launch, so that a resume racing the result
				// does not re-run the policy check; it is reset if the launch throws.
				waitingForLogonResult = true;
				// reset the encryption key failure
				Encryption.setEncryptionKeyFailure(false);
				
				// Indicate the request came from update flow
				int updateFlag = (update == true) ? AUTHENTICATION_UPGRADE : 0;
				
				// Indicate whether VPN was required/requested
				if (Networking.getVpnStart())
				{
					updateFlag |= BIT_VPN_START;
				}
				// Indicate if transitioning
				if (newPolicy == true)
				{
					updateFlag |= BIT_TRANSITION;
				}
				// mark secure browse requests
				if (ActivationStateManager.hasErrorCode(Management.ERROR_CODE_LOGON_SECUREBROWSE))
				{
					updateFlag |= BIT_SECUREBROWSE;
				}
			
				// For example, with update false, a VPN start, newPolicy true and no secure browse
				// error, the flags are 2|4|16 = 0x16.
				int requestCode = buildRequestCode(updateFlag | BIT_ONLINE);				
				
				lastRequestCode = requestCode;
								
				if (unitTestMode)
				{
					Logging.getPlugin().Info(loggingTag, "Not starting authenticateToStore Activity due to UnitTest");
				}
				else
				{
					activity.startActivityForResult(authenticationIntent, requestCode);
					wasStarted = true;
				}					
			}
			catch (ActivityNotFoundException e)
			{
				waitingForLogonResult = false;
				Logging.getPlugin().Error(loggingTag, "Failed to find " + authenticationIntent.getComponent().getPackageName() + ":" + authenticationIntent.getComponent().getClassName());
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING);
				Management.worxHomeIPCFailure();
			}
		}
		
		return wasStarted;
	}

	/**
	 * Offline variant: it sends only the encryption key request and the reason, and its request
	 * code carries only BIT_OFFLINE. handleLogonResult therefore sees no VPN, transition, secure
	 * browse or upgrade flag for it. Outside the foreground it does nothing.
	 */
	public void startOfflineAuthenticate(Activity activity, String logonReason)
	{
		Intent authenticationIntent;
		String loggingTag = "MDX-Locked";
		
		if (HookSettings.inForeground == true)
		{
			authenticationIntent = MDXProviderClient.createOfflineAuthenticateIntent();
			authenticationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);		

			// offline authentication we only check the encryption key request
			authenticationIntent.putExtra("GetEncryptionKeys", (PolicyManager.isEncryptionDisabled() == false) && (Encryption.getHaveEncryptionKeys() == false));  
			authenticationIntent.putExtra("LogonReason", logonReason);
			
			try
			{
				startAuthIntent = new Intent(authenticationIntent);
				waitingForLogonResult = true;
				// reset the encryption key failure
				Encryption.setEncryptionKeyFailure(false);

				int requestCode = buildRequestCode(BIT_OFFLINE);
				lastRequestCode = requestCode;
				
				if (unitTestMode)
				{
					Logging.getPlugin().Info(loggingTag, "Not starting authenticateOffline Activity due to UnitTest");
				}
				else
				{
					activity.startActivityForResult(authenticationIntent, requestCode);
				}						
			}
			catch (ActivityNotFoundException e)
			{
				waitingForLogonResult = false;
				Logging.getPlugin().Error(loggingTag, "Failed to find MDXProviderClient Authenticate Offline class");
				ActivationStateManager.addErrorCode(Management.ERROR_CODE_WORX_HOME_IS_MISSING);
				Management.worxHomeIPCFailure();
			}
		}		
	}

	@Override
	public void setResult(Object result)
	{
	}

	/**
	 * A new listener is created on each call and bound to the given intent.
	 */
	@Override
	public DialogInterface.OnClickListener createClickListener(Intent intent)
	{
		return new CreateClickListener(this, intent);
	}

	/**
	 * Builds an explicit intent from the package and component and asks the activity to stop that
	 * service.
	 */
	private void stopComponent(String packageName, ComponentName componentName)
	{
		Logging.getPlugin().Warning("MDX-Locked", "Stopping " + componentName);
		
		Intent stopIntent = new Intent();
		stopIntent.setPackage(packageName);
		stopIntent.setComponent(componentName);
		
		activity.stopService(stopIntent);
	}
	
    /**
     * Disables the app's exported, enabled services, providers and receivers with DONT_KILL_APP,
     * skipping those whose names match the wrapper's own components. It records the disabled
     * names, blocks network access and marks the app as services-disabled. A missing package is
     * only logged.
     */
    public void disableAppServices()
    {
        String logTag = "MDX-Locked";

        if (unitTestMode)
        {
            Logging.getPlugin().Info(logTag, "Not disabling app due to Unit Test");
            return;
        }

        try
        {
            String packageName = activity.getPackageName();
            
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
            Context appContext = activity.createPackageContext(packageName, 0);
            Set<String> disabledComponents = new HashSet<>();

            // Disable the services for the app
            for (ServiceInfo si : packageInfo.services)
            {
                // Make sure we are not disabling our services
                if (!si.name.contains(CtxAppManager.class.getSimpleName()))
                {
                    ComponentName cm = new ComponentName(appContext, si.name);
                    
                    if (si.exported && si.isEnabled())
                    {
                        Logging.getPlugin().Warning(logTag, "Disabling service = " + cm);
                        packageManager.setComponentEnabledSetting(cm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        disabledComponents.add(si.name);
                    }
                    // Every non-skipped service is asked to stop, including those that were not
                    // disabled because they are unexported or already disabled.
                    stopComponent(packageName, cm);
                }
            }
            
            // Disable the ContentProviders for the app
            for (ProviderInfo pi : packageInfo.providers)
            {
                if (!pi.name.contains("ManagedAppInfoCPWrapper") && 
                	!pi.name.contains("AppStateCPWrapper") && 
                	!pi.name.contains("DiagContentProvider"))
                {
                    // Make sure we are not disabling our Content Providers
                    ComponentName cm = new ComponentName(appContext, pi.name);
                    if (pi.exported && pi.isEnabled())
                    {
                        Logging.getPlugin().Warning(logTag, "Disabling provider = " + cm);
                        packageManager.setComponentEnabledSetting(cm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        disabledComponents.add(pi.name);
                    }
                }
            }
            
            // Disable the Broadcast Receivers for the app
            for (ActivityInfo ai : packageInfo.receivers)
            {
                if (!ai.name.contains("PackageReceiver"))
                {                       		
                    ComponentName cm = new ComponentName(appContext, ai.name);
                    if (ai.exported && ai.isEnabled())
                    {
                        Logging.getPlugin().Warning(logTag, "Disabling receiver = " + cm);
                        packageManager.setComponentEnabledSetting(cm, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        disabledComponents.add(ai.name);
                    }
                }
            }
            
            // Block network access for the app
            Networking.getPlugin().setNetworkAccess(false);
            
            // Mark the app as having services disabled
            Logging.getPlugin().Detail(logTag, "Marking application as disabled.");                        
            ActivationStateManager.addErrorCode(Management.ERROR_CODE_APP_SVCS_DISABLED);
    		Management.setAppState(MAMAppInfo.AppState.ServicesDisabled);
            AppPreferences.put(appContext, "AppServicesDisabled", true);
            // Only the components actually disabled above are stored, under the application
            // context.
            AppPreferences.setDisabledComponents(activity.getApplicationContext(), disabledComponents.toArray(new String[0]));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logging.getPlugin().Critical(logTag, "Cannot find package name, " + activity.getPackageName(), e);
        }
    }
	
	@Override
	public void setManager(ActivityResultListener dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public ActivityResultListener getManager()
	{
		return this.dialog;
	}

	/**
	 * The task is only recorded here; handlePolicyError executes it after the policy handler
	 * returns.
	 */
	@Override
	public void startAsyncTask(AsyncTask<?, ?, ?> task, int messageId)
	{
		Logging.getPlugin().Debug8(LOG_TAG, "Setting handler AsyncTask to " + task + ", messageID = " + messageId);
		this.pendingAsyncTask = task;
		this.pendingAsyncMessageId = messageId;
	}

	@Override
	public void setBlocked(boolean isBlocked)
	{
		this.waitingForPermissionOrResult = isBlocked;
	}

	/**
	 * Returns true at once when the permission is already held. Otherwise it keeps the listener,
	 * asks the system and returns false, and the answer arrives later through onPermissionResult.
	 * Only one listener is kept, so a second pending request replaces the first.
	 */
	@Override
	public boolean requestPermission(int requestCode, String permission, PermissionResultListener listener) 
    {
    	boolean permissionGranted = false;
    	
    	if (checkPermission(permission) == PackageManager.PERMISSION_GRANTED)
    	{
    		permissionGranted = true;
    	}
    	else
    	{
	    	// save the callback
	    	permissionCallback = listener;
	    	// then request the permission
	    	requestPermission(requestCode, permission);
	    	
    	}
    	return permissionGranted;
    }
    
    private int checkPermission(String permission)
    {
        // Runtime permission checks exist from Android M; earlier versions grant permissions at
        // install, so they count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_GRANTED;
    }
    
    private void requestPermission(int requestCode, String permission)
    {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    	{
    		// Marking the controller blocked keeps resumes and handlePolicyError waiting while the
    		// system permission dialog is shown.
    		this.waitingForPermissionOrResult = true;
    		activity.requestPermissions(new String[] {permission}, requestCode);
	    }
    }
    
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
    	// The block is lifted before the listener runs, so the listener can start new policy
    	// handling.
    	this.waitingForPermissionOrResult = false;
   		if (this.permissionCallback != null)
    	{
    		this.permissionCallback.onPermissionResult(activity, requestCode, permissions, grantResults);
    	}
   	}
}
