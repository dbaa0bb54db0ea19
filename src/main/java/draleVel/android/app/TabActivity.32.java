/*
 * Routes a set of tab activity setters (content transition manager, the three setContentView
 * forms, enter and exit shared element callbacks, finish on touch outside, immersive mode, intent
 * and picture-in-picture params) through a plugin hook before they take effect. Each setter has a
 * body method that calls the matching ctx_ method on the activity and passes any Exception to the
 * aspect's handleException before rethrowing it. Most setters also have an advice method that
 * reads the annotation for the intercepted signature, loads the named plugin and looks up its
 * handler through the activity as a HookContext. The advice then lets the handler's BEFORE phase
 * decide whether the body runs, runs with replacement arguments or is skipped, and may call an
 * AFTER phase. If there is no annotation or no handler, the body runs unchanged.
 */
package draleVel.android.app;

import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookContext;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The class implements HookContext so that each advice method can cast the intercepted instance
 * and pass it to PluginAspect.lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

/**
 * Returns result.value to the caller. It is null on every path where the body runs directly;
 * otherwise it is whatever the handler or a reflective call stored there. The two JoinPoint
 * parameters have separate jobs: thisJoinPoint0 supplies the signature, the target and the
 * argument array, and jp is only passed through to the body.
 */
private static final Object setContentTransitionManager_aroundBody141$advice(TabActivity ajc$this, TransitionManager tm, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint0) {
	Signature sig = thisJoinPoint0.getSignature();
	// The Method resolved here is the target of the reflective call when the handler supplies
	// replacement arguments, and it is also passed to both handler phases.
	Method method = ajc$aspectInstance.getMethod2(sig);
	// The intercepted instance is used three ways: as the receiver for reflection, as the
	// HookContext for the handler lookup, and in log text.
	Object proxyObject = thisJoinPoint0.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		// Without an annotation no plugin is loaded, so the body runs with the original tm and
		// null is returned at once.
		if (pan == null) {
			setContentTransitionManager_aroundBody140(ajc$this, tm, jp);
			return null;
		}
		String plugin = pan.plugin();
		// The plugin is loaded before the handler lookup because the lookup uses the same plugin
		// string and the same instance.
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		// A missing handler falls back to the plain body, so the setter still takes effect, and
		// the failure is only logged as critical.
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setContentTransitionManager_aroundBody140(ajc$this, tm, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	// The AFTER phase runs only if the BEFORE result asks for it. A null BEFORE result leaves this
	// false.
	boolean runAfter = false;
	// The BEFORE phase gets the original arguments from the join point and null as the prior
	// result, because nothing has run yet.
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint0.getArgs(), null);
	// A null result means the handler did not intervene. The body runs with the original argument,
	// and a new HookResult is created only so that the shared return at the end has a value to
	// read.
	if (result == null) {
		result = new PluginHook.HookResult();
		setContentTransitionManager_aroundBody140(ajc$this, tm, jp);
		result.value = null;
	} else {
		// bypassed decides only whether AFTER runs. It is independent of handled, so a handler can
		// skip the body and still get an AFTER call.
		runAfter = result.bypassed;
		// When handled is false the body is skipped entirely and the returned value is whatever
		// the handler put in result. For example, BEFORE returning handled=false and bypassed=true
		// means the transition manager is never set, but AFTER still runs.
		if (result.handled) {
			if (result.arguments != null) {
				try {
					// Replacement arguments go through reflection on the intercepted Method rather
					// than through the body, so the handler's array must match that method's
					// parameter list.
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				// handled with no replacement arguments means: run the original call unchanged,
				// with the same tm the caller passed.
				setContentTransitionManager_aroundBody140(ajc$this, tm, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		// AFTER receives the result built so far and the original arguments, and the object it
		// returns replaces result for the final read.
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint0.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setContentView(int): it does the real work through ctx_setContentView.
     */
    private static final void setContentView_aroundBody130(TabActivity ajc$this, int layoutResID, JoinPoint jp) {
        try {
            ajc$this.ctx_setContentView(layoutResID);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Follows the same decision path as the transition manager advice, but for a layout resource id.
 * Example: a caller passes 7; if BEFORE returns handled=true with arguments {9}, the Method is
 * invoked reflectively with 9 and the body never sees 7.
 */
private static final Object setContentView_aroundBody131$advice(TabActivity ajc$this, int layoutResID, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint1) {
	Signature sig = thisJoinPoint1.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint1.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			// With no annotation, layoutResID reaches ctx_setContentView exactly as given.
			setContentView_aroundBody130(ajc$this, layoutResID, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setContentView_aroundBody130(ajc$this, layoutResID, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	// args from thisJoinPoint1 hold the boxed layoutResID, so a handler can read or replace the
	// resource id before anything is inflated.
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint1.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setContentView_aroundBody130(ajc$this, layoutResID, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			// A non-null arguments array takes priority over running the body; only a null array
			// lets layoutResID pass through unchanged.
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setContentView_aroundBody130(ajc$this, layoutResID, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint1.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setContentView(View): the View goes to ctx_setContentView with no layout params.
     */
    private static final void setContentView_aroundBody132(TabActivity ajc$this, View view, JoinPoint jp) {
        try {
            ajc$this.ctx_setContentView(view);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods, for the View form of setContentView. Replacement
 * arguments here would be a one-element array holding a View.
 */
private static final Object setContentView_aroundBody133$advice(TabActivity ajc$this, View view, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint2) {
	Signature sig = thisJoinPoint2.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint2.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setContentView_aroundBody132(ajc$this, view, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			// Falling back to the body here keeps the screen content set even when the plugin has
			// no registered handler.
			setContentView_aroundBody132(ajc$this, view, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint2.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setContentView_aroundBody132(ajc$this, view, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setContentView_aroundBody132(ajc$this, view, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint2.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for the two-argument setContentView: view and params are passed together to
     * ctx_setContentView.
     */
    private static final void setContentView_aroundBody134(TabActivity ajc$this, View view, ViewGroup.LayoutParams params, JoinPoint jp) {
        try {
            ajc$this.ctx_setContentView(view, params);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods. Replacement arguments must supply both the View
 * and the LayoutParams, in that order, for the reflective call to match.
 */
private static final Object setContentView_aroundBody135$advice(TabActivity ajc$this, View view, ViewGroup.LayoutParams params, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint3) {
	Signature sig = thisJoinPoint3.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint3.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setContentView_aroundBody134(ajc$this, view, params, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setContentView_aroundBody134(ajc$this, view, params, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint3.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setContentView_aroundBody134(ajc$this, view, params, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			// If the handler replaces only one of the two values, it still has to return a
			// two-element array; the other element must be copied from the original args.
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setContentView_aroundBody134(ajc$this, view, params, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint3.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for the enter shared element callback: it stores the callback through
     * ctx_setEnterSharedElementCallback.
     */
    private static final void setEnterSharedElementCallback_aroundBody414(TabActivity ajc$this, SharedElementCallback callback, JoinPoint jp) {
        try {
            ajc$this.ctx_setEnterSharedElementCallback(callback);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods, applied to the enter shared element callback. A
 * handler that sets handled without bypassed skips the body, so no callback is registered and no
 * AFTER call happens.
 */
private static final Object setEnterSharedElementCallback_aroundBody415$advice(TabActivity ajc$this, SharedElementCallback callback, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint4) {
	Signature sig = thisJoinPoint4.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint4.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setEnterSharedElementCallback_aroundBody414(ajc$this, callback, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setEnterSharedElementCallback_aroundBody414(ajc$this, callback, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint4.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		// When BEFORE returns null, the caller's callback, which may itself be null, goes to the
		// body as given.
		setEnterSharedElementCallback_aroundBody414(ajc$this, callback, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setEnterSharedElementCallback_aroundBody414(ajc$this, callback, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint4.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for the exit shared element callback: it delegates to ctx_setExitSharedElementCallback.
     */
    private static final void setExitSharedElementCallback_aroundBody416(TabActivity ajc$this, SharedElementCallback callback, JoinPoint jp) {
        try {
            ajc$this.ctx_setExitSharedElementCallback(callback);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the enter callback advice, but for the exit side. The two are separate
 * join points, so a handler can treat enter and exit differently.
 */
private static final Object setExitSharedElementCallback_aroundBody417$advice(TabActivity ajc$this, SharedElementCallback callback, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint5) {
	Signature sig = thisJoinPoint5.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint5.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setExitSharedElementCallback_aroundBody416(ajc$this, callback, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setExitSharedElementCallback_aroundBody416(ajc$this, callback, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint5.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setExitSharedElementCallback_aroundBody416(ajc$this, callback, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setExitSharedElementCallback_aroundBody416(ajc$this, callback, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint5.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setFinishOnTouchOutside: the flag is forwarded to ctx_setFinishOnTouchOutside.
     */
    private static final void setFinishOnTouchOutside_aroundBody144(TabActivity ajc$this, boolean finish, JoinPoint jp) {
        try {
            ajc$this.ctx_setFinishOnTouchOutside(finish);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods. Example: a caller passes true; if BEFORE returns
 * handled=true with null arguments, the body runs with true; if it returns arguments {false}, the
 * reflective call sets false instead.
 */
private static final Object setFinishOnTouchOutside_aroundBody145$advice(TabActivity ajc$this, boolean finish, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint6) {
	Signature sig = thisJoinPoint6.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint6.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setFinishOnTouchOutside_aroundBody144(ajc$this, finish, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setFinishOnTouchOutside_aroundBody144(ajc$this, finish, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	// The boolean arrives in the args array boxed as a Boolean, and a replacement array must hold
	// a Boolean in that slot.
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint6.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setFinishOnTouchOutside_aroundBody144(ajc$this, finish, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setFinishOnTouchOutside_aroundBody144(ajc$this, finish, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint6.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setImmersive: the flag is forwarded to ctx_setImmersive.
     */
    private static final void setImmersive_aroundBody390(TabActivity ajc$this, boolean i, JoinPoint jp) {
        try {
            ajc$this.ctx_setImmersive(i);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods, for immersive mode. Example: BEFORE returns
 * handled=false and bypassed=false; the body is skipped, AFTER is not called, and the activity's
 * immersive setting stays as it was.
 */
private static final Object setImmersive_aroundBody391$advice(TabActivity ajc$this, boolean i, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint7) {
	Signature sig = thisJoinPoint7.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint7.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setImmersive_aroundBody390(ajc$this, i, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setImmersive_aroundBody390(ajc$this, i, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint7.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setImmersive_aroundBody390(ajc$this, i, jp);
		result.value = null;
	} else {
		// Reading bypassed before checking handled means the AFTER decision holds whichever of the
		// three body outcomes is chosen below.
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setImmersive_aroundBody390(ajc$this, i, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint7.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setIntent: the new Intent is forwarded to ctx_setIntent.
     */
    private static final void setIntent_aroundBody24(TabActivity ajc$this, Intent newIntent, JoinPoint jp) {
        try {
            ajc$this.ctx_setIntent(newIntent);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

/**
 * Same decision path as the other advice methods, applied to the activity's Intent. A handler can
 * substitute a different Intent by returning handled=true with a one-element arguments array.
 */
private static final Object setIntent_aroundBody25$advice(TabActivity ajc$this, Intent newIntent, JoinPoint jp, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint8) {
	Signature sig = thisJoinPoint8.getSignature();
	Method method = ajc$aspectInstance.getMethod2(sig);
	Object proxyObject = thisJoinPoint8.getThis();
	PluginHook handler;
	try {
		CtxPluginAnnotation pan = ajc$aspectInstance.getAnnotation2(sig);
		if (pan == null) {
			setIntent_aroundBody24(ajc$this, newIntent, jp);
			return null;
		}
		String plugin = pan.plugin();
		ajc$aspectInstance.loadPlugin(plugin, proxyObject, pan);
		handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxyObject, plugin);
		if (handler == null) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + proxyObject.getClass().getCanonicalName());
			setIntent_aroundBody24(ajc$this, newIntent, jp);
			return null;
		}
	} catch (IncompatibleClassChangeError x) {
		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
		throw new IncompatibleClassChangeError( "IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
	}
	boolean runAfter = false;
	PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxyObject, method, thisJoinPoint8.getArgs(), null);
	if (result == null) {
		result = new PluginHook.HookResult();
		setIntent_aroundBody24(ajc$this, newIntent, jp);
		result.value = null;
	} else {
		runAfter = result.bypassed;
		if (result.handled) {
			if (result.arguments != null) {
				try {
					// If the replacement Intent does not fit the Method's parameter, the
					// reflective call fails. The failure is only recorded in result.error, and the
					// activity's intent stays unchanged.
					result.value = method.invoke(proxyObject, result.arguments);
				} catch (Exception e) {
					Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
					result.error = e;
				}
			} else {
				setIntent_aroundBody24(ajc$this, newIntent, jp);
				result.value = null;
			}
		}
	}
	if (runAfter) {
		// The AFTER phase sees the original newIntent in the args, not any replacement that was
		// applied, so it must read result to learn what happened.
		result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxyObject, method, thisJoinPoint8.getArgs(), result);
	}
	return result.value;
}

    /**
     * Body for setPictureInPictureParams. Like the other bodies, it delegates to its ctx_ method
     * and rethrows after handleException.
     */
    private static final void setPictureInPictureParams_aroundBody102(TabActivity ajc$this, PictureInPictureParams params, JoinPoint jp) {
        try {
            ajc$this.ctx_setPictureInPictureParams(params);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }
}
