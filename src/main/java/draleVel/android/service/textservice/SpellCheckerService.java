/*
 * Routes the lifecycle, database, system-service and application-context calls of this abstract
 * spell checker service through plugin hooks, which run before the platform behaviour or replace
 * it. Each wrapped public method builds an AspectJ JoinPoint from a static part made in the class
 * initializer and hands it to a private static advice method. The advice looks up the plugin
 * annotation and handler and asks the handler, in a BEFORE phase, whether to run the real method,
 * replace its arguments or supply the value. It may call the handler again in an AFTER phase, and
 * it reaches the platform code through the ctx_ methods, which call the superclass directly. The
 * handler and obj fields hold the per-instance hook state behind the HookContext accessors.
 */
package draleVel.android.service.textservice;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import citrix.CtxPluginAnnotation;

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
 * CtxPluginAnnotation is the annotation type the advice methods fetch through getAnnotation2; its
 * plugin() value names the plugin they load and the handler they look up.
 */
@citrix.CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class SpellCheckerService extends android.service.textservice.SpellCheckerService implements HookContext
{

    /**
     * Together with the setter further down, exposes the handler field through the HookContext
     * interface.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {return handler;}

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() { return obj; }
    /**
     * Per-instance hook state, public and unsynchronized; the synchronized getHandler and
     * setHandler below go through PluginAspect rather than touching these fields directly.
     */
    public PluginHook handler;
    public Object obj;
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook h) { handler = h; }
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object x) { obj = x; }

        /**
         * The PluginAspect entry and exit calls run on every construction, after the superclass
         * constructor and before the service is attached to a context.
         */
        public SpellCheckerService() {
           // Call into the PluginAspect
           PluginAspect.onEntry(SpellCheckerService.this);
           PluginAspect.onExit(SpellCheckerService.this);
           }

    @citrix.InterceptMethod(wrap = true)
    public void attachBaseContext(Context context) {
        // The JoinPoint carries this as both the executing and the target object plus the context
        // argument, so the advice's jp.getThis() and jp.getArgs() see the same values as its
        // direct parameters.
        JoinPoint thisJP = Factory.makeJP(attachBaseContextPoint, this, this, context);
        // The advice's Object result is discarded because attachBaseContext returns nothing.
        SpellCheckerService.attachBaseContextAdvice(this, context, thisJP, PluginAspect.getAspect(), null, thisJP);
    }

// Returns the proxy context from HookSettings.proxyContext, or the real one when none is set.
@Override
public android.content.Context getApplicationContext() {
    ApplicationAspect app = ApplicationAspect.getAspect();
    // The cast requires whatever HookSettings.proxyContext holds to be a Context; otherwise this
    // throws ClassCastException.
    Context context = (Context)SpellCheckerService.getApplicationContextAdvice(this, app, null);
    return context;
}

public Object        getSystemService(java.lang.String arg0) {
    // Unlike the plugin-wrapped methods, the service lookup goes to the clipboard aspect's handler
    // rather than to a plugin named by an annotation.
    JoinPoint jp = Factory.makeJP(getSystemServicePoint, this, this, arg0);
    // arg0 is passed twice: once as the method argument and once as the name the advice actually
    // uses.
    return SpellCheckerService.getSystemServiceAdvice(this, arg0, jp, ClipboardAspect.getAspect(), arg0, null, jp);
}

@citrix.InterceptMethod(wrap = true)
public void onCreate() {
    // onCreate gets the same BEFORE/AFTER plugin flow as attachBaseContext, and its advice result
    // is dropped.
    JoinPoint thisJP = Factory.makeJP(onCreatePoint, this, this);
    SpellCheckerService.onCreateAdvice(this, thisJP, PluginAspect.getAspect(), null, thisJP);
}

