/*
 * Routes an Android MIDI device service's lifecycle and database calls through a named plugin hook
 * before they reach the platform. The overridden onCreate, attachBaseContext and both
 * openOrCreateDatabase forms each build an AspectJ join point from a static part prepared at class
 * load and pass it to a private static advice method. The advice loads the plugin named by
 * CtxPluginAnnotation, runs its BEFORE phase, may call the real superclass method through a
 * proceed helper and a ctx_ method, and then runs the AFTER phase. getSystemService and
 * getApplicationContext use simpler advice that consults a clipboard handler or a stored
 * application context. The handler and obj fields hold per-instance plugin state, which the
 * accessor and HookContext methods expose to PluginAspect.
 */
package draleVel.android.media.midi;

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
import com.pelvaro.mdx.hooks.HookSettings;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The advice methods obtain a CtxPluginAnnotation through getAnnotation2, and its plugin() value
 * picks the plugin to load and the handler to look up; when no annotation is found, every hooked
 * call falls straight through to the superclass.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class MidiDeviceService extends android.media.midi.MidiDeviceService implements HookContext
{
/**
 * Per-instance hook, exposed to PluginAspect through the interFieldGet and interFieldSet accessors
 * below.
 */
public PluginHook handler;
public Object obj;

static {
    // Runs once when the class loads, so the static parts exist before any instance method passes
    // them to Factory.makeJP.
    initJoinPoints(); 
 }

private static void initJoinPoints()
{
    // Each makeSJP records a "method-execution" kind and a signature: modifiers "1", method name,
    // declaring type, colon-separated parameter types and names, no exceptions, and return type.
    // The advice later uses that signature to find the Method it invokes with replacement
    // arguments, so the strings must keep matching the overriding methods below.
    Factory localFactory = new Factory("<Unknown>", MidiDeviceService.class);
    onCreateJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onCreate", "draleVel.android.media.midi.MidiDeviceService", "", "", "", "void"), 0);
    attachBaseContextJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "attachBaseContext", "draleVel.android.media.midi.MidiDeviceService", "android.content.Context", "arg0", "", "void"), 0);
    openOrCreateDatabaseJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.media.midi.MidiDeviceService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
    openOrCreateDatabaseWithHandlerJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.media.midi.MidiDeviceService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
    getSystemServiceJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "getSystemService", "draleVel.android.media.midi.MidiDeviceService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
 }

/**
 * These four accessors are plain reads and writes of handler and obj, named for the ObjectContext
 * type that PluginAspect works with.
 */
@Override
public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler()
{
    return handler;
}

@Override
public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj()
{
    return obj;
}

@Override
public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook plugin)
{
    this.handler = plugin;
}

@Override
public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj2)
{
    this.obj = obj2;
}

/**
 * onEntry and onExit run back to back on the new instance, with no constructor work between them.
 */
public MidiDeviceService()
{
    PluginAspect.onEntry(this);
    PluginAspect.onExit(this);
}

@Override
@InterceptMethod(wrap=true)
public void attachBaseContext(Context context)
{
    // The service is passed as both this and target, and context is the only argument, so
    // original.getArgs() later yields a one-element array.
    JoinPoint localJoinPoint = Factory.makeJP(attachBaseContextJoinPoint, this, this, context);
    // No around closure is passed and the same join point goes in as both jp and original; the
    // advice's return value is dropped because attachBaseContext is void.
    attachBaseContextAdvice(this, context, localJoinPoint, PluginAspect.getAspect(), null, localJoinPoint);
}

@Override
@InterceptMethod(wrap = true)
public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
{
    // mode is boxed to an Integer so it fits the Object[] argument array that the BEFORE and AFTER
    // hooks receive.
    JoinPoint localJoinPoint = Factory.makeJP(openOrCreateDatabaseJoinPoint, this, this, new Object[]
        { name, Conversions.intObject(mode), factory });
    // The advice returns Object; if a hook leaves a non-null result.value that is not a
    // SQLiteDatabase, this cast throws ClassCastException.
    return (SQLiteDatabase)openOrCreateDatabaseAdvice(this, name, mode, factory, localJoinPoint, PluginAspect.getAspect(), null, localJoinPoint);    
}

