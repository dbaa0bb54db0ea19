package draleVel.android.app;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Subclass of android.app.TabActivity with the same simple name. The annotation names the plugin
 * whose handler every advice method below looks up, and HookContext lets the executing instance be
 * passed to that lookup.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
	/**
	 * Around advice for getContentScene. With no annotation or no handler it simply runs the
	 * original body. Otherwise the handler's BEFORE result decides the value. It returns Object so
	 * one shape fits every hooked method, and the result handed back is always hr2.value.
	 */
	private static final Object getContentScene_advice(TabActivity theThis,
		     final JoinPoint thisJoinPoint,
		     PluginAspect aspect, 
		     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		// Declared without a value. Every path that leaves the try below without returning or
		// throwing has assigned it, and definite assignment at the before phase depends on that.
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getContentScene_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			// The plugin is loaded before its handler is looked up for this target, and this
			// happens on every call.
			aspect.loadPlugin(pluginName, target, ann);
			// The cast holds because this class implements HookContext and target is the executing
			// TabActivity.
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getContentScene_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			// The signature is logged first so the hooked method can still be identified. The
			// caught error is then replaced by a new one with a fixed message, so callers never
			// see the first error's stack.
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		// A null BEFORE result runs the original body. isBypassed stays false, so the AFTER phase
		// is skipped.
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getContentScene_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			// bypassed is taken from the BEFORE result even when handled is false.
			isBypassed=hr.bypassed;
			// When handled is false the original body never runs, and whatever the handler put in
			// hr.value is returned.
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    // The replacement args are passed by reflection to the same Method on the
					    // same target. Their count and types must match its parameters or invoke
					    // throws.
					    hr.value = m.invoke(target, args);
					} catch (Exception e)
					{
						// Any failure, including one thrown by the method itself and wrapped by
						// invoke, is logged and kept in hr.error rather than propagated. hr.value
						// then keeps whatever the handler had set.
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getContentScene_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		// The AFTER phase runs only when BEFORE set bypassed. It receives the original join point
		// args, never the replacement ones, plus the BEFORE result, and its return takes the place
		// of hr.
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		// A null result from the AFTER call makes this line throw NullPointerException.
		return hr2.value;
	}

	/**
	 * Runs the original getContentTransitionManager body, kept as ctx_getContentTransitionManager.
	 * An exception is reported to the aspect and then rethrown unchanged.
	 */
	private static final TransitionManager getContentTransitionManager_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getContentTransitionManager();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			// This rethrow needs no throws clause only because the try body can throw nothing but
			// unchecked exceptions. A call that throws a checked exception here would need a
			// declaration.
			throw(e);
		}
	}

	/**
	 * Around advice for getContentTransitionManager, following the same flow as
	 * getContentScene_advice. The value returned is the TransitionManager boxed as Object, or
	 * whatever the handler supplied.
	 */
	private static final Object getContentTransitionManager_advice(TabActivity theThis,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();

		PluginHook pih;

		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getContentTransitionManager_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getContentTransitionManager_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
//__________ End boilerplate code _____________//
		
		
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
        hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getContentTransitionManager_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value = m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getContentTransitionManager_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		// As in every advice here, AFTER runs only for a bypassed BEFORE result.
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}
	
	/**
	 * Runs the original getCurrentActivity body. Errors are reported to the aspect, then rethrown
	 * unchanged.
	 */
	private static final android.app.Activity getCurrentActivity_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getCurrentActivity();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getCurrentActivity. The handler may return an Activity different from the
	 * original one, and the caller receives it as Object.
	 */
	private static final Object getCurrentActivity_advice(TabActivity theThis,
		     final JoinPoint thisJoinPoint,
		     PluginAspect aspect, 
		     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getCurrentActivity_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getCurrentActivity_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getCurrentActivity_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value = m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getCurrentActivity_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}
	

	/**
	 * Runs the original getCurrentFocus body. Errors are reported to the aspect, then rethrown
	 * unchanged.
	 */
	private static final View getCurrentFocus_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getCurrentFocus();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getCurrentFocus. A null view from the original body passes through as the
	 * returned value.
	 */
	private static final Object getCurrentFocus_advice(TabActivity theThis,
		     final JoinPoint thisJoinPoint,
		     PluginAspect aspect, 
		     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getCurrentFocus_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getCurrentFocus_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getCurrentFocus_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value = m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getCurrentFocus_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getDataDir body. Errors are reported to the aspect, then rethrown
	 * unchanged.
	 */
	private static final File getDataDir_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getDataDir();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getDataDir. A handler can redirect the returned directory by setting
	 * hr.value, or by handing back replacement args, which are empty for this method.
	 */
	private static final Object getDataDir_advice(TabActivity theThis,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getDataDir_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getDataDir_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getDataDir_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value =  m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getDataDir_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getDatabasePath body with the caller's name. Errors are reported to the
	 * aspect, then rethrown unchanged.
	 */
	private static final File getDatabasePath_proceed(TabActivity theThis, String name, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getDatabasePath(name);
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getDatabasePath. name reaches the original body only on the proceed paths.
	 * The handler sees it through aroundJoinPoint.getArgs().
	 */
	private static final Object getDatabasePath_advice(TabActivity theThis,
			String name,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getDatabasePath_proceed(theThis, name, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getDatabasePath_proceed(theThis, name, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getDatabasePath_proceed(theThis, name, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    // Replacement args must hold exactly one String for name, or invoke fails
					    // and the error lands in hr.error.
					    hr.value = m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getDatabasePath_proceed(theThis, name, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getDir body with name and mode unchanged. Errors are reported to the
	 * aspect, then rethrown unchanged.
	 */
	private static final File getDir_proceed(TabActivity theThis, java.lang.String name, int mode, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getDir(name, mode);
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getDir. Both name and mode are forwarded on the proceed paths, and the
	 * handler sees them as the join point args.
	 */
	private static final Object getDir_advice(TabActivity theThis,
			java.lang.String name, int mode,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getDir_proceed(theThis, name, mode, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getDir_proceed(theThis, name, mode, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getDir_proceed(theThis, name, mode, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    // Replacement args must be a String and an Integer in that order. The
					    // Integer is unboxed by reflection for the int mode.
					    hr.value =  m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getDir_proceed(theThis, name, mode, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getExternalCacheDir body. Errors are reported to the aspect, then rethrown
	 * unchanged.
	 */
	private static final File getExternalCacheDir_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getExternalCacheDir();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getExternalCacheDir, with the same null and bypass handling as
	 * getContentScene_advice.
	 */
	private static final Object getExternalCacheDir_advice(TabActivity theThis,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getExternalCacheDir_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getExternalCacheDir_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getExternalCacheDir_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value =  m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getExternalCacheDir_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getExternalCacheDirs body. Errors are reported to the aspect, then
	 * rethrown unchanged.
	 */
	private static final File[] getExternalCacheDirs_proceed(TabActivity theThis, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getExternalCacheDirs();
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}

	/**
	 * Around advice for getExternalCacheDirs. The File[] is returned as Object, so a handler must
	 * supply a File[] in hr.value for the caller's cast to succeed.
	 */
	private static final Object getExternalCacheDirs_advice(TabActivity theThis,
	     final JoinPoint thisJoinPoint,
	     PluginAspect aspect, 
	     AroundClosure closure, JoinPoint aroundJoinPoint)
	{
		//__________ Standard boilerplate code _____________//
		Signature sig = aroundJoinPoint.getSignature();

		Method m = aspect.getMethod2(sig);

		Object target = aroundJoinPoint.getThis();
	
		PluginHook pih;
	
		try
		{
			CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
			
			// no pih in play, just do the default thing
			if(ann == null)
				return getExternalCacheDirs_proceed(theThis, thisJoinPoint);
			
			String pluginName = ann.plugin();
			aspect.loadPlugin(pluginName, target, ann);
			PluginInvocationHandler pi = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
			pih = pi;
			
			// no pih from plugin named in annotation, just do the default thing
			if(pi == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+target.getClass().getCanonicalName());
				return getExternalCacheDirs_proceed(theThis, thisJoinPoint);
			}
		}
		catch(IncompatibleClassChangeError e)
		{
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
			throw(new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?"));
		}
		//__________ End boilerplate code _____________//
			
			
		HookResult hr;
		boolean isBypassed=false;
		
		//______start of before phase
	    hr = (HookResult) pih.invoke(InvocationPhase.BEFORE, target, m, aroundJoinPoint.getArgs(), null);
		if(hr==null)
		{
			hr = new HookResult();
			hr.value = getExternalCacheDirs_proceed(theThis, thisJoinPoint);
		}
		else
		{	
			isBypassed=hr.bypassed;
			if(hr.handled)
			{
				final Object[] args = hr.arguments;
				// if non-null, we have replacement args to call the method with
				if(args!=null)
				{
					try
					{
					    hr.value =  m.invoke(target, args);
					} catch (Exception e)
					{
						Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						hr.error = e;
					}
				}
				else
				{
					hr.value = getExternalCacheDirs_proceed(theThis, thisJoinPoint);
				}
			}
		}
		//______end of before phase
		HookResult hr2 = hr;
		if(isBypassed)
		{
			//______start of after phase
			hr2 = (HookResult) pih.invoke(InvocationPhase.AFTER, target, m, aroundJoinPoint.getArgs(), hr);
			//______end of after phase
		}
		return hr2.value;
	}

	/**
	 * Runs the original getExternalFilesDir body for the given type. Errors are reported to the
	 * aspect, then rethrown unchanged.
	 */
	private static final File getExternalFilesDir_proceed(TabActivity theThis, String type, JoinPoint thisJoinPoint) {
		try
		{	
			return theThis.ctx_getExternalFilesDir(type);
		}
		catch(Exception e)
		{
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw(e);
		}
	}
}
