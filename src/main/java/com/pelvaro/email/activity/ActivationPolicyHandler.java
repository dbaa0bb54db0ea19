package com.pelvaro.email.activity;

import android.app.Activity;

/**
 * Runs the managed-app layer's activation policy check for a screen as it is created, so a missing
 * subscription, sign-in or unlock is recorded before the screen is used.
 */
public final class ActivationPolicyHandler {
    private ActivationPolicyHandler() {
    }

    public static void enforce(Activity activity) {
        new com.pelvaro.mdx.activation.ActivationPolicyHandler().checkPolicy(activity);
    }
}
