package beltaNix.android.media;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.MAM.Android.ManagedApp.HalInvocationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Under the app's start the gallery wrapper asks the containment plug-in's hardware hook; with the gallery allowed the platform's scan call is made through the stub bridge. */
@RunWith(RobolectricTestRunner.class)
public class MediaScannerConnectionTest {

    @Test
    public void theScanReachesThePlatformWhenThePolicyAllowsTheGallery() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(HalAspect.getHandler() instanceof HalInvocationHandler);

        MediaScannerConnection.scanFile(context, new String[] {"/sdcard/Pictures/a.jpg"}, new String[] {"image/jpeg"}, null);

        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/Pictures/a.jpg"));
    }
}
