/*
 * Lets a plugin handler observe or replace the results of activity getters such as file
 * directories, the intent, the fragment and loader managers and the layout inflater. Body methods
 * call the matching ctx_ method on the activity and report any exception to the shared
 * PluginAspect before rethrowing it. Advice methods decide whether a body runs, a reflective call
 * with replacement arguments runs, or the handler's value is used. Each advice reads the
 * CtxPluginAnnotation from the join point signature, loads the named plugin, then looks up its
 * handler by this activity and plugin name. Without an annotation or a handler, the body runs
 * unhooked.
 */
package draleVel.android.app;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Tab activity whose framework calls are routed through the MDX plugin handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
// Each advice asks the plugin handler before the call, may run the original or replacement-argument call,
// and asks the handler again afterwards when requested.
private static final Object getExternalFilesDir_aroundBody487$advice(
		TabActivity activity, String type, JoinPoint joinPoint,
		PluginAspect aspect, AroundClosure closure,
		JoinPoint thisJoinPoint) {
	// The reflective Method from the signature serves twice: it is handed to the handler to
	// identify the call, and it is invoked directly when the handler supplies replacement
	// arguments. getThis is the activity the call was made on; the later cast to HookContext
	// relies on TabActivity implementing that interface.
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		// A null annotation means no plugin is configured for this signature, so the body runs
		// with the original argument and no handler is consulted.
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getExternalFilesDir_aroundBody486(activity, type, joinPoint);
		}
		final String pluginName = annotation.plugin();
		// Loading happens on every intercepted call and always before the lookup, which is keyed
		// by this activity and the same plugin name read from the annotation.
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		// A missing handler is logged at critical level and the call falls back to the plain body
		// rather than failing.
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getExternalFilesDir_aroundBody486(activity, type, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		// Only the setup block above is guarded. An IncompatibleClassChangeError there is logged
		// with the signature and replaced by a fresh error of the same type, so the call fails
		// instead of running unhooked. Errors from the handler invocations below are not caught
		// here.
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	// Stays false unless a BEFORE result sets bypassed, and it alone decides whether the AFTER
	// phase is called at the end.
	boolean bypass = false;
	// The BEFORE phase sees the original arguments and no earlier result. Its answer picks one of
	// four paths: null runs the body; handled with arguments replays the method reflectively;
	// handled without arguments runs the body; not handled keeps whatever value the handler put in
	// the result and skips the body.
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		// A fresh HookResult carries the body's value, so the return expression below can treat
		// every path alike.
		hookResult = new PluginHook.HookResult();
		hookResult.value = getExternalFilesDir_aroundBody486(activity, type, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		// When handled is false nothing below runs, so the returned value is exactly what the
		// handler stored, possibly null.
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					// Replacement arguments are applied to pluginObject rather than to the
					// activity parameter. Through Method.invoke, any exception thrown by the
					// target arrives wrapped in an InvocationTargetException.
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					// The failure is logged and stored in the result's error field instead of
					// being thrown; value keeps what the handler set before the replay.
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				// Handled with no replacement arguments falls back to the body with the original
				// type argument.
				hookResult.value = getExternalFilesDir_aroundBody486(activity, type, joinPoint);
			}
		}
	}
	// Example: BEFORE returns handled true, arguments null and bypassed false. The body runs, its
	// result becomes value, and value is returned without any AFTER call. With bypassed true, the
	// AFTER phase receives that same result, and the caller gets the value of the HookResult it
	// returns.
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Calls the unhooked ctx_ variant with the caller's type. Any exception is reported to the shared
 * aspect's onPluginError and rethrown unchanged. throw e needs no throws clause because the try
 * block can only raise unchecked exceptions, which Java's precise rethrow carries through.
 */
