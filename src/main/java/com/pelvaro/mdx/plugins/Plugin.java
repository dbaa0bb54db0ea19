/*
 * Base for all plugins: a registry name, an enabled flag, empty default hooks, and an abstract
 * uninstallPlugin that each subclass must supply.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Bundle;

public abstract class Plugin {
	public String name;

	/**
	 * PluginManager.updateFromBundle skips any plugin whose flag is false.
	 */
	protected boolean enabled = false;

	public boolean isPluginEnabled() {
		return enabled;
	}

	public void installPlugin(Context context) {
	}

	public void updateFromBundle(Context context, Bundle bundle) {
	}

	public abstract void uninstallPlugin();

	public void logStub(String tag, String stub) {
	}
}