@citrix.InterceptMethod(wrap = true)
public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
    // Conversions.intObject boxes the int mode so the join point's argument array matches the
    // three-parameter signature recorded in openOrCreateDatabasePoint.
    JoinPoint thisJP = Factory.makeJP(openOrCreateDatabasePoint, this, this, new Object[] {arg0, Conversions.intObject(arg1), arg2});
    // Whatever value ends up in the handler's HookResult is returned as the database, so a handler
    // that supplies a non-database value causes a ClassCastException here.
    return (SQLiteDatabase) SpellCheckerService.openOrCreateDatabaseAdvice(this, arg0, arg1, arg2, thisJP, PluginAspect.getAspect(), null, thisJP);
}

/**
 * The startActivity and startActivities overloads pass straight to the superclass and get no join
 * point or advice.
 */
public void startActivities(android.content.Intent[] arg0) {
    super.startActivities(arg0);
}

public void startActivities(android.content.Intent[] intents, android.os.Bundle arg1) {
    super.startActivities(intents, arg1);
}

public void startActivity(android.content.Intent intents) {
    super.startActivity(intents);
}

public void startActivity(android.content.Intent intents, android.os.Bundle arg1) {
    super.startActivity(intents, arg1);
}

@citrix.InterceptMethod(wrap = true)
public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
    // Uses its own static part so the join point's signature also lists the DatabaseErrorHandler
    // parameter, keeping it distinct from the three-argument overload.
    JoinPoint thisJP = Factory.makeJP(openOrCreateDatabaseWithHandlerPoint, this, this, new Object[] {arg0, Conversions.intObject(arg1), arg2, arg3});
    return (SQLiteDatabase) SpellCheckerService.openOrCreateDatabaseWithHandlerAdvice(this, arg0, arg1, arg2, arg3, thisJP, PluginAspect.getAspect(), null, thisJP);
}

/**
 * The ctx_ methods are how the advice reaches the platform implementation; calling the superclass
 * directly keeps the real call from re-entering the intercepted overrides above.
 */
public Object ctx_getSystemService(java.lang.String arg0) {
    Object result = super.getSystemService(arg0);
    return result;
}

public void ctx_onCreate() {
    super.onCreate();
}

public SQLiteDatabase ctx_openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
    return super.openOrCreateDatabase(arg0, arg1, arg2);
}

public SQLiteDatabase ctx_openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
    return super.openOrCreateDatabase(arg0, arg1, arg2, arg3);
}

/**
 * Protected, unlike the other ctx_ methods, but still reachable from the static advice because
 * both are in the same class.
 */
protected void ctx_attachBaseContext(android.content.Context context) {
    super.attachBaseContext(context);
}

/**
 * The hook registry calls are synchronized on this service, so lookups and updates for one
 * instance do not interleave; each passes this instance to the matching PluginAspect method.
 */
@Override
public synchronized PluginHook getHandler(String pluginName) {
    return PluginAspect.fetchHandler(SpellCheckerService.this, pluginName);
}

@Override
public synchronized Object getObjectContext() {
    return PluginAspect.getObject(SpellCheckerService.this);
}

@Override
public synchronized void setHandler(String name, PluginHook handler) {
    PluginAspect.attachHandler(SpellCheckerService.this, name, handler);
}

@Override
public synchronized void setObjectContext(Object object) {
    PluginAspect.setObject(SpellCheckerService.this, object);
}


/**
 * Public superclass entry points equivalent to the ctx_ methods above.
 */
public Object super_ctx_getSystemService(java.lang.String arg0) {
    return super.getSystemService(arg0);
}

public void super_ctx_onCreate() {
    super.onCreate();
}

public SQLiteDatabase super_ctx_openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
    return super.openOrCreateDatabase(arg0, arg1, arg2);
}

public SQLiteDatabase super_ctx_openOrCreateDatabase(String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
    return super.openOrCreateDatabase(arg0, arg1, arg2, arg3);
}

/**
 * Private access to the platform getApplicationContext, needed because the public override returns
 * the proxy context whenever one is set.
 */
private android.content.Context super$getApplicationContext() {
    Context result = super.getApplicationContext();
    return result;
}

public void super_ctx_attachBaseContext(android.content.Context context) {
    super.attachBaseContext(context);
}


/**
 * The real service is fetched first so the clipboard handler can inspect it. When the handler
 * returns a result whose handled flag is false, that result's value is returned. When no handler
 * is installed, hooks are disabled, or the handler returns null or marks the result handled, the
 * service is fetched from the superclass a second time and that instance is returned.
 */
