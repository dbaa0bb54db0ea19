/*
 * Abstract analytics plugin that defines reporting levels, the category and key constants, and one
 * process-wide active plugin that starts as AnalyticsStub. Callers go through getPlugin for every
 * operation, so setPlugin or uninstallPlugin switch the implementation for all of them at once.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

import com.pelvaro.mdx.lib.PolicyParser;

public abstract class Analytics extends Plugin {
    public enum Level {
        MDX,
        APPLICATION, 
        AGGRESSIVE;

        /**
         * Only 0 and 1 map to specific levels; every other int maps to AGGRESSIVE, negatives
         * included. For example, -1 and 7 both give AGGRESSIVE.
         */
        public static Level fromInt(int value) {
            if (value == 0) {
                return MDX;
            } else if (value == 1) {
                return APPLICATION; 
            } else {
                return AGGRESSIVE;
            }
        }
    }

    public static final String PLUGIN_NAME = "Analytics";
    public static final String CATEGORY_LOGON = "MDX-Logon";
    public static final String CATEGORY_SDP = "MDX-EDP";
    public static final String CATEGORY_APP = "MDX-LifeEvent";
    public static final String ACTION_MESSAGE = "com.pelvaro.mdx.analytics";

    /**
     * These keys serve both as bundle keys read in updateFromBundle and as keys for values stored
     * in ProcessStateManager.
     */
    public static final String KEY_ANALYTICS_CLIENT_ID = "analyticsClientID";
    public static final String KEY_ANALYTICS_DIMENSION_CDOMAIN = "UPN_DOMAIN_NAME";
    public static final String KEY_ANALYTICS_DIMENSION_CID = "EMAIL_DOMAIN_NAME";

    private static Analytics defaultPlugin = new AnalyticsStub();
    private static Analytics activePlugin = defaultPlugin;   

    public static synchronized Analytics getPlugin() {
        return activePlugin;
    }

    /**
     * Null returns false and leaves the active plugin unchanged.
     */
    public static synchronized boolean setPlugin(Analytics plugin) {
        if (plugin != null) {
            plugin.enabled = true;
            activePlugin = plugin;
            return true;
        }
        return false;
    }

    @Override
    public void uninstallPlugin() {
        activePlugin = defaultPlugin;
    }

    public abstract void initialize(Context context);

    public abstract void sendCache(Context context);

    public abstract void setClientID(Context context, String clientId);

    public abstract Level getLevel();

    public abstract void setLevel(Context context, Level level);
    
    public abstract void start(Context context);

    /**
     * The overload that takes a PolicyParser also passes policy parameters along with the event.
     */
    public abstract void saveEventHit(Context context, Level level, String category, String action, int value, String label);
    public abstract void saveScreenViewHit(Context context, Level level, String screenName);
    public abstract void saveEventHit(Context context, Level level, String category, String action, int value, String label, PolicyParser params);
}
