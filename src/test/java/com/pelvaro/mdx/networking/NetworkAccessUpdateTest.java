/*
 * Sends policy updates through PluginManager.updateFromBundle, as the agent would, then opens
 * connections through the app's wrapped networking calls. The first test shows that an update
 * naming only NetworkAccess still lets a loopback HTTP connection through. The other two turn
 * DisableNetworkAccess on and expect socket creation to fail with a fixed message. Each of them
 * turns it off again in a finally block.
 */
package com.pelvaro.mdx.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.pelvaro.mdx.plugins.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * Under the app's own start, an agent's policy update is read over the defaults of the app's
 * policy metadata (DisableNetworkAccess false), so an update that names only NetworkAccess leaves
 * the app's connections open.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAccessUpdateTest {

    @Test
    public void anUpdateNamingOnlyNetworkAccessKeepsConnectionsOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Acts for the agent app: its policy update, as the agent's bundle hands it in.
        Bundle update = new Bundle();
        update.putString("Policies", "<Policies><NetworkAccess>Unrestricted</NetworkAccess></Policies>");
        // The third argument names the update's source as the agent.
        PluginManager.updateFromBundle(app, update, "agent");

        // Port 0 picks a free port on loopback with a backlog of one; the single connection the
        // test expects fits in it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpURLConnection connection = (HttpURLConnection) citrix.java.net.URL.openConnection(
                    new URL("http://127.0.0.1:" + server.getLocalPort() + "/calendar/feed"));
            // Connects through the wrapped connect call, which is where a network-access block
            // would throw.
            citrix.java.net.URLConnection.connect(connection);
            // accept returns only if the connection actually reached the server, and checking the
            // peer address shows it came over loopback.
            try (Socket accepted = server.accept()) {
                assertEquals(InetAddress.getLoopbackAddress(), accepted.getInetAddress());
            }
            connection.disconnect();
        }
    }

    @Test
    public void aMulticastSocketBoundToAnAddressIsRefusedWhileNetworkAccessIsDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Acts for the agent app: its policy update turning network access off.
        Bundle update = new Bundle();
        update.putString("Policies", "<Policies><DisableNetworkAccess>true</DisableNetworkAccess></Policies>");
        PluginManager.updateFromBundle(app, update, "agent");
        try {
            // Binds to port 5353 on the wildcard address through the wrapped factory, which is
            // expected to throw before any socket exists.
            MulticastSocket socket = beltaNix.java.net.MulticastSocket.createObject(new InetSocketAddress(5353));
            // Closes the socket if it was created, so the port is not held when the test then
            // fails.
            socket.close();
            fail("a multicast socket was bound while network access is disabled");
        } catch (IOException expected) {
            // The exact message tells the policy refusal apart from other I/O errors, such as the
            // port being in use.
            assertEquals("Network access is blocked!", expected.getMessage());
        } finally {
            // A second update turns access back on, so the disabled state does not remain for
            // whatever runs next.
            update.putString("Policies", "<Policies><DisableNetworkAccess>false</DisableNetworkAccess></Policies>");
            PluginManager.updateFromBundle(app, update, "agent");
        }
    }

    @Test
    public void anApacheSchemeSocketIsRefusedWhileNetworkAccessIsDisabled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Acts for the agent app: its policy update turning network access off.
        Bundle update = new Bundle();
        update.putString("Policies", "<Policies><DisableNetworkAccess>true</DisableNetworkAccess></Policies>");
        PluginManager.updateFromBundle(app, update, "agent");
        try {
            // The Scheme is created through the wrapped factory with the plain socket factory and
            // port 80; only socket creation is exercised, so nothing connects.
            org.apache.http.conn.scheme.Scheme scheme = citrix.org.apache.http.conn.scheme.Scheme.createObject(
                    "http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80);
            // createSocket on the wrapped scheme's factory is expected to throw; close covers the
            // case where it does not.
            scheme.getSocketFactory().createSocket().close();
            fail("a socket was made while network access is disabled");
        } catch (IOException expected) {
            assertEquals("Network access is blocked!", expected.getMessage());
        } finally {
            update.putString("Policies", "<Policies><DisableNetworkAccess>false</DisableNetworkAccess></Policies>");
            PluginManager.updateFromBundle(app, update, "agent");
        }
    }
}
