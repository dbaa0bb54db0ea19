/*
 * Routes a set of Activity calls on this TabActivity subclass through a plugin hook layer built on
 * AspectJ join points. Each call has a Body method and an Advice method. The Body forwards to the
 * matching ctx_ method, reporting any Exception to PluginAspect before rethrowing it. The Advice
 * reads the CtxPluginAnnotation for the join point's signature, loads the named plugin, looks up
 * its handler for this object, and runs the Body directly when either is missing. Otherwise the
 * handler's BEFORE phase may supply a value, replace the arguments or let the Body run, and a
 * bypassed result then goes to the AFTER phase, whose value is returned; void calls yield null and
 * boolean calls a boxed Boolean.
 */
package draleVel.android.app;
import android.net.Uri;
import android.util.Log;
import android.view.Window;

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

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Returns the Window from ctx_getWindow unchanged. Any Exception is first handed to the shared
     * aspect's onPluginError and then rethrown as the same object, so callers still see the
     * original failure; Errors are not caught and so are not reported here.
     */
    private static final Window getWindowBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getWindow();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			// Rethrowing the caught Exception needs no throws clause because the compiler knows
			// the try block can only throw unchecked exceptions.
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object getWindowAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        // The signature drives three things below: resolving the reflective Method, finding the
        // plugin annotation, and the log text if reading that annotation fails.
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        // The receiver of the intercepted call; it is passed to loadPlugin, cast to HookContext
        // for the handler lookup, passed to both hook phases, and used as the target of any
        // reflective re-invocation.
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            // Without an annotation there is no plugin to consult, so the plain Body result is
            // returned and neither hook phase runs.
            if (annotation == null) {
                return getWindowBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            // Loads the named plugin for this object ahead of the handler lookup below, which uses
            // the same name.
            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            // A missing handler is logged at critical level but is not fatal: the call falls back
            // to the Body exactly as if it were unhooked.
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return getWindowBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            // Only IncompatibleClassChangeError thrown while reading the annotation, loading the
            // plugin or looking up the handler is caught. It is logged with the signature and
            // replaced by a new error, so the call fails rather than falling back to the Body.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // bypass stays false unless a non-null BEFORE result sets it, and it alone decides whether
        // the AFTER phase runs.
        boolean bypass = false;
        // BEFORE gets the original arguments and a null prior result. The handler may return null,
        // or a HookResult whose handled, arguments, bypassed and value fields steer the rest of
        // this method.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		// A null result means the handler declined, so the Body runs and its Window is wrapped in
		// a fresh HookResult; AFTER is skipped because bypass is still false.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = getWindowBody(activity, joinPoint);
        }
        else {
            bypass = result.bypassed;

            // When handled is false the Body is not run and result.value is whatever the handler
            // put there. For example, handled false with value set to some Window returns that
            // Window without calling ctx_getWindow.
            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						// Replacement arguments are applied by calling the reflective Method again
						// on the same object. Any exception, including an
						// InvocationTargetException wrapping one thrown by the call, is logged and
						// stored in result.error, and value stays as the handler left it.
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					// Handled with null arguments means the original call runs with its original
					// arguments, and its Window becomes the result value.
					result.value = getWindowBody(activity, joinPoint);
                }
            }
        }

        // Example: BEFORE returns handled true, arguments null and bypassed true. The Body runs,
        // its Window is stored in result.value, and that result goes to AFTER, whose own value is
        // what the caller receives.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Passes the package, Uri and mode flags straight to ctx_grantUriPermission. Being void, it
     * returns nothing, and failures are reported to the aspect and rethrown like the other Body
     * methods.
     */
    private static final void grantUriPermissionBody(TabActivity activity, final String toPackage, final Uri uri, final int modeFlags, JoinPoint joinPoint) {
        try {
            activity.ctx_grantUriPermission(toPackage, uri, modeFlags);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object grantUriPermissionAdvice(TabActivity activity, final String toPackage, final Uri uri, final int modeFlags, final JoinPoint aroundjoinpointjoinpoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        // getMethod2 maps the signature to the Method used later when a handler supplies new
        // arguments for the grant.
        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                // An unhooked void call still runs the Body, but it returns null to the woven
                // caller because there is no value to pass back.
                grantUriPermissionBody(activity, toPackage, uri, modeFlags, aroundjoinpointjoinpoint);
                return null;
            }
            String name = annotation.plugin();

            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                grantUriPermissionBody(activity, toPackage, uri, modeFlags, aroundjoinpointjoinpoint);
                return null;
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        // thisJoinPoint.getArgs() carries toPackage, uri and modeFlags in declared order.
        // Replacement arguments must match that order and those types, or Method.invoke throws
        // IllegalArgumentException, which is caught below and stored in result.error.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
            grantUriPermissionBody(activity, toPackage, uri, modeFlags, aroundjoinpointjoinpoint);
			// Setting value to null keeps the return below the same shape as the non-void
			// wrappers.
			result.value = null;
        }
        else {
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						// Method.invoke returns null for a void method, so result.value is null
						// here too when the grant succeeds.
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
                    grantUriPermissionBody(activity, toPackage, uri, modeFlags, aroundjoinpointjoinpoint);
					result.value = null;
                }
            }
        }

        // AFTER receives the same result object BEFORE returned, now carrying either the value or
        // the error from the replacement-argument call.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_hasWindowFocus; the Advice boxes the boolean when it stores it in result.value
     * or returns it as an Object.
     */
    private static final boolean hasWindowFocusBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_hasWindowFocus();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object hasWindowFocusAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        // The Method resolved here is only used if a handler marks the call handled and supplies
        // replacement arguments.
        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                return hasWindowFocusBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            // With no registered handler, focus is answered by the Body and nothing beyond the
            // critical log line changes.
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return hasWindowFocusBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		// Example: the handler returns null, so hasWindowFocusBody runs; if it yields false,
		// result.value holds Boolean.FALSE and that is returned, with no AFTER phase.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = hasWindowFocusBody(activity, joinPoint);
        }
        else {
            bypass = result.bypassed;

            // A non-null result with handled false skips the Body entirely; if the handler left
            // value null, the caller gets null rather than a boolean.
            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = hasWindowFocusBody(activity, joinPoint);
                }
            }
        }

        // The AFTER phase can override whatever focus value BEFORE or the Body produced, since
        // only its returned value reaches the caller.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Forwards to ctx_invalidateOptionsMenu. Because the call is void, the Advice reports null
     * unless a handler's value or the AFTER phase supplies something else.
     */
    private static final void invalidateOptionsMenuBody(TabActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_invalidateOptionsMenu();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object invalidateOptionsMenuAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                // The menu is still invalidated when no plugin annotation exists; only the hook
                // phases are skipped.
                invalidateOptionsMenuBody(activity, joinPoint);
                return null;
            }
            String name = annotation.plugin();

            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                invalidateOptionsMenuBody(activity, joinPoint);
                return null;
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        // A handler can suppress the invalidation by returning a result with handled false, since
        // the Body then never runs on this path.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
            invalidateOptionsMenuBody(activity, joinPoint);
			result.value = null;
        }
        else {
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
                    // Handled with no replacement arguments runs the real invalidation and keeps
                    // value null.
                    invalidateOptionsMenuBody(activity, joinPoint);
					result.value = null;
                }
            }
        }

        // When bypassed, the AFTER phase still sees the result, even though the original call
        // produced no value of its own.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isActivityTransitionRunning, reporting and rethrowing any Exception in the same
     * way as the other Body methods.
     */
    private static final boolean isActivityTransitionRunningBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isActivityTransitionRunning();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object isActivityTransitionRunningAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                // No annotation means the transition state comes straight from the Body, boxed as
                // an Object for the woven caller.
                return isActivityTransitionRunningBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return isActivityTransitionRunningBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		// The fresh HookResult exists only to carry the Body's answer to the shared return at the
		// end.
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = isActivityTransitionRunningBody(activity, joinPoint);
        }
        else {
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				// Replacement arguments re-enter the call through reflection; on failure the error
				// is kept in result.error rather than thrown to the caller.
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = isActivityTransitionRunningBody(activity, joinPoint);
                }
            }
        }

        // AFTER runs only for bypassed results, so a handler that wants to see the final value
        // must set bypassed in its BEFORE result.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isChangingConfigurations; only Exception subclasses are reported to the aspect
     * before being rethrown.
     */
    private static final boolean isChangingConfigurationsBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isChangingConfigurations();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object isChangingConfigurationsAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                return isChangingConfigurationsBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            // The plugin name from the annotation is used for both loading and lookup, so the two
            // must refer to the same plugin.
            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return isChangingConfigurationsBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = isChangingConfigurationsBody(activity, joinPoint);
        }
        else {
            // bypassed is copied before the handled check, so a result can request the AFTER phase
            // even when the Body is skipped.
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = isChangingConfigurationsBody(activity, joinPoint);
                }
            }
        }

        // Example: BEFORE returns handled false, bypassed true and value Boolean.TRUE. The Body is
        // skipped, AFTER receives that result, and whatever value AFTER returns is what the caller
        // gets.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isDestroyed; exceptions are reported to the shared aspect and then propagate
     * unchanged.
     */
    private static final boolean isDestroyedBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isDestroyed();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object isDestroyedAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                return isDestroyedBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            pa.loadPlugin(name, calledObject, annotation);

            // The handler is looked up per call for this object, so a handler registered later is
            // picked up on the next call.
            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return isDestroyedBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = isDestroyedBody(activity, joinPoint);
        }
        else {
            // From here on, a non-null BEFORE result takes control: whether the Body runs depends
            // only on result.handled.
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = isDestroyedBody(activity, joinPoint);
                }
            }
        }

        // The cast assumes AFTER returns a HookResult; its value field is the final answer for the
        // destroyed state.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isDeviceProtectedStorage through the same report-and-rethrow wrapper used by
     * every Body method in this class.
     */
    private static final boolean isDeviceProtectedStorageBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isDeviceProtectedStorage();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object isDeviceProtectedStorageAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                return isDeviceProtectedStorageBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            // Loading happens on every call; whether repeated loads of the same name are cheap is
            // up to PluginAspect.
            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return isDeviceProtectedStorageBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = isDeviceProtectedStorageBody(activity, joinPoint);
        }
        else {
            // A null BEFORE result never reaches this branch, so bypass can only be true when the
            // handler returned a result.
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = isDeviceProtectedStorageBody(activity, joinPoint);
                }
            }
        }

        // When bypass is false the value from the Body, the reflective call or the handler itself
        // is returned as-is.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isFinishing; the Advice below decides whether this is called at all.
     */
    private static final boolean isFinishingBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isFinishing();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

    // Runs the call through the plugin handler's BEFORE phase and, if requested, its AFTER phase.
    private static final Object isFinishingAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect pa, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();

        Method method = pa.getMethod2(sig);
        Object calledObject = thisJoinPoint.getThis();
        PluginHook hook = null;
        try {
            CtxPluginAnnotation annotation = pa.getAnnotation2(sig);
            if (annotation == null) {
                return isFinishingBody(activity, joinPoint);
            }
            String name = annotation.plugin();

            // The calledObject passed here is the same receiver later used for the reflective
            // re-invocation, so the plugin and the hooked call see one object.
            pa.loadPlugin(name, calledObject, annotation);

            PluginInvocationHandler userHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)calledObject, name);
            if (userHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + calledObject.getClass().getCanonicalName());
                return isFinishingBody(activity, joinPoint);
            }
            hook = userHook;
        }catch (IncompatibleClassChangeError incompatibleError) {
            //Samsung 5.X bug?
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypass = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, calledObject, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new PluginHook.HookResult();
			result.value = isFinishingBody(activity, joinPoint);
        }
        else {
            // Example: BEFORE returns handled true with a zero-length argument array. That array
            // is non-null, so the Method is invoked reflectively with no arguments instead of
            // calling the Body directly.
            bypass = result.bypassed;

            if (result.handled) {
				Object[] args = result.arguments;
				if (args != null) { // swap out args
					try {
						result.value = method.invoke(calledObject, args);
					} catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
					}
                }
                else {
					result.value = isFinishingBody(activity, joinPoint);
                }
            }
        }

        // Only the AFTER phase's value is returned here; the error stored in the result is visible
        // to AFTER but is not rethrown.
        if (bypass) {
            return ((PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, calledObject, method, thisJoinPoint.getArgs(), result)).value;
        }
        return result.value;
	}


    /**
     * Returns ctx_isImmersive, handing any Exception to the aspect's onPluginError before
     * rethrowing it to the caller.
     */
    private static final boolean isImmersiveBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_isImmersive();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			// The rethrown exception is the same object that was reported, so its stack trace
			// still points at the failing call.
			throw e;
		}
	}

}
