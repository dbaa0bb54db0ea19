/*
 * A Feature whose name and enabled state are plain fields set through setters; the LaunchDarkly
 * cache fills one per cached flag entry.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import com.pelvaro.mdx.feature.Feature;

public class FeatureFlag extends Feature {

    private String key;
    private boolean value;

    @Override
    public String getName() {
        return key;
    }

    @Override
    public boolean isEnabled() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

}
