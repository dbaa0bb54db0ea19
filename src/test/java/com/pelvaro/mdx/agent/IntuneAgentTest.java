package com.pelvaro.mdx.agent;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.policy.IntunePolicyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Intune agent plug-in the manifest names brings its policy check into the app's checks at the
 * start: this build has no Intune SDK, which the check reports.
 */
@RunWith(RobolectricTestRunner.class)
public class IntuneAgentTest {

    @Test
    public void theAppsPolicyChecksReportTheMissingIntuneSdk() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PolicyManager.getInstance().checkPolicies(app);
            assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.intuneNotFoundError));
        } finally {
            ActivationStateManager.clearAllErrorCodes();
        }
    }
}
