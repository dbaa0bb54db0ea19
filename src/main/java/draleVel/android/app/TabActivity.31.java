/*
 * Routes a set of broadcast, action-bar and content-transition calls on this TabActivity subclass
 * through plugin hooks. Each intercepted call has a pair of static methods: a body that forwards
 * to the matching ctx_ method, reports any exception to the shared PluginAspect and rethrows it,
 * and an around-advice that decides whether and how that body runs. The advice resolves the
 * reflected Method and CtxPluginAnnotation for the AspectJ join-point signature, loads the named
 * plugin and looks up a handler for this activity. It then runs the handler's BEFORE phase and
 * either calls the body, re-invokes the method reflectively with replacement arguments, or skips
 * it, before an optional AFTER phase.
 */
package draleVel.android.app;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.transition.TransitionManager;
import android.util.Log;
import android.widget.Toolbar;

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
 * Plugin identifier attached to this class. The class also implements HookContext, so the advice
 * can pass the running activity to PluginAspect.lookupHandler as the context whose handler is
 * looked up.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
    /**
     * Around-advice for sendOrderedBroadcastAsUser, and the template every advice below follows.
     * Without an annotation or a handler it runs the plain body and returns null. Otherwise the
     * BEFORE result picks the path. If it is null, the body runs. If it is handled with arguments,
     * the method is invoked reflectively with them. If it is handled without arguments, the body
     * runs. If it is not handled, nothing runs. The AFTER phase runs only when bypassed is set,
     * and the method returns result.value, which the body paths leave as null.
     */
    private static final Object sendOrderedBroadcastAsUser_aroundBody545$advice(TabActivity aThis, Intent param0, UserHandle param1, String param2, BroadcastReceiver param3, Handler param4, int param5, String param6, Bundle param7, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        // Both the reflected Method and the annotation are resolved from the same signature. The
        // Method is needed later for the handler call and for any reflective re-invocation with
        // replacement arguments.
        Method method = ajc$aspectInstance.getMethod2(sig);
        // The intercepted activity instance, which is used as the hook context, the reflection
        // target and the log label. It is distinct from aThis only in type.
        Object that = joinPoint.getThis();

        // HookResult carries bypassed, handled, arguments, value and error between the handler
        // phases and this advice.
        PluginHook.HookResult result = null;
        // Copied from result.bypassed after BEFORE. It is the only thing that decides whether the
        // AFTER phase runs.
        boolean replace = false;

        PluginHook handler;

        try
        {
            // Reading the annotation is inside the try so that an IncompatibleClassChangeError
            // raised while accessing it is caught below.
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            // With no annotation there is no plugin to consult, so the call goes straight through
            // and the advice yields null.
            if (ann == null)
            {
                sendOrderedBroadcastAsUser_aroundBody544(aThis, param0, param1, param2, param3, param4, param5, param6, param7, thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // The plugin must be loaded for this instance before lookupHandler can be expected to
            // find a handler for the same plugin name.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            // The lookup is keyed by this activity as HookContext plus the plugin name. Its result
            // is cast to PluginInvocationHandler, and a null result is handled just below.
            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            // A missing handler is logged at critical level but does not block the call. The
            // original body still runs, so the broadcast is sent unhooked.
            if (handler == null){

                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

                sendOrderedBroadcastAsUser_aroundBody544(aThis, param0, param1, param2, param3, param4, param5, param6, param7, thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

            // Only this error type is intercepted. It is logged with the signature, and a new
            // IncompatibleClassChangeError with a fixed message is thrown, so no fallback call is
            // made on this path.
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE phase: the handler sees the target, the Method and the live join-point arguments,
        // with no prior result. What it returns selects the path below.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            // Recorded before the handled check, so bypassed takes effect even when handled is
            // false. For example, handled=false and bypassed=true runs no body and goes straight
            // to AFTER.
            replace = result.bypassed;
            if (result.handled)
            {
                // Non-null replacement arguments mean the handler wants the call repeated with its
                // own values, through reflection on the resolved Method rather than through the
                // body method.
                if (result.arguments != null)
                {
                    try
                    {
                        // The return value of the reflective call becomes result.value. For a void
                        // method such as this one that value is null.
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // A failure in the replacement call is not rethrown. It is logged and
                        // stored in result.error, so the AFTER phase, if bypassed is set, can
                        // inspect it.
                        result.error = e;
                    }
                }
                else
                {
                    // Handled with no replacement arguments: the original body runs with the
                    // caller's own parameters.
                    sendOrderedBroadcastAsUser_aroundBody544(aThis, param0, param1, param2, param3, param4, param5, param6, param7, thisJoinPoint);
                    result.value = null;
                }
            }
        }
        else
        {
            // A null BEFORE result is treated as no opinion. A fresh HookResult is made so the
            // shared return statement has an object to read, and the body runs as normal.
            result = new PluginHook.HookResult();
            sendOrderedBroadcastAsUser_aroundBody544(aThis, param0, param1, param2, param3, param4, param5, param6, param7, thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            // AFTER phase: the handler receives the result built so far and may replace it. Its
            // return value, not the earlier one, supplies the returned value.
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for two-argument sendOrderedBroadcast. It calls ctx_sendOrderedBroadcast with the
     * intent and permission string, and on any exception notifies the aspect's onPluginError
     * before rethrowing the same exception to the advice.
     */
    private static final void sendOrderedBroadcast_aroundBody536(TabActivity aThis, Intent param0, String param1, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendOrderedBroadcast(param0, param1);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for sendOrderedBroadcast(Intent, String). It follows the same decision flow as the
     * advice above, and every plain path into sendOrderedBroadcast_aroundBody536 yields null.
     */
    private static final Object sendOrderedBroadcast_aroundBody537$advice(TabActivity aThis, Intent param0, String param1, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            // Null annotation: the call is passed through unchanged.
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendOrderedBroadcast_aroundBody536(aThis, param0,
				 param1,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            // The handler comes from the activity and plugin name pair. When none is registered,
            // the code below logs the class name and still sends the broadcast.
            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendOrderedBroadcast_aroundBody536(aThis, param0,
				 param1,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE decides the path. For example, handled=true with arguments [intent, "perm"]
        // invokes the method reflectively with those two values instead of calling the body.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            // When handled is false and the result is non-null, neither branch below runs, so the
            // broadcast is suppressed and only result.value from the handler is returned.
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The reflective call's exception is kept on the result rather than
                        // propagated to the caller.
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendOrderedBroadcast_aroundBody536(aThis, param0,
				 param1,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            // No BEFORE result: the body is called, and a blank HookResult supplies a null return
            // value.
            result = new PluginHook.HookResult();
                  sendOrderedBroadcast_aroundBody536(aThis, param0,
				 param1,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            // AFTER runs only when BEFORE set bypassed. It receives the result built so far,
            // including any stored error.
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for the seven-argument sendOrderedBroadcast with a result receiver, scheduler, initial
     * code, data and extras. It forwards all of them in order to ctx_sendOrderedBroadcast, reports
     * any exception to the aspect and rethrows it.
     */
    private static final void sendOrderedBroadcast_aroundBody538(TabActivity aThis, Intent param0, String param1, BroadcastReceiver param2, Handler param3, int param4, String param5, Bundle param6, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendOrderedBroadcast(param0, param1, param2, param3, param4, param5, param6);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for the seven-argument sendOrderedBroadcast. The decision flow is the same, and the
     * fallback paths pass every original parameter through to sendOrderedBroadcast_aroundBody538.
     */
    private static final Object sendOrderedBroadcast_aroundBody539$advice(TabActivity aThis, Intent param0, String param1, BroadcastReceiver param2, Handler param3, int param4, String param5, Bundle param6, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendOrderedBroadcast_aroundBody538(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // Plugin loading comes before the handler lookup so the lookup can find a handler for
            // this plugin.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendOrderedBroadcast_aroundBody538(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // The handler sees joinPoint.getArgs() rather than the individual parameters, so
        // replacement arguments must match the seven-parameter Method resolved from the signature.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        // The arguments array is passed straight to Method.invoke. A wrong count
                        // or type throws, and that exception ends up in result.error.
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendOrderedBroadcast_aroundBody538(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            result = new PluginHook.HookResult();
                  // The body receives the original receiver, handler, code, data and extras
                  // unchanged.
                  sendOrderedBroadcast_aroundBody538(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for sendStickyBroadcastAsUser. It forwards the intent and user handle to
     * ctx_sendStickyBroadcastAsUser and routes failures through onPluginError before rethrowing
     * them.
     */
    private static final void sendStickyBroadcastAsUser_aroundBody552(TabActivity aThis, Intent param0, UserHandle param1, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendStickyBroadcastAsUser(param0, param1);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for sendStickyBroadcastAsUser. Same flow: pass through when there is no annotation or
     * handler, otherwise the BEFORE result chooses between the body, a reflective re-invocation or
     * no call.
     */
    private static final Object sendStickyBroadcastAsUser_aroundBody553$advice(TabActivity aThis, Intent param0, UserHandle param1, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendStickyBroadcastAsUser_aroundBody552(aThis, param0,
				 param1,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // Loading uses the plugin name taken from the annotation on this signature.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendStickyBroadcastAsUser_aroundBody552(aThis, param0,
				 param1,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE result examples. Null sends the sticky broadcast normally. Handled with no
        // arguments also sends it. Handled with arguments re-invokes it reflectively.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            // Only a set bypassed flag triggers the AFTER handler call for this broadcast.
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendStickyBroadcastAsUser_aroundBody552(aThis, param0,
				 param1,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            // A new empty HookResult stands in for the missing one so the AFTER check and the
            // return statement always have an object to read.
            result = new PluginHook.HookResult();
                  sendStickyBroadcastAsUser_aroundBody552(aThis, param0,
				 param1,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for single-argument sendStickyBroadcast. It calls ctx_sendStickyBroadcast with the
     * intent, reports any exception to the aspect and rethrows it.
     */
    private static final void sendStickyBroadcast_aroundBody546(TabActivity aThis, Intent param0, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendStickyBroadcast(param0);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for sendStickyBroadcast(Intent). The flow is identical, and its return value is
     * result.value, which stays null on the paths that call the body.
     */
    private static final Object sendStickyBroadcast_aroundBody547$advice(TabActivity aThis, Intent param0, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendStickyBroadcast_aroundBody546(aThis, param0,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // The instance passed to loadPlugin is the same one later used as the lookup context
            // and the reflection target.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendStickyBroadcast_aroundBody546(aThis, param0,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // With a single-parameter method, the replacement array needs exactly one element for the
        // reflective invocation to succeed.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        // The failure is recorded, not thrown, so the caller of
                        // sendStickyBroadcast sees a normal return.
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendStickyBroadcast_aroundBody546(aThis, param0,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            result = new PluginHook.HookResult();
                  sendStickyBroadcast_aroundBody546(aThis, param0,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for sendStickyOrderedBroadcastAsUser. All seven parameters, user handle included, go in
     * order to the ctx_ method, and exceptions are reported to the aspect and rethrown.
     */
    private static final void sendStickyOrderedBroadcastAsUser_aroundBody554(TabActivity aThis, Intent param0, UserHandle param1, BroadcastReceiver param2, Handler param3, int param4, String param5, Bundle param6, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendStickyOrderedBroadcastAsUser(param0, param1, param2, param3, param4, param5, param6);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for sendStickyOrderedBroadcastAsUser. Same flow as the other advice methods: fall
     * back to the body when the annotation or handler is missing, otherwise follow the handler's
     * BEFORE and optional AFTER decisions.
     */
    private static final Object sendStickyOrderedBroadcastAsUser_aroundBody555$advice(TabActivity aThis, Intent param0, UserHandle param1, BroadcastReceiver param2, Handler param3, int param4, String param5, Bundle param6, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendStickyOrderedBroadcastAsUser_aroundBody554(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // The plugin is loaded on every call. Any caching between calls would sit inside
            // loadPlugin and lookupHandler.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendStickyOrderedBroadcastAsUser_aroundBody554(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // BEFORE gets the full argument array, including the receiver and the initial extras
        // bundle.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendStickyOrderedBroadcastAsUser_aroundBody554(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            // The null-result path sends the broadcast with all original parameters and returns
            // null.
            result = new PluginHook.HookResult();
                  sendStickyOrderedBroadcastAsUser_aroundBody554(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 param6,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for sendStickyOrderedBroadcast without a user handle. Six parameters go to
     * ctx_sendStickyOrderedBroadcast, and failures are reported and rethrown.
     */
    private static final void sendStickyOrderedBroadcast_aroundBody548(TabActivity aThis, Intent param0, BroadcastReceiver param1, Handler param2, int param3, String param4, Bundle param5, JoinPoint thisJoinPoint) {
        try {aThis.ctx_sendStickyOrderedBroadcast(param0, param1, param2, param3, param4, param5);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for the six-argument sendStickyOrderedBroadcast. The decision logic is the same, with
     * fallbacks into sendStickyOrderedBroadcast_aroundBody548.
     */
    private static final Object sendStickyOrderedBroadcast_aroundBody549$advice(TabActivity aThis, Intent param0, BroadcastReceiver param1, Handler param2, int param3, String param4, Bundle param5, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                sendStickyOrderedBroadcast_aroundBody548(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       sendStickyOrderedBroadcast_aroundBody548(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // Trace: BEFORE returns handled=false and bypassed=true. No broadcast is sent, AFTER
        // receives that result, and its value is returned.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                	 
                sendStickyOrderedBroadcast_aroundBody548(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            result = new PluginHook.HookResult();
                  sendStickyOrderedBroadcast_aroundBody548(aThis, param0,
				 param1,
 param2,
 param3,
 param4,
 param5,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            // The result from AFTER replaces the one from BEFORE entirely, so a handler that
            // returns null from AFTER would leave nothing to read.
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for setActionBar. It hands the Toolbar to ctx_setActionBar, and any exception is
     * reported to the aspect's onPluginError and rethrown to the advice.
     */
    private static final void setActionBar_aroundBody128(TabActivity aThis, Toolbar param0, JoinPoint thisJoinPoint) {
        try {aThis.ctx_setActionBar(param0);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

    /**
     * Advice for setActionBar. The same hook flow applies to a UI call, so a handler can let the
     * toolbar be set, set it reflectively with another argument, or skip it.
     */
    private static final Object setActionBar_aroundBody129$advice(TabActivity aThis, Toolbar param0, JoinPoint thisJoinPoint, PluginAspect ajc$aspectInstance, AroundClosure aroundClosure, JoinPoint joinPoint){
        Signature sig = joinPoint.getSignature();
        Method method = ajc$aspectInstance.getMethod2(sig);
        Object that = joinPoint.getThis();

        PluginHook.HookResult result = null;
        boolean replace = false;

        PluginHook handler;

        try
        {
            CtxPluginAnnotation ann = ajc$aspectInstance.getAnnotation2(sig);

            if (ann == null)
            	{
                setActionBar_aroundBody128(aThis, param0,
 thisJoinPoint);
                return null;
            }

            String plugin = ann.plugin();
            // Failures in reading the annotation inside this try are limited to the caught
            // IncompatibleClassChangeError. Other throwables from loading or lookup propagate to
            // the caller.
            ajc$aspectInstance.loadPlugin(plugin, that, ann);

            handler = ((PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)that, plugin));

            if (handler == null){

				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + that.getClass().getCanonicalName());

		       setActionBar_aroundBody128(aThis, param0,
 thisJoinPoint);
                return null;
            }
        }catch( IncompatibleClassChangeError e)
        {

			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);

			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // A single-element replacement array would carry the substitute Toolbar for the reflective
        // call.
        result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, that, method, joinPoint.getArgs(), null);

        if (result != null)
        {
            replace = result.bypassed;
            if (result.handled)
            {
                if (result.arguments != null)
                {
                    try
                    {
                        result.value = method.invoke(that, result.arguments);
                    }
                    catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                }
                else
                {
                	 
                // The body passes the caller's Toolbar unchanged to ctx_setActionBar.
                setActionBar_aroundBody128(aThis, param0,
 thisJoinPoint);
                     result.value = null;
                    
                   
                }
            }
        }
        else
        {
            result = new PluginHook.HookResult();
                  setActionBar_aroundBody128(aThis, param0,
 thisJoinPoint);
            result.value = null;
        }

        if (replace)
        {
            // AFTER sees the result of whichever path ran, including any error stored from the
            // reflective call.
            result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, that, method, joinPoint.getArgs(), result);
        }

        return result.value;
    }

    /**
     * Body for setContentTransitionManager. It passes the TransitionManager to
     * ctx_setContentTransitionManager and, on any exception, notifies the aspect's onPluginError
     * before rethrowing the same exception.
     */
    private static final void setContentTransitionManager_aroundBody140(TabActivity aThis, TransitionManager param0, JoinPoint thisJoinPoint) {
        try {aThis.ctx_setContentTransitionManager(param0);
        }catch( Exception e){
            PluginAspect.getAspect().onPluginError(e);
            throw e;

        }}

}
