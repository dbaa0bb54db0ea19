package com.pelvaro.mdx.activation;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The demo licence stays locked: a wrong unlock pin is refused and leaves no licence behind. */
@RunWith(RobolectricTestRunner.class)
public class ActivationHelperTest {

    @Test
    public void wrongPinUnlocksNothing() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ActivationHelper.applyPin(context, "1234"));
        assertFalse(ActivationHelper.checkLicense(context));
    }
}
