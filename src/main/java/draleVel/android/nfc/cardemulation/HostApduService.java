/*
 * Wraps the platform's host card-emulation service so that onCreate, attachBaseContext, both
 * openOrCreateDatabase overloads and getSystemService each build an AspectJ JoinPoint and pass
 * through static advice methods before the platform code runs, while getApplicationContext is
 * routed through a process-wide override. The static initializer describes each intercepted method
 * once. Each public override hands its JoinPoint to an advice method. That method asks
 * PluginAspect or ClipboardAspect for a hook and otherwise falls back to a ctx_ method that calls
 * super directly. Hook state lives in the handler and obj fields, which the constructor fills
 * through PluginAspect and the HookContext accessors expose. The class stays abstract, so
 * subclasses still supply the APDU processing itself.
 */
package draleVel.android.nfc.cardemulation;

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
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * An annotation of this type, once getAnnotation2 returns it for an intercepted signature,
 * supplies the plugin name that the advice methods pass to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public abstract class HostApduService extends android.nfc.cardemulation.HostApduService implements HookContext
{
   /**
    * Static join-point descriptions, one per intercepted method: 0 is onCreate, 1
    * attachBaseContext, 2 the three-argument openOrCreateDatabase, 3 the four-argument one, and 4
    * getSystemService. ajc$preClinit fills them once, and they must exist before any override
    * builds a JoinPoint from them.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_1;
   private static JoinPoint.StaticPart ajc$tjp_2;
   private static JoinPoint.StaticPart ajc$tjp_3;
   private static JoinPoint.StaticPart ajc$tjp_4;

   /**
    * Per-instance hook handler, read and written by PluginAspect through the ajc$interField
    * accessors below; the constructor prepares it through initHandlerField.
    */
   public PluginHook handler;
   
   /**
    * Per-instance object context, prepared by initObjectField and exposed through the obj
    * accessors and getObjectContext/setObjectContext.
    */
   public Object obj;

   static {
       // Runs at class load, so every static join-point part is non-null before the first instance
       // reaches an intercepted method.
       ajc$preClinit();
   }

   public HostApduService() {
       // Both fields are prepared before any lifecycle callback, because attachBaseContext and
       // onCreate look up handlers on this instance, treated as a HookContext.
       PluginAspect.initHandlerField(this);
       PluginAspect.initObjectField(this);
   }

   /**
    * Builds the static join point descriptions for the intercepted methods.
    */
   private static void ajc$preClinit() {
       // Every signature built below names this class as its declaring type; the first argument is
       // only the source label carried in join-point descriptions.
       Factory factory = new Factory("<Unknown>", HostApduService.class);
       // Signature fields follow the factory's layout: modifiers ("1" is public), name, declaring
       // type, colon-separated parameter types, parameter names, exceptions and return type. They
       // must match the overrides, since each advice method resolves its reflective Method from
       // this signature through getMethod2.
       ajc$tjp_0 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "onCreate", "draleVel.android.nfc.cardemulation.HostApduService", "", "",
               "", "void"), 0);
       ajc$tjp_1 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.nfc.cardemulation.HostApduService",
               "android.content.Context", "arg0", "", "void"), 0);
       // The two openOrCreateDatabase overloads get separate parts, told apart only by the
       // trailing DatabaseErrorHandler parameter.
       ajc$tjp_2 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "openOrCreateDatabase",
               "draleVel.android.nfc.cardemulation.HostApduService",
               "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "",
               "android.database.sqlite.SQLiteDatabase"), 0);
       ajc$tjp_3 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "openOrCreateDatabase",
               "draleVel.android.nfc.cardemulation.HostApduService",
               "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler",
               "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
       ajc$tjp_4 = factory.makeSJP("method-execution",
               factory.makeMethodSig("1", "getSystemService", "draleVel.android.nfc.cardemulation.HostApduService",
               "java.lang.String", "arg0", "", "java.lang.Object"), 0);
   }
   
    /**
     * The startActivity and startActivities overrides only forward to the platform and add no join
     * point or hook.
     */
    @Override
    public void startActivity(Intent p0) {
        super.startActivity(p0);
    }


   @Override
   public void startActivity(Intent p0, Bundle p1) {
        super.startActivity(p0, p1);
    }


   @Override
   public void startActivities(Intent[] p0) {
        super.startActivities(p0);
    }


   @Override
   public void startActivities(Intent[] p0, Bundle p1) {
        super.startActivities(p0, p1);
    }

    /**
     * Private bridge that lets the static advice reach the platform getApplicationContext; calling
     * the public override from the advice would re-enter it and never finish.
     */
    private android.content.Context super$getApplicationContext() {
        return super.getApplicationContext();
    }
    
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        */
       protected void ctx_attachBaseContext(android.content.Context p0) {
           // Reached from attachBaseContext_aroundBody2 when the original call must run; the super
           // call here skips this class's interception.
           super.attachBaseContext(p0);
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @return Java Object.
        */
       public java.lang.Object ctx_getSystemService(java.lang.String p0) {
           // Used by getSystemService_aroundBody10 for both the first lookup and the fallback
           // lookup in the clipboard advice.
           return super.getSystemService(p0);
       }
      
      
       /**
        * Context call on super.
        */
       public void ctx_onCreate() {
           // Original onCreate path, taken by onCreate_aroundBody0 whenever the advice decides the
           // platform code should run.
           super.onCreate();
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @param p1 Android Context Param 1.
        * @param p2 Android Context Param 2.
        * @param p3 Android Context Param 3.
        * @return SQLiteDatabase.
        */
       public SQLiteDatabase ctx_openOrCreateDatabase(java.lang.String p0, int p1, SQLiteDatabase.CursorFactory p2, DatabaseErrorHandler p3) {
           // Called by openOrCreateDatabase_aroundBody8; exceptions from the platform propagate to
           // that wrapper, which reports them before rethrowing.
           return super.openOrCreateDatabase(p0, p1, p2, p3);
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @param p1 Android Context Param 1.
        * @param p2 Android Context Param 2.
        * @return SQLiteDatabase.
        */
       public SQLiteDatabase ctx_openOrCreateDatabase(java.lang.String p0, int p1, SQLiteDatabase.CursorFactory p2) {
           // Original path for the three-argument overload, called by
           // openOrCreateDatabase_aroundBody6.
           return super.openOrCreateDatabase(p0, p1, p2);
       }
      
      
       /**
        * The super_ctx_ methods mirror the ctx_ ones: each calls the platform implementation
        * directly, with no hook and no error reporting around it.
        */
       public void super_ctx_attachBaseContext(android.content.Context p0) {
           super.attachBaseContext(p0);
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @return Java Object.
        */
       public java.lang.Object super_ctx_getSystemService(java.lang.String p0) {
           return super.getSystemService(p0);
       }
      
      
       /**
        * Context call on super.
        */
       public void super_ctx_onCreate() {
           super.onCreate();
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @param p1 Android Context Param 1.
        * @param p2 Android Context Param 2.
        * @param p3 Android Context Param 3.
        * @return SQLiteDatabase.
        */
       public SQLiteDatabase super_ctx_openOrCreateDatabase(java.lang.String p0, int p1, SQLiteDatabase.CursorFactory p2, DatabaseErrorHandler p3) {
           return super.openOrCreateDatabase(p0, p1, p2, p3);
       }
      
      
       /**
        * Context call on super.
        * 
        * @param p0 Android Context Param 0.
        * @param p1 Android Context Param 1.
        * @param p2 Android Context Param 2.
        * @return SQLiteDatabase.
        */
       public SQLiteDatabase super_ctx_openOrCreateDatabase(java.lang.String p0, int p1, SQLiteDatabase.CursorFactory p2) {
           return super.openOrCreateDatabase(p0, p1, p2);
       }
      
      
      
   
   @Override
   @InterceptMethod(wrap = true)
   public void attachBaseContext(Context context) {
       PluginAspect aspect = PluginAspect.aspectOf();
       {
           // The service is both this and the target of the join point, and the context is its
           // single argument; getArgs later returns that argument to the hook.
           JoinPoint jp = Factory.makeJP(HostApduService.ajc$tjp_1,
               (Object)this,
               (Object)this,
               (Object)context);
           // The null fills the around-closure parameter, and the same JoinPoint is passed for
           // both join-point parameters; the void result of the advice is discarded.
           attachBaseContext_aroundBody3$advice(this, context, jp, aspect, null, jp);
       }
   }
   
   
   @Override

   public Context getApplicationContext() {
       // No JoinPoint is built here; the ApplicationAspect advice needs only this instance to
       // reach the platform value.
       return (Context)getApplicationContext_aroundBody5$advice(this, ApplicationAspect.aspectOf(), null);
   }
   
   
   @Override
   public Object getSystemService(java.lang.String arg0) {
       ClipboardAspect aspect = ClipboardAspect.aspectOf();
       {
           // Unlike the other overrides, this one routes through ClipboardAspect rather than
           // PluginAspect. The service name is passed twice, and the advice uses its clipService
           // copy for both lookups.
           JoinPoint jp = Factory.makeJP(HostApduService.ajc$tjp_4,
               (Object)this,
               (Object)this,
               (Object)arg0);
           return getSystemService_aroundBody11$advice(this, arg0, jp, aspect, arg0, null, jp);
       }
   }
   
   
   @Override
   @InterceptMethod(wrap = true)
   public void onCreate() {
       PluginAspect aspect = PluginAspect.aspectOf();
       {
           // onCreate takes no arguments, so makeJP receives only this and the target.
           JoinPoint jp = Factory.makeJP(HostApduService.ajc$tjp_0,
               (Object)this,
               (Object)this);
           onCreate_aroundBody1$advice(this, jp, aspect, null, jp);
       }
   }
   
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1,
       android.database.sqlite.SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {
       PluginAspect aspect = PluginAspect.aspectOf();
       {
           // The int mode is boxed with Conversions.intObject so all four arguments fit the
           // Object[] that getArgs later hands to the hook.
           JoinPoint jp = Factory.makeJP(HostApduService.ajc$tjp_3,
               (Object)this,
               (Object)this,
               new Object[] {
                   (Object)arg0,
                   (Object)Conversions.intObject(arg1),
                   (Object)arg2,
                   (Object)arg3});
           // The advice returns Object. A hook that leaves something other than a SQLiteDatabase
           // or null in result.value makes this cast throw ClassCastException.
           return (SQLiteDatabase)openOrCreateDatabase_aroundBody9$advice(this, arg0, arg1, arg2, arg3, jp, aspect, null, jp);
       }
   }
   
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String arg0, int arg1,
       android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {
       PluginAspect aspect = PluginAspect.aspectOf();
       {
           JoinPoint jp = Factory.makeJP(HostApduService.ajc$tjp_2,
               (Object)this,
               (Object)this,
               new Object[] {
                   (Object)arg0,
                   (Object)Conversions.intObject(arg1),
                   (Object)arg2});
           // Same cast rule as the four-argument overload; the JoinPoint carries three arguments
           // here.
           return (SQLiteDatabase)openOrCreateDatabase_aroundBody7$advice(this, arg0, arg1, arg2, jp, aspect, null, jp);
       }
   }
   
   
   /**
    * The ajc$interField getters and setters give PluginAspect plain field access through the
    * HookContext interface; unlike the four named HookContext methods, they are not synchronized.
    */
   @Override
   public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(){
       return handler;
   }
   
   
   @Override
   public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(){
       return obj;
   }
   
   
   @Override
   public synchronized PluginHook getHandler(String key){
       // Synchronized on this instance, like the three other named HookContext methods below, so
       // calls through these four methods on one service run one at a time.
       return PluginAspect.fetchHandler(this, key);
   }
   
   
   @Override
   public synchronized Object getObjectContext(){
       return PluginAspect.getObject(this);
   }
   
   
   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook newHandler){
       handler = newHandler;
   }
   
   
   @Override
   public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj){
       this.obj = obj;
   }
   
   
   @Override
   public synchronized void setHandler(String key, PluginHook pluginHandler){
       PluginAspect.registerHandler(this, key, pluginHandler);
   }
   
   
   @Override
   public synchronized void setObjectContext(Object obj){
       PluginAspect.setObject(this, obj);
   }
   
   
   /* Aspect Methods */

   /**
    * Returns the proxied application context when one is set, otherwise the real one.
    */
   private static final Object getApplicationContext_aroundBody5$advice(HostApduService ajc$this,
       ApplicationAspect aspect,
       AroundClosure ajc$aroundClosure) {
       Object proceedingJoinPoint = null;
       // HookSettings.applicationContext is shared across the process. While it is null, each call
       // falls through to the platform context and logs a warning naming that context's class, so
       // every call logs.
       if (HookSettings.applicationContext == null) {
           Context tmp = getApplicationContext_aroundBody4(ajc$this);
           LoggingAspect.logWarning("MDX-ApplicationAspect", "getApplicationContext returning proxy object = " + tmp.getClass().getCanonicalName());
           proceedingJoinPoint = tmp;
       } else {
           // Once the shared value is set, every instance returns that same object, whatever its
           // own base context is.
           proceedingJoinPoint = (Object)HookSettings.applicationContext;
       }
       return proceedingJoinPoint;
   }
   
   private static final Context getApplicationContext_aroundBody4(HostApduService service) {
       // Goes through the private bridge rather than getApplicationContext, so the override is not
       // re-entered.
       return service.super$getApplicationContext();
   }
   
   private static void attachBaseContext_aroundBody2(HostApduService ajc$this, Context arg0,
       JoinPoint thisJoinPoint) {
       // Original-call wrapper: an Exception from the platform is reported to onPluginError, then
       // rethrown unchanged so callers still see it. Errors are not caught and so are not
       // reported.
       try {
           ajc$this.ctx_attachBaseContext(arg0);
       } catch (Exception ex) {
           PluginAspect.aspectOf().onPluginError(ex);
           throw ex;
       }
   }
   
   /**
    * Runs the plugin handler before and, if requested, after the original call.
    */
   private static final Object attachBaseContext_aroundBody3$advice(HostApduService ajc$this, Context arg0,
       JoinPoint thisJoinPoint, PluginAspect ctxplugin,
       AroundClosure ajc$aroundClosure,
       org.aspectj.lang.JoinPoint thisJoinPoint2) {
       // The reflective Method and the target are resolved first. The target is this service, so
       // the later HookContext cast holds.
       Signature signature = thisJoinPoint2.getSignature();
       Method method = ctxplugin.getMethod2(signature);
       Object target = thisJoinPoint2.getThis();
       PluginHook handler;
       try {
           CtxPluginAnnotation annotation = ctxplugin.getAnnotation2(signature);
           // With no annotation there is no plugin: the original runs and null is returned, which
           // the void caller discards.
           if (annotation == null) {
               attachBaseContext_aroundBody2(ajc$this, arg0, thisJoinPoint);
               return null;
           }
           String plugin = annotation.plugin();
           // The plugin is loaded before its handler is looked up, and the lookup is keyed by the
           // plugin name on this HookContext.
           ctxplugin.loadPlugin(plugin, target, annotation);
           handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
           // A missing handler is logged at critical level but is not fatal; the original call
           // still runs.
           if (handler == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
               attachBaseContext_aroundBody2(ajc$this, arg0, thisJoinPoint);
               return null;
           }
       } catch (IncompatibleClassChangeError err) {
           // An IncompatibleClassChangeError raised while reading the annotation is logged with
           // the signature and replaced by a new error of the same type, with the first error not
           // attached as its cause.
           LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
               + signature);
           throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
       }
       boolean runAfter = false;
       // BEFORE phase: the handler sees the original arguments and no prior result, and what it
       // returns picks one of the paths below.
       PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint2.getArgs(), null);
       // A null result means the hook declined. The original runs, a fresh HookResult carries a
       // null value back, and no AFTER phase follows.
       if (result == null) {
           result = new PluginHook.HookResult();
           attachBaseContext_aroundBody2(ajc$this, arg0, thisJoinPoint);
           result.value = null;
       } else {
           // The bypassed flag, not handled, decides whether the AFTER phase runs. For example,
           // handled=true, arguments=null and bypassed=true runs the original, then calls the
           // handler again with AFTER.
           runAfter = result.bypassed;
           // When handled is false, the original is skipped and whatever value the handler placed
           // in the result is returned.
           if (result.handled) {
               if (result.arguments != null) {
                   try {
                       // Replacement arguments are applied by invoking the resolved Method
                       // reflectively, not through the ctx_ wrapper, so onPluginError is not
                       // called for failures here.
                       result.value = (java.lang.Object)method.invoke(target, result.arguments);
                   } catch (Exception e) {
                       // For this void method such a failure is only logged and stored in
                       // result.error, never rethrown, so only an AFTER handler can act on it.
                       Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)e);
                       result.error = e;
                   }
               } else {
                   attachBaseContext_aroundBody2(ajc$this, arg0, thisJoinPoint);
                   result.value = null;
               }
           }
       }
       if (runAfter) {
           // The AFTER phase gets the original arguments again plus the result so far, and its
           // return replaces that result; a null return makes the next line throw
           // NullPointerException.
           result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint2.getArgs(), result);
       }
       return result.value;
   }
   
   private static void onCreate_aroundBody0(HostApduService ajc$this, JoinPoint thisJoinPoint) {
       // Same report-and-rethrow wrapper as for attachBaseContext, around the platform onCreate.
       try {
           ajc$this.ctx_onCreate();
       } catch (Exception ex) {
           PluginAspect.aspectOf().onPluginError(ex);
           throw ex;
       }
   }
   
   private static final Object onCreate_aroundBody1$advice(HostApduService ajc$this,
       org.aspectj.lang.JoinPoint thisJoinPoint,
       PluginAspect ctxplugin,
       AroundClosure ajc$aroundClosure,
       org.aspectj.lang.JoinPoint thisJoinPoint2) {
       // Follows the same decision path as the attachBaseContext advice with an empty argument
       // list; onCreate is void, so any value returned here is discarded.
       Signature signature = thisJoinPoint2.getSignature();
       Method method = ctxplugin.getMethod2(signature);
       Object target = thisJoinPoint2.getThis();
       PluginHook handler;
       try {
           CtxPluginAnnotation annotation = ctxplugin.getAnnotation2(signature);
           if (annotation == null) {
               onCreate_aroundBody0(ajc$this, thisJoinPoint);
               return null;
           }
           String plugin = annotation.plugin();
           ctxplugin.loadPlugin(plugin, target, annotation);
           handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
           if (handler == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
               onCreate_aroundBody0(ajc$this, thisJoinPoint);
               return null;
           }
       } catch (IncompatibleClassChangeError err) {
           LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
               + signature);
           throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
       }
       boolean runAfter = false;
       // The handler is called with the original (empty) arguments and no prior result; the
       // branches below match the attachBaseContext advice case for case.
       PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint2.getArgs(), null);
       if (result == null) {
           result = new PluginHook.HookResult();
           onCreate_aroundBody0(ajc$this, thisJoinPoint);
           result.value = null;
       } else {
           runAfter = result.bypassed;
           if (result.handled) {
               if (result.arguments != null) {
                   try {
                       result.value = (java.lang.Object)method.invoke(target, result.arguments);
                   } catch (Exception e) {
                       Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)e);
                       result.error = e;
                   }
               } else {
                   onCreate_aroundBody0(ajc$this, thisJoinPoint);
                   result.value = null;
               }
           }
       }
       if (runAfter) {
           result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint2.getArgs(), result);
       }
       return result.value;
   }
   
   private static SQLiteDatabase openOrCreateDatabase_aroundBody6(HostApduService ajc$this, String arg0,
       int arg1, SQLiteDatabase.CursorFactory arg2, JoinPoint thisJoinPoint) {
       // Three-argument wrapper: returns the platform database, or reports the exception to
       // onPluginError and rethrows it.
       try {
           return ajc$this.ctx_openOrCreateDatabase(arg0, arg1, arg2);
         
       } catch (Exception ex) {
           PluginAspect.aspectOf().onPluginError(ex);
           throw ex;
       }
   }
   
   private static final Object openOrCreateDatabase_aroundBody7$advice(HostApduService ajc$this, String arg0,
       int arg1, SQLiteDatabase.CursorFactory arg2,
       JoinPoint thisJoinPoint, PluginAspect ctxplugin,
       AroundClosure ajc$aroundClosure,
       org.aspectj.lang.JoinPoint thisJoinPoint2) {
       // Differs from the void advice in two ways: the database from the original call becomes the
       // returned value, and a failure with replacement arguments is rethrown when no AFTER phase
       // is due.
       Signature signature = thisJoinPoint2.getSignature();
       Method method = ctxplugin.getMethod2(signature);
       Object target = thisJoinPoint2.getThis();
       PluginHook handler;
       try {
           CtxPluginAnnotation annotation = ctxplugin.getAnnotation2(signature);
           if (annotation == null) {
               return openOrCreateDatabase_aroundBody6(ajc$this, arg0, arg1, arg2, thisJoinPoint);
           }
           String plugin = annotation.plugin();
           ctxplugin.loadPlugin(plugin, target, annotation);
           handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
           if (handler == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
               return openOrCreateDatabase_aroundBody6(ajc$this, arg0, arg1, arg2, thisJoinPoint);
           }
       } catch (IncompatibleClassChangeError err) {
           LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
               + signature);
           throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
       }
       boolean runAfter = false;
       PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint2.getArgs(), null);
       if (result == null) {
           result = new PluginHook.HookResult();
           // Declined hook: the platform database is wrapped in a fresh HookResult and returned as
           // is.
           result.value = (java.lang.Object)openOrCreateDatabase_aroundBody6(ajc$this, arg0, arg1, arg2, thisJoinPoint);
       } else {
           runAfter = result.bypassed;
           if (result.handled) {
               if (result.arguments != null) {
                   try {
                       result.value = (java.lang.Object)method.invoke(target, result.arguments);
                   } catch (Exception e) {
                       Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)e);
                       result.error = e;
                       // With bypassed false, no AFTER handler will see the error, so it is
                       // rethrown. An InvocationTargetException is unwrapped to the target's own
                       // exception, and a checked cause is wrapped in RuntimeException; an
                       // IllegalStateException thrown inside the target, for example, is rethrown
                       // as is. With bypassed true, the error stays in result.error for the AFTER
                       // phase.
                       if (!runAfter) {
                           Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                           throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                       }
                   }
               } else {
                   // Handled without replacement arguments: the original runs with the caller's
                   // arguments, and its database becomes the value passed to any AFTER phase.
                   result.value = (java.lang.Object)openOrCreateDatabase_aroundBody6(ajc$this, arg0, arg1, arg2, thisJoinPoint);
               }
           }
       }
       if (runAfter) {
           result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint2.getArgs(), result);
       }
       return result.value;
   }
   
   private static SQLiteDatabase openOrCreateDatabase_aroundBody8(HostApduService ajc$this, String arg0,
       int arg1, SQLiteDatabase.CursorFactory arg2,
       DatabaseErrorHandler arg3, JoinPoint thisJoinPoint) {
       // Four-argument wrapper with the same report-and-rethrow handling, passing the
       // DatabaseErrorHandler through to the platform.
       try {
           return ajc$this.ctx_openOrCreateDatabase(arg0, arg1, arg2, arg3);
         
       } catch (Exception ex) {
           PluginAspect.aspectOf().onPluginError(ex);
           throw ex;
       }
   }
   
   private static final Object openOrCreateDatabase_aroundBody9$advice(HostApduService ajc$this, String arg0,
       int arg1, SQLiteDatabase.CursorFactory arg2,
       DatabaseErrorHandler arg3, JoinPoint thisJoinPoint,
       PluginAspect ctxplugin,
       AroundClosure ajc$aroundClosure,
       org.aspectj.lang.JoinPoint thisJoinPoint2) {
       // Same flow as the three-argument advice, with the DatabaseErrorHandler carried through to
       // the original call.
       Signature signature = thisJoinPoint2.getSignature();
       Method method = ctxplugin.getMethod2(signature);
       Object target = thisJoinPoint2.getThis();
       PluginHook handler;
       try {
           CtxPluginAnnotation annotation = ctxplugin.getAnnotation2(signature);
           if (annotation == null) {
               return openOrCreateDatabase_aroundBody8(ajc$this, arg0, arg1, arg2, arg3, thisJoinPoint);
           }
           String plugin = annotation.plugin();
           ctxplugin.loadPlugin(plugin, target, annotation);
           handler = (PluginInvocationHandler)PluginAspect.lookupHandler((HookContext)target, plugin);
           if (handler == null) {
               LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + target.getClass().getCanonicalName());
               return openOrCreateDatabase_aroundBody8(ajc$this, arg0, arg1, arg2, arg3, thisJoinPoint);
           }
       } catch (IncompatibleClassChangeError err) {
           LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "
               + signature);
           throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
       }
       boolean runAfter = false;
       PluginHook.HookResult result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, target, method, thisJoinPoint2.getArgs(), null);
       if (result == null) {
           result = new PluginHook.HookResult();
           result.value = (java.lang.Object)openOrCreateDatabase_aroundBody8(ajc$this, arg0, arg1, arg2, arg3, thisJoinPoint);
       } else {
           runAfter = result.bypassed;
           if (result.handled) {
               if (result.arguments != null) {
                   try {
                       result.value = (java.lang.Object)method.invoke(target, result.arguments);
                   } catch (Exception e) {
                       Log.e("MDX-JavaHooks", "Exception thrown with replacement args", (Throwable)e);
                       result.error = e;
                       // Rethrows under the same unwrapping rule as the three-argument overload,
                       // only when no AFTER phase will run.
                       if (!runAfter) {
                           Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                           throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                       }
                   }
               } else {
                   result.value = (java.lang.Object)openOrCreateDatabase_aroundBody8(ajc$this, arg0, arg1, arg2, arg3, thisJoinPoint);
               }
           }
       }
       if (runAfter) {
           result = (PluginHook.HookResult)handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, target, method, thisJoinPoint2.getArgs(), result);
       }
       return result.value;
   }
   
   private static Object getSystemService_aroundBody10(HostApduService ajc$this, String arg0,
       JoinPoint thisJoinPoint) {
       // Plain pass-through to the platform lookup, without the report-and-rethrow wrapper that
       // the other original-call methods have.
       return ajc$this.ctx_getSystemService(arg0);
   }
   
   /**
    * Lets the clipboard handler replace the service; otherwise the real service is returned.
    */
   private static final Object getSystemService_aroundBody11$advice(HostApduService ajc$this, String arg0,
       JoinPoint thisJoinPoint, ClipboardAspect clipboard,
       String clipService, AroundClosure ajc$aroundClosure,
       org.aspectj.lang.JoinPoint thisJoinPoint2) {
       // The platform service is fetched first so the clipboard handler can inspect or replace the
       // real object for this name.
       Object service = getSystemService_aroundBody10(ajc$this, clipService, thisJoinPoint);
       PluginHook.HookResult result = null;
       // The handler is consulted only when one is registered and HookSettings.disabled is false;
       // otherwise result stays null.
       if (ClipboardAspect.getHandler() != null && !HookSettings.disabled) {
           result = ClipboardAspect.getHandler().getSystemService((Object)thisJoinPoint2.getThis(),
               clipService, service);
       }
       {
           if (result != null) {
               // An unhandled result returns the handler's value. A null or handled result falls
               // through to a second platform lookup, so the returned object comes from that
               // lookup rather than from service. For example, a handler that returns
               // handled=false with a wrapper object makes getSystemService yield that wrapper.
               if (!result.handled)
                   return result.value;
           }
           return getSystemService_aroundBody10(ajc$this, clipService, thisJoinPoint);
        }
   }
   
}