private static final Object getSystemServiceAdvice(SpellCheckerService object, java.lang.String arg0, JoinPoint aJPSys, ClipboardAspect aspect, String arg1, AroundClosure closure, JoinPoint jp) {

    PluginHook.HookResult hookResult = null;
    // Call the real method and get the result.
    Object sysResult = object.ctx_getSystemService(arg1);
    // If the clipboard handler is available and hooks are enabled, let it inspect the result.
    if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
        // Get the original object reference.
        hookResult = ClipboardAspect.getHandler().getSystemService(jp.getThis(), arg1, sysResult);
    }
    // If the hookResult is null we just call the original method.
    if ((hookResult != null) && (!hookResult.handled)) {
        sysResult = hookResult.value;
    } else {
        sysResult = object.ctx_getSystemService(arg1);
    }
    return sysResult;
}


/**
 * Only Exception subclasses are reported to onPluginError; Errors pass through unreported. The
 * rethrow compiles without a throws clause because the try body can throw only unchecked
 * exceptions.
 */
private static final void callOnCreate(SpellCheckerService arg0, JoinPoint aJPSys) {
    try {
        arg0.ctx_onCreate();
    } catch (Exception ex) {
        PluginAspect.getAspect().onPluginError(ex);
        throw ex;
    }
}

/**
 * Resolves the Method and plugin annotation from the join point's signature and falls back to the
 * real onCreate when there is no annotation or no handler. Otherwise the handler's BEFORE result
 * decides: null runs the real method; handled with arguments invokes mth reflectively with them;
 * handled without arguments runs the real method; not handled runs nothing. When bypassed is set,
 * the AFTER phase receives the result and may replace it.
 */
private static final Object onCreateAdvice(SpellCheckerService object, JoinPoint aJPSys, PluginAspect pluginAspect, AroundClosure closure, JoinPoint jp) {

    Signature sigJP = jp.getSignature();

    Method mth = pluginAspect.getMethod2(sigJP);

    // Make sure to grab 'object' from jp!!!
    Object proxy = jp.getThis();

    CtxPluginAnnotation annotation;

    PluginHook handler;
    PluginHook.HookResult result = null;
    try {
        // The annotation lookup and the plugin load both happen on every call, before any handler
        // is consulted.
        annotation = pluginAspect.getAnnotation2(sigJP);
        if (annotation == null) {
            callOnCreate(object, aJPSys);
            return null;
        }
        String pluginName = annotation.plugin();
        // Load the plugin to get ready for the following AroundClosure
        pluginAspect.loadPlugin(pluginName, proxy, annotation);
        // Lookup the handler for this object.
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxy, pluginName);
        if (handler == null) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "  + proxy.getClass().getCanonicalName());
            callOnCreate(object, aJPSys);
            return null;
        }
    } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "  + sigJP);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // The BEFORE phase gets the original arguments and a null prior result.
    result = (PluginHook.HookResult)
            handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxy, mth, jp.getArgs(), null);
    // If the handler returned no result, force creation of an empty HookResult
    if (result == null) {
        result = new PluginHook.HookResult();
        // and call the real method
        callOnCreate(object, aJPSys);
        // and return null
        result.value = null;
    } else {
        // bypassed, not handled, controls whether the AFTER phase runs; for example, a result with
        // handled false and bypassed true skips the real onCreate entirely but still passes the
        // result to the AFTER phase.
        boolean doAfter = result.bypassed;
        if (result.handled) {
            Object[] newArgs = result.arguments;
            if (newArgs != null) {
                // replace the original args, with the new ones.
                try {
        
                    // mth.invoke dispatches on the object taken from the join point, which here is
                    // this service; Method.invoke wraps anything the target throws in
                    // InvocationTargetException.
                    result.value = mth.invoke(proxy, newArgs);
                }
                catch (Exception ex) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                    // The failure is only logged and stored in result.error, so with bypassed
                    // false the caller sees onCreate return normally.
                    result.error = ex;
                }
            }
            else {
            // only put in this branch if we have to call the original thing.
            callOnCreate(object, aJPSys);
            result.value = null;
        }
    }
    if (doAfter) {
        result = (PluginHook.HookResult) 
        handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxy, mth, jp.getArgs(), result);
        }
    } 
    // The caller discards this value, so for onCreate only the side effects matter.
    return result.value;
}


