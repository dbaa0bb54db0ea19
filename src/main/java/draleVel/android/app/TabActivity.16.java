/*
 * Lets a plugin handler step into several boolean queries on an activity, before and after the
 * real answer is computed. Body helpers call the matching ctx_ method on the activity and report
 * any exception through PluginAspect.onPluginError before rethrowing it. Advice helpers read the
 * plugin annotation for the intercepted signature and fetch a handler for the intercepted object,
 * then run the BEFORE phase. Depending on its reply they use the handler's value, call the body
 * helper, or call the resolved Method reflectively with replacement arguments, and they run the
 * AFTER phase only when asked. They return the boolean boxed as an Object through
 * Conversions.booleanObject.
 */
package draleVel.android.app;
import android.content.Context;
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
import org.aspectj.runtime.internal.Conversions;

/**
 * Implements HookContext because each advice helper casts the intercepted object to HookContext to
 * fetch its plugin handler; a target without that interface would fail with ClassCastException at
 * that cast, which sits outside the IncompatibleClassChangeError catch.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    // Routes the call through the plugin handler: BEFORE may replace the result or the arguments, AFTER runs on request.
    private static final Object isImmersive_aroundBody383$advice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint advicePoint) {
        // The signature is resolved to a reflective Method once, so the same object goes to the
        // handler in both phases and is reused for any replacement-argument call.
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        // getThis() is the intercepted instance; it, not the activity parameter, is what the
        // handler receives and what a reflective call runs on.
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            // Only the annotation and handler lookups are inside this try, so an
            // IncompatibleClassChangeError raised here is logged with the signature and then
            // thrown again as a new error of the same type; failures in the handler phases below
            // are not caught by it.
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            // With no annotation the method is not plugin-managed, so the body helper runs at once
            // and its boolean is boxed to fit the Object return type.
            if (annotation == null) {
                return Conversions.booleanObject(isImmersive_aroundBody382(activity, point));
            }
            String pluginName = annotation.plugin();
            // preparePlugin runs before getPluginHandler, so whatever it sets up for this plugin
            // name and target is in place when the handler is looked up.
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            // With no handler the target's class name is logged and the plain body answers, so the
            // query still returns a real value when no plugin is registered.
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isImmersive_aroundBody382(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // BEFORE receives the original arguments and a null prior result, and its reply steers the
        // rest: null, a ready value, or a request to run the original.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        // A null reply means the handler did not intervene: the body runs, and because callAfter
        // stays false the AFTER phase is skipped.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isImmersive_aroundBody382(activity, point));
        } else {
            // callAfter is read before anything else changes the HookResult, so the handler's
            // request still holds after result.result is overwritten below.
            callAfter = result.callAfter;
            // With invokeOriginal false nothing runs here and result.result keeps the handler's
            // value; for example result=Boolean.FALSE, invokeOriginal=false, callAfter=false makes
            // this method return FALSE without calling the activity's query.
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments go through the resolved Method instead of the body
                        // helper, because the body helper can only pass the original parameters.
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        // A reflective failure is logged and stored in result.exception instead of
                        // being thrown; result.result then keeps whatever value BEFORE set.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isImmersive_aroundBody382(activity, point));
                }
            }
        }
        // When AFTER is requested it gets the filled-in HookResult, and the HookResult it returns
        // supplies the value. For example: invokeOriginal=true, no replacement arguments, the body
        // yields TRUE, and callAfter=true, so AFTER sees TRUE and its own .result is returned.
        // Otherwise result.result is returned as is, and result.exception is not thrown from here.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isInMultiWindowMode. Any exception is passed to the shared
     * PluginAspect's onPluginError and then rethrown unchanged, so reporting never swallows the
     * failure.
     */
    private static final boolean isInMultiWindowMode_aroundBody90(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isInMultiWindowMode();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same path as the isImmersive advice above, with isInMultiWindowMode_aroundBody90 as the
     * original call: no annotation or no handler means a direct body call, otherwise BEFORE, then
     * an optional original or replacement call, then an optional AFTER.
     */
    private static final Object isInMultiWindowMode_aroundBody91$advice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                // The fallback paths skip the handler entirely, so no BEFORE or AFTER phase runs
                // for an unannotated or unhandled call.
                return Conversions.booleanObject(isInMultiWindowMode_aroundBody90(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isInMultiWindowMode_aroundBody90(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        // Only this branch and the invokeOriginal branch ask the activity for its multi-window
        // state; a handler value with invokeOriginal false replaces it outright.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isInMultiWindowMode_aroundBody90(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isInMultiWindowMode_aroundBody90(activity, point));
                }
            }
        }
        // The handler's AFTER reply is cast straight to HookResult, so a handler must return one
        // from AFTER whenever it sets callAfter.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isInPictureInPictureMode; exceptions are reported to
     * PluginAspect.getAspect().onPluginError and rethrown so callers still see them.
     */
    private static final boolean isInPictureInPictureMode_aroundBody96(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isInPictureInPictureMode();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isInPictureInPictureMode. The handler is looked up under the annotation's plugin
     * name for the intercepted object, so different plugin names resolve to different handlers for
     * the same activity.
     */
    private static final Object isInPictureInPictureMode_aroundBody97$advice(TabActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isInPictureInPictureMode_aroundBody96(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isInPictureInPictureMode_aroundBody96(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // A fresh HookResult carries the body's answer; its callAfter flag is not consulted,
            // because the local callAfter stays false on this path.
            result.result = Conversions.booleanObject(isInPictureInPictureMode_aroundBody96(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        // The reflective call runs the public method on the target with the
                        // handler's arguments; for this no-argument query the replacement array
                        // would normally be empty.
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isInPictureInPictureMode_aroundBody96(activity, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isLocalVoiceInteractionSupported, reporting and rethrowing any
     * exception.
     */
    private static final boolean isLocalVoiceInteractionSupported_aroundBody56(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isLocalVoiceInteractionSupported();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isLocalVoiceInteractionSupported. The log tag and messages match the other advice
     * helpers, so errors from every intercepted query land under the same tag.
     */
    private static final Object isLocalVoiceInteractionSupported_aroundBody57$advice(TabActivity activity,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isLocalVoiceInteractionSupported_aroundBody56(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isLocalVoiceInteractionSupported_aroundBody56(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The handler gets the resolved Method as well as the target, so it can tell this query
        // apart from the others that share the handler.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isLocalVoiceInteractionSupported_aroundBody56(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        // A value from this reflective call replaces result.result only on
                        // success; if it throws, the earlier value stays.
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isLocalVoiceInteractionSupported_aroundBody56(activity, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isRestricted; on any exception it reports it to the shared aspect
     * and rethrows the same exception.
     */
    private static final boolean isRestricted_aroundBody626(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isRestricted();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isRestricted, following the same lookup, BEFORE, original and AFTER order as the
     * helpers above.
     */
    private static final Object isRestricted_aroundBody627$advice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isRestricted_aroundBody626(activity, point));
            }
            String pluginName = annotation.plugin();
            // preparePlugin is given the annotation too, so any per-method settings it reads are
            // available before the handler is fetched.
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isRestricted_aroundBody626(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isRestricted_aroundBody626(activity, point));
        } else {
            callAfter = result.callAfter;
            // invokeOriginal true with null replacementArgs runs the body with the original call's
            // context; for example a handler that only wants to observe sets invokeOriginal=true
            // and callAfter=true and sees the real answer in AFTER.
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isRestricted_aroundBody626(activity, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isTaskRoot, reporting any exception to PluginAspect before
     * rethrowing it.
     */
    private static final boolean isTaskRoot_aroundBody354(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isTaskRoot();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isTaskRoot; the answer returned is the body's, the handler's, or AFTER's,
     * depending on the flags in the BEFORE reply.
     */
    private static final Object isTaskRoot_aroundBody355$advice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isTaskRoot_aroundBody354(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isTaskRoot_aroundBody354(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // The body runs exactly once on this path, and its boxed boolean is returned
            // unchanged.
            result.result = Conversions.booleanObject(isTaskRoot_aroundBody354(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isTaskRoot_aroundBody354(activity, point));
                }
            }
        }
        // With callAfter false nothing more runs, so any exception stored during a replacement
        // call is dropped along with the HookResult.
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isVoiceInteractionRoot; exceptions go to onPluginError and are
     * rethrown.
     */
    private static final boolean isVoiceInteractionRoot_aroundBody52(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isVoiceInteractionRoot();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isVoiceInteractionRoot; the handler phases and fallbacks match the isImmersive
     * advice above.
     */
    private static final Object isVoiceInteractionRoot_aroundBody53$advice(TabActivity activity, JoinPoint point,
            PluginAspect aspect, AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isVoiceInteractionRoot_aroundBody52(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            // The cast to PluginInvocationHandler requires getPluginHandler to return that type or
            // null; the null case is handled just below.
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isVoiceInteractionRoot_aroundBody52(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isVoiceInteractionRoot_aroundBody52(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isVoiceInteractionRoot_aroundBody52(activity, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_isVoiceInteraction, rethrowing any exception after onPluginError
     * has seen it.
     */
    private static final boolean isVoiceInteraction_aroundBody50(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_isVoiceInteraction();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for isVoiceInteraction, again boxing the boolean so the handler and the fallback
     * paths share one Object return type.
     */
    private static final Object isVoiceInteraction_aroundBody51$advice(TabActivity activity, JoinPoint point, PluginAspect aspect,
            AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                return Conversions.booleanObject(isVoiceInteraction_aroundBody50(activity, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(isVoiceInteraction_aroundBody50(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // advicePoint.getArgs() is empty for this no-argument query, so BEFORE and AFTER both
        // receive an empty argument array.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(isVoiceInteraction_aroundBody50(activity, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    result.result = Conversions.booleanObject(isVoiceInteraction_aroundBody50(activity, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_moveDatabaseFrom with the source Context and database name exactly
     * as received, reporting and rethrowing any exception.
     */
    private static final boolean moveDatabaseFrom_aroundBody510(TabActivity activity, Context context, String name,
            JoinPoint point) {
        try {
            return activity.ctx_moveDatabaseFrom(context, name);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for the two-argument moveDatabaseFrom. The Context and name reach the body helper
     * directly, while the handler sees them only through advicePoint.getArgs().
     */
    private static final Object moveDatabaseFrom_aroundBody511$advice(TabActivity activity, Context context, String name,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint advicePoint) {
        Signature signature = advicePoint.getSignature();
        Method method = aspect.resolveMethod(signature);
        Object target = advicePoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                // The unmanaged path passes the caller's context and name straight to the body
                // helper; no handler can change them here.
                return Conversions.booleanObject(moveDatabaseFrom_aroundBody510(activity, context, name, point));
            }
            String pluginName = annotation.plugin();
            aspect.preparePlugin(pluginName, target, annotation);
            handler = (PluginInvocationHandler) PluginAspect.getPluginHandler((HookContext) target, pluginName);
            if (handler == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(moveDatabaseFrom_aroundBody510(activity, context, name, point));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // Here getArgs() holds the source Context and the name, so a handler that wants a
        // different source returns replacementArgs of the same shape, e.g. {otherContext,
        // "notes.db"}, which the reflective branch below passes on.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.BEFORE, target, method, advicePoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.result = Conversions.booleanObject(moveDatabaseFrom_aroundBody510(activity, context, name, point));
        } else {
            callAfter = result.callAfter;
            if (result.invokeOriginal) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        // If replacementArgs do not match the two parameters in count or type,
                        // method.invoke throws IllegalArgumentException, which the catch logs and
                        // keeps in result.exception.
                        result.result = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    // Without replacement arguments the original context and name are used, even
                    // when the handler asked for the original call to run.
                    result.result = Conversions.booleanObject(moveDatabaseFrom_aroundBody510(activity, context, name, point));
                }
            }
        }
        return (callAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.Phase.AFTER, target, method, advicePoint.getArgs(), result) : result).result;
    }

    /**
     * Calls the activity's ctx_moveSharedPreferencesFrom with the given context and name; any
     * exception goes to onPluginError and is then rethrown to the caller.
     */
    private static final boolean moveSharedPreferencesFrom_aroundBody466(TabActivity activity, Context context,
            String name, JoinPoint point) {
        try {
            return activity.ctx_moveSharedPreferencesFrom(context, name);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
