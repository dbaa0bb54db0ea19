/*
 * Lets a named plugin handler run around a set of TabActivity callbacks and file-opening calls.
 * Each call is routed through static helpers. A body forwards to the matching ctx_ method on the
 * activity, and reports any exception before rethrowing it. An around advice resolves the
 * CtxPluginAnnotation and Method for the call's signature, loads the plugin and looks up its
 * handler. The handler's BEFORE result then decides whether the body runs, the Method is invoked
 * reflectively with replacement arguments, or both are skipped; an optional AFTER phase can
 * replace the outcome.
 */
package draleVel.android.app;

import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Names the plugin for this activity. Implementing HookContext lets each advice cast the
 * intercepted object to HookContext when it looks up the handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

	// Runs the plugin's BEFORE hook, then the original call (or a reflective call with replacement
	// args), then the AFTER hook when the BEFORE result asks for it.
	private static final Object onUserLeaveHint_aroundBody71$advice(TabActivity ajc$this, JoinPoint point,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) {
		// The Method resolved from the signature does two jobs: the handler receives it as its
		// description of the call, and it is what gets invoked reflectively when the handler
		// supplies replacement arguments.
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			// Without an annotation there is no plugin to consult, so the original callback runs
			// and the advice returns null, since the callback is void.
			if (ann == null) {
				onUserLeaveHint_aroundBody70(ajc$this, point);
				return null;
			}
			String pluginname = ann.plugin();
			// Loading happens before the lookup, which keys on the same plugin name and on this
			// activity.
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			// A missing handler is logged as critical but is not fatal: the callback still runs
			// exactly as if it were not intercepted.
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onUserLeaveHint_aroundBody70(ajc$this, point);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// The BEFORE phase gets the original arguments and no prior result. The HookResult it
		// returns drives every later step.
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		// A null BEFORE result means the plugin has no say. The body runs, a fresh HookResult
		// holds a null value, and callAfter stays false, so AFTER is skipped.
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			onUserLeaveHint_aroundBody70(ajc$this, point);
			preResult.value = null;
		} else {
			// AFTER runs only when bypassed is set. bypassed and handled are read independently of
			// each other.
			callAfter = preResult.bypassed;
			// When handled is false, neither the body nor the reflective call runs. The value
			// already carried by the BEFORE result is what gets returned, or what is handed to
			// AFTER.
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				// Replacement arguments replace the body with a reflective call. A failure there
				// is logged and stored in error rather than thrown, and value keeps whatever the
				// BEFORE result put in it.
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					// handled with no replacement arguments means the original callback runs
					// unchanged.
					onUserLeaveHint_aroundBody70(ajc$this, point);
					preResult.value = null;
				}
			}
		}
		// Worked example: BEFORE returns handled=true, bypassed=true and arguments=null. The body
		// runs, value becomes null, AFTER then receives the original arguments plus this result,
		// and AFTER's own value is returned.
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Forwards to ctx_onVisibleBehindCanceled. Exceptions are reported to the shared PluginAspect
	 * first, then rethrown unchanged. The try block declares no checked exceptions, so the rethrow
	 * can only carry unchecked ones. Errors are not caught, so they pass through without being
	 * reported.
	 */
	private static final void onVisibleBehindCanceled_aroundBody386(TabActivity ajc$this, JoinPoint point) {
		try {
			ajc$this.ctx_onVisibleBehindCanceled();
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Same decision flow as the onUserLeaveHint advice. Because the callback is void, every path
	 * that runs the body stores null. Any non-null result must therefore come from the plugin's
	 * BEFORE or AFTER value.
	 */
	private static final Object onVisibleBehindCanceled_aroundBody387$advice(TabActivity ajc$this, JoinPoint point,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				onVisibleBehindCanceled_aroundBody386(ajc$this, point);
				return null;
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onVisibleBehindCanceled_aroundBody386(ajc$this, point);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		// This callback takes no arguments, so a non-null replacement array must be empty to match
		// the Method's parameter count. Otherwise Method.invoke throws, and that failure ends up
		// in error.
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			onVisibleBehindCanceled_aroundBody386(ajc$this, point);
			preResult.value = null;
		} else {
			callAfter = preResult.bypassed;
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					onVisibleBehindCanceled_aroundBody386(ajc$this, point);
					preResult.value = null;
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Passes the caller's LayoutParams instance straight to ctx_onWindowAttributesChanged.
	 * Reporting happens before the rethrow, so the aspect records the failure even if a caller
	 * later swallows it.
	 */
	private static final void onWindowAttributesChanged_aroundBody166(TabActivity ajc$this,
			WindowManager.LayoutParams params, JoinPoint point) {
		try {
			ajc$this.ctx_onWindowAttributesChanged(params);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * params goes unchanged to the body on every path that runs it, and the handler sees the same
	 * value through thisJP.getArgs(). Arguments the handler wants changed take effect only through
	 * the reflective call.
	 */
	private static final Object onWindowAttributesChanged_aroundBody167$advice(TabActivity ajc$this,
			WindowManager.LayoutParams params, JoinPoint point, PluginAspect aspect, AroundClosure closure,
			JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				onWindowAttributesChanged_aroundBody166(ajc$this, params, point);
				return null;
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onWindowAttributesChanged_aroundBody166(ajc$this, params, point);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			onWindowAttributesChanged_aroundBody166(ajc$this, params, point);
			preResult.value = null;
		} else {
			callAfter = preResult.bypassed;
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						// A replacement array must hold one LayoutParams-compatible element. A
						// wrong length or type makes Method.invoke throw, and the failure is
						// captured in error.
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					onWindowAttributesChanged_aroundBody166(ajc$this, params, point);
					preResult.value = null;
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Forwards hasFocus to ctx_onWindowFocusChanged, using the same report-then-rethrow handling
	 * as the other bodies.
	 */
	private static final void onWindowFocusChanged_aroundBody168(TabActivity ajc$this, boolean hasFocus,
			JoinPoint point) {
		try {
			ajc$this.ctx_onWindowFocusChanged(hasFocus);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * hasFocus arrives as a primitive, but thisJP.getArgs() hands the handler a boxed Boolean. A
	 * replacement array must also hold a Boolean for Method.invoke to unbox it into the parameter.
	 */
	private static final Object onWindowFocusChanged_aroundBody169$advice(TabActivity ajc$this, boolean hasFocus,
			JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				onWindowFocusChanged_aroundBody168(ajc$this, hasFocus, point);
				return null;
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				onWindowFocusChanged_aroundBody168(ajc$this, hasFocus, point);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			// No BEFORE result: the focus change reaches the activity once, and the advice returns
			// null.
			preResult = new PluginHook.HookResult();
			onWindowFocusChanged_aroundBody168(ajc$this, hasFocus, point);
			preResult.value = null;
		} else {
			callAfter = preResult.bypassed;
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					onWindowFocusChanged_aroundBody168(ajc$this, hasFocus, point);
					preResult.value = null;
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Unlike the void bodies, this one returns the ActionMode produced by
	 * ctx_onWindowStartingActionMode, which can become the advice's result.
	 */
	private static final ActionMode onWindowStartingActionMode_aroundBody398(TabActivity ajc$this,
			ActionMode.Callback callback, JoinPoint point) {
		try {
			return ajc$this.ctx_onWindowStartingActionMode(callback);
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Value-returning variant. The early exits return the body's ActionMode directly instead of
	 * null, and every path that runs the body stores that ActionMode in value.
	 */
	private static final Object onWindowStartingActionMode_aroundBody399$advice(TabActivity ajc$this,
			ActionMode.Callback callback, JoinPoint point, PluginAspect aspect, AroundClosure closure,
			JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				return onWindowStartingActionMode_aroundBody398(ajc$this, callback, point);
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return onWindowStartingActionMode_aroundBody398(ajc$this, callback, point);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			// The activity's ActionMode is wrapped so that the single return statement below can
			// unwrap it the same way for every path.
			preResult.value = onWindowStartingActionMode_aroundBody398(ajc$this, callback, point);
		} else {
			callAfter = preResult.bypassed;
			// If handled is false, the activity is never asked for an ActionMode. The plugin's
			// value alone is the result, and it may be null.
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					preResult.value = onWindowStartingActionMode_aroundBody398(ajc$this, callback, point);
				}
			}
		}
		// The Object returned is the body's ActionMode, the reflective call's result, or whatever
		// the plugin placed in value, with AFTER's value taking precedence when bypassed was set.
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Same as the one-argument variant, but it also forwards the int type unchanged; no range
	 * check is done here.
	 */
	private static final ActionMode onWindowStartingActionMode_aroundBody400(TabActivity ajc$this,
			ActionMode.Callback callback, int type, JoinPoint point) {
		try {
			return ajc$this.ctx_onWindowStartingActionMode(callback, type);
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Mirrors the single-callback advice. The handler sees callback and a boxed Integer type in
	 * getArgs(), so a replacement array needs both elements in that order.
	 */
	private static final Object onWindowStartingActionMode_aroundBody401$advice(TabActivity ajc$this,
			ActionMode.Callback callback, int type, JoinPoint point, PluginAspect aspect, AroundClosure closure,
			JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				return onWindowStartingActionMode_aroundBody400(ajc$this, callback, type, point);
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return onWindowStartingActionMode_aroundBody400(ajc$this, callback, type, point);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			preResult.value = onWindowStartingActionMode_aroundBody400(ajc$this, callback, type, point);
		} else {
			callAfter = preResult.bypassed;
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					// handled without replacement arguments runs the body with the original
					// callback and type.
					preResult.value = onWindowStartingActionMode_aroundBody400(ajc$this, callback, type, point);
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Forwards the view to ctx_openContextMenu. A null view is not checked here and goes through
	 * as is.
	 */
	private static final void openContextMenu_aroundBody228(TabActivity ajc$this, View view, JoinPoint point) {
		try {
			ajc$this.ctx_openContextMenu(view);
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Void advice for openContextMenu. Every path that runs the body returns or stores null, and
	 * the handler can redirect the call to another view only through replacement arguments.
	 */
	private static final Object openContextMenu_aroundBody229$advice(TabActivity ajc$this, View view, JoinPoint point,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				openContextMenu_aroundBody228(ajc$this, view, point);
				return null;
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				openContextMenu_aroundBody228(ajc$this, view, point);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			openContextMenu_aroundBody228(ajc$this, view, point);
			preResult.value = null;
		} else {
			callAfter = preResult.bypassed;
			// The menu is opened only if handled is set, or if the BEFORE result was null; a
			// non-null result with handled false suppresses it.
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					openContextMenu_aroundBody228(ajc$this, view, point);
					preResult.value = null;
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Because the catch rethrows the same variable, a FileNotFoundException leaves with its own
	 * type, which matches the throws clause. It is still reported to the aspect first.
	 */
	private static final FileInputStream openFileInput_aroundBody470(TabActivity ajc$this, String name, JoinPoint point)
			throws FileNotFoundException {
		try {
			return ajc$this.ctx_openFileInput(name);
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Declares FileNotFoundException so the body's exception can propagate on every path that runs
	 * the body directly. On the reflective path, Method.invoke wraps the same failure in
	 * InvocationTargetException, which is stored in error instead of being thrown.
	 */
	private static final Object openFileInput_aroundBody471$advice(TabActivity ajc$this, String name, JoinPoint point,
			PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) throws FileNotFoundException {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				return openFileInput_aroundBody470(ajc$this, name, point);
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return openFileInput_aroundBody470(ajc$this, name, point);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		// With no BEFORE result, the stream opened by the activity is returned as is, and no AFTER
		// phase runs.
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			preResult.value = openFileInput_aroundBody470(ajc$this, name, point);
		} else {
			callAfter = preResult.bypassed;
			// If handled is false, no file is opened here. The caller receives whatever stream, or
			// null, the plugin put in value.
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					preResult.value = openFileInput_aroundBody470(ajc$this, name, point);
				}
			}
		}
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Forwards name and mode unchanged to ctx_openFileOutput, with no check on either.
	 */
	private static final FileOutputStream openFileOutput_aroundBody472(TabActivity ajc$this, String name, int mode,
			JoinPoint point) throws FileNotFoundException {
		try {
			return ajc$this.ctx_openFileOutput(name, mode);
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}

	/**
	 * Same flow as openFileInput's advice, for the two-argument output call. A replacement array
	 * must carry a String and a boxed Integer in that order.
	 */
	private static final Object openFileOutput_aroundBody473$advice(TabActivity ajc$this, String name, int mode,
			JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJP) throws FileNotFoundException {
		Signature sig = thisJP.getSignature();
		Method config = aspect.getMethod2(sig);
		Object thisObject = thisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			if (ann == null) {
				return openFileOutput_aroundBody472(ajc$this, name, mode, point);
			}
			String pluginname = ann.plugin();
			aspect.loadPlugin(pluginname, thisObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginname);
			if (hook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
				return openFileOutput_aroundBody472(ajc$this, name, mode, point);
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
							+ sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		boolean callAfter = false;
		PluginHook.HookResult preResult = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
				thisObject, config, thisJP.getArgs(), null);
		if (preResult == null) {
			preResult = new PluginHook.HookResult();
			preResult.value = openFileOutput_aroundBody472(ajc$this, name, mode, point);
		} else {
			callAfter = preResult.bypassed;
			if (preResult.handled) {
				Object[] modified = preResult.arguments;
				if (modified != null) {
					try {
						// Example: handled=true, bypassed=false and arguments {"b.txt", 0} invoke
						// the resolved Method with those values instead of the requested name. The
						// stream it returns comes back without an AFTER phase.
						preResult.value = config.invoke(thisObject, modified);
					} catch (Exception ex) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
						preResult.error = ex;
					}
				} else {
					preResult.value = openFileOutput_aroundBody472(ajc$this, name, mode, point);
				}
			}
		}
		// When bypassed is set, AFTER receives the original name and mode rather than any
		// replacement, together with the BEFORE result that holds the stream.
		return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject,
				config, thisJP.getArgs(), preResult) : preResult).value;
	}

	/**
	 * Forwards to ctx_openOptionsMenu, using the same report-then-rethrow handling as the other
	 * bodies.
	 */
	private static final void openOptionsMenu_aroundBody218(TabActivity ajc$this, JoinPoint point) {
		try {
			ajc$this.ctx_openOptionsMenu();
			return;
		} catch (Exception e) {
			PluginAspect.getAspect().reportException(e);
			throw e;
		}
	}
}
