/*
 * Routes lifecycle and key callbacks of an expandable-list activity through a plugin hook chain
 * built on AspectJ around advice. Body methods forward a callback to the matching ctx_ method and
 * report any exception to the shared plugin aspect before rethrowing it. Advice methods find a
 * plugin handler and run its BEFORE phase. Depending on the HookResult, they then run the body,
 * replay the intercepted method by reflection with replacement arguments, or leave the body unrun.
 * With no annotation or no handler they fall back to the body alone, and the Object they return is
 * the value of a HookResult or the boxed body result.
 */
package draleVel.android.app;

import citrix.CtxPluginAnnotation;
import com.pelvaro.mdx.hooks.ActivationPolicyHandler;

/**
 * The annotation names a plugin as a string. Implementing ActivationPolicyHandler is what lets
 * each advice method cast the intercepted object to that interface when it looks up the plugin's
 * handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements ActivationPolicyHandler {
    
    /**
     * Around advice for onCreate(Bundle, PersistableBundle). It has three outcomes: run the woven
     * body onCreate_aroundBody6 directly, replay the call by reflection with arguments the plugin
     * supplies, or leave the body unrun. The returned Object is the value field of a HookResult.
     * That HookResult comes from the AFTER phase only when the BEFORE phase set bypassed;
     * otherwise it is the BEFORE result.
     */
    private static final Object onCreate_aroundBody7$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        // The signature is the key for both lookups that follow. getMethod2 turns it into the
        // reflective Method used for replays, and getAnnotation2 turns it into the plugin
        // annotation.
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        // getThis gives the object executing the callback. It is passed to the plugin loader, the
        // handler lookup, both hook phases and the reflective replay, while _this is used only by
        // the body call.
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			// Reading the annotation, loading the plugin and looking up the handler all sit in one
			// try block. An IncompatibleClassChangeError raised by any of these steps is logged
			// and rethrown below, while other exceptions pass through unchanged.
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			// With no plugin annotation, no plugin is loaded and no hook runs. The body executes
			// once and null is returned, matching a void callback.
			if (mdxAnnotation == null)
			{
				draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				// Loading comes first and uses the same name as the lookup, so on every call that
				// reaches this branch the handler is looked up only after loadPlugin has run for
				// that plugin.
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				// The result is cast to PluginInvocationHandler and later stored as a PluginHook.
				// That assignment compiles only because PluginInvocationHandler is a PluginHook
				// subtype.
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				// A null handler is the second fallback. Unlike the missing-annotation case, it
				// logs a critical message naming the runtime class, and then it still runs the
				// body so the activity callback happens without hooks.
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			// The caught error is logged with the method signature and replaced by a new
			// IncompatibleClassChangeError that has a fixed message. Callers see the same error
			// type, but the original error object is not attached as its cause.
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		// mdxAbort becomes true only when the BEFORE result reports bypassed. It alone decides
		// whether the AFTER phase runs at the end.
		boolean mdxAbort = false;
        // BEFORE is invoked with the original join-point arguments and a null previous result. The
        // HookResult it returns, cast here, steers every branch below.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        // A null BEFORE result means the hook took no position. A fresh HookResult is created so
        // the final return has a value to read, the body runs with the original arguments, and
        // value is set to null because onCreate returns nothing.
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            // bypassed is copied before handled is checked, so a result can be both unhandled and
            // bypassed; in that case the body is skipped and AFTER still runs.
            mdxAbort = mdxBeforeResult.bypassed;
            // handled decides whether the call proceeds at all. When it is false, value stays as
            // the BEFORE hook set it and becomes the result, unless bypassed routes the result
            // through AFTER.
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                // Handled with no replacement arguments means proceed unchanged: the body runs
                // with the original savedInstanceState and persistentState.
                if ( mdxArgs == null )
                {
                    draleVel.android.app.ExpandableListActivity.onCreate_aroundBody6(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // Replacement arguments are replayed by reflection on the intercepted
                        // object. For example, if the hook returns arguments {newBundle, null},
                        // the onCreate Method is invoked with those two values; Method.invoke
                        // returns null for a void method, so value ends up null.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        // A failure in the reflective call is logged and stored in error instead
                        // of being thrown, including a failure that Method.invoke wraps in an
                        // InvocationTargetException. The callback then completes, and the failure
                        // travels only inside the HookResult.
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // Only a bypassed BEFORE result triggers AFTER, which receives the original join-point
        // arguments rather than any replacement ones, plus the BEFORE result. Because .value is
        // read directly, AFTER must return a non-null HookResult. Example: with bypassed false,
        // handled true and arguments null, the body runs once, value is null, and AFTER is
        // skipped.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onDestroy: it calls ctx_onDestroy and, on an exception, reports it to the
     * shared aspect before rethrowing the same object.
     */
    private static final void onDestroy_aroundBody32(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onDestroy();
        }
        catch ( Exception ex )
        {
            // onPluginError runs before the rethrow. If it throws an exception itself, that new
            // exception leaves this method in place of ex.
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onDestroy. It follows the same decision path as the onCreate advice, and
     * each path that runs the body pairs it with a null value because onDestroy has no result.
     */
    private static final Object onDestroy_aroundBody33$advice(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// Missing annotation: onDestroy runs once without plugin involvement, and null is
				// returned.
				draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// The handler lookup failed, so the critical log is written and onDestroy
					// still runs, keeping teardown independent of the plugin.
					draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // getArgs yields an empty array here because onDestroy takes no parameters. The same empty
        // array is later handed to AFTER.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // No BEFORE result: the body runs once and value is set to null for the void callback.
            draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled without replacement arguments: onDestroy proceeds normally.
                    draleVel.android.app.ExpandableListActivity.onDestroy_aroundBody32(_this, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // For onDestroy, any non-empty replacement array makes Method.invoke throw
                        // IllegalArgumentException. That exception is caught below and lands in
                        // error rather than escaping.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // For a void callback, the value returned here comes only from a hook or a reflective
        // replay; the body paths above contribute null.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onKeyDown: it returns ctx_onKeyDown's boolean unchanged, and an exception
     * goes to onPluginError before being rethrown.
     */
    private static final boolean onKeyDown_aroundBody36(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyDown(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onKeyDown(int, KeyEvent). Unlike the void advice, every body path stores
     * or returns the body's boolean, boxed by Conversions.booleanObject, so the Object result
     * carries true or false back to the interception point.
     */
    private static final Object onKeyDown_aroundBody37$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the body's boolean is boxed and returned directly, without
				// creating a HookResult.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// With no handler, the key event still reaches the body, and its boxed boolean
					// is returned after the critical log.
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // AspectJ's getArgs boxes the primitive keyCode as an Integer next to the KeyEvent. Hooks
        // therefore see a two-element Object array.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // With no BEFORE result, the body decides. For example, if ctx_onKeyDown returns true,
            // value holds Boolean.TRUE and is returned as is.
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            // When not handled, the returned Object is whatever the hook stored in value. If the
            // hook left value null, the result is null rather than a Boolean.
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled without replacement arguments: the original keyCode and event are
                    // passed on, and the boxed result becomes value.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyDown_aroundBody36(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // Method.invoke boxes a boolean return as Boolean, so a replay with, for
                        // example, a different key code in the Integer slot yields a value of the
                        // same shape as the body path.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        // After a failed replay, value keeps whatever the BEFORE hook stored,
                        // possibly null, while error records the exception.
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // The key result comes from AFTER only for a bypassed BEFORE result; otherwise the BEFORE
        // result's value, boxed or hook-set, is returned.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onKeyLongPress: it passes keyCode and event to ctx_onKeyLongPress, reports
     * any exception to the plugin aspect, and rethrows it.
     */
    private static final boolean onKeyLongPress_aroundBody38(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyLongPress(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onKeyLongPress(int, KeyEvent). It uses the same resolution, BEFORE/AFTER
     * and boxing path as the onKeyDown advice, with onKeyLongPress_aroundBody38 as the body.
     */
    private static final Object onKeyLongPress_aroundBody39$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// Missing annotation: the long-press result is boxed and returned directly.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// Missing handler: the body still decides the long-press result after the
					// critical log.
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // The hook sees {Integer keyCode, KeyEvent event} and a null previous result.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // Null BEFORE result: the body's boolean becomes value.
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled with null arguments: the original key code and event are used.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyLongPress_aroundBody38(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // The replay goes through the reflective onKeyLongPress Method. A wrong
                        // argument count or wrong types make invoke throw, and that lands in error
                        // below.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // AFTER receives the original key arguments even when a replay used replacement arguments.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onKeyUp: it forwards to ctx_onKeyUp and keeps its boolean result, reporting
     * then rethrowing any exception.
     */
    private static final boolean onKeyUp_aroundBody40(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            return _this.ctx_onKeyUp(keyCode, event);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onKeyUp(int, KeyEvent). It has the same shape as the other key advice,
     * with onKeyUp_aroundBody40 as the body and a boxed boolean as the normal result.
     */
    private static final Object onKeyUp_aroundBody41$advice(draleVel.android.app.ExpandableListActivity _this, int keyCode, android.view.KeyEvent event, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the key-up result goes straight back, boxed.
				return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// The handler is missing, yet the body result is still returned so key
					// handling is unaffected.
					return org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // BEFORE runs once per key-up, before any body call.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // A null BEFORE result leaves the decision to the body.
            mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Proceeding unchanged: the body receives the original keyCode and event.
                    mdxBeforeResult.value = org.aspectj.runtime.internal.Conversions.booleanObject(draleVel.android.app.ExpandableListActivity.onKeyUp_aroundBody40(_this, keyCode, event, bodyJoinPoint));
                }
                else
                {
                    try
                    {
                        // A replay with replacement arguments calls onKeyUp reflectively on the
                        // same object and stores its boxed result.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // A non-bypassed result returns its own value, whether that value is boxed, hook-set or
        // null.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onNewIntent: it hands the intent to ctx_onNewIntent and reports any
     * exception to the plugin aspect before rethrowing it.
     */
    private static final void onNewIntent_aroundBody22(draleVel.android.app.ExpandableListActivity _this, android.content.Intent intent, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onNewIntent(intent);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onNewIntent(Intent). It is a void callback, so each body path pairs the
     * body with a null value, and a replay can substitute a different Intent.
     */
    private static final Object onNewIntent_aroundBody23$advice(draleVel.android.app.ExpandableListActivity _this, android.content.Intent intent, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: the intent is delivered to the body, and null is returned.
				draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// With the handler missing, the intent is still delivered after the critical
					// log.
					draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // getArgs here is a one-element array holding the original Intent.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
            // No BEFORE result: the intent is delivered unchanged.
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled with null arguments: the original intent is delivered.
                    draleVel.android.app.ExpandableListActivity.onNewIntent_aroundBody22(_this, intent, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // A replacement array such as {otherIntent} makes onNewIntent run
                        // reflectively with that intent instead of the original one.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // AFTER sees the original intent, not a replacement.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for onPause: it calls ctx_onPause and passes any exception to onPluginError
     * before rethrowing it.
     */
    private static final void onPause_aroundBody28(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPause();
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onPause. It follows the void decision path and passes no arguments.
     */
    private static final Object onPause_aroundBody29$advice(draleVel.android.app.ExpandableListActivity _this, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// Without an annotation, onPause runs directly and null is returned.
				draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// With the handler missing, onPause still runs so the pause transition is not
					// skipped.
					draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // getArgs is empty for onPause, so hooks and AFTER both receive a zero-length array.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
            // A null BEFORE result means the pause proceeds normally.
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled without replacement arguments: onPause proceeds normally.
                    draleVel.android.app.ExpandableListActivity.onPause_aroundBody28(_this, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // A replay requires an empty replacement array; any other length fails
                        // inside invoke and is recorded in error.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // Only bypassed results pass through AFTER here.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for the one-argument onPostCreate: it forwards savedInstanceState to
     * ctx_onPostCreate with the same report-then-rethrow handling.
     */
    private static final void onPostCreate_aroundBody10(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPostCreate(savedInstanceState);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onPostCreate(Bundle). getMethod2 resolves the one-parameter overload from
     * this signature, so a replay targets it and not the two-parameter version handled further
     * down.
     */
    private static final Object onPostCreate_aroundBody11$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// Missing annotation: the body runs with savedInstanceState, and null is returned.
				draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// Missing handler: the callback still runs after the log.
					draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // Hooks receive a one-element array holding savedInstanceState, which may itself be null.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // A null BEFORE result lets the original call proceed.
            draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled with null arguments: the original bundle is passed.
                    draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody10(_this, savedInstanceState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // A replacement array such as {otherBundle} is replayed on the
                        // one-parameter overload.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // The returned value is null unless a hook or replay set it.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
    
    /**
     * Body wrapper for the two-argument onPostCreate: it forwards both bundles to the
     * two-parameter ctx_onPostCreate and reports, then rethrows, any exception.
     */
    private static final void onPostCreate_aroundBody12(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint) {
        try
        {
            _this.ctx_onPostCreate(savedInstanceState, persistentState);
        }
        catch ( Exception ex )
        {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }
    
    /**
     * Around advice for onPostCreate(Bundle, PersistableBundle). It runs the same path as the
     * one-argument version, but its signature resolves to the two-parameter Method, so replacement
     * arrays must hold two elements.
     */
    private static final Object onPostCreate_aroundBody13$advice(draleVel.android.app.ExpandableListActivity _this, android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState, org.aspectj.lang.JoinPoint bodyJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect pluginAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        org.aspectj.lang.Signature methodSignature = thisJoinPoint.getSignature();
        java.lang.reflect.Method mdxMethod = pluginAspect.getMethod2(methodSignature);
        java.lang.Object mdxThis = thisJoinPoint.getThis();
        
		citrix.CtxPluginAnnotation mdxAnnotation;
        com.pelvaro.mdx.hooks.PluginHook mdxHook;
		try
		{
			mdxAnnotation = pluginAspect.getAnnotation2(methodSignature);
			if (mdxAnnotation == null)
			{
				// No annotation: both bundles go straight to the body.
				draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                return null;
			}
			else
			{
				String pluginName = mdxAnnotation.plugin();
				pluginAspect.loadPlugin(pluginName, mdxThis, mdxAnnotation);
				
				com.pelvaro.mdx.hooks.PluginInvocationHandler mdxHandler = (com.pelvaro.mdx.hooks.PluginInvocationHandler)com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.ActivationPolicyHandler)mdxThis, pluginName);
				
				if (mdxHandler == null )
				{
					com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mdxThis.getClass().getCanonicalName() );
					// Handler missing: the body still receives both bundles.
					draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    return null;
				}
				
				mdxHook = mdxHandler;
			}
		}
		catch (java.lang.IncompatibleClassChangeError bug)  // Samsung Android 5.X bug?
		{
			com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
			throw(new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}

        com.pelvaro.mdx.hooks.PluginHook.HookResult mdxBeforeResult;
		boolean mdxAbort = false;
        // getArgs returns {savedInstanceState, persistentState} in declaration order.
        mdxBeforeResult = (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, mdxThis, mdxMethod, thisJoinPoint.getArgs(), null);
        
        if ( mdxBeforeResult == null )
        {
            mdxBeforeResult = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
            // No BEFORE result: the body runs with the original pair.
            draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
            mdxBeforeResult.value = null;
        }
        else
        {
            mdxAbort = mdxBeforeResult.bypassed;
            if ( ! mdxBeforeResult.handled ) 
            {
				// not handled: the original body is not run
            }
            else
            {
                Object[] mdxArgs = mdxBeforeResult.arguments;
                if ( mdxArgs == null )
                {
                    // Handled with null arguments: the original pair is used.
                    draleVel.android.app.ExpandableListActivity.onPostCreate_aroundBody12(_this, savedInstanceState, persistentState, bodyJoinPoint);
                    mdxBeforeResult.value = null;
                }
                else
                {
                    try
                    {
                        // For example, {bundleA, null} is replayed as savedInstanceState = bundleA
                        // and persistentState = null on the two-parameter overload.
                        mdxBeforeResult.value = mdxMethod.invoke(mdxThis,mdxArgs);
                    }
                    catch ( Exception ex )
                    {
                        android.util.Log.e("MDX-JavaHooks","Exception thrown with replacement args",ex);
                        // The failure is kept in error while value stays as the BEFORE hook left
                        // it.
                        mdxBeforeResult.error = ex;
                    }
                }
            }
        }
        
        // The final value is read from AFTER only when bypassed; in every other case it comes from
        // the BEFORE result.
        return ( (mdxAbort) ? (com.pelvaro.mdx.hooks.PluginHook.HookResult)mdxHook.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, mdxThis, mdxMethod, thisJoinPoint.getArgs(), mdxBeforeResult) 
            : mdxBeforeResult ).value;
    }
}
