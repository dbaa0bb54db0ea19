/*
 * Routes Activity lifecycle and interaction callbacks through plugin hooks, using a pair of static
 * methods per callback. The Body calls the matching ctx_ method, reports any exception to
 * PluginAspect.getAspect() and then rethrows it. The Advice decides whether and how that Body
 * runs. Each Advice reads the CtxPluginAnnotation from the join point signature, loads that plugin
 * for the target instance, and looks up a PluginInvocationHandler under the instance and the
 * plugin class name. The handler's BEFORE phase can let the Body run, replay the method with new
 * arguments, or skip it, and an AFTER phase follows only when the result sets bypassed.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

// Lifecycle and user-interaction hooks: each one is routed through the plugin handler
// named by CtxPluginAnnotation before or instead of the matching ctx_ method.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class Activity extends android.app.Activity implements HookContext {

 /***
  * Advice implementation for activity.onRestart()
  *
  * Activity.onRestart() is a protected method.
  */
 private static final void onRestartBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  // The try makes any exception escaping the ctx_ call get reported to the shared PluginAspect
  // first and then rethrown as the same object, so the caller still sees the original failure.
  try {
   aspect$self.ctx_onRestart();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Returns the value of the final HookResult, or null on the early exits. For this void callback
  * that value is null whenever the Body ran, and otherwise it is whatever the handler stored.
  */
 private static final Object onRestartAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  // m is resolved before the annotation check because it is needed later for the BEFORE and AFTER
  // handler calls and for the reflective replay with substituted arguments.
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  // The target comes from the join point rather than aspect$self. It is the object cast to
  // HookContext for handler lookup and the receiver that m is invoked on.
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  // The catch below covers plugin loading and handler lookup as well as reading the annotation, so
  // an IncompatibleClassChangeError from any of these steps ends the call.
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   // With no annotation on the signature there is no plugin to consult, so the callback runs
   // directly and null is returned without any handler phase.
   if (annotation == null) {
    onRestartBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    // The plugin is loaded for this instance before the handler is looked up under the same class
    // name and instance.
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    // The cast narrows the PluginHook result to PluginInvocationHandler. A handler of another
    // PluginHook type fails here with ClassCastException instead of reaching the null check.
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     // A missing handler is logged as critical but not treated as an error: the callback still
     // runs unhooked, so the lifecycle step still happens.
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onRestartBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    // The log records the join point signature, and an error of the same type is thrown in place
    // of the caught one, so the failure still propagates to the caller.
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // In the BEFORE phase the handler sees the target, m and the original arguments, with no prior
  // result. Its answer decides whether the Body runs, is replaced or is skipped.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  // A null result means the handler declined. A fresh HookResult is made only to carry the null
  // return value, and doAfter stays false, so no AFTER call follows.
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onRestartBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   // doAfter copies bypassed, so the AFTER phase depends only on that flag and not on handled.
   // Example: handled false and bypassed true skip the ctx_ call entirely, pass the unchanged
   // BEFORE result to the AFTER phase, and return the value the AFTER phase produces.
   doAfter = hookResult.bypassed;
   // When handled is false the Body is not run at all, and hookResult.value keeps whatever the
   // handler set.
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    // A non-null arguments array means the handler supplied replacements, so m is invoked
    // reflectively on the target with them instead of the Body running.
    if (newArgs != null) {
     try {
      // Method.invoke wraps an exception thrown by the invoked method in
      // InvocationTargetException, so in that case error holds the wrapper rather than the
      // underlying exception.
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      // The failure is logged and recorded on the result rather than rethrown, so the call returns
      // normally and a following AFTER phase can inspect error.
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled with no replacement array means the normal callback runs; value is set to null
     // because the callback returns nothing.
     onRestartBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   // The AFTER call receives the join point's original arguments, not any replacements, together
   // with the result so far, and its return replaces hookResult.
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onRestoreInstanceState()
  *
  * Activity.onRestoreInstanceState() is a protected method.
  */
 private static final void onRestoreInstanceStateBody(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp) {
  try {
   // The Bundle received by the advice is forwarded unchanged to the ctx_ overload; a failure is
   // reported before the same exception propagates.
   aspect$self.ctx_onRestoreInstanceState(aspect$p0);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Follows the restart advice's sequence, with the Bundle threaded through every Body call. The
  * Bundle also sits in getArgs, so the handler sees it in both phases.
  */
 private static final Object onRestoreInstanceStateAdvice(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    // Without an annotation the incoming Bundle goes straight to the ctx_ method and no handler is
    // involved.
    onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    // Lookup uses the join point's this cast to HookContext, which this class implements, so the
    // handler is found per activity instance.
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // The handler receives the saved-state Bundle inside the argument array and may return a
  // different array in arguments.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   // Declined by the handler: the restore runs with the original Bundle and the advice returns
   // null.
   onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    // Example: the handler returns handled true with arguments holding one replacement Bundle. m
    // is invoked with that array, and aspect$p0 is not passed anywhere.
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled but with no replacement array: the restore runs with aspect$p0 exactly as received.
     onRestoreInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // AFTER runs only when bypassed was set on a non-null BEFORE result.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onRestoreInstanceState()
  *
  * Activity.onRestoreInstanceState() is a public method.
  */
 private static final void onRestoreInstanceStatePersistentBody(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp) {
  try {
   // This two-argument form forwards both the Bundle and the PersistableBundle to the matching
   // two-parameter ctx_ overload.
   aspect$self.ctx_onRestoreInstanceState(p0, p1);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same flow as the one-Bundle restore advice, but getArgs holds two elements here. A replacement
  * array whose length or types do not fit m makes Method.invoke throw IllegalArgumentException,
  * which is caught and stored in error.
  */
 private static final Object onRestoreInstanceStatePersistentAdvice(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    // Unannotated: both bundles go directly to the Body.
    onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     // The fallback still passes both bundles, so a missing handler only loses the hook, not the
     // persistent state.
     onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
   hookResult.value = null;
  } else {
   // Example: handled true, bypassed false, arguments null. The Body runs with p0 and p1, value is
   // null, no AFTER call happens, and null is returned.
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled without replacements, so the ctx_ overload gets the two bundles as received.
     onRestoreInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // The AFTER phase receives both original bundles through getArgs, even when the handler replaced
  // them for the replay.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onResume()
  *
  * Activity.onResume() is a protected method.
  */
 private static final void onResumeBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  try {
   // Reports a resume failure through the shared aspect's onPluginError, then lets it propagate.
   aspect$self.ctx_onResume();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * This callback takes no parameters, so a non-empty replacement array from the handler makes
  * Method.invoke throw IllegalArgumentException, which ends up in error rather than escaping.
  */
 private static final Object onResumeAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   // No annotation: resume proceeds directly and no plugin is loaded.
   if (annotation == null) {
    onResumeBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     // A missing handler means an unhooked resume after the critical log entry.
     onResumeBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // The BEFORE result decides whether resume runs here, is replayed through m, or is skipped.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onResumeBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   // With handled false, ctx_onResume is skipped, and nothing later in this method runs it.
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onResumeBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // The AFTER phase replaces the result, so its value, not the BEFORE value, is returned.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onSaveInstanceState()
  *
  * Activity.onSaveInstanceState() is a protected method.
  */
 private static final void onSaveInstanceStateBody(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp) {
  try {
   // Saves through the ctx_ overload with the outgoing Bundle; an exception is reported, then
   // rethrown.
   aspect$self.ctx_onSaveInstanceState(aspect$p0);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * The outgoing Bundle is aspect$p0. When the handler supplies replacement arguments, m receives
  * the handler's Bundle and aspect$p0 is not passed anywhere.
  */
 private static final Object onSaveInstanceStateAdvice(final Activity  aspect$self, final Bundle aspect$p0, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    // No annotation means a plain save into the given Bundle and a null return.
    onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     // The save still runs with aspect$p0 when no handler is registered.
     onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // The handler sees the outgoing Bundle in getArgs before anything has been saved into it by this
  // call.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   // Handled false skips the save entirely; the handler then has sole responsibility for that
   // step.
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled with no replacement array: the save proceeds into aspect$p0.
     onSaveInstanceStateBody( aspect$self , aspect$p0, aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // In the AFTER phase the handler can inspect the same Bundle object passed in.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onSaveInstanceState()
  *
  * Activity.onSaveInstanceState() is a public method.
  */
 private static final void onSaveInstanceStatePersistentBody(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp) {
  try {
   // Saves through the two-bundle ctx_ overload; the error handling matches the other Body
   // methods.
   aspect$self.ctx_onSaveInstanceState(p0, p1);
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Mirrors the one-Bundle save advice with p0 and p1 carried together, so a replacement array has
  * to supply both for the reflective call to succeed.
  */
 private static final Object onSaveInstanceStatePersistentAdvice(final Activity  aspect$self, final Bundle p0, final PersistableBundle p1, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    // Unannotated: both bundles reach the Body directly.
    onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // The BEFORE phase receives a two-element argument array holding the Bundle and the
  // PersistableBundle.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
   hookResult.value = null;
  } else {
   // Example: handled true and bypassed true with arguments null. The Body saves into p0 and p1,
   // value becomes null, and the AFTER phase then runs with that result.
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled without replacements: both bundles are saved into as received.
     onSaveInstanceStatePersistentBody( aspect$self , p0, p1,aspect$jp);
     hookResult.value = null;
    }
   }
  }
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onStart()
  *
  * Activity.onStart() is a protected method.
  */
 private static final void onStartBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  try {
   // Starts through ctx_onStart; a failure is reported and rethrown.
   aspect$self.ctx_onStart();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same shape as the resume advice: no parameters, so the only usable replacement array is an
  * empty one.
  */
 private static final Object onStartAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   // No annotation: start proceeds directly.
   if (annotation == null) {
    onStartBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onStartBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // Whatever the handler answers here governs whether ctx_onStart executes.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onStartBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   // With handled false the start step is skipped and the handler's value is returned.
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onStartBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // AFTER is reached only through bypassed, not through handled.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onStop()
  *
  * Activity.onStop() is a protected method.
  */
 private static final void onStopBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  try {
   // Stops through ctx_onStop; any exception reaches onPluginError before propagating.
   aspect$self.ctx_onStop();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Same decision sequence as the other no-argument advice methods, applied to the stop callback.
  */
 private static final Object onStopAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   if (annotation == null) {
    onStopBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     // After logging a missing handler, stop still runs so the lifecycle continues.
     onStopBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // The handler is consulted before stop and can suppress it by leaving handled false.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onStopBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     // Handled with no replacement array: stop runs normally and value is null.
     onStopBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // The AFTER phase sees the BEFORE result, including any error recorded from the reflective
  // replay.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 /***
  * Advice implementation for activity.onUserInteraction()
  *
  * Activity.onUserInteraction() is a public method.
  */
 private static final void onUserInteractionBody(final Activity  aspect$self, final JoinPoint aspect$jp) {
  try {
   // Forwards the interaction notification to ctx_onUserInteraction, reporting and rethrowing
   // failures.
   aspect$self.ctx_onUserInteraction();
  } catch (final Exception throwable) {
   PluginAspect.getAspect().onPluginError(throwable);
   throw throwable;
  }
 }

 /**
  * Runs for each user interaction routed here, so the annotation read, plugin load and handler
  * lookup below repeat on every call.
  */
 private static final Object onUserInteractionAdvice(final Activity  aspect$self, final JoinPoint aspect$jp, final PluginAspect aspect$plugin, final AroundClosure aspect$ajc$aroundclosure, final JoinPoint aspect$thisJoinPoint) {
  PluginHook handler = null;
  PluginHook.HookResult hookResult = null;
  boolean doAfter=false;
  String pluginClassName=null;
  Method m = aspect$plugin.getMethod2(aspect$thisJoinPoint.getSignature());
 
  Object javalangObject_this = aspect$thisJoinPoint.getThis();
  try {
   CtxPluginAnnotation annotation = aspect$plugin.getAnnotation2(aspect$thisJoinPoint.getSignature());
   // Unannotated: the interaction passes straight through and null is returned.
   if (annotation == null) {
    onUserInteractionBody( aspect$self , aspect$jp);
    return null;
   } else {
    pluginClassName = annotation.plugin();
    aspect$plugin.loadPlugin(pluginClassName, javalangObject_this, annotation);
    handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)javalangObject_this, pluginClassName);
    if (handler == null) {
     LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + javalangObject_this.getClass().getCanonicalName());
    
     onUserInteractionBody( aspect$self , aspect$jp);
     return null;
    }
   } 
  } catch (IncompatibleClassChangeError e) {
    LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + aspect$thisJoinPoint.getSignature());
    throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
  }
  // A null answer from the handler lets the interaction run without an AFTER phase.
  hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), null);
  if (hookResult == null) {
   hookResult = new PluginHook.HookResult();
  
   onUserInteractionBody( aspect$self , aspect$jp);
   hookResult.value = null;
  } else {
   doAfter = hookResult.bypassed;
   // With handled false the interaction callback is not delivered to ctx_onUserInteraction.
   if (hookResult.handled) {
    Object [] newArgs = hookResult.arguments;
    if (newArgs != null) {
     try {
      hookResult.value = m.invoke(javalangObject_this, newArgs);
     } catch (Exception e) {
     
      Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
      hookResult.error = e;
     }
    } else {
    
     onUserInteractionBody( aspect$self , aspect$jp);
     hookResult.value = null;
    }
   }
  }
  // The result the AFTER phase returns becomes the one whose value is returned.
  if (doAfter) {
   hookResult = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, javalangObject_this, m, aspect$thisJoinPoint.getArgs(), hookResult);
  } 
  return hookResult.value;
 	
 
 }
 
 }
