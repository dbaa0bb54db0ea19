package com.pelvaro.mdx.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.pelvaro.MAM.Android.ManagedApp.ClientProperties;
import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.plugins.FeaturesPlugin;
import com.pelvaro.mdx.plugins.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The features plug-in named in the manifest is installed at start, and the flags it reports come
 * from the LaunchDarkly cache it keeps in the app's files. (The mail application does not start
 * under Robolectric yet, so the test takes the start's plug-in steps itself.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeaturesPluginTest {

    private Context context;

    @Before
    public void installThePluginsTheManifestNames() {
        context = RuntimeEnvironment.getApplication();
        // The steps of CtxProxyApp's start that find and install the plug-ins.
        MdxClassLoaders.initClassLoaders(context);
        ProcessStateManager.initialize(context);
        PluginManager.installPlugins(context);
        FeatureService.provider = null;
    }

    @Test
    public void cachedFlagsAreReadThroughThePlugin() throws Exception {
        assertTrue(Features.getPlugin() instanceof FeaturesPlugin);

        writeCache("{\"  feature-cache-time\": " + System.currentTimeMillis()
                + ", \"extended-analytics\": true, \"xm-edp-migration-android\": false}");
        Features.getPlugin().initialize(context);

        Map<String, String> flags = CtxManagedApplication.getFeatureFlags(context);
        assertEquals(Features.FEATURE_ENABLED, flags.get("extended-analytics"));
        assertEquals(Features.FEATURE_DISABLED, flags.get("xm-edp-migration-android"));
        // A flag the cache does not name counts as off.
        assertEquals(Features.FEATURE_DISABLED, flags.get("xm-endpoint-data-protection-android"));
    }

    @Test
    public void underFedRampEveryFlagIsOff() throws Exception {
        writeCache("{\"extended-analytics\": true}");
        Bundle environment = new Bundle();
        environment.putString("customer.environment", "us_government");
        ClientProperties.update(environment);
        try {
            Features.getPlugin().initialize(context);
            assertEquals(Features.FEATURE_DISABLED,
                    CtxManagedApplication.getFeatureFlags(context).get("extended-analytics"));
        } finally {
            environment.putString("customer.environment", "");
            ClientProperties.update(environment);
        }
    }

    private void writeCache(String json) throws Exception {
        try (FileOutputStream out = context.openFileOutput(Features.UNENCRYPTED_FF_FILENAME, 0)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
