/*
 * Keeps the app covered by this activity while PolicyManager still reports a failing policy chain.
 * handlePolicyError clears the follow-ups left by the previous pass and runs the check again. The
 * chain's handler then chooses at most one next step through the ActivityHost setters: an alert,
 * an AsyncTask, a wait for a result, or marking the error handled. When the check returns no
 * chain, a delayed message to the static LockHandler finishes the activity and restarts the intent
 * captured by launch. The captured intent and caller name survive recreation through the
 * saved-state bundle.
 */
package com.pelvaro.mdx.mvpn.management;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvaro.mdx.agent.IntuneAgent;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.MdxSerialTaskExecutor;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.policy.ActivityHost;
import com.pelvaro.mdx.policy.IntunePolicyHandler;
import com.pelvaro.mdx.policy.PolicyChain;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 * Blocks the application while MVPN policy violations remain. Once no violation is left, the activity
 * finishes and resends the intent it took over, if any.
 */
@SuppressWarnings("deprecation")
public class MVPNLockActivity extends Activity implements ActivityHost {

  /**
   * Intent handed to launch by the activity that was replaced. LockHandler resends it after
   * unlocking. Read from the launch extras, from onNewIntent or from saved state.
   */
  private Intent stolenIntent;

  /**
   * Canonical class name of the activity that called launch; here it is only stored, saved and
   * logged.
   */
  private String stolenActivity;

  /**
   * True while a permission request or another started-for-result flow is pending. While it is
   * set, onResume and onNewIntent skip the policy check, and onActivityResult forwards results to
   * Agent. It is saved under "mActivityStartedForResult".
   */
  boolean waitingForResult = false;

  /**
   * True from onResume until onPause or onStop. Alerts and the progress dialog are only shown
   * while it is set.
   */
  private boolean resumed = false;

  /**
   * Cleared before each check; onResume2 sets it while a handler runs, and handlePolicyError then
   * calls finish2.
   */
  private boolean errorHandled;

  /**
   * Static, so the value given to setResult outlives this instance and is returned by
   * getSavedState on later instances.
   */
  private static Object sharedData = null;

  private Intent launchIntent;

  /**
   * Created and shown by initState, then reused by showProgress; onPause and onDestroy dismiss it
   * and drop it.
   */
  private ProgressDialog progressDialog;

  /**
   * Alert registered by a policy handler through setManager; dismissAlert closes and drops it
   * before every check.
   */
  ActivityResultListener alertDialog;

  /**
   * Task registered through startAsyncTask; handlePolicyError runs it, and cancelTask drops it
   * before the next check.
   */
  private AsyncTask<?, ?, ?> task;

  /**
   * String resource id passed to showProgress while the task runs; 0 keeps the dialog's current
   * message.
   */
  private int taskMessageId;

