/*
 * Routes selected platform accessibility-service calls through plugin hooks before the real
 * superclass call runs. attachBaseContext, onCreate and both openOrCreateDatabase overloads each
 * build an AspectJ join point from a static part made once in the static block. Each then hands it
 * to a private static advice method. That method finds the plugin annotation, loads the plugin,
 * finds its invocation handler and runs a BEFORE phase, and an AFTER phase only when the result is
 * bypassed. getSystemService goes through the clipboard handler, and getApplicationContext can be
 * replaced by HookSettings.proxy. The handler and obj fields hold the per-instance state that
 * PluginAspect reads and writes through the HookContext accessors.
 */
package draleVel.android.accessibilityservice;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * When an advice method gets an annotation for a signature, it uses that annotation's plugin()
 * string both to load the plugin and to look up its handler on this instance.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class AccessibilityService extends android.accessibilityservice.AccessibilityService implements HookContext{

	/**
	 * Per-instance hook storage that PluginAspect reaches through the interFieldGet and
	 * interFieldSet accessors below; since it is public, other code can also assign it directly.
	 */
	public PluginHook handler;
	/**
	 * Per-instance object context stored for PluginAspect, set and read through setObjectContext,
	 * getObjectContext and the accessor pair below.
	 */
	public Object obj;
	
    /**
     * Tells PluginAspect that construction of this instance began and ended, so the aspect can
     * prepare per-instance state before the system calls attachBaseContext.
     */
    public AccessibilityService(){
    	PluginAspect.onEntry(this);
    	PluginAspect.onExit(this);
    }
    
	/**
	 * These four accessors let PluginAspect read and assign the handler and obj fields through the
	 * HookContext interface.
	 */
	@Override
   	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(){
		return this.handler;
	}
	
	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(){
		return this.obj;
	}
	
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler( PluginHook hook ){
		this.handler = hook;
	}
	
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj( Object obj ){
		this.obj = obj;
	}
	
    /**
     * The system calls this before onCreate, so any plugin loaded by its advice is already
     * attached to this instance when onCreate runs.
     */
    @InterceptMethod(wrap = true)
	@Override
	public void attachBaseContext(Context paramContext){
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_2, this, this, paramContext);
		// The same join point fills both join point slots, and the closure slot is null because
		// the advice runs the original itself through callAttachBaseContext; the returned value is
		// dropped since the method is void.
		attachBaseContextAdvice(this,paramContext,thisJoinPoint,PluginAspect.getAspect(),null,thisJoinPoint);
	}
    
	/**
	 * No join point is built here; the advice either returns HookSettings.proxy or the real
	 * application context.
	 */
	@Override
	public Context getApplicationContext(){
		return (Context)getApplicationContextAdvice(this,ApplicationAspect.getAspect(),null);
	}
	
	/**
	 * Synchronized on this service so that lookups and attachments through setHandler on the same
	 * instance do not interleave; PluginAspect keeps the actual mapping from name to hook.
	 */
	@Override
	public synchronized PluginHook getHandler(String paramString){
		return PluginAspect.fetchHandler(this, paramString);
	}
	
	@Override
	public synchronized Object getObjectContext(){
		return PluginAspect.getObject(this);
	}
	
	/**
	 * The service name reaches the advice twice, once inside the join point and once as a plain
	 * argument; the advice uses the plain argument for the lookup and the join point only to find
	 * the calling instance.
	 */
	@Override
	public Object getSystemService(String paramString){
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, paramString);
		return getSystemServiceAdvice(this, paramString, thisJoinPoint, ClipboardAspect.getAspect(), paramString,  null, thisJoinPoint);
	}
	
    @InterceptMethod(wrap = true)
	@Override
	public void onCreate(){
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_1, this, this);
		// The advice's return value is ignored because onCreate returns nothing.
		onCreateAdvice(this, thisJoinPoint,PluginAspect.getAspect(),  null, thisJoinPoint);
	}
	
    @InterceptMethod(wrap = true)
	@Override
	public SQLiteDatabase openOrCreateDatabase(String paramString, int paramInt,
			SQLiteDatabase.CursorFactory paramCursorFactory){
		// Conversions.intObject boxes the mode so the join point's Object[] arguments line up with
		// the declared parameter list "java.lang.String:int:...CursorFactory".
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_3, this, this, new Object[] { paramString, Conversions.intObject(paramInt), paramCursorFactory });
		// The advice returns Object, so the cast assumes a hook that replaces the value puts an
		// SQLiteDatabase or null into it.
		return (SQLiteDatabase)openOrCreateDatabase3Advice(this, paramString, paramInt, paramCursorFactory, thisJoinPoint,PluginAspect.getAspect(), null, thisJoinPoint);
	}
	
	@Override
	public synchronized void setHandler(String paramString, PluginHook paramPluginHook){
		PluginAspect.attachHandler(this,paramString, paramPluginHook);
	}
	
	/**
	 * Synchronized like setHandler so that a set running at the same time as getObjectContext on
	 * this instance waits for it.
	 */
	@Override
	public synchronized void setObjectContext(Object paramObject){
		PluginAspect.setObject(this, paramObject);
	}
	
	
    @InterceptMethod(wrap = true)
	@Override
	public SQLiteDatabase openOrCreateDatabase(String paramString,
			int paramInt, SQLiteDatabase.CursorFactory paramCursorFactory,
			DatabaseErrorHandler paramDatabaseErrorHandler)
	{
		// Same as the three-argument overload, with the error handler added as a fourth join point
		// argument.
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(
				ajc$tjp_4, this, this,
				new Object[] { paramString, Conversions.intObject(paramInt),
						paramCursorFactory, paramDatabaseErrorHandler });
		return (SQLiteDatabase) openOrCreateDatabase4Advice(this, paramString,
				paramInt, paramCursorFactory, paramDatabaseErrorHandler,
				thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
	}
    	
    
	/**
	 * The start methods pass straight to the platform with no join point and no hook.
	 */
	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	@Override
	public void startActivities(Intent[] intents, Bundle bundle) {
		super.startActivities(intents, bundle);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	

	@Override
	public void startActivity(Intent intent, Bundle bundle) {
		super.startActivity(intent, bundle);
	}
	
	/**
	 * Indexed by wrapped method: 0 getSystemService, 1 onCreate, 2 attachBaseContext, 3 and 4 the
	 * two openOrCreateDatabase overloads.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	private static JoinPoint.StaticPart ajc$tjp_2 = null;
	private static JoinPoint.StaticPart ajc$tjp_3 = null;
	private static JoinPoint.StaticPart ajc$tjp_4 = null;

	/**
	 * Each static part describes a method-execution join point: "1" is the modifier bits for
	 * public, parameter types and names are colon-separated lists, the empty string means no
	 * declared exceptions, and the trailing 0 is the source line.
	 */
	private static final void ajc$initStatic_citrix() {
		Factory localFactory1 = new Factory(
				"<Unknown>", AccessibilityService.class);

		 // The declared parameter type is java.lang.String, matching the single argument that
		 // getSystemService places into its join point.
		 ajc$tjp_0 = localFactory1.makeSJP("method-execution",
				localFactory1.makeMethodSig(
						"1",
						"getSystemService",
						"draleVel.android.accessibilityservice.AccessibilityService",
						"java.lang.String", "arg0", "",
						"java.lang.Object"), 0);
		 
		 
		// onCreate takes no parameters, so its parameter types, names and exceptions are all empty
		// strings.
		ajc$tjp_1 = localFactory1.makeSJP("method-execution",
				localFactory1.makeMethodSig(
						"1",
						"onCreate",
						"draleVel.android.accessibilityservice.AccessibilityService",
						"", "",
						"",
						"void"),
				0);

		ajc$tjp_2 = localFactory1.makeSJP("method-execution",
				localFactory1.makeMethodSig(
						"1",
						"attachBaseContext",
						"draleVel.android.accessibilityservice.AccessibilityService",
						"android.content.Context", "arg0", "",
						"void"), 0);
		
		// Parts 3 and 4 share the method name, so only their parameter lists tell the two
		// overloads apart.
		ajc$tjp_3 = localFactory1.makeSJP(
				"method-execution",
				localFactory1.makeMethodSig(
						"1",
						"openOrCreateDatabase",
						"draleVel.android.accessibilityservice.AccessibilityService",
						"java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory",
						"arg0:arg1:arg2",
						"",
						"android.database.sqlite.SQLiteDatabase"), 0);

		ajc$tjp_4 = localFactory1
				.makeSJP(
						"method-execution",
						localFactory1.makeMethodSig(
								"1",
								"openOrCreateDatabase",
								"draleVel.android.accessibilityservice.AccessibilityService",
								"java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
								"arg0:arg1:arg2:arg3", "",
								"android.database.sqlite.SQLiteDatabase"), 0);
	}

	static {
		// This block must stay below the static field declarations: Java runs static initializers
		// in textual order, so placing it above them would let the "= null" initializers erase the
		// static parts after they are built.
		ajc$initStatic_citrix();
	}

	/***
	 * ctx_ methods call the superclass implementations that the hooks wrap.
	 */
	protected void ctx_attachBaseContext(Context paramContext) {
		 // Reached from callAttachBaseContext whenever the hook path falls back to, or asks for,
		 // the platform behaviour.
		 super.attachBaseContext(paramContext);
	}

	public Object ctx_getSystemService(String paramString){
	     return super.getSystemService(paramString);
	}

	public void ctx_onCreate(){
	    super.onCreate();
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory)
	{
		return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
	}

	public SQLiteDatabase ctx_openOrCreateDatabase(String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,DatabaseErrorHandler paramDatabaseErrorHandler){
	    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
	}

	/***
	 * super_ctx_ methods call the superclass implementations directly.
	 */
	public void super_ctx_attachBaseContext(Context paramContext){
		 super.attachBaseContext(paramContext);
	}

	public Object super_ctx_getSystemService(String paramString){
	     return super.getSystemService(paramString);
	}

	public void super_ctx_onCreate(){
	    super.onCreate();
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory){
		return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
	}

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,DatabaseErrorHandler paramDatabaseErrorHandler){
	    return super.openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
	}

	/**
	 * Private bridge that lets the static advice reach the platform's getApplicationContext,
	 * because calling getApplicationContext on the instance would enter the override again.
	 */
	private Context super$getApplicationContext() {
		return super.getApplicationContext();
	}

	/**
	 * Turns a failure from a call with replacement arguments into something the advice can throw
	 * without declaring checked exceptions. For example, an InvocationTargetException wrapping an
	 * IllegalStateException yields that IllegalStateException. An InvocationTargetException
	 * wrapping an IOException, or a bare IllegalAccessException, comes back wrapped in a new
	 * RuntimeException.
	 */
	private static RuntimeException replacementArgsFailure(Exception e) {
		// The target's own exception is unwrapped only when the reflective wrapper actually
		// carries a cause; otherwise the caught exception itself is used.
		Throwable cause = (e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
		if (cause instanceof RuntimeException) {
			return (RuntimeException) cause;
		}
		if (cause instanceof Error) {
			// An Error is thrown from here rather than returned, since the return type can only
			// carry a RuntimeException.
			throw (Error) cause;
		}
		return new RuntimeException(cause);
	}


	/**
	 * Any exception from the superclass call is first reported to PluginAspect.onPluginError and
	 * then rethrown unchanged, so the caller still sees the original failure.
	 */
	private static final void callAttachBaseContext(AccessibilityService acc,Context context,org.aspectj.lang.JoinPoint point){
		try{
			acc.ctx_attachBaseContext(context);
		}
		catch (Exception e)	{
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Decides whether the original runs and with which arguments. With no annotation or no
	 * handler, the original runs and null is returned. When BEFORE returns null, the original
	 * runs. When the result is handled and carries replacement arguments, the method is called
	 * reflectively with them. When it is handled without replacement arguments, the original runs.
	 * When it is not handled, the original is skipped entirely.
	 */
	private static final Object attachBaseContextAdvice(AccessibilityService acc,Context param, org.aspectj.lang.JoinPoint outerPoint,PluginAspect aspect,org.aspectj.runtime.internal.AroundClosure paramAroundClosure,
			org.aspectj.lang.JoinPoint paramJoinPoint){
		org.aspectj.lang.Signature sig = paramJoinPoint.getSignature();
		// The same Method is reported to the handler in both phases and is the target when
		// replacement arguments are supplied.
		Method localMethod1 = aspect.getMethod2(sig);

		Object localObject1 = paramJoinPoint.getThis();
		PluginInvocationHandler localPluginInvocationHandler;
		try{
			CtxPluginAnnotation localCtxPluginAnnotation = aspect.getAnnotation2(sig);

			if (localCtxPluginAnnotation == null) {
				callAttachBaseContext(acc,param, outerPoint);		
				return null;
			}
			String str1 = localCtxPluginAnnotation.plugin();
			// The plugin is loaded before the lookup so that a handler attached to this instance
			// during loading can be found on the next line.
			aspect.loadPlugin(str1, localObject1, localCtxPluginAnnotation);
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str1);
			// A missing handler is logged as critical, but the lifecycle call still goes through
			// to the platform so the service can start.
			if (localPluginInvocationHandler == null){
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+ localObject1.getClass().getCanonicalName());
				callAttachBaseContext(acc,param, outerPoint);
				return null;
			}
		}catch (IncompatibleClassChangeError e){
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  " +
					"IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig
					);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		// The BEFORE phase gets the join point's original arguments and no prior result; its
		// answer alone decides which branch runs below.
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, 
				localObject1, localMethod1, paramJoinPoint.getArgs(), null);

		boolean bool = false;
		if (localHookResult == null){
			localHookResult = new PluginHook.HookResult();
			callAttachBaseContext(acc,param, outerPoint);
			localHookResult.value = null;
		}else{
			// bypassed controls two things: whether the AFTER phase runs, and whether a failure
			// with replacement arguments is rethrown at once or left for AFTER to see in error.
			bool = localHookResult.bypassed;
			if (localHookResult.handled){
				Object[] arrayOfObject = localHookResult.arguments;
				if (arrayOfObject != null) {
					try{
						// An exception from the reflective call is logged, kept in the result's
						// error field and rethrown to the caller when no AFTER phase follows.
						localHookResult.value = localMethod1.invoke(localObject1, arrayOfObject);
					}catch (Exception localException){
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult.error = localException;
						// When bypassed is true, the failure is not thrown here; the AFTER phase
						// receives the result with error set and decides.
						if (!bool) {
							throw replacementArgsFailure(localException);
						}
					}
				}else{
					callAttachBaseContext(acc,param, outerPoint);
					localHookResult.value = null;
				}
			}
		}
		// The result returned by the AFTER phase replaces the BEFORE result, and its value is what
		// the caller gets.
		if (bool) {
			localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, 
					localObject1, localMethod1, paramJoinPoint.getArgs(), localHookResult);
		}
		return localHookResult.value;
	}


	private static final Context callGetApplicationContext(AccessibilityService act){
			return (Context)act.super$getApplicationContext();
	}

	/**
	 * HookSettings.proxy is read on every call; when it is non-null, it is returned and the
	 * platform method is not called at all.
	 */
	private static final java.lang.Object getApplicationContextAdvice(AccessibilityService act,ApplicationAspect aspect,org.aspectj.runtime.internal.AroundClosure paramAroundClosure){
		Object proxy = HookSettings.proxy;
		if(proxy!=null){
			return proxy;
		}
		Context ctx = callGetApplicationContext(act);
		// Logged only on the path that returns the real context from the platform.
		LoggingAspect.logWarning("MDX-ApplicationAspect","getApplicationContext returning proxy object = "+ctx.getClass().getCanonicalName());
		return ctx;	
	}

	
	
	private static final java.lang.Object callGetSystemService(AccessibilityService acc,String paramString,org.aspectj.lang.JoinPoint paramJoinPoint1){
			return acc.ctx_getSystemService(paramString);
	}

	/**
	 * The platform lookup always runs first, and its result is what the clipboard handler sees. If
	 * there is no handler, hooks are disabled, the handler returns null, or the result has handled
	 * set, the platform is asked a second time and that fresh object is returned. For example, a
	 * result with handled false and value X returns X.
	 */
	private static final java.lang.Object getSystemServiceAdvice(AccessibilityService acc,String paramString,org.aspectj.lang.JoinPoint paramJoinPoint1,ClipboardAspect aspect,String paramString1,org.aspectj.runtime.internal.AroundClosure paramAroundClosure,
		org.aspectj.lang.JoinPoint paramJoinPoint2)
	{
		PluginHook.HookResult localHookResult = null;
		Object localObject = callGetSystemService(acc,paramString1,paramJoinPoint1);

		// HookSettings.disabled switches the clipboard handler off without removing it.
		if ((ClipboardAspect.getHandler() != null) && (!HookSettings.disabled)){
			localHookResult = ClipboardAspect.getHandler().getSystemService(paramJoinPoint2.getThis(), paramString1, localObject);
		}

		
		if ((localHookResult == null) || 
			(localHookResult.handled == true))
		{
			localObject = callGetSystemService(acc,paramString1,paramJoinPoint1);
		}else{
			localObject = localHookResult.value;
		}
		return localObject;
	}

	/**
	 * Mirrors callAttachBaseContext: the exception is reported to the plugin aspect and rethrown
	 * as is.
	 */
	private static final void callOnCreate(AccessibilityService act,org.aspectj.lang.JoinPoint point){
		try	{
			act.ctx_onCreate();
		}catch (Exception localException){
			PluginAspect.getAspect().onPluginError(localException);
			throw localException;
		}
	}

	/**
	 * Follows the same decision table as attachBaseContextAdvice, with one difference: a failure
	 * with replacement arguments is never rethrown here, whatever bypassed says.
	 */
	private static final java.lang.Object onCreateAdvice(AccessibilityService recv, org.aspectj.lang.JoinPoint paramJoinPoint1,PluginAspect aspect,org.aspectj.runtime.internal.AroundClosure paramAroundClosure,org.aspectj.lang.JoinPoint paramJoinPoint2){
		org.aspectj.lang.Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod1 = aspect.getMethod2(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginInvocationHandler localPluginInvocationHandler;
		try	{
			CtxPluginAnnotation localCtxPluginAnnotation = aspect.getAnnotation2(localSignature);
			if (localCtxPluginAnnotation == null){
				callOnCreate(recv,paramJoinPoint1);
				return null;
			}
			String str1 = localCtxPluginAnnotation.plugin();
			aspect.loadPlugin(str1, localObject1, localCtxPluginAnnotation);
			localPluginInvocationHandler =	 (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str1);
		
			if (localPluginInvocationHandler == null){
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+ localObject1.getClass().getCanonicalName());
				callOnCreate(recv,paramJoinPoint1);
				return null;
			}
		}catch (IncompatibleClassChangeError localIncompatibleClassChangeError){
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  " +
					"IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature
					);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, 
				localObject1, localMethod1, paramJoinPoint2.getArgs(), null);

		boolean bool = false;
		if (localHookResult == null){
			localHookResult = new PluginHook.HookResult();
			callOnCreate(recv,paramJoinPoint1);
			localHookResult.value = null;
		}
		else{
			bool = localHookResult.bypassed;
			if (localHookResult.handled){
				Object[] arrayOfObject = localHookResult.arguments;
				if (arrayOfObject != null){
					try{
						localHookResult.value = localMethod1.invoke(localObject1, arrayOfObject);
					}
					catch (Exception localException){
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						// The failure is only logged and stored in error; value keeps whatever the
						// BEFORE result held, and onCreate returns normally unless the AFTER phase
						// throws.
						localHookResult.error = localException;
					}
				}
				else{

					callOnCreate(recv,paramJoinPoint1);

					localHookResult.value = null;
				}
			}
		}
		if (bool) {
			localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, 
					localObject1, localMethod1, paramJoinPoint2.getArgs(), localHookResult);
		}
		return localHookResult.value;
	}


	/**
	 * Reports and rethrows like the other call helpers, and passes the opened database back to the
	 * advice.
	 */
	private static final SQLiteDatabase callOpenOrCreateDatabase4(AccessibilityService act,String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,DatabaseErrorHandler paramDatabaseErrorHandler,org.aspectj.lang.JoinPoint paramJoinPoint)
	{
		try
		  {
			return act.ctx_openOrCreateDatabase(paramString, paramInt, paramCursorFactory, paramDatabaseErrorHandler);
		  }
		catch (Exception localException)
		  {
			PluginAspect.getAspect().onPluginError(localException);
			throw localException;
		  }
	}

	/**
	 * Same decision table as attachBaseContextAdvice, except that the fallback paths return the
	 * database opened by the platform instead of null.
	 */
	private static final java.lang.Object openOrCreateDatabase4Advice(AccessibilityService act,String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,DatabaseErrorHandler paramDatabaseErrorHandler,org.aspectj.lang.JoinPoint paramJoinPoint1,PluginAspect aspect,org.aspectj.runtime.internal.AroundClosure paramAroundClosure,org.aspectj.lang.JoinPoint paramJoinPoint2){
		
		org.aspectj.lang.Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod1 = aspect.getMethod2(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginInvocationHandler localPluginInvocationHandler;
		try	{
			CtxPluginAnnotation localCtxPluginAnnotation = aspect.getAnnotation2(localSignature);
	
			if (localCtxPluginAnnotation == null){
				// With no annotation, the platform result is returned directly without any hook
				// result object.
				return callOpenOrCreateDatabase4(act,paramString,paramInt,paramCursorFactory,paramDatabaseErrorHandler,paramJoinPoint1);
			}
			String str1 = localCtxPluginAnnotation.plugin();
		
			aspect.loadPlugin(str1, localObject1, localCtxPluginAnnotation);
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str1);

			if (localPluginInvocationHandler == null){
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+ localObject1.getClass().getCanonicalName());
				return callOpenOrCreateDatabase4(act,paramString,paramInt,paramCursorFactory,paramDatabaseErrorHandler,paramJoinPoint1);
			}
		}catch (IncompatibleClassChangeError localIncompatibleClassChangeError){
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  " +
					"IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature
					);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}

		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, 
				localObject1, localMethod1, paramJoinPoint2.getArgs(), null);

		boolean bool = false;
		if (localHookResult == null) {
			localHookResult = new PluginHook.HookResult();
			// With no BEFORE result, the returned database is the one the platform opened with the
			// caller's own arguments.
			localHookResult.value = callOpenOrCreateDatabase4(act,paramString,paramInt,paramCursorFactory,paramDatabaseErrorHandler,paramJoinPoint1);
		}else {
			bool = localHookResult.bypassed;
			if (localHookResult.handled){
				Object[] arrayOfObject = localHookResult.arguments;
				if (arrayOfObject != null){
					try	{
						// Replacement arguments must match the four-parameter signature in count
						// and types, or the reflective call fails into the handler below.
						localHookResult.value = localMethod1.invoke(localObject1, arrayOfObject);
					}
					catch (Exception localException)
					  {
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult.error = localException;
						if (!bool) {
							throw replacementArgsFailure(localException);
						}
					  }
				}else{
					// Handled without replacement arguments means that the platform call runs with
					// the original arguments and its database becomes the value.
					localHookResult.value = callOpenOrCreateDatabase4(act,paramString,paramInt,paramCursorFactory,paramDatabaseErrorHandler,paramJoinPoint1);
				}
			}
		}
		if (bool){
			localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, 
			localObject1, localMethod1, paramJoinPoint2.getArgs(), localHookResult);
		}
		return localHookResult.value;
	}


	/**
	 * Three-argument counterpart of callOpenOrCreateDatabase4, with the same reporting and
	 * rethrow.
	 */
	private static final SQLiteDatabase callOpenOrCreateDatabase3(AccessibilityService act,String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,org.aspectj.lang.JoinPoint paramJoinPoint)
	{
		try{
			return act.ctx_openOrCreateDatabase(paramString, paramInt, paramCursorFactory);
		}catch (Exception localException){
			PluginAspect.getAspect().onPluginError(localException);
			throw localException;
		}
	}

	/**
	 * Mirrors openOrCreateDatabase4Advice step for step, but without the error handler, so
	 * replacement arguments must match the three-parameter signature.
	 */
	private static final java.lang.Object openOrCreateDatabase3Advice(AccessibilityService act,String paramString,int paramInt,SQLiteDatabase.CursorFactory paramCursorFactory,org.aspectj.lang.JoinPoint paramJoinPoint1,PluginAspect aspect,org.aspectj.runtime.internal.AroundClosure paramAroundClosure,org.aspectj.lang.JoinPoint paramJoinPoint2){
		org.aspectj.lang.Signature localSignature = paramJoinPoint2.getSignature();
		Method localMethod1 = aspect.getMethod2(localSignature);
		Object localObject1 = paramJoinPoint2.getThis();
		PluginInvocationHandler localPluginInvocationHandler;
		try	{
			CtxPluginAnnotation localCtxPluginAnnotation = aspect.getAnnotation2(localSignature);
			if (localCtxPluginAnnotation == null) {
				return callOpenOrCreateDatabase3(act,paramString,paramInt,paramCursorFactory,paramJoinPoint1);
			}
			String str1 = localCtxPluginAnnotation.plugin();
			aspect.loadPlugin(str1, localObject1, localCtxPluginAnnotation);
			localPluginInvocationHandler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)localObject1, str1);
		
			if (localPluginInvocationHandler == null)	{
				LoggingAspect.logCritical("MDX-JavaHooks","Missing handler for "+ localObject1.getClass().getCanonicalName());
				return callOpenOrCreateDatabase3(act,paramString,paramInt,paramCursorFactory,paramJoinPoint1);
			}
		}catch (IncompatibleClassChangeError localIncompatibleClassChangeError){
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  " +
					"IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + localSignature
					);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, 
				localObject1, localMethod1, paramJoinPoint2.getArgs(), null);

		boolean bool = false;
		if (localHookResult == null) {
			localHookResult = new PluginHook.HookResult();
			localHookResult.value = callOpenOrCreateDatabase3(act,paramString,paramInt,paramCursorFactory,paramJoinPoint1);
		}else {
			bool = localHookResult.bypassed;
			if (localHookResult.handled){
				Object[] arrayOfObject = localHookResult.arguments;
				if (arrayOfObject != null){
					try	{
						localHookResult.value = localMethod1.invoke(localObject1, arrayOfObject);
					}catch (Exception localException){
						Log.e("MDX-JavaHooks", "Exception thrown with replacement args", localException);
						localHookResult.error = localException;
						if (!bool) {
							// As in the four-argument advice, a failure with replacement arguments
							// is thrown at once only when no AFTER phase will follow.
							throw replacementArgsFailure(localException);
						}
					}
				}else{  
					localHookResult.value = callOpenOrCreateDatabase3(act,paramString,paramInt,paramCursorFactory,paramJoinPoint1);
				}
			}
			}
		if (bool) {
			localHookResult = (PluginHook.HookResult)localPluginInvocationHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, 
					localObject1, localMethod1, paramJoinPoint2.getArgs(), localHookResult);
		}
		return localHookResult.value;
	}
	
}
