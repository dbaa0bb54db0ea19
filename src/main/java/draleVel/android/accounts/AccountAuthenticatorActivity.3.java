/*
 * Wraps the lifecycle and key callbacks of an Android account authenticator activity so that a
 * plugin handler can inspect, replace or skip each call. Every advice method follows one path: it
 * reads a CtxPluginAnnotation from the join point signature, loads the named plugin and looks up a
 * handler for this activity. It then runs the handler's BEFORE phase and either calls the matching
 * invoke helper, calls the method reflectively with replacement arguments, or skips it. The AFTER
 * phase runs only when the handler marked the result as bypassed. Each invoke helper calls its
 * ctx_ method and reports any exception to the shared PluginAspect before rethrowing it.
 */
package draleVel.android.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Each advice method asks the aspect for a CtxPluginAnnotation from the join point signature. When
 * one is found, its plugin value is passed to loadPlugin and lookupHandler. The class implements
 * HookContext because lookupHandler receives this instance cast to that type.
 */
@citrix.CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity
  extends android.accounts.AccountAuthenticatorActivity
  implements HookContext
{
  /**
   * Calls ctx_onCreate directly, without the handler. Any exception goes to the aspect's
   * onPluginError first and is then rethrown unchanged, so the caller still sees the failure.
   */
  private static final void invokeOnCreate(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onCreate(savedInstanceState, persistentState);
    }
    catch (Exception e)
    {
      // Reporting happens before the rethrow, so the aspect is told even when the caller is about
      // to unwind.
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Runs the plugin protocol around onCreate. The caller gets null when the original runs on its
   * own, and otherwise result.value as it stands after the optional AFTER phase. For example, a
   * BEFORE result of handled=false and bypassed=true means ctx_onCreate is not called at all, the
   * AFTER phase receives that result, and its value is returned.
   */
  private static final Object onCreateAdvice(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    // The same signature serves both the reflective Method lookup and the annotation lookup, so
    // both describe the intercepted call; obj is the intercepted instance.
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      // Without an annotation there is no plugin to consult, so the original body runs with the
      // original arguments and the void result is reported as null.
      if (cpa == null)
      {
        invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      // The plugin is loaded on every call, before the handler lookup. The lookup result is cast
      // to PluginInvocationHandler, so a handler of another type raises ClassCastException here.
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      // A missing handler is logged as critical but does not block the callback: the original
      // onCreate still runs, so the lifecycle is not skipped.
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      // An IncompatibleClassChangeError while reading the annotation is logged with the signature.
      // It is then replaced by a new error with a fixed message that does not carry the original
      // as its cause.
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    // The BEFORE phase receives the join point's current arguments and a null previous result,
    // because nothing has run yet.
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    // A null result from BEFORE means the handler leaves the call alone: the original runs and a
    // fresh HookResult carries a null value to the return.
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
      result.value = null;
    }
    else
    {
      // bypassed is read only here, and it alone decides whether the AFTER phase below runs;
      // handled separately decides whether any body runs.
      cancel = result.bypassed;
      // When handled is false, neither branch runs: onCreate is skipped and whatever value the
      // handler put in the result is returned.
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // Replacement arguments go through reflection on the intercepted Method and target
            // object rather than through invokeOnCreate, so onPluginError is not called for them.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            // The failure is logged and stored in result.error but not rethrown, so the advice
            // continues to the AFTER check and returns result.value.
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnCreate(xthis, savedInstanceState, persistentState, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      // The AFTER phase gets the original join point arguments, not any replacements, together
      // with the result built above, and its return value replaces that result.
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  private static final void invokeOnDestroy(AccountAuthenticatorActivity xthis, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onDestroy();
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onCreateAdvice for the argument-free onDestroy. Paths that run the original or
   * find no handler return null, and a handler that returns handled=false skips ctx_onDestroy
   * entirely.
   */
  private static final Object onDestroyAdvice(AccountAuthenticatorActivity xthis, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null)
      {
        invokeOnDestroy(xthis, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnDestroy(xthis, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnDestroy(xthis, tailJoinPoint);
      // The value is cleared explicitly because the HookResult was created here and the callback
      // is void.
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // As in onCreateAdvice, a failed replacement call is kept in result.error and not
            // rethrown.
            result.error = e;
          }
        }
        else
        {
          invokeOnDestroy(xthis, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Returns ctx_onKeyDown's boolean, which the advice boxes into an Object. Exceptions are
   * reported to the aspect and rethrown.
   */
  private static final boolean invokeOnKeyDown(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyDown(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Boolean variant of the protocol: every path that runs the original boxes its result with
   * Conversions.booleanObject. Unlike the other advice methods here, a failed replacement call is
   * rethrown when the result is not bypassed.
   */
  private static final Object onKeyDownAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null) {
        // With no annotation, the key event is handled exactly as if there were no plugin, and its
        // boolean is returned boxed.
        return Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      // With no BEFORE result, the value is the boxed return of the original, so for example a
      // ctx_onKeyDown returning true yields Boolean.TRUE.
      result.value = Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // Replacement arguments must match (int, KeyEvent). A mismatch is logged, kept in
            // result.error and rethrown when no AFTER phase follows.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
            // Example: handled=true, bypassed=false and arguments of the wrong type make the
            // reflective call throw; since no AFTER phase will run, it leaves here wrapped in
            // RuntimeException. With bypassed=true, the AFTER phase sees result.error instead.
            if (!cancel) {
              throw new RuntimeException(e);
            }
          }
        }
        else
        {
          // Handled without replacements still calls the original with the original keyCode and
          // event.
          result.value = Conversions.booleanObject(invokeOnKeyDown(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Returns ctx_onKeyLongPress's boolean. Exceptions are reported to the aspect and rethrown.
   */
  private static final boolean invokeOnKeyLongPress(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyLongPress(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onKeyDownAdvice, except that a failed replacement call is only recorded in
   * result.error and never rethrown.
   */
  private static final Object onKeyLongPressAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null) {
        return Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // result.value keeps whatever the handler set before the failed call, so that value is
            // what gets returned.
            result.error = e;
          }
        }
        else
        {
          result.value = Conversions.booleanObject(invokeOnKeyLongPress(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Returns ctx_onKeyUp's boolean. Exceptions are reported to the aspect and rethrown.
   */
  private static final boolean invokeOnKeyUp(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tjp)
  {
    try
    {
      return xthis.ctx_onKeyUp(keyCode, event);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onKeyLongPressAdvice for key release events; failed replacements are recorded,
   * not rethrown.
   */
  private static final Object onKeyUpAdvice(AccountAuthenticatorActivity xthis, int keyCode, KeyEvent event, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null) {
        return Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        return Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      result.value = Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          // Handled without replacements falls back to the original call, and its boolean becomes
          // the value.
          result.value = Conversions.booleanObject(invokeOnKeyUp(xthis, keyCode, event, tailJoinPoint));
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Calls ctx_onNewIntent with the delivered intent. Exceptions are reported to the aspect and
   * rethrown.
   */
  private static final void invokeOnNewIntent(AccountAuthenticatorActivity xthis, Intent intent, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onNewIntent(intent);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onCreateAdvice with a single Intent argument. The handler can skip delivery with
   * handled=false, or swap the intent by returning replacement arguments.
   */
  private static final Object onNewIntentAdvice(AccountAuthenticatorActivity xthis, Intent intent, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null)
      {
        invokeOnNewIntent(xthis, intent, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnNewIntent(xthis, intent, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnNewIntent(xthis, intent, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            // Replacement arguments must fit the intercepted method's parameter list; a mismatch
            // ends in result.error, not in an exception to the caller.
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnNewIntent(xthis, intent, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Calls ctx_onPause. Exceptions are reported to the aspect and rethrown.
   */
  private static final void invokeOnPause(AccountAuthenticatorActivity xthis, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPause();
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onDestroyAdvice for onPause. With handled=false from BEFORE, ctx_onPause is not
   * called at all.
   */
  private static final Object onPauseAdvice(AccountAuthenticatorActivity xthis, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null)
      {
        invokeOnPause(xthis, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnPause(xthis, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnPause(xthis, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnPause(xthis, tailJoinPoint);
          result.value = null;
        }
      }
    }
    // As in the other advice methods, AFTER runs only when BEFORE marked the result as bypassed.
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Calls the single-Bundle ctx_onPostCreate. Exceptions are reported to the aspect and rethrown.
   */
  private static final void invokeOnPostCreate(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPostCreate(savedInstanceState);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  
  /**
   * Same flow as onCreateAdvice for the single-Bundle onPostCreate; the saved state is forwarded
   * unchanged unless the handler supplies replacements.
   */
  private static final Object onPostCreateAdvice(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, JoinPoint tailJoinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint state)
  {
    boolean cancel = false;
    Signature ajcJP = state.getSignature();
    Method xmethod = aspect.getMethod(ajcJP);
    Object obj = state.getThis();
    PluginHook.HookResult result;
    PluginHook handler;
    try
    {
      CtxPluginAnnotation cpa = aspect.getAnnotation(ajcJP);
      if (cpa == null)
      {
        invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
        return null;
      }
      String plugin = cpa.plugin();
      aspect.loadPlugin(plugin, obj, cpa);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)obj, plugin);
      if (handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
        invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError e)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajcJP);
      
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, xmethod, state.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
      result.value = null;
    }
    else
    {
      cancel = result.bypassed;
      if (result.handled)
      {
        Object[] replacements = result.arguments;
        if (replacements != null)
        {
          try
          {
            result.value = xmethod.invoke(obj, replacements);
          }
          catch (Exception e)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.error = e;
          }
        }
        else
        {
          invokeOnPostCreate(xthis, savedInstanceState, tailJoinPoint);
          result.value = null;
        }
      }
    }
    if (cancel) {
      result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, xmethod, state.getArgs(), result);
    }
    
    return result.value;
  }
  
  /**
   * Calls the two-argument ctx_onPostCreate with both the saved Bundle and the PersistableBundle.
   * Exceptions are reported to the aspect and rethrown.
   */
  private static final void invokeOnPostCreateWithState(AccountAuthenticatorActivity xthis, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint tjp)
  {
    try
    {
      xthis.ctx_onPostCreate(savedInstanceState, persistentState);
    }
    catch (Exception e)
    {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
}
