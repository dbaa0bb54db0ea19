package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

/**
 * This class will hook calls between the user provided classes and the standard
 * android broadcast receiver classes so that we can potentially alter the
 * behavior of the default implementation.
 */
public class CtxReceiver extends PluginInvocationHandler {

	@Override
	public Object invoke(final Enum<?> phase, final Object proxy,
			final Method method, final Object[] args, final Object thiz) {
		final String methodName = (method != null) ? method.getName() : null;
		final String className = (proxy != null) ? proxy.getClass().getName()
				: "";
		if (phase == PluginInvocationHandler.InvocationPhase.BEFORE) {
			// A receiver may run before the application finishes starting, so initialization is
			// completed here.
			if ("attachBaseContext".equals(methodName)) {
				CtxProxyAppHelper.completeApplicationInitialization(
						CtxProxyApp.getProxyApplication(),
						CtxProxyApp.getRealApplication());
			} else if ("onReceive".equals(methodName)) {
				Logging.getPlugin().Debug5("MDX-BroadcastReceiver",
						className + ":" + methodName);
			} else {
				Logging.getPlugin().Debug10("MDX-BroadcastReceiver",
						className + ":" + methodName);
			}
		}
		// Returning null leaves the receiver call unchanged.
		return null;
	}
}
