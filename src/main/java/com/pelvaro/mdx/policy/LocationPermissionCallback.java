/*
 * Handles the runtime permission result for the location access used to read the Wi-Fi SSID. A
 * denial is logged as critical and recorded as one of two ContainmentPolicy error codes, while a
 * grant is only logged.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.plugins.Logging;

class LocationPermissionCallback implements ActivityHost.PermissionResultListener {
    final ContainmentPolicy outer;

    LocationPermissionCallback(ContainmentPolicy outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code other than 1001 are ignored.
        if (requestCode != 1001) return;
        // An empty result array counts as a denial, just like an explicit refusal of the first
        // permission.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Logging.getPlugin().Critical("MDX-PolicyManager", "Failed to get location permissions to get Wifi SSID.");

            // When isRationaleRequired returns true the ordinary denial code is added; otherwise
            // the never-ask variant is added.
            boolean suppressable = outer.isRationaleRequired(activity);
            ActivationStateManager.addErrorCode(
                suppressable ? outer.permissionRequestDenied :
                outer.permissionRequestDeniedWithNeverAsk
            );
        }
        else {
            Logging.getPlugin().Info("MDX-PolicyManager", "Obtained Location related permissions.");
        }
    }
}
