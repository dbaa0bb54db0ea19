package com.pelvaro.mdx.plugins;

import android.content.Context;

public abstract class PAC extends Plugin {

	public static final String PLUGIN_NAME = "PAC";
	public static final int INVALID_PORT = -1;
	static public enum ProxyServerType {STATIC_PROXY_SERVER, DYNAMIC_PROXY_SERVER, INVALID_PROXY_SERVER};

	/**
	 * A non-null default, so getPlugin never returns null.
	 */
	private static PAC defaultPlugin = new DefaultPAC();
	private static PAC plugin = defaultPlugin;
	/**
	 * @return Returns the current PAC enabled plugin
	 */
	public static synchronized PAC getPlugin() {
		return plugin;
	}

	/**
	 * Sets the current PAC plugin to be used
	 *
	 * @param thePlugin Plugin to be set as the current PAC plugin
	 * @return true if plugin could be set as default, false otherwise
	 */
	public static synchronized boolean setPlugin(PAC thePlugin) {
		boolean result = false;
		// A null plugin is rejected, and the current plugin is kept.
		if (thePlugin != null) {
			thePlugin.enabled = true;
			plugin = thePlugin;
			result = true;
		}
		return result;
	}
	
	public abstract void initialize(Context context);

	public abstract ProxyServerType startPAC(Context context, String pacUrl);
	public abstract String getHost();
	public abstract int getPort();

	@Override
	public void uninstallPlugin() {
		// This resets to the default whichever plugin uninstalls, and it runs without the class
		// lock that getPlugin and setPlugin hold.
		plugin = defaultPlugin;
	}
}