@Override
@InterceptMethod(wrap = true)
public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
{
    // Same as the three-argument form, with errorHandler added as a fourth join point argument.
    JoinPoint localJoinPoint = Factory.makeJP(openOrCreateDatabaseWithHandlerJoinPoint, this, this, new Object[]
        { name, Conversions.intObject(mode), factory, errorHandler });
    return (SQLiteDatabase)openOrCreateDatabaseWithHandlerAdvice(this, name, mode, factory, errorHandler, localJoinPoint, PluginAspect.getAspect(), null, localJoinPoint);    
}

/**
 * The outcome depends on the BEFORE result. If it is null, the original runs and AFTER is skipped.
 * If it has handled=false, the original and AFTER are both skipped and its value is returned. If
 * it has handled=true, the original runs (with result.arguments when they are set) and AFTER gets
 * the result. Example: BEFORE returns handled=true and arguments={ctx2}, so the found Method is
 * invoked with ctx2, and then AFTER runs.
 */
private static final Object attachBaseContextAdvice(MidiDeviceService obj, Context context, JoinPoint jp, PluginAspect aspect, AroundClosure ar, JoinPoint original)
{

    // obj1 is the same instance as obj, because makeJP received this as both this and target.
    Object obj1 = null;
    Signature signature = original.getSignature();

    // Use the join point signature to look up a Method meta object
    Method method = aspect.getMethod2(signature);
    obj1 = original.getThis();

    PluginHook proxy = null;

    try {     
        CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
    
        // If there is no PluginAnnotation, proceed with the origin target
        //
        if (annot == null) {
            proceedAttachBaseContext(obj, context, jp);
            return null;
        }
    
        String pluginName = annot.plugin();
       
        // loadPlugin runs before the handler lookup on every intercepted call, not just the first.
        aspect.loadPlugin(pluginName, obj1, annot);
    
        // The cast to HookContext holds because this class implements it; a registered hook that
        // is not a PluginInvocationHandler makes the cast throw ClassCastException.
        proxy = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj1, pluginName);
    
        if (proxy == null) {
            LoggingAspect.logCritical("MDX-JavaHooks", 
                    "Missing handler for " + obj1.getClass().getCanonicalName());
    
            proceedAttachBaseContext(obj, context, jp);
            return null;
        }
    } catch (IncompatibleClassChangeError e) {
        // The log line carries the signature, but the rethrown error has a fixed message and no
        // cause attached.
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    
    // Only a non-null BEFORE result with handled=true sets this flag, and the flag alone gates the
    // AFTER phase.
    boolean callOriginal = false;

    ////////////////////////////////////////////////////////////////////////////
    // 1.  Call all handlers with the before object
    ////////////////////////////////////////////////////////////////////////////
    PluginHook.HookResult result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj1, method, original.getArgs(), null);

    if (result == null) {
        // The 'before' hook did not return a result.  Just perform the operation.
        result = new PluginHook.HookResult();
        // value stays null because the original method is void.
        proceedAttachBaseContext(obj, context, jp);
        result.value = null; 
    } else {
        // When handled is false, the original is not run and the value set by the BEFORE hook is
        // returned unchanged.
        callOriginal = result.handled;

        if (result.handled) {
            // Replace the arguments and call the function
            Object[] arguments = result.arguments;
            if (arguments != null) {
                try {
                    // Any exception from Method.invoke, including InvocationTargetException
                    // wrapping one thrown by the method itself, is logged and stored in
                    // result.error instead of propagating, so the AFTER hook can inspect it.
                    result.value = method.invoke(obj1, arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    result.error = e;
                }
            } else {
                // No replacement arguments: run the original method.
                proceedAttachBaseContext(obj, context, jp);

                result.value = null;
            }
        }
    }	        	    
        
    // The AFTER hook may return a different HookResult object, and that object's value is the one
    // returned.
    if (callOriginal) {   
        ////////////////////////////////////////////////////////////////////////
        // 2.  Send the result through the "after" hook
        ////////////////////////////////////////////////////////////////////////
        result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj1, method, original.getArgs(), result);
    }

    return result.value;
    
}

