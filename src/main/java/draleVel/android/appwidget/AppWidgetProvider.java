/*
 * A widget-provider subclass routes the framework's widget callbacks through a plugin hook layer.
 * Each callback override forwards to a ctx_ method that calls the framework implementation, and a
 * super_ctx_ twin gives a direct path to the base behavior. Only onReceive is intercepted. It
 * builds an AspectJ join point from the static part set up in the static initializer and hands it
 * to ajc$onReceiveAdvice. The advice reads a plugin annotation, loads that plugin, looks up its
 * handler and runs the handler's BEFORE and optional AFTER phases around the original callback.
 * The object context and named handlers are stored through PluginAspect, keyed on this instance,
 * while the two public fields back the aspect's inter-type accessors.
 */
package draleVel.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Names the plugin this wrapper belongs to; ajc$onReceiveAdvice obtains a CtxPluginAnnotation
 * through getAnnotation2 and passes its plugin() value to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxReceiver") 
public class AppWidgetProvider extends android.appwidget.AppWidgetProvider implements HookContext {
    /**
     * Backing storage for the aspect's inter-type field obj; it is read and written only by the
     * ajc$interField accessors below, while setObjectContext and getObjectContext go through
     * PluginAspect instead.
     */
    public Object obj;
    public PluginHook handler;
    /**
     * The constructor does nothing but tell PluginAspect of entry and then exit, so the aspect
     * sees each instance once, at construction.
     */
    public AppWidgetProvider() { PluginAspect.onEntry(this); PluginAspect.onExit(this); }
    
    /**
     * The four HookContext methods are synchronized on this instance, so set and get calls on the
     * same wrapper never interleave; storage itself is left to PluginAspect.
     */
    @Override
	public synchronized void setObjectContext(Object target) {
    	PluginAspect.setObject(this,target);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}
	
	@Override
	public synchronized void setHandler(String target, PluginHook handler) {
		PluginAspect.attachHandler(this,target,handler);
	}
	
	@Override
	public synchronized PluginHook getHandler(String target) {
		return PluginAspect.fetchHandler(this,target);
	}
    
    /**
     * The ctx_ method is the seam between the override and the framework: the override calls it,
     * and it calls the base implementation.
     */
    public void ctx_onAppWidgetOptionsChanged(Context arg0,AppWidgetManager arg1,int arg2,Bundle arg3){
        super.onAppWidgetOptionsChanged(arg0,arg1,arg2,arg3);
    }
    
    @Override
	public void onAppWidgetOptionsChanged(Context arg0,AppWidgetManager arg1,int arg2,Bundle arg3){
    	ctx_onAppWidgetOptionsChanged(arg0,arg1,arg2,arg3);
    }
    
    /**
     * The super_ctx_ method reaches the base implementation directly, skipping the override and
     * any routing through it.
     */
    public void super_ctx_onAppWidgetOptionsChanged(Context arg0,AppWidgetManager arg1,int arg2,Bundle arg3){
        super.onAppWidgetOptionsChanged(arg0,arg1,arg2,arg3);
    }
    
    public void ctx_onDeleted(Context arg0,int[] arg1){
        super.onDeleted(arg0,arg1);
    }
    
    @Override
	public void onDeleted(Context arg0,int[] arg1){
    	ctx_onDeleted(arg0,arg1);
    }
    
    public void super_ctx_onDeleted(Context arg0,int[] arg1){
        super.onDeleted(arg0,arg1);
    }
    
    public void ctx_onDisabled(Context arg0){
        super.onDisabled(arg0);
    }
    
    @Override
	public void onDisabled(Context arg0){
    	ctx_onDisabled(arg0);
    }
    
    public void super_ctx_onDisabled(Context arg0){
        super.onDisabled(arg0);
    }
    
    public void ctx_onEnabled(Context arg0){
        super.onEnabled(arg0);
    }
    
    @Override
	public void onEnabled(Context arg0){
    	ctx_onEnabled(arg0);
    }
    
