/*
 * Intercepts WebViewClient callbacks unless HookSettings.disabled is set. Client-certificate
 * requests go to the Networking plugin, using the ClientCertRequest overload on Lollipop and later
 * when args[1] has that type, and the String overload otherwise. SSL errors are cancelled.
 * shouldOverrideUrlLoading reports the URL as overridden when the NetworkAccess policy check
 * passes. Any other method gets null.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook.HookResult;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Networking;

import java.lang.reflect.Method;

public class CtxWebViewClient extends PluginInvocationHandler{
	
	public CtxWebViewClient() {
	}
	
	/**
	 * The invoke method checks SDK_INT before calling this, because ClientCertRequest only exists
	 * from Lollipop.
	 */
	@TargetApi( value = Build.VERSION_CODES.LOLLIPOP )
	private boolean handleClientCertRequest(Object[] args)
	{
		boolean handled = false;
		
		if (args[1] instanceof ClientCertRequest)
		{
			// Version of onReceivedClientCertRequest()
			// on Lollipop + devices
			Networking.getPlugin().onReceivedClientCertRequest(
					(WebView)args[0],
					(ClientCertRequest)args[1]);
				
			handled = true;
		}

		return handled;
	}
	
	@Override
	public Object invoke(Enum<?> phase,Object thisObj, Method m, Object[] args, Object previousResult) 
	{
		// Unlike the other handlers, this assumes m is non-null.
		String name = m.getName();
		
		if (HookSettings.disabled) return null;
		
		if ("onReceivedClientCertRequest".equals(name))
		{
			boolean handled = false;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			   handled = handleClientCertRequest(args);
			
			if (!handled)
			{			
				// This fallback covers pre-Lollipop devices, and also Lollipop and later when
				// args[1] is not a ClientCertRequest. It passes args[1] untyped and casts args[2]
				// to String.
				Networking.getPlugin().onReceivedClientCertRequest((WebView)args[0],args[1],(String)args[2]);
			}
				
			return new HookResult(false,null);
		}
		
		if (m.getName().equals("onReceivedSslError")) {
			((SslErrorHandler)args[1]).cancel();
			return new HookResult(false,null);
		}
		if (m.getName().equals("shouldOverrideUrlLoading") && PolicyManager.isPolicyEnabled("NetworkAccess", true, false)) {
			// A value of true from shouldOverrideUrlLoading tells the WebView not to load the URL
			// itself.
			return new HookResult(false, true);
		}
		
		return null;
		
	}

}
