package com.pelvaro.mdx.lib;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.UserManager;

/** Whether the app runs under Android Enterprise management (a work profile or a managed device). */
public final class AndroidEnterpriseUtils {

    /** Google's cloud device policy controller. */
    private static final String CLOUD_DPC_PACKAGE = "com.google.android.apps.work.clouddpc";

    private AndroidEnterpriseUtils() {
    }

    public static boolean isAndroidEnterprise(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return (userManager != null && userManager.isManagedProfile()) || isCloudDPCIsOwner(context);
    }

    /** True when the cloud device policy controller owns the device or this profile. */
    public static boolean isCloudDPCIsOwner(Context context) {
        DevicePolicyManager dpm;
        try {
            dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        } catch (RuntimeException e) {
            // Asked while the application is still being attached, a host may have no device
            // policy service to give yet: no owner is known then.
            return false;
        }
        return dpm != null && (dpm.isDeviceOwnerApp(CLOUD_DPC_PACKAGE) || dpm.isProfileOwnerApp(CLOUD_DPC_PACKAGE));
    }
}
