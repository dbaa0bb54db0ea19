/*
 * Gives static access to a feature configuration string through one shared implementation, created
 * when the class loads.
 */
package com.pelvaro.mdx.feature;

import android.content.Context;

import com.pelvaro.mdx.feature.launchdarkly.LaunchDarklyFeatureSettings;

public abstract class FeatureSettings {

    public abstract String getValue(Context context);

    public abstract String getDefaultValue();

    private static FeatureSettings instance = new LaunchDarklyFeatureSettings();

    /**
     * With a Context the current value is read; the overload without one returns the default value
     * instead.
     */
    public static String getConfig(Context context)
    {
        return instance.getValue(context);
    }

    public static String getConfig()
    {
        return instance.getDefaultValue();
    }
}