  /**
   * Returns true only when a task is set and its status is RUNNING; PENDING or FINISHED give
   * false.
   */
  final boolean isTaskRunning() {
    if (task != null) {
      if (task.getStatus() == AsyncTask.Status.RUNNING) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Handler getHandler() {
    return handler;
  }

  /**
   * Dropping the reference matters: an AsyncTask cannot be executed twice, so a stale task must
   * not reach the executor branch on the next check.
   */
  private void cancelTask() {
    if (task != null) {
      task.cancel(true);
      task = null;
    }
  }

  /** Checks the policies again (the recheck broadcast asks for it). */
  void recheck() {
    handlePolicyError();
  }

  /**
   * Follow-ups from the previous pass are cleared first, so only the calls a handler makes during
   * handle() decide the branch. Branches are tried in a fixed order: launch intent, alert, task,
   * pending result, handled error, then the chain's default handling.
   */
  private void handlePolicyError() {
    dismissProgress();
    dismissAlert();
    cancelTask();
    clearLaunchIntent();
    waitingForResult = false;
    errorHandled = false;
    // A null chain means no policy is violated.
    PolicyChain errorChain = PolicyManager.getInstance().checkPolicies(this);
    if (errorChain == null) {
      // No more blockages. just finish
      Logging.getPlugin().Detail("MDX-" + TAG, "Unlocking application - no more policy violations");
      // Finishing is deferred to LockHandler instead of calling finish here.
      sendUnlockMessage();
    } else {
      Logging.getPlugin().Detail("MDX-" + TAG, "Handling error code = " + errorChain.getErrorCode());
      errorChain.handler.handle(this, errorChain);
      if (launchIntent != null) {
        Logging.getPlugin().Debug1("MDX-" + TAG, "Launching activity for ErrorCode = " + errorChain.getErrorCode());
        startActivity(launchIntent);
        launchIntent = null;
      } else if (alertDialog != null && resumed) {
        Logging.getPlugin().Debug1("MDX-" + TAG, "Displaying AlertDialog for ErrorCode = " + errorChain.getErrorCode());
        alertDialog.show();
      } else if (task != null) {
        Logging.getPlugin().Debug1("MDX-" + TAG, "Starting AsyncTask for ErrorCode = " + errorChain.getErrorCode());
        showProgress(taskMessageId);
        // The serial executor runs tasks one after another; null is passed as the parameter array.
        task.executeOnExecutor(MdxSerialTaskExecutor.getInstance(), null);
      } else if (waitingForResult) {
        Logging.getPlugin().Debug1("MDX-" + TAG, "Activity was started for result...");
      } else if (errorHandled) {
        Logging.getPlugin().Debug1("MDX-" + TAG, errorChain.toString() + " was handled...");
        // finish2 starts another check, so a handled error leads straight to a new pass. This
        // repeats until the chain is null or a handler picks a different follow-up.
        finish2();
      } else {
        Logging.getPlugin().Error("MDX-" + TAG, "Unhandled policy error = " + errorChain.getErrorCode());
        errorChain.handleDefault(this);
      }
    }
  }

  static final String TAG = "MVPNLockActivity";

  @Override
  public void finish2() {
    handlePolicyError();
  }

  public void clearLaunchIntent() {
    launchIntent = null;
  }

  public void dismissAlert() {
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }

  public void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.hide();
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Prefers the androidx LocalBroadcastManager through reflection and uses the support-library
   * class when loadBroadcastManager returns null. Reflection failures also fall back to the
   * support library. Returns false only when neither can be used.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public boolean registerLocalReceiver() {
    try {
      Logging.getPlugin().Info("MDX-" + TAG, "Trying to use androidx.localbroadcastmanager.content.LocalBroadcastManager instance...");
      Class b = IntuneAgent.loadBroadcastManager("androidx.localbroadcastmanager.content.LocalBroadcastManager");
      if (b != null) {
        // getInstance is static, so it is invoked with a null target.
        Object lo = b.getDeclaredMethod("getInstance", new Class[] { Context.class }).invoke(null, new Object[] { (Context) this });
        Object[] params = new Object[] { reCheckReceiver, new IntentFilter("ComCitrixMdxMessageReCheckRequest") };
        b.getDeclaredMethod("registerReceiver", new Class[] { BroadcastReceiver.class, IntentFilter.class }).invoke(lo, params);
      } else {
        Logging.getPlugin().Info("MDX-" + TAG, "Trying to use android.support.v4.content.LocalBroadcastManager instance...");
        LocalBroadcastManager.getInstance(this).registerReceiver(reCheckReceiver, new IntentFilter("ComCitrixMdxMessageReCheckRequest"));
      }
      return true;
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      Logging.getPlugin().Info("MDX-" + TAG, "Trying to use android.support.v4.content.LocalBroadcastManager instance...");
      try {
        LocalBroadcastManager.getInstance(this).registerReceiver(reCheckReceiver, new IntentFilter("ComCitrixMdxMessageReCheckRequest"));
        return true;
      } catch (NullPointerException | NoClassDefFoundError e1) {
        Logging.getPlugin().Error("MDX-" + TAG, "Failed to register broadcastReceiver.", e1);
      }
    } catch (NoClassDefFoundError e) {
      Logging.getPlugin().Error("MDX-" + TAG, "Failed to register broadcastReceiver. ", e);
    }
    return false;
  }

  /**
   * The message carries only a weak reference, so a queued unlock does not keep a destroyed
   * activity alive. The attached bundle is empty and LockHandler does not read it.
   */
  protected void sendUnlockMessage() {
    Message msg = handler.obtainMessage(LockHandler.FINISH_LOCKACTIVITY);
    Bundle b = new Bundle();
    msg.setData(b);
    msg.obj = new WeakReference<MVPNLockActivity>(this);
    handler.sendMessageDelayed(msg, LockHandler.LOCK_ACTIVITY_FINISH_DELAY);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public boolean unregisterLocalReceiver() {
    try {
      Logging.getPlugin().Info("MDX-" + TAG, "Trying to use androidx.localbroadcastmanager.content.LocalBroadcastManager instance...");
      Class b = IntuneAgent.loadBroadcastManager("androidx.localbroadcastmanager.content.LocalBroadcastManager");
      if (b != null) {
        Object lo = b.getDeclaredMethod("getInstance", new Class[] { Context.class }).invoke(null, new Object[] { (Context) this });
        b.getDeclaredMethod("unregisterReceiver", new Class[] { BroadcastReceiver.class }).invoke(lo, reCheckReceiver);
      } else {
        Logging.getPlugin().Info("MDX-" + TAG, "Trying to use android.support.v4.content.LocalBroadcastManager instance...");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reCheckReceiver);
      }
      return true;
    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
      Logging.getPlugin().Info("MDX-" + TAG, "Trying to use android.support.v4.content.LocalBroadcastManager instance due to exception: " + e.getMessage());
      try {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reCheckReceiver);
        return true;
      } catch (NullPointerException | NoClassDefFoundError e1) {
        Logging.getPlugin().Error("MDX-" + TAG, "Failed to unregister broadcastReceiver. ", e1);
      }
    } catch (NoClassDefFoundError e) {
      Logging.getPlugin().Error("MDX-" + TAG, "Failed to unregister broadcastReceiver. ", e);
    }
    return false;
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    Logging.getPlugin().Detail("MDX-" + TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", ...");
    if (waitingForResult) {
      Agent.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logging.getPlugin().Detail("MDX-" + TAG, "onCreate");
    super.onCreate(savedInstanceState);
    if (handler == null) {
      handler = new LockHandler();
    }
    initState(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logging.getPlugin().Detail("MDX-" + TAG, "onDestroy");
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logging.getPlugin().Detail("MDX-" + TAG, "onNewIntent");
    if (intent != null) {
      Intent tempIntent = intent.getParcelableExtra("stolenIntent");
      String tempActivity = intent.getStringExtra("stolenActivity");
      if (stolenIntent != null && intent.hasExtra("stolenIntent") && !stolenIntent.equals(tempIntent)) {
        Logging.getPlugin().Error("MDX-" + TAG, "Overwriting stolen Intent = " + stolenIntent.toString() + " with " + tempIntent);
      }
      if (stolenActivity != null && intent.hasExtra("stolenActivity")) {
        Logging.getPlugin().Error("MDX-" + TAG, "Overwriting stolen Activity = " + stolenActivity + " with " + tempActivity);
      }
      stolenIntent = tempIntent;
      stolenActivity = tempActivity;
    }
    // When not resumed, the check waits for onResume.
    if (resumed) {
      if (waitingForResult) {
        Logging.getPlugin().Detail("MDX-" + TAG, "Still waiting for results from ADAL auth");
      } else {
        handlePolicyError();
      }
      HookSettings.refresh();
    }
  }

  @Override
  public void onPause() {
    // Clears the resumed flags and stops recheck broadcasts before the dialog is dropped; the
    // pause time is recorded for Management.
    super.onPause();
    HookSettings.lockActivityResumed = false;
    resumed = false;
    Management.setLastOnPause(SystemClock.elapsedRealtime());
    Logging.getPlugin().Detail("MDX-" + TAG, "onPause");
    unregisterLocalReceiver();

    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onPostCreate");
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    Logging.getPlugin().Detail("MDX-" + TAG, "onPostResume");
  }

  private PermissionResultListener permissionCallback = null;

  @Override
  public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
    // The flag is cleared before the callback, so a check started from the callback is not
    // suppressed.
    waitingForResult = false;
    if (permissionCallback != null) {
      permissionCallback.onPermissionResult(this, requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
    Logging.getPlugin().Detail("MDX-" + TAG, "onRestart");
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onRestoreInstanceState");
    restoreState(savedInstanceState);
  }

  @Override
  public void onResume() {
    // The check runs before the receiver is registered, so a recheck broadcast cannot arrive
    // during this first pass.
    super.onResume();
    HookSettings.lockActivityResumed = true;
    resumed = true;
    Logging.getPlugin().Detail("MDX-" + TAG, "onResume");
    if (waitingForResult) {
      Logging.getPlugin().Detail("MDX-" + TAG, "Still waiting for results from ADAL auth");
    } else {
      handlePolicyError();
    }
    HookSettings.refresh();
    registerLocalReceiver();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onSaveInstanceState");
    saveState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    Logging.getPlugin().Detail("MDX-" + TAG, "onStart");
  }

  @Override
  public void onStop() {
    super.onStop();
    resumed = false;
    Logging.getPlugin().Detail("MDX-" + TAG, "onStop");
  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
    Management.setLastUserInteraction(SystemClock.elapsedRealtime());
  }

  public static MVPNLockActivity.LockHandler handler = null;

  /**
   * The intent targets the application context. NEW_TASK is needed when c is not an activity. When
   * finish is true, c must be an Activity, because it is cast and finished; otherwise the cast
   * throws.
   */
  public static void launch(Context c, Intent stolen, boolean finish) {
    Intent intent = new Intent(c.getApplicationContext(), MVPNLockActivity.class);
    int version = android.os.Build.VERSION.SDK_INT;
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

    if (finish) {
      if (stolen != null) {
        intent.putExtra("stolenIntent", stolen);
      }
      // The caller's name is recorded even when stolen is null.
      intent.putExtra("stolenActivity", c.getClass().getCanonicalName());
      ((Activity) c).finish();
    }
    c.startActivity(intent);
  }

  /**
   * Only keys present in the bundle overwrite the fields; a missing flag restores as false.
   */
  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("stolenActivity")) {
        stolenActivity = savedInstanceState.getString("stolenActivity");
      }
      if (savedInstanceState.containsKey("stolenIntent")) {
        stolenIntent = savedInstanceState.getParcelable("stolenIntent");
      }
      waitingForResult = savedInstanceState.getBoolean("mActivityStartedForResult", false);
    }
  }

  /**
   * Null fields are left out, so restoreState keeps whatever initState read.
   */
  private void saveState(Bundle outState) {
    if (stolenIntent != null) {
      outState.putParcelable("stolenIntent", stolenIntent);
    }
    if (stolenActivity != null) {
      outState.putString("stolenActivity", stolenActivity);
    }
    outState.putBoolean("mActivityStartedForResult", waitingForResult);
  }

  @Override
  public void onPause2() {
    ProcessStateManager.killApp(this);
  }

  @Override
  public void onStop2() {
    ProcessStateManager.killApp(this);
  }

  @SuppressWarnings("deprecation")
  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onPostCreate(savedInstanceState, persistentState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onPostCreate");
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onRestoreInstanceState");
    restoreState(savedInstanceState);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onSaveInstanceState");
    saveState(outState);
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onCreate(savedInstanceState, persistentState);
    Logging.getPlugin().Detail("MDX-" + TAG, "onCreate");
    initState(savedInstanceState);
  }

  @Override
  public Object getSavedState() {
    return sharedData;
  }

  @Override
  public void onResume2() {
    errorHandled = true;
  }

  /**
   * The progress dialog is shown at once, before any check. Saved state wins over launch extras;
   * keys missing from saved state become null here.
   */
  private void initState(Bundle savedInstanceState) {
    progressDialog = new ProgressDialog(this);
    progressDialog.show();
    if (savedInstanceState != null) {
      stolenIntent = savedInstanceState.getParcelable("stolenIntent");
      stolenActivity = savedInstanceState.getString("stolenActivity");
    } else {
      Intent intent = getIntent();
      if (intent != null) {
        stolenIntent = intent.getParcelableExtra("stolenIntent");
        stolenActivity = intent.getStringExtra("stolenActivity");
      }
    }
  }

  /**
   * Does nothing while not resumed. The dialog is a spinner and cannot be cancelled.
   */
  public void showProgress(int messageId) {
    if (resumed) {
      if (progressDialog == null) {
        progressDialog = new ProgressDialog(this);
      }
      if (messageId != 0) {
        progressDialog.setMessage(getResources().getString(messageId));
      }
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setProgress(0);
      progressDialog.setCancelable(false);
      progressDialog.show();
    }
  }

  @Override
  public void setManager(ActivityResultListener alertManager) {
    this.alertDialog = alertManager;
  }

  @Override
  public ActivityResultListener getManager() {
    return alertDialog;
  }

  @Override
  public void startAsyncTask(AsyncTask<?, ?, ?> task, int errorCode) {
    this.task = task;
    this.taskMessageId = errorCode;
  }

  @Override
  public void setBlocked(boolean v) {
    this.waitingForResult = v;
  }

  @Override
  public DialogInterface.OnClickListener createClickListener(Intent intent) {
    return new LockRetryClickListener(this, intent);
  }

  @Override
  public void setResult(Object object) {
    sharedData = object;
  }

  /**
   * Clears the never-ask-again error code first. Returns true when the permission is already held,
   * which is always the case below API 23. Otherwise it keeps the callback, asks the system and
   * returns false.
   */
  @Override
  public boolean requestPermission(int requestCode, final String permission, PermissionResultListener callback) {
    ActivationStateManager.removeErrorCode(IntunePolicyHandler.permissionRequestDeniedNeverAskError);
    if (checkPermission(permission) != PackageManager.PERMISSION_GRANTED) {
      permissionCallback = callback;
      requestPermission(requestCode, permission);
      return false;
    }
    return true;
  }

  /**
   * Runtime permissions exist from API 23 (M); older systems grant them at install time, so they
   * count as granted.
   */
  private int checkPermission(String permission) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      return checkSelfPermission(permission);
    }
    return PackageManager.PERMISSION_GRANTED;
  }

  private void requestPermission(int requestCode, String permission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Set before the system dialog appears, so the onResume that follows it does not start a
      // check.
      waitingForResult = true;
      requestPermissions(new String[] { permission }, requestCode);
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void notifyStateChanged() {
  }

  /**
   * Receiver registered for the recheck action in registerLocalReceiver.
   */
  private BroadcastReceiver reCheckReceiver = new LockRecheckReceiver(this);

  /**
   * Static, so the handler holds no implicit reference to an activity; messages carry a weak
   * reference instead. Created in onCreate, it uses that thread's looper.
   */
  private static class LockHandler extends Handler {
    static final int FINISH_LOCKACTIVITY = 250;

    /**
     * Delay in milliseconds used by sendUnlockMessage.
     */
    static final int LOCK_ACTIVITY_FINISH_DELAY = 250;

    /**
     * Message whose arg1 holds a session check result; SESSION_VALID (0) means the session is
     * valid.
     */
    static final int SESSION_CHECK_RESULT = 999;

    static final int SESSION_VALID = 0;

    @Override
    public void handleMessage(Message msg) {
      if (msg != null) {
        // Any other what value is handled as the finish message.
        if (msg.what == SESSION_CHECK_RESULT) {
          Logging.getPlugin().Info("MDX-" + TAG, "Session Check completed.");
          WeakReference<MVPNLockActivity> ref = (WeakReference<MVPNLockActivity>) msg.obj;
          if (ref != null) {
            // The online-session error code is removed even when the activity is already gone.
            ActivationStateManager.removeErrorCode(Management.ERROR_CODE_ONLINE_SESSION_REQUIRED);
            MVPNLockActivity context = ref.get();
            if (context != null && !context.isFinishing()) {
              // An invalid session adds the cookie error and asks Networking for a logon, so the
              // following check sees the new code.
              if (msg.arg1 != SESSION_VALID) {
                Logging.getPlugin().Error("MDX-" + TAG, "Session Check : Invalid session - forcing network logon.");
                ActivationStateManager.addErrorCode(IntunePolicyHandler.nsgCookieRequiredError);
                Networking.getPlugin().cookieExpired(context, false);
              } else {
                Logging.getPlugin().Info("MDX-" + TAG, "Session Check : Valid session.");
              }
              // Checks again after either result.
              context.handlePolicyError();
            } else {
              Logging.getPlugin().Info("MDX-" + TAG, "Session Check: ignoring due to null context.");
            }
          } else {
            Logging.getPlugin().Error("MDX-" + TAG, "Session Check: Skipping due to null ref object.");
          }
        } else {

          // Finishes first, then starts the stored intent from the finishing activity's context.
          WeakReference<MVPNLockActivity> ref = (WeakReference<MVPNLockActivity>) msg.obj;
          if (ref != null) {
            MVPNLockActivity context = ref.get();
            if (context != null) {
              context.finish();
              if (context.stolenIntent != null) {
                Logging.getPlugin().Info("MDX-" + TAG, "Resending stolen intent = " + context.stolenIntent);
                context.startActivity(context.stolenIntent);
              }
            }
          }
        }

      }

    }

  }
}
