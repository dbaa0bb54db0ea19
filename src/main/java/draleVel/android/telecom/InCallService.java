/*
 * Wraps the platform InCallService so that its lifecycle, database and system-service calls pass
 * through plugin hooks before they reach the platform implementation. Each intercepting public
 * method builds a JoinPoint from a static descriptor made in ajc$preClinit and hands it to a
 * private static advice method. That advice looks up a plugin handler and decides whether the
 * matching aroundBody method runs the real super call, and with which arguments. The ctx_ and
 * super_ctx_ methods reach the platform versions directly. Handler and object state live in two
 * public fields, which the HookContext methods reach through PluginAspect while holding this
 * instance's lock.
 */
package draleVel.android.telecom;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.HookSettings;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The advice methods below read a CtxPluginAnnotation through aspect.getAnnotation2 and use its
 * plugin() string as the key for loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class InCallService extends android.telecom.InCallService implements HookContext {
	
    /**
     * Storage for the hook handler and context object that PluginAspect manages for this
     * HookContext; the accessor methods further down read and write both fields directly.
     */
    public PluginHook handler;
    public Object obj;

    /**
     * Both fields are initialized before any lifecycle call, since the onCreate and
     * attachBaseContext advice look up handlers through this object.
     */
    public InCallService() {
        // initialise the inter-type fields declared by PluginAspect
        PluginAspect.initHandlerField(this);
        PluginAspect.initObjectField(this);
    }
    
    @Override
    public Context getApplicationContext() {
    	// The closure argument is null because the advice never reads it.
    	return (Context)getApplicationContext_aroundBody5$advice(this, ApplicationAspect.getAspect(), null);
    }

    /**
     * Builds the five static join-point descriptors used by the intercepting overrides: onCreate,
     * attachBaseContext, both openOrCreateDatabase overloads and getSystemService. In each
     * makeMethodSig call the first string is the modifier set ("1" is public), followed by the
     * method name, declaring type, colon-separated parameter types and names, an empty exception
     * list and the return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("<Unknown>", InCallService.class);

        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.telecom.InCallService", "", "", "", "void"), 0);

        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.telecom.InCallService", "android.content.Context", "arg0", "", "void"), 0);

        // The two overloads differ only in the trailing DatabaseErrorHandler, so each gets its own
        // descriptor and its own advice method.
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.telecom.InCallService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);

        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.telecom.InCallService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);

        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.telecom.InCallService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
    }

    /*
     * Manage the handler map.
     */

	@Override
	public synchronized PluginHook getHandler(String key) {
		// All four HookContext methods synchronize on this instance, so registrations and lookups
		// made through them never interleave.
		return PluginAspect.fetchHandler(this, key);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	@Override
	public synchronized void setHandler(String key, PluginHook handler) {
		// Registers the handler under key through PluginAspect; the advice later finds it with
		// lookupHandler by plugin name.
		PluginAspect.attachHandler(this, key, handler);	
	}

	@Override
	public synchronized void setObjectContext(Object object) {
		 PluginAspect.setObject(this, object);
	}

    /**
     * These four accessors give PluginAspect's inter-type field names direct access to handler and
     * obj; unlike the HookContext methods above, they take no lock.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }
	
	/**
	 * The super_ctx_ and ctx_ variants both go straight to the platform implementation and skip
	 * this class's intercepting override; the aroundBody methods call the ctx_ forms, so the real
	 * work never re-enters the advice.
	 */
	public void super_ctx_onCreate() {
		super.onCreate();
	}

	public void ctx_onCreate() {
		super.onCreate();
    }
    public void super_ctx_attachBaseContext(android.content.Context context) {
    	super.attachBaseContext(context);
    }
    
	protected void ctx_attachBaseContext(android.content.Context context) {
    	super.attachBaseContext(context);
    }
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    	return(super.openOrCreateDatabase(name,mode,factory));
    }
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    	return(super.openOrCreateDatabase(name,mode,factory));
    }
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    	return(super.openOrCreateDatabase(name,mode,factory,errorHandler));
    }
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    	return(super.openOrCreateDatabase(name,mode,factory,errorHandler));
    }

    /**
     * Returns the platform service unfiltered, bypassing the ClipboardAspect advice in the
     * getSystemService override.
     */
    public Object super_ctx_getSystemService(String name) {
    	return(super.getSystemService(name));
    }
    public Object ctx_getSystemService(String name) {
    	return(super.getSystemService(name));
    }

    /**
     * The four startActivity overloads only forward to the platform and carry no interception.
     */
    @Override
    public void startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

   /**
    * Runs the real onCreate for the advice. Any Exception is reported to PluginAspect's
    * onPluginError and then rethrown unchanged. The rethrow needs no throws clause because
    * ctx_onCreate declares no checked exceptions.
    */
   private static final void onCreate_aroundBody0(InCallService ajc$this, JoinPoint ajc$tjp) {
    	try {
    		ajc$this.ctx_onCreate();
    	}
    	catch (Exception ex) {
    		PluginAspect.getAspect().onPluginError(ex);
    		throw ex;
    	}
    	return;
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onCreate() {
        // The join point carries this as both the this and target object and has no arguments, so
        // getArgs in the advice yields an empty array.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        // The same join point is passed twice: as thisJoinPoint for the body call and as joinPoint
        // for signature and argument lookup.
        InCallService.onCreate_aroundBody1$advice(this, joinPoint, PluginAspect.getAspect(), null, joinPoint);
    }

    private static final void attachBaseContext_aroundBody2(InCallService ajc$this,android.content.Context context, JoinPoint ajc$tjp) {
    	try {
    		ajc$this.ctx_attachBaseContext(context);
    	}
    	catch (Exception ex) {
    		// Same report-then-rethrow handling as the onCreate body.
    		PluginAspect.getAspect().onPluginError(ex);
    		throw ex;
    	}
    	return;
    }
    
    @Override
    @InterceptMethod(wrap=true)
    public void attachBaseContext(Context context) {
        // The context is recorded as the single join-point argument, which hooks receive through
        // getArgs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, context);
        InCallService.attachBaseContext_aroundBody3$advice(this, context, joinPoint, PluginAspect.getAspect(), null, joinPoint);
    }

    /**
     * Unlike the void bodies, this one returns the database, so the advice can store it in
     * result.value.
     */
    private static final SQLiteDatabase openOrCreateDatabase_aroundBody6(InCallService ajc$this,java.lang.String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint ajc$tjp) {
        try {
            return ajc$this.ctx_openOrCreateDatabase(name, mode, factory);
        }
        catch (Exception ex) {
        	PluginAspect.getAspect().onPluginError(ex);
        	throw ex;
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is boxed with Conversions.intObject so that the argument array handed to hooks
        // holds an Integer; for mode 0 the hook sees Integer 0.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{name, Conversions.intObject(mode), factory});
        // The advice returns Object, so this cast expects result.value to hold a database or null.
        return (SQLiteDatabase)InCallService.openOrCreateDatabase_aroundBody7$advice(this, name, mode, factory, joinPoint, PluginAspect.getAspect(), null, joinPoint);
    }

    private static final SQLiteDatabase openOrCreateDatabase_aroundBody8(InCallService ajc$this, java.lang.String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint ajc$tjp) {
        try {
            return ajc$this.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        catch (Exception ex) {
        	PluginAspect.getAspect().onPluginError(ex);
        	throw ex;
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        // Same pattern as the three-argument overload, with errorHandler appended to the argument
        // array.
        return (SQLiteDatabase)InCallService.openOrCreateDatabase_aroundBody9$advice(this, name, mode, factory, errorHandler, joinPoint, PluginAspect.getAspect(), null, joinPoint);
    }

    /**
     * This body has no error reporting, so exceptions from getSystemService propagate straight to
     * the caller.
     */
    private static final java.lang.Object getSystemService_aroundBody10(InCallService ajc$this, java.lang.String name, JoinPoint ajc$tjp) {
        return ajc$this.ctx_getSystemService(name);
    }

    @Override
    public java.lang.Object getSystemService(java.lang.String name) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, name);
        // The service name is passed twice, once as the call argument and once as serviceName, and
        // the advice uses serviceName.
        return InCallService.getSystemService_aroundBody11$advice(this, name, joinPoint, ClipboardAspect.getAspect(), name, null, joinPoint);
    }
    
    /**************************************************
    *						ADVICE
    * *************************************************/

     private static final Object getApplicationContext_aroundBody5$advice(InCallService ajc$this, ApplicationAspect aspect, AroundClosure closure) {
         // A non-null HookSettings.applicationContext replaces the platform application context
         // outright, and the platform method is then not called at all.
         Object proxyContext = HookSettings.applicationContext;
         if (proxyContext != null) {
             return proxyContext;
         }
         // The real super.getApplicationContext runs only when no replacement is set; its class
         // name is logged before it is returned.
         android.content.Context context = InCallService.getApplicationContext_aroundBody4(ajc$this);
         LoggingAspect.logDetail("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + context.getClass().getCanonicalName());
         return context;
     }

     private static final java.lang.Object getSystemService_aroundBody11$advice(InCallService ajc$this, java.lang.String name, JoinPoint thisJoinPoint, ClipboardAspect aspect, java.lang.String serviceName, AroundClosure closure, JoinPoint joinPoint) {
         // The real service is fetched first so that the clipboard handler receives it as input.
         java.lang.Object service = getSystemService_aroundBody10(ajc$this, serviceName, thisJoinPoint);
         PluginHook.HookResult result;
         // The handler is consulted only while one is registered and HookSettings.disabled is
         // false; otherwise result stays null.
         if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
             result = ClipboardAspect.getHandler().getSystemService(joinPoint.getThis(), serviceName, service);
         } else {
             result = null;
         }
         // A result with handled false returns the handler's value in place of the service. A null
         // result or handled true makes the platform getSystemService run a second time, and that
         // fresh value is returned.
         if (result != null && !result.handled) {
             return result.value;
         }
         return getSystemService_aroundBody10(ajc$this, serviceName, thisJoinPoint);
     }
 	
     private static final Object onCreate_aroundBody1$advice(InCallService ajc$this, JoinPoint thisJoinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
         // Both the reflected Method and the annotation are resolved by PluginAspect from the
         // join-point signature; target is this service, the object the hooks act on.
         Signature signature = joinPoint.getSignature();
         Method method = aspect.getMethod2(signature);
         Object target = joinPoint.getThis();
         PluginHook hook;
         try {
             CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
             // With no annotation, or with no handler found below, the original onCreate runs
             // without hooks and null is returned, which the void caller discards.
             if (annotation == null) {
                 InCallService.onCreate_aroundBody0(ajc$this, thisJoinPoint);
                 return null;
             }
             String pluginName = annotation.plugin();
             // loadPlugin is called before lookupHandler, which then searches this object's
             // handlers under the same plugin name.
             aspect.loadPlugin(pluginName, target, annotation);
             hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
             if (hook == null) {
                 LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                 InCallService.onCreate_aroundBody0(ajc$this, thisJoinPoint);
                 return null;
             }
         }
         catch (IncompatibleClassChangeError incompatibleClassChangeError) {
             // An IncompatibleClassChangeError raised while reading the annotation is logged with
             // the signature and rethrown as a new error with a fixed message, so it is never
             // swallowed.
             LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
         }
         boolean callAfter = false;
         // In the BEFORE phase the hook sees the target, the reflected method and the original
         // arguments, with no prior result; its HookResult decides what happens next.
         PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
         // A null result means the hook returned nothing, so the original body runs and null is
         // returned.
         if (result == null) {
             result = new PluginHook.HookResult();
             InCallService.onCreate_aroundBody0(ajc$this, thisJoinPoint);
             result.value = null;
         } else {
             // bypassed in the BEFORE result controls whether an AFTER phase runs at the end,
             // independently of handled.
             callAfter = result.bypassed;
             // With handled true the call proceeds: replacement arguments send it through a
             // reflective invoke, and otherwise the original body runs with the real arguments.
             // With handled false the original is skipped and the hook's result.value becomes the
             // return.
             if (result.handled) {
                 Object[] replacementArgs = result.arguments;
                 if (replacementArgs != null) {
                     try {
                         result.value = method.invoke(target, replacementArgs);
                     }
                     catch (Exception ex) {
                         // A failure in the reflective call is logged and stored in result.error
                         // rather than thrown, so an AFTER hook can inspect it.
                         Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                         result.error = ex;
                     }
                 } else {
                     InCallService.onCreate_aroundBody0(ajc$this, thisJoinPoint);
                     result.value = null;
                 }
             }
         }
         // Example: BEFORE returns handled true, arguments null and bypassed true. The original
         // runs, value becomes null, and the AFTER hook's HookResult supplies the return value.
         // With bypassed false, the BEFORE result's value is returned as it is.
         return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).value;
     }

     /**
      * Same decision flow as the onCreate advice, with the context passed through to the original
      * attachBaseContext body on every fallback.
      */
     private static final Object attachBaseContext_aroundBody3$advice(InCallService ajc$this, Context context, JoinPoint thisJoinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
         Signature signature = joinPoint.getSignature();
         Method method = aspect.getMethod2(signature);
         Object target = joinPoint.getThis();
         PluginHook hook;
         try {
             CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
             if (annotation == null) {
                 InCallService.attachBaseContext_aroundBody2(ajc$this, context, thisJoinPoint);
                 return null;
             }
             String pluginName = annotation.plugin();
             aspect.loadPlugin(pluginName, target, annotation);
             hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
             if (hook == null) {
                 LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                 InCallService.attachBaseContext_aroundBody2(ajc$this, context, thisJoinPoint);
                 return null;
             }
         }
         catch (IncompatibleClassChangeError incompatibleClassChangeError) {
             LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
         }
         boolean callAfter = false;
         PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
         if (result == null) {
             result = new PluginHook.HookResult();
             InCallService.attachBaseContext_aroundBody2(ajc$this, context, thisJoinPoint);
             result.value = null;
         } else {
             callAfter = result.bypassed;
             if (result.handled) {
                 Object[] replacementArgs = result.arguments;
                 if (replacementArgs != null) {
                     try {
                         result.value = method.invoke(target, replacementArgs);
                     }
                     catch (Exception ex) {
                         Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                         result.error = ex;
                     }
                 } else {
                     InCallService.attachBaseContext_aroundBody2(ajc$this, context, thisJoinPoint);
                     result.value = null;
                 }
             }
         }
         return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).value;
     }

     /**
      * Same flow as the onCreate advice, except that every path that runs the original stores the
      * opened database in result.value, so callers get the SQLiteDatabase back.
      */
     private static final Object openOrCreateDatabase_aroundBody7$advice(InCallService ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint thisJoinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
         Signature signature = joinPoint.getSignature();
         Method method = aspect.getMethod2(signature);
         Object target = joinPoint.getThis();
         PluginHook hook;
         try {
             CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
             if (annotation == null) {
                 // Paths without hooks return the database directly instead of null.
                 return openOrCreateDatabase_aroundBody6(ajc$this, name, mode, factory, thisJoinPoint);
             }
             String pluginName = annotation.plugin();
             aspect.loadPlugin(pluginName, target, annotation);
             hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
             if (hook == null) {
                 LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                 return openOrCreateDatabase_aroundBody6(ajc$this, name, mode, factory, thisJoinPoint);
             }
         }
         catch (IncompatibleClassChangeError incompatibleClassChangeError) {
             LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
         }
         boolean callAfter = false;
         PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
         if (result == null) {
             result = new PluginHook.HookResult();
             result.value = openOrCreateDatabase_aroundBody6(ajc$this, name, mode, factory, thisJoinPoint);
         } else {
             callAfter = result.bypassed;
             if (result.handled) {
                 Object[] replacementArgs = result.arguments;
                 if (replacementArgs != null) {
                     try {
                         result.value = method.invoke(target, replacementArgs);
                     }
                     catch (Exception ex) {
                         Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                         result.error = ex;
                         // Unlike the lifecycle advice, this method rethrows a failed reflective
                         // call when no AFTER phase will run. An InvocationTargetException with a
                         // non-null cause is unwrapped to that cause, and a cause that is not a
                         // RuntimeException is wrapped in one, so checked exceptions leave as
                         // unchecked.
                         if (!callAfter) {
                             Throwable cause = (ex instanceof java.lang.reflect.InvocationTargetException && ex.getCause() != null) ? ex.getCause() : ex;
                             throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
                         }
                     }
                 } else {
                     result.value = openOrCreateDatabase_aroundBody6(ajc$this, name, mode, factory, thisJoinPoint);
                 }
             }
         }
         return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).value;
     }
     
     /**
      * Mirrors the three-argument database advice, carrying errorHandler through to the original
      * body.
      */
     private static final Object openOrCreateDatabase_aroundBody9$advice(InCallService ajc$this, String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint thisJoinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint joinPoint) {
         Signature signature = joinPoint.getSignature();
         Method method = aspect.getMethod2(signature);
         Object target = joinPoint.getThis();
         PluginHook hook;
         try {
             CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
             if (annotation == null) {
                 return openOrCreateDatabase_aroundBody8(ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
             }
             String pluginName = annotation.plugin();
             aspect.loadPlugin(pluginName, target, annotation);
             hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
             if (hook == null) {
                 LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                 return openOrCreateDatabase_aroundBody8(ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
             }
         }
         catch (IncompatibleClassChangeError incompatibleClassChangeError) {
             LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
             throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
         }
         boolean callAfter = false;
         PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
         if (result == null) {
             result = new PluginHook.HookResult();
             result.value = openOrCreateDatabase_aroundBody8(ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
         } else {
             callAfter = result.bypassed;
             if (result.handled) {
                 Object[] replacementArgs = result.arguments;
                 if (replacementArgs != null) {
                     try {
                         result.value = method.invoke(target, replacementArgs);
                     }
                     catch (Exception ex) {
                         Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                         result.error = ex;
                         if (!callAfter) {
                             // An InvocationTargetException is replaced by its cause, and a cause
                             // that is not a RuntimeException is wrapped in a RuntimeException.
                             Throwable cause = ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex;
                             throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                         }
                     }
                 } else {
                     result.value = openOrCreateDatabase_aroundBody8(ajc$this, name, mode, factory, errorHandler, thisJoinPoint);
                 }
             }
         }
         return (callAfter ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).value;
     }

    /**
     * Assigned once in ajc$preClinit; these fields have no initializers of their own, so the
     * values set by the static block are the ones that remain.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    /**
     * Reaches the platform getApplicationContext through a private instance helper, because a
     * static method cannot call super directly.
     */
    private static final Context getApplicationContext_aroundBody4(InCallService service) {
        return service.super$getApplicationContext();
    }

    private Context super$getApplicationContext() {
        return super.getApplicationContext();
    }

    static {
        // Fills the descriptor fields when the class initializes, before any constructor or
        // intercepting method can build a join point from them.
        InCallService.ajc$preClinit();
    }
}
