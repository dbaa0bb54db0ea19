/*
 * Applies two policy documents in turn and asks NetworkUtils for the status of several hosts: with
 * no DisableLocalhostConnections entry, loopback is open; with it set to true, loopback names are
 * blocked and other hosts are not.
 */
package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DisableLocalhostConnections policy, delivered as the agent's policy document and read by the networking hooks. */
@RunWith(RobolectricTestRunner.class)
public class LocalhostPolicyTest {

    @Test
    public void disabledLocalhostConnectionsBlockLoopbackOnly() {
        Context context = RuntimeEnvironment.getApplication();

        PolicyManager.applyPolicies(context, "<Policies></Policies>");
        assertEquals(NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_UNBLOCKED,
                NetworkUtils.hostConnectionStatus("127.0.0.1", false));

        PolicyManager.applyPolicies(context,
                "<Policies><DisableLocalhostConnections>true</DisableLocalhostConnections></Policies>");
        // With the policy true, the name localhost is blocked, not only the numeric address.
        assertEquals(NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED,
                NetworkUtils.hostConnectionStatus("localhost", false));
        // A non-loopback host stays unblocked under the same policy.
        assertEquals(NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_UNBLOCKED,
                NetworkUtils.hostConnectionStatus("mail.example.test", false));
    }
}
