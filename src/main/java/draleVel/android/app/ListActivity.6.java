/*
 * Subclasses the framework ListActivity so that lifecycle, menu, system-service and activity-start
 * calls pass through AspectJ advice before the superclass code runs. Each overridden method builds
 * a JoinPoint from its static part, fetches an aspect singleton and hands both to a matching
 * advice method. The plugin path reads the method's CtxPluginAnnotation, loads the named plugin,
 * gets its handler, runs a BEFORE phase, may re-invoke the method with replacement arguments, and
 * then runs an AFTER phase. The intent path asks IntentHooks about each start, may swap the
 * intent, then calls a Body method that reaches the superclass through a super$ accessor. The
 * handler and context object stored through HookContext are shared with the aspects.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookContext {

	/**
	 * Static join point descriptors, one per intercepted method; the matching override passes its
	 * own to Factory.makeJP to build the per-call JoinPoint.
	 */
	private static JoinPoint.StaticPart onDestroyStaticPart;
	private static JoinPoint.StaticPart onAttachFragmentStaticPart;
	private static JoinPoint.StaticPart onContentChangedStaticPart;
	private static JoinPoint.StaticPart onBackPressedStaticPart;
	private static JoinPoint.StaticPart onAttachedToWindowStaticPart;
	private static JoinPoint.StaticPart onCreatePanelViewStaticPart;
	private static JoinPoint.StaticPart onCreatePanelMenuStaticPart;
	private static JoinPoint.StaticPart onCreateOptionsMenuStaticPart;
	private static JoinPoint.StaticPart getMenuInflaterStaticPart;
	private static JoinPoint.StaticPart onCreateStaticPart;
	private static JoinPoint.StaticPart finishStaticPart;
	private static JoinPoint.StaticPart onActivityResultStaticPart;
	private static JoinPoint.StaticPart getSystemServiceStaticPart;
	/**
	 * Stored by setPluginHandler and returned unchanged by getPluginHandler.
	 */
	public PluginHook handler;
	/**
	 * Stored by setContextObject and returned unchanged by getContextObject.
	 */
	public Object obj;

	// Around advice for startActivityForResult, routed through the plugin handler
	private static final Object startActivityForResultAdvice(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, PluginAspect aspect,
			AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {

		// The signature is resolved to a reflective Method so that a handler-supplied argument
		// array can re-invoke the same method on the hooked object.
		Signature aSignature = adviceJoinPoint.getSignature();
		Method aMethod = aspect.findMethod(aSignature);
		Object hookedObject = adviceJoinPoint.getThis();
		PluginHook aPluginHandler;

		try {
			// With no annotation on the signature, the original call runs directly and the advice
			// returns null without consulting any plugin.
			CtxPluginAnnotation aCtxPluginAnnotation = aspect.findAnnotation(aSignature);
			if (aCtxPluginAnnotation == null) {
				startActivityForResultBody(activity, intent,
						requestCode, options, joinPoint);
				return null;
			}
			String plugin = aCtxPluginAnnotation.plugin();
			// The plugin is loaded for this object before its handler is looked up by plugin name;
			// the cast means a handler of another type raises ClassCastException here.
			aspect.loadPlugin(plugin, hookedObject, aCtxPluginAnnotation);
			aPluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler(
					(HookContext) hookedObject, plugin);
			// A missing handler is logged as critical, and the original call still runs, so the
			// start is never silently dropped on this path.
			if (aPluginHandler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
						+ hookedObject.getClass().getCanonicalName());
				startActivityForResultBody(activity, intent,
						requestCode, options, joinPoint);
				return null;
			}
		} catch (IncompatibleClassChangeError exc) {
			LoggingAspect
					.logCritical("MDX-JavaHooks",
							"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
									+ aSignature);
			throw new IncompatibleClassChangeError(
					"IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		HookResult aHookResult;
		Object result = null;
		boolean bypassed = false;

		// Call the Before function of the hook
		aHookResult = (HookResult) aPluginHandler.invoke(InvocationPhase.BEFORE,
				hookedObject, aMethod, adviceJoinPoint.getArgs(), null);
		// A null BEFORE result means the plugin took no part: the original call runs and a new
		// HookResult carries a null value.
		if (aHookResult == null) {
			aHookResult = new HookResult();
			startActivityForResultBody(activity, intent, requestCode,
					options, joinPoint);
			aHookResult.value = null;
		} else {
			// bypassed is kept from the BEFORE result and later decides whether the AFTER phase
			// runs; handled decides whether this advice performs the call itself.
			bypassed = aHookResult.bypassed;
			if (aHookResult.handled) {
				// When handled is false, neither the original nor a replacement call runs here,
				// and the value is whatever the handler put in the result.
				Object[] newArgs = aHookResult.arguments;
				if (newArgs != null)
					try {
						// Replacement arguments go through reflection on the hooked object; any
						// exception is stored in error instead of being thrown to the caller.
						aHookResult.value = aMethod.invoke(hookedObject,
								newArgs);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						aHookResult.error = e;
					}
				else {
					// Handled without replacement arguments falls back to the original call with
					// the original arguments.
					startActivityForResultBody(activity, intent,
							requestCode, options, joinPoint);
					aHookResult.value = null;
				}
			}
		}
		// check for post invoke
		if (bypassed) {
			// The AFTER phase receives the BEFORE result, and its return value replaces it, so its
			// value field is the one returned.
			aHookResult = (HookResult) aPluginHandler.invoke(InvocationPhase.AFTER,
					hookedObject, aMethod, adviceJoinPoint.getArgs(), aHookResult);
		}
		result = aHookResult.value;
		return result;
	}

	
	/**
	 * Calls the superclass startActivityFromFragment through the super$ accessor; the JoinPoint
	 * parameter is not used.
	 */
	private static final void startActivityFromFragmentBody(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint) {
		activity.super$startActivityFromFragment(fragment, intent, requestCode);
	}

	private static final Object startActivityFromFragmentAdvice(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, JoinPoint joinPoint,
			IntentAspect aspect, android.app.Fragment fragment_,
			Intent intent_, int requestCode_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		// Incremented on entry and decremented in the finally block, so the counter is restored on
		// every exit, including exceptions from the hooks or the start.
		IntentAspect.flowCounter.inc();
		try {

			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			// Hooks are consulted only when a handler exists and HookSettings.disabled is false;
			// otherwise ret stays null and the original intent is started.
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivityFromFragment(intent_, requestCode_,
							fragment_, adviceJoinPoint.getThis());
				}
			}

			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				// Example: ret with handled false and a non-null Intent value starts that Intent
				// instead; handled false with a null value starts nothing and returns null.
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityFromFragmentBody(activity, fragment_, intent_,
							requestCode_, joinPoint);
				}
				return null;
			}
			// Reached when there was no hook result or the hook marked it handled; either way the
			// original intent is passed to handleIntent and then started.
			IntentAspect.handleIntent(intent_);
			startActivityFromFragmentBody(activity, fragment_, intent_,
					requestCode_, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	private static final void startActivityFromFragmentBody(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options,
			JoinPoint joinPoint) {
		// Same as the three-argument body but also forwards the options bundle.
		activity.super$startActivityFromFragment(fragment, intent, requestCode,
				options);
	}

	private static final Object startActivityFromFragmentAdvice(
			ListActivity activity, android.app.Fragment fragment,
			Intent intent, int requestCode, Bundle options,
			JoinPoint joinPoint, IntentAspect aspect,
			android.app.Fragment fragment_, Intent intent_,
			int requestCode_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		// Same flow as the three-argument fragment advice; the options bundle is forwarded
		// unchanged whichever intent is started.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivityFromFragment(intent_, requestCode_,
							fragment_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityFromFragmentBody(activity, fragment_,
							intent_, requestCode_, options, joinPoint);
				}
				return null;
			}
			IntentAspect.handleIntent(intent_);
			startActivityFromFragmentBody(activity, fragment_, intent_,
					requestCode_, options, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	private static final boolean startActivityIfNeededBody(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint) {
		return activity.super$startActivityIfNeeded(intent, requestCode,
				options);
	}

	private static final Object startActivityIfNeededAdvice(
			ListActivity activity, Intent intent, int requestCode,
			Bundle options, JoinPoint joinPoint, IntentAspect aspect,
			Intent intent_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			// started stays null when the hook suppresses the start, so this advice returns null
			// rather than a Boolean in that case.
			Object started = null;
			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					// The hook is asked through startActivity with only the intent and the calling
					// object; requestCode and options are not given to it.
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					// The boxed result of startActivityIfNeeded is returned; ret.value and intent_
					// are the same object here.
					started = Conversions.booleanObject(startActivityIfNeededBody(
							activity, (Intent) ret.value, requestCode, options,
							joinPoint));
				}
				return started;
			}
			IntentAspect.handleIntent(intent_);
			// The framework's boolean is boxed with Conversions.booleanObject because advice
			// methods return Object.
			return Conversions.booleanObject(startActivityIfNeededBody(
					activity, intent_, requestCode, options,
					joinPoint));
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	private static final void startActivityBody(ListActivity activity,
			Intent intent, JoinPoint joinPoint) {
		// Calls the superclass startActivity without options.
		activity.super$startActivity(intent);
	}

	private static final Object startActivityAdvice(ListActivity activity,
			Intent intent, JoinPoint joinPoint, IntentAspect aspect,
			Intent intent_, AroundClosure aroundClosure,
			JoinPoint adviceJoinPoint) {
		// Same start flow as the fragment advice, but the hook is asked through startActivity and
		// no request code is involved.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}
			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityBody(activity, intent_, joinPoint);
				}
				return null;
			}
			IntentAspect.handleIntent(intent_);
			startActivityBody(activity, intent_, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	private static final void startActivityBody(ListActivity activity,
			Intent intent, Bundle options, JoinPoint joinPoint) {
		// Calls the superclass startActivity with the given options bundle.
		activity.super$startActivity(intent, options);
	}

	private static final Object startActivityAdvice(ListActivity activity,
			Intent intent, Bundle options, JoinPoint joinPoint,
			IntentAspect aspect, Intent intent_,
			AroundClosure aroundClosure, JoinPoint adviceJoinPoint) {
		// Same flow as the one-argument startActivity advice, with the options bundle forwarded
		// unchanged to whichever intent is started.
		IntentAspect.flowCounter.inc();
		try {
			IntentHooks hooks = IntentAspect.getHandler();

			HookResult ret = null;
			if (hooks != null) {
				if (!HookSettings.disabled) {
					hooks = IntentAspect.getHandler();
					ret = (HookResult) hooks.startActivity(intent_, adviceJoinPoint.getThis());
				}
			}

			// An unhandled result either supplies a replacement intent or suppresses the start
			if (ret != null && !ret.handled) {
				if (ret.value != null) {
					intent_ = (Intent) ret.value;
					IntentAspect.handleIntent(intent_);
					startActivityBody(activity, (Intent) ret.value, options, joinPoint);
				}
				return null;
			}
			IntentAspect.handleIntent(intent_);
			startActivityBody(activity, intent_, options, joinPoint);
			return null;
		} finally {
			IntentAspect.flowCounter.dec();
		}
	}

	
	

	/*
	 * HookContext implementations
	 */

	@Override
	public PluginHook getPluginHandler() {
		return handler;
	}

	@Override
	public Object getContextObject() {
		return obj;
	}

	@Override
	public void setPluginHandler(PluginHook ctxPluginHandler) {
		handler = ctxPluginHandler;

	}

	@Override
	public void setContextObject(Object context) {
		obj = context;

	}

	@Override
	@InterceptMethod(wrap = true)
	public void finish() {
		// The activity is both the this and the target object of the join point; finish takes no
		// arguments.
		JoinPoint joinPoint = Factory.makeJP(finishStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		finishAdvice(this, joinPoint, aspect, null,
				joinPoint);
	}

	@Override
	public Context getApplicationContext() {
		ApplicationAspect aspect = ApplicationAspect.getAspect();
		// Unlike the other overrides, no JoinPoint is built; only the aspect and a null closure
		// are passed.
		return (Context) getApplicationContextAdvice(this,
				aspect, null);

	}

	@Override
	public synchronized PluginHook getHandler(String ctxPlugMgrClassName) {
		// Synchronized on the activity; the handler is fetched by the plugin manager class name
		// through PluginAspect.
		return PluginAspect.fetchHandler(this, ctxPlugMgrClassName);
	}

	@Override
	@InterceptMethod(wrap = true)
	public MenuInflater getMenuInflater() {
		JoinPoint joinPoint = Factory.makeJP(getMenuInflaterStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		return (MenuInflater) getMenuInflaterAdvice(
				this, joinPoint, aspect, null, joinPoint);

	}

	@Override
	public synchronized Object getObjectContext() {
		// Synchronized on the activity; the object comes from PluginAspect, not from the obj
		// field.
		return PluginAspect.getObject(this);
	}

	@Override
	public Object getSystemService(String name) {
		// The service name is passed both inside the JoinPoint and as a separate argument;
		// ClipboardAspect, not PluginAspect, handles this call.
		JoinPoint joinPoint = Factory.makeJP(getSystemServiceStaticPart, this, this, name);
		ClipboardAspect aspect = ClipboardAspect.getAspect();
		return getSystemServiceAdvice(this, name, joinPoint,
				aspect, name, null, joinPoint);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The int arguments are boxed so the JoinPoint argument array matches the method's
		// signature.
		JoinPoint joinPoint = Factory.makeJP(onActivityResultStaticPart, this, this,
				new Object[] { Conversions.intObject(requestCode),
						Conversions.intObject(resultCode), data });
		PluginAspect aspect = PluginAspect.getAspect();
		onActivityResultAdvice(this, requestCode,
				resultCode, data, joinPoint, aspect, null, joinPoint);

	}

	@Override
	@InterceptMethod(wrap = true)
	public void onAttachFragment(android.app.Fragment fragment) {
		JoinPoint joinPoint = Factory.makeJP(onAttachFragmentStaticPart, this, this, fragment);
		PluginAspect aspect = PluginAspect.getAspect();
		onAttachFragmentAdvice(this, fragment, joinPoint,
				aspect, null, joinPoint);

	}

	@Override
	@InterceptMethod(wrap = true)
	public void onAttachedToWindow() {
		JoinPoint joinPoint = Factory.makeJP(onAttachedToWindowStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onAttachedToWindowAdvice(this, joinPoint, aspect, null,
				joinPoint);

	}

	@InterceptMethod(wrap = true)
	@Override
	public void onBackPressed() {
		JoinPoint joinPoint = Factory.makeJP(onBackPressedStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onBackPressedAdvice(this, joinPoint, aspect, null,
				joinPoint);

	}

	@Override
	@InterceptMethod(wrap = true)
	public void onContentChanged() {
		JoinPoint joinPoint = Factory.makeJP(onContentChangedStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		onContentChangedAdvice(this, joinPoint, aspect, null,
				joinPoint);

	}

	@Override
	@InterceptMethod(wrap = true)
	public void onCreate(Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this,
				savedInstanceState);
		PluginAspect aspect = PluginAspect.getAspect();
		onCreateAdvice(this, savedInstanceState, joinPoint,
				aspect, null, joinPoint);

	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean onCreateOptionsMenu(Menu menu) {
		JoinPoint joinPoint = Factory.makeJP(onCreateOptionsMenuStaticPart, this, this, menu);
		PluginAspect aspect = PluginAspect.getAspect();
		// The advice returns Object, so its result is unboxed to boolean with
		// Conversions.booleanValue.
		return Conversions.booleanValue(onCreateOptionsMenuAdvice(this, menu, joinPoint, aspect, null, joinPoint));
	}

	@InterceptMethod(wrap = true)
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// featureId is boxed for the JoinPoint but passed as a plain int to the advice.
		JoinPoint joinPoint = Factory.makeJP(onCreatePanelMenuStaticPart, this, this, Conversions.intObject(featureId), menu);
		PluginAspect aspect = PluginAspect.getAspect();
		return Conversions.booleanValue(onCreatePanelMenuAdvice(this, featureId, menu, joinPoint, aspect, null, joinPoint));
	}

	@InterceptMethod(wrap = true)
	@Override
	public View onCreatePanelView(int featureId){
		JoinPoint joinPoint = Factory.makeJP(onCreatePanelViewStaticPart, this, this, Conversions.intObject(featureId));
		PluginAspect aspect = PluginAspect.getAspect();
		// The advice result is cast to View; a null result passes through as a null view.
		return (View) onCreatePanelViewAdvice(this, featureId, joinPoint, aspect, null, joinPoint);
	}

	@InterceptMethod(wrap = true)
	@Override
	public void onDestroy(){
		JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
		PluginAspect aspect = PluginAspect.getAspect();
		// onDestroy follows the same pattern as the other no-argument lifecycle overrides, passing
		// the aspect and a null closure.
		onDestroyAdvice(this, joinPoint, aspect, null, joinPoint);
	}

	
}
