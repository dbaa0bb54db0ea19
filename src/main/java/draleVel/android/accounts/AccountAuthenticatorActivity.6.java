/*
 * Routes an account-authenticator activity's lifecycle, menu, result, service and launch calls
 * through plugin and policy aspects before the platform behaviour runs. Each public override
 * builds a JoinPoint from a static descriptor, this object and its arguments, boxing ints through
 * Conversions. It then hands that join point to a matching advice method along with the aspect
 * singleton. The class also implements HookContext, keeping a plugin handler and a context object
 * behind its getters and setters. The startActivityForResult advice lets a resolved plugin handler
 * run the real call, rerun it with replacement arguments or skip it, with an optional AFTER phase.
 * The launch advice methods let IntentHooks veto or swap the Intent, and each launch they perform
 * first passes its Intent through IntentAspect.prepareIntent.
 */
package draleVel.android.accounts;

import android.app.Fragment;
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
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Only the plugin string is declared here. The startActivityForResult advice below reads a
 * CtxPluginAnnotation through the aspect and uses its plugin value to load and look up a handler;
 * when no annotation is found, it runs the original call unhooked.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements HookContext {

    /**
     * Static join-point descriptors, one per wrapped method. Each override passes its own
     * descriptor, this object as both this and target, and its arguments to Factory.makeJP to
     * build the join point for its advice.
     */
    private static JoinPoint.StaticPart onDestroyPoint;
    private static JoinPoint.StaticPart onAttachFragmentPoint;
    private static JoinPoint.StaticPart onCreatePoint;
    private static JoinPoint.StaticPart onBackPressedPoint;
    private static JoinPoint.StaticPart onContentChangedPoint;
    private static JoinPoint.StaticPart onAttachedToWindowPoint;
    private static JoinPoint.StaticPart onCreatePanelViewPoint;
    private static JoinPoint.StaticPart onCreatePanelMenuPoint;
    private static JoinPoint.StaticPart onCreateOptionsMenuPoint;
    private static JoinPoint.StaticPart getMenuInflaterPoint;
    private static JoinPoint.StaticPart onActivityResultPoint;
    private static JoinPoint.StaticPart getSystemServicePoint;

    private static JoinPoint.StaticPart finishPoint;

    /**
     * Returns whatever setPluginHandler last stored, which is null until something sets it.
     */
    @Override
	public PluginHook getPluginHandler() {
		return handler;
	}

	/**
	 * Returns whatever setContextObject last stored, which is null until set.
	 */
	@Override
	public Object getContextObject() {
		return obj;
	}

	@Override
	public void setPluginHandler(PluginHook ph) {
		this.handler = ph;
	}

	@Override
	public void setContextObject(Object ctx) {
		this.obj = ctx;
	}

	/**
	 * Public and read without locking, unlike getHandler and getObjectContext below, which ask
	 * PluginAspect instead of reading this field.
	 */
	public PluginHook handler;

	public Object obj;

	/**
	 * Every wrapped override follows this shape. It builds a JoinPoint, then passes it twice, as
	 * the join point and as thisJoinPoint, to its advice together with the PluginAspect singleton
	 * and a null closure. The advice alone decides whether the inherited behaviour runs.
	 */
	@Override
	@InterceptMethod(wrap=true)
	public void finish() {
		org.aspectj.lang.JoinPoint thisJoinPoint = 
				org.aspectj.runtime.reflect.Factory.makeJP(finishPoint, this, this);
		finish_aroundBody3$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)
	public void onDestroy() {
		JoinPoint thisJoinPoint = Factory.makeJP(onDestroyPoint, this, this);
		onDestroy_aroundBody33$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onAttachFragment(android.app.Fragment fragment)
	{
    		// The fragment is recorded as the join point's argument, so handlers can see it
    		// through getArgs; it is also passed directly to the advice.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onAttachFragmentPoint, this, this, fragment);
			onAttachFragment_aroundBody35$advice(this, fragment, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onCreate (android.os.Bundle inBundle)
	{
    		// The saved-state bundle, which is null on a first launch, goes into the join point
    		// unchanged.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePoint, this, this, inBundle);
			onCreate_aroundBody1$advice(this, inBundle, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onBackPressed ()
	{
    		// onBackPressed, onContentChanged and onAttachedToWindow take no arguments, so their
    		// join points carry only this object.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onBackPressedPoint, this, this);
			onBackPressed_aroundBody43$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onContentChanged ()
	{
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onContentChangedPoint, this, this);
			onContentChanged_aroundBody47$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onAttachedToWindow ()
	{
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onAttachedToWindowPoint, this, this);
			onAttachedToWindow_aroundBody49$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public android.view.View onCreatePanelView (int featureId) 
	{
		// featureId is boxed with Conversions.intObject because join point arguments are objects;
		// the raw int still goes to the advice.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePanelViewPoint, this, this, org.aspectj.runtime.internal.Conversions.intObject(featureId));
		// The advice returns Object, so the result is cast back to View.
		return (View) onCreatePanelView_aroundBody51$advice(this, featureId, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public boolean onCreatePanelMenu (int featureId,android.view.Menu menu) 
	{

		// The two arguments, the boxed featureId and the menu, fit the two-argument makeJP form.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreatePanelMenuPoint, this, this, org.aspectj.runtime.internal.Conversions.intObject(featureId), menu);
		// Conversions.booleanValue unboxes the advice's Object result into the boolean the
		// framework expects.
		return Conversions.booleanValue(onCreatePanelMenu_aroundBody53$advice(this, featureId,menu, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
	}

	@Override
	@InterceptMethod(wrap=true)	
	public boolean onCreateOptionsMenu (android.view.Menu menu) 
	{

    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreateOptionsMenuPoint, this, this, menu);
			return Conversions.booleanValue(onCreateOptionsMenu_aroundBody55$advice(this, menu, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
	}

	@Override
	@InterceptMethod(wrap=true)	
	public android.view.MenuInflater getMenuInflater (){
	
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(getMenuInflaterPoint, this, this);
		return (MenuInflater) getMenuInflater_aroundBody57$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	@InterceptMethod(wrap=true)	
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) 
	{

    		// Three arguments exceed the fixed-arity makeJP forms, so they are packed into an
    		// Object array with both ints boxed.
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onActivityResultPoint, this, this, new Object[]{org.aspectj.runtime.internal.Conversions.intObject(requestCode), org.aspectj.runtime.internal.Conversions.intObject(resultCode), data});
			onActivityResult_aroundBody79$advice(this, requestCode,resultCode,data, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	/**
	 * Unlike the overrides above, this one has no InterceptMethod annotation and goes to
	 * ClipboardAspect rather than PluginAspect. The service name is passed both inside the join
	 * point and as a separate advice argument.
	 */
	@Override
	public Object getSystemService (java.lang.String name){
	
    		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(getSystemServicePoint, this, this, name);
			return getSystemService_aroundBody81$advice(this, name, thisJoinPoint, ClipboardAspect.getAspect(), name, null, thisJoinPoint);
	}

	@Override
	public Context getApplicationContext(){
		// No join point is built here. Only the ApplicationAspect singleton and a null closure
		// reach the advice, and its Object result is cast to Context.
		return (Context) getApplicationContext_aroundBody83$advice(this, ApplicationAspect.getAspect(), null);
	}

	/**
	 * Synchronized on this activity. The answer comes from PluginAspect for the given plugin name,
	 * not from the handler field.
	 */
	@Override
	public synchronized PluginHook getHandler(String plugin) {
		return PluginAspect.fetchHandler(this, plugin);
	}

	@Override
	public synchronized Object getObjectContext() {
		// Also synchronized and delegated to PluginAspect, independent of the obj field.
		return PluginAspect.getObject(this);
	}

	// Runs the plugin handler before and, if asked, after the original startActivityForResult.
	private static final Object startActivityForResult_aroundBody65$advice(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp, PluginAspect aspect,
			AroundClosure closure, JoinPoint thisJoinPoint) {
		// The signature is resolved once into the reflective Method. That Method is used for both
		// handler phases and for any call with replacement arguments.
		Signature signature = thisJoinPoint.getSignature();
		Method m = aspect.getMethod2(signature);
		Object obj = thisJoinPoint.getThis();
		PluginHook handler;
		try {
			CtxPluginAnnotation ann = aspect.getAnnotation2(signature);
			// With no annotation, or further on with no handler, the original call runs and null
			// is returned, so no plugin phase is entered.
			if (ann == null) {
				startActivityForResult_aroundBody64(thiz, intent, requestCode, options, jp);
				return null;
			}
			String plugin = ann.plugin();
			// The plugin named by the annotation is loaded for this object, and then its handler
			// is fetched through the HookContext and cast to PluginInvocationHandler.
			aspect.loadPlugin(plugin, obj, ann);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) obj, plugin);
			if (handler == null) {
				// A missing handler is logged as critical but is not fatal; the call proceeds
				// unhooked.
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
				startActivityForResult_aroundBody64(thiz, intent, requestCode, options, jp);
				return null;
			}
		} catch (IncompatibleClassChangeError icce) {
			// The error is logged with the signature and replaced by a new
			// IncompatibleClassChangeError, so it still propagates out of startActivityForResult.
			LoggingAspect.logCritical("MDX-JavaHooks",
					"Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
					+ signature);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		// proceed gates the AFTER phase. It starts false, so a null BEFORE result never triggers
		// AFTER.
		boolean proceed = false;
		// The BEFORE phase receives the original arguments from the join point and no prior
		// result.
		PluginHook.HookResult hookResult = (PluginHook.HookResult)
				handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, obj, m, thisJoinPoint.getArgs(), null);
		// A null result means the handler did not intervene. The original call runs, and a fresh
		// HookResult whose value is null is what the method returns.
		if (hookResult == null) {
			hookResult = new PluginHook.HookResult();
			startActivityForResult_aroundBody64(thiz, intent, requestCode, options, jp);
			hookResult.value = null;
		} else {
			// bypassed alone decides whether AFTER runs, while handled decides the call itself.
			// When handled is false, neither the original nor a replacement is invoked.
			proceed = hookResult.bypassed;
			if (hookResult.handled) {
				Object[] arguments = hookResult.arguments;
				// Example: arguments {newIntent, 7, null} invoke the method reflectively on this
				// activity with those values and keep its return in value. An exception is logged
				// and stored in error instead of being thrown.
				if (arguments != null) {
					try {
						hookResult.value = m.invoke(obj, arguments);
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hookResult.error = e;
					}
				} else {
					// handled with no replacement arguments runs the original call with the
					// intercepted values.
					startActivityForResult_aroundBody64(thiz, intent, requestCode, options, jp);
					hookResult.value = null;
				}
			}
		}
		// The object returned by the AFTER phase replaces hookResult, and its value is what this
		// method returns.
		if (proceed) {
			hookResult = (PluginHook.HookResult)
					handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, obj, m, thisJoinPoint.getArgs(), hookResult);
		}
		// This is null whenever the original ran directly, because startActivityForResult returns
		// nothing.
		return hookResult.value;
	}

	/**
	 * Reaches the superclass three-argument startActivityFromFragment through the super$ accessor;
	 * this is the real launch used by the advice below.
	 */
	private static final void startActivityFromFragment_aroundBody74(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, JoinPoint jp) {
		thiz.super$startActivityFromFragment(fragment, intent, requestCode);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityFromFragment_aroundBody75$advice(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, JoinPoint jp, IntentAspect aspect,
			Fragment adviceFragment, Intent adviceIntent, int adviceRequestCode, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// The outer inc is matched by the dec in the last finally, so the counter stays raised for
		// the whole advice. Each inner step also has its own inc and finally-dec pair, so the
		// counter returns to its starting value even when a step throws.
		IntentAspect.cflowCounter.inc();
		try {
			IntentAspect.cflowCounter.inc();
			IntentHooks intentHooks;
			try {
				// Hooks are fetched here to test for null and fetched again below before use.
				intentHooks = IntentAspect.getIntentHooks();
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			PluginHook.HookResult hookResult;
			// No hooks, or hooks disabled through HookSettings, leave hookResult null and fall
			// through to the default launch.
			if (intentHooks != null) {
				IntentAspect.cflowCounter.inc();
				boolean hooksDisabled;
				try {
					hooksDisabled = HookSettings.hooksDisabled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					IntentAspect.cflowCounter.inc();
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getIntentHooks();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object result;
					try {
						// Only the advice-bound intent, request code and fragment are passed here
						// and to the launches below, along with this activity as target.
						result = currentHooks.onStartActivity(adviceIntent, adviceRequestCode, adviceFragment, target);
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			// Null result or handled true: the original intent is launched. Handled false with a
			// non-null value: that value is launched as an Intent. Handled false with a null
			// value: nothing is launched.
			if (hookResult != null) {
				IntentAspect.cflowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!handled) {
					IntentAspect.cflowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					// Example: a hook returning handled=false and value=otherIntent makes the
					// activity start otherIntent with the same fragment and request code. With
					// value=null, the method returns at once and the launch is dropped.
					if (value != null) {
						IntentAspect.cflowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						// The cast throws ClassCastException if the hook put something other than
						// an Intent in value.
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.cflowCounter.inc();
						try {
							// Each launch path runs prepareIntent on the exact Intent it is about
							// to start.
							IntentAspect.prepareIntent(replacementIntent);
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						startActivityFromFragment_aroundBody74(thiz, adviceFragment, replacementIntent, adviceRequestCode, jp);
					}
					return null;
				}
			}
			IntentAspect.cflowCounter.inc();
			try {
				IntentAspect.prepareIntent(adviceIntent);
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			// This default path is also taken when handled is true: the original intent goes out
			// after preparation.
			startActivityFromFragment_aroundBody74(thiz, adviceFragment, adviceIntent, adviceRequestCode, jp);
		} finally {
			IntentAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Four-argument superclass launch with an options bundle, reached through the super$ accessor.
	 */
	private static final void startActivityFromFragment_aroundBody76(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint jp) {
		thiz.super$startActivityFromFragment(fragment, intent, requestCode, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityFromFragment_aroundBody77$advice(AccountAuthenticatorActivity thiz,
			Fragment fragment, Intent intent, int requestCode, Bundle options, JoinPoint jp, IntentAspect aspect,
			Fragment adviceFragment, Intent adviceIntent, int adviceRequestCode, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// Same flow as the three-argument startActivityFromFragment advice. options is never shown
		// to the hooks and is passed to every launch unchanged.
		IntentAspect.cflowCounter.inc();
		try {
			IntentAspect.cflowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getIntentHooks();
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			PluginHook.HookResult hookResult;
			if (intentHooks != null) {
				IntentAspect.cflowCounter.inc();
				boolean hooksDisabled;
				try {
					hooksDisabled = HookSettings.hooksDisabled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					IntentAspect.cflowCounter.inc();
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getIntentHooks();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object result;
					try {
						result = currentHooks.onStartActivity(adviceIntent, adviceRequestCode, adviceFragment, target);
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.cflowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!handled) {
					IntentAspect.cflowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					// A non-handled result with a null value suppresses the launch and returns
					// null.
					if (value != null) {
						IntentAspect.cflowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.cflowCounter.inc();
						try {
							IntentAspect.prepareIntent(replacementIntent);
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						// The replacement intent keeps the original fragment, request code and
						// options.
						startActivityFromFragment_aroundBody76(thiz, adviceFragment, replacementIntent, adviceRequestCode, options, jp);
					}
					return null;
				}
			}
			IntentAspect.cflowCounter.inc();
			try {
				IntentAspect.prepareIntent(adviceIntent);
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			startActivityFromFragment_aroundBody76(thiz, adviceFragment, adviceIntent, adviceRequestCode, options, jp);
		} finally {
			IntentAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Returns the superclass startActivityIfNeeded answer, which the advice boxes into a Boolean.
	 */
	private static final boolean startActivityIfNeeded_aroundBody72(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp) {
		return thiz.super$startActivityIfNeeded(intent, requestCode, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivityIfNeeded_aroundBody73$advice(AccountAuthenticatorActivity thiz,
			Intent intent, int requestCode, Bundle options, JoinPoint jp, IntentAspect aspect, Intent adviceIntent,
			AroundClosure closure, JoinPoint thisJoinPoint) {
		// Same counter discipline and hook decision as the launch advice above, except that this
		// advice also carries a result back.
		IntentAspect.cflowCounter.inc();
		try {
			IntentAspect.cflowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getIntentHooks();
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			// started stays null unless a replacement launch runs, so a vetoed call returns null
			// rather than a Boolean.
			Object started = null;
			PluginHook.HookResult hookResult;
			if (intentHooks != null) {
				IntentAspect.cflowCounter.inc();
				boolean hooksDisabled;
				try {
					hooksDisabled = HookSettings.hooksDisabled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					IntentAspect.cflowCounter.inc();
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getIntentHooks();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object result;
					try {
						// This onStartActivity overload gets only the intent and the target, not
						// the request code.
						result = currentHooks.onStartActivity(adviceIntent, target);
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.cflowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!handled) {
					IntentAspect.cflowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					if (value != null) {
						IntentAspect.cflowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.cflowCounter.inc();
						try {
							IntentAspect.prepareIntent(replacementIntent);
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						IntentAspect.cflowCounter.inc();
						Object launchValue;
						try {
							// value is read a third time under its own counter pair and launched.
							// It is the same field that was just prepared as replacementIntent.
							launchValue = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						// Example: if the platform starts the replacement, started becomes
						// Boolean.TRUE; if it declines, started becomes Boolean.FALSE.
						started = Conversions.booleanObject(startActivityIfNeeded_aroundBody72(thiz, (Intent) launchValue,
								requestCode, options, jp));
					}
					return started;
				}
			}
			IntentAspect.cflowCounter.inc();
			try {
				IntentAspect.prepareIntent(adviceIntent);
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			// The default and handled paths return the boxed answer for the original intent.
			return Conversions.booleanObject(startActivityIfNeeded_aroundBody72(thiz, adviceIntent, requestCode, options, jp));
		} finally {
			IntentAspect.cflowCounter.dec();
		}
	}

	/**
	 * Single-argument superclass startActivity, the launch used by the advice below.
	 */
	private static final void startActivity_aroundBody66(AccountAuthenticatorActivity thiz, Intent intent,
			JoinPoint jp) {
		thiz.super$startActivity(intent);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivity_aroundBody67$advice(AccountAuthenticatorActivity thiz, Intent intent,
			JoinPoint jp, IntentAspect aspect, Intent adviceIntent, AroundClosure closure, JoinPoint thisJoinPoint) {
		// Hooks get only the intent and this activity. Replacement and veto follow the same rules
		// as the fragment launches.
		IntentAspect.cflowCounter.inc();
		try {
			IntentAspect.cflowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getIntentHooks();
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			PluginHook.HookResult hookResult;
			if (intentHooks != null) {
				IntentAspect.cflowCounter.inc();
				boolean hooksDisabled;
				try {
					hooksDisabled = HookSettings.hooksDisabled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					IntentAspect.cflowCounter.inc();
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getIntentHooks();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object result;
					try {
						result = currentHooks.onStartActivity(adviceIntent, target);
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.cflowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!handled) {
					IntentAspect.cflowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					if (value != null) {
						IntentAspect.cflowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.cflowCounter.inc();
						try {
							IntentAspect.prepareIntent(replacementIntent);
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						startActivity_aroundBody66(thiz, replacementIntent, jp);
					}
					return null;
				}
			}
			IntentAspect.cflowCounter.inc();
			try {
				IntentAspect.prepareIntent(adviceIntent);
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			// The prepared original intent is started when no hook vetoed or replaced it.
			startActivity_aroundBody66(thiz, adviceIntent, jp);
		} finally {
			IntentAspect.cflowCounter.dec();
		}
		return null;
	}

	/**
	 * Superclass startActivity with an options bundle, reached through the super$ accessor.
	 */
	private static final void startActivity_aroundBody68(AccountAuthenticatorActivity thiz, Intent intent,
			Bundle options, JoinPoint jp) {
		thiz.super$startActivity(intent, options);
	}

	// Lets the intent hooks veto or replace the intent before the activity is started.
	private static final Object startActivity_aroundBody69$advice(AccountAuthenticatorActivity thiz, Intent intent,
			Bundle options, JoinPoint jp, IntentAspect aspect, Intent adviceIntent, AroundClosure closure,
			JoinPoint thisJoinPoint) {
		// Same decision flow as the one-argument startActivity advice. options is passed through
		// untouched and never shown to the hooks.
		IntentAspect.cflowCounter.inc();
		try {
			IntentAspect.cflowCounter.inc();
			IntentHooks intentHooks;
			try {
				intentHooks = IntentAspect.getIntentHooks();
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			PluginHook.HookResult hookResult;
			if (intentHooks != null) {
				IntentAspect.cflowCounter.inc();
				boolean hooksDisabled;
				try {
					hooksDisabled = HookSettings.hooksDisabled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!hooksDisabled) {
					IntentAspect.cflowCounter.inc();
					IntentHooks currentHooks;
					try {
						currentHooks = IntentAspect.getIntentHooks();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object target;
					try {
						target = thisJoinPoint.getThis();
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					IntentAspect.cflowCounter.inc();
					Object result;
					try {
						result = currentHooks.onStartActivity(adviceIntent, target);
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					hookResult = (PluginHook.HookResult) result;
				} else {
					hookResult = null;
				}
			} else {
				hookResult = null;
			}
			if (hookResult != null) {
				IntentAspect.cflowCounter.inc();
				boolean handled;
				try {
					handled = hookResult.handled;
				} finally {
					IntentAspect.cflowCounter.dec();
				}
				if (!handled) {
					IntentAspect.cflowCounter.inc();
					Object value;
					try {
						value = hookResult.value;
					} finally {
						IntentAspect.cflowCounter.dec();
					}
					if (value != null) {
						IntentAspect.cflowCounter.inc();
						Object replacement;
						try {
							replacement = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						Intent replacementIntent = (Intent) replacement;
						IntentAspect.cflowCounter.inc();
						try {
							IntentAspect.prepareIntent(replacementIntent);
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						IntentAspect.cflowCounter.inc();
						Object launchValue;
						try {
							launchValue = hookResult.value;
						} finally {
							IntentAspect.cflowCounter.dec();
						}
						// launchValue is a fresh read of value, cast again to Intent, and the
						// caller's options travel with the replacement launch.
						startActivity_aroundBody68(thiz, (Intent) launchValue, options, jp);
					}
					return null;
				}
			}
			IntentAspect.cflowCounter.inc();
			try {
				IntentAspect.prepareIntent(adviceIntent);
			} finally {
				IntentAspect.cflowCounter.dec();
			}
			startActivity_aroundBody68(thiz, adviceIntent, options, jp);
		} finally {
			IntentAspect.cflowCounter.dec();
		}
		// Every path that does not throw ends with null here or at the veto return, because
		// startActivity returns nothing.
		return null;
	}

}
