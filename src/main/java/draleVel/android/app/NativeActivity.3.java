/*
 * Routes an activity's lifecycle callbacks through a plugin hook layer built on AspectJ join
 * points; the callbacks are post-resume, restart, restore and save of instance state, resume,
 * start and stop. Each ...Advice method finds the CtxPluginAnnotation for the intercepted
 * signature, loads the plugin it names, looks up that plugin's PluginInvocationHandler and calls
 * it in the BEFORE phase. The AFTER phase runs only when the BEFORE result sets bypassed. The
 * matching ...Body method does the real work by calling the activity's ctx_ method, and reports
 * any exception to the shared PluginAspect before rethrowing it. All helpers are private static
 * and receive the activity as an explicit parent argument, so every piece of shared state lives
 * behind PluginAspect and the handler.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The annotation carries a plugin name as a string; the advice methods pass the plugin() value of
 * whatever annotation they find for a signature to both loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")

public class NativeActivity extends android.app.NativeActivity  implements HookContext {

	/**
	 * Wraps onPostResume in three possible outcomes. With no annotation or no handler, it runs the
	 * body and returns null. With a handler, it returns either the BEFORE result's value or, when
	 * bypassed is set, the AFTER result's value.
	 */
	private static final Object onPostResumeAdvice(final NativeActivity parent, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		// The signature drives two things: the reflective Method used for replacement-argument
		// calls, and the annotation lookup that decides whether any plugin applies.
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		// This object serves as both the handler's context and the receiver of the reflective call
		// made with replacement arguments.
		Object thisObject = thisJoinPoint.getThis();
		// Both are declared outside the try so that they stay visible to the BEFORE and AFTER
		// phases once lookup has succeeded.
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			// Without an annotation no plugin applies, so the original callback still runs and
			// nothing reaches a handler. Returning null matches the void callback.
			if (pluginAnnotation == null) {
				onPostResumeBody(parent, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			// The plugin is loaded before its handler is looked up. Both steps are keyed by the
			// same name p.
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			// The result is cast to PluginInvocationHandler, so a handler of any other PluginHook
			// type would fail here with ClassCastException.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			// A missing handler is logged as critical, but the body still runs so the lifecycle
			// step is not lost.
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onPostResumeBody(parent, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			// The caught error is logged together with the signature and replaced by a new error
			// that holds only a fixed message. The signature therefore appears only in the log.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		// Only the BEFORE result can set this flag, and it alone decides whether the AFTER phase
		// runs.
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		// A null BEFORE result means the handler took no action: a fresh HookResult is made, the
		// body runs, and its value stays null. Because bypass is still false, null is returned.
		if (hr == null) {
			hr = new PluginHook.HookResult();
			onPostResumeBody(parent, jp);
					hr.value = null;
		} else {
			// Five cases follow. When handled is false, the body is not run at all, and the
			// handler's own value is returned (or passed to AFTER). When handled is true with
			// arguments, the method is called reflectively with those arguments. When handled is
			// true with null arguments, the body runs with the original inputs.
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// Any exception from the reflective call, including
						// InvocationTargetException, is logged and stored in hr.error instead of
						// being thrown. The framework caller therefore never sees it; an AFTER
						// handler sees it only when bypass is set.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onPostResumeBody(parent, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Runs the activity's own onPostResume logic through ctx_onPostResume. The jp argument is not
	 * read here.
	 */
	private static final void onPostResumeBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onPostResume();
		} catch (Exception e) {
			// The aspect is told of the failure before the same exception is rethrown unchanged,
			// so callers still see the original error. Errors that are not Exceptions skip the
			// report.
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Applies the same annotation, plugin, handler and phase steps as onPostResumeAdvice, but
	 * around onRestart.
	 */
	private static final Object onRestartAdvice(final NativeActivity parent, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			// With no plugin named for this signature, the restart logic runs directly and the
			// result is null.
			if (pluginAnnotation == null) {
				onRestartBody(parent, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			// The cast to HookContext relies on the intercepted object being this activity type,
			// which implements that interface.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onRestartBody(parent, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		// With a null BEFORE result, the restart body runs exactly once and null is returned.
		if (hr == null) {
			hr = new PluginHook.HookResult();
			onRestartBody(parent, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			// When handled is false, onRestartBody is skipped, so the activity's ctx_onRestart
			// never runs for this callback.
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// The replacement arguments come only from hr.arguments. For this
						// no-argument callback they must form an empty array for the reflective
						// call to match.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onRestartBody(parent, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Calls ctx_onRestart on the parent and reports any exception to the shared aspect before
	 * rethrowing it.
	 */
	private static final void onRestartBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onRestart();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Wraps the one-bundle form of onRestoreInstanceState. The original savedInstanceState goes to
	 * the body on every fallback path.
	 */
	private static final Object onRestoreInstanceStateAdvice(final NativeActivity parent,final Bundle savedInstanceState, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				// Argument count selects the one-bundle body overload, so the two-bundle overload
				// below is never reached from here.
				onRestoreInstanceStateBody(parent, savedInstanceState, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onRestoreInstanceStateBody(parent, savedInstanceState, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			// The body receives the original savedInstanceState, not anything from the handler,
			// because hr.arguments is read only on the handled path.
			onRestoreInstanceStateBody(parent, savedInstanceState, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// On this path the handler's own argument array replaces
						// savedInstanceState, so restoration reads whatever Bundle the handler
						// supplied.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onRestoreInstanceStateBody(parent, savedInstanceState, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Forwards the bundle to ctx_onRestoreInstanceState unchanged, then reports and rethrows any
	 * exception.
	 */
	private static final void onRestoreInstanceStateBody(
			NativeActivity parent,
			android.os.Bundle savedInstanceState,
			JoinPoint jp) {
			try {
			parent.ctx_onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Overload for the form of onRestoreInstanceState that takes a PersistableBundle. It carries
	 * both bundles through every path.
	 */
	private static final Object onRestoreInstanceStateAdvice(final NativeActivity parent,final Bundle savedInstanceState,final android.os.PersistableBundle persistentState, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				// Both bundles go to the matching two-argument body, keeping the persistent state
				// paired with the saved state.
				onRestoreInstanceStateBody(parent, savedInstanceState,persistentState, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onRestoreInstanceStateBody(parent, savedInstanceState,persistentState, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			onRestoreInstanceStateBody(parent, savedInstanceState,persistentState, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// Replacement arguments must match the two-parameter method's shape, one
						// Bundle and one PersistableBundle, or the reflective call fails. That
						// failure is stored in hr.error.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onRestoreInstanceStateBody(parent, savedInstanceState,persistentState, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Passes both bundles to the two-argument ctx_onRestoreInstanceState, with the same
	 * report-then-rethrow handling as the other bodies.
	 */
	private static final void onRestoreInstanceStateBody(
			NativeActivity parent,
			android.os.Bundle savedInstanceState,
			android.os.PersistableBundle persistentState,
			JoinPoint jp) {
			try {
			parent.ctx_onRestoreInstanceState(savedInstanceState,persistentState);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Applies the same plugin-hook steps around onResume, with onResumeBody as the fallback
	 * whenever no handler applies.
	 */
	private static final Object onResumeAdvice(final NativeActivity parent, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				onResumeBody(parent, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			// The handler is looked up on every callback, and loadPlugin is called before each
			// lookup.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onResumeBody(parent, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			// As in the other advice methods, a null BEFORE result still lets the resume logic
			// run, and null is returned.
			onResumeBody(parent, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					// When handled is true but arguments are null, the handler has accepted the
					// call and the original resume logic runs unchanged.
					onResumeBody(parent, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Calls ctx_onResume on the parent; an exception is reported to the aspect first and then
	 * propagates to the lifecycle caller.
	 */
	private static final void onResumeBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onResume();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Wraps the one-bundle form of onSaveInstanceState. outState is the Bundle the ctx_ method is
	 * expected to write into.
	 */
	private static final Object onSaveInstanceStateAdvice(final NativeActivity parent,final Bundle outState, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				// The body writes into the caller's own outState, so state saved on this path
				// reaches the framework.
				onSaveInstanceStateBody(parent, outState, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onSaveInstanceStateBody(parent, outState, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			onSaveInstanceStateBody(parent, outState, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// On the replacement path, writes go to whichever Bundle the handler
						// placed in hr.arguments. When that is not outState, the framework's
						// Bundle stays untouched by this call.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onSaveInstanceStateBody(parent, outState, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Forwards outState to ctx_onSaveInstanceState, then reports and rethrows on exception.
	 */
	private static final void onSaveInstanceStateBody(
			NativeActivity parent,
			android.os.Bundle outState,
			JoinPoint jp) {
			try {
			parent.ctx_onSaveInstanceState(outState);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Overload taking both outState and outPersistentState, with the same hook steps applied to
	 * both bundles together.
	 */
	private static final Object onSaveInstanceStateAdvice(final NativeActivity parent,final Bundle outState,final android.os.PersistableBundle outPersistentState, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				// The four-argument body call keeps outPersistentState alongside outState, so the
				// two-bundle save also runs when no plugin applies.
				onSaveInstanceStateBody(parent, outState,outPersistentState, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onSaveInstanceStateBody(parent, outState,outPersistentState, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			onSaveInstanceStateBody(parent, outState,outPersistentState, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						// When the handler supplies replacement arguments, both bundles written by
						// the reflective call come from the handler's array.
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					onSaveInstanceStateBody(parent, outState,outPersistentState, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Passes both output bundles to the two-argument ctx_onSaveInstanceState.
	 */
	private static final void onSaveInstanceStateBody(
			NativeActivity parent,
			android.os.Bundle outState,
			android.os.PersistableBundle outPersistentState,
			JoinPoint jp) {
			try {
			parent.ctx_onSaveInstanceState(outState,outPersistentState);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Applies the same hook steps around onStart, with onStartBody as the fallback whenever no
	 * handler applies.
	 */
	private static final Object onStartAdvice(final NativeActivity parent, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				onStartBody(parent, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			// As in the other advice methods, the plugin name p ties loadPlugin and lookupHandler
			// to the same plugin.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onStartBody(parent, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			// A null BEFORE result yields a fresh HookResult with bypass still false, so null is
			// returned after the start logic runs.
			onStartBody(parent, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						// The stored error is not rethrown here. A caller sees it only if bypass
						// sends hr into the AFTER phase and that handler acts on it.
						hr.error = e;
					}
				} else {
	
					onStartBody(parent, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Calls ctx_onStart on the parent and reports any exception to the shared aspect before
	 * rethrowing it.
	 */
	private static final void onStartBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onStart();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Applies the same hook steps around onStop.
	 */
	private static final Object onStopAdvice(final NativeActivity parent, final JoinPoint jp,
			PluginAspect aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
	
		Signature sig = thisJoinPoint.getSignature();
		Method method = aspect.getMethod(sig);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler = null;
		PluginHook.HookResult hr = null;
		try {
			CtxPluginAnnotation pluginAnnotation = aspect
					.getAnnotation(sig);
	
			if (pluginAnnotation == null) {
				onStopBody(parent, jp);
				return null;
			}
	
			String p = pluginAnnotation.plugin();
			aspect.loadPlugin(p, thisObject,pluginAnnotation);
	
			// When this yields no handler, the critical log below records the concrete class name
			// of the intercepted object.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thisObject, p);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks",
						"Missing handler for "
								+ thisObject.getClass().getCanonicalName());
				// cannot find handler, invoke the body directly
				onStopBody(parent, jp);
				return null;
			}
		} catch (java.lang.IncompatibleClassChangeError x ) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " +sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			
		}
		
		boolean bypass = false;
		// invoke the before handler
		hr = (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, method, thisJoinPoint.getArgs(), null);
	
		if (hr == null) {
			hr = new PluginHook.HookResult();
			// With a null BEFORE result, the stop logic runs once; with handled false, it does not
			// run at all.
			onStopBody(parent, jp);
					hr.value = null;
		} else {
			bypass = hr.bypassed;
			if (hr.handled == true) {
				Object[] rgObjs = hr.arguments;
				if (rgObjs != null) {
					try {
						hr.value = method.invoke(thisObject, rgObjs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks",
								"Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
	
					// A handled call without replacement arguments falls back to the plain stop
					// body.
					onStopBody(parent, jp);
						hr.value = null;
				}
			}
		}
		// invoke the after handler when requested
		return (bypass ? (PluginHook.HookResult)handler.invoke(
				PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				method, thisJoinPoint.getArgs(), hr) : hr).value;
		
	}

	/**
	 * Calls ctx_onStop on the parent, with report-then-rethrow handling for exceptions.
	 */
	private static final void onStopBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onStop();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Calls ctx_onUserInteraction on the parent with the same report-then-rethrow handling. Like
	 * the other bodies, it ignores jp.
	 */
	private static final void onUserInteractionBody(
			NativeActivity parent,
		
			JoinPoint jp) {
			try {
			parent.ctx_onUserInteraction();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
}
