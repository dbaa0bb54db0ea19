/*
 * Wraps a broadcast receiver so that every onReceive call is routed through a plugin hook before
 * reaching ctx_onReceive. onReceive builds a join point from the static part made at class load
 * and hands it to adviseOnReceive. That method loads the plugin named in the class annotation,
 * looks up its handler and asks it in a BEFORE phase whether to run, replace or skip the receiver
 * call, then may call it again in an AFTER phase. The handler and plugin object are kept in two
 * public fields, reached through generated accessors and through synchronized methods that
 * delegate to PluginAspect.
 */
package draleVel.android.content;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The plugin string here is what adviseOnReceive passes to loadPlugin and uses as the key to find
 * the handler.
 */
@CtxPluginAnnotation(
   plugin="com.pelvaro.MAM.Android.ManagedApp.CtxReceiver"
)
public class BroadcastReceiver extends android.content.BroadcastReceiver implements HookContext {

   /**
    * Backing store for the handler accessors below; PluginAspect reads and writes it through them.
    */
   public PluginHook handler;
   public Object obj;
   
   public void ctx_onReceive(Context context, Intent intent) {
      throw new RuntimeException("Stub!");
   }

   public void super_ctx_onReceive(Context context, Intent intent) {
      throw new RuntimeException("Stub!");
    }

   @Override
   @InterceptMethod(wrap=true)
   public void onReceive(Context context, Intent intent) {
      JoinPoint joinPoint = Factory.makeJP(BroadcastReceiver.onReceivePoint, this, this, context, intent);
      // The same join point is passed twice, once as the target to proceed with and once as the
      // one whose signature and arguments are read; the closure is unused, so null is passed.
      adviseOnReceive(this, context, intent, joinPoint, PluginAspect.getAspect(), null, joinPoint);
   }

   private static void proceedOnReceive(BroadcastReceiver broadcastreceiver,
         Context context, Intent intent, JoinPoint point) {
      try {
         // The only path by which the hooked code reaches the receiver's own handling,
         // ctx_onReceive.
         broadcastreceiver.ctx_onReceive(context, intent);
         return;
      }
      catch (Exception e) {
         // The failure is reported to the plugin aspect and then rethrown, so the broadcast still
         // sees it.
         PluginAspect.getAspect().onPluginError(e);
         throw e;
      }
  }

   @Override
   public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
      return this.handler;
   }

   @Override
   public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
      return this.obj;
   }

   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook hook) {
      this.handler = hook;
   }

   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object plugin) {
      this.obj = plugin;
   }


   @Override
   public synchronized PluginHook getHandler(java.lang.String s) {
      // Synchronized on this receiver, so handler lookups and the matching setHandler on one
      // instance do not interleave.
      return com.pelvaro.APIContainment.aspects.PluginAspect.fetchHandler(this, s);
   }

   @Override
   public synchronized java.lang.Object getObjectContext() {
      return com.pelvaro.APIContainment.aspects.PluginAspect.getObject(this);
   }

   @Override
   public synchronized void setHandler(java.lang.String s, com.pelvaro.mdx.hooks.PluginHook hook) {
      com.pelvaro.APIContainment.aspects.PluginAspect.attachHandler(this, s, hook);
   }

   @Override
   public synchronized void setObjectContext(java.lang.Object object) {
      com.pelvaro.APIContainment.aspects.PluginAspect.setObject(this, object);
   }

   public BroadcastReceiver() {
      // onEntry and onExit run back to back with no work in between, marking construction for the
      // aspect.
      PluginAspect.onEntry(this);
      PluginAspect.onExit(this);
   }

   private static JoinPoint.StaticPart onReceivePoint;
   static{initJoinPoints();}

   private static void initJoinPoints() {
      org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("<Unknown>", BroadcastReceiver.class);
      BroadcastReceiver.onReceivePoint = factory.makeSJP(
            "method-execution", factory.makeMethodSig(
               "1", "onReceive", "draleVel.android.content.BroadcastReceiver", "android.content.Context:android.content.Intent", "arg0:arg1", "", "void"), 0);
   }

   // Around advice for onReceive: runs the plugin hook before the original receiver and, when the hook asks for it, after it
   private static Object adviseOnReceive( BroadcastReceiver broadcastreceiver, Context context, Intent intent, 
         JoinPoint point, PluginAspect pluginaspect, AroundClosure aroundclosure, JoinPoint joinpoint)
   {
      String pluginString;
      Signature signature;
      PluginHook pluginHook;
      Method method;
      Object pointObject;
      PluginHook.HookResult hookResult;
      pluginHook = null;
      boolean flag = false;
      signature = joinpoint.getSignature();
      method = pluginaspect.getMethod2(signature);
      pointObject = joinpoint.getThis();
      HookContext hookContext;
      CtxPluginAnnotation ctxPluginAnnotation;
      try {
         ctxPluginAnnotation = pluginaspect.getAnnotation2(signature);
         // With no annotation there is no plugin to consult, so the receiver runs directly and no
         // hook phase is called.
         if (ctxPluginAnnotation == null) {
            proceedOnReceive(broadcastreceiver, context, intent, point); return null;
         }
         pluginString = ctxPluginAnnotation.plugin();
         // The plugin is loaded before the lookup so that its handler can be attached to this
         // receiver first.
         pluginaspect.loadPlugin(pluginString, pointObject, ctxPluginAnnotation);
         hookContext = (HookContext)pointObject;
         pluginHook = (PluginInvocationHandler)PluginAspect
            .lookupHandler(hookContext, pluginString);
         // A missing handler is logged and the receiver runs unhooked instead of the broadcast
         // being dropped.
         if (pluginHook == null) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                  "Missing handler for " +
                  pointObject.getClass().getCanonicalName());
            proceedOnReceive(broadcastreceiver, context, intent, point); return null;
         }
      } catch (IncompatibleClassChangeError icce) {
         // The signature is logged and a new error is thrown, so the broadcast fails rather than
         // running without the hook.
         LoggingAspect.logCritical("MDX-JavaHooks",
               "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }
      Object[] args = joinpoint.getArgs();
      PluginInvocationHandler.InvocationPhase invocationphase = PluginInvocationHandler.InvocationPhase.BEFORE;
      hookResult = (PluginHook.HookResult)pluginHook.invoke(invocationphase, pointObject, method, args, null);
      // A null BEFORE result means the hook did not intervene: the receiver runs, and bypassed
      // stays false, so no AFTER phase follows.
      if (hookResult == null) {
         hookResult = new PluginHook.HookResult();
         proceedOnReceive(broadcastreceiver, context, intent, point);
         hookResult.value = null;
      } else {
         flag = hookResult.bypassed;
         if (hookResult.handled) {
            // Replacement arguments make the method run by reflection with them; any exception is
            // stored in the result's error field instead of being thrown.
            args = hookResult.arguments;
            if (args != null) {
               try {
                  hookResult.value = method.invoke(pointObject, args);
               } catch (Exception exception) {
                  Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
                  hookResult.error = exception;
               }
            } else {
               proceedOnReceive(broadcastreceiver, context, intent, point);
               hookResult.value = null;
            }
         }
      }
      if (flag) {
         invocationphase = PluginInvocationHandler.InvocationPhase.AFTER;
         // The AFTER phase gets the original join point arguments, not any replacements, plus the
         // result so far, and its returned result takes over.
         args = joinpoint.getArgs();
         hookResult = (PluginHook.HookResult) pluginHook.invoke(invocationphase, pointObject, method, args, hookResult);
      }
      // For the void onReceive the value is discarded by the caller.
      return hookResult.value;
   }
}
