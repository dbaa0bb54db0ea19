/*
 * Keeps a plugin handler and a context object in fields on each HookContext, reached through the
 * context's introduced-field accessors. It also keeps a per-class-name handler registry through
 * the context's getHandler and setHandler. loadPlugin fills that registry lazily by instantiating
 * a plugin class reflectively. The singleton is created at class load, and a failure there makes
 * getAspect throw NoAspectBoundException.
 */
package com.pelvaro.APIContainment.aspects;

import citrix.CtxPluginAnnotation;

import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PluginAspect
{
  public static PluginAspect instance;
  private static Throwable initError;

  public static PluginAspect getAspect()
  {
    if (instance == null) {
      throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_PluginAspect", initError);
    }
    return instance;
  }

  private static void init() {
    instance = new PluginAspect();
  }

  static
  {
    try {
      init();
    }
    catch (Throwable exception)
    {
      initError = exception;
    }
  }

  /**
   * Reads the object field from the context through peekObject.
   */
  public static Object getObject(HookContext ctx)
  {
    return peekObject(ctx);
  }

  /**
   * Returns the context's single handler field through readHandler.
   */
  public static PluginHook fetchHandler(HookContext ctx, String className)
  {
    return readHandler(ctx);
  }

  public static void setObject(HookContext ctx, Object obj) {
    writeObject(ctx, obj);
  }

  public static void attachHandler(HookContext ctx, String className, PluginHook handler) {
    writeHandler(ctx, handler);
  }

  /**
   * Returns null for any signature other than a method signature, such as a field or constructor
   * signature.
   */
  public Method getMethod2(Signature sig)
  {
    if ((sig instanceof MethodSignature))
    {
      MethodSignature msig = (MethodSignature)sig;
      return msig.getMethod();
    }
    return null;
  }

  /**
   * Reads the annotation from the declaring type, not the method, and gives null when that type
   * lacks it.
   */
  public CtxPluginAnnotation getAnnotation2(Signature sig)
  {
    CtxPluginAnnotation pluginAnnotation = 
      (CtxPluginAnnotation)sig.getDeclaringType().getAnnotation(CtxPluginAnnotation.class);
    return pluginAnnotation;
  }

  /**
   * The cast of object to HookContext runs outside the try block, so a wrong type propagates as
   * ClassCastException.
   */
  public void loadPlugin(String className, Object object, CtxPluginAnnotation pluginAnnotation)
  {
    HookContext ctx = (HookContext)object;
    PluginHook testHandler = lookupHandler(ctx, className);
    // A handler already registered under the class name is reused, so each class is instantiated
    // at most once per context.
    if (testHandler == null)
      try {
        // This needs an accessible no-argument constructor.
        testHandler = (PluginHook)Class.forName(className).newInstance();
        // Any Exception here, such as a missing class, a failed instantiation or a class that is
        // not a PluginHook, is logged and swallowed, and nothing is registered.
        registerHandler(ctx, className, testHandler); } catch (Exception e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Failed to find plugin class = " + className);
      }
  }

  public static PluginHook readHandler(HookContext ctx)
  {
    return ctx.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler();
  }

  public static void writeHandler(HookContext ctx, PluginHook handler)
  {
    ctx.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(handler);
  }

  public static void writeObject(HookContext ctx, Object obj)
  {
    ctx.ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(obj);
  }

  /**
   * Unlike readHandler, this looks up the name-keyed registry rather than the single handler
   * field.
   */
  public static PluginHook lookupHandler(HookContext ctx, String className)
  {
    return ctx.getHandler(className);
  }

  public static Object peekObject(HookContext ctx)
  {
    return ctx.ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj();
  }

  public static void registerHandler(HookContext ctx, String className, PluginHook handler)
  {
    ctx.setHandler(className, handler);
  }

  /** AspectJ's name for getAspect(). */
  public static PluginAspect aspectOf()
  {
    return getAspect();
  }

  /** Initial value of the handler field the aspect introduces into each managed class. */
  public static void initHandlerField(HookContext ctx)
  {
    // Starts the introduced handler field as null until a handler is attached.
    writeHandler(ctx, null);
  }

  /** Initial value of the context-object field the aspect introduces into each managed class. */
  public static void initObjectField(HookContext ctx)
  {
    // Starts the introduced object field as null until setObject runs.
    writeObject(ctx, null);
  }

  public static void onEntry(HookContext ctx)
  {
  }

  public static void onExit(HookContext ctx)
  {
  }

  /**
   * After-throwing advice cannot swallow the exception, so the empty body leaves the exception to
   * continue propagating.
   */
  @AfterThrowing(pointcut="hook()", throwing="e", argNames="e")
  public void onPluginError(Exception e)
  {
  }
}
