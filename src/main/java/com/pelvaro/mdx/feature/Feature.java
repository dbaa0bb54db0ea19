/*
 * Abstract feature flag that exposes a name and whether it is enabled.
 */
package com.pelvaro.mdx.feature;

public abstract class Feature extends FeatureBase {

    public abstract String getName();
    public abstract boolean isEnabled();
}
