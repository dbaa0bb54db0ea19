/*
 * Routes an activity's user-interaction, database-opening and activity-starting calls through a
 * plugin hook layer and an intent hook layer before they reach the activity's own implementations.
 * Each plugin advice method reads a CtxPluginAnnotation for the intercepted signature, loads the
 * named plugin and finds its handler. The handler's BEFORE phase can skip the call, supply
 * replacement arguments that are replayed by reflection, or ask for an AFTER phase that receives
 * the result; with no annotation or no handler the matching body method runs directly. The intent
 * advice methods ask IntentHooks whether to proceed, pass the intent about to be launched to
 * IntentAspect.checkIntent, and keep IntentAspect.cflowCounter raised while they run, which the
 * dispatch methods test to choose between advice and body.
 */
package draleVel.android.app;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.AspectLog;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.HookState;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Implements PluginHost because every plugin advice method casts the join point's this object to
 * PluginHost for the handler lookup; a target without that interface would fail the cast there.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class NativeActivity extends android.app.NativeActivity implements PluginHost {

    /**
     * Plugin layer for the user-interaction callback. The value returned is result.returnValue,
     * which is null unless the handler's BEFORE or AFTER phase sets it, since a reflective call of
     * a void method also yields null.
     */
    private static final Object onUserInteractionAdvice(final NativeActivity activity, final JoinPoint joinPoint, final PluginAspect aspect, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
        final Signature signature = thisJoinPoint.getSignature();
        final Method method = aspect.getMethod(signature);
        final Object target = thisJoinPoint.getThis();
        HookHandler plugin = null;
        CtxPluginAnnotation claz;
        try	{
            // A signature with no plugin annotation is not managed, so the plain body runs and no
            // handler is consulted.
            claz = aspect.getPluginAnnotation(signature);
            if( claz == null) {
                onUserInteractionBody(activity, joinPoint);
                return null;
            }
            String pluginName = claz.plugin();
            // The plugin is loaded on every intercepted call before its handler is looked up; a
            // missing handler is logged and the plain body runs instead of the call failing.
            aspect.loadPlugin(pluginName, target, claz);
            plugin = (PluginInvocationHandler) PluginAspect.findHandler((PluginHost) target, pluginName);
            if (plugin == null) {
                AspectLog.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onUserInteractionBody(activity, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            AspectLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The BEFORE phase receives no prior result; its cast Result decides everything that
        // follows.
        HookHandler.Result result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null Result means the handler does not intervene: the body runs, and the fresh Result
        // has callAfter false, so no AFTER phase follows.
        if(result == null) {
            result = new HookHandler.Result();
            onUserInteractionBody(activity, joinPoint);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // With proceed false neither the body nor the reflective call runs, and the value the
            // handler put in returnValue is what this method returns.
            if (result.proceed) {
                Object[] args = result.args;
                // Non-null args are replacement arguments, applied by invoking the reflected
                // Method on the target instead of calling the body.
                if (args != null) {
                    try	{
                        result.returnValue = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    onUserInteractionBody(activity, joinPoint);
                    result.returnValue = null;
                }
            }
        }
        // The AFTER phase receives the join point's original arguments, not any replacements, plus
        // the current Result, and its returned Result replaces the old one.
        if(callAfter) {
            result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        }
        return result.returnValue;
    }

    /**
     * Opens the database through the activity and reports any exception to PluginAspect before
     * rethrowing it unchanged. Rethrowing e from a catch of Exception compiles only because the
     * try block throws no checked exception, so only runtime exceptions reach the catch.
     */
    private static final SQLiteDatabase openOrCreateDatabaseBody(final NativeActivity activity, final String name, final int mode, final SQLiteDatabase.CursorFactory factory, final JoinPoint joinPoint) {
        try	{
            SQLiteDatabase database;
            database = activity.ctx_openOrCreateDatabase(name, mode, factory);
            return database;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    /**
     * Same plugin flow as the user-interaction advice, but the body's SQLiteDatabase becomes
     * returnValue. A failure with replacement arguments is also rethrown when no AFTER phase is
     * requested.
     */
    private static final Object openOrCreateDatabaseAdvice(final NativeActivity activity, final String name, final int mode, final SQLiteDatabase.CursorFactory factory, final JoinPoint joinPoint, final PluginAspect aspect, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
        final Signature signature = thisJoinPoint.getSignature();
        final Method method = aspect.getMethod(signature);
        final Object target = thisJoinPoint.getThis();
        HookHandler plugin = null;
        CtxPluginAnnotation claz;
        try	{
            claz = aspect.getPluginAnnotation(signature);
            if( claz == null)
                return openOrCreateDatabaseBody(activity, name, mode, factory, joinPoint);
            String pluginName = claz.plugin();
            aspect.loadPlugin(pluginName, target, claz);
            plugin = (PluginInvocationHandler) PluginAspect.findHandler((PluginHost) target, pluginName);
            if (plugin == null) {
                AspectLog.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseBody(activity, name, mode, factory, joinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            AspectLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE phase with no prior result; a null Result means the plain open runs and its
        // database is returned directly.
        HookHandler.Result result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if(result == null) {
            result = new HookHandler.Result();
            result.returnValue = openOrCreateDatabaseBody(activity, name, mode, factory, joinPoint);
        } else {
            // callAfter is captured before proceeding so the replacement-args catch block below
            // knows whether an AFTER phase will still get to see a failure.
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] args = result.args;
                if (args != null) {
                    try	{
                        // The reflective result is whatever the method returns for the substituted
                        // arguments. On failure the exception sits in result.exception and is
                        // thrown unless an AFTER phase follows.
                        result.returnValue = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                        if (!callAfter) {
                            // An InvocationTargetException is unwrapped to the exception the
                            // method itself threw, and a checked cause is wrapped in
                            // RuntimeException. For example, an SQLiteException thrown by the open
                            // is rethrown as is, while an IllegalAccessException from invoke is
                            // not an InvocationTargetException, stays as the cause and is wrapped.
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    // Null args with proceed true means open with the original name, mode and
                    // factory.
                    result.returnValue = openOrCreateDatabaseBody(activity, name, mode, factory, joinPoint);

                }
            }
        }
        // The AFTER phase can replace the returned database or react to result.exception.
        if(callAfter) {
            result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        }
        return result.returnValue;
    }

    /**
     * Variant of the body above that also passes the DatabaseErrorHandler, with the same
     * report-then-rethrow handling.
     */
    private static final SQLiteDatabase openOrCreateDatabaseWithHandlerBody(final NativeActivity activity, final String name, final int mode, final SQLiteDatabase.CursorFactory factory, final DatabaseErrorHandler handler, final JoinPoint joinPoint) {
        try	{
            SQLiteDatabase database;
            database = activity.ctx_openOrCreateDatabase(name, mode, factory, handler);
            return database;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    /**
     * Identical plugin flow to the three-argument database advice; every path that runs the open
     * directly uses the handler-taking body, so the error handler is kept.
     */
    private static final Object openOrCreateDatabaseWithHandlerAdvice(final NativeActivity activity, final String name, final int mode, final SQLiteDatabase.CursorFactory factory, final DatabaseErrorHandler handler, final JoinPoint joinPoint, final PluginAspect aspect, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
        final Signature signature = thisJoinPoint.getSignature();
        final Method method = aspect.getMethod(signature);
        final Object target = thisJoinPoint.getThis();
        HookHandler plugin = null;
        CtxPluginAnnotation claz;
        try	{
            claz = aspect.getPluginAnnotation(signature);
            if( claz == null)
                return openOrCreateDatabaseWithHandlerBody(activity, name, mode, factory, handler, joinPoint);
            String pluginName = claz.plugin();
            aspect.loadPlugin(pluginName, target, claz);
            plugin = (PluginInvocationHandler) PluginAspect.findHandler((PluginHost) target, pluginName);
            if (plugin == null) {
                AspectLog.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return openOrCreateDatabaseWithHandlerBody(activity, name, mode, factory, handler, joinPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            AspectLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // A null Result from BEFORE means no intervention: open directly and return the database
        // with no AFTER phase.
        HookHandler.Result result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if(result == null) {
            result = new HookHandler.Result();
            result.returnValue = openOrCreateDatabaseWithHandlerBody(activity, name, mode, factory, handler, joinPoint);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] args = result.args;
                if (args != null) {
                    try	{
                        result.returnValue = method.invoke(target, args);
                    } catch (Exception e) {
                        // Logged and stored for the AFTER phase; without one the same
                        // unwrap-and-rethrow rule as in the three-argument advice applies.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                        if (!callAfter) {
                            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                } else {
                    result.returnValue = openOrCreateDatabaseWithHandlerBody(activity, name, mode, factory, handler, joinPoint);

                }
            }
        }
        // The AFTER phase sees the original arguments and the current Result, and may replace it.
        if(callAfter) {
            result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        }
        return result.returnValue;
    }

    /**
     * Launches the given array through the activity; the advice decides which array gets here.
     */
    private static final void startActivitiesBody(final NativeActivity activity, final Intent[] intents,final JoinPoint joinPoint) {
        activity.superStartActivities(intents);
    }

    /**
     * Intent layer for launching several activities; it works on o1 and returns null on every path
     * that does not throw. The counter is raised for the whole run and dropped in the outer
     * finally, so it returns to its earlier value even when a hook or the launch throws.
     */
    private static final Object startActivitiesAdvice(final NativeActivity activity, final Intent[] intents,final JoinPoint joinPoint,final IntentAspect hObj,final Intent[] o1, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
        IntentAspect.cflowCounter.inc();
        try	{
            IntentHooks hooks;
            // Like every step below, the lookup is bracketed by inc and dec in try/finally, so the
            // counter stays balanced if the step throws.
            IntentAspect.cflowCounter.inc();
            try {
                hooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.cflowCounter.dec();
            }
            HookHandler.Result result = null;
            // With no hooks installed, result stays null and the original intents are checked and
            // launched.
            if (hooks != null) {
                boolean disabled;
                IntentAspect.cflowCounter.inc();
                try {
                    // A true disabled flag skips the hooks the same way as having none.
                    disabled = HookState.disabled;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                if (!disabled) {
                    IntentHooks currentHooks;
                    IntentAspect.cflowCounter.inc();
                    try {
                        // Hooks are fetched again here rather than reusing the earlier reference.
                        currentHooks = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object target;
                    IntentAspect.cflowCounter.inc();
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object hookResult;
                    IntentAspect.cflowCounter.inc();
                    try {
                        // The hook sees the intent array and the intercepted object; a null return
                        // means proceed normally.
                        hookResult = currentHooks.onStartActivities(o1, target);
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    result = (HookHandler.Result) hookResult;
                }
            }
            if (result != null) {
                boolean proceed;
                IntentAspect.cflowCounter.inc();
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                // With proceed false the original array is never launched. A non-null returnValue
                // is taken as a replacement Intent[] and launched; a null one means nothing
                // starts.
                if (!proceed) {
                    Object returnValue;
                    IntentAspect.cflowCounter.inc();
                    try {
                        returnValue = result.returnValue;
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    if (returnValue != null) {
                        Intent[] replacement = (Intent[]) returnValue;
                        // Only the last intent of the replacement is checked; for a three-element
                        // array only index 2 goes to checkIntent. An empty array skips the check
                        // but is still passed to the body.
                        if(replacement.length > 0) {
                            IntentAspect.cflowCounter.inc();
                            try {
                                IntentAspect.checkIntent(replacement[replacement.length-1]);
                            } finally {
                                IntentAspect.cflowCounter.dec();
                            }
                        }
                        startActivitiesBody(activity, replacement, joinPoint);
                    }
                    return null;
                }
            }
            // The same last-element rule applies to the original array before the normal launch.
            if(o1.length > 0) {
                IntentAspect.cflowCounter.inc();
                try {
                    IntentAspect.checkIntent(o1[o1.length-1]);
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
            }
            startActivitiesBody(activity, o1, joinPoint);

        } finally {
            IntentAspect.cflowCounter.dec();
        }
        return null;

    }

    /**
     * Same as the array launch body but also passes the options bundle.
     */
    private static final void startActivitiesWithBundleBody(final NativeActivity activity, final Intent[] intents,final Bundle bundle,final JoinPoint joinPoint) {
        activity.superStartActivities(intents, bundle);
    }

    /**
     * Same flow as the bundle-less advice. The hook sees only the intents, and the bundle o2 is
     * passed unchanged to whichever array is launched.
     */
    private static final Object startActivitiesWithBundleAdvice(final NativeActivity activity, final Intent[] intents,final Bundle bundle,final JoinPoint joinPoint,final IntentAspect hObj,final Intent[] o1,final android.os.Bundle o2, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
        IntentAspect.cflowCounter.inc();
        try {
            IntentHooks hooks;
            IntentAspect.cflowCounter.inc();
            try {
                hooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.cflowCounter.dec();
            }
            HookHandler.Result result = null;
            if (hooks != null) {
                boolean disabled;
                IntentAspect.cflowCounter.inc();
                try {
                    disabled = HookState.disabled;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                if (!disabled) {
                    IntentHooks currentHooks;
                    IntentAspect.cflowCounter.inc();
                    try {
                        currentHooks = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object target;
                    IntentAspect.cflowCounter.inc();
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object hookResult;
                    IntentAspect.cflowCounter.inc();
                    try {
                        // The hook is not given the bundle, so it can replace intents but not
                        // launch options.
                        hookResult = currentHooks.onStartActivities(o1, target);
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    result = (HookHandler.Result) hookResult;
                }
            }

            if (result != null) {
                boolean proceed;
                IntentAspect.cflowCounter.inc();
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                if (!proceed) {
                    Object returnValue;
                    IntentAspect.cflowCounter.inc();
                    try {
                        returnValue = result.returnValue;
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    // A null returnValue with proceed false means no activity starts.
                    if (returnValue != null) {
                        Intent[] replacement = (Intent[]) returnValue;
                        if(replacement.length > 0) {
                            IntentAspect.cflowCounter.inc();
                            try {
                                IntentAspect.checkIntent(replacement[replacement.length-1]);
                            } finally {
                                IntentAspect.cflowCounter.dec();
                            }
                        }
                        // The replacement array is launched with the caller's original bundle.
                        startActivitiesWithBundleBody(activity, replacement, o2, joinPoint);
                    }

                    return null;
                }
            }
            // Only the final intent of the original array is checked; an empty array is launched
            // without any check.
            if(o1.length > 0) {
                IntentAspect.cflowCounter.inc();
                try {
                    IntentAspect.checkIntent(o1[o1.length-1]);
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
            }
            startActivitiesWithBundleBody(activity, o1, o2, joinPoint);
        } finally {
            IntentAspect.cflowCounter.dec();
        }

        return null;

    }

    /**
     * Starts one activity for a result through the activity's own method.
     */
    private static final void startActivityForResultBody(final NativeActivity activity, final Intent intent,final int requestCode,final JoinPoint joinPoint) {
        activity.ctx_startActivityForResult(intent, requestCode);
    }

    /**
     * Intent layer for a single launch that expects a result. The hook sees the intent and request
     * code; whichever intent is launched keeps the original request code o2. Returns null on every
     * non-throwing path.
     */
    private static final Object startActivityForResultAdvice(final NativeActivity activity, final Intent intent,final int requestCode,final JoinPoint joinPoint,final IntentAspect hObj,final android.content.Intent o1,final int o2, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {
            IntentAspect.cflowCounter.inc();
            try {
                IntentHooks hooks;
                IntentAspect.cflowCounter.inc();
                try {
                    hooks = IntentAspect.getIntentHooks();
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                HookHandler.Result result = null;
                // Hooks are skipped when none are installed or HookState.disabled is true; result
                // then stays null.
                if (hooks != null) {
                    boolean disabled;
                    IntentAspect.cflowCounter.inc();
                    try {
                        disabled = HookState.disabled;
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    if (!disabled) {
                        IntentHooks currentHooks;
                        IntentAspect.cflowCounter.inc();
                        try {
                            currentHooks = IntentAspect.getIntentHooks();
                        } finally {
                            IntentAspect.cflowCounter.dec();
                        }
                        Object target;
                        IntentAspect.cflowCounter.inc();
                        try {
                            target = thisJoinPoint.getThis();
                        } finally {
                            IntentAspect.cflowCounter.dec();
                        }
                        Object hookResult;
                        IntentAspect.cflowCounter.inc();
                        try {
                            // The hook's Result decides between launching the original intent, a
                            // replacement, or nothing.
                            hookResult = currentHooks.onStartActivityForResult(o1, o2, target);
                        } finally {
                            IntentAspect.cflowCounter.dec();
                        }
                        result = (HookHandler.Result) hookResult;
                    }
                }

                if (result != null) {
                    boolean proceed;
                    IntentAspect.cflowCounter.inc();
                    try {
                        proceed = result.proceed;
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    // With proceed false, a non-null returnValue is treated as a replacement
                    // Intent, checked in full, and launched; a null one starts nothing.
                    if (!proceed) {
                        Object returnValue;
                        IntentAspect.cflowCounter.inc();
                        try {
                            returnValue = result.returnValue;
                        } finally {
                            IntentAspect.cflowCounter.dec();
                        }
                        if (returnValue != null) {
                            android.content.Intent replacement = (android.content.Intent) returnValue;
                            IntentAspect.cflowCounter.inc();
                            try {
                                IntentAspect.checkIntent(replacement);
                            } finally {
                                IntentAspect.cflowCounter.dec();
                            }
                            startActivityForResultBody(activity, replacement, o2, joinPoint);
                        }
                        return null;
                    }
                }

                // On the normal path the original intent is checked immediately before launch.
                IntentAspect.cflowCounter.inc();
                try {
                    IntentAspect.checkIntent(o1);
                } finally {
                    IntentAspect.cflowCounter.dec();
                }

                startActivityForResultBody(activity, o1, o2, joinPoint);
            } finally {
                IntentAspect.cflowCounter.dec();
            }
            return null;

    }

    /**
     * Entry point used by the plugin advice. Any exception from either path is reported to
     * PluginAspect and rethrown unchanged.
     */
    private static final void startActivityForResultDispatch(final NativeActivity activity,final Intent i,final int j,final JoinPoint joinPoint) {
        try {
            if (!IntentAspect.cflowCounter.isValid()) { // outside the aspect's control flow: apply the intent advice
                // Because the intent advice keeps the counter raised while it runs, a dispatch
                // entered during an intent advice takes the body path and the intent hooks are not
                // consulted again. The advice gets a null closure and the same join point twice.
                startActivityForResultAdvice(activity, i, j, joinPoint, IntentAspect.aspectOf(), i,j,null,joinPoint);
            } else
                startActivityForResultBody(activity, i, j,joinPoint);
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    /**
     * Plugin layer for the single-intent launch, wrapped around the dispatch: the plugin's BEFORE
     * phase runs first, then the dispatch with its intent hooks and check, then any AFTER phase.
     * It follows the same Result rules as the user-interaction advice.
     */
    private static final Object startActivityForResultPluginAdvice(final NativeActivity activity,final Intent i,final int j, final JoinPoint joinPoint, final PluginAspect aspect, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint){
        final Signature signature = thisJoinPoint.getSignature();
        final Method method = aspect.getMethod(signature);
        final Object target = thisJoinPoint.getThis();
        HookHandler plugin = null;
        CtxPluginAnnotation claz;
        try	{
            claz = aspect.getPluginAnnotation(signature);
            if( claz == null) {
                startActivityForResultDispatch(activity, i, j, joinPoint);
                return null;
            }
            String pluginName = claz.plugin();
            aspect.loadPlugin(pluginName, target, claz);
            plugin = (PluginInvocationHandler) PluginAspect.findHandler((PluginHost) target, pluginName);
            if (plugin == null) {
                AspectLog.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                startActivityForResultDispatch(activity, i, j, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            AspectLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // A null Result means no plugin intervention; the dispatch still applies the intent layer.
        HookHandler.Result result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if(result == null) {
            result = new HookHandler.Result();
            startActivityForResultDispatch(activity, i, j, joinPoint);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] args = result.args;
                // Replacement arguments are replayed by reflection on the target instead of going
                // through the dispatch.
                if (args != null) {
                    try	{
                        result.returnValue = method.invoke(target, args);
                    } catch (Exception e) {
                        // Kept in result.exception for an AFTER phase; not rethrown here.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    startActivityForResultDispatch(activity, i, j, joinPoint);
                    result.returnValue = null;
                }
            }
        }
        // The AFTER phase gets the original arguments and the current Result; returnValue stays
        // null unless a phase sets it.
        if(callAfter) {
            result = (HookHandler.Result) plugin.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        }
        return result.returnValue;
    }

    /**
     * Starts one activity for a result with an options bundle through the activity's own method.
     */
    private static final void startActivityForResultWithBundleBody(final NativeActivity activity,final Intent i,final int j,final android.os.Bundle k,final JoinPoint joinPoint) {
        activity.ctx_startActivityForResult(i, j, k);
    }

    /**
     * Same flow as the bundle-less advice, working on o1, o2 and o4. The hook decides from the
     * intent and request code only, and the bundle o4 travels with whichever intent is launched.
     */
    private static final Object startActivityForResultWithBundleAdvice(final NativeActivity activity,final Intent intent,final int requestCode,final android.os.Bundle o3,final JoinPoint joinPoint,final IntentAspect aspect, final android.content.Intent o1,final int o2,final android.os.Bundle o4, final AroundClosure ajc$aroundClosure, final JoinPoint thisJoinPoint) {

        IntentAspect.cflowCounter.inc();
        try {
            IntentHooks hooks;
            IntentAspect.cflowCounter.inc();
            try {
                hooks = IntentAspect.getIntentHooks();
            } finally {
                IntentAspect.cflowCounter.dec();
            }
            HookHandler.Result result = null;
            if (hooks != null) {
                boolean disabled;
                IntentAspect.cflowCounter.inc();
                try {
                    disabled = HookState.disabled;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                if (!disabled) {
                    IntentHooks currentHooks;
                    IntentAspect.cflowCounter.inc();
                    try {
                        currentHooks = IntentAspect.getIntentHooks();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object target;
                    IntentAspect.cflowCounter.inc();
                    try {
                        target = thisJoinPoint.getThis();
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    Object hookResult;
                    IntentAspect.cflowCounter.inc();
                    try {
                        // The bundle is not passed to the hook.
                        hookResult = currentHooks.onStartActivityForResult(o1, o2, target);
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    result = (HookHandler.Result) hookResult;
                }
            }

            if (result != null) {
                boolean proceed;
                IntentAspect.cflowCounter.inc();
                try {
                    proceed = result.proceed;
                } finally {
                    IntentAspect.cflowCounter.dec();
                }
                if (!proceed) {
                    Object returnValue;
                    IntentAspect.cflowCounter.inc();
                    try {
                        returnValue = result.returnValue;
                    } finally {
                        IntentAspect.cflowCounter.dec();
                    }
                    // With proceed false a null returnValue means no activity starts; otherwise
                    // the replacement is checked and launched.
                    if (returnValue != null) {
                        android.content.Intent replacement = (android.content.Intent) returnValue;
                        IntentAspect.cflowCounter.inc();
                        try {
                            IntentAspect.checkIntent(replacement);
                        } finally {
                            IntentAspect.cflowCounter.dec();
                        }

                        // The replacement keeps the original request code and bundle.
                        startActivityForResultWithBundleBody(activity, replacement, o2, o4, joinPoint);
                    }
                    return null;
                }
            }

            // Original intent is checked just before the normal launch.
            IntentAspect.cflowCounter.inc();
            try {
                IntentAspect.checkIntent(o1);
            } finally {
                IntentAspect.cflowCounter.dec();
            }

            startActivityForResultWithBundleBody(activity, o1, o2, o4, joinPoint);
        } finally {
            IntentAspect.cflowCounter.dec();
        }
        return null;

    }

    /**
     * Bundle variant of the dispatch: the intent advice runs only while the counter is not valid;
     * otherwise the body runs directly. Exceptions are reported and rethrown unchanged.
     */
    private static final void startActivityForResultWithBundleDispatch(final NativeActivity activity,final Intent i,final int j,final android.os.Bundle k,final JoinPoint joinPoint) {

        try {
            if (!IntentAspect.cflowCounter.isValid()) { // outside the aspect's control flow: apply the intent advice
                // The intent, code and bundle are passed twice, once as the advised call's
                // arguments and once as the values the advice works on; the closure is null.
                startActivityForResultWithBundleAdvice(activity, i, j, k, joinPoint,IntentAspect.aspectOf(),i,j,k,null, joinPoint);
            } else
                startActivityForResultWithBundleBody(activity, i, j,k, joinPoint);
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

}
