/*
 * Holds one process-wide Clipboard plugin that starts as ClipboardStub; setPlugin swaps it and
 * uninstallPlugin restores the stub.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

public abstract class Clipboard extends Plugin {
    public static final String PLUGIN_NAME = "Clipboard";

    private static Clipboard defaultPlugin = new ClipboardStub();
    private static Clipboard activePlugin = defaultPlugin;

    public static synchronized Clipboard getPlugin() {
        return activePlugin;
    }

    /**
     * Null is ignored without any result being reported.
     */
    public static synchronized void setPlugin(Clipboard plugin) {
        if (plugin != null) {
            plugin.enabled = true;
            activePlugin = plugin;
        }
    }

    @Override
    public void uninstallPlugin() {
        activePlugin = defaultPlugin;
    }

    public abstract void resetClipboard(Context context);
}