    public void super_ctx_onEnabled(Context arg0){
        super.onEnabled(arg0);
    }
    
    public void ctx_onReceive(Context arg0,Intent arg1){
        super.onReceive(arg0,arg1);
    }
    
    /**
     * The join point carries this instance as both this-object and target, plus the two arguments.
     * The same join point is also passed as the enclosing static part, so getThis and getArgs
     * inside the advice return exactly these values. No around closure is given, so the advice
     * reaches the original code through ajc$invokeSuper1$onReceive.
     */
    @InterceptMethod(wrap=true) // Routes the callback through the plugin advice
    @Override
	public void onReceive(Context arg0,Intent arg1){
	    JoinPoint thisJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, arg0, arg1);
	    ajc$onReceiveAdvice(this,arg0,arg1,thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint); 
    }
    
    public void super_ctx_onReceive(Context arg0,Intent arg1){
        super.onReceive(arg0,arg1);
    }
    
    public void ctx_onRestored(Context arg0,int[] arg1,int[] arg2){
        super.onRestored(arg0,arg1,arg2);
    }
    
    @Override
	public void onRestored(Context arg0,int[] arg1,int[] arg2){
    	ctx_onRestored(arg0,arg1,arg2);
    }
    
    public void super_ctx_onRestored(Context arg0,int[] arg1,int[] arg2){
        super.onRestored(arg0,arg1,arg2);
    }
    
    public void ctx_onUpdate(Context arg0,AppWidgetManager arg1,int[] arg2){
        super.onUpdate(arg0,arg1,arg2);
    }
    
    @Override
	public void onUpdate(Context arg0,AppWidgetManager arg1,int[] arg2){
    	ctx_onUpdate(arg0,arg1,arg2);
    }
    
    public void super_ctx_onUpdate(Context arg0,AppWidgetManager arg1,int[] arg2){
        super.onUpdate(arg0,arg1,arg2);
    }
    
    /**
     * peekService returns the framework's binder unchanged; no hook runs on this path.
     */
    public IBinder ctx_peekService(Context arg0,Intent arg1){
        return super.peekService(arg0,arg1);
    }
    
    @Override
	public IBinder peekService(Context arg0,Intent arg1){
    	return ctx_peekService(arg0,arg1);
    }
    
    public IBinder super_ctx_peekService(Context arg0,Intent arg1){
        return super.peekService(arg0,arg1);
    }
                             /** Accessors for the aspect's inter-type fields **/
    @Override
    public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() { return handler; }
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() { return obj; }
    
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) { this.handler=handler; }
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) { this.obj = obj; }

                             /** Methods for handling method wraps   **/
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;
    static { ajc$preClinit(); } 
    /**
     * Describes onReceive as a method execution on this class, with its two parameter types and
     * names and a void return, so signature-based lookups in the advice resolve to this method.
     */
    private static void ajc$preClinit() { Factory factory = new Factory("<Unknown>", AppWidgetProvider.class);
        ajc$tjp_0 = factory.makeSJP( "method-execution", 
                       factory.makeMethodSig("1", "onReceive", "draleVel.android.appwidget.AppWidgetProvider", "android.content.Context:android.content.Intent", "arg0:arg1", "", "void"), 0); }
            // Invokes the original callback; any exception is reported to the aspect and rethrown
	private static final void ajc$invokeSuper1$onReceive(draleVel.android.appwidget.AppWidgetProvider obj,Context arg0,Intent arg1, JoinPoint thisJoinPoint) {
        // Goes through ctx_onReceive rather than the base class, keeping the ctx_ seam the single
        // route to framework behavior; a thrown exception reaches onPluginError and is then
        // rethrown unchanged.
        try { obj.ctx_onReceive(arg0,arg1);
        } catch(Exception e) { PluginAspect.getAspect().onPluginError(e); throw e; }
	}
	/**
	 * Returns Object although onReceive is void, and the caller discards it. Order of work:
	 * resolve the method and target, fall back to the plain callback when there is no annotation
	 * or no handler, run BEFORE, decide whether the callback runs, then optionally run AFTER.
	 */
	private static final java.lang.Object ajc$onReceiveAdvice(draleVel.android.appwidget.AppWidgetProvider obj,Context arg0,Intent arg1, JoinPoint thisJoinPoint, PluginAspect aspectOf, AroundClosure thisAroundClosure, org.aspectj.lang.JoinPoint thisEnclosingJoinPointStaticPart) {
	    // hook stays null unless lookup succeeds; both null paths return before it is used.
	    PluginHook hook = null;
	    PluginHook.HookResult result;
	    boolean runAfter = false;
	    Object tgt;
	        // Get Signature, Method and target from joinpoint  
        Signature signature = thisEnclosingJoinPointStaticPart.getSignature();
        // The reflective method serves both the handler calls and any re-invocation with
        // replacement arguments.
        java.lang.reflect.Method method = aspectOf.getMethod2(signature);
        // tgt is this wrapper, since the join point was built with this as its this-object; it is
        // later cast to HookContext for the handler lookup.
        tgt = thisEnclosingJoinPointStaticPart.getThis();
	        // Look up plugin annotation in signature of advised method
        CtxPluginAnnotation pluginannotation = null;
        String pluginName = null;
        try {
	        pluginannotation = aspectOf.getAnnotation2(signature);
    	    // Without an annotation there is no plugin to consult, so the callback runs unhooked
    	    // and the advice ends.
    	    if (pluginannotation == null) { ajc$invokeSuper1$onReceive(obj,arg0,arg1,thisJoinPoint); return null; }
    	    pluginName = pluginannotation.plugin();
    	        // Load the plugin and look up its handler
    	    aspectOf.loadPlugin(pluginName,tgt,pluginannotation);
            hook = ((PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)tgt,pluginName));
    	    // A missing handler is logged as critical but is not fatal: the original callback
    	    // still runs, so the broadcast is still handled.
    	    if (hook == null) { String clazz = tgt.getClass().getCanonicalName(); LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for " + clazz); ajc$invokeSuper1$onReceive(obj,arg0,arg1,thisJoinPoint); return null; }
        } catch(IncompatibleClassChangeError e) {
            // Possible Samsung 5.x issue when reading the annotation
            LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            // A fresh error with a fixed message replaces the caught one, so its original message
            // survives only in the log line above; the callback does not run on this path.
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
	        // Invoke before phase of hook handler
	    result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,tgt,method,thisEnclosingJoinPointStaticPart.getArgs(),null);
	    // A null result means the handler made no decision: the callback runs with its original
	    // arguments, a fresh result is created, and runAfter stays false, so AFTER is skipped.
	    if (result == null) {
            result = new PluginHook.HookResult(); ajc$invokeSuper1$onReceive(obj,arg0,arg1,thisJoinPoint); result.value = null; // null return intended for void method otherwise must ret obj of appropriate type
	    } else {
	        // AFTER runs whenever bypassed is true, whether or not handled is set.
	        runAfter = result.bypassed;
	        // With handled set, non-null replacement arguments are applied by invoking the method
	        // reflectively on the target; a failure is logged and kept in result.error rather than
	        // thrown. Null arguments mean the callback runs as given. With handled clear, the
	        // callback never runs from here.
	        if (result.handled) { 
	            if (result.arguments != null) { try { result.value = method.invoke(tgt,result.arguments); } catch(Exception e) { Log.e("MDX-JavaHooks","Exception thrown with replacement args",e); result.error = e; } 
	            } else { ajc$invokeSuper1$onReceive(obj,arg0,arg1,thisJoinPoint); result.value = null; }
	        }
	    }
            // Run the after phase if the before phase asked for it
	    if (runAfter) { result = (PluginHook.HookResult) hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER,tgt,method,thisEnclosingJoinPointStaticPart.getArgs(),result); }
	    // The value comes from the BEFORE path or from AFTER's result.
	    return result.value;
	}
}
