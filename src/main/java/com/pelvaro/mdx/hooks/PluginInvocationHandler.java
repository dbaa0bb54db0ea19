/*
 * Adds a BEFORE and AFTER phase enum to the abstract PluginHook contract.
 */
package com.pelvaro.mdx.hooks;

public abstract class PluginInvocationHandler extends PluginHook {
	public static enum InvocationPhase {
		BEFORE, AFTER
	}
}
