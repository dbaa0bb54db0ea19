/*
 * Abstract debug-utility plugin with a swappable static instance. getPlugin returns the active
 * one, setPlugin installs a non-null plugin and marks it enabled, and uninstallPlugin restores the
 * DebugUtilsStub default.
 */
package com.pelvaro.mdx.plugins;

import android.content.Intent;

import com.pelvaro.mdx.lib.PolicyParser;

public abstract class DebugUtils extends Plugin {
	public final static String PLUGIN_NAME = "DebugUtils";

	private static DebugUtils defaultPlugin = new DebugUtilsStub();
	private static DebugUtils activePlugin = defaultPlugin;

	public static DebugUtils getPlugin() {
		return activePlugin;
	}
	
	/**
	 * A null argument returns false and leaves the current plugin in place.
	 */
	public static synchronized boolean setPlugin(DebugUtils plugin) {
		if (plugin == null) {
			return false;
		}
		plugin.enabled = true;	
		activePlugin = plugin;
		return true;
	}
	
	@Override
	public void uninstallPlugin() {
		activePlugin = defaultPlugin;
	}
	
	public abstract void nextResult();
	public abstract void removeOptions(Intent intent);
	public abstract boolean overridePolicies(PolicyParser log);
	
	public abstract void setPoliciesXML(String xml);
	public abstract String getPolicies(String xml);
	public abstract void setPolicyValue(String key, String value);
}
