/*
 * Wraps the context accessors of a tab activity (shared preferences, system service and service
 * name, task id, theme, voice interactor, wallpaper and its minimum sizes, window manager) so that
 * a plugin handler can observe, replace or re-run each call. Each accessor has a Body method that
 * calls the matching ctx_ accessor, and an Advice method that decides whether to call that Body
 * directly or to route the call through a handler. Most Advice methods read the annotation on the
 * join point's signature, load the named plugin for the advised object, look up its handler, then
 * run a BEFORE phase, the real call (possibly replayed by reflection with replacement arguments)
 * and an optional AFTER phase. The system-service path is different: it fetches the service first
 * and lets a clipboard handler offer a different object unless hooks are globally disabled.
 * Plugin, handler and settings state lives in the aspects and in HookSettings, not in this class.
 */
package draleVel.android.app;

import android.app.VoiceInteractor;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.WindowManager;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.ActivationPolicyHandler;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice for the context accessors: the plugin handler is asked BEFORE the call and may
// supply replacement arguments; it is asked again AFTER the call when its first result requests it.
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements ActivationPolicyHandler {

    /**
     * Calls the real shared-preferences accessor. Any exception is handed to the plugin aspect's
     * error hook and then rethrown, so the caller still sees the original failure. Every Body
     * method below has this shape, except the system-service one.
     */
    private static final SharedPreferences getSharedPreferencesBody(TabActivity activity, String name, int mode, JoinPoint point) {
        try {
            return activity.ctx_getSharedPreferences(name, mode);
        }
        catch (Exception onExt) {
            // The Body has no aspect parameter, so it reaches the aspect through the static
            // accessor.
            PluginAspect.getAspect().onPluginError(onExt);
            // The method declares no throws clause, so Java's precise rethrow allows this only
            // because the try block throws no checked exceptions; the same object is rethrown with
            // its type and stack unchanged.
            throw onExt;
        }
    }
    /**
     * The advice falls back to the plain Body in three cases: the signature has no annotation, no
     * handler is found for the plugin, or the BEFORE phase returns null. The return type is Object
     * so that one shape serves every accessor, whether it returns an object or a boxed int.
     */
    private static final Object getSharedPreferencesAdvice(TabActivity activity, String name, int mode, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        // Resolved once up front because the reflective replay with replacement arguments and both
        // handler phases all receive this same Method.
        Method mtd_real = aspectOf.resolveMethod(signature);
        // The advised object, not the activity parameter, is the one the plugin is loaded for and
        // the one the handler and the reflective replay act on.
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            // With no annotation there is no plugin name to consult, so the accessor runs as if it
            // were not advised.
            if (annot == null) {
                return TabActivity.getSharedPreferencesBody(activity, name, mode, point);
            }
            String plugin = annot.plugin();
            // Loading happens before the lookup below, which searches for a handler by the same
            // plugin name and object.
            aspectOf.loadPlugin(plugin, hook_this, annot);
            // The cast to ActivationPolicyHandler succeeds because the advised object is an
            // instance of this class. A lookup result that is not a PluginInvocationHandler would
            // fail the second cast with a ClassCastException, and nothing here catches it.
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // A missing handler is logged at critical level but does not fail the call; the
            // accessor still returns its real value.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getSharedPreferencesBody(activity, name, mode, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            // The new error carries only a fixed message. The original error and the signature
            // appear only in the log line above.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Stays false unless the BEFORE result sets bypassed, and only then does the AFTER phase
        // run.
        boolean processedStatus = false;
        
        // BEFORE receives the join point's original arguments and a null prior result, since
        // nothing has run yet.
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        // A null result means the handler did not act. The real accessor runs and its value is
        // wrapped in a fresh result, so the return path below reads value the same way in every
        // case.
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = TabActivity.getSharedPreferencesBody(activity, name, mode, point);
        }
        else {
            processedStatus = result.bypassed;
            // If handled is false, the real accessor is never called, and the value the handler
            // put in its result is what gets returned.
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                // Replacement arguments are replayed on the resolved Method by reflection rather
                // than through the Body, so the Body's error hook does not see failures of that
                // call.
                if (processedArgs != null) {
                    try {
                        // Reflection needs the array to match the method's parameter list. With
                        // name and mode that means two elements, a String and an Integer; a wrong
                        // count or type raises IllegalArgumentException, which lands in the catch
                        // below.
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getSharedPreferencesBody(activity, name, mode, point);
            }
        }

        // Example: BEFORE returns bypassed=true, handled=true and arguments=null. The Body runs
        // and fills value, then AFTER receives that filled result, and the result AFTER returns
        // supplies the value. With bypassed=false, the same result object is returned as is.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the lookup of a system service name for a class, with the same error reporting as the
     * other Body methods.
     */
    private static final String getSystemServiceNameBody(TabActivity activity, Class serviceClass, JoinPoint point) {
        try {
            return activity.ctx_getSystemServiceName(serviceClass);
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Follows the same BEFORE, call, AFTER flow as the shared-preferences advice. The only
     * argument is the service class, so a replacement array must hold exactly one Class element
     * for the reflective replay to succeed.
     */
    private static final Object getSystemServiceNameAdvice(TabActivity activity, Class serviceClass, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            // No annotation means no plugin, so the name lookup goes straight to the Body.
            if (annot == null) {
                return TabActivity.getSystemServiceNameBody(activity, serviceClass, point);
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // The name lookup still works without a handler; only the log records the gap.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getSystemServiceNameBody(activity, serviceClass, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Drives the AFTER phase below; only a non-null BEFORE result with bypassed set can turn
        // it on.
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = TabActivity.getSystemServiceNameBody(activity, serviceClass, point);
        }
        else {
            processedStatus = result.bypassed;
            // When the handler does not claim the call, the real name lookup is skipped and the
            // handler's own value is used.
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        // The replay goes through the resolved Method, not the ctx_ accessor, so
                        // the two can differ if the join point names another method.
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getSystemServiceNameBody(activity, serviceClass, point);
            }
        }

        // Only a bypassed BEFORE result sends this result to the handler a second time; otherwise
        // its value is returned directly.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * This Body has no try/catch, so exceptions from the service lookup reach the caller without
     * passing through the plugin error hook.
     */
    private static final Object getSystemServiceBody(TabActivity activity, String name, JoinPoint point) {
        return activity.ctx_getSystemService(name);
    }
    /**
     * Clipboard-aware advice for getSystemService that takes the requested name from serviceName.
     * The service is fetched through the Body before any handler check, so the real lookup always
     * happens, even when the handler later supplies a different object.
     */
    private static final Object getSystemServiceAdvice(TabActivity activity, String name, JoinPoint point, ClipboardAspect aspectOf, String serviceName, AroundClosure p, JoinPoint advisedPoint) {
        Object result = TabActivity.getSystemServiceBody(activity, serviceName, point);
        PluginHook.HookResult hr = null;
        // The clipboard handler is asked only when one is registered and hooks are not globally
        // disabled; otherwise hr stays null.
        if ((ClipboardAspect.getHandler() != null)
         && (!HookSettings.disabled)
        ) {
            // The handler gets the advised object, the service name and the service already
            // fetched, so it can base its choice on the real object.
            hr = ClipboardAspect.getHandler().handleSystemService(advisedPoint.getThis(),
                                                serviceName,
                                                result);
        }
        // A null hr (no handler, hooks disabled, or the handler returned nothing) or a handled
        // result leads to a second Body call, and that call's value is returned. Only an unhandled
        // result returns hr.value. Example: with HookSettings.disabled set, the Body runs twice
        // and the second lookup is returned.
        if (hr == null || hr.handled) {
            result = TabActivity.getSystemServiceBody(activity, serviceName, point);
            return result;
        }
        return hr.value;
    }

    /**
     * The task id comes back as a primitive int, so the advice below boxes it before it can be
     * stored or returned as Object.
     */
    private static final int getTaskIdBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getTaskId();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Every path that calls the Body here boxes the int with Conversions.intObject, so both the
     * return value and the handler's result value hold an Integer. A replay through
     * mtd_real.invoke needs no boxing because reflection already returns primitive results boxed.
     */
    private static final Object getTaskIdAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                // Boxing is needed even on this early exit because the advice's declared return
                // type is Object.
                return Conversions.intObject(TabActivity.getTaskIdBody(activity, point));
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // Without a handler, the task id is read and boxed as if the call were not advised.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return Conversions.intObject(TabActivity.getTaskIdBody(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // The boxed id is stored in a fresh result so that the final line can read value as in
            // the other paths.
            result.value = Conversions.intObject(TabActivity.getTaskIdBody(activity, point));
        }
        else {
            processedStatus = result.bypassed;
            // With handled false, the handler's own value stands in for the task id, and nothing
            // checks that it is an Integer.
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        // The resolved method takes no parameters, so a replay succeeds only with
                        // an empty replacement array.
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = Conversions.intObject(TabActivity.getTaskIdBody(activity, point));
            }
        }

        // AFTER sees the boxed Integer in result.value and may replace the whole result.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the theme accessor with the shared error reporting.
     */
    private static final Resources.Theme getThemeBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getTheme();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Same plugin flow with no arguments. advisedPoint.getArgs() is an empty array in both phases,
     * and any replacement array must also be empty for the reflective replay to succeed.
     */
    private static final Object getThemeAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            // No annotation on the signature means no plugin and no handler, so the theme is read
            // as if unadvised.
            if (annot == null) {
                return TabActivity.getThemeBody(activity, point);
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getThemeBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        // The handler's BEFORE result decides whether the theme comes from the real accessor, from
        // a reflective replay, or from the handler's own value.
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = TabActivity.getThemeBody(activity, point);
        }
        else {
            processedStatus = result.bypassed;
            // An unhandled but non-null result skips the real theme lookup entirely.
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getThemeBody(activity, point);
            }
        }

        // The AFTER phase can replace the theme the real call produced, but only when bypassed was
        // set in BEFORE.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the voice interactor accessor. A null it returns is passed through unchanged.
     */
    private static final VoiceInteractor getVoiceInteractorBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getVoiceInteractor();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Same flow as the other no-argument advices. A null value from the Body and a null value
     * chosen by the handler look the same to the caller.
     */
    private static final Object getVoiceInteractorAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                return TabActivity.getVoiceInteractorBody(activity, point);
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // The lookup is keyed by the plugin name and the advised object, so another instance
            // of this class may find its handler while this one does not.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getVoiceInteractorBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // A null interactor from the Body is still wrapped in a result, so the path below does
            // not need a null check for the value.
            result.value = TabActivity.getVoiceInteractorBody(activity, point);
        }
        else {
            processedStatus = result.bypassed;
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        // A replay's result replaces value only when it succeeds; on failure the
                        // catch below records the error instead.
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getVoiceInteractorBody(activity, point);
            }
        }

        // The error stored during a failed replay is passed to AFTER inside this result, but only
        // when bypassed is set; otherwise it is dropped and just the value is returned.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the wallpaper minimum-height accessor. Its int result is boxed by the advice.
     */
    private static final int getWallpaperDesiredMinimumHeightBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getWallpaperDesiredMinimumHeight();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Same boxing rule as the task id advice: each Body call is wrapped in Conversions.intObject
     * so the Object result holds an Integer.
     */
    private static final Object getWallpaperDesiredMinimumHeightAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                // The Body's int is boxed here because this early exit returns straight from the
                // advice.
                return Conversions.intObject(TabActivity.getWallpaperDesiredMinimumHeightBody(activity, point));
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return Conversions.intObject(TabActivity.getWallpaperDesiredMinimumHeightBody(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // Example: a height of 1920 from the Body is stored as Integer 1920 in result.value
            // and returned as that object.
            result.value = Conversions.intObject(TabActivity.getWallpaperDesiredMinimumHeightBody(activity, point));
        }
        else {
            processedStatus = result.bypassed;
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = Conversions.intObject(TabActivity.getWallpaperDesiredMinimumHeightBody(activity, point));
            }
        }

        // With bypassed unset, the boxed height computed above is returned as is.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the wallpaper minimum-width accessor, mirroring the height wrapper above.
     */
    private static final int getWallpaperDesiredMinimumWidthBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getWallpaperDesiredMinimumWidth();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Identical flow to the height advice, with each Body call boxed.
     */
    private static final Object getWallpaperDesiredMinimumWidthAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                return Conversions.intObject(TabActivity.getWallpaperDesiredMinimumWidthBody(activity, point));
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return Conversions.intObject(TabActivity.getWallpaperDesiredMinimumWidthBody(activity, point));
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // A null BEFORE result means the real width is read, boxed and stored in a new result.
            result.value = Conversions.intObject(TabActivity.getWallpaperDesiredMinimumWidthBody(activity, point));
        }
        else {
            processedStatus = result.bypassed;
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        // Reflection boxes the primitive width on its own, so this path needs no
                        // Conversions call.
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = Conversions.intObject(TabActivity.getWallpaperDesiredMinimumWidthBody(activity, point));
            }
        }

        // AFTER may substitute any object for the boxed width, and it is returned without a type
        // check.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the wallpaper drawable accessor with the shared error reporting.
     */
    private static final Drawable getWallpaperBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getWallpaper();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Same no-argument flow. Only the BEFORE result's handled, arguments and bypassed fields
     * decide whether the real drawable is fetched and whether AFTER runs.
     */
    private static final Object getWallpaperAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                return TabActivity.getWallpaperBody(activity, point);
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // A missing handler means the drawable comes from the real accessor without any plugin
            // involvement.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getWallpaperBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            // The real drawable is fetched here only because BEFORE returned nothing.
            result.value = TabActivity.getWallpaperBody(activity, point);
        }
        else {
            processedStatus = result.bypassed;
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getWallpaperBody(activity, point);
            }
        }

        // When AFTER runs, the drawable returned is whatever its result holds, not necessarily the
        // one fetched above.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }

    /**
     * Wraps the window manager accessor with the shared error reporting.
     */
    private static final WindowManager getWindowManagerBody(TabActivity activity, JoinPoint point) {
        try {
            return activity.ctx_getWindowManager();
        }
        catch (Exception onExt) {
            PluginAspect.getAspect().onPluginError(onExt);
            throw onExt;
        }
    }
    /**
     * Same plugin flow as the other no-argument accessors. Any replacement arguments must be an
     * empty array, since the resolved method takes none.
     */
    private static final Object getWindowManagerAdvice(TabActivity activity, JoinPoint point, PluginAspect aspectOf, AroundClosure p, JoinPoint advisedPoint) {
        Signature signature = advisedPoint.getSignature();
        Method mtd_real = aspectOf.resolveMethod(signature);
        Object hook_this = advisedPoint.getThis();
        PluginHook hook;
        try {
            CtxPluginAnnotation annot = aspectOf.findAnnotation(signature);
            if (annot == null) {
                return TabActivity.getWindowManagerBody(activity, point);
            }
            String plugin = annot.plugin();
            aspectOf.loadPlugin(plugin, hook_this, annot);
            hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((ActivationPolicyHandler)hook_this), plugin);
            // Without a handler, the window manager is returned directly from the real accessor.
            if (hook == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + hook_this.getClass().getCanonicalName());
                return TabActivity.getWindowManagerBody(activity, point);
            }
        } catch (IncompatibleClassChangeError e) {
            // Reported on some Samsung 5.x devices when reading the CtxPluginAnnotation.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        boolean processedStatus = false;
        
        PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
                                                                           hook_this, mtd_real, advisedPoint.getArgs(),
                                                                           null);
        if (result == null) {
            result = new PluginHook.HookResult();
            result.value = TabActivity.getWindowManagerBody(activity, point);
        }
        else {
            processedStatus = result.bypassed;
            // Only a handled BEFORE result lets the real window manager be fetched or replayed;
            // otherwise the handler's value is used.
            if (result.handled) {
                Object[] processedArgs = result.arguments;
                if (processedArgs != null) {
                    try {
                        result.value = mtd_real.invoke(hook_this, processedArgs);
                    }
                    catch (Exception e2) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e2);
                        result.error = e2;
                    }
                }
                else
                    result.value = TabActivity.getWindowManagerBody(activity, point);
            }
        }

        // As in every advice here, the AFTER phase is reached only through a bypassed BEFORE
        // result, and its returned result supplies the final window manager.
        PluginHook.HookResult finalResult = (result = (processedStatus ? ((PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, hook_this, mtd_real, advisedPoint.getArgs(), result)) : result));
        return finalResult.value;
    }
}
