/*
 * Routes several lifecycle and key callbacks of this launcher activity through a plugin handler
 * before, or instead of, the activity's own ctx_ implementation. Each callback has a pair of
 * methods. The *$advice method resolves the plugin named by a CtxPluginAnnotation, loads it, looks
 * up its PluginInvocationHandler and asks it in a BEFORE phase what to do. The shown body methods
 * call the matching ctx_ method and report any exception to the shared PluginAspect before
 * rethrowing it. Depending on the HookResult, the advice runs the body, re-invokes the method
 * reflectively with replacement arguments, or runs nothing, and may then hand control to an AFTER
 * phase whose result value becomes the return value.
 */
package draleVel.android.app;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.KeyEvent;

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

/**
 * The plugin string here is the kind of name the advice methods read through annotation.plugin()
 * and pass to both loadPlugin and lookupHandler, so one name serves both the load and the lookup.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class LauncherActivity extends android.app.LauncherActivity implements HookContext {

    // Each *$advice method asks the plugin handler before (and optionally after) the original call;
    // the handler may skip the call, or replace its arguments.
    private static final Object onCreate_aroundBody9$advice(LauncherActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint thisJoinPoint) {
        // The signature resolves both the reflective Method, which is used for
        // replacement-argument calls and is passed to the handler, and the annotation; target is
        // the activity instance the callback runs on.
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            // The annotation lookup, the plugin load and the handler lookup share one try block,
            // so an IncompatibleClassChangeError from any of them reaches the same catch below.
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation there is no plugin to consult, so the original onCreate body runs
            // once and the void callback reports null.
            if (annotation == null) {
                onCreate_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
            String pluginName = annotation.plugin();
            // loadPlugin runs before lookupHandler because the handler is found under the same
            // plugin name for this target; the cast to HookContext holds when target is this
            // activity, since the class implements that interface.
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // A missing handler is logged as critical but is not fatal: the body still runs, so
            // the activity's own onCreate work is not skipped.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onCreate_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            // The signature is logged for diagnosis, then a new IncompatibleClassChangeError is
            // thrown, so the callback fails rather than running without its plugin.
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false unless the BEFORE result sets bypassed, so a null BEFORE result
        // never leads to the AFTER phase.
        boolean callAfter = false;
        // In the BEFORE phase the handler sees the original arguments and no prior result, and
        // returns a HookResult or null that decides the rest.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null result means the handler makes no decision: a fresh HookResult is made, the body
        // runs with the original bundle and persistent state, and value is null because onCreate
        // returns nothing.
        if (result == null) {
            result = new PluginHook.HookResult();
            onCreate_aroundBody8(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // When handled is false, no branch below runs, so the body is skipped and value keeps
            // whatever the handler put there; when handled is true, the handler may also
            // substitute arguments.
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                // Replacement arguments go through Method.invoke on the target; any exception,
                // such as an InvocationTargetException wrapping one thrown by the callback, is
                // logged and kept in result.error instead of being thrown.
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled with a null arguments array means the body runs with the original
                    // arguments.
                    onCreate_aroundBody8(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        // When callAfter is set, the AFTER phase gets the original arguments, not any replacement
        // ones, plus the result so far, and the value of the HookResult it returns is what this
        // advice returns. Example: BEFORE returns handled=true, arguments=null, bypassed=false, so
        // the body runs, value is null, AFTER is skipped and null is returned.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the activity's ctx_onDestroy; on an Exception it first tells the shared PluginAspect
     * through onPluginError and then rethrows the same exception, so the error is both reported
     * and still seen by the caller.
     */
    private static final void onDestroy_aroundBody4(LauncherActivity activity, JoinPoint point) {
        try {
            activity.ctx_onDestroy();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Applies the same decision sequence as the onCreate advice to onDestroy, whose only values
     * besides the activity are the join points.
     */
    private static final Object onDestroy_aroundBody5$advice(LauncherActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation, ctx_onDestroy still runs through the body, and null is returned
            // since onDestroy is void.
            if (annotation == null) {
                onDestroy_aroundBody4(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            // A missing handler falls back to the plain body, so teardown in ctx_onDestroy still
            // happens.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onDestroy_aroundBody4(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // getArgs() yields an empty array for this no-argument callback, so a handler that
        // supplies replacement arguments must supply an empty array; otherwise Method.invoke
        // throws IllegalArgumentException, which the catch below stores in result.error.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onDestroy_aroundBody4(activity, point);
            result.value = null;
        } else {
            // Example: BEFORE returns handled=false, bypassed=true; ctx_onDestroy is skipped
            // entirely, and AFTER receives the handler's own result, whose value is returned.
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onDestroy_aroundBody4(activity, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns ctx_onKeyDown's boolean so the advice can box it; an Exception is reported to the
     * PluginAspect and rethrown unchanged.
     */
    private static final boolean onKeyDown_aroundBody36(LauncherActivity activity, int keyCode, KeyEvent event,
            JoinPoint point) {
        try {
            return activity.ctx_onKeyDown(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Unlike the void callbacks, this advice returns the key-handled flag as an object, so each
     * path here that runs the body wraps its boolean with Conversions.booleanObject.
     */
    private static final Object onKeyDown_aroundBody37$advice(LauncherActivity activity, int keyCode, KeyEvent event,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                // With no annotation, the boxed body result is returned at once; for example,
                // ctx_onKeyDown returning true yields a Boolean true.
                return Conversions.booleanObject(onKeyDown_aroundBody36(activity, keyCode, event, point));
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // The missing-handler fallback also returns the body's boxed flag, so key handling
                // keeps working with the plugin absent.
                return Conversions.booleanObject(onKeyDown_aroundBody36(activity, keyCode, event, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // Example: the handler returns null for a key press; the body runs, ctx_onKeyDown returns
        // false, value becomes a Boolean false and is returned with no AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onKeyDown_aroundBody36(activity, keyCode, event, point));
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        // Method.invoke already returns a boxed Boolean for this boolean method;
                        // on failure value stays as the handler left it and error holds the
                        // exception.
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = Conversions.booleanObject(onKeyDown_aroundBody36(activity, keyCode, event, point));
                }
            }
        }
        // Because the AFTER result's value is what gets returned, the handler can override the
        // flag the body produced.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns ctx_onKeyLongPress's boolean for boxing; an Exception is passed to onPluginError on
     * the shared aspect and then rethrown.
     */
    private static final boolean onKeyLongPress_aroundBody38(LauncherActivity activity, int keyCode, KeyEvent event,
            JoinPoint point) {
        try {
            return activity.ctx_onKeyLongPress(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Follows the onKeyDown advice step for step, with the long-press body as the fallback and
     * default action.
     */
    private static final Object onKeyLongPress_aroundBody39$advice(LauncherActivity activity, int keyCode,
            KeyEvent event, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                // With no annotation, only the body decides whether the long press was consumed.
                return Conversions.booleanObject(onKeyLongPress_aroundBody38(activity, keyCode, event, point));
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyLongPress_aroundBody38(activity, keyCode, event, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // With a null BEFORE result, the body's answer becomes the returned value, boxed, with no
        // AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onKeyLongPress_aroundBody38(activity, keyCode, event, point));
        } else {
            // bypassed is read before handled is checked, so an AFTER phase can follow any BEFORE
            // result that set it, whether or not the body ran.
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled with no replacement arguments runs the body with the original
                    // keyCode and event and stores its boxed result.
                    result.value = Conversions.booleanObject(onKeyLongPress_aroundBody38(activity, keyCode, event, point));
                }
            }
        }
        // Without callAfter, the returned object is result.value exactly as set by the branches
        // above or by the handler.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Returns ctx_onKeyUp's boolean; exceptions are reported to the PluginAspect and rethrown, so
     * they still reach the caller.
     */
    private static final boolean onKeyUp_aroundBody40(LauncherActivity activity, int keyCode, KeyEvent event,
            JoinPoint point) {
        try {
            return activity.ctx_onKeyUp(keyCode, event);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same plugin-routing sequence as the other key advices, for key release events.
     */
    private static final Object onKeyUp_aroundBody41$advice(LauncherActivity activity, int keyCode, KeyEvent event,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation, the body's boxed flag is returned directly.
            if (annotation == null) {
                return Conversions.booleanObject(onKeyUp_aroundBody40(activity, keyCode, event, point));
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(onKeyUp_aroundBody40(activity, keyCode, event, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // The handler made no decision: the release is handled by ctx_onKeyUp alone, and its flag
        // is boxed into the fresh result.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onKeyUp_aroundBody40(activity, keyCode, event, point));
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                // A replacement array for this two-parameter method needs a key code and a
                // KeyEvent in that order to match the reflective Method.
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = Conversions.booleanObject(onKeyUp_aroundBody40(activity, keyCode, event, point));
                }
            }
        }
        // A null BEFORE result or a result without bypassed returns here without the AFTER phase.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Passes the delivered Intent to ctx_onNewIntent; an Exception is reported through
     * onPluginError and rethrown.
     */
    private static final void onNewIntent_aroundBody24(LauncherActivity activity, Intent intent, JoinPoint point) {
        try {
            activity.ctx_onNewIntent(intent);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Routes onNewIntent through the plugin handler, which may run it, re-run it with a substitute
     * Intent, or skip it.
     */
    private static final Object onNewIntent_aroundBody25$advice(LauncherActivity activity, Intent intent,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation, the Intent goes straight to the body and the void callback
            // reports null.
            if (annotation == null) {
                onNewIntent_aroundBody24(activity, intent, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onNewIntent_aroundBody24(activity, intent, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // With a null BEFORE result the original Intent is delivered and value is null, since
        // onNewIntent returns nothing.
        if (result == null) {
            result = new PluginHook.HookResult();
            onNewIntent_aroundBody24(activity, intent, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                // Example: the handler sets handled=true and arguments to a one-element array
                // holding a different Intent; Method.invoke delivers that Intent, value becomes
                // null from the void call, and the original Intent is never passed to the body.
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onNewIntent_aroundBody24(activity, intent, point);
                    result.value = null;
                }
            }
        }
        // The AFTER phase, when requested, sees the original Intent from getArgs(), even if a
        // replacement was delivered.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs ctx_onPause; an Exception is first reported to the shared PluginAspect and then
     * rethrown.
     */
    private static final void onPause_aroundBody30(LauncherActivity activity, JoinPoint point) {
        try {
            activity.ctx_onPause();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Routes onPause through the plugin handler in the same sequence as the other void callbacks.
     */
    private static final Object onPause_aroundBody31$advice(LauncherActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation, pause handling runs directly and null is returned.
            if (annotation == null) {
                onPause_aroundBody30(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPause_aroundBody30(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result still lets ctx_onPause run once with no AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            onPause_aroundBody30(activity, point);
            result.value = null;
        } else {
            // handled=false here means the handler takes the place of ctx_onPause, which then
            // never runs in this call.
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPause_aroundBody30(activity, point);
                    result.value = null;
                }
            }
        }
        // For this void callback, the returned value is whatever the final HookResult carries,
        // null unless the handler set one.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs the one-argument ctx_onPostCreate with the saved-state bundle, reporting and rethrowing
     * any Exception.
     */
    private static final void onPostCreate_aroundBody12(LauncherActivity activity, Bundle bundle, JoinPoint point) {
        try {
            activity.ctx_onPostCreate(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Routes the one-argument onPostCreate through the plugin handler; the two-argument overload
     * has its own advice below.
     */
    private static final Object onPostCreate_aroundBody13$advice(LauncherActivity activity, Bundle bundle,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            // With no annotation, the saved-state bundle goes straight to the body and null is
            // returned.
            if (annotation == null) {
                onPostCreate_aroundBody12(activity, bundle, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostCreate_aroundBody12(activity, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // With a null BEFORE result, the body runs with the original bundle and value is set to
        // null.
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostCreate_aroundBody12(activity, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // With handled set, a non-null arguments array must hold a single Bundle for the
            // reflective call to match this overload.
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostCreate_aroundBody12(activity, bundle, point);
                    result.value = null;
                }
            }
        }
        // AFTER, if requested, receives the original bundle and the result built above.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Overload taking the persistent state as well; it is kept apart from the one-argument body so
     * each overload calls its own ctx_onPostCreate.
     */
    private static final void onPostCreate_aroundBody14(LauncherActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point) {
        try {
            activity.ctx_onPostCreate(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Routes the two-argument onPostCreate overload, passing both the bundle and the persistent
     * state along every path that runs the body.
     */
    private static final Object onPostCreate_aroundBody15$advice(LauncherActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod2(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            // With no annotation, both saved-state objects go straight to the body and null is
            // returned.
            CtxPluginAnnotation annotation = aspect.getAnnotation2(signature);
            if (annotation == null) {
                onPostCreate_aroundBody14(activity, bundle, persistentState, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.loadPlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostCreate_aroundBody14(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null BEFORE result runs this overload's body with both original arguments, with no
        // AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostCreate_aroundBody14(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] replacementArgs = result.arguments;
                // A replacement array must hold a Bundle and a PersistableBundle in that order; a
                // mismatch makes Method.invoke throw, which is logged and kept in result.error.
                if (replacementArgs != null) {
                    try {
                        result.value = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostCreate_aroundBody14(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        // The returned value comes from the AFTER result when bypassed was set, otherwise from the
        // result built above.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).value;
    }
}
