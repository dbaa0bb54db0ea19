/*
 * Runs the fragment's onActivityCreated through a plugin handler that may act before it, supply
 * replacement arguments or skip it. The plugin is named by a CtxPluginAnnotation read from the
 * method signature. PluginAspect loads the plugin against this instance and looks up its handler;
 * when no annotation or handler is found, the plain superclass call runs instead. The HookContext
 * fields and synchronized methods give PluginAspect access to the handler and the context object,
 * as in the streaming-service class.
 */
package draleVel.android.webkit;

import android.os.Bundle;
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
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxFragmentMonitor")
public class WebViewFragment
extends android.webkit.WebViewFragment
implements HookContext
{
  public PluginHook handler;
  public Object obj;
  private static JoinPoint.StaticPart onActivityCreatedJp;
  
  @Override
  public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler()
  {
    return this.handler;
  }
  
  @Override
  public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj()
  {
    return this.obj;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler)
  {
    this.handler = handler;
  }
  
  @Override
  public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj)
  {
    this.obj = obj;
  }
  
  @Override
  public synchronized PluginHook getHandler(String plugin)
  {
    return PluginAspect.fetchHandler(this, plugin);
  }
  
  @Override
  public synchronized Object getObjectContext()
  {
    return PluginAspect.getObject(this);
  }
  
  static {initJoinPoints();}
  
  private static void initJoinPoints()
  {
    Factory factory = new Factory("<Unknown>", WebViewFragment.class);
    onActivityCreatedJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityCreated", "draleVel.android.webkit.WebViewFragment", "android.os.Bundle", "arg0", "", "void"), 0);
  }
  
  /**
   * Runs the superclass method through ctx_onActivityCreated; any exception is reported to
   * PluginAspect's onPluginError and then rethrown unchanged, so the caller still sees it.
   */
  private static final void superOnActivityCreated(WebViewFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint)
  {
    try
    {
      fragment.ctx_onActivityCreated(savedInstanceState);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }
  
  /**
   * The plugin is invoked in the BEFORE phase, and its HookResult picks the path. A null result
   * runs the original method, and handled with arguments re-invokes it reflectively. Handled
   * without arguments runs the original, and any other result skips the original entirely. The
   * returned value is ignored by onActivityCreated.
   */
  private static final Object hookOnActivityCreated(WebViewFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint, PluginAspect aspect, AroundClosure closure, JoinPoint jp)
  {
    Signature sig = jp.getSignature();
    Method method = aspect.getMethod2(sig);
    Object handler = jp.getThis();
    PluginHook pluginHandler = null;
    try
    {
      CtxPluginAnnotation annotation = aspect.getAnnotation2(sig);
      if (annotation == null)
      {
        superOnActivityCreated(fragment, savedInstanceState, joinPoint);
        return null;
      }
      String plugin = annotation.plugin();
      
      aspect.loadPlugin(plugin, handler, annotation);
      pluginHandler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext)handler, plugin);
      if (pluginHandler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + handler.getClass().getCanonicalName());
        
        superOnActivityCreated(fragment, savedInstanceState, joinPoint);
        return null;
      }
    }
    catch (IncompatibleClassChangeError ice)
    {
      LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + sig);
      throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }
    boolean bypass = false;
    PluginHook.HookResult result = (PluginHook.HookResult)pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, handler, method, jp.getArgs(), null);
    if (result == null)
    {
      result = new PluginHook.HookResult();
      superOnActivityCreated(fragment, savedInstanceState, joinPoint);
      result.value = null;
    }
    else
    {
      bypass = result.bypassed;
      if (result.handled)
      {
        // the plugin may supply replacement arguments for the original call
        Object[] args = result.arguments;
        // Replacement arguments go through method.invoke on the fragment; a failure is logged and
        // stored in result.error rather than thrown, and result.value is left as it was.
        if (args != null) {
          try
          {
            result.value = method.invoke(handler, args);
          }
          catch (Exception ex)
          {
            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", ex);
            result.error = ex;
          }
        } else {
          superOnActivityCreated(fragment, savedInstanceState, joinPoint);
          result.value = null;
        }
      }
    }
    if (bypass) {
      result = 
      
        (PluginHook.HookResult)pluginHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, handler, method, jp
        
        .getArgs(), result);
    }
    return result.value;
  }
  
  /**
   * PluginAspect.onEntry and onExit are called back to back with this, after the superclass
   * constructor has finished.
   */
  public WebViewFragment()
  {
    PluginAspect.onEntry(this);
    PluginAspect.onExit(this);
  }
  
  @Override
  @InterceptMethod(wrap=true)
  public void onActivityCreated(Bundle savedInstanceState)
  {
    JoinPoint jp = Factory.makeJP(onActivityCreatedJp, this, this, savedInstanceState);
    
    hookOnActivityCreated(this, savedInstanceState, jp, PluginAspect.getAspect(), null, jp);
  }
  
  /**
   * Both this method and ctx_onActivityCreated call the superclass directly; the hook chain uses
   * only ctx_onActivityCreated.
   */
  public void super_ctx_onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  public void ctx_onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public synchronized void setHandler(String plugin, PluginHook hook)
  {
    PluginAspect.attachHandler(this, plugin, hook);
  }
  
  @Override
  public synchronized void setObjectContext(Object context)
  {
    PluginAspect.setObject(this, context);
  }
}
