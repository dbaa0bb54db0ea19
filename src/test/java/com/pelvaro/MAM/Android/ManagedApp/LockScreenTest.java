package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Management;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The lock screen shows the alert of a raised code and goes on once the user answers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenTest {

    @Test
    public void wipedDataAlertIsShownAndTheScreenLeavesWhenAcknowledged() {
        ActivationStateManager.addErrorCode(Management.ERROR_CODE_DATA_IS_WIPED);

        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Device data has been wiped", String.valueOf(shadowOf(alert).getMessage()));
        assertEquals("Quit", String.valueOf(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText()));

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ActivationStateManager.hasErrorCode(Management.ERROR_CODE_DATA_IS_WIPED));
        assertFalse(alert.isShowing());
        assertTrue(locked.isFinishing());
    }
}
