/*
 * Routes the lifecycle callbacks of an activity subclass through a plugin hook that is found
 * through an annotation. Each callback has a pair of static helpers. The body helper forwards to
 * the matching ctx_ method, and on an exception it reports to the shared PluginAspect and
 * rethrows. The advice helper reads the annotation for the join point's signature, loads the
 * plugin, looks up its handler for this HookContext, calls the BEFORE phase, then runs the body or
 * a reflective call, and may call the AFTER phase. When no annotation or no handler is found, the
 * body runs directly and null is returned.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Class-level plugin identifier. The advice helpers take their identifier from whatever annotation
 * getAnnotation2 returns for a join point signature, and they skip hooking entirely when that
 * lookup gives null.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AliasActivity extends android.app.AliasActivity
implements HookContext {

	/**
	 * Body helper for onPostResume. It forwards to ctx_onPostResume. On any path through the
	 * advice below it runs at most once, because every path that calls it either returns or leaves
	 * the branch right afterwards.
	 */
	private static final void onPostResume_aroundBody18(AliasActivity anActivity,
			JoinPoint outerJoinPoint){
		try {
			anActivity.ctx_onPostResume();
		}catch(Exception ex){
			// Reporting comes before the rethrow so the plugin side is told of the failure, while
			// the caller still receives the same exception object unchanged.
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	// Runs the plugin's BEFORE hook, then the original body (or the hook's replacement arguments),
	// then the AFTER hook when the BEFORE result asks for it.
	private static final Object onPostResume_aroundBody19$advice(AliasActivity anActivity,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		// The signature drives two lookups. getMethod2 gives the reflective Method used for
		// replacement-argument calls, and getAnnotation2 gives the plugin annotation. getThis
		// supplies the activity instance that the hook receives.
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			// No annotation for this signature means no plugin applies. The plain body runs and
			// null is returned, so loading, lookup and both hook phases are skipped.
			if (ctxPluginAnno == null) {
				onPostResume_aroundBody18(anActivity, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			// loadPlugin runs before lookupHandler so that a handler can exist for this identifier
			// and instance. The cast to HookContext holds because the class implements that
			// interface.
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			// A missing handler is logged as critical but is not fatal: the callback still runs,
			// just without the hook.
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onPostResume_aroundBody18(anActivity, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			// An IncompatibleClassChangeError raised while reading the annotation, loading or
			// looking up is logged with the signature. It is then replaced by a new error of the
			// same type with a fixed message, and the original is not attached as its cause.
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		// callAfter can only become true from a non-null BEFORE result, so a null result never
		// leads to the AFTER phase.
		boolean callAfter = false;
		// The BEFORE phase receives the join point's own arguments and null as the prior result.
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		// A null BEFORE result means the hook took no part. A fresh HookResult is built only to
		// carry a null value back, and the body runs normally.
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onPostResume_aroundBody18(anActivity, outerJoinPoint);
			hookresult.value = null;
		} else {
			// The AFTER phase is tied to bypassed, not to handled. For example, with bypassed true
			// and handled false, AFTER still runs even though neither the body nor a reflective
			// call ran here.
			callAfter = hookresult.bypassed;
			// With a non-null result there are three outcomes. Handled with arguments makes a
			// reflective call. Handled without arguments runs the plain body. Not handled runs
			// nothing here and returns whatever value the hook stored.
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// The hook's array replaces the original arguments entirely, and whatever
						// the reflective call returns becomes the result value.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						// A failure in the replacement call is logged and stored in error instead
						// of being thrown, so it reaches the AFTER phase inside the result. The
						// value keeps whatever it held before.
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					// Handled with no replacement arguments still runs the original body with the
					// original parameters, and then forces the value to null.
					onPostResume_aroundBody18(anActivity, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			// The AFTER phase is passed the BEFORE result, and the object it returns replaces that
			// result, so the hook can change the value that is finally returned.
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for onRestart. It has the same report-then-rethrow contract as the other body
	 * helpers, so a failing ctx_onRestart always propagates after onPluginError has seen it.
	 */
	private static final void onRestart_aroundBody14(AliasActivity anActivity,
			JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onRestart();
		}catch(Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for onRestart. For example, take a BEFORE result with handled true, arguments null
	 * and bypassed true: the body runs once, value is set to null, and then the AFTER phase gets
	 * that result and may replace it.
	 */
	private static final Object onRestart_aroundBody15$advice(AliasActivity anActivity,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			// The unannotated path returns null without building a HookResult, so no hook observes
			// this call.
			if (ctxPluginAnno == null) {
				onRestart_aroundBody14(anActivity, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			// The plugin is loaded on every advised call, before each handler lookup, not just
			// once per instance.
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			// If lookup fails, the only trace is the critical log naming the class; the restart
			// proceeds as if unhooked.
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onRestart_aroundBody14(anActivity, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		// A handler that returns something other than a HookResult would fail this cast, so
		// handlers must return HookResult or null.
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onRestart_aroundBody14(anActivity, outerJoinPoint);
			hookresult.value = null;
		} else {
			// bypassed is read before handled is checked, so its value decides the AFTER phase no
			// matter which branch follows.
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// Replacement arguments for this no-argument callback must be an empty
						// array. Any other length makes Method.invoke throw
						// IllegalArgumentException, which is caught just below.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onRestart_aroundBody14(anActivity, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			// getArgs is read again for the AFTER phase, so that phase sees the join point's
			// arguments, not the replacement array.
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for the one-Bundle onRestoreInstanceState. It passes the advice's own
	 * savedInstanceState straight to ctx_onRestoreInstanceState.
	 */
	private static final void onRestoreInstanceState_aroundBody4(AliasActivity anActivity,
			Bundle savedInstanceState, JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onRestoreInstanceState(savedInstanceState);
		}catch (Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for the one-Bundle restore. On every plain path the body receives the method's own
	 * savedInstanceState parameter, so a hook can only change the bundle through the
	 * replacement-arguments path.
	 */
	private static final Object onRestoreInstanceState_aroundBody5$advice(
			AliasActivity anActivity,
			Bundle savedInstanceState, JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance, AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				// The unannotated path restores from the given bundle exactly as received,
				// including null.
				onRestoreInstanceState_aroundBody4(anActivity, savedInstanceState, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onRestoreInstanceState_aroundBody4(anActivity, savedInstanceState, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		// Hooks see the bundle through getArgs, so for this join point the BEFORE phase receives a
		// one-element array.
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onRestoreInstanceState_aroundBody4(anActivity, savedInstanceState, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// The replacement array must hold exactly one element that is assignable
						// to Bundle or is null. A mismatch throws inside invoke and ends up in
						// error, not at the caller.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onRestoreInstanceState_aroundBody4(anActivity, savedInstanceState, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for the two-argument restore. Both bundles are passed through in the same order
	 * that the ctx_ method takes them.
	 */
	private static final void onRestoreInstanceState_aroundBody6(AliasActivity anActivity,
			Bundle savedInstanceState, PersistableBundle persistentState, JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onRestoreInstanceState(savedInstanceState, persistentState);
		}catch (Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for the two-argument restore. targetMethod comes from this join point's signature, so
	 * a reflective call made with replacement arguments must match the two-parameter form.
	 */
	private static final Object onRestoreInstanceState_aroundBody7$advice(AliasActivity anActivity,
			Bundle savedInstanceState,
			PersistableBundle persistentState, JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				// Both bundles reach the body unchanged on the unannotated path.
				onRestoreInstanceState_aroundBody6(anActivity, savedInstanceState, persistentState, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onRestoreInstanceState_aroundBody6(anActivity, savedInstanceState, persistentState, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onRestoreInstanceState_aroundBody6(anActivity, savedInstanceState, persistentState, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			// A non-null result that is not handled skips ctx_onRestoreInstanceState here
			// entirely, so restoration from persistentState then depends on the hook.
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// Expected arguments: a two-element array ordered Bundle then
						// PersistableBundle, either of which may be null.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onRestoreInstanceState_aroundBody6(anActivity, savedInstanceState, persistentState, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for onResume, with the same report-then-rethrow contract. Exceptions are not
	 * wrapped, so callers see the original type.
	 */
	private static final void onResume_aroundBody16(AliasActivity anActivity,
			JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onResume();
		}catch(Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for onResume, with the same dispatch as onPostResume. The two advice helpers run
	 * independently, each doing its own plugin load and handler lookup.
	 */
	private static final Object onResume_aroundBody17$advice(AliasActivity anActivity,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			// An unannotated resume runs immediately, with no logging.
			if (ctxPluginAnno == null) {
				onResume_aroundBody16(anActivity, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onResume_aroundBody16(anActivity, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		// A null BEFORE result runs the body inside the advice, so an exception from it passes
		// through this method before any AFTER phase could run.
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onResume_aroundBody16(anActivity, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					// On this path the hook asked for handling but gave no arguments; the body
					// runs with its normal behaviour and the value is reset to null.
					onResume_aroundBody16(anActivity, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for the one-Bundle onSaveInstanceState. It passes outState through to
	 * ctx_onSaveInstanceState, and a failure is reported and then rethrown.
	 */
	private static final void onSaveInstanceState_aroundBody22(AliasActivity anActivity,
			Bundle outState, JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onSaveInstanceState(outState);
		}catch (Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for the one-Bundle save. The hook can take three courses: let the save run as usual,
	 * redirect it through replacement arguments, or skip it by returning an unhandled result.
	 */
	private static final Object onSaveInstanceState_aroundBody23$advice(AliasActivity anActivity,
			Bundle outState, JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				// Unannotated saves call ctx_onSaveInstanceState with outState as given and return
				// null.
				onSaveInstanceState_aroundBody22(anActivity, outState, outerJoinPoint);
				return null;
			}

			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onSaveInstanceState_aroundBody22(anActivity, outState, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onSaveInstanceState_aroundBody22(anActivity, outState, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			// When handled is false, ctx_onSaveInstanceState is not called here at all, so nothing
			// in this advice touches outState.
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// Because this is a reflective call, an exception thrown by the method
						// itself arrives wrapped in InvocationTargetException and is stored as
						// that wrapper in error.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onSaveInstanceState_aroundBody22(anActivity, outState, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for the two-bundle save. outState and outPersistentState keep their order when
	 * passed to ctx_onSaveInstanceState.
	 */
	private static final void onSaveInstanceState_aroundBody24(AliasActivity anActivity,
			Bundle outState, PersistableBundle outPersistentState, JoinPoint outerJoinPoint) {
		try{
			anActivity.ctx_onSaveInstanceState(outState, outPersistentState);
		}catch (Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}
	
	/**
	 * Advice for the two-bundle save. It follows the same path as the one-bundle save, except that
	 * both bundles are forwarded on the plain paths and the replacement array needs two elements.
	 */
	private static final Object onSaveInstanceState_aroundBody25$advice(AliasActivity anActivity,
			Bundle outState, PersistableBundle outPersistentState,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure, JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				onSaveInstanceState_aroundBody24(anActivity, outState, outPersistentState, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				// The fallback after a failed lookup passes both bundles through, so saving still
				// happens without the hook.
				onSaveInstanceState_aroundBody24(anActivity, outState, outPersistentState, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onSaveInstanceState_aroundBody24(anActivity, outState, outPersistentState, outerJoinPoint);
			hookresult.value = null;
		} else {
			// bypassed true sends this result, with any value or error set above, into the AFTER
			// phase.
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onSaveInstanceState_aroundBody24(anActivity, outState, outPersistentState, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		// Only this branch can change hookresult after the body or reflective call; otherwise the
		// value set above is returned.
		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for onStart. It forwards to ctx_onStart and reports failures through the aspect
	 * singleton obtained from getAspect, not through the aspect instance that the advice receives.
	 */
	private static final void onStart_aroundBody12(AliasActivity anActivity,
			JoinPoint outerJoinPoint){
		try {
			anActivity.ctx_onStart();
		} catch (Exception ex) {
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for onStart. The AroundClosure parameter is received but never read, and the body is
	 * reached only through the direct helper call.
	 */
	private static final Object onStart_aroundBody13$advice(AliasActivity anActivity,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				// The early return gives null, which matches every other plain path of this void
				// callback.
				onStart_aroundBody12(anActivity, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onStart_aroundBody12(anActivity, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		// A fresh HookResult is built here only so the final read of value has an object to read
		// from on this path.
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onStart_aroundBody12(anActivity, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					// The body runs after the BEFORE phase and before any AFTER phase, so a plugin
					// can act both before and after ctx_onStart.
					onStart_aroundBody12(anActivity, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for onStop, with the same report-then-rethrow contract as the other body
	 * helpers.
	 */
	private static final void onStop_aroundBody28(AliasActivity anActivity,
			JoinPoint outerJoinPoint){
		try {
			anActivity.ctx_onStop();
		} catch (Exception ex) {
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

	/**
	 * Advice for onStop. Errors from the replacement call are kept in the result instead of being
	 * thrown, so a stop driven by a hook does not propagate those errors to the caller.
	 */
	private static final Object onStop_aroundBody29$advice(AliasActivity anActivity,
			JoinPoint outerJoinPoint,
			PluginAspect ajc$aspectInstance,
			AroundClosure ajc$aroundClosure,
			JoinPoint joinPoint) {
		Signature signature = joinPoint.getSignature();
		Method targetMethod = ajc$aspectInstance.getMethod2(signature);
		Object targetInstance = joinPoint.getThis();
		PluginHook pluginhook;
		try {
			CtxPluginAnnotation ctxPluginAnno = ajc$aspectInstance.getAnnotation2(signature);
			if (ctxPluginAnno == null) {
				// Without an annotation the stop runs immediately and the plugin is never loaded.
				onStop_aroundBody28(anActivity, outerJoinPoint);
				return null;
			}
			String ctxPluginID = ctxPluginAnno.plugin();
			ajc$aspectInstance.loadPlugin(ctxPluginID, targetInstance, ctxPluginAnno);
			pluginhook =
					(PluginInvocationHandler)PluginAspect.lookupHandler((HookContext) targetInstance, ctxPluginID);
			
			if (pluginhook == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + targetInstance.getClass().getCanonicalName());
				onStop_aroundBody28(anActivity, outerJoinPoint);
				return null;
			}
		}
		catch (IncompatibleClassChangeError icce)
		{
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		boolean callAfter = false;
		PluginHook.HookResult hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, targetInstance, targetMethod, joinPoint.getArgs(), null);
		// A BEFORE phase that returns null leaves callAfter false, so the AFTER phase is not
		// called for this stop.
		if (hookresult == null) {
			hookresult = new PluginHook.HookResult();
			onStop_aroundBody28(anActivity, outerJoinPoint);
			hookresult.value = null;
		} else {
			callAfter = hookresult.bypassed;
			if (hookresult.handled) {
				Object[] arguments = hookresult.arguments;
				if (arguments != null) {
					try {
						// The reflective call targets the same instance the hook received, the one
						// from getThis.
						hookresult.value = targetMethod.invoke(targetInstance, arguments);
					} catch (Exception exception) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", exception);
						hookresult.error = exception;
					}
				} else {
					onStop_aroundBody28(anActivity, outerJoinPoint);
					hookresult.value = null;
				}
			}
		}

		if (callAfter){
			hookresult = (PluginHook.HookResult)pluginhook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, targetInstance, targetMethod, joinPoint.getArgs(), hookresult);
		}

		return hookresult.value;
	}

	/**
	 * Body helper for onUserInteraction. It forwards to ctx_onUserInteraction, and on an exception
	 * it notifies onPluginError and rethrows the same exception.
	 */
	private static final void onUserInteraction_aroundBody42(AliasActivity anActivity,
			JoinPoint outerJoinPoint){
		try {
			anActivity.ctx_onUserInteraction();
		}catch (Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}

}
