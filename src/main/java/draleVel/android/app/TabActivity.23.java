/*
 * Lets a plugin handler intercept several lifecycle and UI callbacks of a tab-hosting activity.
 * Each ...Advice method gets an AspectJ join point and the shared PluginHookAspect. It reads the
 * plugin annotation for the signature, loads that plugin, looks up a handler for this Hookable
 * activity, then runs a BEFORE phase, the real work and, only if BEFORE asked for it, an AFTER
 * phase. The real work is in the matching ...Body method, which calls the activity's ctx_
 * counterpart and reports any exception to the aspect before rethrowing it.
 */
package draleVel.android.app;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLogger;
import com.pelvaro.APIContainment.aspects.PluginHookAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHandler;
import com.pelvaro.mdx.hooks.Hookable;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The class extends the platform's TabActivity and implements Hookable. Every advice method casts
 * the join point's this-object to Hookable to look up its handler, and that cast would throw
 * ClassCastException if the target did not implement it.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity
  implements Hookable
{
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onOptionsMenuClosedAdvice(TabActivity activity, Menu menu, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    // The signature is resolved to a reflective Method once, up front. That same Method goes to
    // both handler phases, and it is what gets invoked when the handler supplies replacement
    // arguments.
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    // target is the intercepted object as seen by the join point. The handler receives it, and
    // reflective reruns are invoked on it, while the body calls use the activity parameter.
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      // With no plugin annotation on the signature the hook is a pure pass-through: the body runs
      // once and null is returned, which fits a void callback.
      if (annotation == null)
      {
        onOptionsMenuClosedBody(activity, menu, point);
        return null;
      }
      String pluginName = annotation.plugin();
      // Plugin loading comes before the handler lookup, and both use the same pluginName and
      // target, so the lookup happens only after this call has loaded the plugin.
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      // A missing handler is logged as critical but does not block the callback: the body still
      // runs and null is returned, so the activity behaves as if unhooked.
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        onOptionsMenuClosedBody(activity, menu, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      // An IncompatibleClassChangeError while reading the annotation or finding the handler is
      // logged with the signature. It is then rethrown as a new error of the same type that
      // carries only a fixed message, and the body does not run.
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // callAfter becomes true only when a non-null BEFORE result asks for it, so a null result
    // never triggers the AFTER phase.
    boolean callAfter = false;
    // The BEFORE phase receives the original join point arguments and a null previous result. Its
    // Result decides whether to proceed, with which arguments, and whether AFTER runs.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    // Example: if the handler returns null, the body runs with the original menu and a fresh
    // Result holds null. Because callAfter is still false, that null is returned.
    if (result == null)
    {
      result = new PluginHandler.Result();
      onOptionsMenuClosedBody(activity, menu, point);
      result.returnValue = null;
    }
    else
    {
      callAfter = result.callAfter;
      // When proceed is false, neither the body nor a reflective call runs. Whatever returnValue
      // the handler put in the Result is passed on unchanged.
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // Replacement arguments bypass the body and call the hooked Method reflectively on
            // target. For example, replacementArgs {otherMenu} runs the callback with otherMenu
            // instead of menu.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            // A failing reflective call is logged and stored in result.exception rather than
            // thrown. Nothing in this method rethrows it, so only an AFTER phase can act on it.
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          onOptionsMenuClosedBody(activity, menu, point);
          result.returnValue = null;
        }
      }
    }
    // AFTER again gets the original arguments, plus the Result from BEFORE. It must return a
    // non-null Result, because its returnValue is read directly. Without callAfter, the BEFORE
    // Result's returnValue is returned.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Runs the activity's ctx_onPause. Any Exception is first reported to the aspect instance
   * obtained through PluginHookAspect.getAspect(), then rethrown unchanged, so the caller still
   * sees the original failure.
   */
  private static final void onPauseBody(TabActivity activity, JoinPoint point)
  {
    try
    {
      activity.ctx_onPause();
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPauseAdvice(TabActivity activity, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    // getMethod is called before the annotation check, so even unannotated calls resolve the
    // Method, although it is used only on the handler path.
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        // The signature is unannotated, so onPause work runs through the body directly and null is
        // returned.
        onPauseBody(activity, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // There is no registered handler, yet the pause work still runs rather than being dropped.
        onPauseBody(activity, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // Only the BEFORE result is checked for proceed, replacementArgs and callAfter. The AFTER
    // phase can replace the final Result but cannot rerun the body.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      // A null BEFORE result behaves exactly like proceeding with the original arguments and no
      // AFTER phase.
      onPauseBody(activity, point);
      result.returnValue = null;
    }
    else
    {
      callAfter = result.callAfter;
      // Trace: proceed true, replacementArgs null and callAfter true run onPauseBody once, set
      // returnValue to null, and then hand that Result to AFTER.
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // onPause takes no parameters, so Method.invoke checks the replacement array against
            // an empty parameter list. An empty array matches, while a non-empty one makes invoke
            // throw IllegalArgumentException, which the catch below records.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          onPauseBody(activity, point);
          result.returnValue = null;
        }
      }
    }
    // The value returned here is null unless a handler phase put something else in returnValue.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Forwards featureId and menu unchanged to ctx_onPanelClosed. Any failure is reported to the
   * aspect before the rethrow, so the aspect is notified even though the exception still
   * propagates.
   */
  private static final void onPanelClosedBody(TabActivity activity, int featureId, Menu menu, JoinPoint point)
  {
    try
    {
      activity.ctx_onPanelClosed(featureId, menu);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPanelClosedAdvice(TabActivity activity, int featureId, Menu menu, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      // The annotation is looked up by signature, so whether this callback is hooked is decided
      // per call.
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        onPanelClosedBody(activity, featureId, menu, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      // The cast to PluginInvocationHandler means any other non-null handler type throws
      // ClassCastException here. That error is not covered by the IncompatibleClassChangeError
      // catch.
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        onPanelClosedBody(activity, featureId, menu, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // featureId and menu reach the handler only through joinPoint.getArgs(), in declaration order,
    // not as separate parameters.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPanelClosedBody(activity, featureId, menu, point);
      result.returnValue = null;
    }
    else
    {
      // A handler can set callAfter with proceed false to suppress the panel-closed work yet still
      // see the outcome in AFTER.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // Example: replacementArgs {featureId2, null} reruns the hooked method on target with
            // those values instead of calling onPanelClosedBody. Whatever invoke returns becomes
            // returnValue.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          // Proceeding with null replacementArgs keeps the original featureId and menu.
          onPanelClosedBody(activity, featureId, menu, point);
          result.returnValue = null;
        }
      }
    }
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Passes the mode flag and the new Configuration to the two-argument ctx_ variant. The flag-only
   * overload has its own body and advice further down.
   */
  private static final void onPictureInPictureModeChangedBody(TabActivity activity, boolean inPictureInPictureMode, Configuration newConfig, JoinPoint point)
  {
    try
    {
      activity.ctx_onPictureInPictureModeChanged(inPictureInPictureMode, newConfig);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPictureInPictureModeChangedAdvice(TabActivity activity, boolean inPictureInPictureMode, Configuration newConfig, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      // When the annotation lookup itself returns null, neither loadPlugin nor lookupHandler is
      // called.
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        onPictureInPictureModeChangedBody(activity, inPictureInPictureMode, newConfig, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      // The handler lookup result decides between the logged fallback and the full BEFORE/AFTER
      // flow.
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        onPictureInPictureModeChangedBody(activity, inPictureInPictureMode, newConfig, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      // The original error object is not chained into the new one, so its stack trace appears only
      // where HookLogger records the signature.
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // The Configuration object in the arguments is the same one the body would receive, so a
    // handler that mutates it affects what the body sees.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPictureInPictureModeChangedBody(activity, inPictureInPictureMode, newConfig, point);
      result.returnValue = null;
    }
    else
    {
      // callAfter is copied from the BEFORE Result before proceed is checked, so a handler can
      // skip the callback and still get its AFTER phase.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // A two-element replacement array must match (boolean, Configuration), or invoke
            // throws and the exception is recorded rather than propagated.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          // Proceeding without replacement arguments runs the original two-argument callback with
          // the original values.
          onPictureInPictureModeChangedBody(activity, inPictureInPictureMode, newConfig, point);
          result.returnValue = null;
        }
      }
    }
    // Example: BEFORE returns proceed false and callAfter true. No mode change reaches the
    // activity, AFTER is called with that Result, and AFTER's returnValue is returned.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * The single-flag overload has its own body and advice pair, so the two overloads are
   * intercepted separately and reach separate ctx_ methods.
   */
  private static final void onPictureInPictureModeChangedFlagBody(TabActivity activity, boolean inPictureInPictureMode, JoinPoint point)
  {
    try
    {
      activity.ctx_onPictureInPictureModeChanged(inPictureInPictureMode);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPictureInPictureModeChangedFlagAdvice(TabActivity activity, boolean inPictureInPictureMode, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        // Without an annotation, only the flag reaches ctx_onPictureInPictureModeChanged, with no
        // Configuration.
        onPictureInPictureModeChangedFlagBody(activity, inPictureInPictureMode, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // The log line names the target's canonical class, which tells which activity subclass
        // lacked a handler.
        onPictureInPictureModeChangedFlagBody(activity, inPictureInPictureMode, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // For this overload getArgs() holds a single boxed Boolean, which is what a handler inspects
    // or replaces.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPictureInPictureModeChangedFlagBody(activity, inPictureInPictureMode, point);
      result.returnValue = null;
    }
    else
    {
      // Any Result returned by BEFORE replaces the local default, including its callAfter choice.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // replacementArgs {false} reports the opposite mode to the activity through the
            // reflective call, not through the body.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The stored exception is the one thrown by Method.invoke. For a failure inside the
            // callback, that is typically an InvocationTargetException wrapping the real cause.
            result.exception = e;
          }
        }
        else
        {
          // This is the ordinary proceed path: the flag-only body runs once with the original
          // flag.
          onPictureInPictureModeChangedFlagBody(activity, inPictureInPictureMode, point);
          result.returnValue = null;
        }
      }
    }
    // When AFTER runs, its Result fully replaces BEFORE's, so only AFTER's returnValue matters.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Calls ctx_onPostCreate with the saved state only. It follows the same report-then-rethrow
   * pattern as the other bodies.
   */
  private static final void onPostCreateBody(TabActivity activity, Bundle savedInstanceState, JoinPoint point)
  {
    try
    {
      activity.ctx_onPostCreate(savedInstanceState);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Calls the two-argument ctx_onPostCreate with both bundles. It has its own advice, separate
   * from the single-bundle variant.
   */
  private static final void onPostCreatePersistentBody(TabActivity activity, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint point)
  {
    try
    {
      activity.ctx_onPostCreate(savedInstanceState, persistentState);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPostCreatePersistentAdvice(TabActivity activity, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      // The annotation is resolved for the two-bundle signature, which is distinct from the
      // single-bundle one.
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        // Both bundles are forwarded unchanged when the call is unhooked.
        onPostCreatePersistentBody(activity, savedInstanceState, persistentState, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // A missing handler leaves post-creation running normally, with both bundles passed as
        // received.
        onPostCreatePersistentBody(activity, savedInstanceState, persistentState, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // getArgs() here holds the Bundle and the PersistableBundle, in that order.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPostCreatePersistentBody(activity, savedInstanceState, persistentState, point);
      result.returnValue = null;
    }
    else
    {
      // A non-null BEFORE result must set proceed for post-creation to run at all. Leaving it
      // false skips ctx_onPostCreate entirely.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // A replacement array such as {otherBundle, null} restarts post-creation reflectively
            // with those bundles instead of the originals.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The failure is logged with the log tag and kept in the Result, and post-creation
            // does not run again.
            result.exception = e;
          }
        }
        else
        {
          // Proceed with no replacement runs the body with the original bundles.
          onPostCreatePersistentBody(activity, savedInstanceState, persistentState, point);
          result.returnValue = null;
        }
      }
    }
    // AFTER sees the same original two arguments that BEFORE saw, even if the reflective call used
    // replacements.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPostCreateAdvice(TabActivity activity, Bundle savedInstanceState, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        // Unhooked path for the single-bundle variant: the body runs with savedInstanceState,
        // which may be null on a fresh start.
        onPostCreateBody(activity, savedInstanceState, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // The fallback mirrors the unannotated case, so a missing handler and a missing annotation
        // lead to the same observable behaviour.
        onPostCreateBody(activity, savedInstanceState, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // The handler gets a Method for the one-argument onPostCreate, so a one-element replacement
    // array is required.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPostCreateBody(activity, savedInstanceState, point);
      result.returnValue = null;
    }
    else
    {
      // callAfter is taken as given. A Result with proceed true and callAfter false ends right
      // after the body.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // A replacement with the wrong type makes invoke throw IllegalArgumentException, which
            // is captured in result.exception.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          // The default proceed path passes the original savedInstanceState through.
          onPostCreateBody(activity, savedInstanceState, point);
          result.returnValue = null;
        }
      }
    }
    // For this void callback the returned value is null unless a handler phase set returnValue.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Runs ctx_onPostResume with no arguments and rethrows any Exception after the aspect's
   * onPluginError has seen it.
   */
  private static final void onPostResumeBody(TabActivity activity, JoinPoint point)
  {
    try
    {
      activity.ctx_onPostResume();
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPostResumeAdvice(TabActivity activity, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      // The annotation check comes first, so an unannotated signature never triggers plugin
      // loading.
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        onPostResumeBody(activity, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // The handler is missing after the plugin was loaded, so post-resume work still runs
        // through the body.
        onPostResumeBody(activity, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // With no parameters, getArgs() is an empty array for both the BEFORE and AFTER phases.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPostResumeBody(activity, point);
      result.returnValue = null;
    }
    else
    {
      // If proceed is false and callAfter is false, the BEFORE Result's returnValue is returned
      // and post-resume work never happens.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // Only an empty replacement array matches this parameterless method. Any other array
            // is rejected by invoke and recorded as the Result's exception.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          // A normal proceed runs post-resume once through the body.
          onPostResumeBody(activity, point);
          result.returnValue = null;
        }
      }
    }
    // Exactly one of BEFORE's or AFTER's Result supplies the value returned here.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
  
  /**
   * Forwards the dialog id and Dialog to ctx_onPrepareDialog. Any Exception is reported to the
   * aspect and then rethrown as is.
   */
  private static final void onPrepareDialogBody(TabActivity activity, int id, Dialog dialog, JoinPoint point)
  {
    try
    {
      activity.ctx_onPrepareDialog(id, dialog);
      return;
    }
    catch (Exception e)
    {
      PluginHookAspect aspect = PluginHookAspect.getAspect();
      aspect.onPluginError(e);
      throw e;
    }
  }
  
  // Routes the call through the plugin handler, which may skip it, rerun it with other arguments or post-process it.
  private static final Object onPrepareDialogAdvice(TabActivity activity, int id, Dialog dialog, JoinPoint point, PluginHookAspect aspect, AroundClosure closure, JoinPoint joinPoint)
  {
    Signature signature = joinPoint.getSignature();
    Method method = aspect.getMethod(signature);
    Object target = joinPoint.getThis();
    PluginHandler handler;
    try
    {
      // The annotation is read per call from the signature, before any plugin work is done for the
      // dialog.
      CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
      if (annotation == null)
      {
        onPrepareDialogBody(activity, id, dialog, point);
        return null;
      }
      String pluginName = annotation.plugin();
      aspect.loadPlugin(pluginName, target, annotation);
      handler = (PluginInvocationHandler) PluginHookAspect.lookupHandler((Hookable) target, pluginName);
      if (handler == null)
      {
        HookLogger.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
        // Without a handler, dialog preparation runs normally with the original id and dialog.
        onPrepareDialogBody(activity, id, dialog, point);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      HookLogger.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean callAfter = false;
    // The handler sees the id as a boxed Integer and the dialog object in getArgs(), and may swap
    // either through replacementArgs.
    PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint.getArgs(), null);
    if (result == null)
    {
      result = new PluginHandler.Result();
      onPrepareDialogBody(activity, id, dialog, point);
      result.returnValue = null;
    }
    else
    {
      // callAfter comes from the handler's Result, and the default set above applies only when
      // BEFORE returned null.
      callAfter = result.callAfter;
      if (result.proceed)
      {
        Object[] args = result.replacementArgs;
        if (args != null)
        {
          try
          {
            // Example: replacementArgs {7, dialog} prepares dialog as if its id were 7, through
            // reflection on target instead of the body.
            result.returnValue = method.invoke(target, args);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        }
        else
        {
          // Proceeding without replacements prepares the original dialog under its original id.
          onPrepareDialogBody(activity, id, dialog, point);
          result.returnValue = null;
        }
      }
    }
    // The AFTER phase, when requested, receives the original id and dialog plus the BEFORE Result,
    // and its Result's returnValue is returned.
    return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint.getArgs(), result) : result).returnValue;
  }
}
