/*
 * Routes every onActivityCreated call on this support-library DialogFragment through a plugin
 * handler named by the class's CtxPluginAnnotation. The override builds an AspectJ join point from
 * the static part set up in the static initializer and passes it to the advice method. The advice
 * loads the plugin, looks up its handler and lets a BEFORE phase decide whether to run the real
 * callback, rerun it reflectively with replacement arguments, or skip it. An AFTER phase follows
 * only for bypassed results. Object context and handlers are kept through PluginAspect.
 */
package draleVel.android.support.v4.app;

import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.HookContext;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * When the advice finds this annotation, it loads the named plugin and uses the same name as the
 * key for lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class DialogFragment extends android.support.v4.app.DialogFragment
		implements HookContext {
	public Object obj;
	public PluginHook handler;

	/**
	 * Stores the object context of this DialogFragment through the plugin
	 * aspect.
	 */
	@Override
	public synchronized void setObjectContext(Object objectContext) {
		PluginAspect.setObject(this, objectContext); // Perform attach.
	}

	/**
	 * Returns the object context of this DialogFragment from the plugin
	 * aspect.
	 */
	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this); // Perform get.
	}

	/**
	 * Registers a plugin handler for this DialogFragment under the given key.
	 */
	@Override
	public synchronized void setHandler(String key, PluginHook value) {
		PluginAspect.attachHandler(this, key, value);
	}

	@Override
	public synchronized PluginHook getHandler(String key) {
		return PluginAspect.fetchHandler(this, key);
	}

	/**
	 * Signals PluginAspect with an entry call straight followed by an exit call; the constructor
	 * does no other work.
	 */
	public DialogFragment() {
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * Wrapping onActivityCreated callback for Fragments
	 */
    	@Override
    	@InterceptMethod(wrap=true)
    public void onActivityCreated(Bundle	Call){
     
	 // Binds the shared static part to this instance as both this and target, with the Bundle as
	 // the only argument, so the advice can read signature, receiver and args from it.
	 final JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, Call);
     onActivityCreatedAdvice(this, Call, thisJoinPoint, PluginAspect.getAspect(), (AroundClosure)null, thisJoinPoint);
     
    	}

	  /**
	   * Body target: runs the superclass callback directly, so the plugin wrapper is not entered
	   * again.
	   */
	  public void ctx_onActivityCreated(Bundle Call) {
    	  super.onActivityCreated(Call);
      }

	  public void super_ctx_onActivityCreated(Bundle Call) {
    	  super.onActivityCreated(Call);
      }

    /**
     * Exceptions from the real callback are reported to onPluginError first and then rethrown
     * unchanged to the caller.
     */
    private static final void onActivityCreatedBody(DialogFragment _this, Bundle Call, JoinPoint passthru) {
    	try {
    		_this.ctx_onActivityCreated(Call);
    	}
    	catch(Exception x) {
    		PluginAspect.getAspect().onPluginError(x);
    		throw x;
    	}
    }

    private static final Object onActivityCreatedAdvice(DialogFragment _this, Bundle Call, JoinPoint passthru, PluginAspect aspect, AroundClosure around, JoinPoint thisJoinPoint) {
    	final Signature signature = thisJoinPoint.getSignature();
    	final Method m = aspect.getMethod2(signature);
    	final Object obj = thisJoinPoint.getThis();
    	PluginInvocationHandler handler;
    	
    	try {
	    	final CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
	    	// Without an annotation there is nothing to hook: the callback runs once and the
	    	// advice returns null.
	    	if (ctxPlugin != null) {
	            final String plugin = ctxPlugin.plugin();
	            aspect.loadPlugin(plugin, obj, ctxPlugin);
	            
	            final HookContext oc = (HookContext) obj;
	            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(oc,  plugin);
	            // A missing handler is logged but the callback still runs, so the fragment keeps
	            // working without the plugin.
	            if (handler == null) {
	                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + obj.getClass().getCanonicalName());
	                onActivityCreatedBody(_this,Call, passthru);
	                return null;
	            }
	    	} else {
	    		onActivityCreatedBody(_this,Call, passthru);
	    		return null;
	    	}
    	} catch (java.lang.IncompatibleClassChangeError x) {
    		// The error is logged with the signature and rethrown as a new
    		// IncompatibleClassChangeError with a fixed message.
    		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);
    		throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    	}

        PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
        																	 obj,
        																	 m,
        																	 thisJoinPoint.getArgs(),
        																	 null);

        // Example: handled true, arguments null and bypassed false runs the callback with the
        // original Bundle and skips AFTER; handled false and bypassed true skips the callback and
        // hands the result to AFTER.
        boolean bypassed = false;
        
        if (result == null) {
        	// No result from the handler: run the original method.
        	result = new PluginHook.HookResult();
        	onActivityCreatedBody(_this, Call, passthru);
        	result.value = null;
        } else {
        	bypassed = result.bypassed;
        	if (result.handled) {
        		final Object [] arguments = ((PluginHook.HookResult)result).arguments;
        		if (arguments != null) {
        			// A reflective failure is logged and stored in result.error rather than thrown
        			// out of the callback.
        			try {
        				// Call the method reflectively with the handler's replacement arguments.
        				result.value = m.invoke(obj, arguments);
        			} catch(Exception x) {
        				Log.e("MDX-JavaHooks", "Exception thrown with replacement args", x);
        				result.error = x;
        			}
        		} else {
        			onActivityCreatedBody(_this,Call, passthru);
        			result.value = null;
        		}
        	}
        }

        // The HookResult returned by the AFTER phase replaces the BEFORE result and supplies the
        // returned value.
        if (bypassed == true) {
        	result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
        												   obj,
        												   m,
        												   thisJoinPoint.getArgs(),
        												   result);
        }
        
        return result.value;
    }

    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
    	return this.obj;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
    	this.obj = obj;
    }

    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
    	return this.handler;
    }

    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
    	this.handler = handler;
    }

    /**
     * Shared by all instances and set once by the static initializer, before any instance can call
     * onActivityCreated.
     */
    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }
   
    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>",
                draleVel.android.support.v4.app.DialogFragment.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityCreated",
                        "draleVel.android.support.v4.app.DialogFragment",
                        "android.os.Bundle", "arg0", "",
                        "void"), 0);
    }
}
