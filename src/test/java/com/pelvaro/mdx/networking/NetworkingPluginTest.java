package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.NetworkingPlugin;
import com.pelvaro.nsg.GatewayConnectionHandler;
import com.pelvaro.nsg.config.NsgConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

/**
 * The networking plug-in's install starts its whitelist resolver: while the gateway's
 * configuration sends every name lookup to the gateway, the sign-in authority's lookup is answered
 * on the device by the resolver, and its address is not tunnelled.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingPluginTest {

    @Test
    public void authorityLookupIsAnsweredByTheWhitelistResolver() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(Networking.getPlugin() instanceof NetworkingPlugin);

        // Acts for the gateway (its configuration answer) and the Intune agent (the ADAL authority).
        NsgConfig config = new NsgConfig();
        config.setPort(2);
        Networking.putNSGConfig(config);
        Networking.putGatewayFQDN("https://gateway.example.test");
        IntuneUtils.authorityHost = "localhost";
        assertTrue("the gateway's configuration sends lookups to it", GatewayConnectionHandler.isDNSRemote("A localhost"));

        assertTrue(GatewayConnectionHandler.sendDNSRequest(7, "A localhost"));
        String address = GatewayConnectionHandler.receiveDNSResponse(7);
        assertTrue(address, InetAddress.getByName(address).isLoopbackAddress());
        assertFalse(GatewayConnectionHandler.isInternalIp(address));
    }
}
