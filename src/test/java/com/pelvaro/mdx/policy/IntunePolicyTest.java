package com.pelvaro.mdx.policy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The Intune policy check, with Intune restored as the agent by the app's start: the missing Intune
 * SDK is reported (the ADAL stand-in, stubs/adal, is found), and an Intune app whose policy tunnels
 * web traffic needs the gateway token and session cookie.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class IntunePolicyTest {

    @Test
    public void intuneAppWithTunnelNeedsGatewayTokenAndMissingSdksAreReported() throws Exception {
        // Before the start: the agent choice an earlier run kept in the app's files (Agent.saveAgentID).
        Path files = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.pelvaro.mail.droid.cigna-dataDir").resolve("files");
        Files.createDirectories(files);
        Files.createFile(files.resolve("com.pelvaro.mdx.agent." + Agent.INTUNE_AGENT));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Agent.isManagedByIntune());
        ActivationStateManager.clearAllErrorCodes();

        // Acts for the agent: its policy documents.
        PolicyManager.applyPolicies(context, "<Policies></Policies>");
        new IntunePolicyHandler().checkPolicy(context);
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.intuneNotFoundError));
        assertFalse(ActivationStateManager.hasErrorCode(IntunePolicyHandler.adalNotFoundError));
        assertFalse(ActivationStateManager.hasErrorCode(IntunePolicyHandler.authTokenRequiredError));

        PolicyManager.applyPolicies(context,
                "<Policies><MvpnNetworkAccess>MvpnNetworkAccessTunneledWebSSO</MvpnNetworkAccess></Policies>");
        new IntunePolicyHandler().checkPolicy(context);
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.authTokenRequiredError));
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.nsgCookieRequiredError));
    }
}
