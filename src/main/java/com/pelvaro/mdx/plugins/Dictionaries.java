/*
 * Abstract plugin for saving, reading, editing, deleting and watching named MDXDictionary entries.
 * It uses the same static active-plugin switch as the other plugins: a DictionariesStub is active
 * until setPlugin installs a non-null replacement, and uninstallPlugin switches back to it.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Messenger;

import com.pelvaro.mdx.common.MDXDictionary;

public abstract class Dictionaries extends Plugin {
    public static final String PLUGIN_NAME = "Dictionaries";
    /**
     * A second name constant next to PLUGIN_NAME. Both are plain strings, and neither is used
     * within this class.
     */
    public static final String MVPN_PLUGIN_NAME = "MVPNDictionaries";

	private static Dictionaries defaultPlugin = new DictionariesStub();
	private static Dictionaries activePlugin = defaultPlugin;

	public static Dictionaries getPlugin() {
		return activePlugin;
	}
	
	/**
	 * A null argument returns false and keeps the current plugin. Otherwise the plugin's inherited
	 * enabled field is set before it becomes active.
	 */
	public static synchronized boolean setPlugin(Dictionaries plugin) {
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

	public abstract boolean saveDictionary(Context c, MDXDictionary dict);
	public abstract MDXDictionary readDictionary(Context c, String name);
	public abstract boolean editDictionary(Context c, MDXDictionary dict);
	public abstract boolean deleteDictionary(Context c, String name);
	public abstract boolean startNotifyDictionary(Context c, String name, Messenger replyTo);
	public abstract boolean stopNotifyDictionary(Context c, String name);

}