private static final File[] getExternalFilesDirs_aroundBody488(
		TabActivity activity, String type, JoinPoint joinPoint) {
	try {
		return activity.ctx_getExternalFilesDirs(type);
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Same decision flow as the single-directory advice, but the body it falls back to returns an
 * array of directories for the given type.
 */
private static final Object getExternalFilesDirs_aroundBody489$advice(
		TabActivity activity, String type, JoinPoint joinPoint,
		PluginAspect aspect, AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getExternalFilesDirs_aroundBody488(activity, type, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getExternalFilesDirs_aroundBody488(activity, type, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	// The handler is given the join point's argument array, while the fallback bodies use the type
	// parameter. A replacement array holding a different type string reaches only the reflective
	// call.
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getExternalFilesDirs_aroundBody488(activity, type, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getExternalFilesDirs_aroundBody488(activity, type, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Fetches the media directories through the ctx_ variant, reporting any exception to the aspect
 * before rethrowing it.
 */
private static final File[] getExternalMediaDirs_aroundBody502(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getExternalMediaDirs();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for a no-argument getter, so in both phases the handler receives the join point's
 * arguments as an empty array.
 */
private static final Object getExternalMediaDirs_aroundBody503$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getExternalMediaDirs_aroundBody502(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getExternalMediaDirs_aroundBody502(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getExternalMediaDirs_aroundBody502(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					// Replacement arguments must be an empty array here. An array of length one
					// makes Method.invoke throw IllegalArgumentException, which ends up in the
					// result's error field with value left as the handler set it.
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getExternalMediaDirs_aroundBody502(activity, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Resolves the stream path for name through the ctx_ variant; exceptions are reported to the
 * shared aspect and then rethrown.
 */
private static final File getFileStreamPath_aroundBody476(
		TabActivity activity, String name, JoinPoint joinPoint) {
	try {
		return activity.ctx_getFileStreamPath(name);
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the single-string file path lookup; the name parameter feeds only the fallback body
 * calls.
 */
private static final Object getFileStreamPath_aroundBody477$advice(
		TabActivity activity, String name, JoinPoint joinPoint,
		PluginAspect aspect, AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getFileStreamPath_aroundBody476(activity, name, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getFileStreamPath_aroundBody476(activity, name, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getFileStreamPath_aroundBody476(activity, name, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					// A replacement array of one string replays the lookup with that name on the
					// activity the join point was taken from.
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getFileStreamPath_aroundBody476(activity, name, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Returns the files directory via the ctx_ variant, sending any exception to onPluginError before
 * letting it propagate.
 */
private static final File getFilesDir_aroundBody482(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getFilesDir();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the no-argument files directory getter; the flow matches the other advice methods,
 * including the fallback when the plugin's handler is missing.
 */
private static final Object getFilesDir_aroundBody483$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getFilesDir_aroundBody482(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		// Logging uses the canonical class name of the join point's this object, which for a
		// subclass of TabActivity is the subclass name.
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getFilesDir_aroundBody482(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	// Because BEFORE is called before the body, a handler that returns handled false can supply a
	// directory without the real one ever being resolved.
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getFilesDir_aroundBody482(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getFilesDir_aroundBody482(activity, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Obtains the fragment manager through the ctx_ variant; exceptions reach onPluginError and are
 * then rethrown.
 */
private static final FragmentManager getFragmentManager_aroundBody118(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getFragmentManager();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the fragment manager getter. It returns Object, so the value may come from the body,
 * a reflective replay or the handler.
 */
private static final Object getFragmentManager_aroundBody119$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getFragmentManager_aroundBody118(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getFragmentManager_aroundBody118(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getFragmentManager_aroundBody118(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getFragmentManager_aroundBody118(activity, joinPoint);
			}
		}
	}
	// The returned value is not type-checked here; whatever the handler or AFTER phase stored is
	// returned as is.
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Reads the intent through the ctx_ variant; any exception goes to onPluginError before it is
 * rethrown.
 */
private static final Intent getIntent_aroundBody22(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getIntent();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the intent getter; the null-annotation and missing-handler paths both return the
 * body's intent directly.
 */
private static final Object getIntent_aroundBody23$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getIntent_aroundBody22(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getIntent_aroundBody22(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	// The handler gets null as the prior result in the BEFORE phase, and an empty argument array
	// since the getter takes none.
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getIntent_aroundBody22(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getIntent_aroundBody22(activity, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Fetches the retained non-configuration instance via the ctx_ variant, which already returns
 * Object, and reports exceptions before rethrowing them.
 */
private static final Object getLastNonConfigurationInstance_aroundBody110(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getLastNonConfigurationInstance();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the retained instance. A null value from the body is a normal result and is returned
 * the same way as one stored by a handler.
 */
private static final Object getLastNonConfigurationInstance_aroundBody111$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getLastNonConfigurationInstance_aroundBody110(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getLastNonConfigurationInstance_aroundBody110(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		// When BEFORE returns null, the body's result, null included, is stored in a new
		// HookResult and bypass stays false, so no AFTER call follows.
		hookResult.value = getLastNonConfigurationInstance_aroundBody110(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getLastNonConfigurationInstance_aroundBody110(activity, joinPoint);
			}
		}
	}
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Gets the layout inflater through the ctx_ variant, passing any exception to onPluginError and
 * rethrowing it.
 */
private static final LayoutInflater getLayoutInflater_aroundBody254(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getLayoutInflater();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}

/**
 * Advice for the layout inflater getter, following the same annotation, plugin loading and handler
 * lookup order as the others.
 */
private static final Object getLayoutInflater_aroundBody255$advice(
		TabActivity activity, JoinPoint joinPoint, PluginAspect aspect,
		AroundClosure closure,
		JoinPoint thisJoinPoint) {
	Signature signature = thisJoinPoint.getSignature();
	Method method = aspect.getMethod2(signature);
	Object pluginObject = thisJoinPoint.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
		if (annotation == null) {
			return getLayoutInflater_aroundBody254(activity, joinPoint);
		}
		final String pluginName = annotation.plugin();
		aspect.loadPlugin(pluginName, pluginObject, annotation);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) pluginObject, pluginName);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + pluginObject.getClass().getCanonicalName());
			return getLayoutInflater_aroundBody254(activity, joinPoint);
		}
	} catch (IncompatibleClassChangeError e) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
		throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean bypass = false;
	PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, pluginObject, method, thisJoinPoint.getArgs(), null);
	if (hookResult == null) {
		hookResult = new PluginHook.HookResult();
		hookResult.value = getLayoutInflater_aroundBody254(activity, joinPoint);
	} else {
		bypass = hookResult.bypassed;
		if (hookResult.handled) {
			Object[] args = hookResult.arguments;
			if (args != null) {
				try {
					hookResult.value = method.invoke(pluginObject, args);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					hookResult.error = e;
				}
			} else {
				hookResult.value = getLayoutInflater_aroundBody254(activity, joinPoint);
			}
		}
	}
	// With bypassed false this returns the value from the BEFORE path directly; with true the
	// value comes from the AFTER phase's result instead.
	return (bypass ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, pluginObject, method, thisJoinPoint.getArgs(), hookResult) : hookResult).value;
}

/**
 * Returns the loader manager through the ctx_ variant; an exception is reported to the shared
 * aspect's onPluginError and then rethrown as is.
 */
private static final LoaderManager getLoaderManager_aroundBody30(
		TabActivity activity, JoinPoint joinPoint) {
	try {
		return activity.ctx_getLoaderManager();
	} catch (Exception e) {
		final PluginAspect _self = PluginAspect.getAspect();
		_self.onPluginError(e);
		throw e;
	}
}
}
