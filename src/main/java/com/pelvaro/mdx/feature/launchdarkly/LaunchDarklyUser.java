package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;

import com.pelvaro.mdx.feature.FeatureSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LaunchDarkly user the MDX flags are evaluated for: keyed by the device id, with the customer
 * id and the app's package as custom attributes.
 */
final class LaunchDarklyUser {

    private LaunchDarklyUser() {
    }

    static String getUserJson(Context context) {
        try {
            JSONObject custom = new JSONObject();
            custom.put("customerId", FeatureSettings.getConfig());
            custom.put("packageName", context.getPackageName());

            JSONObject user = new JSONObject();
            user.put("key", FeatureSettings.getConfig(context));
            user.put("custom", custom);
            return user.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
