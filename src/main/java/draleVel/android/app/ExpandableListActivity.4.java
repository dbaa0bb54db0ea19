/*
 * Routes the lifecycle callbacks of an ExpandableListActivity through a plugin hook that runs
 * before, and sometimes after, the real work. Each Body method calls the matching ctx_ method and
 * reports any Exception to the shared PluginAspect instance before rethrowing it. Each Advice
 * method reads the CtxPluginAnnotation for the intercepted signature, loads that plugin and looks
 * up a handler for this activity. It then asks the handler, in the BEFORE phase, whether to run
 * the body, re-invoke the method reflectively with replacement arguments, or skip it. When the
 * BEFORE result is marked bypassed, the handler is called again in the AFTER phase with that
 * result.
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

/**
 * Implementing HookContext matters because every advice method casts the intercepted object to
 * HookContext before PluginAspect.lookupHandler. A receiver that is not a HookContext would fail
 * that cast.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements HookContext {

  /**
   * Runs the activity's own post-resume work through ctx_onPostResume. The advice calls it on its
   * fallback paths and whenever the handler lets the call go ahead with its original arguments.
   */
  private final static void onPostResumeBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onPostResume();
    } catch (Exception e) {
      // Only Exception subclasses are reported to the plugin layer here. An Error thrown by the
      // callback skips this catch and propagates without being reported.
      PluginAspect.getAspect().onPluginError(e);
      // The same exception object is rethrown after reporting, so the lifecycle caller sees the
      // original failure rather than a wrapper, and reporting never swallows it.
      throw e;
    }
  }


  /**
   * Around-advice for onPostResume. It returns null on each early-return path, which matches the
   * void callback; otherwise it returns the value field of the final HookResult.
   */
  private final static Object onPostResumeAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    // The signature is used to resolve both the reflective Method and the annotation. It is also
    // written into the critical log if annotation access fails.
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    // self is the intercepted object as the join point sees it. It is the target for plugin
    // loading, handler lookup and any reflective re-invocation, while the Body call uses _this.
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    // This try covers only annotation access, plugin loading and handler lookup. Exceptions thrown
    // by the handler phases further down are not caught here.
    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      // Without an annotation no plugin applies to this call, so the callback runs unchanged and
      // none of the hook steps below take place.
      if (annotation == null) {
          onPostResumeBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      // loadPlugin runs on every interception of this callback, and always before the handler
      // lookup that uses the same plugin name.
      _aspect.loadPlugin(annotationValue, self, annotation);

      // The lookup result is cast to PluginInvocationHandler. A ClassCastException raised here is
      // not matched by the catch below, so it propagates to the lifecycle caller.
      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // A missing handler is logged as critical but is not fatal: the callback still runs
      // normally, so the activity lifecycle continues.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onPostResumeBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // executeReal decides only whether the AFTER phase runs. It starts false, so a null BEFORE
    // result never leads to an AFTER call.
    boolean executeReal = false;
    // BEFORE phase: the handler receives the current arguments and no prior result, and the
    // HookResult it returns chooses what happens next.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    // Traced cases: a null result runs the body and returns null. If handled is true with
    // arguments, the method is re-invoked reflectively; if handled is true with no arguments, the
    // body runs. If handled is false, the body is skipped entirely and value stays as the handler
    // set it.
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onPostResumeBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        // bypassed is read before the handled branch, so AFTER can run even when the body was
        // skipped. For example, handled=false with bypassed=true calls AFTER without the callback
        // ever having executed.
        executeReal = hr.bypassed;
        if (hr.handled) {
            // onPostResume takes no parameters, so a replacement array must be empty. A non-empty
            // one makes Method.invoke throw IllegalArgumentException, which the catch below
            // records.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    // A failing reflective call is logged and stored in the result's error field
                    // instead of being thrown. value keeps whatever the handler put there, because
                    // the assignment never completed.
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // Handled with no replacement arguments means the normal callback runs. value is
                // reset to null because the callback returns nothing.
                onPostResumeBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    // The AFTER phase receives the result built above, and whatever it returns replaces the local
    // result completely, including the value returned below.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    // Before any AFTER call, value is null on each path that ran the body. It can be non-null only
    // if the handler set it or a reflective call returned something.
    return hr.value;
  }

  /**
   * Same contract as the post-resume body, applied to ctx_onRestart: report Exceptions to the
   * plugin layer, then rethrow them unchanged.
   */
  private final static void onRestartBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestart();
    } catch (Exception e) {
      // Body methods take no aspect parameter, so the aspect is fetched through
      // PluginAspect.getAspect() at the moment an error is reported.
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for onRestart. Its flow matches the post-resume advice step for step, so any
   * change to the hook protocol has to be repeated in each advice method.
   */
  private final static Object onRestartAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      // With no plugin annotation, the restart runs directly and the method returns null.
      if (annotation == null) {
          onRestartBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // The fallback runs the restart itself, so a handler that fails to register does not block
      // the activity from restarting.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestartBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // onRestart has no parameters, so the argument array given to BEFORE, and later to AFTER, is
    // empty.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestartBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        // If bypassed is true, the AFTER call below still happens, whichever branch handled took.
        executeReal = hr.bypassed;
        if (hr.handled) {
            // Any non-empty replacement array fails inside Method.invoke, because the resolved
            // Method takes no arguments.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                onRestartBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    // AFTER gets the same empty argument array as BEFORE together with the result of the BEFORE
    // decision.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Restores state through the single-Bundle ctx_onRestoreInstanceState, passing
   * savedInstanceState through exactly as received, null included.
   */
  private final static void onRestoreInstanceStateBody(ExpandableListActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestoreInstanceState(savedInstanceState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for the single-Bundle onRestoreInstanceState. The body always receives the
   * Bundle the join point received; handler-supplied arguments are used only on the reflective
   * path.
   */
  private final static Object onRestoreInstanceStateAdvice(ExpandableListActivity _this, Bundle savedInstanceState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      // No annotation: the saved Bundle goes straight to the body.
      if (annotation == null) {
          onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // The Bundle appears in getArgs(), so the handler can read it during BEFORE, before the body
    // sees it.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            // Example: handled=true with arguments {otherBundle} makes Method.invoke call
            // onRestoreInstanceState(otherBundle) on self, and the body is not called with the
            // original Bundle. A two-element array would instead fail with
            // IllegalArgumentException and be stored in error.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // The original savedInstanceState is used here, not anything from the handler's
                // result.
                onRestoreInstanceStateBody(_this, savedInstanceState, joinPoint);
                hr.value = null;
            }
        }
    }

    // When the BEFORE result is bypassed, the handler sees the result of the restore in its AFTER
    // phase.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Variant that also takes a PersistableBundle; both bundles are passed to the two-argument
   * ctx_onRestoreInstanceState overload in the same order.
   */
  private final static void onRestoreInstanceStatePersistentBody(ExpandableListActivity _this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint) {
    try {
      _this.ctx_onRestoreInstanceState(savedInstanceState, persistentState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Advice for the PersistableBundle overload. The Method resolved from sig is what a reflective
   * re-invocation uses, so a replacement array needs two elements, the Bundle first and then the
   * PersistableBundle.
   */
  private final static Object onRestoreInstanceStatePersistentAdvice(ExpandableListActivity _this, Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      // Unannotated calls pass both bundles straight through to the body.
      if (annotation == null) {
          onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // getArgs() here holds both bundles, in the order the callback declares them.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            // A replacement array with one element, or with the elements swapped, is rejected by
            // Method.invoke, and the exception ends up in error.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // Both original bundles are used, unchanged, whenever the handler lets the call go
                // ahead without replacements.
                onRestoreInstanceStatePersistentBody(_this, savedInstanceState, persistentState, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs the resume work through ctx_onResume, with the same report-then-rethrow handling as the
   * other bodies.
   */
  private final static void onResumeBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onResume();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for onResume, following the same annotation, plugin, handler, BEFORE and AFTER
   * sequence as the other advice methods.
   */
  private final static Object onResumeAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      if (annotation == null) {
          onResumeBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // A resume is never skipped just because no handler was found; it is logged and the body
      // runs.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onResumeBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // As with the other no-argument callbacks, BEFORE receives an empty argument array.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onResumeBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        // A bypassed result leads to the AFTER phase after whatever the handled branch did.
        executeReal = hr.bypassed;
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // The body runs only when the result is handled and carries no replacement
                // arguments; an unhandled result skips the resume work.
                onResumeBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Saves state through the single-Bundle ctx_onSaveInstanceState. When an advice path skips this
   * body, ctx_onSaveInstanceState is not called for that save.
   */
  private final static void onSaveInstanceStateBody(ExpandableListActivity _this, Bundle outState, JoinPoint joinPoint) {
    try {
      _this.ctx_onSaveInstanceState(outState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for the single-Bundle onSaveInstanceState; outState reaches the body only on the
   * fallback and pass-through paths.
   */
  private final static Object onSaveInstanceStateAdvice(ExpandableListActivity _this, Bundle outState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      if (annotation == null) {
          onSaveInstanceStateBody(_this, outState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onSaveInstanceStateBody(_this, outState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE receives outState inside getArgs(), so the handler sees the same Bundle object the
    // body would later receive.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onSaveInstanceStateBody(_this, outState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            // Replacement arguments redirect the save to whatever Bundle the handler supplies,
            // through reflection on self.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // The original outState is written through the body when the handler handles the
                // call without replacing arguments.
                onSaveInstanceStateBody(_this, outState, joinPoint);
                hr.value = null;
            }
        }
    }

    // On a bypassed result, AFTER receives the same argument array as BEFORE, which still contains
    // outState.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Saves state through the two-argument ctx_onSaveInstanceState overload, passing outState and
   * outPersistentState in that order.
   */
  private final static void onSaveInstanceStatePersistentBody(ExpandableListActivity _this, Bundle outState, PersistableBundle outPersistentState, JoinPoint joinPoint) {
    try {
      _this.ctx_onSaveInstanceState(outState, outPersistentState);
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Advice for the PersistableBundle overload of onSaveInstanceState. A reflective replacement
   * must supply exactly two arguments, a Bundle and then a PersistableBundle.
   */
  private final static Object onSaveInstanceStatePersistentAdvice(ExpandableListActivity _this, Bundle outState, PersistableBundle outPersistentState, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      if (annotation == null) {
          onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // With no handler, both output bundles go to the body so the save still happens.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // getArgs() contains both output bundles, so the handler can read either one in BEFORE.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            // A replacement array of the wrong length or element types is rejected by
            // Method.invoke and recorded in error instead of being thrown.
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                onSaveInstanceStatePersistentBody(_this, outState, outPersistentState, joinPoint);
                hr.value = null;
            }
        }
    }

    // AFTER receives the result after the save has or has not run, depending on the branch taken
    // above.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs start-up work through ctx_onStart, reporting any Exception to the plugin layer before
   * rethrowing it.
   */
  private final static void onStartBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onStart();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for onStart, using the same decision flow as the other no-argument callbacks.
   */
  private final static Object onStartAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      // No plugin annotation means the start proceeds directly.
      if (annotation == null) {
          onStartBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onStartBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // BEFORE receives an empty argument array because onStart takes no parameters.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onStartBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        // handled=false skips the start work entirely, and the method then returns the handler's
        // value, unless AFTER replaces the result.
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                onStartBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    // AFTER runs only when BEFORE marked its result as bypassed.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs stop work through ctx_onStop, reporting and rethrowing Exceptions exactly as the other
   * bodies do.
   */
  private final static void onStopBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onStop();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


  /**
   * Around-advice for onStop, with the same fallback behaviour when the annotation or the handler
   * is absent.
   */
  private final static Object onStopAdvice(ExpandableListActivity _this, JoinPoint joinPoint, PluginAspect _aspect, AroundClosure ac, JoinPoint thisJoinPoint) {
    Signature sig = thisJoinPoint.getSignature();
    Method javaMethod = _aspect.getMethod(sig);
    Object self = thisJoinPoint.getThis();
    PluginHook handler;

    try {
      CtxPluginAnnotation annotation = _aspect.getAnnotation(sig);
      if (annotation == null) {
          onStopBody(_this, joinPoint);
          return null;
      }

      String annotationValue = annotation.plugin();
      _aspect.loadPlugin(annotationValue, self, annotation);

      handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self,
              annotationValue);

      // A missing handler is logged and the stop still happens, so the activity is not left
      // without its stop work.
      if (handler == null) {
          LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
          onStopBody(_this, joinPoint);
          return null;
      }
    } catch (IncompatibleClassChangeError ice) {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    boolean executeReal = false;
    // The BEFORE call gets an empty argument array and no prior result.
    PluginHook.HookResult hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, javaMethod, thisJoinPoint.getArgs(), null);
    if (hr == null) {
        // No result from the handler: run the original method
        hr = new PluginHook.HookResult();
        onStopBody(_this, joinPoint);
        hr.value = null;
    }
    else {
        executeReal = hr.bypassed;
        if (hr.handled) {
            if (hr.arguments != null) {
                try {
                    // The handler supplied replacement arguments for the call
                    hr.value = javaMethod.invoke(self, hr.arguments);
                }
                catch (Exception e) {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args",
                          e);
                    hr.error = e;
                }
            }
            else {
                // The stop body runs here only for a handled result without replacement arguments.
                onStopBody(_this, joinPoint);
                hr.value = null;
            }
        }
    }

    // A bypassed result hands control to the AFTER phase, whose result supplies the returned
    // value.
    if (executeReal) {
        hr = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, javaMethod, thisJoinPoint.getArgs(), hr);
    }
    return hr.value;
  }

  /**
   * Runs user-interaction work through ctx_onUserInteraction, reporting any Exception to
   * PluginAspect and then rethrowing it unchanged.
   */
  private final static void onUserInteractionBody(ExpandableListActivity _this, JoinPoint joinPoint) {
    try {
      _this.ctx_onUserInteraction();
    } catch (Exception e) {
      PluginAspect.getAspect().onPluginError(e);
      throw e;
    }
  }


}
