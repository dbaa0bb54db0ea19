/*
 * Wraps the platform PreferenceFragment so that onActivityCreated passes through a plugin handler
 * named by the class's CtxPluginAnnotation. The public onActivityCreated builds an AspectJ join
 * point from the static part prepared at class initialization and hands it to the advice method.
 * The advice loads the named plugin and asks its handler for a BEFORE result. Depending on that
 * result it runs the real superclass call through ctx_onActivityCreated, invokes the method
 * reflectively with replacement arguments, or skips the call. Per-instance hook state sits in the
 * obj and handler fields and behind the synchronized HookContext methods, which delegate storage
 * to PluginAspect.
 */
package draleVel.android.preference;

import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class PreferenceFragment extends android.preference.PreferenceFragment implements HookContext {

	/**
	 * PluginAspect is notified of entry and exit only after super() has completed, with nothing in
	 * between.
	 */
	public PreferenceFragment() {
		super();
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}
	public void super_ctx_onActivityCreated(android.os.Bundle onActivityCreated0) {
		super.onActivityCreated(onActivityCreated0);
	}
	/**
	 * Calls the superclass directly so the advice can run the real lifecycle step without
	 * re-entering the hooked onActivityCreated override, which would recurse back into the advice.
	 */
	public void ctx_onActivityCreated(android.os.Bundle onActivityCreated0) {
		super.onActivityCreated(onActivityCreated0);
	}

	static {ajc$preClinit();}

	private static JoinPoint.StaticPart ajc$tjp_0;
	/**
	 * Runs from the static block, so ajc$tjp_0 is set before any instance can call
	 * onActivityCreated; the signature describes onActivityCreated(Bundle) returning void.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("<Unknown>", PreferenceFragment.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityCreated", "draleVel.android.preference.PreferenceFragment", "android.os.Bundle", "arg0", "", "void"), 0);
	}

	/**
	 * Runs the real lifecycle call; any Exception is first reported to the aspect's onPluginError
	 * and then rethrown unchanged, so the caller still sees it.
	 */
	private static final void onActivityCreated_aroundBody0(PreferenceFragment obj, Bundle savedInstanceState, JoinPoint jp) {
    	try {
    		obj.ctx_onActivityCreated(savedInstanceState);
    	} catch (Exception e) {
			PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
	}

	// Routes the call through the plugin handler's BEFORE phase and, when requested, its AFTER phase.
	private static final Object onActivityCreated_aroundBody1$advice(PreferenceFragment obj, Bundle savedInstanceState, JoinPoint jp, PluginAspect c, AroundClosure closure, JoinPoint thisJoinPoint) {
		boolean bypassed = false;
		Object result = null;
		PluginHook handler = null;
		PluginHook.HookResult plugin;
		Signature sig = thisJoinPoint.getSignature();
		Method m = c.getMethod2(sig);
		Object object = thisJoinPoint.getThis();
		try {
			CtxPluginAnnotation ca = c.getAnnotation2(sig);
			// Without an annotation for this signature there is no plugin to consult, so the
			// original call runs and null is returned.
			if (ca == null) {
				onActivityCreated_aroundBody0(obj, savedInstanceState, jp);
				return result;
			}
			String plugin_name = ca.plugin();
			c.loadPlugin(plugin_name, object, ca);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)object, plugin_name);
			// A plugin that loaded but registered no handler is logged and treated like the
			// unannotated case.
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onActivityCreated_aroundBody0(obj, savedInstanceState, jp);
				return result;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
		}
		// The BEFORE phase receives the original argument array and no prior result.
		plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, m, thisJoinPoint.getArgs(), null);
		// A null BEFORE result means run the original call; an empty HookResult is created so the
		// final return has a value, and bypassed stays false so no AFTER phase follows.
		if (plugin == null) {
			plugin = new PluginHook.HookResult();
			onActivityCreated_aroundBody0(obj, savedInstanceState, jp);
			plugin.value = null;
		} else {
			bypassed = plugin.bypassed;
			// With handled set and replacement arguments, the method runs reflectively and a
			// failure is only logged and stored in plugin.error. Without arguments, the original
			// Bundle is used. With handled unset, the call is skipped entirely.
			if (plugin.handled) {
				Object[ ] args = plugin.arguments;
				if (args != null) {
					try {
						result = m.invoke(object, args);
						plugin.value = result;
					} catch (Exception e) {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						plugin.error = e;
					}
				} else {
					onActivityCreated_aroundBody0(obj, savedInstanceState, jp);
					plugin.value = null;
				}
			}
		}
		// Only a BEFORE result with bypassed set triggers the AFTER phase; it receives that
		// result, and its return replaces plugin before plugin.value is read.
		if (bypassed) {
			plugin = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, m, thisJoinPoint.getArgs(), plugin);
		}
		return plugin.value;
	}

	
	public  Object obj;
	public  PluginHook handler;

	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook __handler) {
		this.handler = __handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object __obj) {
		this.obj = __obj;
	}

	@Override
	public synchronized PluginHook getHandler(String plugin_name) {
		return PluginAspect.fetchHandler(this, plugin_name);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}


	@Override
	@InterceptMethod(wrap = true)
	public void onActivityCreated(Bundle arg0) {
		// The join point records this as both caller and target plus the Bundle, so getArgs() in
		// the advice yields a one-element array; the closure is passed as null because the advice
		// never proceeds through it.
		JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0,this, this, arg0);

		onActivityCreated_aroundBody1$advice(this, arg0, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}

	@Override
	public synchronized void setHandler(String plugin_name, PluginHook handler) {
		PluginAspect.attachHandler(this, plugin_name, handler);
	}

	@Override
	public synchronized void setObjectContext(Object obj) {
		PluginAspect.setObject(this, obj);
	}
}
