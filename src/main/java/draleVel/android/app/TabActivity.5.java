/*
 * Runs a set of activity and context operations through a plugin handler that can inspect, replace
 * or follow up each call. Each operation has a pair of methods. The Proceed method calls the
 * matching ctx_ method on the activity, reports any exception to the HookAspect singleton and then
 * rethrows it. The Advice method looks up a CtxPluginAnnotation and its handler, and falls through
 * to Proceed when either is missing. Otherwise it runs a BEFORE phase that may supply the result,
 * swap the arguments or ask for the plain call, then an optional AFTER phase, and returns the
 * result boxed as Object.
 */
package draleVel.android.app;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookAspect;
import com.pelvaro.APIContainment.aspects.HookLogger;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.Hookable;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The annotation holds the plugin name string; each Advice method reads a CtxPluginAnnotation
 * through hookAspect and uses its plugin() value to initialise that plugin and fetch its handler
 * for this Hookable receiver.
 */
@CtxPluginAnnotation(
    plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity"
)
public class TabActivity extends android.app.TabActivity implements Hookable {

  /**
   * Plain path for createDisplayContext, reached from every fallback in the Advice below;
   * thisJoinPointStaticPart is passed along but not read here.
   */
  private static final Context createDisplayContextProceed(TabActivity activity, Display display, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_createDisplayContext(display);
    } catch (Exception __ex) {
      // The exception is reported first, then rethrown unchanged. The try body throws no checked
      // exception, so Java's precise rethrow lets throw __ex compile with no throws clause, and
      // only unchecked exceptions arrive here.
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Decides how the call runs. With no annotation or no handler, the real call runs alone. With a
   * handler, the BEFORE phase's Result picks between keeping the handler's own result, calling
   * with replacement args and calling with the original args, and its callAfter flag adds an AFTER
   * phase.
   */
  private static final Object createDisplayContextAdvice(TabActivity activity, Display display, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    // The resolved Method is used for the reflective call with replacement arguments and is handed
    // to the handler in both phases.
    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    // Declared outside the try so it is usable below: every path through the try either returns or
    // assigns it, and the catch always throws, so it is definitely assigned after the block.
    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      // No annotation means no plugin work at all: no initPlugin, no log line, just the plain
      // call.
      if (pluginAnno == null) {
        return createDisplayContextProceed(activity, display, thisJoinPointStaticPart);
      }

      String plugin = pluginAnno.plugin();

      // initPlugin runs for this plugin and receiver before its handler is fetched, on every call
      // that reaches this point.
      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      // A null from getHandler passes the cast and is caught by the check below; a non-null object
      // of another type would throw ClassCastException here.
      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        // A missing handler is logged with the receiver's class name and the call continues
        // unhooked, so neither phase runs.
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return createDisplayContextProceed(activity, display, thisJoinPointStaticPart);
      }

    } catch (IncompatibleClassChangeError e) {
      // Covers the annotation lookup, plugin(), initPlugin and getHandler. The signature goes only
      // to the log line; the new error carries a fixed message and is thrown in place of the
      // caught one.
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    // Stays false when BEFORE returns null, so a handler that returns nothing never gets an AFTER
    // phase.
    boolean override = false;

    // A null Result is taken as "run normally". A fresh Result receives the plain call's return
    // value, so the method acts as if unhooked apart from the BEFORE call itself.
    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      invocationResult.result = createDisplayContextProceed(activity, display, thisJoinPointStaticPart);
    }
    else {
      // callAfter is copied before any call runs, so the AFTER phase still happens when the
      // reflective call below fails and only sets error.
      override = invocationResult.callAfter;

      // When proceed is false, nothing calls ctx_createDisplayContext, and whatever result the
      // handler put in the Result is what gets returned.
      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // Reflection wraps an exception thrown by the target in InvocationTargetException, and
            // a wrong argument count or types give IllegalArgumentException; the catch below takes
            // both.
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The failure is logged and kept in error while result keeps whatever the handler set.
            // Nothing in this method reads error back, so only an AFTER handler can act on it.
            invocationResult.error = e;
          }
        else {
          // A null args array with proceed set means "call with the original display", through the
          // same plain path as the fallbacks.
          invocationResult.result = createDisplayContextProceed(activity, display, thisJoinPointStaticPart);
        }

      }

    }

    if (override) {
      // AFTER receives the original arguments from getArgs(), not any replacement array, along
      // with the Result built so far. Its return value replaces invocationResult entirely.
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // Example: BEFORE returns proceed=false, callAfter=true, result=c. No plain call runs, AFTER
    // receives a Result holding c, and the result of the Result that AFTER returns is what the
    // caller gets.
    return invocationResult.result;
  }

  /**
   * Declares NameNotFoundException, so the precise rethrow below can pass that checked exception
   * out unchanged along with unchecked ones.
   */
  private static final Context createPackageContextProceed(TabActivity activity, String packageName, int flags, JoinPoint thisJoinPointStaticPart) throws PackageManager.NameNotFoundException {
    try {
      return activity.ctx_createPackageContext(packageName, flags);
    } catch (Exception __ex) {
      // Every exception, including NameNotFoundException, is reported before it propagates to the
      // Advice and then to the caller.
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow as the display-context Advice. A NameNotFoundException leaves this method directly
   * from the plain calls, but only as a stored error from the reflective call.
   */
  private static final Object createPackageContextAdvice(TabActivity activity, String packageName, int flags, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) throws PackageManager.NameNotFoundException {
    Signature methodSignature = thisJoinPoint.getSignature();

    // The target Method is resolved on every call, before it is known whether a handler exists.
    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // Without an annotation, a NameNotFoundException from the plain call propagates straight
        // to the caller.
        return createPackageContextProceed(activity, packageName, flags, thisJoinPointStaticPart);
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      // Handler lookup is keyed by both the receiver and the plugin name, so another Hookable
      // instance may get a different handler.
      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return createPackageContextProceed(activity, packageName, flags, thisJoinPointStaticPart);
      }

    } catch (IncompatibleClassChangeError e) {
      // Logged with the full signature so the failing operation can be told apart in the log; the
      // thrown error's message is identical for every operation.
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    // Example: BEFORE returns null for ("pkg", 0). A new Result takes
    // ctx_createPackageContext("pkg", 0), override stays false, and that Context is returned.
    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      invocationResult.result = createPackageContextProceed(activity, packageName, flags, thisJoinPointStaticPart);
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // A NameNotFoundException from the target arrives here wrapped in
            // InvocationTargetException and is stored, not thrown, so the caller sees the
            // handler's result instead of the exception.
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          // On this path, unlike the reflective one, NameNotFoundException still propagates out of
          // the Advice.
          invocationResult.result = createPackageContextProceed(activity, packageName, flags, thisJoinPointStaticPart);
        }

      }

    }

    // When BEFORE asked for it, AFTER runs even after a stored exception and can choose the final
    // result.
    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // The caller receives Object; a Result left with a null result returns null here.
    return invocationResult.result;
  }

  /**
   * Plain path for createPendingResult; requestCode, data and flags reach ctx_createPendingResult
   * in their original order.
   */
  private static final PendingIntent createPendingResultProceed(TabActivity activity, int requestCode, Intent data, int flags, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_createPendingResult(requestCode, data, flags);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow; replacement args must follow the (int, Intent, int) parameter order of superMethod
   * for the reflective call to succeed.
   */
  private static final Object createPendingResultAdvice(TabActivity activity, int requestCode, Intent data, int flags, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // No annotation: the PendingIntent from the plain call is returned as-is.
        return createPendingResultProceed(activity, requestCode, data, flags, thisJoinPointStaticPart);
      }

      String plugin = pluginAnno.plugin();

      // initPlugin is called on every hooked invocation, not once per instance, as far as this
      // method goes.
      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return createPendingResultProceed(activity, requestCode, data, flags, thisJoinPointStaticPart);
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // A null BEFORE result gives the plain PendingIntent with no AFTER phase.
      invocationResult.result = createPendingResultProceed(activity, requestCode, data, flags, thisJoinPointStaticPart);
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // Example: args {1, intent, 0} in place of {7, intent, 0} makes the reflective call
            // use request code 1, while AFTER still sees 7 through getArgs().
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          // With proceed set and no replacement, the plain call uses the caller's own requestCode,
          // data and flags.
          invocationResult.result = createPendingResultProceed(activity, requestCode, data, flags, thisJoinPointStaticPart);
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // The PendingIntent, or whatever a handler placed in result, goes back to the caller as
    // Object.
    return invocationResult.result;
  }

  /**
   * Plain path for databaseList, which takes no arguments besides the activity.
   */
  private static final String[] databaseListProceed(TabActivity activity, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_databaseList();
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow with an empty argument list; getArgs() supplies an empty array to both handler
   * phases.
   */
  private static final Object databaseListAdvice(TabActivity activity, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // Returns the plain String[] directly, skipping the Result wrapper.
        return databaseListProceed(activity, thisJoinPointStaticPart);
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return databaseListProceed(activity, thisJoinPointStaticPart);
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      invocationResult.result = databaseListProceed(activity, thisJoinPointStaticPart);
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        // Any non-null args, even an empty array, takes the reflective path rather than the plain
        // one; an empty array matches this no-argument method.
        if (replacementArgs != null)
          try {
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          // The plain call runs only when proceed is set and args is null.
          invocationResult.result = databaseListProceed(activity, thisJoinPointStaticPart);
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // A handler that declines the call can return its own String[] here in place of the real list.
    return invocationResult.result;
  }

  /**
   * Plain path for deleteDatabase; returns the primitive boolean that the Advice boxes.
   */
  private static final boolean deleteDatabaseProceed(TabActivity activity, String file, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_deleteDatabase(file);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow; every boolean result is boxed so that it fits in Result.result and in the Object
   * return.
   */
  private static final Object deleteDatabaseAdvice(TabActivity activity, String file, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // Boolean.valueOf turns the primitive into the Object the Advice must return.
        return Boolean.valueOf(deleteDatabaseProceed(activity, file, thisJoinPointStaticPart));
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return Boolean.valueOf(deleteDatabaseProceed(activity, file, thisJoinPointStaticPart));
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // Example: BEFORE returns null for "a.db". ctx_deleteDatabase("a.db") returns true, which is
      // stored as Boolean.TRUE and returned with no AFTER phase.
      invocationResult.result = Boolean.valueOf(deleteDatabaseProceed(activity, file, thisJoinPointStaticPart));
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // Method.invoke already returns a boxed Boolean for a boolean method, so both call
            // paths leave a Boolean in result.
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          // The plain call with the caller's file name, boxed the same way as in the fallback
          // paths.
          invocationResult.result = Boolean.valueOf(deleteDatabaseProceed(activity, file, thisJoinPointStaticPart));
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // A handler that sets result to a Boolean decides what the caller sees as the delete outcome.
    return invocationResult.result;
  }

  /**
   * Plain path for deleteFile; the file name is passed unchanged.
   */
  private static final boolean deleteFileProceed(TabActivity activity, String file, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_deleteFile(file);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow as deleteDatabase; replacement args must be a one-element array holding the name for
   * the reflective call.
   */
  private static final Object deleteFileAdvice(TabActivity activity, String file, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // With no annotation, the file is deleted through the plain path and the boxed outcome is
        // returned.
        return Boolean.valueOf(deleteFileProceed(activity, file, thisJoinPointStaticPart));
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return Boolean.valueOf(deleteFileProceed(activity, file, thisJoinPointStaticPart));
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // Example: BEFORE returns null. ctx_deleteFile("f") returns false, which is stored as
      // Boolean.FALSE and returned.
      invocationResult.result = Boolean.valueOf(deleteFileProceed(activity, file, thisJoinPointStaticPart));
    }
    else {
      // Only a non-null BEFORE result can request the AFTER phase.
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // Example: args {"g"} with proceed set deletes "g" through reflection, while AFTER
            // still sees "f" from getArgs().
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          invocationResult.result = Boolean.valueOf(deleteFileProceed(activity, file, thisJoinPointStaticPart));
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // The Boolean from the chosen path, or from AFTER, goes back as Object.
    return invocationResult.result;
  }

  /**
   * Plain path for deleteSharedPreferences; name is passed through unchanged.
   */
  private static final boolean deleteSharedPreferencesProceed(TabActivity activity, String name, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_deleteSharedPreferences(name);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow; a handler can stop the deletion by returning proceed=false with its own Boolean
   * result.
   */
  private static final Object deleteSharedPreferencesAdvice(TabActivity activity, String name, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // The unhooked outcome is boxed because the Advice returns Object.
        return Boolean.valueOf(deleteSharedPreferencesProceed(activity, name, thisJoinPointStaticPart));
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return Boolean.valueOf(deleteSharedPreferencesProceed(activity, name, thisJoinPointStaticPart));
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // A null BEFORE result means the preferences are deleted through the plain path, with no
      // AFTER phase.
      invocationResult.result = Boolean.valueOf(deleteSharedPreferencesProceed(activity, name, thisJoinPointStaticPart));
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The reflective failure leaves result as the handler set it, which may be null if the
            // handler set none.
            invocationResult.error = e;
          }
        else {
          invocationResult.result = Boolean.valueOf(deleteSharedPreferencesProceed(activity, name, thisJoinPointStaticPart));
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // The caller gets result exactly as the last phase left it.
    return invocationResult.result;
  }

  /**
   * Plain path for dispatchGenericMotionEvent; the event object is passed through to
   * ctx_dispatchGenericMotionEvent.
   */
  private static final boolean dispatchGenericMotionEventProceed(TabActivity activity, MotionEvent ev, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_dispatchGenericMotionEvent(ev);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow for generic motion events; the boolean result is boxed into Result.result.
   */
  private static final Object dispatchGenericMotionEventAdvice(TabActivity activity, MotionEvent ev, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // No annotation: the event is dispatched plainly and the boxed return value comes back.
        return Boolean.valueOf(dispatchGenericMotionEventProceed(activity, ev, thisJoinPointStaticPart));
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return Boolean.valueOf(dispatchGenericMotionEventProceed(activity, ev, thisJoinPointStaticPart));
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // A null BEFORE result dispatches the original event and boxes the outcome.
      invocationResult.result = Boolean.valueOf(dispatchGenericMotionEventProceed(activity, ev, thisJoinPointStaticPart));
    }
    else {
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            // A replacement args array can carry a different MotionEvent; the plain path always
            // uses ev.
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          invocationResult.result = Boolean.valueOf(dispatchGenericMotionEventProceed(activity, ev, thisJoinPointStaticPart));
        }

      }

    }

    if (override) {
      // AFTER sees the original event in getArgs() even when a replacement event was dispatched.
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    return invocationResult.result;
  }

  /**
   * Plain path for dispatchKeyEvent, the last operation wrapped this way; it shares the
   * report-then-rethrow handling.
   */
  private static final boolean dispatchKeyEventProceed(TabActivity activity, KeyEvent event, JoinPoint thisJoinPointStaticPart) {
    try {
      return activity.ctx_dispatchKeyEvent(event);
    } catch (Exception __ex) {
      HookAspect.aspectOf().handleException(__ex);
      throw __ex;
    }
  }

  /**
   * Same flow for key events; the handler can consume an event by setting proceed=false with its
   * own Boolean result.
   */
  private static final Object dispatchKeyEventAdvice(TabActivity activity, KeyEvent event, JoinPoint thisJoinPointStaticPart, HookAspect hookAspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
    Signature methodSignature = thisJoinPoint.getSignature();

    Method superMethod = hookAspect.getTargetMethod(methodSignature);

    Object receiver = thisJoinPoint.getThis();

    HookHandler handler;

    try {

      CtxPluginAnnotation pluginAnno = hookAspect.getPluginAnnotation(methodSignature);
      if (pluginAnno == null) {
        // The plain dispatch result is boxed so it fits the Object return type.
        return Boolean.valueOf(dispatchKeyEventProceed(activity, event, thisJoinPointStaticPart));
      }

      String plugin = pluginAnno.plugin();

      hookAspect.initPlugin(plugin, receiver, pluginAnno);

      handler = (PluginInvocationHandler)HookAspect.getHandler((Hookable)receiver, plugin);
      if (handler == null) {
        HookLogger.log("MDX-JavaHooks", "Missing handler for " + receiver.getClass().getCanonicalName());
        return Boolean.valueOf(dispatchKeyEventProceed(activity, event, thisJoinPointStaticPart));
      }

    } catch (IncompatibleClassChangeError e) {
      HookLogger.log("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + methodSignature);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call may supply replacement arguments, ask for the original call, or request an AFTER call
    HookHandler.Result invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE,
      receiver, superMethod, thisJoinPoint.getArgs(), null);

    boolean override = false;

    if (invocationResult == null) {
      invocationResult = new HookHandler.Result();
      // Example: BEFORE returns null. ctx_dispatchKeyEvent(event) returns true, which is stored as
      // Boolean.TRUE and returned with no AFTER phase.
      invocationResult.result = Boolean.valueOf(dispatchKeyEventProceed(activity, event, thisJoinPointStaticPart));
    }
    else {
      // Example: BEFORE returns proceed=true, args=null, callAfter=false. The event is dispatched
      // plainly and AFTER is skipped.
      override = invocationResult.callAfter;

      if (invocationResult.proceed) {
        Object[] replacementArgs = invocationResult.args;
        if (replacementArgs != null)
          try {
            invocationResult.result = superMethod.invoke(receiver, replacementArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            invocationResult.error = e;
          }
        else {
          // Dispatches the caller's event unchanged when no replacement arguments are given.
          invocationResult.result = Boolean.valueOf(dispatchKeyEventProceed(activity, event, thisJoinPointStaticPart));
        }

      }

    }

    if (override) {
      invocationResult = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER,
        receiver, superMethod, thisJoinPoint.getArgs(), invocationResult);
    }

    // Returns whichever Boolean the last phase left, or null if a handler left result unset.
    return invocationResult.result;
  }
}
