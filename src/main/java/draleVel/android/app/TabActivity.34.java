/*
 * Runs several activity calls through a plugin hook before falling back to the ctx_-prefixed
 * implementations of those calls. Each advice method reads a plugin name from the intercepted
 * signature's annotation, loads that plugin, looks up its handler and asks it in a BEFORE phase
 * whether to run the original, rerun it with replacement arguments, or keep a value the plugin
 * chose. Each core helper runs one ctx_ method, reports any exception to the shared aspect through
 * onPluginError and rethrows it. A result marked bypassed triggers an AFTER phase, whose result
 * supplies the value handed back. Every advice returns Object, so boolean results are boxed and
 * void calls yield null.
 */
package draleVel.android.app;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin name on this annotation is the kind of value the advice methods read through
 * annotation.plugin(), and the class implements HookContext because lookupHandler is handed the
 * intercepted object cast to that type.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Intercepts setVisible. The first joinPoint is only forwarded to the plain setVisible call,
     * while joinPoint2 supplies the signature, the target object and the argument array the plugin
     * sees. Because the call is void, every path that runs the original stores or returns null.
     */
    private static final Object setVisibleAdvice(TabActivity activity, boolean z, JoinPoint joinPoint, PluginAspect pluginAspect, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        PluginHook pluginHook;
        Signature signature = joinPoint2.getSignature();
        // The reflective Method is resolved up front because the replacement-arguments path below
        // re-invokes it on the target.
        Method method = pluginAspect.getMethod2(signature);
        Object target = joinPoint2.getThis();
        try {
            CtxPluginAnnotation annotation = pluginAspect.getAnnotation2(signature);
            // Without an annotation there is no plugin to ask, so the original runs directly and
            // nothing reaches the hook.
            if (annotation == null) {
                setVisible(activity, z, joinPoint);
                return null;
            }
            String plugin = annotation.plugin();
            // The plugin is loaded before its handler is looked up, so the lookup runs against a
            // plugin this call has already loaded.
            pluginAspect.loadPlugin(plugin, target, annotation);
            // The HookContext cast holds whenever the target is an instance of this class, since
            // it implements that interface.
            pluginHook = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) target, plugin));
            // A missing handler is logged at critical level but does not fail the call; the
            // original still runs and null is returned.
            if (pluginHook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
                setVisible(activity, z, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean z2 = false;
        // The BEFORE phase receives null as its prior result, which marks it as the first phase of
        // this call.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, joinPoint2.getArgs(), null);
        // A null result means the plugin made no decision, so the original runs with its own
        // arguments and a fresh result object carries the null value.
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            setVisible(activity, z, joinPoint);
            hookResult.value = null;
        } else {
            // The bypassed flag is read before handled is checked, so the AFTER phase can still
            // run when handled is false.
            z2 = hookResult.bypassed;
            // When handled is false, neither the original nor a replacement runs, and the value
            // the BEFORE hook stored is what comes back. For example, handled false, bypassed
            // false and value X gives X.
            if (hookResult.handled) {
                // Non-null arguments mean the plugin wants the same method rerun with its own
                // arguments in place of the caller's.
                if (hookResult.arguments != null) {
                    try {
                        hookResult.value = method.invoke(target, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled without replacement arguments runs the original with the caller's
                    // arguments.
                    setVisible(activity, z, joinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER phase gets the BEFORE result, and its own result's value is returned directly,
        // so that result must be non-null.
        if (z2) {
            return ((PluginHook.HookResult) pluginHook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, joinPoint2.getArgs(), hookResult)).value;
        }
        return hookResult.value;
    }

    /**
     * Runs the ctx_ implementation of setVrModeEnabled. Any exception is first reported to the
     * shared aspect and then rethrown unchanged. Java's precise rethrow lets the catch of
     * Exception compile, because the try body can only raise unchecked exceptions or the declared
     * NameNotFoundException.
     */
    private static final void setVrModeEnabledCore(TabActivity mdxObj, boolean enabled, ComponentName requestedComponent, JoinPoint jp) throws PackageManager.NameNotFoundException {
        try {
            mdxObj.ctx_setVrModeEnabled(enabled, requestedComponent);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Same decision flow as setVisibleAdvice, with setVrModeEnabledCore as the fallback. Here the
     * AFTER result replaces hookResult before its value is read, rather than being returned
     * inline.
     */
    private static final Object setVrModeEnabledAdvice(TabActivity mdxObj, boolean enabled, ComponentName requestedComponent, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) throws PackageManager.NameNotFoundException {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            // A missing annotation skips the plugin entirely. NameNotFoundException from the core
            // still propagates to the caller.
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            if (pluginInfo == null) {
                setVrModeEnabledCore(mdxObj, enabled, requestedComponent, joinPoint);
                return null;
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            // lookupHandler takes the intercepted object, not mdxObj, although both refer to the
            // activity under interception.
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // Only the class name is logged, so the log line does not say which method lost
                // its handler.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                setVrModeEnabledCore(mdxObj, enabled, requestedComponent, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The arguments the plugin inspects come from thisJoinPoint, while the fallback below
        // reuses the typed parameters passed into this method.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // No BEFORE decision: the original call runs, and null is kept as the value because
            // setVrModeEnabled returns nothing.
            setVrModeEnabledCore(mdxObj, enabled, requestedComponent, joinPoint);
            hookResult.value = null;
        } else {
            // A bypassed result leads to the AFTER call below, whether or not it is also handled.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                // A replacement rerun goes through the reflective Method. A NameNotFoundException
                // it raises arrives wrapped by reflection and lands in error, not on the caller.
                if (hookResult.arguments != null) {
                    try {
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled with no replacement arguments still runs the original with the
                    // caller's enabled flag and component.
                    setVrModeEnabledCore(mdxObj, enabled, requestedComponent, joinPoint);
                    hookResult.value = null;
                }
            }
        }
        // Only bypassed results get a second hook call. Otherwise the BEFORE outcome stands as the
        // final value.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Bitmap overload of the wallpaper core: it runs ctx_setWallpaper with the given bitmap and
     * reports then rethrows any exception, leaving IOException as the only checked type.
     */
    private static final void setWallpaperBitmapCore(TabActivity mdxObj, Bitmap bitmap, JoinPoint jp) throws IOException {
        try {
            mdxObj.ctx_setWallpaper(bitmap);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * InputStream overload of the wallpaper core. It has the same report-then-rethrow handling as
     * the bitmap version, and the stream is handed straight to ctx_setWallpaper.
     */
    private static final void setWallpaperStreamCore(TabActivity mdxObj, InputStream data, JoinPoint jp) throws IOException {
        try {
            mdxObj.ctx_setWallpaper(data);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks setWallpaper for a Bitmap. The fallback always uses the bitmap parameter, so a plugin
     * can only change the bitmap through replacement arguments, which go through the reflective
     * path.
     */
    private static final Object setWallpaperBitmapAdvice(TabActivity mdxObj, Bitmap bitmap, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) throws IOException {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // No annotation means no plugin: the core sets the wallpaper directly and the call
            // yields null.
            if (pluginInfo == null) {
                setWallpaperBitmapCore(mdxObj, bitmap, joinPoint);
                return null;
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            // A missing handler is logged and the bitmap is still applied, so wallpaper setting
            // never depends on a plugin being present.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                setWallpaperBitmapCore(mdxObj, bitmap, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The plugin sees the bitmap inside the getArgs array before anything is applied.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // IOException from the core propagates out of this advice on this path, unlike the
            // reflective path, where failures are stored in error.
            setWallpaperBitmapCore(mdxObj, bitmap, joinPoint);
            hookResult.value = null;
        } else {
            // bypassed is captured here because only it, not handled, decides whether the AFTER
            // phase runs.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // The reflective rerun targets whichever overload getMethod2 resolved from
                        // the signature, here the Bitmap one.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled without replacement arguments applies the original bitmap.
                    setWallpaperBitmapCore(mdxObj, bitmap, joinPoint);
                    hookResult.value = null;
                }
            }
        }
        // The AFTER result replaces hookResult before its value is read, so that phase can
        // override the outcome of the BEFORE phase.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Hooks setWallpaper for an InputStream, mirroring the bitmap version with
     * setWallpaperStreamCore as the fallback.
     */
    private static final Object setWallpaperStreamAdvice(TabActivity mdxObj, InputStream data, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) throws IOException {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // Without an annotation the stream goes straight to the core, and null is returned
            // since the call is void.
            if (pluginInfo == null) {
                setWallpaperStreamCore(mdxObj, data, joinPoint);
                return null;
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            // A missing handler still lets the stream be applied after the critical log entry.
            if (handler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                setWallpaperStreamCore(mdxObj, data, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The stream object itself is in the argument array, so a plugin that reads from it in the
        // BEFORE phase does so before the core sees the same stream.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            setWallpaperStreamCore(mdxObj, data, joinPoint);
            hookResult.value = null;
        } else {
            // Whatever branch runs next, bypassed alone decides the AFTER call.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // When replacement arguments are used, the original data stream is never
                        // passed to the core by this advice.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled with no replacement arguments applies the caller's stream.
                    setWallpaperStreamCore(mdxObj, data, joinPoint);
                    hookResult.value = null;
                }
            }
        }
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Returns the ctx_ answer for shouldShowRequestPermissionRationale. The method declares no
     * checked exceptions, so the rethrow compiles because only unchecked exceptions can reach the
     * catch.
     */
    private static final boolean shouldShowRationaleCore(TabActivity mdxObj, String permission, JoinPoint jp) {
        try {
            return mdxObj.ctx_shouldShowRequestPermissionRationale(permission);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks shouldShowRequestPermissionRationale. Because advice returns Object, each fallback
     * boxes the boolean with Conversions.booleanObject; the reflective rerun already returns a
     * boxed value.
     */
    private static final Object shouldShowRationaleAdvice(TabActivity mdxObj, String permission, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            if (pluginInfo == null) {
                // With no annotation the boxed core answer is returned directly, so a true from
                // the core becomes Boolean.TRUE.
                return Conversions.booleanObject(shouldShowRationaleCore(mdxObj, permission, joinPoint));
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // A missing handler falls back to the core answer after logging, so the permission
                // check still yields a real result.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return Conversions.booleanObject(shouldShowRationaleCore(mdxObj, permission, joinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The permission string reaches the plugin inside the argument array before any answer is
        // computed.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // Unlike the void hooks, the fallback result is stored as the value, so the caller
            // gets the real boolean.
            hookResult.value = Conversions.booleanObject(shouldShowRationaleCore(mdxObj, permission, joinPoint));
        } else {
            // A plugin can set bypassed together with its own value to have the AFTER phase see
            // and possibly change that value.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // The replacement permission string is passed through reflection, and its
                        // Boolean result becomes the value unchanged.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the core decides for the caller's
                    // permission, boxed into value.
                    hookResult.value = Conversions.booleanObject(shouldShowRationaleCore(mdxObj, permission, joinPoint));
                }
            }
        }
        // Only a bypassed result gets the AFTER phase, whose value becomes what the caller
        // unboxes.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Returns the ctx_ answer for shouldUpRecreateTask with the given intent. Exceptions are
     * reported to the aspect before being rethrown.
     */
    private static final boolean shouldUpRecreateTaskCore(TabActivity mdxObj, Intent targetIntent, JoinPoint jp) {
        try {
            return mdxObj.ctx_shouldUpRecreateTask(targetIntent);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks shouldUpRecreateTask. It follows the same flow as the permission-rationale hook, with
     * the boolean answer boxed for the Object return.
     */
    private static final Object shouldUpRecreateTaskAdvice(TabActivity mdxObj, Intent targetIntent, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // No plugin named: the core answer is boxed and returned.
            if (pluginInfo == null) {
                return Conversions.booleanObject(shouldUpRecreateTaskCore(mdxObj, targetIntent, joinPoint));
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // A missing handler still returns the core answer after the critical log.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return Conversions.booleanObject(shouldUpRecreateTaskCore(mdxObj, targetIntent, joinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The intent is exposed to the plugin through getArgs before the core is consulted.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // A null BEFORE result keeps the core's boxed answer as the value.
            hookResult.value = Conversions.booleanObject(shouldUpRecreateTaskCore(mdxObj, targetIntent, joinPoint));
        } else {
            // bypassed is read here and later decides whether the AFTER hook may rewrite the
            // answer.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // A plugin-supplied intent is used through reflection, and a failure
                        // leaves value as the BEFORE hook set it.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled with no replacement arguments: the core is asked with the caller's
                    // intent.
                    hookResult.value = Conversions.booleanObject(shouldUpRecreateTaskCore(mdxObj, targetIntent, joinPoint));
                }
            }
        }
        // The AFTER result's value, not the BEFORE one, reaches the caller when bypassed is set.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Returns the ctx_ answer for showAssist with the given bundle, reporting and rethrowing any
     * exception.
     */
    private static final boolean showAssistCore(TabActivity mdxObj, Bundle args, JoinPoint jp) {
        try {
            return mdxObj.ctx_showAssist(args);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks showAssist. The bundle goes to the core on fallback paths, and the boolean is boxed
     * for the Object return.
     */
    private static final Object showAssistAdvice(TabActivity mdxObj, Bundle args, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // No annotation means the assist request goes straight to the core.
            if (pluginInfo == null) {
                return Conversions.booleanObject(showAssistCore(mdxObj, args, joinPoint));
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // Logging the missing handler does not block the assist call; the boxed core
                // result is still returned.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return Conversions.booleanObject(showAssistCore(mdxObj, args, joinPoint));
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The plugin sees the bundle first and can supply replacement arguments for a reflective
        // rerun.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // Fallback when the plugin makes no decision: the core's answer becomes the value.
            hookResult.value = Conversions.booleanObject(showAssistCore(mdxObj, args, joinPoint));
        } else {
            // bypassed controls the AFTER call regardless of the branch taken below.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // The rerun uses the plugin's arguments, and an exception goes into error
                        // instead of reaching the caller.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the core runs with the caller's
                    // bundle.
                    hookResult.value = Conversions.booleanObject(showAssistCore(mdxObj, args, joinPoint));
                }
            }
        }
        // A bypassed result lets the AFTER hook supply the final boxed answer.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Runs ctx_showLockTaskEscapeMessage. It has no arguments and no checked exceptions, and any
     * exception is reported to the aspect, then rethrown.
     */
    private static final void showLockTaskEscapeMessageCore(TabActivity mdxObj, JoinPoint jp) {
        try {
            mdxObj.ctx_showLockTaskEscapeMessage();
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks showLockTaskEscapeMessage. Since there are no parameters, the plugin's decision rests
     * on the call itself, and void paths yield null.
     */
    private static final Object showLockTaskEscapeMessageAdvice(TabActivity mdxObj, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // With no annotation the message is shown through the core and null is returned.
            if (pluginInfo == null) {
                showLockTaskEscapeMessageCore(mdxObj, joinPoint);
                return null;
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // A missing handler is logged and the message is still shown.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                showLockTaskEscapeMessageCore(mdxObj, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // For this argument-less call, getArgs gives an empty array, so the plugin decides from
        // the method alone.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // The message is shown when the plugin makes no decision, and value stays null.
            showLockTaskEscapeMessageCore(mdxObj, joinPoint);
            hookResult.value = null;
        } else {
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                // Replacement arguments for this argument-less method go through the same
                // reflective path as the others, with any failure stored in error.
                if (hookResult.arguments != null) {
                    try {
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled with no replacement arguments: the message is shown as usual.
                    showLockTaskEscapeMessageCore(mdxObj, joinPoint);
                    hookResult.value = null;
                }
            }
        }
        // As elsewhere, only a bypassed result consults the AFTER hook.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }

    /**
     * Returns the ActionMode produced by ctx_startActionMode for the callback, with the same
     * report-then-rethrow handling.
     */
    private static final ActionMode startActionModeCore(TabActivity mdxObj, ActionMode.Callback callback, JoinPoint jp) {
        try {
            return mdxObj.ctx_startActionMode(callback);
        } catch (Exception ex) {
            PluginAspect.getAspect().onPluginError(ex);
            throw ex;
        }
    }

    /**
     * Hooks startActionMode. The ActionMode is already an object, so results are returned without
     * boxing, and a null from the core passes through as null.
     */
    private static final Object startActionModeAdvice(TabActivity mdxObj, ActionMode.Callback callback, JoinPoint joinPoint, PluginAspect pa, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        boolean skipOriginal = false;

        Signature method = thisJoinPoint.getSignature();
        Method apiMethod = pa.getMethod2(method);
        Object self = thisJoinPoint.getThis();
        PluginHook handler;

        try {
            CtxPluginAnnotation pluginInfo = pa.getAnnotation2(method);
            // No annotation: the core's ActionMode is returned directly.
            if (pluginInfo == null) {
                return startActionModeCore(mdxObj, callback, joinPoint);
            }
            String plugin = pluginInfo.plugin();
            pa.loadPlugin(plugin, self, pluginInfo);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) self, plugin);
            if (handler == null) {
                // A missing handler falls back to the core, so an action mode can still start.
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName());
                return startActionModeCore(mdxObj, callback, joinPoint);
            }
        } catch (IncompatibleClassChangeError e2) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + method);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The callback is visible to the plugin in the argument array before any action mode
        // starts.
        PluginHook.HookResult hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, apiMethod, thisJoinPoint.getArgs(), null);
        if (hookResult == null) {
            hookResult = new PluginHook.HookResult();
            // With no BEFORE decision, the ActionMode from the core becomes the value.
            hookResult.value = startActionModeCore(mdxObj, callback, joinPoint);
        } else {
            // bypassed is taken from the plugin's result and decides whether the AFTER hook runs.
            skipOriginal = hookResult.bypassed;
            if (hookResult.handled) {
                if (hookResult.arguments != null) {
                    try {
                        // A replacement callback is applied through reflection. The ActionMode it
                        // returns is stored, or the exception goes into error.
                        hookResult.value = apiMethod.invoke(self, hookResult.arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        hookResult.error = e;
                    }
                } else {
                    // Handled without replacement arguments: the core starts the mode with the
                    // caller's callback.
                    hookResult.value = startActionModeCore(mdxObj, callback, joinPoint);
                }
            }
        }
        // When bypassed, the AFTER result's ActionMode is what the caller receives.
        if (skipOriginal) {
            hookResult = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, apiMethod, thisJoinPoint.getArgs(), hookResult);
        }
        return hookResult.value;
    }
}
