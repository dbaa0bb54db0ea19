/*
 * Runs a set of Android activity callbacks through a plugin hook chain before, or instead of, the
 * activity's own ctx_ bodies. Each callback has a pair of methods. The invoke helper calls the
 * matching ctx_ method and reports any exception to the plugin aspect before rethrowing it. The
 * advise method finds the plugin named by the annotation on the join point's signature and loads
 * it. It then runs the hook's BEFORE phase and, from its result, runs the body directly, runs it
 * reflectively with replacement arguments, or skips it. The AFTER phase runs only when the BEFORE
 * result is marked bypassed, and the join point's this object, cast to HookContext, keys every
 * handler lookup and hook call.
 */
package draleVel.android.app;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

// Aspect-woven hook bodies for the activity's prepare and provide callbacks. Each body
// forwards to the matching ctx_ method, and each advice routes the call through the
// plugin hook chain.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

  /**
   * Runs the activity's own prepare-dialog body and routes any exception to the plugin aspect.
   * Only unchecked exceptions can leave the try block, so the catch of Exception can rethrow e
   * without a throws clause.
   */
  private static final void invokeOnPrepareDialog(TabActivity activity, int id,android.app.Dialog dialog,android.os.Bundle bundle, JoinPoint joinPoint) {
    try {
      activity.ctx_onPrepareDialog(id,dialog,bundle);
    } catch (Exception e) {
        // The aspect is told about the failure before the caller gets it, so the plugin layer
        // records every body failure even when the caller handles it.
        PluginAspect.getAspect().onPluginError(e);
        // The same exception object is rethrown, so the caller sees the original type and stack
        // trace.
        throw e;
    }
  }  
  /**
   * Around advice for onPrepareDialog. It returns hookResult.value, which for this void callback
   * is null unless a hook or the reflective replacement call put something there. The jp parameter
   * is only forwarded to the invoke helper, while joinPoint supplies the signature, the this
   * object and the arguments.
   */
  private static final Object adviseOnPrepareDialog(TabActivity activity, int id, android.app.Dialog dialog, android.os.Bundle bundle, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    // The resolved Method is passed to both hook phases so they know which callback they are
    // handling. It is also the target of the reflective call when the hook supplies replacement
    // arguments.
    Method method = aspect.getMethod2(signature);
    // This object is later cast to HookContext for the lookup. A ClassCastException from that cast
    // is not caught by the catch block below and propagates.
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      // The annotation is resolved from the signature on each call. A null result means the
      // callback is not plugged, so the body runs directly with no hook phases and no HookResult.
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          invokeOnPrepareDialog(activity, id,dialog,bundle, jp);
          return null;
      }

      // The plugin id selects which handler lookupHandler returns for this context.
      String pluginId = annotation.plugin();

      // This runs on every advised call, before the lookup, with the same context and annotation.
      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      // The lookup is keyed by context and plugin id. The result is then cast to PluginHook, and a
      // ClassCastException from that cast also escapes the catch below.
      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        // A missing handler is logged at critical level with the runtime class name. The body then
        // still runs, so the callback takes effect without the plugin.
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          invokeOnPrepareDialog(activity, id,dialog,bundle, jp); 
          return null;
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      // The replacement error carries only a fixed message. The signature appears only in the log
      // line written above.
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    // The arguments come from the join point in the callback's parameter order: id boxed to
    // Integer, then dialog, then bundle.
    Object[] beforeHookArguments = joinPoint.getArgs();
    // The BEFORE phase receives no prior result (null), and its return value decides every step
    // that follows.
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    // A null BEFORE result means the hook does not intervene. The body runs with the original
    // arguments, and since bypass stays false, the AFTER phase never runs on this path.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      invokeOnPrepareDialog(activity, id,dialog,bundle, jp);
      hookResult.value = null; // nothing to return
    } else {
      // bypassed is read whether or not handled is set, so a hook can request the AFTER phase even
      // when it did not handle the call.
      bypass = hookResult.bypassed;

      // When handled is false, the body runs with neither the original nor replacement arguments.
      // Example: handled=false and bypassed=true means dialog preparation is skipped and the AFTER
      // hook receives the BEFORE result as-is.
      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // The replacement array must match the parameter list, for example Integer, Dialog,
            // Bundle. If it does not, Method.invoke throws IllegalArgumentException, which is
            // handled by the catch below.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            // Reflective failures, including InvocationTargetException wrapping an exception from
            // the body, are logged and stored in hookResult.error instead of propagating. The
            // value stays as the hook left it.
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          invokeOnPrepareDialog(activity, id,dialog,bundle, jp);
          hookResult.value = null; // nothing to return
        }
      }
    }

    // Only the bypassed flag triggers the AFTER phase; handled alone does not.
    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      // The AFTER phase gets a fresh copy of the join-point arguments and the current result. Its
      // return replaces hookResult entirely, so it decides the final value.
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    // hookResult.error is never thrown here, so a caller of the advice sees only the value.
    return hookResult.value;
  }
  /**
   * Same reporting wrapper for onPrepareNavigateUpTaskStack. The builder is passed by reference,
   * so edits the body makes to it are visible to whoever supplied it.
   */
  private static final void invokeOnPrepareNavigateUpTaskStack(TabActivity activity,android.app.TaskStackBuilder builder, JoinPoint joinPoint) {
    try {
      activity.ctx_onPrepareNavigateUpTaskStack(builder);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onPrepareNavigateUpTaskStack, with the same control flow as the dialog advice but
   * one argument. Example: BEFORE returns handled=true, arguments=null, bypassed=false. The body
   * runs with the original builder, the value is null, the AFTER phase is skipped, and null is
   * returned.
   */
  private static final Object adviseOnPrepareNavigateUpTaskStack(TabActivity activity, android.app.TaskStackBuilder builder, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      // With no annotation, the body runs and null is returned at once, before any plugin is
      // loaded.
      if (annotation == null) {
          invokeOnPrepareNavigateUpTaskStack(activity, builder, jp);
          return null;
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          invokeOnPrepareNavigateUpTaskStack(activity, builder, jp); 
          return null;
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    // For this callback, getArgs yields a one-element array holding the builder.
    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      invokeOnPrepareNavigateUpTaskStack(activity, builder, jp);
      hookResult.value = null; // nothing to return
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // A replacement array whose length is not one fails inside Method.invoke and ends up
            // in hookResult.error.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          invokeOnPrepareNavigateUpTaskStack(activity, builder, jp);
          hookResult.value = null; // nothing to return
        }
      }
    }

    // The AFTER phase is skipped whenever BEFORE returned null, because bypass is still false at
    // this point.
    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    return hookResult.value;
  }
  /**
   * Returns the body's boolean. The advice stores it in an Object slot, so callers of the advice
   * receive a Boolean.
   */
  private static final boolean invokeOnPrepareOptionsMenu(TabActivity activity, android.view.Menu menu, JoinPoint joinPoint) {
    try {
      return activity.ctx_onPrepareOptionsMenu(menu);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onPrepareOptionsMenu. Unlike the void advices, every path that runs the body keeps
   * the body's boolean as the returned value.
   */
  private static final Object adviseOnPrepareOptionsMenu(TabActivity activity, android.view.Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          // On the unplugged path, the body's boolean is returned directly, autoboxed, with no
          // hook involved.
          return invokeOnPrepareOptionsMenu(activity, menu, jp);
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          // A missing handler still yields the body's own answer, not null.
          return invokeOnPrepareOptionsMenu(activity, menu, jp); 
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      // The body's result becomes the value, replacing the null the void advices store.
      hookResult.value = invokeOnPrepareOptionsMenu(activity, menu, jp);
    } else {
      bypass = hookResult.bypassed;

      // If handled is false, no body runs, and the menu decision is whatever the hook placed in
      // hookResult.value.
      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // A reflective call on a boolean method returns a Boolean, so the value has the same
            // type as on the direct path.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          hookResult.value = invokeOnPrepareOptionsMenu(activity, menu, jp);
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    // Example: BEFORE returns null, and the body returns true. The value is Boolean.TRUE, the
    // AFTER phase is skipped, and Boolean.TRUE is returned.
    return hookResult.value;
  }
  /**
   * Forwards id, view and menu unchanged, in order, to the panel body, and reports failures like
   * the other helpers.
   */
  private static final boolean invokeOnPreparePanel(TabActivity activity, int id,android.view.View view,android.view.Menu menu, JoinPoint joinPoint) {
    try {
      return activity.ctx_onPreparePanel(id,view,menu);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onPreparePanel, with the same flow as the options-menu advice but three arguments.
   * The boolean result reaches the caller boxed unless a hook replaces it.
   */
  private static final Object adviseOnPreparePanel(TabActivity activity, int id, android.view.View view, android.view.Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          // The unplugged path returns the panel body's decision directly.
          return invokeOnPreparePanel(activity, id,view,menu, jp);
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          return invokeOnPreparePanel(activity, id,view,menu, jp); 
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    // The BEFORE hook sees three elements, with id boxed to Integer.
    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      hookResult.value = invokeOnPreparePanel(activity, id,view,menu, jp);
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // Replacement arguments must again match the three-parameter list, or the failure
            // lands in hookResult.error.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          hookResult.value = invokeOnPreparePanel(activity, id,view,menu, jp);
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      // The AFTER result replaces the panel decision computed above.
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    return hookResult.value;
  }
  /**
   * Runs the body that fills outContent in place; nothing is returned.
   */
  private static final void invokeOnProvideAssistContent(TabActivity activity,android.app.assist.AssistContent outContent, JoinPoint joinPoint) {
    try {
      activity.ctx_onProvideAssistContent(outContent);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onProvideAssistContent. Whatever the body writes into outContent is the real
   * output, while the returned value stays null unless a hook sets it.
   */
  private static final Object adviseOnProvideAssistContent(TabActivity activity, android.app.assist.AssistContent outContent, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          invokeOnProvideAssistContent(activity, outContent, jp);
          return null;
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          invokeOnProvideAssistContent(activity, outContent, jp); 
          return null;
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    // Null from BEFORE means the body fills outContent with the original object and no AFTER phase
    // follows.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      invokeOnProvideAssistContent(activity, outContent, jp);
      hookResult.value = null; // nothing to return
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // With replacement arguments, the body fills whatever object the hook supplied, not
            // necessarily the caller's outContent.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          invokeOnProvideAssistContent(activity, outContent, jp);
          hookResult.value = null; // nothing to return
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    return hookResult.value;
  }
  /**
   * Runs the body that writes assist data into the supplied Bundle.
   */
  private static final void invokeOnProvideAssistData(TabActivity activity,android.os.Bundle data, JoinPoint joinPoint) {
    try {
      activity.ctx_onProvideAssistData(data);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onProvideAssistData, following the void pattern: the returned value is null unless
   * a hook sets it.
   */
  private static final Object adviseOnProvideAssistData(TabActivity activity, android.os.Bundle data, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          invokeOnProvideAssistData(activity, data, jp);
          return null;
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          invokeOnProvideAssistData(activity, data, jp); 
          return null;
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    // On this path the bundle is filled by the body and the AFTER phase is skipped.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      invokeOnProvideAssistData(activity, data, jp);
      hookResult.value = null; // nothing to return
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // If the hook swaps in another Bundle, the caller's bundle is left as the body did not
            // touch it.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          invokeOnProvideAssistData(activity, data, jp);
          hookResult.value = null; // nothing to return
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    return hookResult.value;
  }
  /**
   * The raw List is forwarded without element checks. The body adds shortcuts to it in place.
   */
  private static final void invokeOnProvideKeyboardShortcuts(TabActivity activity,List data,android.view.Menu menu,int deviceId, JoinPoint joinPoint) {
    try {
      activity.ctx_onProvideKeyboardShortcuts(data,menu,deviceId);
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onProvideKeyboardShortcuts, with arguments data, menu and deviceId. deviceId is
   * boxed to Integer in the join-point arguments.
   */
  private static final Object adviseOnProvideKeyboardShortcuts(TabActivity activity, List data, android.view.Menu menu, int deviceId, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          invokeOnProvideKeyboardShortcuts(activity, data,menu,deviceId, jp);
          return null;
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          invokeOnProvideKeyboardShortcuts(activity, data,menu,deviceId, jp); 
          return null;
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    // A hook that returns null leaves shortcut collection entirely to the body.
    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      invokeOnProvideKeyboardShortcuts(activity, data,menu,deviceId, jp);
      hookResult.value = null; // nothing to return
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            // Replacement arguments need a List, a Menu and an Integer in that order, or the call
            // fails into hookResult.error.
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          invokeOnProvideKeyboardShortcuts(activity, data,menu,deviceId, jp);
          hookResult.value = null; // nothing to return
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    return hookResult.value;
  }
  /**
   * Takes no callback arguments and returns the body's Uri, which may be null.
   */
  private static final android.net.Uri invokeOnProvideReferrer(TabActivity activity,JoinPoint joinPoint) {
    try {
      return activity.ctx_onProvideReferrer();
    } catch (Exception e) {
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
  /**
   * Advice for onProvideReferrer, the only advice here with no callback arguments. getArgs
   * therefore yields an empty array for both hook phases.
   */
  private static final Object adviseOnProvideReferrer(TabActivity activity, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint joinPoint) {
    PluginHook pluginHook = null;

    PluginHook.HookResult hookResult = null;
    boolean bypass = false;

    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod2(signature);
    Object javaHookCtx = joinPoint.getThis();
    
    try {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
      if (annotation == null) {
          // The unplugged path returns the body's Uri directly.
          return invokeOnProvideReferrer(activity, jp);
      }

      String pluginId = annotation.plugin();

      aspect.loadPlugin(pluginId, javaHookCtx, annotation);

      PluginInvocationHandler pluginHandler = PluginAspect.lookupHandler((HookContext) javaHookCtx, pluginId);
      if (pluginHandler == null) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javaHookCtx.getClass().getCanonicalName());
          return invokeOnProvideReferrer(activity, jp); 
      }
      pluginHook = (PluginHook) pluginHandler;
    } catch (java.lang.IncompatibleClassChangeError icce) {
      StringBuilder errorMessageBuilder = new StringBuilder();
      errorMessageBuilder.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
      errorMessageBuilder.append( signature );
      String errorMessage = errorMessageBuilder.toString();
      LoggingAspect.logCritical("MDX-JavaHooks", errorMessage);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");      
    }

    Object[] beforeHookArguments = joinPoint.getArgs();
    hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javaHookCtx, method, beforeHookArguments, null);

    if (hookResult == null) {
      hookResult = new PluginHook.HookResult();
      // The Uri from the body becomes the call's value when the hook does not intervene.
      hookResult.value = invokeOnProvideReferrer(activity, jp);
    } else {
      bypass = hookResult.bypassed;

      if (hookResult.handled) {
        Object[] arguments = hookResult.arguments;

        // For this callback, a non-null empty array still takes the reflective path rather than
        // the direct call. Any non-empty array makes Method.invoke fail.
        if (arguments != null) {
          // work with the new arguments provided by the handler
          try {
            hookResult.value = method.invoke(javaHookCtx, arguments);
          } catch (Exception ex) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            hookResult.error = ex;
          }
        } else {
          // no override args, so continue with the original args
          hookResult.value = invokeOnProvideReferrer(activity, jp);
        }
      }
    }

    if (bypass) {
      // call the AFTER hook
      Object[] afterHookArguments = joinPoint.getArgs();
      hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javaHookCtx, method, afterHookArguments, hookResult);
    }

    // Returns the Uri from the body, the reflective call or a hook, or null.
    return hookResult.value;
  }
  /**
   * Forwards requestCode, permissions and grantResults unchanged, in order, to the
   * permissions-result body.
   */
  private static final void invokeOnRequestPermissionsResult(TabActivity activity,int requestCode,String[] permissions,int[] grantResults, JoinPoint joinPoint) {
    try {
      activity.ctx_onRequestPermissionsResult(requestCode,permissions,grantResults);
    } catch (Exception e) {
        // As in the other helpers, the aspect is told of the failure before it propagates.
        PluginAspect.getAspect().onPluginError(e);
        throw e;
    }
  }  
}
