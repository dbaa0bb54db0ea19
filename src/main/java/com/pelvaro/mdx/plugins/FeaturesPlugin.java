/*
 * Implements the Features plugin by delegating to FeatureService and FeatureSettings;
 * getFeatureFlags builds a name-to-"ENABLED"/"DISABLED" map from the known feature names.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;

import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.feature.FeatureNames;
import com.pelvaro.mdx.feature.FeatureService;
import com.pelvaro.mdx.feature.FeatureSettings;
import com.pelvaro.mdx.lib.AndroidEnterpriseUtils;

import java.util.HashMap;

/**
 * Features plugin implementation
 */
@MDXPluginAnnotation(name = "Features")
public class FeaturesPlugin extends Features {

    @Override
    public String getCustomerId() {
        return FeatureSettings.getConfig();
    }

    @Override
    public String getDeviceId(Context context) {
        return FeatureSettings.getConfig(context);
    }

    @Override
    public HashMap<String,String> getFeatureFlags(Context context) {

        HashMap<String,String> features = new HashMap<String,String>();

        for (String featureName : FeatureNames.getFeatureNames()) {
            String featureState =
                    FeatureService.isFeatureEnabled(context, featureName) == true ?
                            Features.FEATURE_ENABLED : Features.FEATURE_DISABLED;
            features.put(featureName, featureState);
        }

        // On Android Enterprise devices these three flags are forced to ENABLED, overriding
        // whatever the service reported for them in the loop above.
        if (AndroidEnterpriseUtils.isAndroidEnterprise(context)) {
            features.put("xm-endpoint-data-protection-android", Features.FEATURE_ENABLED);
            features.put("xm-edp-migration-android", Features.FEATURE_ENABLED);
            features.put("xm-data-protection-encryption-responsibility-eol-android", Features.FEATURE_ENABLED);
        }

        return features;
    }

    @Override
    public void initialize(Context context) {
        FeatureService.initialize(context);
    }

    @Override
    public void updateFeatures(Context context) {
        FeatureService.refreshFeatures(context);
    }
}
