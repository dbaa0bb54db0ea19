/*
 * Routes the callbacks of this Activity through a plugin handler found at run time. Each hooked
 * callback has an advice method that reads the CtxPluginAnnotation and a reflective Method from
 * the join point's signature, loads the named plugin and looks up its handler for this
 * HookContext. With no annotation or no handler, the advice just runs the matching body method.
 * Otherwise the handler's BEFORE-phase HookResult decides whether the ctx_ body runs with the
 * original arguments, is invoked reflectively with replacement arguments, or is skipped. Its
 * bypassed flag decides whether an AFTER-phase call produces the returned value. Body methods call
 * the ctx_ implementation and pass any exception to the shared PluginAspect before rethrowing it.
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
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Activity whose lifecycle and menu callbacks are routed through the plugin handler named by
// CtxPluginAnnotation, before and after the ctx_ implementation runs.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class Activity extends android.app.Activity implements HookContext {

    /**
     * Wraps ctx_onAttachFragment and returns the value of the HookResult it settles on. For this
     * void callback that value is null unless a handler stores something. instance and fragment
     * are used only for direct body calls, while the handler and any reflective call use thiz and
     * the argument array taken from adviceJoinPoint.
     */
    private static final Object onAttachFragmentAdvice(Activity instance, android.app.Fragment fragment,
                                                       JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                       JoinPoint adviceJoinPoint) {
        // One signature drives both lookups: the reflective Method handed to the handler and the
        // annotation read below. getMethod2 is called outside the try, so an
        // IncompatibleClassChangeError raised there skips the logging handler below.
        Signature sig = adviceJoinPoint.getSignature();
        Method origMethod = pluginAspect.getMethod2(sig);
        // thiz is cast to HookContext for the handler lookup, so the join point's this object must
        // implement that interface or the cast throws ClassCastException.
        Object thiz = adviceJoinPoint.getThis();
        PluginHook pluginInvocationHandler;
        try {
            // A null annotation for this signature means the callback runs unhooked, and no plugin
            // is loaded or looked up.
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
                // No plugin annotation: run the original body only
                onAttachFragmentBody(instance, fragment, thisJoinPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            // The plugin is loaded before the lookup, and both use the same pluginName, so the
            // lookup can see anything loadPlugin registered for this name and instance.
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            // The lookup result is cast to PluginInvocationHandler. A handler of any other
            // PluginHook type fails here with ClassCastException instead of falling back to the
            // plain body.
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thiz, pluginName);
            if (pluginInvocationHandler == null) {
                // No plugin handler: run the original body only
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                onAttachFragmentBody(instance, fragment, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The handler gets the live join point arguments, and null as the prior result, because
        // nothing has run yet in the BEFORE phase.
        Object[] args = adviceJoinPoint.getArgs();
        // Starts false, so a null BEFORE result can never trigger the AFTER phase at the end.
        boolean callVanilla = false;
        // The BEFORE result steers the rest. Null runs the body. handled with no arguments runs
        // the body with the original fragment. handled with arguments, e.g. one replacement
        // fragment, invokes origMethod reflectively on thiz with that array. Not handled skips the
        // body and keeps the handler's value.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        // A null result means the handler gave no instruction, so a fresh HookResult is made to
        // carry the outcome of the unhooked run.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachFragmentBody(instance, fragment, thisJoinPoint);
            hookResult.value = null;
        } else {
            // bypassed is copied before the handled check and alone decides whether the AFTER
            // phase runs at the return.
            callVanilla = hookResult.bypassed;
            // Only a handled result leads to running the method here. When handled is false,
            // ctx_onAttachFragment is not called at all.
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Reflection wraps anything thrown by the target in
                        // InvocationTargetException, and reports mismatched arguments as
                        // IllegalArgumentException. Either is logged and kept in error rather than
                        // rethrown, leaving value as it was.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // With handled set and no replacement array, the body runs with the fragment
                    // this advice received.
                    onAttachFragmentBody(instance, fragment, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // When bypassed was set, the AFTER phase receives the BEFORE result and a fresh copy of
        // the join point arguments, and the value of the HookResult it returns is used. Otherwise
        // the BEFORE result's own value is returned, e.g. null after handled with no arguments.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onAttachFragment. Errors are reported to the plugin aspect and rethrown.
     */
    private static final void onAttachFragmentBody(Activity instance, android.app.Fragment fragment, JoinPoint joinPoint) {
        // The try body throws no checked exceptions, so Java's precise rethrow lets throw e below
        // compile without a throws clause and keep the unchecked type.
        try {
            instance.ctx_onAttachFragment(fragment);
        } catch (Exception e) {
            // The error is reported through the aspect returned by PluginAspect.getAspect(), not
            // through an aspect passed in by the caller, because this body takes none.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the fragment advice for a callback with no parameters. Only instance is needed
     * to run the body directly, and for this void callback the returned value is null unless a
     * handler stores one.
     */
    private static final Object onAttachedToWindowAdvice(Activity instance,
                                                         JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                         JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        // The reflective Method is resolved from the signature before the annotation check, so it
        // is ready for the handler and for reflective calls with replacement arguments.
        Method origMethod = pluginAspect.getMethod2(sig);
        PluginHook pluginInvocationHandler;
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            // No annotation on this signature: ctx_onAttachedToWindow runs directly, no plugin is
            // loaded and null is returned.
            if (pluginAnnotation == null) {
                onAttachedToWindowBody(instance, thisJoinPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            // The lookup takes the instance as a HookContext together with the annotation's plugin
            // name, so handlers are found per instance and name.
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
            if (pluginInvocationHandler == null) {
                // A missing handler is logged with the runtime class name, then the body still
                // runs so the callback is not lost.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                onAttachedToWindowBody(instance, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            // Only the signature is logged. The rethrown error is a new instance without the
            // caught one as its cause.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();
        boolean callVanilla = false;
        // BEFORE runs with no prior result. The HookResult fields it sets (handled, arguments,
        // bypassed, value) pick among the body, a reflective call or a skip.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no BEFORE result, the body runs once and a fresh result holding null is what
            // gets returned, because callVanilla is still false.
            onAttachedToWindowBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            // Keeps the handler's bypassed flag so the return below can decide on the AFTER phase.
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Replacement arguments must fit the no-parameter signature. For example,
                        // a one-element array makes reflection throw IllegalArgumentException,
                        // which ends up in error while value stays unchanged.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled without replacement arguments runs the body directly and records
                    // null, since the callback has no result.
                    onAttachedToWindowBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER handler's result replaces the BEFORE one only when bypassed was set. Otherwise
        // the BEFORE result's value, usually null here, is returned.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onAttachedToWindow. Any exception goes to the shared aspect's onPluginError and is
     * then rethrown unchanged, so the caller still sees it.
     */
    private static final void onAttachedToWindowBody(Activity instance,
                                                     JoinPoint joinPoint) {
        try {
            instance.ctx_onAttachedToWindow();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps the single-argument ctx_onCreate. savedInstanceState is forwarded unchanged to every
     * direct body call and may be null, as Android passes null when there is no saved state.
     */
    private static final Object onCreateAdvice(Activity instance, Bundle savedInstanceState, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        PluginHook pluginInvocationHandler;
        try {
            // Without the annotation the body runs straight away and the advice returns null, as
            // the comment inside says, with nothing loaded.
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        // The handler is looked up only after loadPlugin, using the same plugin name read from the
        // annotation.
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            // Logs the failing signature, then throws a new IncompatibleClassChangeError that has
            // a fixed message and no cause.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // The handler sees origMethod and the join point arguments before ctx_onCreate has run,
        // and null as the prior result.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // Null BEFORE result: creation runs with the original bundle and the value recorded is
            // null.
            onCreateBody(instance, savedInstanceState, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                // A non-null replacement array is used instead of savedInstanceState. It is passed
                // to origMethod by reflection, so it must hold exactly one Bundle-compatible
                // element.
                if (newArgs != null) {
                    try {
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        // Failures of the reflective call are logged and kept on the result. The
                        // advice itself does not throw for them.
                        hookResult.error = e2;
                    }
                } else {
                    // handled with no replacement: ctx_onCreate runs with the bundle this advice
                    // received.
                    onCreateBody(instance, savedInstanceState, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // bypassed set means the AFTER handler decides the returned value. Otherwise the BEFORE
        // result's value is returned as is.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls the one-argument ctx_onCreate. Errors are reported to the shared aspect and then
     * rethrown.
     */
    private static final void onCreateBody(Activity instance, Bundle savedInstanceState, JoinPoint joinPoint) {
        try {
            instance.ctx_onCreate(savedInstanceState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps the two-argument ctx_onCreate that also takes a PersistableBundle. Both bundles go to
     * every direct body call, and the reflective Method resolved from this signature has two
     * parameters.
     */
    private static final Object onCreatePersistableAdvice(Activity instance, Bundle savedInstanceState,
                                                          PersistableBundle persistentState, JoinPoint thisJoinPoint,
                                                          PluginAspect pluginAspect, AroundClosure aroundClosure,
                                                          JoinPoint adviceJoinPoint) {

        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        // origMethod is the two-parameter method for this signature, so replacement arguments must
        // supply two elements. A one-element array leads to IllegalArgumentException, which is
        // logged and stored in error.
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            // Missing annotation: both bundles go straight to the body and null is returned.
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        // Same load-then-lookup order as the other advice, keyed by the annotation's plugin name
        // and this instance as HookContext.
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // BEFORE receives the join point's two-element argument array and no prior result.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A handler that returns nothing still lets the two-argument ctx_onCreate run once
            // with the original bundles.
            onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
            hookResult.value = null;
        } else {
            // bypassed is the only input to the AFTER decision at the return.
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Reflective call with the handler's replacement bundles. value gets
                        // whatever the method returns, which is null for this void method.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled without replacements runs the body with the original
                    // savedInstanceState and persistentState.
                    onCreatePersistableBody(instance, savedInstanceState, persistentState, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase, when bypassed, gets a fresh argument array from the join point and the
        // BEFORE result. Its returned value wins.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls the two-argument ctx_onCreate, reporting and rethrowing any exception like the other
     * bodies.
     */
    private static final void onCreatePersistableBody(Activity instance, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint) {
        try {
            instance.ctx_onCreate(savedInstanceState, persistentState);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Runs ctx_onDestroy with the same report-then-rethrow handling as the other body methods.
     */
    private static final void onDestroyBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onDestroy();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }


    }

    /**
     * Wraps ctx_onBackPressed, which takes no arguments, so only instance is forwarded to direct
     * body calls. The return value is null unless a handler sets one.
     */
    private static final Object onBackPressedAdvice(Activity instance, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            // If this signature has no annotation, the body runs and no plugin code is involved.
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onBackPressedBody(instance, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        // The handler found here is kept for both the BEFORE and the possible AFTER call below.
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onBackPressedBody(instance, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // When handled is false on the returned result, ctx_onBackPressed is not called at all.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // Null BEFORE result: back handling runs normally and null is recorded.
            onBackPressedBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Replacement arguments for this no-parameter method must be an empty
                        // array, or reflection raises IllegalArgumentException, which is stored in
                        // error.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled with no replacement array runs the body directly.
                    onBackPressedBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase is reached only when bypassed was set on the BEFORE result.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Calls ctx_onBackPressed. Exceptions are reported to the shared aspect, then rethrown
     * unchanged.
     */
    private static final void onBackPressedBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onBackPressed();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps ctx_onContentChanged. The decision steps match the other void callbacks, and null is
     * returned unless a handler supplies a value.
     */
    private static final Object onContentChangedAdvice(Activity instance, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            // An annotation must be present on this signature for any plugin to be loaded.
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return empty result
            onContentChangedBody(instance, thisJoinPoint);
            return null;
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        // A null handler falls back to running ctx_onContentChanged directly after a critical log
        // line.
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return empty result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            onContentChangedBody(instance, thisJoinPoint);
            return null;
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // No prior result is passed in the BEFORE phase. The handler's reply alone decides whether
        // the body runs.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no reply, the content-changed body runs and the fresh result holds null.
            onContentChangedBody(instance, thisJoinPoint);
            hookResult.value = null;
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // An exception from this reflective call does not escape the advice. It is
                        // logged and kept in error.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    onContentChangedBody(instance, thisJoinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The handler decides the final value only when bypassed was set. Otherwise the BEFORE
        // result's value is returned.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }


    /**
     * Calls ctx_onContentChanged and passes any exception to onPluginError before rethrowing it.
     */
    private static final void onContentChangedBody(Activity instance, JoinPoint joinPoint) {
        try {
            instance.ctx_onContentChanged();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Wraps the boolean ctx_onCreateOptionsMenu. Results are boxed with Conversions.booleanObject
     * so they fit the Object return and HookResult.value, and the fallback paths return the body's
     * result instead of null.
     */
    private static final Object onCreateOptionsMenuAdvice(Activity instance, Menu menu, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            // Missing annotation: the body's boolean is boxed and returned, e.g. true from
            // ctx_onCreateOptionsMenu comes back as a boxed true.
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return the original result
            return Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        // Missing handler: after logging, the body still decides the menu result and that boxed
        // value is returned.
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return the original result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            return Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // BEFORE gets the join point arguments, which hold the menu, and no prior result.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result makes the body's boxed boolean the value of a fresh result,
            // which is then returned because callVanilla stays false.
            hookResult.value = Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
        } else {
            callVanilla = hookResult.bypassed;
            // If handled is false, the body does not run and whatever value the handler stored is
            // returned as is.
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Reflection returns the method's boolean already boxed, so no conversion
                        // is needed on this path. A failure leaves value unchanged and sets error.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled without replacement arguments uses the original menu and boxes the
                    // body's result.
                    hookResult.value = Conversions.booleanObject(onCreateOptionsMenuBody(instance, menu, thisJoinPoint));
                }
            }
        }
        // The value returned here goes back to the caller as the menu decision. When bypassed was
        // set, the AFTER handler's result supplies it.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the ctx_onCreateOptionsMenu result, or reports the exception to the shared aspect
     * and rethrows it.
     */
    private static final boolean onCreateOptionsMenuBody(Activity instance, Menu menu, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }

    }

    /**
     * Wraps the boolean ctx_onCreatePanelMenu, which takes a feature id and a menu. The boolean is
     * boxed for the Object return, as in the options-menu advice.
     */
    private static final Object onCreatePanelMenuAdvice(Activity instance, int featureId, Menu menu, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            // Missing annotation: the body's boolean is returned boxed and no plugin is loaded.
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            if (pluginAnnotation == null) {
            // Missing CtxPluginAnnotation, don't call plugin, return the original result
            return Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        }
        String pluginName = pluginAnnotation.plugin();
        pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
        pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
        // Missing handler is logged, then the panel menu is created by the body and its boxed
        // result returned.
        if (pluginInvocationHandler == null) {
            // Missing plugin handler, don't call plugin, return the original result
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
            return Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // The argument array passed to BEFORE holds the feature id boxed as Integer, because
        // JoinPoint.getArgs returns Objects.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null reply runs the body with the original featureId and menu, and stores its
            // boxed result.
            hookResult.value = Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // Reflection unboxes an Integer replacement for the int parameter. Any
                        // other type there, or a wrong count, raises IllegalArgumentException,
                        // which is logged and stored in error.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled without replacements runs the body with the original arguments and
                    // boxes the outcome.
                    hookResult.value = Conversions.booleanObject(onCreatePanelMenuBody(instance, featureId, menu, thisJoinPoint));
                }
            }
        }
        // The value from the AFTER handler is used only when bypassed was set. Otherwise the
        // BEFORE result's value is returned.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the ctx_onCreatePanelMenu result. On an exception it reports to the shared aspect
     * and rethrows.
     */
    private static final boolean onCreatePanelMenuBody(Activity instance, int featureId, Menu menu, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreatePanelMenu(featureId, menu);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }

    }

    /**
     * Wraps ctx_onCreatePanelView. Its View result needs no boxing, so the fallback paths return
     * the body's View directly, which may be null.
     */
    private static final Object onCreatePanelViewAdvice(Activity instance, int featureId, JoinPoint thisJoinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
        Signature sig = adviceJoinPoint.getSignature();
        PluginHook pluginInvocationHandler;
        Method origMethod = pluginAspect.getMethod2(sig);
        Object thiz = adviceJoinPoint.getThis();
        try {
            CtxPluginAnnotation pluginAnnotation = pluginAspect.getAnnotation2(sig);
            // Missing annotation: the body's View is returned directly.
            if (pluginAnnotation == null) {
                // Missing CtxPluginAnnotation, don't call plugin, return the original result
                return onCreatePanelViewBody(instance, featureId, thisJoinPoint);
            }
            String pluginName = pluginAnnotation.plugin();
            pluginAspect.loadPlugin(pluginName, thiz, pluginAnnotation);
            pluginInvocationHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)thiz, pluginName);
            // A missing handler is logged, and the body's View is still returned.
            if (pluginInvocationHandler == null) {
                // Missing plugin handler, don't call plugin, return the original result
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                return onCreatePanelViewBody(instance, featureId, thisJoinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = adviceJoinPoint.getArgs();

        boolean callVanilla = false;
        // BEFORE receives the boxed feature id and no prior result. Its reply can skip view
        // creation entirely when handled is false.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thiz, origMethod, args, null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no reply, the body's View becomes the value of a fresh result.
            hookResult.value = onCreatePanelViewBody(instance, featureId, thisJoinPoint);
        } else {
            callVanilla = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] newArgs = hookResult.arguments;
                if (newArgs != null) {
                    try {
                        // A handler may substitute the feature id. Reflection unboxes it, and a
                        // mismatch is caught, logged and stored in error.
                        hookResult.value = origMethod.invoke(thiz, newArgs);
                    } catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        hookResult.error = e2;
                    }
                } else {
                    // handled with no replacement array calls the body with the original
                    // featureId.
                    hookResult.value = onCreatePanelViewBody(instance, featureId, thisJoinPoint);
                }
            }
        }
        // bypassed set hands the final View choice to the AFTER handler. Otherwise the BEFORE
        // result's value is returned.
        return (callVanilla ? (PluginHook.HookResult) pluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thiz, origMethod, adviceJoinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Returns the ctx_onCreatePanelView View, or reports the exception to the shared aspect and
     * rethrows it.
     */
    private static final View onCreatePanelViewBody(Activity instance, int featureId, JoinPoint joinPoint) {
        try {
            return instance.ctx_onCreatePanelView(featureId);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
