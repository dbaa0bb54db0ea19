/*
 * Provides the activity that locks the app while policy checks run, plus static helpers that start
 * it. Callers use lockApp or lockAppIfUnlocked, which build an intent with createLockIntent and
 * pass it to launchIntent. Once the activity runs, it forwards each lifecycle callback to a
 * LockedAppController created in onCreate. Background checks report back through the one static
 * LockHandler, and each message carries a WeakReference to the activity, so a pending message does
 * not keep a destroyed activity alive. On completion the handler either asks the controller to
 * re-run the policy chain or to finish. The activity also owns an optional ProgressDialog, built
 * in showProgress and dropped on pause.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class CtxAppLocked extends Activity
{
	/**
	 * Shared by every instance and passed to each new controller in onCreate; being static it
	 * holds no activity reference of its own, so messages must bring one in msg.obj.
	 */
	private static final Handler lockHandler = new LockHandler();

	/**
	 * Assigned in onCreate; every callback and handler case below dereferences it, so they rely on
	 * onCreate having run first.
	 */
	public LockedAppController controller;

	/**
	 * Null whenever no dialog is shown; hideProgress resets it so the next showProgress builds a
	 * fresh dialog.
	 */
	protected ProgressDialog progressDialog;
	
	/**
	 * Deletes the file at params[0] on a background thread, after a fixed wait.
	 */
	private static class DeleteTempFileTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			try
			{
				// Waits 10 seconds before deleting; if interrupted during the wait, the file is
				// left in place.
				Thread.sleep(10000);
				String filePath = params[0];
				// File.delete reports failure (for example a missing file) by returning false
				// rather than throwing; the result is only logged.
				boolean success = (new File(filePath)).delete();
				Logging.getPlugin().Info("MDX-LockActivity", "Attempting to delete temp file + " + filePath + " Success:" + success);
			}
			catch (InterruptedException ex)
			{
				Logging.getPlugin().Error("MDX-LockActivity", "Failed to delete temporary file.", ex);
				 // Restores the interrupt flag that catching InterruptedException cleared.
				 Thread.currentThread().interrupt();
			}

			return null;
		}
	}
	
	private static final class LockHandler extends Handler
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			// Every case casts msg.obj to WeakReference<CtxAppLocked> without checking; any other
			// object type there throws ClassCastException.
			switch (msg.what) 
			{
			// device check completed
			case 505 :
			{
				Logging.getPlugin().Info("MDX-LockActivity", "Device Check completed");
				
				WeakReference<CtxAppLocked> ref = (WeakReference<CtxAppLocked>) msg.obj;
				if (ref != null)
				{
					CtxAppLocked lockActivity = (CtxAppLocked) ref.get();
					if (lockActivity != null)
					{
						// Copies the check results into plugin state before handlePolicyError, so
						// the update is in place when the policy chain is handled.
						if(msg.getData() != null)
							ProcessStateManager.updatePluginFromBundle(lockActivity, msg.getData(), "DeviceCheck");

						lockActivity.controller.handlePolicyError(PolicyManager.getInstance().getPolicyChain(lockActivity));
					}
				}
				break;
			}
			// online session check completed
			case Management.SESSION_CHECK_DONE :
			{
				Logging.getPlugin().Info("MDX-LockActivity", "Session Check completed");
				
				WeakReference<CtxAppLocked> ref = (WeakReference<CtxAppLocked>) msg.obj;
				if (ref != null)
				{
					// Cleared whenever a reference arrived, even if the activity is gone or
					// finishing, so this error does not linger.
					ActivationStateManager.removeErrorCode(Management.ERROR_CODE_ONLINE_SESSION_REQUIRED);

					CtxAppLocked lockActivity = (CtxAppLocked) ref.get();
					
					if ( (lockActivity != null) && (!lockActivity.isFinishing()) )
					{
						// A nonzero arg1 marks the session invalid; the logon-required error is
						// added before the chain is re-evaluated on the next line.
						if ( msg.arg1 != 0 )
						{
							Logging.getPlugin().Error("MDX-LockActivity", "Forcing network logon because session is invalid");
							ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOGON_ONLINE_SESSION_REQUIRED);
						}
						else
						{ 
							Logging.getPlugin().Detail("MDX-LockActivity", "Session Check : Valid session");
						}

						lockActivity.controller.handlePolicyError(PolicyManager.getInstance().getPolicyChain(lockActivity));
					}
					else
					{
						Logging.getPlugin().Detail("MDX-LockActivity", "Session Check: ignoring due to null context");
					}
				}
				else
				{
					Logging.getPlugin().Detail("MDX-LockActivity", "Session Check: Skipping due to null ref object");
				}
				
				break;
			}
			// finish the lock activity after a delay
			case 303 :
			{
				Logging.getPlugin().Debug10("MDX-LockActivity", "Delay finish");
				
				WeakReference<CtxAppLocked> ref = (WeakReference<CtxAppLocked>) msg.obj;
				if (ref != null)
				{
					CtxAppLocked lockActivity = (CtxAppLocked) ref.get();
					if (lockActivity != null)
					{
						Logging.getPlugin().Debug10("MDX-LockActivity", "Finishing after delay");
						// The controller decides whether to finish this activity or relaunch
						// something else.
						lockActivity.controller.finishOrRelaunch();
					}
					else
					{
						Logging.getPlugin().Warning("MDX-LockActivity", "Failed to find referenced CtxAppLocked to perform delayed finish");
					}	
				}
				else
				{
					Logging.getPlugin().Critical("MDX-LockActivity", "Failed to get referenced object to finish activity");
				}
				break;
			}
			// media file decryption completed
			case 606 :
			{
				Logging.getPlugin().Info("MDX-LockActivity", "Media File Decryption Complete");
				
				WeakReference<CtxAppLocked> ref = (WeakReference<CtxAppLocked>) msg.obj;
				if (ref != null)
				{
					CtxAppLocked lockActivity = (CtxAppLocked) ref.get();
					if (lockActivity != null)
					{
						ActivationStateManager.removeErrorCode(Management.ERROR_CODE_MEDIA_FILE_DECRYPT_REQUIRED);

						// Message.getData creates an empty Bundle when none was set, so this is
						// null only when the key is absent.
						String tempFilePath = msg.getData().getString("MediaPlayerTempPath");
						if (tempFilePath != null)
						{
							lockActivity.deleteTempFile(tempFilePath);
						}
						// The media player stack is completed before the policy chain is
						// re-evaluated.
						CtxMediaMonitor.completeMediaPlayerStack();
						lockActivity.controller.handlePolicyError(PolicyManager.getInstance().getPolicyChain(lockActivity));
					}
				}
				break;
			}
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards to the controller without calling super.
		Logging.getPlugin().Detail("MDX-LockActivity", "onActivityResult: " + " requestCode=" + requestCode + " resultCode=" + resultCode);
		controller.onActivityResult2(requestCode, resultCode, data);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		Logging.getPlugin().Info("MDX-LockActivity", "OnCreate");
		super.onCreate(savedInstanceState);
		// The controller is created before state is restored; savedInstanceState is null on a
		// first launch and is passed through as is.
		controller = new LockedAppController(this, lockHandler);
		controller.restoreState(savedInstanceState);
		
	}

	protected void onDestroy()
	{
		// Controller cleanup runs before the framework tears the activity down.
		controller.onStopCleanup();
		super.onDestroy();
	}
	
	protected void onNewIntent(Intent newIntent)
	{
		Logging.getPlugin().Detail("MDX-LockActivity", "onNewIntent");
		super.onNewIntent(newIntent);
		// Replaces the stored intent so later getIntent calls see the newest one before the
		// controller acts on it.
		setIntent(newIntent);
		controller.handleNewIntent(newIntent);
	}
	
	protected void onPause()
	{
		Logging.getPlugin().Info("MDX-LockActivity", "onPause");
		super.onPause();
		// Dismisses and discards any dialog so a paused activity keeps no dialog window; a later
		// showProgress builds a new one.
		hideProgress();
		controller.onPauseState();
	}
		
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		controller.onPermissionResult(requestCode, permissions, grantResults);
	}
	
	protected void onRestart()
	{
		Logging.getPlugin().Detail("MDX-LockActivity", "onRestart");
		super.onRestart();
	}
	
	protected void onResume()
	{
		super.onResume();

		Logging.getPlugin().Info("MDX-LockActivity", "onResume");
		
		HookSettings.resume();
		
		controller.onResumeState();
	}
		
	public void onSaveInstanceState(Bundle outs)
	{
		super.onSaveInstanceState(outs);
		controller.saveState(outs);
	}

	protected void onStart()
	{
		super.onStart();
		
		Logging.getPlugin().Detail("MDX-LockActivity", "onStart");

		// Runs on every start, not only the first, so the locked mark is reapplied after the
		// activity returns from the background.
		controller.markAppLocked();

	}

	protected void onStop()
	{
		Logging.getPlugin().Detail("MDX-LockActivity", "onStop");
		// The logon hook runs before super.onStop.
		controller.onLogonHook();
		super.onStop();
	}

	public void onUserInteraction()
	{
		// elapsedRealtime counts from boot and is not affected by wall-clock changes.
		Management.setLastUserInteraction(SystemClock.elapsedRealtime());
	}
	
	
	public static Intent createLockIntent(Context ctx, String action, int flags)
	{
		Intent intent = new Intent();
		// An explicit component in the caller's own package, so the intent resolves to this
		// activity in the same app; setFlags replaces any earlier flags.
		intent.setClassName(ctx.getPackageName(), CtxAppLocked.class.getName());
		intent.setFlags(flags);
		intent.setAction(action);
		return intent;
	}
	
	public void updateProgress(int newProgressPercentage)
	{
		if(progressDialog != null)
		{
			progressDialog.setProgress(newProgressPercentage);
		}
	}

	/**
	 * Always uses the PROGRESS action; a failed launch is only logged, and nothing is returned to
	 * the caller.
	 */
	private static void startLockActivity(Context context, int flags)
	{
		Intent lockIntent = createLockIntent(context, "com.pelvaro.MAM.intent.action.PROGRESS", flags);
		
		if (!CtxAppLocked.launchIntent(context, lockIntent))
		{
			Logging.getPlugin().Critical("MDX-LockActivity", "Failed to lock application.  Could not start Lock Activity");
		}
	}

	/**
	 * Unlike lockAppIfUnlocked, this neither checks nor sets Management's locked flag, so it
	 * starts the lock activity every time it is called.
	 */
	@SuppressLint("InlinedApi")
	public static void lockApp(Context context)
	{
		// NEW_TASK | CLEAR_TOP | RESET_TASK_IF_NEEDED | CLEAR_WHEN_TASK_RESET | NO_USER_ACTION
		int lockActivityNotReorderToFront = 338427904;

		if (Management.getPlugin().bProtectedStack)
		{
			// CLEAR_TOP | NO_USER_ACTION
			lockActivityNotReorderToFront = 67371008;
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
			}
		}

		startLockActivity(context, lockActivityNotReorderToFront);
	}
	
	@SuppressLint("InlinedApi")
	public static void lockAppIfUnlocked(Context context)
	{
		// Returns early when already locked; otherwise starts the activity and then sets the flag,
		// whether or not the launch succeeded.
		if (Management.getIsAppLocked())
		{
			Logging.getPlugin().Warning("MDX-LockActivity", "Application already locked.");
			return;
		}

		// NEW_TASK | CLEAR_TOP | RESET_TASK_IF_NEEDED | CLEAR_WHEN_TASK_RESET | NO_USER_ACTION
		int lockActivityNotReorderToFront = 338427904;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		}

		startLockActivity(context, lockActivityNotReorderToFront);

		Management.setIsAppLocked(true);
		
	}
	
	public void showProgress(int id)
	{
		// No dialog is shown once the activity is finishing.
		if (isFinishing())
		{
			// don't show dialog if this activity is already expired
			return;
		}
		
		// An existing dialog is reused; its message, style and progress are reset on every call.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
	      
		progressDialog.setMessage(getResources().getString((id)));
		 // The media-decrypt message gets a horizontal bar from 0 to 100 that updateProgress
		 // drives; a null number format hides the "n/100" text.
		 if (id == RHelper.get_resource("CITRIX_MAM_DECRYPTING_MEDIA_FILE"))
		 {
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			 progressDialog.setMax(100);
			 progressDialog.setProgressNumberFormat(null);
		 }
		 else
		 {
			 progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 }
	         
		progressDialog.setProgress(0);
		// Not cancelable, so the back key cannot dismiss it while work is pending.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	public void hideProgress()
	{	
		if (progressDialog != null)
		{
			progressDialog.hide();
			progressDialog.dismiss();
			// Cleared so updateProgress becomes a no-op and showProgress creates a new dialog.
			progressDialog = null;
		}
	}
	
	private void deleteTempFile(String filePath)
	{
		// A new task is needed for each call because an AsyncTask instance can execute only once.
		DeleteTempFileTask task = new DeleteTempFileTask();
		task.execute(filePath);
	}
	
	public static boolean launchIntent(Context ctx, Intent intent)
	{
		boolean launched = false;

		try
		{
			// When ctx is a draleVel.android.app.Activity, its ctx_startActivityForResult is
			// invoked by reflection with request code -1 and null options.
			if (ctx instanceof draleVel.android.app.Activity)
			{
				Logging.getPlugin().Warning("MDX-LockActivity", "trying to lock activity with Intent " + intent);
				Class<?> clazz = draleVel.android.app.Activity.class;
				Class<?>[] paramTypes = new Class[] { Intent.class, int.class, Bundle.class };
				// getDeclaredMethod finds only a method declared on that exact class, not one
				// inherited.
				Method method = clazz.getDeclaredMethod("ctx_startActivityForResult", paramTypes);
				method.invoke(clazz.cast(ctx), intent, -1, null);
				Logging.getPlugin().Info("MDX-LockActivity", "started lock activity");
				launched = true;
			}
		}
		catch (NoSuchMethodException e)
		{
			Logging.getPlugin().Error("MDX-LockActivity", "NoSuchMethodException", e);
		}
		catch (InvocationTargetException e)
		{
			Logging.getPlugin().Error("MDX-LockActivity", "InvocationTargetException", e);
		}
		catch (IllegalAccessException e)
		{
			Logging.getPlugin().Error("MDX-LockActivity", "IllegalAccessException", e);
		}
		catch (Exception e)
		{
			Logging.getPlugin().Error("MDX-LockActivity", "Exception", e);
		}

		// Any failure above, or a ctx of another type, falls back to a plain startActivity. An
		// exception from that call propagates to the caller, so whenever this method returns, it
		// returns true.
		if (!launched)
		{
			Logging.getPlugin().Warning("MDX-LockActivity", "trying to lock activity with Intent " + intent);
			ctx.startActivity(intent);
			launched = true;
		}

		return launched;
	}
	

	
}
