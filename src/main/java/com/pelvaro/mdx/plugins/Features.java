package com.pelvaro.mdx.plugins;

import android.content.Context;

import java.util.HashMap;

/**
 * Abstract Plugin for feature flags
 */
public abstract class Features extends Plugin {

    /**
     * Fixed plugin and flag identifiers; flag values in getFeatureFlags are always one of the two
     * state strings.
     */
    public final static String PLUGIN_NAME = "Features";

    public static final String FEATURE_ENABLED = "ENABLED";

    public static final String FEATURE_DISABLED = "DISABLED";

    public static final String UNENCRYPTED_FF_FILENAME = "com.pelvaro.mdx.features2";

    /**
     * Default MDX Feature Plugin
     */
    private static Features defaultPlugin = new AttachmentDownloader();

    //active plugin, initially the default plugin
    private static Features activePlugin = defaultPlugin;

    /**
     * Load-time determination of which plugin to use.
     * The return value is guaranteed to be non-null.
     * @return the currently active Features instance
     */
    public static Features getPlugin() {
        // Never null: it starts as defaultPlugin, and setPlugin rejects null.
        return activePlugin;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Plugin setter methods
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the plugin to use for this instance.
     */
    public static synchronized boolean setPlugin(Features lsi) {
        // A null argument leaves the active plugin unchanged and returns false. A non-null plugin
        // is marked enabled before it becomes active.
        if( lsi != null ) {
            lsi.enabled = true;
            activePlugin = lsi;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reverts to the default plugin whichever instance is uninstalled. Unlike setPlugin, this is
     * not synchronized.
     */
    @Override
    public void uninstallPlugin() {
        activePlugin = defaultPlugin;
    }
    ///////////////////////////////////////////////////////////////////////////
    //
    // Feature Plugin Methods which MUST BE OVERRIDDEN
    //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Updates the feature flags.
     */
    public abstract void updateFeatures(Context context);

    /**
     * Get the current customer id
     */
    public abstract String getCustomerId();

    /**
     * @param context
     * @return
     *          Returns the device ID used by feature service.
     */
    public abstract String getDeviceId(Context context);

    /**
     * @param context
     * @return
     *          Returns a hash table (feature name ->  feature value  (either "ENABLED"/"DISABLED")) for all known features
     */
    public abstract HashMap<String,String> getFeatureFlags(Context context);


    /**
     * Initializes the plugin.
     */
    public abstract void initialize(Context context);
}
