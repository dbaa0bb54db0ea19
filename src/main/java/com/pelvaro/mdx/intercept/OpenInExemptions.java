package com.pelvaro.mdx.intercept;

import android.content.Intent;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants.PolicyLevel;

/** Intents the document-exchange (open-in) policy lets through unfiltered. */
final class OpenInExemptions {

    private OpenInExemptions() {
    }

    /** An intent whose action is on the policy's exclusion list is exempt. */
    static boolean isExempt(Intent intent, PolicyLevel policy) {
        return intent != null && intent.getAction() != null && OpenInAppChooser.isExcludedAction(intent.getAction());
    }
}
