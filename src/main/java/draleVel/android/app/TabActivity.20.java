/*
 * Routes a set of activity callbacks through a plugin handler before the real work runs: thumbnail
 * creation, both onCreateView forms, both onCreate forms, onDestroy, onDetachedFromWindow,
 * onEnterAnimationComplete and onGenericMotionEvent. The body methods call the matching ctx_
 * method on the activity, report any exception to the shared PluginAspect and rethrow it. The
 * advice methods decide whether and how a body runs. Each one reads the CtxPluginAnnotation for
 * the join point's signature, loads the named plugin, looks up its handler on the activity as a
 * HookContext and asks it for a HookResult in the BEFORE phase. Depending on that result, the body
 * runs with the original arguments, the method is invoked again by reflection with replacement
 * arguments, or the plugin's own value is returned; a bypassed result also gets an AFTER call.
 */
package draleVel.android.app;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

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
import org.aspectj.runtime.internal.Conversions;

// AspectJ-woven plugin hook wrappers for the activity's lifecycle and input callbacks.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
  /**
   * Advice for onCreateThumbnail. Its boolean result is boxed with Conversions.booleanObject on
   * every path that runs the body, so callers get a Boolean inside the Object. When the plugin
   * supplies the value instead, that value is returned exactly as the plugin stored it in
   * HookResult.value.
   */
  private static final Object onCreateThumbnail_aroundBody73$advice(TabActivity activity, Bitmap bitmap, Canvas canvas, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      // invokee is the reflective Method for the intercepted signature. It is used twice: it is
      // handed to the plugin, and it is called directly when the plugin asks for replacement
      // arguments.
      final Method invokee=aspect.getMethod2(signature);
      // currentObj is the intercepted instance, in practice the same object as activity. It is
      // later cast to HookContext, which holds because this class implements that interface.
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        // With no annotation on the signature there is no plugin to consult, so the body runs
        // directly and its boxed result is returned with no BEFORE or AFTER phase.
        if (annotation == null)         {
          returnValue=Conversions.booleanObject(onCreateThumbnail_aroundBody72(activity,bitmap,canvas,joinPoint));
          return returnValue;
        }
        String pluginName=annotation.plugin();
        // The plugin must be loaded before lookupHandler is called, because the handler is fetched
        // by the same pluginName from the HookContext afterwards; swapping these two calls could
        // leave the lookup returning null.
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        // A missing handler is logged as critical but does not fail the callback: the original
        // body still runs, so the activity behaves as if unhooked.
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          returnValue=Conversions.booleanObject(onCreateThumbnail_aroundBody72(activity,bitmap,canvas,joinPoint));
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        // Only the annotation and handler lookup sit inside this try, so only an
        // IncompatibleClassChangeError from there is caught. It is logged with the signature and
        // replaced by a new error with a fixed message; the original error is not attached as a
        // cause.
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // BEFORE phase: the plugin gets the instance, the Method, the join point's original argument
      // array and a null prior result, and may return null or a HookResult.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        // A null BEFORE result means the plugin takes no position. A fresh HookResult is created
        // only to carry the body's value, and abort stays false, so no AFTER call follows.
        theResult=new PluginHook.HookResult();
        theResult.value=Conversions.booleanObject(onCreateThumbnail_aroundBody72(activity,bitmap,canvas,joinPoint));
      }
 else {
        // bypassed decides whether the AFTER phase runs below. It is read before any body call, so
        // the body's outcome cannot change it.
        abort=theResult.bypassed;
        if (theResult.handled) {
          // When handled is set, a non-null arguments array replaces the original arguments, and a
          // null array means run with the originals. Example: handled=true, arguments=null leads
          // to the body running and its boxed boolean becoming value.
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              // Replacement arguments go through Method.invoke on currentObj rather than through
              // the body method, so they must match the declared parameter types and count of
              // invokee.
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              // A failure with replacement arguments is logged and stored in theResult.error
              // instead of being thrown; value keeps whatever the plugin had put there.
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            theResult.value=Conversions.booleanObject(onCreateThumbnail_aroundBody72(activity,bitmap,canvas,joinPoint));
          }
        }
      }
      // The AFTER phase runs only for a bypassed result, and its return value replaces theResult.
      // It therefore must not return null, or the next line throws a NullPointerException.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      // A non-null, unhandled BEFORE result reaches here without the body ever running. Example:
      // handled=false, bypassed=false and value=TRUE return TRUE straight from the plugin.
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for the three-argument onCreateView: it returns whatever ctx_onCreateView produces, and
   * null passes through unchanged.
   */
  private static final View onCreateView_aroundBody376(TabActivity activity, String name, Context context, AttributeSet attrs, JoinPoint joinPoint){
    try {
      View retVal=activity.ctx_onCreateView(name,context,attrs);
      return retVal;
    }
 catch (    Exception e) {
      // The aspect is fetched through the static getAspect rather than passed in, so error
      // reporting also works when this body is called outside the advice.
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      // The same exception object is rethrown after reporting, so callers see the original type
      // and stack trace.
      throw e;
    }
  }
  /**
   * Advice for the three-argument onCreateView. The View is returned as an Object with no
   * conversion, unlike the boolean callbacks, which box through Conversions.
   */
  private static final Object onCreateView_aroundBody377$advice(TabActivity activity, String name, Context context, AttributeSet attrs, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // No annotation means no plugin, so the view comes straight from the body.
          returnValue=(Object)(onCreateView_aroundBody376(activity,name,context,attrs,joinPoint));
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        // The handler is looked up on the activity itself, so the handlers that can be found are
        // the ones that activity holds under this plugin name.
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          returnValue=(Object)(onCreateView_aroundBody376(activity,name,context,attrs,joinPoint));
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // The plugin sees the join point's arguments (name, context, attrs) in declaration order,
      // which matches invokee's parameters.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        // Example of the default path: a null BEFORE result leads to ctx_onCreateView(name,
        // context, attrs) running, and its View, possibly null, becomes the return value.
        theResult.value=(Object)(onCreateView_aroundBody376(activity,name,context,attrs,joinPoint));
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              // The plugin can substitute, for example, a different name string here. The
              // reflective call then produces the View that is returned.
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              // On failure the error is recorded and value is left as the plugin set it, which may
              // be null, so the caller can receive a null View.
              theResult.error=e;
            }
          }
 else {
            theResult.value=(Object)(onCreateView_aroundBody376(activity,name,context,attrs,joinPoint));
          }
        }
      }
      // Only a bypassed result reaches the AFTER phase, and the plugin can rewrite the View there
      // before it is returned.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for the four-argument onCreateView, which also takes the parent view. It delegates to the
   * matching ctx_onCreateView overload and reports and rethrows failures like the other bodies.
   */
  private static final View onCreateView_aroundBody378(TabActivity activity, View parent, String name, Context context, AttributeSet attrs, JoinPoint joinPoint){
    try {
      View retVal=activity.ctx_onCreateView(parent,name,context,attrs);
      return retVal;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the four-argument onCreateView. It follows the same decision path as the
   * three-argument form, but invokee resolves to the overload with the parent parameter, so
   * replacement arrays need four elements.
   */
  private static final Object onCreateView_aroundBody379$advice(TabActivity activity, View parent, String name, Context context, AttributeSet attrs, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // The parent argument is forwarded unchanged on every path that runs the body.
          returnValue=(Object)(onCreateView_aroundBody378(activity,parent,name,context,attrs,joinPoint));
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          returnValue=(Object)(onCreateView_aroundBody378(activity,parent,name,context,attrs,joinPoint));
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // Arguments arrive as parent, name, context, attrs, and a plugin replacing them must keep
      // that order for Method.invoke to match.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        theResult.value=(Object)(onCreateView_aroundBody378(activity,parent,name,context,attrs,joinPoint));
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              // A replacement array of the wrong length makes Method.invoke throw
              // IllegalArgumentException. That exception is caught below and stored, not rethrown.
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            theResult.value=(Object)(onCreateView_aroundBody378(activity,parent,name,context,attrs,joinPoint));
          }
        }
      }
      // When the result is not bypassed, the plugin sees no AFTER phase for this call, even if it
      // handled the arguments.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for onCreate with one Bundle. It delegates to ctx_onCreate, and a null savedInstanceState
   * is passed through as is.
   */
  private static final void onCreate_aroundBody10(TabActivity activity, Bundle savedInstanceState, JoinPoint joinPoint){
    try {
      activity.ctx_onCreate(savedInstanceState);
      return;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the one-Bundle onCreate. The method is void, so on the paths that run the body the
   * advice returns null, and any value the plugin sets only matters to the code that called the
   * advice.
   */
  private static final Object onCreate_aroundBody11$advice(TabActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // The body runs for its side effects only, and returnValue is set to null by hand
          // because there is no result to box.
          onCreate_aroundBody10(activity,savedInstanceState,joinPoint);
          returnValue=null;
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        // A handler missing at this point does not block creation: the body still runs, so setup
        // inside ctx_onCreate is not skipped.
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          onCreate_aroundBody10(activity,savedInstanceState,joinPoint);
          returnValue=null;
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        // When the plugin takes no position, creation proceeds exactly as unhooked and value is
        // null.
        onCreate_aroundBody10(activity,savedInstanceState,joinPoint);
        theResult.value=null;
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              // For a void method Method.invoke returns null, so value ends up null when the
              // reflective call succeeds.
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            // handled without replacement arguments reruns the body with the original Bundle.
            onCreate_aroundBody10(activity,savedInstanceState,joinPoint);
            theResult.value=null;
          }
        }
      }
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for the onCreate overload that also takes a PersistableBundle. It delegates to the
   * two-argument ctx_onCreate and reports and rethrows failures.
   */
  private static final void onCreate_aroundBody36(TabActivity activity, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint){
    try {
      activity.ctx_onCreate(savedInstanceState,persistentState);
      return;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the two-argument onCreate. It follows the same path as the one-Bundle form, with
   * both bundles forwarded on every body call and a two-element argument array exposed to the
   * plugin.
   */
  private static final Object onCreate_aroundBody37$advice(TabActivity activity, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // Both bundles are forwarded untouched; the advice never inspects either one.
          onCreate_aroundBody36(activity,savedInstanceState,persistentState,joinPoint);
          returnValue=null;
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          onCreate_aroundBody36(activity,savedInstanceState,persistentState,joinPoint);
          returnValue=null;
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // The args array holds savedInstanceState and then persistentState, and either can be null.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        onCreate_aroundBody36(activity,savedInstanceState,persistentState,joinPoint);
        theResult.value=null;
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            // The body runs here only when the plugin marked the call handled without supplying
            // arguments.
            onCreate_aroundBody36(activity,savedInstanceState,persistentState,joinPoint);
            theResult.value=null;
          }
        }
      }
      // Example: bypassed=true, handled=false leads to no body call, the AFTER phase receiving the
      // plugin's own result, and its value (normally null here) being returned.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for onDestroy. It has no arguments and delegates to ctx_onDestroy; an exception is
   * reported through onPluginError and then rethrown.
   */
  private static final void onDestroy_aroundBody18(TabActivity activity, JoinPoint joinPoint){
    try {
      activity.ctx_onDestroy();
      return;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for onDestroy. With no arguments, getArgs yields an empty array for the plugin, and a
   * handled result with an empty replacement array still invokes the method reflectively.
   */
  private static final Object onDestroy_aroundBody19$advice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // Teardown still runs when no annotation is found.
          onDestroy_aroundBody18(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
        String pluginName=annotation.plugin();
        // loadPlugin runs even during destruction, so a plugin that was not loaded earlier is
        // loaded at this point.
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          onDestroy_aroundBody18(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // The BEFORE phase can stop teardown. A non-null result that is neither handled nor bypassed
      // returns without calling ctx_onDestroy.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        onDestroy_aroundBody18(activity,joinPoint);
        theResult.value=null;
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            // The default handled path: the plugin accepts the call and teardown runs with nothing
            // substituted.
            onDestroy_aroundBody18(activity,joinPoint);
            theResult.value=null;
          }
        }
      }
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for onDetachedFromWindow. It delegates to ctx_onDetachedFromWindow and reports and
   * rethrows failures.
   */
  private static final void onDetachedFromWindow_aroundBody172(TabActivity activity, JoinPoint joinPoint){
    try {
      activity.ctx_onDetachedFromWindow();
      return;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for onDetachedFromWindow. It makes the same three-way decision as the other void
   * callbacks and returns null unless a reflective call or the plugin supplies a value.
   */
  private static final Object onDetachedFromWindow_aroundBody173$advice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          onDetachedFromWindow_aroundBody172(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        // The handler lookup repeats on every callback; nothing here caches it between calls.
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          onDetachedFromWindow_aroundBody172(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        onDetachedFromWindow_aroundBody172(activity,joinPoint);
        theResult.value=null;
      }
 else {
        // A bypassed flag alone does not run the body. Only handled, or a null result, leads to
        // ctx_onDetachedFromWindow.
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            onDetachedFromWindow_aroundBody172(activity,joinPoint);
            theResult.value=null;
          }
        }
      }
      // A bypassed detach result is passed back to the plugin, which may replace it entirely.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for onEnterAnimationComplete. It delegates to ctx_onEnterAnimationComplete and reports
   * and rethrows failures.
   */
  private static final void onEnterAnimationComplete_aroundBody388(TabActivity activity, JoinPoint joinPoint){
    try {
      activity.ctx_onEnterAnimationComplete();
      return;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for onEnterAnimationComplete, another void callback, so every path that runs the body
   * yields null.
   */
  private static final Object onEnterAnimationComplete_aroundBody389$advice(TabActivity activity, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // Without an annotation the callback runs exactly as unhooked.
          onEnterAnimationComplete_aroundBody388(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          onEnterAnimationComplete_aroundBody388(activity,joinPoint);
          returnValue=null;
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // The plugin gets an empty argument array, because this callback takes no parameters.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        onEnterAnimationComplete_aroundBody388(activity,joinPoint);
        theResult.value=null;
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              // The reflective failure is kept in error and not rethrown, so the animation
              // callback appears to complete normally to its caller.
              theResult.error=e;
            }
          }
 else {
            onEnterAnimationComplete_aroundBody388(activity,joinPoint);
            theResult.value=null;
          }
        }
      }
      // Example: a null BEFORE result means abort stays false, so there is no AFTER call and the
      // advice returns null.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
  /**
   * Body for onGenericMotionEvent. It returns the boolean from ctx_onGenericMotionEvent, which
   * reports whether the event was consumed, and reports and rethrows failures.
   */
  private static final boolean onGenericMotionEvent_aroundBody162(TabActivity activity, MotionEvent event, JoinPoint joinPoint){
    try {
      boolean retVal=activity.ctx_onGenericMotionEvent(event);
      return retVal;
    }
 catch (    Exception e) {
      PluginAspect theAspect=PluginAspect.getAspect();
      theAspect.onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for onGenericMotionEvent. The body's boolean is boxed into a Boolean, while values from
   * the plugin or from reflection are returned unconverted, so a caller that unboxes relies on the
   * plugin storing a Boolean.
   */
  private static final Object onGenericMotionEvent_aroundBody163$advice(TabActivity activity, MotionEvent event, JoinPoint joinPoint, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint){
    Object returnValue;{
      final Signature signature=thisJoinPoint.getSignature();
      final Method invokee=aspect.getMethod2(signature);
      Object currentObj=thisJoinPoint.getThis();
      HookContext hookContext;
      PluginHook plugin;
      try {
        CtxPluginAnnotation annotation=aspect.getAnnotation2(signature);
        if (annotation == null)         {
          // No annotation means the boxed body result goes straight back and the plugin is never
          // consulted.
          returnValue=Conversions.booleanObject(onGenericMotionEvent_aroundBody162(activity,event,joinPoint));
          return returnValue;
        }
        String pluginName=annotation.plugin();
        aspect.loadPlugin(pluginName,currentObj,annotation);
        hookContext=(HookContext)currentObj;
        plugin=(PluginInvocationHandler)PluginAspect.lookupHandler(hookContext,pluginName);
        if (plugin == null)         {
          LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + currentObj.getClass().getCanonicalName());
          returnValue=Conversions.booleanObject(onGenericMotionEvent_aroundBody162(activity,event,joinPoint));
          return returnValue;
        }
      }
 catch (      IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      boolean abort=false;
      PluginHook.HookResult theResult=null;
      // The plugin sees the MotionEvent as the only argument and can replace it, for example with
      // a transformed event, through handled plus arguments.
      theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,currentObj,invokee,thisJoinPoint.getArgs(),null);
      if (theResult == null)       {
        theResult=new PluginHook.HookResult();
        theResult.value=Conversions.booleanObject(onGenericMotionEvent_aroundBody162(activity,event,joinPoint));
      }
 else {
        abort=theResult.bypassed;
        if (theResult.handled) {
          Object[] args=theResult.arguments;
          if (args != null) {
            try {
              // Method.invoke on a boolean method returns a Boolean, so a successful replacement
              // keeps the same boxed type as the body path.
              Object retval=invokee.invoke(currentObj,args);
              theResult.value=retval;
            }
 catch (            Exception e) {
              Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
              theResult.error=e;
            }
          }
 else {
            // Example: handled=true, arguments=null leads to the body running on the original
            // event and a true result becoming Boolean.TRUE in value.
            theResult.value=Conversions.booleanObject(onGenericMotionEvent_aroundBody162(activity,event,joinPoint));
          }
        }
      }
      // Only a bypassed event result gets the AFTER call, which can change whether the event
      // counts as consumed.
      if (abort)       theResult=(PluginHook.HookResult)plugin.invoke(PluginInvocationHandler.InvocationPhase.AFTER,currentObj,invokee,thisJoinPoint.getArgs(),theResult);
      // If the plugin left value null on a path that skipped the body, null is returned here, and
      // unboxing it as a boolean would throw.
      returnValue=(Object)(theResult.value);
      return returnValue;
    }
  }
}
