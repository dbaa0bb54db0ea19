package com.pelvaro.mdx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug utilities plug-in the manifest names strips the managed layer's extras from an intent
 * the lock screen hands back to the activity it stood in for.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugUtilsPluginTest {

    @Test
    public void aStolenIntentGoesBackWithoutTheManagedLayersExtras() {
        RuntimeEnvironment.getApplication();
        Intent stolen = new Intent().putExtra("CitrixErrorCode", 7).putExtra("CitrixPolicyNames", "ScreenCapture")
                .putExtra("messageId", 42L);

        DebugUtils.getPlugin().removeOptions(stolen);

        assertFalse(stolen.hasExtra("CitrixErrorCode"));
        assertFalse(stolen.hasExtra("CitrixPolicyNames"));
        assertEquals(42L, stolen.getLongExtra("messageId", 0));
    }
}
