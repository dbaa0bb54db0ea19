/*
 * Intercepts Service methods, acting only in the BEFORE phase and choosing the action by method
 * name. attachBaseContext gives the context to CtxProxyApp and finishes setting up the real
 * application. openOrCreateDatabase calls waitForInitialization first. getApplication is answered
 * with the real application in place of the proxy. Other methods are only logged. Every call
 * returns a HookResult, which defaults to handled true with a null value.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Application;
import android.app.Service;
import android.content.Context;

import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

public class CtxService extends PluginInvocationHandler {
	
	public CtxService(){		
		
	}
	
	/**
	 * Returns null for a null or non-Service object, after logging its class name or "null".
	 */
	private static Application getServiceApplication(Object serviceObject)
	{
		if (serviceObject instanceof Service) {
			return ((Service)serviceObject).getApplication();
		} else {
			Logging.
		    getPlugin().
		    Error("MDX-Service","invalid service obj: " + 
		    		(serviceObject != null ?  
		    		serviceObject.getClass().getName() : "null"));
			return null;
		}
	
	}
	
	@Override
	public Object invoke(Enum<?> phase, Object thisObj, Method m, Object[] args, Object previousResult)
	{
		String error = "";
		String name = "";
		
		// Only the getApplication branch changes this default; every other method and phase
		// returns it unchanged.
		HookResult result = new HookResult(true, null);

		name = (m != null) ? m.getName() : "";

		if (phase == InvocationPhase.BEFORE)
		{

			error = (thisObj != null) ? thisObj.getClass().getName() : "";
			
			//
			// Attach the service's base context in the proxy and finish
			// initializing the real application.
			
			if("attachBaseContext".equals(name))
			{
				Logging.getPlugin().Info("MDX-Service","attachBaseContext on " + error);
				
				// Assumes args[0] is a Context, otherwise the cast throws. The context is attached
				// before completeApplicationInitialization and copyField run, and both steps read
				// the proxy and real applications through CtxProxyApp.
				CtxProxyApp.attachContext((Context) args[0]);
				
				CtxProxyAppHelper.completeApplicationInitialization(
						CtxProxyApp.getProxyApplication(),
						CtxProxyApp.getRealApplication());
				
				CtxProxyAppHelper.copyField(CtxProxyApp.getProxyApplication(), CtxProxyApp.getRealApplication());
				
			} else if ("openOrCreateDatabase".equals(name)) {
				// A Service is a Context, so the cast holds for real service targets.
				Encryption.getPlugin().waitForInitialization((Context)thisObj,error,name,args);
			} else if ("getApplication".equals(name)) {
				Application app = getServiceApplication(thisObj);
				// When getServiceApplication returned null, instanceof is false, so the else
				// branch sets result.value to null.
				if (app instanceof CtxProxyApp) {
					// return the real app instead of the proxy
					result.handled = false;
					result.value = CtxProxyApp.getRealApplication();
				} else {
					// not the proxy, return the service's application as is
					result.handled = false;
					result.value = app;
				}
			} else if ("onCreate".equals(name)) {
				// Trace log
				Logging.getPlugin().Debug5("MDX-Service", error + ":" + name);
			} else {
				// Deep trace log
				Logging.getPlugin().Debug10("MDX-Service", error + ":" + name);
			}
		}

		return result;
	}
	
}
