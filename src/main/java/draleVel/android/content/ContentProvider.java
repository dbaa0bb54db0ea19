/*
 * Intercepts the platform ContentProvider's lifecycle, query, write, batch and file entry points
 * so that a plugin hook can inspect, replace or follow each call before the provider's own work
 * runs. Each intercepting override wraps its arguments in an AspectJ JoinPoint, built from a
 * static descriptor that preClinit creates once per class, and hands it to a static advice method.
 * The advice reads the CtxPluginAnnotation for that signature, loads the named plugin onto this
 * instance, looks up its handler and runs a BEFORE phase. It then calls the matching static body
 * helper, reinvokes the method reflectively with replacement arguments, or keeps the handler's own
 * value, and may run an AFTER phase. Body helpers call the instance's ctx_ methods and report any
 * exception to PluginAspect before rethrowing it, while per-instance hook state sits in two public
 * fields reached through the HookContext accessors.
 */
package draleVel.android.content;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.PluginAspect;

import org.aspectj.runtime.internal.Conversions;

/**
 * Ties this provider to one named plugin; the advice methods take their plugin name from a
 * CtxPluginAnnotation and pass it to loadPlugin and then to lookupHandler.
 */
@citrix.CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxProvider")
public abstract class ContentProvider extends android.content.ContentProvider implements com.pelvaro.mdx.hooks.HookContext {

    public android.database.Cursor ctx_query(android.net.Uri arg0, java.lang.String[] arg1, java.lang.String arg2, java.lang.String[] arg3, java.lang.String arg4)
    {
        throw new RuntimeException("Stub!");
    }

    public android.database.Cursor super_ctx_query(android.net.Uri arg0, java.lang.String[] arg1, java.lang.String arg2, java.lang.String[] arg3, java.lang.String arg4)
    {
        throw new RuntimeException("Stub!");
    }

    public android.net.Uri ctx_insert(android.net.Uri arg0, android.content.ContentValues arg1)
    {
        throw new RuntimeException("Stub!");
    }

    public android.net.Uri super_ctx_insert(android.net.Uri arg0, android.content.ContentValues arg1)
    {
        throw new RuntimeException("Stub!");
    }

    public int ctx_delete(android.net.Uri arg0, java.lang.String arg1, java.lang.String[] arg2)
    {
        throw new RuntimeException("Stub!");
    }

    public int super_ctx_delete(android.net.Uri arg0, java.lang.String arg1, java.lang.String[] arg2)
    {
        throw new RuntimeException("Stub!");
    }

    public boolean ctx_onCreate()
    {
        throw new RuntimeException("Stub!");
    }

    public boolean super_ctx_onCreate()
    {
        throw new RuntimeException("Stub!");
    }

    public int ctx_update(android.net.Uri arg0, android.content.ContentValues arg1, java.lang.String arg2, java.lang.String[] arg3)
    {
        throw new RuntimeException("Stub!");
    }

    public int super_ctx_update(android.net.Uri arg0, android.content.ContentValues arg1, java.lang.String arg2, java.lang.String[] arg3)
    {
        throw new RuntimeException("Stub!");
    }

