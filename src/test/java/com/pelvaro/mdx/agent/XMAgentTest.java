package com.pelvaro.mdx.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.plugins.Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The XM agent plug-in the manifest names: with no agent app the start leaves the app unmanaged;
 * once the agent is installed, choosing it as the start does takes the app's policies from the
 * agent's provider and keeps the choice, which the next start restores.
 */
@RunWith(RobolectricTestRunner.class)
public class XMAgentTest {

    static final String POLICIES = "<Policies><PolicyName>ScreenCapture</PolicyName></Policies>";

    /** The agent app's provider, answering as an agent with policies for the app. */
    public static class AgentProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            reply.putInt("Version", 3);
            reply.putString("Policies", POLICIES);
            return reply;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void theInstalledAgentManagesTheAppWithItsPolicies() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Agent.isManagedByXM());

        ProviderInfo info = new ProviderInfo();
        info.authority = MDXDiscovery.AUTHORITY;
        info.packageName = "com.pelvaro.mdx.agent";
        info.name = AgentProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(AgentProvider.class).create(info);

        assertTrue(Agent.setAgent(app, Agent.XM_AGENT, false));
        assertTrue(Agent.isManagedByXM());
        assertEquals(POLICIES, new String(Agent.getInstance().getPolicies()));
        assertTrue(new File(app.getFilesDir(), "com.pelvaro.mdx.agent." + Agent.XM_AGENT).exists());

        // The next start reads the choice back from the kept marker.
        Agent.agentID = 0;
        assertTrue(Agent.restoreAgentID(app));
        assertTrue(Agent.isManagedByXM());
    }
}
