/*
 * Routes several activity calls through hook handlers before the real work runs: onStop,
 * onUserInteraction, both openOrCreateDatabase overloads, startActivities and the two
 * startActivityForResult forms. Each call has a Body method that does the real work on the
 * activity and an Advice method that decides whether the Body runs, and with what arguments.
 * Plugin advice resolves a handler from the CtxPluginAnnotation found for the call's signature. It
 * consults that handler in a BEFORE phase, and in an AFTER phase when the result is flagged
 * bypassed. Intent advice asks IntentAspect's IntentHooks handler, passes the intent to be
 * launched to IntentAspect.handleIntent and then launches it, bracketing each step with
 * IntentAspect.flowCounter. The two Guard bodies join the layers: plugin advice runs a guard,
 * which enters the intent advice only when the flow counter reports itself not valid.
 */
package draleVel.android.accounts;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

// Advice wrappers that route the activity's stop, interaction, database and intent-launch calls
// through the plugin and intent aspects.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements HookContext {

    /**
     * Runs the activity's ctx_onStop. Any exception is first reported to the plugin aspect's
     * onPluginError and then rethrown unchanged, so callers still see the original failure. The
     * plain rethrow compiles without a throws clause only because nothing checked can reach the
     * catch.
     */
    private static final void onStopBody(AccountAuthenticatorActivity superObj, JoinPoint joinPoint) {
        try {
            superObj.ctx_onStop();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Decides how onStop proceeds. If there is no annotation for the signature or no handler for
     * the named plugin, the body runs directly and null is returned. Otherwise the BEFORE result
     * picks one of four paths. A null result runs the body. A handled result with replacement
     * arguments re-invokes the reflected method with them. A handled result without arguments runs
     * the body. A result that is not handled runs nothing and returns whatever value the hook
     * stored.
     */
    private static final Object onStopAdvice(AccountAuthenticatorActivity superObj, JoinPoint joinPoint,
            PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        // The reflected Method serves both the handler calls and any re-invocation with
        // replacement arguments, so it is resolved before anything else.
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            // Annotation lookup, plugin loading and handler lookup sit inside the try because
            // reading the annotation can raise IncompatibleClassChangeError. The handler
            // invocations below are outside it.
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                onStopBody(superObj, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            // The plugin is loaded for this target before lookupHandler searches for it. The
            // target is passed as a HookContext, which this class implements.
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                // A missing handler is logged at critical level but is not fatal: the original
                // onStop still runs and null is returned.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onStopBody(superObj, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The BEFORE phase receives the join point's current arguments and no prior result, and
        // the HookResult it returns steers everything after this line.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null result means the handler left the call alone. A fresh HookResult then records the
        // outcome, and its value is null because onStop returns nothing.
        if (result == null) {
            result = new PluginHook.HookResult();
            onStopBody(superObj, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            // Here handled means proceed: with the hook's replacement arguments when it gave some,
            // otherwise with the original body. When handled is false, the call is skipped
            // entirely.
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // Replacement arguments are applied by reflection on the target, so they
                        // must fit the reflected method's parameter list. A failure here is logged
                        // and stored in result.error, and the advice still returns normally.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStopBody(superObj, joinPoint);
                    result.value = null;
                }
            }
        }
        // Only a bypassed result is handed to the AFTER phase, and the HookResult it returns
        // supplies the value; otherwise the BEFORE result's own value is returned. Example: BEFORE
        // returns handled=false, bypassed=false and value=null, so onStop's body never runs and
        // null comes back.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Same reporting wrapper as the stop body, around ctx_onUserInteraction: onPluginError first,
     * then the original exception is rethrown.
     */
    private static final void onUserInteractionBody(AccountAuthenticatorActivity superObj, JoinPoint joinPoint) {
        try {
            superObj.ctx_onUserInteraction();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Follows the same decision path as the stop advice, with ctx_onUserInteraction as the body.
     * Because the method is void, every route that runs the body stores null as the value.
     */
    private static final Object onUserInteractionAdvice(AccountAuthenticatorActivity superObj,
            JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                onUserInteractionBody(superObj, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onUserInteractionBody(superObj, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onUserInteractionBody(superObj, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // As in the stop advice, a failing call with replacement arguments is only
                        // recorded in result.error and logged; nothing is rethrown.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onUserInteractionBody(superObj, joinPoint);
                    result.value = null;
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns the database opened by ctx_openOrCreateDatabase. A failure is reported to
     * onPluginError before it is rethrown, so the advice's callers see the same exception.
     */
    private static final SQLiteDatabase openOrCreateDatabaseBody(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint) {
        try {
            return superObj.ctx_openOrCreateDatabase(name, mode, factory);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Unlike the void advice, this returns the body's SQLiteDatabase directly on the no-annotation
     * and no-handler paths and stores it in result.value otherwise. The declared return type is
     * Object, so the caller must cast it back.
     */
    private static final Object openOrCreateDatabaseAdvice(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint joinPoint, PluginAspect pluginAspect,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                // Returning from inside the try skips both hook phases, so an unannotated
                // signature opens the database exactly as the body would.
                return openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The BEFORE phase sees the join point's argument array, which carries name, mode and
        // factory as captured at the call.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
        } else {
            bypassed = result.bypassed;
            // When the result is not handled, no database is opened here. result.value is whatever
            // the hook supplied, and that may be null.
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // When the reflective call with replacement arguments fails, the error is kept
                        // in result.error and thrown unless an AFTER phase follows.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            // Reflection wraps the target's own exception in
                            // InvocationTargetException, so its cause is unwrapped, and a checked
                            // cause is wrapped in RuntimeException because this method declares
                            // none. Example: an SQLiteException thrown by the real open surfaces
                            // as itself, since it is already unchecked.
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabaseBody(superObj, name, mode, factory, joinPoint);
                }
            }
        }
        // With bypassed set, even a failed replacement call reaches the AFTER phase, which
        // receives the result with its error field filled in.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Four-argument overload that adds a DatabaseErrorHandler; it uses the same
     * report-then-rethrow wrapper around ctx_openOrCreateDatabase.
     */
    private static final SQLiteDatabase openOrCreateDatabaseWithHandlerBody(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint) {
        try {
            return superObj.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same control path as the three-argument database advice. errorHandler is passed along on
     * every body call, so each route keeps the four-argument overload.
     */
    private static final Object openOrCreateDatabaseWithHandlerAdvice(AccountAuthenticatorActivity superObj,
            String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint,
            PluginAspect pluginAspect, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                return openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // Replacement arguments must fit the four-parameter signature, because
                        // method is the reflected overload for this join point.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // Rethrown for the same reason as in the three-argument advice: without an
                        // AFTER phase nothing else would see the stored error.
                        if (!bypassed) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.value = openOrCreateDatabaseWithHandlerBody(superObj, name, mode, factory, errorHandler, joinPoint);
                }
            }
        }
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Launches through super$startActivities rather than a ctx_ method. Unlike the plugin bodies,
     * it reports nothing to onPluginError.
     */
    private static final void startActivitiesBody(AccountAuthenticatorActivity superObj, Intent[] intents,
            JoinPoint joinPoint) {
        superObj.super$startActivities(intents);
    }

    // Every call into the intent aspect is bracketed by the aspect's flow counter.
    private static final Object startActivitiesAdvice(AccountAuthenticatorActivity superObj,
            Intent[] originalIntents, JoinPoint joinPoint, IntentAspect intentAspect, Intent[] intents,
            AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        // This outer increment covers the whole advice and is undone only in the final finally, so
        // the counter stays raised during the launch itself, including any hooked calls the launch
        // makes.
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            // Hooks are consulted only when a handler exists and HookSettings.disabled is false.
            // If either check fails, result stays null and control falls through to the default
            // launch.
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        // The handler is fetched a second time, and this second value is the one
                        // actually called.
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        // The hook receives the original intents together with the activity, and
                        // its return value is treated as a HookResult.
                        hookOutput = currentHandler.startActivities(intents, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // Here handled=false means the hook took over. A non-null value replaces the
                // intents, a null value suppresses the launch, and in both cases the advice
                // returns without taking the default path. handled=true falls through and launches
                // the originals.
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // The replacement must be an Intent array. Only its last element goes to
                        // handleIntent, yet every element is launched. Example: a three-intent
                        // replacement sends replacement[2] to handleIntent and then starts all
                        // three.
                        Intent[] replacement = (Intent[]) replacementValue;
                        if (replacement.length > 0) {
                            Intent intent = replacement[replacement.length - 1];
                            IntentAspect.flowCounter.inc();
                            try {
                                IntentAspect.handleIntent(intent);
                            } finally {
                                IntentAspect.flowCounter.dec();
                            }
                        }
                        startActivitiesBody(superObj, replacement, joinPoint);
                    }
                    return null;
                }
            }
            // The same rule applies to the original array. An empty array skips handleIntent but
            // is still passed to the body.
            if (intents.length > 0) {
                Intent intent = intents[intents.length - 1];
                IntentAspect.flowCounter.inc();
                try {
                    IntentAspect.handleIntent(intent);
                } finally {
                    IntentAspect.flowCounter.dec();
                }
            }
            startActivitiesBody(superObj, intents, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Launches through ctx_startActivityForResult with no error reporting of its own; the guard
     * body adds that.
     */
    private static final void startActivityForResultBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, JoinPoint joinPoint) {
        superObj.ctx_startActivityForResult(intent, requestCode);
    }

    /**
     * Single-intent counterpart of the startActivities advice. The hook sees intent and
     * requestCode, a replacement must be a single Intent, and requestCode is kept on every route.
     */
    private static final Object startActivityForResultAdvice(AccountAuthenticatorActivity superObj,
            Intent originalIntent, int originalRequestCode, JoinPoint joinPoint, IntentAspect intentAspect, Intent intent,
            int requestCode, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        // Both the request and the target go to the hook. Through result.value it
                        // can swap the intent but not the requestCode.
                        hookOutput = currentHandler.startActivityForResult(intent, requestCode, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                // As with startActivities, handled=false lets the hook replace the intent or, with
                // a null value, cancel the launch outright.
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A non-null value must be an Intent, and it replaces the original for
                        // both handleIntent and the launch.
                        Intent replacement = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacement);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        startActivityForResultBody(superObj, replacement, requestCode, joinPoint);
                    }
                    return null;
                }
            }
            // Default path. It is reached when there is no handler, hooks are disabled, the hook
            // returned null, or the hook marked the call handled.
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            startActivityForResultBody(superObj, intent, requestCode, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Bridges the plugin layer to the intent layer. When flowCounter.isValid() is false, the
     * intent advice runs, with the same intent and requestCode passed as both its original and
     * current arguments and a null closure. When it is true, the intent layer is skipped and the
     * launch goes straight to the body. Exceptions from either route are reported to onPluginError
     * and rethrown.
     */
    private static final void startActivityForResultGuardBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, JoinPoint joinPoint) {
        try {
            if (!IntentAspect.flowCounter.isValid()) {
                startActivityForResultAdvice(superObj, intent, requestCode, joinPoint, IntentAspect.getAspect(), intent, requestCode, null,
                        joinPoint);
                return;
            }
            startActivityForResultBody(superObj, intent, requestCode, joinPoint);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Plugin-level advice for startActivityForResult. Its body is the guard, so the intent hooks
     * run inside whichever route the BEFORE phase chooses.
     */
    private static final Object startActivityForResultGuardAdvice(AccountAuthenticatorActivity superObj,
            Intent intent, int requestCode, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure ajc$aroundClosure,
            JoinPoint thisJoinPoint) {
        final Signature sig = thisJoinPoint.getSignature();
        final Method method = pluginAspect.getMethod2(sig);
        final Object target = thisJoinPoint.getThis();
        final PluginHook handler;
        try {
            final CtxPluginAnnotation classAnnot = pluginAspect.getAnnotation2(sig);
            if (classAnnot == null) {
                startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                return null;
            }
            final String pluginName = classAnnot.plugin();
            pluginAspect.loadPlugin(pluginName, target, classAnnot);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                return null;
            }
        } catch (final IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        // The BEFORE phase runs before the guard's flow-counter check, so a plugin hook can cancel
        // or rewrite the launch before the intent hooks see it.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                final Object[] as = result.arguments;
                if (as != null) {
                    try {
                        // Replacement arguments are applied to the reflected method on the target
                        // rather than to the guard. A failure is recorded in result.error and is
                        // not rethrown.
                        result.value = method.invoke(target, as);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startActivityForResultGuardBody(superObj, intent, requestCode, joinPoint);
                    result.value = null;
                }
            }
        }
        // The method is void, so the value returned is null unless a hook or the AFTER phase
        // supplied one.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Bundle variant: options are forwarded to ctx_startActivityForResult exactly as received.
     */
    private static final void startActivityForResultBundleBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, Bundle options, JoinPoint joinPoint) {
        superObj.ctx_startActivityForResult(intent, requestCode, options);
    }

    /**
     * Same flow as the two-argument intent advice, with options carried to every launch.
     */
    private static final Object startActivityForResultBundleAdvice(AccountAuthenticatorActivity superObj,
            Intent originalIntent, int originalRequestCode, Bundle originalOptions, JoinPoint joinPoint, IntentAspect intentAspect,
            Intent intent, int requestCode, Bundle options, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint) {
        IntentAspect.flowCounter.inc();
        try {
            IntentAspect.flowCounter.inc();
            IntentHooks handler;
            try {
                handler = IntentAspect.getHandler();
            } finally {
                IntentAspect.flowCounter.dec();
            }
            PluginHook.HookResult result;
            if (handler != null) {
                IntentAspect.flowCounter.inc();
                boolean hooksDisabled;
                try {
                    hooksDisabled = HookSettings.disabled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!hooksDisabled) {
                    IntentAspect.flowCounter.inc();
                    IntentHooks currentHandler;
                    try {
                        currentHandler = IntentAspect.getHandler();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object target;
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    IntentAspect.flowCounter.inc();
                    Object hookOutput;
                    try {
                        // The hook is consulted through the two-argument startActivityForResult of
                        // IntentHooks, so it sees intent and requestCode but not options.
                        hookOutput = currentHandler.startActivityForResult(intent, requestCode, target);
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    result = (PluginHook.HookResult) hookOutput;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            if (result != null) {
                IntentAspect.flowCounter.inc();
                boolean handled;
                try {
                    handled = result.handled;
                } finally {
                    IntentAspect.flowCounter.dec();
                }
                if (!handled) {
                    IntentAspect.flowCounter.inc();
                    Object value;
                    try {
                        value = result.value;
                    } finally {
                        IntentAspect.flowCounter.dec();
                    }
                    if (value != null) {
                        IntentAspect.flowCounter.inc();
                        Object replacementValue;
                        try {
                            replacementValue = result.value;
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        Intent replacement = (Intent) replacementValue;
                        IntentAspect.flowCounter.inc();
                        try {
                            IntentAspect.handleIntent(replacement);
                        } finally {
                            IntentAspect.flowCounter.dec();
                        }
                        // A replacement intent keeps the original requestCode and options.
                        startActivityForResultBundleBody(superObj, replacement, requestCode, options, joinPoint);
                    }
                    return null;
                }
            }
            IntentAspect.flowCounter.inc();
            try {
                IntentAspect.handleIntent(intent);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            // The default launch keeps the options bundle, which the hook never saw.
            startActivityForResultBundleBody(superObj, intent, requestCode, options, joinPoint);
        } finally {
            IntentAspect.flowCounter.dec();
        }
        return null;
    }

    /**
     * Guard for the bundle form. The same flowCounter.isValid() test chooses between the bundle
     * intent advice and the direct bundle body.
     */
    private static final void startActivityForResultBundleGuardBody(AccountAuthenticatorActivity superObj, Intent intent,
            int requestCode, Bundle options, JoinPoint joinPoint) {
        try {
            if (!IntentAspect.flowCounter.isValid()) {
                // intent, requestCode and options are each passed twice, filling both the original
                // and the current parameters of the advice.
                startActivityForResultBundleAdvice(superObj, intent, requestCode, options, joinPoint, IntentAspect.getAspect(), intent, requestCode,
                        options, null, joinPoint);
                return;
            }
            startActivityForResultBundleBody(superObj, intent, requestCode, options, joinPoint);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
