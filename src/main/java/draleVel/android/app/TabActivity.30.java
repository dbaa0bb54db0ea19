/*
 * Routes a set of Android activity calls (drag-and-drop permission requests, requestVisibleBehind,
 * URI permission revocation and broadcasts) through a named plugin handler that runs before, and
 * in some cases after, the real call. The static helpers come in two kinds. A body helper performs
 * the underlying call through a ctx_ method and reports any exception to the plugin aspect before
 * rethrowing it. An advice helper reads a plugin annotation for the intercepted signature, loads
 * that plugin and looks up its handler. The handler's BEFORE-phase HookResult then decides whether
 * the real call runs with the original arguments, runs with replacement arguments, is skipped, or
 * has its result passed to an AFTER phase. When there is no annotation or no handler, the advice
 * falls back to calling the body helper directly.
 */
package draleVel.android.app;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;
import android.view.DragEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Implementing HookContext lets an instance of this activity pass the HookContext cast that each
 * advice helper applies before looking up the plugin handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

  // The plugin handler runs before the call and, when its result asks for it, after it;
  // it may also replace the arguments of the original call.
  private static final Object requestDragAndDropPermissions_aroundBody423$advice(TabActivity activity, DragEvent event, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      // Declared outside the try so they can be used after it. The catch always throws, and every
      // other path in the try either assigns handler or returns, so handler is definitely assigned
      // below.
      PluginHook handler;
      Method m;
      Object target;

      // One signature is the key for both lookups that follow: the reflective Method and the
      // plugin annotation.
      Signature sig = thisJoinPointStaticPart.getSignature();

      // m is handed to the handler in both phases, and it is also invoked reflectively on target
      // when the handler supplies replacement arguments.
      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // With no annotation there is no plugin to consult, so the call proceeds unchanged and
        // neither handler phase runs.
        if (ant == null) return requestDragAndDropPermissions_aroundBody422(activity, event, thisJoinPoint);
        String pluginName = ant.plugin();
        // Loads the named plugin for this target before its handler is looked up under the same
        // name.
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        // When no handler is found, the problem is logged as critical but the call is not blocked;
        // the activity method runs as if it were not hooked.
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          return requestDragAndDropPermissions_aroundBody422(activity, event, thisJoinPoint);
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        // After logging, a fresh IncompatibleClassChangeError is thrown, so the intercepted call
        // fails rather than running without its plugin.
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      // callAfter changes only when a non-null BEFORE result sets bypassed, and it alone decides
      // whether the AFTER phase runs.
      boolean callAfter = false;
      // The BEFORE phase receives the intercepted arguments and no prior result. Its HookResult
      // selects one of the paths below.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      // A null BEFORE result means the real call runs with its original arguments and its value is
      // wrapped in a new HookResult. Because callAfter is still false, the AFTER phase is skipped.
      if (result == null) {
        result = new HookResult();
        result.value = requestDragAndDropPermissions_aroundBody422(activity, event, thisJoinPoint);
      }
      else {
        // bypassed is read independently of handled, so a result can both run the call and be
        // routed to the AFTER phase.
        callAfter = result.bypassed;
        // When handled is false, the real call does not run here, and whatever value the handler
        // stored in the result is what gets returned or passed to AFTER.
        if (result.handled) {
          Object[] newargs = result.arguments;
          // Non-null replacement arguments go through the reflective Method rather than the body
          // helper, so target is called with the arguments the handler chose.
          if (newargs != null) {
            try {
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              // Any failure of the reflective call, including an InvocationTargetException
              // wrapping the method's own exception, is logged and stored in result.error instead
              // of propagating. result.value keeps whatever it held before.
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            // Handled with no replacement arguments: the original call runs with the original
            // event.
            result.value = requestDragAndDropPermissions_aroundBody422(activity, event, thisJoinPoint);
          }
        }
      }

      // Example: BEFORE returns handled=true, bypassed=false, arguments=null, so the real call
      // runs, callAfter stays false and that call's value is returned. With bypassed=true instead,
      // the AFTER phase receives the intercepted arguments plus this result, and the value of the
      // result AFTER returns is what the caller gets.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Performs the real requestVisibleBehind through ctx_requestVisibleBehind. Any exception is
   * first reported to the plugin aspect's onPluginError and then rethrown unchanged, so the caller
   * still sees the original failure.
   */
  private static final boolean requestVisibleBehind_aroundBody384(TabActivity activity, boolean enable, JoinPoint jp) {
    try {
      return activity.ctx_requestVisibleBehind(enable);
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Boolean form of the advice. Because this helper returns Object, each path that runs the body
   * boxes its primitive result with Conversions.booleanObject.
   */
  private static final Object requestVisibleBehind_aroundBody385$advice(TabActivity activity, boolean enable, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // The fallback with no annotation also boxes the result so it fits the Object return type.
        if (ant == null) return Conversions.booleanObject(requestVisibleBehind_aroundBody384(activity, enable, thisJoinPoint));
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          return Conversions.booleanObject(requestVisibleBehind_aroundBody384(activity, enable, thisJoinPoint));
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      // The enable flag reaches the handler as an element of the Object array from getArgs.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        result.value = Conversions.booleanObject(requestVisibleBehind_aroundBody384(activity, enable, thisJoinPoint));
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              // Replacement arguments must fit requestVisibleBehind's single boolean parameter.
              // Method.invoke unboxes a Boolean argument and returns the result boxed. A wrong
              // count or type throws IllegalArgumentException, which the catch below records.
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            // Handled without replacement arguments: the body runs with the original flag and its
            // result is boxed.
            result.value = Conversions.booleanObject(requestVisibleBehind_aroundBody384(activity, enable, thisJoinPoint));
          }
        }
      }

      // Returns the boxed boolean from whichever path ran, or the AFTER phase's value when
      // bypassed was set.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Revokes a URI permission through ctx_revokeUriPermission, reporting any exception to
   * onPluginError before rethrowing it.
   */
  private static final void revokeUriPermission_aroundBody598(TabActivity activity, Uri uri, int modeFlags, JoinPoint jp) {
    try {
      activity.ctx_revokeUriPermission(uri, modeFlags);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Void-method advice: the intercepted call has no value of its own, so paths that run the body
   * store or return null to stand for its result.
   */
  private static final Object revokeUriPermission_aroundBody599$advice(TabActivity activity, Uri uri, int modeFlags, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // Without an annotation, the revoke runs directly and null is returned in place of the
        // void result.
        if (ant == null) { revokeUriPermission_aroundBody598(activity, uri, modeFlags, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          revokeUriPermission_aroundBody598(activity, uri, modeFlags, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        // The void call runs only for its effect, and null is stored explicitly so the returned
        // value is defined.
        revokeUriPermission_aroundBody598(activity, uri, modeFlags, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              // For a void method, Method.invoke returns null, so result.value also ends as null
              // here unless the call throws.
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            revokeUriPermission_aroundBody598(activity, uri, modeFlags, thisJoinPoint); result.value = null;
          }
        }
      }

      // A bypassed BEFORE result still triggers the AFTER phase for this void call, and the AFTER
      // result's value is what gets returned.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Overload that also takes a target package; it forwards all three arguments to
   * ctx_revokeUriPermission and reports errors the same way.
   */
  private static final void revokeUriPermission_aroundBody600(TabActivity activity, String toPackage, Uri uri, int modeFlags, JoinPoint jp) {
    try {
      activity.ctx_revokeUriPermission(toPackage, uri, modeFlags);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the three-argument revoke, following the same decision order as the two-argument
   * form.
   */
  private static final Object revokeUriPermission_aroundBody601$advice(TabActivity activity, String toPackage, Uri uri, int modeFlags, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // Without an annotation, the three-argument body runs directly.
        if (ant == null) { revokeUriPermission_aroundBody600(activity, toPackage, uri, modeFlags, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          revokeUriPermission_aroundBody600(activity, toPackage, uri, modeFlags, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        revokeUriPermission_aroundBody600(activity, toPackage, uri, modeFlags, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              // Replacement arguments must fit the three-parameter overload. A mismatch makes
              // Method.invoke throw IllegalArgumentException, which is recorded in result.error
              // rather than thrown.
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            // Handled with no replacement arguments: the body runs with the original package, URI
            // and mode flags.
            revokeUriPermission_aroundBody600(activity, toPackage, uri, modeFlags, thisJoinPoint); result.value = null;
          }
        }
      }

      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Sends a broadcast for a given user through ctx_sendBroadcastAsUser. Any exception is passed to
   * onPluginError and then rethrown.
   */
  private static final void sendBroadcastAsUser_aroundBody540(TabActivity activity, Intent intent, UserHandle handle, JoinPoint jp) {
    try {
      activity.ctx_sendBroadcastAsUser(intent, handle);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the two-argument sendBroadcastAsUser. Because the call is void, each path that runs
   * the body yields null.
   */
  private static final Object sendBroadcastAsUser_aroundBody541$advice(TabActivity activity, Intent intent, UserHandle handle, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // Without a plugin annotation, the broadcast is sent directly with no handler involvement.
        if (ant == null) { sendBroadcastAsUser_aroundBody540(activity, intent, handle, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          // With no handler, the broadcast is still sent, and only the critical log records that
          // the plugin was not consulted.
          sendBroadcastAsUser_aroundBody540(activity, intent, handle, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      // The handler sees the intent and user handle before the broadcast is sent, and can stop it
      // by returning a result with handled=false.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        sendBroadcastAsUser_aroundBody540(activity, intent, handle, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              // A replacement intent or handle supplied by the handler is sent through the
              // reflective Method instead of the body helper.
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            sendBroadcastAsUser_aroundBody540(activity, intent, handle, thisJoinPoint); result.value = null;
          }
        }
      }

      // Null unless bypassed routes the result through the AFTER phase, in which case the AFTER
      // result's value is returned.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Variant that also passes a receiver permission to ctx_sendBroadcastAsUser, with the same error
   * reporting.
   */
  private static final void sendBroadcastAsUser_aroundBody542(TabActivity activity, Intent intent, UserHandle handle, String receiverPermission, JoinPoint jp) {
    try {
      activity.ctx_sendBroadcastAsUser(intent, handle, receiverPermission);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the permission-restricted broadcast as a user. Paths that send the broadcast return
   * null.
   */
  private static final Object sendBroadcastAsUser_aroundBody543$advice(TabActivity activity, Intent intent, UserHandle handle, String receiverPermission, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // No annotation: the broadcast is sent directly with the original permission string.
        if (ant == null) { sendBroadcastAsUser_aroundBody542(activity, intent, handle, receiverPermission, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          sendBroadcastAsUser_aroundBody542(activity, intent, handle, receiverPermission, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      // The BEFORE phase receives the intent, user handle and receiver permission, so a plugin can
      // inspect or replace the permission before sending.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        sendBroadcastAsUser_aroundBody542(activity, intent, handle, receiverPermission, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            // Handled without replacement arguments: the broadcast is sent with the original
            // intent, handle and permission.
            sendBroadcastAsUser_aroundBody542(activity, intent, handle, receiverPermission, thisJoinPoint); result.value = null;
          }
        }
      }

      // Result selection matches the other void helpers.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Plain broadcast through ctx_sendBroadcast. Exceptions are reported to the plugin aspect and
   * rethrown.
   */
  private static final void sendBroadcast_aroundBody532(TabActivity activity, Intent intent, JoinPoint jp) {
    try {
      activity.ctx_sendBroadcast(intent);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for the single-argument sendBroadcast, returning null on every path except when the
   * AFTER phase supplies a value.
   */
  private static final Object sendBroadcast_aroundBody533$advice(TabActivity activity, Intent intent, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // No annotation: the intent is broadcast directly.
        if (ant == null) { sendBroadcast_aroundBody532(activity, intent, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          sendBroadcast_aroundBody532(activity, intent, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      // A null BEFORE result falls through to the normal send below, with no AFTER phase.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        sendBroadcast_aroundBody532(activity, intent, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            // Handled without replacement arguments: the original intent is sent.
            sendBroadcast_aroundBody532(activity, intent, thisJoinPoint); result.value = null;
          }
        }
      }

      // The returned value is null except when the bypassed AFTER phase supplies one.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Broadcast restricted by a receiver permission, through ctx_sendBroadcast, with the same
   * report-then-rethrow handling.
   */
  private static final void sendBroadcast_aroundBody534(TabActivity activity, Intent intent, String receiverPermission, JoinPoint jp) {
    try {
      activity.ctx_sendBroadcast(intent, receiverPermission);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
  /**
   * Advice for sendBroadcast with a receiver permission.
   */
  private static final Object sendBroadcast_aroundBody535$advice(TabActivity activity, Intent intent, String receiverPermission, JoinPoint thisJoinPoint, com.pelvaro.APIContainment.aspects.PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPointStaticPart){
      PluginHook handler;
      Method m;
      Object target;

      Signature sig = thisJoinPointStaticPart.getSignature();

      m = aspect.getMethod2(sig);
      target = thisJoinPointStaticPart.getThis();

      try{
        CtxPluginAnnotation ant = aspect.getAnnotation2(sig);
        // No annotation: the broadcast is sent with the original permission.
        if (ant == null) { sendBroadcast_aroundBody534(activity, intent, receiverPermission, thisJoinPoint); return null;}
        String pluginName = ant.plugin();
        aspect.loadPlugin(pluginName, target, ant);
        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, pluginName);
        if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
          sendBroadcast_aroundBody534(activity, intent, receiverPermission, thisJoinPoint); return null;
        }
      } catch (IncompatibleClassChangeError e) {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      boolean callAfter = false;
      // The handler's BEFORE result decides whether the permission-restricted broadcast is sent,
      // sent with replacement arguments, or skipped.
      HookResult result = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, m, thisJoinPointStaticPart.getArgs(), null);
      if (result == null) {
        result = new HookResult();
        sendBroadcast_aroundBody534(activity, intent, receiverPermission, thisJoinPoint); result.value = null;
      }
      else {
        callAfter = result.bypassed;
        if (result.handled) {
          Object[] newargs = result.arguments;
          if (newargs != null) {
            try {
              result.value = m.invoke(target, newargs);
            }
            catch (Exception e) {
              Log.e("MDX-JavaHooks", "Exception thrown with replacement args",e);
              result.error = e;
            }
          }
          else {
            sendBroadcast_aroundBody534(activity, intent, receiverPermission, thisJoinPoint); result.value = null;
          }
        }
      }

      // Same result selection as the other void advice helpers.
      return (callAfter ? (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, m, thisJoinPointStaticPart.getArgs(), result) : result).value;
    }

  /**
   * Ordered broadcast for a given user: forwards all eight arguments (including the result
   * receiver, the scheduler handler and the initial code, data and extras) to
   * ctx_sendOrderedBroadcastAsUser, reporting and rethrowing any exception like the other body
   * helpers.
   */
  private static final void sendOrderedBroadcastAsUser_aroundBody544(TabActivity activity, Intent intent, UserHandle handle, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras, JoinPoint jp) {
    try {
      activity.ctx_sendOrderedBroadcastAsUser(intent, handle, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
      return;
    }
    catch(Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }
}
