/*
 * Loads plugin classes by reflection, keeps them in one static table keyed by annotation name, and
 * changes which implementation each plugin type uses. installPlugins builds the table and must run
 * before the switch methods, because they read it. Each class name from ProcessStateManager is
 * installed and registered with its type's setPlugin, and then the Management and Agent choices
 * are fixed up. The switchTo methods later point types at table entries or uninstall their current
 * plugins. updateFromBundle applies policies, passes the bundle to each enabled plugin and then
 * saves global state.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.AppStateContentProvider;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PluginManager {
	/**
	 * Filled only by loadPlugin. A plugin without the annotation or with an empty name is
	 * installed but left out of the table, so the switch methods cannot find it. A later plugin
	 * with the same name replaces the earlier entry.
	 */
	private static HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	// Load all listed plugin classes with the given classloader, Logging plugins first
	//
	private static void loadPlugins(Context context, ClassLoader classLoader) {
		// Logging plugins load first, so a Logging implementation is registered before the other
		// plugins install and log through Logging.getPlugin(). Matching is by substring, so any
		// class name containing Logging goes in the first pass.
		for (final String className : ProcessStateManager.getPluginClassNames()) {
			if (className.contains("Logging"))
				loadPlugin(context, classLoader, className);
		}
		for (final String className : ProcessStateManager.getPluginClassNames()) {
			if (!className.contains("Logging"))
				loadPlugin(context, classLoader, className);
		}

		// Special handling of Management plugin

		Management mgmtPlugin = (Management) plugins.get("Management");
		// Management changes here only when an entry named Management was registered; otherwise
		// the type keeps its current plugin.
		if (null != mgmtPlugin)
			setManagementPlugin(mgmtPlugin);

		// Special handling of Agent plugin

		Agent.intuneAgent = (Agent) plugins.get("IntuneAgent");
		// Either field stays null when no plugin of that name was registered.
		Agent.xmAgent = (Agent) plugins.get("XMAgent");
		// Listing an agent does not choose it: loading made the last one listed active, so until
		// restoreAgentID or setAgent chooses one, no agent is active.
		if (Agent.agentID == 0)
			Agent.getInstance().uninstallPlugin();
	}

	public static void installPlugins(Context context) {
		PluginManager.loadPlugins(context, MdxClassLoaders.getMdxClassLoader());
	}

	public static boolean isFullMDXWrapped() {
		// Decided only by whether a plugin named Management was loaded, not by which Management
		// plugin is active now.
		return plugins.containsKey("Management");
	}

	public static void switchToExplicitSDK() {
		Activation.getPlugin().uninstallPlugin();
		Analytics.getPlugin().uninstallPlugin();
		Clipboard.getPlugin().uninstallPlugin();
		Containment.getPlugin().uninstallPlugin();
		Encryption.getPlugin().uninstallPlugin();
		Features.getPlugin().uninstallPlugin();
		PAC.getPlugin().uninstallPlugin();
		Management.getPlugin().uninstallPlugin();
	}

	/**
	 * Same steps as switchToExplicitSDK, except that Management is kept.
	 */
	public static void switchToIntune() {
		Activation.getPlugin().uninstallPlugin();
		Analytics.getPlugin().uninstallPlugin();
		Clipboard.getPlugin().uninstallPlugin();
		Containment.getPlugin().uninstallPlugin();
		Encryption.getPlugin().uninstallPlugin();
		Features.getPlugin().uninstallPlugin();
		PAC.getPlugin().uninstallPlugin();
	}

	/**
	 * Returns true only when both plugins were set; the outcome is also logged.
	 */
	public static boolean switchToMDX() {
		// A missing Management entry stops the switch before Dictionaries is touched. If
		// Dictionaries then fails, Management has already changed and stays changed.
		if (!setManagementPlugin((Management) plugins.get("Management"))) {
			Logging.getPlugin().Error("MDX-PluginManager", "Failed to switch to MDX Management");
		} else if (!Dictionaries.setPlugin((Dictionaries) plugins.get("Dictionaries"))) {
			Logging.getPlugin().Error("MDX-PluginManager", "Failed to switch to MDX Dictionaries");
		} else {
			Logging.getPlugin().Info("MDX-PluginManager", "Switched to MDX Management and Dictionaries");
			return true;
		}
		return false;
	}

	/**
	 * Same as switchToMDX but with the MVPN entries.
	 */
	public static boolean switchToMVPN() {
		if (!setManagementPlugin((Management) plugins.get("MVPNManagement"))) {
			Logging.getPlugin().Error("MDX-PluginManager", "Failed to switch to MVPN Management");
		} else if (!Dictionaries.setPlugin((Dictionaries) plugins.get("MVPNDictionaries"))) {
			Logging.getPlugin().Error("MDX-PluginManager", "Failed to switch to MVPN Dictionaries");
		} else {
			Logging.getPlugin().Info("MDX-PluginManager", "Switched to MVPN Management and Dictionaries");
			return true;
		}
		return false;
	}

	public static void switchToXM() {
		// Each type gets its table entry as is, so an entry that was never registered reaches that
		// type's setPlugin as null.
		Activation.setPlugin((Activation) plugins.get("Activation"));
		Analytics.setPlugin((Analytics) plugins.get("Analytics"));
		Clipboard.setPlugin((Clipboard) plugins.get("Clipboard"));
		Containment.setPlugin((Containment) plugins.get("Containment"));
		Encryption.setPlugin((Encryption) plugins.get("Encryption"));
		Features.setPlugin((Features) plugins.get("Features"));
		PAC.setPlugin((PAC) plugins.get("PAC"));
	}

	public static boolean switchToXMMDMOnly() {
		// The management state becomes Unmanaged only when the Dictionaries plugin was set; on
		// failure a warning is logged and the state is left alone.
		boolean result = setDictionariesPlugin();
		if (!result)
			Logging.getPlugin().Warning("MDX-PluginManager", "Failed to enable full MDX dictionary in MDM-only mode.");
		else
			Management.setManagementState(Management.ManagementState.Unmanaged);
		return result;
	}

	//
	// Updates State from the incoming Bundle
	//
	public static void updateFromBundle(Context context, Bundle bundle, String bundleSource) {
		logBundle(bundle, bundleSource);

		// Policies are applied before any plugin sees the bundle. PolicyTime is recorded only when
		// the Policies string is non-empty.
		String policies = bundle.getString("Policies");
		if (!TextUtils.isEmpty(policies)) {
			PolicyManager.applyPolicies(context, policies);
			Management.setPoliciesTime(bundle.getLong("PolicyTime"));
		}

		// Iteration follows HashMap order, so the order in which plugins are updated is not
		// defined.
		for (final Plugin plugin : plugins.values()) {
			if (!plugin.enabled)
				continue;

			Logging.getPlugin().Debug10("MDX-PluginManager", "Updating state in " + plugin.name);
			plugin.updateFromBundle(context, bundle);
		}

		AppStateContentProvider.saveGlobalState(context);
	}

	private static boolean setManagementPlugin(Management mgmtPlugin) {
		if (null == mgmtPlugin) {
			return false;
		}
		Management.setPlugin(mgmtPlugin);
		return true;
	}

	private static boolean setDictionariesPlugin() {
		Dictionaries dictPlugin = (Dictionaries) plugins.get("Dictionaries");

		if (null != dictPlugin && Dictionaries.setPlugin(dictPlugin))
			return true;

		return false;
	}

	// Load and instantiate the given class name in the given classloader,
	// and register it with the corresponding plugin type.
	//
	// This depends on the following conventions:
	//
	// The class has a public default constructor and an installPlugin(Context) method.
	//
	// The class is annotated with MDXPluginAnnotation, whose 'name' is the key
	// in the plugins table.
	//
	// The direct superclass (the plugin type) provides a static setPlugin(...)
	// method taking that type.
	//
	private static Plugin loadPlugin(Context context, ClassLoader classLoader, String className) {
		Plugin plugin = null;
		if (null != classLoader) {
			try {
				Class<?> pluginClass = classLoader.loadClass(className);

				// A class without an accessible no-argument constructor fails here with
				// InstantiationException or IllegalAccessException and is skipped.
				plugin = (Plugin) pluginClass.newInstance(); // construct the plugin by default ctor
				// installPlugin runs before the annotation is checked, so a plugin without the
				// annotation is still installed but never registered.
				pluginClass.getMethod("installPlugin", Context.class).invoke(plugin, context);

				MDXPluginAnnotation annotation = pluginClass.getAnnotation(MDXPluginAnnotation.class);
				if (null != annotation) {
					// The direct superclass is taken as the plugin type and must have a public
					// static setPlugin that takes exactly that type.
					Class<?> mdxType = pluginClass.getSuperclass();
					mdxType.getMethod("setPlugin", mdxType).invoke(null, plugin);
					// The name is set only after setPlugin succeeds. If setPlugin throws, the
					// plugin stays non-null but is unnamed and is never put in the table.
					plugin.name = annotation.name();
					if (!TextUtils.isEmpty(plugin.name)) // Record in name plugins table
						plugins.put(plugin.name, plugin);
				}
			} catch (ClassNotFoundException e) {
				Logging.getPlugin().Warning("MDX-PluginManager", "Failed to find plugin " + className);
			} catch (InstantiationException e) {
				Logging.getPlugin().Warning("MDX-PluginManager", "Failed to instantiate plugin " + className, e);
			} catch (IllegalAccessException e) {
				Logging.getPlugin().Warning("MDX-PluginManager", "Failed to access plugin " + className, e);
			} catch (NoSuchMethodException e) {
				Logging.getPlugin().Warning("MDX-PluginManager", "Failed to find installPlugin or setPlugin method in plugin " + className, e);
			} catch (InvocationTargetException e) {
				Logging.getPlugin().Warning("MDX-PluginManager", "Failed to invoke installPlugin or setPlugin method in plugin " + className, e);
			}
			// plugin is non-null once construction succeeds, even if a later step threw, so this
			// message can follow a warning for the same class.
			if (plugin != null) {
				Logging.getPlugin().Info("MDX-PluginManager", "Installed plugin " + className);
			}
		}
		return plugin;
	}

	private static void logBundle(Bundle bundle, String bundleSource) {
		Logging.getPlugin().Info("MDX-PluginManager", "Update from " + bundleSource + ". Incoming values:");
		// Keys are sorted so that each update logs them in a stable order.
		List<String> keys = new ArrayList<String>(bundle.keySet());
		Collections.sort(keys);

		for (String key : keys) {
			// The encryption key is never logged.
			if (key.contains("Mam_Encryption_Key")) {
				continue;
			}
			Object val = bundle.get(key);
			if (val instanceof String[]) {
				// Array elements are each followed by a comma, e.g. {"a","b"} logs as key = [ a,
				// b, ].
				StringBuilder sb = new StringBuilder();
				sb.append(key).append(" = [ ");
				for (String s : (String[]) val) {
					sb.append(s).append(", ");
				}
				sb.append(']');
				Logging.getPlugin().Info("MDX-PluginManager", sb.toString());
			} else if (val instanceof int[]) {
				StringBuilder sb = new StringBuilder();
				sb.append(key).append(" = [ ");
				for (int i : (int[]) val) {
					sb.append(i).append(", ");
				}
				sb.append(']');
				Logging.getPlugin().Info("MDX-PluginManager", sb.toString());
			} else {
				// Other values, including other array types, are logged by string concatenation,
				// so such arrays show their type and hash text rather than their contents.
				Logging.getPlugin().Info("MDX-PluginManager", key + " = " + val);
			}
		}
	}
}
