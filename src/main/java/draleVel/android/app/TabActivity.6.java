/*
 * Routes a set of activity callbacks (key-shortcut, accessibility, touch and trackball dispatch,
 * dump, and the permission-enforcement calls) through a plugin handler that runs before the real
 * work and can also run after it. Each advice method resolves the reflected Method and the
 * CtxPluginAnnotation for the intercepted signature, loads the named plugin, and looks up that
 * plugin's handler for this activity. With no annotation or no handler, the advice simply runs the
 * matching proceed helper. Otherwise the handler's BEFORE phase decides whether the original runs
 * unchanged, runs with replacement arguments through reflection, or is skipped, and an optional
 * AFTER phase sees the outcome and supplies the returned value. Each proceed helper calls the
 * activity's ctx_ method, reports any exception to the shared PluginAspect, and then rethrows it.
 */
package draleVel.android.app;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * A found annotation's plugin() value selects which plugin loadPlugin loads and which handler
 * lookupHandler returns for this activity.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
    /**
     * Around advice for dispatchKeyShortcutEvent. It returns the handled flag as an Object: a
     * boxed Boolean when the original runs, or whatever value the handler or a reflective call
     * left in the HookResult.
     */
    private static final Object dispatchKeyShortcutEventAdvice(TabActivity rcvr$, KeyEvent param1, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        // The same signature resolves both the reflected Method and the annotation, and it is
        // written to the log if annotation access fails.
        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        // This is the activity executing the join point. It is passed to the handler and to the
        // reflective re-invocation, and it is cast to HookContext for the handler lookup, which
        // works because this class implements HookContext.
        Object target = jp.getThis();

        // Declared outside the try so that it is definitely assigned afterwards: every path inside
        // the try either assigns it or returns, and the catch always throws.
        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // No annotation means no plugin is involved, so the original dispatch runs and its
            // primitive result is boxed to match the Object return type.
            if (ann == null) return Conversions.booleanObject(proceedDispatchKeyShortcutEvent(rcvr$, param1, ignore));

            String plugin = ann.plugin();

            // Runs on every interception, before the handler lookup, and receives both the target
            // and the annotation.
            aspect.loadPlugin(plugin, target, ann);

            // Storing the casted handler in a PluginHook variable requires PluginInvocationHandler
            // to be assignable to PluginHook.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            // A missing handler is logged as critical, but the event is still dispatched normally
            // rather than dropped.
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(proceedDispatchKeyShortcutEvent(rcvr$, param1, ignore));
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            // The catch covers only annotation and plugin resolution. The signature is logged, and
            // then a new error with a fixed message is thrown, so neither handler phase runs.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // Stays false when the BEFORE phase returns null, which is the only case where no
        // HookResult comes from the handler, so the AFTER phase is skipped.
        boolean callAfter = false;
        // The BEFORE phase sees the original arguments and a null result, because nothing has run
        // yet.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        // A null result means the handler did not act. Example: the original returns true,
        // result.value becomes Boolean.TRUE, callAfter stays false, and Boolean.TRUE is returned.
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(proceedDispatchKeyShortcutEvent(rcvr$, param1, ignore));
        }
        else
        {
            // Copied before the handled check, so the AFTER phase runs even when the handler chose
            // to skip the original.
            callAfter = result.invokeAfter;
            // When handled is false, the original is never called and the handler's own
            // result.value is what gets returned. For example, a HookResult with handled=false and
            // value=Boolean.FALSE reports the shortcut as not consumed.
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                // Replacement arguments go through reflection on the resolved Method with the
                // target. Without them, the original runs with the unchanged param1.
                if (newArgs != null)
                {
                    // Catches reflection failures, including InvocationTargetException wrapping
                    // whatever the callee threw; result.value then keeps whatever the handler had
                    // set.
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        // Logs with the stack trace; the exception is not rethrown here.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    // Handled without replacement arguments: the original runs as-is and its boxed
                    // result overwrites any value the handler set.
                    result.value = Conversions.booleanObject(proceedDispatchKeyShortcutEvent(rcvr$, param1, ignore));
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Calls ctx_dispatchKeyShortcutEvent, reports any Exception to the shared aspect's
     * onPluginError, and rethrows the same object. Because there is no throws clause, the rethrow
     * compiles only if no checked exception can reach it. Errors are not caught, so they skip the
     * report.
     */
    private static final boolean proceedDispatchKeyShortcutEvent(TabActivity rcvr$, android.view.KeyEvent param1, JoinPoint ignore)
    {
        try
        {
            return rcvr$.ctx_dispatchKeyShortcutEvent(param1);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for dispatchPopulateAccessibilityEvent, following the same phases as the
     * key-shortcut advice. The boolean from the real call is boxed, and a handler can set
     * handled=true with replacement arguments to populate a different AccessibilityEvent through
     * reflection.
     */
    private static final Object dispatchPopulateAccessibilityEventAdvice(TabActivity rcvr$, AccessibilityEvent param1, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // With no annotation, the event is populated by the original path only.
            if (ann == null) return Conversions.booleanObject(proceedDispatchPopulateAccessibilityEvent(rcvr$, param1, ignore));

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // Falls back to the normal population so that accessibility output is still
                // produced when no handler is registered.
                return Conversions.booleanObject(proceedDispatchPopulateAccessibilityEvent(rcvr$, param1, ignore));
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The handler receives jp.getArgs(), while the direct path uses param1. Both carry the
        // same event unless the handler supplies replacement arguments.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(proceedDispatchPopulateAccessibilityEvent(rcvr$, param1, ignore));
        }
        else
        {
            callAfter = result.invokeAfter;
            // When handled is false, ctx_dispatchPopulateAccessibilityEvent never runs, and the
            // returned value comes solely from the handler's HookResult.
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        // A failed replacement call leaves the exception in result.error, and the
                        // value stays as the handler set it.
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    result.value = Conversions.booleanObject(proceedDispatchPopulateAccessibilityEvent(rcvr$, param1, ignore));
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_dispatchPopulateAccessibilityEvent and reports, then rethrows, any
     * Exception through the shared aspect.
     */
    private static final boolean proceedDispatchPopulateAccessibilityEvent(TabActivity rcvr$, android.view.accessibility.AccessibilityEvent param1, JoinPoint ignore)
    {
        try
        {
            return rcvr$.ctx_dispatchPopulateAccessibilityEvent(param1);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for dispatchTouchEvent. Example: BEFORE returns handled=true, arguments=null,
     * invokeAfter=true. The original runs and yields true, result.value becomes Boolean.TRUE, and
     * then the AFTER phase receives that result and returns its own HookResult, whose value is
     * what the caller sees.
     */
    private static final Object dispatchTouchEventAdvice(TabActivity rcvr$, MotionEvent param1, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // Unannotated signatures bypass plugin loading entirely.
            if (ann == null) return Conversions.booleanObject(proceedDispatchTouchEvent(rcvr$, param1, ignore));

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                // The touch event is still dispatched when the handler is missing.
                return Conversions.booleanObject(proceedDispatchTouchEvent(rcvr$, param1, ignore));
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The null passed as the result marks this as the pre-call phase.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(proceedDispatchTouchEvent(rcvr$, param1, ignore));
        }
        else
        {
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                // A non-null arguments array must fit the reflected Method's parameters, or the
                // reflective call throws and the exception is stored in result.error instead.
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    // The original is used with the untouched param1, not jp.getArgs().
                    result.value = Conversions.booleanObject(proceedDispatchTouchEvent(rcvr$, param1, ignore));
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_dispatchTouchEvent and reports any Exception to the shared aspect before
     * rethrowing it.
     */
    private static final boolean proceedDispatchTouchEvent(TabActivity rcvr$, android.view.MotionEvent param1, JoinPoint ignore)
    {
        try
        {
            return rcvr$.ctx_dispatchTouchEvent(param1);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for dispatchTrackballEvent, with the same BEFORE/original/AFTER ordering as
     * the touch advice and the same boxing of the boolean outcome.
     */
    private static final Object dispatchTrackballEventAdvice(TabActivity rcvr$, MotionEvent param1, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // With no annotation, the trackball event goes straight to the original dispatch.
            if (ann == null) return Conversions.booleanObject(proceedDispatchTrackballEvent(rcvr$, param1, ignore));

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                return Conversions.booleanObject(proceedDispatchTrackballEvent(rcvr$, param1, ignore));
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The BEFORE phase runs before the original every time a handler is present, so a handler
        // can veto or redirect the dispatch.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(proceedDispatchTrackballEvent(rcvr$, param1, ignore));
        }
        else
        {
            // Taken from the handler's result regardless of whether it handled the call.
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    // Handled without replacements means the original trackball dispatch still
                    // runs.
                    result.value = Conversions.booleanObject(proceedDispatchTrackballEvent(rcvr$, param1, ignore));
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_dispatchTrackballEvent and reports any Exception through onPluginError
     * before rethrowing it.
     */
    private static final boolean proceedDispatchTrackballEvent(TabActivity rcvr$, android.view.MotionEvent param1, JoinPoint ignore)
    {
        try
        {
            return rcvr$.ctx_dispatchTrackballEvent(param1);
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the void dump call. On every direct path it runs the original and yields
     * null, so only a handled, not-proceeding handler or an AFTER phase can put a non-null value
     * in the returned HookResult.
     */
    private static final Object dumpAdvice(TabActivity rcvr$, String param1, FileDescriptor param2, PrintWriter param3, String[] param4, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // Braces are needed because the void original cannot be returned, so null is returned
            // after it runs.
            if (ann == null) { proceedDump(rcvr$, param1, param2, param3, param4, ignore); return null; }

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                proceedDump(rcvr$, param1, param2, param3, param4, ignore); return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The handler receives all four dump arguments, including the FileDescriptor and
        // PrintWriter.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            // The void call gives no value, so the fresh result's value is set to null explicitly.
            proceedDump(rcvr$, param1, param2, param3, param4, ignore); result.value = null;
        }
        else
        {
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                // Replacement arguments let the handler redirect output, for example by passing a
                // different PrintWriter, through the reflective call.
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    // Handled without replacement arguments: the dump is written with the original
                    // prefix, descriptor, writer and args.
                    proceedDump(rcvr$, param1, param2, param3, param4, ignore); result.value = null;
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_dump and reports any Exception to the shared aspect before rethrowing it.
     * It returns nothing, so callers supply the null value themselves.
     */
    private static final void proceedDump(TabActivity rcvr$, java.lang.String param1, java.io.FileDescriptor param2, java.io.PrintWriter param3, java.lang.String[] param4, JoinPoint ignore)
    {
        try
        {
            rcvr$.ctx_dump(param1, param2, param3, param4);
            return ;
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the void enforceCallingOrSelfPermission call. An exception from the direct
     * paths propagates to the caller. On the replacement-argument path it is stored in
     * result.error, and a denied permission is rethrown unless an AFTER phase follows.
     */
    private static final Object enforceCallingOrSelfPermissionAdvice(TabActivity rcvr$, String param1, String param2, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // Without an annotation, the permission check runs directly, and a SecurityException
            // from it propagates to the caller.
            if (ann == null) { proceedEnforceCallingOrSelfPermission(rcvr$, param1, param2, ignore); return null; }

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                proceedEnforceCallingOrSelfPermission(rcvr$, param1, param2, ignore); return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // A handler can return handled=true with no arguments to let the real check run, or
        // handled=false to skip the check entirely.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            proceedEnforceCallingOrSelfPermission(rcvr$, param1, param2, ignore); result.value = null;
        }
        else
        {
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                        // Example: the reflective check is denied, so method.invoke throws
                        // InvocationTargetException with a SecurityException as its cause. With
                        // invokeAfter false, that cause is unwrapped and thrown. With invokeAfter
                        // true, it stays in result.error for the AFTER phase.
                        if (!callAfter && e.getCause() instanceof SecurityException) throw (SecurityException) e.getCause();
                    }
                }
                else
                {
                    // The real check runs with the original permission and message, so a denial
                    // surfaces as a SecurityException from the proceed helper.
                    proceedEnforceCallingOrSelfPermission(rcvr$, param1, param2, ignore); result.value = null;
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_enforceCallingOrSelfPermission and reports any Exception, including a
     * SecurityException from a denied check, before rethrowing it.
     */
    private static final void proceedEnforceCallingOrSelfPermission(TabActivity rcvr$, java.lang.String param1, java.lang.String param2, JoinPoint ignore)
    {
        try
        {
            rcvr$.ctx_enforceCallingOrSelfPermission(param1, param2);
            return ;
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the void enforceCallingOrSelfUriPermission call, taking a Uri, an int mode
     * and a message. On the replacement-argument path, any exception from the reflective call,
     * including a wrapped SecurityException, stays in result.error, and null or the handler's
     * value is returned.
     */
    private static final Object enforceCallingOrSelfUriPermissionAdvice(TabActivity rcvr$, Uri param1, int param2, String param3, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // Direct path: a denied URI permission propagates as a SecurityException from the
            // proceed helper.
            if (ann == null) { proceedEnforceCallingOrSelfUriPermission(rcvr$, param1, param2, param3, ignore); return null; }

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                proceedEnforceCallingOrSelfUriPermission(rcvr$, param1, param2, param3, ignore); return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The handler receives the Uri, mode and message boxed in jp.getArgs().
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            proceedEnforceCallingOrSelfUriPermission(rcvr$, param1, param2, param3, ignore); result.value = null;
        }
        else
        {
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                    }
                }
                else
                {
                    // The original URI check runs with the unchanged Uri, mode and message.
                    proceedEnforceCallingOrSelfUriPermission(rcvr$, param1, param2, param3, ignore); result.value = null;
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_enforceCallingOrSelfUriPermission, reporting and then rethrowing any
     * Exception.
     */
    private static final void proceedEnforceCallingOrSelfUriPermission(TabActivity rcvr$, android.net.Uri param1, int param2, java.lang.String param3, JoinPoint ignore)
    {
        try
        {
            rcvr$.ctx_enforceCallingOrSelfUriPermission(param1, param2, param3);
            return ;
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for the void enforceCallingPermission call. Its error handling matches the
     * calling-or-self variant: exceptions propagate on the direct paths, and on the reflective
     * path a SecurityException cause is rethrown only when no AFTER phase is requested.
     */
    private static final Object enforceCallingPermissionAdvice(TabActivity rcvr$, String param1, String param2, JoinPoint ignore, PluginAspect aspect, AroundClosure closure, JoinPoint jp) {

        Signature sig = jp.getSignature();

        // fetch the method associated with this advice
        Method method = aspect.getMethod2(sig);

        Object target = jp.getThis();

        PluginHook hook;

        try {
            CtxPluginAnnotation ann = aspect.getAnnotation2(sig);
            // An unannotated call is enforced directly, and a denial reaches the caller unchanged.
            if (ann == null) { proceedEnforceCallingPermission(rcvr$, param1, param2, ignore); return null; }

            String plugin = ann.plugin();

            aspect.loadPlugin(plugin, target, ann);

            hook = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)target, plugin);
            if (hook == null)
            {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                proceedEnforceCallingPermission(rcvr$, param1, param2, ignore); return null;
            }
        }
        catch (IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean callAfter = false;
        // The BEFORE phase can stop the permission check from running by returning handled=false.
        PluginHook.HookResult result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, jp.getArgs(), null);
        if (result == null)
        {
            result = new PluginHook.HookResult();
            proceedEnforceCallingPermission(rcvr$, param1, param2, ignore); result.value = null;
        }
        else
        {
            callAfter = result.invokeAfter;
            if (result.handled)
            {
                Object[] newArgs = result.arguments;
                if (newArgs != null)
                {
                    try
                    {
                        // run the call again with the replacement arguments
                        result.value = method.invoke(target, newArgs);
                    }
                    catch (Exception e)
                    {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // keep the exception in the result
                        result.error = e;
                        // The cause is unwrapped so that callers see a SecurityException rather
                        // than the reflection wrapper. The stored error remains the wrapper either
                        // way.
                        if (!callAfter && e.getCause() instanceof SecurityException) throw (SecurityException) e.getCause();
                    }
                }
                else
                {
                    // The real check runs with the caller's permission and message strings.
                    proceedEnforceCallingPermission(rcvr$, param1, param2, ignore); result.value = null;
                }
            }
        }

        // let the handler see the outcome after the call when it asked for it
        return (callAfter ? (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, jp.getArgs(), result) : result).value;
    }

    /**
     * Delegates to ctx_enforceCallingPermission and reports any Exception through the shared
     * aspect before rethrowing it.
     */
    private static final void proceedEnforceCallingPermission(TabActivity rcvr$, java.lang.String param1, java.lang.String param2, JoinPoint ignore)
    {
        try
        {
            rcvr$.ctx_enforceCallingPermission(param1, param2);
            return ;
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Delegates to ctx_enforceCallingUriPermission with the Uri, mode and message, reporting any
     * Exception to onPluginError and then rethrowing it.
     */
    private static final void proceedEnforceCallingUriPermission(TabActivity rcvr$, android.net.Uri param1, int param2, java.lang.String param3, JoinPoint ignore)
    {
        try
        {
            rcvr$.ctx_enforceCallingUriPermission(param1, param2, param3);
            return ;
        }
        catch (Exception e)
        {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
