/*
 * Routes several Activity methods of a TabActivity subclass through plugin handlers. The advice
 * methods that take a PluginAspect find the plugin annotation for the intercepted signature and
 * get the handler registered for this PluginHost. They call that handler in a BEFORE phase, may
 * then run the real call, and may call the handler again in an AFTER phase. Each Body method makes
 * the real call through the activity's ctx_ method, reports any exception to the PluginAspect
 * singleton and then rethrows it. getApplicationContext takes a separate path: it prefers a
 * process-wide proxy context held in HookRegistry over the activity's own application context.
 */
package draleVel.android.app;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.util.Log;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.HookLog;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookRegistry;
import com.pelvaro.mdx.hooks.PluginHandler;
import com.pelvaro.mdx.hooks.PluginHost;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Names the plugin for this class. The advice looks up handlers by the plugin() value of the
 * CtxPluginAnnotation that PluginAspect returns for an intercepted signature. That lookup casts
 * the target to PluginHost, which this class implements.
 */
@CtxPluginAnnotation(
        plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity"
        )
public class TabActivity extends android.app.TabActivity implements PluginHost 
{

    /*
     * Each advice looks up the plugin handler named by the annotation, lets it act before the call,
     * runs the original body (or the method with replacement arguments) and lets it act after the call.
     */
    private static final Object finishActivityAdvice(TabActivity activity, int requestCode, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        // The signature is resolved to a reflective Method for two reasons: the handler receives
        // it in both phases, and the replacement-argument path invokes it directly.
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        // getThis() is the activity whose method was intercepted. It is both the PluginHost used
        // for the handler lookup and the receiver of any reflective call.
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // Without an annotation there is nothing to route. The real body runs with the
            // original requestCode, and this void call yields null.
            if (annotation == null) {
                finishActivityBody(activity, requestCode, point);
                return null;
            }
            String pluginName = annotation.plugin();
            // ensurePlugin runs with the target before getHandler, so whatever it prepares for
            // this host and plugin name is in place before the handler lookup.
            aspect.ensurePlugin(pluginName, target, annotation);
            // The cast to PluginHost holds because this class implements PluginHost. A target of
            // another type would throw ClassCastException here.
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            // A missing handler is logged and the call falls through to the real body. The
            // intercepted call still happens even when no handler is registered.
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishActivityBody(activity, requestCode, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false unless a non-null BEFORE result asks for it, so a null BEFORE
        // result never leads to an AFTER call.
        boolean callAfter = false;
        // The BEFORE phase gets the original arguments and a null result. Its Result decides three
        // things: whether the real call happens (proceed), with which arguments (replacementArgs),
        // and whether AFTER runs (callAfter).
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null Result means plain pass-through: a fresh Result is created, the body runs with
        // the original arguments, and no AFTER call follows.
        if (result == null) {
            result = new PluginHandler.Result();
            finishActivityBody(activity, requestCode, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // When proceed is false the body is skipped. result.returnValue then keeps whatever
            // the handler stored there.
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // Any non-null array takes the reflective path, even an empty one. For example,
                // replacementArgs = {7} invokes the method on target with 7 in place of the
                // original requestCode.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // Exceptions from the reflective call are stored in result.exception
                        // rather than thrown. They reach a handler only when callAfter is true and
                        // the AFTER phase inspects the Result.
                        result.exception = e;
                    }
                } else {
                    // proceed is set and there are no replacement arguments, so the original
                    // requestCode goes to the body.
                    finishActivityBody(activity, requestCode, point);
                    result.returnValue = null;
                }
            }
        }
        // When callAfter is true, AFTER gets the original arguments plus the Result built above,
        // and the Result it returns supplies the value. Otherwise the BEFORE Result's returnValue
        // is returned directly.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final void finishAffinityBody(TabActivity activity, JoinPoint point) {
        // An exception from the underlying call is reported to the PluginAspect singleton and then
        // rethrown as the same object, so callers still see the original failure.
        try {
            activity.ctx_finishAffinity();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object finishAffinityAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            // The order is annotation, then ensurePlugin, then handler. Any missing piece
            // short-circuits to the real body and returns null without a BEFORE phase.
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                finishAffinityBody(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishAffinityBody(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // Example: BEFORE returns proceed=true, replacementArgs=null and callAfter=true. The body
        // runs, returnValue becomes null, and the AFTER phase's Result gives the final value.
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            finishAffinityBody(activity, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // For a method with no parameters, only an empty array matches. A longer array
                // makes method.invoke throw IllegalArgumentException, which the catch below stores
                // in result.exception.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    finishAffinityBody(activity, point);
                    result.returnValue = null;
                }
            }
        }
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final void finishAfterTransitionBody(TabActivity activity, JoinPoint point) {
        // The exception is reported before it is rethrown, so the aspect records the failure even
        // if a caller further up catches it.
        try {
            activity.ctx_finishAfterTransition();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object finishAfterTransitionAdvice(TabActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            // The null-annotation path bypasses the handler entirely: neither BEFORE nor AFTER is
            // called.
            if (annotation == null) {
                finishAfterTransitionBody(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                // The log uses the target's runtime class, so a subclass appears under its own
                // name rather than this class's.
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishAfterTransitionBody(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            finishAfterTransitionBody(activity, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // proceed=false with callAfter=true skips the body but still lets AFTER act on the
            // Result the handler returned.
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    finishAfterTransitionBody(activity, point);
                    result.returnValue = null;
                }
            }
        }
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final void finishAndRemoveTaskBody(TabActivity activity, JoinPoint point) {
        // Same report-then-rethrow handling as the other bodies. The exception type and stack
        // trace reach the advice unchanged.
        try {
            activity.ctx_finishAndRemoveTask();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object finishAndRemoveTaskAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            // Annotation lookup happens inside the try, so an IncompatibleClassChangeError from
            // getAnnotation or plugin() is caught below.
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                finishAndRemoveTaskBody(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishAndRemoveTaskBody(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The BEFORE call is outside the try, so any error it throws, including
        // IncompatibleClassChangeError, propagates without the logging above.
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            finishAndRemoveTaskBody(activity, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    // Only this branch and the null-Result branch run the real body. Every other
                    // outcome leaves the task untouched unless the reflective call runs it.
                    finishAndRemoveTaskBody(activity, point);
                    result.returnValue = null;
                }
            }
        }
        // The advice's return type is Object; for this void method, the value returned is null
        // unless a handler sets returnValue.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final void finishFromChildBody(TabActivity activity, android.app.Activity child,
            JoinPoint point) {
        try {
            // The child passed here is either the advice's original parameter or, on the
            // reflective path, never reaches this method at all.
            activity.ctx_finishFromChild(child);
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object finishFromChildAdvice(TabActivity activity,
            android.app.Activity child, JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                // The early paths forward the original child parameter, not the array from
                // thisJoinPoint.getArgs(), to the body.
                finishFromChildBody(activity, child, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishFromChildBody(activity, child, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            finishFromChildBody(activity, child, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // A replacement array such as {otherChild} makes the reflective call use
                // otherChild in place of child. A wrong length or type makes method.invoke throw,
                // and that exception is stored rather than propagated.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    finishFromChildBody(activity, child, point);
                    result.returnValue = null;
                }
            }
        }
        // AFTER receives the original child through getArgs(), not the replacement, even when
        // replacementArgs was used.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final void finishBody(TabActivity activity, JoinPoint point) {
        // Report-and-rethrow keeps the failure visible to the aspect while the advice still sees
        // the exception.
        try {
            activity.ctx_finish();
            return;
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object finishAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                // Returning null here matches the void method; callers of the advice ignore the
                // value.
                finishBody(activity, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                finishBody(activity, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The args array passed to BEFORE is empty here because finish takes no parameters.
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            finishBody(activity, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // With callAfter true and proceed false, AFTER sees a Result whose returnValue was
            // never set by the body.
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    finishBody(activity, point);
                    result.returnValue = null;
                }
            }
        }
        // The value from AFTER wins over the one computed above, so an AFTER handler can override
        // the result.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final ActionBar getActionBarBody(TabActivity activity, JoinPoint point) {
        // Unlike the finish-style bodies, this one returns a value, which the advice either
        // returns directly or stores in result.returnValue.
        try {
            return activity.ctx_getActionBar();
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object getActionBarAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                // For getters, the early paths return the body's ActionBar rather than null.
                return getActionBarBody(activity, point);
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return getActionBarBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            // The body's value becomes returnValue, so an AFTER phase can inspect or replace the
            // ActionBar before it is returned.
            result.returnValue = getActionBarBody(activity, point);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    // A handler that proceeds without replacement arguments gets the real
                    // ActionBar stored for the AFTER phase.
                    result.returnValue = getActionBarBody(activity, point);
                }
            }
        }
        // A handler that sets proceed=false and leaves returnValue unchanged returns whatever that
        // field held when the Result was created.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final Context getApplicationContextBody(TabActivity activity) {
        // Exceptions from superGetApplicationContext propagate directly; nothing is reported to
        // PluginAspect here.
        return activity.superGetApplicationContext();
    }

    private static final Object getApplicationContextAdvice(TabActivity activity,
            ApplicationAspect aspect, AroundClosure closure) {
        // proxyContext is a static field of HookRegistry, so once it is non-null every call
        // through this advice returns that same object and the body is skipped.
        Object proxy = HookRegistry.proxyContext;
        if (proxy != null) {
            return proxy;
        }
        // The activity's own application context is fetched only when no proxy is set; no plugin
        // handler is consulted on either path.
        Context context = getApplicationContextBody(activity);
        // The log records the class of the context actually returned. context must be non-null
        // here, or getClass throws NullPointerException.
        HookLog.debug("MDX-ApplicationAspect",
                "getApplicationContext returning proxy object = "
                + context.getClass().getCanonicalName());
        return context;
    }

    private static final ApplicationInfo getApplicationInfoBody(TabActivity activity, JoinPoint point) {
        // The ApplicationInfo from the underlying call is returned unchanged; failures are
        // reported, then rethrown.
        try {
            return activity.ctx_getApplicationInfo();
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object getApplicationInfoAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            // A missing annotation returns the real ApplicationInfo immediately, without any
            // handler involvement.
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                return getApplicationInfoBody(activity, point);
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return getApplicationInfoBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE can supply its own ApplicationInfo by setting returnValue with proceed=false,
        // which replaces the activity's value.
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            result.returnValue = getApplicationInfoBody(activity, point);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // A non-null replacementArgs array calls the method reflectively. Its value or
                // exception lands in result instead of coming from the body.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.returnValue = getApplicationInfoBody(activity, point);
                }
            }
        }
        // Without callAfter, the BEFORE Result's returnValue is the ApplicationInfo handed back.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final AssetManager getAssetsBody(TabActivity activity, JoinPoint point) {
        // Any failure while fetching the AssetManager is reported to the PluginAspect singleton
        // before being rethrown.
        try {
            return activity.ctx_getAssets();
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }

    private static final Object getAssetsAdvice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHandler handler;
        try {
            // The no-annotation and no-handler paths both return the real AssetManager from the
            // body.
            CtxPluginAnnotation annotation = aspect.getAnnotation(signature);
            if (annotation == null) {
                return getAssetsBody(activity, point);
            }
            String pluginName = annotation.plugin();
            aspect.ensurePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getHandler((PluginHost) target, pluginName);
            if (handler == null) {
                HookLog.error("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return getAssetsBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            HookLog.error("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // A null BEFORE result still yields the real AssetManager, stored in a fresh Result that
        // AFTER never sees.
        PluginHandler.Result result = (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHandler.Result();
            result.returnValue = getAssetsBody(activity, point);
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // If the reflective call fails, returnValue stays as the handler left it and the
                // exception is kept in result.exception.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.returnValue = getAssetsBody(activity, point);
                }
            }
        }
        // The returned object is whatever ends up in returnValue, so a handler can return an
        // AssetManager other than the activity's own.
        return (callAfter ? (PluginHandler.Result) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    private static final Context getBaseContextBody(TabActivity activity, JoinPoint point) {
        // Returns the base context from ctx_getBaseContext with the same report-and-rethrow
        // handling as the other bodies.
        try {
            return activity.ctx_getBaseContext();
        } catch (Exception e) {
            PluginAspect.getInstance().reportException(e);
            throw e;
        }
    }
}
