/*
 * Gives the support-library Fragment a plugin hook around onActivityCreated, with the plugin
 * chosen by the CtxPluginAnnotation on the class. The static initializer prepares one join-point
 * static part, and each callback binds it to the instance and hands it to the advice method. The
 * advice loads the plugin, fetches its handler and follows the handler's BEFORE result to run the
 * real callback, run it reflectively with new arguments, or skip it. Only bypassed results get the
 * AFTER phase. Context objects and handlers are stored through PluginAspect under this instance.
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

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class Fragment extends android.support.v4.app.Fragment
		implements HookContext {
	/**
	 * Backing storage for the inter-type field accessors at the end of the class; nothing else
	 * here touches them.
	 */
	public Object obj;
	public PluginHook handler;

	/**
	 * Stores the object context of this Fragment through the plugin aspect.
	 */
	@Override
	public synchronized void setObjectContext(Object objectContext) {
		PluginAspect.setObject(this, objectContext); // Perform attach.
	}

	/**
	 * Returns the object context of this Fragment from the plugin aspect.
	 */
	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this); // Perform get.
	}

	/**
	 * Registers a plugin handler for this Fragment under the given key.
	 */
	@Override
	public synchronized void setHandler(String key, PluginHook value) {
		PluginAspect.attachHandler(this, key, value);
	}

	/**
	 * Returns whatever PluginAspect holds for this fragment under the key given to setHandler.
	 */
	@Override
	public synchronized PluginHook getHandler(String key) {
		return PluginAspect.fetchHandler(this, key);
	}

	public Fragment() {
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * Wrapping onActivityCreated callback for Fragments
	 */
    	@Override
    	@InterceptMethod(wrap=true)
    public void onActivityCreated(Bundle	Call){
     
	 // Join point for this call: the shared static part plus this instance and the Bundle
	 // argument.
	 final JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this, Call);
     // The same join point is passed as both passthru and thisJoinPoint; the advice's return value
     // is dropped because the callback is void.
     onActivityCreatedAdvice(this, Call, thisJoinPoint, PluginAspect.getAspect(), (AroundClosure)null, thisJoinPoint);
     
    	}
	  public void ctx_onActivityCreated(Bundle Call) {
    	  super.onActivityCreated(Call);
      }

	  public void super_ctx_onActivityCreated(Bundle Call) {
    	  super.onActivityCreated(Call);
      }

    /**
     * Only Exception is caught, so Errors from the superclass callback pass through without
     * reaching onPluginError.
     */
    private static final void onActivityCreatedBody(Fragment _this, Bundle Call, JoinPoint passthru) {
    	try {
    		_this.ctx_onActivityCreated(Call);
    	}
    	catch(Exception x) {
    		PluginAspect.getAspect().onPluginError(x);
    		throw x;
    	}
    }

    private static final Object onActivityCreatedAdvice(Fragment _this, Bundle Call, JoinPoint passthru, PluginAspect aspect, AroundClosure around, JoinPoint thisJoinPoint) {
    	final Signature signature = thisJoinPoint.getSignature();
    	// The signature from the join point selects both the reflective method used for
    	// replacement arguments and the annotation read below.
    	final Method m = aspect.getMethod2(signature);
    	final Object obj = thisJoinPoint.getThis();
    	PluginInvocationHandler handler;
    	
    	try {
	    	final CtxPluginAnnotation ctxPlugin = aspect.getAnnotation2(signature);
	    	if (ctxPlugin != null) {
	            final String plugin = ctxPlugin.plugin();
	            aspect.loadPlugin(plugin, obj, ctxPlugin);
	            
	            // The cast relies on the join point's this being a HookContext, which holds
	            // because the override passes this.
	            final HookContext oc = (HookContext) obj;
	            handler = (PluginInvocationHandler) PluginAspect.lookupHandler(oc,  plugin);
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
    		LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+signature);
    		throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    	}

        // The BEFORE phase gets the original arguments and a null prior result.
        PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,
        																	 obj,
        																	 m,
        																	 thisJoinPoint.getArgs(),
        																	 null);

        boolean bypassed = false;
        
        if (result == null) {
        	// No result from the handler: run the original method.
        	result = new PluginHook.HookResult();
        	onActivityCreatedBody(_this, Call, passthru);
        	result.value = null;
        } else {
        	bypassed = result.bypassed;
        	// When the result is not null but handled is false, the real callback does not run at
        	// all.
        	if (result.handled) {
        		final Object [] arguments = ((PluginHook.HookResult)result).arguments;
        		// Example: arguments holding one Bundle makes m run with that Bundle in place of
        		// the original; null arguments fall back to the body with the original Bundle.
        		if (arguments != null) {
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

        // bypassed stays false on the null-result path, so the AFTER phase is skipped there.
        if (bypassed == true) {
        	result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER,
        												   obj,
        												   m,
        												   thisJoinPoint.getArgs(),
        												   result);
        }
        
        // Returns the value from the last HookResult, which the void wrapper discards.
        return result.value;
    }

    /**
     * Accessor pair over the public obj field, required by a supertype as the override annotation
     * shows.
     */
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

    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }
   
    /**
     * Builds a method-execution static part for onActivityCreated(Bundle) returning void, whose
     * signature the advice later uses for method and annotation lookup.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("<Unknown>",
                draleVel.android.support.v4.app.Fragment.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onActivityCreated",
                        "draleVel.android.support.v4.app.Fragment",
                        "android.os.Bundle", "arg0", "",
                        "void"), 0);
    }
}
