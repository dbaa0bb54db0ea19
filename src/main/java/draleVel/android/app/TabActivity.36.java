/*
 * Routes this tab activity's activity, service, instrumentation and intent-sender launches through
 * around advice before the underlying call runs. The intent advice methods ask the IntentHooks
 * handler from IntentAspect for a HookResult. They then start either the caller's intent or a
 * replacement it supplies, after passing that intent to IntentAspect.handleIntent, and step
 * IntentAspect.flowCounter up and down around each step. The plugin advice methods get a plugin
 * name from a CtxPluginAnnotation, load that plugin and fetch its PluginInvocationHandler. They
 * run a BEFORE phase and, if asked, an AFTER phase around the real call, which a reflective call
 * with replacement arguments may stand in for. Each advice method finishes in a matching static
 * ...Original method that makes the underlying call on the activity.
 */
package draleVel.android.app;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin advice methods read plugin() from the CtxPluginAnnotation they look up and use that
 * string to load the plugin and find its handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Around advice for starting an activity from a fragment; it returns null on every normal path
     * because the advised call yields nothing. It passes fragment1, intent1 and requestCode1 to
     * both the hook and the real start, uses the first bundle and joinPoint for the real start,
     * and uses joinPoint1 only to get the caller object.
     */
    private static final Object startActivityFromFragmentAdvice(TabActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, Bundle bundle, JoinPoint joinPoint, IntentAspect intentAspect, android.app.Fragment fragment1, Intent intent1, int requestCode1, AroundClosure aroundClosure, JoinPoint joinPoint1) {
        // This outer increment is matched by the decrement in the last finally, so it spans the
        // whole advice including the real start; each inner inc/dec pair nets to zero even if its
        // step throws.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                // This first fetch only decides whether hooks are consulted; a null handler means
                // the caller's intent goes straight to handleIntent and the real start.
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult hookResult;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    // HookSettings.disabled is a global switch: when true the handler is skipped
                    // and the advice behaves as if no handler existed.
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        // The handler is fetched a second time; this reference, not the first,
                        // receives the call.
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object aThis;
                    try {
                        // joinPoint1.getThis() yields the object whose call was intercepted,
                        // passed to the handler as its last argument.
                        aThis = joinPoint1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The handler's plain Object result is cast to HookResult just below; any
                        // other non-null type would throw ClassCastException there.
                        result = currentHandler.startActivityFromFragment(intent1, requestCode1, fragment1, aThis);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            // A null hookResult, from no handler, disabled hooks or a handler returning null,
            // falls through to the normal start of intent1.
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Only a false handled flag diverts the flow; with handled true control falls to
                // the end and intent1 is started. For example handled=false with value=Intent X
                // runs handleIntent(X) and starts X without touching intent1, while handled=true
                // starts intent1.
                if (!handled) {
                    // The handler took over: start the replacement intent, if it gave one
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    // A null value in this branch means nothing is started at all: the method
                    // returns null without calling the original.
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacement;
                        try {
                            replacement = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The value must be an Intent; anything else fails this cast before
                        // handleIntent or the start can run.
                        Intent replacementIntent = (Intent) replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            // The replacement passes through handleIntent before launch, just as
                            // intent1 does on the normal path, so whichever intent is started has
                            // been processed first.
                            IntentAspect.handleIntent(replacementIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement keeps the caller's fragment, request code and bundle;
                        // only the intent differs.
                        startActivityFromFragmentOriginal(activity, fragment1, replacementIntent, requestCode1, bundle, joinPoint);
                    }
                    return null;
                }
            }
            // Reached when there was no hook result or the result was marked handled.
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Uses joinPoint rather than joinPoint1, the same as the replacement launch above.
            startActivityFromFragmentOriginal(activity, fragment1, intent1, requestCode1, bundle, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Delegates to activity.super$startActivityIfNeeded and returns its boolean unchanged; the
     * advice below boxes that value with Conversions.booleanObject.
     */
    private static final boolean startActivityIfNeededOriginal(TabActivity activity, Intent intent, int requestCode, Bundle bundle, JoinPoint joinPoint) {
        return activity.super$startActivityIfNeeded(intent, requestCode, bundle);
    }

    /**
     * Around advice for startActivityIfNeeded; unlike the void variants it must return the boolean
     * result boxed as an Object. The handler is consulted through its plain startActivity entry
     * point, so the request code and bundle never reach the hook and are reused unchanged for
     * whichever intent is started.
     */
    private static final Object startActivityIfNeededAdvice(TabActivity activity, Intent intent, int requestCode, Bundle bundle, JoinPoint joinPoint, IntentAspect intentAspect, Intent intent1, AroundClosure aroundClosure, JoinPoint joinPoint1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // started stays null unless a replacement is launched, so a not-handled result with no
            // replacement returns null rather than Boolean.FALSE.
            Object started = null;
            PluginHook.HookResult hookResult;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object aThis;
                    try {
                        aThis = joinPoint1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The hook sees only intent1 and the caller; requestCode and bundle are
                        // not passed to it.
                        result = currentHandler.startActivity(intent1, aThis);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    // The handler took over: start the replacement intent, if it gave one
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacement;
                        try {
                            replacement = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // This cast checks the type for handleIntent; the intent actually launched
                        // is read from hookResult.value once more below.
                        Intent replacementIntent = (Intent) replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacementIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object launched;
                        try {
                            // This read yields the same reference handleIntent received unless the
                            // field changes between reads, so the launched intent is normally the
                            // processed one.
                            launched = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // Conversions.booleanObject boxes the primitive; for example a true from
                        // the original becomes Boolean.TRUE and is returned as started.
                        started = Conversions.booleanObject(startActivityIfNeededOriginal(activity, (Intent) launched, requestCode, bundle, joinPoint));
                    }
                    return started;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // This fallback always returns a non-null Boolean, unlike the replacement path, which
            // can return null.
            return Conversions.booleanObject(startActivityIfNeededOriginal(activity, intent1, requestCode, bundle, joinPoint));
        } finally {
            // Runs after the return value has been computed, so the counter is decremented on the
            // return path as well as on exceptions.
            IntentAspect.flowCounter.dec();
        }
    }

    /**
     * Delegates to activity.super$startActivity with the intent only; the advice calls it for
     * either the caller's intent or a replacement.
     */
    private static final void startActivityOriginal(TabActivity activity, Intent intent, JoinPoint joinPoint) {
        activity.super$startActivity(intent);
    }

    /**
     * Around advice for single-argument startActivity; it makes the same decision as the fragment
     * variant, has no extra arguments to carry, and returns null on every normal path.
     */
    private static final Object startActivityAdvice(TabActivity activity, Intent intent, JoinPoint joinPoint, IntentAspect intentAspect, Intent intent1, AroundClosure aroundClosure, JoinPoint joinPoint1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult hookResult;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object aThis;
                    try {
                        aThis = joinPoint1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        // The same handler method is called from the startActivity,
                        // startActivity-with-bundle and startActivityIfNeeded advice, each time
                        // with just the intent and the caller.
                        result = currentHandler.startActivity(intent1, aThis);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // When handled is false and value is null the call is swallowed: neither intent is
                // started and null is returned.
                if (!handled) {
                    // The handler took over: start the replacement intent, if it gave one
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacement;
                        try {
                            replacement = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent replacementIntent = (Intent) replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacementIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        startActivityOriginal(activity, replacementIntent, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // Reached with the caller's intent, after handleIntent, when no hook result applies or
            // handled is true.
            startActivityOriginal(activity, intent1, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Two-argument form that passes the options bundle through to activity.super$startActivity.
     */
    private static final void startActivityWithBundleOriginal(TabActivity activity, Intent intent, Bundle bundle, JoinPoint joinPoint) {
        activity.super$startActivity(intent, bundle);
    }

    /**
     * Around advice for startActivity with an options bundle; the bundle never reaches the hook
     * and is reused for whichever intent is started.
     */
    private static final Object startActivityWithBundleAdvice(TabActivity activity, Intent intent, Bundle bundle, JoinPoint joinPoint, IntentAspect intentAspect, Intent intent1, AroundClosure aroundClosure, JoinPoint joinPoint1) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult hookResult;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean disabled;
                try {
                    disabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!disabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object aThis;
                    try {
                        aThis = joinPoint1.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object result;
                    try {
                        result = currentHandler.startActivity(intent1, aThis);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    hookResult = (PluginHook.HookResult) result;
                } else {
                    hookResult = null;
                }
            } else {
                hookResult = null;
            }
            if (hookResult != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = hookResult.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    // The handler took over: start the replacement intent, if it gave one
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = hookResult.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacement;
                        try {
                            replacement = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent replacementIntent = (Intent) replacement;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacementIntent);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        IntentAspect.flowCounter.inc();
                        Object launched;
                        try {
                            launched = hookResult.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The launch casts a third read of hookResult.value, while handleIntent
                        // above received replacementIntent from the second read.
                        startActivityWithBundleOriginal(activity, (Intent) launched, bundle, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent1);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // The fallback start keeps the caller's bundle.
            startActivityWithBundleOriginal(activity, intent1, bundle, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Calls ctx_startForegroundService on the activity; any Exception is reported to the
     * PluginAspect singleton's handleException and then rethrown as is, so callers see the same
     * exception. Java's precise rethrow limits throw e to what the try body can throw, so no
     * throws clause is needed.
     */
    private static final ComponentName startForegroundServiceOriginal(TabActivity activity, Intent intent, JoinPoint joinpoint) {
        try {
            return activity.ctx_startForegroundService(intent);
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

    /**
     * Around advice for startForegroundService that defers to a plugin handler. No annotation or
     * no handler runs the original directly; a null BEFORE result runs the original; a handled
     * BEFORE result runs the original or a reflective call with replacement arguments; an
     * unhandled BEFORE result keeps whatever value the handler set. When the BEFORE result asks
     * for it, the AFTER phase supplies the final value.
     */
    private static final Object startForegroundServiceAdvice(TabActivity plugin, Intent intent, JoinPoint jp, PluginAspect aspect, AroundClosure guard, JoinPoint joinpoint) {
        // Signature, Method and caller are captured up front because the reflective call and both
        // handler phases need them.
        final Signature signature = joinpoint.getSignature();
        final Method m = aspect.getMethod2(signature);
        final Object context = joinpoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // Without an annotation there is no plugin name, so the real call runs with no hook
            // phases.
            if (annotation == null) {
                return startForegroundServiceOriginal(plugin, intent, jp);
            }
            String plugName = annotation.plugin();
            // The plugin is loaded before lookupHandler, which finds the handler registered for
            // this context and plugin name.
            aspect.loadPlugin(plugName, context, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context, plugName);
            // A missing handler is logged as critical and the real call proceeds, so interception
            // is skipped rather than the call failing.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + context.getClass().getCanonicalName());
                return startForegroundServiceOriginal(plugin, intent, jp);
            }
        } catch (IncompatibleClassChangeError e) {
            // An IncompatibleClassChangeError raised while reading the annotation, loading the
            // plugin or finding the handler is logged with the signature and surfaces as a new
            // error with a fixed message.
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // invokeAfter stays false when the BEFORE phase returns null, so the AFTER phase never
        // runs in that case.
        boolean invokeAfter = false;
        // The BEFORE phase gets the method, the caller and its arguments with no prior result; its
        // HookResult decides whether and how the real call runs.
        PluginHook.HookResult hooks = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, context,
                m, joinpoint.getArgs(), null);
        if (hooks == null) {
            // No result, return original value
            hooks = new PluginHook.HookResult();
            // The fresh HookResult exists only to carry the original's ComponentName so the shared
            // return statement can read value from it.
            hooks.value = startForegroundServiceOriginal(plugin, intent, jp);
        } else {
            invokeAfter = hooks.invokeAfter;
            // If handled is false the real call is skipped and hooks.value is returned as the
            // BEFORE phase left it; for example handled=false with value=null makes this advice
            // return null without calling the original or the reflective method.
            if (hooks.handled) {
                Object[] args = hooks.arguments;
                // Non-null arguments replace the caller's: the Method is invoked reflectively on
                // the intercepted object with them, and its return becomes the value.
                if (args != null) {
                    try {
                        hooks.value = m.invoke(context, args);
                    } catch (Exception e) {
                        // Exceptions from the reflective call, including an
                        // InvocationTargetException wrapping one thrown by the target, are logged
                        // and stored in hooks.error instead of thrown, leaving value as the BEFORE
                        // phase set it.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hooks.error = e;
                    }
                } else {
                    hooks.value = startForegroundServiceOriginal(plugin, intent, jp);
                }
            }
        }
        // With invokeAfter set, the AFTER phase receives the caller's arguments plus the
        // HookResult built so far, and its result supplies the value; otherwise hooks.value is
        // returned directly.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, context,
                m, joinpoint.getArgs(), hooks) : hooks).value;
    }

    /**
     * Same report-then-rethrow wrapper as the foreground-service original, here for
     * ctx_startInstrumentation and its boolean result.
     */
    private static final boolean startInstrumentationOriginal(TabActivity activity, ComponentName className, String profileFile, Bundle arguments, JoinPoint joinpoint) {
        try {
            return activity.ctx_startInstrumentation(className, profileFile, arguments);
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

    /**
     * Plugin advice for startInstrumentation, with the same flow as the foreground-service advice;
     * every direct call of the original boxes its boolean with Conversions.booleanObject because
     * the advice returns Object.
     */
    private static final Object startInstrumentationAdvice(TabActivity plugin, ComponentName className, String profileFile, Bundle arguments, JoinPoint jp, PluginAspect aspect, AroundClosure guard, JoinPoint joinpoint) {
        final Signature signature = joinpoint.getSignature();
        final Method m = aspect.getMethod2(signature);
        final Object context = joinpoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                return Conversions.booleanObject(startInstrumentationOriginal(plugin, className, profileFile, arguments, jp));
            }
            String plugName = annotation.plugin();
            aspect.loadPlugin(plugName, context, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context, plugName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + context.getClass().getCanonicalName());
                return Conversions.booleanObject(startInstrumentationOriginal(plugin, className, profileFile, arguments, jp));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult hooks = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, context,
                m, joinpoint.getArgs(), null);
        if (hooks == null) {
            // No result, return original value
            hooks = new PluginHook.HookResult();
            hooks.value = Conversions.booleanObject(startInstrumentationOriginal(plugin, className, profileFile, arguments, jp));
        } else {
            invokeAfter = hooks.invokeAfter;
            if (hooks.handled) {
                Object[] args = hooks.arguments;
                if (args != null) {
                    try {
                        // Method.invoke on a boolean method already returns a boxed Boolean, so
                        // this path needs no Conversions call.
                        hooks.value = m.invoke(context, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hooks.error = e;
                    }
                } else {
                    hooks.value = Conversions.booleanObject(startInstrumentationOriginal(plugin, className, profileFile, arguments, jp));
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, context,
                m, joinpoint.getArgs(), hooks) : hooks).value;
    }

    /**
     * Void wrapper for the six-argument ctx_startIntentSenderForResult; the declared
     * SendIntentException passes through the catch-and-rethrow along with unchecked exceptions.
     */
    private static final void startIntentSenderForResultOriginal(TabActivity activity, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint joinpoint) throws IntentSender.SendIntentException {
        try {
            activity.ctx_startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

    /**
     * Plugin advice for six-argument startIntentSenderForResult. Because the call returns nothing,
     * every path that runs the original yields null, so the result is non-null only when an
     * unhandled BEFORE result carries a value, a failed reflective call leaves the BEFORE value in
     * place, or the AFTER phase supplies one.
     */
    private static final Object startIntentSenderForResultAdvice(TabActivity plugin, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint jp, PluginAspect aspect, AroundClosure guard, JoinPoint joinpoint) throws IntentSender.SendIntentException {
        final Signature signature = joinpoint.getSignature();
        final Method m = aspect.getMethod2(signature);
        final Object context = joinpoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                startIntentSenderForResultOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, jp);
                return null;
            }
            String plugName = annotation.plugin();
            aspect.loadPlugin(plugName, context, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context, plugName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + context.getClass().getCanonicalName());
                startIntentSenderForResultOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult hooks = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, context,
                m, joinpoint.getArgs(), null);
        if (hooks == null) {
            // No result, return original value
            hooks = new PluginHook.HookResult();
            // The original runs first and value is then set to null explicitly, since a void call
            // leaves nothing to store.
            startIntentSenderForResultOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, jp);
            hooks.value = null;
        } else {
            invokeAfter = hooks.invokeAfter;
            if (hooks.handled) {
                Object[] args = hooks.arguments;
                // Method.invoke on a void method returns null, so a successful reflective call
                // also leaves value null.
                if (args != null) {
                    try {
                        hooks.value = m.invoke(context, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hooks.error = e;
                    }
                } else {
                    // Handled with no replacement arguments runs the original with the caller's
                    // own arguments.
                    startIntentSenderForResultOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, jp);
                    hooks.value = null;
                }
            }
        }
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, context,
                m, joinpoint.getArgs(), hooks) : hooks).value;
    }

    /**
     * Seven-argument variant that also forwards the options bundle to
     * ctx_startIntentSenderForResult.
     */
    private static final void startIntentSenderForResultWithBundleOriginal(TabActivity activity, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint joinpoint) throws IntentSender.SendIntentException {
        try {
            activity.ctx_startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }

    /**
     * Plugin advice for startIntentSenderForResult with options; its flow matches the six-argument
     * advice, with the bundle added to each direct call of the original, while the reflective path
     * uses only the arguments the hook supplies.
     */
    private static final Object startIntentSenderForResultWithBundleAdvice(TabActivity plugin, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint jp, PluginAspect aspect, AroundClosure guard, JoinPoint joinpoint) throws IntentSender.SendIntentException {
        final Signature signature = joinpoint.getSignature();
        final Method m = aspect.getMethod2(signature);
        final Object context = joinpoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                startIntentSenderForResultWithBundleOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, jp);
                return null;
            }
            String plugName = annotation.plugin();
            aspect.loadPlugin(plugName, context, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context, plugName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + context.getClass().getCanonicalName());
                startIntentSenderForResultWithBundleOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean invokeAfter = false;
        PluginHook.HookResult hooks = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, context,
                m, joinpoint.getArgs(), null);
        if (hooks == null) {
            // No result, return original value
            hooks = new PluginHook.HookResult();
            startIntentSenderForResultWithBundleOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, jp);
            hooks.value = null;
        } else {
            invokeAfter = hooks.invokeAfter;
            if (hooks.handled) {
                Object[] args = hooks.arguments;
                if (args != null) {
                    try {
                        hooks.value = m.invoke(context, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hooks.error = e;
                    }
                } else {
                    startIntentSenderForResultWithBundleOriginal(plugin, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, jp);
                    hooks.value = null;
                }
            }
        }
        // The AFTER phase, when requested, receives the caller's arguments from
        // joinpoint.getArgs(), not any replacement arguments used above.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, context,
                m, joinpoint.getArgs(), hooks) : hooks).value;
    }

    /**
     * Void wrapper for ctx_startIntentSenderFromChild that passes the child activity through; like
     * the other ctx wrappers it reports any Exception to PluginAspect.handleException before
     * rethrowing it.
     */
    private static final void startIntentSenderFromChildOriginal(TabActivity activity, android.app.Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint joinpoint) throws IntentSender.SendIntentException {
        try {
            activity.ctx_startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().handleException(e);
            throw e;
        }
    }
}
