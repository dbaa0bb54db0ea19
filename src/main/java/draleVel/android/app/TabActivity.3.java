/*
 * Routes selected Activity and Context calls of a tab activity through a plugin hook pipeline,
 * pairing each hooked call with an Invoke helper and an Advice method. Each Invoke helper calls
 * the matching ctx_ method on the activity, reports any exception to the shared PluginAspect and
 * rethrows it. Each Advice method resolves the reflected Method and CtxPluginAnnotation from the
 * join point signature, loads the named plugin and looks up its handler, and falls back to the
 * Invoke helper when either is absent. Otherwise it asks the handler's BEFORE phase for a
 * HookResult, then runs the original call, a reflective call with replacement arguments, or
 * nothing. The AFTER phase runs only when that result reports bypassed, and the caller gets the
 * result's value, boxed for primitive-returning calls and null for void ones.
 */
package draleVel.android.app;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;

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
 * Hooked version of android.app.TabActivity that lets MDX plugins intercept
 * its method calls.
 *
 * @see android.app.TabActivity
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Runs the activity's ctx_applyOverrideConfiguration with the caller's configuration, and is
     * the single path every branch of the matching advice uses to reach the real call.
     */
    private static final void applyOverrideConfigurationInvoke(TabActivity activity, Configuration param0, JoinPoint jps) {
        try {
            activity.ctx_applyOverrideConfiguration(param0);
        } catch (Exception e) {
            // The error is reported to the aspect before the rethrow, so reporting never swallows
            // the failure and the caller still sees the same exception object.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for applyOverrideConfiguration that decides whether the real call runs, runs
     * with plugin-supplied arguments, or is skipped. Because the hooked method is void, each
     * fallback path returns null, and a non-null result can only come from a value a plugin set or
     * from the reflective call.
     */
    private static final Object applyOverrideConfigurationAdvice(TabActivity activity, Configuration param0, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        // The join point signature is the key for both the reflected Method and the annotation
        // lookup, so it is read once and reused, including in the linkage error log below.
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        // The intercepted instance, not the activity parameter, is what the handler lookup and the
        // reflective call use; it is cast to HookContext for the lookup, which this class
        // implements.
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // No annotation on the signature means no plugin is named for this call, so it goes
            // straight to the real method without loading anything.
            if (ann == null) {
                applyOverrideConfigurationInvoke(activity, param0, jp);
                return retval;
            }
            plugin = ann.plugin();
            // Loading the named plugin for this instance comes before the handler lookup, which is
            // keyed by the same instance and plugin name.
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            // A missing handler is logged as critical but does not fail the call; the real method
            // still runs, just without interception.
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                applyOverrideConfigurationInvoke(activity, param0, jp);
                return retval;
            }
        } catch (IncompatibleClassChangeError e) {
            // Reached if reading the annotation, loading the plugin or looking up the handler
            // throws this linkage error. The signature is logged here because the replacement
            // error carries only a fixed message and no cause, and the real call is not made on
            // this path.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // Stays false unless the BEFORE result marks itself bypassed; it alone decides whether the
        // AFTER phase runs.
        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result means the plugin did not intervene; a fresh HookResult is made so
        // the shared tail can still read value, and the real call runs with the original argument.
        // The AFTER phase is skipped because didInvoke is still false.
        if (results == null) {
            results = new PluginHook.HookResult();
            applyOverrideConfigurationInvoke(activity, param0, jp);
            results.value = null;
        } else {
            // didInvoke copies bypassed, not handled: a result can be handled but not bypassed (a
            // call runs here and AFTER is skipped) or bypassed but not handled (nothing runs here
            // and AFTER still sees the result).
            didInvoke = results.bypassed;
            // When handled is false nothing is invoked here, so the caller gets whatever value the
            // BEFORE phase left in the result, or the AFTER phase's value if bypassed.
            if (results.handled) {
                // Non-null arguments replace the caller's; for example, a BEFORE result with
                // handled true and arguments holding a different Configuration makes the reflected
                // method run with that object instead of param0.
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // A failure with replacement arguments is logged and kept in results.error
                        // instead of being thrown, so an AFTER phase can inspect it and the caller
                        // gets whatever value remains.
                        results.error = e;
                    }
                } else {
                    // Handled without replacement arguments runs the real call with the original
                    // configuration and resets the value to null.
                    applyOverrideConfigurationInvoke(activity, param0, jp);
                    results.value = null;
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            // The AFTER phase gets the BEFORE result, with any value or error set above, and the
            // HookResult it returns replaces it, so its value is what the caller receives.
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        // Example: BEFORE returns bypassed true and handled false, so nothing runs here, AFTER
        // receives that same result, and its returned value is passed back.
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_attachBaseContext on the activity with the supplied context; exceptions are
     * reported to the aspect and rethrown unchanged.
     */
    private static final void attachBaseContextInvoke(TabActivity activity, Context param0, JoinPoint jps) {
        try {
            activity.ctx_attachBaseContext(param0);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same decision flow as the configuration advice, applied to attachBaseContext. If a plugin's
     * BEFORE result is handled false, the base context is not attached by this method at all, so
     * attaching then depends on the plugin or on a bypassed AFTER phase.
     */
    private static final Object attachBaseContextAdvice(TabActivity activity, Context param0, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // Without an annotation the context is attached directly and null is returned, since
            // the hooked call is void.
            if (ann == null) {
                attachBaseContextInvoke(activity, param0, jp);
                return retval;
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            // A missing handler still attaches the context, so the activity gets its base context
            // even when the plugin could not be found.
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                attachBaseContextInvoke(activity, param0, jp);
                return retval;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // Runs with the original context when the plugin returns no BEFORE result; the value
            // stays null.
            attachBaseContextInvoke(activity, param0, jp);
            results.value = null;
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        // Replacement arguments must match the reflected method's parameters; a
                        // mismatch surfaces as an exception caught below and stored rather than
                        // thrown.
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        results.error = e;
                    }
                } else {
                    attachBaseContextInvoke(activity, param0, jp);
                    results.value = null;
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            // Only a bypassed result reaches the AFTER phase, which may replace the result
            // entirely.
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_bindService with the intent, connection and flags and returns its boolean result;
     * exceptions are reported to the aspect and rethrown.
     */
    private static final boolean bindServiceInvoke(TabActivity activity, Intent param0, ServiceConnection param1, int param2, JoinPoint jps) {
        try {
            return activity.ctx_bindService(param0, param1, param2);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for bindService. The boolean from the real call is boxed through
     * Conversions.booleanObject because the advice returns Object; for example, a successful bind
     * yields Boolean true. Unlike the void advice methods, a failing reflective call is rethrown
     * when the result is not bypassed.
     */
    private static final Object bindServiceAdvice(TabActivity activity, Intent param0, ServiceConnection param1, int param2, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                // With no annotation the boxed result of the real bind is returned directly,
                // skipping all plugin work.
                return Conversions.booleanObject(bindServiceInvoke(activity, param0, param1, param2, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                return Conversions.booleanObject(bindServiceInvoke(activity, param0, param1, param2, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // A null BEFORE result keeps the real bind's boxed boolean as the value returned to
            // the caller.
            results.value = Conversions.booleanObject(bindServiceInvoke(activity, param0, param1, param2, jp));
        } else {
            // A bypassed result defers the outcome to the AFTER phase, which is why the rethrow
            // below is conditional.
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        results.error = e;
                        // When not bypassed, the failure is wrapped in a RuntimeException; if
                        // reflection wrapped the target's own exception in
                        // InvocationTargetException, that inner exception becomes the cause. When
                        // bypassed, the error is only stored and the AFTER phase still runs.
                        if (!didInvoke) throw new RuntimeException(e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
                    }
                } else {
                    // Handled without replacement arguments performs the real bind with the
                    // caller's original intent, connection and flags.
                    results.value = Conversions.booleanObject(bindServiceInvoke(activity, param0, param1, param2, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkCallingOrSelfPermission with the permission name and returns its int result;
     * exceptions are reported and rethrown.
     */
    private static final int checkCallingOrSelfPermissionInvoke(TabActivity activity, String param0, JoinPoint jps) {
        try {
            return activity.ctx_checkCallingOrSelfPermission(param0);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for checkCallingOrSelfPermission, returning the int result boxed through
     * Conversions.intObject. Like the bindService advice, a failing reflective call with
     * replacement arguments is rethrown when the result is not bypassed.
     */
    private static final Object checkCallingOrSelfPermissionAdvice(TabActivity activity, String param0, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                // No annotation returns the boxed int of the real check.
                return Conversions.intObject(checkCallingOrSelfPermissionInvoke(activity, param0, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                return Conversions.intObject(checkCallingOrSelfPermissionInvoke(activity, param0, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // With no BEFORE result the real check's int, boxed, becomes the value.
            results.value = Conversions.intObject(checkCallingOrSelfPermissionInvoke(activity, param0, jp));
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        // A plugin can redirect the check to another permission name by supplying
                        // replacement arguments; the reflected method's return then becomes the
                        // value.
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        results.error = e;
                        // Rethrows wrapped in RuntimeException unless bypassed, unwrapping
                        // InvocationTargetException to its cause first.
                        if (!didInvoke) throw new RuntimeException(e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
                    }
                } else {
                    results.value = Conversions.intObject(checkCallingOrSelfPermissionInvoke(activity, param0, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkCallingOrSelfUriPermission with the URI and mode flags and returns the int
     * result; exceptions are reported and rethrown.
     */
    private static final int checkCallingOrSelfUriPermissionInvoke(TabActivity activity, Uri param0, int param1, JoinPoint jps) {
        try {
            return activity.ctx_checkCallingOrSelfUriPermission(param0, param1);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for checkCallingOrSelfUriPermission, boxing its int result. A failing
     * reflective call with replacement arguments is only logged and stored here, never rethrown,
     * whatever bypassed holds.
     */
    private static final Object checkCallingOrSelfUriPermissionAdvice(TabActivity activity, Uri param0, int param1, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                // No annotation returns the boxed result of the real URI check.
                return Conversions.intObject(checkCallingOrSelfUriPermissionInvoke(activity, param0, param1, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                return Conversions.intObject(checkCallingOrSelfUriPermissionInvoke(activity, param0, param1, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            results.value = Conversions.intObject(checkCallingOrSelfUriPermissionInvoke(activity, param0, param1, jp));
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The error is kept in the result and execution continues, so
                        // results.value keeps whatever the BEFORE phase put there.
                        results.error = e;
                    }
                } else {
                    // Handled without replacement arguments runs the real URI check with the
                    // original URI and flags.
                    results.value = Conversions.intObject(checkCallingOrSelfUriPermissionInvoke(activity, param0, param1, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            // The AFTER phase only runs for a bypassed result and can overwrite the value chosen
            // above.
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkCallingPermission with the permission name and returns the int result;
     * exceptions are reported and rethrown.
     */
    private static final int checkCallingPermissionInvoke(TabActivity activity, String param0, JoinPoint jps) {
        try {
            return activity.ctx_checkCallingPermission(param0);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for checkCallingPermission following the same flow as the URI advice: the int
     * result is boxed, and a failing reflective call is stored in the result rather than thrown.
     */
    private static final Object checkCallingPermissionAdvice(TabActivity activity, String param0, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                return Conversions.intObject(checkCallingPermissionInvoke(activity, param0, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                // A missing handler is logged and the real permission check still supplies the
                // boxed return value.
                return Conversions.intObject(checkCallingPermissionInvoke(activity, param0, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // No BEFORE result means the real check decides the outcome, boxed as the value.
            results.value = Conversions.intObject(checkCallingPermissionInvoke(activity, param0, jp));
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // Stored, not thrown: the caller receives the BEFORE phase's value unless
                        // a bypassed AFTER phase replaces it.
                        results.error = e;
                    }
                } else {
                    results.value = Conversions.intObject(checkCallingPermissionInvoke(activity, param0, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkCallingUriPermission with the URI and mode flags and returns the int result;
     * exceptions are reported and rethrown.
     */
    private static final int checkCallingUriPermissionInvoke(TabActivity activity, Uri param0, int param1, JoinPoint jps) {
        try {
            return activity.ctx_checkCallingUriPermission(param0, param1);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for checkCallingUriPermission; the flow matches the other URI check, with the
     * int result boxed and reflective failures only stored.
     */
    private static final Object checkCallingUriPermissionAdvice(TabActivity activity, Uri param0, int param1, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                return Conversions.intObject(checkCallingUriPermissionInvoke(activity, param0, param1, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                // Without a handler the boxed result of the real URI check is returned.
                return Conversions.intObject(checkCallingUriPermissionInvoke(activity, param0, param1, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // With no BEFORE result the real URI check runs with the original URI and flags.
            results.value = Conversions.intObject(checkCallingUriPermissionInvoke(activity, param0, param1, jp));
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The failure is stored for a possible AFTER phase and not rethrown.
                        results.error = e;
                    }
                } else {
                    results.value = Conversions.intObject(checkCallingUriPermissionInvoke(activity, param0, param1, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkPermission with the permission name, process id and user id and returns the
     * int result; exceptions are reported and rethrown.
     */
    private static final int checkPermissionInvoke(TabActivity activity, String param0, int param1, int param2, JoinPoint jps) {
        try {
            return activity.ctx_checkPermission(param0, param1, param2);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for checkPermission, which carries three arguments; replacement arguments from
     * a plugin must supply all three in the reflected method's order.
     */
    private static final Object checkPermissionAdvice(TabActivity activity, String param0, int param1, int param2, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        Object retval = null;
        String plugin;
        Signature sig = thisJoinPoint.getSignature();
        Method method = null;
        method = aspect.getMethod2(sig);
        Object inst = thisJoinPoint.getThis();
        PluginHook plugHandler;
        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            if (ann == null) {
                // No annotation returns the boxed result of the real three-argument check.
                return Conversions.intObject(checkPermissionInvoke(activity, param0, param1, param2, jp));
            }
            plugin = ann.plugin();
            aspect.loadPlugin(plugin, inst, ann);
            plugHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) inst, plugin);
            if (plugHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + inst.getClass().getCanonicalName());
                return Conversions.intObject(checkPermissionInvoke(activity, param0, param1, param2, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean didInvoke = false;
        // Get the before results.
        PluginHook.HookResult results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, inst, method, thisJoinPoint.getArgs(), null);
        if (results == null) {
            results = new PluginHook.HookResult();
            // With no BEFORE result the real check runs with the caller's name, process id and
            // user id.
            results.value = Conversions.intObject(checkPermissionInvoke(activity, param0, param1, param2, jp));
        } else {
            didInvoke = results.bypassed;
            if (results.handled) {
                if (results.arguments != null) {
                    try {
                        results.value = method.invoke(inst, results.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The failure is kept in the result rather than thrown, matching the other
                        // int-returning checks except the calling-or-self permission one.
                        results.error = e;
                    }
                } else {
                    results.value = Conversions.intObject(checkPermissionInvoke(activity, param0, param1, param2, jp));
                }
            }
        }
        // now call the after hook.
        if (didInvoke) {
            // A bypassed result lets the AFTER phase set the final value, which can differ from
            // any real check result.
            results = (PluginHook.HookResult) plugHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, inst, method, thisJoinPoint.getArgs(), results);
        }
        retval = results.value;

        return retval;
    }

    /**
     * Calls ctx_checkSelfPermission with the permission name and returns its int result;
     * exceptions are reported to the aspect and rethrown unchanged.
     */
    private static final int checkSelfPermissionInvoke(TabActivity activity, String param0, JoinPoint jps) {
        try {
            return activity.ctx_checkSelfPermission(param0);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

}
