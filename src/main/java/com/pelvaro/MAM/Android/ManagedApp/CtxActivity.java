/*
 * Routes hooked Activity calls to static handlers in CtxActivity, found by reflection on the
 * hooked method's name, and the boolean each handler returns becomes the result's handled flag.
 * Each handler receives the activity, the call arguments, a CtxActivityState, the phase and the
 * hooked Method. The CtxActivityState is created on the first hooked call and kept in the
 * activity's HookContext. Lifecycle handlers defer to the Management plugin, while the others
 * answer from the shared bExecute and bStolen flags, which onStart and onResume update. When a
 * BEFORE handler returns false, the activity's matching "super_ctx_" method is called instead.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.ComponentName;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvaro.mdx.annotation.proguard.Keep;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dispatches hooked Activity calls to the static methods of the same name in this class;
 * calls in the AFTER phase go to the 'after_' variants.
 */
public class CtxActivity extends PluginInvocationHandler {

	/**
	 * Reached only in the AFTER phase, because invoke prefixes the name with "after_" there; the
	 * BEFORE call of onCreate goes to the private onCreate below.
	 */
	@SuppressWarnings("unused")
	@Keep
	public static boolean after_onCreate(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	/**
	 * Clears the hook settings only when the finishing activity is the component
	 * ProcessStateManager last recorded, so finishing any other activity leaves them as they are.
	 */
	public static boolean finish(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		if (activityState.componentName.equals(ProcessStateManager.getLastComponent())) {
			HookSettings.reset();
		}
		return activityState.bExecute;
	}

	/**
	 * Like the other menu handlers, returns true only for an activity not marked stolen; bExecute
	 * plays no part here.
	 */
	public static boolean getMenuInflater(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return !activityState.bStolen;
	}

	public static boolean onActivityResult(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	/**
	 * Plain pass-through handlers answer with bExecute, so these calls report false while a
	 * blocked onResume has left the flag false.
	 */
	public static boolean onAttachFragment(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	public static boolean onAttachedToWindow(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	public static boolean onBackPressed(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	public static boolean onContentChanged(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	/**
	 * Private yet still reachable, since invoke finds it with getDeclaredMethod and calls it from
	 * inside this class.
	 */
	@SuppressWarnings("unused")
	@Keep
	private static boolean onCreate(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	public static boolean onCreateOptionsMenu(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return !activityState.bStolen;
	}

	public static boolean onCreatePanelMenu(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return !activityState.bStolen;
	}

	public static boolean onCreatePanelView(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return !activityState.bStolen;
	}

	public static boolean onDestroy(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	public static boolean onKeyDown(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	/**
	 * elapsedRealtime counts from boot and ignores wall-clock changes, so recorded interaction
	 * times stay comparable if the clock is adjusted.
	 */
	public static boolean onKeyLongPress(Activity thisClass, Object[] args,
										 CtxActivityState activityState, InvocationPhase when, Method method) {
		Management.setLastUserInteraction(SystemClock.elapsedRealtime());
		return activityState.bExecute;
	}

	public static boolean onKeyUp(Activity thisClass, Object[] args,
								  CtxActivityState activityState, InvocationPhase when, Method method) {
		Management.setLastUserInteraction(SystemClock.elapsedRealtime());
		return activityState.bExecute;
	}

	@SuppressWarnings("unused")
	@Keep
	private static boolean onNewIntent(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	public static boolean onPause(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		// Global state is saved after the plugin call whatever its result.
		boolean ret = Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
		AppStateContentProvider.saveGlobalState(thisClass);
		return ret;
	}

	public static boolean onPostCreate(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return activityState.bExecute;
	}

	public static boolean onPostResume(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
	}

	public static boolean onRestart(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		boolean ret = Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
		// True when the plugin allows the call or the activity is neither stolen nor executing;
		// e.g. bStolen=false, bExecute=false, ret=false gives true, but bStolen=true with
		// ret=false gives false.
		return (!activityState.bStolen && !activityState.bExecute) || ret;
	}

	public static boolean onRestoreInstanceState(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		// Needs at least one onResume that returned true: an activity locked on its first resume
		// keeps onResumeExecuteCount at 0, so this returns false.
		return !activityState.bStolen && activityState.onResumeExecuteCount > 0;
	}

	@SuppressWarnings("unused")
	@Keep
	private static boolean onResume(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		boolean ret = Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
		// Becomes true only for the GENERAL edition while unmanaged and when an opt-in profile
		// hash is present.
		boolean isNewlyManaged = false;
		// set when the top-of-stack hook state has to be reset below
		boolean resetHook = false;

		Management.ManagementState managementState = Management.getManagementState();
		if(managementState==Management.ManagementState.Unmanaged &&
				ManagedAppUtils.AppEdition.GENERAL.equals(ManagedAppUtils.edition)) {
			Agent.getInstance().register(thisClass);
			String http_gw_hash = Management.getOptInProfileHash();
			isNewlyManaged=!TextUtils.isEmpty(http_gw_hash);
		}else if(managementState==Management.ManagementState.Contained
				|| managementState==Management.ManagementState.WorxDemo){
			Agent.getInstance().register(thisClass);
			isNewlyManaged=false;
		}

		//if quitting time, do it and don't invoke original method
		long quitTime = ProcessStateManager.clearExpiredQuitTime();
		// A non-zero value means the quit deadline has passed: the activity is finished, the
		// process killed and the resume reported as not handled.
		if (quitTime != 0) {
			ret = false;
			thisClass.finish();
			ProcessStateManager.killApp(thisClass);
			resetHook = true;
		} else if(isNewlyManaged || Management.getManagementState()==Management.ManagementState.Transition) {
			ret=false;
			Management.getPlugin().lockApp(thisClass, null);
			resetHook = true;
		} else {

			// A resume of an activity other than the last recorded component only schedules a poll
			// and does not reset the hook settings.
			ComponentName lastComponent = ProcessStateManager.getLastComponent();

			// A locked or non-executing activity keeps the plugin's result and only resets the
			// hook.
			if (activityState.bLocked || !activityState.bExecute) {
				Logging.getPlugin().Detail("MDX-Activity", activityState.componentName + " stolen and locked");
				resetHook = true;
			} else if (lastComponent != null
					&& !lastComponent.equals(activityState.componentName)) {
				Logging.getPlugin().Info("MDX-Activity", activityState.componentName + " not top of stack = " + lastComponent);
				Management.getPlugin().setNextActivePoll();
			} else {
				// A null policy chain means no policy failed and the resume proceeds; otherwise
				// the app is locked and the resume blocked, and both paths reset the hook.
				if (PolicyManager.getInstance().getPolicyChain(thisClass) == null) {
					Logging.getPlugin().Info("MDX-Activity", activityState.componentName + " no policy failures");
					Management.getPlugin().setNextActivePoll();
				} else {
					Logging.getPlugin().Info("MDX-Activity", activityState.componentName + " handling policy failures");
					Management.getPlugin().lockApp(thisClass, null);

					ret=false;
				}
				resetHook = true;
			}
		}
		if (resetHook) {
			// Reset happens only if this activity is still the last recorded component at this
			// point.
			if (activityState.componentName.equals(ProcessStateManager.getLastComponent())) {
				HookSettings.reset();
			}
		}

		// Saved on every path, including after killApp has been called.
		AppStateContentProvider.saveGlobalState(thisClass);

		// Example: a normal resume returns true, raising onResumeExecuteCount from 0 to 1 and
		// setting bExecute; a blocked resume leaves the count and stores bExecute=false, so
		// pass-through handlers return false until onStart sets it back.
		if (ret) {
			activityState.onResumeExecuteCount++;
		}
		activityState.bExecute = ret;

		return ret;
	}

	public static boolean onSaveInstanceState(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		return !activityState.bStolen && activityState.onResumeExecuteCount > 0;
	}

	@SuppressWarnings("unused")
	@Keep
	private static boolean onStart(Activity activity, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		// Re-enables an activity whose last onResume was blocked, before the lifecycle call; a
		// stolen activity keeps its flag.
		if (!activityState.bStolen && !activityState.bExecute) {
			activityState.bExecute = true;
		}

		return Management.getPlugin().activityLifecycle(activity, args, activityState, when, method);
	}

	public static boolean onStop(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		boolean ret = Management.getPlugin().activityLifecycle(thisClass, args, activityState, when, method);
		return (!activityState.bStolen && !activityState.bExecute) || ret;
	}

	public static boolean onUserInteraction(Activity thisClass, Object[] args,
											CtxActivityState activityState, InvocationPhase when, Method method) {
		Management.setLastUserInteraction(SystemClock.elapsedRealtime());
		return activityState.bExecute;
	}

	public static boolean openOrCreateDatabase(Activity thisClass, Object[] args,
			CtxActivityState activityState, InvocationPhase when, Method method) {
		// Waits for the Encryption plugin only while the activity executes, yet the return value
		// depends on bStolen alone.
		if (activityState.bExecute) {
			Encryption encryption = Encryption.getPlugin();
			encryption.waitForInitialization(thisClass, thisClass.getClass().getName(), "openOrCreateDatabase", args);
		}
		return !activityState.bStolen;
	}

	@Override
	public Object invoke(Enum<?> when, Object thisObject, Method method, Object[] args, Object result) {
		// This default result is returned unchanged for the excluded ADAL activity and whenever no
		// handler runs and no state exists.
		HookResult hookResult = new HookResult(true, null, null);
		String name = method != null ? method.getName() : null;
		// Only the BEFORE call of onCreate is flagged as bypassed.
		if (when == InvocationPhase.BEFORE && "onCreate".equals(name)) {
			hookResult.bypassed = true;
		}

		// thisObject must implement HookContext or the cast throws; the new state starts with
		// bExecute true, so calls run until onResume decides otherwise.
		HookContext hookContext = (HookContext) thisObject;
		if (hookContext.getObjectContext() == null) {
			Logging.getPlugin().Info("MDX-Activity", "Creating ActivityState for " + thisObject.getClass().getCanonicalName() + ":" + name);
			CtxActivityState state = new CtxActivityState((Activity) thisObject);
			hookContext.setObjectContext(state);
			state.componentName=((Activity)thisObject).getComponentName();
			state.className=((Activity)thisObject).getClass().getName();
			state.simpleName=((Activity)thisObject).getClass().getSimpleName();
			state.state= CtxActivityState.LifecyclePhase.IN_UNKNOWN;
			state.bExecute=true;
		}

		// The ADAL authentication activity gets the default result in every phase and no handler
		// runs for it; the message is logged only in BEFORE.
		if (thisObject instanceof Activity && thisObject.getClass().getCanonicalName().equals("com.microsoft.aad.adal.AuthenticationActivity")) {
			if (when == InvocationPhase.BEFORE) {
				Logging.getPlugin().Info("MDX-Activity", "ADAL AuthenticationActivity excluded from MDX Activity management");
			}
			return hookResult;
		}

		// Every handler needs exactly this parameter list, or getDeclaredMethod finds nothing and
		// the bExecute fallback applies.
		Class[] methodArgs = {Activity.class, Object[].class, CtxActivityState.class, InvocationPhase.class, Method.class};
		String prefix = null;
		// AFTER calls look up an "after_" handler, so only onCreate has a handler in that phase;
		// other phases use the plain name.
		switch ((InvocationPhase) when) {
			case BEFORE:
				Logging.getPlugin().Info("MDX-Activity", thisObject.getClass().getName() + ":" + name);
				break;
			case AFTER:
				prefix = "after_";
				break;
			default:
				break;
		}
		if (null != prefix) {
			name = prefix + name;
		}

		Object objectContext = hookContext.getObjectContext();

		try {
			Method theMethod = CtxActivity.class.getDeclaredMethod(name, methodArgs);
			if (theMethod != null && method != null) {
				// A false result in BEFORE runs the activity's public method named "super_ctx_"
				// plus the name (e.g. super_ctx_onPause) with the same arguments; if that method
				// is missing, the NoSuchMethodException handler replaces handled with bExecute.
				hookResult.handled = (Boolean) theMethod.invoke(null, thisObject, args, objectContext, when, method);
				if (!hookResult.handled) {
					Logging.getPlugin().Debug3("MDX-Activity", "Not invoking " + ((InvocationPhase) when).name() + " " + thisObject.getClass().getName() + ":" + name);
					if((InvocationPhase) when==InvocationPhase.BEFORE) {
						String superName = "super_ctx_" + name;
						Method cmethod = thisObject.getClass().getMethod(superName, method.getParameterTypes());
						cmethod.invoke(thisObject, args);
					}
				}
			} else if(objectContext!=null){
				// No implementation but still an object context to indicate execute status
				hookResult.handled=((CtxActivityState)objectContext).bExecute;
			}
		} catch (NoSuchMethodException e) {
			// E.g. AFTER onResume looks up after_onResume, finds none and returns the state's
			// bExecute.
			if(objectContext!=null){
				// No implementation but still an object context to indicate execute status
				hookResult.handled=((CtxActivityState)objectContext).bExecute;
			}
		} catch (IllegalAccessException e) {
			// Reflection failures are logged and leave handled at its default.
			Logging.getPlugin().Critical("MDX-Activity", "IllegalAccessException invoking CtxActivity method = " + name, e);
		} catch (InvocationTargetException e) {
			Logging.getPlugin().Critical("MDX-Activity", "InvocationTargetException invoking CtxActivity method = " + name, e);
		}

		return hookResult;
	}
}
