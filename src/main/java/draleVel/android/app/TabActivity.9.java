/*
 * Routes a set of Android activity getters, such as the cache directory, calling package, class
 * loader and content resolver, through a plugin hook layer built on AspectJ join points. Each
 * getter has a Body method that calls the activity's ctx_ counterpart and reports any exception to
 * the shared PluginAspect before rethrowing it. Each getter with an Advice method finds the plugin
 * named by a CtxPluginAnnotation, loads it, looks up its handler and lets that handler act in a
 * BEFORE phase, and in some cases an AFTER phase, around the body. The class keeps no fields;
 * plugin and handler state lives behind PluginAspect, keyed by this activity as a HookContext.
 * Within each advice the order is fixed: annotation lookup, plugin load, handler lookup, BEFORE
 * call, optional body or reflective call, optional AFTER call.
 */
package draleVel.android.app;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.transition.Scene;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.io.File;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin name here is a value of the same kind that the advice methods read through
 * CtxPluginAnnotation.plugin() before loading a plugin and looking up its handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getBaseContextAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		// The signature is the key for both the reflective Method and the annotation lookup below,
		// so both describe the same intercepted getter.
		Signature signature = joinPoint0.getSignature();
		// This Method is handed to the handler in both phases and is also the target of the
		// reflective call when the handler supplies replacement arguments.
		Method method = aspect.getMethod(signature);
		// The target object, not the activity parameter, is what the handler sees and what the
		// reflective call runs on; it is later cast to HookContext, which this class implements.
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    // A null annotation means no plugin applies to this signature, so the method falls
		    // back to the plain body.
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        // Without an annotation the call goes straight to the body, and no plugin is
		        // loaded or consulted.
		        return getBaseContextBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    // The plugin is loaded before its handler is looked up, using the same plugin name and
		    // the same target object, so the lookup on the next line works against a plugin
		    // already registered for this context.
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    // The result is cast to PluginInvocationHandler, so a handler of any other type fails
		    // here with ClassCastException; only IncompatibleClassChangeError is caught by this
		    // block.
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	// A missing handler is logged with the target's class name and the getter still
		    	// returns the unhooked value, so callers never see null just because no handler
		    	// exists.
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getBaseContextBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			// Any IncompatibleClassChangeError raised while reading the annotation, loading the
			// plugin or looking up the handler is logged with the signature first.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			// A new error with a fixed message replaces the caught one and propagates, so the
			// getter fails instead of falling back to the body.
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// Stays false unless the BEFORE result sets it; it alone decides whether the AFTER phase
		// runs.
		boolean bypassed = false;
		// The BEFORE phase gets the original arguments and a null prior result; what it returns
		// decides whether the body runs, runs with new arguments, or is skipped.
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        // A null BEFORE result means the handler takes no part: a fresh result is built, the body
        // supplies its value, and since bypassed stays false no AFTER call follows.
        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getBaseContextBody(activity, joinPoint);
        }
        else
        {
            // The bypassed flag is copied out before the body runs, so the body or reflective call
            // cannot change which branch is taken at the end.
            bypassed = hookResult.bypassed;
            // When handled is false nothing runs here, and whatever value the handler placed in
            // the result is what the getter returns.
            if( hookResult.handled )
            {
                // Non-null arguments mean the handler wants the getter called with its own
                // argument array instead of the original one.
                if( hookResult.arguments != null )
                {
                    try {
                        // The call goes through Method.invoke on the target, and its return value
                        // replaces any value the handler had set.
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // Method.invoke wraps an exception thrown by the called method in
                        // InvocationTargetException, and this catch takes that too; the exception
                        // is stored in error and the value keeps whatever the handler had set.
                        hookResult.error = e;
                    }
                }
                else
                {
                    // Handled with no replacement arguments runs the ordinary body, and its result
                    // overwrites any value the handler had put in the result.
                    hookResult.value = getBaseContextBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        // Example: BEFORE returns bypassed true and handled false; no body runs, the AFTER call
        // gets that result and its value is returned. With bypassed false the BEFORE result is
        // returned as it stands.
        if( bypassed )
        {
        	// The AFTER phase receives the BEFORE result, including any value or error set above;
        	// if it returns null, reading result.value below throws NullPointerException.
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	// Without bypass the handler gets no second call.
        	result = hookResult;
        }

        // The value is returned as Object, so the woven caller receives it in that form whatever
        // the getter's declared type.
        return result.value;
	}

	/**
	 * Calls the activity's ctx_getCacheDir and gives back its File directly; the advice methods
	 * call this whenever the unhooked value is needed.
	 */
	private static final File getCacheDirBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			// The ctx_ method supplies the real value that every hook path falls back to.
			return activity.ctx_getCacheDir();
		}
		catch (Exception e) {
			// The shared aspect is told about the failure before the exception leaves, so plugin
			// error handling sees every exception thrown by the body.
			PluginAspect.getAspect().onPluginError(e);
			// The same exception is rethrown unchanged; because this method declares no checked
			// exceptions, Java only allows this when the try block can throw unchecked ones.
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getCacheDirAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		// Signature, target and arguments all come from the second join point, while the first is
		// only passed through to the body method.
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getCacheDirBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getCacheDirBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		// Example trace: a handler returning handled true, arguments null and bypassed false makes
		// the body run below, and the cache File it returns goes straight back to the caller.
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs the body exactly once here, with no AFTER call.
            hookResult.value = getCacheDirBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    hookResult.value = getCacheDirBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        // Example: handled true plus bypassed true runs the body first, then hands its File to the
        // AFTER phase, whose result value is what the caller receives.
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Reads the calling activity's ComponentName through ctx_getCallingActivity, reporting and
	 * rethrowing any unchecked exception the same way as the other body methods.
	 */
	private static final ComponentName getCallingActivityBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getCallingActivity();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getCallingActivityAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getCallingActivityBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    // The handler is found per target and plugin name, so the same plugin may map to
		    // different handlers for different activity instances.
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getCallingActivityBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getCallingActivityBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        // The replacement arguments are passed as the whole argument array to the
                        // same Method the signature resolved to.
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    hookResult.value = getCallingActivityBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	// Only bypassed results reach the handler a second time; a result with bypassed false
        	// skips this call.
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Returns ctx_getCallingPackage's String as is, null included; exceptions are reported to the
	 * aspect and rethrown.
	 */
	private static final String getCallingPackageBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getCallingPackage();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getCallingPackageAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        // Even with no annotation the getter's result still comes only from the body, so a
		        // getter without a plugin behaves as if unhooked.
		        return getCallingPackageBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getCallingPackageBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getCallingPackageBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        // When this reflective call fails, value holds whatever the BEFORE handler
                        // set, which may be null, and the failure is kept only in error.
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    hookResult.value = getCallingPackageBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        // Since this advice returns Object, a null value from any path reaches the caller as null.
        return result.value;
	}

	/**
	 * Returns a primitive int from ctx_getChangingConfigurations, which the advice has to box
	 * before it can pass it on as Object.
	 */
	private static final int getChangingConfigurationsBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getChangingConfigurations();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getChangingConfigurationsAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        // Conversions.intObject boxes the int, for example 0 becomes an Integer holding 0,
		        // so this advice can return Object like the others.
		        return Conversions.intObject(getChangingConfigurationsBody(activity, joinPoint));
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return Conversions.intObject(getChangingConfigurationsBody(activity, joinPoint));
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            // The body's int is boxed before it is stored, because the result's value is read back
            // as an Object.
            hookResult.value = Conversions.intObject(getChangingConfigurationsBody(activity, joinPoint));
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        // Here no boxing is added: Method.invoke already returns a primitive
                        // result in its wrapper type.
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    // Handled without replacement arguments boxes the body's int the same way as
                    // the unhooked path.
                    hookResult.value = Conversions.intObject(getChangingConfigurationsBody(activity, joinPoint));
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        // Whatever object the handler or body left is returned, so a handler that sets a value of
        // another type passes that object on unchanged.
        return result.value;
	}

	/**
	 * Returns the ClassLoader from ctx_getClassLoader; failures are reported through
	 * PluginAspect.getAspect() and rethrown.
	 */
	private static final ClassLoader getClassLoaderBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getClassLoader();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getClassLoaderAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getClassLoaderBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getClassLoaderBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		// The BEFORE call gets the getter's original arguments from the join point, unchanged.
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getClassLoaderBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    // The class loader from the body overwrites any value the handler placed in
                    // the result.
                    hookResult.value = getClassLoaderBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Returns the File from ctx_getCodeCacheDir; like every body method it reports the exception
	 * to the aspect, then rethrows it.
	 */
	private static final File getCodeCacheDirBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getCodeCacheDir();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getCodeCacheDirAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getCodeCacheDirBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    // A null lookup here does not stop the call: the code cache directory is still read
		    // from the body below.
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getCodeCacheDirBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getCodeCacheDirBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    // Any exception from the reflective call is logged under the MDX-JavaHooks tag
                    // and kept in the result instead of propagating.
                    try {
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    hookResult.value = getCodeCacheDirBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Returns ctx_getComponentName's ComponentName for this activity; errors are reported to the
	 * shared aspect, then rethrown.
	 */
	private static final ComponentName getComponentNameBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getComponentName();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getComponentNameAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getComponentNameBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getComponentNameBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		// The BEFORE handler may set bypassed, handled, arguments and value, and each combination
		// leads to a different path below.
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            hookResult = new PluginHook.HookResult();
            hookResult.value = getComponentNameBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    // With handled true and no arguments, the real ComponentName from the body
                    // replaces any value the handler had set.
                    hookResult.value = getComponentNameBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Returns ctx_getContentResolver's resolver; an unchecked exception goes to onPluginError,
	 * then leaves this method unchanged.
	 */
	private static final ContentResolver getContentResolverBody(TabActivity activity, JoinPoint joinPoint) {
		try {
			return activity.ctx_getContentResolver();
		}
		catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Around advice: the plugin handler runs before the call, may replace its arguments or skip it, and may run after it.
	private static final Object getContentResolverAdvice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint0)
	{
		Signature signature = joinPoint0.getSignature();
		Method method = aspect.getMethod(signature);
		Object this0 = joinPoint0.getThis();

		PluginHook handler;

		try
		{
		    CtxPluginAnnotation aspectAnnotation = aspect.getAnnotation(signature);
		    if (aspectAnnotation == null)
		    {
		        return getContentResolverBody(activity, joinPoint);
		    }
		    String plugin = aspectAnnotation.plugin();
		    aspect.loadPlugin(plugin, this0, aspectAnnotation);
		    handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) this0, plugin);
		    if( handler == null )
		    {
		    	LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + this0.getClass().getCanonicalName());
		    	return getContentResolverBody(activity, joinPoint);
		    }
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean bypassed = false;
		PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, this0, method, joinPoint0.getArgs(), null);

        if( hookResult == null )
        {
            // On a null BEFORE result the resolver comes from one call to the body.
            hookResult = new PluginHook.HookResult();
            hookResult.value = getContentResolverBody(activity, joinPoint);
        }
        else
        {
            bypassed = hookResult.bypassed;
            if( hookResult.handled )
            {
                if( hookResult.arguments != null )
                {
                    try {
                        hookResult.value = method.invoke(this0, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                }
                else
                {
                    hookResult.value = getContentResolverBody(activity, joinPoint);
                }
            }
        }

        PluginHook.HookResult result;
        if( bypassed )
        {
        	// When bypassed, the AFTER handler may replace the resolver, and its result's value is
        	// returned instead of the BEFORE one.
        	result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, this0, method, joinPoint0.getArgs(), hookResult);
        }
        else
        {
        	result = hookResult;
        }

        return result.value;
	}

	/**
	 * Returns the Scene from ctx_getContentScene, following the same report-then-rethrow pattern
	 * as the other body methods.
	 */
	private static final Scene getContentSceneBody(TabActivity activity, JoinPoint joinPoint) {
		try {
        	// The call is wrapped so that any unchecked exception it throws reaches the aspect
        	// before the caller.
        	return activity.ctx_getContentScene();
        }
        catch (Exception e) {
            // The aspect is fetched through getAspect() at the time of the failure, as no
            // reference to it is passed into body methods.
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
	}

}
