/*
 * Wraps an Android off-host APDU service so that its lifecycle, context and database calls pass
 * through plugin hooks before they reach the platform implementation. Each intercepted public
 * override builds an AspectJ join point from a static part prepared in the class initializer and
 * hands it to a static advice method. That method reads the CtxPluginAnnotation for the signature,
 * loads the named plugin and asks its handler to run a BEFORE phase and, when requested, an AFTER
 * phase around the call. The real work is reached through static Body helpers that call the ctx_
 * methods, which go straight to the superclass. The handler and obj fields are shared state that
 * PluginAspect manages through the accessor methods, while getApplicationContext and
 * getSystemService consult global HookSettings instead of the plugin handler.
 */
package draleVel.android.nfc.cardemulation;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.os.Bundle;
import android.util.Log;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.ObjectContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class OffHostApduService extends android.nfc.cardemulation.OffHostApduService implements HookContext {
	
	static {
		// Runs before any instance exists, so every static join-point part is set before the first
		// intercepted call builds a join point from it.
		preClinit();
	}
	
	//Plugin interface implementation
	public PluginHook handler;
	/**
	 * These fields back the handler and object context; PluginAspect reaches them through the four
	 * ajc$interField accessors below, each a plain field read or write.
	 */
	public Object obj;

	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return handler;
	}
	
	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}
	
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook hook) {
		handler = hook;
	}
	
	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
		this.obj = obj;
	}
	
	/**
	 * Android constructs the service before it calls attachBaseContext, so PluginAspect has
	 * initialised both fields before any intercepted method looks up a handler.
	 */
	public OffHostApduService() {
		PluginAspect.initHandlerField(this);
		PluginAspect.initObjectField(this);
	}
	
	@Override
	public synchronized void setHandler(String name, PluginHook hook) {
		PluginAspect.attachHandler(this, name, hook);
	}

	@Override
	public synchronized PluginHook getHandler(String name) {
		return PluginAspect.fetchHandler(this, name); 
	}

	@Override
	public synchronized void setObjectContext(Object obj) { 
		PluginAspect.setObject(this, obj);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	/**
	 * The activity-start methods are plain pass-throughs to the platform and are not routed
	 * through any hook.
	 */
	@Override
	public void startActivities(Intent[] arg0) {
		super.startActivities(arg0);
	}
	
	@Override
	public void startActivities(Intent[] arg0, Bundle arg1) {
		super.startActivities(arg0, arg1);
	}

	@Override
	public void startActivity(Intent arg0) {
		super.startActivity(arg0);
	}

	@Override
	public void startActivity(Intent arg0, Bundle arg1) {
		super.startActivity(arg0, arg1);
		
	}

	/**
	 * The ctx_ methods call the superclass directly and skip this class's intercepting overrides;
	 * the Body helpers depend on this, because calling the public override instead would re-enter
	 * the advice and recurse.
	 */
	protected void ctx_attachBaseContext(Context p0){
		 super.attachBaseContext(p0);
	 }

	public Object ctx_getSystemService(String p0){
		 return super.getSystemService(p0);
	 }

	public void ctx_onCreate(){
		 super.onCreate();
	 }

	public SQLiteDatabase ctx_openOrCreateDatabase(String p0,int p1,CursorFactory p2){
		 return super.openOrCreateDatabase(p0,p1,p2);
	 }

	public SQLiteDatabase ctx_openOrCreateDatabase(String p0,int p1,CursorFactory p2,DatabaseErrorHandler p3){
		 return super.openOrCreateDatabase(p0,p1,p2,p3);
	 }
	
	/**
	 * The super_ctx_ variants make the same superclass calls as the ctx_ methods above, under a
	 * second name.
	 */
	public void super_ctx_attachBaseContext(Context p0){
		 super.attachBaseContext(p0);
	 }

	public Object super_ctx_getSystemService(String p0){
		 return super.getSystemService(p0);
	 }

	public void super_ctx_onCreate(){
		 super.onCreate();
	 }

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String p0,int p1,CursorFactory p2){
		 return super.openOrCreateDatabase(p0,p1,p2);
	 }

	public SQLiteDatabase super_ctx_openOrCreateDatabase(String p0,int p1,CursorFactory p2,DatabaseErrorHandler p3){
		 return super.openOrCreateDatabase(p0,p1,p2,p3);
	 }

	// Accessor to call the super implementation of getApplicationContext()
	private android.content.Context super$getApplicationContext() {
		 // Being private, this accessor is reached only from the static advice below through its
		 // _this parameter.
		 return super.getApplicationContext();
	 }

	//Pointcut getApplicationContext
	/**
	* The getApplicationContext() interceptor returns the context supplied by a plugin if one has been set;
	* otherwise the base application context is returned.
	*/
	@Override
	public Context getApplicationContext(){
		// HookSettings.applicationContext must hold a Context, or this cast throws
		// ClassCastException.
		return (Context) getApplicationContextAdvice(this, ApplicationAspect.aspectOf(), (AroundClosure) null);
	}

	// Call the pointcut advice by direct invocation
	private static final Object getApplicationContextAdvice(OffHostApduService _this, ApplicationAspect aspectOf, final AroundClosure ajcClosure) {
		
		// Check whether a plugin supplies a replacement context
		Object plgcontext = HookSettings.applicationContext;

		// A plugin-supplied context in HookSettings takes priority and is returned without calling
		// the base implementation or logging.
		if (plgcontext != null) {
			return plgcontext;
		}
		// This point is reached only when no plugin context is set; the base context is fetched,
		// and its runtime class name is logged at debug level on every such call.
		Context originalReturn = _this.super$getApplicationContext();
		LoggingAspect.logDebug("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + originalReturn.getClass().getCanonicalName());
		return originalReturn;

	}
	// Generated Joinpoint identifier variables.
	private static JoinPoint.StaticPart attachBaseContextSJP;
	/**
	 * These fields have no initializers, so the values that preClinit assigns from the earlier
	 * static block are not reset when static initialisation reaches these declarations.
	 */
	private static JoinPoint.StaticPart getSystemServiceSJP;
	private static JoinPoint.StaticPart onCreateSJP;
	private static JoinPoint.StaticPart openOrCreateDatabase1SJP;
	private static JoinPoint.StaticPart openOrCreateDatabase4SJP;
	/**
	 * Builds one static join-point part per intercepted method. Each signature lists the modifiers
	 * (1 is public), the name, the declaring type, the colon-separated parameter types, the
	 * matching parameter names, no exceptions and the return type; getMethod2 and getAnnotation2
	 * later receive these signatures.
	 */
	private static void preClinit() {
		final Factory factory = new Factory("<Unknown>", OffHostApduService.class);
		onCreateSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1","onCreate","draleVel.android.nfc.cardemulation.OffHostApduService","","","","void"),0);
		attachBaseContextSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1","attachBaseContext","draleVel.android.nfc.cardemulation.OffHostApduService","android.content.Context","arg0","","void"),0);
		openOrCreateDatabase1SJP = factory.makeSJP("method-execution", factory.makeMethodSig("1","openOrCreateDatabase","draleVel.android.nfc.cardemulation.OffHostApduService","java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory","arg0:arg1:arg2","","android.database.sqlite.SQLiteDatabase"),0);
		openOrCreateDatabase4SJP = factory.makeSJP("method-execution", factory.makeMethodSig("1","openOrCreateDatabase","draleVel.android.nfc.cardemulation.OffHostApduService","java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler","arg0:arg1:arg2:arg3","","android.database.sqlite.SQLiteDatabase"),0);
		getSystemServiceSJP = factory.makeSJP("method-execution", factory.makeMethodSig("1","getSystemService","draleVel.android.nfc.cardemulation.OffHostApduService","java.lang.String","arg0","","java.lang.Object"),0);
	}
	/**
	 * Runs the real attachBaseContext. Any Exception goes to the plugin aspect's error callback
	 * and is then rethrown unchanged. Because ctx_attachBaseContext declares no checked
	 * exceptions, the rethrow compiles without a throws clause.
	 */
	private static final void attachBaseContextBody(OffHostApduService _this, Context arg0, JoinPoint thisJoinPoint) {
		try {
			_this.ctx_attachBaseContext(arg0);
		} 
		catch (Exception ex) {
			PluginAspect.aspectOf().onPluginError(ex);
			throw ex;
		}
	}
	/**
	 * Decides whether a plugin handler wraps attachBaseContext. If the signature has no annotation
	 * or no handler is registered, the real method runs once and null is returned. Otherwise the
	 * handler's HookResult drives the steps below, and the returned hr.value is discarded by the
	 * void caller.
	 */
	private static final Object attachBaseContextAdvice(final OffHostApduService _this, final Context arg0, JoinPoint thisJoinPoint, final PluginAspect aspectOf, final AroundClosure ajcClosure, final JoinPoint aroundClosureJoinPoint) {
		Method method = null;
		final Signature sig = aroundClosureJoinPoint.getSignature();
		method = aspectOf.getMethod2(sig);
		// object is the join point's this, which the override sets to _this; it is the receiver
		// for reflective replacement calls and is passed to every handler phase.
		final Object object = aroundClosureJoinPoint.getThis();
		PluginHook handler = null;
		HookResult hr = null;
		// Samsung 5.X implementations can throw a spurious java.lang.IncompatibleClassChangeError
		// when attempting to access this annotation.
		CtxPluginAnnotation ctxAnnotation;
		try {			 
			ctxAnnotation = aspectOf.getAnnotation2(sig);
			if (ctxAnnotation == null) {
				attachBaseContextBody(_this,arg0, thisJoinPoint);
				return null;
			}
			final String plugin = ctxAnnotation.plugin();
			// The plugin is loaded first; lookupHandler then asks this HookContext for the handler
			// registered under the same plugin name.
			aspectOf.loadPlugin(plugin, object, ctxAnnotation);
			// A registered hook that is not a PluginInvocationHandler makes this cast throw
			// ClassCastException.
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				attachBaseContextBody(_this,arg0, thisJoinPoint);
				return null;
			}
		} catch (final IncompatibleClassChangeError icce) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  " + "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  " + "Samsung bug?");
		}
		// The BEFORE phase gets the original arguments and no prior result. A null result runs the
		// real method once with no AFTER phase. A handled result with replacement arguments
		// re-invokes the method reflectively with them, and a handled result without arguments
		// runs the real method. A result that is not handled skips the real method entirely.
		hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, aroundClosureJoinPoint.getArgs(), null);
		boolean invokeAfter = false;
		if (hr == null) {
			hr = new HookResult();
			attachBaseContextBody(_this,arg0, thisJoinPoint);
			hr.value = null;
		} else {
			// bypassed only decides whether the AFTER phase runs, and it does so whatever handled
			// says.
			invokeAfter = hr.bypassed;
			// build a replacement reflection call.
			if (hr.handled ) {
				final Object[] oa = hr.arguments;
				if (oa != null) {
					try {
						hr.value = method.invoke(object, oa);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
					attachBaseContextBody(_this,arg0, thisJoinPoint);
					hr.value = null;
				}
			}
		}
		if (invokeAfter) {
			// The AFTER phase receives the original arguments and the current result, and its
			// HookResult replaces hr, so its value is what the advice returns.
			hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, aroundClosureJoinPoint.getArgs(), hr);
		}
		return hr.value;
	}
	//Intercept attachBaseContext
	/**
	* The attachBaseContext() interceptor wraps the method with method which handles generic CtxService plugins.
	* If however a plugin has been installed which handles that class, then the appropriate BEFORE/AFTER methods
	* will be invoked.
	*/
	@InterceptMethod(wrap=true)
	@Override
	public void attachBaseContext(Context arg0) {
		// The join point records this as both the executing and the target object and carries
		// arg0, which getArgs later hands to the handler phases.
		final JoinPoint  thisJoinPoint = Factory.makeJP(attachBaseContextSJP, this, this, arg0);
		attachBaseContextAdvice(this,arg0, thisJoinPoint, PluginAspect.aspectOf(), (AroundClosure) null, thisJoinPoint);
	}
	/**
	 * Unlike the other Body helpers, this one lets exceptions from the service lookup propagate
	 * without calling the plugin error callback.
	 */
	private static final Object getSystemServiceBody(OffHostApduService _this, String arg0, JoinPoint thisJoinPoint) {
		return _this.ctx_getSystemService(arg0);
	}
	/**
	 * Fetches the real service first so the system service interceptor can see it. arg0 and
	 * serviceName carry the same string, and only serviceName is used.
	 */
	private static final Object getSystemServiceAdvice(final OffHostApduService _this, final String arg0, JoinPoint thisJoinPoint, final ClipboardAspect aspectOf, final String serviceName, final AroundClosure aroundClosure, final JoinPoint aroundClosureJoinPoint) {
		Object _return = getSystemServiceBody(_this, serviceName, thisJoinPoint);
		HookResult hr = null;
		// Interception is skipped when no interceptor is installed or when system service hooks
		// are disabled in HookSettings.
		if (ClipboardAspect.getHandler() != null && !HookSettings.systemServiceHooksDisabled) {
			// The interceptor receives the calling object, the service name and the service object
			// returned by the first lookup.
			hr = ClipboardAspect.getHandler().getSystemService(aroundClosureJoinPoint.getThis(), serviceName, _return);
		}
		// As written, a result with handled set to false supplies the returned value, which may be
		// null; a null result, or one with handled set to true, falls through.
		if (hr != null && !hr.handled) {
			return hr.value;
		}
		// The fallback makes a second base lookup and returns that object, not _return from the
		// first call.
		return getSystemServiceBody(_this, serviceName, thisJoinPoint);
	}
	//Intercept getSystemService

	/**
	* The getSystemService(String) interceptor obtains the service and offers it to the installed
	* system service interceptor, which may supply a replacement result.
	*/
	@Override
	public Object getSystemService(String arg0) {
		final JoinPoint  thisJoinPoint = Factory.makeJP(getSystemServiceSJP, this, this, arg0);
		return getSystemServiceAdvice(this,arg0, thisJoinPoint, ClipboardAspect.aspectOf(), (String) arg0, (AroundClosure) null, thisJoinPoint);
	}
	/**
	 * Gives onCreate the same error reporting and rethrow that attachBaseContextBody gives
	 * attachBaseContext.
	 */
	private static final void onCreateBody(OffHostApduService _this, JoinPoint thisJoinPoint) {
		try {
			_this.ctx_onCreate();
		} 
		catch (Exception ex) {
			PluginAspect.aspectOf().onPluginError(ex);
			throw ex;
		}
	}
	/**
	 * Follows the same decision flow as attachBaseContextAdvice, applied to onCreate; the void
	 * override always discards the returned value.
	 */
	private static final Object onCreateAdvice(final OffHostApduService _this, JoinPoint thisJoinPoint, final PluginAspect aspectOf, final AroundClosure ajcClosure, final JoinPoint aroundClosureJoinPoint) {
		Method method = null;
		final Signature sig = aroundClosureJoinPoint.getSignature();
		method = aspectOf.getMethod2(sig);
		final Object object = aroundClosureJoinPoint.getThis();
		PluginHook handler = null;
		HookResult hr = null;
		// Samsung 5.X implementations can throw a spurious java.lang.IncompatibleClassChangeError
		// when attempting to access this annotation.
		CtxPluginAnnotation ctxAnnotation;
		try {			 
			ctxAnnotation = aspectOf.getAnnotation2(sig);
			if (ctxAnnotation == null) {
				onCreateBody(_this, thisJoinPoint);
				return null;
			}
			final String plugin = ctxAnnotation.plugin();
			aspectOf.loadPlugin(plugin, object, ctxAnnotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				onCreateBody(_this, thisJoinPoint);
				return null;
			}
		} catch (final IncompatibleClassChangeError icce) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  " + "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  " + "Samsung bug?");
		}
		hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, aroundClosureJoinPoint.getArgs(), null);
		boolean invokeAfter = false;
		if (hr == null) {
			hr = new HookResult();
			onCreateBody(_this, thisJoinPoint);
			hr.value = null;
		} else {
			invokeAfter = hr.bypassed;
			// build a replacement reflection call.
			if (hr.handled ) {
				final Object[] oa = hr.arguments;
				if (oa != null) {
					try {
						hr.value = method.invoke(object, oa);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hr.error = e;
					}
				} else {
					onCreateBody(_this, thisJoinPoint);
					hr.value = null;
				}
			}
		}
		if (invokeAfter) {
			hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, aroundClosureJoinPoint.getArgs(), hr);
		}
		return hr.value;
	}
	//Intercept onCreate
	/**
	* The onCreate() interceptor wraps the method with method which handles generic CtxService plugins.
	* If however a plugin has been installed which handles that class, then the appropriate BEFORE/AFTER methods
	* will be invoked.
	*/
	@ Override
	@InterceptMethod(wrap=true)
	public void onCreate() {
		
		final JoinPoint  thisJoinPoint = Factory.makeJP(onCreateSJP, this, this);
		onCreateAdvice(this,thisJoinPoint, PluginAspect.aspectOf(), (AroundClosure) null, thisJoinPoint);
	}
	/**
	 * Runs the real three-argument openOrCreateDatabase and returns the database, reporting and
	 * rethrowing any Exception.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseBody(OffHostApduService _this, String arg0, int arg1, CursorFactory arg2, JoinPoint thisJoinPoint) {
		try {
			return _this.ctx_openOrCreateDatabase(arg0, arg1, arg2);
		} 
		catch (Exception ex) {
			PluginAspect.aspectOf().onPluginError(ex);
			throw ex;
		}
	}
	/**
	 * Follows the attachBaseContext flow but carries the real database back. The fallbacks return
	 * the Body result directly, and a null BEFORE result or a handled result without replacement
	 * arguments stores it in hr.value.
	 */
	private static final Object openOrCreateDatabaseAdvice(final OffHostApduService _this, final String arg0, final int arg1, final CursorFactory arg2, JoinPoint thisJoinPoint, final PluginAspect aspectOf, final AroundClosure ajcClosure, final JoinPoint aroundClosureJoinPoint) {
		Method method = null;
		final Signature sig = aroundClosureJoinPoint.getSignature();
		method = aspectOf.getMethod2(sig);
		final Object object = aroundClosureJoinPoint.getThis();
		PluginHook handler = null;
		HookResult hr = null;
		// Samsung 5.X implementations can throw a spurious java.lang.IncompatibleClassChangeError
		// when attempting to access this annotation.
		CtxPluginAnnotation ctxAnnotation;
		try {			 
			ctxAnnotation = aspectOf.getAnnotation2(sig);
			if (ctxAnnotation == null) {
				return openOrCreateDatabaseBody(_this,arg0,arg1,arg2, thisJoinPoint);
			}
			final String plugin = ctxAnnotation.plugin();
			aspectOf.loadPlugin(plugin, object, ctxAnnotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				return openOrCreateDatabaseBody(_this,arg0,arg1,arg2, thisJoinPoint);
			}
		} catch (final IncompatibleClassChangeError icce) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  " + "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  " + "Samsung bug?");
		}
		hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, aroundClosureJoinPoint.getArgs(), null);
		boolean invokeAfter = false;
		if (hr == null) {
			hr = new HookResult();
			hr.value = openOrCreateDatabaseBody(_this,arg0,arg1,arg2, thisJoinPoint);
		} else {
			invokeAfter = hr.bypassed;
			// build a replacement reflection call.
			if (hr.handled ) {
				final Object[] oa = hr.arguments;
				if (oa != null) {
					try {
						hr.value = method.invoke(object, oa);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hr.error = e;
						// When no AFTER phase will run, a failed replacement call is rethrown. An
						// InvocationTargetException is unwrapped to its cause when there is one,
						// and a RuntimeException cause is thrown as is, while other causes are
						// wrapped. For example, an SQLiteException thrown inside the reflective
						// call surfaces as that SQLiteException.
						if (!invokeAfter) {
							Throwable cause = (e instanceof java.lang.reflect.InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
							throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					hr.value = openOrCreateDatabaseBody(_this,arg0,arg1,arg2, thisJoinPoint);
				}
			}
		}
		// After a failed replacement call with an AFTER phase pending, the exception lives only in
		// hr.error, and the AFTER result decides what is returned.
		if (invokeAfter) {
			hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, aroundClosureJoinPoint.getArgs(), hr);
		}
		return hr.value;
	}
	//Intercept openOrCreateDatabase
	/**
	* The openOrCreateDatabase(String, int, CursorFactory) interceptor wraps the method with method which handles generic CtxService plugins.
	* If however a plugin has been installed which handles that class, then the appropriate BEFORE/AFTER methods
	* will be invoked.
	*/
	@Override
	@InterceptMethod(wrap=true)
	public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1,
			CursorFactory arg2) {
		// The int mode is boxed with Conversions.intObject because join-point arguments are
		// objects, so the handler phases see an Integer.
		final JoinPoint  thisJoinPoint = Factory.makeJP(openOrCreateDatabase1SJP, this, this, new Object[] {	arg0, Conversions.intObject(arg1), arg2  } );
		// The advice result must be a SQLiteDatabase or null; a handler value of any other type
		// makes this cast throw ClassCastException.
		return (SQLiteDatabase) openOrCreateDatabaseAdvice(this,arg0,arg1,arg2, thisJoinPoint, PluginAspect.aspectOf(), (AroundClosure) null, thisJoinPoint);
	}
	/**
	 * Runs the real four-argument openOrCreateDatabase, passing the DatabaseErrorHandler through,
	 * and reports and rethrows any Exception.
	 */
	private static final SQLiteDatabase openOrCreateDatabaseBody(OffHostApduService _this, String arg0, int arg1, CursorFactory arg2, DatabaseErrorHandler arg3, JoinPoint thisJoinPoint) {
		try {
			return _this.ctx_openOrCreateDatabase(arg0, arg1, arg2, arg3);
		} 
		catch (Exception ex) {
			PluginAspect.aspectOf().onPluginError(ex);
			throw ex;
		}
	}
	/**
	 * Follows the same flow as the three-argument advice with the DatabaseErrorHandler passed
	 * along; it differs only in how a failed replacement call is unwrapped below.
	 */
	private static final Object openOrCreateDatabaseAdvice(final OffHostApduService _this, final String arg0, final int arg1, final CursorFactory arg2, final DatabaseErrorHandler arg3, JoinPoint thisJoinPoint, final PluginAspect aspectOf, final AroundClosure ajcClosure, final JoinPoint aroundClosureJoinPoint) {
		Method method = null;
		final Signature sig = aroundClosureJoinPoint.getSignature();
		method = aspectOf.getMethod2(sig);
		final Object object = aroundClosureJoinPoint.getThis();
		PluginHook handler = null;
		HookResult hr = null;
		// Samsung 5.X implementations can throw a spurious java.lang.IncompatibleClassChangeError
		// when attempting to access this annotation.
		CtxPluginAnnotation ctxAnnotation;
		try {			 
			ctxAnnotation = aspectOf.getAnnotation2(sig);
			if (ctxAnnotation == null) {
				return openOrCreateDatabaseBody(_this,arg0,arg1,arg2,arg3, thisJoinPoint);
			}
			final String plugin = ctxAnnotation.plugin();
			aspectOf.loadPlugin(plugin, object, ctxAnnotation);
			handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) object, plugin);
			if (handler == null) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + object.getClass().getCanonicalName());
				return openOrCreateDatabaseBody(_this,arg0,arg1,arg2,arg3, thisJoinPoint);
			}
		} catch (final IncompatibleClassChangeError icce) {
			LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  " + "IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
			throw new java.lang.IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  " + "Samsung bug?");
		}
		hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, object, method, aroundClosureJoinPoint.getArgs(), null);
		boolean invokeAfter = false;
		if (hr == null) {
			hr = new HookResult();
			hr.value = openOrCreateDatabaseBody(_this,arg0,arg1,arg2,arg3, thisJoinPoint);
		} else {
			invokeAfter = hr.bypassed;
			// build a replacement reflection call.
			if (hr.handled ) {
				final Object[] oa = hr.arguments;
				if (oa != null) {
					try {
						hr.value = method.invoke(object, oa);
					} catch (Exception e) {
						android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
						hr.error = e;
						if (!invokeAfter) {
							// An InvocationTargetException is replaced by its cause, which
							// Method.invoke sets to the exception thrown by the called method. A
							// RuntimeException is rethrown directly, and any checked exception is
							// wrapped.
							Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
							throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
						}
					}
				} else {
					hr.value = openOrCreateDatabaseBody(_this,arg0,arg1,arg2,arg3, thisJoinPoint);
				}
			}
		}
		if (invokeAfter) {
			hr = (HookResult) handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, object, method, aroundClosureJoinPoint.getArgs(), hr);
		}
		return hr.value;
	}
	//Intercept openOrCreateDatabase
	/**
	* The openOrCreateDatabase(String, int, CursorFactory, DatabaseErrorHandler) interceptor wraps the method with method which handles generic CtxService plugins.
	* If however a plugin has been installed which handles that class, then the appropriate BEFORE/AFTER methods
	* will be invoked.
	*/
	@ Override
	@InterceptMethod(wrap=true)
	public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1,
			CursorFactory arg2, DatabaseErrorHandler arg3) {
		// Boxes the mode as in the three-argument form, so the handler phases see four arguments
		// with the mode as an Integer.
		final JoinPoint  thisJoinPoint = Factory.makeJP(openOrCreateDatabase4SJP, this, this, new Object[] {	arg0, Conversions.intObject(arg1), arg2, arg3  } );
		return (SQLiteDatabase) openOrCreateDatabaseAdvice(this,arg0,arg1,arg2,arg3, thisJoinPoint, PluginAspect.aspectOf(), (AroundClosure) null, thisJoinPoint);
	}
}