    /**
     * Forwards to the platform ContentProvider's six-argument query through super, so the call
     * does not pass through this class's intercepting query override a second time.
     */
    public android.database.Cursor ctx_query(android.net.Uri arg0, java.lang.String[] arg1, java.lang.String arg2, java.lang.String[] arg3, java.lang.String arg4, android.os.CancellationSignal arg5)
    {
        return super.query(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Does the same forwarding as the ctx_query just above and reaches the platform implementation
     * directly.
     */
    public android.database.Cursor super_ctx_query(android.net.Uri arg0, java.lang.String[] arg1, java.lang.String arg2, java.lang.String[] arg3, java.lang.String arg4, android.os.CancellationSignal arg5)
    {
        return super.query(arg0, arg1, arg2, arg3, arg4, arg5);
    }

    /**
     * Forwards the Bundle-based query to the platform implementation through super, skipping this
     * class's intercepting override of the same signature.
     */
    public android.database.Cursor ctx_query(android.net.Uri arg0, java.lang.String[] arg1, android.os.Bundle arg2, android.os.CancellationSignal arg3)
    {
        return super.query(arg0, arg1, arg2, arg3);
    }

    /**
     * Does the same forwarding as the Bundle-based ctx_query just above.
     */
    public android.database.Cursor super_ctx_query(android.net.Uri arg0, java.lang.String[] arg1, android.os.Bundle arg2, android.os.CancellationSignal arg3)
    {
        return super.query(arg0, arg1, arg2, arg3);
    }

    /**
     * Reaches the platform attachInfo through super, which keeps this class's intercepting
     * attachInfo out of the path; the platform step in turn calls onCreate, so the intercepted
     * onCreate runs nested inside the attachInfo hook.
     */
    public void ctx_attachInfo(android.content.Context arg0, android.content.pm.ProviderInfo arg1)
    {
        super.attachInfo(arg0, arg1);
    }

    /**
     * Does the same forwarding as ctx_attachInfo just above.
     */
    public void super_ctx_attachInfo(android.content.Context arg0, android.content.pm.ProviderInfo arg1)
    {
        super.attachInfo(arg0, arg1);
    }

    /**
     * Hands the whole array to the platform bulkInsert through super; the int it returns is what
     * bulkInsertBody passes back to the advice.
     */
    public int ctx_bulkInsert(android.net.Uri arg0, android.content.ContentValues[] arg1)
    {
        return super.bulkInsert(arg0, arg1);
    }

    /**
     * Does the same forwarding as ctx_bulkInsert just above.
     */
    public int super_ctx_bulkInsert(android.net.Uri arg0, android.content.ContentValues[] arg1)
    {
        return super.bulkInsert(arg0, arg1);
    }

    /**
     * Forwards the operation list to the platform applyBatch through super; an
     * OperationApplicationException raised there propagates out through applyBatchBody.
     */
    public android.content.ContentProviderResult[] ctx_applyBatch(java.util.ArrayList<android.content.ContentProviderOperation> arg0) throws android.content.OperationApplicationException
    {
        return super.applyBatch(arg0);
    }

    /**
     * Does the same forwarding as ctx_applyBatch just above.
     */
    public android.content.ContentProviderResult[] super_ctx_applyBatch(java.util.ArrayList<android.content.ContentProviderOperation> arg0) throws android.content.OperationApplicationException
    {
        return super.applyBatch(arg0);    
    }

    /**
     * Forwards to the platform two-argument openFile, whose default implementation throws
     * FileNotFoundException unless a subclass provides files.
     */
    public android.os.ParcelFileDescriptor ctx_openFile(android.net.Uri arg0, java.lang.String arg1) throws java.io.FileNotFoundException
    {
        return super.openFile(arg0, arg1);
    }

    /**
     * Does the same forwarding as the two-argument ctx_openFile just above.
     */
    public android.os.ParcelFileDescriptor super_ctx_openFile(android.net.Uri arg0, java.lang.String arg1) throws java.io.FileNotFoundException
    {
        return super.openFile(arg0, arg1);
    }

    /**
     * Forwards to the platform openFile that also takes a CancellationSignal, bypassing this
     * class's intercepting override of that signature.
     */
    public android.os.ParcelFileDescriptor ctx_openFile(android.net.Uri arg0, java.lang.String arg1, android.os.CancellationSignal arg2) throws java.io.FileNotFoundException
    {
        return super.openFile(arg0, arg1, arg2);
    }

    /**
     * Does the same forwarding as the three-argument ctx_openFile just above.
     */
    public android.os.ParcelFileDescriptor super_ctx_openFile(android.net.Uri arg0, java.lang.String arg1, android.os.CancellationSignal arg2) throws java.io.FileNotFoundException
    {
        return super.openFile(arg0, arg1, arg2);
    }


    /**
     * Storage behind the handler accessors below, one slot per provider instance; it is public, so
     * code outside the accessors can also read or replace it.
     */
    public com.pelvaro.mdx.hooks.PluginHook handler;
    /**
     * Storage behind the obj accessors below; holds whatever context object PluginAspect attaches
     * to this instance.
     */
    public Object obj;

    /**
     * Brackets construction with PluginAspect's entry and exit callbacks, in that order and with
     * nothing in between; this runs before the platform calls attachInfo on the new instance.
     */
    public ContentProvider() {
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    /**
     * Overrides the accessor the implemented interface requires for PluginAspect's inter-type
     * handler field, so the aspect's per-object handler lives in this instance's public field.
     */
    @Override
    public com.pelvaro.mdx.hooks.PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
        return handler;
    }

    /**
     * Returns the public obj field as PluginAspect's inter-type obj value for this instance.
     */
    @Override
    public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
        return obj;
    }

    /**
     * Lets PluginAspect store its inter-type handler value into this instance's public field.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(com.pelvaro.mdx.hooks.PluginHook handler) {
        this.handler = handler;
    }

    /**
     * Lets PluginAspect store its inter-type obj value into this instance's public field.
     */
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
        this.obj = obj;
    }

    /**
     * Delegates the lookup to PluginAspect with this instance; synchronized on the provider, so it
     * cannot interleave with the other three synchronized handler and context methods on the same
     * object.
     */
    @Override
  	public synchronized com.pelvaro.mdx.hooks.PluginHook getHandler(String plugin) {
  		return PluginAspect.fetchHandler(this, plugin);
  	}
    /**
     * Hands the plugin name and handler to PluginAspect to attach to this instance, under the same
     * per-instance lock as getHandler.
     */
    @Override
  	public synchronized void setHandler(String plugin, com.pelvaro.mdx.hooks.PluginHook handler) {
  		PluginAspect.attachHandler(this, plugin, handler);
  	}
    /**
     * Passes the context object to PluginAspect for this instance, under the per-instance lock.
     */
    @Override
  	public synchronized void setObjectContext(Object context) {
  		PluginAspect.setObject(this, context);
  	}
    /**
     * Reads this instance's context object back through PluginAspect, under the per-instance lock.
     */
    @Override
  	public synchronized Object getObjectContext() {
  		return PluginAspect.getObject(this);
  	}

