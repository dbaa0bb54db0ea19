/*
 * Routes several Activity calls of this TabActivity subclass through a plugin hook: intent-sender
 * starts (plain and from a child, with and without an options Bundle), local voice interaction,
 * lock task, cursor management and next-matching-activity starts. Each call has a body method and
 * an advice method. The body runs the matching ctx_ method and reports any exception to the
 * PluginAspect before rethrowing it. The advice finds the plugin named by the annotation for the
 * call's signature and asks that plugin's handler, in a BEFORE phase, whether to run the body with
 * original or replacement arguments or to skip it, then optionally calls an AFTER phase. The
 * advice returns the value held in the final HookResult: null for the void calls when the body
 * runs directly, and a boxed boolean for startNextMatchingActivity.
 */
package draleVel.android.app;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;
import com.pelvaro.mdx.hooks.HookContext;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin() string is the kind of value each advice reads from the annotation returned by
 * getAnnotation2 and hands to loadPlugin and lookupHandler. The class also implements HookContext,
 * so the join point's target can be cast to it for the handler lookup.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Around advice for startIntentSenderFromChild without options. ajc$aroundClosure is a
     * JoinPoint and is passed as the last argument of every body call. When the body runs directly
     * the advice yields null, since the wrapped call is void. A handler that skips the body can
     * still leave its own value in the HookResult, and that value is returned.
     */
    private static final Object startIntentSenderFromChild_aroundBody303$advice(TabActivity ajc$this, android.app.Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        // getMethod2 resolves the reflective Method for the signature; it is used only for the
        // handler phases and for re-invoking with replacement arguments.
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        // on is the executing object taken from the join point; it is cast to HookContext below
        // and is the receiver of the reflective invoke.
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            // Everything from the annotation lookup through the handler lookup sits inside this
            // try, including the two fallback body calls, so an IncompatibleClassChangeError from
            // any of them lands in the catch below.
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            // With no annotation there is no plugin to consult, so the body runs with the original
            // arguments and no handler phase is called.
            if (annotation == null) {
                startIntentSenderFromChild_aroundBody302(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            // loadPlugin is called on every invocation and always before lookupHandler, so the
            // lookup runs only after the plugin named here has been given the target and
            // annotation.
            aspectOf.loadPlugin(plugin, on, annotation);
            // This cast needs the target to implement HookContext, which TabActivity does; a
            // ClassCastException here would not be caught by the IncompatibleClassChangeError
            // handler.
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            // A missing handler is logged as critical with the target's class name, and the call
            // still goes through unhooked instead of failing.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startIntentSenderFromChild_aroundBody302(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            // An IncompatibleClassChangeError is logged together with the signature text and
            // replaced by a new error of the same type, so the call fails instead of falling back
            // to the body.
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // args holds the join point's original arguments for the BEFORE phase; any replacement
        // arguments come back in result.arguments.
        Object[] args = thisJoinPoint.getArgs();
        boolean bypassed = false;
        // The BEFORE phase receives a null result and picks the path. A null HookResult means run
        // the body as is. handled means run it with original or replacement arguments. Neither
        // means the body is not run.
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        // Example: a handler that returns null gets a fresh HookResult. The body runs once with
        // the original values and bypassed stays false, so no AFTER phase follows and null is
        // returned.
        if (result == null) {
            HookResult result2 = new HookResult();
            startIntentSenderFromChild_aroundBody302(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            // bypassed is read from the handler's result before the body runs, and it alone
            // decides whether the AFTER phase is called at the end.
            bypassed = result.bypassed;
            // When handled is false the body is skipped entirely, and whatever value the handler
            // placed in the result is what gets returned.
            if (result.handled) {
                Object[] arguments = result.arguments;
                // Non-null arguments mean the handler supplied replacements, so the hooked Method
                // is called reflectively on the target with them instead of through the body.
                if (arguments != null) {
                    try {
                        // Method.invoke wraps a failure of the called method in
                        // InvocationTargetException, and a wrong argument count or type raises
                        // IllegalArgumentException; both reach the catch below.
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        // The exception is logged and stored in result.error instead of being
                        // rethrown, and result.value keeps whatever it held before the call.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled with null arguments means run the body unchanged, with the
                    // parameters this advice received.
                    startIntentSenderFromChild_aroundBody302(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        // Example: BEFORE returns handled=false and bypassed=true. The body is skipped, the AFTER
        // phase receives that result, and the value of the result it returns is what the caller
        // gets.
        if (bypassed) {
            // The AFTER phase is given thisJoinPoint.getArgs() again, so it sees the original
            // arguments and not any replacements from result.arguments. Its return value replaces
            // result entirely.
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Runs startIntentSenderFromChild with options through ctx_startIntentSenderFromChild. Any
     * exception is first reported to the shared aspect's onPluginError and then rethrown
     * unchanged. Java's precise rethrow lets catch Exception rethrow here while the throws clause
     * names only SendIntentException, because that is the only checked type the try can raise.
     */
    private static final void startIntentSenderFromChild_aroundBody304(TabActivity ajc$this, android.app.Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        try {
            ajc$this.ctx_startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the options-less advice for startIntentSenderFromChild, with the options Bundle
     * passed through on every body call. Here the BEFORE phase runs before bypassed is
     * initialised, which changes nothing, because bypassed is only ever set from a non-null
     * result.
     */
    private static final Object startIntentSenderFromChild_aroundBody305$advice(TabActivity ajc$this, android.app.Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                startIntentSenderFromChild_aroundBody304(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startIntentSenderFromChild_aroundBody304(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        boolean bypassed = false;
        if (result == null) {
            HookResult result2 = new HookResult();
            startIntentSenderFromChild_aroundBody304(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        // The replacement array must match the full signature, options included,
                        // or Method.invoke throws IllegalArgumentException, which is then logged
                        // and stored in result.error.
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startIntentSenderFromChild_aroundBody304(ajc$this, child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for startIntentSender without options. It passes the five original values to
     * ctx_startIntentSender and reports, then rethrows, any exception, so a SendIntentException
     * still reaches the advice and its caller.
     */
    private static final void startIntentSender_aroundBody288(TabActivity ajc$this, IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        try {
            ajc$this.ctx_startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for the five-argument startIntentSender. Trace: the annotation is found and the
     * handler returns handled=true, arguments=null and bypassed=false. The body calls
     * ctx_startIntentSender once, result.value is set to null, no AFTER phase runs, and null is
     * returned.
     */
    private static final Object startIntentSender_aroundBody289$advice(TabActivity ajc$this, IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                startIntentSender_aroundBody288(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            // Without a handler the send still happens unhooked, after a critical log naming the
            // target class.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startIntentSender_aroundBody288(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        boolean bypassed = false;
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        if (result == null) {
            HookResult result2 = new HookResult();
            startIntentSender_aroundBody288(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        // A SendIntentException thrown by the reflective call arrives wrapped in
                        // InvocationTargetException and is stored, not rethrown, so a caller of
                        // this advice does not see it on this path.
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startIntentSender_aroundBody288(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for startIntentSender with an options Bundle, using the same report-then-rethrow
     * handling as the other bodies.
     */
    private static final void startIntentSender_aroundBody290(TabActivity ajc$this, IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        try {
            ajc$this.ctx_startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for the six-argument startIntentSender. The options Bundle goes unchanged to each
     * body call, and the handler sees it among args.
     */
    private static final Object startIntentSender_aroundBody291$advice(TabActivity ajc$this, IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) throws IntentSender.SendIntentException {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                startIntentSender_aroundBody290(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startIntentSender_aroundBody290(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        boolean bypassed = false;
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        if (result == null) {
            HookResult result2 = new HookResult();
            startIntentSender_aroundBody290(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            // Only the bypassed flag of this BEFORE result controls the AFTER call; handled and
            // arguments only choose whether, and how, the body runs.
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startIntentSender_aroundBody290(ajc$this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for startLocalVoiceInteraction that forwards privateOptions to
     * ctx_startLocalVoiceInteraction. It declares no checked exception, so the rethrow in the
     * catch can only carry an unchecked one, after onPluginError has seen it.
     */
    private static final void startLocalVoiceInteraction_aroundBody58(TabActivity ajc$this, Bundle privateOptions, JoinPoint thisJoinPoint) {
        try {
            ajc$this.ctx_startLocalVoiceInteraction(privateOptions);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for startLocalVoiceInteraction, the single-argument case of the shared flow. Example:
     * the handler returns handled=true with arguments holding one Bundle. Method.invoke then runs
     * the hooked method on the target with that Bundle and stores its return value in
     * result.value, and the body method is not called.
     */
    private static final Object startLocalVoiceInteraction_aroundBody59$advice(TabActivity ajc$this, Bundle privateOptions, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            // A null privateOptions passes straight through, because this advice never inspects
            // its arguments.
            if (annotation == null) {
                startLocalVoiceInteraction_aroundBody58(ajc$this, privateOptions, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startLocalVoiceInteraction_aroundBody58(ajc$this, privateOptions, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        boolean bypassed = false;
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        if (result == null) {
            HookResult result2 = new HookResult();
            startLocalVoiceInteraction_aroundBody58(ajc$this, privateOptions, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startLocalVoiceInteraction_aroundBody58(ajc$this, privateOptions, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for the no-argument startLockTask. It calls ctx_startLockTask and passes any exception
     * to onPluginError before rethrowing it.
     */
    private static final void startLockTask_aroundBody424(TabActivity ajc$this, JoinPoint thisJoinPoint) {
        try {
            ajc$this.ctx_startLockTask();
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for startLockTask. With no parameters, args is an empty array for the BEFORE phase.
     * Any replacement arguments must also be empty for Method.invoke to accept them; otherwise the
     * IllegalArgumentException is logged and stored in result.error.
     */
    private static final Object startLockTask_aroundBody425$advice(TabActivity ajc$this, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                startLockTask_aroundBody424(ajc$this, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startLockTask_aroundBody424(ajc$this, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        boolean bypassed = false;
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        if (result == null) {
            HookResult result2 = new HookResult();
            startLockTask_aroundBody424(ajc$this, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startLockTask_aroundBody424(ajc$this, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Body for startManagingCursor: it passes the cursor c to ctx_startManagingCursor and reports,
     * then rethrows, any exception.
     */
    private static final void startManagingCursor_aroundBody122(TabActivity ajc$this, Cursor c, JoinPoint thisJoinPoint) {
        try {
            ajc$this.ctx_startManagingCursor(c);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Body for the single-argument startNextMatchingActivity. Unlike the void bodies, it returns
     * the boolean from ctx_startNextMatchingActivity, which the advice then boxes.
     */
    private static final boolean startNextMatchingActivity_aroundBody294(TabActivity ajc$this, Intent intent, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.ctx_startNextMatchingActivity(intent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Body for the two-argument startNextMatchingActivity with an options Bundle. It returns the
     * ctx_ method's boolean and uses the same report-then-rethrow handling.
     */
    private static final boolean startNextMatchingActivity_aroundBody296(TabActivity ajc$this, Intent intent, Bundle options, JoinPoint thisJoinPoint) {
        try {
            return ajc$this.ctx_startNextMatchingActivity(intent, options);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for startManagingCursor. The cursor c goes unchanged to the body on the
     * no-annotation, no-handler, null-result and handled-without-arguments paths; only the
     * reflective path can swap in another cursor from result.arguments.
     */
    private static final Object startManagingCursor_aroundBody123$advice(TabActivity ajc$this, Cursor c, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                startManagingCursor_aroundBody122(ajc$this, c, ajc$aroundClosure);
                return null;
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                startManagingCursor_aroundBody122(ajc$this, c, ajc$aroundClosure);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        boolean bypassed = false;
        if (result == null) {
            HookResult result2 = new HookResult();
            startManagingCursor_aroundBody122(ajc$this, c, ajc$aroundClosure);
            result2.value = null;
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    startManagingCursor_aroundBody122(ajc$this, c, ajc$aroundClosure);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        return result.value;
    }

    /**
     * Advice for the single-argument startNextMatchingActivity. Unlike the void advice above,
     * every path that runs the body directly stores its boolean, boxed by
     * Conversions.booleanObject, so the returned Object is a Boolean instead of null.
     */
    private static final Object startNextMatchingActivity_aroundBody295$advice(TabActivity ajc$this, Intent intent, JoinPoint ajc$aroundClosure, PluginAspect aspectOf, AroundClosure ajc$aroundClosure2, JoinPoint thisJoinPoint) {
        Signature sig = thisJoinPoint.getSignature();
        Method method = aspectOf.getMethod2(sig);
        Object on = thisJoinPoint.getThis();
        PluginHook handler;
        try {
            CtxPluginAnnotation annotation = aspectOf.getAnnotation2(sig);
            if (annotation == null) {
                // This early return boxes the body's result directly, so an unannotated call still
                // reports whether a next matching activity was started.
                return Conversions.booleanObject(startNextMatchingActivity_aroundBody294(ajc$this, intent, ajc$aroundClosure));
            }
            String plugin = annotation.plugin();
            aspectOf.loadPlugin(plugin, on, annotation);
            HookContext hookContext = (HookContext) on;
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(hookContext, plugin);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + on.getClass().getCanonicalName());
                return Conversions.booleanObject(startNextMatchingActivity_aroundBody294(ajc$this, intent, ajc$aroundClosure));
            }
        } catch (IncompatibleClassChangeError icce) {
            StringBuilder sb = new StringBuilder();
            sb.append("Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : ");
            sb.append(sig);
            LoggingAspect.logCritical("MDX-JavaHooks", sb.toString());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        Object[] args = thisJoinPoint.getArgs();
        HookResult result = (HookResult) handler.invoke(InvocationPhase.BEFORE, on, method, args, null);
        boolean bypassed = false;
        if (result == null) {
            HookResult result2 = new HookResult();
            // Example: the handler returns null and ctx_startNextMatchingActivity returns false.
            // result2.value becomes a boxed false, bypassed stays false, and that boxed false is
            // returned.
            result2.value = Conversions.booleanObject(startNextMatchingActivity_aroundBody294(ajc$this, intent, ajc$aroundClosure));
            result = result2;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = method.invoke(on, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    // handled with null arguments: the body's boolean is boxed into result.value,
                    // replacing any value the handler had set.
                    result.value = Conversions.booleanObject(startNextMatchingActivity_aroundBody294(ajc$this, intent, ajc$aroundClosure));
                }
            }
        }
        if (bypassed) {
            result = (HookResult) handler.invoke(InvocationPhase.AFTER, on, method, thisJoinPoint.getArgs(), result);
        }
        // If the handler skipped the body with handled=false and set no value, result.value can be
        // null here, because only the paths that run the body box a boolean.
        return result.value;
    }
}
