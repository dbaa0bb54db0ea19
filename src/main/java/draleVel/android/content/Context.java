/*
 * Routes application-context lookup, database opening and activity launches on an Android context
 * through hook handlers before the underlying operation runs. Each openOrCreateDatabase overload
 * builds a join point and resolves the plugin named by an annotation. It lets that plugin's
 * handler act in a BEFORE phase, and in an AFTER phase when the call is marked bypassed.
 * startActivity and startActivities ask the intent handler for replacements, pass the chosen
 * intent through IntentAspect.handleIntent and then launch, with IntentAspect.flowCounter deciding
 * whether the advice runs at all. Static join point parts are built by the class initializer, so
 * they exist before any instance method can use them.
 */
package draleVel.android.content;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxContext")
public abstract class Context extends android.content.Context implements HookContext {
 
    /**
     * Calls PluginAspect.onEntry and then onExit with nothing in between, so the aspect is
     * notified of the construction of each instance in that order.
     */
    public Context()  {
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    /**
     * Backing state for the HookContext accessors below; PluginAspect reads and writes obj and
     * handler through the ajc$interField methods rather than touching the fields by name.
     */
    public Object obj;
    public com.pelvaro.mdx.hooks.PluginHook handler;

    /**
     * Each generated getter or setter maps directly onto one of the two public fields, so a value
     * set through either path is seen by the other.
     */
    @Override
    public com.pelvaro.mdx.hooks.PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(){return handler;}
    @Override
    public java.lang.Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(){return obj;}
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(com.pelvaro.mdx.hooks.PluginHook reference){handler = reference;}
    @Override
    public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(java.lang.Object reference){obj = reference;}

    /**
     * Handler and object access is delegated to PluginAspect and synchronized on this instance, so
     * concurrent attach and fetch calls on one context are serialized.
     */
    @Override
    public synchronized com.pelvaro.mdx.hooks.PluginHook getHandler(String name) {
        return PluginAspect.fetchHandler(this, name);
    }

    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    @Override
    public synchronized void setHandler(String name, com.pelvaro.mdx.hooks.PluginHook reference) {
        PluginAspect.attachHandler(this, name, reference);
    }

    @Override
    public synchronized void setObjectContext(Object reference) {
        PluginAspect.setObject(this, reference);
    }

    private static final android.content.Context getApplicationContextBody(Context parent)
    {
        throw new RuntimeException("Stub!");
    }

    /**
     * When the hook layer has stored a context in HookSettings.applicationContext, that value is
     * returned as-is; only when it is null does the call fall through to the body.
     */
    private static final java.lang.Object getApplicationContextAdvice (Context parent,ApplicationAspect aspectOf, AroundClosure justBodyClosure)
    {
        // a context registered by the hook layer takes precedence
        Object returnObject = HookSettings.applicationContext;
        if( returnObject != null )
        {
            return returnObject;
        }
        return getApplicationContextBody(parent);
    }

    /**
     * The advice result is cast to android.content.Context, so whatever is stored in
     * HookSettings.applicationContext must be a Context or this cast throws ClassCastException.
     */
    @Override
    public android.content.Context getApplicationContext () {
        return (android.content.Context)getApplicationContextAdvice(this,ApplicationAspect.aspectOf(),null);
    }

    /**
     * Opens through ctx_openOrCreateDatabase; any exception is first reported to
     * PluginAspect.onPluginError and then rethrown unchanged, so the caller still sees the
     * original failure.
     */
    private static final android.database.sqlite.SQLiteDatabase openOrCreateDatabaseBody(Context parent,java.lang.String arg0, int arg1,SQLiteDatabase.CursorFactory arg2,
            JoinPoint thisJoinPoint)
    {
        android.database.sqlite.SQLiteDatabase returnObject = null;
        try{
            returnObject = parent.ctx_openOrCreateDatabase(arg0,arg1,arg2);
        }
        catch (Exception e)
        {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
        return returnObject;
    }

    /**
     * Decision sequence: a missing annotation or missing handler runs the body directly; otherwise
     * the handler's BEFORE result decides whether the body runs, runs with replacement arguments,
     * or is skipped. When the result is bypassed, the AFTER phase can also replace the outcome.
     */
    private static final java.lang.Object openOrCreateDatabaseAdvice (Context ajc$this,java.lang.String arg0, int arg1,SQLiteDatabase.CursorFactory arg2,
          JoinPoint thisJoinPoint,PluginAspect PluginAspectOf, AroundClosure justBodyClosure, JoinPoint thisJoinPoint2)
    {
        Object returnObject = null;

        // The reflective Method for the intercepted signature is resolved up front because it is
        // handed to the handler in both phases and reused when replacement arguments are applied.
        java.lang.reflect.Method methode = PluginAspectOf.getMethod2(thisJoinPoint2.getSignature());
        Object parent = thisJoinPoint2.getThis();
        com.pelvaro.mdx.hooks.PluginHook handlerTmp = null;

        try{
            CtxPluginAnnotation annotation = PluginAspectOf.getAnnotation2(thisJoinPoint2.getSignature());

            // Without a plugin annotation there is nothing to dispatch to, so the database is
            // opened with the original arguments and no handler runs.
            if (annotation == null)
            {
                returnObject = openOrCreateDatabaseBody(ajc$this,arg0,arg1,arg2, thisJoinPoint);
                return returnObject;
            }
            final String pluginName = annotation.plugin();

            // The plugin is loaded before the lookup so that its handler can be registered under
            // pluginName by the time lookupHandler runs.
            PluginAspectOf.loadPlugin(pluginName, parent, annotation);

            // The registered handler must be a PluginInvocationHandler; any other PluginHook type
            // makes this cast throw ClassCastException.
            handlerTmp = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) parent, pluginName);

            // A plugin that loads without registering a handler is logged as critical, and the
            // call still proceeds with the original arguments instead of failing.
            if (handlerTmp == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
                            + parent.getClass().getCanonicalName());

                returnObject = openOrCreateDatabaseBody(ajc$this,arg0,arg1,arg2, thisJoinPoint);
                return returnObject;
            }
        }catch(IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks",
                      "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint2.getSignature());

            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypassed = false;
        PluginHook.HookResult result = null;
        // A null BEFORE result means the handler declined the call, so a fresh HookResult is
        // created to hold the body's return value.
        result = (PluginHook.HookResult) handlerTmp.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,parent, methode,thisJoinPoint2.getArgs(), null);
        if (result == null) {
            result = (PluginHook.HookResult) new PluginHook.HookResult();
            result.value = openOrCreateDatabaseBody(ajc$this,arg0,arg1,arg2, thisJoinPoint);
        } else {
            bypassed = result.bypassed;
            // With handled false, the body is not run and result.value keeps whatever the handler
            // put there. For example, a handler returning handled=false, bypassed=false and
            // value=db makes this method return db without opening anything.
            if (result.handled == true) {
                Object[] newArgs = result.arguments;
                // Non-null replacement arguments are applied by invoking the resolved Method on
                // the same target; null arguments mean the handler claimed the call but wants the
                // original arguments used.
                if (newArgs != null) {
                    try {
                        Object target = parent;
                        Object value = methode.invoke(target, newArgs);
                        result.value = value;
                    } catch (Exception e) {
                        // A failure with replacement arguments is recorded in result.error. Only a
                        // bypassed call swallows it so the AFTER phase can inspect it; otherwise
                        // it is rethrown wrapped in RuntimeException.
                        android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            throw new RuntimeException(e);
                        }
                    }
                } else{
                    result.value = openOrCreateDatabaseBody(ajc$this,arg0,arg1,arg2, thisJoinPoint);
                }
            }
        }
        PluginHook.HookResult handlerResult = null;
        // Only bypassed calls get an AFTER phase, and its returned HookResult replaces the BEFORE
        // result. The AFTER handler must return a non-null result, because its value field is read
        // directly.
        if(bypassed)
        {
            handlerResult = (PluginHook.HookResult)handlerTmp.invoke(PluginInvocationHandler.InvocationPhase.AFTER,parent, methode, thisJoinPoint2.getArgs(),result);
        }else{
            handlerResult = result ;
        }
        returnObject  = handlerResult.value;
        return returnObject;
    }

    /**
     * Public entry point: the int mode is boxed with Conversions.intObject so the join point's
     * argument array matches the method signature, and the same join point is passed in both join
     * point slots of the advice.
     */
    @Override
    @InterceptMethod(wrap=true)
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase (java.lang.String arg0,int arg1, SQLiteDatabase.CursorFactory arg2) {
        android.content.Context thisAspectInstance = this;
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(openOrCreateDatabaseJp$static,this, thisAspectInstance, new java.lang.Object[]{arg0,org.aspectj.runtime.internal.Conversions.intObject(arg1),arg2});

        return (android.database.sqlite.SQLiteDatabase)openOrCreateDatabaseAdvice(this,arg0, arg1,arg2,thisJoinPoint,PluginAspect.aspectOf(),null, thisJoinPoint);
    }
    /**
     * Assigned once by initFactories during class initialization and shared by every instance's
     * three-argument open.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart openOrCreateDatabaseJp$static;

    /**
     * Same reporting and rethrow as the three-argument body, with the DatabaseErrorHandler passed
     * through to ctx_openOrCreateDatabase.
     */
    private static final android.database.sqlite.SQLiteDatabase openOrCreateDatabaseWithHandlerBody(Context parent,java.lang.String arg0, int arg1,SQLiteDatabase.CursorFactory arg2,android.database.DatabaseErrorHandler arg3,
            JoinPoint thisJoinPoint)
    {
        android.database.sqlite.SQLiteDatabase returnObject = null;
        try{
            returnObject = parent.ctx_openOrCreateDatabase(arg0,arg1,arg2,arg3);
        }
        catch (Exception e)
        {
            PluginAspect.aspectOf().onPluginError(e);
            throw e;
        }
        return returnObject;
    }

    /**
     * Follows the three-argument advice step for step; the only difference is that arg3, the
     * DatabaseErrorHandler, is carried into every body call, so all fallback paths keep the
     * caller's error handler.
     */
    private static final java.lang.Object openOrCreateDatabaseWithHandlerAdvice (Context ajc$this,java.lang.String arg0, int arg1,SQLiteDatabase.CursorFactory arg2,android.database.DatabaseErrorHandler arg3,
            JoinPoint thisJoinPoint,PluginAspect PluginAspectOf, AroundClosure justBodyClosure, JoinPoint thisJoinPoint2)
    {
        java.lang.Object returnObject = null;

        java.lang.reflect.Method methode = PluginAspectOf.getMethod2(thisJoinPoint2.getSignature());
        Object parent = thisJoinPoint2.getThis();
        com.pelvaro.mdx.hooks.PluginHook handlerTmp = null;

        try{
            CtxPluginAnnotation annotation = PluginAspectOf.getAnnotation2(thisJoinPoint2.getSignature());

            if (annotation == null)
            {
                returnObject = openOrCreateDatabaseWithHandlerBody(ajc$this,arg0,arg1,arg2, arg3,thisJoinPoint);
                return returnObject;
            }
            final String pluginName = annotation.plugin();

            PluginAspectOf.loadPlugin(pluginName, parent, annotation);

            handlerTmp = (com.pelvaro.mdx.hooks.PluginInvocationHandler) PluginAspect.lookupHandler((com.pelvaro.mdx.hooks.HookContext) parent, pluginName);

            if (handlerTmp == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "
                            + parent.getClass().getCanonicalName());

                returnObject = openOrCreateDatabaseWithHandlerBody(ajc$this,arg0,arg1,arg2, arg3,thisJoinPoint);
                return returnObject;
            }
        }catch(IncompatibleClassChangeError e)
        {
            LoggingAspect.logCritical("MDX-JavaHooks",
                      "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + thisJoinPoint2.getSignature());

            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }

        boolean bypassed = false;
        PluginHook.HookResult result = null;
        result = (PluginHook.HookResult) handlerTmp.invoke(PluginInvocationHandler.InvocationPhase.BEFORE,parent, methode,thisJoinPoint2.getArgs(), null);
        if (result == null) {
            result = (PluginHook.HookResult) new PluginHook.HookResult();
            result.value = openOrCreateDatabaseWithHandlerBody(ajc$this,arg0,arg1,arg2, arg3,thisJoinPoint);
        } else {
            bypassed = result.bypassed;
            if (result.handled == true) {
                Object[] newArgs = result.arguments;
                if (newArgs != null) {
                    try {
                        Object target = parent;
                        Object value = methode.invoke(target, newArgs);
                        result.value = value;
                    } catch (Exception e) {
                        android.util.Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        result.error = e;
                        if (!bypassed) {
                            throw new RuntimeException(e);
                        }
                    }
                } else{
                    result.value = openOrCreateDatabaseWithHandlerBody(ajc$this,arg0,arg1,arg2, arg3,thisJoinPoint);
                }
            }
        }
        PluginHook.HookResult handlerResult = null;
        if(bypassed)
        {
            handlerResult = (PluginHook.HookResult)handlerTmp.invoke(PluginInvocationHandler.InvocationPhase.AFTER,parent, methode, thisJoinPoint2.getArgs(),result);
        }else{
            handlerResult = result ;
        }
        returnObject  = handlerResult.value;
        return returnObject;
    }

    /**
     * The join point argument array has four entries here, so a handler that supplies replacement
     * arguments must supply all four for the reflective invoke to match.
     */
    @Override
    @InterceptMethod(wrap=true)
    public android.database.sqlite.SQLiteDatabase openOrCreateDatabase (java.lang.String arg0,int arg1, SQLiteDatabase.CursorFactory arg2,android.database.DatabaseErrorHandler arg3) {
        android.content.Context thisAspectInstance = this;
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(openOrCreateDatabaseJp2$static,this, thisAspectInstance, new java.lang.Object[]{arg0,org.aspectj.runtime.internal.Conversions.intObject(arg1),arg2,arg3});

        return (android.database.sqlite.SQLiteDatabase)openOrCreateDatabaseWithHandlerAdvice(this,arg0, arg1,arg2,arg3,thisJoinPoint,PluginAspect.aspectOf(),null, thisJoinPoint);
    }
    private static org.aspectj.lang.JoinPoint.StaticPart openOrCreateDatabaseJp2$static;

    public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase (java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2){
        throw new RuntimeException("Stub!");
    }
    public android.database.sqlite.SQLiteDatabase super_ctx_openOrCreateDatabase (java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2){
        throw new RuntimeException("Stub!");
    }

    public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase (java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, android.database.DatabaseErrorHandler arg3){
        throw new RuntimeException("Stub!");
    }
    public android.database.sqlite.SQLiteDatabase super_ctx_openOrCreateDatabase (java.lang.String arg0, int arg1, android.database.sqlite.SQLiteDatabase.CursorFactory arg2, android.database.DatabaseErrorHandler arg3){
        throw new RuntimeException("Stub!");
    }

    @Override
    public void startActivities (android.content.Intent [] intents){
        throw new RuntimeException("Stub!");
    }

    private static final void startActivitiesBody(Context Parent, android.content.Intent[] arg0, android.os.Bundle arg1,
            JoinPoint thisJoinPoint){
        throw new RuntimeException("Stub!");
    }

    /**
     * flowCounter is incremented once for the whole advice and again around the handler call. Each
     * increment has a matching decrement in a finally block, so the count returns to its entry
     * value even when the handler or the launch throws.
     */
    private static final java.lang.Object startActivitiesAdvice (Context ajc$this,android.content.Intent [] arg0,android.os.Bundle arg1,
            JoinPoint thisJoinPoint,IntentAspect aspect,android.content.Intent [] intents, android.os.Bundle options, AroundClosure justBodyClosure, JoinPoint thisJoinPoint2)
    {
        IntentAspect.flowCounter.inc();
        try {
            com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
            IntentAspect.flowCounter.inc();
            try {
                // The intent handler is consulted only when one is registered and
                // HookSettings.disabled is false; otherwise result stays null and the original
                // intents are launched.
                if (IntentAspect.getHandler() != null && !HookSettings.disabled) {
                    result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) IntentAspect.getHandler().startActivities(intents, thisJoinPoint2.getThis());
                }
            } finally {
                IntentAspect.flowCounter.dec();
            }

            android.content.Intent[] INTENTS = intents;
            // The do/while(false) gives a single pass that break can leave early, so exactly one
            // launch path, or none, runs.
            do{
                // An unhandled result carrying a value replaces the caller's intents, and its
                // value must be an Intent[]. Only the last intent goes through handleIntent, so
                // for three replacement intents just index 2 is processed. An empty array skips
                // handleIntent but is still passed to the launch.
                if(result != null && result.handled == false)
                {
                    // an unhandled result without replacement intents swallows the call
                    if(result.value == null)
                    {
                        break;
                    }
                    android.content.Intent[] theResult = (android.content.Intent[])result.value;
                    if(theResult.length > 0)
                    {
                        android.content.Intent xIntent = theResult[theResult.length-1];
                        IntentAspect.handleIntent(xIntent);
                    }
                    startActivitiesBody(ajc$this,theResult,options,thisJoinPoint);
                    break;
                }
                // Reached when the handler returned nothing or marked the call handled; the
                // caller's own intents are launched, again processing only the last one.
                if(INTENTS.length>0)
                {
                    android.content.Intent xIntent = INTENTS[INTENTS.length-1];
                    IntentAspect.handleIntent(xIntent);
                }
                startActivitiesBody(ajc$this,INTENTS,options,thisJoinPoint);
            }while(false);
            // The launch itself returns nothing, so the advice returns null, and the void caller
            // ignores it.
            return null;
        }finally{
            IntentAspect.flowCounter.dec();
        }
    }

    @Override
    public void startActivities (android.content.Intent [] arg0,android.os.Bundle arg1) {
        android.content.Context thisAspectInstance = this;
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(startActivitiesJp$static,this, thisAspectInstance, arg0,arg1);

        // While flowCounter.isValid() holds, the intent handler and handleIntent are skipped and
        // the activities are launched directly with the given arguments.
        if (IntentAspect.flowCounter.isValid()) {
            startActivitiesBody(this, (android.content.Intent[])arg0,(android.os.Bundle)arg1,thisJoinPoint);
            return;
        }

        startActivitiesAdvice(this,arg0,arg1,thisJoinPoint,IntentAspect.aspectOf(),arg0,arg1,null, thisJoinPoint);
    }
    private static org.aspectj.lang.JoinPoint.StaticPart startActivitiesJp$static;

    @Override
    public void startActivity (android.content.Intent arg0) {
        throw new RuntimeException("Stub!");
    }

    private static final void startActivityBody(Context Parent, android.content.Intent arg0,android.os.Bundle arg1,
            JoinPoint thisJoinPoint){
        throw new RuntimeException("Stub!");
    }

    /**
     * Single-intent version of the startActivities advice: an unhandled result with a non-null
     * value must hold an Intent, which is processed and launched in place of the caller's intent.
     */
    private static final java.lang.Object startActivityAdvice (Context Parent,android.content.Intent arg0,android.os.Bundle arg1,
            JoinPoint thisJoinPoint, IntentAspect aspect ,android.content.Intent intent, AroundClosure justBodyClosure, JoinPoint thisJoinPoint2)
    {
        IntentAspect.flowCounter.inc();
        try {
            com.pelvaro.mdx.hooks.PluginHook.HookResult result = null;
            IntentAspect.flowCounter.inc();
            try {
                if (IntentAspect.getHandler() != null && !HookSettings.disabled) {
                    result = (com.pelvaro.mdx.hooks.PluginHook.HookResult) IntentAspect.getHandler().startActivity(intent, thisJoinPoint2.getThis());
                }
            } finally {
                IntentAspect.flowCounter.dec();
            }

            android.content.Intent INTENT = intent;
            do{
                // With handled false and a null value, nothing is launched; a handled result falls
                // through to the caller's own intent below.
                if(result != null && result.handled == false)
                {
                    // an unhandled result without a replacement intent swallows the call
                    if(result.value == null)
                    {
                        break;
                    }
                    android.content.Intent theResult = (android.content.Intent)result.value;
                    IntentAspect.handleIntent(theResult);
                    startActivityBody(Parent,(android.content.Intent)result.value,arg1,thisJoinPoint);
                    break;
                }

                // Every launched intent passes through handleIntent first, whether it is the
                // caller's or the handler's replacement.
                IntentAspect.handleIntent(INTENT);
                startActivityBody(Parent,INTENT,arg1,thisJoinPoint);
            }while(false);
            return null;
        }finally{
            IntentAspect.flowCounter.dec();
        }
    }

    @Override
    public void startActivity (android.content.Intent arg0, android.os.Bundle arg1) {
        android.content.Context thisAspectInstance = this;
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(startActivityJp$static,this, thisAspectInstance, arg0,arg1);

        // When flowCounter.isValid() holds, the intent is launched directly without consulting the
        // handler or calling handleIntent.
        if (IntentAspect.flowCounter.isValid()) {
            startActivityBody(this, (android.content.Intent)arg0,(android.os.Bundle)arg1,thisJoinPoint);
            return;
        }

        // The options bundle reaches the launch through arg1, while the intent is passed both as
        // arg0 and as the separate intent parameter that the handler sees.
        startActivityAdvice(this,arg0,arg1,thisJoinPoint,IntentAspect.aspectOf(),arg0,null, thisJoinPoint);
    }
    private static org.aspectj.lang.JoinPoint.StaticPart startActivityJp$static;

    static {initFactories();}

    /**
     * Builds one static join point part per intercepted method, each naming its method, declaring
     * type, parameter types and names, and return type. The startActivities entry writes Intent[]
     * in JVM descriptor form, and these fields are set before any instance method runs because
     * this is called from the static initializer.
     */
    private static void initFactories() {
        Factory factory = new Factory("<Unknown>",Context.class);
        openOrCreateDatabaseJp$static = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.content.Context", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
        openOrCreateDatabaseJp2$static = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.content.Context", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        startActivityJp$static = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.content.Context", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        startActivitiesJp$static = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.content.Context", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
    }
}