    /**
     * Static join point descriptors that the intercepting overrides pass to Factory.makeJP; they
     * are filled in by preClinit and shared by every instance.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart onCreateJp;
    private static org.aspectj.lang.JoinPoint.StaticPart queryJp;
    private static org.aspectj.lang.JoinPoint.StaticPart queryJp1;
    private static org.aspectj.lang.JoinPoint.StaticPart queryJp2;
    private static org.aspectj.lang.JoinPoint.StaticPart queryJp3;
    private static org.aspectj.lang.JoinPoint.StaticPart insertJp;
    private static org.aspectj.lang.JoinPoint.StaticPart deleteJp;
    private static org.aspectj.lang.JoinPoint.StaticPart updateJp;
    private static org.aspectj.lang.JoinPoint.StaticPart openFileJp;
    private static org.aspectj.lang.JoinPoint.StaticPart openFileJp1;
    private static org.aspectj.lang.JoinPoint.StaticPart attachInfoJp;
    private static org.aspectj.lang.JoinPoint.StaticPart bulkInsertJp;
    private static org.aspectj.lang.JoinPoint.StaticPart applyBatchJp;
	
	static {
		// Runs once at class initialization, before any instance can exist, so every intercepting
		// override finds its descriptor already built.
		preClinit();
	}

	/** Creates the static join point parts for the intercepted methods. */
	private static void preClinit() {
		// One factory builds all of the signatures; the "<Unknown>" source name and the 0 line
		// number passed to each makeSJP only label the join points.
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("<Unknown>", ContentProvider.class);
		// Modifier string "1" is java.lang.reflect.Modifier.PUBLIC; the empty strings mean no
		// parameter types, no parameter names and no declared exceptions, matching the no-argument
		// onCreate.
		onCreateJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"onCreate",
					"draleVel.android.content.ContentProvider", 
					"", 
					"", 
					"",
				   	"boolean"), 
				0);
     	// Parameter types are colon-separated, with arrays in JVM class-name form, so
     	// "[Ljava.lang.String;" stands for String[]; the advice hands this signature to getMethod2
     	// and getAnnotation2, so keep the list in step with the five-argument query.
     	queryJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"query",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", 
					"arg0:arg1:arg2:arg3:arg4", 
					"",
					"android.database.Cursor"), 
				0);
					
			// Describes the void attachInfo; its override discards whatever its advice returns.
			attachInfoJp
				= factory.makeSJP(
						"method-execution", 
						factory.makeMethodSig(
								"1", 
								"attachInfo",
								"draleVel.android.content.ContentProvider", 
								"android.content.Context:android.content.pm.ProviderInfo", 
								"arg0:arg1", 
								"", 
								"void"), 
								0);
	     // Uses the raw ArrayList because generics are erased at run time, and the array form of
	     // ContentProviderResult as the return type.
	     applyBatchJp
					= factory.makeSJP(
							"method-execution", 
							factory.makeMethodSig(
									"1", 
									"applyBatch",
									"draleVel.android.content.ContentProvider", 
									"java.util.ArrayList", 
									"arg0", 
									"",
									"[Landroid.content.ContentProviderResult;"), 
									0);
					
	    // The trailing CancellationSignal is the only thing that separates this descriptor from
	    // queryJp, so a wrong type list here would describe the wrong overload.
	    queryJp1
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"query",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String:android.os.CancellationSignal", 
					"arg0:arg1:arg2:arg3:arg4:arg5", 
					"",
					"android.database.Cursor"), 
				0);
		
		// Describes the Bundle-based query overload, which takes four arguments rather than five
		// or six.
		queryJp2
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"query",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:[Ljava.lang.String;:android.os.Bundle:android.os.CancellationSignal", 
					"arg0:arg1:arg2:arg3", 
					"",
					"android.database.Cursor"), 
				0);
		
		// Describes insert, whose two arguments the override passes to makeJP without an array.
		insertJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"insert",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:android.content.ContentValues", 
					"arg0:arg1", 
					"",
					"android.net.Uri"), 
				0);
		
		// "[Landroid.content.ContentValues;" is the JVM name for ContentValues[], the bulk
		// insert's second parameter.
		bulkInsertJp
		= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
						"1", 
						"bulkInsert",
						"draleVel.android.content.ContentProvider", 
						"android.net.Uri:[Landroid.content.ContentValues;", 
						"arg0:arg1", 
						"",
						"int"), 
						0);
		
		// Describes delete with its Uri, selection string and selection-argument array.
		deleteJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"delete",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:java.lang.String:[Ljava.lang.String;", 
					"arg0:arg1:arg2", 
					"",
					"int"), 
				0);
		
		// Describes update, whose four parameters are listed here in the same order as the
		// override declares them.
		updateJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"update",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:android.content.ContentValues:java.lang.String:[Ljava.lang.String;", 
					"arg0:arg1:arg2:arg3", 
					"",
					"int"), 
				0);
		
		// Describes the two-argument openFile; its exception list is empty like every other
		// descriptor built here.
		openFileJp
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"openFile",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:java.lang.String", 
					"arg0:arg1", 
					"",
					"android.os.ParcelFileDescriptor"), 
				0);
		
		// Describes the openFile overload with a CancellationSignal, used by the three-argument
		// override.
		openFileJp1
			= factory.makeSJP(
				"method-execution", 
				factory.makeMethodSig(
					"1", 
					"openFile",
					"draleVel.android.content.ContentProvider", 
					"android.net.Uri:java.lang.String:android.os.CancellationSignal", 
					"arg0:arg1:arg2", 
					"",
					"android.os.ParcelFileDescriptor"), 
				0);
	}
	
	/**
	 * Builds a join point with this as both the executing and target object and no arguments;
	 * Conversions.booleanValue unboxes the advice's Object result, so a null value becomes false
	 * and a non-Boolean value throws ClassCastException.
	 */
	@Override
    @citrix.InterceptMethod(wrap=true)
    public boolean onCreate()
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(onCreateJp, this, this);
		PluginAspect aspectOf = PluginAspect.getAspect();
		return Conversions.booleanValue(ContentProvider.onCreateAdvice(this,thisJoinPoint,aspectOf,null,thisJoinPoint));
    }
    
	/**
	 * Calls ctx_onCreate on the given instance; any exception is first reported through
	 * onPluginError and then rethrown unchanged. Java's precise rethrow lets throw e compile
	 * without a throws clause because the try block can only raise unchecked exceptions.
	 */
	private static final boolean onCreateBody(ContentProvider t, org.aspectj.lang.JoinPoint jp)  {
		try {
			return t.ctx_onCreate();
        } catch (Exception e) {
        	PluginAspect aspect = PluginAspect.getAspect();
        	aspect.onPluginError(e);
        	throw e;
        }
	}
	
	/**
	 * Decides how onCreate runs: without an annotation or handler it calls the body directly;
	 * otherwise the handler's BEFORE result chooses the path. Trace: BEFORE returns handled=true,
	 * arguments=null, bypassed=true; the body runs and stores Boolean.TRUE, then AFTER receives
	 * that result and whatever its returned value holds is what onCreate gets. With handled=false
	 * the body is skipped and the handler's own value is returned.
	 */
	private static final java.lang.Object onCreateAdvice(ContentProvider t,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint)  {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		// The resolved Method is passed to the handler in both phases and is the target of the
		// reflective call when the handler supplies replacement arguments.
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		// This is the same provider as t, because onCreate passed this as the executing object to
		// makeJP; the later cast to HookContext therefore holds.
		java.lang.Object tjp = thisJoinPoint.getThis();
	    // Stays null only on the paths that return before the BEFORE phase, so every later use
	    // sees a handler.
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			// No annotation for this signature means no plugin applies, and the real work runs
			// without any hook.
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	return Boolean.valueOf(onCreateBody(t, jp));
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			// A plugin that loads but leaves no handler is logged as critical and the call falls
			// back to the unhooked body.
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            return Boolean.valueOf(onCreateBody(t, jp));
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		// The result starts null and bypass starts false, so unless BEFORE returns a result asking
		// for it, no AFTER phase runs.
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives no prior result and the join point's argument array, which is empty for
		// onCreate.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		// A null result from BEFORE means the handler took no action: the body runs and a fresh
		// HookResult carries its boxed value.
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			result.value = Boolean.valueOf(onCreateBody(t, jp));
		}
		else {
			// The bypassed flag is read here, before any body call, and only decides whether AFTER
			// runs later.
			bypass = result.bypassed;
			// When handled is false the body is skipped entirely and the value the handler placed
			// in the result is returned as is.
			if (result.handled) {
				if (result.arguments != null) {
					try {
						// Reinvokes the resolved method on this provider with the handler's
						// arguments instead of the original ones; any failure, including a wrapped
						// exception from the target, is logged and stored in result.error, leaving
						// value as the handler set it and throwing nothing to the caller.
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					result.value = Boolean.valueOf(onCreateBody(t, jp));
				}
			}
		}
		// AFTER gets the finished result and may return a different HookResult, which fully
		// replaces the one built above.
		if (bypass) {
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		// Returned as Object; onCreate unboxes it, so a null value reaches the platform as false.
		return result.value;
	}	
			
    /**
     * Two arguments fit one of Factory.makeJP's fixed-arity forms; Conversions.intValue unboxes
     * the advice result, turning a null value into 0 and any Number into its int value.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public int bulkInsert(android.net.Uri uri, android.content.ContentValues[] values)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(bulkInsertJp, this, this, uri, values);
		PluginAspect aspectOf = PluginAspect.getAspect();
		return Conversions.intValue(bulkInsertAdvice(this, uri, values,thisJoinPoint,aspectOf,null,thisJoinPoint));
    }
    
    /**
     * Same report-then-rethrow wrapper as onCreateBody, calling ctx_bulkInsert; the jp argument is
     * carried along but not read here.
     */
    private static final int bulkInsertBody(ContentProvider t,
			android.net.Uri uri, android.content.ContentValues[] values,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_bulkInsert(uri, values);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Follows the same phases as onCreateAdvice for bulkInsert; the body is called with the
     * original uri and values, while the handler sees those same two objects inside
     * thisJoinPoint.getArgs().
     */
    private static final java.lang.Object bulkInsertAdvice(ContentProvider t,
			android.net.Uri uri, android.content.ContentValues[] values,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Boxed as Integer so the shared Object return type can carry the row count.
	        	return Integer.valueOf(bulkInsertBody(t, uri, values, jp));
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            return Integer.valueOf(bulkInsertBody(t, uri, values, jp));
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// The handler receives the original uri and values array as a two-element argument array.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// A handler that declines leaves the row count from the body as the result.
			result.value = Integer.valueOf(bulkInsertBody(t, uri, values, jp));
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments must match the two parameters in count and type; for
				// example a one-element array makes method.invoke throw IllegalArgumentException,
				// which ends up in result.error rather than reaching the caller.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled with no replacement arguments means the body runs with the original
					// uri and values.
					result.value = Integer.valueOf(bulkInsertBody(t, uri, values, jp));
				}
			}
		}
		if (bypass) {
			// Any count the AFTER phase places in the returned result is what bulkInsert passes to
			// intValue.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * Four arguments exceed makeJP's fixed-arity forms, so they go in an Object[]; the cast passes
     * a null value through as a null Cursor and throws ClassCastException for a value of another
     * type.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.database.Cursor query(android.net.Uri uri, java.lang.String[] projection, android.os.Bundle queryArgs,
            android.os.CancellationSignal cancellationSignal)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(queryJp2, this, this, new Object[]{uri, projection, queryArgs, cancellationSignal});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.database.Cursor)queryBundleAdvice(this, uri, projection, queryArgs, cancellationSignal,thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls the Bundle-based ctx_query, which by default forwards to the platform query with the
     * same four arguments, and rethrows after reporting any exception.
     */
    private static final android.database.Cursor queryBundleBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, android.os.Bundle queryArgs,
            android.os.CancellationSignal cancellationSignal,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_query(uri, projection, queryArgs, cancellationSignal);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Same flow as the other advice methods, but the body's Cursor is stored without boxing.
     */
    private static final java.lang.Object queryBundleAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, android.os.Bundle queryArgs,
    		android.os.CancellationSignal cancellationSignal,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// No annotation for the Bundle query means the cursor comes straight from the
	        	// body.
	        	return queryBundleBody(t, uri, projection, queryArgs, cancellationSignal, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler is logged and the query still runs unhooked.
	            return queryBundleBody(t, uri, projection, queryArgs, cancellationSignal, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// The argument array given to BEFORE holds the uri, projection, Bundle and signal in the
		// override's parameter order.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The Cursor from the body becomes the result value without conversion.
			result.value = queryBundleBody(t, uri, projection, queryArgs, cancellationSignal, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments for this overload need four elements in the order Uri,
				// String[], Bundle, CancellationSignal.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments runs the Bundle query with the
					// original inputs.
					result.value = queryBundleBody(t, uri, projection, queryArgs, cancellationSignal, jp);
				}
			}
		}
		if (bypass) {
			// A Cursor returned by AFTER replaces the one the body produced.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * The six arguments go into an Object[] for makeJP, matching queryJp1's six listed parameter
     * types.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.database.Cursor query(android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder, android.os.CancellationSignal cancellationSignal)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(queryJp1, this, this, new Object[]{uri, projection, selection, selectionArgs, sortOrder, cancellationSignal});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.database.Cursor)queryWithSignalAdvice(this, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal,thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls the six-argument ctx_query, which by default reaches the platform query through super;
     * exceptions are reported, then rethrown.
     */
    private static final android.database.Cursor queryWithSignalBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder, android.os.CancellationSignal cancellationSignal,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Same phases as the other advice methods, passing the selection, selection arguments, sort
     * order and signal through unchanged to the body.
     */
    private static final java.lang.Object queryWithSignalAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder, android.os.CancellationSignal cancellationSignal,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// No annotation means this overload's body runs directly and its Cursor is
	        	// returned as the advice result.
	        	return queryWithSignalBody(t, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // With no handler found the six-argument query runs without a hook.
	            return queryWithSignalBody(t, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE sees all six original arguments, including the CancellationSignal.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The body's Cursor is kept as the result when the handler returns nothing.
			result.value = queryWithSignalBody(t, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// A replacement array for this overload must hold six elements matching its
				// parameter types; a mismatch lands in result.error through the catch below.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments runs the six-argument query with the
					// original inputs.
					result.value = queryWithSignalBody(t, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal, jp);
				}
			}
		}
		if (bypass) {
			// The HookResult returned by AFTER supplies the final Cursor for this overload.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * The five arguments go into an Object[] for makeJP, matching queryJp's parameter list.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.database.Cursor query(android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(queryJp, this, this, new Object[]{uri, projection, selection, selectionArgs, sortOrder});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.database.Cursor)queryAdvice(this, uri, projection, selection, selectionArgs, sortOrder,thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Same report-then-rethrow wrapper, calling the five-argument ctx_query on the instance.
     */
    private static final android.database.Cursor queryBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder, 
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_query(uri, projection, selection, selectionArgs, sortOrder);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Same phases as the other advice methods for the five-argument query, whose body takes no
     * CancellationSignal.
     */
    private static final java.lang.Object queryAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String[] projection, java.lang.String selection, java.lang.String[] selectionArgs,
            java.lang.String sortOrder, 
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the five-argument body supplies the Cursor directly.
	        	return queryBody(t, uri, projection, selection, selectionArgs, sortOrder, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler leads to the unhooked five-argument query.
	            return queryBody(t, uri, projection, selection, selectionArgs, sortOrder, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE sees the uri, projection, selection, selection arguments and sort order.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The body's Cursor is wrapped in a new HookResult so the later return reads
			// result.value.
			result.value = queryBody(t, uri, projection, selection, selectionArgs, sortOrder, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments for this overload need five elements; method.invoke
				// rejects any other count.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments runs the five-argument query with the
					// original inputs.
					result.value = queryBody(t, uri, projection, selection, selectionArgs, sortOrder, jp);
				}
			}
		}
		if (bypass) {
			// AFTER may substitute the Cursor returned for the five-argument query.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * Two arguments fit makeJP's fixed-arity form; the cast yields a null Uri for a null value and
     * throws ClassCastException for a value that is not a Uri.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(insertJp, this, this, uri, values);
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.net.Uri)insertAdvice(this, uri, values, thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls ctx_insert on the instance and rethrows after reporting any exception through
     * onPluginError.
     */
    private static final android.net.Uri insertBody(ContentProvider t,
    		android.net.Uri uri, android.content.ContentValues values,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_insert(uri, values);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Same phases as the other advice methods for insert, carrying the returned Uri as the result
     * value without boxing.
     */
    private static final java.lang.Object insertAdvice(ContentProvider t,
			android.net.Uri uri, android.content.ContentValues values,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the Uri from the body is returned straight away.
	        	return insertBody(t, uri, values, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler is logged and the insert runs without a hook.
	            return insertBody(t, uri, values, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives the uri and the ContentValues being inserted.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The Uri returned by the body becomes the result value when the handler declines.
			result.value = insertBody(t, uri, values, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments must be a Uri and a ContentValues, in that order.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments runs the insert with the original uri
					// and values.
					result.value = insertBody(t, uri, values, jp);
				}
			}
		}
		if (bypass) {
			// A Uri placed in the result by AFTER is what insert returns.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    
    /**
     * The three arguments are passed in an Object[]; Conversions.intValue turns a null result
     * value into 0 deleted rows.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public int delete(android.net.Uri uri, java.lang.String selection, java.lang.String[] selectionArgs)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(deleteJp, this, this, new Object[]{ uri, selection, selectionArgs});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return Conversions.intValue(deleteAdvice(this, uri, selection, selectionArgs, thisJoinPoint,aspectOf,null,thisJoinPoint));
    }
    
    /**
     * Calls ctx_delete on the instance; an exception is reported through onPluginError, then
     * rethrown.
     */
    private static final int deleteBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String selection, java.lang.String[] selectionArgs,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_delete(uri, selection, selectionArgs);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }

    /**
     * Same phases as the other advice methods for delete, carrying the boxed deleted-row count.
     */
    private static final java.lang.Object deleteAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String selection, java.lang.String[] selectionArgs,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the deleted-row count from the body is returned directly.
	        	return deleteBody(t, uri, selection, selectionArgs, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // With no handler attached, delete proceeds unhooked after the critical log entry.
	            return deleteBody(t, uri, selection, selectionArgs, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE sees the uri, selection and selection arguments of the delete.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// A declining handler leaves the body's count as the value that delete unboxes.
			result.value = deleteBody(t, uri, selection, selectionArgs, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments must be a Uri, a String and a String[], three elements in
				// all.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					
					// Handled without replacement arguments deletes with the original selection.
					result.value = deleteBody(t, uri, selection, selectionArgs, jp);
				}
			}
		}
		if (bypass) {
			// A count returned from AFTER replaces the body's count.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * Four arguments go into an Object[]; Conversions.intValue unboxes the advice result, so a
     * handler that skips the body and leaves no value makes update return 0.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public int update(android.net.Uri uri, android.content.ContentValues values, java.lang.String selection,
            java.lang.String[] selectionArgs)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(updateJp, this, this, new Object[] { 
				uri, values, selection, selectionArgs});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return Conversions.intValue(updateAdvice(this, uri, values, selection, selectionArgs, 
				thisJoinPoint, aspectOf,null,thisJoinPoint));
    }
    /**
     * Calls ctx_update on the instance; exceptions are reported through onPluginError and then
     * rethrown.
     */
    private static final int updateBody(ContentProvider t,
    		android.net.Uri uri, android.content.ContentValues values, java.lang.String selection,
            java.lang.String[] selectionArgs, 
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		return t.ctx_update(uri, values, selection, selectionArgs);
    	} catch (Exception e) {
    		PluginAspect aspect = PluginAspect.getAspect();
			aspect.onPluginError(e);
			throw e;
    	}
    }
    
    /**
     * Same phases as the other advice methods for update, carrying the boxed updated-row count.
     */
    private static final java.lang.Object updateAdvice(ContentProvider t, 
			android.net.Uri uri, android.content.ContentValues values, java.lang.String selection,
            java.lang.String[] selectionArgs,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the update body's count is returned directly.
	        	return updateBody(t, uri, values, selection, selectionArgs, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // Update still runs, unhooked, when no handler is attached.
	            return updateBody(t, uri, values, selection, selectionArgs, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives the uri, new values, selection and selection arguments.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The body's count becomes the result value when the handler returns nothing.
			result.value = updateBody(t, uri, values, selection, selectionArgs, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// Replacement arguments need four elements: Uri, ContentValues, String and
				// String[].
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments updates with the original inputs.
					result.value = updateBody(t, uri, values, selection, selectionArgs, jp);
				}
			}
		}
		if (bypass) {
			// AFTER can alter the updated-row count that update finally returns.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
   
    /**
     * Three arguments go into an Object[]; FileNotFoundException reaches the caller only from body
     * calls, since a failure inside the reflective replacement-argument call is stored in
     * result.error instead.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, java.lang.String mode, android.os.CancellationSignal signal) throws java.io.FileNotFoundException 
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(openFileJp1, this, this, new Object[]{ uri, mode, signal});
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.os.ParcelFileDescriptor)openFileWithSignalAdvice(this, uri, mode, signal, thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls the three-argument ctx_openFile; precise rethrow keeps the throws clause to
     * FileNotFoundException while the exception is still reported first.
     */
    private static final android.os.ParcelFileDescriptor openFileWithSignalBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String mode, android.os.CancellationSignal signal,
			org.aspectj.lang.JoinPoint jp) throws java.io.FileNotFoundException {
    	try {
    		return t.ctx_openFile(uri, mode, signal);
        } catch (Exception e) {
        	PluginAspect aspect = PluginAspect.getAspect();
        	aspect.onPluginError(e);
        	throw e;
        }
	}
    
    /**
     * Same phases as the other advice methods; its throws clause lets FileNotFoundException from
     * any of its body calls propagate to openFile.
     */
    private static final java.lang.Object openFileWithSignalAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String mode, android.os.CancellationSignal signal,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) throws java.io.FileNotFoundException {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the file descriptor comes straight from the body, or the
	        	// body's FileNotFoundException propagates.
	        	return openFileWithSignalBody(t, uri, mode, signal, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler is logged and the file opens without a hook.
	            return openFileWithSignalBody(t, uri, mode, signal, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE sees the uri, the mode string and the CancellationSignal.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The descriptor from the body becomes the result value when the handler returns
			// nothing.
			result.value = openFileWithSignalBody(t, uri, mode, signal, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// With replacement arguments, a FileNotFoundException from the target arrives
				// wrapped, so the catch below stores it instead of throwing it to the caller.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments opens the file with the original uri,
					// mode and signal.
					result.value = openFileWithSignalBody(t, uri, mode, signal, jp);
				}
			}
		}
		if (bypass) {
			// A descriptor returned by AFTER replaces the one the body opened.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
	
    
    /**
     * Two arguments fit makeJP's fixed-arity form; the cast passes null through and rejects values
     * that are not ParcelFileDescriptor.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, java.lang.String mode) throws java.io.FileNotFoundException 
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(openFileJp, this, this, uri, mode);
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.os.ParcelFileDescriptor)openFileAdvice(this, uri, mode, thisJoinPoint,aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls the two-argument ctx_openFile, whose platform default throws FileNotFoundException;
     * the exception is reported and then rethrown unchanged.
     */
    private static final android.os.ParcelFileDescriptor openFileBody(ContentProvider t,
    		android.net.Uri uri, java.lang.String mode,
			org.aspectj.lang.JoinPoint jp) throws java.io.FileNotFoundException {
    	try {
    		return t.ctx_openFile(uri, mode);
        } catch (Exception e) {
        	PluginAspect aspect = PluginAspect.getAspect();
        	aspect.onPluginError(e);
        	throw e;
        }
	}
    
    /**
     * Same phases as the three-argument openFile advice, minus the CancellationSignal.
     */
    private static final java.lang.Object openFileAdvice(ContentProvider t,
    		android.net.Uri uri, java.lang.String mode,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) throws java.io.FileNotFoundException {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the two-argument body's result or exception goes straight
	        	// to the caller.
	        	return openFileBody(t, uri, mode, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler leads to the unhooked two-argument open.
	            return openFileBody(t, uri, mode, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives only the uri and mode for this overload.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The body's descriptor is kept as the value when the handler declines.
			result.value = openFileBody(t, uri, mode, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// A replacement array here must hold exactly a Uri and a mode String.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments opens with the original uri and mode.
					result.value = openFileBody(t, uri, mode, jp);
				}
			}
		}
		if (bypass) {
			// AFTER may substitute the descriptor that the two-argument openFile returns.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
	
	
    /**
     * Two arguments fit makeJP's fixed-arity form; the advice's return value is ignored because
     * attachInfo is void.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public void attachInfo(android.content.Context context, android.content.pm.ProviderInfo info)
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(attachInfoJp, this, this, context, info);
		PluginAspect aspectOf = PluginAspect.getAspect();
		attachInfoAdvice(this, context, info, thisJoinPoint, aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls ctx_attachInfo on the instance; exceptions are reported through onPluginError and then
     * rethrown.
     */
    private static final void attachInfoBody(ContentProvider t, android.content.Context context, android.content.pm.ProviderInfo info,
			org.aspectj.lang.JoinPoint jp) {
    	try {
    		t.ctx_attachInfo(context, info);
        } catch (Exception e) {
        	PluginAspect aspect = PluginAspect.getAspect();
        	aspect.onPluginError(e);
        	throw e;
        }
	}
    
    /**
     * Same phases as the other advice methods, but the body returns nothing, so every path that
     * runs the body sets or returns null explicitly.
     */
    private static final java.lang.Object attachInfoAdvice(ContentProvider t,
    		android.content.Context context, android.content.pm.ProviderInfo info,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// The void body gives no value, so this path returns null itself.
	        	attachInfoBody(t, context, info, jp);
	        	return null;
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // After logging the missing handler, the body runs and null is returned in place
	            // of a value.
	            attachInfoBody(t, context, info, jp);
	            return null;
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives the Context and ProviderInfo passed in by the platform.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The body runs for its side effects; the result value is then set to null because
			// there is nothing to carry.
			attachInfoBody(t, context, info, jp);
			result.value = null;
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// For a void method the reflective call returns null, so a successful
				// replacement-argument call leaves result.value null.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments attaches with the original context and
					// info.
					attachInfoBody(t, context, info, jp);
					result.value = null;
				}
			}
		}
		if (bypass) {
			// AFTER still runs when bypass is set, even though its value is discarded by
			// attachInfo.
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		return result.value;
	}	
    
    /**
     * A single argument fits makeJP's fixed-arity form; OperationApplicationException from body
     * calls propagates, and the cast turns the advice value back into the result array.
     */
    @Override
    @citrix.InterceptMethod(wrap=true)
    public android.content.ContentProviderResult[] applyBatch(java.util.ArrayList<android.content.ContentProviderOperation> operations)
            throws android.content.OperationApplicationException
    {
		org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(applyBatchJp, this, this,operations);
		PluginAspect aspectOf = PluginAspect.getAspect();
		return (android.content.ContentProviderResult[])applyBatchAdvice(this, operations, thisJoinPoint, aspectOf,null,thisJoinPoint);
    }
    
    /**
     * Calls ctx_applyBatch; precise rethrow keeps the throws clause to
     * OperationApplicationException after the exception is reported.
     */
    private static final android.content.ContentProviderResult[] applyBatchBody(ContentProvider t,
    		java.util.ArrayList<android.content.ContentProviderOperation> operations,
			org.aspectj.lang.JoinPoint jp) throws android.content.OperationApplicationException {
    	try {
    		return t.ctx_applyBatch(operations);
        } catch (Exception e) {
        	PluginAspect aspect = PluginAspect.getAspect();
        	aspect.onPluginError(e);
        	throw e;
        }
	}
    
    /**
     * Same phases as the other advice methods for applyBatch, carrying the result array without
     * conversion.
     */
    private static final java.lang.Object applyBatchAdvice(ContentProvider t,
    		java.util.ArrayList<android.content.ContentProviderOperation> operations,
			org.aspectj.lang.JoinPoint jp, PluginAspect aspectOf,
			org.aspectj.runtime.internal.AroundClosure ajcAroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) throws android.content.OperationApplicationException {
		// Determine the plugin configuration for the candidate join point.
		org.aspectj.lang.Signature sig = thisJoinPoint.getSignature();
		java.lang.reflect.Method method = aspectOf.getMethod2(sig);
		java.lang.Object tjp = thisJoinPoint.getThis();
	    com.pelvaro.mdx.hooks.PluginHook handler = null;
	    try {
			CtxPluginAnnotation ca = aspectOf.getAnnotation2(sig);
	        if (ca == null) {
	        	// Without an annotation the body's result array, or its
	        	// OperationApplicationException, goes straight to the caller.
	        	return applyBatchBody(t, operations, jp);
	        }
			String plugin = ca.plugin();
			// Attach the plugin to the intercepted object
			aspectOf.loadPlugin(plugin, tjp, ca);
			// Fetch the handler attached to the object
			handler = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) tjp, plugin);
			if (handler == null) {
				com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + tjp.getClass().getCanonicalName());
	            // A missing handler is logged and the batch is applied without a hook.
	            return applyBatchBody(t, operations, jp);
			}
        } catch (IncompatibleClassChangeError e) {
        	com.pelvaro.APIContainment.aspects.LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
        	throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");		
        }
		
		com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
		boolean bypass = false;
		// BEFORE receives the operation list as a one-element argument array.
		result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.BEFORE, tjp, method, thisJoinPoint.getArgs(), null);
		if (result == null) {
			result = new com.pelvaro.mdx.hooks.PluginHook.HookResult();
			// The array from the body becomes the result value when the handler returns nothing.
			result.value = applyBatchBody(t, operations, jp);
		}
		else {
			bypass = result.bypassed;
			if (result.handled) {
				// With replacement arguments an OperationApplicationException arrives wrapped and
				// is stored in result.error rather than thrown.
				if (result.arguments != null) {
					try {
						result.value = method.invoke(tjp, result.arguments);
					}
					catch (Exception e) {
	                   	android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
	                   	result.error = e;
					}
				} else {
					// Handled without replacement arguments applies the original list of
					// operations.
					result.value = applyBatchBody(t, operations, jp);
				}
			}
		}
		if (bypass) {
			result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) handler.invoke(com.pelvaro.mdx.hooks.PluginInvocationHandler.InvocationPhase.AFTER, tjp, method, thisJoinPoint.getArgs(), result);
		}
		// The array left here, from the body, the handler or AFTER, is what applyBatch casts and
		// returns.
		return result.value;
	}	
}
