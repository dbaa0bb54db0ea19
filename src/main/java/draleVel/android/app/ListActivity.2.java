/*
 * Wraps each ListActivity lifecycle callback in plugin-dispatch logic: each public callback is
 * expected to delegate to an *$advice method, which looks up the plugin annotation, prepares a
 * handler and decides whether the matching ctx_ method runs. The two parts of each pair share no
 * fields; all context arrives as parameters (the activity, the callback's own arguments, the join
 * point and the aspect singleton). Inside an advice method the order is: resolve the Method, find
 * the annotation, initialise the plugin, fetch the handler, run the BEFORE phase, run the body or
 * a reflective call, then optionally run the AFTER phase.
 */
package draleVel.android.app;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookTarget;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/*
 * Each *_aroundBody method runs the original lifecycle body; each *$advice method routes the call
 * through the plugin handler (BEFORE, optionally AFTER) and falls back to the original body when
 * no plugin annotation or handler is found.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookTarget {

    /**
     * Runs the ctx_onAttachFragment body for the fragment; the JoinPoint parameter is accepted but
     * not read here.
     */
    private static final void onAttachFragment_aroundBody34(ListActivity activity, android.app.Fragment fragment,
            JoinPoint joinPoint) {
        try {
            // The explicit return keeps this void body on the same shape as the value-returning
            // bodies further down, where the try block returns the ctx_ result.
            activity.ctx_onAttachFragment(fragment);
            return;
        } catch (Exception e) {
            // Any exception is reported to the aspect singleton first and then rethrown unchanged.
            // Reporting therefore comes before the caller sees the failure. Without the rethrow, a
            // failing callback would look like a success.
            PluginAspect.getInstance().reportException(e);
            // Rethrowing a caught Exception compiles without a throws clause because the try block
            // can throw only unchecked exceptions, so Java treats the rethrow as unchecked.
            throw e;
        }
    }

    /**
     * Around advice for onAttachFragment; returns null in every path that runs the body itself,
     * because the callback is void. The closure parameter is unused here. proceedPoint is passed
     * on to the body, while joinPoint supplies the signature, the target and the arguments.
     */
    private static final Object onAttachFragment_aroundBody35$advice(ListActivity activity,
            android.app.Fragment fragment, JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure,
            JoinPoint joinPoint) {
        // The signature is resolved to a reflective Method once. That Method is reused for the
        // BEFORE and AFTER calls and for any reflective call with replacement arguments.
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        // getThis is the object the handler is keyed on; it is expected to be the same instance as
        // the activity parameter, which the body calls directly.
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            // Without an annotation there is no plugin to consult, so the body runs at once and no
            // handler phases happen.
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            // initPlugin is called before getHandler, so the handler lookup can rely on the plugin
            // having been set up for this object and plugin name.
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            // The target is cast to HookTarget and the handler to PluginInvocationHandler. A
            // target that does not implement HookTarget would fail here with a ClassCastException,
            // which this catch does not intercept.
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            // A missing handler is logged with the target's canonical class name, and the callback
            // then runs unhooked, so the activity still behaves as if no plugin were present.
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            // Only IncompatibleClassChangeError from the lookup block is caught. It is logged with
            // the signature so the failing join point can be identified.
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            // A fresh error is thrown rather than the caught one, so the log line above is the
            // only place the signature is recorded and the caught error's stack trace is not
            // carried along.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // bypassed stays false unless the BEFORE result sets it, and only a true value leads to
        // the AFTER phase.
        boolean bypassed = false;
        // In the BEFORE phase the handler receives the target, the Method, the callback's live
        // arguments and a null prior result. It may return null, or a HookResult that says how to
        // proceed.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // A null BEFORE result means "no opinion": a new HookResult is created, the body runs with
        // the unchanged fragment, and the value is null for this void callback.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
            hookResult.value = null;
        } else {
            // The bypassed flag is copied before the handled check, so a result can ask for the
            // AFTER phase even when it is not marked handled.
            bypassed = hookResult.bypassed;
            // When the result is not handled, neither the body nor the reflective call runs here,
            // and whatever value the handler placed in the result is what gets returned.
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                // Non-null arguments mean the handler supplied replacements. For example,
                // arguments = {otherFragment} leads to Method.invoke(obj, otherFragment) instead
                // of ctx_onAttachFragment(fragment).
                if (hookArgs != null) {
                    try {
                        // The reflective call goes through the Method resolved from the join-point
                        // signature, not through the ctx_ body. For a void method, Method.invoke
                        // yields null, so value ends up null.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        // Failures from the replacement call are logged and kept in error rather
                        // than thrown. The callback still returns normally, and an AFTER phase (if
                        // bypassed is set) can inspect them.
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments means the body runs with the fragment
                    // the caller passed in.
                    onAttachFragment_aroundBody34(activity, fragment, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // When bypassed is set, the handler's AFTER phase gets the same arguments plus the BEFORE
        // result, and the value of the HookResult it returns is what the callback returns.
        // Otherwise the BEFORE result's value is returned directly.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onAttachedToWindow; like every body here, it reports an exception to the aspect and
     * then rethrows it.
     */
    private static final void onAttachedToWindow_aroundBody46(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onAttachedToWindow();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onAttachedToWindow. It follows the onAttachFragment advice step for step,
     * but with no callback arguments, so any replacement arguments come only from the handler.
     */
    private static final Object onAttachedToWindow_aroundBody47$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // No annotation, so the body runs unhooked and null stands in for the void result.
                onAttachedToWindow_aroundBody46(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onAttachedToWindow_aroundBody46(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // A null BEFORE result falls back to the body, and the value is null.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onAttachedToWindow_aroundBody46(activity, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            // For a result that is not handled, the body is skipped and the handler's value is
            // kept.
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        // For a no-argument callback, a handler that supplies a non-null array of
                        // the wrong length makes Method.invoke throw; the exception is stored in
                        // error rather than propagated.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    onAttachedToWindow_aroundBody46(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase runs only when bypassed is true; its HookResult then replaces the BEFORE
        // one as the source of the returned value.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onBackPressed, reporting and rethrowing any exception so that back-press failures
     * still reach the caller.
     */
    private static final void onBackPressed_aroundBody42(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onBackPressed();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onBackPressed. Here the handler decides whether the back press reaches the
     * body. A handled result with no replacement arguments runs it, while a result that is not
     * handled skips it.
     */
    private static final Object onBackPressed_aroundBody43$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // No annotation: the back press goes straight to the body.
                onBackPressed_aroundBody42(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onBackPressed_aroundBody42(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        // With no BEFORE decision, the back press proceeds normally through the body.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            onBackPressed_aroundBody42(activity, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        // Replacement arguments trigger a reflective call on the resolved Method;
                        // any exception ends up in error instead of escaping the back press.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled without replacement arguments: the body runs as usual.
                    onBackPressed_aroundBody42(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase runs only for bypassed results, and the returned value is null unless a
        // handler set one.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onContentChanged inside the same report-then-rethrow wrapper as the other bodies.
     */
    private static final void onContentChanged_aroundBody4(ListActivity activity, JoinPoint joinPoint) {
        try {
            activity.ctx_onContentChanged();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onContentChanged, with the same lookup, BEFORE, body-or-reflection and
     * optional AFTER sequence as the other void callbacks.
     */
    private static final Object onContentChanged_aroundBody5$advice(ListActivity activity, JoinPoint proceedPoint,
            PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // Without an annotation the content-changed body runs directly.
                onContentChanged_aroundBody4(activity, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onContentChanged_aroundBody4(activity, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs the body, and the value stays null.
            onContentChanged_aroundBody4(activity, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments: the body runs with no arguments.
                    onContentChanged_aroundBody4(activity, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The value is returned through the AFTER result when bypassed is set, and through the
        // BEFORE result otherwise.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onCreateOptionsMenu and returns its boolean, so unlike the void bodies the try
     * block yields a value.
     */
    private static final boolean onCreateOptionsMenu_aroundBody52(ListActivity activity, Menu menu,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onCreateOptionsMenu. It returns Object, so each path that runs the body
     * boxes its boolean.
     */
    private static final Object onCreateOptionsMenu_aroundBody53$advice(ListActivity activity, Menu menu,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // booleanObject boxes the primitive result so it fits the Object return. Skipping
                // the box would not compile here.
                return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs the body, and the boxed boolean becomes the value, so true
            // or false from the menu setup reaches the caller.
            hookResult.value = Conversions.booleanObject(onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        // With replacement arguments, the reflective call's return value (already
                        // boxed by Method.invoke) becomes the value. If the call throws, value is
                        // left as the handler set it.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments: the body's boolean is boxed into the
                    // value.
                    hookResult.value = Conversions.booleanObject(
                            onCreateOptionsMenu_aroundBody52(activity, menu, proceedPoint));
                }
            }
        }
        // When the result is not handled and not bypassed, the value is whatever the handler put
        // in the BEFORE result, which may be null for this boolean-returning callback.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onCreatePanelMenu with the feature id and menu and returns its boolean.
     */
    private static final boolean onCreatePanelMenu_aroundBody50(ListActivity activity, int featureId, Menu menu,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreatePanelMenu(featureId, menu);
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onCreatePanelMenu: two callback arguments, a boolean result and the same
     * dispatch steps as onCreateOptionsMenu.
     */
    private static final Object onCreatePanelMenu_aroundBody51$advice(ListActivity activity, int featureId, Menu menu,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // No annotation: the feature id and menu go straight to the body, and its boolean
                // is boxed.
                return Conversions.booleanObject(
                        onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return Conversions.booleanObject(
                        onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs the body with the caller's feature id and menu.
            hookResult.value = Conversions.booleanObject(
                    onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        // Replacement arguments must match the (int, Menu) parameters; an int is
                        // passed boxed in the array and unboxed by Method.invoke.
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments: the caller's arguments are used and
                    // the boolean is boxed.
                    hookResult.value = Conversions.booleanObject(
                            onCreatePanelMenu_aroundBody50(activity, featureId, menu, proceedPoint));
                }
            }
        }
        // The AFTER phase, when bypassed is set, decides the final boxed result.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs ctx_onCreatePanelView for the feature id and returns the View, which may be whatever
     * ctx_ produces, including null.
     */
    private static final View onCreatePanelView_aroundBody48(ListActivity activity, int featureId,
            JoinPoint joinPoint) {
        try {
            return activity.ctx_onCreatePanelView(featureId);
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for onCreatePanelView. Because View is already an object, results are returned
     * without conversion.
     */
    private static final Object onCreatePanelView_aroundBody49$advice(ListActivity activity, int featureId,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // No annotation: the body's View is returned as is.
                return onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                return onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs the body, and its View becomes the value.
            hookResult.value = onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments: the body's View for the caller's
                    // feature id becomes the value.
                    hookResult.value = onCreatePanelView_aroundBody48(activity, featureId, proceedPoint);
                }
            }
        }
        // The final View comes from the AFTER result when bypassed is set, and from the BEFORE
        // result otherwise.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs the single-argument ctx_onCreate with the saved-state bundle, reporting and rethrowing
     * any failure.
     */
    private static final void onCreate_aroundBody6(ListActivity activity, Bundle bundle, JoinPoint joinPoint) {
        try {
            activity.ctx_onCreate(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    /**
     * Around advice for the single-argument onCreate. A BEFORE result that is not handled skips
     * the ctx_onCreate body entirely, so the handler controls whether creation proceeds.
     */
    private static final Object onCreate_aroundBody7$advice(ListActivity activity, Bundle bundle,
            JoinPoint proceedPoint, PluginAspect aspectInstance, AroundClosure closure, JoinPoint joinPoint) {
        Signature signature = joinPoint.getSignature();
        Method joinPointMethod = aspectInstance.getMethod(signature);
        Object obj = joinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation pluginAnnotation = aspectInstance.getPluginAnnotation(signature);
            if (pluginAnnotation == null) {
                // Without an annotation the bundle goes straight to ctx_onCreate.
                onCreate_aroundBody6(activity, bundle, proceedPoint);
                return null;
            }
            String pluginName = pluginAnnotation.plugin();
            aspectInstance.initPlugin(pluginName, obj, pluginAnnotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((HookTarget) obj, pluginName);
            if (handler == null) {
                HookLog.log("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
                onCreate_aroundBody6(activity, bundle, proceedPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean bypassed = false;
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, obj, joinPointMethod, joinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result runs creation with the caller's bundle.
            onCreate_aroundBody6(activity, bundle, proceedPoint);
            hookResult.value = null;
        } else {
            bypassed = hookResult.bypassed;
            if (hookResult.handled) {
                Object[] hookArgs = hookResult.arguments;
                if (hookArgs != null) {
                    // Replacement arguments re-enter creation through the resolved Method; an
                    // exception is stored in error instead of failing onCreate.
                    try {
                        hookResult.value = joinPointMethod.invoke(obj, hookArgs);
                    } catch (Exception ex) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
                        hookResult.error = ex;
                    }
                } else {
                    // Handled with no replacement arguments: creation runs with the caller's
                    // bundle.
                    onCreate_aroundBody6(activity, bundle, proceedPoint);
                    hookResult.value = null;
                }
            }
        }
        // The onCreate result is null in practice unless a handler set a value, since the callback
        // is void.
        return (bypassed ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj,
                joinPointMethod, joinPoint.getArgs(), hookResult) : hookResult).value;
    }

    /**
     * Runs the two-argument ctx_onCreate, which receives both the saved-state bundle and the
     * persistable state.
     */
    private static final void onCreate_aroundBody8(ListActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint joinPoint) {
        try {
            // Both bundles are passed through unchanged.
            activity.ctx_onCreate(bundle, persistentState);
            return;
        } catch (Exception e) {
            // The failure is reported to the aspect before the rethrow, so two-argument creation
            // errors reach the aspect just as single-argument ones do.
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }
}
