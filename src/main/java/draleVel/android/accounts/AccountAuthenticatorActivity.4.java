/*
 * Extends the platform's account authenticator activity so that its lifecycle callbacks pass
 * through plugin hooks. Each callback has a pair of methods: a body helper that calls the
 * activity's matching ctx_ method, reports any Exception to the plugin aspect and rethrows it, and
 * an AspectJ around-advice method that decides whether and how that body runs. The advice reads a
 * plugin name from the annotation found for the join point's signature, loads that plugin for the
 * target, looks up its invocation handler, and drives the handler's BEFORE and optional AFTER
 * phases around the body. With no annotation or no handler, the body runs directly and null is
 * returned. A PluginHook.HookResult carries the flags, replacement arguments, value and error from
 * one phase to the next.
 */
package draleVel.android.accounts;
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
 * Implementing HookContext lets every advice method cast the join point's this object to
 * HookContext when it asks PluginAspect.lookupHandler for the plugin's handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements HookContext {

    // Each advice runs the plugin's BEFORE hook, then the original call or the call with replacement
    // arguments, and then the AFTER hook when the BEFORE result asks for it.
    private static final Object onPostCreate_aroundBody13$advice(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        // The signature drives two lookups on the aspect: the reflective Method later handed to
        // the handler and used for calls with replacement arguments, and the annotation that names
        // the plugin.
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        // The object executing the join point becomes the target passed to loadPlugin, to
        // lookupHandler, to both handler phases and to Method.invoke.
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            // Both the annotation lookup and the plugin() call sit inside the try, so an
            // IncompatibleClassChangeError from either one reaches the catch below.
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // Without an annotation there is no plugin to consult, so the lifecycle body runs with
            // its original arguments, both phases are skipped, and null is returned.
            if (annotation == null) {
                onPostCreate_aroundBody12(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            // The plugin is loaded for this target before the handler lookup, so the lookup runs
            // only after loadPlugin has received the annotation.
            aspect.loadPlugin(plugin, target, annotation);
            // The cast throws ClassCastException if the registered handler is of another type; a
            // null lookup result passes the cast and is handled on the next line.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged as critical but does not stop the callback: the body
            // still runs, unhooked, and null is returned.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostCreate_aroundBody12(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            // The error is logged together with the signature and then replaced by a new
            // IncompatibleClassChangeError with a fixed message; the original is not attached as
            // its cause, so the signature appears only in the log.
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false unless a non-null BEFORE result sets it from its bypassed flag.
        boolean callAfter = false;
        // BEFORE receives the join point's original arguments and a null previous result; what it
        // returns decides every later step.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result means the hook made no decision: the body runs with the original
        // arguments, a fresh HookResult holds a null value, and AFTER is skipped because callAfter
        // is still false.
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostCreate_aroundBody12(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            // Whether AFTER runs depends only on bypassed and not on handled, so a hook can ask
            // for AFTER whether or not it lets the call through.
            callAfter = result.bypassed;
            // When handled is false neither branch below runs, so the lifecycle body is never
            // called and the advice returns whatever value the BEFORE hook left in the result.
            if (result.handled) {
                Object[] args = result.arguments;
                // Non-null arguments replace the originals: the hooked Method is called
                // reflectively on the target instead of through the body helper. Example: handled
                // true with arguments [b, p] calls onPostCreate with b and p, and because the
                // method is void, result.value becomes null.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled with null arguments keeps the original arguments, so the body helper
                    // runs directly and the value is reset to null.
                    onPostCreate_aroundBody12(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        // Example: BEFORE returns bypassed true, handled true and no arguments; the body runs,
        // result.value is null, AFTER receives that result, and the value of the HookResult that
        // AFTER returns becomes the advice's return value. With bypassed false, result.value is
        // returned unchanged.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs ctx_onPostResume on the activity; an Exception is first reported through the aspect's
     * onPluginError and then rethrown unchanged, while Errors are not caught and pass straight
     * through.
     */
    private static final void onPostResume_aroundBody20(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onPostResume();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onPostResume, following the same steps as the onPostCreate advice above;
     * the body takes no arguments, so BEFORE and AFTER receive the join point's empty argument
     * array.
     */
    private static final Object onPostResume_aroundBody21$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means onPostResume runs unhooked and the advice
            // returns null.
            if (annotation == null) {
                onPostResume_aroundBody20(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // Without a handler the callback still runs; only the critical log entry records that
            // hooking did not happen.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onPostResume_aroundBody20(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result runs the body once with no AFTER phase.
        if (result == null) {
            result = new PluginHook.HookResult();
            onPostResume_aroundBody20(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // If handled is false, ctx_onPostResume is not called here at all.
            if (result.handled) {
                Object[] args = result.arguments;
                // Replacement arguments for this no-argument method must be empty; any other count
                // makes Method.invoke throw IllegalArgumentException, which is stored in
                // result.error.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onPostResume_aroundBody20(activity, point);
                    result.value = null;
                }
            }
        }
        // Returns the AFTER result's value when bypassed was set, otherwise the BEFORE result's
        // value.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs ctx_onRestart and reports any Exception to the plugin aspect before rethrowing it.
     */
    private static final void onRestart_aroundBody16(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onRestart();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onRestart, with the same annotation, handler and BEFORE/AFTER sequence as
     * the other advice methods in this class.
     */
    private static final Object onRestart_aroundBody17$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means the restart body runs directly and null is
            // returned.
            if (annotation == null) {
                onRestart_aroundBody16(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged and the restart body runs without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestart_aroundBody16(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // The body runs here with the original arguments only when BEFORE returned null.
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestart_aroundBody16(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // A HookResult with handled false suppresses the restart body entirely.
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestart_aroundBody16(activity, point);
                    result.value = null;
                }
            }
        }
        // AFTER runs only when the BEFORE result had bypassed set, and it receives the result
        // updated above.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Forwards the restore bundle unchanged to ctx_onRestoreInstanceState and reports any
     * Exception before rethrowing it.
     */
    private static final void onRestoreInstanceState_aroundBody6(AccountAuthenticatorActivity activity, Bundle bundle,
            JoinPoint point) {
        try {
            activity.ctx_onRestoreInstanceState(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the one-argument onRestoreInstanceState; because the Method comes from
     * this join point's signature, replacement arguments are applied to the Bundle-only overload
     * rather than the two-argument one.
     */
    private static final Object onRestoreInstanceState_aroundBody7$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation means the bundle is restored unhooked and null is returned.
            if (annotation == null) {
                onRestoreInstanceState_aroundBody6(activity, bundle, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged and the bundle is restored without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestoreInstanceState_aroundBody6(activity, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // With a null BEFORE result the original bundle is restored and AFTER is skipped.
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestoreInstanceState_aroundBody6(activity, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                // Replacement arguments must match the single Bundle parameter; an array of length
                // 2, for example, makes Method.invoke throw IllegalArgumentException, which goes
                // into result.error while result.value keeps what BEFORE set.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestoreInstanceState_aroundBody6(activity, bundle, point);
                    result.value = null;
                }
            }
        }
        // The returned value comes from AFTER when bypassed was set, otherwise from the BEFORE
        // result.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Passes both the bundle and the persistable state to the two-argument
     * ctx_onRestoreInstanceState, reporting and rethrowing any Exception.
     */
    private static final void onRestoreInstanceState_aroundBody8(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point) {
        try {
            activity.ctx_onRestoreInstanceState(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the two-argument restore overload; it forwards both the bundle and the
     * persistable state whenever the body runs unhooked or with its original arguments.
     */
    private static final Object onRestoreInstanceState_aroundBody9$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means both states are restored unhooked and null is
            // returned.
            if (annotation == null) {
                onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // Without a handler the critical log is the only trace; the restore still runs.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // When handled is false the restore body is skipped and the BEFORE hook's value is
            // returned.
            if (result.handled) {
                Object[] args = result.arguments;
                // Replacement arguments here must supply a Bundle and a PersistableBundle in that
                // order.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onRestoreInstanceState_aroundBody8(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs ctx_onResume and reports any Exception to the plugin aspect before rethrowing it.
     */
    private static final void onResume_aroundBody18(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onResume();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onResume; apart from which body helper it calls, the control flow matches
     * the onPostResume advice.
     */
    private static final Object onResume_aroundBody19$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means onResume runs directly and null is returned.
            if (annotation == null) {
                onResume_aroundBody18(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged and onResume runs without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onResume_aroundBody18(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // With a null BEFORE result the resume body runs once and AFTER is not called.
        if (result == null) {
            result = new PluginHook.HookResult();
            onResume_aroundBody18(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // A HookResult with handled false prevents ctx_onResume from running through this
            // advice.
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onResume_aroundBody18(activity, point);
                    result.value = null;
                }
            }
        }
        // AFTER can replace the returned value only when BEFORE set bypassed.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Passes the bundle to ctx_onSaveInstanceState; since the bundle object itself is forwarded,
     * any state saved is written into that same bundle.
     */
    private static final void onSaveInstanceState_aroundBody24(AccountAuthenticatorActivity activity, Bundle bundle,
            JoinPoint point) {
        try {
            activity.ctx_onSaveInstanceState(bundle);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the one-argument onSaveInstanceState, with the same phase handling as the
     * restore advice.
     */
    private static final Object onSaveInstanceState_aroundBody25$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means state is saved unhooked and null is returned.
            if (annotation == null) {
                onSaveInstanceState_aroundBody24(activity, bundle, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged and state is saved without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onSaveInstanceState_aroundBody24(activity, bundle, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onSaveInstanceState_aroundBody24(activity, bundle, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                // When replacement arguments are used, state is written into the replacement
                // bundle rather than the one originally passed to the callback.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onSaveInstanceState_aroundBody24(activity, bundle, point);
                    result.value = null;
                }
            }
        }
        // Returns the AFTER result's value when bypassed was set, otherwise the value held by the
        // current result.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Passes both the bundle and the persistable state to the two-argument
     * ctx_onSaveInstanceState, reporting and rethrowing any Exception.
     */
    private static final void onSaveInstanceState_aroundBody26(AccountAuthenticatorActivity activity, Bundle bundle,
            PersistableBundle persistentState, JoinPoint point) {
        try {
            activity.ctx_onSaveInstanceState(bundle, persistentState);
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the two-argument save overload; the signature-derived Method keeps
     * replacement arguments bound to this overload.
     */
    private static final Object onSaveInstanceState_aroundBody27$advice(AccountAuthenticatorActivity activity,
            Bundle bundle, PersistableBundle persistentState, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means both states are saved unhooked and null is
            // returned.
            if (annotation == null) {
                onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged and both states are saved without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // If handled is false neither bundle is written by this advice, since the save body is
            // skipped.
            if (result.handled) {
                Object[] args = result.arguments;
                // Replacement arguments must supply a Bundle and a PersistableBundle, in that
                // order, for the reflective call to succeed.
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onSaveInstanceState_aroundBody26(activity, bundle, persistentState, point);
                    result.value = null;
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Runs ctx_onStart and reports any Exception to the plugin aspect before rethrowing it; Errors
     * pass through unreported.
     */
    private static final void onStart_aroundBody14(AccountAuthenticatorActivity activity, JoinPoint point) {
        try {
            activity.ctx_onStart();
            return;
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onStart, using the same annotation lookup, plugin loading, handler check
     * and phase sequence as the other advice methods.
     */
    private static final Object onStart_aroundBody15$advice(AccountAuthenticatorActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = adviceJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // No annotation for this signature means onStart runs directly and null is returned.
            if (annotation == null) {
                onStart_aroundBody14(activity, point);
                return null;
            }
            String plugin = annotation.plugin();
            aspect.loadPlugin(plugin, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin);
            // A missing handler is logged as critical and onStart runs without hooks.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                onStart_aroundBody14(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, adviceJoinPoint.getArgs(), null);
        // A null BEFORE result runs the start body once and leaves callAfter false.
        if (result == null) {
            result = new PluginHook.HookResult();
            onStart_aroundBody14(activity, point);
            result.value = null;
        } else {
            callAfter = result.bypassed;
            // With handled false the start body is skipped and the BEFORE hook's value is
            // returned.
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(target, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStart_aroundBody14(activity, point);
                    result.value = null;
                }
            }
        }
        // AFTER receives the original arguments plus the updated result, and its returned
        // HookResult supplies the final value only when bypassed was set.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, adviceJoinPoint.getArgs(), result) : result).value;
    }
}
