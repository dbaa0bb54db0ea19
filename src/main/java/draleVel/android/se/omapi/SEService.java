/*
 * Subclasses the platform Secure Element service so each instance also acts as a HookContext. The
 * constructor runs the platform constructor and then signals PluginAspect on entry and exit. The
 * synchronized handler and object-context getters and setters all delegate to PluginAspect,
 * passing this instance. The public handler and obj fields hold the state that the plain accessors
 * read and write.
 */
package draleVel.android.se.omapi;

import android.content.Context;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

import java.util.concurrent.Executor;

/** Wrapper for the Secure Element service, which connects to Secure
  * Element terminals such as UICC. Lets plugins attach hook handlers
  * and an object context to each instance.
  *
  */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class SEService extends android.se.omapi.SEService implements HookContext 
{
	/**
	 * These overrides read and write the handler and obj fields directly, without the
	 * synchronization used by the HookContext accessors below.
	 */
	@Override
	public Object			ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj	(){return obj;}
	@Override
	public PluginHook		ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler	(){return handler;}
	@Override
	public void			ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj		(Object o){obj=o;}
	@Override
	public void			ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler	(PluginHook p){handler=p;}

	public SEService(
			Context context,
			Executor executor,
			android.se.omapi.SEService.OnConnectedListener listener)
    {
	    super(context, executor, listener);

        // These calls run only after the superclass constructor has finished, so PluginAspect is
        // handed a fully constructed base object; onEntry precedes onExit.
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    public PluginHook handler;

    public Object obj;

    @Override
    public synchronized PluginHook getHandler(String pluginId) {
        return PluginAspect.fetchHandler(this, pluginId);
    }

    @Override
    public synchronized Object getObjectContext() {
        return PluginAspect.getObject(this);
    }

    @Override
    public synchronized void setHandler(String pluginId, PluginHook hooks) {
        PluginAspect.attachHandler(this, pluginId, hooks);
    }

    @Override
    public synchronized void setObjectContext(Object args) {
        PluginAspect.setObject(this, args);
    }
}
