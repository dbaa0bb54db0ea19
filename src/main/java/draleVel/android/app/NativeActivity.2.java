/*
 * Intercepts lifecycle, window, menu and view callbacks of a NativeActivity subclass and routes
 * each one through a plugin handler. Each callback has a pair of static helpers. A body helper
 * calls the matching ctx_ method on the activity and reports any Exception to the shared
 * PluginAspect before rethrowing it. An advice helper resolves the annotation, loads the plugin,
 * looks up a handler and decides whether the body runs. The handler is asked in a BEFORE phase,
 * whose HookResult can let the body run, swap its arguments or supply a value instead, and in an
 * AFTER phase only when that result is marked bypassed.
 */
package draleVel.android.app;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin id here is the kind of value the advice helpers read through getAnnotation2 and pass
 * on to loadPlugin and lookupHandler. Implementing HookContext is what lets each advice helper
 * cast the intercepted object to HookContext for the handler lookup.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class NativeActivity extends android.app.NativeActivity implements HookContext {

	//********** Fragment

	// Runs the original body; failures are reported to the plugin aspect and rethrown
	private static final void onAttachFragment_aroundBody32(NativeActivity activity, android.app.Fragment fragment,
			JoinPoint joinPoint) {
		// Catching Exception and rethrowing the same instance means callers see the exception
		// unchanged, while the plugin aspect hears of it first. Throwables that are not
		// Exceptions, such as Errors, skip the report and propagate directly.
		try {
			activity.ctx_onAttachFragment(fragment);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Routes the call through the plugin handler: BEFORE always, AFTER only when the handler asks for it
	private static final Object onAttachFragment_aroundBody33$advice(NativeActivity activity,
			android.app.Fragment fragment, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		// The method and annotation are both resolved from the join point signature. thisMethod is
		// later handed to both handler phases and used for the reflective call with replacement
		// arguments.
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			// With no annotation there is no plugin to consult. The body runs directly, no plugin
			// is loaded, no handler is called, and the void callback yields null.
			if (annotation == null) {
				onAttachFragment_aroundBody32(activity, fragment, joinPoint);
				return null;
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			// The plugin is loaded for this object before the handler lookup, and both steps are
			// keyed by the same plugin id string.
			aspect.loadPlugin(plugin, thisObject, annotation);
			// The cast means a handler of another PluginHook type throws ClassCastException here,
			// which the IncompatibleClassChangeError catch below does not intercept.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			// A missing handler is logged as critical but not treated as a failure. The callback
			// still runs as if it were unhooked, so the activity keeps working without the plugin.
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onAttachFragment_aroundBody32(activity, fragment, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			// Only an IncompatibleClassChangeError raised while reading the annotation, loading
			// the plugin or finding the handler lands here. It is logged with the signature and
			// replaced by a new error of the same type with a fixed message. The body never runs
			// in this case, and the caught instance is not attached as a cause.
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		// bypassed stays false unless the BEFORE result sets it, and it alone decides whether the
		// AFTER phase is called.
		boolean bypassed = false;
		// BEFORE receives the original arguments and a null result. The HookResult it returns
		// drives the three cases below.
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		// A null BEFORE result means the handler does not interfere. A fresh HookResult is built
		// to carry the body's value, and since bypassed stays false the AFTER phase is skipped.
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			onAttachFragment_aroundBody32(activity, fragment, joinPoint);
			result.value = null;
		} else {
			bypassed = result.bypassed;
			// When handled is false, the body is skipped entirely and whatever value the handler
			// placed in the result is returned. Example: BEFORE returns handled=false,
			// bypassed=false and value=null, so ctx_onAttachFragment is never called and null is
			// returned.
			if (result.handled) {
				Object[] arguments = result.arguments;
				// Non-null arguments make the call go through the reflected Method, with the
				// handler's values in place of the originals. Its return value, which is null for
				// a void method, becomes the result value.
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						// A failure of the reflective call is logged and stored in result.error
						// rather than thrown. Control still reaches the AFTER check, and the
						// caller sees no exception from this path.
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					onAttachFragment_aroundBody32(activity, fragment, joinPoint);
					result.value = null;
				}
			}
		}
		// With bypassed set, the AFTER phase gets the filled-in result, and the HookResult it
		// returns supplies the final value. Otherwise the BEFORE-phase result's own value is
		// returned.
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	//********** View

	private static final void onAttachedToWindow_aroundBody46(NativeActivity activity, JoinPoint joinPoint) {
		// Same report-then-rethrow rule as the fragment body, for the window-attach callback,
		// which takes no arguments.
		try {
			activity.ctx_onAttachedToWindow();
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same decision flow as the fragment advice. With no callback parameters, getArgs yields an
	 * empty array for both phases, so any replacement array must also be empty for Method.invoke
	 * to accept it.
	 */
	private static final Object onAttachedToWindow_aroundBody47$advice(NativeActivity activity, JoinPoint joinPoint,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				onAttachedToWindow_aroundBody46(activity, joinPoint);
				return null;
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onAttachedToWindow_aroundBody46(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			onAttachedToWindow_aroundBody46(activity, joinPoint);
			result.value = null;
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					onAttachedToWindow_aroundBody46(activity, joinPoint);
					result.value = null;
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	//********** Activity

	private static final void onBackPressed_aroundBody40(NativeActivity activity, JoinPoint joinPoint) {
		// Delegates to ctx_onBackPressed. Any Exception is reported to the aspect before it
		// propagates to whoever triggered the back press.
		try {
			activity.ctx_onBackPressed();
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Follows the same flow. A handler that returns handled=false here stops ctx_onBackPressed
	 * from running at all, so the activity's own back handling is skipped.
	 */
	private static final Object onBackPressed_aroundBody41$advice(NativeActivity activity, JoinPoint joinPoint,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				onBackPressed_aroundBody40(activity, joinPoint);
				return null;
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onBackPressed_aroundBody40(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			onBackPressed_aroundBody40(activity, joinPoint);
			result.value = null;
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					onBackPressed_aroundBody40(activity, joinPoint);
					result.value = null;
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	//********** Window

	private static final void onContentChanged_aroundBody44(NativeActivity activity, JoinPoint joinPoint) {
		// Runs ctx_onContentChanged with the usual report-then-rethrow handling. The notification
		// carries no arguments or return value.
		try {
			activity.ctx_onContentChanged();
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same flow for content changes. Every path that runs the body sets the value to null, because
	 * the callback is void.
	 */
	private static final Object onContentChanged_aroundBody45$advice(NativeActivity activity, JoinPoint joinPoint,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				onContentChanged_aroundBody44(activity, joinPoint);
				return null;
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onContentChanged_aroundBody44(activity, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			onContentChanged_aroundBody44(activity, joinPoint);
			result.value = null;
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					onContentChanged_aroundBody44(activity, joinPoint);
					result.value = null;
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * Unlike the void bodies, this one returns the boolean from ctx_onCreateOptionsMenu, which the
	 * advice must box before it can travel as an Object.
	 */
	private static final boolean onCreateOptionsMenu_aroundBody52(NativeActivity activity, Menu menu, JoinPoint joinPoint) {
		try {
			return activity.ctx_onCreateOptionsMenu(menu);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Every path that runs the body boxes its boolean with Conversions.booleanObject so it fits
	 * the Object return type. Example: BEFORE returns null and ctx_onCreateOptionsMenu returns
	 * true, so the result value becomes Boolean.TRUE. With bypassed false, that Boolean is
	 * returned.
	 */
	private static final Object onCreateOptionsMenu_aroundBody53$advice(NativeActivity activity, Menu menu,
			JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				// The early-return paths box the body's answer directly, without building a
				// HookResult.
				return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, joinPoint));
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, joinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			result.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, joinPoint));
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				// A replacement array must match the single Menu parameter. An array of the wrong
				// length or type makes Method.invoke throw IllegalArgumentException, which is
				// caught below and stored in result.error, leaving value as the handler set it.
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					result.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, joinPoint));
				}
			}
		}
		// Handler-supplied values are returned as Object without any type check, so an unhandled
		// or bypassed result has to carry a Boolean for this callback.
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	//********** PhoneWindow

	private static final boolean onCreatePanelMenu_aroundBody50(NativeActivity activity, int featureId, Menu menu,
			JoinPoint joinPoint) {
		// Passes both the panel feature id and the menu to ctx_onCreatePanelMenu and returns its
		// boolean unchanged, unless an Exception is reported and rethrown.
		try {
			return activity.ctx_onCreatePanelMenu(featureId, menu);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * featureId and menu reach the handler through getArgs in declaration order. A replacement
	 * array therefore needs an Integer, which Method.invoke unboxes, followed by a Menu.
	 */
	private static final Object onCreatePanelMenu_aroundBody51$advice(NativeActivity activity, int featureId, Menu menu,
			JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				// Boxed immediately, as in the options-menu advice, because these early exits
				// return straight to the caller.
				return Conversions.booleanObject(onCreatePanelMenu_aroundBody50(activity, featureId, menu, joinPoint));
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onCreatePanelMenu_aroundBody50(activity, featureId, menu, joinPoint));
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			result.value = Conversions.booleanObject(onCreatePanelMenu_aroundBody50(activity, featureId, menu, joinPoint));
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					result.value = Conversions.booleanObject(onCreatePanelMenu_aroundBody50(activity, featureId, menu, joinPoint));
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * Returns the View from ctx_onCreatePanelView unchanged. A View needs no boxing, so the advice
	 * stores it in result.value as is.
	 */
	private static final View onCreatePanelView_aroundBody48(NativeActivity activity, int featureId, JoinPoint joinPoint) {
		try {
			return activity.ctx_onCreatePanelView(featureId);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same flow, with the View as the value. Without a handler, or when BEFORE returns null, the
	 * body's View, which may be null, is what the caller receives.
	 */
	private static final Object onCreatePanelView_aroundBody49$advice(NativeActivity activity, int featureId, JoinPoint joinPoint,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				// The body's View is returned directly here, bypassing any handler.
				return onCreatePanelView_aroundBody48(activity, featureId, joinPoint);
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return onCreatePanelView_aroundBody48(activity, featureId, joinPoint);
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			result.value = onCreatePanelView_aroundBody48(activity, featureId, joinPoint);
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					result.value = onCreatePanelView_aroundBody48(activity, featureId, joinPoint);
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	//********** Generic Activity

	private static final void onCreate_aroundBody0(NativeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		// Runs ctx_onCreate with the saved state. An Exception thrown during creation is reported
		// to the aspect and then rethrown, so creation still fails visibly.
		try {
			activity.ctx_onCreate(savedInstanceState);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Same flow for the single-argument onCreate. The plugin is loaded here, at the first hooked
	 * callback of the activity's life, before the handler is asked anything.
	 */
	private static final Object onCreate_aroundBody1$advice(NativeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
		//Get this method
		Signature signature = thisJoinPoint.getSignature();
		Method thisMethod = aspect.getMethod2(signature);
		Object thisObject = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
			if (annotation == null) {
				onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
				return null;
			}
			// Find the plugin id
			String plugin = annotation.plugin();
			aspect.loadPlugin(plugin, thisObject, annotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError ex) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean bypassed = false;
		// For onCreate the handler sees the saved-state Bundle in the argument array, and that
		// Bundle is null on a first launch.
		PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, thisMethod, thisJoinPoint.getArgs(), null);
		if (result == null) {
			// Execute original code
			result = new PluginHook.HookResult();
			// The body runs only after BEFORE has returned, so anything the handler sets up in
			// that phase happens before ctx_onCreate.
			onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
			result.value = null;
		} else {
			bypassed = result.bypassed;
			if (result.handled) {
				Object[] arguments = result.arguments;
				if (arguments != null) {
					try {
						result.value = thisMethod.invoke(thisObject, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				} else {
					// Execute original code
					onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
					result.value = null;
				}
			}
		}
		return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, thisMethod, thisJoinPoint.getArgs(), result) : result).value;
	}

	/**
	 * Body for the two-argument onCreate overload. It passes both bundles to ctx_onCreate under
	 * the same report-then-rethrow rule as the single-argument body.
	 */
	private static final void onCreate_aroundBody14(NativeActivity activity, Bundle savedInstanceState, PersistableBundle persistentState,
			JoinPoint joinPoint) {
		// Either bundle may be null. They are passed through untouched, so any null handling is
		// left to ctx_onCreate.
		try {
			activity.ctx_onCreate(savedInstanceState, persistentState);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
}
