/*
 * A Bluetooth class service subclass joins the plugin hook layer without overriding any service
 * behavior. It reports itself to PluginAspect at construction. Its synchronized HookContext
 * methods keep its object context and named handlers through PluginAspect, and two public fields
 * back the aspect's inter-type accessors.
 */
package draleVel.android.bluetooth;

import android.bluetooth.BluetoothClass;

import citrix.CtxPluginAnnotation;

import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxService")
public class BluetoothClass$Service extends BluetoothClass.Service implements HookContext {
	/**
	 * Read and written only by the inter-type accessors below, not by the HookContext methods.
	 */
	public Object obj;

	public PluginHook handler;

	/**
	 * onEntry and onExit run back to back with nothing between them, so the aspect sees the
	 * instance once, after the base constructor has finished.
	 */
	public BluetoothClass$Service() {
		PluginAspect.onEntry(this);
		PluginAspect.onExit(this);
	}

	/**
	 * Synchronized on this instance, like the other three HookContext methods, so context and
	 * handler updates on one object never interleave.
	 */
	@Override
	public synchronized void setObjectContext(Object obj) {
		PluginAspect.setObject(this, obj);
	}

	@Override
	public synchronized Object getObjectContext() {
		return PluginAspect.getObject(this);
	}

	@Override
	public synchronized void setHandler(String javaHook, PluginHook handler) {
		PluginAspect.attachHandler(this, javaHook, handler);
	}

	@Override
	public synchronized PluginHook getHandler(String javaHook) {
		return PluginAspect.fetchHandler(this, javaHook);
	}

	// Accessors for the aspect's inter-type fields
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(
			PluginHook handler) {
		this.handler = handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(
			Object obj) {
		this.obj = obj;
	}
}
