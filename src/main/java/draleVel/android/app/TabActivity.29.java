/*
 * Intercepts a set of Context and Activity calls on this tab activity and runs each one through a
 * named plugin handler, with a BEFORE hook and an optional AFTER hook around the real call. Each
 * Advice method first reads a CtxPluginAnnotation for the join point signature, loads the plugin
 * and looks up its handler. When either is absent, it simply calls the matching Body method.
 * Otherwise the HookResult returned by BEFORE decides what happens next: the call runs normally,
 * the reflected method is re-invoked with replacement arguments, or the call is skipped. The AFTER
 * hook runs only when that result is marked bypassed. Each Body method calls the ctx_-prefixed
 * method of the same name on the target, and reports any exception to the shared PluginAspect
 * before rethrowing it.
 */
package draleVel.android.app;
import static com.pelvaro.mdx.hooks.PluginInvocationHandler.Phase.AFTER;
import static com.pelvaro.mdx.hooks.PluginInvocationHandler.Phase.BEFORE;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Carries a plugin name. Each advice method below reads a CtxPluginAnnotation through
 * getAnnotation2 and uses its plugin() value as the key for both loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")

public class TabActivity extends android.app.TabActivity implements HookContext {

	/** @see android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter) */
	private static final Object registerReceiverAdvice(TabActivity targetObject, BroadcastReceiver receiver, IntentFilter filter, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		// The join point's this object, not targetObject, is handed to the plugin hooks. It is
		// also the receiver for any reflective re-invocation.
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		// The reflected Method for the intercepted signature is passed to both hooks, and it is
		// what gets called when the plugin supplies replacement arguments.
		final Method method = aspectOf.getMethod2(signature);
		// Stays null until lookupHandler succeeds. Every path that leaves it null returns or
		// throws inside the try, so the BEFORE call below only ever runs with a handler.
		PluginHook plugin =null;

		try {
			// Without an annotation no plugin applies: the original method runs directly and
			// neither hook is called.
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				return  registerReceiverBody( targetObject,  receiver,  filter,  thisJoinPoint);			}

			final String pluginName = pluginAnnotation.plugin();
			// The plugin is loaded on every intercepted call, and its handler is then looked up
			// for this context under the same name.
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			// The context must implement HookContext and the handler must be a
			// PluginInvocationHandler. Otherwise these casts throw ClassCastException, which the
			// catch below does not handle.
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			// A missing handler is logged as critical but is invisible to the caller, since the
			// original method still runs and its result is returned unchanged.
			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   return registerReceiverBody( targetObject,  receiver,  filter,  thisJoinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			// Only IncompatibleClassChangeError is caught here. It is logged with the signature,
			// then a fresh error built from a message alone is thrown, so the caught error is not
			// attached as its cause.
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		// BEFORE receives the original arguments and a null previous result. A null return means
		// run normally; otherwise the handled, arguments and bypassed fields steer the rest of the
		// call.
		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		// hasInvoked only ever takes the value of result.bypassed. It stays false when BEFORE
		// returns null, so that case never reaches the AFTER hook.
		boolean hasInvoked = false;

		// Example: a plugin returning null from BEFORE leaves the call untouched; the original
		// Intent goes into a new HookResult and is returned.
		if (result==null) {
			result = new HookResult();

			result.value =  registerReceiverBody( targetObject,  receiver,  filter,  thisJoinPoint);					

		}
		else {
			hasInvoked = result.bypassed;
			// When handled is false, the original method is not called at all, and whatever value
			// the plugin stored in the result is returned as is (after AFTER, if bypassed).
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// The plugin's argument array must match the reflected method's parameters
						// in count and type. A mismatch makes Method.invoke throw
						// IllegalArgumentException, which lands in the catch below.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// The failure is recorded for the AFTER hook, and thrown when no AFTER
						// hook runs. An exception raised by the target method itself
						// arrives wrapped in InvocationTargetException.
						result.error = e;
						// With bypassed true, result.value keeps whatever BEFORE placed there, so
						// unless the AFTER hook replaces it, that value is what the caller
						// receives.
						if (!hasInvoked) {
							throw new RuntimeException(e);
						}
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					// With handled set and no replacement arguments, the body runs with this
					// advice's own parameters, and its return value overwrites any value the
					// plugin set.
					result.value =  registerReceiverBody( targetObject,  receiver,  filter,  thisJoinPoint);	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			// AFTER gets the original join point arguments, not any replacement array, plus the
			// current result including a stored error. The HookResult it returns replaces the
			// local one entirely.
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
		}

		// The value returned is whatever the last stage stored: the body, the reflective call,
		// BEFORE, or AFTER.
		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final Intent registerReceiverBody( TabActivity targetObject, final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final JoinPoint thisJoinPoint) {
      // Because the effectively final catch parameter is rethrown unchanged, Java's precise
      // rethrow lets this compile without a throws clause, so only unchecked exceptions can pass
      // through.
      try{

    	  return targetObject.ctx_registerReceiver( receiver,  filter);					
      }
      catch (Exception e1)
      {
        // The aspect is fetched statically through getAspect(), since the body receives no aspect
        // parameter. The exception is reported first and then rethrown to the caller.
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter, int) */
	private static final Object registerReceiverWithFlagsAdvice(TabActivity targetObject, BroadcastReceiver receiver, IntentFilter filter, int flags, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			// As in the two-argument variant, a missing annotation skips both hooks, and flags
			// reaches the body unchanged.
			if (pluginAnnotation==null) {
				return  registerReceiverWithFlagsBody( targetObject,  receiver,  filter,  flags,  thisJoinPoint);			
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			
	
			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   return registerReceiverWithFlagsBody( targetObject,  receiver,  filter,  flags,  thisJoinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		// Same hook protocol as the two-argument variant: BEFORE decides between a normal call, a
		// reflective re-invocation, or skipping the body.
		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();

			result.value =  registerReceiverWithFlagsBody( targetObject,  receiver,  filter,  flags,  thisJoinPoint);					

		}
		else {
			// Only this flag gates the AFTER call below; handled and bypassed are read
			// independently.
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// A failing replacement call is never thrown from this overload; it is
						// only stored in result.error. With bypassed false, no hook sees it and
						// the caller gets result.value as BEFORE left it.
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					// The flags argument captured by the advice, not any value inside the join
					// point arguments, is what reaches the body here.
					result.value =  registerReceiverWithFlagsBody( targetObject,  receiver,  filter,  flags,  thisJoinPoint);	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
		}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final Intent registerReceiverWithFlagsBody( TabActivity targetObject, final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final int flags, final JoinPoint thisJoinPoint) {
      try{

    	  // flags is forwarded unchanged to the three-argument ctx_registerReceiver.
    	  return targetObject.ctx_registerReceiver( receiver,  filter,  flags);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler) */
	private static final Object registerReceiverWithPermissionAdvice(TabActivity targetObject, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// broadcastPermission and scheduler are forwarded without checks, so a null in
				// either reaches ctx_registerReceiver as is.
				return  registerReceiverWithPermissionBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  thisJoinPoint);		
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   return registerReceiverWithPermissionBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  thisJoinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		// The handler is guaranteed non-null here for the same reasons as in the first advice.
		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();

			result.value =  registerReceiverWithPermissionBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  thisJoinPoint);					
				
		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// Any replacement array must line up with the reflected method's
						// parameters, including the permission string and handler positions.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// The error is recorded only and not rethrown; it becomes visible to the
						// plugin only when bypassed is true and AFTER runs.
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					result.value =  registerReceiverWithPermissionBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  thisJoinPoint);	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
		}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final Intent registerReceiverWithPermissionBody( TabActivity targetObject, final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final java.lang.String broadcastPermission, final android.os.Handler scheduler, final JoinPoint thisJoinPoint) {
      try{

    	  // The Intent from ctx_registerReceiver is the value every non-reflective path of the
    	  // matching advice returns.
    	  return targetObject.ctx_registerReceiver( receiver,  filter,  broadcastPermission,  scheduler);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.content.Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler, int) */
	private static final Object registerReceiverWithPermissionAndFlagsAdvice(TabActivity targetObject, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// This widest overload forwards permission, handler and flags together when no
				// plugin applies.
				return  registerReceiverWithPermissionAndFlagsBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  flags,  thisJoinPoint);			
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   return registerReceiverWithPermissionAndFlagsBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  flags,  thisJoinPoint);
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();

			result.value =  registerReceiverWithPermissionAndFlagsBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  flags,  thisJoinPoint);					

		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// Reflective re-invocation ignores the advice's own parameters entirely;
						// only the plugin's array is used.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						// As in the other overloads after the first, the failure is stored rather
						// than thrown.
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					result.value =  registerReceiverWithPermissionAndFlagsBody( targetObject,  receiver,  filter,  broadcastPermission,  scheduler,  flags,  thisJoinPoint);	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
		}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final Intent registerReceiverWithPermissionAndFlagsBody( TabActivity targetObject, final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final java.lang.String broadcastPermission, final android.os.Handler scheduler, final int flags, final JoinPoint thisJoinPoint) {
      try{

    	  // All five values pass through unchanged to the matching ctx_registerReceiver overload.
    	  return targetObject.ctx_registerReceiver( receiver,  filter,  broadcastPermission,  scheduler,  flags);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final DragAndDropPermissions requestDragAndDropPermissionsBody( TabActivity targetObject, final android.view.DragEvent dragEvent, final JoinPoint thisJoinPoint) {
      try{

    	  // The DragAndDropPermissions from ctx_requestDragAndDropPermissions is returned as is;
    	  // failures are reported and rethrown like every other body.
    	  return targetObject.ctx_requestDragAndDropPermissions( dragEvent);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		}
	/** @see android.app.Activity#releaseInstance() */
	private static final Object releaseInstanceAdvice(TabActivity targetObject, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// The body returns a primitive boolean, so it is boxed with
				// Conversions.booleanObject to fit the advice's Object return type.
				return  Conversions.booleanObject(releaseInstanceBody( targetObject,  thisJoinPoint));			
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   return  Conversions.booleanObject(releaseInstanceBody( targetObject,  thisJoinPoint));
			}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();
			// Boxing is repeated on every path that calls the body directly, so result.value
			// always holds a Boolean on those paths.
			result.value =  Conversions.booleanObject(releaseInstanceBody( targetObject,  thisJoinPoint));

		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// Method.invoke already returns a boxed Boolean for a boolean method, so
						// no conversion is needed on this path.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					result.value =  Conversions.booleanObject(releaseInstanceBody( targetObject,  thisJoinPoint));	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
		}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final boolean releaseInstanceBody( TabActivity targetObject, final JoinPoint thisJoinPoint) {
      try{

    	  // The boolean from ctx_releaseInstance is returned unboxed; the advice does the boxing.
    	  return targetObject.ctx_releaseInstance();					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.content.Context#removeStickyBroadcastAsUser(Intent, UserHandle) */
	private static final Object removeStickyBroadcastAsUserAdvice(TabActivity targetObject, Intent intent, UserHandle user, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// The intercepted method is void, so the advice runs the body and returns null.
				removeStickyBroadcastAsUserBody( targetObject,  intent,  user,  thisJoinPoint);
				return null;			
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   removeStickyBroadcastAsUserBody( targetObject,  intent,  user,  thisJoinPoint);
	    	   return null;
	    	   }
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();
			removeStickyBroadcastAsUserBody( targetObject,  intent,  user,  thisJoinPoint);		
		    // For a void call, result.value is set to null explicitly so that nothing left over
		    // from an earlier stage is returned.
		    result.value =   null;
		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// Method.invoke returns null for a void method, so a successful
						// re-invocation also leaves value null.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					removeStickyBroadcastAsUserBody( targetObject,  intent,  user,  thisJoinPoint);
					result.value = null;	

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			// AFTER may still set a non-null value, and that value is returned here even though
			// the intercepted method is void.
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
			}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final void removeStickyBroadcastAsUserBody( TabActivity targetObject, final android.content.Intent intent, final android.os.UserHandle user, final JoinPoint thisJoinPoint) {
      try{

    	  // intent and user are passed straight to ctx_removeStickyBroadcastAsUser, with no null
    	  // checks.
    	  targetObject.ctx_removeStickyBroadcastAsUser( intent,  user);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.content.Context#removeStickyBroadcast(Intent) */
	private static final Object removeStickyBroadcastAdvice(TabActivity targetObject, Intent stickyIntent, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// No return value exists to pass back, so null is returned once the body
				// completes.
				removeStickyBroadcastBody( targetObject,  stickyIntent,  thisJoinPoint);
				return null;
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   removeStickyBroadcastBody( targetObject,  stickyIntent,  thisJoinPoint);
	    	   return null;
	    	   }
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();
			// value is forced to null after the call so the void result stays null on the normal
			// path.
			removeStickyBroadcastBody( targetObject,  stickyIntent,  thisJoinPoint);
			result.value = null;
		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// The plugin's array replaces the single Intent argument for this
						// reflective call.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					removeStickyBroadcastBody( targetObject,  stickyIntent,  thisJoinPoint);
					result.value = null;		

				}
			}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			// With bypassed set, AFTER sees any error stored from a failed reflective call and
			// decides the final value.
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
			}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final void removeStickyBroadcastBody( TabActivity targetObject, final android.content.Intent intent, final JoinPoint thisJoinPoint) {
      try{

    	  // The caller's Intent is forwarded unchanged to ctx_removeStickyBroadcast.
    	  targetObject.ctx_removeStickyBroadcast( intent);					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
 
	/** @see android.app.Activity#reportFullyDrawn() */
	private static final Object reportFullyDrawnAdvice(TabActivity targetObject, final JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure closure, JoinPoint joinPoint) {
		final Object context = joinPoint.getThis();
		final Signature signature = joinPoint.getSignature(); 
		final Method method = aspectOf.getMethod2(signature);
		PluginHook plugin =null;

		try {
			final CtxPluginAnnotation pluginAnnotation = aspectOf.getAnnotation2(signature);
			if (pluginAnnotation==null) {
				// With no plugin annotation, the original method runs without hooks and null is
				// returned for the void method.
				reportFullyDrawnBody( targetObject,  thisJoinPoint);			
				return null;			
				}

			final String pluginName = pluginAnnotation.plugin();
			aspectOf.loadPlugin(pluginName,context,pluginAnnotation);
			plugin = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) context,pluginName);
			

			if (plugin==null)
			{
	    	   LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+context.getClass().getCanonicalName());
	    	   reportFullyDrawnBody( targetObject,  thisJoinPoint);
	    	   return null;
				}
		}
		catch (IncompatibleClassChangeError e)
		{
			
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);

			IncompatibleClassChangeError ee =  new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			throw ee;
		}

		// The join point arguments array is expected to be empty for this no-argument method, yet
		// it is still passed to both hooks.
		HookResult result = (HookResult)plugin.invoke(BEFORE,context, method, joinPoint.getArgs(), null);

		boolean hasInvoked = false;

		if (result==null) {
			result = new HookResult();
			// value is set explicitly to null after the void body, matching the other void
			// advices.
			reportFullyDrawnBody( targetObject,  thisJoinPoint);				
			result.value =   null;
		}
		else {
			hasInvoked = result.bypassed;
			if (result.handled) {

				//user wants to change something/specify different args - invoke with new args
				if (result.arguments!=null) {
					try {
						// Replacement arguments only make sense as an empty array here, since the
						// reflected method takes none.
						result.value = method.invoke(context, result.arguments);
					} catch (Exception e) {
				
						//log about exception
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						result.error = e;
					}
				}
				else//user doesn't want to change something/specify different args call original method				
				 {
					reportFullyDrawnBody( targetObject,  thisJoinPoint);
					result.value = null;	
				}
				}
		}

		// the plugin asked for its AFTER hook
		if (hasInvoked) {
			// AFTER's returned HookResult fully replaces the local one, so its value is what the
			// caller gets.
			result = (HookResult)plugin.invoke(AFTER, context, method, joinPoint.getArgs(), result);
			}

		return result.value;
		    }

	/** Calls the original method and reports failures to the plugin aspect. */
	private static final void reportFullyDrawnBody( TabActivity targetObject, final JoinPoint thisJoinPoint) {
      try{

    	  // ctx_reportFullyDrawn returns nothing; any exception is reported to the plugin aspect
    	  // before it propagates.
    	  targetObject.ctx_reportFullyDrawn();					
      }
      catch (Exception e1)
      {
        PluginAspect.getAspect().onPluginError(e1);
		throw e1;
      }
		    }
}
