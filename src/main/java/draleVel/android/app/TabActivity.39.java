/*
 * Wraps the Android TabActivity so that intercepted framework calls pass through a plugin handler
 * before the platform method runs. Each public override builds an AspectJ JoinPoint from a
 * prebuilt static part and the call's arguments. It then hands that JoinPoint, with the
 * PluginAspect singleton, to a static advice method. The advice reads a CtxPluginAnnotation, binds
 * its plugin to this activity and asks the handler in a BEFORE phase whether to run the real body,
 * with the original or replacement arguments. It can also ask in an AFTER phase for the final
 * return value. The handler and obj fields hold per-instance plugin state that the aspect reaches
 * through the HookContext accessors.
 */
package draleVel.android.app;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import java.io.IOException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Names the plugin tied to this activity; the advice methods use a CtxPluginAnnotation's plugin()
 * value as the key for both bindPlugin and getHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * There is one static part per wrapped method. Each is built once in the static initializer
     * and shared by every call. Each describes a public method execution, so the aspect can
     * resolve the reflective Method and its annotation from the signature.
     */
    private static JoinPoint.StaticPart closeOptionsMenuStaticPart;
    private static JoinPoint.StaticPart closeContextMenuStaticPart;
    private static JoinPoint.StaticPart attachBaseContextStaticPart;
    private static JoinPoint.StaticPart createPendingResultStaticPart;
    private static JoinPoint.StaticPart applyOverrideConfigurationStaticPart;
    private static JoinPoint.StaticPart deleteDatabaseStaticPart;
    private static JoinPoint.StaticPart databaseListStaticPart;
    private static JoinPoint.StaticPart clearWallpaperStaticPart;
    private static JoinPoint.StaticPart bindServiceStaticPart;
    private static JoinPoint.StaticPart checkPermissionStaticPart;
    private static JoinPoint.StaticPart checkCallingPermissionStaticPart;
    private static JoinPoint.StaticPart checkCallingOrSelfPermissionStaticPart;
    private static JoinPoint.StaticPart checkSelfPermissionStaticPart;
    private static JoinPoint.StaticPart checkUriPermissionStaticPart;
    private static JoinPoint.StaticPart checkCallingUriPermissionStaticPart;
    private static JoinPoint.StaticPart checkCallingOrSelfUriPermissionStaticPart;
    private static JoinPoint.StaticPart createPackageContextStaticPart;
    private static JoinPoint.StaticPart createContextForSplitStaticPart;
    private static JoinPoint.StaticPart createConfigurationContextStaticPart;
    private static JoinPoint.StaticPart createDisplayContextStaticPart;
    private static JoinPoint.StaticPart createDeviceProtectedStorageContextStaticPart;
    private static JoinPoint.StaticPart addContentViewStaticPart;

    static {
        // The factory records this file name and class as the source location reported by every
        // static part made from it.
        Factory factory = new Factory("TabActivity.java", TabActivity.class);
        // Empty strings for parameter types, names and exceptions describe a method with no
        // parameters and no declared throws.
        closeOptionsMenuStaticPart = makeStaticPart(factory, "closeOptionsMenu", "", "", "", "void");
        closeContextMenuStaticPart = makeStaticPart(factory, "closeContextMenu", "", "", "", "void");
        attachBaseContextStaticPart = makeStaticPart(factory, "attachBaseContext", "android.content.Context",
                "context", "", "void");
        // Types and names are colon-separated and paired by position.
        // "int:android.content.Intent:int" with "requestCode:data:flags" gives three parameters:
        // requestCode as int, data as Intent and flags as int.
        createPendingResultStaticPart = makeStaticPart(factory, "createPendingResult",
                "int:android.content.Intent:int", "requestCode:data:flags", "", "android.app.PendingIntent");
        applyOverrideConfigurationStaticPart = makeStaticPart(factory, "applyOverrideConfiguration",
                "android.content.res.Configuration", "configuration", "", "void");
        deleteDatabaseStaticPart = makeStaticPart(factory, "deleteDatabase", "java.lang.String", "name", "",
                "boolean");
        // Array return types use the JVM descriptor form, so "[Ljava.lang.String;" stands for
        // String[].
        databaseListStaticPart = makeStaticPart(factory, "databaseList", "", "", "", "[Ljava.lang.String;");
        // This is the first part with a declared exception; the IOException here matches the
        // throws clause of the clearWallpaper wrapper.
        clearWallpaperStaticPart = makeStaticPart(factory, "clearWallpaper", "", "", "java.io.IOException", "void");
        // The matching wrapper boxes flags with Conversions.intObject so that the join point's
        // args line up with these three declared types.
        bindServiceStaticPart = makeStaticPart(factory, "bindService",
                "android.content.Intent:android.content.ServiceConnection:int", "intent:connection:flags", "",
                "boolean");
        checkPermissionStaticPart = makeStaticPart(factory, "checkPermission", "java.lang.String:int:int",
                "permission:pid:uid", "", "int");
        checkCallingPermissionStaticPart = makeStaticPart(factory, "checkCallingPermission", "java.lang.String",
                "permission", "", "int");
        checkCallingOrSelfPermissionStaticPart = makeStaticPart(factory, "checkCallingOrSelfPermission",
                "java.lang.String", "permission", "", "int");
        checkSelfPermissionStaticPart = makeStaticPart(factory, "checkSelfPermission", "java.lang.String",
                "permission", "", "int");
        checkUriPermissionStaticPart = makeStaticPart(factory, "checkUriPermission", "android.net.Uri:int:int:int",
                "uri:pid:uid:modeFlags", "", "int");
        checkCallingUriPermissionStaticPart = makeStaticPart(factory, "checkCallingUriPermission",
                "android.net.Uri:int", "uri:modeFlags", "", "int");
        checkCallingOrSelfUriPermissionStaticPart = makeStaticPart(factory, "checkCallingOrSelfUriPermission",
                "android.net.Uri:int", "uri:modeFlags", "", "int");
        // Nested classes are written with their binary $ name, as in
        // PackageManager$NameNotFoundException, because these strings use runtime class names
        // rather than source names.
        createPackageContextStaticPart = makeStaticPart(factory, "createPackageContext", "java.lang.String:int",
                "packageName:flags", "android.content.pm.PackageManager$NameNotFoundException",
                "android.content.Context");
        createContextForSplitStaticPart = makeStaticPart(factory, "createContextForSplit", "java.lang.String",
                "splitName", "android.content.pm.PackageManager$NameNotFoundException", "android.content.Context");
        createConfigurationContextStaticPart = makeStaticPart(factory, "createConfigurationContext",
                "android.content.res.Configuration", "configuration", "", "android.content.Context");
        createDisplayContextStaticPart = makeStaticPart(factory, "createDisplayContext", "android.view.Display",
                "display", "", "android.content.Context");
        createDeviceProtectedStorageContextStaticPart = makeStaticPart(factory,
                "createDeviceProtectedStorageContext", "", "", "", "android.content.Context");
        // ViewGroup$LayoutParams follows the same binary-name rule for a nested parameter type.
        addContentViewStaticPart = makeStaticPart(factory, "addContentView",
                "android.view.View:android.view.ViewGroup$LayoutParams", "view:params", "", "void");
    }

    /**
     * Builds a method-execution static part for a public method of this class. The modifier string
     * "1" is read by the factory as a modifier bitmask in which 1 is public.
     */
    private static JoinPoint.StaticPart makeStaticPart(Factory factory, String name, String paramTypes,
            String paramNames, String exceptionTypes, String returnType) {
        return factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", name,
                TabActivity.class.getName(), paramTypes, paramNames, exceptionTypes, returnType), 0);
    }
    /**
     * Plugin handler attached to this activity. It is public and mutable, and it is read and
     * written through the HookContext accessors further down.
     */
    public PluginHook handler;
    /**
     * Extra object slot kept beside handler. Apart from its two accessors, nothing in this class
     * reads or writes it.
     */
    public Object obj;

    // Lets the plugin handler run before and, if it asks, after triggerSearch; the original body runs
    // unless the handler supplies replacement arguments or skips it.
    private static final Object triggerSearchAdvice(TabActivity activity, String query, Bundle appSearchData,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        // The reflective Method is resolved once and reused for the BEFORE and AFTER handler calls
        // and for any replay with replacement arguments.
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        // The join point's this object is the activity itself, because the wrappers pass this as
        // both this and target.
        Object target = thisJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            // With no annotation the advice becomes a plain pass-through: the original body runs
            // and null is returned, which is the only result a void method can give.
            if (annotation == null) {
                triggerSearchBody(activity, query, appSearchData, point);
                return null;
            }
            String pluginName = annotation.plugin();
            // Binding happens on every call before the handler is fetched, so the lookup always
            // sees the plugin name already bound to this target.
            aspect.bindPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.getHandler((HookContext) target, pluginName);
            if (hook == null) {
                // A missing handler is logged with the concrete class name and then treated like
                // an unannotated call, so the real body still runs.
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                triggerSearchBody(activity, query, appSearchData, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // callAfter stays false unless the BEFORE result asks for it, so a null BEFORE reply never
        // leads to an AFTER call.
        boolean callAfter = false;
        PluginHook.InvocationResult result = (PluginHook.InvocationResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // A null reply lets the call through unchanged. The body runs with the original arguments,
        // and a fresh result object carries the null return value.
        if (result == null) {
            result = new PluginHook.InvocationResult();
            triggerSearchBody(activity, query, appSearchData, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // When proceed is false, the body is skipped entirely and whatever returnValue or
            // exception the handler placed in its result is passed on.
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                // As an example, a handler that returns proceed true and replacementArgs {"books",
                // null} makes the method run reflectively with those values instead of the
                // caller's query and bundle.
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    triggerSearchBody(activity, query, appSearchData, point);
                    result.returnValue = null;
                }
            }
        }
        // With callAfter set, the AFTER phase receives the BEFORE result and its own returnValue
        // is what gets returned. For example, if BEFORE sets callAfter and AFTER returns
        // returnValue X, then X comes back. Otherwise the BEFORE result's returnValue is returned.
        return (callAfter ? (PluginHook.InvocationResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    // Original unbindService body; exceptions are reported to the plugin aspect and rethrown.
    private static final void unbindServiceBody(TabActivity activity, ServiceConnection connection,
            JoinPoint point) {
        try {
            activity.ctx_unbindService(connection);
            return;
        } catch (Exception e) {
            // The exception is reported to the aspect singleton and then rethrown unchanged, so
            // reporting never swallows a failure from the platform call.
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Lets the plugin handler run around unbindService.
    private static final Object unbindServiceAdvice(TabActivity activity, ServiceConnection connection,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        // The decision flow is the same as in triggerSearchAdvice, with the body call swapped for
        // unbindServiceBody. A change to that logic must be repeated in every advice method to
        // keep their behaviour aligned.
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                unbindServiceBody(activity, connection, point);
                // Null is the only value returned on the pass-through paths, matching
                // unbindService's void result.
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.bindPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.getHandler((HookContext) target, pluginName);
            if (hook == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                unbindServiceBody(activity, connection, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        // The handler sees the connection inside the boxed args array, not as the typed connection
        // parameter.
        PluginHook.InvocationResult result = (PluginHook.InvocationResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.InvocationResult();
            unbindServiceBody(activity, connection, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        // Replacement arguments go through method.invoke and not through
                        // unbindServiceBody. An exception on that path is therefore only logged
                        // and stored on the result, never passed to reportException.
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.exception = e;
                    }
                } else {
                    unbindServiceBody(activity, connection, point);
                    result.returnValue = null;
                }
            }
        }
        // For a void method the value returned here is null unless a handler puts something into
        // returnValue.
        return (callAfter ? (PluginHook.InvocationResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    // Original unregisterComponentCallbacks body; exceptions are reported to the plugin aspect and rethrown.
    private static final void unregisterComponentCallbacksBody(TabActivity activity,
            ComponentCallbacks callbacks, JoinPoint point) {
        try {
            activity.ctx_unregisterComponentCallbacks(callbacks);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            // Rethrowing the caught Exception compiles without a throws clause, because the try
            // block can only throw unchecked exceptions and Java rethrows the precise type.
            throw e;
        }
    }

    // Lets the plugin handler run around unregisterComponentCallbacks.
    private static final Object unregisterComponentCallbacksAdvice(TabActivity activity,
            ComponentCallbacks callbacks, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            // A missing annotation skips bindPlugin as well, so no plugin state is attached to the
            // activity for this call.
            if (annotation == null) {
                unregisterComponentCallbacksBody(activity, callbacks, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.bindPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.getHandler((HookContext) target, pluginName);
            // getHandler can still return null after bindPlugin, so this fallback to the plain
            // body is needed before hook is used.
            if (hook == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                unregisterComponentCallbacksBody(activity, callbacks, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.InvocationResult result = (PluginHook.InvocationResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.InvocationResult();
            // The body runs here with the caller's original callbacks object, because a null reply
            // carries no replacement arguments.
            unregisterComponentCallbacksBody(activity, callbacks, point);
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
                    // When proceed is true and replacementArgs is null, the original body runs
                    // with the caller's callbacks rather than through reflection.
                    unregisterComponentCallbacksBody(activity, callbacks, point);
                    result.returnValue = null;
                }
            }
        }
        return (callAfter ? (PluginHook.InvocationResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    // Original unregisterForContextMenu body; exceptions are reported to the plugin aspect and rethrown.
    private static final void unregisterForContextMenuBody(TabActivity activity, View view, JoinPoint point) {
        try {
            // ctx_unregisterForContextMenu is the only call made, so the view passed in reaches
            // the platform path unchanged.
            activity.ctx_unregisterForContextMenu(view);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Lets the plugin handler run around unregisterForContextMenu.
    private static final Object unregisterForContextMenuAdvice(TabActivity activity, View view,
            JoinPoint point, PluginAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            // Without an annotation the call runs immediately; no handler is consulted and no join
            // point data is inspected beyond the signature.
            if (annotation == null) {
                unregisterForContextMenuBody(activity, view, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.bindPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.getHandler((HookContext) target, pluginName);
            if (hook == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                unregisterForContextMenuBody(activity, view, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.InvocationResult result = (PluginHook.InvocationResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        if (result == null) {
            result = new PluginHook.InvocationResult();
            unregisterForContextMenuBody(activity, view, point);
            result.returnValue = null;
        } else {
            // callAfter is copied before proceed is checked, so a handler can skip the body and
            // still get an AFTER call.
            callAfter = result.callAfter;
            if (result.proceed) {
                Object[] replacementArgs = result.replacementArgs;
                if (replacementArgs != null) {
                    try {
                        result.returnValue = method.invoke(target, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // Storing the exception instead of rethrowing means a failing replay
                        // leaves returnValue unset, so the caller sees null.
                        result.exception = e;
                    }
                } else {
                    unregisterForContextMenuBody(activity, view, point);
                    result.returnValue = null;
                }
            }
        }
        return (callAfter ? (PluginHook.InvocationResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    // Original unregisterReceiver body; exceptions are reported to the plugin aspect and rethrown.
    private static final void unregisterReceiverBody(TabActivity activity, BroadcastReceiver receiver,
            JoinPoint point) {
        try {
            activity.ctx_unregisterReceiver(receiver);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Lets the plugin handler run around unregisterReceiver.
    private static final Object unregisterReceiverAdvice(TabActivity activity,
            BroadcastReceiver receiver, JoinPoint point, PluginAspect aspect, AroundClosure closure,
            JoinPoint thisJoinPoint) {
        Signature signature = thisJoinPoint.getSignature();
        Method method = aspect.getMethod(signature);
        Object target = thisJoinPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annotation = aspect.getPluginAnnotation(signature);
            if (annotation == null) {
                unregisterReceiverBody(activity, receiver, point);
                return null;
            }
            String pluginName = annotation.plugin();
            aspect.bindPlugin(pluginName, target, annotation);
            hook = (PluginInvocationHandler) PluginAspect.getHandler((HookContext) target, pluginName);
            if (hook == null) {
                LoggingAspect.log("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                unregisterReceiverBody(activity, receiver, point);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.log("MDX-JavaHooks",
                    "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
                    + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean callAfter = false;
        PluginHook.InvocationResult result = (PluginHook.InvocationResult) hook.invoke(
                PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint.getArgs(), null);
        // As an example, a handler returning null for unregisterReceiver(r) causes a plain
        // unregisterReceiver(r), with no AFTER phase and null returned.
        if (result == null) {
            result = new PluginHook.InvocationResult();
            unregisterReceiverBody(activity, receiver, point);
            result.returnValue = null;
        } else {
            callAfter = result.callAfter;
            // If proceed is false the receiver is left registered, since neither the body nor a
            // reflective replay runs.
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
                    unregisterReceiverBody(activity, receiver, point);
                    result.returnValue = null;
                }
            }
        }
        return (callAfter ? (PluginHook.InvocationResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
                target, method, thisJoinPoint.getArgs(), result) : result).returnValue;
    }

    @Override
    @InterceptMethod(wrap = true)
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // With two arguments, makeJP's two-argument overload is used, so no Object[] is built by
        // hand.
        JoinPoint point = Factory.makeJP(addContentViewStaticPart, this, this, view, params);
        // The wrapper passes null for the closure and the same JoinPoint as both point and
        // thisJoinPoint. Because the method is void, whatever the advice returns is discarded.
        addContentViewAdvice(this, view, params, point, PluginAspect.aspectOf(), null, point);
    }

    /**
     * This accessor returns the field directly with no lazy creation, so it yields null until the
     * matching setter has run.
     */
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    /**
     * Read accessor for obj under the inter-type name declared by the implemented interface.
     */
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    /**
     * Replacing the handler affects only this activity instance, because the field is per-object.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
        this.handler = handler;
    }

    /**
     * Write accessor for obj. No check is made on the value, so null clears the slot.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    @Override
    @InterceptMethod(wrap = true)
    public void applyOverrideConfiguration(Configuration configuration) {
        // A single argument uses makeJP's one-argument overload.
        JoinPoint point = Factory.makeJP(applyOverrideConfigurationStaticPart, this, this, configuration);
        applyOverrideConfigurationAdvice(this, configuration, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void attachBaseContext(Context context) {
        // attachBaseContext is wrapped too, so the plugin sees the base context as it is attached,
        // like any other intercepted call.
        JoinPoint point = Factory.makeJP(attachBaseContextStaticPart, this, this, context);
        attachBaseContextAdvice(this, context, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Three arguments exceed makeJP's fixed-argument overloads, so they are packed into an
        // Object[], with flags boxed by Conversions.intObject.
        JoinPoint point = Factory.makeJP(bindServiceStaticPart, this, this,
                new Object[]{intent, connection, Conversions.intObject(flags)});
        // Conversions.booleanValue unboxes the advice result, and a null result becomes false.
        return Conversions.booleanValue(bindServiceAdvice(this, intent, connection, flags, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkCallingOrSelfPermission(String permission) {
        JoinPoint point = Factory.makeJP(checkCallingOrSelfPermissionStaticPart, this, this, permission);
        // Conversions.intValue unboxes the advice result, and a null result becomes 0.
        return Conversions.intValue(checkCallingOrSelfPermissionAdvice(this, permission, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        // modeFlags is boxed so that the join point's args hold only objects, in the order Uri
        // then int.
        JoinPoint point = Factory.makeJP(checkCallingOrSelfUriPermissionStaticPart, this, this, uri,
                Conversions.intObject(modeFlags));
        return Conversions.intValue(checkCallingOrSelfUriPermissionAdvice(this, uri, modeFlags, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkCallingPermission(String permission) {
        JoinPoint point = Factory.makeJP(checkCallingPermissionStaticPart, this, this, permission);
        return Conversions.intValue(checkCallingPermissionAdvice(this, permission, point, PluginAspect.aspectOf(),
                null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        JoinPoint point = Factory.makeJP(checkCallingUriPermissionStaticPart, this, this, uri,
                Conversions.intObject(modeFlags));
        return Conversions.intValue(checkCallingUriPermissionAdvice(this, uri, modeFlags, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkPermission(String permission, int pid, int uid) {
        // pid and uid are boxed in declaration order to match "permission:pid:uid" in the static
        // part.
        JoinPoint point = Factory.makeJP(checkPermissionStaticPart, this, this,
                new Object[]{permission, Conversions.intObject(pid), Conversions.intObject(uid)});
        return Conversions.intValue(checkPermissionAdvice(this, permission, pid, uid, point, PluginAspect.aspectOf(),
                null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkSelfPermission(String permission) {
        JoinPoint point = Factory.makeJP(checkSelfPermissionStaticPart, this, this, permission);
        return Conversions.intValue(checkSelfPermissionAdvice(this, permission, point, PluginAspect.aspectOf(), null,
                point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        // Four arguments: the Uri followed by pid, uid and modeFlags, each boxed, matching
        // "uri:pid:uid:modeFlags".
        JoinPoint point = Factory.makeJP(checkUriPermissionStaticPart, this, this,
                new Object[]{uri, Conversions.intObject(pid), Conversions.intObject(uid),
                        Conversions.intObject(modeFlags)});
        return Conversions.intValue(checkUriPermissionAdvice(this, uri, pid, uid, modeFlags, point,
                PluginAspect.aspectOf(), null, point));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void clearWallpaper() throws IOException {
        JoinPoint point = Factory.makeJP(clearWallpaperStaticPart, this, this);
        // No arguments, so makeJP's zero-argument overload is used and the advice receives only
        // the join point.
        clearWallpaperAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void closeContextMenu() {
        JoinPoint point = Factory.makeJP(closeContextMenuStaticPart, this, this);
        // Same no-argument path as clearWallpaper, but without a declared exception.
        closeContextMenuAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void closeOptionsMenu() {
        JoinPoint point = Factory.makeJP(closeOptionsMenuStaticPart, this, this);
        closeOptionsMenuAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public Context createConfigurationContext(Configuration configuration) {
        JoinPoint point = Factory.makeJP(createConfigurationContextStaticPart, this, this, configuration);
        // The cast expects the advice to return a Context or null; any other type fails here with
        // ClassCastException.
        return (Context) createConfigurationContextAdvice(this, configuration, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        // The declared NameNotFoundException mirrors the exception list in this method's static
        // part.
        JoinPoint point = Factory.makeJP(createContextForSplitStaticPart, this, this, splitName);
        return (Context) createContextForSplitAdvice(this, splitName, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public Context createDeviceProtectedStorageContext() {
        JoinPoint point = Factory.makeJP(createDeviceProtectedStorageContextStaticPart, this, this);
        // A null advice result is returned as a null Context rather than converted.
        return (Context) createDeviceProtectedStorageContextAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public Context createDisplayContext(Display display) {
        JoinPoint point = Factory.makeJP(createDisplayContextStaticPart, this, this, display);
        // The display is passed as the single join point argument, so a handler can swap it
        // through replacementArgs.
        return (Context) createDisplayContextAdvice(this, display, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // Only the int flags needs boxing; packageName is already an object.
        JoinPoint point = Factory.makeJP(createPackageContextStaticPart, this, this, packageName,
                Conversions.intObject(flags));
        return (Context) createPackageContextAdvice(this, packageName, flags, point, PluginAspect.aspectOf(), null,
                point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        // requestCode and flags are boxed around data in declaration order so the args line up
        // with "requestCode:data:flags".
        JoinPoint point = Factory.makeJP(createPendingResultStaticPart, this, this,
                new Object[]{Conversions.intObject(requestCode), data, Conversions.intObject(flags)});
        return (PendingIntent) createPendingResultAdvice(this, requestCode, data, flags, point,
                PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public String[] databaseList() {
        JoinPoint point = Factory.makeJP(databaseListStaticPart, this, this);
        // The cast to String[] matches the "[Ljava.lang.String;" return type recorded in the
        // static part.
        return (String[]) databaseListAdvice(this, point, PluginAspect.aspectOf(), null, point);
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean deleteDatabase(String name) {
        JoinPoint point = Factory.makeJP(deleteDatabaseStaticPart, this, this, name);
        // A null advice result becomes false, which the caller reads as the database not having
        // been deleted.
        return Conversions.booleanValue(deleteDatabaseAdvice(this, name, point, PluginAspect.aspectOf(), null, point));
    }
}
