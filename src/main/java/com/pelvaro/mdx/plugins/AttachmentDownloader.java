package com.pelvaro.mdx.plugins;

import android.content.Context;
import java.util.HashMap;

/**
 * The features in place until the features plugin installs: no customer, no device id, no
 * feature flags.
 */
final class AttachmentDownloader extends Features {
    @Override
    public void uninstallPlugin() {
    }

    @Override
    public void updateFeatures(Context context) {

    }

    @Override
    public String getCustomerId() {
        return null;
    }

    @Override
    public String getDeviceId(Context context) {
        return null;
    }

    @Override
    public HashMap<String,String> getFeatureFlags(Context context) {
        return new HashMap<String, String>();
    }

    @Override
    public void initialize(Context context) {

    }
}
