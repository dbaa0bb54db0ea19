/*
 * Containment plugin, registered under the name Containment, that answers device checks by
 * delegating to DeviceChecker, points HookSettings at its invocation handler classes at install
 * time, and turns geofence location updates into error codes or geofence events. The fake-app flag
 * holds no state in this class: its getter returns false and its setter stores nothing.
 * updateFromBundle reads the fake-app flag from whatever plugin Containment.getPlugin returns and
 * clears it there.
 */
package com.pelvaro.mdx.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.pelvaro.MAM.Android.ManagedApp.DataContainmentActivity;
import com.pelvaro.MAM.Android.ManagedApp.DeviceChecker;
import com.pelvaro.MAM.Android.ManagedApp.HalInvocationHandler;
import com.pelvaro.MAM.Android.ManagedApp.IntentInvocationHandler;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.managers.ProcessStateManager;
import com.pelvaro.mdx.policy.ContainmentPolicy;
import com.pelvaro.mdx.policy.ErrorCodeMapper;

@MDXPluginAnnotation(name = "Containment")
public class ContainmentPlugin extends Containment {

    /**
     * Coordinates whose absolute value is below 1e-8 count as zero in updateFromBundle.
     * Bundle.getDouble yields 0.0 for a missing key, so an update without coordinates stops at
     * that check.
     */
    private final double locationTolerance = 0.00000001;

    @Override
    public boolean getCheckForFakeApps() {
        return false;
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean isAppDebuggable(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Override
    public boolean isDeviceEncrypted(Context context)
    {
        // Only a PASS result counts, and any other CheckResult from DeviceChecker reports false.
        return DeviceChecker.getEncryptionStatus(context) == DeviceChecker.CheckResult.PASS;
    }

    @Override
    public boolean isPinOrPasswordEnabled(Context context)
    {
        return DeviceChecker.getDeviceLockStatus(context) == DeviceChecker.CheckResult.PASS;
    }

    @Override
    public boolean isRooted(Context context) {
        return DeviceChecker.isRooted();
    }

    @Override
    public boolean isRootedEnhanced(Context context) {
        return DeviceChecker.isRootedEnhanced(context);
    }

    @Override
    public void onUserChanged(Context context) {
        Logging.getPlugin().Info("MDX-ContainmentPlugin", "received userchange notification");
        // After logging the notification, clears the clipboard plugin's state for this context and
        // asks the Agent to refresh its offline data.
        Clipboard.getPlugin().resetClipboard(context);
        Agent.getInstance().refreshOffline(context);
    }

    @Override
    public void installPlugin(Context context) {
         //get an instance of the HookSettings Singleton
        HookSettings s = HookSettings.getInstance();
         //Point this invocation handler constant at our invocation handler class
        s.setString("_secure_invocationHandlerHAL", HalInvocationHandler.class.getCanonicalName());
         //Point this invocation handler constant at our invocation handler class
        s.setString("_secure_invocationHandlerIntent", IntentInvocationHandler.class.getCanonicalName());
        // Registers a ContainmentPolicy instance with ErrorCodeMapper for the ContainmentPolicies
        // error domain.
        ErrorCodeMapper.register(ErrorCodeMapper.ErrorDomain.ContainmentPolicies, new ContainmentPolicy());
    }

    @Override
    public void setCheckForFakeApps(boolean value)
    {
    }

    @Override
    public void showDialog(Context context, String text)
    {
        Intent intent = new Intent(context,DataContainmentActivity.class);
        intent.putExtra("contentText", text);
        // NEW_TASK lets startActivity work from a non-Activity context such as the application
        // context. SINGLE_TOP reuses the dialog activity when it is already on top instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void updateFromBundle(Context context, Bundle bundle) {
        Logging.getPlugin().Debug1("MDX-ContainmentPlugin", "Location : latitude = " + bundle.getDouble("GeofenceCurrentLatitude") +
                " longitude = " + bundle.getDouble("GeofenceCurrentLongitude"));

        // Nothing happens unless geofencing is enabled. A fake-app or mock-location finding sets
        // is_delayed, which skips both the location-service check and the geofence event for this
        // update.
        if (PolicyManager.isGeofenceEnabled()) {
            boolean is_delayed = false;
            // The fake-app search runs only when both the policy and the active plugin's flag
            // allow it, and the flag is then cleared whether or not an app was found. When this
            // branch runs, the mock-location setting is not checked.
            if (PolicyManager.isFakeLocationAppCheckEnabled() && Containment.getPlugin().getCheckForFakeApps()) {
                if (PolicyManager.findFakeLocationApp(context) != null) {
                    Logging.getPlugin().Info("MDX-ContainmentPlugin", "Fake location app =  " + PolicyManager.getFakeLocationAppName());
                    ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_FAKE_LOCATION_APP_PRESENT);
                    is_delayed = true;
                }
                Containment.getPlugin().setCheckForFakeApps(false);
            } else if (PolicyManager.isMockLocationEnabled(context)) {
                ActivationStateManager.addErrorCode(Management.ERROR_CODE_ALLOW_MOCK_LOCATION_SETTING_ENABLED);
                is_delayed = true;
            }
            if (!is_delayed) {
                if (!PolicyManager.isLocationServiceEnabled(context)) {
                    ActivationStateManager.addErrorCode(Management.ERROR_CODE_LOCATION_SERVICES_DISABLED);
                } else {
                    // Example: latitude 0.0, or a missing key, with longitude 12.5 returns early,
                    // because one coordinate near zero is enough. Neither an error code nor a
                    // geofence event is produced.
                    if ((Math.abs(bundle.getDouble("GeofenceCurrentLatitude") - 0) < locationTolerance)
                            || (Math.abs(bundle.getDouble("GeofenceCurrentLongitude") - 0) < locationTolerance)) {
                        return;
                    }
                    ProcessStateManager.handleGeofenceEvent(context, bundle);
                }
            }
        }
    }
}
