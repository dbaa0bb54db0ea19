/*
 * Gives the platform streaming-service type a place to hold a plugin hook and an attached context
 * object, reachable through the HookContext interface. The two public fields are the storage, and
 * the get and set accessor pairs read and write them directly. The synchronized interface methods
 * each pass this instance to one PluginAspect static helper and hold the instance lock while it
 * runs.
 */
package draleVel.android.telephony.mbms;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class StreamingService
extends android.telephony.mbms.StreamingService
implements HookContext
{
  public PluginHook handler;
  public Object obj;
  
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

  /**
   * Calls the superclass constructor with zero and four nulls; because it is protected, only a
   * subclass or code in this package can create an instance.
   */
  protected StreamingService()
  {
    super(0, null, null, null, null);
  }
}
