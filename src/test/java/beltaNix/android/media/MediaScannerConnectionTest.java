package beltaNix.android.media;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.APIContainment.aspects.HalAspect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Without a HAL policy handler the gallery wrapper makes the platform's scan call through the stub bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaScannerConnectionTest {

    @Test
    public void theScanReachesThePlatformWhenNoPolicyHandlerIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(HalAspect.getHandler());

        MediaScannerConnection.scanFile(context, new String[] {"/sdcard/Pictures/a.jpg"}, new String[] {"image/jpeg"}, null);

        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/a.jpg"));
    }
}
