package com.pelvaro.mdx.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Intune policy check: missing SDKs, and the gateway token an Intune app with a tunnel needs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntunePolicyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noCodes() {
        ActivationStateManager.clearAllErrorCodes();
        // Tests that start the app before this one (same sandbox) leave the Intune and ADAL SDKs marked found.
        com.pelvaro.mdx.lib.IntuneUtils.bIntuneFound = false;
        com.pelvaro.mdx.lib.AdalUtils.bAdalFound = false;
    }

    @After
    public void noAgent() {
        Agent.agentID = 0;
    }

    @Test
    public void intuneAppWithTunnelNeedsGatewayTokenAndMissingSdksAreReported() {
        PolicyManager.applyPolicies(context, "<Policies></Policies>");
        new IntunePolicyHandler().checkPolicy(context);
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.intuneNotFoundError));
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.adalNotFoundError));
        assertFalse(ActivationStateManager.hasErrorCode(IntunePolicyHandler.authTokenRequiredError));

        Agent.agentID = Agent.INTUNE_AGENT;
        PolicyManager.applyPolicies(context,
                "<Policies><MvpnNetworkAccess>MvpnNetworkAccessTunneledWebSSO</MvpnNetworkAccess></Policies>");
        new IntunePolicyHandler().checkPolicy(context);
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.authTokenRequiredError));
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.nsgCookieRequiredError));
    }
}
