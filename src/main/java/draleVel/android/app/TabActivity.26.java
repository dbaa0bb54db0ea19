/*
 * Routes a set of activity callbacks through a plugin handler using AspectJ around advice. The
 * callbacks are search requests, start, state-not-saved, stop, title changes, touch and trackball
 * events, memory trimming, user interaction and leave hints. Most callbacks have a body method
 * that calls the activity's ctx_ implementation, reports any exception to the PluginAspect
 * singleton and rethrows it. Most also have an advice method that finds the plugin named by the
 * method's CtxPluginAnnotation, loads it, and asks its handler in a BEFORE phase whether and how
 * the body should run. An AFTER phase follows only when the handler asks for bypass. When no
 * annotation or no handler is found, the body runs directly, so the callback still happens; void
 * callbacks then yield null and boolean ones a boxed Boolean.
 */
package draleVel.android.app;
import android.util.Log;
import android.view.MotionEvent;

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
 * Implementing HookContext is what lets every advice method cast the join point's this object to
 * HookContext when it asks PluginAspect.lookupHandler for the plugin's handler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {


// -----------------------------------------------------------------
// Methods hooked on behalf of the CtxActivity plugin
// -----------------------------------------------------------------

    private static final Object onSearchRequested_aroundBody247$advice(TabActivity activity, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        // The signature is resolved to a reflective Method before anything else. Both handler
        // phases receive this Method, and the handled-with-replacement-arguments path calls it
        // again through reflection.
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        // thisObject is the intercepted activity as the join point reports it. It, not the
        // activity parameter, is what the plugin loader, the handler lookup, both handler phases
        // and the reflective call receive.
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            // A null annotation means no plugin claims this call. The original search request then
            // runs at once, and its boolean result is boxed to fit the advice's Object return
            // type.
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                return Conversions.booleanObject(onSearchRequested_aroundBody246(activity, thisJoinPoint));
            }

            String pluginName = ctxPluginAnn.plugin();

            // The plugin is loaded on every interception, before the lookup that uses the same
            // plugin name and this context.
            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            // A null handler does not stop the callback. After a critical log line naming the
            // activity's class, the original body runs and its result is returned as if no plugin
            // were configured.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onSearchRequested_aroundBody246(activity, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            // The rethrown error carries only a message and not the caught one, so the signature
            // that failed appears only in the log line written just before it.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // bypass alone decides whether the handler gets an AFTER call. It stays false when the
        // BEFORE phase returns null, so that path never reaches the AFTER phase.
        boolean bypass = false;

        // The BEFORE phase gets the original arguments and no previous result, and its HookResult
        // steers the rest. Null means run normally. Handled means run the method, with replacement
        // arguments if the handler gave any. Not handled means skip the body and return whatever
        // value the handler stored.
        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        // Example: a handler that returns null gets a fresh HookResult whose value is the boxed
        // result of the real search request. With bypass still false, that value is returned
        // directly.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onSearchRequested_aroundBody246(activity, thisJoinPoint));
        } else {
            bypass = result.bypassed;

            // If handled is false, the original body is not called on this path, so the handler
            // alone decides the returned value, which may be null.
            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        // Replacement arguments are applied by invoking the hooked method
                        // reflectively on the same object. An exception thrown inside that call
                        // arrives wrapped in InvocationTargetException and is caught below.
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        // Only in this callback does a failed reflective call propagate: unless
                        // the handler asked for bypass, the error is wrapped in a
                        // RuntimeException. With bypass set, the error is only kept in
                        // result.error, which the AFTER phase then receives.
                        if (!bypass) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    // Handled with no replacement arguments runs the original body once, with its
                    // own arguments.
                    result.value = Conversions.booleanObject(onSearchRequested_aroundBody246(activity, thisJoinPoint));
                }
            }
        }

        // The AFTER phase gets the original arguments plus the result so far. The HookResult it
        // returns replaces the current one, and that result's value is what the caller finally
        // sees.
        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Runs the activity's ctx_onStart. Any exception is first reported through onPluginError on
     * the PluginAspect singleton and then rethrown, so reporting does not swallow the failure.
     */
    private static final void onStart_aroundBody42(TabActivity activity, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onStart();
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Around advice for onStart, with the same annotation, handler and two-phase flow as the
     * search-request advice but a void body. It returns null unless the handler itself puts a
     * value in result.value.
     */
    private static final Object onStart_aroundBody43$advice(TabActivity activity, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                // No annotation: the start callback runs directly, and null stands for its void
                // result.
                onStart_aroundBody42(activity, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onStart_aroundBody42(activity, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            // The body runs before the value is set, so if ctx_onStart throws, the exception
            // leaves the advice here and no result is produced.
            onStart_aroundBody42(activity, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        // For a void method, a successful reflective call yields null, so
                        // result.value ends up null here as well.
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // Unlike the search-request advice, a failed reflective call here is only
                        // logged and recorded in result.error. The advice carries on to the bypass
                        // check and returns normally.
                        result.error = e;
                    }
                } else {
                    // Example: BEFORE returns handled true, arguments null and bypassed false.
                    // ctx_onStart then runs once, value stays null, no AFTER call is made, and
                    // null is returned.
                    onStart_aroundBody42(activity, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for the state-not-saved callback. It delegates to ctx_onStateNotSaved with the same
     * report-then-rethrow handling as the other bodies.
     */
    private static final void onStateNotSaved_aroundBody46(TabActivity activity, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onStateNotSaved();
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Matches the onStart advice step for step; only the body it falls back to differs.
     */
    private static final Object onStateNotSaved_aroundBody47$advice(TabActivity activity, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                onStateNotSaved_aroundBody46(activity, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onStateNotSaved_aroundBody46(activity, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            // With no BEFORE result, the body runs exactly once, and value is set to null because
            // a void callback has nothing to return.
            onStateNotSaved_aroundBody46(activity, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            // When handled is false, ctx_onStateNotSaved is not run at all, so the handler can
            // suppress this callback entirely.
            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStateNotSaved_aroundBody46(activity, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Stop body. As with the start body, errors reach onPluginError before they propagate to
     * whoever called onStop.
     */
    private static final void onStop_aroundBody16(TabActivity activity, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onStop();
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onStop. On the direct paths (no annotation, no handler, null BEFORE result, or
     * handled without arguments), a body exception is not caught here. The surrounding try catches
     * only IncompatibleClassChangeError, so the exception reaches the caller after the body has
     * reported it.
     */
    private static final Object onStop_aroundBody17$advice(TabActivity activity, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                onStop_aroundBody16(activity, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onStop_aroundBody16(activity, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            onStop_aroundBody16(activity, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            // Example: BEFORE returns bypassed true and handled false. The stop body is skipped,
            // the AFTER phase receives the untouched result, and the value it leaves is returned.
            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onStop_aroundBody16(activity, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Title body: passes the title and color unchanged to ctx_onTitleChanged.
     */
    private static final void onTitleChanged_aroundBody372(TabActivity activity, CharSequence title, int color,
            JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onTitleChanged(title, color);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for the title callback. The title and color parameters are used only on the
     * direct-body paths; the handler phases see joinPoint.getArgs(), and the reflective call sees
     * the handler's replacement array.
     */
    private static final Object onTitleChanged_aroundBody373$advice(TabActivity activity, CharSequence title, int color,
            JoinPoint thisJoinPoint, PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                onTitleChanged_aroundBody372(activity, title, color, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onTitleChanged_aroundBody372(activity, title, color, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            onTitleChanged_aroundBody372(activity, title, color, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        // Replacement arguments must fit the two-parameter signature, a
                        // CharSequence and an int. A wrong count or type makes Method.invoke throw
                        // IllegalArgumentException, which is logged and stored in result.error
                        // instead of propagating.
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onTitleChanged_aroundBody372(activity, title, color, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Touch body: returns the activity's ctx_onTouchEvent verdict, which the advice boxes for its
     * Object return.
     */
    private static final boolean onTouchEvent_aroundBody158(TabActivity activity, MotionEvent event, JoinPoint thisJoinPoint) {
        try {
            return activity.ctx_onTouchEvent(event);
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Touch advice, the boolean-returning variant. Each fallback path wraps the body's result with
     * Conversions.booleanObject instead of returning null.
     */
    private static final Object onTouchEvent_aroundBody159$advice(TabActivity activity, MotionEvent event,
            JoinPoint thisJoinPoint, PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                return Conversions.booleanObject(onTouchEvent_aroundBody158(activity, event, thisJoinPoint));
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onTouchEvent_aroundBody158(activity, event, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = Conversions.booleanObject(onTouchEvent_aroundBody158(activity, event, thisJoinPoint));
        } else {
            bypass = result.bypassed;

            // When handled is false, the body is skipped and result.value is whatever the handler
            // placed there. It goes back to the boolean callback's caller as is.
            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        // For a boolean method, Method.invoke returns a boxed Boolean, which
                        // matches what the direct paths produce.
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The error is only recorded here, and result.value keeps whatever the
                        // handler set before the call.
                        result.error = e;
                    }
                } else {
                    result.value = Conversions.booleanObject(onTouchEvent_aroundBody158(activity, event, thisJoinPoint));
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Trackball body, shaped like the touch body: returns ctx_onTrackballEvent's result after
     * reporting any exception.
     */
    private static final boolean onTrackballEvent_aroundBody160(TabActivity activity, MotionEvent event,
            JoinPoint thisJoinPoint) {
        try {
            return activity.ctx_onTrackballEvent(event);
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Trackball advice, the same in flow as the touch advice, with the trackball body as its
     * fallback.
     */
    private static final Object onTrackballEvent_aroundBody161$advice(TabActivity activity, MotionEvent event,
            JoinPoint thisJoinPoint, PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                return Conversions.booleanObject(onTrackballEvent_aroundBody160(activity, event, thisJoinPoint));
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                return Conversions.booleanObject(onTrackballEvent_aroundBody160(activity, event, thisJoinPoint));
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            // With no BEFORE result, the real trackball handling decides the boolean, so behaviour
            // matches an unhooked activity apart from the plugin lookup work.
            result.value = Conversions.booleanObject(onTrackballEvent_aroundBody160(activity, event, thisJoinPoint));
        } else {
            bypass = result.bypassed;

            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    result.value = Conversions.booleanObject(onTrackballEvent_aroundBody160(activity, event, thisJoinPoint));
                }
            }
        }

        // The AFTER phase may overwrite result.value, which lets it change the reported trackball
        // outcome after the body has run.
        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Memory-trim body: forwards the level argument to ctx_onTrimMemory.
     */
    private static final void onTrimMemory_aroundBody116(TabActivity activity, int level, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onTrimMemory(level);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for memory trimming. The direct paths pass the incoming level, so only a handled
     * BEFORE result with an arguments array can change the level the activity sees.
     */
    private static final Object onTrimMemory_aroundBody117$advice(TabActivity activity, int level, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                onTrimMemory_aroundBody116(activity, level, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onTrimMemory_aroundBody116(activity, level, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            onTrimMemory_aroundBody116(activity, level, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        // Example: a handler returning handled true with an arguments array
                        // holding one Integer reruns onTrimMemory reflectively at that level.
                        // Method.invoke unboxes the Integer to the int parameter.
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onTrimMemory_aroundBody116(activity, level, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for the user-interaction callback, delegating to ctx_onUserInteraction with the shared
     * report-then-rethrow handling.
     */
    private static final void onUserInteraction_aroundBody164(TabActivity activity, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onUserInteraction();
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

    /**
     * User-interaction advice: a void, no-argument callback, so a replacement arguments array from
     * the handler has to be empty for the reflective call to succeed.
     */
    private static final Object onUserInteraction_aroundBody165$advice(TabActivity activity, JoinPoint thisJoinPoint,
            PluginAspect sAspect, AroundClosure closure, JoinPoint joinPoint) {
        Signature sig = joinPoint.getSignature();
        Method method = sAspect.getMethod(sig);
        Object thisObject = joinPoint.getThis();
        PluginHook.HookResult result;
        PluginHook handler;

        // Reading the annotation may throw IncompatibleClassChangeError on some devices;
        // it is logged and rethrown with a clearer message.
        try {
            CtxPluginAnnotation ctxPluginAnn = sAspect.getAnnotation(sig);
            if (ctxPluginAnn == null) {
                onUserInteraction_aroundBody164(activity, thisJoinPoint);
                return null;
            }

            String pluginName = ctxPluginAnn.plugin();

            sAspect.loadPlugin(pluginName, thisObject, ctxPluginAnn);

            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + thisObject.getClass().getCanonicalName());
                onUserInteraction_aroundBody164(activity, thisJoinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypass = false;

        result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, method,
                joinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            onUserInteraction_aroundBody164(activity, thisJoinPoint);
            result.value = null;
        } else {
            bypass = result.bypassed;

            // Handled false skips ctx_onUserInteraction, and null or the handler's value is
            // returned.
            if (result.handled) {
                Object[] args = result.arguments;

                if (args != null) {
                    try {
                        result.value = method.invoke(thisObject, args);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onUserInteraction_aroundBody164(activity, thisJoinPoint);
                    result.value = null;
                }
            }
        }

        // AFTER runs only with bypass set, handing the handler the result of whichever branch ran
        // above, including any error recorded by the reflective call.
        if (bypass) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, method,
                    joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for the leave-hint callback. It delegates to ctx_onUserLeaveHint and reports any
     * exception through onPluginError before rethrowing it.
     */
    private static final void onUserLeaveHint_aroundBody70(TabActivity activity, JoinPoint thisJoinPoint) {
        try {
            activity.ctx_onUserLeaveHint();
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
    }

}
