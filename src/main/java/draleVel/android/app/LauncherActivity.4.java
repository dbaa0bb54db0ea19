/*
 * Routes Activity lifecycle callbacks of this LauncherActivity subclass through a plugin hook
 * handler, using AspectJ join points. Each Body method calls the matching ctx_ method on the
 * activity. If that call throws an Exception, the Body method reports it to the HookAspect
 * singleton and then rethrows it. Advice methods decide whether and how the matching body runs.
 * They read the plugin annotation for the join point signature, register the plugin for the
 * current object and look up its handler, then run the body directly or drive the handler's BEFORE
 * and AFTER phases. Because the class implements PluginHost, the join point's this-object can be
 * cast to PluginHost for that handler lookup.
 */
package draleVel.android.app;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookAspect;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries a plugin name as a plain string. The Advice methods key plugin registration and handler
 * lookup by the plugin() value of the CtxPluginAnnotation that HookAspect resolves for the join
 * point signature.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class LauncherActivity extends android.app.LauncherActivity implements PluginHost {

	/**
	 * Runs ctx_onPostResume on the activity. An Exception is first handed to
	 * HookAspect.aspectOf().handleException and then rethrown unchanged, so reporting never
	 * swallows the failure; Errors pass straight through without being reported.
	 */
	private static final void onPostResumeBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onPostResume();
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	// Runs the plugin's BEFORE hook, then the original call or its replacement, then the AFTER hook if requested.
	private static final Object onPostResumeAdvice(LauncherActivity activity, JoinPoint joinPoint, HookAspect agent,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		// The signature is the single key for both the Method lookup and the annotation lookup
		// below. getThis yields the instance the join point fired on, which is the object later
		// cast to PluginHost and passed to the handler.
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		// Only the annotation read, plugin registration and handler lookup sit inside this try, so
		// an IncompatibleClassChangeError raised by the hook phases or the body is not caught
		// here.
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			// With no annotation the plain body runs and null is returned, without any handler
			// call or HookResult.
			if (anno == null) {
				onPostResumeBody(activity, joinPoint);
				return null;
			}
			String p = anno.plugin();
			// Registration runs on every pass through this advice, before the lookup, with the
			// same plugin name and object that getHandler then receives.
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			// A missing handler is logged with the object's canonical class name and then handled
			// like the no-annotation case: body runs, null is returned.
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onPostResumeBody(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			// Only the signature is logged. A new IncompatibleClassChangeError is then thrown, so
			// the lifecycle call fails here and neither the body nor any hook runs.
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// BEFORE receives the join point's own arguments and a null previous result. For
		// onPostResume that args array is empty.
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		// A null result means the handler gave no instructions. The body runs, callAfter stays
		// false, and the new HookResult's null returnValue is what gets returned.
		if (result == null) {
			result = new HookHandler.HookResult();
			onPostResumeBody(activity, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			// When invokeOriginal is false, neither the body nor the reflective call runs. The
			// returnValue the BEFORE hook left in its result is what is returned, or what is
			// passed on to AFTER.
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				// Non-null replacementArgs switch from the Body method to a reflective call of the
				// resolved Method on the same object. Example: BEFORE returns invokeOriginal=true,
				// replacementArgs={} and callAfter=true; method.invoke(object) runs with no
				// arguments, and its return value is handed to AFTER inside the result.
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					// Null replacementArgs keep the original arguments, so the Body method runs
					// directly and its exception handling applies.
					onPostResumeBody(activity, joinPoint);
					result.returnValue = null;
				}
			}
		}
		// Example: BEFORE sets callAfter=false, invokeOriginal=true and replacementArgs=null. The
		// body runs, returnValue is null, and null comes back with no AFTER call. With
		// callAfter=true, the value comes from the HookResult that AFTER returns instead.
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Same report-then-rethrow shape as the post-resume body, delegating to ctx_onRestart.
	 */
	private static final void onRestartBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onRestart();
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Follows the same decision flow as onPostResumeAdvice. onRestart takes no arguments, so the
	 * join point args seen by both hook phases are an empty array.
	 */
	private static final Object onRestartAdvice(LauncherActivity activity, JoinPoint joinPoint, HookAspect agent,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onRestartBody(activity, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			// Without a handler the restart still happens through the body, so a missing handler
			// never blocks the lifecycle step.
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onRestartBody(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onRestartBody(activity, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onRestartBody(activity, joinPoint);
					result.returnValue = null;
				}
			}
		}
		// AFTER gets the join point's original args, not replacementArgs. A handler that needs to
		// know what was actually passed must read that from its own BEFORE decision.
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Passes the saved Bundle and the PersistableBundle unchanged to the two-argument
	 * ctx_onRestoreInstanceState. The overload is chosen by the second parameter, which separates
	 * it from the one-argument body below.
	 */
	private static final void onRestoreInstanceStatePersistableBody(LauncherActivity activity, Bundle bundle,
			PersistableBundle persistentState, JoinPoint joinPoint) {
		try {
			activity.ctx_onRestoreInstanceState(bundle, persistentState);
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * The bundle and persistentState parameters feed only the Body calls. The hook phases take
	 * their arguments from thisJoinPoint.getArgs(), so the handler sees the join point's own
	 * values.
	 */
	private static final Object onRestoreInstanceStatePersistableAdvice(LauncherActivity activity, Bundle bundle,
			PersistableBundle persistentState, JoinPoint joinPoint, HookAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				// Example: replacementArgs={otherBundle, otherState} restores from those two
				// objects through method.invoke, and the bundle and persistentState parameters go
				// unused on that path.
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onRestoreInstanceStatePersistableBody(activity, bundle, persistentState, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * One-argument restore, delegating to ctx_onRestoreInstanceState(bundle) with the same
	 * exception reporting as the other bodies.
	 */
	private static final void onRestoreInstanceStateBody(LauncherActivity activity, Bundle bundle,
			JoinPoint joinPoint) {
		try {
			activity.ctx_onRestoreInstanceState(bundle);
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Same flow as the persistable restore advice, with a single Bundle carried through to the
	 * body on every path that runs it.
	 */
	private static final Object onRestoreInstanceStateAdvice(LauncherActivity activity, Bundle bundle,
			JoinPoint joinPoint, HookAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onRestoreInstanceStateBody(activity, bundle, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onRestoreInstanceStateBody(activity, bundle, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		// With no instructions from BEFORE, the restore runs with the original bundle and the
		// method returns null.
		if (result == null) {
			result = new HookHandler.HookResult();
			onRestoreInstanceStateBody(activity, bundle, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onRestoreInstanceStateBody(activity, bundle, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Delegates to ctx_onResume and reports any Exception before rethrowing it.
	 */
	private static final void onResumeBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onResume();
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Same BEFORE, body-or-replacement, optional AFTER sequence as the other advices, here wrapped
	 * around resume.
	 */
	private static final Object onResumeAdvice(LauncherActivity activity, JoinPoint joinPoint, HookAspect agent,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onResumeBody(activity, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onResumeBody(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onResumeBody(activity, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			// If the handler clears invokeOriginal, resume proceeds without ctx_onResume being
			// called at all from this advice.
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onResumeBody(activity, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * The Bundle is the output state the activity writes into. The body hands it to
	 * ctx_onSaveInstanceState exactly as received.
	 */
	private static final void onSaveInstanceStateBody(LauncherActivity activity, Bundle bundle,
			JoinPoint joinPoint) {
		try {
			activity.ctx_onSaveInstanceState(bundle);
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Save-state counterpart of the restore advice. The bundle parameter is used only when the
	 * Body method runs.
	 */
	private static final Object onSaveInstanceStateAdvice(LauncherActivity activity, Bundle bundle,
			JoinPoint joinPoint, HookAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onSaveInstanceStateBody(activity, bundle, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onSaveInstanceStateBody(activity, bundle, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onSaveInstanceStateBody(activity, bundle, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				// With replacement args the reflective call writes into whatever Bundle the
				// handler supplied, which need not be the bundle parameter. The bundle parameter
				// is then left to whatever the handler did with it.
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onSaveInstanceStateBody(activity, bundle, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Two-argument save. Both the Bundle and outPersistentState go to ctx_onSaveInstanceState
	 * untouched, so the activity fills the caller's objects.
	 */
	private static final void onSaveInstanceStatePersistableBody(LauncherActivity activity, Bundle bundle,
			PersistableBundle outPersistentState, JoinPoint joinPoint) {
		try {
			activity.ctx_onSaveInstanceState(bundle, outPersistentState);
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Same flow as the other advices. The persistable save body runs on the no-annotation,
	 * no-handler, null-result and null-replacementArgs paths.
	 */
	private static final Object onSaveInstanceStatePersistableAdvice(LauncherActivity activity, Bundle bundle,
			PersistableBundle outPersistentState, JoinPoint joinPoint, HookAspect agent, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			// Example: BEFORE returns invokeOriginal=false and callAfter=true. Nothing is saved
			// here, and AFTER receives that same result unchanged.
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onSaveInstanceStatePersistableBody(activity, bundle, outPersistentState, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Delegates to ctx_onStart with the shared report-then-rethrow handling.
	 */
	private static final void onStartBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onStart();
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Wraps start with the same annotation check, registration, handler lookup and BEFORE/AFTER
	 * phases as the other advices.
	 */
	private static final Object onStartAdvice(LauncherActivity activity, JoinPoint joinPoint, HookAspect agent,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onStartBody(activity, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onStartBody(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		// A handler returning null from BEFORE leaves start untouched: body runs, null returned,
		// no AFTER call.
		if (result == null) {
			result = new HookHandler.HookResult();
			onStartBody(activity, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onStartBody(activity, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Delegates to ctx_onStop with the shared report-then-rethrow handling.
	 */
	private static final void onStopBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onStop();
			return;
		} catch (Exception e) {
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}

	/**
	 * Stop follows the identical path. A handler may skip it, replace its arguments, or observe it
	 * in AFTER, depending on the flags in the BEFORE result.
	 */
	private static final Object onStopAdvice(LauncherActivity activity, JoinPoint joinPoint, HookAspect agent,
			AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
		Signature agentSource = thisJoinPoint.getSignature();
		Method method = agent.getMethod(agentSource);
		Object object = thisJoinPoint.getThis();
		HookHandler pi;
		try {
			CtxPluginAnnotation anno = agent.getPluginAnnotation(agentSource);
			if (anno == null) {
				onStopBody(activity, joinPoint);
				return null;
			}
			String p = anno.plugin();
			agent.registerPlugin(p, object, anno);
			pi = (PluginInvocationHandler) HookAspect.getHandler((PluginHost) object, p);
			if (pi == null) {
				HookLog.log("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onStopBody(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ence) {
			HookLog.log("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ agentSource);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		HookHandler.HookResult result = (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new HookHandler.HookResult();
			onStopBody(activity, joinPoint);
			result.returnValue = null;
		} else {
			callAfter = result.callAfter;
			// Only invokeOriginal decides whether the stop work runs; callAfter was already
			// captured above and is independent of it.
			if (result.invokeOriginal) {
				Object[] newArgs = result.replacementArgs;
				if (newArgs != null) {
					try {
						result.returnValue = method.invoke(object, newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.exception = e;
					}
				} else {
					onStopBody(activity, joinPoint);
					result.returnValue = null;
				}
			}
		}
		return (callAfter ? (HookHandler.HookResult) pi.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).returnValue;
	}

	/**
	 * Delegates to ctx_onUserInteraction with the same exception reporting as the other bodies.
	 */
	private static final void onUserInteractionBody(LauncherActivity activity, JoinPoint joinPoint) {
		try {
			activity.ctx_onUserInteraction();
			return;
		} catch (Exception e) {
			// The aspect is reached through aspectOf() here, as in every Body method, rather than
			// through an agent parameter as in the Advice methods.
			HookAspect.aspectOf().handleException(e);
			throw e;
		}
	}
}
