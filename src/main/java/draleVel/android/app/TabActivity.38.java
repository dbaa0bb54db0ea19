/*
 * Routes a set of Activity calls made on this TabActivity through a plugin hook handler. For each
 * hooked call, an Advice method uses the AspectJ join point to find the reflective Method and the
 * plugin annotation. It then registers the plugin for the calling object, looks up its handler and
 * runs a BEFORE phase. From that result it runs the real call through the matching Body method,
 * re-invokes the Method with replacement arguments, or skips the call, and it may run an AFTER
 * phase that supplies the final return value. Each Body method forwards to a ctx_-prefixed method
 * on the activity and reports any exception to the shared PluginAspect instance before rethrowing
 * it. Results travel as Object, so boolean results are boxed and void calls yield null.
 */
package draleVel.android.app;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Ties the class to a plugin name, and the class also implements PluginHost, which the advice
 * methods rely on when they cast the join point's this object to PluginHost before asking
 * PluginAspect.getHandler for a handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements PluginHost {

     // Runs the call through the plugin's invocation handler: BEFORE may replace the call or its
     // arguments, AFTER is asked only when the BEFORE result requests it.
     private static final Object startNextMatchingActivityAdvice(
        TabActivity act, Intent intent, Bundle options,
        JoinPoint startNextMatchingActivity,  
        PluginAspect aspect, AroundClosure
        startNextMatchingActivityAround, JoinPoint thisJoinPoint)
    {
        // The signature identifies the intercepted method and is the key for both the reflective
        // Method lookup and the annotation lookup below.
        Signature sig = thisJoinPoint.getSignature();
        // m is used only once a handler has been found: it is handed to both phases and is the
        // target of the reflective call when replacement arguments are supplied.
        Method m = aspect.getMethod(sig);
        // thiz is the object the call was made on; it is what gets registered with the plugin and
        // cast to PluginHost, while the body method receives the typed act parameter instead.
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        // Only the annotation and handler lookup are guarded; an IncompatibleClassChangeError
        // there is logged with the signature and replaced by a new error of the same type, so the
        // call fails instead of running unhooked.
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            // Without an annotation there is no plugin to consult, so the real call runs at once
            // and its boolean result is boxed, because the advice returns Object.
            if(annotation == null)
            {
                return Conversions.booleanObject(startNextMatchingActivityBody(act, intent, options, startNextMatchingActivity));
            }
            String plugin_name = annotation.plugin();
            // Registration runs on every call that gets this far, and it always comes before the
            // handler lookup for the same plugin name.
            aspect.registerPlugin(plugin_name, thiz, annotation);

            // The handler is cast to PluginInvocationHandler, so a handler of any other
            // HookHandler type would throw ClassCastException here, which the catch below does not
            // handle.
            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            // A missing handler is logged under the runtime class name and the call proceeds
            // unhooked, returning the body's boxed result as if no plugin existed.
            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                return Conversions.booleanObject(startNextMatchingActivityBody(act, intent, options, startNextMatchingActivity));
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false when BEFORE returns null, so AFTER runs only when a non-null
        // BEFORE result asks for it.
        boolean callAfter = false;
        // BEFORE receives the join point's original arguments and no prior result; the Result it
        // returns decides whether the original runs, with which arguments, and whether AFTER
        // follows.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        // A null result means the handler does not take part: the original runs with the caller's
        // arguments and a fresh Result carries its boxed return value.
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            invocation.returnValue = Conversions.booleanObject(startNextMatchingActivityBody(act, intent, options, startNextMatchingActivity));
        }
        else
        {
            // When callOriginal is false the body is skipped and the caller gets whatever
            // returnValue the handler placed in the Result; for example callOriginal false,
            // returnValue Boolean.FALSE and callAfter false returns FALSE without calling the
            // body.
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                // Replacement arguments go through reflection on m instead of the body, so they
                // must match m's parameter list in count and type.
                if(replacementArgs != null)
                {
                    try
                    {
                        // Example: replacementArgs {otherIntent, null} calls m with those two
                        // values, and the result of invoke, which reflection already returns as an
                        // Object, becomes the return value.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        // A failure in the reflective call is logged and stored on the Result
                        // instead of being thrown, leaving returnValue as the handler set it; a
                        // requested AFTER phase receives that Result with the exception on it.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    // With no replacement arguments the original call runs with the arguments the
                    // caller passed.
                    invocation.returnValue = Conversions.booleanObject(startNextMatchingActivityBody(act, intent, options, startNextMatchingActivity));
                }
            }
        }
        // With callAfter set, AFTER gets the original arguments plus the BEFORE result and its
        // Result supplies the value; otherwise the BEFORE result's returnValue is returned.
        // Example: BEFORE sets callOriginal and callAfter, the body yields TRUE, and AFTER may
        // keep or replace that Boolean.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Runs the real call through ctx_startPostponedEnterTransition; any exception is first
      * reported to the shared PluginAspect instance and then rethrown as the same object, so
      * callers still see the original exception.
      */
     private static final void startPostponedEnterTransitionBody(TabActivity
        paramTabActivity, JoinPoint paramJoinPoint)
    {  try {
        paramTabActivity.ctx_startPostponedEnterTransition();
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Same BEFORE/AFTER flow as the advice above, for a call with no arguments and no result, so
      * each path that runs the body returns or records null.
      */
     private static final Object startPostponedEnterTransitionAdvice(
        TabActivity act,  JoinPoint startPostponedEnterTransition, 
        PluginAspect aspect, AroundClosure
        startPostponedEnterTransitionAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            // With no annotation the body runs and null is returned, which is the only value a
            // void call can report.
            if(annotation == null)
            {
                startPostponedEnterTransitionBody(act,startPostponedEnterTransition);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            // Handler lookup uses the plugin name read from the annotation, the same name that was
            // just registered for thiz.
            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                startPostponedEnterTransitionBody(act,startPostponedEnterTransition);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE is passed the join point's argument array, which is empty for this no-argument
        // call.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            startPostponedEnterTransitionBody(act,startPostponedEnterTransition);
            // returnValue is set to null explicitly so the void call reports no value whichever
            // path ran.
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // m takes no parameters, so reflection succeeds only for an empty
                        // replacement array; any other length makes invoke throw
                        // IllegalArgumentException, which the catch below records.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    startPostponedEnterTransitionBody(act,startPostponedEnterTransition);
                    invocation.returnValue = null;
                }
            }
        }
        // When requested, AFTER receives the BEFORE result and its returnValue becomes what the
        // advice returns, even for this void call.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Forwards the four search arguments in order to ctx_startSearch; the second and fourth are
      * both booleans, so swapping them would still compile but change behaviour. Exceptions are
      * reported to PluginAspect and rethrown.
      */
     private static final void startSearchBody(TabActivity paramTabActivity,
        String paramString, boolean pausePreviousActivity,  Bundle paramBundle,
        boolean paramBoolean3, JoinPoint paramJoinPoint)
    {  
        try {
        paramTabActivity.ctx_startSearch(paramString, pausePreviousActivity,
          paramBundle, paramBoolean3);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Wraps the four-argument search call; unless BEFORE supplies replacements, the body receives
      * act and the arguments exactly as the caller passed them.
      */
     private static final Object startSearchAdvice(
        TabActivity act, String initialQuery, boolean selectInitialQuery,  Bundle appSearchData,
        boolean globalSearch, JoinPoint startSearch, 
        PluginAspect aspect, AroundClosure
        startSearchAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // Without an annotation the search runs directly and the void call returns null.
                startSearchBody(act,initialQuery, selectInitialQuery, appSearchData, globalSearch, startSearch);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            // The cast of thiz to PluginHost holds for instances of this class, which implements
            // that interface.
            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                startSearchBody(act,initialQuery, selectInitialQuery, appSearchData, globalSearch, startSearch);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The args array given to BEFORE holds the four arguments in declaration order, with both
        // booleans boxed.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            startSearchBody(act,initialQuery, selectInitialQuery, appSearchData, globalSearch, startSearch);
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                // Replacement arguments must supply all four values; for example {"query",
                // Boolean.TRUE, null, Boolean.FALSE} matches the String, boolean, Bundle, boolean
                // parameters.
                if(replacementArgs != null)
                {
                    try
                    {
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The reflective failure is kept on the Result instead of being thrown, so
                        // the caller gets no exception unless AFTER acts on it.
                        invocation.exception = e;
                    }
                }
                else
                {
                    startSearchBody(act,initialQuery, selectInitialQuery, appSearchData, globalSearch, startSearch);
                    invocation.returnValue = null;
                }
            }
        }
        // The final value is AFTER's returnValue when callAfter was set, otherwise the BEFORE
        // result's returnValue.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Returns ctx_startService's ComponentName unchanged; being an object, it needs no boxing in
      * the advice.
      */
     private static final ComponentName startServiceBody(TabActivity paramTabActivity, Intent paramIntent, JoinPoint paramJoinPoint)
       { 
        try {
        return paramTabActivity.ctx_startService(paramIntent);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Wraps a call that returns ComponentName; every path that runs the body returns that object
      * directly, which may be null.
      */
     private static final Object startServiceAdvice(
        TabActivity act, Intent service, JoinPoint startService, 
        PluginAspect aspect, AroundClosure
        startServiceAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // No annotation means no plugin, so the service call's ComponentName is returned
                // as is.
                return startServiceBody(act,service, startService);
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                return startServiceBody(act,service, startService);
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE sees the service Intent as the single element of the argument array.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            // A null BEFORE result leads to the plain service call, its ComponentName stored on a
            // fresh Result.
            invocation.returnValue = startServiceBody(act,service, startService);
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // Reflection returns the ComponentName, or null, as an Object, the same
                        // form the body path produces.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    invocation.returnValue = startServiceBody(act,service, startService);
                }
            }
        }
        // If AFTER runs it may replace the ComponentName chosen above; otherwise that value is
        // returned.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Forwards to ctx_stopLocalVoiceInteraction with no arguments; exceptions are reported to
      * PluginAspect and rethrown unchanged.
      */
     private static final void stopLocalVoiceInteractionBody(TabActivity paramTabActivity, JoinPoint paramJoinPoint)
   { 
        try {
        paramTabActivity.ctx_stopLocalVoiceInteraction();
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Hook flow for a no-argument void call: every branch either returns null or stores null as
      * the return value.
      */
     private static final Object stopLocalVoiceInteractionAdvice(
        TabActivity act, 
        JoinPoint stopLocalVoiceInteraction, 
        PluginAspect aspect, AroundClosure
        stopLocalVoiceInteractionAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // The body runs before returning null, so the call still takes effect when no
                // plugin is attached.
                stopLocalVoiceInteractionBody(act,stopLocalVoiceInteraction);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                stopLocalVoiceInteractionBody(act,stopLocalVoiceInteraction);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The argument array handed to BEFORE is empty here, so only the Method and thiz tell the
        // handler which call is in progress.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            stopLocalVoiceInteractionBody(act,stopLocalVoiceInteraction);
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // As with other no-parameter methods, only an empty replacement array lets
                        // this reflective call succeed.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    stopLocalVoiceInteractionBody(act,stopLocalVoiceInteraction);
                    invocation.returnValue = null;
                }
            }
        }
        // AFTER, when requested, sees the Result from BEFORE together with any exception recorded
        // by the reflective call.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Forwards to ctx_stopLockTask; exceptions are reported to PluginAspect and rethrown so
      * callers see the same failure.
      */
     private static final void stopLockTaskBody(TabActivity paramTabActivity,
        JoinPoint paramJoinPoint)
    {  
        try {
        paramTabActivity.ctx_stopLockTask();
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Hooks the no-argument void stopLockTask call, with the same fallback to the body when no
      * annotation or handler is found.
      */
     private static final Object stopLockTaskAdvice(TabActivity act, 
        JoinPoint stopLockTask, 
        PluginAspect aspect, AroundClosure
        stopLockTaskAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                stopLockTaskBody(act, stopLockTask);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                // After logging the missing handler the body still runs, so the call is never
                // dropped for lack of a handler.
                stopLockTaskBody(act, stopLockTask);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            // A null BEFORE result runs the body once with no arguments and records null.
            stopLockTaskBody(act, stopLockTask);
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // Reflective calls on a no-parameter method need an empty array; a
                        // mismatched length ends up in invocation.exception instead of being
                        // thrown.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    stopLockTaskBody(act, stopLockTask);
                    invocation.returnValue = null;
                }
            }
        }
        // The advice's return value is null for this void call unless a handler placed another
        // value in the Result.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Passes the cursor straight to ctx_stopManagingCursor; a null cursor is forwarded unchanged,
      * so handling null is left to that method.
      */
     private static final void stopManagingCursorBody(TabActivity paramTabActivity,
        Cursor paramCursor, JoinPoint paramJoinPoint)
    {  
        try {
        paramTabActivity.ctx_stopManagingCursor(paramCursor);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Wraps the cursor call; when BEFORE gives replacement arguments they must be a one-element
      * array holding a Cursor or null.
      */
     private static final Object stopManagingCursorAdvice(
        TabActivity act, Cursor managedCursor, 
        JoinPoint stopManagingCursor, 
        PluginAspect aspect, AroundClosure
        stopManagingCursorAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // No annotation means the cursor is handed straight to the body and null is
                // returned.
                stopManagingCursorBody(act,managedCursor, stopManagingCursor);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                stopManagingCursorBody(act,managedCursor, stopManagingCursor);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE receives the cursor as the only element of the argument array and can swap it
        // through replacementArgs.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            stopManagingCursorBody(act,managedCursor, stopManagingCursor);
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // Example: replacementArgs {otherCursor} calls m with that cursor in place
                        // of managedCursor, and returnValue takes the reflective result for this
                        // void method.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    stopManagingCursorBody(act,managedCursor, stopManagingCursor);
                    invocation.returnValue = null;
                }
            }
        }
        // Either AFTER's Result or the BEFORE Result decides the returned value, which is null
        // unless a handler set one.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Returns ctx_stopService's boolean result; an exception is reported to PluginAspect first,
      * then rethrown unchanged.
      */
     private static final boolean stopServiceBody(TabActivity paramTabActivity, Intent name, JoinPoint paramJoinPoint)
    {  try {
        return paramTabActivity.ctx_stopService(name);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Wraps the boolean stopService call; each path that runs the body boxes its result so the
      * advice can return Object.
      */
     private static final Object stopServiceAdvice(
        TabActivity act, Intent name, JoinPoint stopService, 
        PluginAspect aspect, AroundClosure
        stopServiceAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // The primitive boolean is boxed with Conversions.booleanObject because every
                // advice method returns Object.
                return Conversions.booleanObject(stopServiceBody(act,name, stopService));
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                return Conversions.booleanObject(stopServiceBody(act,name, stopService));
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE sees the Intent as the only argument and can stop the call, replace the Intent,
        // or let it run unchanged.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            // A fresh Result carries the boxed stop result when the handler returns nothing.
            invocation.returnValue = Conversions.booleanObject(stopServiceBody(act,name, stopService));
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // The reflective call already returns a boxed Boolean, so this path needs
                        // no Conversions call.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    invocation.returnValue = Conversions.booleanObject(stopServiceBody(act,name, stopService));
                }
            }
        }
        // When AFTER runs, its returnValue replaces the boxed boolean decided above.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Forwards the flag to ctx_takeKeyEvents; exceptions are reported to PluginAspect and
      * rethrown unchanged.
      */
     private static final void takeKeyEventsBody(TabActivity paramTabActivity, boolean get, JoinPoint paramJoinPoint)
    {  
        try {
        paramTabActivity.ctx_takeKeyEvents(get);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

     /**
      * Wraps the void takeKeyEvents call, which takes a single boolean flag and returns null on
      * every path that runs the body.
      */
     private static final Object takeKeyEventsAdvice(
        TabActivity act, boolean get, JoinPoint takeKeyEvents, 
        PluginAspect aspect, AroundClosure
        takeKeyEventsAround, JoinPoint thisJoinPoint)
    {
        Signature sig = thisJoinPoint.getSignature();
        Method m = aspect.getMethod(sig);
        Object thiz = thisJoinPoint.getThis();
        HookHandler invocationHandler;
        try 
        {
            CtxPluginAnnotation annotation = 
                aspect.getAnnotation(sig);

            if(annotation == null)
            {
                // Without an annotation the flag goes straight to the body.
                takeKeyEventsBody(act,get, takeKeyEvents);
                return null;
            }
            String plugin_name = annotation.plugin();
            aspect.registerPlugin(plugin_name, thiz, annotation);

            invocationHandler = (PluginInvocationHandler)PluginAspect.getHandler((PluginHost)thiz,plugin_name);

            if(null == invocationHandler)
            {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + thiz.getClass().getCanonicalName());
                takeKeyEventsBody(act,get, takeKeyEvents);
                return null;
            }
        }
        catch(IncompatibleClassChangeError e)
        {

             HookLog.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE gets the flag boxed as a Boolean inside the argument array.
        HookHandler.Result invocation = (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, thisJoinPoint.getArgs(), null);
        if(invocation == null)
        {
            invocation = new HookHandler.Result();
            takeKeyEventsBody(act,get, takeKeyEvents);
            invocation.returnValue = null;
        }
        else
        {
            callAfter = invocation.callAfter;
            if(invocation.callOriginal)
            {
                Object[] replacementArgs = invocation.replacementArgs;
                if(replacementArgs != null)
                {
                    try
                    {
                        // Example: replacementArgs {Boolean.FALSE} calls m with false in place of
                        // the caller's flag.
                        invocation.returnValue = m.invoke(thiz, replacementArgs);
                    }
                    catch(Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invocation.exception = e;
                    }
                }
                else
                {
                    takeKeyEventsBody(act,get, takeKeyEvents);
                    invocation.returnValue = null;
                }
            }
        }
        // The final value comes from AFTER when callAfter is set, otherwise from the BEFORE
        // Result, and is null unless a handler set one.
        return (callAfter ? (HookHandler.Result) invocationHandler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, thisJoinPoint.getArgs(), invocation) : invocation).returnValue;
    }

     /**
      * Forwards the query string and Bundle in that order to ctx_triggerSearch; any exception is
      * reported to PluginAspect and then rethrown unchanged.
      */
     private static final void triggerSearchBody(TabActivity paramTabActivity,
        String paramString, Bundle paramBundle, JoinPoint paramJoinPoint)
    {  
        try {
        paramTabActivity.ctx_triggerSearch(paramString, paramBundle);
      } catch (Exception e) {
        PluginAspect.getInstance().reportException(e);
        throw e;
    }
}

}
