/*
 * Management plugin that sends app locking to MVPNLockActivity and intercepts activity lifecycle
 * calls. activityLifecycle receives each intercepted method, sanitizes incoming intents, applies
 * FLAG_SECURE under the ScreenCapture policy, and in the BEFORE phase reflectively calls the
 * same-named private static handler below, taking (Activity, Object[], CtxActivityState). That
 * handler's boolean becomes activityLifecycle's result. onCreate builds the per-activity
 * CtxActivityState and may replace a task-root activity with the lock screen when a lock reason
 * exists. Later handlers read and update its bExecute, bStolen and bFinishStolenActivityNextStart
 * flags. Several contract methods only log and return fixed values.
 */
package com.pelvaro.mdx.mvpn.management;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.MAM.Android.ManagedApp.CtxActivityState;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.annotation.proguard.Keep;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.intercept.OpenInAppChooser;
import com.pelvaro.mdx.lib.MAMProviderClient;
import com.pelvaro.mdx.lib.MDXProviderClient;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.policy.ErrorCodeMapper;
import com.pelvaro.mdx.policy.IntunePolicyHandler;
import com.pelvaro.mdx.sessioncheck.SessionCheckTask;
import com.pelvaro.mdx.sessioncheck.SessionPolicyHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@MDXPluginAnnotation(name = "MVPNManagement")
public class MVPNManagement extends Management {

    /**
     * Counter for CtxActivityState ids: each onCreate takes the current value and increments it,
     * so the first hooked activity gets 0 and the next gets 1.
     */
    private static int nextActivityId = 0;
    /**
     * Shared handler instances; installPlugin registers them with ErrorCodeMapper for their error
     * domains.
     */
    private static IntunePolicyHandler intunePolicyListener = new IntunePolicyHandler();
    private static SessionPolicyHandler sessionPolicyListener = new SessionPolicyHandler();

    /**
     * Contract functions
     */
    @Override
    public void setNextActivePoll() {

    }

