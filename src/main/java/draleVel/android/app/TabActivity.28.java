/*
 * Lets a plugin hook observe, replace or skip a set of Activity calls made on this tab activity.
 * Each Advice method resolves the reflective Method, the CtxPluginAnnotation and the plugin
 * handler for the intercepted call. It then runs a BEFORE hook phase, possibly the real call, and
 * possibly an AFTER phase, and returns whatever value ends up in the HookResult. The real call
 * goes either through the matching Body method or through reflection with replacement arguments.
 * Each Body method forwards to a ctx_-prefixed method on the activity, reports any exception to
 * the shared PluginAspect and rethrows it.
 */
package draleVel.android.app;
import android.content.ComponentCallbacks;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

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
 * The plugin() string given here is the kind of value the Advice methods read from the annotation
 * that aspect.getAnnotation returns, and then pass to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation (
		plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity"
)
public class TabActivity extends android.app.TabActivity implements HookContext{

    // Runs openOptionsMenu through the plugin hook. If the BEFORE phase returns null, the original
    // runs. If it returns a result with handled set, the original runs, with the hook's
    // replacement arguments when it supplied some. If handled is false, the original is skipped.
    // Because the wrapped call is void, the value returned is null unless a hook puts something in
    // it.
    private static final Object openOptionsMenuAdvice(TabActivity arg1, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {

        Method method = null;
        PluginHook hook = null;

        // The join point signature is the key for both the reflective Method and the annotation
        // lookup, so both describe the same intercepted method.
        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        // The hooks and any reflective call use this target, while the Body call uses arg1.
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        // With no annotation there is no plugin to consult, so the original call runs once and the
        // hook phases are skipped entirely.
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	if (annot == null) {openOptionsMenuBody (arg1, jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	// The plugin is loaded before the handler lookup so that lookupHandler can find a handler
    	// registered for this target under plugin_name.
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	// A missing handler is logged as critical but does not block the call: the original still
    	// runs and null is returned.
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		openOptionsMenuBody(arg1,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	// Only the annotation, plugin-load and handler-lookup steps are guarded. The error
        	// thrown in its place has a fixed message and no cause, so the logged signature is the
        	// only record of which method failed.
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        // The AFTER phase runs only when the BEFORE result asks for it, so it stays false on the
        // path where BEFORE returned null.
        boolean callAfter = false;
        // The BEFORE phase gets the original arguments and a null previous result.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        // A null BEFORE result means the hook took no position, so a fresh HookResult is made only
        // to carry the null return value.
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	openOptionsMenuBody (arg1, jp);
        	result.value = null;
        } else {
        	// The AFTER phase is decided from bypassed alone, independent of handled. For example,
        	// handled false and bypassed true skips the original call but still lets the AFTER
        	// hook fill in the value.
        	callAfter = result.bypassed;
        	if (result.handled) {
        	// Replacement arguments are passed by reflection to the same Method on target, so they
        	// must match its parameter list in count and type or invoke throws.
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			// A failure here is logged and kept in result.error, not rethrown, so the
        			// caller sees a normal return and only an AFTER hook can act on the error.
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		// Handled without replacement arguments means run the original unchanged.
        		openOptionsMenuBody(arg1,jp);
        		result.value = null;
        	}
        	}
        }
        // The AFTER hook receives the current result, including any value or error, and its return
        // value replaces result.
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }

	// Runs openOrCreateDatabase(name, mode, factory) through the plugin hook, following the same
	// flow as openOptionsMenuAdvice, but the real call returns a database. It differs in one way:
	// a failure during a reflective call with replacement arguments is rethrown unless an AFTER
	// phase is pending.
	private static final Object openOrCreateDatabaseAdvice(TabActivity arg1,String arg2, int arg3, SQLiteDatabase.CursorFactory arg4, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// The database from the original call is returned directly, without a HookResult.
    	if (annot == null) {return openOrCreateDatabaseBody (arg1,arg2,arg3,arg4,jp);}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		return openOrCreateDatabaseBody(arg1,arg2,arg3,arg4,jp);
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	// With no BEFORE result, the returned value is the database opened by the original
        	// call.
        	result.value = openOrCreateDatabaseBody (arg1, arg2, arg3, arg4, jp);
        } else {
        	// When bypassed is false and handled is false, no call runs and the method returns
        	// whatever value the BEFORE hook left in result, which may be null.
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        			// The error is only held for the AFTER hook when one will run. Otherwise it
        			// must reach the caller, because there is no later step that could report it.
        			if (!callAfter) {
        				// Method.invoke wraps the callee's own exception in
        				// InvocationTargetException, so it is unwrapped to surface what the real
        				// openOrCreateDatabase threw. An IllegalAccess or argument error is kept
        				// as is.
        				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
        				// Unchecked causes are rethrown unchanged. A checked cause, such as one
        				// from the reflective call itself, is wrapped in RuntimeException, since
        				// this method declares no checked exceptions.
        				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        			}
        		}
        	} else {
        		// Handled without replacement arguments opens the database with the caller's
        		// original name, mode and factory.
        		result.value = openOrCreateDatabaseBody(arg1,arg2,arg3,arg4,jp);
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        // This value reaches the caller as Object and is expected to be the opened database, or
        // null when the hook supplied none.
        return result.value;
	}
	// The only path to the real database open used by the advice above. It delegates to
	// ctx_openOrCreateDatabase on arg1 with the same three arguments.
	private static final SQLiteDatabase openOrCreateDatabaseBody(TabActivity arg1,String arg2, int arg3, SQLiteDatabase.CursorFactory arg4, final JoinPoint jp){
		try{
			return arg1.ctx_openOrCreateDatabase(arg2, arg3, arg4);
		} catch(Exception e) {
			// Every failure is reported to the shared aspect before it propagates, so plugin error
			// handling sees it even though the caller also receives it.
			PluginAspect.getAspect().onPluginError(e);
			// The try body throws no checked exceptions, so only unchecked exceptions reach here
			// and the rethrow needs no throws clause.
			throw e;
		}
	}

	// Same flow as openOrCreateDatabaseAdvice, for the overload that also takes a
	// DatabaseErrorHandler. It includes the rethrow of replacement-argument failures when no AFTER
	// phase is due.
	private static final Object openOrCreateDatabaseHandlerAdvice(TabActivity arg1,String arg2, int arg3, SQLiteDatabase.CursorFactory arg4, DatabaseErrorHandler arg5, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	if (annot == null) {return openOrCreateDatabaseHandlerBody (arg1,arg2,arg3,arg4,arg5,jp);}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		return openOrCreateDatabaseHandlerBody (arg1,arg2,arg3,arg4,arg5,jp);
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	result.value = openOrCreateDatabaseHandlerBody (arg1,arg2,arg3,arg4,arg5,jp);
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        			// As in the three-argument overload, an error is kept only for an AFTER hook.
        			// Otherwise it is rethrown, unwrapped from InvocationTargetException, or
        			// wrapped in RuntimeException when checked.
        			if (!callAfter) {
        				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
        				throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        			}
        		}
        	} else {
        		result.value = openOrCreateDatabaseHandlerBody(arg1,arg2,arg3,arg4,arg5,jp);
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
	// Forwards all four arguments, including the error handler, to ctx_openOrCreateDatabase.
	// Failures are reported to the shared aspect and rethrown.
	private static final SQLiteDatabase openOrCreateDatabaseHandlerBody(TabActivity arg1,String arg2, int arg3, SQLiteDatabase.CursorFactory arg4, DatabaseErrorHandler arg5, final JoinPoint jp){
		try{
			return arg1.ctx_openOrCreateDatabase(arg2, arg3, arg4,arg5);
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs overridePendingTransition(enterAnim, exitAnim) through the plugin hook. It follows the
	// void-method pattern, so null is returned, and a failure with replacement arguments is only
	// logged and stored, never rethrown.
	private static final Object overridePendingTransitionAdvice(TabActivity arg1,int arg2, int arg3, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// The two animation ids pass straight through to the original call when no annotation is
    	// found.
    	if (annot == null) {overridePendingTransitionBody (arg1,arg2,arg3,jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		overridePendingTransitionBody (arg1,arg2,arg3,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	overridePendingTransitionBody (arg1, arg2, arg3, jp);
        	result.value = null;
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			// For a void method, a successful reflective invoke returns null, so
        			// result.value stays null here as well.
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		overridePendingTransitionBody(arg1,arg2,arg3,jp);
        		result.value = null;
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards both animation ids to ctx_overridePendingTransition. Any unchecked exception is
	// reported to the shared aspect and then rethrown.
	private static final void overridePendingTransitionBody(TabActivity arg1,int arg2, int arg3, final JoinPoint jp){
		try{
			arg1.ctx_overridePendingTransition(arg2, arg3);
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs peekWallpaper through the plugin hook. The real call returns a Drawable that becomes
	// result.value. A reflective failure with replacement arguments is logged and stored, not
	// rethrown, so the caller can receive null.
	private static final Object peekWallpaperAdvice(TabActivity arg1, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// The Drawable is returned directly from the original call, with no hook involvement.
    	if (annot == null) {return peekWallpaperBody (arg1,jp);}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		return peekWallpaperBody(arg1,jp);
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	// With no BEFORE result, the Drawable from the original call becomes the return value.
        	result.value = peekWallpaperBody (arg1, jp);
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		// Handled without replacement arguments returns the real wallpaper Drawable. When
        		// handled is false, the value set by the BEFORE hook is returned instead.
        		result.value = peekWallpaperBody(arg1,jp);
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards to ctx_peekWallpaper and returns its Drawable. Failures are reported to the shared
	// aspect and rethrown.
	private static final Drawable peekWallpaperBody(TabActivity arg1, final JoinPoint jp){
		try{
			return arg1.ctx_peekWallpaper();
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs postponeEnterTransition through the plugin hook, following the void-method pattern with
	// no arguments. The only things a hook can change are whether the call happens and which
	// arguments the reflective path uses.
	private static final Object postponeEnterTransitionAdvice(TabActivity arg1, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// Without an annotation the transition is postponed directly, and null is returned to
    	// satisfy the Object return type.
    	if (annot == null) {postponeEnterTransitionBody (arg1,jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		postponeEnterTransitionBody (arg1,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	postponeEnterTransitionBody (arg1, jp);
        	result.value = null;
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		postponeEnterTransitionBody(arg1,jp);
        		result.value = null;
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards to ctx_postponeEnterTransition. Failures are reported to the shared aspect and
	// rethrown.
	private static final void postponeEnterTransitionBody(TabActivity arg1, final JoinPoint jp){
		try{
			arg1.ctx_postponeEnterTransition();
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs recreate through the plugin hook, following the void-method pattern. A BEFORE result
	// with handled false keeps the activity from being recreated at all.
	private static final Object recreateAdvice(TabActivity arg1, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// Without an annotation the activity is recreated directly, and null is returned.
    	if (annot == null) {recreateBody (arg1,jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		recreateBody (arg1,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	recreateBody (arg1, jp);
        	result.value = null;
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		recreateBody(arg1,jp);
        		result.value = null;
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards to ctx_recreate. Any unchecked exception is reported to the shared aspect and
	// rethrown.
	private static final void recreateBody(TabActivity arg1, final JoinPoint jp){
		try{
			arg1.ctx_recreate();
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs registerComponentCallbacks through the plugin hook, following the void-method pattern.
	// Replacement arguments let a hook register a different callbacks object than the caller
	// passed.
	private static final Object registerComponentCallbacksAdvice(TabActivity arg1,ComponentCallbacks arg2, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// The caller's callbacks object is registered unchanged when no annotation is found.
    	if (annot == null) {registerComponentCallbacksBody (arg1,arg2,jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		registerComponentCallbacksBody (arg1,arg2,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	registerComponentCallbacksBody (arg1, arg2, jp);
        	result.value = null;
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		registerComponentCallbacksBody(arg1,arg2,jp);
        		result.value = null;
        	}
        	}
        }
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards the callbacks object to ctx_registerComponentCallbacks. Failures are reported to
	// the shared aspect and rethrown.
	private static final void registerComponentCallbacksBody(TabActivity arg1,ComponentCallbacks arg2, final JoinPoint jp){
		try{
			arg1.ctx_registerComponentCallbacks(arg2);
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	// Runs registerForContextMenu through the plugin hook, following the void-method pattern.
	// Replacement arguments can substitute the View, and handled false skips registration.
	private static final Object registerForContextMenuAdvice(TabActivity arg1,View arg2, final JoinPoint jp, final PluginAspect aspect, final AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        Method method = null;
        PluginHook hook = null;

        Signature sig = thisJoinPoint.getSignature();
        method = aspect.getMethod(sig);
        
        Object target = thisJoinPoint.getThis();
         
        /* Use newly formed method to get relative annotation */
        try{
        CtxPluginAnnotation annot = aspect.getAnnotation(sig);
    	// The caller's View is registered directly when no annotation is found.
    	if (annot == null) {registerForContextMenuBody (arg1,arg2,jp);return null;}
    	
    	String plugin_name = annot.plugin();
    	aspect.loadPlugin(plugin_name, target, annot);
    	
    	hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target,plugin_name);
    	if (hook == null) {
    		LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+target.getClass().getCanonicalName());
    		registerForContextMenuBody (arg1,arg2,jp);
    		return null;
    	}
        }catch(IncompatibleClassChangeError e){
        	LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+ sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,target, method, thisJoinPoint.getArgs(),null);
        if (result == null ) {
        	result = new PluginHook.HookResult();
        	registerForContextMenuBody (arg1, arg2, jp);
        	result.value = null;
        } else {
        	callAfter = result.bypassed;
        	if (result.handled) {
        	if (result.arguments != null){
        		try {
        			Object r = method.invoke(target, result.arguments);
        			result.value = r;
        		} catch(Exception e) {
        			Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
        			result.error = e;
        		}
        	} else {
        		registerForContextMenuBody(arg1,arg2,jp);
        		result.value = null;
        	}
        	}
        }
        // An AFTER hook sees the result of registration, including any error stored from a failed
        // reflective call, and decides the returned value.
        if (callAfter) result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result);
        return result.value;
    }
    
	// Forwards the View to ctx_registerForContextMenu. Any unchecked exception is reported to the
	// shared aspect and rethrown.
	private static final void registerForContextMenuBody(TabActivity arg1,View arg2, final JoinPoint jp){
		try{
			arg1.ctx_registerForContextMenu(arg2);
		} catch(Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
}
