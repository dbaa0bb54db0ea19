/*
 * Wraps Android's wallpaper service so that its context setup, creation, database opening, system
 * service lookup and application context lookup pass through a plugin hook layer before reaching
 * the platform. The four intercepted overrides (attachBaseContext, onCreate and both
 * openOrCreateDatabase overloads) each build an AspectJ join point from a static part prepared
 * once at class load, then hand it to a matching advice method. That advice finds the plugin
 * annotation and handler, runs the handler's BEFORE phase, reaches the platform through a ctx_
 * method that calls super, and may run an AFTER phase. getSystemService and getApplicationContext
 * take simpler paths that let an interceptor or a stored context replace the result, while the
 * handler and obj fields hold the per-instance state behind the HookContext accessors.
 */
package draleVel.android.service.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Names the plugin for this class; the advice methods take the plugin name from the
 * CtxPluginAnnotation that getAnnotation2 returns and pass it to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class WallpaperService extends android.service.wallpaper.WallpaperService implements HookContext
{
  /**
   * Each static part describes one intercepted method and is combined with the live arguments in
   * makeJP on every call, so it is built once rather than per call.
   */
  private static JoinPoint.StaticPart onCreateJoinPoint;

  private static JoinPoint.StaticPart attachBaseContextJoinPoint;

  private static JoinPoint.StaticPart openOrCreateDatabaseJoinPoint;

  /**
   * Kept apart from openOrCreateDatabaseJoinPoint so the signature carries the four-parameter
   * overload, letting getMethod2 resolve the overload that takes a DatabaseErrorHandler.
   */
  private static JoinPoint.StaticPart openOrCreateDatabaseWithHandlerJoinPoint;

  private static JoinPoint.StaticPart getSystemServiceJoinPoint;
  /**
   * Per-instance hook handler, read and written by PluginAspect through the interFieldGet and
   * interFieldSet accessors below.
   */
  public PluginHook handler;
  /**
   * Per-instance object context, reached the same way as handler through its own accessor pair.
   */
  public Object obj;

  static
  {
    // Runs at class initialization, so every static part is set before any instance can reach an
    // intercepted method; makeJP would otherwise receive a null static part.
    initJoinPoints();
  }

  public WallpaperService()
  {
    // Both fields are set up before any lifecycle call arrives, since attachBaseContext is the
    // first hooked method the platform invokes on a new service.
    PluginAspect.initHandlerField(this);
    PluginAspect.initObjectField(this);
  }

  private static void initJoinPoints() {
    // The source file name is only used for location text in the join point; it plays no part in
    // matching.
    Factory factory = new Factory("<Unknown>", 
      WallpaperService.class);

    // In makeMethodSig the first string is the modifier mask read as a hexadecimal number (1 means
    // public), then the name, declaring type, parameter types, parameter names, thrown types and
    // return type; the trailing 0 is the source line.
    onCreateJoinPoint = factory.makeSJP("method-execution", 
      factory.makeMethodSig("1", "onCreate", 
      "draleVel.android.service.wallpaper.WallpaperService", 
      "", "", "", 
      "void"), 0);

    attachBaseContextJoinPoint = factory.makeSJP("method-execution", 
      factory.makeMethodSig("1", "attachBaseContext", 
      "draleVel.android.service.wallpaper.WallpaperService", 
      "android.content.Context", "arg0", 
      "", "void"), 0);

    // Parameter types and names are joined with colons in matching order, and the dollar sign
    // marks CursorFactory as a nested type of SQLiteDatabase.
    openOrCreateDatabaseJoinPoint = factory.makeSJP("method-execution", 
      factory.makeMethodSig("1", "openOrCreateDatabase", 
      "draleVel.android.service.wallpaper.WallpaperService", 
      "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", 
      "arg0:arg1:arg2", 
      "", "android.database.sqlite.SQLiteDatabase"), 0);

    openOrCreateDatabaseWithHandlerJoinPoint = factory.makeSJP("method-execution", 
      factory.makeMethodSig("1", "openOrCreateDatabase", 
      "draleVel.android.service.wallpaper.WallpaperService", 
      "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", 
      "arg0:arg1:arg2:arg3", 
      "", "android.database.sqlite.SQLiteDatabase"), 0);

    getSystemServiceJoinPoint = factory.makeSJP("method-execution", 
      factory.makeMethodSig("1", "getSystemService", 
      "draleVel.android.service.wallpaper.WallpaperService", 
      "java.lang.String", "arg0", 
      "", "java.lang.Object"), 0);
  }

  /**
   * Shared by every path in attachBaseContextAdvice that runs the platform behavior, so an error
   * is always reported to the plugin aspect before it reaches the caller.
   */
  private static final void attachBaseContextBody(WallpaperService service, Context context, JoinPoint joinPoint)
  {
    try
    {
      service.ctx_attachBaseContext(context);
    } catch (Exception e) {
      PluginAspect.aspectOf().onPluginError(e);

      // Rethrowing a variable typed Exception compiles because the try block throws no checked
      // exceptions, so the caller sees the same unchecked failure.
      throw e;
    }
  }

  // Runs the plugin handler's BEFORE and AFTER hooks around the original call.
  private static final Object attachBaseContextAdvice(WallpaperService service, Context context, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
    // The signature identifies the intercepted method and is used both for the annotation lookup
    // and for the reflective Method handed to the handler.
    Signature signature = adviceJoinPoint.getSignature();

    Method method = aspect.getMethod2(signature);
    // The service itself, since the public override passes this as both this and target when
    // building the join point.
    Object target = adviceJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);

      // With no annotation no hook runs at all; the platform call is made directly and the advice
      // returns.
      if (annotation == null)
      {
        attachBaseContextBody(service, context, joinPoint);

        return null;
      }

      String plugin = annotation.plugin();
      // The plugin is loaded before its handler is looked up under the same plugin name.
      aspect.loadPlugin(plugin, target, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
      // A missing handler is logged and treated like a missing annotation: the platform call still
      // runs, so the service keeps working unhooked.
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass()
          .getCanonicalName());
        attachBaseContextBody(service, context, joinPoint);

        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      // The error is logged with the signature and replaced by a new IncompatibleClassChangeError,
      // and the platform call is not made on this path.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // Becomes true only when the BEFORE result has bypassed set; a null BEFORE result never leads
    // to an AFTER phase.
    boolean invokeAfter = false;
    // The BEFORE phase receives the original arguments and no prior result.
    PluginHook.HookResult hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);

    // A null result means the handler declined, so the platform call runs and the value stays null
    // because the method is void.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      attachBaseContextBody(service, context, joinPoint);
      hookResult.value = null;
    } else {
      invokeAfter = hookResult.bypassed;
      // When handled is false nothing below runs the platform call; for example handled false and
      // bypassed false returns the handler's value and skips attachBaseContext on super entirely.
      if (hookResult.handled)
      {
        // Non-null replacement arguments make the call go through the reflective Method with those
        // arguments instead of the originals.
        Object[] replacementArgs = hookResult.arguments;
        if (replacementArgs != null)
        {
          try {
            hookResult.value = method.invoke(target, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The failure is kept in error rather than thrown, so for this void method it is only
            // visible to an AFTER phase.
            hookResult.error = e;
          }
        }
        else {
          attachBaseContextBody(service, context, joinPoint);
          hookResult.value = null;
        }

      }

    }

    if (invokeAfter) {
      // The AFTER phase gets the result built so far, including any error, and whatever it returns
      // replaces hookResult.
      hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), hookResult);
    }

    // The caller is void, so this value is discarded.
    return hookResult.value;
  }

  private static final Context getApplicationContextBody(WallpaperService service)
  {
    return service.superGetApplicationContext();
  }

  // Prefers the stored application context and falls back to the real one.
  private static final Object getApplicationContextAdvice(WallpaperService service, ApplicationAspect aspect, AroundClosure closure)
  {
    // A non-null stored application context takes priority over the platform one on every call.
    Object storedContext = HookSettings.applicationContext;
    if (storedContext != null) {
      return storedContext;
    }

    // Without a stored context the platform value is fetched through superGetApplicationContext,
    // which reaches the inherited implementation.
    Context context = getApplicationContextBody(service);
    LoggingAspect.logDebug("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + context
      .getClass().getCanonicalName());

    return context;
  }

  private static final Object getSystemServiceBody(WallpaperService service, String name, JoinPoint joinPoint)
  {
    return service.ctx_getSystemService(name);
  }

  // Lets the system service interceptor replace the returned service.
  private static final Object getSystemServiceAdvice(WallpaperService service, String name, JoinPoint joinPoint, ClipboardAspect aspect, String serviceName, AroundClosure closure, JoinPoint adviceJoinPoint)
  {
    // The platform service is fetched first so the interceptor can inspect or replace it.
    Object systemService = getSystemServiceBody(service, serviceName, joinPoint);
    PluginHook.HookResult hookResult;
    // With no registered handler, or with service hooks switched off, the result counts as
    // unhooked.
    if (ClipboardAspect.getHandler() == null || HookSettings.serviceHooksDisabled)
      hookResult = null;
    else {
      hookResult = ClipboardAspect.getHandler().getSystemService(adviceJoinPoint.getThis(), serviceName, systemService);
    }
    // A null or handled result falls back to the platform service, while an unhandled result
    // supplies the returned object; for example handled false with value X returns X.
    if ((hookResult == null) || (hookResult.handled))
    {
      // This is a second platform lookup; name and serviceName carry the same string, since
      // getSystemService passes its argument for both.
      systemService = getSystemServiceBody(service, serviceName, joinPoint);
    }
    else
      systemService = hookResult.value;

    return systemService;
  }

  /**
   * Same error reporting as attachBaseContextBody, applied to onCreate on super.
   */
  private static final void onCreateBody(WallpaperService service, JoinPoint joinPoint)
  {
    try
    {
      service.ctx_onCreate();
    } catch (Exception e) {
      PluginAspect.aspectOf().onPluginError(e);

      throw e;
    }
  }

  // Runs the plugin handler's BEFORE and AFTER hooks around the original call.
  private static final Object onCreateAdvice(WallpaperService service, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
    Signature signature = adviceJoinPoint.getSignature();

    Method method = aspect.getMethod2(signature);
    Object target = adviceJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);

      if (annotation == null)
      {
        onCreateBody(service, joinPoint);

        return null;
      }

      String plugin = annotation.plugin();
      aspect.loadPlugin(plugin, target, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass()
          .getCanonicalName());
        onCreateBody(service, joinPoint);

        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);

    // As with attachBaseContext, a declining handler still lets the platform onCreate run, and the
    // void result leaves value null.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      onCreateBody(service, joinPoint);
      hookResult.value = null;
    } else {
      invokeAfter = hookResult.bypassed;
      if (hookResult.handled)
      {
        Object[] replacementArgs = hookResult.arguments;
        if (replacementArgs != null)
        {
          try {
            hookResult.value = method.invoke(target, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The exception is recorded but not thrown, so a failing onCreate with replacement
            // arguments only surfaces through the AFTER phase.
            hookResult.error = e;
          }
        }
        else {
          onCreateBody(service, joinPoint);
          hookResult.value = null;
        }

      }

    }

    if (invokeAfter) {
      hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), hookResult);
    }

    // Discarded by onCreate, which is void.
    return hookResult.value;
  }

  /**
   * Returns the platform database for the three-argument overload after the same error reporting
   * as the other body helpers.
   */
  private static final SQLiteDatabase openOrCreateDatabaseBody(WallpaperService service, String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, JoinPoint joinPoint)
  {
    try
    {
      return service.ctx_openOrCreateDatabase(name, mode, cursorFactory);
    } catch (Exception e) {
      PluginAspect.aspectOf().onPluginError(e);

      throw e;
    }
  }

  // Runs the plugin handler's BEFORE and AFTER hooks around the original call.
  private static final Object openOrCreateDatabaseAdvice(WallpaperService service, String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint)
  {
    Signature signature = adviceJoinPoint.getSignature();

    Method method = aspect.getMethod2(signature);
    Object target = adviceJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);

      if (annotation == null)
      {
        // The database from the platform call is returned directly, with no hook result built.
        return openOrCreateDatabaseBody(service, name, mode, cursorFactory, joinPoint);
      }

      String plugin = annotation.plugin();
      aspect.loadPlugin(plugin, target, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass()
          .getCanonicalName());
        return openOrCreateDatabaseBody(service, name, mode, cursorFactory, joinPoint);
      }
    } catch (IncompatibleClassChangeError e) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      // Unlike the void methods, the platform database becomes the result value here.
      hookResult.value = openOrCreateDatabaseBody(service, name, mode, cursorFactory, joinPoint);
    } else {
      invokeAfter = hookResult.bypassed;
      if (hookResult.handled)
      {
        Object[] replacementArgs = hookResult.arguments;
        if (replacementArgs != null)
        {
          try {
            hookResult.value = method.invoke(target, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            hookResult.error = e;
            // When no AFTER phase will see the error it is thrown now; the cause is rethrown if it
            // is a RuntimeException, otherwise the exception is wrapped, so an invocation failure
            // caused by a RuntimeException surfaces as that RuntimeException.
            if (!invokeAfter) {
              throw (e.getCause() instanceof RuntimeException) ? (RuntimeException)e.getCause() : new RuntimeException(e);
            }
          }
        }
        else {
          hookResult.value = openOrCreateDatabaseBody(service, name, mode, cursorFactory, joinPoint);
        }

      }

    }

    if (invokeAfter) {
      hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), hookResult);
    }

    // The database opened here, one set by the handler, or one set by the AFTER phase; the public
    // override casts it to SQLiteDatabase.
    return hookResult.value;
  }

  /**
   * Four-argument counterpart of the body helper above, passing the DatabaseErrorHandler through
   * to super.
   */
  private static final SQLiteDatabase openOrCreateDatabaseBody(WallpaperService service, String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint)
  {
    try
    {
      return service.ctx_openOrCreateDatabase(name, mode, cursorFactory, errorHandler);
    } catch (Exception e) {
      PluginAspect.aspectOf().onPluginError(e);

      throw e;
    }
  }

  // Runs the plugin handler's BEFORE and AFTER hooks around the original call.
  private static final Object openOrCreateDatabaseAdvice(WallpaperService service, String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint)
  {
    Signature signature = adviceJoinPoint.getSignature();

    Method method = aspect.getMethod2(signature);
    Object target = adviceJoinPoint.getThis();
    PluginHook handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);

      if (annotation == null)
      {
        return openOrCreateDatabaseBody(service, name, mode, cursorFactory, errorHandler, joinPoint);
      }

      String plugin = annotation.plugin();
      aspect.loadPlugin(plugin, target, annotation);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
      if (handler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass()
          .getCanonicalName());
        return openOrCreateDatabaseBody(service, name, mode, cursorFactory, errorHandler, joinPoint);
      }
    } catch (IncompatibleClassChangeError e) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);

      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    PluginHook.HookResult hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      hookResult.value = openOrCreateDatabaseBody(service, name, mode, cursorFactory, errorHandler, joinPoint);
    } else {
      invokeAfter = hookResult.bypassed;
      if (hookResult.handled)
      {
        Object[] replacementArgs = hookResult.arguments;
        if (replacementArgs != null)
        {
          try {
            hookResult.value = method.invoke(target, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            hookResult.error = e;
            if (!invokeAfter) {
              // Only an InvocationTargetException is unwrapped; for example an
              // IllegalAccessException from invoke is itself wrapped in a RuntimeException, while
              // a target that threw IllegalStateException has that exception rethrown as is.
              Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
              throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
            }
          }
        }
        else {
          hookResult.value = openOrCreateDatabaseBody(service, name, mode, cursorFactory, errorHandler, joinPoint);
        }

      }

    }

    if (invokeAfter) {
      hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), hookResult);
    }

    return hookResult.value;
  }

  /**
   * PluginAspect reads and writes the handler and obj fields through these four accessors, which
   * simply expose the fields.
   */
  @Override
  public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler()
  {
    return this.handler;
  }

  @Override
  public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
    return this.obj;
  }

  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
    this.handler = handler;
  }

  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
    this.obj = obj;
  }

  @Override
  @InterceptMethod(wrap=true)
  public void attachBaseContext(Context context)
  {
    // Records the service as both this and target along with the context argument, which the
    // advice later hands to the handler.
    JoinPoint joinPoint = Factory.makeJP(attachBaseContextJoinPoint, this, this, context);
    // The closure is null because the advice reaches the platform through attachBaseContextBody
    // instead of proceeding through a closure.
    attachBaseContextAdvice(this, context, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
  }

  @Override
  public Context getApplicationContext()
  {
    // The advice returns Object, so the cast restores the Context type.
    return (Context)getApplicationContextAdvice(this, ApplicationAspect.aspectOf(), null);
  }

  /**
   * All four HookContext accessors synchronize on the service instance, so handler and object
   * context updates are serialized against reads.
   */
  @Override
  public synchronized PluginHook getHandler(String name)
  {
    return PluginAspect.fetchHandler(this, name);
  }

  @Override
  public synchronized Object getObjectContext()
  {
    return PluginAspect.getObject(this);
  }

  @Override
  public Object getSystemService(String name)
  {
    JoinPoint joinPoint = Factory.makeJP(getSystemServiceJoinPoint, this, this, name);
    // The service name is passed twice, once as the call argument and once as the value the
    // interceptor sees.
    return getSystemServiceAdvice(this, name, joinPoint, ClipboardAspect.aspectOf(), name, null, joinPoint);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void onCreate()
  {
    JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this);
    onCreateAdvice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
  }

  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory)
  {
    // Conversions.intObject boxes mode so the join point arguments are objects in declared
    // parameter order.
    JoinPoint joinPoint = Factory.makeJP(openOrCreateDatabaseJoinPoint, this, this, new Object[] { name, Conversions.intObject(mode), cursorFactory });
    return (SQLiteDatabase)openOrCreateDatabaseAdvice(this, name, mode, cursorFactory, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
  }

  @Override
  public synchronized void setHandler(String name, PluginHook handler)
  {
    PluginAspect.attachHandler(this, name, handler);
  }

  @Override
  public synchronized void setObjectContext(Object objectContext)
  {
    PluginAspect.setObject(this, objectContext);
  }

  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler)
  {
    JoinPoint joinPoint = Factory.makeJP(openOrCreateDatabaseWithHandlerJoinPoint, this, this, new Object[] { name, Conversions.intObject(mode), cursorFactory, errorHandler });
    return (SQLiteDatabase)openOrCreateDatabaseAdvice(this, name, mode, cursorFactory, errorHandler, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
  }

  /**
   * The ctx_ methods are how the body helpers reach the inherited implementations without
   * re-entering these overrides and their advice.
   */
  protected void ctx_attachBaseContext(Context context)
  {
    super.attachBaseContext(context);
  }

  public Object ctx_getSystemService(String name)
  {
    return super.getSystemService(name);
  }

  public void ctx_onCreate()
  {
    super.onCreate();
  }

  public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory)
  {
    return super.openOrCreateDatabase(name, mode, cursorFactory);
  }

  public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler)
  {
    return super.openOrCreateDatabase(name, mode, cursorFactory, errorHandler);
  }

  /**
   * The activity start methods forward straight to super with no hook or join point.
   */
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

  @Override
  public void startActivity(Intent intent)
  {
    super.startActivity(intent);
  }

  @Override
  public void startActivity(Intent intent, Bundle options)
  {
    super.startActivity(intent, options);
  }

  /**
   * The super_ctx_ methods call the inherited implementations directly, with no hook or error
   * reporting.
   */
  public void super_ctx_attachBaseContext(Context context)
  {
    super.attachBaseContext(context);
  }

  public Object super_ctx_getSystemService(String name)
  {
    return super.getSystemService(name);
  }

  public void super_ctx_onCreate()
  {
    super.onCreate();
  }

  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory)
  {
    return super.openOrCreateDatabase(name, mode, cursorFactory);
  }

  public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler errorHandler)
  {
    return super.openOrCreateDatabase(name, mode, cursorFactory, errorHandler);
  }

  /**
   * Lets the static getApplicationContextBody reach the inherited getApplicationContext, which a
   * static method cannot call through super.
   */
  private Context superGetApplicationContext()
  {
    return super.getApplicationContext();
  }
}