/**
 * Same reporting pattern as callOnCreate, but it returns the database from the superclass call.
 */
private static final SQLiteDatabase callOpenOrCreateDatabase(SpellCheckerService arg0, String arg1, int arg2, SQLiteDatabase.CursorFactory arg3, JoinPoint aJPSys) {
    try {
        return arg0.ctx_openOrCreateDatabase(arg1, arg2, arg3);
    } catch (Exception ex) {
        PluginAspect.getAspect().onPluginError(ex);
        throw ex;
    }
}

/**
 * Same decision flow as onCreateAdvice, but the database that is opened or supplied becomes the
 * return value. A null BEFORE result, or a handled result without arguments, stores the real
 * database in result.value, while a result that is not handled returns whatever value the handler
 * put there.
 */
private static final Object openOrCreateDatabaseAdvice(SpellCheckerService object, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, JoinPoint aJPSys, PluginAspect pluginAspect, AroundClosure closure, JoinPoint jp) {

        Signature sigJP = jp.getSignature();
        Method mth = pluginAspect.getMethod2(sigJP);

        // Make sure to grab 'object' from jp!!!
        Object proxy = jp.getThis();

        CtxPluginAnnotation annotation;

        PluginHook handler;
        PluginHook.HookResult result = null;
        try {
            annotation = pluginAspect.getAnnotation2(sigJP);
            if (annotation == null) {
                // No annotation means no plugin: the real database is opened directly and no
                // HookResult is built.
                return callOpenOrCreateDatabase(object, arg0, arg1, arg2, aJPSys);
            }
            String pluginName = annotation.plugin();
            // Load the plugin to get ready for the following AroundClosure
            pluginAspect.loadPlugin(pluginName, proxy, annotation);
            // Lookup the handler for this object.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxy, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "  + proxy.getClass().getCanonicalName());
                return callOpenOrCreateDatabase(object, arg0, arg1, arg2, aJPSys);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "  + sigJP);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        result = (PluginHook.HookResult)
                handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxy, mth, jp.getArgs(), null);
        // If the handler returned no result, force creation of an empty HookResult
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = callOpenOrCreateDatabase(object, arg0, arg1, arg2, aJPSys);
          }
          else {
          boolean doAfter = result.bypassed;
          if (result.handled) {
                    Object[] newArgs = result.arguments;
                    if (newArgs != null) {
                    // replace the original args, with the new ones.
                    try {
                        result.value = mth.invoke(proxy, newArgs);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        result.error = ex;
                        // Unlike onCreate, a failed reflective call is rethrown when no AFTER
                        // phase will run. Example: if the target threw an SQLiteException, ex is
                        // an InvocationTargetException whose cause is that runtime exception, and
                        // the cause is thrown as is; a checked cause would be wrapped in a
                        // RuntimeException.
                        if (!doAfter) {
                            Throwable cause = ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                    }
                    else {
                    // only put in this branch if we have to call the original thing.
                      result.value = callOpenOrCreateDatabase(object, arg0, arg1, arg2, aJPSys);
                    }
                }
                // With bypassed set, the AFTER phase sees result.error as well as any value, and
                // the HookResult it returns replaces this one entirely.
                if (doAfter) {
                  result = (PluginHook.HookResult) 
                    handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxy, mth, jp.getArgs(), result);
                }
      }
     // Returned through the caller's cast to SQLiteDatabase.
     return result.value;
}
    
/**
 * Four-argument counterpart of callOpenOrCreateDatabase; it forwards the DatabaseErrorHandler
 * unchanged.
 */
