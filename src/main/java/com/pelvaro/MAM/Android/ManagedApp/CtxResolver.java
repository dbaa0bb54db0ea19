/*
 * Screens ContentResolver query calls before they run. A media query, as judged by
 * GalleryIntentFilter from the Uri and the text of the fourth argument, is refused by returning
 * handled set to false. Every other call, and any call with missing arguments, returns handled as
 * true.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.net.Uri;

import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.intercept.GalleryIntentFilter;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

public class CtxResolver extends PluginInvocationHandler {

	@Override
	public Object invoke(final Enum<?> phase, final Object proxy,
			final Method method, final Object[] args, final Object thiz) {

		PluginHook.HookResult hookResult = new PluginHook.HookResult(true, null);

		try 
		{
			if((phase == PluginInvocationHandler.InvocationPhase.BEFORE) &&
				(method != null) && method.getName().equals("query")) {
				// A null args array or null Uri throws NullPointerException, which the catch below
				// ignores so the query goes ahead.
				Uri uri = (Uri)args[1]; 
				
				if (GalleryIntentFilter.isMediaQuery(uri,
						(args[3]!=null)?(args[3].toString()):null)) {
						Logging.getPlugin().Warning("MDX-Resolver",
							"Blocking resolver Gallery query = "
							+ uri.toString());
                        hookResult.handled = false;
				}
			}
		}
		catch(NullPointerException npe) {
			// Some implementations don't provide full arguments;
			// the query is let through in that case
		}
		return hookResult;
	}
}