/**
 * Failures are reported to onPluginError and then rethrown unchanged; because
 * ctx_attachBaseContext declares no checked exceptions, the rethrow compiles as unchecked.
 */
private static final void proceedAttachBaseContext(MidiDeviceService obj, Context arg, JoinPoint jp)
{
    try
    {
        obj.ctx_attachBaseContext(arg);
    }
    catch (Exception localException)
    {
        PluginAspect.getAspect().onPluginError(localException);
        throw localException;
    }
}

/**
 * Reaches the superclass directly, so calls made through the proceed helper do not re-enter the
 * overriding method's advice.
 */
protected void ctx_attachBaseContext(Context arg)
{
    super.attachBaseContext(arg);
}

public void super_ctx_attachBaseContext(Context arg)
{
    super.attachBaseContext(arg);
}

@Override
public Context getApplicationContext() {
    // No join point is built here; the decision is made entirely by the advice using
    // ApplicationAspect.
    return (Context) getApplicationContextAdvice(this, ApplicationAspect.getAspect(), null);
}

/**
 * Private bridge that lets the static advice reach the superclass implementation.
 */
private Context super$getApplicationContext()
{	
    return super.getApplicationContext();
}

/**
 * A non-null HookSettings.applicationContext is returned every time; otherwise the real context is
 * fetched and its class name is logged as a warning on each call.
 */
private static final Object getApplicationContextAdvice(MidiDeviceService obj, ApplicationAspect aspect, AroundClosure ar) {
    Object stub = null;
        
    // Return the stored application context if there is one
    if (HookSettings.applicationContext != null) {
        return HookSettings.applicationContext;
    } else {
        Context c = proceedGetApplicationContext(obj);
            
        stub = (Context) c;
                                    
        LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + stub.getClass().getCanonicalName());
    }
        
    return stub;
}

private static final Context proceedGetApplicationContext(MidiDeviceService obj) {
    return obj.super$getApplicationContext();        
}

@Override
public synchronized PluginHook getHandler(String paramString) {
  return PluginAspect.fetchHandler(this, paramString);
}

@Override  
public synchronized Object getObjectContext() {
return PluginAspect.getObject(this);
 }

@Override
public Object getSystemService(String serviceName)
{
    // serviceName is the join point's only argument.
    JoinPoint localJoinPoint = Factory.makeJP(getSystemServiceJoinPoint, this, this, serviceName);
    return getSystemServiceAdvice(this, serviceName, localJoinPoint, ClipboardAspect.getAspect(), serviceName, null, localJoinPoint);
 }

/**
 * The real service is always fetched first and handed to the clipboard handler. A null result, or
 * one with handled=true, makes the superclass get called a second time and that fresh object
 * returned. Only a result with handled=false has its value returned. Example: name "clipboard"
 * with the handler returning handled=false and a wrapper gives back the wrapper; with
 * HookSettings.disabled set, the superclass is called twice.
 */
private static final Object getSystemServiceAdvice(MidiDeviceService obj, String name, JoinPoint jp, ClipboardAspect aspect, String p2, AroundClosure ar, JoinPoint original)
{
    Object res = proceedGetSystemService(obj, name, jp);

    PluginHook.HookResult result = null; 
        // No hook runs when there is no handler or when hooks are disabled, which leaves result
        // null.
        if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) { result = ClipboardAspect.getHandler().getSystemService(original.getThis(), name, res); }


    if (result == null || result.handled) {
        return proceedGetSystemService(obj, name, jp);
    } else {
        return result.value;
    }
}

/**
 * Unlike the PluginAspect proceed helpers, this one does not report failures to onPluginError.
 */
private static final Object proceedGetSystemService(MidiDeviceService obj, String paramString, JoinPoint jp) {
    return obj.ctx_getSystemService(paramString);
}

public Object ctx_getSystemService(String paramString)
{
    return super.getSystemService(paramString);
}

public Object super_ctx_getSystemService(String paramString)
{
    return super.getSystemService(paramString);
}

