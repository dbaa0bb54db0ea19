/*
 * Concrete Analytics plugin registered under PLUGIN_NAME, which forwards event hits, screen views,
 * client ID and level changes to the AnalyticsApi static methods. updateFromBundle copies up to
 * three bundle values into ProcessStateManager and also forwards the client ID. initialize,
 * sendCache and start do nothing here. isAnalyticsEnabled is a static check combining client
 * properties, SDK mode and the AnalyticsDetail policy.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.analytics.AnalyticsApi;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;

@MDXPluginAnnotation(name = Analytics.PLUGIN_NAME)
public class AnalyticsPlugin extends Analytics {

    /**
     * Returns false when client properties disable analytics or when HookSettings.disabled is set.
     * Otherwise it returns true unless the policy equals "AnalyticsDetail_Disabled_" exactly, so a
     * null policy value counts as enabled.
     */
    public static boolean isAnalyticsEnabled() {
        boolean analyticsEnabled = false;

        if (!ClientProperties.isAnalyticsDisabled()) {
            if (HookSettings.disabled) {
                Logging.getPlugin().Info("MDX-AnalyticsPlugin", "Application is in SDK mode, skipping Google Analytics initialization.");
            } else {
                String m = PolicyManager.getPolicyValue("AnalyticsDetail");
                analyticsEnabled = !"AnalyticsDetail_Disabled_".equals(m);
            }
        }
        return analyticsEnabled;
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void updateFromBundle(Context context, Bundle bundle) {
        // The bundle key "analyticsClientId" differs in case from KEY_ANALYTICS_CLIENT_ID, which
        // is used only as the storage key. A missing key leaves the stored value untouched.
        String clientID = bundle.getString("analyticsClientId");
        if (clientID != null) {
            ProcessStateManager.getInstance().setString(KEY_ANALYTICS_CLIENT_ID, clientID);
            setClientID(context, clientID);
        }

        // The same constant is used as both the bundle key and the storage key, so absent values
        // keep whatever was stored before.
        String emailDomain = bundle.getString(KEY_ANALYTICS_DIMENSION_CID);

        if (emailDomain != null) {
            ProcessStateManager.getInstance().setString(KEY_ANALYTICS_DIMENSION_CID, emailDomain);
        }

        String userUPN = bundle.getString(KEY_ANALYTICS_DIMENSION_CDOMAIN);

        if (userUPN != null) {
            ProcessStateManager.getInstance().setString(KEY_ANALYTICS_DIMENSION_CDOMAIN, userUPN);
        }
    }

    /**
     * Empty, so sendCache through this plugin has no effect, and neither do start and initialize.
     */
    @Override
    public void sendCache(Context context) {

    }

    @Override
    public void start(Context context) {

    }

    @Override
    public void saveEventHit(Context context, Level level, String category, String action, int value, String label) {
        AnalyticsApi.trackEvent(context, level, category, action, value, label);      
    }

    @Override
    public void saveEventHit(Context context, Level level, String category, String action, int value, String label, PolicyParser pp) {
        AnalyticsApi.trackEventWithPolicy(context, level, category, action, value, label, pp);      
    }

    @Override
    public void saveScreenViewHit(Context context, Level level, String screenName)
    {
        AnalyticsApi.screenView(context, level, screenName);
    }

    @Override
    public void setClientID(Context context, String clientID) {
        AnalyticsApi.setClientId(context, clientID);
    }

    @Override
    public void setLevel(Context context, Level level) {
        AnalyticsApi.setCurrentLevel(context, level);
    }

    @Override
    public Level getLevel() {
        return AnalyticsApi.getCurrentLevel();
    }
    
}
