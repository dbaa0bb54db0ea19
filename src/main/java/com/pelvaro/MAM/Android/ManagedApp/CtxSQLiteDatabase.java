package com.pelvaro.MAM.Android.ManagedApp;

import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.plugins.Encryption;

import java.lang.reflect.Method;

/**
 * This class hooks SQLiteDatabase calls and waits for the Encryption Plugin
 * to be initialized before they proceed.
 */
public class CtxSQLiteDatabase extends PluginInvocationHandler {

	/**
	 * Every database call blocks until encryption is ready. It always returns true, so the call is
	 * never vetoed.
	 */
	@Override
	public Object invoke(final Enum<?> phase, final Object proxy,
			final Method method, final Object[] args, final Object thiz) {
		if (phase == PluginInvocationHandler.InvocationPhase.BEFORE) {
			final String methodName = (method != null) ? method.getName() : "";
			final String className = (proxy != null) ? proxy.getClass()
					.getName() : "";

			Encryption.getPlugin().waitForInitialization(CtxProxyApp.getRealApplication(),
					className, methodName, args);
		}
		return true;
	}
}
