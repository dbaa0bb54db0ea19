package com.pelvaro.mdx.feature;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelvaro.mdx.plugins.Features;
import com.pelvaro.mdx.sdk.MDXProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * The app as the manifest starts it (CtxProxyApp installs the features plug-in the manifest names
 * and initializes it before it creates Email) loads the LaunchDarkly flags an earlier run cached in
 * the app's files, and the app reads them through the SDK's call.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FeaturesPluginTest {

    @Test
    public void flagsCachedByAnEarlierRunAreReadAfterTheStart() throws Exception {
        // Before the start: the cache in the app's files (Robolectric's data folder for the package),
        // as LaunchDarklyFeatureCache.saveFeatures writes it.
        Path files = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists("com.pelvaro.mail.droid.cigna-dataDir").resolve("files");
        Files.createDirectories(files);
        Files.write(files.resolve(Features.UNENCRYPTED_FF_FILENAME), ("{\"  feature-cache-time\":"
                + System.currentTimeMillis() + ",\"extended-analytics\":true,\"xm-edp-migration-android\":false}")
                .getBytes(StandardCharsets.UTF_8));

        Application app = RuntimeEnvironment.getApplication();
        assertEquals(files.toFile(), app.getFilesDir());

        Map<String, String> flags = MDXProvider.getFeatureFlags(app);
        assertEquals(Features.FEATURE_ENABLED, flags.get("extended-analytics"));
        assertEquals(Features.FEATURE_DISABLED, flags.get("xm-edp-migration-android"));
        // A flag the cache does not name counts as off.
        assertEquals(Features.FEATURE_DISABLED, flags.get("xm-endpoint-data-protection-android"));
    }
}
