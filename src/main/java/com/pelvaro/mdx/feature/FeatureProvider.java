/*
 * Defines what a feature source must provide: whether a refresh is due, the refresh itself, and
 * its current features; getFeatureState looks up one name in that list.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public abstract class FeatureProvider {

    public enum FeatureState { DISABLED, ENABLED, NOT_DEFINED }

    public abstract boolean isRefreshRequired(Context context);
    public abstract boolean refresh(Context context);
    public abstract List<Feature> getFeatures(Context context);

    /**
     * Returns the state of the first feature whose name matches, and NOT_DEFINED when the list is
     * null or no name matches, for example a misspelled name.
     */
    FeatureState getFeatureState(Context context, String featureName)
    {
        FeatureState state = FeatureState.NOT_DEFINED;

        List<Feature> features = getFeatures(context);

        if (features != null) {
            for (Feature feature : features) {
                if (TextUtils.equals(feature.getName(), featureName)) {
                    state = feature.isEnabled() ? FeatureState.ENABLED : FeatureState.DISABLED;
                    break;
                }
            }
        }
        return state;
    }
}
