/*
 * Wraps the platform carrier service so that its creation, context attachment, database opening,
 * system-service lookup and application-context lookup pass through plugin hooks instead of going
 * straight to the platform. Each wrapped public method builds an AspectJ join point from a static
 * part prepared at class load and hands it to a static advice method. The advice looks up a plugin
 * handler for this instance and, depending on the HookResult it returns, runs the platform code
 * through a ctx_ method, reruns the method with replacement arguments, or skips it. The handler
 * and object fields hold per-instance hook state and are read and written only through the
 * HookContext accessors and PluginAspect.
 */
package draleVel.android.service.carrier;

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
 * Declares the plugin name carried by CtxPluginAnnotation; each PluginAspect advice reads a name
 * through getAnnotation2, loads that plugin and uses the name as the key for the handler lookup.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class CarrierService extends android.service.carrier.CarrierService
  implements HookContext
{
  /**
   * Static join point parts, one per wrapped method: 0 onCreate, 1 attachBaseContext, 2
   * three-argument openOrCreateDatabase, 3 four-argument openOrCreateDatabase, 4 getSystemService;
   * getApplicationContext has none.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;
  private static JoinPoint.StaticPart ajc$tjp_4;
  /**
   * Per-instance hook handler and object context, set and read through the interface accessors
   * below, not directly by the advice.
   */
  public PluginHook handler;
  public Object obj;
  
  /**
   * Must run before any instance method builds a join point, or makeJP would receive null static
   * parts.
   */
  static
  {
    ajc$preClinit();
  }
  
  public CarrierService()
  {
    // Entry and exit are reported back to back, before any subclass constructor body runs.
    PluginAspect.onEntry(this);
    PluginAspect.onExit(this);
  }
  
  private static void ajc$preClinit() {
      // makeMethodSig takes modifiers as a hex string ("1" is public), the name, the declaring
      // type, colon-separated parameter types and names, exception types and the return type; the
      // final 0 passed to makeSJP is the line number.
      final Factory factory = new Factory("<Unknown>", CarrierService.class);
      CarrierService.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.service.carrier.CarrierService", "", "", "", "void"), 0);
      CarrierService.ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.service.carrier.CarrierService", "android.content.Context", "arg0", "", "void"), 0);
      CarrierService.ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.service.carrier.CarrierService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
      CarrierService.ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.service.carrier.CarrierService", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
      CarrierService.ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.service.carrier.CarrierService", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
  }
  
  /**
   * Runs the platform attachBaseContext through the overridable ctx_ method; any exception is
   * first reported to PluginAspect and then rethrown unchanged, so the caller still sees the
   * original failure.
   */
  private static final void attachBaseContext_aroundBody2(final CarrierService cs, final Context baseCtx, final JoinPoint a) {
      try {
          cs.ctx_attachBaseContext(baseCtx);
          return;
      }
      catch (Exception e3) {
          PluginAspect.getAspect().onPluginError(e3);
          throw e3;
      }
  }
  
  // Looks up the plugin handler for this object and lets it run before and, on request, after the original call.
  private static final Object attachBaseContext_aroundBody3$advice(final CarrierService cs, final Context baseCtx, final JoinPoint a, final PluginAspect aspectPlugin, final AroundClosure ajc$aroundClosure, final JoinPoint jp) {
      final Signature sig = jp.getSignature();
      final Method m = aspectPlugin.getMethod2(sig);
      final Object tObj = jp.getThis();
      PluginHook Hook = null;
      PluginHook.HookResult hookResult = null;
      try {
          final CtxPluginAnnotation plugin = aspectPlugin.getAnnotation2(sig);
          // Without an annotation no hook applies, so the platform code runs and null is returned,
          // which the void caller ignores.
          if (plugin == null) {
              attachBaseContext_aroundBody2(cs, baseCtx, a);
              return null;
          }
          final String pName = plugin.plugin();
          // The plugin is loaded before the lookup so that the handler it installs can be found
          // for this instance; a missing handler is logged and the call falls through to the
          // platform code.
          aspectPlugin.loadPlugin(pName, tObj, plugin);
          Hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)tObj, pName);
          if (Hook == null) {
              LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tObj.getClass().getCanonicalName());
              attachBaseContext_aroundBody2(cs, baseCtx, a);
              return null;
          }
      }
      catch (IncompatibleClassChangeError e) {
          // A failure to read the annotation is logged with the signature and rethrown as a new
          // error carrying only a message.
          LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
          throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean calSuper = false;
      // BEFORE phase with no prior result; the handler may return null, or a HookResult whose
      // handled, arguments and bypassed fields steer the rest of this method.
      hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, tObj, m, jp.getArgs(), null);
      if (hookResult == null) {
          // A null result means the handler made no decision, so the platform code runs and an
          // empty result is built to carry a null value.
          hookResult = new PluginHook.HookResult();
          attachBaseContext_aroundBody2(cs, baseCtx, a);
          hookResult.value = null;
      }
      else {
          // The bypassed flag decides only whether the AFTER phase runs later.
          calSuper = hookResult.bypassed;
          // When handled is false the platform code is not run at all and the value the handler
          // stored is returned as is.
          if (hookResult.handled) {
              final Object[] newArgs = hookResult.arguments;
              if (newArgs != null) {
                  try {
                      // Replacement arguments cause a reflective call of the method found for the
                      // signature; a failure is logged and kept in error, not thrown.
                      hookResult.value = m.invoke(tObj, newArgs);
                  }
                  catch (Exception ee) {
                      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)ee);
                      hookResult.error = ee;
                  }
              }
              else {
                  attachBaseContext_aroundBody2(cs, baseCtx, a);
                  hookResult.value = null;
              }
          }
      }
      // Example: BEFORE returns handled=true, arguments=null, bypassed=true; the platform code
      // runs, value stays null, and the AFTER phase receives that result and may replace it
      // entirely.
      if (calSuper) {
          hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, tObj, m, jp.getArgs(), hookResult);
      }
      return hookResult.value;
  }
  
  /**
   * Reaches the platform getApplicationContext through the private bridge at the end of the class.
   */
  private static final Context getApplicationContext_aroundBody4(final CarrierService cs) {
      return cs.super$getApplicationContext();
  }
  
  /**
   * A non-null HookSettings.proxyContext takes priority and is returned without calling the
   * platform; otherwise the platform context is fetched and its class name logged as a warning
   * before it is returned.
   */
  private static final Object getApplicationContext_aroundBody5$advice(final CarrierService cs, final ApplicationAspect aspectApplication, final AroundClosure ajc$aroundClosure) {
      final Object pContext = HookSettings.proxyContext;
      if (pContext != null) {
          return pContext;
      }
      final Context result = getApplicationContext_aroundBody4(cs);
      LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + result.getClass().getCanonicalName());
      return result;
  }
  
  /**
   * Unlike the other bodies, exceptions here are not reported to PluginAspect.
   */
  private static final Object getSystemService_aroundBody10(final CarrierService cs, final String serviceName, final JoinPoint a) {
      return cs.ctx_getSystemService(serviceName);
  }
  
  // Gives the clipboard handler a chance to replace the returned system service.
  private static final Object getSystemService_aroundBody11$advice(final CarrierService cs, final String serviceName, final JoinPoint a, final ClipboardAspect aspectClipboard, final String name, final AroundClosure ajc$aroundClosure, final JoinPoint jp) {
      // The platform service is fetched first so the clipboard handler can inspect or replace it;
      // when the handler is absent or HookSettings.disabled is set, hRes stays null.
      final Object result = getSystemService_aroundBody10(cs, name, a);
      PluginHook.HookResult hRes = null;
      if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
          hRes = ClipboardAspect.getHandler().getSystemService(jp.getThis(), name, result);
      }
      // For a null or handled result the platform lookup runs a second time and that fresh object
      // is returned, not the one passed to the handler; only an unhandled result returns the
      // handler's value.
      if (hRes == null || hRes.handled) {
          return getSystemService_aroundBody10(cs, name, a);
      }
      return hRes.value;
  }
  
  /**
   * Same reporting and rethrow pattern as the attachBaseContext body, applied to onCreate.
   */
  private static final void onCreate_aroundBody0(final CarrierService cs, final JoinPoint a) {
      try {
          cs.ctx_onCreate();
          return;
      }
      catch (Exception e3) {
          PluginAspect.getAspect().onPluginError(e3);
          throw e3;
      }
  }
  
  /**
   * Follows the same decision sequence as the attachBaseContext advice: no annotation or no
   * handler runs onCreate directly, a null BEFORE result runs it, handled with arguments reruns it
   * reflectively, and bypassed triggers the AFTER phase.
   */
  private static final Object onCreate_aroundBody1$advice(final CarrierService cs, final JoinPoint a, final PluginAspect aspectPlugin, final AroundClosure ajc$aroundClosure, final JoinPoint jp) {
      final Signature sig = jp.getSignature();
      final Method m = aspectPlugin.getMethod2(sig);
      final Object tObj = jp.getThis();
      PluginHook Hook = null;
      PluginHook.HookResult hookResult = null;
      try {
          final CtxPluginAnnotation plugin = aspectPlugin.getAnnotation2(sig);
          if (plugin == null) {
              onCreate_aroundBody0(cs, a);
              return null;
          }
          final String pName = plugin.plugin();
          aspectPlugin.loadPlugin(pName, tObj, plugin);
          Hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)tObj, pName);
          if (Hook == null) {
              LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tObj.getClass().getCanonicalName());
              onCreate_aroundBody0(cs, a);
              return null;
          }
      }
      catch (IncompatibleClassChangeError e) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
          throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean calSuper = false;
      hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, tObj, m, jp.getArgs(), null);
      if (hookResult == null) {
          hookResult = new PluginHook.HookResult();
          onCreate_aroundBody0(cs, a);
          hookResult.value = null;
      }
      else {
          calSuper = hookResult.bypassed;
          if (hookResult.handled) {
              final Object[] newArgs = hookResult.arguments;
              if (newArgs != null) {
                  try {
                      hookResult.value = m.invoke(tObj, newArgs);
                  }
                  catch (Exception ee) {
                      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)ee);
                      hookResult.error = ee;
                  }
              }
              else {
                  onCreate_aroundBody0(cs, a);
                  hookResult.value = null;
              }
          }
      }
      if (calSuper) {
          hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, tObj, m, jp.getArgs(), hookResult);
      }
      return hookResult.value;
  }
  
  /**
   * Returns the database from the ctx_ method so the advice can put it in the result value;
   * exceptions are reported and rethrown.
   */
  private static final SQLiteDatabase openOrCreateDatabase_aroundBody6(final CarrierService cs, final String path, final int mode, final CursorFactory cursorFactory, final JoinPoint a) {
      try {
          return cs.ctx_openOrCreateDatabase(path, mode, cursorFactory);
      }
      catch (Exception e3) {
          PluginAspect.getAspect().onPluginError(e3);
          throw e3;
      }
  }
  
  /**
   * Unlike the void advice methods, every path that runs the platform code keeps the opened
   * database as the value instead of null.
   */
  private static final Object openOrCreateDatabase_aroundBody7$advice(final CarrierService cs, final String path, final int mode, final CursorFactory cursorFactory, final JoinPoint a, final PluginAspect aspectPlugin, final AroundClosure ajc$aroundClosure, final JoinPoint jp) {
      final Signature sig = jp.getSignature();
      final Method m = aspectPlugin.getMethod2(sig);
      final Object tObj = jp.getThis();
      PluginHook Hook = null;
      PluginHook.HookResult hookResult = null;
      try {
          final CtxPluginAnnotation plugin = aspectPlugin.getAnnotation2(sig);
          if (plugin == null) {
              // The platform database is returned directly here and on a missing handler, so the
              // caller gets a real value without any HookResult.
              return openOrCreateDatabase_aroundBody6(cs, path, mode, cursorFactory, a);
          }
          final String pName = plugin.plugin();
          aspectPlugin.loadPlugin(pName, tObj, plugin);
          Hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)tObj, pName);
          if (Hook == null) {
              LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tObj.getClass().getCanonicalName());
              return openOrCreateDatabase_aroundBody6(cs, path, mode, cursorFactory, a);
          }
      }
      catch (IncompatibleClassChangeError e) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
          throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean calSuper = false;
      hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, tObj, m, jp.getArgs(), null);
      if (hookResult == null) {
          hookResult = new PluginHook.HookResult();
          hookResult.value = openOrCreateDatabase_aroundBody6(cs, path, mode, cursorFactory, a);
      }
      else {
          calSuper = hookResult.bypassed;
          if (hookResult.handled) {
              final Object[] newArgs = hookResult.arguments;
              if (newArgs != null) {
                  try {
                      hookResult.value = m.invoke(tObj, newArgs);
                  }
                  catch (Exception ee) {
                      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)ee);
                      hookResult.error = ee;
                      // Without a later AFTER phase nothing else could surface the failure, so it
                      // is thrown: an InvocationTargetException is unwrapped, e.g. a wrapped
                      // SQLiteException is rethrown itself, while a checked cause is wrapped in
                      // RuntimeException.
                      if (!calSuper) {
                          Throwable cause = ee instanceof java.lang.reflect.InvocationTargetException ? ee.getCause() : ee;
                          throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                      }
                  }
              }
              else {
                  hookResult.value = openOrCreateDatabase_aroundBody6(cs, path, mode, cursorFactory, a);
              }
          }
      }
      if (calSuper) {
          hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, tObj, m, jp.getArgs(), hookResult);
      }
      // The advice returns Object; the public method casts it, so a hook value that is not an
      // SQLiteDatabase would fail at that cast.
      return hookResult.value;
  }
  
  private static final SQLiteDatabase openOrCreateDatabase_aroundBody8(final CarrierService cs, final String path, final int mode, final CursorFactory cursorFactory, final DatabaseErrorHandler databaseErrorHandler, final JoinPoint a) {
      try {
          return cs.ctx_openOrCreateDatabase(path, mode, cursorFactory, databaseErrorHandler);
      }
      catch (Exception e3) {
          PluginAspect.getAspect().onPluginError(e3);
          throw e3;
      }
  }
  
  /**
   * Same flow as the three-argument advice, with the error handler passed through to the platform
   * call.
   */
  private static final Object openOrCreateDatabase_aroundBody9$advice(final CarrierService cs, final String path, final int mode, final CursorFactory cursorFactory, final DatabaseErrorHandler databaseErrorHandler, final JoinPoint a, final PluginAspect aspectPlugin, final AroundClosure ajc$aroundClosure, final JoinPoint jp) {
      final Signature sig = jp.getSignature();
      final Method m = aspectPlugin.getMethod2(sig);
      final Object tObj = jp.getThis();
      PluginHook Hook = null;
      PluginHook.HookResult hookResult = null;
      try {
          final CtxPluginAnnotation plugin = aspectPlugin.getAnnotation2(sig);
          if (plugin == null) {
              return openOrCreateDatabase_aroundBody8(cs, path, mode, cursorFactory, databaseErrorHandler, a);
          }
          final String pName = plugin.plugin();
          aspectPlugin.loadPlugin(pName, tObj, plugin);
          Hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)tObj, pName);
          if (Hook == null) {
              LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tObj.getClass().getCanonicalName());
              return openOrCreateDatabase_aroundBody8(cs, path, mode, cursorFactory, databaseErrorHandler, a);
          }
      }
      catch (IncompatibleClassChangeError e) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
          throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean calSuper = false;
      hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, tObj, m, jp.getArgs(), null);
      if (hookResult == null) {
          hookResult = new PluginHook.HookResult();
          hookResult.value = openOrCreateDatabase_aroundBody8(cs, path, mode, cursorFactory, databaseErrorHandler, a);
      }
      else {
          calSuper = hookResult.bypassed;
          if (hookResult.handled) {
              final Object[] newArgs = hookResult.arguments;
              if (newArgs != null) {
                  try {
                      hookResult.value = m.invoke(tObj, newArgs);
                  }
                  catch (Exception ee) {
                      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)ee);
                      hookResult.error = ee;
                      if (!calSuper) {
                          Throwable cause = ee instanceof java.lang.reflect.InvocationTargetException ? ee.getCause() : ee;
                          throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                      }
                  }
              }
              else {
                  hookResult.value = openOrCreateDatabase_aroundBody8(cs, path, mode, cursorFactory, databaseErrorHandler, a);
              }
          }
      }
      if (calSuper) {
          hookResult = (PluginHook.HookResult)Hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, tObj, m, jp.getArgs(), hookResult);
      }
      return hookResult.value;
  }
  
  /**
   * These four accessors let code that holds the service only through its interface read and write
   * the handler and obj fields.
   */
  @Override
  public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
      return this.handler;
  }
  
  @Override
  public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
      return this.obj;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(final PluginHook pluginHook) {
      this.handler = pluginHook;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(final Object obj) {
      this.obj = obj;
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void attachBaseContext(final Context baseCtx) {
      // The service is passed both as this and as target; the context becomes the join point's
      // single argument, which the hook sees through getArgs.
      final JoinPoint a = Factory.makeJP(CarrierService.ajc$tjp_1, (Object)this, (Object)this, (Object)baseCtx);
      attachBaseContext_aroundBody3$advice(this, baseCtx, a, PluginAspect.getAspect(), null, a);
  }
  
  @Override
  public Context getApplicationContext() {
      // No join point is built for this method; the advice needs only the service and the aspect.
      return (Context)getApplicationContext_aroundBody5$advice(this, ApplicationAspect.getAspect(), null);
  }
  
  /**
   * The handler and object-context accessors are synchronized on the service instance, so
   * concurrent calls on one service run one at a time; the storage itself is managed by
   * PluginAspect.
   */
  @Override
  public synchronized PluginHook getHandler(final String s) {
      return PluginAspect.fetchHandler(this, s);
  }
  
  @Override
  public synchronized Object getObjectContext() {
      return PluginAspect.getObject(this);
  }
  
  @Override
  public Object getSystemService(final String name) {
      final JoinPoint a = Factory.makeJP(CarrierService.ajc$tjp_4, (Object)this, (Object)this, (Object)name);
      // The service name is passed twice because the advice takes it both as the intercepted
      // argument and as its bound name parameter; both are the same string.
      return getSystemService_aroundBody11$advice(this, name, a, ClipboardAspect.getAspect(), name, null, a);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void onCreate() {
      final JoinPoint a = Factory.makeJP(CarrierService.ajc$tjp_0, (Object)this, (Object)this);
      onCreate_aroundBody1$advice(this, a, PluginAspect.getAspect(), null, a);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(final String name, final int mode, final CursorFactory factory) {
      // The int mode is boxed so that all three arguments fit the join point's Object array that
      // hooks receive.
      final JoinPoint a = Factory.makeJP(CarrierService.ajc$tjp_2, (Object)this, (Object)this, new Object[] { name, Conversions.intObject(mode), factory });
      return (SQLiteDatabase)openOrCreateDatabase_aroundBody7$advice(this, name, mode, factory, a, PluginAspect.getAspect(), null, a);
  }
  
  @Override
  public synchronized void setHandler(final String s, final PluginHook hook) {
      PluginAspect.attachHandler(this, s, hook);
  }
  
  @Override
  public synchronized void setObjectContext(final Object o) {
      PluginAspect.setObject(this, o);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public SQLiteDatabase openOrCreateDatabase(final String name, final int mode, final CursorFactory factory, final DatabaseErrorHandler errorHandler) {
      final JoinPoint a = Factory.makeJP(CarrierService.ajc$tjp_3, (Object)this, (Object)this, new Object[] { name, Conversions.intObject(mode), factory, errorHandler });
      return (SQLiteDatabase)openOrCreateDatabase_aroundBody9$advice(this, name, mode, factory, errorHandler, a, PluginAspect.getAspect(), null, a);
  }
  
  /**
   * Overridable hook-path entry points: the bodies call these ctx_ methods, so a subclass
   * overriding one changes what runs whenever the hooks let the call through.
   */
  protected void ctx_attachBaseContext(final Context baseCtx) {
      super.attachBaseContext(baseCtx);
  }
  
  public Object ctx_getSystemService(final String serviceName) {
      return super.getSystemService(serviceName);
  }
  
  public void ctx_onCreate() {
      super.onCreate();
  }
  
  public SQLiteDatabase ctx_openOrCreateDatabase(final String path, final int mode, final CursorFactory cursorFactory) {
      return super.openOrCreateDatabase(path, mode, cursorFactory);
  }
  
  public SQLiteDatabase ctx_openOrCreateDatabase(final String path, final int mode, final CursorFactory cursorFactory, final DatabaseErrorHandler databaseErrorHandler) {
      return super.openOrCreateDatabase(path, mode, cursorFactory, databaseErrorHandler);
  }
  
  /**
   * The activity-starting methods build no join point and pass straight to the platform.
   */
  @Override
  public void startActivities(final Intent[] intents) {
      super.startActivities(intents);
  }
  
  @Override
  public void startActivities(final Intent[] intents, final Bundle options) {
      super.startActivities(intents, options);
  }
  
  @Override
  public void startActivity(final Intent intent) {
      super.startActivity(intent);
  }
  
  @Override
  public void startActivity(final Intent intent, final Bundle options) {
      super.startActivity(intent, options);
  }
  
  /**
   * These super_ctx_ methods go directly to the platform implementations and are not called from
   * the hook path in this class.
   */
  public void super_ctx_attachBaseContext(final Context baseCtx) {
      super.attachBaseContext(baseCtx);
  }
  
  public Object super_ctx_getSystemService(final String serviceName) {
      return super.getSystemService(serviceName);
  }
  
  public void super_ctx_onCreate() {
      super.onCreate();
  }
  
  public SQLiteDatabase super_ctx_openOrCreateDatabase(final String path, final int mode, final CursorFactory cursorFactory) {
      return super.openOrCreateDatabase(path, mode, cursorFactory);
  }
  
  public SQLiteDatabase super_ctx_openOrCreateDatabase(final String path, final int mode, final CursorFactory cursorFactory, final DatabaseErrorHandler databaseErrorHandler) {
      return super.openOrCreateDatabase(path, mode, cursorFactory, databaseErrorHandler);
  }
  
  /**
   * Needed because the static advice cannot use super itself; it calls this bridge to reach the
   * platform getApplicationContext.
   */
  private android.content.Context super$getApplicationContext() {
      return super.getApplicationContext();
  }
}
