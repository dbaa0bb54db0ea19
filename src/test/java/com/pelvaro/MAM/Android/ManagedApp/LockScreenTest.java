/*
 * Each test sets managed state through static manager calls, builds CtxAppLocked with Robolectric,
 * and inspects the latest AlertDialog the screen shows. The first test raises the wiped-data code,
 * presses the positive button, and checks that the code is cleared and the screen finishes. The
 * second applies a WifiOnly policy, makes the active network cellular, and checks the
 * Wi-Fi-required message and its Quit button. The error code and the policies are set before the
 * screen is built, and the screen reads them during setup.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.plugins.Management;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The lock screen shows the alert of a raised code and goes on once the user answers it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void wipedDataAlertIsShownAndTheScreenLeavesWhenAcknowledged() {
        // Acts for the agent: its wipe command, which the app's CtxAppManager hands to wipeData.
        ProcessStateManager.wipeData(RuntimeEnvironment.getApplication(), false);

        // setup runs create, start and resume, so the dialog is already showing when it returns.
        CtxAppLocked locked = Robolectric.buildActivity(CtxAppLocked.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Compared with a literal string, whereas the second test looks its message up as a
        // resource.
        assertEquals("The app data on this device has been wiped.", String.valueOf(shadowOf(alert).getMessage()));
        assertEquals("Quit", String.valueOf(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText()));

        // Runs the main looper after the click so the dismiss and finish posted by the click have
        // happened before the checks.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(ActivationStateManager.hasErrorCode(Management.ERROR_CODE_DATA_IS_WIPED));
        assertFalse(alert.isShowing());
        assertTrue(locked.isFinishing());
    }

    @Test
    public void wifiOnlyPolicyLocksTheAppOffWifi() {
        // Acts for the agent: its policy document.
        PolicyManager.applyPolicies(RuntimeEnvironment.getApplication(),
                "<Policies><WifiOnly>true</WifiOnly></Policies>");
        // The device is on a mobile network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts with no transports, so after adding cellular the network reads as mobile only.
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // Attached to the current active network, so lookups of that network return these
        // capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), mobile);

        // Reading the Wi-Fi state needs the location permission; the user gave it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // No reference is kept; only the dialog it shows is checked.
        Robolectric.buildActivity(CtxAppLocked.class).setup();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The expected text is looked up through RHelper by resource name, so it follows the app's
        // string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(RHelper.get_resource("CITRIX_MAM_WifiRequiredAlertMsg")),
                String.valueOf(shadowOf(alert).getMessage()));
        assertEquals("Quit", String.valueOf(alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText()));
    }
}
