/*
 * Wraps a set of android.app.TabActivity callbacks (context menu, description, dialogs,
 * navigate-up task stack, options and panel menus, panel view, thumbnail) so each call can be
 * intercepted by a plugin handler. Each callback has a proceed helper, which runs the
 * ctx_-prefixed body and reports any exception to PluginAspect before rethrowing it. Most also
 * have an around helper, which resolves the reflected Method and annotation from the join point,
 * loads the named plugin, looks up its handler and runs the BEFORE phase. From the returned
 * HookResult it then runs the body, reruns it reflectively with replacement arguments, or leaves
 * the handler's value in place. The AFTER phase runs only when the result is marked bypassed, and
 * void callbacks yield null while boolean ones are boxed, so each around helper returns Object.
 */
package draleVel.android.app;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import org.aspectj.runtime.internal.Conversions;

/**
 * When getAnnotation2 yields this annotation, its plugin() value is the name the around helpers
 * pass to loadPlugin and lookupHandler to pick the plugin and its handler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    // Runs the ctx_ implementation and reports any failure to the plugin aspect before rethrowing.
    private static final void proceedOnCreateContextMenu(TabActivity outterClass, android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo, org.aspectj.lang.JoinPoint before) {

        try {
            // The ctx_ method holds the activity's own callback body, and this helper is the one
            // place the around helper reaches it through.
            outterClass.ctx_onCreateContextMenu(menu, v, menuInfo);
        } catch (Exception e) {
            // The failure is reported before it propagates, so the plugin aspect records it even
            // though the caller still receives the same exception.
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    // Routes the call through the plugin handler's BEFORE and, if requested, AFTER phases.
    private static final java.lang.Object aroundOnCreateContextMenu(TabActivity outterClass, android.view.ContextMenu menu, android.view.View v, android.view.ContextMenu.ContextMenuInfo menuInfo, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        // The reflected Method is resolved first because it is handed to both handler phases and
        // is the target of any rerun with replacement arguments.
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        // o is the intercepted instance; it is cast to HookContext for the handler lookup and is
        // the receiver of any reflective rerun.
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            // With no annotation there is no plugin to consult, so the body runs unhooked and the
            // void result is reported as null without loading anything.
            if (ann == null) {
                proceedOnCreateContextMenu(outterClass, menu, v, menuInfo, before);
                return null;
            }
            // For this class the name is the one given in the class annotation,
            // "com.pelvaro.MAM.Android.ManagedApp.CtxActivity".
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            // The handler is found by context and plugin name and cast to PluginInvocationHandler,
            // which is why loadPlugin is called just before it.
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            // A missing handler is logged as critical but does not stop the callback: the body
            // still runs, so the activity behaves as if it were unhooked.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                proceedOnCreateContextMenu(outterClass, menu, v, menuInfo, before);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // The BEFORE phase receives the original arguments and a null result; what it returns
        // decides whether the body runs, is rerun with other arguments, or is skipped.
        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        // A null result means the handler does not intervene: the body runs with the original
        // arguments and isManaged stays false, so the AFTER phase is skipped.
        if (res == null) {
            res = new PluginHook.HookResult();
            proceedOnCreateContextMenu(outterClass, menu, v, menuInfo, before);
            res.value = null;
        }
        else {
            // bypassed is read here and decides, at the return, whether the AFTER phase sees the
            // result.
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments are applied by calling the reflected Method on o
                        // instead of the proceed helper, so the arguments the handler chose reach
                        // the method in place of the original ones.
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled with no replacement arguments means the body runs with the original
                    // arguments.
                    proceedOnCreateContextMenu(outterClass, menu, v, menuInfo, before);
                    res.value = null;
                }
            }
        }

        // Example: a BEFORE result with bypassed true and handled false skips the body, passes res
        // to the AFTER phase and returns that phase's value; with bypassed false, res.value is
        // returned directly.
        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final java.lang.CharSequence proceedOnCreateDescription(TabActivity outterClass, org.aspectj.lang.JoinPoint before) {

        try {
            // Unlike the void callbacks, the body's CharSequence is returned as the helper's
            // value, so a plugin can see and replace it.
            return outterClass.ctx_onCreateDescription();
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the context-menu helper, except the body's CharSequence becomes res.value, so
     * the unhooked paths return what the activity itself produced.
     */
    private static final java.lang.Object aroundOnCreateDescription(TabActivity outterClass, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // Without an annotation the body's own description is returned directly, with no
                // handler phases.
                return proceedOnCreateDescription(outterClass, before);
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return proceedOnCreateDescription(outterClass, before);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // Storing the body's result in a fresh HookResult keeps the final return expression
            // the same for the null-result and handled cases.
            res.value  = proceedOnCreateDescription(outterClass, before);
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments still reruns the body with the
                    // original arguments and keeps its description as the value.
                    res.value = proceedOnCreateDescription(outterClass, before);
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final android.app.Dialog proceedOnCreateDialog(TabActivity outterClass, int i1, org.aspectj.lang.JoinPoint before) {

        try {
            // i1 is passed to ctx_onCreateDialog unchanged, and the Dialog it builds is returned
            // as is, including null.
            return outterClass.ctx_onCreateDialog(i1);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Each path that runs the body returns the Dialog the activity built for i1, while the handler
     * can swap it through res.value or a reflective rerun with different arguments.
     */
    private static final java.lang.Object aroundOnCreateDialog(TabActivity outterClass, int i1, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // An unannotated call returns the activity's own Dialog directly, since no plugin
                // is loaded.
                return proceedOnCreateDialog(outterClass, i1, before);
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return proceedOnCreateDialog(outterClass, i1, before);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // With no intervention the body's Dialog is kept and the AFTER phase is skipped, so
            // this Dialog is what the caller gets.
            res.value = proceedOnCreateDialog(outterClass, i1, before);
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments runs the body with the same i1, so the
                    // handler decides only whether the AFTER phase sees the Dialog.
                    res.value = proceedOnCreateDialog(outterClass, i1, before);
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final android.app.Dialog proceedOnCreateDialogWithBundle(TabActivity outterClass, int i1, android.os.Bundle bundle1, org.aspectj.lang.JoinPoint before) {

        try {
            // The two-argument ctx_onCreateDialog receives both i1 and bundle1, so the Bundle
            // reaches the body untouched.
            return outterClass.ctx_onCreateDialog(i1, bundle1);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the one-argument dialog helper; thisJoinPoint.getArgs() carries both i1 and
     * bundle1 to each handler phase, so a replacement array is applied to the reflected
     * two-argument Method.
     */
    private static final java.lang.Object aroundOnCreateDialogWithBundle(TabActivity outterClass, int i1, android.os.Bundle bundle1, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // The proceed helper is given both arguments; dropping bundle1 here would call a
                // different body overload.
                return proceedOnCreateDialogWithBundle(outterClass, i1, bundle1, before);
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return proceedOnCreateDialogWithBundle(outterClass, i1, bundle1, before);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            res.value = proceedOnCreateDialogWithBundle(outterClass, i1, bundle1, before);
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments reruns the body with the original i1
                    // and bundle1.
                    res.value = proceedOnCreateDialogWithBundle(outterClass, i1, bundle1, before);
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final void proceedOnCreateNavigateUpTaskStack(TabActivity outterClass, android.app.TaskStackBuilder builder, org.aspectj.lang.JoinPoint before) {

        try {
            // The builder is passed by reference, so any changes the body makes to it are what the
            // caller sees; the helper itself returns nothing.
            outterClass.ctx_onCreateNavigateUpTaskStack(builder);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Void like the context-menu helper: the body's effect is its change to the builder, so the
     * returned Object is null on each path that runs the body through the proceed helper.
     */
    private static final java.lang.Object aroundOnCreateNavigateUpTaskStack(TabActivity outterClass, android.app.TaskStackBuilder builder, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // The void body runs for its effect on the builder, and null stands in for the
                // missing return value.
                proceedOnCreateNavigateUpTaskStack(outterClass, builder, before);
                return null;
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                proceedOnCreateNavigateUpTaskStack(outterClass, builder, before);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // After the body has updated the builder, value is set to null, since there is no
            // return value to pass on.
            proceedOnCreateNavigateUpTaskStack(outterClass, builder, before);
            res.value = null;
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments reruns the body on the same builder.
                    proceedOnCreateNavigateUpTaskStack(outterClass, builder, before);
                    res.value = null;
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final boolean proceedOnCreateOptionsMenu(TabActivity outterClass, android.view.Menu menu, org.aspectj.lang.JoinPoint before) {

        try {
            // The primitive boolean returned here is boxed by the around helper before it is
            // stored or returned.
            return outterClass.ctx_onCreateOptionsMenu(menu);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the other helpers; every path that calls the proceed helper boxes its boolean
     * with Conversions.booleanObject so it fits res.value and the Object return.
     */
    private static final java.lang.Object aroundOnCreateOptionsMenu(TabActivity outterClass, android.view.Menu menu, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // Example: if the body returns true, the Boolean wrapping true is returned, and
                // the caller unboxes it.
                return Conversions.booleanObject(proceedOnCreateOptionsMenu(outterClass, menu, before));
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return Conversions.booleanObject(proceedOnCreateOptionsMenu(outterClass, menu, before));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // The boxed result is kept in res so the final return expression handles this case
            // like the others.
            res.value  =  Conversions.booleanObject(proceedOnCreateOptionsMenu(outterClass, menu, before));
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        // Method.invoke already returns a boxed Boolean for a boolean method, so
                        // no conversion is needed on the replacement-argument path.
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments reruns the body and boxes its boolean
                    // just like the unhooked path.
                    res.value = Conversions.booleanObject(proceedOnCreateOptionsMenu(outterClass, menu, before));
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final boolean proceedOnCreatePanelMenu(TabActivity outterClass, int i1, android.view.Menu menu, org.aspectj.lang.JoinPoint before) {

        try {
            // Both i1 and the menu go straight to the body, whose boolean is returned as is.
            return outterClass.ctx_onCreatePanelMenu(i1, menu);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Boolean-returning like the options-menu helper, with i1 and menu carried in the join point
     * arguments to each handler phase.
     */
    private static final java.lang.Object aroundOnCreatePanelMenu(TabActivity outterClass, int i1, android.view.Menu menu, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // Without an annotation the body's boolean is boxed and returned with no plugin
                // loaded.
                return Conversions.booleanObject(proceedOnCreatePanelMenu(outterClass, i1, menu, before));
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return Conversions.booleanObject(proceedOnCreatePanelMenu(outterClass, i1, menu, before));
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // No intervention: the boxed body result is kept and the AFTER phase is skipped.
            res.value = Conversions.booleanObject(proceedOnCreatePanelMenu(outterClass, i1, menu, before));
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments reruns the body with the original i1
                    // and menu.
                    res.value = Conversions.booleanObject(proceedOnCreatePanelMenu(outterClass, i1, menu, before));
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final android.view.View proceedOnCreatePanelView(TabActivity outterClass, int i1, org.aspectj.lang.JoinPoint before) {

        try {
            // The View built for i1 is returned as is, including null.
            return outterClass.ctx_onCreatePanelView(i1);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }

    /**
     * Same flow as the dialog helper but returns the body's View; a handler can replace it through
     * res.value or a rerun with replacement arguments.
     */
    private static final java.lang.Object aroundOnCreatePanelView(TabActivity outterClass, int i1, org.aspectj.lang.JoinPoint before, com.pelvaro.APIContainment.aspects.PluginAspect pAspect, org.aspectj.runtime.internal.AroundClosure aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        java.lang.reflect.Method ajcMethod = null;
        ajcMethod = pAspect.getMethod2(thisJoinPoint.getSignature());
        java.lang.Object o = thisJoinPoint.getThis();
        PluginHook handler = null;
        PluginHook.HookResult res = null;
        try {
            CtxPluginAnnotation ann = pAspect.getAnnotation2(thisJoinPoint.getSignature());
            if (ann == null) {
                // An unannotated call returns the activity's own View directly.
                return proceedOnCreatePanelView(outterClass, i1, before);
            }
            java.lang.String pluginName = ann.plugin();

            //
            // make sure the requested plugin is loaded
            //
            pAspect.loadPlugin(pluginName, o, ann);
            handler = (PluginInvocationHandler) com.pelvaro.APIContainment.aspects.PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext)o, pluginName);
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ((Object)o).getClass().getCanonicalName());
                return proceedOnCreatePanelView(outterClass, i1, before);
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint.getSignature());
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        res = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, o, ajcMethod, thisJoinPoint.getArgs(), null);
        boolean isManaged = false;
        if (res == null) {
            res = new PluginHook.HookResult();
            // With no intervention the body's View becomes the value and no AFTER phase runs.
            res.value = proceedOnCreatePanelView(outterClass, i1, before);
        }
        else {
            isManaged = res.bypassed;
            // we only care about the rerun, if the handler actually handles it
            if (res.handled) {
                Object[] replacementArgs = res.arguments;
                if (replacementArgs != null) {
                    try {
                        res.value = ajcMethod.invoke(o, replacementArgs);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        res.error = e;
                    }
                }
                else {
                    // Handled without replacement arguments reruns the body with the original i1.
                    res.value = proceedOnCreatePanelView(outterClass, i1, before);
                }
            }
        }

        return ((isManaged) ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, o, ajcMethod, thisJoinPoint.getArgs(), res) : res).value;
    }


    private static final boolean proceedOnCreateThumbnail(TabActivity outterClass, android.graphics.Bitmap bitmap, android.graphics.Canvas canvas, org.aspectj.lang.JoinPoint before) {

        try {
            // The body draws into the given bitmap and canvas; its boolean result is returned as
            // is, and any exception is reported to the plugin aspect before it reaches the caller.
            return outterClass.ctx_onCreateThumbnail(bitmap, canvas);
        } catch (Exception e) {
            com.pelvaro.APIContainment.aspects.PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
}