    /**
     * Starts the lock activity on top of the given activity and reports true whatever happens
     * next.
     */
    @Override
    public boolean startOnlineActivity(Activity act) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "startOnlineActivity");
        Intent newIntent = new Intent(act, MVPNLockActivity.class);
        act.startActivity(newIntent);
        return true;
    }

    @Override
    public void updateFromBundle(Context context, Bundle b) {

        // Policies are applied only when the string is non-empty; a missing key or "" leaves
        // current policies untouched.
        String policyBundle = b.getString("Policies");
        if (!TextUtils.isEmpty(policyBundle)) {
            PolicyManager.applyPolicies(context, policyBundle);
        }

        // Client properties are updated only when the key is present, so a bundle without it keeps
        // the existing values.
        if (b.containsKey("ClientProperties")) {
            Bundle cp = b.getBundle("ClientProperties");
            ClientProperties.update(cp);
        }
    }

    @Override
    public void lockApp(Context context) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "lockApp");

        Intent lockAppActivityIntent = new Intent(context, MVPNLockActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity, and
        // Android refuses non-activity starts without it.
        lockAppActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_FROM_BACKGROUND);
        context.startActivity(lockAppActivityIntent);
    }

    @Override
    public void lockApp(Context context, Intent retryIntent) {
        // Opens the lock activity in a new task, without the background flag that the one-argument
        // overload adds.
        Intent intent = new Intent(context, MVPNLockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public byte[] getHalfKey() {
        Logging.getPlugin().Info("MDX-MVPNManagement", "getHalfKey");
        // Returns an empty array rather than null, so callers can read its length safely.
        return new byte[0];
    }

    @Override
    public void setHalfKey(byte[] halfKey) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "setHalfKey");
    }

    @Override
    public boolean createUserEntropyNotification(Context context) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "createUserEntropyNotification");
        return false;
    }

    @Override
    public void initialize(Context context) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "initialize");
        // The starting management state is derived from the context once, here.
        Management.setManagementState(Management.getInitialManagementState(context));
    }

    @Override
    public void installPlugin(Context context) {
        ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.SessionPolicies, sessionPolicyListener);
        ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.IntunePolicies, intunePolicyListener);
    }

    @Override
    public Bundle getShareFileConnectorBackground(Context context) {
        return MAMProviderClient.getShareFileConnector(context);
    }


    @Override
    public Object onExternalAppCall(Context context) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "onExternalAppCall");
        return Boolean.TRUE;
    }

    @Override
    public boolean createWorxHomeLogonNotification(Context context) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "createWorxHomeLogonNotification");
        return false;
    }


    @Override
    public void setNetworkAccess(boolean access) {
        Logging.getPlugin().Info("MDX-MVPNManagement", "setNetworkAccess");
    }

    @Override
    public int getVpnDnsServer(Context context) {
        // Stays 0 unless the app is managed by XM, in which case the value comes from the
        // provider.
        int retVal = 0;

        if (Agent.isManagedByXM()) {
            retVal = MDXProviderClient.getVpnDnsServer(context);
        }

        return retVal;
    }


    @Override
    public AsyncTask<?, ?, ?> getSessionCheckAsyncTask(Activity activity, Handler handler) {
        // The returned task reports completion through the handler using the SESSION_CHECK_DONE
        // code.
        return new SessionCheckTask(activity, handler, Management.SESSION_CHECK_DONE);
    }

    @Override
    public String getStaTicket(Context context) {
        return MDXProviderClient.getStaTicket(context);
    }

    /**
     * The incoming cas is ignored and replaced by a fresh state attached to the activity, so the
     * caller must implement HookContext. The returned bExecute is false only when the activity was
     * replaced by the lock screen.
     */
    @Keep
    private static boolean onCreate(Activity caller, Object[] args, CtxActivityState cas) {

        // reset ack flags if needed
        if (Networking.getTunnelFailedAck()) {
            Networking.resetAckFlags(caller);
        }

        cas = new CtxActivityState(caller);
        ((HookContext) caller).setObjectContext(cas);

        cas.componentName = caller.getComponentName();
        cas.className = caller.getClass().getName();
        cas.simpleName = caller.getClass().getSimpleName();
        cas.state = CtxActivityState.LifecyclePhase.IN_UNKNOWN;
        cas.bExecute = true;
        cas.id = MVPNManagement.nextActivityId++;

        // Only check for activity stealing if activity is not:
        // 1. lock screen
        // 2. exempted by the hook settings
        // 3. Adal activity and Intune mode is on (com.microsoft.aad.adal.xxx)
        cas.bExempted = (caller instanceof MVPNLockActivity
                || HookSettings.lockExempt
                || cas.className.startsWith("com.microsoft.aad.adal")
                && Agent.isManagedByIntune());
        // Exempt activities skip every stealing check and keep bExecute true.
        if (!cas.bExempted) {
            PackageManager pm = caller.getPackageManager();

            // If the activity lookup fails or yields null, the defaults apply: not exported and
            // launch mode 0, which is the standard mode.
            boolean bExported = false;
            int launchMode = 0;
            try {
                ActivityInfo ai = pm.getActivityInfo(cas.componentName, 0);
                if(ai != null) { // ai may be null
                    launchMode = ai.launchMode;
                    bExported = ai.exported;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // This exception is ignored
                e.printStackTrace();
            }
            Intent intent = caller.getIntent();
            int flags = (intent != null) ? intent.getFlags() : 0;
            // bLauncher is true only when the launching intent carries
            // FLAG_ACTIVITY_MULTIPLE_TASK.
            cas.bLauncher = (flags & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0;
            cas.bExported = bExported;

            // bProtectedStack lives on the plugin and carries across activities. Grant-URI flags
            // set it, NEW_TASK clears it, and any other intent keeps the previous value. For
            // example, an intent with only FLAG_GRANT_READ_URI_PERMISSION protects the stack for
            // later activities.
            if ((flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) != 0) {
                getPlugin().bProtectedStack = true;
            } else if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                getPlugin().bProtectedStack = false;
            }

            // If the stack is not protected, the top level activity is stolen.
            ComponentName cn = null;
            // A launch from another package, or one with no calling package (null when not started
            // for a result), is recorded and leaves cn null. Only a same-package launch compares
            // against the last component.
            if (!caller.getPackageName().equals(caller.getCallingPackage())) {
                HookSettings.recordLaunch();
            } else {
                cn = ProcessStateManager.getLastComponent();
            }

            // Treated as a task root only when all of these hold: not started for a result, not
            // forwarding a result, stack unprotected, launch mode neither singleInstance nor
            // singleTask, and the last component is unknown or is this same activity.
            boolean bIsTaskRoot = (caller.getCallingActivity() == null)
                    &&((intent==null)||((intent.getFlags()&Intent.FLAG_ACTIVITY_FORWARD_RESULT)==0))
                    &&!getPlugin().bProtectedStack
                    && (launchMode != ActivityInfo.LAUNCH_SINGLE_INSTANCE
                    && launchMode != ActivityInfo.LAUNCH_SINGLE_TASK
                    && ((cn == null) || cn.equals(cas.componentName)));
            if (bIsTaskRoot) {
                // The activity is replaced only when the policy manager reports a lock reason. The
                // lock screen gets the original intent, and this activity's state is marked stolen
                // with bExecute false.
                if (PolicyManager.getInstance().getLockReason(caller) != null) {
                    // Steal activity
                    MVPNLockActivity.launch(caller, intent, true);
                    // Set stolen flags so we don't evaluate this activity again
                    cas.bExecute = false;
                    cas.bStolen = true;

                    HookSettings.recordLaunch();
                }
            }
        }
        return cas.bExecute;
    }

    @Keep
    private static boolean onStart(Activity caller, Object[] args, CtxActivityState cas) {

        cas.state = CtxActivityState.LifecyclePhase.IN_ONSTART;
        // Completes the handoff set up in onStop: a stolen activity that comes back to the
        // foreground finishes itself.
        if (cas.bFinishStolenActivityNextStart) {
            caller.finish();
        }

        return cas.bExecute;
    }

    @Keep
    private static boolean onStop(Activity caller, Object[] args, CtxActivityState cas) {

        // A stolen activity is not finished while stopping; it is only flagged so that its next
        // onStart finishes it.
        if (cas.bStolen) {
            cas.bFinishStolenActivityNextStart = true;
        }
        cas.state = CtxActivityState.LifecyclePhase.IN_ONSTOP;

        return cas.bExecute;
    }

    @Keep
    private static boolean onRestart(Activity caller, Object[] args, CtxActivityState cas) {

        cas.state = CtxActivityState.LifecyclePhase.IN_ONRESTART;

        return cas.bExecute;
    }

    @Keep
    private static boolean onResume(Activity caller, Object[] args, CtxActivityState cas) {

        // Run network checks if long (half sec) enough past since last unPause
        if ((SystemClock.elapsedRealtime() - Management.getLastOnPause()) > 500)
            Networking.getPlugin().checkSecureBrowse(caller);

        if (PolicyManager.isOnlineSessionRequired()) {
            // A missing online session adds the session-required error, unless an Intune
            // cookie-required or auth-failed error is already recorded.
            if (!ProcessStateManager.hasOnlineSession()) {
                boolean iTunePolicysOk = ActivationStateManager.hasErrorCode(IntunePolicyHandler.nsgCookieRequiredError)
                        || ActivationStateManager.hasErrorCode(IntunePolicyHandler.nsgAuthFailedError);
                if (!iTunePolicysOk) {
                    ActivationStateManager.addErrorCode(ERROR_CODE_ONLINE_SESSION_REQUIRED);
                }
            }
        }

        // Non-stolen activities regain bExecute on resume; stolen ones stay blocked.
        if (cas.bExecute == false && cas.bStolen == false) {
            cas.bExecute = true;
        }

        cas.bLocked = false;

        // Paired with onPause, which clears this flag.
        HookSettings.activityResumed = true;
        return cas.bExecute;
    }

    @Keep
    private static boolean onPause(Activity caller, Object[] args, CtxActivityState cas) {

        HookSettings.activityResumed = false;
        // This timestamp is what onResume compares against for its 500 ms throttle.
        Management.setLastOnPause(SystemClock.elapsedRealtime());
        return cas.bExecute;
    }

    @Keep
    private static boolean onNewIntent(Activity caller, Object[] args, CtxActivityState cas) {

        // As in onCreate, only launches arriving from outside the package are recorded.
        if (!caller.getPackageName().equals(caller.getCallingPackage())) {
            HookSettings.recordLaunch();
        }

        // A stolen activity receiving a new intent, such as one reused in singleTop mode, is
        // finished instead of handling it.
        if (cas.bStolen) {
            Logging.getPlugin().Error("MDX-MVPNManagement", "Attempting to restart a stolen activity... single top?");
            caller.finish();
        }
        return cas.bExecute;
    }

    @Keep
    private static boolean onDestroy(Activity caller, Object[] args, CtxActivityState cas) {

        cas.state = CtxActivityState.LifecyclePhase.IN_ONDESTROY;
        // Same recovery as onResume: bExecute is restored only for activities that were not
        // stolen.
        if (cas.bStolen == false && cas.bExecute == false) {
            cas.bExecute = true;
        }
        return cas.bExecute;
    }

    @Override
    public boolean activityLifecycle(Activity caller, Object[] args,
                                     CtxActivityState cas, PluginInvocationHandler.InvocationPhase phase,
                                     Method mtd) {
        // Default result is true when no state exists yet (as before the first onCreate),
        // otherwise the stored bExecute.
        boolean bRet = ((cas == null) || cas.bExecute);

        if (mtd != null) {
            String localClassName = null;
            String methodName = mtd.getName();

            if ("onCreate".equals(methodName)) {

                // Sanitize the incoming intent before the activity handles it.
                if (phase == PluginInvocationHandler.InvocationPhase.BEFORE) {
                    OpenInAppChooser.sanitizeIntent(caller, caller.getIntent());
                } else {
                    if (PolicyManager.getBooleanPolicy("ScreenCapture", false, false)) {
                        Logging.getPlugin().Debug1("MDX-MVPNManagement", "Setting FLAG_SECURE for " + caller.getClass().getCanonicalName());
                        caller.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            } else if ("onNewIntent".equals(methodName)) {
                // Sanitize the new intent before the activity handles it.
                OpenInAppChooser.sanitizeIntent(caller, (Intent) args[0]);
            } else if ("onPostResume".equals(methodName) && PolicyManager.getBooleanPolicy("ScreenCapture", false, false)) {
                Logging.getPlugin().Debug1("MDX-MVPNManagement", "Setting FLAG_SECURE for " + caller.getClass().getCanonicalName());
                caller.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            // Dispatch happens only in the BEFORE phase, and the lookup must match both name and
            // exact parameter types. Methods with no handler here, such as onPostResume, keep the
            // default bRet. Access or invocation failures are logged and also keep it.
            if (phase == PluginInvocationHandler.InvocationPhase.BEFORE) {
                Class<?>[] types = {Activity.class, Object[].class, CtxActivityState.class};

                localClassName = caller.getLocalClassName();
                try {
                    Method m = MVPNManagement.class.getDeclaredMethod(methodName, types);
                    // The receiver is null because every handler is static. For onCreate, the
                    // handler's own new state supplies the result, not the cas passed in.
                    bRet = (Boolean) m.invoke(null, caller, args, cas);
                } catch (NoSuchMethodException e) {
                    // Ignore method if not found in our override
                } catch (IllegalAccessException e) {
                    Logging.getPlugin().Critical("MDX-MVPNManagement", "IllegalAccessException " + localClassName + "." + methodName, e);
                } catch (InvocationTargetException e) {
                    Logging.getPlugin().Critical("MDX-MVPNManagement", "InvocationTargetException " + localClassName + "." + methodName, e);
                }

                Logging.getPlugin().Info("MDX-MVPNManagement", methodName + " returning " + bRet);
            }
        }

        return bRet;
    }

}
