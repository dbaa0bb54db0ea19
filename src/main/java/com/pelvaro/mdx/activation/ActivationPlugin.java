/*
 * Connects the activation screen to the SDK: registers a policy handler for activation error codes
 * at install time, supplies the intent that opens ActivateActivity, and reports the app as
 * unlocked exactly when ActivationHelper.checkLicense accepts a license.
 */
package com.pelvaro.mdx.activation;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.plugins.Activation;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

@MDXPluginAnnotation(name = "Activation")
public class ActivationPlugin extends Activation {

    /**
     * One shared handler, registered by installPlugin.
     */
    protected static final ActivationPolicyHandler policyHandler = new ActivationPolicyHandler();

    public ActivationPlugin() {
    };

    @Override
    public Intent getActivationIntent(Context context) {
        // Both branches open the same activity, which adapts its own layout from the same tablet
        // resource.
        return context.getResources().getBoolean(RHelper.get_resource("ctxmam_isTablet")) ?
                ActivateActivity.createIntent(context) : ActivateActivity.createIntent(context);
    }

    @Override
    public void installPlugin(Context context) {
        ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.ActivationPolicies, policyHandler);
    }

    @Override
    public boolean isUnlocked(Context context) {
        return ActivationHelper.checkLicense(context);
    }
}
