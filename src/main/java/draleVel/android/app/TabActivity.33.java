/*
 * Sends a group of Activity setters on this TabActivity subclass through a plugin hook chain
 * before they take effect. Each advise method resolves a Method and a CtxPluginAnnotation from the
 * advice signature, then loads the named plugin and looks up its PluginInvocationHandler on the
 * activity. It asks the handler's BEFORE phase whether to run the real setter, run it with
 * replacement arguments, or skip it, and calls the AFTER phase if the plugin asks for it. The
 * proceed helpers make the real call through the activity's ctx_ setters and report any exception
 * to the PluginAspect singleton before rethrowing it. Per-call state lives only in the HookResult
 * passed from BEFORE to AFTER.
 */
package draleVel.android.app;

import android.app.ActivityManager;
import android.app.PictureInPictureParams;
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

/**
 * Carries a CtxPluginAnnotation naming a plugin class, the same annotation type whose plugin()
 * string the advice methods read from the hooked signature. Implementing HookContext lets an
 * instance be cast and handed to PluginAspect.lookupHandler, which every advice method here does
 * with self.
 */
@citrix.CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity 
   extends android.app.TabActivity 
   implements HookContext {    

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetPictureInPictureParams(TabActivity activity,
            PictureInPictureParams params, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        // The signature identifies the intercepted setter, and the aspect resolves two things from
        // it: the reflective Method used for calls with replacement arguments, and the plugin
        // annotation.
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        // self is the intercepted object as the advice join point reports it. Plugin loading,
        // handler lookup and reflective calls use self, while each plain fallback call goes
        // through the activity parameter instead.
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        // Only annotation access and plugin setup are guarded, so an IncompatibleClassChangeError
        // raised later by the handler or by the setter is not caught by this block.
        try {
            ctxPlugin = aspect.getAnnotation2( signature );
            // With no annotation there is no plugin to consult, so the setter runs with the
            // caller's value and the advice returns null, which fits a void setter.
            if( ctxPlugin == null ) {
                proceedSetPictureInPictureParams(activity, params, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            // loadPlugin runs on every intercepted call, always before lookupHandler is asked for
            // the handler under the same name.
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            // A missing handler does not fail the call. It produces one critical log line naming
            // the class, and then the unhooked setter runs.
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetPictureInPictureParams(activity, params, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        // invokeAfter becomes true only through a non-null BEFORE result, so a null result never
        // leads to the AFTER phase.
        boolean invokeAfter = false;
        // The BEFORE phase receives the join point's original arguments and a null prior result.
        // The HookResult it returns selects one of three paths: run as called, run with new
        // arguments, or skip.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        // A null BEFORE result means the plugin did not intervene. A fresh HookResult is made only
        // to carry the null return value, and the setter runs with params unchanged.
        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetPictureInPictureParams(activity, params, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // When handled is false, the setter is not run at all, either directly or
            // reflectively, and whatever value the plugin left in the result is returned. This is
            // how a plugin suppresses a call.
            if (result.handled) {
                Object[] arguments = result.arguments;
                // Non-null arguments replace the caller's. For example, if BEFORE returns handled
                // true with arguments holding a different PictureInPictureParams object, the
                // reflective call applies that object instead of params.
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    // handled true with null arguments means the plugin lets the call run as made.
                    // The proceed helper reports and rethrows any failure, unlike the reflective
                    // path above.
                    proceedSetPictureInPictureParams(activity, params, joinPoint);
                    result.value = null;
                }                
            } 
        }

        // The AFTER phase sees the join point's original arguments, not any replacement ones,
        // together with the result from BEFORE. The value of whichever HookResult is chosen
        // becomes the advice's return value.
        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }    

    /**
     * Makes the real orientation call through ctx_setRequestedOrientation with the value it is
     * given. Any exception goes to the PluginAspect singleton's reportException and is then
     * rethrown unchanged, so reporting never swallows a failure.
     */
    private static final void proceedSetRequestedOrientation(TabActivity activity, int requestedOrientation, JoinPoint joinPoint) {
        try {
            activity.ctx_setRequestedOrientation(requestedOrientation);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            // The same exception object is rethrown, which keeps its type and stack trace for the
            // caller of the advice.
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetRequestedOrientation(TabActivity activity, int requestedOrientation,
            JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // The annotation drives everything that follows. Without it, the orientation value
            // passes straight through and null is returned.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetRequestedOrientation(activity, requestedOrientation, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetRequestedOrientation(activity, requestedOrientation, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // Trace: the caller passes 0 and BEFORE returns handled true with arguments holding
        // Integer 1. The reflective call then unboxes that value and sets 1, not 0, and
        // result.value is whatever invoke returns for this setter.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetRequestedOrientation(activity, requestedOrientation, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // With handled false and invokeAfter true, the orientation is never changed. The AFTER
            // phase still runs, and its result value is returned.
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetRequestedOrientation(activity, requestedOrientation, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }    

    /**
     * Makes the real call through ctx_setShowWhenLocked. A failure is reported to the aspect
     * singleton and rethrown, so the caller sees the same exception it would see without the hook.
     */
    private static final void proceedSetShowWhenLocked(TabActivity activity, boolean showWhenLocked, JoinPoint joinPoint) {
        try {
            activity.ctx_setShowWhenLocked(showWhenLocked);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetShowWhenLocked(TabActivity activity, boolean showWhenLocked, JoinPoint joinPoint,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // When the signature has no annotation, showWhenLocked is applied as passed and the
            // advice yields null.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetShowWhenLocked(activity, showWhenLocked, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetShowWhenLocked(activity, showWhenLocked, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // Example: the caller passes true, and BEFORE returns handled true with arguments holding
        // Boolean false. Method.invoke unboxes that, so the activity receives false.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetShowWhenLocked(activity, showWhenLocked, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // handled false leaves the lock-screen flag untouched. Only the plugin's stored value,
            // or the AFTER phase's value if invokeAfter is set, comes back.
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetShowWhenLocked(activity, showWhenLocked, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }    

    /**
     * Makes the real call through ctx_setTaskDescription with the given TaskDescription object.
     * Exceptions are reported to PluginAspect and rethrown.
     */
    private static final void proceedSetTaskDescription(TabActivity activity,
            ActivityManager.TaskDescription taskDescription, JoinPoint joinPoint) {
        try {
            activity.ctx_setTaskDescription(taskDescription);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTaskDescription(TabActivity activity,
            ActivityManager.TaskDescription taskDescription, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure,
            JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // A null annotation skips plugin loading entirely, and taskDescription is applied as
            // passed.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTaskDescription(activity, taskDescription, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTaskDescription(activity, taskDescription, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // The BEFORE phase sees taskDescription inside the join point arguments. It can substitute
        // another TaskDescription through result.arguments, and the reflective call then applies
        // that one.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTaskDescription(activity, taskDescription, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        // A replacement argument of the wrong type makes Method.invoke throw
                        // IllegalArgumentException. That is also caught here and stored in
                        // result.error, rather than reaching the caller.
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTaskDescription(activity, taskDescription, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Makes the real call through ctx_setTheme with the given resource id. Any exception is
     * reported to the aspect singleton and rethrown as is.
     */
    private static final void proceedSetTheme(TabActivity activity, int themeId, JoinPoint joinPoint) {
        try {
            activity.ctx_setTheme(themeId);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTheme(TabActivity activity, int themeId, JoinPoint joinPoint, PluginAspect aspect,
            AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // With no annotation found for this signature, the theme id goes straight through to
            // the setter, and the plugin is neither loaded nor consulted.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTheme(activity, themeId, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTheme(activity, themeId, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // Trace with handled false and invokeAfter true: the theme is not applied. AFTER runs with
        // the original themeId in its arguments and the BEFORE result, and the value of AFTER's
        // returned HookResult is what this advice returns.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTheme(activity, themeId, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            if (result.handled) {
                Object[] arguments = result.arguments;
                // A non-null arguments array must match the setter's single int parameter. For
                // example, arguments holding Integer 7 make the reflective call set theme id 7 in
                // place of themeId.
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTheme(activity, themeId, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }            

    /**
     * Makes the real call through ctx_setTitleColor with the given color value. Failures are
     * reported, then rethrown.
     */
    private static final void proceedSetTitleColor(TabActivity activity, int textColor, JoinPoint joinPoint) {
        try {
            activity.ctx_setTitleColor(textColor);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTitleColor(TabActivity activity, int textColor, JoinPoint joinPoint,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // A missing annotation means the color passes through unchanged and null is returned.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTitleColor(activity, textColor, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTitleColor(activity, textColor, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // If BEFORE returns null, the color is applied as called, and the advice returns null
        // without an AFTER phase.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTitleColor(activity, textColor, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            if (result.handled) {
                Object[] arguments = result.arguments;
                // A replacement color in result.arguments is applied reflectively. Any failure
                // there only ends up in result.error.
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTitleColor(activity, textColor, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }            

    /**
     * Makes the real call through the CharSequence overload of ctx_setTitle; the title parameter's
     * static type is what selects that overload. Exceptions are reported and rethrown.
     */
    private static final void proceedSetTitleText(TabActivity activity, CharSequence title, JoinPoint joinPoint) {
        try {
            activity.ctx_setTitle(title);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTitleText(TabActivity activity, CharSequence title,
            JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // Without an annotation, the title text, including a null title, goes to the setter
            // exactly as passed.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTitleText(activity, title, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTitleText(activity, title, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // A plugin can rewrite the title. For example, BEFORE returns handled true with arguments
        // holding a different CharSequence, and the reflective call shows that text instead of
        // title.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTitleText(activity, title, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // handled false means the title is not set at all by this advice, which returns the
            // plugin's chosen value.
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTitleText(activity, title, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }            

    /**
     * Makes the real call through the int overload of ctx_setTitle, chosen because titleId is an
     * int. Exceptions are reported and rethrown.
     */
    private static final void proceedSetTitleResource(TabActivity activity, int titleId, JoinPoint joinPoint) {
        try {
            activity.ctx_setTitle(titleId);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTitleResource(TabActivity activity, int titleId, JoinPoint joinPoint, PluginAspect aspect,
            AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // A null annotation sends titleId straight through to the resource-based title setter.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTitleResource(activity, titleId, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTitleResource(activity, titleId, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // The Method from getMethod2 is what receives replacement arguments here, so a replacement
        // array must fit that method's parameters rather than the CharSequence overload.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTitleResource(activity, titleId, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // handled true with null arguments sets the title from the original titleId. handled
            // false skips the title change entirely.
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTitleResource(activity, titleId, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }            

    /**
     * Makes the real call through ctx_setTurnScreenOn. A failure is reported to the aspect
     * singleton and rethrown unchanged.
     */
    private static final void proceedSetTurnScreenOn(TabActivity activity, boolean turnScreenOn, JoinPoint joinPoint) {
        try {
            activity.ctx_setTurnScreenOn(turnScreenOn);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }

    // Runs the plugin's BEFORE hook, then the original call (or a call with the plugin's
    // replacement arguments), then the AFTER hook if the plugin asked for it.
    private static final Object adviseSetTurnScreenOn(TabActivity activity, boolean turnScreenOn, JoinPoint joinPoint,
            PluginAspect aspect, AroundClosure closure, JoinPoint adviceJoinPoint) {
        Signature signature = adviceJoinPoint.getSignature();
        Method originalMethod = aspect.getMethod2( signature );
        Object self = adviceJoinPoint.getThis();
        PluginInvocationHandler handler;
        CtxPluginAnnotation ctxPlugin;
        try {
            // Without an annotation, turnScreenOn is applied as passed and null is returned.
            ctxPlugin = aspect.getAnnotation2( signature );
            if( ctxPlugin == null ) {
                proceedSetTurnScreenOn(activity, turnScreenOn, joinPoint);
                return null;
            }
            String name = ctxPlugin.plugin();
            aspect.loadPlugin(name, self, ctxPlugin);
            handler = (PluginInvocationHandler) PluginAspect.lookupHandler( (HookContext) self, name);
            if( handler == null ) {
                LoggingAspect.logCritical( "MDX-JavaHooks", "Missing handler for " + self.getClass().getCanonicalName() );
                proceedSetTurnScreenOn(activity, turnScreenOn, joinPoint);
                return null;
            }
        }
        catch ( IncompatibleClassChangeError icce ) {
            LoggingAspect.logCritical( "MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature );
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?" );
        }

        boolean invokeAfter = false;
        // Example: the caller passes true, and BEFORE returns handled true with invokeAfter true
        // and arguments holding false. The screen flag is set to false, then AFTER receives the
        // original true in its arguments along with the result.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, self, originalMethod, adviceJoinPoint.getArgs(), null);

        if (result == null) {
            result = new PluginHook.HookResult();
            proceedSetTurnScreenOn(activity, turnScreenOn, joinPoint);
            result.value = null;
        } else {
            invokeAfter = result.invokeAfter;
            // If handled is false, the flag is not applied, so the plugin fully decides whether
            // the setter has any effect.
            if (result.handled) {
                Object[] arguments = result.arguments;
                if (arguments != null) {
                    try {
                        result.value = originalMethod.invoke(self, arguments);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }                    
                } else {
                    proceedSetTurnScreenOn(activity, turnScreenOn, joinPoint);
                    result.value = null;
                }                
            } 
        }

        return (invokeAfter ? (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, self, originalMethod, adviceJoinPoint.getArgs(), result) : result).value;
    }

    /**
     * Makes the real visibility call through ctx_setVisible, with the same report-then-rethrow
     * handling as the other proceed helpers.
     */
    private static final void proceedSetVisible(TabActivity activity, boolean visible, JoinPoint joinPoint) {
        try {
            activity.ctx_setVisible(visible);
            return;
        } catch (Exception e) {
            PluginAspect.aspectOf().reportException(e);
            throw e;
        }
    }
}