private static final SQLiteDatabase callOpenOrCreateDatabaseWithHandler(SpellCheckerService arg0, String arg1, int arg2, SQLiteDatabase.CursorFactory arg3, DatabaseErrorHandler arg4, JoinPoint aJPSys) {
    try {
        return arg0.ctx_openOrCreateDatabase(arg1, arg2, arg3, arg4);
    } catch (Exception ex) {
        PluginAspect.getAspect().onPluginError(ex);
        throw ex;
    }
}

/**
 * Mirrors openOrCreateDatabaseAdvice step for step. The DatabaseErrorHandler is forwarded on every
 * path that opens the real database, and jp.getArgs() passes it to both handler phases as the
 * fourth argument.
 */
private static final Object openOrCreateDatabaseWithHandlerAdvice(SpellCheckerService object, String arg0, int arg1, SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint aJPSys, PluginAspect pluginAspect, AroundClosure closure, JoinPoint jp) {

        Signature sigJP = jp.getSignature();
        Method mth = pluginAspect.getMethod2(sigJP);

        // Make sure to grab 'object' from jp!!!
        Object proxy = jp.getThis();

        CtxPluginAnnotation annotation;

        PluginHook handler;
        PluginHook.HookResult result = null;
        try {
            annotation = pluginAspect.getAnnotation2(sigJP);
            if (annotation == null) {
                return callOpenOrCreateDatabaseWithHandler(object, arg0, arg1, arg2, arg3, aJPSys);
            }
            String pluginName = annotation.plugin();
            // Load the plugin to get ready for the following AroundClosure
            pluginAspect.loadPlugin(pluginName, proxy, annotation);
            // Lookup the handler for this object.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxy, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "  + proxy.getClass().getCanonicalName());
                return callOpenOrCreateDatabaseWithHandler(object, arg0, arg1, arg2, arg3, aJPSys);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "  + sigJP);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        result = (PluginHook.HookResult)
                handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxy, mth, jp.getArgs(), null);
        // If the handler returned no result, force creation of an empty HookResult
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = callOpenOrCreateDatabaseWithHandler(object, arg0, arg1, arg2, arg3, aJPSys);
          }
          else {
          boolean doAfter = result.bypassed;
          if (result.handled) {
                    Object[] newArgs = result.arguments;
                    if (newArgs != null) {
                    // replace the original args, with the new ones.
                    try {
                        result.value = mth.invoke(proxy, newArgs);
                    }
                    catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        result.error = ex;
                        // Same rethrow rule as the three-argument advice: failures reach the
                        // caller only when the handler did not ask for an AFTER phase.
                        if (!doAfter) {
                            Throwable cause = ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex;
                            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                        }
                    }
                    }
                    else {
                    // only put in this branch if we have to call the original thing.
                      result.value = callOpenOrCreateDatabaseWithHandler(object, arg0, arg1, arg2, arg3, aJPSys);
                    }
                }
                if (doAfter) {
                  result = (PluginHook.HookResult) 
                    handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxy, mth, jp.getArgs(), result);
                }
      }
     return result.value;
}
    
/**
 * Reaches the superclass context through the private accessor rather than the public override,
 * which would consult HookSettings again.
 */
private static final Context callGetApplicationContext(SpellCheckerService object) { 
  return  object.super$getApplicationContext();
} 

/**
 * HookSettings.proxyContext is shared static state, so once set it is returned for every instance
 * of this class, whichever service asks.
 */
private static final Object getApplicationContextAdvice(SpellCheckerService object, ApplicationAspect applicationAspect, AroundClosure closure) {

      // When the feature is enabled this will contain a proxy instance.
      Object proxyContext = HookSettings.proxyContext;
      if (proxyContext != null) 
        return proxyContext;

      // If we didn't get our proxy object, warn and return the real context.
      Context context = (Context) callGetApplicationContext(object);

    // The warning is logged on each call that falls back to the real context, not once per
    // instance.
    LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = "+context.getClass().getCanonicalName());
    return context;
}

/**
 * Exceptions from attaching the base context are reported through onPluginError before
 * propagating.
 */
