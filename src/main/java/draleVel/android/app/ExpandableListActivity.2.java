/*
 * Routes this activity's lifecycle and menu callbacks through a plugin hook layer. Each callback
 * has two static helpers that work as a pair. A `_aroundBody` helper runs the real `ctx_`
 * implementation, reports any exception to the shared `PluginAspect` and rethrows it. A `$advice`
 * helper finds the `CtxPluginAnnotation` for the intercepted signature, loads that plugin and
 * looks up its handler. It then lets the handler act in a BEFORE phase, which can let the body
 * run, swap its arguments or supply the result itself, and in some cases an AFTER phase. Void
 * callbacks give back null from their advice, and boolean or View callbacks give back their result
 * as an Object.
 */
package draleVel.android.app;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.Phase;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice bodies that route lifecycle and menu callbacks (activity result, fragment and
// window attach, back press, content change, creation, options and panel menus, and panel views)
// through the plugin hooks.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ExpandableListActivity extends android.app.ExpandableListActivity implements HookContext {

    /**
     * Advice for onActivityResult, and the pattern every later `$advice` helper repeats. The steps
     * run in this order: resolve the reflective Method, read the annotation, load the plugin, look
     * up the handler, run the BEFORE phase, decide whether and how the real body runs, then maybe
     * run the AFTER phase. `jp` is only handed on to the body helper, while `jp2` supplies the
     * signature, the target and the argument array given to the handler. `acj` is never read.
     */
    private static final Object onActivityResult_aroundBody81$advice(ExpandableListActivity jhThis, int requestCode, int resultCode, Intent data, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        // `m` comes from the signature before anything else so that it can be passed to the
        // handler and can later re-invoke the method reflectively with replacement arguments.
        m = jhAspect.getMethod2(sig);
        // The hook target comes from the join point rather than from `jhThis`. It is cast to
        // HookContext for the handler lookup, which this class satisfies by implementing that
        // interface.
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            // With no annotation on the signature there is nothing to route through, so the real
            // body runs unhooked. Null is returned because the callback is void.
            if(pm == null) {
                onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            // The plugin named by the annotation is loaded with this target and annotation before
            // its handler is looked up, so the lookup at the next step uses the same tag.
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            // A missing handler is logged at critical level and the callback still runs normally.
            // This way a plugin that failed to register never suppresses the activity's own
            // behaviour.
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE phase: the handler sees the method, the original argument array and no prior
        // result. What it returns decides everything that follows.
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // A null response means the hook made no decision. The body runs with the original
        // arguments, and a fresh HookResult carries a null value. Its `bypassed` flag stays false,
        // so the AFTER phase is skipped.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
            hookResponse.value = null;
        } else {
            // `bypassed` is read only here and is the sole condition for running the AFTER phase
            // at the end.
            bypassed = hookResponse.bypassed;
            // If the response is not marked handled, the body is not run at all. The value
            // returned is whatever the hook put in the response.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                // Non-null replacement arguments make the method run reflectively on the target
                // with those arguments instead of the intercepted ones. Its return value becomes
                // the result.
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled with no replacement arguments means the hook approved the call as it
                    // was, so the body runs with the original values.
                    onActivityResult_aroundBody80(jhThis,requestCode,resultCode,data,jp);
                    hookResponse.value = null;
                }
            }
        }
        // The AFTER phase gets the response built so far. Whatever it returns replaces that
        // response, and its `value` is then returned.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real fragment-attach logic. Any exception is first passed to the shared aspect's
     * `onPluginError` and then rethrown unchanged. Error reporting therefore never hides the
     * failure from the caller.
     */
    private static final void onAttachFragment_aroundBody34(ExpandableListActivity jhThis, android.app.Fragment fragment, JoinPoint jp) {
        try {
            jhThis.ctx_onAttachFragment(fragment);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onAttachFragment, following the same sequence as the onActivityResult advice with
     * the single `fragment` argument. Every path that runs the body returns null, since the
     * callback is void.
     */
    private static final Object onAttachFragment_aroundBody35$advice(ExpandableListActivity jhThis, android.app.Fragment fragment, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // Unannotated signature: attach the fragment directly with no hook involvement.
                onAttachFragment_aroundBody34(jhThis,fragment,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onAttachFragment_aroundBody34(jhThis,fragment,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The `fragment` argument reaches the handler only through `jp2.getArgs()`. A handler that
        // wants a different fragment must supply it in `arguments` and mark the response handled.
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onAttachFragment_aroundBody34(jhThis,fragment,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // A replacement argument array must match the method's one-parameter
                        // signature, or the reflective call fails and the failure is stored in
                        // `error`.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    onAttachFragment_aroundBody34(jhThis,fragment,jp);
                    hookResponse.value = null;
                }
            }
        }
        // For example, a BEFORE response with `bypassed` false and `handled` true runs the body
        // and returns null without ever calling the AFTER phase.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Calls the real window-attach handling. Failures are reported to the aspect and then rethrown
     * to the caller.
     */
    private static final void onAttachedToWindow_aroundBody46(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onAttachedToWindow();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onAttachedToWindow, which has no arguments. Any replacement array the hook
     * supplies is passed straight to the reflective call on the no-argument method.
     */
    private static final Object onAttachedToWindow_aroundBody47$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation means the attach runs unhooked and the advice yields null.
                onAttachedToWindow_aroundBody46(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onAttachedToWindow_aroundBody46(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // With no arguments, the handler receives the empty array from the join point, and there
        // is no prior result yet.
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onAttachedToWindow_aroundBody46(jhThis,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // The reflective call runs the method again on the same target. Its
                        // return, null for a void method, becomes the result.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    onAttachedToWindow_aroundBody46(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Performs the real back-press handling. Any exception is reported to the aspect and
     * propagated.
     */
    private static final void onBackPressed_aroundBody42(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onBackPressed();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onBackPressed. A hook that returns a response with `handled` false stops the back
     * press from reaching the body entirely, because no path in that case calls
     * `onBackPressed_aroundBody42`.
     */
    private static final Object onBackPressed_aroundBody43$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // Unannotated: handle the back press normally.
                onBackPressed_aroundBody42(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            // Missing handler: the back press still goes through, after a critical log naming the
            // target's class.
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onBackPressed_aroundBody42(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            // The hook gave no decision, so the back press proceeds and the response value stays
            // null.
            onBackPressed_aroundBody42(jhThis,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the back press proceeds as requested.
                    onBackPressed_aroundBody42(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real content-change handling. Exceptions are reported and rethrown.
     */
    private static final void onContentChanged_aroundBody2(ExpandableListActivity jhThis, JoinPoint jp) {
        try {
            jhThis.ctx_onContentChanged();
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onContentChanged, following the same routing as the other void callbacks. Every
     * path through it returns either null or the value the handler placed in its response.
     */
    private static final Object onContentChanged_aroundBody3$advice(ExpandableListActivity jhThis, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // Without an annotation the content-change handling runs directly.
                onContentChanged_aroundBody2(jhThis,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onContentChanged_aroundBody2(jhThis,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The BEFORE phase can cancel the notification by returning an unhandled response, or let
        // it through by returning null or a handled one.
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onContentChanged_aroundBody2(jhThis,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // A handled response without replacement arguments lets the notification run
                    // with no change.
                    onContentChanged_aroundBody2(jhThis,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real options-menu creation and returns its boolean. Exceptions are reported to the
     * aspect and rethrown.
     */
    private static final boolean onCreateOptionsMenu_aroundBody52(ExpandableListActivity jhThis, Menu menu, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreateOptionsMenu(menu);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onCreateOptionsMenu. It differs from the void advice in that the body's boolean
     * is returned directly on the unhooked paths. On hooked paths that boolean is stored in
     * `value`, so it comes back as a boxed Boolean.
     */
    private static final Object onCreateOptionsMenu_aroundBody53$advice(ExpandableListActivity jhThis, Menu menu, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // Unannotated: the body's boolean is returned, boxed, so true from
                // `ctx_onCreateOptionsMenu` becomes `Boolean.TRUE` here.
                return onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                // A missing handler still returns the body's real result rather than null.
                return onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        // Example: the hook returns null and the body returns false, so `value` is
        // `Boolean.FALSE`, no AFTER phase runs, and false is returned.
        if(hookResponse == null) {
            hookResponse = new HookResult();
            hookResponse.value = onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
        } else {
            bypassed = hookResponse.bypassed;
            // If the hook marks the response unhandled, the menu body is skipped. The returned
            // value is whatever the hook placed in `value`, which may be null rather than a
            // Boolean.
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the body runs on the original menu,
                    // and its boolean becomes the result.
                    hookResponse.value = onCreateOptionsMenu_aroundBody52(jhThis,menu,jp);
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real panel-menu creation, passing the int `menu` and the Menu `v` in that order,
     * and returns its boolean. Failures are reported and rethrown.
     */
    private static final boolean onCreatePanelMenu_aroundBody50(ExpandableListActivity jhThis, int menu, Menu v, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreatePanelMenu(menu, v);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onCreatePanelMenu, with the same boolean-returning routing as the options-menu
     * advice. The two arguments reach the handler as a two-element array from the join point.
     */
    private static final Object onCreatePanelMenu_aroundBody51$advice(ExpandableListActivity jhThis, int menu, Menu v, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation: return the body's boolean directly.
                return onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                return onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            // The hook made no decision, so the real result is stored and returned as a boxed
            // Boolean.
            hookResponse.value = onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        // Replacement arguments must supply both the int and the Menu, in that
                        // order, for the reflective call to succeed.
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // The hook approved the original arguments, so the real panel menu is built
                    // and its boolean recorded.
                    hookResponse.value = onCreatePanelMenu_aroundBody50(jhThis,menu,v,jp);
                }
            }
        }
        // Only a response whose `bypassed` flag was set by the BEFORE phase reaches the AFTER
        // phase, which may change the boolean that is returned.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real panel-view creation and returns its View, which may be null. Exceptions are
     * reported and rethrown.
     */
    private static final View onCreatePanelView_aroundBody48(ExpandableListActivity jhThis, int menu, JoinPoint jp) {
        try {
            return jhThis.ctx_onCreatePanelView(menu);
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for onCreatePanelView. The View from the body travels through `value` on hooked
     * paths, and a hook can supply its own View, or none, by returning an unhandled response.
     */
    private static final Object onCreatePanelView_aroundBody49$advice(ExpandableListActivity jhThis, int menu, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // Unannotated: the body's View is returned directly.
                return onCreatePanelView_aroundBody48(jhThis,menu,jp);
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                return onCreatePanelView_aroundBody48(jhThis,menu,jp);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            // With a null hook response the View built by the body is the result.
            hookResponse.value = onCreatePanelView_aroundBody48(jhThis,menu,jp);
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the panel view is built from the
                    // original int argument.
                    hookResponse.value = onCreatePanelView_aroundBody48(jhThis,menu,jp);
                }
            }
        }
        // The AFTER phase can replace the View before it is returned.
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real single-Bundle creation logic. Exceptions are reported to the aspect before
     * being rethrown, so a failure during creation still propagates.
     */
    private static final void onCreate_aroundBody4(ExpandableListActivity jhThis, Bundle arg1, JoinPoint jp) {
        try {
            jhThis.ctx_onCreate(arg1);
            
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

    /**
     * Advice for the single-Bundle onCreate. Because creation is routed like the other void
     * callbacks, a hook that returns an unhandled response keeps `ctx_onCreate` from running at
     * all.
     */
    private static final Object onCreate_aroundBody5$advice(ExpandableListActivity jhThis, Bundle arg1, JoinPoint jp, PluginAspect jhAspect, AroundClosure acj, JoinPoint jp2) {
        PluginHook handler = null;
        Method m = null;
        boolean bypassed = false;
        Signature sig = jp2.getSignature();
        m = jhAspect.getMethod2(sig);
        Object invStrategy = jp2.getThis();
        CtxPluginAnnotation pm = null;
        try {
            pm = jhAspect.getAnnotation2(sig);
            if(pm == null) {
                // No annotation: create the activity directly from the saved Bundle.
                onCreate_aroundBody4(jhThis,arg1,jp);
                return null;
            }
            String pluginTag = pm.plugin();
            jhAspect.loadPlugin(pluginTag, invStrategy, pm);
            handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)invStrategy, pluginTag);
            if(handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + invStrategy.getClass().getCanonicalName());
                onCreate_aroundBody4(jhThis,arg1,jp);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+sig);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The BEFORE phase sees the saved-state Bundle in the argument array and can replace it
        // through `arguments`.
        HookResult hookResponse = (HookResult)handler.invoke(Phase.BEFORE, invStrategy, m, jp2.getArgs(), null);
        if(hookResponse == null) {
            hookResponse = new HookResult();
            onCreate_aroundBody4(jhThis,arg1,jp);
            hookResponse.value = null;
        } else {
            bypassed = hookResponse.bypassed;
            if(hookResponse.handled) {
                Object[] replacementArgs = hookResponse.arguments;
                if(replacementArgs != null) {
                    Object returnVal = null;
                    try {
                        returnVal = m.invoke(invStrategy, replacementArgs);
                        hookResponse.value = returnVal;
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResponse.error = e;
                    }
                } else {
                    // Handled with no replacement: create from the original Bundle.
                    onCreate_aroundBody4(jhThis,arg1,jp);
                    hookResponse.value = null;
                }
            }
        }
        if(bypassed) { // hook 'after' execution
            hookResponse = (HookResult)handler.invoke(Phase.AFTER, invStrategy, m, jp2.getArgs(), hookResponse);
        }
        return hookResponse.value;
    }

    /**
     * Runs the real creation logic for the overload that also takes a PersistableBundle. As with
     * the other body helpers, exceptions are reported to the aspect and then rethrown.
     */
    private static final void onCreate_aroundBody6(ExpandableListActivity jhThis, Bundle bundle, PersistableBundle args, JoinPoint jp) {
        try {
            jhThis.ctx_onCreate(bundle, args);
        } catch (Exception e) {
            PluginAspect pa = PluginAspect.getAspect();
            pa.onPluginError(e);
            throw e;
        }
    }

}
