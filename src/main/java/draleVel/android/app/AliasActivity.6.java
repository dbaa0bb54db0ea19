/*
 * Routes this activity's lifecycle, menu, context and activity-launch calls through aspect advice
 * so that plugin and intent hooks can see, change or stop them. Each intercepted override builds a
 * JoinPoint from a static part, this activity and the boxed arguments. It then hands that
 * JoinPoint, with the aspect instance from aspectOf(), to the matching advice method. The
 * startActivity, startActivityIfNeeded and startActivityFromFragment advice ask IntentAspect for
 * an IntentHooks handler and respect the global HookSettings.disabled switch; they pass the chosen
 * intent to IntentAspect.handleIntent and then launch through a helper that calls a super$ method.
 * The startActivityForResult advice instead looks up a PluginHook by the plugin name in
 * CtxPluginAnnotation and runs it around the original call. The class also serves as a
 * HookContext, holding the per-instance handler and obj fields that PluginAspect reads and writes
 * through the accessor methods.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Carries a plugin name as a CtxPluginAnnotation; the startActivityForResult advice reads plugin()
 * from such an annotation to load the plugin and find its handler.
 */
@CtxPluginAnnotation(
   plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity"
)
public class AliasActivity extends android.app.AliasActivity implements HookContext {
   /**
    * Static join-point parts, one per intercepted method, passed to Factory.makeJP so each call's
    * JoinPoint carries that method's signature.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_15;
   private static JoinPoint.StaticPart ajc$tjp_16;
   private static JoinPoint.StaticPart ajc$tjp_20;
   private static JoinPoint.StaticPart ajc$tjp_22;
   private static JoinPoint.StaticPart ajc$tjp_23;
   private static JoinPoint.StaticPart ajc$tjp_24;
   private static JoinPoint.StaticPart ajc$tjp_25;
   private static JoinPoint.StaticPart ajc$tjp_26;
   private static JoinPoint.StaticPart ajc$tjp_27;
   private static JoinPoint.StaticPart ajc$tjp_37;
   private static JoinPoint.StaticPart ajc$tjp_38;
   private static JoinPoint.StaticPart ajc$tjp_39;
   /**
    * Per-instance object context, written and read only through the interField accessors below and
    * exposed by getObjectContext via PluginAspect.getObject.
    */
   public Object obj;
   /**
    * Per-instance plugin handler slot that PluginAspect fills and reads through the interField
    * accessor pair.
    */
   public PluginHook handler;

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // JoinPoint arguments are Objects, so the two int codes are boxed with
      // Conversions.intObject; with three arguments the array form of makeJP is used.
      JoinPoint point = Factory.makeJP(ajc$tjp_38, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
      // A null AroundClosure is passed; the advice receives the PluginAspect singleton and the
      // same JoinPoint twice, once as the call's point and once as thisJoinPoint.
      onActivityResult_aroundBody81$advice(this, requestCode, resultCode, data, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public boolean onCreatePanelMenu(int featureId, Menu menu) {
      JoinPoint point = Factory.makeJP(ajc$tjp_25, this, this, Conversions.intObject(featureId), menu);
      // The advice returns an Object, so Conversions.booleanValue unboxes it to the boolean the
      // framework expects from onCreatePanelMenu.
      return Conversions.booleanValue(onCreatePanelMenu_aroundBody51$advice(this, featureId, menu, point, PluginAspect.aspectOf(), (AroundClosure)null, point));
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public boolean onCreateOptionsMenu(Menu menu) {
      JoinPoint point = Factory.makeJP(ajc$tjp_26, this, this, menu);
      // Same unboxing as onCreatePanelMenu, applied to the advice result for the options menu.
      return Conversions.booleanValue(onCreateOptionsMenu_aroundBody53$advice(this, menu, point, PluginAspect.aspectOf(), (AroundClosure)null, point));
   }

   @Override
   public Context getApplicationContext() {
      // Unlike the other overrides, no JoinPoint is built here; the ApplicationAspect advice
      // receives only this activity and a null closure, and its Object result is cast to Context.
      return (Context)getApplicationContext_aroundBody85$advice(this, ApplicationAspect.aspectOf(), (AroundClosure)null);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public MenuInflater getMenuInflater() {
      JoinPoint point = Factory.makeJP(ajc$tjp_27, this, this);
      // The advice result is cast to MenuInflater, so whatever the plugin advice returns must be a
      // MenuInflater or null.
      return (MenuInflater)getMenuInflater_aroundBody55$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onBackPressed() {
      JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this);
      // A no-argument join point: makeJP gets only this activity as both the this and target
      // objects.
      onBackPressed_aroundBody41$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onAttachedToWindow() {
      JoinPoint point = Factory.makeJP(ajc$tjp_23, this, this);
      onAttachedToWindow_aroundBody47$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onContentChanged() {
      JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
      onContentChanged_aroundBody45$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public View onCreatePanelView(int featureId) {
      JoinPoint point = Factory.makeJP(ajc$tjp_24, this, this, Conversions.intObject(featureId));
      // The advice's Object result is cast to View; a null result passes through the cast and is
      // returned as null.
      Object result = onCreatePanelView_aroundBody49$advice(this, featureId, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
      return (View)result;
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onAttachFragment(android.app.Fragment fragment) {
      JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this, fragment);
      // The fragment is the single argument recorded in the join point and passed on to the
      // advice.
      onAttachFragment_aroundBody33$advice(this, fragment, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onDestroy() {
      JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
      // onDestroy goes through the same plugin advice path as onCreate, so a plugin can act on
      // both ends of the lifecycle.
      onDestroy_aroundBody31$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void onCreate(Bundle savedInstanceState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
      // The saved-instance Bundle is recorded as the join point's only argument, which may be null
      // on a first launch.
      onCreate_aroundBody1$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   @Override
   @InterceptMethod(
      wrap = true
   )
   public void finish() {
      JoinPoint point = Factory.makeJP(ajc$tjp_37, this, this);
      // finish is also intercepted, letting the plugin advice run before or instead of the
      // activity closing.
      finish_aroundBody79$advice(this, point, PluginAspect.aspectOf(), (AroundClosure)null, point);
   }

   // Runs the plugin handler before and, if asked, after the original startActivityForResult.
   private static final Object startActivityForResult_aroundBody63$advice(AliasActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
      // Both the reflective Method and the annotation are resolved from the same signature, and
      // target is the activity the call was made on.
      Signature signature = thisJoinPoint.getSignature();
      Method method = aspect.getMethod(signature);
      Object target = thisJoinPoint.getThis();
      PluginHook hook;
      try {
         // Without an annotation there is no plugin to consult, so the original
         // startActivityForResult runs at once; null is returned because that method has no
         // result.
         CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
         if(annotation == null) {
            startActivityForResult_aroundBody62(activity, intent, requestCode, options, joinPoint);
            return null;
         }
         String plugin = annotation.plugin();
         // The plugin must be loaded before lookupHandler, which finds the handler registered for
         // this activity under the same plugin name.
         aspect.loadPlugin(plugin, target, annotation);
         hook = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
         // A missing handler is logged as critical but does not block the launch: the original
         // call still runs.
         if(hook == null) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
            startActivityForResult_aroundBody62(activity, intent, requestCode, options, joinPoint);
            return null;
         }
      } catch (IncompatibleClassChangeError e) {
         LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
         throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
      }

      // Stays false unless a BEFORE result sets bypassed; it decides whether the AFTER phase runs
      // on return.
      boolean bypassed = false;
      // The BEFORE phase sees the original arguments and no earlier result, and may return null, a
      // handled result or an unhandled one.
      PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), (PluginHook.HookResult)null);
      // A null BEFORE result means the hook made no decision: the original runs and a fresh
      // HookResult with a null value is built so the return step has an object to read.
      if(result == null) {
         result = new PluginHook.HookResult();
         startActivityForResult_aroundBody62(activity, intent, requestCode, options, joinPoint);
         result.value = null;
      } else {
         bypassed = result.bypassed;
         // When handled is false the original call is skipped entirely and the hook's own value is
         // what gets returned.
         if(result.handled) {
            Object[] arguments = result.arguments;
            // Replacement arguments run the method reflectively on the target. An exception is
            // stored in result.error and not rethrown; with no replacement arguments the original
            // runs with the caller's arguments.
            if(arguments != null) {
               try {
                  result.value = method.invoke(target, arguments);
               } catch (Exception e) {
                  Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                  result.error = e;
               }
            } else {
               startActivityForResult_aroundBody62(activity, intent, requestCode, options, joinPoint);
               result.value = null;
            }
         }
      }

      // With bypassed set, the AFTER phase receives the arguments and the BEFORE result, and its
      // value is returned. Otherwise the BEFORE result's value is returned as is.
      return (bypassed ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).value;
   }

   /**
    * Every launch in the advice below ends here, calling super$startActivityFromFragment with the
    * fragment, intent and request code it is given.
    */
   private static final void startActivityFromFragment_aroundBody74(AliasActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint joinPoint) {
      activity.super$startActivityFromFragment(fragment, intent, requestCode);
   }

   // Every step of the intent advice is bracketed by the aspect's flow counter.
   private static final Object startActivityFromFragment_aroundBody75$advice(AliasActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, JoinPoint joinPoint, IntentAspect aspect, android.app.Fragment boundFragment, Intent boundIntent, int boundRequestCode, AroundClosure closure, JoinPoint thisJoinPoint) {
      // Each inner step goes one level up and back down in a finally block. Entering at 0, the
      // outer inc makes 1, each step goes to 2 and back to 1, and the outer finally returns it to
      // 0, even on an early return or an exception.
      IntentAspect.flowCounter.inc();
      try {
         IntentAspect.flowCounter.inc();
         IntentHooks hooks;
         try {
            // A null handler leaves result null, which leads to the default path: the bound intent
            // is passed to handleIntent and then launched.
            hooks = IntentAspect.getHandler();
         } finally {
            IntentAspect.flowCounter.dec();
         }
         PluginHook.HookResult result;
         if(hooks != null) {
            IntentAspect.flowCounter.inc();
            boolean disabled;
            try {
               // HookSettings.disabled is read on every call, so turning it on makes later
               // launches skip the hook but still pass through handleIntent.
               disabled = HookSettings.disabled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!disabled) {
               IntentAspect.flowCounter.inc();
               IntentHooks currentHooks;
               try {
                  // The handler is fetched a second time, and this second instance is the one
                  // called.
                  currentHooks = IntentAspect.getHandler();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object target;
               try {
                  target = thisJoinPoint.getThis();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object hookResult;
               try {
                  // The hook receives the bound intent, request code and fragment plus the calling
                  // activity, and returns a HookResult or null.
                  hookResult = currentHooks.startActivityFromFragment(boundIntent, boundRequestCode, boundFragment, target);
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               result = (PluginHook.HookResult)hookResult;
            } else {
               result = null;
            }
         } else {
            result = null;
         }
         if(result != null) {
            IntentAspect.flowCounter.inc();
            boolean handled;
            try {
               handled = result.handled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            // Only an unhandled result returns early; a result with handled set falls through to
            // the default path and launches the original bound intent.
            if(!handled) {
               IntentAspect.flowCounter.inc();
               Object value;
               try {
                  value = result.value;
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               // A non-null value is taken as a replacement Intent; the cast throws
               // ClassCastException if the hook stored another type.
               if(value != null) {
                  IntentAspect.flowCounter.inc();
                  Object replacement;
                  try {
                     replacement = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  Intent replacementIntent = (Intent)replacement;
                  IntentAspect.flowCounter.inc();
                  try {
                     // handleIntent is applied to whichever intent is about to be launched, right
                     // before the launch.
                     IntentAspect.handleIntent(replacementIntent);
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  startActivityFromFragment_aroundBody74(activity, boundFragment, replacementIntent, boundRequestCode, joinPoint);
               }
               // Reached for both an unhandled replacement launch and an unhandled null value; in
               // the null case nothing is launched, so the hook has suppressed the call.
               return null;
            }
         }
         IntentAspect.flowCounter.inc();
         try {
            IntentAspect.handleIntent(boundIntent);
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // Default path: no hook, hooks disabled, a null result, or a handled result.
         startActivityFromFragment_aroundBody74(activity, boundFragment, boundIntent, boundRequestCode, joinPoint);
      } finally {
         // This finally also runs for the early return above, so the counter is lowered once for
         // each time the outer inc ran.
         IntentAspect.flowCounter.dec();
      }
      return null;
   }

   /**
    * Launch helper for the overload that takes an options Bundle, passing it through to
    * super$startActivityFromFragment.
    */
   private static final void startActivityFromFragment_aroundBody76(AliasActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {
      activity.super$startActivityFromFragment(fragment, intent, requestCode, options);
   }

   /**
    * Follows the same decisions as the three-argument variant. The hook is not given the options;
    * they are passed unchanged to whichever launch happens.
    */
   private static final Object startActivityFromFragment_aroundBody77$advice(AliasActivity activity, android.app.Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint, IntentAspect aspect, android.app.Fragment boundFragment, Intent boundIntent, int boundRequestCode, AroundClosure closure, JoinPoint thisJoinPoint) {
      IntentAspect.flowCounter.inc();
      try {
         IntentAspect.flowCounter.inc();
         IntentHooks hooks;
         try {
            hooks = IntentAspect.getHandler();
         } finally {
            IntentAspect.flowCounter.dec();
         }
         PluginHook.HookResult result;
         if(hooks != null) {
            IntentAspect.flowCounter.inc();
            boolean disabled;
            try {
               disabled = HookSettings.disabled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!disabled) {
               IntentAspect.flowCounter.inc();
               IntentHooks currentHooks;
               try {
                  currentHooks = IntentAspect.getHandler();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object target;
               try {
                  target = thisJoinPoint.getThis();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object hookResult;
               try {
                  // The same startActivityFromFragment hook method as the three-argument variant,
                  // so a hook cannot tell the two overloads apart.
                  hookResult = currentHooks.startActivityFromFragment(boundIntent, boundRequestCode, boundFragment, target);
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               result = (PluginHook.HookResult)hookResult;
            } else {
               result = null;
            }
         } else {
            result = null;
         }
         if(result != null) {
            IntentAspect.flowCounter.inc();
            boolean handled;
            try {
               handled = result.handled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!handled) {
               IntentAspect.flowCounter.inc();
               Object value;
               try {
                  value = result.value;
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               if(value != null) {
                  IntentAspect.flowCounter.inc();
                  Object replacement;
                  try {
                     replacement = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  Intent replacementIntent = (Intent)replacement;
                  IntentAspect.flowCounter.inc();
                  try {
                     IntentAspect.handleIntent(replacementIntent);
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  // A replacement intent is launched with the caller's original options Bundle.
                  startActivityFromFragment_aroundBody76(activity, boundFragment, replacementIntent, boundRequestCode, options, joinPoint);
               }
               return null;
            }
         }
         IntentAspect.flowCounter.inc();
         try {
            IntentAspect.handleIntent(boundIntent);
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // The default launch keeps the bound fragment, intent and request code along with the
         // options.
         startActivityFromFragment_aroundBody76(activity, boundFragment, boundIntent, boundRequestCode, options, joinPoint);
      } finally {
         IntentAspect.flowCounter.dec();
      }
      return null;
   }

   @Override
   public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
      // Accessor pair that lets PluginAspect read and replace this activity's handler field
      // through the interface.
      return this.handler;
   }

   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
      this.handler = handler;
   }

   @Override
   public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
      // Accessor pair for the obj field, used by PluginAspect for the per-activity object context.
      return this.obj;
   }

   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
      this.obj = obj;
   }

   @Override
   public Object getSystemService(String name) {
      // The join point records the service name, and the ClipboardAspect advice also receives that
      // name as a separate bound argument.
      JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this, name);
      return getSystemService_aroundBody83$advice(this, name, point, ClipboardAspect.aspectOf(), name, (AroundClosure)null, point);
   }

   @Override
   public synchronized PluginHook getHandler(String plugin) {
      // Synchronized on this activity, so concurrent handler lookups on one instance run one at a
      // time; the lookup itself is done by PluginAspect.fetchHandler for the given plugin name.
      return PluginAspect.fetchHandler(this, plugin);
   }

   @Override
   public synchronized Object getObjectContext() {
      // Synchronized like getHandler; it returns whatever PluginAspect.getObject holds for this
      // activity.
      return PluginAspect.getObject(this);
   }

   private static final boolean startActivityIfNeeded_aroundBody72(AliasActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint) {
      // Launch helper that returns super$startActivityIfNeeded's boolean for the given intent,
      // request code and options.
      return activity.super$startActivityIfNeeded(intent, requestCode, options);
   }

   /**
    * Returns an Object so the launch result can be boxed with Conversions.booleanObject, or null
    * when the hook suppresses the launch.
    */
   private static final Object startActivityIfNeeded_aroundBody73$advice(AliasActivity activity, Intent intent, int requestCode, Bundle options, JoinPoint joinPoint, IntentAspect aspect, Intent boundIntent, AroundClosure closure, JoinPoint thisJoinPoint) {
      IntentAspect.flowCounter.inc();
      try {
         IntentAspect.flowCounter.inc();
         IntentHooks hooks;
         try {
            hooks = IntentAspect.getHandler();
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // Stays null unless a replacement launch happens, so a suppressed call returns null
         // rather than a Boolean.
         Object started = null;
         PluginHook.HookResult result;
         if(hooks != null) {
            IntentAspect.flowCounter.inc();
            boolean disabled;
            try {
               disabled = HookSettings.disabled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!disabled) {
               IntentAspect.flowCounter.inc();
               IntentHooks currentHooks;
               try {
                  currentHooks = IntentAspect.getHandler();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object target;
               try {
                  target = thisJoinPoint.getThis();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object hookResult;
               try {
                  // The generic startActivity hook is used here; the hook does not see the request
                  // code or options, which go straight to the launch.
                  hookResult = currentHooks.startActivity(boundIntent, target);
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               result = (PluginHook.HookResult)hookResult;
            } else {
               result = null;
            }
         } else {
            result = null;
         }
         if(result != null) {
            IntentAspect.flowCounter.inc();
            boolean handled;
            try {
               handled = result.handled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!handled) {
               IntentAspect.flowCounter.inc();
               Object value;
               try {
                  value = result.value;
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               if(value != null) {
                  IntentAspect.flowCounter.inc();
                  Object replacement;
                  try {
                     replacement = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  Intent replacementIntent = (Intent)replacement;
                  IntentAspect.flowCounter.inc();
                  try {
                     IntentAspect.handleIntent(replacementIntent);
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  IntentAspect.flowCounter.inc();
                  Object currentValue;
                  try {
                     // result.value is read again after handleIntent, and that value, cast to
                     // Intent, is what gets launched.
                     currentValue = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  // The boolean from the launch is boxed so it can be returned through the Object
                  // result.
                  started = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, (Intent)currentValue, requestCode, options, joinPoint));
               }
               return started;
            }
         }
         IntentAspect.flowCounter.inc();
         try {
            IntentAspect.handleIntent(boundIntent);
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // Default path: returns the boxed outcome of launching the original bound intent.
         return Conversions.booleanObject(startActivityIfNeeded_aroundBody72(activity, boundIntent, requestCode, options, joinPoint));
      } finally {
         IntentAspect.flowCounter.dec();
      }
   }

   private static final void startActivity_aroundBody64(AliasActivity activity, Intent intent, JoinPoint joinPoint) {
      // Launch helper for the single-argument startActivity, used by both launch paths in the
      // advice below.
      activity.super$startActivity(intent);
   }

   /**
    * Follows the same hook decisions as the fragment variants, but calls the startActivity hook
    * with the bound intent and the calling activity.
    */
   private static final Object startActivity_aroundBody65$advice(AliasActivity activity, Intent intent, JoinPoint joinPoint, IntentAspect aspect, Intent boundIntent, AroundClosure closure, JoinPoint thisJoinPoint) {
      IntentAspect.flowCounter.inc();
      try {
         IntentAspect.flowCounter.inc();
         IntentHooks hooks;
         try {
            hooks = IntentAspect.getHandler();
         } finally {
            IntentAspect.flowCounter.dec();
         }
         PluginHook.HookResult result;
         if(hooks != null) {
            IntentAspect.flowCounter.inc();
            boolean disabled;
            try {
               disabled = HookSettings.disabled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!disabled) {
               IntentAspect.flowCounter.inc();
               IntentHooks currentHooks;
               try {
                  currentHooks = IntentAspect.getHandler();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object target;
               try {
                  target = thisJoinPoint.getThis();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object hookResult;
               try {
                  hookResult = currentHooks.startActivity(boundIntent, target);
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               result = (PluginHook.HookResult)hookResult;
            } else {
               result = null;
            }
         } else {
            result = null;
         }
         if(result != null) {
            IntentAspect.flowCounter.inc();
            boolean handled;
            try {
               handled = result.handled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!handled) {
               IntentAspect.flowCounter.inc();
               Object value;
               try {
                  value = result.value;
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               if(value != null) {
                  IntentAspect.flowCounter.inc();
                  Object replacement;
                  try {
                     replacement = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  Intent replacementIntent = (Intent)replacement;
                  IntentAspect.flowCounter.inc();
                  try {
                     IntentAspect.handleIntent(replacementIntent);
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  // A replacement intent replaces the caller's intent; the caller's original
                  // intent is not launched.
                  startActivity_aroundBody64(activity, replacementIntent, joinPoint);
               }
               return null;
            }
         }
         IntentAspect.flowCounter.inc();
         try {
            IntentAspect.handleIntent(boundIntent);
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // Default path: the original bound intent is passed to handleIntent and then launched.
         startActivity_aroundBody64(activity, boundIntent, joinPoint);
      } finally {
         IntentAspect.flowCounter.dec();
      }
      return null;
   }

   private static final void startActivity_aroundBody66(AliasActivity activity, Intent intent, Bundle options, JoinPoint joinPoint) {
      // Launch helper for the startActivity overload that takes an options Bundle.
      activity.super$startActivity(intent, options);
   }

   /**
    * The hook is called with only the intent and the activity; the options Bundle is passed
    * unchanged to the launch.
    */
   private static final Object startActivity_aroundBody67$advice(AliasActivity activity, Intent intent, Bundle options, JoinPoint joinPoint, IntentAspect aspect, Intent boundIntent, AroundClosure closure, JoinPoint thisJoinPoint) {
      IntentAspect.flowCounter.inc();
      try {
         IntentAspect.flowCounter.inc();
         IntentHooks hooks;
         try {
            hooks = IntentAspect.getHandler();
         } finally {
            IntentAspect.flowCounter.dec();
         }
         PluginHook.HookResult result;
         if(hooks != null) {
            IntentAspect.flowCounter.inc();
            boolean disabled;
            try {
               disabled = HookSettings.disabled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!disabled) {
               IntentAspect.flowCounter.inc();
               IntentHooks currentHooks;
               try {
                  currentHooks = IntentAspect.getHandler();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object target;
               try {
                  target = thisJoinPoint.getThis();
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               IntentAspect.flowCounter.inc();
               Object hookResult;
               try {
                  hookResult = currentHooks.startActivity(boundIntent, target);
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               result = (PluginHook.HookResult)hookResult;
            } else {
               result = null;
            }
         } else {
            result = null;
         }
         if(result != null) {
            IntentAspect.flowCounter.inc();
            boolean handled;
            try {
               handled = result.handled;
            } finally {
               IntentAspect.flowCounter.dec();
            }
            if(!handled) {
               IntentAspect.flowCounter.inc();
               Object value;
               try {
                  value = result.value;
               } finally {
                  IntentAspect.flowCounter.dec();
               }
               if(value != null) {
                  IntentAspect.flowCounter.inc();
                  Object replacement;
                  try {
                     replacement = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  Intent replacementIntent = (Intent)replacement;
                  IntentAspect.flowCounter.inc();
                  try {
                     IntentAspect.handleIntent(replacementIntent);
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  IntentAspect.flowCounter.inc();
                  Object currentValue;
                  try {
                     currentValue = result.value;
                  } finally {
                     IntentAspect.flowCounter.dec();
                  }
                  // The replacement read from result.value is launched with the caller's options.
                  startActivity_aroundBody66(activity, (Intent)currentValue, options, joinPoint);
               }
               return null;
            }
         }
         IntentAspect.flowCounter.inc();
         try {
            IntentAspect.handleIntent(boundIntent);
         } finally {
            IntentAspect.flowCounter.dec();
         }
         // Default launch keeps both the original intent and options.
         startActivity_aroundBody66(activity, boundIntent, options, joinPoint);
      } finally {
         IntentAspect.flowCounter.dec();
      }
      return null;
   }
}
