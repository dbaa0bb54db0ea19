/*
 * Abstract containment plugin with one process-wide active instance that starts as
 * ContainmentStub. Its base implementations of the device and app checks log through logStub and
 * return false, so a check answers true only when a subclass overrides it. isRooted has no default
 * and must be implemented.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

public abstract class Containment extends Plugin {
    public static final String PLUGIN_NAME = "Containment";

    private static Containment defaultPlugin = new ContainmentStub();
    private static Containment activePlugin = defaultPlugin;

    public static synchronized Containment getPlugin() {
        return activePlugin;
    }

    public static synchronized boolean setPlugin(Containment plugin) {
        if (plugin != null) {
            plugin.enabled = true;
            activePlugin = plugin;
            return true;
        }
        return false;
    }

    public abstract void initialize(Context context);
    public abstract void showDialog(Context context, String msg);
    public abstract void onUserChanged(Context context);
    public abstract boolean getCheckForFakeApps();
    public abstract void setCheckForFakeApps(boolean enabled);

    /**
     * The base version reports unencrypted, regardless of the context passed.
     */
    public boolean isDeviceEncrypted(Context context) {

        logStub("MDX-Containment", "isDeviceEncrypted");

        return false;

    }

    public boolean isAppDebuggable(Context context) {

        logStub("MDX-Containment", "isAppDebuggable");

        return false;

    }

    public boolean isPinOrPasswordEnabled(Context context) {

        logStub("MDX-Containment", "isPinOrPasswordEnabled");

        return false;

    }

    public abstract boolean isRooted(Context context);

    /**
     * Separate from the abstract isRooted; without an override it always returns false.
     */
    public boolean isRootedEnhanced(Context context) {

        logStub("MDX-Containment", "isRootedEnhanced");

        return false;

    }

    /**
     * Restores the stub whichever instance it is called on.
     */
    @Override
    public void uninstallPlugin() {
        activePlugin = defaultPlugin;
    }

}
