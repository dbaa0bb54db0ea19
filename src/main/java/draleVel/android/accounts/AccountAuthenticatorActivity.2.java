/*
 * Each Activity callback here is handled by an advice method that decides whether and how a body
 * method runs; each body method shown calls the matching ctx_ method, reports any Exception
 * through the shared PluginAspect and rethrows it. The advice reads the CtxPluginAnnotation for
 * the join point's signature, loads the named plugin and looks up a handler for this activity as a
 * PluginHost. A missing annotation or handler falls back to running the body directly. Otherwise
 * the handler is called in a BEFORE phase whose Result decides whether the original runs, with the
 * original or replacement arguments, and whether an AFTER phase sees and may replace the outcome.
 * Void callbacks yield null, boolean ones a boxed Boolean and onCreatePanelView its View.
 */
package draleVel.android.accounts;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Routes lifecycle, window and menu callbacks through plugin handlers that run before and
// after the original code.
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")  public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements PluginHost {
  /**
   * Advice for onActivityResult: the three callback values arrive as separate parameters and go
   * straight to onActivityResult_aroundBody78, while jp2 supplies the signature, the target and
   * the argument array the plugin handler sees. It returns null unless a handler phase sets a
   * return value.
   */
  private static final Object onActivityResult_aroundBody79$advice(AccountAuthenticatorActivity object, int blah, int blah2, Intent intent, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    // The reflective Method serves two uses: it describes the call to the handler, and it re-runs
    // the callback when replacement arguments are supplied further down.
    Method m = aspect.getMethod2(sig);
    // thiz is the activity as the join point sees it; it is what loadPlugin and lookupHandler work
    // with and what Method.invoke targets.
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onActivityResult_aroundBody78(object, blah, blah2, intent, jp);
        return null;
      }
      String pluginName = ann.plugin();
      // loadPlugin runs on every call before the handler lookup, and the lookup is keyed by this
      // host and the plugin name from the annotation.
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        // With no handler the callback still runs unhooked and the method returns null, so the
        // only trace of the gap is this log line.
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onActivityResult_aroundBody78(object, blah, blah2, intent, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      // Only IncompatibleClassChangeError is caught here; the new error carries a fixed message,
      // while the signature appears only in the log line above.
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The BEFORE call decides whether the original runs, with which arguments, and whether AFTER is called.
    boolean invokeAfter = false;
    // jp2.getArgs() gives the callback's arguments as an Object array, here the two boxed ints and
    // the Intent; null is passed as the prior result because nothing has run yet.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // A null BEFORE result means the original runs once with the untouched arguments and null is
      // returned; invokeAfter stays false, so AFTER is skipped.
      onActivityResult_aroundBody78(object, blah, blah2, intent, jp);
      result.returnValue = null;
    } else {
      invokeAfter = result.invokeAfter;
      // When invokeOriginal is false the callback is suppressed entirely, and result.returnValue
      // keeps whatever the BEFORE handler stored there.
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            // Replacement arguments bypass the body method and go through reflection on m, so they
            // must match the declared parameters; a wrong count or type makes Method.invoke throw
            // IllegalArgumentException, which is caught below.
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            // The failure is stored rather than rethrown, so an AFTER phase can inspect it; an
            // exception thrown by the callback itself arrives wrapped in
            // InvocationTargetException.
            result.exception = e;
          }
        } else {
          onActivityResult_aroundBody78(object, blah, blah2, intent, jp);
          result.returnValue = null;
        }
      }
    }
    // Worked case: BEFORE returns invokeOriginal=false and invokeAfter=true; the callback never
    // runs, AFTER receives the untouched result, and the returnValue of the Result it returns is
    // what this method returns.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onAttachFragment: delegates to ctx_onAttachFragment and, on any Exception, reports it
   * to the shared PluginAspect before rethrowing the same object, so callers still see the
   * original failure.
   */
  private static final void onAttachFragment_aroundBody34(AccountAuthenticatorActivity object, Fragment frag, JoinPoint jp) {
    try {
      object.ctx_onAttachFragment(frag);
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  private static final Object onAttachFragment_aroundBody35$advice(AccountAuthenticatorActivity object, Fragment frag, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onAttachFragment_aroundBody34(object, frag, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      // The cast to PluginHost relies on the join point's target being this activity, which
      // implements that interface.
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onAttachFragment_aroundBody34(object, frag, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // Arguments come from jp2 rather than the frag parameter, so the handler sees an Object array
    // holding the Fragment.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      onAttachFragment_aroundBody34(object, frag, jp);
      result.returnValue = null;
    } else {
      // invokeAfter is set only from a non-null BEFORE result; the null branch above leaves it
      // false.
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          // Without replacement arguments the body runs with the Fragment that was originally
          // passed in.
          onAttachFragment_aroundBody34(object, frag, jp);
          result.returnValue = null;
        }
      }
    }
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onAttachedToWindow: no arguments, and any Exception from ctx_onAttachedToWindow is
   * reported and then rethrown unchanged.
   */
  private static final void onAttachedToWindow_aroundBody48(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onAttachedToWindow();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onAttachedToWindow; since the callback is void, every path that does not go through
   * AFTER returns null or a value a handler placed in the result.
   */
  private static final Object onAttachedToWindow_aroundBody49$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onAttachedToWindow_aroundBody48(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onAttachedToWindow_aroundBody48(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // With no parameters, jp2.getArgs() yields an empty array; a BEFORE handler that supplies an
    // empty replacement array still takes the reflective path below.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      onAttachedToWindow_aroundBody48(object, jp);
      result.returnValue = null;
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            // Reflection here calls the zero-argument method on thiz; a non-empty replacement
            // array fails with IllegalArgumentException and ends up in result.exception.
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          onAttachedToWindow_aroundBody48(object, jp);
          result.returnValue = null;
        }
      }
    }
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onBackPressed: runs ctx_onBackPressed, and reports any Exception before rethrowing
   * it.
   */
  private static final void onBackPressed_aroundBody42(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onBackPressed();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onBackPressed, following the same BEFORE/original/AFTER sequence as the other void
   * callbacks here.
   */
  private static final Object onBackPressed_aroundBody43$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onBackPressed_aroundBody42(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      // The plugin is loaded for each back press; what loadPlugin does on repeat calls is left to
      // PluginAspect.
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onBackPressed_aroundBody42(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // BEFORE sees the activity, the reflective method and an empty argument array, since the
    // callback takes no arguments.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      onBackPressed_aroundBody42(object, jp);
      result.returnValue = null;
    } else {
      invokeAfter = result.invokeAfter;
      // With invokeOriginal false, ctx_onBackPressed is not called at all for this press.
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          onBackPressed_aroundBody42(object, jp);
          result.returnValue = null;
        }
      }
    }
    // For this void callback the returned Object is null unless a BEFORE or AFTER handler set
    // returnValue.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onContentChanged: calls ctx_onContentChanged and reports, then rethrows, any
   * Exception.
   */
  private static final void onContentChanged_aroundBody46(AccountAuthenticatorActivity object, JoinPoint jp) {
    try {
      object.ctx_onContentChanged();
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onContentChanged; all exits either return null directly or return the returnValue
   * of the chosen Result.
   */
  private static final Object onContentChanged_aroundBody47$advice(AccountAuthenticatorActivity object, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onContentChanged_aroundBody46(object, jp);
        return null;
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // Falls back to the unhooked body when the plugin has no handler registered for this host.
        onContentChanged_aroundBody46(object, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // The original runs before returnValue is set, so if ctx_onContentChanged throws, the
      // exception leaves this method and no Result is returned.
      onContentChanged_aroundBody46(object, jp);
      result.returnValue = null;
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          // Original arguments are used because BEFORE asked for the original call without
          // supplying replacements.
          onContentChanged_aroundBody46(object, jp);
          result.returnValue = null;
        }
      }
    }
    // AFTER receives the same Result object that BEFORE returned, possibly now holding an
    // exception from the reflective call.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Unlike the void bodies, this returns the boolean from ctx_onCreateOptionsMenu so the advice
   * can box it as its Object result.
   */
  private static final boolean onCreateOptionsMenu_aroundBody54(AccountAuthenticatorActivity object, Menu menu, JoinPoint jp) {
    try {
      return object.ctx_onCreateOptionsMenu(menu);
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onCreateOptionsMenu; its Object result stands for the callback's boolean, boxed
   * with Conversions.booleanObject on each direct call of the body.
   */
  private static final Object onCreateOptionsMenu_aroundBody55$advice(AccountAuthenticatorActivity object, Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // The fallback returns the boxed result of the unhooked body, e.g. a Boolean true when
        // ctx_onCreateOptionsMenu returns true.
        return Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // The Menu reaches the handler inside the jp2 argument array, not as the separate menu
    // parameter.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // The null-BEFORE branch keeps the original's boolean as returnValue, where the void
      // callbacks discard it as null.
      result.returnValue = Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            // On this path returnValue is what Method.invoke returns for a boolean method, a boxed
            // Boolean; if invoke throws, returnValue stays as BEFORE left it.
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          result.returnValue = Conversions.booleanObject(onCreateOptionsMenu_aroundBody54(object, menu, jp));
        }
      }
    }
    // With invokeOriginal false and no AFTER, the returned Object is whatever BEFORE stored in
    // returnValue in place of the menu result.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onCreatePanelMenu: passes size and menu through to ctx_onCreatePanelMenu unchanged
   * and returns its boolean.
   */
  private static final boolean onCreatePanelMenu_aroundBody52(AccountAuthenticatorActivity object, int size, Menu menu, JoinPoint jp) {
    try {
      return object.ctx_onCreatePanelMenu(size, menu);
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onCreatePanelMenu, returning a boxed Boolean on each direct call of the body.
   */
  private static final Object onCreatePanelMenu_aroundBody53$advice(AccountAuthenticatorActivity object, int size, Menu menu, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // Missing handler: the body still runs and its boolean is boxed, so the caller gets the
        // unhooked answer.
        return Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // The handler's argument array holds the boxed size and the Menu, in parameter order.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // A null BEFORE result keeps the unhooked answer, e.g. false from ctx_onCreatePanelMenu
      // becomes a boxed false as returnValue.
      result.returnValue = Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          // Runs the body with the original size and menu, since BEFORE asked for the original
          // without replacements.
          result.returnValue = Conversions.booleanObject(onCreatePanelMenu_aroundBody52(object, size, menu, jp));
        }
      }
    }
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onCreatePanelView: returns the View from ctx_onCreatePanelView, reporting and
   * rethrowing any Exception.
   */
  private static final View onCreatePanelView_aroundBody50(AccountAuthenticatorActivity object, int size, JoinPoint jp) {
    try {
      return object.ctx_onCreatePanelView(size);
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onCreatePanelView; a View is already an Object, so no boxing is needed anywhere
   * here.
   */
  private static final Object onCreatePanelView_aroundBody51$advice(AccountAuthenticatorActivity object, int size, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        return onCreatePanelView_aroundBody50(object, size, jp);
      }
      String pluginName = ann.plugin();
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        // The fallback hands back whatever the body returns, null included.
        return onCreatePanelView_aroundBody50(object, size, jp);
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // The View from the original becomes returnValue, and AFTER is skipped because invokeAfter
      // stays false.
      result.returnValue = onCreatePanelView_aroundBody50(object, size, jp);
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            // Reflection returns the View as an Object, stored as is in returnValue.
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          result.returnValue = onCreatePanelView_aroundBody50(object, size, jp);
        }
      }
    }
    // AFTER may substitute a different View by returning a Result with another returnValue.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
  /**
   * Body for onCreate: passes the Bundle to ctx_onCreate and reports, then rethrows, any
   * Exception.
   */
  private static final void onCreate_aroundBody0(AccountAuthenticatorActivity object, Bundle bundle, JoinPoint jp) {
    try {
      object.ctx_onCreate(bundle);
      return;
    } catch (Exception e) {
      PluginAspect.getAspect().reportException(e);
      throw e;
    }
  }
  /**
   * Advice for onCreate: the same annotation, plugin and handler steps run before the activity's
   * own creation code.
   */
  private static final Object onCreate_aroundBody1$advice(AccountAuthenticatorActivity object, Bundle bundle, JoinPoint jp, PluginAspect aspect, AroundClosure ajc$aroundclosure, JoinPoint jp2) {
    Signature sig = jp2.getSignature();
    Method m = aspect.getMethod2(sig);
    Object thiz = jp2.getThis();
    HookHandler handler;
    try {
      CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
      if (ann == null) {
        //No plugin annotation, call orig.
        onCreate_aroundBody0(object, bundle, jp);
        return null;
      }
      String pluginName = ann.plugin();
      // loadPlugin is given thiz and the annotation, so the first hooked call on an activity is
      // the earliest point the plugin can be set up for it.
      aspect.loadPlugin(pluginName, thiz, ann);
      handler = (PluginInvocationHandler)PluginAspect.lookupHandler((PluginHost)thiz, pluginName);
      if (handler == null) {
        HookLog.logCritical("MDX-JavaHooks", "Missing handler for "+thiz.getClass().getCanonicalName());
        onCreate_aroundBody0(object, bundle, jp);
        return null;
      }
    } catch (IncompatibleClassChangeError e) {
      //Catch the error, log a message, and rethrow a more meaningful exception to the user.
      HookLog.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean invokeAfter = false;
    // The Bundle reaches BEFORE as the single element of jp2's argument array, and it may be null.
    HookHandler.Result result = (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.BEFORE, thiz, m, jp2.getArgs(), null);
    if (result == null) {
      //User may return null from their plugin handler when invoked at this hook
      //for the before method.
      result = new HookHandler.Result();
      // Null BEFORE result: ctx_onCreate still runs with the original Bundle.
      onCreate_aroundBody0(object, bundle, jp);
      result.returnValue = null;
    } else {
      invokeAfter = result.invokeAfter;
      if (result.invokeOriginal) {
        Object[] newArgs = result.replacementArgs;
        if (newArgs != null) {
          try {
            // A replacement array lets BEFORE hand ctx_onCreate a different Bundle through
            // reflection.
            result.returnValue = m.invoke(thiz, newArgs);
          } catch (Exception e) {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
            result.exception = e;
          }
        } else {
          onCreate_aroundBody0(object, bundle, jp);
          result.returnValue = null;
        }
      }
    }
    // For onCreate the returned Object is null unless a handler set returnValue.
    return (invokeAfter ? (HookHandler.Result)handler.invoke(PluginInvocationHandler.Phase.AFTER, thiz, m, jp2.getArgs(), result) : result).returnValue;
  }
}
