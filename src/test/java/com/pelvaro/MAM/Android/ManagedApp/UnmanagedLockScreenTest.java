package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvaro.mdx.managers.PolicyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Under the app's own start with no agent chosen (the manifest lists both agent plug-ins): the
 * policies an update brings stand, and the lock screen shows the message of the policy that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnmanagedLockScreenTest {

    @Test
    public void theFailedPolicysMessageIsShownAndQuitClosesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();

        // Acts for the agent app: it opens the lock screen with a policy update; this device has no screen lock.
        Intent update = new Intent(app, CtxAppLocked.class);
        update.putExtra("Policies", "<Policies><RequireDeviceLock>PinOrPasscode</RequireDeviceLock></Policies>");
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class, update).setup().get();

        assertEquals("PinOrPasscode", PolicyManager.getStringPolicy("RequireDeviceLock"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(RHelper.get_resource("CITRIX_MAM_PasswordRequiredAlertMsg")),
                String.valueOf(shadowOf(alert).getMessage()));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(locked.isFinishing());

        // The app locks again past the quit window (a lock screen opened within a second of Quit
        // finishes at once); its lock screen's refresh runs without an update: the policy still stands.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.reset();
        CtxAppLocked.lockApp(app);
        Intent lock = shadowOf(app).getNextStartedActivity();
        CtxAppLocked relocked = Robolectric.buildActivity(CtxAppLocked.class, lock).setup().get();
        assertEquals("PinOrPasscode", PolicyManager.getStringPolicy("RequireDeviceLock"));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        assertNotSame(alert, again);
        assertTrue(again.isShowing());
        assertFalse(relocked.isFinishing());
        assertEquals(app.getString(RHelper.get_resource("CITRIX_MAM_PasswordRequiredAlertMsg")),
                String.valueOf(shadowOf(again).getMessage()));
    }
}