@Override
@InterceptMethod(wrap = true)
public void onCreate()
{
    // The join point carries no arguments, so the BEFORE and AFTER hooks receive an empty argument
    // array.
    JoinPoint localJoinPoint = Factory.makeJP(onCreateJoinPoint, this, this);
    onCreateAdvice(this, localJoinPoint, PluginAspect.getAspect(), null, localJoinPoint);
    
}

/**
 * Has the same BEFORE/original/AFTER decision flow as attachBaseContextAdvice, with the original
 * being the superclass onCreate.
 */
private static final Object onCreateAdvice(MidiDeviceService obj, JoinPoint jp, PluginAspect aspect, AroundClosure ar, JoinPoint original)
{

	Object obj1 = null;
   Signature signature = original.getSignature();

   // Use the join point signature to look up a Method meta object
   Method method = aspect.getMethod2(signature);
   obj1 = original.getThis();

   PluginHook proxy = null;

   try {
       CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
   
       // If there is no PluginAnnotation, proceed with the origin target
       //
       if (annot == null) {
           proceedOnCreate(obj, jp);
           return null;
   }
   
   String pluginName = annot.plugin();
   
   aspect.loadPlugin(pluginName, obj1, annot);
   
   proxy = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj1, pluginName);
   
   if (proxy == null) {
       LoggingAspect.logCritical("MDX-JavaHooks", 
               "Missing handler for " + obj1.getClass().getCanonicalName());
   
       proceedOnCreate(obj, jp);
       return null;
   }

   } catch (IncompatibleClassChangeError e) {
       LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
       throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
   }

	
   boolean callOriginal = false;

   ////////////////////////////////////////////////////////////////////////////
   // 1.  Call all handlers with the before object
   ////////////////////////////////////////////////////////////////////////////
   PluginHook.HookResult result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj1, method, original.getArgs(), null);

   if (result == null) {
       // The 'before' hook did not return a result.  Just perform the operation.
       result = new PluginHook.HookResult();
       // value stays null because onCreate is void.
       proceedOnCreate(obj, jp);
       result.value = null; 
   } else {
       callOriginal = result.handled;

       if (result.handled) {
           // Replace the arguments and call the function
           Object[] arguments = result.arguments;
           if (arguments != null) {
               try {
                   // Because onCreate takes no parameters, any non-empty replacement array makes
                   // invoke throw IllegalArgumentException, which lands in result.error.
                   result.value = method.invoke(obj1, arguments);
               }
               catch (Exception e) {
                   Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                   result.error = e;
               }
           } else {
               // No replacement arguments: run the original method.
               proceedOnCreate(obj, jp);

               result.value = null;
           }
       }
   }	        	    
   	    
   if (callOriginal) {   
       ////////////////////////////////////////////////////////////////////////
       // 2.  Send the result through the "after" hook
       ////////////////////////////////////////////////////////////////////////
       result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj1, method, original.getArgs(), result);
   }

   return result.value;
}

/**
 * Reports failures to onPluginError and then rethrows them, as proceedAttachBaseContext does.
 */
private static final void proceedOnCreate(MidiDeviceService obj, JoinPoint jp)
{
    try
    {
        obj.ctx_onCreate();
    }
    catch (Exception localException)
    {
        PluginAspect.getAspect().onPluginError(localException);
        throw localException;
    }
}

/**
 * Target of proceedOnCreate; it calls the superclass directly and skips the advice.
 */
public void ctx_onCreate()
{
    super.onCreate();

}

public void super_ctx_onCreate()
{
    super.onCreate();
}

/**
 * Used by proceedOpenOrCreateDatabase to open the database without going back through the advice.
 */
public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
{
return super.openOrCreateDatabase(name, mode, factory);
 }

/**
 * Used by proceedOpenOrCreateDatabaseWithHandler, passing errorHandler on to the platform.
 */
public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
{
return super.openOrCreateDatabase(name, mode, factory, errorHandler);
 }

public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
{
return super.openOrCreateDatabase(name, mode, factory);
 }

public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
{
return super.openOrCreateDatabase(name, mode, factory, errorHandler);
 }

/**
 * Unlike the void advices, the fallback paths return the database from proceed directly, and on
 * the other paths result.value holds the opened database, so it reaches the AFTER hook and then
 * the caller.
 */
