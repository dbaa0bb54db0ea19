package com.pelvaro.mdx.agent;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.policy.IntunePolicyHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The Intune agent plug-in the manifest names: when an earlier run left Intune as the app's agent,
 * the start restores it and its policy check joins the app's checks; this build has no Intune SDK,
 * which the check reports.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class IntuneAgentTest {

    @Test
    public void theAppsPolicyChecksReportTheMissingIntuneSdkWhenIntuneManagesTheApp() throws Exception {
        // Before the start: the agent choice an earlier run kept in the app's files (Agent.saveAgentID).
        Path files = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.pelvaro.mail.droid.cigna-dataDir").resolve("files");
        Files.createDirectories(files);
        Files.createFile(files.resolve("com.pelvaro.mdx.agent." + Agent.INTUNE_AGENT));

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Agent.isManagedByIntune());
        PolicyManager.getInstance().checkPolicies(app);
        assertTrue(ActivationStateManager.hasErrorCode(IntunePolicyHandler.intuneNotFoundError));
    }
}