private static final void callAttachBaseContext(SpellCheckerService arg0, Context arg1, JoinPoint aJPSys) {
    try {
        arg0.ctx_attachBaseContext(arg1);
    } catch (Exception ex) {
        PluginAspect.getAspect().onPluginError(ex);
        throw ex;
    }
}

/**
 * Same flow as onCreateAdvice, with the context as the argument. The real attach runs on the
 * no-annotation, no-handler, null-result and handled-without-arguments paths, and the value
 * returned on those paths is null.
 */
private static final Object attachBaseContextAdvice(SpellCheckerService object, Context arg0, JoinPoint aJPSys, PluginAspect pluginAspect, AroundClosure closure, JoinPoint jp) {

    Signature sigJP = jp.getSignature();

    Method mth = pluginAspect.getMethod2(sigJP);

    // Make sure to grab 'object' from jp!!!
    Object proxy = jp.getThis();

    CtxPluginAnnotation annotation;

    PluginHook handler;
    PluginHook.HookResult result = null;
    try {
        annotation = pluginAspect.getAnnotation2(sigJP);
        if (annotation == null) {
            callAttachBaseContext(object, arg0, aJPSys);
             return null;
        }
        String pluginName = annotation.plugin();
        // Load the plugin to get ready for the following AroundClosure
        pluginAspect.loadPlugin(pluginName, proxy, annotation);
        // Lookup the handler for this object.
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) proxy, pluginName);
        if (handler == null) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "  + proxy.getClass().getCanonicalName());
            callAttachBaseContext(object, arg0, aJPSys);
             return null;
        }
    } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "  + sigJP);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)
            handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, proxy, mth, jp.getArgs(), null);
    // If the handler returned no result, force creation of an empty HookResult
    if (result == null) {
        // Keeps the later return uniform: after the real attach, the new HookResult carries a null
        // value.
        result = new PluginHook.HookResult();
        // and call the real method
        callAttachBaseContext(object, arg0, aJPSys);
        // and return null
        result.value = null;
    } else {
        boolean doAfter = result.bypassed;
        if (result.handled) {
            Object[] newArgs = result.arguments;
            if (newArgs != null) {
                // replace the original args, with the new ones.
                try {
        
                    result.value = mth.invoke(proxy, newArgs);
                }
                catch (Exception ex) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                    result.error = ex;
                }
            }
            else {
            // only put in this branch if we have to call the original thing.
            callAttachBaseContext(object, arg0, aJPSys);
            result.value = null;
        }
    }
    if (doAfter) {
        result = (PluginHook.HookResult) 
        handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, proxy, mth, jp.getArgs(), result);
        }
    } 
    // Discarded by attachBaseContext, which is void.
    return result.value;

}
/**
 * Static parts describing each wrapped method's signature. All instances share them, and they must
 * be set before any wrapped method builds a JoinPoint, which the static initializer below
 * guarantees.
 */
private static JoinPoint.StaticPart getSystemServicePoint;
private static JoinPoint.StaticPart onCreatePoint;
private static JoinPoint.StaticPart openOrCreateDatabasePoint;
private static JoinPoint.StaticPart openOrCreateDatabaseWithHandlerPoint;
private static JoinPoint.StaticPart attachBaseContextPoint;

static { initJoinPoints(); }

private static void initJoinPoints() {
  // The factory ties every static part to this class as the declaring type.
  Factory factory = new Factory("<Unknown>", SpellCheckerService.class);

  // Each signature gives the method name, declaring type, colon-separated parameter types and
  // names, an empty exception list and the return type; the advice reads these back through
  // jp.getSignature(), so they must match the wrapped overrides.
  onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.service.textservice.SpellCheckerService", "", "", "", "void"), 0);
  attachBaseContextPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.service.textservice.SpellCheckerService", "android.content.Context", "arg0", "", "void"), 0);   
  // The nested CursorFactory is written with a dollar sign, the binary-name form Java reflection
  // uses for member classes.
  openOrCreateDatabasePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.service.textservice.SpellCheckerService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
  openOrCreateDatabaseWithHandlerPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.service.textservice.SpellCheckerService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
  getSystemServicePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.service.textservice.SpellCheckerService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
   }
}