private static final Object openOrCreateDatabaseAdvice(MidiDeviceService obj, String name, int mode, SQLiteDatabase.CursorFactory factory,
                				JoinPoint jp, PluginAspect aspect, AroundClosure ar, JoinPoint original) {

	Signature signature = original.getSignature();
	       
	// Use the join point signature to look up a Method meta object
	Method method = aspect.getMethod2(signature);
	Object obj1 = original.getThis();
	        
	PluginHook proxy = null;

	try {     
	    CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
	   
	    // If there is no PluginAnnotation, proceed with the origin target
	    //
	    if (annot == null) {
	        // With no annotation, the database is opened without building any HookResult.
	        return proceedOpenOrCreateDatabase(obj, name, mode, factory, jp);
            }
	   
	    String pluginName = annot.plugin();
	       
	    aspect.loadPlugin(pluginName, obj1, annot);
	   
	    proxy = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj1, pluginName);
	   
	    if (proxy == null) {
	        LoggingAspect.logCritical("MDX-JavaHooks", 
	                "Missing handler for " + obj1.getClass().getCanonicalName());
	   
	        return proceedOpenOrCreateDatabase(obj, name, mode, factory, jp);
            }
    } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

	        
	    boolean callOriginal = false;

	    ////////////////////////////////////////////////////////////////////////////
	    // 1.  Call all handlers with the before object
	    ////////////////////////////////////////////////////////////////////////////
	    PluginHook.HookResult result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj1, method, original.getArgs(), null);

	    if (result == null) {
	        // The 'before' hook did not return a result.  Just perform the operation.
	        result = new PluginHook.HookResult();
	        // The opened database is returned without an AFTER pass, because callOriginal stays
	        // false.
	        result.value = proceedOpenOrCreateDatabase(obj, name, mode, factory, jp);
	    } else {
	        callOriginal = result.handled;

	        if (result.handled) {
	            // Replace the arguments and call the function
	            Object[] arguments = result.arguments;
	            if (arguments != null) {
	                try {
	                    // Replacement arguments must match (String, Integer, CursorFactory), for
	                    // example {"notes.db", 0, null}; a mismatch ends up in result.error and
	                    // leaves value unset.
	                    result.value = method.invoke(obj1, arguments);
	                }
	                catch (Exception e) {
	                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                    result.error = e;
	                }
	            } else {
	                // No replacement arguments: run the original method.
	                result.value = proceedOpenOrCreateDatabase(obj, name, mode, factory, jp);
	            }
	        }
	    }	        	    
	        
	    // result.value at this point is the database opened on the handled path, or whatever the
	    // BEFORE hook set if invoke failed.
	    if (callOriginal) {   
	        ////////////////////////////////////////////////////////////////////////
	        // 2.  Send the result through the "after" hook
	        ////////////////////////////////////////////////////////////////////////
	        result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj1, method, original.getArgs(), result);
	    }

	    return result.value;
}

/**
 * Receives the name argument as path; failures are reported to onPluginError and then rethrown.
 */
private static final SQLiteDatabase proceedOpenOrCreateDatabase(MidiDeviceService obj, String path, int mode, SQLiteDatabase.CursorFactory factory, JoinPoint jp)
{
    try
    {
        return obj.ctx_openOrCreateDatabase(path, mode, factory);
    }
    catch (Exception localException)
    {
        PluginAspect.getAspect().onPluginError(localException);
        throw localException;
    }
}

/**
 * Has the same flow as openOrCreateDatabaseAdvice, with errorHandler carried through to the
 * four-argument superclass overload.
 */
