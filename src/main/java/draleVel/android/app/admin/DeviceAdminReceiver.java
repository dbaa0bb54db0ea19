/*
 * Wraps the platform device-admin receiver so that each onReceive call is routed through a plugin
 * hook chosen from the class annotation. The constructor has PluginAspect prepare the handler and
 * obj fields, and the accessor and HookContext methods expose this state to it. onReceive builds a
 * join point from the static part made in the static block and looks up the annotation and
 * handler. It then asks the handler, in a BEFORE phase, whether to run the default behaviour,
 * replace the arguments or skip it. It falls back to the superclass onReceive when no annotation,
 * handler or BEFORE result exists.
 */
package draleVel.android.app.admin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.reflect.Factory;

// Super type shim that extends the unwrapped type
// and implements HookContext to extend a wrapped class

@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxReceiver")
public class DeviceAdminReceiver extends android.app.admin.DeviceAdminReceiver implements HookContext {

    /**
     * Per-instance hook state; this class reads and writes it only through the ajc$interField
     * accessors below.
     */
    public PluginHook handler;
    public Object obj;
    
    public DeviceAdminReceiver() {
        // Set-up of both fields is handed to PluginAspect with this instance as the argument.
        PluginAspect.initHandlerField(this);
        PluginAspect.initObjectField(this);
    }

    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(){
    	return this.handler;
    }
    
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(){
    	return this.obj;
    }
    
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handle){
    	this.handler = handle;
    }
    
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object object){
    	this.obj = object;
    }

	/**
	 * These HookContext methods synchronize on this receiver, so lookups and attachments on one
	 * instance run one at a time; the storage logic lives in PluginAspect.
	 */
	@Override
	public synchronized PluginHook getHandler(String pluginId) {
        return PluginAspect.fetchHandler(this, pluginId);
	}

	@Override
	public synchronized Object getObjectContext() {
	    return PluginAspect.getObject(this);
	}

	@Override
	public synchronized void setHandler(String pluginId, PluginHook handler) {
	       PluginAspect.attachHandler(this, pluginId, handler);
	}

	@Override
	public synchronized void setObjectContext(Object context) {
        PluginAspect.setObject(this, context);
	}

    // Runs the original onReceive, reporting any exception before rethrowing it
    private static final void onReceive_aroundBody0(DeviceAdminReceiver receiver, Context context, Intent intent,
            JoinPoint point) {
        // An exception from the superclass call is reported to the aspect and then rethrown
        // unchanged, so the caller still sees the failure.
        try {
            receiver.ctx_onReceive(context, intent);
        } catch (Exception e) {
            PluginAspect.getAspect().onPluginError(e);
            throw e;
        }
    }
	
    // WRAPPER IMPLEMENTATION SHIM
    @Override
    @InterceptMethod(wrap=true)
    public void onReceive(Context arg0, Intent arg1) { 
       

        final String TAG = "MDX-JavaHooks";
		PluginAspect aspect = PluginAspect.getAspect();
		Context ctx = arg0;
		Intent intent = arg1;
		// The join point binds the static signature in ajc$tjp_0 to this instance and both
		// arguments; the method and annotation lookups below use its signature.
		JoinPoint jpc = Factory.makeJP(ajc$tjp_0, this, this, ctx, intent);
        Signature sig = jpc.getSignature();
        Method method = aspect.getMethod2(sig);
        Object object = jpc.getThis();
        
        CtxPluginAnnotation annotation = null;
        PluginInvocationHandler handler = null;

        // Catching IncompatibleClassChangeError, which
        // "annotation.plugin()" can throw on some
        // Samsung devices.
        
        try {
        	
	        annotation = aspect.getAnnotation2(sig);
	        // Without an annotation, no plugin is loaded and the receiver behaves like the plain
	        // superclass.
	        if (annotation == null) {
	            onReceive_aroundBody0(this, ctx, intent, jpc);
	            return;
	        }
	        String plugin = annotation.plugin();
	        // loadPlugin runs before lookupHandler, whose result is cast to
	        // PluginInvocationHandler; a handler of another type would throw ClassCastException
	        // here.
	        aspect.loadPlugin(plugin, object, annotation);
	        handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, plugin);
	
	        if (handler == null) {
	            LoggingAspect.logCritical(TAG, "Missing handler for " + object.getClass().getCanonicalName());
	            onReceive_aroundBody0(this, ctx, intent, jpc);
	            return;
	        }
        } catch(java.lang.IncompatibleClassChangeError err){
        	LoggingAspect.logCritical(TAG, "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        

        boolean bypassed = false;
        // A null BEFORE result runs the default behaviour. Otherwise, handled with arguments
        // re-invokes the method reflectively with them, and handled without arguments runs the
        // default. Not handled skips both. For example, handled=false with bypassed=true runs
        // neither and goes straight to the AFTER phase.
        PluginHook.HookResult result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, jpc.getArgs(), null);
        if (result == null) {
            result = new PluginHook.HookResult();
            onReceive_aroundBody0(this, ctx, intent, jpc);
            result.value = null;
        } else {
            bypassed = result.bypassed;
            if (result.handled) {
                Object[] args = result.arguments;
                if (args != null) {
                    try {
                        result.value = method.invoke(object, args);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception thrown with replacement args", e);
                        result.error = e;
                    }
                } else {
                    onReceive_aroundBody0(this, ctx, intent, jpc);
                    result.value = null;
                }
            }
        }
        if (bypassed) {
            result = (PluginHook.HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, jpc.getArgs(), result);
        }
         
        return;
    }
	
    /**
     * Calls the superclass directly, so the wrapped path ends here rather than re-entering the
     * hooked onReceive.
     */
    public void ctx_onReceive(Context context, Intent intent) {
    	super.onReceive(context, intent);
    }
    
    public void super_ctx_onReceive(Context context, Intent intent) {
    	super.onReceive(context, intent);
    }
    
	/**
	 * Static description of the onReceive execution point, built once in the static block and
	 * shared by every call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
    
    static
	{
		Factory factory = new Factory("<Unknown>", DeviceAdminReceiver.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceive", "draleVel.android.app.admin.DeviceAdminReceiver", "android.content.Context:android.content.Intent", "arg0:arg1", "", "void"), 0);
	}

    
}
