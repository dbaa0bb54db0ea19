/*
 * Wraps the platform IntentService so that lifecycle calls (attaching the base context, onCreate),
 * database opening, system service lookup, application context retrieval and multi-intent activity
 * starts pass through interception hooks before reaching the parent implementation. Each
 * intercepted public method builds an AspectJ join point from one of the static parts prepared at
 * class load and hands it to a static advice method. The advice asks a plugin or hook handler what
 * to do, then calls a matching static body helper that reaches the parent through a ctx_ or super$
 * accessor. Plugin handlers and an object context are stored per instance through the synchronized
 * HookContext methods and the public handler and obj fields.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The plugin name in this annotation is what the plugin advice methods read through
 * getAnnotation2, then pass to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class IntentService
  extends android.app.IntentService
  implements HookContext
{
  /**
   * These static parts are filled once by ajc$preClinit. The mapping is 0 onCreate, 1
   * attachBaseContext, 2 the three-argument openOrCreateDatabase, 3 the four-argument
   * openOrCreateDatabase, 4 startActivities with a Bundle, and 5 getSystemService.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  private static JoinPoint.StaticPart ajc$tjp_5;
  /**
   * These two fields are read and written only through the ajc$interFieldGet and ajc$interFieldSet
   * accessors below, which implement the accessor contract of an inherited interface.
   */
  public PluginHook handler;
  public Object obj;
  
  static
  {
    // This must complete before any intercepted method builds a join point, because each of those
    // methods passes one of the ajc$tjp fields to Factory.makeJP.
    ajc$preClinit();
  }
  
  /**
   * The parent constructor runs first. The PluginAspect entry and exit notifications then bracket
   * the rest of construction, which adds no further steps here.
   */
  public IntentService(String name)
  {
    super(name);
    com.pelvaro.APIContainment.aspects.PluginAspect.onEntry(this);
    com.pelvaro.APIContainment.aspects.PluginAspect.onExit(this);
  }
  
  // Static join point descriptors for the intercepted methods
  private static void ajc$preClinit()
  {
    // The Factory names the source file "<Unknown>" and records this class as the declaring type
    // for every signature it builds.
    Factory factory = new Factory("<Unknown>", IntentService.class);
    // The makeMethodSig arguments are the modifier flags ("1" is public), method name, declaring
    // type, colon-separated parameter types, colon-separated parameter names, declared exceptions
    // (empty) and return type.
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.IntentService", "", "", "", "void"), 0);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.app.IntentService", "android.content.Context", "arg0", "", "void"), 0);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.IntentService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.IntentService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
    // The Intent array parameter is written in JVM descriptor form, "[Landroid.content.Intent;",
    // which is how the signature parser expects array types.
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.IntentService", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.IntentService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
  }
  
  /**
   * Runs the real attachBaseContext through ctx_attachBaseContext. Any Exception is first reported
   * to the plugin aspect's onPluginError and then rethrown unchanged, so the caller still sees the
   * original failure.
   */
  private static final void attachBaseContextBody(draleVel.android.app.IntentService ajc$this, Context base, JoinPoint thisJoinPoint)
  {
    try
    {
      ajc$this.ctx_attachBaseContext(base);
    }
    catch (Exception ex)
    {
      com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }
  
  /**
   * Resolves the plugin for this method from its annotation and asks the handler in a BEFORE phase
   * whether to run, replace or skip the parent call. The original context argument is used only
   * when the parent runs directly; replacement arguments go through reflection on the resolved
   * Method.
   */
  private static final Object attachBaseContextAdvice(draleVel.android.app.IntentService ajc$this, Context base, JoinPoint thisJoinPointStaticPart, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    PluginAspect aspect = ajc$aspectInstance;
    Signature signature = thisJoinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object object = thisJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      // Without an annotation there is no plugin to consult, so the parent behavior runs
      // immediately and the advice returns.
      if (annotation == null)
      {
        attachBaseContextBody(ajc$this, base, thisJoinPointStaticPart);
        return null;
      }
      String shortName = annotation.plugin();
      // loadPlugin is called before lookupHandler so that a handler can be registered on this
      // instance under shortName before it is looked up.
      aspect.loadPlugin(shortName, object, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, shortName);
      if (handler == null)
      {
        // A missing handler is logged as critical but is not fatal: the call still proceeds to the
        // parent behavior, exactly as if no plugin were configured.
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
        attachBaseContextBody(ajc$this, base, thisJoinPointStaticPart);
        return null;
      }
    }
    catch (IncompatibleClassChangeError icce)
    {
      // The IncompatibleClassChangeError from reading the annotation is logged together with the
      // signature, then replaced by a new error with a fixed message, so the original error's
      // stack trace is not carried along.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean bypass = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
    // A null BEFORE result means the plugin did not intervene. A fresh HookResult is created, so
    // the return expression below always has an object to read value from.
    if (result == null)
    {
      result = new PluginHook.HookResult();
      attachBaseContextBody(ajc$this, base, thisJoinPointStaticPart);
      result.value = null;
    }
    else
    {
      // When the result is non-null but handled is false, no parent call is made at all. The
      // result is passed on exactly as the plugin returned it.
      bypass = result.bypassed;
      if (result.handled) {
        if (result.arguments != null) {
          try
          {
            // Replacement arguments are applied by invoking the resolved Method reflectively on
            // the same object. A failure is logged and stored in result.error instead of being
            // thrown.
            result.value = method.invoke(object, result.arguments);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          attachBaseContextBody(ajc$this, base, thisJoinPointStaticPart);
          result.value = null;
        }
      }
    }
    // The AFTER phase runs only when bypassed was set; otherwise the BEFORE result's value is
    // returned. For this void method the caller discards the returned value.
    return (bypass ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
  }
  
  private static final Context getApplicationContextBody(draleVel.android.app.IntentService ajc$this)
  {
    // Goes through the private super$getApplicationContext accessor, because a static helper
    // cannot use super directly.
    return ajc$this.super$getApplicationContext();
  }
  
  private static final Object getApplicationContextAdvice(draleVel.android.app.IntentService ajc$this, ApplicationAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure)
  {
    // A context stored in HookSettings.applicationContext takes precedence. When it is set, the
    // parent's getApplicationContext is never called.
    Object context = HookSettings.applicationContext;
    if (context != null) {
      return context;
    }
    Object result = getApplicationContextBody(ajc$this);
    // Only the fallback path logs, naming the runtime class of the context returned by the parent.
    LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + result.getClass().getCanonicalName());
    return result;
  }
  
  private static final Object getSystemServiceBody(draleVel.android.app.IntentService ajc$this, String name, JoinPoint thisJoinPoint)
  {
    return ajc$this.ctx_getSystemService(name);
  }
  
  private static final Object getSystemServiceAdvice(draleVel.android.app.IntentService ajc$this, String name, JoinPoint thisJoinPointStaticPart, ClipboardAspect ajc$aspectInstance, String serviceName, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    // The parent's service object is always fetched first, because the clipboard handler receives
    // it as an input along with the service name.
    Object result = getSystemServiceBody(ajc$this, serviceName, thisJoinPointStaticPart);
    PluginHook.HookResult hookResult = null;
    // The handler is consulted only when one is registered and hooks are not globally disabled;
    // otherwise hookResult stays null.
    if ((ClipboardAspect.getHandler() != null) && (!HookSettings.disabled)) {
      hookResult = ClipboardAspect.getHandler().getSystemService(thisJoinPoint.getThis(), serviceName, result);
    }
    // A null or handled result falls back to a second parent lookup with the same name. Only an
    // unhandled result substitutes the handler's value. For example, a handler returning
    // handled=false with a wrapped service object makes the caller receive that object instead of
    // the platform service.
    if ((hookResult == null) || (hookResult.handled)) {
      return getSystemServiceBody(ajc$this, serviceName, thisJoinPointStaticPart);
    }
    return hookResult.value;
  }
  
  private static final void onCreateBody(draleVel.android.app.IntentService ajc$this, JoinPoint thisJoinPoint)
  {
    try
    {
      // Calls the parent onCreate through ctx_onCreate, with the same report-then-rethrow handling
      // as attachBaseContextBody.
      ajc$this.ctx_onCreate();
    }
    catch (Exception ex)
    {
      com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }
  
  /**
   * Same BEFORE and AFTER protocol as attachBaseContextAdvice, applied to onCreate, which takes no
   * arguments. A replacement argument array from the plugin is still passed to Method.invoke.
   */
  private static final Object onCreateAdvice(draleVel.android.app.IntentService ajc$this, JoinPoint thisJoinPointStaticPart, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    PluginAspect aspect = ajc$aspectInstance;
    Signature signature = thisJoinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object object = thisJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null)
      {
        onCreateBody(ajc$this, thisJoinPointStaticPart);
        return null;
      }
      String shortName = annotation.plugin();
      aspect.loadPlugin(shortName, object, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, shortName);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
        onCreateBody(ajc$this, thisJoinPointStaticPart);
        return null;
      }
    }
    catch (IncompatibleClassChangeError icce)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean bypass = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      onCreateBody(ajc$this, thisJoinPointStaticPart);
      result.value = null;
    }
    else
    {
      bypass = result.bypassed;
      if (result.handled) {
        if (result.arguments != null) {
          try
          {
            result.value = method.invoke(object, result.arguments);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        } else {
          onCreateBody(ajc$this, thisJoinPointStaticPart);
          result.value = null;
        }
      }
    }
    return (bypass ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
  }
  
  private static final SQLiteDatabase openDatabaseBody(draleVel.android.app.IntentService ajc$this, String name, int mode, CursorFactory factory, JoinPoint thisJoinPoint)
  {
    try
    {
      // The body helpers never call the overriding openOrCreateDatabase, so reaching the parent
      // here cannot re-enter the advice.
      SQLiteDatabase localSQLiteDatabase = ajc$this.ctx_openOrCreateDatabase(name, mode, factory);
      return localSQLiteDatabase;
    }
    catch (Exception ex)
    {
      com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }
  
  /**
   * Follows the same plugin protocol as the lifecycle advice, but the parent's database is stored
   * in result.value, so it is what the caller receives unless the plugin supplies another value.
   */
  private static final Object openDatabaseAdvice(draleVel.android.app.IntentService ajc$this, String name, int mode, CursorFactory factory, JoinPoint thisJoinPointStaticPart, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    PluginAspect aspect = ajc$aspectInstance;
    Signature signature = thisJoinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object object = thisJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
        return openDatabaseBody(ajc$this, name, mode, factory, thisJoinPointStaticPart);
      }
      String shortName = annotation.plugin();
      aspect.loadPlugin(shortName, object, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, shortName);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
        return openDatabaseBody(ajc$this, name, mode, factory, thisJoinPointStaticPart);
      }
    }
    catch (IncompatibleClassChangeError icce)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean bypass = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      // When the plugin does not intervene, the database opened by the parent becomes the returned
      // value.
      result.value = openDatabaseBody(ajc$this, name, mode, factory, thisJoinPointStaticPart);
    }
    else
    {
      bypass = result.bypassed;
      if (result.handled) {
        if (result.arguments != null) {
          try
          {
            result.value = method.invoke(object, result.arguments);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
            // Unlike the void advice methods, a failed replacement call is rethrown unless
            // bypassed is set. With bypass, the error stays in result.error for the AFTER phase to
            // see.
            if (!bypass) {
              // Method.invoke wraps the target's own exception in InvocationTargetException, so
              // the cause is unwrapped. For example, a wrapped SQLiteException, which is a
              // RuntimeException, is rethrown as itself, while a checked cause would be wrapped in
              // a new RuntimeException.
              Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
              throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
          }
        } else {
          result.value = openDatabaseBody(ajc$this, name, mode, factory, thisJoinPointStaticPart);
        }
      }
    }
    // When handled is false and bypassed is false, the value comes straight from the plugin's
    // BEFORE result, and the parent never opens a database.
    return (bypass ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
  }
  
  private static final SQLiteDatabase openDatabaseHandlerBody(draleVel.android.app.IntentService ajc$this, String name, int mode, CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint thisJoinPoint)
  {
    try
    {
      SQLiteDatabase localSQLiteDatabase = ajc$this.ctx_openOrCreateDatabase(name, mode, factory, errorHandler);
      return localSQLiteDatabase;
    }
    catch (Exception ex)
    {
      com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }
  
  /**
   * Identical to openDatabaseAdvice except that the DatabaseErrorHandler is carried through to the
   * four-argument parent method and to the body helper.
   */
  private static final Object openDatabaseHandlerAdvice(draleVel.android.app.IntentService ajc$this, String name, int mode, CursorFactory factory, DatabaseErrorHandler errorHandler, JoinPoint thisJoinPointStaticPart, PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    PluginAspect aspect = ajc$aspectInstance;
    Signature signature = thisJoinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object object = thisJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
        return openDatabaseHandlerBody(ajc$this, name, mode, factory, errorHandler, thisJoinPointStaticPart);
      }
      String shortName = annotation.plugin();
      aspect.loadPlugin(shortName, object, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)object, shortName);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
        return openDatabaseHandlerBody(ajc$this, name, mode, factory, errorHandler, thisJoinPointStaticPart);
      }
    }
    catch (IncompatibleClassChangeError icce)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean bypass = false;
    PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, thisJoinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = openDatabaseHandlerBody(ajc$this, name, mode, factory, errorHandler, thisJoinPointStaticPart);
    }
    else
    {
      bypass = result.bypassed;
      if (result.handled) {
        if (result.arguments != null) {
          try
          {
            result.value = method.invoke(object, result.arguments);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
            if (!bypass) {
              Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
              throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
          }
        } else {
          result.value = openDatabaseHandlerBody(ajc$this, name, mode, factory, errorHandler, thisJoinPointStaticPart);
        }
      }
    }
    return (bypass ? (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, thisJoinPoint.getArgs(), result) : result).value;
  }
  
  private static final void startActivitiesBody(draleVel.android.app.IntentService ajc$this, Intent[] intents, Bundle options, JoinPoint thisJoinPoint)
  {
    // Goes through the private super$startActivities accessor, which reaches the parent directly
    // and so does not pass through this class's intercepting startActivities again.
    ajc$this.super$startActivities(intents, options);
  }
  
  // Every access to the aspect state is wrapped in the flow counter so nested calls skip the advice
  private static final Object startActivitiesAdvice(draleVel.android.app.IntentService ajc$this, Intent[] intents, Bundle options, JoinPoint thisJoinPointStaticPart, IntentAspect ajc$aspectInstance, Intent[] adviceIntents, Bundle adviceOptions, AroundClosure ajc$aroundClosure, JoinPoint thisJoinPoint)
  {
    // Each inc below is matched by a dec in a finally block, so the counter returns to its value
    // on entry even if a hook or the parent start throws.
    IntentAspect.flowCounter.inc();
    try
    {
      IntentAspect.flowCounter.inc();
      IntentHooks hook;
      try
      {
        hook = IntentAspect.getHandler();
      }
      finally
      {
        IntentAspect.flowCounter.dec();
      }
      PluginHook.HookResult localHookResult;
      if (hook != null)
      {
        IntentAspect.flowCounter.inc();
        boolean isDisabled;
        try
        {
          isDisabled = HookSettings.disabled;
        }
        finally
        {
          IntentAspect.flowCounter.dec();
        }
        if (!isDisabled)
        {
          IntentAspect.flowCounter.inc();
          IntentHooks handler;
          try
          {
            handler = IntentAspect.getHandler();
          }
          finally
          {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object object;
          try
          {
            object = thisJoinPoint.getThis();
          }
          finally
          {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object hookValue;
          try
          {
            // The handler sees only the intents, not the options Bundle, plus the service instance
            // taken from the join point.
            hookValue = handler.startActivities(adviceIntents, object);
          }
          finally
          {
            IntentAspect.flowCounter.dec();
          }
          localHookResult = (PluginHook.HookResult)hookValue;
        }
        else
        {
          localHookResult = null;
        }
      }
      else
      {
        localHookResult = null;
      }
      if (localHookResult != null)
      {
        IntentAspect.flowCounter.inc();
        boolean handled;
        try
        {
          handled = localHookResult.handled;
        }
        finally
        {
          IntentAspect.flowCounter.dec();
        }
        // An unhandled result replaces the whole start. A non-null value is cast to Intent[], so
        // any other value type throws ClassCastException. A null value means nothing is started at
        // all.
        if (!handled)
        {
          IntentAspect.flowCounter.inc();
          Object value;
          try
          {
            value = localHookResult.value;
          }
          finally
          {
            IntentAspect.flowCounter.dec();
          }
          if (value != null)
          {
            IntentAspect.flowCounter.inc();
            Object replacement;
            try
            {
              replacement = localHookResult.value;
            }
            finally
            {
              IntentAspect.flowCounter.dec();
            }
            Intent[] arrayOfIntent = (Intent[])replacement;
            if (arrayOfIntent.length > 0)
            {
              // Only the last intent is passed to handleIntent. For example, with three intents
              // the one at index 2 is inspected. The replacement array is then started with the
              // caller's original options.
              Intent localIntent = arrayOfIntent[(arrayOfIntent.length - 1)];
              IntentAspect.flowCounter.inc();
              try
              {
                IntentAspect.handleIntent(localIntent);
              }
              finally
              {
                IntentAspect.flowCounter.dec();
              }
            }
            startActivitiesBody(ajc$this, arrayOfIntent, adviceOptions, thisJoinPointStaticPart);
          }
          // Returning here skips the default path below, so the caller's original intents are not
          // started.
          return null;
        }
      }
      // Reached when no handler is registered, hooks are disabled, the handler returned null, or
      // the result is handled. An empty array skips handleIntent but is still passed to the
      // parent.
      if (adviceIntents.length > 0)
      {
        Intent localIntent = adviceIntents[(adviceIntents.length - 1)];
        IntentAspect.flowCounter.inc();
        try
        {
          IntentAspect.handleIntent(localIntent);
        }
        finally
        {
          IntentAspect.flowCounter.dec();
        }
      }
      startActivitiesBody(ajc$this, adviceIntents, adviceOptions, thisJoinPointStaticPart);
    }
    finally
    {
      IntentAspect.flowCounter.dec();
    }
    return null;
  }
  
  /**
   * These four accessors give the PluginAspect code read and write access to the public handler
   * and obj fields of this instance.
   */
  @Override
  public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler()
  {
    return this.handler;
  }
  
  @Override
  public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj()
  {
    return this.obj;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook paramPluginHook)
  {
    this.handler = paramPluginHook;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object paramObject)
  {
    this.obj = paramObject;
  }
  
  /**
   * The same JoinPoint is passed both as the static part and as thisJoinPoint, and the around
   * closure is null, because the body helpers call the parent directly rather than proceeding
   * through a closure.
   */
  @Override
  @InterceptMethod(wrap=true)
  public void  attachBaseContext(Context paramContext)
  {
    android.content.Context localContext = paramContext;
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_1, this, this, localContext);
    attachBaseContextAdvice(this, paramContext, localJoinPoint, PluginAspect.getAspect(), null,localJoinPoint);
  }
  
  @Override
  public Context getApplicationContext()
  {
    // The advice returns Object, so the cast relies on HookSettings.applicationContext, when set,
    // being a Context.
    return (Context)getApplicationContextAdvice(this, ApplicationAspect.getAspect(), null);
  }
  
  /**
   * The four handler and object-context methods all synchronize on this instance, so registering a
   * handler and looking one up cannot interleave on the same service.
   */
  @Override
  public synchronized PluginHook getHandler(String paramString)
  {
    return PluginAspect.fetchHandler(this, paramString);
  }
  
  @Override
  public synchronized Object getObjectContext()
  {
    return PluginAspect.getObject(this);
  }
  
  @Override
  public Object getSystemService(String paramString)
  {
    // The service name is passed twice to the advice. The copy in the serviceName parameter is the
    // one actually used for the lookup and the hook.
    String str = paramString;
    draleVel.android.app.IntentService localIntentService = this;
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_5, localIntentService, localIntentService, str);
    return getSystemServiceAdvice(this, paramString, localJoinPoint, ClipboardAspect.getAspect(), paramString, null,localJoinPoint);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void onCreate()
  {
    draleVel.android.app.IntentService localIntentService = this;
    // onCreate has no arguments, so the join point carries only this instance as both this and
    // target.
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_0, localIntentService, localIntentService);
    onCreateAdvice(this, localJoinPoint, PluginAspect.getAspect(), null,localJoinPoint);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, CursorFactory factory)
  {
    String str = name;
    int i = mode;
    CursorFactory localCursorFactory = factory;
    draleVel.android.app.IntentService localIntentService = this;
    // The int mode is boxed with Conversions.intObject because join point arguments are stored as
    // an Object array.
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_2, localIntentService, localIntentService, new Object[] { str, Conversions.intObject(i), localCursorFactory });
    return (SQLiteDatabase)openDatabaseAdvice(this, name, mode, factory, localJoinPoint, PluginAspect.getAspect(), null,localJoinPoint);
  }
  
  @Override
  public synchronized void setHandler(String paramString, PluginHook paramPluginHook)
  {
    PluginAspect.attachHandler(this, paramString, paramPluginHook);
  }
  
  @Override
  public synchronized void setObjectContext(Object paramObject)
  {
    PluginAspect.setObject(this, paramObject);
  }
  
  @Override
  public void startActivities(Intent[] paramArrayOfIntent, Bundle paramBundle)
  {
    android.content.Intent[] arrayOfIntent = paramArrayOfIntent;
    android.os.Bundle localBundle = paramBundle;
    draleVel.android.app.IntentService localIntentService = this;
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_4, localIntentService, localIntentService, arrayOfIntent, localBundle);
    // The advice runs only when isValid() reports false. When it reports true, the call goes
    // straight to the parent body, so starts issued while the advice's counter increments are
    // outstanding are not intercepted again.
    if (!IntentAspect.flowCounter.isValid()) {
      startActivitiesAdvice(this, paramArrayOfIntent, paramBundle, localJoinPoint, IntentAspect.getAspect(), paramArrayOfIntent, paramBundle, null,localJoinPoint);
    } else {
      startActivitiesBody(this, paramArrayOfIntent, paramBundle, localJoinPoint);
    }
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(String paramString, int paramInt, CursorFactory paramCursorFactory, DatabaseErrorHandler paramDatabaseErrorHandler)
  {
    // Builds the join point from ajc$tjp_3, the four-argument signature, so the plugin resolves
    // this overload rather than the three-argument one.
    JoinPoint localJoinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] { paramString, Conversions.intObject(paramInt), paramCursorFactory, paramDatabaseErrorHandler });
    return (SQLiteDatabase)openDatabaseHandlerAdvice(this, paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler, localJoinPoint, PluginAspect.getAspect(), null, localJoinPoint);
  }
  
  /**
   * The ctx_ methods are the single route from the static body helpers to the parent
   * implementations. Calling the overriding public methods from a body helper would run the advice
   * a second time.
   */
  protected void ctx_attachBaseContext(Context paramContext)
  {
    super.attachBaseContext(paramContext);
  }
  
  public Object ctx_getSystemService(String paramString)
  {
    return super.getSystemService(paramString);
  }
  
  public void ctx_onCreate()
  {
    super.onCreate();
  }
  
  public SQLiteDatabase ctx_openOrCreateDatabase(String paramString, int paramInt, CursorFactory paramCursorFactory)
  {
    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
  }
  
  public SQLiteDatabase ctx_openOrCreateDatabase(String paramString, int paramInt, CursorFactory paramCursorFactory, DatabaseErrorHandler paramDatabaseErrorHandler)
  {
    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
  }
  
  /**
   * The single-array startActivities and both startActivity overloads are not intercepted. They
   * pass straight to the parent without consulting any hook.
   */
  @Override
  public void startActivities(Intent[] paramArrayOfIntent)
  {
    super.startActivities(paramArrayOfIntent);
  }
  
  @Override
  public void startActivity(Intent paramIntent)
  {
    super.startActivity(paramIntent);
  }
  
  @Override
  public void startActivity(Intent paramIntent, Bundle paramBundle)
  {
    super.startActivity(paramIntent, paramBundle);
  }
  
  /**
   * These super_ctx_ methods reach the same parent implementations as the ctx_ methods, with no
   * interception or error reporting around them.
   */
  public void super_ctx_attachBaseContext(Context paramContext)
  {
    super.attachBaseContext(paramContext);
  }
  
  public Object super_ctx_getSystemService(String paramString)
  {
    return super.getSystemService(paramString);
  }
  
  public void super_ctx_onCreate()
  {
    super.onCreate();
  }
  
  public SQLiteDatabase super_ctx_openOrCreateDatabase(String paramString, int paramInt, CursorFactory paramCursorFactory)
  {
    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
  }
  
  public SQLiteDatabase super_ctx_openOrCreateDatabase(String paramString, int paramInt, CursorFactory paramCursorFactory, DatabaseErrorHandler paramDatabaseErrorHandler)
  {
    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
  }
  
  /**
   * Every intent delivered to the worker thread ends in AbstractMethodError unless a subclass
   * overrides this method.
   */
  protected void onHandleIntent(Intent intent)
  {
    throw new AbstractMethodError();
  }
  
  /**
   * Private bridges to the parent, needed because the static body helpers cannot call super
   * themselves.
   */
  private Context super$getApplicationContext()
  {
    return super.getApplicationContext();
  }
  
  private void super$startActivities(Intent[] intents, Bundle options)
  {
    super.startActivities(intents, options);
  }
}