private static final Object openOrCreateDatabaseWithHandlerAdvice(MidiDeviceService obj, String name, int mode, SQLiteDatabase.CursorFactory factory,
                				DatabaseErrorHandler errorHandler, JoinPoint jp, PluginAspect aspect, AroundClosure ar, JoinPoint original) {

	Signature signature = original.getSignature();
	       
	// Use the join point signature to look up a Method meta object
	Method method = aspect.getMethod2(signature);
	Object obj1 = original.getThis();
	        
	PluginHook proxy = null;

	try {     
	    CtxPluginAnnotation annot = aspect.getAnnotation2(signature);
	   
	    // If there is no PluginAnnotation, proceed with the origin target
	    //
	    if (annot == null) {
	        return proceedOpenOrCreateDatabaseWithHandler(obj, name, mode, factory, errorHandler, jp);
            }
	   
	    String pluginName = annot.plugin();
	       
	    aspect.loadPlugin(pluginName, obj1, annot);
	   
	    proxy = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj1, pluginName);
	   
	    if (proxy == null) {
	        LoggingAspect.logCritical("MDX-JavaHooks", 
	                "Missing handler for " + obj1.getClass().getCanonicalName());
	   
	        return proceedOpenOrCreateDatabaseWithHandler(obj, name, mode, factory, errorHandler, jp);
            }
    } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

	        
	    boolean callOriginal = false;

	    ////////////////////////////////////////////////////////////////////////////
	    // 1.  Call all handlers with the before object
	    ////////////////////////////////////////////////////////////////////////////
	    PluginHook.HookResult result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj1, method, original.getArgs(), null);

	    if (result == null) {
	        // The 'before' hook did not return a result.  Just perform the operation.
	        result = new PluginHook.HookResult();
	        // Records the opened database; AFTER is skipped because no BEFORE result came back.
	        result.value = proceedOpenOrCreateDatabaseWithHandler(obj, name, mode, factory, errorHandler, jp);
	    } else {
	        callOriginal = result.handled;

	        if (result.handled) {
	            // Replace the arguments and call the function
	            Object[] arguments = result.arguments;
	            if (arguments != null) {
	                try {
	                    // Replacement arrays need four elements here, with the error handler last.
	                    result.value = method.invoke(obj1, arguments);
	                }
	                catch (Exception e) {
	                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                    result.error = e;
	                }
	            } else {
	                // No replacement arguments: run the original method.
	                result.value = proceedOpenOrCreateDatabaseWithHandler(obj, name, mode, factory, errorHandler, jp);
	            }
	        }
	    }	        	    
	        
	    if (callOriginal) {   
	        ////////////////////////////////////////////////////////////////////////
	        // 2.  Send the result through the "after" hook
	        ////////////////////////////////////////////////////////////////////////
	        result = (PluginHook.HookResult)proxy.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj1, method, original.getArgs(), result);
	    }

	    return result.value;
}

/**
 * Reports failures to onPluginError and then rethrows them unchanged.
 */
private static final SQLiteDatabase proceedOpenOrCreateDatabaseWithHandler(MidiDeviceService obj, String path, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint jp)
{
    try
    {
        return obj.ctx_openOrCreateDatabase(path, mode, factory, errorHandler);
    }
    catch (Exception localException)
    {
        PluginAspect.getAspect().onPluginError(localException);
        throw localException;
    }
}


@Override
public synchronized void setHandler(String paramString, PluginHook paramContext) {
    // The handler is registered under the given name, and getHandler fetches it by that same name.
    PluginAspect.attachHandler(this, paramString, paramContext);
}

@Override
public synchronized void setObjectContext(Object paramObject) {
    // Pairs with getObjectContext; both are synchronized on the service instance.
    PluginAspect.setObject(this, paramObject);
}

@Override
public void startActivity(Intent intent)
{
    // The startActivity and startActivities overrides only call the superclass and build no join
    // point, so these calls never reach any plugin hook.
    super.startActivity(intent);
}

@Override
public void startActivity(Intent intent, Bundle options)
{
    super.startActivity(intent, options);
}

@Override
public void startActivities(Intent[] intents)
{
    super.startActivities(intents);
}

@Override
public void startActivities(Intent[] intents, Bundle options)
{
    super.startActivities(intents, options);
}

/**
 * These fields have no initializers, so the values assigned by the earlier static block survive;
 * adding "= null" here would overwrite them, because static initializers run in textual order.
 */
private static JoinPoint.StaticPart onCreateJoinPoint;
private static JoinPoint.StaticPart attachBaseContextJoinPoint;
private static JoinPoint.StaticPart openOrCreateDatabaseJoinPoint;
private static JoinPoint.StaticPart openOrCreateDatabaseWithHandlerJoinPoint;
private static JoinPoint.StaticPart getSystemServiceJoinPoint;
}
