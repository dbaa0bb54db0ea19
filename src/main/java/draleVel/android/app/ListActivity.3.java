/*
 * Wraps ListActivity callbacks (create, destroy, key down, long press and up, new intent, pause,
 * and both forms of post-create) in advice that hands each call to a plugin hook chosen by the
 * CtxPluginAnnotation on the join point signature. Each advice method reads the annotation, loads
 * the named plugin for the current instance, and looks up its handler through the instance as a
 * HookContext. It then runs a BEFORE phase, the real callback and an optional AFTER phase. The
 * real callback goes through a matching call helper that invokes the activity's ctx_ method and
 * reports any exception to PluginAspect.getAspect().onPluginError before rethrowing it. With no
 * annotation or no handler, the callback runs directly: void callbacks return null and key
 * callbacks return their boxed boolean.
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
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * List activity whose lifecycle and key callbacks are routed through the plugin hooks
 * named by its {@link CtxPluginAnnotation}.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public  class ListActivity extends android.app.ListActivity implements HookContext
{

    /**
     * Around advice for the onCreate overload that takes a PersistableBundle. secondCall supplies
     * the signature, arguments and this-object used for hook dispatch, while activity and the two
     * bundles are what the fallback paths pass to callOnCreate. The advice returns result.value,
     * which is null on each path that runs the callback through callOnCreate.
     */
    private static final Object onCreateAdvice(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        // me is the reflective Method for the intercepted callback; it goes to both hook phases
        // and is also the target of the replacement-argument invocation further down.
        final Method     me   = aspect.getMethod2(sig);
        // lookup stays null until a handler is found; every path that leaves the try block without
        // one has already returned or thrown, so the BEFORE call always has a handler.
        PluginHook       lookup  = null;
        // The hook target is the join point's this-object, not the activity parameter, and it must
        // implement HookContext for the cast below to succeed.
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            // Reading the annotation, loading the plugin and looking up the handler all sit inside
            // this try, so an IncompatibleClassChangeError from any of these steps reaches the
            // catch below.
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            // With no annotation on the signature there is nothing to dispatch to, so the callback
            // runs unhooked and no HookResult is built.
            if (plugin == null)
            {
                callOnCreate(activity, savedInstanceState, persistentState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            // The plugin is loaded on every intercepted call, before the handler lookup that uses
            // the same plugin name.
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            // The cast throws ClassCastException if the this-object does not implement
            // HookContext; that exception is not caught here and leaves the advice.
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            // A plugin that is named but has no handler is logged at critical level with the
            // instance's class name, then treated like the unannotated case.
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnCreate(activity, savedInstanceState, persistentState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            // The error is logged with the signature and replaced by a new
            // IncompatibleClassChangeError, so neither hook phase runs and the callback is never
            // invoked.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        // previousNotHandled decides whether the AFTER phase runs; it stays false when the BEFORE
        // phase returns null.
        boolean previousNotHandled  = false;
        // BEFORE phase: the hook sees the target, the Method and the original join point
        // arguments, with no prior result. The handled, bypassed, arguments and value fields of
        // its HookResult drive every later step.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        // A null result means the hook made no decision: the callback runs normally, a fresh
        // HookResult holds a null value, and the AFTER phase is skipped.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnCreate(activity, savedInstanceState, persistentState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // When handled is false, the callback is not invoked here at all, and the advice
            // returns whatever value the hook stored in the result.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                // Non-null replacement arguments make the callback run reflectively on the
                // this-object with that array instead of through callOnCreate.
                if (replacementArgs != null)
                {
                    try
                    {
                        // Method.invoke returns null for a void method, so result.value ends up
                        // null here as on the other paths; an exception thrown inside the callback
                        // arrives wrapped in InvocationTargetException.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        // A failure is logged and stored in result.error instead of propagating,
                        // and result.value keeps the value the hook gave it.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    // handled with no replacement arguments runs the callback with the arguments
                    // the advice received.
                    callOnCreate(activity, savedInstanceState, persistentState, call);
                    result.value = null;
                }
            }
        }
        
        // The AFTER phase runs only when the BEFORE result had bypassed set, and it receives the
        // original join point arguments even if replacement arguments were used.
        if (previousNotHandled)
        {
            // The AFTER phase returns a HookResult that replaces the current one, so its value is
            // the one returned.
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Example: BEFORE returns handled true, arguments null and bypassed false; callOnCreate
        // runs, value becomes null, AFTER is skipped and null is returned.
        return result.value;
    }
    
    /**
     * Runs the activity's ctx_onDestroy; an exception is first passed to onPluginError on the
     * aspect from PluginAspect.getAspect() and then rethrown unchanged.
     */
    private static final void callOnDestroy(final ListActivity activity, final JoinPoint call)
    {
        try
        {
            activity.ctx_onDestroy();
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Same dispatch as onCreateAdvice, for onDestroy. Each path that runs the callback itself
     * yields null, so a non-null return can only come from a value a hook supplied, either by
     * leaving handled false or in the AFTER phase.
     */
    private static final Object onDestroyAdvice(final ListActivity activity, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        // As in each advice here, the hook phases work on the this-object from secondCall, while
        // callOnDestroy gets the activity parameter.
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                callOnDestroy(activity, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            // The handler is cast to PluginInvocationHandler; a handler of another type throws
            // ClassCastException, which the catch below does not handle.
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnDestroy(activity, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // onDestroy takes no parameters, so the array passed here holds no arguments and the hook
        // works only from the target and the Method.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnDestroy(activity, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // A hook that wants onDestroy to go ahead must set handled; a non-null result with
            // handled false stops the callback.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // A replacement array must match onDestroy's empty parameter list;
                        // Method.invoke throws IllegalArgumentException for any other length, and
                        // the catch below records it in result.error.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnDestroy(activity, call);
                    result.value = null;
                }
            }
        }
        
        // Example: BEFORE returns handled false, bypassed true and value null; onDestroy is
        // skipped, AFTER is called with that result, and its value is returned.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        return result.value;
    }
    
    /**
     * Returns the boolean from ctx_onKeyDown, which callers box when they store it in result.value
     * or return it as Object; an exception goes to onPluginError before it is rethrown.
     */
    private static final boolean callOnKeyDown(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyDown(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Key variant of the dispatch: unlike the lifecycle advice, the fallback paths return the
     * boxed boolean from callOnKeyDown instead of null, so the caller still gets the key result.
     */
    private static final Object onKeyDownAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                // With no annotation the key event is handled without hooks and its boolean is
                // returned directly, without building a HookResult.
                return callOnKeyDown(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                return callOnKeyDown(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // The BEFORE phase gets the key code and KeyEvent in the original argument array and may
        // answer with other arguments.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        // When the hook makes no decision, the key result goes into a fresh HookResult; for
        // example, true from ctx_onKeyDown becomes Boolean.TRUE as the returned value.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = (callOnKeyDown(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // If handled is false, ctx_onKeyDown is not called, and the returned value is whatever
            // the hook stored, which need not be a Boolean.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // With replacement arguments, Method.invoke returns the key method's
                        // boolean already boxed. This path skips callOnKeyDown, so a failure is
                        // logged and kept in result.error and never reaches onPluginError.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyDown(activity, keyCode, event, call));
                }
            }
        }
        
        // Example: handled true, arguments null and bypassed true; ctx_onKeyDown returns false,
        // value becomes Boolean.FALSE, and AFTER receives that result and may replace it before it
        // is returned.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        return result.value;
    }
    
    /**
     * Calls ctx_onKeyLongPress and returns its boolean; a failure goes to onPluginError and is
     * then rethrown, so the advice that called this helper ends with the same exception.
     */
    private static final boolean callOnKeyLongPress(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyLongPress(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Long-press advice, with the same flow as onKeyDownAdvice, including the boxed boolean
     * returned on the fallback paths.
     */
    private static final Object onKeyLongPressAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                return callOnKeyLongPress(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                // After the missing handler is logged, the long press is still handled and its
                // boolean returned, so the event is not lost.
                return callOnKeyLongPress(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // lookup is non-null here: the two earlier failure cases return and the error case throws.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = (callOnKeyLongPress(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // The replacement array must hold the key code and a KeyEvent in that
                        // order; a mismatch makes Method.invoke throw IllegalArgumentException,
                        // which is recorded in result.error while value stays as the hook set it.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyLongPress(activity, keyCode, event, call));
                }
            }
        }
        
        if (previousNotHandled)
        {
            // AFTER can still change the long-press result after the callback ran, because its
            // HookResult replaces the one built above.
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        return result.value;
    }
    
    /**
     * Calls ctx_onKeyUp and returns its boolean, reporting any exception to onPluginError before
     * rethrowing it.
     */
    private static final boolean callOnKeyUp(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call)
    {
        try
        {
            return activity.ctx_onKeyUp(keyCode, event);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Key-up advice; the boolean from callOnKeyUp is returned boxed on the unhooked paths and
     * stored in result.value on the hooked ones.
     */
    private static final Object onKeyUpAdvice(final ListActivity activity, final int keyCode, final KeyEvent event, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                return callOnKeyUp(activity, keyCode, event, call);
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            // A missing handler does not block the key-up event; after logging, the callback runs
            // as if the signature had no annotation.
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                return callOnKeyUp(activity, keyCode, event, call);
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        // Example: the BEFORE hook returns null and ctx_onKeyUp returns true, so Boolean.TRUE is
        // returned and no AFTER phase runs.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = (callOnKeyUp(activity, keyCode, event, call));
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // Only a result with handled set lets the key-up callback run, either through
            // callOnKeyUp or reflectively with replacement arguments.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    result.value = (callOnKeyUp(activity, keyCode, event, call));
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // The value may be a Boolean from the callback, a value from a hook, or null when a
        // replacement invocation failed before any value was set.
        return result.value;
    }
    
    /**
     * Passes the intent to ctx_onNewIntent; an exception reaches onPluginError before it is
     * rethrown.
     */
    private static final void callOnNewIntent(final ListActivity activity, final Intent intent, final JoinPoint call)
    {
        try
        {
            activity.ctx_onNewIntent(intent);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * The intent parameter is what callOnNewIntent delivers on the fallback paths, while the hook
     * phases see the arguments taken from secondCall.
     */
    private static final Object onNewIntentAdvice(final ListActivity activity, final Intent intent, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                callOnNewIntent(activity, intent, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            // Without a handler the new intent is still delivered, after the critical log entry.
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnNewIntent(activity, intent, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // The BEFORE hook can inspect the incoming Intent in the argument array before deciding
        // whether it is delivered.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnNewIntent(activity, intent, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                // Replacement arguments let the hook deliver a different Intent, because the
                // method is then invoked reflectively with the hook's array instead of the
                // original arguments.
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnNewIntent(activity, intent, call);
                    result.value = null;
                }
            }
        }
        
        // The AFTER phase receives the original arguments, not any replacement Intent the hook
        // supplied.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        return result.value;
    }
    
    /**
     * Runs ctx_onPause and sends any exception to onPluginError before rethrowing it.
     */
    private static final void callOnPause(final ListActivity activity, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPause();
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Pause advice, with the same dispatch as onDestroyAdvice: no arguments of its own and a null
     * value on each path that calls the callback through callOnPause.
     */
    private static final Object onPauseAdvice(final ListActivity activity, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            if (plugin == null)
            {
                callOnPause(activity, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            // A missing handler is logged with the instance's class name and the pause still runs.
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPause(activity, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        // A null decision from the hook runs callOnPause and leaves the value null, with no AFTER
        // phase.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnPause(activity, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // Replacement arguments for a method with no parameters must be an empty
                        // array; any other length fails in Method.invoke and is stored in
                        // result.error.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPause(activity, call);
                    result.value = null;
                }
            }
        }
        
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // Example: handled true, arguments null and bypassed false; callOnPause runs and null is
        // returned without an AFTER phase.
        return result.value;
    }
    
    /**
     * Calls the single-bundle ctx_onPostCreate; exceptions reach onPluginError before they are
     * rethrown.
     */
    private static final void callOnPostCreate(final ListActivity activity, final Bundle savedInstanceState, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPostCreate(savedInstanceState);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Dispatch for the onPostCreate overload that takes only a saved-state Bundle; the flow
     * matches onCreateAdvice.
     */
    private static final Object onPostCreateAdvice(final ListActivity activity, final Bundle savedInstanceState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            // With no annotation, post-create runs directly with the saved-state Bundle this
            // advice received.
            if (plugin == null)
            {
                callOnPostCreate(activity, savedInstanceState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPostCreate(activity, savedInstanceState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // The BEFORE hook sees the saved-state Bundle in the original arguments and may replace it
        // through result.arguments.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnPostCreate(activity, savedInstanceState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            // With handled false, ctx_onPostCreate is skipped and the hook's value is returned,
            // after the AFTER phase if bypassed was set.
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPostCreate(activity, savedInstanceState, call);
                    result.value = null;
                }
            }
        }
        
        // The AFTER phase still sees the original saved-state Bundle from secondCall, even if the
        // callback ran with replacement arguments.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        return result.value;
    }
    
    /**
     * Two-argument form: passes both the saved Bundle and the PersistableBundle to
     * ctx_onPostCreate and reports failures to onPluginError before rethrowing them.
     */
    private static final void callOnPostCreateWithState(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call)
    {
        try
        {
            activity.ctx_onPostCreate(savedInstanceState, persistentState);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
    
    /**
     * Dispatch for the onPostCreate overload that also takes a PersistableBundle; replacement
     * arguments go to the Method that getMethod2 returns for this signature, so they must fit its
     * parameter list.
     */
    private static final Object onPostCreateWithStateAdvice(final ListActivity activity, final Bundle savedInstanceState, final PersistableBundle persistentState, final JoinPoint call, final PluginAspect aspect, final AroundClosure secondAdvice, final JoinPoint secondCall)
    {
        final Signature  sig  = secondCall.getSignature();
        final Method     me   = aspect.getMethod2(sig);
        PluginHook       lookup  = null;
        final Object     canonicalFromInstance  = secondCall.getThis();
        
        try
        {
            final CtxPluginAnnotation plugin  = aspect.getAnnotation2(sig);
            
            // Both bundles are forwarded unchanged when the signature has no annotation.
            if (plugin == null)
            {
                callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                return null;
            }
            
            final String pluginName  = plugin.plugin();
            aspect.loadPlugin(pluginName, canonicalFromInstance, plugin);
            final HookContext clshook  = (HookContext)canonicalFromInstance;
            lookup = (PluginInvocationHandler)PluginAspect.lookupHandler(clshook, pluginName);
            
            if (lookup == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + canonicalFromInstance.getClass().getCanonicalName());
                callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean previousNotHandled  = false;
        // The BEFORE hook gets both bundles in the original argument array and may answer with a
        // replacement array for the two-parameter form.
        PluginHook.HookResult result  = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, canonicalFromInstance, me, secondCall.getArgs(), null);
        
        if (result == null)
        {
            result = new PluginHook.HookResult();
            callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
            result.value = null;
        }
        else
        {
            // the hook decides whether the call runs, optionally with replacement args
            previousNotHandled = result.bypassed;
            if (result.handled)
            {
                final Object replacementArgs[]  = result.arguments;
                if (replacementArgs != null)
                {
                    try
                    {
                        // A replacement array with the wrong length or types makes Method.invoke
                        // throw; the failure is logged and stored in result.error, and value keeps
                        // what the hook set.
                        result.value = me.invoke(canonicalFromInstance, replacementArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                    callOnPostCreateWithState(activity, savedInstanceState, persistentState, call);
                    result.value = null;
                }
            }
        }
        
        // Example: handled true, arguments null and bypassed true; callOnPostCreateWithState runs,
        // value becomes null, and AFTER is then called with that result.
        if (previousNotHandled)
        {
            result = (PluginHook.HookResult)lookup.invoke(PluginInvocationHandler.InvocationPhase.AFTER, canonicalFromInstance, me, secondCall.getArgs(), result);
        }
        
        // The returned value comes from the AFTER result when that phase ran, and otherwise from
        // the result built above.
        return result.value;
    }

}
