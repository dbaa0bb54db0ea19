/*
 * Routes a set of Activity callbacks through static helper pairs: an advice method decides whether
 * and how the callback runs, and a body method invokes the matching ctx_ method. The callbacks are
 * post-create in two forms, post-resume, new intent, pause, destroy, key down, key long press and
 * key up. Each advice reads the plugin annotation for the intercepted signature, loads that plugin
 * for the current object and fetches its invocation handler. Without an annotation or a handler,
 * the advice just runs the body. With a handler, the BEFORE phase runs first and may skip the
 * body, substitute arguments or let the body run; the AFTER phase runs only when that result is
 * marked bypassed. Void callbacks end with a null value and key callbacks with a boxed boolean.
 */
package draleVel.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;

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

// Activity whose lifecycle and key-event callbacks are routed through the plugin
// hook layer (BEFORE/AFTER handlers) before reaching the underlying ctx_ methods.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class Activity extends android.app.Activity implements HookContext {

    /**
     * Calls the single-bundle ctx_onPostCreate. Any Exception is handed to the shared PluginAspect
     * error hook and then rethrown unchanged, so the failure is reported without being swallowed.
     */
    private static final void onPostCreateSingleBody(Activity activity, Bundle paramBundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostCreate(paramBundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onPostCreate(Bundle). It returns the value of the last HookResult it
     * holds, which stays null unless a replacement-argument call or the AFTER phase sets it.
     */
    private static final Object onPostCreateSingleAdvice(Activity activity, Bundle paramBundle, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        // The Method and the target object are taken from the second join point before any
        // branching, because both the hook phases and the reflective replacement call need them.
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // A null annotation means the signature has no plugin binding, so the body runs at
            // once and no handler is consulted.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostCreateSingleBody(activity, paramBundle, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            // The plugin is loaded for this object before the handler lookup, which uses the same
            // plugin name, so the load has to happen first.
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // The lookup result is cast to PluginInvocationHandler; a handler of another type
            // would raise ClassCastException here, and the catch below does not cover that.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            // A missing handler is logged as critical but is not fatal: the callback still runs
            // through the body with its original bundle.
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPostCreateSingleBody(activity, paramBundle, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // The signature is logged, and a new IncompatibleClassChangeError with a fixed message
            // is thrown in place of the caught one, so the caller never gets past this point.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Holds the bypassed flag from BEFORE; it stays false when BEFORE returns null, and that
        // also keeps the AFTER phase from running.
        boolean bool = false;
        // BEFORE receives the original join point arguments and null as the prior result, since
        // nothing has run yet.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        // A null BEFORE result means the handler gives no instructions: the body runs with the
        // original bundle and a fresh HookResult carries its null value.
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPostCreateSingleBody(activity, paramBundle, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            // When handled is false, neither the body nor a reflective call runs, so the
            // post-create work is skipped and the value is whatever BEFORE left in the result.
            if (localHookResult1.handled)
            {
                // Non-null arguments replace the originals. For example, a one-element array
                // holding a different Bundle makes the method run reflectively with that bundle
                // instead of paramBundle.
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // Method.invoke wraps a failure inside the callback in
                        // InvocationTargetException, and that exception is caught just below.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        // The exception is logged and recorded on the result instead of being
                        // rethrown, so a BEFORE phase that set bypassed can inspect it in AFTER.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // Handled with no replacement arguments means the body runs as intercepted,
                    // with the original bundle.
                    onPostCreateSingleBody(activity, paramBundle, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // AFTER runs only when bypassed is true, and it gets the BEFORE result including any value
        // or error. For example, handled=true, arguments=null and bypassed=true runs the body and
        // then returns AFTER's value. With bypassed=false, the BEFORE result's value is returned
        // directly.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Runs the two-argument ctx_onPostCreate with the Bundle and PersistableBundle passed through.
     * Any Exception is reported to PluginAspect's error hook before it propagates.
     */
    private static final void onPostCreateBody(Activity activity, Bundle paramBundle, PersistableBundle paramPersistableBundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostCreate(paramBundle, paramPersistableBundle);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onPostCreate(Bundle, PersistableBundle). The hook decision steps match the
     * single-bundle advice; only the body call passes both bundles.
     */
    private static final Object onPostCreateAdvice(Activity activity, Bundle paramBundle, PersistableBundle paramPersistableBundle, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // No annotation means a direct body call with both bundles and a null return, with no
            // plugin loading at all.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // The handler is keyed by this object and the plugin name taken from the annotation.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                // Without a handler, the callback is not blocked; the two-bundle body still runs
                // after the critical log entry.
                onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // The original error is dropped in favour of a new one carrying a fixed message, so
            // its own stack trace is not attached to what callers see.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // The argument array from the join point holds both bundles, so a BEFORE handler sees the
        // persistable state as well.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            // The bypassed flag is read before the handled branch, so it is recorded even when the
            // callback itself is skipped.
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                // A replacement array must match the two-parameter signature of the intercepted
                // method. Otherwise Method.invoke throws IllegalArgumentException, which lands in
                // the catch below.
                if (arrayOfObject != null) {
                    try
                    {
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // The stored error travels with the result into AFTER when bypassed is
                        // set. When bypassed is not set, the error is only logged, and the
                        // returned value stays as before.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // No replacement arguments: both original bundles go to the body unchanged.
                    onPostCreateBody(activity, paramBundle, paramPersistableBundle, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // The same rule as the other advices: the second HookResult is either the BEFORE result
        // itself or the one AFTER returns, and its value becomes the advice's return.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onPostResume with no arguments. An Exception reaches the PluginAspect error hook
     * and is then rethrown.
     */
    private static final void onPostResumeBody(Activity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onPostResume();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onPostResume; the join point arguments are an empty set, so any
     * replacement array a handler supplies has to be empty to match.
     */
    private static final Object onPostResumeAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // With no annotation the body runs and null is returned, so the handler machinery
            // costs only the signature and method lookups.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPostResumeBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // The plugin name from the annotation selects which handler registered for this object
            // applies to the post-resume call.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                // Logging uses the runtime class name of the target, which for a subclass differs
                // from this class.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPostResumeBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // Besides the log entry, this path ends the callback with a thrown error; no body call
            // happens after the catch.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // With no parameters, getArgs gives BEFORE nothing to inspect beyond the target and
        // method.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            // A fresh result is created so that the common return at the end has a non-null
            // HookResult to read.
            localHookResult1 = new PluginHook.HookResult();
            onPostResumeBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            // If BEFORE returns handled=false, post-resume is suppressed entirely; the method
            // still reaches the AFTER check below.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // The reflective call runs the intercepted method on the same target; an
                        // empty replacement array is how a zero-argument call is expressed.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // The body path, taken when the handler marks the call handled but supplies no
                    // arguments.
                    onPostResumeBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // Example: a BEFORE result with handled=false and bypassed=true skips the body but still
        // calls AFTER, whose value becomes the return.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onNewIntent with the incoming Intent; any Exception is reported to the
     * PluginAspect error hook and rethrown.
     */
    private static final void onNewIntentBody(Activity activity, Intent paramIntent, JoinPoint joinPoint) {
        try {
            activity.ctx_onNewIntent(paramIntent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onNewIntent(Intent); it lets a BEFORE handler swap the Intent delivered to
     * the activity through replacement arguments.
     */
    private static final Object onNewIntentAdvice(Activity activity, Intent paramIntent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // An unannotated signature delivers the original Intent straight to the body.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onNewIntentBody(activity, paramIntent, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            // loadPlugin receives the target and the annotation as well as the name, so it runs
            // for each intercepted new-intent call before the handler lookup.
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                // The fallback after a missing handler still delivers the Intent, so a new intent
                // is not lost when no handler is registered.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onNewIntentBody(activity, paramIntent, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // The caught error's details appear only in the log line; the thrown replacement
            // carries a fixed message.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // BEFORE sees the original Intent in the argument array and can decide on it before the
        // activity does.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            // No BEFORE instructions: the original Intent reaches the body and the value stays
            // null.
            onNewIntentBody(activity, paramIntent, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            if (localHookResult1.handled)
            {
                // Example: arguments = [filteredIntent] makes the activity receive filteredIntent
                // through the reflective call, and the body helper is not used on this path.
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // The reflective result is stored as the value; for this void method it
                        // comes back as null.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // A failure with substituted arguments does not fall back to the original
                        // Intent; the error is only recorded and logged.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // Handled without substitutes: the original Intent goes to the body.
                    onNewIntentBody(activity, paramIntent, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // Only a bypassed BEFORE result triggers AFTER, which receives the original arguments and
        // not any replacement array.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onPause; an Exception is passed to PluginAspect's error hook first and then
     * propagates to the advice's caller.
     */
    private static final void onPauseBody(Activity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onPause();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onPause; with no parameters, its outcomes are limited to running the body,
     * skipping it, or a reflective call with a replacement array.
     */
    private static final Object onPauseAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // No annotation: pause handling goes straight to the body with no plugin involvement.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onPauseBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            // Loading happens here rather than once per class, so it is repeated for every
            // intercepted pause.
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                // The missing-handler case logs at critical level and pauses normally.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onPauseBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // The signature in the log line identifies which intercepted method hit the error,
            // since the thrown replacement omits it.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // The prior-result argument is null for BEFORE; only AFTER receives a real result object.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            // The result object is created only on this path; otherwise BEFORE's own result is
            // updated in place.
            localHookResult1 = new PluginHook.HookResult();
            onPauseBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            // handled=false here means the activity's pause work is not run by this advice at all.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // The target comes from the join point rather than the activity parameter,
                        // so the reflective call runs on the intercepted object.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // Default path once a handler has marked the pause as handled but left the
                    // arguments unset.
                    onPauseBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // When bypassed is false, no AFTER call is made and the BEFORE result's value, null or a
        // reflective result, is returned.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Around advice for onDestroy; its steps mirror the pause advice, but the body it calls is
     * onDestroyBody.
     */
    private static final Object onDestroyAdvice(Activity activity, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            // With no annotation the destroy body runs immediately and null is returned.
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                onDestroyBody(activity, joinPoint);
                return null;
            }
            localString = localCtxPluginAnnotation.plugin();
            // The plugin load precedes the lookup, so a handler can be found for this object on
            // its destroy call.
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                // Even without a handler, destroy still reaches its body after the critical log
                // entry.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                onDestroyBody(activity, joinPoint);
                return null;
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            // This path throws instead of running the destroy body, so the activity's own destroy
            // logic is not reached.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // BEFORE decides about the destroy call with the original (empty) argument array.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            // A null BEFORE result lets destroy proceed through the body.
            onDestroyBody(activity, joinPoint);
            localHookResult1.value = null;
        }
        else
        {
            bool = localHookResult1.bypassed;
            // Skipping destroy is possible: with handled=false, neither the body nor a reflective
            // call runs.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // The reflective destroy call runs on the join point's target with the
                        // handler's replacement array.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // The error is kept on the result so that AFTER, if it runs, can see that
                        // the replacement call failed.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // The destroy body runs when the handler marks the call handled without giving
                    // arguments.
                    onDestroyBody(activity, joinPoint);
                    localHookResult1.value = null;
                }
            }
        }
        // Destroy's return value is the AFTER result's value when bypassed is set, and the BEFORE
        // result's value otherwise.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onKeyDown and returns its boolean, which tells whether the key event was consumed.
     * An Exception is reported to PluginAspect before it is rethrown.
     */
    private static final boolean onKeyDownBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyDown(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onKeyDown(int, KeyEvent). Unlike the void advices it carries a real value:
     * a Boolean from the body, a reflective result, or whatever AFTER returns.
     */
    private static final Object onKeyDownAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                // Conversions.booleanObject boxes the primitive result so that it fits the Object
                // return type; example: ctx_onKeyDown returning true yields Boolean.TRUE.
                return Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // The handler for key-down is looked up by the same object-and-plugin-name pair as the
            // lifecycle callbacks.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                // With no handler, the key event still gets a real consumed/not-consumed answer
                // from the body.
                return Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            // On this path no boolean is produced; the thrown error replaces the return.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // BEFORE sees the key code and the KeyEvent and can decide before the activity handles the
        // key.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            // No BEFORE instructions: the boxed body result becomes the value, unlike the void
            // advices, where it is null.
            localHookResult1.value = Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            // If handled is false, the body is skipped, and the value returned is whatever BEFORE
            // placed in the result, which may be null.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // Method.invoke boxes a primitive boolean result itself, so no Conversions
                        // call is needed on this path.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // The value keeps whatever BEFORE had set; a failed replacement call does
                        // not produce a fresh boolean.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // Handled without replacement arguments: the original key code and event go to
                    // the body and its result is boxed.
                    localHookResult1.value = Conversions.booleanObject(onKeyDownBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        // Example: BEFORE returns handled=true, arguments=null, bypassed=false; the body returns
        // false and Boolean.FALSE is returned without an AFTER call.
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onKeyLongPress and returns its boolean; an Exception reaches the PluginAspect
     * error hook and is then rethrown.
     */
    private static final boolean onKeyLongPressBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyLongPress(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onKeyLongPress(int, KeyEvent); it follows the key-down pattern, boxing
     * each body result into the Object it returns.
     */
    private static final Object onKeyLongPressAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                // Unannotated signature: the boxed body result is returned with no plugin calls.
                return Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // The handler cast assumes the lookup yields a PluginInvocationHandler or null; null
            // is handled just below.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                // The fallback still answers the long press with the body's boxed boolean.
                return Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            // A thrown error ends the long-press handling here, so no boolean result reaches the
            // caller.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // The original key code and KeyEvent go to BEFORE as the argument array.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            // With a null BEFORE result, the long press is answered by the body and the boxed
            // boolean becomes the value.
            localHookResult1.value = Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            // Whether AFTER runs is fixed by this flag alone, regardless of which branch below is
            // taken.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // A replacement array must hold an Integer-compatible key code and a
                        // KeyEvent to match the two-parameter signature.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // The error is attached to the result and logged; the value is not changed
                        // to a default.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // Handled and no replacement: the body answers with the original arguments.
                    localHookResult1.value = Conversions.booleanObject(onKeyLongPressBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        // Example: bypassed=true with a BEFORE value of Boolean.TRUE passes that result to AFTER,
        // and AFTER's value is what the long press returns.
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        return localHookResult2.value;
    }

    /**
     * Calls ctx_onKeyUp and returns its boolean; any Exception goes to PluginAspect's error hook
     * and then propagates.
     */
    private static final boolean onKeyUpBody(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint) {
        try {
            return activity.ctx_onKeyUp(paramInt, paramKeyEvent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onKeyUp(int, KeyEvent), the last of the key-event advices, with the same
     * boxing of body results as key-down and long press.
     */
    private static final Object onKeyUpAdvice(Activity activity, int paramInt, KeyEvent paramKeyEvent, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        Signature localSignature = joinPoint2.getSignature();
        Method localMethod = pluginAspect.getMethod2(localSignature);
        Object localObject = joinPoint2.getThis();
        CtxPluginAnnotation localCtxPluginAnnotation;
        String localString;
        PluginHook localPluginHook;
        try
        {
            localCtxPluginAnnotation = pluginAspect.getAnnotation2(localSignature);
            if (localCtxPluginAnnotation == null)
            {
                // No annotation: the boxed ctx_onKeyUp result is returned directly.
                return Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
            localString = localCtxPluginAnnotation.plugin();
            pluginAspect.loadPlugin(localString, localObject, localCtxPluginAnnotation);
            // Loading and lookup use the annotation's plugin name, so key-up can be bound to a
            // different plugin than other callbacks only through its own annotation.
            localPluginHook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject, localString);
            if (localPluginHook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + localObject.getClass().getCanonicalName());
                // A missing handler does not change the key-up answer; it is taken from the body.
                return Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
            }
        }
        catch (IncompatibleClassChangeError localIncompatibleClassChangeError)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature);
            // The replacement error ends key-up handling here, so callers get neither a value nor
            // the original error.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bool = false;
        // BEFORE runs first and alone decides whether the body, a reflective call, or nothing
        // handles the key release.
        PluginHook.HookResult localHookResult1 = (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, localObject, localMethod, joinPoint2.getArgs(), null);
        if (localHookResult1 == null)
        {
            localHookResult1 = new PluginHook.HookResult();
            // A null BEFORE result makes the body the sole decider of whether the key release is
            // consumed.
            localHookResult1.value = Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
        }
        else
        {
            bool = localHookResult1.bypassed;
            // With handled=false, key-up returns BEFORE's value unchanged, or AFTER's when
            // bypassed is also set.
            if (localHookResult1.handled)
            {
                Object[] arrayOfObject = localHookResult1.arguments;
                if (arrayOfObject != null) {
                    try
                    {
                        // The reflective result is already an Object, such as Boolean.TRUE, and is
                        // stored as the value.
                        localHookResult1.value = localMethod.invoke(localObject, arrayOfObject);
                    }
                    catch (Exception localException)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
                        // The replacement-argument failure is logged and recorded, and the method
                        // returns the prior value.
                        localHookResult1.error = localException;
                    }
                }
                else
                {
                    // The body result is boxed so that the value field holds an Object in every
                    // branch.
                    localHookResult1.value = Conversions.booleanObject(onKeyUpBody(activity, paramInt, paramKeyEvent, joinPoint));
                }
            }
        }
        PluginHook.HookResult localHookResult2 = !bool ? localHookResult1 : (PluginHook.HookResult)localPluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, localObject, localMethod, joinPoint2.getArgs(), localHookResult1);
        // The advice returns whichever result the bypassed flag selected; for key-up this is
        // usually a Boolean saying whether the release was consumed.
        return localHookResult2.value;
    }
}
