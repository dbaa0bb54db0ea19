/*
 * Wraps the `onActivityCreated` callback of a platform fragment with the same plugin-hook flow as
 * the dialog fragment in this package. `onActivityCreated` creates a join point from the prebuilt
 * static part and hands it to `onActivityCreated_advice`. The advice loads the annotated plugin,
 * finds this object's handler and runs its `BEFORE` phase. The result of that phase decides
 * whether the superclass callback runs, whether the reflected method gets replacement arguments,
 * and whether an `AFTER` phase follows. `ObjectContext` accessors delegate to `PluginAspect` under
 * the instance lock, while the generated-style field accessors touch the public fields directly.
 */
package draleVel.android.app;

import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Read again at runtime by the advice; if this annotation were absent, every callback would fall
 * through to the plain superclass behaviour.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class Fragment extends android.app.Fragment implements HookContext {

	// Static join point describing the execution of onActivityCreated
	private static JoinPoint.StaticPart onActivityCreatedStaticPart;

	// ASPECTMANAGED
	public PluginHook handler;

	// ASPECTMANAGED
	public Object obj;

	static {
		// Must complete before any instance callback, since `onActivityCreated` passes
		// `onActivityCreatedStaticPart` into `Factory.makeJP` without checking it.
		initJoinPoints();
	}

	public Fragment() {
		// `PluginAspect` initialises the handler and object fields here, ahead of the lookup the
		// advice performs on the first callback.
		PluginAspect.initHandlerField(this);
		PluginAspect.initObjectField(this);
	}

	private static void initJoinPoints() {
		Factory factory;
		// Encodes a public, void, single-`Bundle` method declared on this class; `getSignature()`
		// in the advice returns this description for every call.
		onActivityCreatedStaticPart = (factory = new Factory("<Unknown>", Fragment.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "onActivityCreated", "draleVel.android.app.Fragment", "android.os.Bundle",
				"arg0", "", "void"), 0);
	}

	// Runs the original method, reporting any exception to the aspect before rethrowing it
	private static final void proceedOnActivityCreated(Fragment fgt, Bundle savedInstanceState, JoinPoint jp) {
		try {
			// Calling the `ctx_` variant reaches `super.onActivityCreated` directly and avoids
			// looping back through the intercepted override.
			fgt.ctx_onActivityCreated(savedInstanceState);
			return;
		} catch (Exception e) {
			PluginAspect.aspectOf().onPluginError(e);
			// Reporting happens before the rethrow, so the aspect sees every exception from the
			// original callback even though the caller still receives it.
			throw e;
		}
	}

	//-----------------------------------------------------------------------------
	// Inter-type declarations for ObjectContext interfaces
	//-----------------------------------------------------------------------------
	
	@Override
	public synchronized Object getObjectContext() {
		// Synchronized on this fragment; the object and handler storage itself lives in
		// `PluginAspect`, keyed by this instance.
		return PluginAspect.getObject(this);
	}

	@Override
	public synchronized void setObjectContext(Object anObject) {
		PluginAspect.setObject(this, anObject);
	}

	@Override
	public synchronized PluginHook getHandler(String aName) {
		return PluginAspect.fetchHandler(this, aName);
	}

	@Override
	public synchronized void setHandler(String aName, PluginHook aHandler) {
		PluginAspect.attachHandler(this, aName, aHandler);
	}
	
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		// Returns the public field directly, without the lock used by the `ObjectContext` methods
		// above.
		return handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
		this.handler = handler;
		
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
		this.obj = obj;		
	}

	//-----------------------------------------------------------------------------
	// Code injected in to core class methods
	//-----------------------------------------------------------------------------

	@Override
	@InterceptMethod(wrap=true)
	public void onActivityCreated(Bundle arg0) {
        // The same join point serves as both `jp` and `thisJoinPoint`; the closure argument is
        // null because proceeding goes through `proceedOnActivityCreated` instead.
        JoinPoint point = Factory.makeJP(onActivityCreatedStaticPart, this, this, arg0);
        onActivityCreated_advice(this, arg0, point, PluginAspect.aspectOf(), null, point);
	}


	// ASPECTMANAGED
	public void ctx_onActivityCreated(Bundle arg0) { 
        // Calls the platform implementation so the proceed path and the handler's "run original"
        // cases all end here.
        super.onActivityCreated(arg0); 
	}

	// ASPECTMANAGED
	public void super_ctx_onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0); 
	}

    //-----------------------------------------------------------------------------
    // Aspect points for intercepting core class method calls
    //-----------------------------------------------------------------------------

    private static final Object onActivityCreated_advice(Fragment fgt, Bundle savedInstanceState, JoinPoint jp, PluginAspect aspect, AroundClosure aroundClosure, JoinPoint thisJoinPoint) {
        
        // Get our own reflected method for this method call.
        Signature s = thisJoinPoint.getSignature();
        // Resolved from the join-point signature; the handler receives it, and it is invoked
        // reflectively when replacement arguments are given.
        Method c = aspect.getMethod2(s);

        Object thisObject = thisJoinPoint.getThis();

        CtxPluginAnnotation a;
        PluginHook h;

        try {
            a = aspect.getAnnotation2(s);
            // No annotation found for the signature: run the original callback and return null
            // without contacting any plugin.
            if (a == null) {
                // Just let Java handle this since we don't have the plugin annotation.
                proceedOnActivityCreated(fgt, savedInstanceState, jp);
                return null;
            }

            String aPluginName = a.plugin();
            aspect.loadPlugin(aPluginName, thisObject, a);

            // Go fetch the current handler, if there is one
            h = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) thisObject, aPluginName);
            // A missing handler is logged critically with the class name, then the original
            // callback runs so the lifecycle is not interrupted.
            if (h == null) {
                LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + thisObject.getClass().getCanonicalName());
                proceedOnActivityCreated(fgt, savedInstanceState, jp);
                return null;
            }
        } catch (IncompatibleClassChangeError icce) {
            LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + s);
            // Any `IncompatibleClassChangeError` while reading the annotation, loading the plugin
            // or looking up the handler ends here and is replaced by a new error.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        // Call first before() on the invocation handler
        PluginHook.HookResult result = (PluginHook.HookResult) h.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, thisObject, c, thisJoinPoint.getArgs(), null);
        // Treats an absent `BEFORE` result as "proceed": a new result object is created, the
        // original runs, and its value stays null.
        if (result == null) {
            result = new PluginHook.HookResult();
            // No result from the handler, so we just invoke the original method
            proceedOnActivityCreated(fgt, savedInstanceState, jp);
            result.value = null;			// null is return, since void type
        } else {
            boolean handled = result.handled;
            boolean bypassed = result.bypassed;

            // Replacement arguments go through reflection and failures become `result.error`; null
            // arguments mean the original runs with the initial `Bundle`.
            if (handled) {
                Object[] replacementArgs = result.arguments;
                if (replacementArgs != null) {
                    try {
                        result.value = c.invoke(thisObject, replacementArgs);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks","Exception thrown with replacement args", e);
                        result.error = e;
                    }				
                } else {
                    // Handler gave us null arguments to invoke, so we just invoke the original
                    proceedOnActivityCreated(fgt, savedInstanceState, jp);
                    result.value = null; 	// null is return, since void type
                }
            }

            // Only a bypassed result gets an `AFTER` call, which may swap in a different result
            // object whose value is returned below.
            if (bypassed) {
                // Let the handler process the result after the invocation
                result = (PluginHook.HookResult) h.invoke(PluginInvocationHandler.InvocationPhase.AFTER, thisObject, c, thisJoinPoint.getArgs(), result);

            }
        }

        // For this void callback the value is only passed back to `onActivityCreated`, which
        // ignores it.
        return result.value;
	}
}
